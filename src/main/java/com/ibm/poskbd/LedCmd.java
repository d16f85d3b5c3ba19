package com.ibm.poskbd;

/**
 *	This interface represents a request to switch one of the POS indicator leds of a POS
 *		keyboard device (wait, offline, message pending, ready...) on or off.
 */
public interface LedCmd {
	/**
	 * getLed returns the number of the indicator led.
	 */
	byte getLed();
	/**
	 * getOn returns true to switch the led on, false to switch it off.
	 */
	boolean getOn();
}
