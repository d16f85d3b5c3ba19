/*
 * Scale text for en_US, at the head of the getBundle chain en_US, en, base. Its nine entries match
 * the other two bundles, so a US English lookup resolves here without reaching the parents.
 */
package com.ibm.jpos.services.i18n;

public class ScaleServiceRc_en_US extends ScaleServiceRc_en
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
	 * Returns this class's own array, because the private field hides its superclasses' tables
	 * rather than merging with them.
	 */
	public Object[][] getContents()
	{
	    return contents;
	}
}
