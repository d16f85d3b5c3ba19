/*
 * Scale bundle for the French locale. It holds the same twelve key/text rows as the English
 * tables, and any missing key falls back to the base bundle under getBundle's naming.
 */
package com.ibm.jpos.services.i18n;

/**
 * Extends ScaleServiceRc; parent bundles come from the getBundle name chain, not from this
 * superclass.
 */
public class SdiScaleServiceRc_fr extends ScaleServiceRc {

    /**
     * Returns this locale's table in place of any inherited one.
     */
    public Object[][] getContents() {
        // Hands back the static array shared by all instances.
        return contents;
    }
    
    /**
     * Rows are {key, text}; the texts match the English tables, so the service, model and name
     * strings read the same under this locale.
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
