package com.ibm.jpos.services;

import jpos.JposException;

/**
 * CashDrawerServiceImp - Contains the implementation-specific methods that the CashDrawer device service passes
 * to the device.
 */
public interface CashDrawerServiceImp extends DeviceServiceImp {

	/**
	 * Opens the drawer.
	 */
	void openDrawer() throws JposException;

	/**
	 * Sounds the beep while the service waits for the drawer to close.
	 *
	 * @param beepFrequency frequency of the beep in hertz
	 * @param beepDuration duration of the beep in milliseconds
	 * @param beepDelay delay between beeps in milliseconds
	 */
	void beep(int beepFrequency, int beepDuration, int beepDelay) throws JposException;

	/**
	 * Returns the time in milliseconds to wait between two looks at the drawer status.
	 */
	int getWaitDrawerCloseWaitTime() throws JposException;
}
