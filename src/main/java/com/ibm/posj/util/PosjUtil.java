package com.ibm.posj.util;

/**
 * Bit and number helpers for the bytes devices send and take. Bits are numbered from 0, the
 * lowest.
 */
public class PosjUtil
{
	/** Not instantiated: only the static methods are used. */
	private PosjUtil() {}

	/**
	 * @param data the byte (or int)
	 * @param bit the bit number, 0 to 7 (to 31 for an int)
	 * @return true if the bit is set
	 */
	public static boolean isBitSelected( int data, int bit )
	{
		return ( data & ( 1 << bit ) ) != 0;
	}

	/**
	 * @param data the byte
	 * @param bit the bit number, 0 to 7
	 * @return the byte with the bit cleared
	 */
	public static byte clearBit( byte data, int bit )
	{
		return (byte)( data & ~( 1 << bit ) );
	}

	/**
	 * Packs two shorts into one int, the first in the high half: the form in which the check
	 * scanner takes a point or an extent (x and y, width and height).
	 * @param high the value of the high half
	 * @param low the value of the low half
	 * @return the packed int
	 */
	public static int convertTo( short high, short low )
	{
		// The mask keeps a negative low from filling the high half with sign bits: convertTo(1,
		// (short)-1) gives 0x0001FFFF; without it the result would be -1.
		return ( high << 16 ) | ( low & 0xFFFF );
	}
}
