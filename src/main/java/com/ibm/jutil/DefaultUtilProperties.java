/*
 * Loads a properties file into a java.util.Properties object and answers typed lookups from it,
 * with JVM system properties taking precedence over file values on every single-value read. The
 * file's name is found and read through FileUtil.loadFile, and that call is given a
 * FindPropertyPath callback that records the path found in fullPath. After each load,
 * createMultiProperties groups keys ending in ".<number>" into MultiProp objects held in
 * multiPropMap and keyed by their base name. The properties field stays null until the first load,
 * and getProperties() triggers that load lazily. storeProperties writes the current contents back
 * to a file.
 */
package com.ibm.jutil;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A class to simplify the use of persistent properties in Java programs.
 * <p>
 * Locate the properties file, load the contents of the properties and give 
 * access as with java.util.Properties.
 * See {@link DefaultUtilProperties#loadProperties()}.
 * <p>
 * Access methods include getting an individual property, getting a list of 
 * properties and getting a group of properties that have the same name 
 * followed by sequential indexes.
 */
public 
class DefaultUtilProperties implements UtilProperties {

	public 
	DefaultUtilProperties( String propFileName ) {
		this.propFileName = propFileName;
	}
	
	public 
	void loadProperties() {
		loadPropertiesByName( propFileName );
	}
	
	public
	void loadPropertiesByName( String propFileName ) {
		// Reset before loading so that isLoaded and getLastException reflect only this attempt.
		// multiPropMap is not cleared, so groups from an earlier load stay and this load's members
		// are merged into them.
		loaded = false;
		lastException = null;
		properties = findProperties( propFileName );
		// Runs after properties is assigned, and findProperties never returns null, so the
		// getProperties() calls inside createMultiProperties do not start another load.
		createMultiProperties();
	}
	
	public 
	void storeProperties( String header, String fileName ) throws IOException {
		FileOutputStream out = null;
		try{
			out = new FileOutputStream( fileName );}
		catch(FileNotFoundException fnfe){
			// With no separator in the name there is no directory part to hand to
			// DefaultStoreFileUtil, so the original exception is rethrown.
			if(fileName.lastIndexOf(File.separator)< 0){
				getTracer().println("Could not find " + fileName);
				throw fnfe;
				}
			else{
				// Splits at the last separator. For example, with '/' as separator,
				// "conf/app.properties" gives path "conf" and file "app.properties".
				String path = fileName.substring( 0, fileName.lastIndexOf(File.separator) );
				String file = fileName.substring( ( fileName.lastIndexOf(File.separator) + 1 ), fileName.length() );
				DefaultStoreFileUtil storeFile = new DefaultStoreFileUtil( path );
				storeFile.create( file );
				out = ( FileOutputStream ) storeFile.getOutputStream();
				}
				
			}
		// getProperties() loads the file first if nothing has been loaded yet, so a store before
		// any load writes the file's contents plus nothing else.
		getProperties().store( out, header );
		out.close();
		}
	public
	void addProperty( String propName, String propValue ) {
		getProperties().setProperty( propName, propValue );
	}
	public 
	boolean isLoaded() {
		return loaded;
	}
	
	public 
	Exception getLastException() {
		return lastException;
	}
	
	public 
	String getPropertyString( String propName ) {
		// Stays "" only when the name is not a system property and no file has been loaded. If a
		// file is loaded but lacks the key, the result is null.
		String propValue = "";
		if ( System.getProperties().containsKey( propName ) ) {
			propValue = System.getProperties().getProperty( propName );
		} else if ( properties != null ) {
			propValue = getProperties().getProperty( propName );
			// The "<home>" substitution applies only to file values, not to system properties. The
			// text after the last '>' is appended to user.home, so "<home>/cfg/x" becomes the home
			// directory followed by "/cfg/x".
			if ( propValue != null && propValue.startsWith( "<home>" ) ) {
				String home = System.getProperties().getProperty( "user.home" );
				propValue = home +
							propValue.substring( propValue.lastIndexOf( ">" ) + 1, propValue.length() );
			}
		}
		if ( propValue != null ) {
			propValue = propValue.trim();
		}
		return propValue;
	}
	
	public 
	boolean getBooleanProperty( String propName ) {
		// Only "on" or "true", in any case, give true. A missing, empty or any other value gives
		// false.
		String propValue = getPropertyString( propName );
		if ( propValue == null ) {
			return false;
		} else if ( propValue.equalsIgnoreCase( "ON" ) ) {
			return true;
		} else if ( propValue.equalsIgnoreCase( "TRUE" ) ) {
			return true;
		} else {
			return false;
		}
	}
	
	public 
	String getStringProperty( String propName ) {
		return getPropertyString( propName );
	}
	
	//returns a list of the string values split by , comma
	public 
	List getStringListProperty( String propName ) {
		List list = new LinkedList();
		String stringList = getStringProperty( propName );
		if ( ( stringList == null ) || ( stringList.equals( "" ) ) ) {
			return list;
		} else {
			// StringTokenizer skips empty tokens and does not trim them, so "a,,b" yields [a, b]
			// and "a, b" yields ["a", " b"].
			StringTokenizer st = new StringTokenizer( stringList, "," );
			while ( st.hasMoreTokens() ) {
				list.add( st.nextToken() );
			}   
			return list;
		}
	}
	public 
	long getLongProperty( String propName ) {
		long l = 0;
		String propValue = getStringProperty( propName );
		// Missing, empty and unparseable values all return 0, so a stored "0" cannot be told apart
		// from an absent key.
		if ( ( propValue == null ) || ( propValue.equals( "" ) ) ) {
			return 0;
		} else {
			try {
				l = Long.parseLong( propValue );
				return l;
			} catch ( Exception e ) {
				return 0;
			}
		}
	}
	public 
	int getIntProperty( String propName ) {
		int i = 0;
		String propValue = getStringProperty( propName );
		// Same rules as getLongProperty. A value beyond int range, such as "3000000000", fails
		// parseInt and gives 0.
		if ( ( propValue == null ) || ( propValue.equals( "" ) ) ) {
			return 0;
		} else {
			try {
				i = Integer.parseInt( propValue );
				return i;
			} catch ( Exception e ) {
				return 0;
			}
		}
	}
		
	public 
	boolean isPropertyDefined( String propName ) {
		// Check if the system properties have the name vale pair
		if ( System.getProperties().containsKey( propName ) ) {
			return true;
		}
		// Does not have a list of file properties so return false
		if ( properties == null ) {
			return false;
		} else {
			// Check if the property keys have the name
			Enumeration keys = properties.keys();
			while ( keys.hasMoreElements() ) {
				String key = ( String ) keys.nextElement();
				if ( key.equals( propName ) ) {
					return true;
				}
			}
		}
		return false;
	}
	
	public 
	Enumeration getPropertyNames() {
		// Lists only the file's keys; system properties are not included, even those that override
		// a file value.
		return getProperties().keys();
	}
	
	public
	UtilProperties.MultiProperty getMultiProperty( String multiPropName ) {
		// Returns null when no key of the form multiPropName.<number> was loaded.
		return ( UtilProperties.MultiProperty ) multiPropMap.get( multiPropName );
	}
	
	public
	boolean hasMultiProperty( String multiPropName ) {
		return multiPropMap.containsKey( multiPropName );
	}
	
	//System properties override file properties with the same name
	public
	Iterator getProps() {
		List list = new ArrayList();
		Enumeration names = getPropertyNames();
		while ( names.hasMoreElements() ) {
			String name = ( String ) names.nextElement();
			// Names come from the file, but values go through getPropertyString, so system
			// overrides, the "<home>" substitution and trimming all apply.
			String value = getPropertyString( name );
			UtilProperties.Prop prop = new Prop( name, value );
			list.add( prop );
		}
		return list.iterator();
	}
	
	public 
	int size() {
		return getProperties().size();
	}
	
    ////////////////////////////////////////////////////////////////////////////
    // Other public methods
    ////////////////////////////////////////////////////////////////////////////
	
	public 
	String getLoadedPropFileName() {
		return loadedPropFileName;
	}
	
	public 
	Properties getProperties() {
		if ( properties == null ) {
			loadProperties();
		}
		return properties;
	}
	
	public 
	String getPropertyFilePath() {
		return fullPath;
	}
	
	/**
	 * Loads the properties into a Properties Object.
	 * 
	 * @param propFileName - The full name of the file that the Properties 
	 * file will be loaded from.
	 * @return properties - A java.util.Properties.Object that will be loaded 
	 * with the properties in the file.
	 */
	public
	Properties findProperties( String propFileName ) {
		
		Properties props = new Properties();
		
		// An empty name returns an empty set at once, leaving loadedPropFileName and loaded as
		// they were.
		if (propFileName.equals(""))
			return props;
			
		loadedPropFileName = propFileName;
		
		InputStream is = null;
	
		try {
			is = FileUtil.loadFile( loadedPropFileName, true, true, pathFinder );
		} catch ( FileNotFoundException fne ) {
			// Open failures are only traced; lastException is set only when reading the opened
			// stream fails.
			loaded = false;
			getTracer().println( propFileName + " file not found" );
		} catch ( IOException ioe ) {
			loaded = false;
			getTracer().println( "Error Opening file " + propFileName );
		}
		
		if ( is != null ) {
			//using buffered input stream gives a performance boost for IO
			is = new BufferedInputStream( is ); 
			try {
				props.load( is );
				loaded = true;
			} catch ( Exception e ) {
				loaded = false;
				loadedPropFileName = "";
				lastException = e;
			} finally {
				try {
					// Closing the buffered wrapper also closes the stream that FileUtil returned.
					is.close();
				} catch ( Exception e ) {
					getTracer().println( "Unexpected exception while closing stream " +
										"Exception.message = " + e.getMessage() );
				}
			}
		} else {
			loaded = false;
			getTracer().println( propFileName + " Could not be loaded" );
		}
		return props;
	}
	
	public 
	String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( "<UtilProperties>\n" );
		Enumeration propNames = getPropertyNames();
		List list = new ArrayList();
		while ( propNames.hasMoreElements() ) {
			list.add( propNames.nextElement() );
		}
		// Sorting the names by String order makes the output stable, since Hashtable key order is
		// unspecified.
		Collections.sort( list );
		Iterator iterator = list.iterator();
		while ( iterator.hasNext() ) {
			String propName = ( String ) iterator.next();
			String propValue = getPropertyString( propName );
			sb.append( "<name = \"" + propName + "\"" +
					   " value = \"" + propValue + "\" />\n" );
		}
		sb.append( "</UtilProperties>\n" );
		return sb.toString();
	}
	
	/**
	 * All instances are given comparators based on thier name.  The comparator 
	 * is for the UtilProperties.Prop interface. 
	 */
	public static 
	Comparator propComparator() {
		// Created lazily and shared by all callers through the static field.
		if ( propComparator == null ) {
			propComparator = new Comparator() {
				public 
				int compare( Object o1, Object o2 ) {
					// When either argument is not a Prop, -1 is returned whatever the argument
					// order, so mixed lists have no consistent ordering.
					if ( !( o1 instanceof UtilProperties.Prop ) ) {
						return -1;
					}
					if ( !( o2 instanceof UtilProperties.Prop ) ) {
						return -1;
					}
					String o1Name = ( ( UtilProperties.Prop ) o1 ).getName();
					String o2Name = ( ( UtilProperties.Prop ) o2 ).getName();
					return o1Name.compareTo( o2Name );
				}
			};
		}
		return propComparator;
	}
	
    ////////////////////////////////////////////////////////////////////////////
    // Support methods
    ////////////////////////////////////////////////////////////////////////////
	
	protected 
	void createMultiProperties() {
		Enumeration propNames = getProperties().keys();
		while ( propNames.hasMoreElements() ) {
			String propName = ( String ) propNames.nextElement();
			// Reads the raw file value, so the multi-properties never see system overrides or the
			// "<home>" substitution.
			String propValue = ( String ) getProperties().get( propName );
			if ( isMultiProp( propName ) ) {
				String multiPropBaseName = getMultiPropBaseName( propName );
				if ( multiPropMap.containsKey( multiPropBaseName ) ) {
					MultiProp multiProp = ( MultiProp ) multiPropMap.get( multiPropBaseName );
					multiProp.add( propName, propValue );
				} else {
					MultiProp multiProp = new MultiProp( multiPropBaseName );
					multiProp.add( propName, propValue );
					multiPropMap.put( multiPropBaseName, multiProp );
				}
			}
		}
	}
	
	/**
	 * A Multi Prop has a property name that ends in the pattern .[number]
	 */
	protected
	boolean isMultiProp( String propName ) {
		//Check if it has dots 
		if ( propName.indexOf( "." ) == -1 ) {
			return false;
		}
	    //return false if the string after the last dot in not a whole number
		int dotIndex = propName.lastIndexOf( "." );
		// For "server.host.2" this gives "2", so the key is a multi-property with base
		// "server.host". "a." gives "", which fails to parse, and "a.-1" parses to a negative
		// number, so both are rejected. A number larger than int range also fails to parse and is
		// rejected.
		String numberString = propName.substring( dotIndex + 1 );
		int number = -1;
		try {
			number = Integer.parseInt( numberString );
		} catch ( NumberFormatException nfe ) {
			number = -1;
		}		
		if ( number < 0 ) {
			return false;
		}		
		return true;
	}
	
	/**
	 * Returns the base name by stripping off the pattern, .[number]
	 */
	protected
	String getMultiPropBaseName( String propName ) throws IllegalArgumentException {
		if ( isMultiProp( propName ) == false ) {
			throw new IllegalArgumentException( "getMultiPropBaseName( propName ) " +
						"expects a propName that is a MuliProp" );
		}
		// Strips from the last dot, so only the final numeric suffix is removed: "a.1.2" has base
		// "a.1".
		return propName.substring( 0, propName.lastIndexOf( "." ) );
	}
	
	private
	Tracer getTracer() {
		if ( tracer == null ) {
			// Created on first use so that an instance that never traces does not build a tracer.
			tracer = TracerFactory.getInstance().createTracer( "GlobalTracer", "DefaultUtilProperties" );
		}
		return tracer;
	}

	/**
	 * Holds the members of one numbered group, keyed by their full property names such as
	 * "base.0", not by the numbers.
	 */
	class MultiProp implements UtilProperties.MultiProperty {
		
		MultiProp( String baseName ) {
			basePropName = baseName;
		}
			
	    ////////////////////////////////////////////////////////////////////////////
	    // Access methods
	    ////////////////////////////////////////////////////////////////////////////
		
		public 
		String getBasePropertyName() {
			return basePropName;
		}
		
		public
		Iterator getPropertyNames() {
			return propMap.keySet().iterator();
		}
		
		public
		Iterator getSortedPropertyNames() {
			// Sorting is by String, so "x.10" comes before "x.2".
			List namesList = new ArrayList( propMap.keySet() );
			Collections.sort( namesList );
			return namesList.iterator();
		}
		
		public
		Iterator getPropertyValues() {
			return propMap.values().iterator();
		}
	
		public 
		String getProperty( String propName ) {
			return getPropertyString(propName);
		}
		
		public 
		String getPropertyString( String propName ) {
			return ( String ) propMap.get( propName );
		}
		
		public
		String getPropertyString( int i ) throws IllegalArgumentException {
			if ( i < 0 ) {
				throw new IllegalArgumentException( "Cannot find property in multiprop with number " +
						"i = " + i );
			}
			// Builds the key from the decimal number, so a member stored as "x.01" is not found by
			// getPropertyString(1), which looks up "x.1".
			return getPropertyString( getBasePropertyName() + "." + i );
		}
		
		public 
		int getNumberOfProperties() {
			return propMap.size();
		}
		
		public
		int propertyNumber( String propName ) throws IllegalArgumentException {
			return validatePropName( propName );
		}
		
	    ////////////////////////////////////////////////////////////////////////////
	    // Support methods
	    ////////////////////////////////////////////////////////////////////////////
		
		int validatePropName( String propName ) throws IllegalArgumentException {
			// The prefix check needs the base plus a dot. A name with a longer prefix, such as
			// "a.b.1" against base "a", also passes, and its final number is used.
			if ( propName.startsWith( getBasePropertyName() + "." ) == false  ) {
				throw new IllegalArgumentException( "propName = " + propName + 
					   " passed does not match base prop name of " + 
					   getBasePropertyName() );
			}
			if ( propName.endsWith( "." ) ) {
				throw new IllegalArgumentException( "propName = " + propName + 
						   " passed must end with a pattern .<number>" );
			}
			String numberString = propName.substring( propName.lastIndexOf( "." ) + 1 );
			int number = 0;
			try {
				// Any int is accepted here, negatives included, unlike isMultiProp. The full
				// suffix after the base is not re-checked beyond the last dot.
				number = Integer.parseInt( numberString );
			} catch ( NumberFormatException nfe ) {
				throw new IllegalArgumentException( "propName = " + propName +
						   " passed must end with a pattern .<number>" );
			}	
			return number;
		}
		
		void add( String propName, String propValue ) throws IllegalArgumentException {
			validatePropName( propName );
			// A repeated name replaces the earlier value, so the member count does not grow.
			propMap.put( propName, propValue );
		}
		
		String remove( String propName ) {
			return ( String ) propMap.remove( propName );
		}
		
		private String basePropName = "";
		private HashMap propMap = new HashMap();
		
	}
	
	class FindPropertyPath implements FileUtil.FindFilePath {
		public void setFoundPath(String path) {
			// Writes into the enclosing instance's fullPath. This is the only place that field
			// changes after construction.
			fullPath = path;
		};
	}

	public static
	class Prop implements UtilProperties.Prop {
		
		public Prop( String name, String value ) {
			this.name = name;
			this.value = value;
		}
		
		public
		String getName() {
			return name;
		}
		
		public
		String getValue() {
			return value;
		}
		
		public
		void setName( String newName ) {
			name = newName;
		}
		
		public
		void setValue( String newValue ) {
			value = newValue;
		}
		
		public 
		int compareTo( UtilProperties.Prop other ) {
			if ( other == null ) {
				// A null argument sorts after this Prop.
				return -1;
			} else {
				return getName().compareTo( other.getName() );
			}
		}
		
		public
		int compareTo( Object other ) {
			// The cast throws ClassCastException for an argument that is not a Prop.
			return compareTo( (UtilProperties.Prop) other );
		}
		
		public 
		boolean equals( Object otherProp ) {
			if ( otherProp == null ) {
				return false;
			}
			if ( otherProp instanceof UtilProperties.Prop == false ) {
				return false;
			}
			UtilProperties.Prop prop = ( UtilProperties.Prop ) otherProp;
			// Two Props are equal only when both name and value match.
			return getName().equals( prop.getName() ) && getValue().equals( prop.getValue() );
		}
		
		public 
		String toString() {
			return "<name = " + getName() + ", value = " + getValue() + ">";
		}
		
		private String name = "";
		private String value = "";
		
	}

	////////////////////////////////////////////////////////////////////////////
	// Instance variables
	////////////////////////////////////////////////////////////////////////////

	
	private Tracer tracer = null;
	/**
	 * Null until a load runs. getProperties() uses null as its signal to load lazily.
	 */
	private Properties properties = null;
	/**
	 * Maps each base name to its MultiProp. It is filled by createMultiProperties and never
	 * emptied.
	 */
	private HashMap multiPropMap = new HashMap();
	/**
	 * Holds the four-character string "null", not a null reference, until a path is reported
	 * through FindPropertyPath.
	 */
	private String fullPath = "null";
	private String loadedPropFileName = "";
	private String propFileName = "";
	private boolean loaded = false;
	private Exception lastException = null;
	/**
	 * Passed to FileUtil.loadFile as the callback that records the located file's path.
	 */
	private FindPropertyPath pathFinder = new FindPropertyPath();
	private static Comparator propComparator = null;
	
} // end of public class DefaultUtilProperties
