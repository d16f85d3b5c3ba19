package com.ibm.jpos.services;

import jpos.JposException;

/**
 * SignatureCaptureServiceImp - Contains the implementation-specific methods that the SignatureCapture device service passes
 * to the device.
 */
public interface SignatureCaptureServiceImp extends DeviceServiceImp {

	/**
	 * Tells the device whether it disables itself after a data event.
	 */
	void setAutoDisable(boolean autoDisable) throws JposException;

	/**
	 * Enables or disables the delivery of data events.
	 */
	void setDataEventEnabled(boolean dataEventEnabled) throws JposException;

	/**
	 * Sets whether the signature points are delivered while they are captured.
	 */
	void setRealTimeDataEnabled(boolean realTimeDataEnabled) throws JposException;

	/**
	 * Starts the capture of a signature with a form.
	 */
	void beginCapture(String formName) throws JposException;

	/**
	 * Ends the capture of a signature.
	 */
	void endCapture() throws JposException;

	/**
	 * Clears the device input.
	 */
	void clearInput() throws JposException;
}
