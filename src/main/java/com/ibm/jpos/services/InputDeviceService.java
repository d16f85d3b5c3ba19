package com.ibm.jpos.services;

import jpos.JposException;

/**
 * A device service that delivers input through data events.
 */
public interface InputDeviceService {

	/**
	 * Sets the service's <i>dataEventEnabled</i> property.
	 *
	 * @see jpos.services.ScannerService112#setDataEventEnabled(boolean)
	 */
	void setDataEventEnabled(boolean dataEventEnabled) throws JposException;
}
