package com.ibm.posj.bus.hid.javaxusb;

import javax.usb.UsbDevice;
import javax.usb.UsbInterface;

/**
 * Prepares a USB device, or one of its interfaces, before it is used (for instance takes it
 * from the operating system's driver). The code that finds the device sets it, then calls
 * initialize.
 */
public abstract class AbstractUsbInitializer
{
	/**
	 * Prepares the device.
	 * @return true if the device may be used
	 */
	public abstract boolean initialize();

	public UsbDevice getUsbDevice() { return usbDevice; }

	/**
	 * Set together with the interface before initialize is called; a null interface means the
	 * whole device.
	 */
	public void setUsbDevice( UsbDevice usbDevice ) { this.usbDevice = usbDevice; }

	/**
	 * @return the interface to prepare, or null for the whole device
	 */
	public UsbInterface getUsbInterface() { return usbInterface; }

	public void setUsbInterface( UsbInterface usbInterface ) { this.usbInterface = usbInterface; }

	private UsbDevice usbDevice = null;
	private UsbInterface usbInterface = null;
}
