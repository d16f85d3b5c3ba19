package com.ibm.posj.flash;

import com.ibm.posj.PosException;

/**
 * Thrown by the FlashManager and the flash files when a device cannot be flashed: the manager is
 * not started, the device is not flashable or does not answer, no flash file fits it, the file is
 * missing, not newer than the device or not a valid flash file.
 */
public class FlashException extends PosException {

	/**
	 * A failure found by a check, with no exception behind it.
	 */
	public FlashException(String msg) {
		super(msg);
	}

	public FlashException(String msg, Exception origException) {
		// Keeps the exception that caused the failure along with the message.
		super(msg, origException);
	}
}
