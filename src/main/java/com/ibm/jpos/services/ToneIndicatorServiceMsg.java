/*
 * Resolves the display strings of the tone indicator services once, at first initialization of the
 * interface, from the ToneIndicatorServiceRc bundle for the default locale. Each model has a
 * service description, a physical device description and a physical device name.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized description and name strings of the tone indicator services, read from
 * ToneIndicatorServiceRc for the default locale.
 */
public interface ToneIndicatorServiceMsg extends DeviceServiceMsg
{
	/**
	 * The cast requires the bundle to be a ListResourceBundle; otherwise ClassCastException aborts
	 * initialization, as does a missing bundle.
	 */
	static ListResourceBundle lrb = (ListResourceBundle)ResourceBundle.getBundle("com.ibm.jpos.services.i18n.ToneIndicatorServiceRc", Locale.getDefault());

	/**
	 * An absent key makes getString throw MissingResourceException and leaves every constant of
	 * the interface unusable.
	 */
	public static final String IBMTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION = lrb.getString(ToneIndicatorServiceRcKeys.IBMTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(ToneIndicatorServiceRcKeys.IBMTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMTONEINDICATOR_PHYSICAL_DEVICE_NAME = lrb.getString(ToneIndicatorServiceRcKeys.IBMTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY);
	/**
	 * The SST model has two sets of strings, plain and JCOMM, under separate keys, so each variant
	 * can be described on its own.
	 */
	public static final String IBMSSTTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION = lrb.getString(ToneIndicatorServiceRcKeys.IBMSSTTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(ToneIndicatorServiceRcKeys.IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_NAME = lrb.getString(ToneIndicatorServiceRcKeys.IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY);
	public static final String IBMSSTTONEINDICATOR_JCOMM_DEVICE_SERVICE_DESCRIPTION = lrb.getString(ToneIndicatorServiceRcKeys.IBMSSTTONEINDICATOR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(ToneIndicatorServiceRcKeys.IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_NAME = lrb.getString(ToneIndicatorServiceRcKeys.IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_NAME_KEY);
}
