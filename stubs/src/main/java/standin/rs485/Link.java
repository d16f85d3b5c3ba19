/*
 * Part of the RS-485 daemon stand-in (see Rs485Daemon): one connection of the JSIO client, on the
 * control port (query) or on the port of a device (version, open, status, rs485 frames, close).
 */
package standin.rs485;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

class Link
{
	Link( Rs485Daemon daemon, Socket socket, Rs485Device device ) throws IOException
	{
		this.daemon = daemon;
		this.socket = socket;
		this.device = device;
		socket.setTcpNoDelay( true );
		in = new DataInputStream( socket.getInputStream() );
		out = socket.getOutputStream();
	}

	void start()
	{
		Thread t = new Thread( "rs485 link " + ( device == null ? "control" : device.getName() ) )
		{
			public void run()
			{
				try
				{
					serve();
				}
				catch( IOException ioe )
				{
					// the client went away
				}
				finally
				{
					close();
				}
			}
		};
		t.setDaemon( true );
		t.start();
	}

	/**
	 * The control connection answers queries; a device connection greets with the version and
	 * then follows the client's messages.
	 */
	private void serve() throws IOException
	{
		if( device != null ) send( "<version>2.0.0</version>" );
		while( true )
		{
			byte[] body = read();
			String tag = text( body, 0, Math.min( body.length, 8 ) );
			if( device == null )
			{
				if( tag.startsWith( "<query>" ) ) send( daemon.getQueryAnswer() );
			}
			else if( tag.startsWith( "<open>" ) )
			{
				connectionId = nextConnectionId();
				device.setLink( this );
				send( "<open>OK " + connectionId + "</open>" );
			}
			else if( tag.startsWith( "<status>" ) )
				send( device.isAttached() ? "<status>ONLINE</status>" : "<status>OFFLINE</status>" );
			else if( tag.startsWith( "<close>" ) )
			{
				device.setLink( null );
				send( "<close>OK " + connectionId + "</close>" );
			}
			else if( tag.startsWith( "<rs485>" ) )
				frame( body );
			// <version> and the client's <ack>s of our frames need no answer
		}
	}

	/**
	 * A frame of the client: "<rs485>" type(1) flags(2) msgId(4) aWait(1) bWait(1) len(2) data
	 * "</rs485>". Each is accepted (<ack>OK); a W frame is done (an A frame with its message id)
	 * and its data go to the device; D (discard) needs no more; R (restart) resets the device:
	 * reset in progress, then complete.
	 */
	private void frame( byte[] body ) throws IOException
	{
		if( closing ) return;
		char type = (char)body[ 7 ];
		int msgId = ( ( body[ 10 ] & 0xFF ) << 24 ) | ( ( body[ 11 ] & 0xFF ) << 16 ) | ( ( body[ 12 ] & 0xFF ) << 8 ) |
					( body[ 13 ] & 0xFF );
		int len = ( ( body[ 16 ] & 0xFF ) << 8 ) | ( body[ 17 ] & 0xFF );
		byte[] data = new byte[ len ];
		System.arraycopy( body, 18, data, 0, len );
		send( "<ack>OK " + idBytes() + "</ack>" );
		if( type == 'R' )
		{
			reset();
			return;
		}
		if( type != 'W' ) return;
		sendFrame( 'A', msgId, new byte[ 0 ] );
		if( device.isAttached() ) device.received( data );
	}

	/**
	 * Resets the device: the client sees the reset in progress (offline), then complete.
	 */
	void reset() throws IOException
	{
		sendFrame( 'R', 0, new byte[ 0 ] );
		pause( 100 );
		if( device.isAttached() ) sendFrame( 'C', 0, new byte[ 0 ] );
	}

	/**
	 * Sends data of the device to the client (an N frame).
	 */
	void sendData( byte[] data ) throws IOException
	{
		sendFrame( 'N', 0, data );
	}

