package com.ibm.jpos.services;

import jpos.JposException;

/**
 * KeylockServiceImp - Contains the implementation-specific methods that the Keylock device service passes
 * to the device.
 */
public interface KeylockServiceImp extends DeviceServiceImp {

	/**
	 * Waits for the keylock to reach a position, or for any change of position.
	 *
	 * @param keyPosition the position to wait for, or LOCK_KP_ANY
	 * @param timeout the time to wait in milliseconds, or JPOS_FOREVER
	 */
	void waitForKeylockChange(int keyPosition, int timeout) throws JposException;
}
