package com.ibm.posj.bus.hid.javaxusb;

/**
 * Tells USB devices apart by their vendor and product ids (PosUsbConst).
 */
public class UsbIDUtil
{
	private UsbIDUtil()
	{
	}

	/**
	 * @return true for an IBM 4820 SurePoint display (boot, non-boot or legacy mode; the
	 * monitor hub is another device)
	 */
	public static boolean isIBM4820( short vendorId, short productId )
	{
		if( vendorId != PosUsbConst.IBM_USB_VENDOR_ID ) return false;
		// Product id high byte is the mode, low byte the model: 0x4671 gives mode 0x46 and model
		// 0x71, a match, 0x4675 none. The 0xFF masks undo the sign of the short.
		int mode = ( productId >> 8 ) & 0xFF;
		int model = productId & 0xFF;
		return ( mode == 0x46 || mode == 0x47 || mode == 0x48 ) && model >= 0x70 && model <= 0x74;
	}
}
