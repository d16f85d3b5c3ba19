package com.ibm.posj.os.linux;

import com.ibm.jutil.logging.LogHelper;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.os.DriverServices;
import com.ibm.posj.os.OsServicesException;

public class LinuxDriverServices implements DriverServices{

	/**
	 * Disconnects a USB interface from the kernel driver.
	 */
	public void releaseUsbDevice(final byte interfaceNumber, 
			final short productId, final short vendorId) 
	throws OsServicesException{

		// Masks off sign extension, so a product ID of 0x8001 reaches native code as 32769, not
		// -32767.
		final int unsignedProductId = productId & UNSIGNED_SHORT_MASK;
		// Interface numbers above 127 arrive as negative bytes; the mask maps for example -1 back
		// to 255.
		final int unsignedInterfaceNumber = interfaceNumber & UNSIGNED_BYTE_MASK;
		//The success value will be one if the device was successfully detached
		success = Native.releaseUsbDevice(unsignedInterfaceNumber, 
				unsignedProductId, vendorId);	
		if(success != 1){
			tracer.println("disconecting... success = " + success);
			//There was an error in disconnecting the USB device. Throw an exception
			switch (success){
			case ERROR_OPENING_FILE:
				logHelper.addLogEntry(1012,
						ERROR_OPENING_FILE_MSG + Integer.toHexString(productId),
						"AllDevices", 5);	
				// The shared log helper is closed on every failure path before the exception is
				// thrown.
				logHelper.close();
				// Integer.toHexString on a negative short gives sign-extended text, e.g. 0x8001
				// prints as ffff8001.
				throw new OsServicesException(ERROR_OPENING_FILE_MSG + Integer.toHexString(productId));
			case ERROR_ACCESSING_DEVICE:
				logHelper.addLogEntry(1012,
						ERROR_ACCESSING_DEVICE_MSG + Integer.toHexString(productId),
						"AllDevices", 5);	
				logHelper.close();
				throw new OsServicesException(ERROR_ACCESSING_DEVICE_MSG + Integer.toHexString(productId));
			case PERMISSIONS_ERROR:
				logHelper.addLogEntry(1012,
						OPERATION_NOT_PERMITTED_MSG + Integer.toHexString(productId),
						"AllDevices", 5);	
				logHelper.close();
				throw new OsServicesException(OPERATION_NOT_PERMITTED_MSG + Integer.toHexString(productId));
			default:
				logHelper.addLogEntry(1012,
						DEVICE_NOT_RELEASED_MSG + Integer.toHexString(productId),
						"AllDevices", 5);	
				logHelper.close();
				throw new OsServicesException(DEVICE_NOT_RELEASED_MSG + Integer.toHexString(productId));
		}//switch
		}//if

	}//releaseUsbDevice
	
	
	
	// Instance variables

	/** Updated by releaseUsbDevice() with the result of the native call. */
	private int success;
	
	/**
	 * The result is stored in a field, so with concurrent calls getSuccess may report another
	 * call's result.
	 */
	private LogHelper logHelper = PosSystemManager.getInstance().getLogHelper();
	
	private Tracer tracer = TracerFactory.getInstance().createTracer("LinuxDriverServices");//local tracer

	// Accessor methods:
	
	/**
	 * Used to get the state of the USB device after a method call to the native code
	 * is made.
	 */
	public int getSuccess(){
		return success;
	}
	
	// masks for converting signed values to unsigned ones
	public static final int UNSIGNED_BYTE_MASK = 0xFF;
	public static final int UNSIGNED_SHORT_MASK = 0xFFFF;
	
}//class LinuxDriverServices
