package com.ibm.posj.bus.rs232;

import com.ibm.jutil.ByteBuffer;

/**
 * The packets of the RS-232 link with a fiscal printer. A packet is
 * <pre>
 *   SOH(0x01) type len_hi len_lo data... checksum ETX(0x03)
 * </pre>
 * where len is the number of data bytes and checksum the low byte of the sum of the bytes from
 * type to the last data byte. The types are: 0 and 1, the information packets (IF) sent in
 * turn, a reply of the same number acknowledging one; 4, SNRM (set normal response mode: opens
 * the link); 5, REJECT (the printer refuses an information packet while the link is not
 * open); 6, UA (the printer confirms SNRM); 7, RESET (restarts the link of the printer); 8,
 * BUSY (the printer is in its IPL and answers no information packet yet).
 * <p>
 * The data of a printer's information packet begin at DATA_OFFSET: its status bytes, then
 * (when bit 0x80 of packet byte 9 is set) the extra information a command asked for.
 */
public class Rs232FiscalPrinterPacketFactory
{
	public Rs232FiscalPrinterPacketFactory()
	{
	}

	/**
	 * @param type the type of the packet
	 * @param data the data, or null
	 * @param length the number of data bytes to take from data
	 * @return the packet
	 */
	public byte[] createPacket( int type, byte[] data, int length )
	{
		// With null data the packet carries no data bytes. A length above data.length makes
		// arraycopy throw.
		if( data == null ) length = 0;
		// 4 header bytes, the data, then checksum and ETX: 3 data bytes give a 9-byte packet.
		byte[] packet = new byte[ HEADER_LENGTH + length + TRAILER_LENGTH ];
		packet[ 0 ] = SOH;
		packet[ 1 ] = (byte)type;
		// Only 16 bits of length fit; above 65535 the header no longer matches the data.
		packet[ 2 ] = (byte)( length >> 8 );
		packet[ 3 ] = (byte)length;
		if( length > 0 ) System.arraycopy( data, 0, packet, DATA_OFFSET, length );
		// The sum covers type, len_hi, len_lo and the data, so 3 + length bytes from offset 1. A
		// SNRM packet without data is 01 04 00 00 04 03.
		packet[ packet.length - 2 ] = checksum( packet, 1, HEADER_LENGTH - 1 + length );
		packet[ packet.length - 1 ] = ETX;
		return packet;
	}

	/**
	 * @return the type of a packet, -1 if it is no valid packet
	 */
	public static int getTypeOfPacket( byte[] packet )
	{
		if( !isValidPacket( packet ) ) return -1;
		return packet[ 1 ] & 0xFF;
	}

	/**
	 * @return the number of data bytes of a packet, 0 if it is no valid packet
	 */
	public static int getDataLength( byte[] packet )
	{
		if( !isValidPacket( packet ) ) return 0;
		// Big-endian: len bytes 01 02 give 258.
		return ( ( packet[ 2 ] & 0xFF ) << 8 ) | ( packet[ 3 ] & 0xFF );
	}

	/**
	 * @return the data bytes of a packet (empty if it is no valid packet)
	 */
	public static byte[] getData( byte[] packet )
	{
		// An invalid packet gives an empty array, never null.
		byte[] data = new byte[ getDataLength( packet ) ];
		if( data.length > 0 ) System.arraycopy( packet, DATA_OFFSET, data, 0, data.length );
		return data;
	}

	/**
	 * @return true if the bytes are one whole packet with a right checksum
	 */
	public static boolean isValidPacket( byte[] packet )
	{
		if( packet == null || packet.length < HEADER_LENGTH + TRAILER_LENGTH ) return false;
		int length = ( ( packet[ 2 ] & 0xFF ) << 8 ) | ( packet[ 3 ] & 0xFF );
		// The length must match exactly; trailing bytes make a packet invalid.
		return packet[ 0 ] == SOH && packet.length == HEADER_LENGTH + length + TRAILER_LENGTH &&
			   packet[ packet.length - 1 ] == ETX &&
			   packet[ packet.length - 2 ] == checksum( packet, 1, HEADER_LENGTH - 1 + length );
	}

	/**
	 * Takes the first whole packet out of received bytes. Bytes before a SOH, and a packet with
	 * a wrong checksum, are dropped.
	 * @param received the bytes received so far; the packet and the bytes before it are removed
	 * @return the packet, or null if the bytes hold no whole packet yet
	 */
	public static byte[] extractPacket( ByteBuffer received )
	{
		while( true )
		{
			byte[] bytes = received.getBytes();
			int start = 0;
			while( start < bytes.length && bytes[ start ] != SOH ) start++;
			if( start > 0 )
			{
				removeFirst( received, bytes, start );
				continue;
			}
			// A header not yet complete: wait for more bytes, keeping what is there.
			if( bytes.length < HEADER_LENGTH ) return null;
			int total = HEADER_LENGTH + ( ( ( bytes[ 2 ] & 0xFF ) << 8 ) | ( bytes[ 3 ] & 0xFF ) ) + TRAILER_LENGTH;
			if( bytes.length < total ) return null;
			byte[] packet = new byte[ total ];
			System.arraycopy( bytes, 0, packet, 0, total );
			if( isValidPacket( packet ) )
			{
				removeFirst( received, bytes, total );
				return packet;
			}
			// not a packet: skip this SOH and look for the next one
			removeFirst( received, bytes, 1 );
		}
	}

	private static void removeFirst( ByteBuffer buffer, byte[] bytes, int count )
	{
		// The buffer is rebuilt from the snapshot minus its first count bytes.
		buffer.clean();
		if( bytes.length > count )
		{
			byte[] rest = new byte[ bytes.length - count ];
			System.arraycopy( bytes, count, rest, 0, rest.length );
			buffer.append( rest );
		}
	}

	private static byte checksum( byte[] packet, int offset, int length )
	{
		int sum = 0;
		for( int i = offset; i < offset + length; i++ ) sum += packet[ i ] & 0xFF;
		// Only the low byte is kept: a sum of 0x1F3 gives 0xF3.
		return (byte)sum;
	}

	public static final byte SOH = 0x01;
	public static final byte ETX = 0x03;
	public static final int HEADER_LENGTH = 4;
	public static final int TRAILER_LENGTH = 2;
	/** Offset of the first data byte in a packet. */
	public static final int DATA_OFFSET = HEADER_LENGTH;

	public static final int TYPE_SNRM = 4;
	public static final int TYPE_REJECT = 5;
	public static final int TYPE_UA = 6;
	public static final int TYPE_RESET = 7;
	public static final int TYPE_BUSY = 8;
}
