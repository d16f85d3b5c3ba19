package com.ibm.poss;

/**
 * Receives the POS system events: a device going online or offline anywhere
 * on the system.  Linked with PosSubsystem.addSystemEventListener; a listener
 * first receives an online event for each device already known to be online.
 * @see PosSubsystem
 */
public interface SystemEventListener
{
	/**
	 * Also called once for each device already online when the listener is added.
	 */
	void posmSysDeviceOnline(int posNdeviceNumber, int posNslotNumber, int posNportNumber, byte type, byte subtype);

	/**
	 * Device, slot and port numbers locate the device that went offline.
	 */
	void posmSysDeviceOffline(int posNdeviceNumber, int posNslotNumber, int posNportNumber, byte type, byte subtype);
}
