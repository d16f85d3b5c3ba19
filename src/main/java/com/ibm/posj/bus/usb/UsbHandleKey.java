package com.ibm.posj.bus.usb;

import com.ibm.posj.HandleKey;
import com.ibm.posj.HandleKeyVisitor;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;

/**
 * The key of a USB device: its vendor and product id (the com.ibm.posj.bus.usb.vendorId and
 * productId of its JposEntry), and a device number telling apart devices with the same ids.
 */
public class UsbHandleKey extends HandleKey
{
	/**
	 * A key with device number 0.
	 */
	public UsbHandleKey( int vendorId, int productId, DevCat devCat )
	{
		this( vendorId, productId, 0, devCat );
	}

	public UsbHandleKey( int vendorId, int productId, int deviceNumber, DevCat devCat )
	{
		// The device number becomes the HandleKey number, so getDeviceNumber and getNumber always
		// agree.
		super( devCat, DevBuses.USB_DEVBUS, deviceNumber );
		this.vendorId = vendorId;
		this.productId = productId;
	}

	public int getVendorId() { return vendorId; }

	public int getProductId() { return productId; }

	/**
	 * @return the device number (the same as getNumber)
	 */
	public int getDeviceNumber() { return getNumber(); }

	public void accept( HandleKeyVisitor visitor ) { visitor.visitUsbHandleKey( this ); }

	protected String getAddressString()
	{
		// Ids print in lowercase hex without leading zeros, so 0x4530 gives "0x4530" and 0x0A
		// gives "0xa".
		return "vendorId=0x" + Integer.toHexString( vendorId ) + ", productId=0x" + Integer.toHexString( productId );
	}

	/**
	 * The populator passes ids already masked to the range 0 to 0xFFFF.
	 */
	private int vendorId = 0;
	private int productId = 0;
}
