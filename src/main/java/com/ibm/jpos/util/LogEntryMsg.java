/*
 * Provides the texts reported for invalid LogEntry properties, one constant per property, all read
 * once from the LogEntryRc bundle when the interface is first initialized; later changes to the
 * default locale do not alter them.
 */
package com.ibm.jpos.util;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized messages of the invalid {@link LogEntry} properties, read from
 * LogEntryRc for the default locale.
 */
public interface LogEntryMsg
{
	/**
	 * Loaded separately from any other lrb field; a missing bundle, or one that is not a
	 * ListResourceBundle, makes the first use of this interface fail.
	 */
	static ListResourceBundle lrb = (ListResourceBundle)ResourceBundle.getBundle("com.ibm.jpos.services.i18n.LogEntryRc", Locale.getDefault());

	/**
	 * Every key looked up here must be present in the bundle, since one missing key throws
	 * MissingResourceException and leaves none of these constants readable.
	 */
	public static final String INVALID_LOGENTRY_MESSAGEGROUP_PROPERTY_MSG = lrb.getString("INVALID_LOGENTRY_MESSAGEGROUP_PROPERTY_MSG_KEY");
	public static final String INVALID_LOGENTRY_STORECONTROLLERID_PROPERTY_MSG = lrb.getString("INVALID_LOGENTRY_STORECONTROLLERID_PROPERTY_MSG");
	public static final String INVALID_LOGENTRY_UNIQUEDATA_PROPERTY_MSG = lrb.getString("INVALID_LOGENTRY_UNIQUEDATA_PROPERTY_MSG_KEY");
	public static final String INVALID_LOGENTRY_SEVERITY_PROPERTY_MSG = lrb.getString("INVALID_LOGENTRY_SEVERITY_PROPERTY_MSG_KEY");
	public static final String INVALID_LOGENTRY_TERMINALNUMBER_PROPERTY_MSG = lrb.getString("INVALID_LOGENTRY_TERMINALNUMBER_PROPERTY_MSG_KEY");
	public static final String INVALID_LOGENTRY_MESSAGENUMBER_PROPERTY_MSG = lrb.getString("INVALID_LOGENTRY_MESSAGENUMBER_PROPERTY_MSG_KEY");
	public static final String INVALID_LOGENTRY_LOGSECTION_PROPERTY_MSG = lrb.getString("INVALID_LOGENTRY_LOGSECTION_PROPERTY_MSG_KEY");
	public static final String INVALID_LOGENTRY_SOURCE_PROPERTY_MSG = lrb.getString("INVALID_LOGENTRY_SOURCE_PROPERTY_MSG_KEY");
	public static final String INVALID_LOGENTRY_EVENTCODE_PROPERTY_MSG = lrb.getString("INVALID_LOGENTRY_EVENTCODE_PROPERTY_MSG_KEY");
}
