package com.ibm.posj.bus.hid;

import com.ibm.posj.HandleKey;
import com.ibm.posj.HandleKeyVisitor;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;

/**
 * The key of a HID device: the usage page and usage id of its interface (the
 * com.ibm.posj.bus.hid.usagePage and usageId of its JposEntry).
 */
public class HidHandleKey extends HandleKey
{
	/**
	 * @param usagePage the HID usage page
	 * @param usageId the HID usage id
	 * @param number the device number, telling apart devices with the same usage
	 * @param devCat the device category
	 */
	public HidHandleKey( short usagePage, short usageId, int number, DevCat devCat )
	{
		super( devCat, DevBuses.HID_DEVBUS, number );
		this.usagePage = usagePage;
		this.usageId = usageId;
	}

	public short getUsagePage() { return usagePage; }

	public short getUsageID() { return usageId; }

	public void accept( HandleKeyVisitor visitor ) { visitor.visitHidHandleKey( this ); }

	protected String getAddressString()
	{
		// The mask keeps a negative short in four hex digits. A usage page of 0xFF00, stored as
		// -256, prints as "ff00" rather than "ffffff00".
		return "usagePage=0x" + Integer.toHexString( 0xFFFF & usagePage ) +
			   ", usageId=0x" + Integer.toHexString( 0xFFFF & usageId );
	}

	private short usagePage = 0;
	private short usageId = 0;
}
