/*
 * Base scale text that ResourceBundle.getBundle falls back to when no locale-specific bundle has a
 * key. Three scale models each get a service description, a physical description and a physical
 * name.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class ScaleServiceRc extends ListResourceBundle
{
	/**
	 * Each row is {key, value}, and neither may be null, or ListResourceBundle throws
	 * NullPointerException on first lookup.
	 */
	private static final Object[][]	contents = 
    {
	{"SCALE_4696_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scale JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCALE_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY","IBM Scale Model 4696"},
	{"SCALE_4696_PHYSICAL_DEVICE_NAME_KEY","IBM Scale Model 4696"},
	{"SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scale JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY","IBM Scale Model 4698"},
	{"SCALE_4698_PHYSICAL_DEVICE_NAME_KEY","IBM Scale Model 4698"},
	{"SCALE_4687_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scale JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCALE_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY","IBM Scale Model 4687"},
	{"SCALE_4687_PHYSICAL_DEVICE_NAME_KEY","IBM Scale Model 4687"},
    }; 

	public Object[][] getContents()
	{
	    return contents;
	}
}
