/*
 * Resolves the device service error messages once, on first interface initialization, by reading
 * DeviceServiceRcKeys entries from a bundle for the default locale, so each constant holds
 * ready-to-use text.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Device Service Error constants
 */
public interface DeviceServiceMsg {
    /**
     * This field has the same name, lrb, as the one in DeviceServiceImpMsg, so a class
     * implementing both interfaces must qualify it; a missing bundle or key throws
     * MissingResourceException during initialization.
     */
    final ListResourceBundle lrb =  (ListResourceBundle) ResourceBundle.getBundle(
        "com.ibm.jpos.services.i18n.DeviceServiceRc",
        Locale.getDefault());
    
    final String BC_IMPCLASS_ENTRY_NOT_FOUND_MSG =
        lrb.getString(DeviceServiceRcKeys.BC_IMPCLASS_ENTRY_NOT_FOUND_MSG_KEY);
    final String BC_ABSTRACTIONCLASS_ENTRY_NOT_FOUND_MSG =
        lrb.getString(
            DeviceServiceRcKeys.BC_ABSTRACTIONCLASS_ENTRY_NOT_FOUND_MSG_KEY);
    final String ABSTRACTIONCLASS_NOT_FOUND_MSG =
        lrb.getString(DeviceServiceRcKeys.ABSTRACTIONCLASS_NOT_FOUND_MSG_KEY);
    final String ABSTRACTIONCLASS_INSTANTIATION_ERROR_MSG =
        lrb.getString(
            DeviceServiceRcKeys.ABSTRACTIONCLASS_INSTANTIATION_ERROR_MSG_KEY);
    final String IMPCLASS_CREATEIMP_METHOD_ERROR_MSG =
        lrb.getString(
            DeviceServiceRcKeys.IMPCLASS_CREATEIMP_METHOD_ERROR_MSG_KEY);
}
