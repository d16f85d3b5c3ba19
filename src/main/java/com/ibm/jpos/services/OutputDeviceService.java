package com.ibm.jpos.services;

import jpos.JposConst;

/**
 * A device service that produces output; its data events are always enabled.
 */
public interface OutputDeviceService extends JposConst {
}
