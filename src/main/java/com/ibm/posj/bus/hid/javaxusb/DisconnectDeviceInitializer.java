/*
 * Detaches the device's interfaces from the kernel driver. With the system-keyboard flag set,
 * interface 0 stays attached and the other interfaces are released. Otherwise every interface of
 * the active configuration is released. A failed release only adds a log entry.
 */
package com.ibm.posj.bus.hid.javaxusb;

import com.ibm.jutil.logging.LogHelper;
import com.ibm.posj.PosSystemManager;

import javax.usb.UsbDevice;

/**
 * This class is used to set the device to a known state by disconnecting the kernel driver.
 */
public class DisconnectDeviceInitializer extends AbstractUsbInitializer {

	public boolean initialize() { 
		usbDevice = getUsbDevice();
		if(isSystemKbd()){
			disconnected = DisconnectUtility.disconnectDevice(usbDevice, (byte)0);
		}else{
			disconnected = DisconnectUtility.disconnectDevice(usbDevice);
		}
		if(!disconnected){
			logHelper.addLogEntry(1012,
					"Error while disconnecting device","AllDevices",
					4);
		}
		// Returns true whether or not the release succeeded; the release loop stops at the first
		// interface that fails.
		return true;
	}
	
	protected void setSystemKbd(boolean systemKbd){
		this.systemKbd = systemKbd;
	}
	
	protected boolean isSystemKbd(){
		return systemKbd;
	}
	
	private UsbDevice usbDevice = null;
	private boolean systemKbd = false;
	private boolean disconnected = false;
	private LogHelper logHelper = PosSystemManager.getInstance().getLogHelper();
}
