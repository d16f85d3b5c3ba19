package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.posj.Handle;

import jpos.config.JposEntry;

/**
 * HardTotalsAutoConfig is used to add jpos.xml entries for an
 * IBM HardTotals device.
 */
public class HardTotalsAutoConfig extends DevCatAutoConfig {
	/**
	 * Every HardTotals device gets the same service class, whatever the entry or handle holds; the
	 * handle is not consulted.
	 */
	public static final String HARD_TOTALS_DEFAULT_SERVICE_CLASS =
		"com.ibm.jpos.services.IBMHardTotals";
	/**
	 * The SDI implementation class is likewise fixed for all HardTotals devices.
	 */
	public static final String HARD_TOTALS_DEFAULT_IMP_CLASS =
		"com.ibm.jpos.services.sdi.HardTotalsServiceImp";
		    
	/**
	 * Returns the JavaPOS service class that is used to load this device.
	 */
	protected String getServiceClass(JposEntry jE, Handle handle) {
		return HARD_TOTALS_DEFAULT_SERVICE_CLASS;
	}
	
	/**
	 * Returns the device SDI implementation class that is used to load this device.
	 */
	protected String getImpClass(JposEntry jE, Handle handle) {
		return HARD_TOTALS_DEFAULT_IMP_CLASS;
	}

}
