/*
 * US English scale table, tried before _en and the base for Locale.US.
 */
package com.ibm.jpos.services.i18n;

public class ScaleServiceRc_en_US extends ScaleServiceRc_en {
	
	public Object[][] getContents() {
		return contents;
	}
	
	/**
	 * Three rows per model. A model missing here falls back to _en, then to the base, before
	 * MissingResourceException is thrown.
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
