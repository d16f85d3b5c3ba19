package com.ibm.posj.util;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

/**
 * Access to the JavaPOS registry (jpos.xml) that the JavaPOS config loader loaded: its
 * entries, adding, saving and reloading them.
 */
public class JclHelper
{
	protected JclHelper() {}

	/**
	 * Synchronized so that concurrent first calls create only one instance. The lock is taken on
	 * every call.
	 */
	public static synchronized JclHelper getInstance()
	{
		if( instance == null )
			instance = new JclHelper();
		return instance;
	}

	/**
	 * Tells whether a registry already holds an entry: one with the same logical name, or
	 * one with the same properties under another logical name.
	 * @param registry the registry
	 * @param entry the entry
	 * @return true if the registry holds the entry
	 */
	public static boolean hasJposEntry( JposEntryRegistry registry, JposEntry entry )
	{
		// The logical-name lookup comes first; the property scan below walks every entry of the
		// registry.
		if( registry.hasJposEntry( entry.getLogicalName() ) ) return true;

		for( Enumeration e = registry.getEntries(); e.hasMoreElements(); )
			if( sameProperties( (JposEntry)e.nextElement(), entry ) ) return true;
		return false;
	}

	/**
	 * @return the entries of the JavaPOS registry
	 */
	public JposEntry[] getConfiguredJposEntries()
	{
		List list = new ArrayList();
		for( Enumeration e = getRegistry().getEntries(); e.hasMoreElements(); )
			list.add( e.nextElement() );
		return (JposEntry[])list.toArray( new JposEntry[ list.size() ] );
	}

	/**
	 * @param devBus the deviceBus of the entries, e.g. "RS485" or "Proprietary"
	 * @param devCat the deviceCategory of the entries
	 * @return the entries of the JavaPOS registry on that bus of that category
	 */
	public JposEntry[] getConfiguredJposEntries( String devBus, DevCat devCat )
	{
		List list = new ArrayList();
		JposEntry[] entries = getConfiguredJposEntries();
		for( int i = 0; i < entries.length; i++ )
		{
			// Entries lacking either property are skipped. Both compares are case-sensitive,
			// unlike getDevCatForName.
			Object bus = entries[ i ].getPropertyValue( "deviceBus" );
			Object cat = entries[ i ].getPropertyValue( JposEntry.DEVICE_CATEGORY_PROP_NAME );
			if( bus != null && cat != null && devBus.equals( bus.toString() ) &&
				devCat.getName().equals( cat.toString() ) )
				list.add( entries[ i ] );
		}
		return (JposEntry[])list.toArray( new JposEntry[ list.size() ] );
	}

	/**
	 * Adds an entry to the JavaPOS registry, replacing the entry of the same logical name.
	 */
	public void addJposEntry( JposEntry entry )
	{
		getRegistry().addJposEntry( entry );
	}

	/**
	 * Writes the entries of the JavaPOS registry to a file.
	 * @param fileName the path of the file
	 */
	public void save( String fileName ) throws Exception
	{
		getRegistry().saveToFile( new File( fileName ) );
		if( tracer.isOn() ) tracer.println( "JavaPOS registry saved to " + fileName );
	}

	/**
	 * Loads the JavaPOS registry again from its file.
	 */
	public void reloadRegistry()
	{
		JposServiceLoader.getManager().reloadEntryRegistry();
	}

	/**
	 * @return the path of the file the JavaPOS registry was loaded from, or null if it was
	 * not loaded from a file
	 */
	public String getRegistryFileNamePath()
	{
		// Only file: URLs give a path. A jar: or http: URL, or no URL, gives null.
		URL url = getRegistry().getRegPopulator().getEntriesURL();
		if( url == null || !"file".equals( url.getProtocol() ) ) return null;
		try
		{
			// toURI decodes escapes, so "%20" becomes a space. If the URL is not a valid URI, the
			// raw path is used undecoded.
			return new File( url.toURI() ).getPath();
		}
		catch( Exception e )
		{
			return new File( url.getPath() ).getPath();
		}
	}

	/**
	 * @return the name of the file the JavaPOS registry was loaded from, jpos.xml if it was
	 * not loaded from a file
	 */
	public String getRegistryFileName()
	{
		String path = getRegistryFileNamePath();
		// A path "/opt/pos/myjpos.xml" gives "myjpos.xml".
		return path == null ? DEFAULT_REGISTRY_FILE_NAME : new File( path ).getName();
	}

	protected JposEntryRegistry getRegistry()
	{
		return JposServiceLoader.getManager().getEntryRegistry();
	}

	/**
	 * @return true if both entries have the same properties, the logical name left aside
	 */
	private static boolean sameProperties( JposEntry one, JposEntry other )
	{
		// Equal counts, plus every property of one found with an equal value in the other, means
		// both hold the same set of names. The logical name is counted in both, but its value is
		// not compared.
		if( one.getPropertyCount() != other.getPropertyCount() ) return false;
		for( Iterator i = one.getProps(); i.hasNext(); )
		{
			JposEntry.Prop prop = (JposEntry.Prop)i.next();
			if( JposEntry.LOGICAL_NAME_PROP_NAME.equals( prop.getName() ) ) continue;
			Object value = other.getPropertyValue( prop.getName() );
			// A missing property or a null value never matches.
			if( value == null || !value.equals( prop.getValue() ) ) return false;
		}
		return true;
	}

	/** The file name of the JavaPOS registry when it is not known. */
	public static final String DEFAULT_REGISTRY_FILE_NAME = "jpos.xml";

	private static JclHelper instance = null;
	private static Tracer tracer = TracerFactory.getInstance().createTracer( "POSJ", "JclHelper" );
}
