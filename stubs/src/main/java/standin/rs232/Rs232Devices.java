/*
 * Stand-in for the RS-232 devices of this machine: each serial port of the javax.comm stand-in
 * (javax.comm.CommPortIdentifier) is a loopback TCP port, and this program plays the device
 * plugged into it. It reads the same settings file as the javax.comm stand-in
 * (-Djavax.comm.properties=<file>), its first argument:
 *   javax.comm.port.<port name>=<tcp port>       the serial port (0 takes a free port, for tests)
 *   rs232.device.<port name>.kind=...            linedisplay or input (MSR, scanner, motion sensor)
 *   rs232.device.<port name>.output=file         what the device shows, relative to the folder it
 *                                                runs in
 *   rs232.device.<port name>.input=file          lines appended to it are the device's input
 *   rs232.device.<port name>.rows=2, .columns=20 the size of a line display
 * A line display shows the text the application writes: printable characters at the cursor,
 * CR to the start of the line, LF to the next line, 0x10 n moves the cursor to position n,
 * ESC Q A <text> CR writes the 1x11 LED display, 0x0C clears; the escape sequences of the APA
 * models are taken with their parameters. The output file holds the screen as it is now.
 * An input device sends each line of input: its text as bytes, or the bytes given in hex after
 * "hex" ("hex 25 42 3f" ...); what the application writes to it is kept in its output file.
 * A line "<port name> <input>" on the standard input is input of that device too.
 */
