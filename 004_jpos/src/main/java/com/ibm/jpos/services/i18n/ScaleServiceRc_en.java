/*
 * English scale bundle that getBundle picks for en locales. It repeats the base entries, so an en
 * lookup returns the same strings, and any key left out here would fall through to ScaleServiceRc
 * as parent.
 */
package com.ibm.jpos.services.i18n;

public class ScaleServiceRc_en extends ScaleServiceRc
{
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

	/**
	 * Overrides the inherited getContents so this bundle loads its own array rather than the base
	 * one.
	 */
	public Object[][] getContents()
	{
	    return contents;
	}
}
