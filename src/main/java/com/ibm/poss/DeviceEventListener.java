package com.ibm.poss;

/**
 * Receives the queue messages that the PosSubsystem thread dispatches for one
 * device: online/offline messages by device, slot and port number, all other
 * messages by the device's descriptor.
 * @see PosSubsystem
 */
interface DeviceEventListener
{
	/**
	 * Processes a queue message of the device.
	 */
	void deviceEventOccurred(PosQMsg posQMsg);

	/** The descriptor of the opened device. */
	int getDescriptor();

	/**
	 * run() compares these with values masked to 0..255, so answer unsigned numbers, never signed
	 * bytes.
	 */
	int getPosNdeviceNumber();

	int getPosNslotNumber();

	int getPosNportNumber();
}
