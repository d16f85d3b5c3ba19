package com.ibm.jpos;

import javax.swing.JFrame;

/** This class should display Version information.
*/
public final class Version
{
	private Version()
	{
	} // constructor

	public static void main(String[] args)
	{
		System.out.println(getInfo());

		// The About dialog is only shown when the Swing classes can be loaded; otherwise the
		// program prints its text and exits.
		if (isSwingInstalled())
		{
			new AboutDialog(new JFrame(""), Version.COPYRIGHT_INFO_MSG2).setVisible(true) ;
		} // if ()
		else
		{
			System.exit(0);
		} // else
	} // main()


	/**
	 * Example of the decoding: 1007219 gives version 1, release 7, modification 2 and revision 19,
	 * so the result is "1.7.219".
	 */
	public static String getVersionString()
	{
		//
		// The ipVersion is encoded as
		//
		//  ipVersion = (version * 1000000) + (release * 1000) + (modification * 100) + revision
		//
		// A non-zero two digit revision is appended to the modification.
		//
		int ipVersion = 1007219;

		String version = Integer.toString(ipVersion / 1000000);
		String release = Integer.toString((ipVersion % 1000000) / 1000) ;
		String mod = Integer.toString((ipVersion % 1000) / 100) ;

		// A zero revision adds no digits, so 1007200 would give "1.7.2".
		if (ipVersion % 100 != 0) 
		{
			// The revision is always written as two digits, tens first then units, so a revision
			// of 5 becomes "05".
			mod = mod + Integer.toString((ipVersion % 100) / 10) ;
			mod = mod + Integer.toString((ipVersion % 10)) ;
		} // if ()

		return version + "." + release + "." + mod;
	} // getVersionString()


	private static String getInfo()
	{
		String returnInfo = COPYRIGHT_INFO_MSG1 ;
		returnInfo += " " + VERSION_MSG + " " + getVersionString() + "\n";
		returnInfo += COPYRIGHT_INFO_MSG2;

		return returnInfo;
	} // getInfo()


	/**
	 * Both class lookups must succeed; any failure to load either one makes this return false.
	 */
	private static boolean isSwingInstalled()
	{
		boolean returnCode = false;

		try
		{
			Class.forName("javax.swing.JComponent");
			Class.forName("javax.swing.JFrame");
			returnCode = true;
		} // try()
		catch (Exception e)
		{
			returnCode = false;
		} // catch ()

		return returnCode;
	} // isSwingInstalled()


	// product, version and copyright messages
	public static final String COPYRIGHT_INFO_MSG1 = "Acme (R) JavaPOS (TM) Services";
	public static final String COPYRIGHT_INFO_MSG2 = "Copyright (C) Acme Corp 1997, 2001.  All rights reserved.";
	public static final String VERSION_MSG = "Version";
} // Version
