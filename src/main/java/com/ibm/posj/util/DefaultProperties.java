package com.ibm.posj.util;

import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.posj.PosSystem;

/**
 * The POSj properties, read from posj.properties (found in the current directory, the class
 * path directories or the jars). A system property of the same name overrides the file.
 */
public class DefaultProperties extends DefaultUtilProperties implements PosSystem.Properties
{
	public DefaultProperties()
	{
		super( POSJ_PROPERTIES_FILENAME );
	}

	/**
	 * Properties read from another file, found the same way.
	 * @param propFileName the name of the file
	 */
	public DefaultProperties( String propFileName )
	{
		super( propFileName );
	}

	public int getProperty( String propName, int defaultValue )
	{
		// An undefined property gives the default without parsing.
		if( !isPropertyDefined( propName ) ) return defaultValue;
		try
		{
			// decode accepts a sign and "0x" or "#" for hex. A leading 0 means octal, so "010"
			// gives 8.
			return Integer.decode( getPropertyString( propName ) ).intValue();
		}
		catch( Exception e )
		{
			// A value that is not a number or is out of the int range gives the default instead of
			// throwing.
			return defaultValue;
		}
	}

	/** The name of the POSj properties file. */
	public static final String POSJ_PROPERTIES_FILENAME = "posj.properties";
}
