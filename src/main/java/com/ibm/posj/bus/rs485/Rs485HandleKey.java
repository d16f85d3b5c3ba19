package com.ibm.posj.bus.rs485;

import com.ibm.posj.HandleKey;
import com.ibm.posj.HandleKeyVisitor;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;

/**
 * The key of a device on the RS-485 bus: its SIO slot, port and device number (the
 * com.ibm.posj.bus.rs485.sioSlotNumber, sioPortNumber and sioDeviceNumber of its JposEntry).
 */
public class Rs485HandleKey extends HandleKey
{
	/**
	 * @param devCat the device category
	 * @param number the device number
	 * @param sioSlotNumber the SIO slot
	 * @param sioPortNumber the SIO port
	 * @param sioDeviceNumber the SIO device address
	 */
	public Rs485HandleKey( DevCat devCat, int number, byte sioSlotNumber, byte sioPortNumber, byte sioDeviceNumber )
	{
		// The handle number is not part of the SIO address; the populator passes 0 for every
		// device. Handles sharing one address (a keyboard, its keylock and tone indicator) differ
		// only by category.
		super( devCat, DevBuses.RS485_DEVBUS, number );
		this.sioSlotNumber = sioSlotNumber;
		this.sioPortNumber = sioPortNumber;
		this.sioDeviceNumber = sioDeviceNumber;
	}

	public byte getSioSlotNumber() { return sioSlotNumber; }

	public byte getSioPortNumber() { return sioPortNumber; }

	public byte getSioDeviceNumber() { return sioDeviceNumber; }

	public void accept( HandleKeyVisitor visitor ) { visitor.visitRs485HandleKey( this ); }

	protected String getAddressString()
	{
		// The bytes are printed signed, so a device number of 0xFF shows as -1.
		return "sioSlotNumber=" + sioSlotNumber + ", sioPortNumber=" + sioPortNumber +
			   ", sioDeviceNumber=" + sioDeviceNumber;
	}

	private byte sioSlotNumber = 0;
	private byte sioPortNumber = 0;
	private byte sioDeviceNumber = 0;
}
