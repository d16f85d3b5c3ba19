/*
 * Resolves the implementation-class error messages once, when the interface is first initialized,
 * by looking up DeviceServiceImpRcKeys keys in a bundle for the default locale.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Device Service Error constants
 */
public interface DeviceServiceImpMsg {
    /**
     * The cast fails unless the bundle found is a ListResourceBundle, and later changes to the
     * default locale never alter these strings.
     */
    final ListResourceBundle lrb =  (ListResourceBundle) ResourceBundle.getBundle(
        "com.ibm.jpos.services.i18n.DeviceServiceImpRc",
        Locale.getDefault());
    
    final String IMPCLASS_NOT_FOUND_MSG =
        lrb.getString(DeviceServiceImpRcKeys.IMPCLASS_NOT_FOUND_MSG_KEY);
    final String IMPCLASS_NOT_COMPLIANT_MSG =
        lrb.getString(DeviceServiceImpRcKeys.IMPCLASS_NOT_COMPLIANT_MSG_KEY);
    final String IMPCLASS_INSTANTIATION_ERROR_MSG =
        lrb.getString(DeviceServiceImpRcKeys.IMPCLASS_INSTANTIATION_ERROR_MSG_KEY);

}
