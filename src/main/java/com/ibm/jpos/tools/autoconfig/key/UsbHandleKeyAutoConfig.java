package com.ibm.jpos.tools.autoconfig.key;

import com.ibm.posj.bus.usb.UsbHandleKey;

import jpos.config.JposEntry;

/** USB handle key properties for the JposEntry. */
public class UsbHandleKeyAutoConfig extends HandleKeyAutoConfig
{
	public UsbHandleKeyAutoConfig() {}

	/** Add properties specific to an USB handle key. */
	public JposEntry addProperties(JposEntry jE, UsbHandleKey key)
	{
		super.addProperties(jE,key);

		addJposEntryProperty(jE,"com.ibm.posj.bus.deviceNumber",
							 Integer.toString(key.getDeviceNumber()));

		// Unmasked, unlike the HID usage fields, so a negative id prints with a minus sign after
		// "0x".
		addJposEntryProperty(jE,"com.ibm.posj.bus.usb.vendorId",
							 "0x" + Integer.toString(key.getVendorId(),16));

		addJposEntryProperty(jE,"com.ibm.posj.bus.usb.productId",
							 "0x" + Integer.toString(key.getProductId(),16));

		return jE;
	}
}
