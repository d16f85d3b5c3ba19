package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a single physical slot in the POC/PE.
 * 
 */
public class SioSlotImp implements SioSlot {
	/**
	 * Creates a slot with the given slot number
	 */
	public SioSlotImp(byte slotnumber) {
		this.sioSlotNumber = slotnumber;
	}
	
	/**
	 * Gets the slot number associated with this instance
	 * @return - The slot number
	 */
	public byte getSioSlotNumber() {
		return this.sioSlotNumber;
	}
		
	/**
	 * Gets the number of devices attached to this SioSlotImp
	 * @return byte - The number of devices in this slot
	 */
	public byte getNumberOfSioDevices() {
		return this.numberOfSioDevices;
	}
	
	/**
	 * Brings the list of attached devices; empty if no device is attached
	 */
	public List getAttachedSioDevices(){
		SioDevice device = null;
		List definitiveList = new ArrayList();
		// Iterates a copy so concurrent additions to the slot do not break the loop.
		List currentList = (List )devicesList.clone();
		Iterator it = currentList.iterator();
		while(it.hasNext()){
			device = (SioDevice) it.next();
			if (device.isDeviceAttached())			
				definitiveList.add(device);
		}

		return definitiveList;
	}

	/**
	 * Adds a new device to this slot
	 * @return SioDevice returns the newly created SioDevice object, or the
	 * 					existing one with the same device/port numbers
	 */
	public SioDevice addDevice(byte deviceNumber, byte portNumber, int tcpPort) {
		SioDevice device = null;
		boolean exists = false;
		// The loop stops at the first device with the same device and port number, which is then
		// returned unchanged.
		for(Iterator it = this.devicesList.iterator(); it.hasNext() && !exists;){
			device = (SioDevice) it.next();
			if ( device.getDeviceNumber() == deviceNumber && device.getPortNumber() == portNumber){
				exists = true;
			}
		}
		if (!exists) {
			SioDeviceImp sioDeviceImp = new com.ibm.jsio.os.sockets.SioDeviceImp();
			sioDeviceImp.setDeviceNumber(deviceNumber);
			sioDeviceImp.setPortNumber(portNumber);
			sioDeviceImp.setTcpPort(tcpPort);
			sioDeviceImp.setSioSlot(this);
			// Wait times are set once at creation and are not refreshed for an existing device.
			sioDeviceImp.setAddressWaitTime(SioServicesImp.getDefaultAWait(deviceNumber));
			sioDeviceImp.setInterByteWaitTime(SioServicesImp.getDefaultBWait(deviceNumber));
			this.devicesList.add(sioDeviceImp);
			// A byte counter, so it overflows past 127 devices.
			this.numberOfSioDevices++;
			device = sioDeviceImp;
		}
		
		return device;
	}
	/**
	 * Looks for a particular device given its device/port number
	 * @param deviceNumber
	 * 					the device number to look for
	 * @param portNumber
	 * 					the port number to look for
	 * @return boolean
	 * 					true if a device with the same device/port numbers was found;
	 * 					false otherwise
	 */
	public boolean hasDevice(byte deviceNumber, byte portNumber){
		SioDevice device = null;
		for(Iterator it = this.devicesList.iterator(); it.hasNext();){
			device =  (SioDeviceImp) it.next();
			if ( device.getDeviceNumber() == deviceNumber && device.getPortNumber() == portNumber){
				return true;
			}
		}
		return false;
	}

	
	
	
	////////////////////
	// Data Members
	////////////////////
	protected byte				sioSlotNumber		= 0;
	protected byte				numberOfSioDevices	= 0;
	protected ArrayList			devicesList			= new ArrayList();
}
