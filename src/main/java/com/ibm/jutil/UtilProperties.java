package com.ibm.jutil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Persistent properties of a program, loaded from a properties file and read as
 * with java.util.Properties. A JVM system property of the same name wins over the
 * file's value. Properties whose names end with .[number] are also grouped by
 * their base name into a {@link MultiProperty}.
 */
public interface UtilProperties
{
	/**
	 * Loads the properties from the file this object was created with.
	 */
	public void loadProperties();

	/**
	 * Loads the properties from the named file.
	 */
	public void loadPropertiesByName( String propFileName );

	/**
	 * Writes the file properties to the named file, creating its directory if needed.
	 */
	public void storeProperties( String header, String fileName ) throws IOException;

	public void addProperty( String propName, String propValue );

	/** True if the last load read a properties file. */
	public boolean isLoaded();

	/** The exception of the last failed load, or null. */
	public Exception getLastException();

	public String getPropertyString( String propName );

	/** True if the value is ON or TRUE, in any case. */
	public boolean getBooleanProperty( String propName );

	public String getStringProperty( String propName );

	/** The value split at its commas. */
	public List getStringListProperty( String propName );

	/** The value as a long, 0 if it is missing or not a number. */
	public long getLongProperty( String propName );

	/** The value as an int, 0 if it is missing or not a number. */
	public int getIntProperty( String propName );

	public boolean isPropertyDefined( String propName );

	/** The names of the file properties. */
	public Enumeration getPropertyNames();

	/** The group of properties named multiPropName.[number], or null. */
	public MultiProperty getMultiProperty( String multiPropName );

	public boolean hasMultiProperty( String multiPropName );

	/** An iterator of {@link Prop} objects, one per file property. */
	public Iterator getProps();

	/** The number of file properties. */
	public int size();

	/** The name of the properties file last loaded. */
	public String getLoadedPropFileName();

	/** The file properties, loaded on first access. */
	public Properties getProperties();

	/**
	 * A name and value pair.
	 */
	public static interface Prop extends Comparable
	{
		public String getName();

		public String getValue();

		public void setName( String newName );

		public void setValue( String newValue );

		/**
		 * Prop extends the raw Comparable, so this overload does not implement it; an
		 * implementation must also define compareTo(Object), which is the method sorting through
		 * Comparable calls.
		 */
		public int compareTo( Prop other );
	}

	/**
	 * The properties that share a base name and end with .[number].
	 */
	public static interface MultiProperty
	{
		/**
		 * For the properties port.1 and port.2 the base name is port.
		 */
		public String getBasePropertyName();

		public Iterator getPropertyNames();

		public Iterator getSortedPropertyNames();

		public Iterator getPropertyValues();

		public String getProperty( String propName );

		public String getPropertyString( String propName );

		/** The value of the property basename.i, or null. */
		public String getPropertyString( int i ) throws IllegalArgumentException;

		public int getNumberOfProperties();

		/** The number that ends the property name. */
		public int propertyNumber( String propName ) throws IllegalArgumentException;
	}
}
