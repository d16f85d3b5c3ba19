package com.ibm.poskbd.bus;

import com.ibm.poskbd.Function;
import com.ibm.poskbd.Keyboard;
import com.ibm.poskbd.Leds;
import com.ibm.poskbd.bus.ps2.PosKbd;
import com.ibm.poskbd.event.KeyboardEvent;
import com.ibm.poskbd.event.KeyboardListener;
import com.ibm.poskbd.event.ScancodeEvent;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class KeyboardAbstraction implements Keyboard {
	/**
	 * The abstraction delegates device work to kbdImp; a null kbdImp makes the LED and enable
	 * calls fail.
	 */
	public KeyboardAbstraction(KeyboardImp kbdImp) {
		keyboardImp = kbdImp;
	}
	
	/**
	 * getFunctions retrieves an iterator list of PosKeyboardFunction objects each of
	 *		which represents functionality of a specific component on the POS keyboard
	 *		device.
	 */
	public ListIterator getFunctions() {
		// Returns a live iterator over the function list, which can still be changed through
		// addFunction and removeFunction.
		return functions.listIterator();
	}

	/**
	 * getLeds returns the state of the requested Leds of this device
	 */
	public Leds getLeds() {
		return getKeyboardImp().getLeds();
	}
	
	/**
	 * setLeds sets the state of the Leds of this device
	 */
	public void setLeds(Leds leds) {
		getKeyboardImp().setLeds(leds);
	}
	
	/**
	 * setEnable sets the enabled state of the keyboard device.  The enabled state disables 
	 *     the generation of all key scan codes by the device keyboard function.
	 */
	public void setEnable(boolean value) {
		getKeyboardImp().setEnable(value);
	}
	
	/**
	 * addKeyboardListener adds the specified listener to this device.  This listener will only
	 *		receive events from this device.  Therefore, scan code events will include only 
	 *		the scan codes generated from this device.
	 * If the listener is already listening to the device then no action occurs.
	 */
	public void addKeyboardListener(KeyboardListener listener) {
		keyboardListenerHelper.addKeyboardListener(listener);
	}

	/**
	 * removeKeyboardListener removes the specified listener to this device.  If the listener
	 * has not been added then no action occurs.
	 */	
	public void removeKeyboardListener(KeyboardListener listener) {
		keyboardListenerHelper.removeKeyboardListener(listener);
	}
	
	/**
	 * getKeyboardType returns one of {@link #KT_PS2}, {@link #KT_USB}, or {@link #KT_NONE}.
	 */
	public int getKeyboardType() {
		// The type comes from the static PosKbd state, not from this instance's keyboardImp.
		return PosKbd.getKeyboardType();
	}	

	public void addFunction(Function function) {
		functions.add(function);
	}
	
	public void removeFunction(Function function) {
		functions.remove(function);
	}
	
	public void removeAllFunctions() {
		functions.clear();
	}
	
	/**
	 * Listeners get the event through the helper with this object as source, so they can tell
	 * which device sent it.
	 */
	public void fireScancodeEvent(byte scancode) {
		keyboardListenerHelper.fireScancodeReceived(
				new ScancodeEvent(this, scancode)); 
	}
	
	public void fireKeyboardConnectedEvent() {
		keyboardListenerHelper.fireKeyboardConnected(
				new KeyboardEvent(this));
	}
	
	public void fireKeyboardDisconnectedEvent() {
		keyboardListenerHelper.fireKeyboardDisconnected(
				new KeyboardEvent(this));
	}
	
	KeyboardImp getKeyboardImp() { return keyboardImp; }		
	
	//private instance data
	private List functions = new Vector();
	private KeyboardListenerHelper keyboardListenerHelper = new KeyboardListenerHelper();
	private KeyboardImp	keyboardImp = null;
}
