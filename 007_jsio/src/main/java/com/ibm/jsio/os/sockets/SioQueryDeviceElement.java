/*
 * Holds a device's slot, port and device numbers as bytes plus a TCP port, each starting at zero
 * and set through plain setters, and renders them as one descriptive line.
 */
package com.ibm.jsio.os.sockets;

/**
 * Abstraction representing a device (and its location).
 */
public class SioQueryDeviceElement {

	public String toString() {
		// Masking with 0xff prints the device number as unsigned hex, so byte -1 gives "ff" rather
		// than "ffffffff"; slot and port print as signed decimals.
		String itemDesc = "Slot # = " + slotNumber + " - " + "Port # = " + portNumber + " - " + "Device # = " + 
			Integer.toHexString(deviceNumber & 0xff) + " - " + "TcpPort # = " + tcpPort;
		return itemDesc;
	}

	public byte getDeviceNumber() {
		return deviceNumber;
	}

	public byte getPortNumber() {
		return portNumber;
	}

	public byte getSlotNumber() {
		return slotNumber;
	}
	
	public int getTcpPort() {
		return tcpPort;
	}	

	public void setDeviceNumber(byte value) {
		deviceNumber = value;
	}

	public void setPortNumber(byte value) {
		portNumber = value;
	}
	
	public void setSlotNumber(byte value) {
		slotNumber = value;
	}	
	
	public void setTcpPort(int value) {
		tcpPort = value;
	}	
	
	private byte slotNumber   = 0;
	private byte portNumber   = 0;
	private byte deviceNumber = 0;

	private int tcpPort = 0;
}