	/**
	 * "<rs485>" type(1) flags(2) connId(4) msgId(4) reserved(4) len(2) data "</rs485>"
	 */
	synchronized void sendFrame( char type, int msgId, byte[] data ) throws IOException
	{
		if( msgId == 0 ) msgId = ++ownMsgId;
		byte[] f = new byte[ 24 + data.length + 8 ];
		System.arraycopy( bytes( "<rs485>" ), 0, f, 0, 7 );
		f[ 7 ] = (byte)type;
		putInt( f, 10, connectionId );
		putInt( f, 14, msgId );
		f[ 22 ] = (byte)( data.length >> 8 );
		f[ 23 ] = (byte)data.length;
		System.arraycopy( data, 0, f, 24, data.length );
		System.arraycopy( bytes( "</rs485>" ), 0, f, 24 + data.length, 8 );
		send( f );
	}

	void send( String body ) throws IOException
	{
		send( bytes( body ) );
	}

	/** [len_hi][len_lo] body 0x16 */
	synchronized void send( byte[] body ) throws IOException
	{
		byte[] f = new byte[ body.length + 3 ];
		f[ 0 ] = (byte)( body.length >> 8 );
		f[ 1 ] = (byte)body.length;
		System.arraycopy( body, 0, f, 2, body.length );
		f[ f.length - 1 ] = 0x16;
		out.write( f );
		out.flush();
	}

	private byte[] read() throws IOException
	{
		int len = in.readUnsignedShort();
		byte[] body = new byte[ len ];
		in.readFully( body );
		if( in.read() < 0 ) throw new EOFException();
		return body;
	}

	/**
	 * The daemon stops: an opened device hears that its link is lost (a G frame), then the
	 * connection closes; what the client still sends is not answered.
	 */
	void lost()
	{
		closing = true;
		if( device != null && connectionId != 0 )
		{
			try
			{
				sendFrame( 'G', 0, new byte[ 0 ] );
			}
			catch( IOException ioe )
			{
			}
		}
		close();
	}

	void close()
	{
		if( device != null ) device.linkClosed( this );
		daemon.removeConnection( this );
		try
		{
			socket.close();
		}
		catch( IOException ioe )
		{
		}
	}

	private String idBytes()
	{
		byte[] b = new byte[ 4 ];
		putInt( b, 0, connectionId );
		return text( b, 0, 4 );
	}

	private static void putInt( byte[] b, int at, int value )
	{
		b[ at ] = (byte)( value >> 24 );
		b[ at + 1 ] = (byte)( value >> 16 );
		b[ at + 2 ] = (byte)( value >> 8 );
		b[ at + 3 ] = (byte)value;
	}

	private static byte[] bytes( String s )
	{
		try
		{
			return s.getBytes( "ISO-8859-1" );
		}
		catch( UnsupportedEncodingException e )
		{
			throw new IllegalStateException( e.toString() );
		}
	}

	private static String text( byte[] b, int off, int len )
	{
		try
		{
			return new String( b, off, len, "ISO-8859-1" );
		}
		catch( UnsupportedEncodingException e )
		{
			throw new IllegalStateException( e.toString() );
		}
	}

	static void pause( long ms )
	{
		try
		{
			Thread.sleep( ms );
		}
		catch( InterruptedException ie )
		{
		}
	}

	/**
	 * Connection ids are 0x30303031 ("0001")...: bytes below 0x80, which go through the client's
	 * String of the platform charset unchanged.
	 */
	private static synchronized int nextConnectionId()
	{
		lastConnectionId = ( lastConnectionId % 0x4E ) + 1;
		return 0x30303030 + lastConnectionId;
	}

	private static int lastConnectionId = 0;

	private final Rs485Daemon daemon;
	private final Socket socket;
	private final Rs485Device device;
	private final DataInputStream in;
	private final OutputStream out;
	private int connectionId = 0;
	private int ownMsgId = 0;
	private volatile boolean closing = false;
}
