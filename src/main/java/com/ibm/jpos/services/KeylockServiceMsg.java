/*
 * Loads the KeylockServiceRc resource bundle for the default locale once, when the interface is
 * first initialized, and exposes its localized keylock description and name strings as constants
 * looked up by KeylockServiceRcKeys. Because the constants are read during class initialization, a
 * missing bundle or key makes that initialization fail, and changing the default locale afterwards
 * has no effect on them.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

public interface KeylockServiceMsg extends DeviceServiceMsg
{
	/**
	 * The cast fails if the bundle found for the locale is not a ListResourceBundle, such as a
	 * property-file bundle.
	 */
	static ListResourceBundle lrb = (ListResourceBundle)ResourceBundle.getBundle("com.ibm.jpos.services.i18n.KeylockServiceRc", Locale.getDefault());

    public static final String IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION       		= lrb.getString(KeylockServiceRcKeys.IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY);
    public static final String IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION		    = lrb.getString(KeylockServiceRcKeys.IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY);
    public static final String IBMKEYLOCK_PHYSICAL_DEVICE_NAME           		= lrb.getString(KeylockServiceRcKeys.IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY);
    public static final String IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION       = lrb.getString(KeylockServiceRcKeys.IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY);
    public static final String IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION	    = lrb.getString(KeylockServiceRcKeys.IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY);
    public static final String IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME           	= lrb.getString(KeylockServiceRcKeys.IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME_KEY);
    public static final String IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_NAME			= lrb.getString(KeylockServiceRcKeys.IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_NAME_KEY);
    public static final String IBM6POSITIONKEYLOCK_DEVICE_SERVICE_DESCRIPTION	= lrb.getString(KeylockServiceRcKeys.IBM6POSITIONKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY);
    public static final String IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION	= lrb.getString(KeylockServiceRcKeys.IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY);  
    
} // end interface KeylockServiceMsg
