package com.ibm.posj.kbd;

/**
 * Translates the scancodes a POS keyboard sends into key codes with their event type
 * (POSKeyboardConst.KEY_DOWN or KEY_UP).
 */
public interface KbdMapping
{
	/**
	 * @param scancodes the bytes of a DataEvent of the keyboard
	 * @return the keys they complete, none if they only start a key
	 */
	public POSKeyboardData[] translateKey( byte[] scancodes );

	/**
	 * @param extended true to give the keys sent with an 0xE0 or 0xE1 prefix codes of their own
	 * (0x100 plus the scancode), false to give them the code of the key without the prefix
	 */
	public void setExtendedKbdMapping( boolean extended );
}
