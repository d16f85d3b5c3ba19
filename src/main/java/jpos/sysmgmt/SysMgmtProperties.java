package jpos.sysmgmt;

import jpos.util.DefaultProperties;

/**
 * The system management settings (upos.requestSocket.Port, provider.eventSocket.IP,
 * provider.eventSocket.Port, provider.dataUpdate.frequency). They are read from the
 * jpos.properties of the JavaPOS config loader (jpos/res/jpos.properties on the class path);
 * a system property of the same name takes precedence.
 */
public class SysMgmtProperties extends DefaultProperties {
}
