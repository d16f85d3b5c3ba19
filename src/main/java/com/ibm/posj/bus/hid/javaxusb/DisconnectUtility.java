package com.ibm.posj.bus.hid.javaxusb;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.posj.os.DriverServices;
import com.ibm.posj.os.OsServices;
import com.ibm.posj.os.OsServicesException;

import java.util.List;

import javax.usb.UsbConfiguration;
import javax.usb.UsbDevice;
import javax.usb.UsbInterface;

/**
 * This class provides functionality for disconnecting USB devices.
 */
public class DisconnectUtility {

	/**
	 * This method will disconnect all interfaces for a device
	 * 	
	 * @param UsbDevice usbDevice: The usb device.
	 * @return boolean: True if disconneting all interfaces are successful. 
	 */
	public static boolean disconnectDevice(UsbDevice usbDevice){
		byte interfaceNumber = 0;
		UsbInterface usbInterface;
		//get the active configuration for the device
		UsbConfiguration activeConfig = usbDevice.getActiveUsbConfiguration();
		//get the list of all interfaces for the active configuration
		List ifaceList = activeConfig.getUsbInterfaces();
		//iterate through all interfaces 
		for (int i = 0; i < ifaceList.size (); i++) {
			// Interfaces are released in list order, and the loop stops at the first failure,
			// leaving earlier interfaces released and later ones untouched.
			usbInterface = (UsbInterface) ifaceList.get(i);
			interfaceNumber = usbInterface.getUsbInterfaceDescriptor().bInterfaceNumber();
			// An empty interface list returns true without releasing anything.
			if(!disconnectInterface(usbDevice, interfaceNumber))
				return false;
		}	
		return true;
	}
	
	/**
	 * This method will disconnect all interfaces for a device except the given one
	 * 	
	 * @param UsbDevice usbDevice: The usb device.
	 * @param byte interfaceToKeep: the interface that stays connected.
	 * @return boolean: True if disconneting all other interfaces are successful. 
	 */
	public static boolean disconnectDevice(UsbDevice usbDevice, byte interfaceToKeep){
		byte interfaceNumber = 0;
		UsbInterface usbInterface;
		//get the active configuration for the device
		UsbConfiguration activeConfig = usbDevice.getActiveUsbConfiguration();
		//get the list of all interfaces for the active configuration
		List ifaceList = activeConfig.getUsbInterfaces();
		//iterate through all interfaces 
		for (int i = 0; i < ifaceList.size (); i++) {
			usbInterface = (UsbInterface) ifaceList.get(i);
			interfaceNumber = usbInterface.getUsbInterfaceDescriptor().bInterfaceNumber();
			// The comparison is by bInterfaceNumber, so every interface carrying that number is
			// skipped.
			if (interfaceNumber != interfaceToKeep){
				if(!disconnectInterface(usbDevice, interfaceNumber))
					return false;
			}
		}	
		return true;
	}	
	
	/**
	 * This method disconnects the given interface from the given device.
	 * 	
	 * @param UsbDevice usbDevice: The usb device.
	 * @param byte interfaceNumber: the interface to disconnect for the device.
	 * @return boolean: True if the disconnect is successful. 
	 */
	public static boolean disconnectInterface (UsbDevice usbDevice, byte interfaceNumber){
		//get the DriverServices object 
		try{
			// Fails when the OS is not Linux, which shows up here as a false return, not an
			// exception.
			OsServices osServices = OsServices.getInstance();
			DriverServices driverServices = osServices.getDriverServices();
			//release the devices interface
			driverServices.releaseUsbDevice(interfaceNumber, 
					usbDevice.getUsbDeviceDescriptor().idProduct(),usbDevice.getUsbDeviceDescriptor().idVendor());
			return true;
		}catch(OsServicesException osE){
			// Errors are traced and turned into false; callers get no message or error code.
			tracer.println(osE.toString());
			return false;
		}
	}

	public static final byte DESCRIPTOR_INTERFACE_INDEX = 2;
	static Tracer tracer = Tracer.getInstance();
}
