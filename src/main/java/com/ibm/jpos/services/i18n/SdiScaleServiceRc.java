/*
 * Base bundle of the scale service strings, used when no locale-specific class matches. For each
 * scale model it maps a service description, a device description and a device name key to text.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle, the rows from getContents are read into a map on the first lookup.
 */
public class SdiScaleServiceRc extends ListResourceBundle {

    /**
     * Returns the table that ListResourceBundle loads lazily into its lookup map.
     */
    public Object[][] getContents() {
        return contents;
    }
    
    /**
     * Rows are {key, text}; ListResourceBundle rejects a null key or value when it loads them.
     * Every model shares one service description text.
     */
    private static final Object[][] contents = {
	    {"SCALE_4696_DEVICE_SERVICE_DESCRIPTION_KEY",
		"IBM Scale JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
	    {"SCALE_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY",
		"IBM Scale Model 4696"},
	    {"SCALE_4696_PHYSICAL_DEVICE_NAME_KEY", "IBM Scale Model 4696"},
	    {"SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY",
		"IBM Scale JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
	    {"SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY",
		"IBM Scale Model 4698"},
	    {"SCALE_4698_PHYSICAL_DEVICE_NAME_KEY", "IBM Scale Model 4698"},
	    {"SCALE_4687_DEVICE_SERVICE_DESCRIPTION_KEY",
		"IBM Scale JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
	    {"SCALE_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY",
		"IBM Scale Model 4687"},
	    {"SCALE_4687_PHYSICAL_DEVICE_NAME_KEY", "IBM Scale Model 4687"},
	    {"SCALE_USB_OEM_DEVICE_SERVICE_DESCRIPTION_KEY",
		"IBM Scale JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
	    {"SCALE_USB_OEM_PHYSICAL_DEVICE_DESCRIPTION_KEY",
		"IBM Scale USB OEM"},
	    {"SCALE_USB_OEM_PHYSICAL_DEVICE_NAME_KEY", "IBM Scale USB OEM"}
    };
}
