/*
 * Loads the cash drawer services' localized strings once, when the interface is initialized, and
 * exposes them as constants. The bundle is looked up for the default locale at that moment, so a
 * later change of the default locale leaves these values as they were. A missing bundle or key
 * throws MissingResourceException during that initialization.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized description and name strings of the cash drawer services, read from
 * CashDrawerServiceRc for the default locale.
 */
public interface CashDrawerServiceMsg extends DeviceServiceMsg
{
	/**
	 * Like every interface field, lrb is implicitly public, static and final. The cast needs the
	 * bundle found to be a ListResourceBundle.
	 */
	static ListResourceBundle lrb = (ListResourceBundle)ResourceBundle.getBundle("com.ibm.jpos.services.i18n.CashDrawerServiceRc", Locale.getDefault());

	/**
	 * Three groups follow: the base, JCOMM and 4840 JCOMM strings. Each group gives the service
	 * description, physical device description and physical device name.
	 */
	public static final String IBMCASHDRAWER_DEVICE_SERVICE_DESCRIPTION = lrb.getString(CashDrawerServiceRcKeys.IBMCASHDRAWER_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMCASHDRAWER_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(CashDrawerServiceRcKeys.IBMCASHDRAWER_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMCASHDRAWER_PHYSICAL_DEVICE_NAME = lrb.getString(CashDrawerServiceRcKeys.IBMCASHDRAWER_PHYSICAL_DEVICE_NAME_KEY);
	public static final String IBMCASHDRAWER_JCOMM_DEVICE_SERVICE_DESCRIPTION = lrb.getString(CashDrawerServiceRcKeys.IBMCASHDRAWER_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMCASHDRAWER_JCOMM_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(CashDrawerServiceRcKeys.IBMCASHDRAWER_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMCASHDRAWER_JCOMM_PHYSICAL_DEVICE_NAME = lrb.getString(CashDrawerServiceRcKeys.IBMCASHDRAWER_JCOMM_PHYSICAL_DEVICE_NAME_KEY);
	public static final String IBMCASHDRAWER_4840_JCOMM_DEVICE_SERVICE_DESCRIPTION = lrb.getString(CashDrawerServiceRcKeys.IBMCASHDRAWER_4840_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMCASHDRAWER_4840_JCOMM_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(CashDrawerServiceRcKeys.IBMCASHDRAWER_4840_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMCASHDRAWER_4840_JCOMM_PHYSICAL_DEVICE_NAME = lrb.getString(CashDrawerServiceRcKeys.IBMCASHDRAWER_4840_JCOMM_PHYSICAL_DEVICE_NAME_KEY);
}
