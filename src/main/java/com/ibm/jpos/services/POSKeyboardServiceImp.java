package com.ibm.jpos.services;

import jpos.JposException;

/**
 * POSKeyboardServiceImp - Contains the implementation-specific methods that the POSKeyboard device service passes
 * to the device.
 */
public interface POSKeyboardServiceImp extends DeviceServiceImp {

	/**
	 * Tells the device whether it disables itself after a data event.
	 */
	void setAutoDisable(boolean autoDisable) throws JposException;

	/**
	 * Enables or disables the delivery of data events.
	 */
	void setDataEventEnabled(boolean dataEventEnabled) throws JposException;

	/**
	 * Sets the types of key events (down, down and up) reported.
	 */
	void setEventTypes(int eventTypes) throws JposException;

	/**
	 * Clears the device input.
	 */
	void clearInput() throws JposException;
}
