/*
 * Stand-in for the RS-485 daemon (AIPCtrl) that the JSIO client (com.ibm.jsio.os.sockets) talks
 * to, with the RS-485 devices it commands played by device stand-ins (Rs485Device) on this machine.
 *
 * It listens on 127.0.0.1: on the control port it answers the client's <query> with the devices
 * it is set up with, and each device listens on a TCP port of its own, where the client opens the
 * device and sends it RS-485 frames; the daemon acknowledges every frame and hands the data to
 * the device stand-in, whose answers go back as data frames. The protocol is the one of the JSIO
 * client (version, open, status, close, rs485 frames, acks; messages framed as
 * [len_hi][len_lo] body 0x16).
 *
 * Settings (a properties file, the first argument of main):
 *   rs485.port=42104                      the control port (jsio.os.sockets.port of jsio.properties;
 *                                         0 takes a free port)
 *   rs485.devices=printer,scanner         the names of the devices
 *   rs485.device.<name>.kind=...          printer4610, scanner, keyboard or scale (Rs485Device.create)
 *   rs485.device.<name>.number=0x35       the SIO device number (a signed byte, not 0)
 *   rs485.device.<name>.slot=1            slot and port of the device (default 1 and 1)
 *   rs485.device.<name>.port=1
 *   rs485.device.<name>.tcpPort=0         the TCP port of the device (0 takes a free port)
 *   rs485.device.<name>.output=file       what the device shows (printed paper, tones...), kept in
 *                                         this file (relative to the folder the daemon runs in)
 *   rs485.device.<name>.input=file        lines appended to this file are the device's input
 *                                         (scanned labels, keys, keylock positions)
 * A line "<name> <input>" on the daemon's standard input is input of that device too; the line
 * "offline <name>" / "online <name>" takes a device offline (the client sees a reset in progress)
 * and back online (the reset completes).
 */
