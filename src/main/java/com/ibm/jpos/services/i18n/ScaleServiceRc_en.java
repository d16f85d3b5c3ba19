/*
 * English scale table, parented by ScaleServiceRc, with rows equal to the base.
 */
package com.ibm.jpos.services.i18n;

public class ScaleServiceRc_en extends ScaleServiceRc {
	
	public Object[][] getContents() {
		return contents;
	}
	
	/**
	 * For example, getString("SCALE_4687_PHYSICAL_DEVICE_NAME_KEY") on the English bundle is found
	 * here and returns "IBM Scale Model 4687".
	 */
	private static final Object[][] contents = {
		
		{"SCALE_4696_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scale JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
		{"SCALE_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Scale Model 4696"},
		{"SCALE_4696_PHYSICAL_DEVICE_NAME_KEY", "IBM Scale Model 4696"},
		{"SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scale JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
		{"SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Scale Model 4698"},
		{"SCALE_4698_PHYSICAL_DEVICE_NAME_KEY", "IBM Scale Model 4698"},	
		{"SCALE_4687_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scale JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
		{"SCALE_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Scale Model 4687"},
		{"SCALE_4687_PHYSICAL_DEVICE_NAME_KEY", "IBM Scale Model 4687"},	
	};
}
