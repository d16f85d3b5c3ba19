package com.ibm.poss;

/**
 * Listener for POSM_SYS_DEVICE_RELEASED events.
 * @see PosDevice
 */
public interface PosmSysDeviceReleasedListener
{
	/**
	 * No arguments: the event itself reports that the device was released.
	 */
	void posmSysDeviceReleased();
}
