package com.ibm.jpos.util;

import java.io.FileOutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

public class VersionRetriever
{
	/**
	 * Packed as major*1000000 + minor*1000 + build digits; example: 1001200 is 1.1.2.
	 */
	private static int version=1001200;
	private static int level=0;
	private static String fileVersion ="";
	private static String productVersion="";
	
	/**
	 * This class is here to retrieve the version of the current Jar
	 */
	public VersionRetriever()
	{
		
	}
	
	/**
	 * @param tag = tag refresh/1.12.5 , jtux.src, javapos1.12.1 , 27
	 */
	public VersionRetriever(String tag)
	{
	}
	
	/**
	 * Parses the tag, computes the versions and stores them in a properties file.
	 * @param param - we expect to find first param as the tag used to build the module
	 */
	public static void main (String [] param)
	{
		if(param.length==0)
		{
			System.out.println("Syntax : java com.ibm.jpos.Version src/com/ibm/jpos/util/VersionRetriever.java, jtux.src, javapos1.12.1, 27");
			System.exit(0);
		}
		
		//default same usage as above with "src/com/ibm/jpos/util/VersionRetriever.java", jtux.src, javapos1.12.1, 1|27
		String tag = param[0];
		
		//now let's parse the CMVC values
		VersionRetriever.parseCmvcTag(tag);
		// setVersions reads only the static fields, not its own arguments, so the order matters:
		// parseCmvcTag must store them first.
		setVersions(version,level);
		storeProperties();
	} 
	
	public static void storeProperties()
	{
		// get the current values
		Properties props = new Properties();
		props.setProperty("fileVersion",fileVersion);
		props.setProperty("productVersion",productVersion);
		
		try{
			props.store(new FileOutputStream("cmvcVersion.properties"), "release Version from CMVC release");
		} catch(Exception e){}
	}
	
	public static void setVersions(int newVersion, int newLevel)
	{
		String major = Integer.toString(version/1000000);
		String minor = Integer.toString((version%1000000)/1000);
		// Example: 1012500 gives major 1, minor 12, build 5; when version%100 is not 0 the last
		// two digits are added, so 1012534 gives build 534.
		String build = Integer.toString((version%1000)/100);
		
		if((version % 100)!=0)
			build+=Integer.toString((version%100)/10)+Integer.toString((version%10));
		
		fileVersion = "v"+major+"."+minor+"."+build+"L"+level;
		productVersion = major+","+minor+","+build+","+level;
		// All zeros, for example after a failed parse, is shown as "Unknown".
		if (fileVersion.compareTo("v0.0.0L0") == 0) {
			fileVersion = "Unknown";
		}
	}
	
	
	public static void parseCmvcTag(String cmvcTag)
	{
		StringTokenizer st = new StringTokenizer(cmvcTag,",");
		String releaseName = "";
		String levelName = "";
		
		// The first two comma fields, the file path and the component, are skipped.
		if (st.hasMoreTokens())
			st.nextElement();
		
		if (st.hasMoreTokens())
			st.nextElement();
		
		if (st.hasMoreTokens())
			releaseName = (st.nextElement()).toString();
		
		if (st.hasMoreTokens())
			levelName = (st.nextElement()).toString();
		
		
		// 1.12.5 will be converted to 1012500
		int nVersion = 0;
		int parsedLevel = 0;
		try{
			// Starts one character before the first dot so the major digit is included; example:
			// "javapos1.12.1" gives "1.12.1", which packs to 1012100. A major number with more
			// than one digit would lose all but its last digit.
			String release = releaseName.substring(releaseName.indexOf('.')-1);
			st = new StringTokenizer(release,".");
			
			int mux = 1000000;

			// for major, minor and svc levels
			// possibility there is no maintenance number
			nVersion = mux*Integer.valueOf(st.nextToken()).intValue();
			mux = 1000;
			nVersion += mux*Integer.valueOf(st.nextToken()).intValue();
			mux /= 10;
			
			// now be nice depending on the version it might exist or not
			// better than just make it crash with an Exception
			if (st.hasMoreTokens())
				nVersion += mux*Integer.valueOf(st.nextToken()).intValue();
			
			// now the level
			parsedLevel = Integer.parseInt(levelName.substring(1));
		}
		catch(Exception e)
		{
			System.out.println("A problem happened when creating the version for DLLs" + e.getMessage());
		}

		// On a parse failure the partial values are still stored, and the level may stay 0.
		version = nVersion;
		level = parsedLevel;
	}

	public int getVersion()
	{
		return version;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public String getFileVersion() {
		return fileVersion;
	}

	public String getProductVersion() {
		return productVersion;
	}
}
