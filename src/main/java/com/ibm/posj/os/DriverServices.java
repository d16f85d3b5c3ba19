package com.ibm.posj.os;

/**
 * The interface for the driver Services.
 *
 */
public interface DriverServices {
	/**
	 * Constants that define the error codes passed up from the native methods.
	 */
	//Error return codes.
	public static final int ERROR_OPENING_FILE = -2;
	/**
	 * These codes are the negative results of the native release call; 1 means success, and any
	 * other value is reported as an unknown failure.
	 */
	public static final int ERROR_ACCESSING_DEVICE = -3;
	public static final int PERMISSIONS_ERROR = -4;
	
	/**
	 * Each message ends with "productId = " so the caller can append the product ID in hex.
	 */
	public static final String DEVICE_NOT_RELEASED_MSG = "USB Device could not be released for an unknown reason. Device productId = ";
	public static final String ERROR_OPENING_FILE_MSG = "Error opening file while disconnecting device. Device productId = ";
	public static final String ERROR_ACCESSING_DEVICE_MSG = "Error Accessing device while disconnecting. Device productId = ";
	public static final String OPERATION_NOT_PERMITTED_MSG = "Operation not permitted while disconnecting device. Device productId = ";
	

	/** 
	 * Method to release the USB device.
	 * @param byte interfaceNumber: The interface number to release for the device.
	 * @param short productId: The product ID of the device to release. 
	 * @param short vendorId: The vendor ID of the device to release.
	 * @return void
	 */
	public void releaseUsbDevice(byte interfaceNumber, short productId,
			short vendorId) throws OsServicesException;
	
}
