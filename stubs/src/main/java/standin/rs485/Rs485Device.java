/*
 * Part of the RS-485 daemon stand-in (see Rs485Daemon): a device on the RS-485 bus of this machine.
 * It gets the data the client writes to it (received), answers through the daemon (send), shows
 * what it does in its output file and takes its input (a scanned label, a key, a keylock
 * position...) from the lines appended to its input file or given on the daemon's console.
 */
package standin.rs485;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import standin.InputFile;

public abstract class Rs485Device
{
	/**
	 * @return the device of that name as the settings describe it
	 * @throws IllegalArgumentException for a kind that has no stand-in
	 */
	static Rs485Device create( String name, Properties settings, File baseDir )
	{
		String prefix = "rs485.device." + name + ".";
		String kind = settings.getProperty( prefix + "kind", "" ).trim();
		Rs485Device device;
		if( kind.equals( "printer4610" ) )
			device = new Printer4610( settings, prefix );
		else if( kind.equals( "scanner" ) || kind.equals( "keyboard" ) )
			device = new InputDevice( kind );
		else if( kind.equals( "scale" ) )
			device = new Scale();
		else
			throw new IllegalArgumentException( "Unknown kind of device " + name + ": " + kind );
		device.name = name;
		device.kind = kind;
		device.number = Integer.decode( settings.getProperty( prefix + "number" ).trim() ).intValue();
		device.slot = Integer.decode( settings.getProperty( prefix + "slot", "1" ).trim() ).intValue();
		device.port = Integer.decode( settings.getProperty( prefix + "port", "1" ).trim() ).intValue();
		device.tcpPort = Integer.decode( settings.getProperty( prefix + "tcpPort", "0" ).trim() ).intValue();
		String output = settings.getProperty( prefix + "output" );
		String input = settings.getProperty( prefix + "input" );
		device.outputFile = ( output == null ) ? null : resolve( baseDir, output.trim() );
		device.inputFile = ( input == null ) ? null : resolve( baseDir, input.trim() );
		return device;
	}

	public String getName() { return name; }

	public String getKind() { return kind; }

	public int getNumber() { return number; }

	public int getSlot() { return slot; }

	public int getPort() { return port; }

	public int getTcpPort() { return tcpPort; }

	void setTcpPort( int tcpPort ) { this.tcpPort = tcpPort; }

	public boolean isAttached() { return attached; }

	/**
	 * Takes the device offline (the client sees a reset in progress) or back online.
	 */
	public void setAttached( boolean attached )
	{
		this.attached = attached;
		Link l = link;
		if( l == null ) return;
		try
		{
			if( attached )
				l.sendFrame( 'C', 0, new byte[ 0 ] );
			else
				l.sendFrame( 'R', 0, new byte[ 0 ] );
		}
		catch( IOException ioe )
		{
			l.close();
		}
	}

	/**
	 * Opens the output file (appending) and follows the input file: lines appended after the
	 * start are input.
	 */
	void start() throws IOException
	{
		if( outputFile != null )
		{
			if( outputFile.getAbsoluteFile().getParentFile() != null ) outputFile.getAbsoluteFile().getParentFile().mkdirs();
			output = new FileOutputStream( outputFile, true );
		}
		if( inputFile == null ) return;
		follower = new InputFile( inputFile, "rs485 input " + name )
		{
			protected void input( String line ) { Rs485Device.this.input( line ); }
		};
		follower.start();
	}

	void stop()
	{
		if( follower != null ) follower.finish();
		try
		{
			if( output != null ) output.close();
		}
		catch( IOException ioe )
		{
		}
	}

	/**
	 * Called with the data the client wrote to the device.
	 */
	protected abstract void received( byte[] data );

	/**
	 * Called with a line of input of the device.
	 */
	public abstract void input( String line );

	/**
	 * Sends data of the device to the client, if it opened the device.
	 * @return false if the client has not opened the device
	 */
	protected boolean send( byte[] data )
	{
		Link l = link;
		if( l == null || !attached ) return false;
		try
		{
			l.sendData( data );
			return true;
		}
		catch( IOException ioe )
		{
			l.close();
			return false;
		}
	}

	/**
	 * Resets the RS-485 link of the device, as the device does when it restarts.
	 */
	protected void resetLink()
	{
		Link l = link;
		if( l == null ) return;
		try
		{
			l.reset();
		}
		catch( IOException ioe )
		{
			l.close();
		}
	}

	/**
	 * Writes text to the output file of the device (and nowhere if it has none).
	 */
	protected synchronized void show( String text )
	{
		if( output == null ) return;
		try
		{
			output.write( text.getBytes( "ISO-8859-1" ) );
			output.flush();
		}
		catch( IOException ioe )
		{
			System.err.println( name + ": cannot write " + outputFile + ": " + ioe );
		}
	}

	/**
	 * @return the bytes as hex digits: "1b 63 30 02"
	 */
	protected static String hex( byte[] data )
	{
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < data.length; i++ )
		{
			if( i > 0 ) sb.append( ' ' );
			String h = Integer.toHexString( data[ i ] & 0xFF );
			if( h.length() == 1 ) sb.append( '0' );
			sb.append( h );
		}
		return sb.toString();
	}

	void setLink( Link link ) { this.link = link; }

	void linkClosed( Link closed )
	{
		if( link == closed ) link = null;
	}

	private static File resolve( File baseDir, String path )
	{
		File f = new File( path );
		return ( f.isAbsolute() || baseDir == null ) ? f : new File( baseDir, path );
	}

	private String name;
	private String kind;
	private int number;
	private int slot;
	private int port;
	private int tcpPort;
	private File outputFile = null;
	private File inputFile = null;
	private OutputStream output = null;
	private volatile boolean attached = true;
	private InputFile follower = null;
	private volatile Link link = null;
}
