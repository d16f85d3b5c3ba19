package com.ibm.jpos.services;

import jpos.JposException;

/**
 * ScannerServiceImp - Contains the implementation-specific methods that the Scanner device service passes
 * to the device.
 */
public interface ScannerServiceImp extends DeviceServiceImp {

	/**
	 * Tells the device whether it disables itself after a data event.
	 */
	void setAutoDisable(boolean autoDisable) throws JposException;

	/**
	 * Enables or disables the delivery of data events.
	 */
	void setDataEventEnabled(boolean dataEventEnabled) throws JposException;

	/**
	 * Sets whether the scanned data is decoded.
	 */
	void setDecodeData(boolean decodeData) throws JposException;

	/**
	 * Clears the device input.
	 */
	void clearInput() throws JposException;
}
