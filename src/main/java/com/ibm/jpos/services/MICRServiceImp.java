package com.ibm.jpos.services;

import jpos.JposException;

/**
 * MICRServiceImp - Contains the implementation-specific methods that the MICR device service passes
 * to the device.
 */
public interface MICRServiceImp extends DeviceServiceImp {

	/**
	 * Tells the device whether it disables itself after a data event.
	 */
	void setAutoDisable(boolean autoDisable) throws JposException;

	/**
	 * Starts the insertion of a check.
	 */
	void beginInsertion(int timeout) throws JposException;

	/**
	 * Ends the insertion of a check and reads it.
	 */
	void endInsertion() throws JposException;

	/**
	 * Starts the removal of a check.
	 */
	void beginRemoval(int timeout) throws JposException;

	/**
	 * Ends the removal of a check.
	 */
	void endRemoval() throws JposException;

	/**
	 * Clears the device input.
	 */
	void clearInput() throws JposException;
}
