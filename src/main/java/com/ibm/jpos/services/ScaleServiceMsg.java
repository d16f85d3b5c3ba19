/*
 * Resolves the display strings of the 4696, 4698 and 4687 scale services from the ScaleServiceRc
 * bundle for the default locale, once, at interface initialization.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized description and name strings of the scale services, read from
 * ScaleServiceRc for the default locale.
 */
public interface ScaleServiceMsg extends DeviceServiceMsg
{
	/**
	 * A missing bundle, or one that is not a ListResourceBundle, fails the interface's
	 * initialization on first use of any constant.
	 */
	static ListResourceBundle lrb = (ListResourceBundle)ResourceBundle.getBundle("com.ibm.jpos.services.i18n.ScaleServiceRc", Locale.getDefault());

	/**
	 * Despite the _KEY suffix, each constant holds the localized text found under the
	 * ScaleServiceRcKeys key of the same name, not the key itself.
	 */
	public static final String SCALE_4696_DEVICE_SERVICE_DESCRIPTION_KEY = lrb.getString(ScaleServiceRcKeys.SCALE_4696_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String SCALE_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY = lrb.getString(ScaleServiceRcKeys.SCALE_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String SCALE_4696_PHYSICAL_DEVICE_NAME_KEY = lrb.getString(ScaleServiceRcKeys.SCALE_4696_PHYSICAL_DEVICE_NAME_KEY);
	public static final String SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY = lrb.getString(ScaleServiceRcKeys.SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY = lrb.getString(ScaleServiceRcKeys.SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String SCALE_4698_PHYSICAL_DEVICE_NAME_KEY = lrb.getString(ScaleServiceRcKeys.SCALE_4698_PHYSICAL_DEVICE_NAME_KEY);
	public static final String SCALE_4687_DEVICE_SERVICE_DESCRIPTION_KEY = lrb.getString(ScaleServiceRcKeys.SCALE_4687_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String SCALE_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY = lrb.getString(ScaleServiceRcKeys.SCALE_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String SCALE_4687_PHYSICAL_DEVICE_NAME_KEY = lrb.getString(ScaleServiceRcKeys.SCALE_4687_PHYSICAL_DEVICE_NAME_KEY);
}
