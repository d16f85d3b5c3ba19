/*
 * Exposes localized keylock strings as constants read once, when the interface is initialized,
 * from the KeylockServiceRc bundle for the default locale at that moment. The bundle must be a
 * ListResourceBundle or the cast fails, and a missing bundle or key makes initialization throw.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

public interface KeylockServiceMsg
    extends DeviceServiceMsg {

    public static final ListResourceBundle lrb = (ListResourceBundle)ResourceBundle.getBundle("com.ibm.jpos.services.i18n.KeylockServiceRc", Locale.getDefault());
    public static final String IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION =
        lrb.getString("IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION =
        lrb.getString("IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String IBMKEYLOCK_PHYSICAL_DEVICE_NAME =
        lrb.getString("IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY");
    /**
     * The IBMDBCSKEYLOCK and IBM6POSITIONKEYLOCK constants read the same three keys as the
     * IBMKEYLOCK ones, so they carry identical text.
     */
    public static final String IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION =
        lrb.getString("IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION =
        lrb.getString("IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME =
        lrb.getString("IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY");
    public static final String IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_NAME =
        lrb.getString("IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY");
    public static final String IBM6POSITIONKEYLOCK_DEVICE_SERVICE_DESCRIPTION =
        lrb.getString("IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION =
        lrb.getString("IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY");
}
