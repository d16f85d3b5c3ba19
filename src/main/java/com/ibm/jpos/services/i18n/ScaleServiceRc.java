/*
 * Base table of scale service texts for models 4696, 4698 and 4687. getBundle uses it when no
 * locale class matches, and as the parent of the locale tables.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class ScaleServiceRc extends ListResourceBundle {
	
	public Object[][] getContents() {
		return contents;
	}
	
	/**
	 * All three models share one DEVICE_SERVICE_DESCRIPTION text. Only the description and name
	 * rows tell the models apart.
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
