package com.ibm.poskbd;

/**
 *	This interface represents the state of the PS/2 leds of a POS keyboard device.
 */
public interface Leds {
	/**
	 * getCapsLock returns whether or not the caps lock led is on.
	 */
	boolean getCapsLock();
	/**
	 * getNumLock returns whether or not the num lock led is on.
	 */
	boolean getNumLock();
	/**
	 * getScrollLock returns whether or not the scroll lock led is on.
	 */
	boolean getScrollLock();
}