package standin.rs485;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Rs485Daemon
{
	/**
	 * @param settings the settings (see the top of this file)
	 * @param baseDir the folder the output and input files are relative to (null: the current
	 * folder)
	 */
	public Rs485Daemon( Properties settings, File baseDir ) throws IOException
	{
		this.settings = settings;
		String names = settings.getProperty( "rs485.devices", "" );
		String[] list = names.split( "[,\\s]+" );
		for( int i = 0; i < list.length; i++ )
		{
			if( list[ i ].length() == 0 ) continue;
			Rs485Device device = Rs485Device.create( list[ i ], settings, baseDir );
			devices.put( device.getName(), device );
		}
	}

	/**
	 * Binds the control port and the ports of the devices and starts serving them.
	 */
	public synchronized void start() throws IOException
	{
		InetAddress loopback = InetAddress.getByName( LOOPBACK );
		control = new ServerSocket( Integer.decode( settings.getProperty( "rs485.port", "42104" ).trim() ).intValue(),
									50, loopback );
		serve( control, null );
		for( Iterator i = devices.values().iterator(); i.hasNext(); )
		{
			Rs485Device device = (Rs485Device)i.next();
			ServerSocket server = new ServerSocket( device.getTcpPort(), 50, loopback );
			device.setTcpPort( server.getLocalPort() );
			servers.add( server );
			serve( server, device );
			device.start();
		}
	}

	/**
	 * Closes every port and connection: to the client, the daemon is gone (the devices it opened
	 * hear that their RS-485 link is lost).
	 */
	public synchronized void stop()
	{
		stopped = true;
		close( control );
		for( Iterator i = servers.iterator(); i.hasNext(); )
			close( (ServerSocket)i.next() );
		for( Iterator i = new ArrayList( connections ).iterator(); i.hasNext(); )
			( (Link)i.next() ).lost();
		for( Iterator i = devices.values().iterator(); i.hasNext(); )
			( (Rs485Device)i.next() ).stop();
	}

	/** @return the control port the daemon listens on */
	public int getPort() { return control.getLocalPort(); }

	/** @return the device of that name, or null */
	public Rs485Device getDevice( String name ) { return (Rs485Device)devices.get( name ); }

	/**
	 * @return the body of the answer to a query: the attached devices
	 */
	String getQueryAnswer()
	{
		StringBuffer sb = new StringBuffer( "<query>" );
		for( Iterator i = devices.values().iterator(); i.hasNext(); )
		{
			Rs485Device d = (Rs485Device)i.next();
			sb.append( "<device><slotNumber>" ).append( d.getSlot() ).append( "</slotNumber><portNumber>" )
			  .append( d.getPort() ).append( "</portNumber><deviceNumber>" ).append( d.getNumber() )
			  .append( "</deviceNumber><tcpPort>" ).append( d.getTcpPort() ).append( "</tcpPort></device>" );
		}
		return sb.append( "</query>" ).toString();
	}

	void removeConnection( Link link )
	{
		synchronized( connections )
		{
			connections.remove( link );
		}
	}

	private void serve( final ServerSocket server, final Rs485Device device )
	{
		Thread t = new Thread( "rs485 " + ( device == null ? "control" : device.getName() ) )
		{
			public void run()
			{
				while( !stopped )
				{
					try
					{
						Socket s = server.accept();
						Link link = new Link( Rs485Daemon.this, s, device );
						synchronized( connections )
						{
							connections.add( link );
						}
						link.start();
					}
					catch( IOException ioe )
					{
						return;
					}
				}
			}
		};
		t.setDaemon( true );
		t.start();
	}

	private static void close( ServerSocket s )
	{
		try
		{
			if( s != null ) s.close();
		}
		catch( IOException ioe )
		{
		}
	}

	/**
	 * Reads the settings file of the first argument, starts the daemon and reads input lines
	 * from the standard input until it ends.
	 */
	public static void main( String[] args ) throws Exception
	{
		if( args.length < 1 )
		{
			System.err.println( "usage: standin.rs485.Rs485Daemon <settings file>" );
			System.exit( 2 );
		}
		File file = new File( args[ 0 ] );
		Properties settings = new Properties();
		InputStream in = new FileInputStream( file );
		try
		{
			settings.load( in );
		}
		finally
		{
			in.close();
		}
		Rs485Daemon daemon = new Rs485Daemon( settings, null );
		daemon.start();
		System.out.println( "RS-485 daemon stand-in on " + LOOPBACK + ":" + daemon.getPort() );
		for( Iterator i = daemon.devices.values().iterator(); i.hasNext(); )
		{
			Rs485Device d = (Rs485Device)i.next();
			System.out.println( "  " + d.getName() + ": " + d.getKind() + " 0x" + Integer.toHexString( d.getNumber() ) +
								" slot " + d.getSlot() + " port " + d.getPort() + " on " + d.getTcpPort() );
		}
		BufferedReader console = new BufferedReader( new InputStreamReader( System.in ) );
		String line;
		while( ( line = console.readLine() ) != null )
			daemon.command( line.trim() );
		// no more input: keep serving until the process is stopped
		synchronized( daemon )
		{
			while( !daemon.stopped ) daemon.wait();
		}
	}

	/**
	 * A line of the console: "<device> <input>", "offline <device>", "online <device>".
	 */
	public void command( String line )
	{
		int sp = line.indexOf( ' ' );
		if( sp < 0 ) return;
		String first = line.substring( 0, sp );
		String rest = line.substring( sp + 1 ).trim();
		if( ( first.equals( "offline" ) || first.equals( "online" ) ) && getDevice( rest ) != null )
		{
			getDevice( rest ).setAttached( first.equals( "online" ) );
			return;
		}
		Rs485Device device = getDevice( first );
		if( device == null )
			System.err.println( "no device " + first );
		else
			device.input( rest );
	}

	static final String LOOPBACK = "127.0.0.1";

	private final Properties settings;
	private final Map devices = new LinkedHashMap();
	private final List servers = new ArrayList();
	final List connections = new ArrayList();
	private ServerSocket control = null;
	private volatile boolean stopped = false;
}
