/*
 * Stand-in for the RS-232 devices of this machine: each serial port of the javax.comm stand-in
 * (javax.comm.CommPortIdentifier) is a loopback TCP port, and this program plays the device
 * plugged into it. It reads the same settings file as the javax.comm stand-in
 * (-Djavax.comm.properties=<file>), its first argument:
 *   javax.comm.port.<port name>=<tcp port>       the serial port (0 takes a free port, for tests)
 *   rs232.device.<port name>.kind=...            linedisplay, fiscalprinter, scanner (the 4836
 *                                                integrated scanner) or input (MSR, motion sensor)
 *   rs232.device.<port name>.output=file         what the device shows, relative to the folder it
 *                                                runs in
 *   rs232.device.<port name>.input=file          lines appended to it are the device's input
 *   rs232.device.<port name>.rows=2, .columns=20 the size of a line display
 *   rs232.device.<port name>.counter=...         the statistic the input of an input device counts
 *                                                (GoodReadCount for an MSR)
 * A line display shows the text the application writes: printable characters at the cursor,
 * CR to the start of the line, LF to the next line, 0x10 n moves the cursor to position n,
 * ESC Q A <text> CR writes the 1x11 LED display, 0x0C clears; the escape sequences of the APA
 * models are taken with their parameters. The output file holds the screen as it is now.
 * An input device sends each line of input: its text as bytes, or the bytes given in hex after
 * "hex" ("hex 25 42 3f" ...); what the application writes to it is kept in its output file; it
 * answers the statistic requests (standin.Counters) with the inputs it sent as its counter.
 * A line "<port name> <input>" on the standard input is input of that device too.
 * A scanner speaks the frames of the 4836 link (see Scanner below): each line of input is a label.
 * A fiscal printer speaks the packets of the RS-232 fiscal link (see FiscalPrinter below); its
 * output file keeps the commands it ran, one line each.
 */
package standin.rs232;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