package standin.rs232;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class Rs232Devices
{
	/**
	 * @param settings the settings (see the top of this file)
	 * @param baseDir the folder the files are relative to (null: the current folder)
	 */
	public Rs232Devices( Properties settings, File baseDir )
	{
		for( Enumeration e = settings.propertyNames(); e.hasMoreElements(); )
		{
			String key = (String)e.nextElement();
			if( !key.startsWith( PORT_PREFIX ) ) continue;
			String portName = key.substring( PORT_PREFIX.length() );
			String prefix = "rs232.device." + portName + ".";
			String kind = settings.getProperty( prefix + "kind", "input" ).trim();
			Device d = kind.equals( "linedisplay" ) ? (Device)new LineDisplay( settings, prefix ) : new InputDevice();
			d.portName = portName;
			d.tcpPort = Integer.decode( settings.getProperty( key ).trim() ).intValue();
			d.outputFile = file( baseDir, settings.getProperty( prefix + "output" ) );
			d.inputFile = file( baseDir, settings.getProperty( prefix + "input" ) );
			devices.put( portName, d );
		}
	}

	/**
	 * Listens on the TCP port of each serial port.
	 */
	public void start() throws IOException
	{
		for( Iterator i = devices.values().iterator(); i.hasNext(); )
			( (Device)i.next() ).start();
	}

	public void stop()
	{
		for( Iterator i = devices.values().iterator(); i.hasNext(); )
			( (Device)i.next() ).stop();
	}

	/** @return the TCP port of a serial port (the one taken when the setting was 0) */
	public int getTcpPort( String portName ) { return ( (Device)devices.get( portName ) ).tcpPort; }

	/**
	 * Gives a line of input to the device on a serial port.
	 */
	public void input( String portName, String line )
	{
		Device d = (Device)devices.get( portName );
		if( d == null )
			System.err.println( "no device on " + portName );
		else
			d.input( line );
	}

	public static void main( String[] args ) throws Exception
	{
		if( args.length < 1 )
		{
			System.err.println( "usage: standin.rs232.Rs232Devices <settings file>" );
			System.exit( 2 );
		}
		Properties settings = new Properties();
		InputStream in = new FileInputStream( args[ 0 ] );
		try
		{
			settings.load( in );
		}
		finally
		{
			in.close();
		}
		Rs232Devices devices = new Rs232Devices( settings, null );
		devices.start();
		for( Iterator i = devices.devices.values().iterator(); i.hasNext(); )
		{
			Device d = (Device)i.next();
			System.out.println( d.portName + ": " + d.getClass().getName().substring( d.getClass().getName().indexOf( '$' ) + 1 ) +
								" on " + LOOPBACK + ":" + d.tcpPort );
		}
		BufferedReader console = new BufferedReader( new InputStreamReader( System.in ) );
		String line;
		while( ( line = console.readLine() ) != null )
		{
			line = line.trim();
			int sp = line.indexOf( ' ' );
			if( sp > 0 ) devices.input( line.substring( 0, sp ), line.substring( sp + 1 ).trim() );
		}
		synchronized( devices )
		{
			devices.wait();
		}
	}

	private static File file( File baseDir, String path )
	{
		if( path == null ) return null;
		File f = new File( path.trim() );
		return ( f.isAbsolute() || baseDir == null ) ? f : new File( baseDir, path.trim() );
	}

	/**
	 * A device on a serial port: the application's port connects to it.
	 */
	abstract static class Device
	{
		void start() throws IOException
		{
			if( outputFile != null && outputFile.getAbsoluteFile().getParentFile() != null )
				outputFile.getAbsoluteFile().getParentFile().mkdirs();
			server = new ServerSocket( tcpPort, 5, InetAddress.getByName( LOOPBACK ) );
			tcpPort = server.getLocalPort();
			Thread t = new Thread( "rs232 " + portName )
			{
				public void run() { serve(); }
			};
			t.setDaemon( true );
			t.start();
			if( inputFile == null ) return;
			if( inputFile.getAbsoluteFile().getParentFile() != null ) inputFile.getAbsoluteFile().getParentFile().mkdirs();
			if( !inputFile.exists() ) new FileOutputStream( inputFile, true ).close();
			final long start = inputFile.length();
			Thread follower = new Thread( "rs232 input " + portName )
			{
				public void run() { follow( start ); }
			};
			follower.setDaemon( true );
			follower.start();
		}

		void stop()
		{
			stopped = true;
			try
			{
				server.close();
				Socket s = socket;
				if( s != null ) s.close();
			}
			catch( IOException ioe )
			{
			}
		}

		/**
		 * One application at a time opens the port; the bytes it writes go to written.
		 */
		private void serve()
		{
			while( !stopped )
			{
				try
				{
					Socket s = server.accept();
					s.setTcpNoDelay( true );
					socket = s;
					InputStream in = s.getInputStream();
					byte[] b = new byte[ 1024 ];
					int n;
					while( ( n = in.read( b ) ) > 0 )
					{
						byte[] data = new byte[ n ];
						System.arraycopy( b, 0, data, 0, n );
						written( data );
					}
				}
				catch( IOException ioe )
				{
				}
				socket = null;
			}
		}

		private void follow( long position )
		{
			StringBuffer line = new StringBuffer();
			while( !stopped )
			{
				try
				{
					RandomAccessFile f = new RandomAccessFile( inputFile, "r" );
					try
					{
						if( f.length() < position ) position = 0;
						f.seek( position );
						int c;
						while( ( c = f.read() ) >= 0 )
						{
							position++;
							if( c == '\n' )
							{
								String s = line.toString().trim();
								line.setLength( 0 );
								if( s.length() > 0 ) input( s );
							}
							else if( c != '\r' )
								line.append( (char)c );
						}
					}
					finally
					{
						f.close();
					}
				}
				catch( IOException ioe )
				{
				}
				try
				{
					Thread.sleep( 100 );
				}
				catch( InterruptedException ie )
				{
					return;
				}
			}
		}

		/** Called with the bytes the application wrote to the port. */
		abstract void written( byte[] data );

		/** Called with a line of input of the device. */
		void input( String line )
		{
			System.err.println( portName + ": this device takes no input" );
		}

		/**
		 * Sends bytes to the application.
		 * @return false if no application has the port open
		 */
		boolean send( byte[] data )
		{
			Socket s = socket;
			if( s == null ) return false;
			try
			{
				OutputStream out = s.getOutputStream();
				out.write( data );
				out.flush();
				return true;
			}
			catch( IOException ioe )
			{
				return false;
			}
		}

		/**
		 * Appends text to the output file, or replaces its content.
		 */
		synchronized void show( String text, boolean append )
		{
			if( outputFile == null ) return;
			try
			{
				OutputStream out = new FileOutputStream( outputFile, append );
				try
				{
					out.write( text.getBytes( "ISO-8859-1" ) );
				}
				finally
				{
					out.close();
				}
			}
			catch( IOException ioe )
			{
				System.err.println( portName + ": cannot write " + outputFile + ": " + ioe );
			}
		}

		String portName;
		int tcpPort;
		File outputFile;
		File inputFile;
		private ServerSocket server;
		private volatile Socket socket = null;
		private volatile boolean stopped = false;
	}

	/**
	 * A line display: the output file is the screen.
	 */
	static class LineDisplay extends Device
	{
		LineDisplay( Properties settings, String prefix )
		{
			int rows = Integer.parseInt( settings.getProperty( prefix + "rows", "2" ).trim() );
			int columns = Integer.parseInt( settings.getProperty( prefix + "columns", "20" ).trim() );
			screen = new char[ rows ][ columns ];
			clear();
		}

		synchronized void written( byte[] data )
		{
			for( int i = 0; i < data.length; i++ )
			{
				int c = data[ i ] & 0xFF;
				if( c == 0x1B && i + 2 < data.length && data[ i + 1 ] == 'Q' && data[ i + 2 ] == 'A' )
				{
					// LED display: ESC Q A text CR
					row = 0;
					col = 0;
					i += 2;
					for( int k = 0; k < screen[ 0 ].length; k++ ) screen[ 0 ][ k ] = ' ';
				}
				else if( c == 0x1B )
					i = skipEscape( data, i );
				else if( c == 0x10 && i + 1 < data.length )
				{
					int pos = data[ ++i ] & 0xFF;
					row = ( pos / screen[ 0 ].length ) % screen.length;
					col = pos % screen[ 0 ].length;
				}
				else if( c == 0x0C )
					clear();
				else if( c == 0x0D )
					col = 0;
				else if( c == 0x0A )
					row = ( row + 1 ) % screen.length;
				else if( c >= 0x20 && c != 0x7F )
				{
					if( col < screen[ row ].length ) screen[ row ][ col ] = (char)c;
					col++;
				}
			}
			StringBuffer sb = new StringBuffer();
			for( int r = 0; r < screen.length; r++ )
				sb.append( '|' ).append( screen[ r ] ).append( "|\n" );
			show( sb.toString(), false );
		}

		/**
		 * An APA escape sequence: ESC and a letter, ESC [ parameters letter, ESC \ ? parameters
		 * letter(s) digit.
		 * @return the index of its last byte
		 */
		private int skipEscape( byte[] data, int i )
		{
			int j = i + 1;
			if( j >= data.length ) return j;
			if( data[ j ] == '[' || data[ j ] == '\\' )
			{
				j++;
				while( j < data.length && !Character.isLetter( (char)data[ j ] ) ) j++;
				while( j + 1 < data.length && Character.isLetter( (char)data[ j + 1 ] ) ) j++;
				if( j + 1 < data.length && Character.isDigit( (char)data[ j + 1 ] ) ) j++;
				return j;
			}
			return ( j + 1 < data.length && Character.isDigit( (char)data[ j + 1 ] ) ) ? j + 1 : j;
		}

		private void clear()
		{
			for( int r = 0; r < screen.length; r++ )
				for( int k = 0; k < screen[ r ].length; k++ )
					screen[ r ][ k ] = ' ';
			row = 0;
			col = 0;
		}

		private final char[][] screen;
		private int row = 0;
		private int col = 0;
	}

	/**
	 * An input device (MSR, scanner, motion sensor): sends its input, keeps what it gets.
	 */
	static class InputDevice extends Device
	{
		void written( byte[] data )
		{
			show( "received " + hex( data ) + "\n", true );
		}

		void input( String line )
		{
			byte[] data;
			if( line.startsWith( "hex " ) )
			{
				String[] digits = line.substring( 4 ).trim().split( "\\s+" );
				data = new byte[ digits.length ];
				for( int i = 0; i < digits.length; i++ )
					data[ i ] = (byte)Integer.parseInt( digits[ i ], 16 );
			}
			else
			{
				data = new byte[ line.length() ];
				for( int i = 0; i < data.length; i++ )
					data[ i ] = (byte)line.charAt( i );
			}
			if( send( data ) )
				show( "sent " + hex( data ) + "\n", true );
			else
				show( "not opened, input lost: " + line + "\n", true );
		}

		private static String hex( byte[] data )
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
	}

	static final String LOOPBACK = "127.0.0.1";
	private static final String PORT_PREFIX = "javax.comm.port.";

	private final Map devices = new LinkedHashMap();
}
