package com.ibm.jpos.services.i18n;

public interface CommonMsg {

	/**
	 * Interface fields are implicitly public, static and final, so these five are constants even
	 * without the final keyword.
	 */
	public static String COPYRIGHT_STRING_JAVAPOS15 = "(C) 1997-2002 IBM Corp.";
	public static String COPYRIGHT_STRING_JAVAPOS17 = "(C) 1997-2003 IBM Corp.";
	public static String COPYRIGHT_STRING_JAVAPOS172 = "(C) 1997-2007 IBM Corp.";
	public static String COPYRIGHT_STRING_JAVAPOS195 = "(C) 1997-2008 IBM Corp.";
	public static String COPYRIGHT_STRING_JAVAPOS112 = "(C) 1997-2009 IBM Corp.";
	public static final String COPYRIGHT_STRING = "(C) 1997-2009 IBM Corp.";
}
