/*
 * Releases interface 3 of the USB device from its kernel driver and leaves its other interfaces
 * attached. It logs an entry if the release fails, and initialize returns true either way.
 */
package com.ibm.posj.bus.hid.javaxusb;

import com.ibm.jutil.logging.LogHelper;
import com.ibm.posj.PosSystemManager;

import javax.usb.UsbDevice;

/**
 * This class is used to disconnect the MSR interface from the driver.
 */
public class DisconnectMSRInterfaceInitializer extends AbstractUsbInitializer {

	public boolean initialize(){
		usbDevice = getUsbDevice();
		disconnected = DisconnectUtility.disconnectInterface(usbDevice, MSR_INTERFACE_NUMBER);
		if(!disconnected){
			logHelper.addLogEntry(1012,
					"Error while disconnecting MSR interface","AllDevices",
					4);
		}		
		return true;
	}

	private UsbDevice usbDevice = null;
	private boolean disconnected = false;
	private LogHelper logHelper = PosSystemManager.getInstance().getLogHelper();
	/**
	 * Signed byte; the Linux driver service masks it to an unsigned value.
	 */
	public static final byte MSR_INTERFACE_NUMBER = 3;
}
