package com.ibm.posj.bus.hid.javaxusb;

import javax.usb.UsbDevice;
import javax.usb.UsbInterface;

/**
 * This class is used to disconnect an interface from the driver.
 */
public class DisconnectInterfaceInitializer extends AbstractUsbInitializer {

	public boolean initialize(){
		usbDevice = getUsbDevice();
		usbInterface = getUsbInterface();
		// The result is ignored, so a failed release here is neither logged nor reported to the
		// caller.
		DisconnectUtility.disconnectInterface(usbDevice,
							usbInterface.getUsbInterfaceDescriptor().bInterfaceNumber());
		return true;
	}

	private UsbDevice usbDevice = null;
	private UsbInterface usbInterface = null;
}
