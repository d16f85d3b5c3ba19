package com.ibm.posj.bus.rs232;

import com.ibm.jutil.ByteBuffer;

/**
 * The frames of the RS-232 link with a 4836 integrated scanner (Rs232Scanner4836Protocol).
 * A high level frame is
 * <pre>
 *   STX(0x02) frameNumber len data... ETX(0x03) bcc
 * </pre>
 * where len is the number of data bytes and bcc the exclusive or of the bytes from frameNumber
 * to ETX. Each side numbers its high level frames 0, 1... 255, 0... The other side confirms a
 * high level frame with the one byte ACK (0x06), or asks for it again with NAK (0x15).
 */
public class Rs232Scanner4836PacketFactory
{
	public Rs232Scanner4836PacketFactory()
	{
	}

	/**
	 * @param frameNumber the number of the frame (0-255)
	 * @param data the data
	 * @return the high level frame
	 */
	public byte[] createFrame( int frameNumber, byte[] data )
	{
		// data may hold at most 255 bytes: len is a single byte, and a longer frame would not pass
		// isValidFrame.
		byte[] frame = new byte[ HEADER_LENGTH + data.length + TRAILER_LENGTH ];
		frame[ 0 ] = STX;
		frame[ 1 ] = (byte)frameNumber;
		frame[ 2 ] = (byte)data.length;
		System.arraycopy( data, 0, frame, HEADER_LENGTH, data.length );
		// ETX is set before the bcc because the bcc covers it. For frame 0 with data 'S' (0x53):
		// 0x00 ^ 0x01 ^ 0x53 ^ 0x03 = 0x51, so the frame is 02 00 01 53 03 51.
		frame[ frame.length - 2 ] = ETX;
		frame[ frame.length - 1 ] = bcc( frame );
		return frame;
	}

	/**
	 * @return the number of a high level frame, -1 if it is no valid frame
	 */
	public static int getFrameNumber( byte[] frame )
	{
		return isValidFrame( frame ) ? frame[ 1 ] & 0xFF : -1;
	}

	/**
	 * @return the data of a high level frame (empty if it is no valid frame)
	 */
	public static byte[] getData( byte[] frame )
	{
		if( !isValidFrame( frame ) ) return new byte[ 0 ];
		// The length byte is read unsigned, so 0x80 and above give 128 to 255, not a negative
		// size.
		byte[] data = new byte[ frame[ 2 ] & 0xFF ];
		System.arraycopy( frame, HEADER_LENGTH, data, 0, data.length );
		return data;
	}

	/**
	 * @return true if the bytes are one whole high level frame with a right bcc
	 */
	public static boolean isValidFrame( byte[] frame )
	{
		// The minimum length of 5 is checked first, so frame[2] and the trailer can be read.
		if( frame == null || frame.length < HEADER_LENGTH + TRAILER_LENGTH ) return false;
		return frame[ 0 ] == STX && frame.length == HEADER_LENGTH + ( frame[ 2 ] & 0xFF ) + TRAILER_LENGTH &&
			   frame[ frame.length - 2 ] == ETX && frame[ frame.length - 1 ] == bcc( frame );
	}

	/**
	 * @return true for the one byte frame ACK
	 */
	public static boolean isAck( byte[] frame )
	{
		return frame != null && frame.length == 1 && frame[ 0 ] == ACK;
	}

	/**
	 * @return true for the one byte frame NAK
	 */
	public static boolean isNak( byte[] frame )
	{
		return frame != null && frame.length == 1 && frame[ 0 ] == NAK;
	}

	/**
	 * Takes the first frame (ACK, NAK or a whole high level frame) out of received bytes. The
	 * bytes before it, and a high level frame with a wrong bcc, are dropped.
	 * @param received the bytes received so far; the frame and the bytes before it are removed
	 * @return the frame, or null if the bytes hold no whole frame yet
	 */
	public static byte[] extractFrame( ByteBuffer received )
	{
		while( true )
		{
			byte[] bytes = received.getBytes();
			int start = 0;
			while( start < bytes.length && bytes[ start ] != STX && bytes[ start ] != ACK && bytes[ start ] != NAK ) start++;
			if( start == bytes.length )
			{
				if( start > 0 ) removeFirst( received, bytes, start );
				return null;
			}
			if( bytes[ start ] != STX )
			{
				removeFirst( received, bytes, start + 1 );
				return new byte[] { bytes[ start ] };
			}
			// A partial frame stays in the buffer so the next data event can complete it.
			if( bytes.length - start < HEADER_LENGTH ) return null;
			int total = HEADER_LENGTH + ( bytes[ start + 2 ] & 0xFF ) + TRAILER_LENGTH;
			if( bytes.length - start < total ) return null;
			byte[] frame = new byte[ total ];
			System.arraycopy( bytes, start, frame, 0, total );
			if( isValidFrame( frame ) )
			{
				removeFirst( received, bytes, start + total );
				return frame;
			}
			// not a frame: skip this STX and look for the next frame
			removeFirst( received, bytes, start + 1 );
		}
	}

	private static void removeFirst( ByteBuffer buffer, byte[] bytes, int count )
	{
		// The buffer is refilled with just the bytes after count.
		buffer.clean();
		if( bytes.length > count )
		{
			byte[] rest = new byte[ bytes.length - count ];
			System.arraycopy( bytes, count, rest, 0, rest.length );
			buffer.append( rest );
		}
	}

	private static byte bcc( byte[] frame )
	{
		byte bcc = 0;
		// The STX at index 0 and the bcc itself are left out of the exclusive or.
		for( int i = 1; i < frame.length - 1; i++ ) bcc ^= frame[ i ];
		return bcc;
	}

	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;
	public static final byte ACK = 0x06;
	public static final byte NAK = 0x15;
	public static final int HEADER_LENGTH = 3;
	public static final int TRAILER_LENGTH = 2;

	/** The frame confirming a high level frame. */
	public static final byte[] ackFrame = { ACK };
	/** The frame asking for a high level frame again. */
	public static final byte[] nakFrame = { NAK };
}