import standin.Counters;
import standin.InputFile;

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
			Device d = kind.equals( "linedisplay" ) ? (Device)new LineDisplay( settings, prefix ) :
					   kind.equals( "fiscalprinter" ) ? (Device)new FiscalPrinter( settings, prefix ) :
					   kind.equals( "scanner" ) ? (Device)new Scanner( settings, prefix ) :
					   new InputDevice( settings.getProperty( prefix + "counter", "" ).trim() );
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
			follower = new InputFile( inputFile, "rs232 input " + portName )
			{
				protected void input( String line ) { Device.this.input( line ); }
			};
			follower.start();
		}

		void stop()
		{
			stopped = true;
			if( follower != null ) follower.finish();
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
		private InputFile follower = null;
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
		/** @param counter the statistic its input counts */
		InputDevice( String counter )
		{
			this.counter = counter;
			counters = new Counters( counter );
		}

		void written( byte[] data )
		{
			byte[] answer = counters.answer( data );
			if( answer != null )
				send( answer );
			else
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
			{
				counters.count( counter );
				show( "sent " + hex( data ) + "\n", true );
			}
			else
				show( "not opened, input lost: " + line + "\n", true );
		}

		static String hex( byte[] data )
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

		private final String counter;
		private final Counters counters;
	}

	/**
	 * A 4836 integrated scanner. Frames: STX(02) number len data ETX(03) bcc, bcc the exclusive or
	 * of the bytes from number to ETX; each side numbers its frames 0, 1... 255, 0... and confirms
	 * the other's with ACK (06), or asks for it again with NAK (15). Each frame of the host gets
	 * ACK and then a frame of the scanner: to a read request ('R') the next label read (L, the
	 * symbology, the label), or the status when no label is read within HOLD_TIME; to the other
	 * frames (status 'S', configure 'C', beeper 'B', directIO 'D'...) the status: S 0. A NAK gets
	 * the last frame again. Each line of input is a label, reported with the symbology of the
	 * setting .symbology (the JavaPOS ScanDataType, 0 unknown). The output file keeps the labels
	 * sent and the host's frames other than the read and status requests.
	 */
	static class Scanner extends Device
	{
		Scanner( Properties settings, String prefix )
		{
			symbology = Integer.decode( settings.getProperty( prefix + "symbology", "0" ).trim() ).intValue();
		}

		synchronized void written( byte[] data )
		{
			for( int i = 0; i < data.length; i++ ) received.write( data[ i ] );
			while( true )
			{
				byte[] b = received.toByteArray();
				int start = 0;
				while( start < b.length && b[ start ] != STX && b[ start ] != NAK ) start++;
				if( start < b.length && b[ start ] == NAK )
				{
					keep( b, start + 1 );
					if( lastFrame != null ) send( lastFrame );
					continue;
				}
				if( b.length - start < 5 || b.length - start < 5 + ( b[ start + 2 ] & 0xFF ) )
				{
					keep( b, start );
					return;
				}
				int total = 5 + ( b[ start + 2 ] & 0xFF );
				byte[] frame = new byte[ total ];
				System.arraycopy( b, start, frame, 0, total );
				if( frame[ total - 2 ] != ETX || frame[ total - 1 ] != bcc( frame ) )
				{
					// not a frame: skip this STX and look for the next frame
					keep( b, start + 1 );
					send( new byte[] { NAK } );
					continue;
				}
				keep( b, start + total );
				send( new byte[] { ACK } );
				byte[] cmd = new byte[ total - 5 ];
				System.arraycopy( frame, 3, cmd, 0, cmd.length );
				answer( cmd );
			}
		}

		/**
		 * Answers a frame of the host; a read request waits up to HOLD_TIME for a label.
		 */
		private void answer( byte[] cmd )
		{
			if( cmd.length > 0 && cmd[ 0 ] == 'R' && labels.isEmpty() )
			{
				try
				{
					wait( HOLD_TIME );
				}
				catch( InterruptedException ie )
				{
				}
			}
			byte[] data;
			if( cmd.length > 0 && cmd[ 0 ] == 'R' && !labels.isEmpty() )
			{
				byte[] label = (byte[])labels.removeFirst();
				data = new byte[ 2 + label.length ];
				data[ 0 ] = 'L';
				data[ 1 ] = (byte)symbology;
				System.arraycopy( label, 0, data, 2, label.length );
				show( "label " + new String( data, 2, label.length ) + "\n", true );
			}
			else
			{
				if( cmd.length > 0 && cmd[ 0 ] != 'R' && cmd[ 0 ] != 'S' ) show( "received " + InputDevice.hex( cmd ) + "\n", true );
				data = new byte[] { 'S', 0 };
			}
			byte[] frame = new byte[ 5 + data.length ];
			frame[ 0 ] = STX;
			frame[ 1 ] = (byte)frameNumber;
			frame[ 2 ] = (byte)data.length;
			System.arraycopy( data, 0, frame, 3, data.length );
			frame[ frame.length - 2 ] = ETX;
			frame[ frame.length - 1 ] = bcc( frame );
			frameNumber = ( frameNumber + 1 ) & 0xFF;
			lastFrame = frame;
			send( frame );
		}

		synchronized void input( String line )
		{
			byte[] label = new byte[ line.length() ];
			for( int i = 0; i < label.length; i++ )
				label[ i ] = (byte)line.charAt( i );
			labels.add( label );
			notifyAll();
		}

		private void keep( byte[] b, int from )
		{
			received.reset();
			received.write( b, from, b.length - from );
		}

		/** The exclusive or of the bytes from the frame number up to ETX. */
		private static byte bcc( byte[] frame )
		{
			byte bcc = 0;
			for( int i = 1; i < frame.length - 1; i++ ) bcc ^= frame[ i ];
			return bcc;
		}

		private static final byte STX = 0x02;
		private static final byte ETX = 0x03;
		private static final byte ACK = 0x06;
		private static final byte NAK = 0x15;
		/** How long a read request waits for a label, in milliseconds (the host waits 1000). */
		private static final long HOLD_TIME = 200;

		private final int symbology;
		private final ByteArrayOutputStream received = new ByteArrayOutputStream();
		private final LinkedList labels = new LinkedList();
		private int frameNumber = 0;
		private byte[] lastFrame = null;
	}

	/**
	 * A fiscal printer on the RS-232 fiscal link. Packets: SOH(01) type len_hi len_lo data
	 * checksum ETX(03), the checksum the low byte of the sum from type to the last data byte.
	 * RESET (7) drops the link; an information packet (type 0 or 1) before SNRM (4) gets REJECT
	 * (5); SNRM gets UA (6); the first poll after it gets BUSY (8: the printer's IPL); then each
	 * new information packet gets one of the same number, a repeated one (the same number again)
	 * the same answer without running its command again. A packet carrying a command (ESC f and
	 * the fiscal command, or the bytes of a system command) gets an empty one; the printer runs the
	 * command and answers the next poll (an information packet without data) with its status:
	 * 8 status bytes (command loaded), return code 0, error code 0, and the command's answer (5
	 * bytes at least): to 0xF8 1 (identification) the settings .country, 0, .deviceId, 0,
	 * .firmwareLevel; to 0xE7 (MCT read) the slip station present (0x40 in the second byte); the
	 * answers to 0xF8 and 0xE7 are extra information (0x80 in the sixth status byte), as
	 * Rs232FiscalPrinterDeviceDetector reads them; to 0xDB (printer status) 240 bytes, the length
	 * the Turkish service checks
	 * (the Italian one takes 180 or more); to the others 5 zero bytes. The printer keeps no fiscal
	 * memory. 0xCD opens the cash drawer: it stays open, status byte 5 bit 0x08 (the 4610's), until
	 * the input line "drawer closed" shuts it. Each command is a line of the output file: the
	 * fiscal command in hex and its text (other bytes as '.'), or "system" and the bytes in hex.
	 */
	static class FiscalPrinter extends Device
	{
		FiscalPrinter( Properties settings, String prefix )
		{
			country = Integer.decode( settings.getProperty( prefix + "country", "0" ).trim() ).intValue();
			deviceId = Integer.decode( settings.getProperty( prefix + "deviceId", "0" ).trim() ).intValue();
			firmwareLevel = Integer.decode( settings.getProperty( prefix + "firmwareLevel", "0" ).trim() ).intValue();
		}

		synchronized void written( byte[] data )
		{
			for( int i = 0; i < data.length; i++ ) received.write( data[ i ] );
			byte[] packet;
			while( ( packet = nextPacket() ) != null )
			{
				byte[] answer = answer( packet[ 1 ] & 0xFF, packet );
				if( answer != null ) send( answer );
			}
		}

		private byte[] answer( int type, byte[] packet )
		{
			if( type == RESET )
			{
				linked = false;
				return null;
			}
			if( type == SNRM )
			{
				linked = true;
				inIpl = true;
				lastType = -1;
				return packet( UA, new byte[ 0 ] );
			}
			if( type != 0 && type != 1 ) return null;
			if( !linked ) return packet( REJECT, new byte[ 0 ] );
			if( inIpl )
			{
				inIpl = false;
				return packet( BUSY, new byte[ 0 ] );
			}
			if( type == lastType ) return lastAnswer;
			int length = ( ( packet[ 2 ] & 0xFF ) << 8 ) | ( packet[ 3 ] & 0xFF );
			byte[] cmd = new byte[ length ];
			System.arraycopy( packet, 4, cmd, 0, length );
			lastType = type;
			if( length > 0 )
				done.add( run( cmd ) );
			lastAnswer = packet( type, ( length > 0 || done.isEmpty() ) ? new byte[ 0 ] : (byte[])done.removeFirst() );
			return lastAnswer;
		}

		/**
		 * Runs a command: keeps it in the output file.
		 * @return the status and answer
		 */
		private byte[] run( byte[] cmd )
		{
			byte[] reply;
			int extraInfo = 0;
			StringBuffer line = new StringBuffer();
			if( cmd.length >= 3 && cmd[ 0 ] == 0x1B && cmd[ 1 ] == 0x66 )
			{
				int code = cmd[ 2 ] & 0xFF;
				if( code == 0xF8 || code == 0xE7 ) extraInfo = 0x80;
				if( code == 0xF8 && cmd.length > 3 && cmd[ 3 ] == 1 )
					reply = new byte[] { (byte)country, 0, (byte)deviceId, 0, (byte)firmwareLevel };
				else if( code == 0xE7 )
					reply = new byte[] { 0, 0x40, 0, 0, 0 };
				else if( code == 0xDB )
					reply = new byte[ 240 ];
				else
					reply = new byte[ 5 ];
				if( code == CASH_DRAWER ) drawerOpen = true;
				line.append( Integer.toHexString( 0x100 | code ).substring( 1 ).toUpperCase() ).append( ' ' );
				for( int i = 3; i < cmd.length; i++ )
					line.append( ( cmd[ i ] >= 0x20 && cmd[ i ] < 0x7F ) ? (char)cmd[ i ] : '.' );
			}
			else
			{
				reply = new byte[ 5 ];
				line.append( "system " ).append( InputDevice.hex( cmd ) );
			}
			show( line.append( '\n' ).toString(), true );
			byte[] data = new byte[ 10 + reply.length ];
			data[ 0 ] = 0x01; // command loaded
			data[ 4 ] = (byte)( drawerOpen ? 0x08 : 0 );
			data[ 5 ] = (byte)extraInfo;
			System.arraycopy( reply, 0, data, 10, reply.length );
			return data;
		}

		void input( String line )
		{
			if( line.equals( "drawer closed" ) )
				drawerOpen = false;
			else
				System.err.println( portName + ": unknown input " + line );
		}

		/**
		 * @return the first whole packet received (dropping bytes that are none), or null
		 */
		private byte[] nextPacket()
		{
			while( true )
			{
				byte[] b = received.toByteArray();
				int start = 0;
				while( start < b.length && b[ start ] != SOH ) start++;
				if( b.length - start < 6 )
				{
					keep( b, start );
					return null;
				}
				int total = 6 + ( ( ( b[ start + 2 ] & 0xFF ) << 8 ) | ( b[ start + 3 ] & 0xFF ) );
				if( b.length - start < total )
				{
					keep( b, start );
					return null;
				}
				byte[] packet = new byte[ total ];
				System.arraycopy( b, start, packet, 0, total );
				if( packet[ total - 1 ] == ETX && packet[ total - 2 ] == checksum( packet, total - 2 ) )
				{
					keep( b, start + total );
					return packet;
				}
				keep( b, start + 1 );
			}
		}

		private void keep( byte[] b, int from )
		{
			received.reset();
			received.write( b, from, b.length - from );
		}

		private static byte[] packet( int type, byte[] data )
		{
			byte[] packet = new byte[ 6 + data.length ];
			packet[ 0 ] = SOH;
			packet[ 1 ] = (byte)type;
			packet[ 2 ] = (byte)( data.length >> 8 );
			packet[ 3 ] = (byte)data.length;
			System.arraycopy( data, 0, packet, 4, data.length );
			packet[ packet.length - 2 ] = checksum( packet, packet.length - 2 );
			packet[ packet.length - 1 ] = ETX;
			return packet;
		}

		/** The low byte of the sum of the bytes from type up to end (excluded). */
		private static byte checksum( byte[] packet, int end )
		{
			int sum = 0;
			for( int i = 1; i < end; i++ ) sum += packet[ i ] & 0xFF;
			return (byte)sum;
		}

		private static final byte SOH = 0x01;
		private static final byte ETX = 0x03;
		private static final int SNRM = 4;
		private static final int REJECT = 5;
		private static final int UA = 6;
		private static final int RESET = 7;
		private static final int BUSY = 8;
		/** The fiscal command that opens the cash drawer. */
		private static final int CASH_DRAWER = 0xCD;

		private final int country;
		private final int deviceId;
		private final int firmwareLevel;
		private final ByteArrayOutputStream received = new ByteArrayOutputStream();
		private boolean linked = false;
		private boolean inIpl = false;
		private int lastType = -1;
		private byte[] lastAnswer = null;
		private final LinkedList done = new LinkedList();
		private volatile boolean drawerOpen = false;
	}

	static final String LOOPBACK = "127.0.0.1";
	private static final String PORT_PREFIX = "javax.comm.port.";

	private final Map devices = new LinkedHashMap();
}
