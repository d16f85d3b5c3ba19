/*
 * Builds a one-line version banner: getVersionString passes a fixed comma-separated tag and a
 * yy/mm/dd date tag through makeVersion and prefixes a product name, and main prints it.
 */
package jpos.sysmgmt;

import java.util.StringTokenizer;

public final class Version
{
	public static void main(String[] args)
	{
		System.out.println(getVersionString());
		System.exit(0);
	}

	public static String getVersionString()
	{
		// Recomputed on every call, so the public static field holds a value only after this
		// method has run.
		VERSION_STRING = makeVersion(
		   "src/jpos/sysmgmt/Version.java, JavaPOS.common, sys_mgmt1.12, 25",
		   "09/04/30"
			);
		VERSION_STRING = "JavaPOS System Management Services - jpos.sysmgmt.Version "+VERSION_STRING;
		return VERSION_STRING;
	}

	//-------------------------------------------------------------------------
	// Variables
	//-------------------------------------------------------------------------
	public static String VERSION_STRING = null;

	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------
	private Version()
	{
	}

	public static String makeVersion(String wCmvcTag, String dCmvcTag)
	{
		StringTokenizer st = new StringTokenizer(wCmvcTag, ",");
		String release = null;
		String level = null;
		String DATE = null;
		if (st.hasMoreTokens())
		{
			st.nextElement(); // src file path
		}

		if (st.hasMoreTokens())
		{
			st.nextElement(); // component
		}
		if (st.hasMoreTokens())
		{
			release = st.nextElement().toString();
		}
		if (st.hasMoreTokens())
		{
			level = st.nextElement().toString();
		}

		// cmvc tag
		// "path, component, release, level"

		try
		{
			// Keeps text from one character before the first '.', so a token " abc3.4" gives
			// "3.4"; a missing token, no '.', or '.' first throws and becomes Unknown.
			release = release.substring(release.indexOf('.') - 1);
		} catch (Exception e)
		{
			release = "Unknown";
		}

		try
		{
			// Drops the space left after the comma; parseInt only checks that the rest is numeric.
			level = level.substring(1);
			Integer.parseInt(level);
		} catch (Exception e)
		{
			level = "Unknown";
		}

		// date tag
		// "yy/mm/dd"
		int dplen = dCmvcTag.length();
		try
		{
			// Year comes from the front and month and day from the end, so "yy/mm/dd" becomes
			// "20yymmdd"; a tag under five characters throws and gives Unknown.
			DATE = "20" + dCmvcTag.substring(0, 2) + dCmvcTag.substring(dplen - 5, dplen - 3)
					+ dCmvcTag.substring(dplen - 2, dplen);
		} catch (Exception e)
		{
			DATE = "Unknown";
		}

		return "v" + release + "L" + level + " " + DATE;
	}
}
