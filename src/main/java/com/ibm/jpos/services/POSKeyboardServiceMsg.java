/*
 * Resolves the display strings of the POS keyboard services once, when the interface is first
 * initialized, by looking up each key of POSKeyboardServiceRcKeys in a single bundle. Each
 * keyboard model gets three strings: a service description, a physical device description and a
 * physical device name.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized description and name strings of the POS keyboard services, read from
 * POSKeyboardServiceRc for the default locale.
 */
public interface POSKeyboardServiceMsg extends DeviceServiceMsg
{
	/**
	 * The bundle is fetched for the default locale at initialization time, so later changes to the
	 * default locale do not reach these strings. A missing bundle, or one that is not a
	 * ListResourceBundle, makes interface initialization fail.
	 */
	static ListResourceBundle lrb = (ListResourceBundle)ResourceBundle.getBundle("com.ibm.jpos.services.i18n.POSKeyboardServiceRc", Locale.getDefault());

	/**
	 * A key absent from the bundle makes getString throw MissingResourceException here. That stops
	 * initialization of the whole interface, not just this constant.
	 */
	public static final String IBMPOSKEYBOARD_DEVICE_SERVICE_DESCRIPTION = lrb.getString(POSKeyboardServiceRcKeys.IBMPOSKEYBOARD_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMPOSKEYBOARD_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(POSKeyboardServiceRcKeys.IBMPOSKEYBOARD_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMPOSKEYBOARD_PHYSICAL_DEVICE_NAME = lrb.getString(POSKeyboardServiceRcKeys.IBMPOSKEYBOARD_PHYSICAL_DEVICE_NAME_KEY);
	public static final String IBMKEYBOARDV_DEVICE_SERVICE_DESCRIPTION = lrb.getString(POSKeyboardServiceRcKeys.IBMKEYBOARDV_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMKEYBOARDV_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(POSKeyboardServiceRcKeys.IBMKEYBOARDV_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMKEYBOARDV_PHYSICAL_DEVICE_NAME = lrb.getString(POSKeyboardServiceRcKeys.IBMKEYBOARDV_PHYSICAL_DEVICE_NAME_KEY);
	public static final String IBMKEYBOARDVI_DEVICE_SERVICE_DESCRIPTION = lrb.getString(POSKeyboardServiceRcKeys.IBMKEYBOARDVI_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMKEYBOARDVI_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(POSKeyboardServiceRcKeys.IBMKEYBOARDVI_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMKEYBOARDVI_PHYSICAL_DEVICE_NAME = lrb.getString(POSKeyboardServiceRcKeys.IBMKEYBOARDVI_PHYSICAL_DEVICE_NAME_KEY);
	public static final String IBMKEYBOARDPLU_DEVICE_SERVICE_DESCRIPTION = lrb.getString(POSKeyboardServiceRcKeys.IBMKEYBOARDPLU_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMKEYBOARDPLU_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(POSKeyboardServiceRcKeys.IBMKEYBOARDPLU_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMKEYBOARDPLU_PHYSICAL_DEVICE_NAME = lrb.getString(POSKeyboardServiceRcKeys.IBMKEYBOARDPLU_PHYSICAL_DEVICE_NAME_KEY);
}
