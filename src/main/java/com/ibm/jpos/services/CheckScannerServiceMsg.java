package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This interface extends the base <code>DeviceServiceMsg</code> with 
 * the messages that are specific to the CheckScanner service.
 */
public interface CheckScannerServiceMsg extends DeviceServiceMsg {

	/** Resource Bundle */
	static final ListResourceBundle lrb =
		(ListResourceBundle) ResourceBundle.getBundle("com.ibm.jpos.services.i18n.CheckScannerServiceRc", Locale.getDefault());

	/** Checkscanner device service description */
	static final String CHECKSCANNER_DEVICE_SERVICE_DESCRIPTION =
		lrb.getString(CheckScannerServiceRcKeys.CHECKSCANNER_DEVICE_SERVICE_DESCRIPTION_KEY);

	/** Checkscanner physical device description */
	static final String CHECKSCANNER_PHYSICAL_DEVICE_DESCRIPTION =
		lrb.getString(CheckScannerServiceRcKeys.CHECKSCANNER_PHYSICAL_DEVICE_DESCRIPTION_KEY);

	/** Checkscanner physical device name */
	static final String CHECKSCANNER_PHYSICAL_DEVICE_NAME =
		lrb.getString(CheckScannerServiceRcKeys.CHECKSCANNER_PHYSICAL_DEVICE_NAME_KEY);
}
