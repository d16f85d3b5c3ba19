/*
 * Supplies the check scanner service and implementation class names for a device entry.
 */
package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.posj.Handle;

import jpos.config.JposEntry;

public class CheckScannerAutoConfig extends DevCatAutoConfig {
	public static final String CHECK_SCANNER_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.IBM4610CheckScanner";
	public static final String CHECK_SCANNER_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.CheckScannerServiceImp";
	
	/**
	 * Ignores both the entry and the handle, so every check scanner gets this same service class.
	 */
	protected String getServiceClass(JposEntry jE, Handle handle) {
		return CHECK_SCANNER_DEFAULT_SERVICE_CLASS;
	}
	
	protected String getImpClass(JposEntry jE, Handle handle) {
		return CHECK_SCANNER_DEFAULT_IMP_CLASS;
	}
}
