package com.ibm.posj;

import com.ibm.posj.kbd.KbdMapping;
import com.ibm.posj.kbd.POSIndicator;
import com.ibm.posj.kbd.POSKeyboardMap;
import com.ibm.posj.kbd.PS2Indicator;

/**
 * The Handle of a POS keyboard.
 */
public interface POSKeyboardHandle extends Handle
{
	/**
	 * The factory for this keyboard's commands; the keys themselves arrive as DataEvents,
	 * translated through createKbdMapping.
	 */
	public POSKeyboardCmd.Factory getPOSKeyboardCmdFactory();

	/**
	 * @return a new translation of the scancodes of this keyboard into key codes
	 */
	public KbdMapping createKbdMapping() throws HandleException;

	/**
	 * @param fileName the key translation file of the user, "" for none
	 */
	public POSKeyboardMap createUserMapping( String fileName ) throws HandleException;

	/**
	 * @param fileName the key translation file of the user, "" for none
	 * @param kbdName the logical name of the keyboard, whose section of the file is read
	 * @param oposMapping true for the OPOS key codes
	 */
	public POSKeyboardMap createUserMapping( String fileName, String kbdName, boolean oposMapping ) throws HandleException;

	/**
	 * @return the POS indicators, as last set through this Handle
	 */
	public POSIndicator getPOSIndicatorState();

	/**
	 * @return the lock lights, as last set through this Handle
	 */
	public PS2Indicator getPS2IndicatorState();

	/**
	 * Forgets the indicator states, as after a reset of the keyboard.
	 */
	public void reset();
}
