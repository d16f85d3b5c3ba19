/*
 * Supplies localized description and name texts for four scale variants, each with a service
 * description, a physical device description and a physical device name. The constants are
 * computed once, when the interface is first initialized, by looking up the matching keys from
 * SdiScaleServiceRcKeys in a single resource bundle.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

public interface SdiScaleServiceMsg extends DeviceServiceMsg
{	
	/**
	 * The bundle is loaded for the default locale at initialization, so later locale changes have
	 * no effect; getBundle throws MissingResourceException if no bundle is found, and the cast
	 * fails if the bundle is not list based.
	 */
	public static final ListResourceBundle lrb = (ListResourceBundle)ResourceBundle.getBundle("com.ibm.jpos.services.i18n.SdiScaleServiceRc", Locale.getDefault());
	
	/**
	 * Despite the _KEY suffix, these constants hold the looked-up text, not the key; a missing
	 * entry makes getString throw during initialization.
	 */
	public static final String SCALE_4696_DEVICE_SERVICE_DESCRIPTION_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_4696_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String SCALE_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY);
    public static final String SCALE_4696_PHYSICAL_DEVICE_NAME_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_4696_PHYSICAL_DEVICE_NAME_KEY);
    
    public static final String SCALE_4687_DEVICE_SERVICE_DESCRIPTION_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_4687_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String SCALE_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY);
    public static final String SCALE_4687_PHYSICAL_DEVICE_NAME_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_4687_PHYSICAL_DEVICE_NAME_KEY);
    
    public static final String SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY);
    public static final String SCALE_4698_PHYSICAL_DEVICE_NAME_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_4698_PHYSICAL_DEVICE_NAME_KEY);
    
    public static final String SCALE_USB_OEM_DEVICE_SERVICE_DESCRIPTION_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_USB_OEM_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String SCALE_USB_OEM_PHYSICAL_DEVICE_DESCRIPTION_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_USB_OEM_PHYSICAL_DEVICE_DESCRIPTION_KEY);
    public static final String SCALE_USB_OEM_PHYSICAL_DEVICE_NAME_KEY=lrb.getString(SdiScaleServiceRcKeys.SCALE_USB_OEM_PHYSICAL_DEVICE_NAME_KEY);
	
}
