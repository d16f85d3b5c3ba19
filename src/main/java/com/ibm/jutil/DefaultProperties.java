package com.ibm.jutil;

/**
 * The JUtil properties, read from the file named by
 * {@link JUtilProperties#JUTIL_PROPERTIES_FILENAME} (found in the current
 * directory, the class path directories or the jars).
 */
public class DefaultProperties extends DefaultUtilProperties implements JUtilProperties
{
	public DefaultProperties()
	{
		// Every instance reads the same file; no other name can be given.
		super( JUTIL_PROPERTIES_FILENAME );
	}
}
