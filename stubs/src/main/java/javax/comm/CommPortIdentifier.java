/*
 * Stand-in for javax.comm.CommPortIdentifier (Java Communications API, not served as a jar): the
 * members the project calls.
 *
 * The serial ports of this stand-in are the names given a TCP port on this machine by a setting
 * javax.comm.port.<port name>=<tcp port>, e.g. javax.comm.port./dev/ttyS0=42301: a JVM system
 * property, or a line of the properties file named by the system property javax.comm.properties.
 * An opened port connects to 127.0.0.1 on that TCP port, where a device stand-in listens; the
 * bytes written to the port go to the device and the bytes the device sends are read from it.
 */
package javax.comm;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

public class CommPortIdentifier
{
	private CommPortIdentifier( String name, int tcpPort )
	{
		this.name = name;
		this.tcpPort = tcpPort;
	}

	/**
	 * @return the CommPortIdentifiers of the configured ports, sorted by name
	 */
	public static Enumeration getPortIdentifiers()
	{
		Vector ids = new Vector();
		for( Iterator i = getConfiguredPorts().keySet().iterator(); i.hasNext(); )
			ids.add( getIdentifier( (String)i.next() ) );
		return ids.elements();
	}

	/**
	 * @param portName the name of the port, e.g. /dev/ttyS0 or COM1
	 * @throws NoSuchPortException if no TCP port is configured for the name
	 */
	public static CommPortIdentifier getPortIdentifier( String portName ) throws NoSuchPortException
	{
		if( portName == null || !getConfiguredPorts().containsKey( portName ) )
			throw new NoSuchPortException( "No such port: " + portName );
		return getIdentifier( portName );
	}

	public String getName() { return name; }

	/**
	 * @return PORT_SERIAL: every port of this stand-in is a serial port
	 */
	public int getPortType() { return PORT_SERIAL; }

	public synchronized String getCurrentOwner() { return owner; }

	public synchronized boolean isCurrentlyOwned() { return owner != null; }

	/**
	 * Opens the port for an application and connects it to the device stand-in. A device that
	 * does not listen (yet) is like an unplugged cable: the port opens, the bytes written are
	 * lost until the device is there.
	 * @param appName the application that owns the port until it closes it
	 * @param timeout not used: the port is free or not
	 * @throws PortInUseException if another application owns the port
	 */
	public synchronized CommPort open( String appName, int timeout ) throws PortInUseException
	{
		if( owner != null )
			throw new PortInUseException( owner );
		owner = appName;
		return new SocketSerialPort( this, name, tcpPort );
	}

	/**
	 * Called by the port when it is closed.
	 */
	synchronized void release()
	{
		owner = null;
	}

	private static synchronized CommPortIdentifier getIdentifier( String portName )
	{
		Map ports = getConfiguredPorts();
		int tcpPort = ( (Integer)ports.get( portName ) ).intValue();
		CommPortIdentifier id = (CommPortIdentifier)identifiers.get( portName );
		if( id == null || id.tcpPort != tcpPort )
		{
			id = new CommPortIdentifier( portName, tcpPort );
			identifiers.put( portName, id );
		}
		return id;
	}

	/**
	 * @return port name to TCP port (Integer) from the settings file and the system properties
	 */
	private static Map getConfiguredPorts()
	{
		Properties settings = new Properties();
		String file = System.getProperty( SETTINGS_FILE_PROP );
		if( file != null )
		{
			try
			{
				InputStream in = new FileInputStream( file );
				try
				{
					settings.load( in );
				}
				finally
				{
					in.close();
				}
			}
			catch( IOException ioe )
			{
				System.err.println( "javax.comm: cannot read " + file + ": " + ioe );
			}
		}
		settings.putAll( System.getProperties() );

		Map ports = new TreeMap();
		for( Enumeration e = settings.propertyNames(); e.hasMoreElements(); )
		{
			String key = (String)e.nextElement();
			if( !key.startsWith( PORT_PROP_PREFIX ) ) continue;
			try
			{
				ports.put( key.substring( PORT_PROP_PREFIX.length() ),
						   Integer.decode( settings.getProperty( key ).trim() ) );
			}
			catch( NumberFormatException nfe )
			{
				System.err.println( "javax.comm: " + key + " is not a TCP port number" );
			}
		}
		return ports;
	}

	public static final int PORT_SERIAL = 1;
	public static final int PORT_PARALLEL = 2;

	/** Prefix of the settings naming the TCP port of each serial port. */
	public static final String PORT_PROP_PREFIX = "javax.comm.port.";
	/** System property naming the properties file of the settings. */
	public static final String SETTINGS_FILE_PROP = "javax.comm.properties";

	private static Map identifiers = new TreeMap();

	private String name;
	private int tcpPort;
	private String owner = null;
}
