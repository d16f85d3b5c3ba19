package com.ibm.jpos.services.sdi;

import jpos.config.JposEntry;

public class ScaleConfigUtil
{

/**
 * Returns whether NCR Compatibility Mode is enabled.
 *
 * @param entry jpos entry
 * @return boolean representation of the NcrCompatibilityMode property
 */
	public static boolean isNcrCompatibilityMode(JposEntry entry)
	{
		// A missing entry counts as compatibility mode off.
		if (entry == null)
		{
			return false;
		}
		boolean value = false;
		if (entry.hasPropertyWithName(NCR_COMPATIBILITY_MODE))
		{
			// Only "true" in any letter case enables the mode; the value must be stored as a
			// String.
			value = new Boolean((String) entry.getPropertyValue(NCR_COMPATIBILITY_MODE)).booleanValue();
		}
		return value;
	}
	
	public static final String	  NCR_COMPATIBILITY_MODE	        = "com.ibm.jpos.sdi.config.Scale.NCRCompatibilityMode";	
}
