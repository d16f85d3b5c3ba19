package com.ibm.poss;

/**
 * Listener for POSM_SYS_DEVICE_ONLINE events of an opened device.
 * @see PosDevice
 */
public interface PosmSysDeviceOnlineListener
{
	/**
	 * Sent for an opened device; type and subtype describe the device that came online.
	 */
	void posmSysDeviceOnline(byte type, byte subtype);
}
