package com.ibm.poskbd;

import com.ibm.poskbd.event.KeyboardListener;

import java.util.ListIterator;

/**
 *	An object of this class represents a specific POS keyboard device. This will create
 *		all functions found on this POS keyboard device.
 *
 */
public interface Keyboard {
	/**
	 * KT_NONE is the keyboard type constant for no keyboard presence.
	 */
	public static final int KT_NONE = 100;
	
	/**
	 * KT_PS2 is the keyboard type constant for PS/2 keyboards.
	 */
	public static final int KT_PS2 = 101;
	
	/**
	 * KT_USB is the keyboard type constant for USB keyboards.
	 */
	public static final int KT_USB = 102;
	
	/**
	 * getFunctions retrieves an iterator list of PosKeyboardFunction objects each of
	 *		which represents functionality of a specific component on the POS keyboard
	 *		device.
	 */
	ListIterator getFunctions();

	/**
	 * getLeds returns the state of the requested Leds of this device
	 */
	Leds getLeds();
	
	/**
	 * setLeds sets the state of the Leds of this device
	 */
	void setLeds(Leds leds);
	
	/**
	 * setEnable sets the enabled state of the keyboard device.  The enabled state disables 
	 *     the generation of all key scan codes by the device keyboard function.
	 */
	void setEnable(boolean value);
	
	/**
	 * addKeyboardListener adds the specified listener to this device.  This listener will only
	 *		receive events from this device.  Therefore, scan code events will include only 
	 *		the scan codes generated from this device.
	 * If the listener is already listening to the device then no action occurs.
	 */
	void addKeyboardListener(KeyboardListener listener);

	/**
	 * removeKeyboardListener removes the specified listener to this device.  If the listener
	 * has not been added then no action occurs.
	 */	
	void removeKeyboardListener(KeyboardListener listener);

	/**
	 * getKeyboardType returns one of {@link #KT_PS2}, {@link #KT_USB}, or {@link #KT_NONE}.
	 */
	int getKeyboardType();
}
