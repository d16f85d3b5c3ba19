/*
 * Tone indicator autoconfiguration that returns one fixed service class and one fixed
 * implementation class, ignoring the entry and handle passed in.
 */
package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.posj.Handle;

import jpos.config.JposEntry;

public class ToneIndicatorAutoConfig extends DevCatAutoConfig {
	
	public static final String TONE_INDICATOR_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.IBMToneIndicator";
	
	public static final String TONE_INDICATOR_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.ToneIndicatorServiceImp";
	
	/**
	 * The same class for every device; no device lookup is made.
	 */
	protected String getServiceClass (JposEntry jE, Handle h) {
		return TONE_INDICATOR_DEFAULT_SERVICE_CLASS;
	}
	
	protected String getImpClass(JposEntry jE, Handle h){
		
		return TONE_INDICATOR_DEFAULT_IMP_CLASS;
	}

}
