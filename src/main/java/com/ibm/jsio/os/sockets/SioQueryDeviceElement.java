package com.ibm.jsio.os.sockets;

/**
 *  This class acts as a data structure for the <device> elements of the XML structure
 * that represents the output of the query to HA/SIO Server. 
 */
public class SioQueryDeviceElement {


/**
 * Provides a String representation of a SioQueryDeviceElement
 */
public String toString(){
	// The device number is masked to 0..255 so a negative byte prints as two hex digits, e.g.
	// (byte)0xC0 prints "c0" rather than a sign-extended value.
	return  "Slot # = " + slotNumber 
				+ " - " 
			+ "Port # = " + portNumber 
				+ " - " 
			+ "Device # = " + Integer.toHexString(deviceNumber&0xFF) 
				+ " - " 
			+ "TcpPort # = " + tcpPort;
}	

/**
 * Returns the device number defined in this element
 * @return byte - The device number
 */
	public byte getDeviceNumber() {
		return this.deviceNumber;
	}

/**
 * Returns the POC port to which this device is attached to
 * @return byte	- The port number
 */
	public byte getPortNumber() {
		return this.portNumber;
	}

/**
 * Returns the POC slot number to which this device is attached to
 * @return byte	- The slot number
 */
	public byte getSlotNumber() {
		return this.slotNumber;
	}

/**
 * Returns the tcp port associated with this POC's port			
 * @return int	- The tcp port number
 */
	public int getTcpPort() {
		return this.tcpPort;
	}

/**
 * Sets the device number for this element
 * @param deviceNumber
 */
	public void setDeviceNumber(byte deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

/**
 * Sets the port number for this element
 * @param portNumber
 */
	public void setPortNumber(byte portNumber) {
		this.portNumber = portNumber;
	}

/**
 * Sets the slot number for this element
 * @param slotNumber
 */
	public void setSlotNumber(byte slotNumber) {
		// slot 2 is stored as slot 1
		if(slotNumber == 0x02){
			slotNumber = 0x01;
		}
		// Any value other than 0x02 is stored unchanged, so both slot 1 and slot 2 from the query
		// map to the same slot 1.
		this.slotNumber = slotNumber;
	}

/**
 * Sets the TCP port number for this element
 * @param tcpPort
 */
	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}


////////////////
// Data Members
////////////////
	private byte 	slotNumber 	= 0;
	private byte 	portNumber 	= 0;
	private byte 	deviceNumber= 0;
	private int		tcpPort		= 0;
}
