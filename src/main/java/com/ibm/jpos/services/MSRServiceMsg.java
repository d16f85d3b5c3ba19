/*
 * Loads the MSR service's resource bundle once for the default locale, then exposes localized
 * description and name strings for several MSR device variants as constants. Any class
 * implementing this interface inherits them along with those of DeviceServiceMsg.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * MSRServiceMsg.java contains the translated message set for the MSR service, loaded from the
 * com.ibm.jpos.services.i18n.MSRServiceRc resource bundle.
 * 
 * @see com.ibm.jpos.services.MSRServiceRcKeys
 * @see com.ibm.jpos.services.DeviceServiceMsg
 */
public interface MSRServiceMsg extends DeviceServiceMsg {
	/**
	 * Looked up when the interface is initialized, so text follows the default locale at that
	 * moment and later locale changes have no effect. If the bundle is missing, getBundle throws
	 * MissingResourceException. If the bundle is not a ListResourceBundle, the cast throws
	 * ClassCastException, and the interface fails to initialize.
	 */
	static ListResourceBundle lrb = (ListResourceBundle) ResourceBundle.getBundle("com.ibm.jpos.services.i18n.MSRServiceRc",
			Locale.getDefault());

	/**
	 * Each constant is resolved by key through lrb. If a key is absent, getString throws
	 * MissingResourceException, which aborts initialization of every constant in this interface.
	 */
	final String IBMMSR_DEVICE_SERVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBMMSR_DEVICE_SERVICE_DESCRIPTION_KEY);
	final String IBMMSR_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBMMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	final String IBMMSR_PHYSICAL_DEVICE_NAME = lrb.getString(MSRServiceRcKeys.IBMMSR_PHYSICAL_DEVICE_NAME_KEY);
	final String IBMMSR_JUCC_DEVICE_SERVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBMMSR_JUCC_DEVICE_SERVICE_DESCRIPTION_KEY);
	final String IBMMSR_JUCC_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBMMSR_JUCC_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	final String IBMMSR_JUCC_PHYSICAL_DEVICE_NAME = lrb.getString(MSRServiceRcKeys.IBMMSR_JUCC_PHYSICAL_DEVICE_NAME_KEY);

	/**
	 * The 4840 constants come in two sets of three: the ISO service and device texts, then the
	 * JUCC set.
	 */
	final String IBM4840ISOMSR_DEVICE_SERVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBM4840ISOMSR_DEVICE_SERVICE_DESCRIPTION_KEY);
	final String IBM4840ISOMSR_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBM4840ISOMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	final String IBM4840ISOMSR_PHYSICAL_DEVICE_NAME = lrb.getString(MSRServiceRcKeys.IBM4840ISOMSR_PHYSICAL_DEVICE_NAME_KEY);
	final String IBM4840JUCCMSR_DEVICE_SERVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBM4840JUCCMSR_DEVICE_SERVICE_DESCRIPTION_KEY);
	final String IBM4840JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBM4840JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	final String IBM4840JUCCMSR_PHYSICAL_DEVICE_NAME = lrb.getString(MSRServiceRcKeys.IBM4840JUCCMSR_PHYSICAL_DEVICE_NAME_KEY);

	/**
	 * The 4820 constants follow the same pattern: ISO first, then JUCC.
	 */
	final String IBM4820ISOMSR_DEVICE_SERVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBM4820ISOMSR_DEVICE_SERVICE_DESCRIPTION_KEY);
	final String IBM4820ISOMSR_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBM4820ISOMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	final String IBM4820ISOMSR_PHYSICAL_DEVICE_NAME = lrb.getString(MSRServiceRcKeys.IBM4820ISOMSR_PHYSICAL_DEVICE_NAME_KEY);
	final String IBM4820JUCCMSR_DEVICE_SERVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBM4820JUCCMSR_DEVICE_SERVICE_DESCRIPTION_KEY);
	final String IBM4820JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(MSRServiceRcKeys.IBM4820JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	final String IBM4820JUCCMSR_PHYSICAL_DEVICE_NAME = lrb.getString(MSRServiceRcKeys.IBM4820JUCCMSR_PHYSICAL_DEVICE_NAME_KEY);

}
