/*
 * Provides the localized descriptions of the standard log message groups as constants, each read
 * from one resource bundle when the interface is first initialized, using the default locale of
 * that moment.
 */
package com.ibm.jpos.util;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized descriptions of the standard log message groups, read from
 * LogEntryRc for the default locale.
 */
public interface LogEntryConst
{
	/**
	 * The bundle must be a ListResourceBundle, or the cast throws ClassCastException.
	 */
	static ListResourceBundle lrb = (ListResourceBundle)ResourceBundle.getBundle("com.ibm.jpos.services.i18n.LogEntryRc", Locale.getDefault());

	/**
	 * A missing key makes getString throw MissingResourceException.
	 */
	public static final String A000_MSG = lrb.getString("A000_MSG_KEY");
	public static final String B000_MSG = lrb.getString("B000_MSG_KEY");
	public static final String C000_MSG = lrb.getString("C000_MSG_KEY");
	public static final String J000_MSG = lrb.getString("J000_MSG_KEY");
	public static final String T000_MSG = lrb.getString("T000_MSG_KEY");
	public static final String U000_MSG = lrb.getString("U000_MSG_KEY");
	public static final String W000_MSG = lrb.getString("W000_MSG_KEY");
	public static final String X000_MSG = lrb.getString("X000_MSG_KEY");
	public static final String Y000_MSG = lrb.getString("Y000_MSG_KEY");
	public static final String Z000_MSG = lrb.getString("Z000_MSG_KEY");
}
