package com.ibm.poss;

/**
 * Listener for POSM_KBD_WM_CHAR events (a key was pressed).
 * @see PosDevice
 */
public interface PosmKbdWmCharListener
{
	/**
	 * Receives the character code, its flags and the scan code of the key pressed.
	 */
	void posmKbdWmChar(short charCode, short flags, byte scanCode);
}
