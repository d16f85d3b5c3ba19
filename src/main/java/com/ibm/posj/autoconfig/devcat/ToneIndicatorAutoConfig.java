/*
 * Configures tone indicator devices by reporting fixed service and implementation class names to
 * the DevCatAutoConfig base class, ignoring the entry and handle passed in. Property handling is
 * inherited unchanged.
 */
package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.posj.Handle;

import jpos.config.JposEntry;

public class ToneIndicatorAutoConfig extends DevCatAutoConfig
{
	/**
	 * Creates a new ToneIndicatorAutoConfig object.
	 */
	public ToneIndicatorAutoConfig()
	{
	    super();
	}

	public static final String TONE_INDICATOR_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.IBMToneIndicator";
	public static final String TONE_INDICATOR_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.ToneIndicatorServiceImp";

	protected String getServiceClass(JposEntry jE,Handle handle)
	{
	    return TONE_INDICATOR_DEFAULT_SERVICE_CLASS;
	}

	protected String getImpClass(JposEntry jE,Handle handle)
	{
	    return TONE_INDICATOR_DEFAULT_IMP_CLASS;
	}    
}
