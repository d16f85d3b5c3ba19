package com.ibm.jpos.util;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is used by the default loggers as
 * the default type of entry that is stored to be
 * logged as needed. This class can be extended
 * to hold additional data if desired.
 */

public class DefaultLogEntry implements Serializable {

	public DefaultLogEntry() { }

	/**
	 * JDKLogStore restores this counter from its serialized file, so that ids keep rising across
	 * runs.
	 */
	public static void setIDCount(int aIDCount) { idCount = aIDCount; }
	public static int getIDCount() { return idCount; }


	public int getID() { return id; }
	public String getMessage() { return message; }
	public Object getData() { return data; }
	public Date getDateStamp() { return dateStamp; }

	protected void setDateStamp(Date aDateStamp) { dateStamp = aDateStamp; }

	public void setMessage(String aMessage) { message = aMessage; }
	public void setData(Object aData) { data = aData; }

	public String toString()
	{
		String	message = "\n";
		message += LOGENTRY_SEPARATOR;
		message += "\n";
		message += ID_FIELD + String.valueOf(getID()) + FIELD_SEPARATOR;
		message += MESSAGE_FIELD + getMessage();
		message += "\n\n";

		// The default SimpleDateFormat uses the default locale's short pattern, so the text varies
		// with the machine's locale.
		DateFormat dateFormatter = new SimpleDateFormat();
		message += dateFormatter.format( dateStamp );
		message += " ";

		return message;
	} // end toString

	private Date	dateStamp = new Date( System.currentTimeMillis() );
	/**
	 * Each entry gets the next id when it is built. The counter is static and not synchronized, so
	 * entries built at the same moment on two threads may get the same id.
	 */
	private int		id = idCount++;
	private String	message = "";
	private Object	data = null;

	private static int		idCount = 0;

	public static final String ID_FIELD = "ID: ";
	public static final String MESSAGE_FIELD = "message: ";
	public static final String DATESTAMP_FIELD = "date stamp: ";
	public static final String FIELD_SEPARATOR = ", ";

	public static final String LOGENTRY_SEPARATOR = "-------------------------------------------------";
} // end DefaultLogEntry
