package com.ibm.poss;

/**
 * Listener for POSM_SYS_DEVICE_OFFLINE events of an opened device.
 * @see PosDevice
 */
public interface PosmSysDeviceOfflineListener
{
	/**
	 * Sent for an opened device; type and subtype describe the device that went offline.
	 */
	void posmSysDeviceOffline(byte type, byte subtype);
}
