/*
 * Scale bundle chosen for French locales, such as fr, or fr_CA when no closer class exists. It
 * carries the same nine keys and strings as the base bundle, with ScaleServiceRc as parent for any
 * key left out.
 */
package com.ibm.jpos.services.i18n;

public class ScaleServiceRc_fr extends ScaleServiceRc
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
	 * Overriding getContents is what makes this class supply its own entries.
	 */
	public Object[][] getContents()
	{
	    return contents;
	}
}
