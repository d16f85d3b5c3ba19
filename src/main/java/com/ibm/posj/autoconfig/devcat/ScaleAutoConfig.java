/*
 * Configures scale devices for the auto-configuration framework by extending DevCatAutoConfig.
 * Before an entry property is handed to the base class, four scale settings, matched by name
 * ignoring case, are turned from strings into Boolean objects. All other properties pass through
 * as strings. The service and implementation class names are fixed constants, whatever entry or
 * handle is given.
 */
package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.posj.Handle;

import jpos.config.JposEntry;

public class ScaleAutoConfig extends DevCatAutoConfig
{
	/**
	 * Creates a new ScaleAutoConfig object.
	 */
	public ScaleAutoConfig()
	{
	    super();
	}

	public static final String SCALE_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.SdiOEMScale";
	public static final String SCALE_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.ScaleServiceImp";

	protected boolean addJposEntryProperty(JposEntry jE, String property, String value)
	    throws AutoConfigException
	{
	    Object newValue = value;

	    try
	    {
		    // Boolean.valueOf yields true only for "true" in any letter case, so values such as
		    // "yes" or "1" become false.
		    if ("com.ibm.jpos.sdi.config.Scale.displayRequired".equalsIgnoreCase(property))
		    {
		        newValue = Boolean.valueOf(value);
		    }
		    else if ("com.ibm.jpos.sdi.config.Scale.centerOfZero".equalsIgnoreCase(property))
		    {
		        newValue = Boolean.valueOf(value);
		    }
		    else if ("com.ibm.jpos.sdi.config.Scale.enforceZeroReturn".equalsIgnoreCase(property))
		    {
		        newValue = Boolean.valueOf(value);
		    }
		    else if ("com.ibm.jpos.sdi.config.Scale.fiveDigitWeight".equalsIgnoreCase(property))
		    {
		        newValue = Boolean.valueOf(value);
		    }
		}
		catch (NumberFormatException nfE)
		{
		    tracer.println("Could not decode " + property + " value " + value
		        + " : " + nfE.getMessage());
		    return false;
		}

		// This is a reference comparison: newValue differs only when one of the four branches
		// replaced it, so only real conversions are logged.
		if (newValue != value)
		{
			tracer.println("Converted property " + property + " value from "
				+ value.getClass().getName() + " to "
				+ newValue.getClass().getName());
		}

		return super.addJposEntryProperty(jE,property,newValue);		
	}

	protected String getServiceClass(JposEntry jE,Handle handle)
	{
	    return SCALE_DEFAULT_SERVICE_CLASS;
	}

	protected String getImpClass(JposEntry jE,Handle handle)
	{
	    return SCALE_DEFAULT_IMP_CLASS;
	}    
}
