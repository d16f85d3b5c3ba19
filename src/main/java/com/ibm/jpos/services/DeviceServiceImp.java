package com.ibm.jpos.services;

import jpos.JposException;
import jpos.services.EventCallbacks;

/**
 * This interface  represents the common set of
 * <code>JavaPOS</code> methods that are extended or expanded by the service
 * implementation that is being developed (vendor specific) by the hardware vendor to 
 * interact with the physical device.
 */
public interface DeviceServiceImp extends ServiceInstanceImp {

	/**
	 * Sets the service's <i>deviceEnabled</i> property to the specified value.
	 *
	 * @see jpos.BaseControl#setDeviceEnabled(boolean)
	 */
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException;

	/**
	 * Sets the service's <i>freezeEvents</i> property to the specified value.
	 *
	 * @see jpos.BaseControl#setFreezeEvents(boolean)
	 */
	public void setFreezeEvents(boolean freezeEvents) throws JposException;

	/**
	 * Sets the service's <i>powerNotify</i> property to the specified value.
	 *
	 * @see jpos.BaseControl#setPowerNotify(int)
	 */
	public void setPowerNotify( int powerNotify ) throws JposException;

   /**
    * Tests the state of the device.
    *
    * @param level The level of the health check.
	*	@throws jpos.JposException if a failure occurs while checking the health
    */
	public void checkHealth( int level ) throws jpos.JposException;


	/**
	 * Enables service specific and vendor specific methods on physical devices
	 * being controlled not supported, or feasible, through normal JavaPOS methods
	 *
	 * See the vendor specific class and method implementation for specific requirements.
	 *
	 * @param command
	 * @param aData
	 * @param object
	 */
	public void directIO( int command, int[] aData, Object object ) throws JposException;

	/**
	 * Closes, but not releases.
	 *
	 * @throws jpos.JposException if a failure occurs while attempting to close the device
	 */
	void close() throws JposException;

    /**
     * Returns whether the service is online.
     *
     * @return The state of the service at the time this call was made.
     */
    boolean isOnline();

	/**
	 * Claims the device for the requesting service using JavaPOS
	 * claim requirements. Important: This method does NOT open the device.
	 *
    * @param timeout The number of milliseconds that a service should attempt to claim a device that is unavailable before
    * giving up and throwing a <code>JposException</code>. A value of 0 indicates that an
    * exception should be thrown immediately if the device cannot be claimed.
    * A value of -1 causes the method to block indefinitely until the device
    * becomes available.
	 * @throws jpos.JposException if a failure occurs while attempting to claim the device
	 */
	void claim(int timeout) throws JposException;


	/**
	 * Retrieves statistical information for the service.
	 *
	 * @exception jpos.JposException if a failure occurs while attempting to retrieve statstics
	 */
	void retrieveStatistics (String[] aStatistics) throws jpos.JposException;


	/**
	 * Updates statistical information for the service.
	 *
	 * @exception jpos.JposException if a failure occurs while attempting to update statstics
	 */
	void updateStatistics (String aStatistics) throws jpos.JposException;

	/**
	 * Resets statistical information for the service.
	 *
	 * @exception jpos.JposException if a failure occurs while attempting to reset statstics
	 */
	void resetStatistics (String aStatistics) throws jpos.JposException;

   /**
    * Begins the open process by initializing the service interface.
    *
    * @param lName Name of the device to be opened.
    * @param cb The event callbacks of the control.
    * @throws jpos.JposException if a failure occurs while attempting to open the device.
    */
	void open(String lName, EventCallbacks cb) throws JposException;

	/**
	 * Releases the device after being claimed by a service successful claim operation.
	 *
	 * @throws jpos.JposException if a failure occurs while attempting to release the device.
	 */
	void release() throws JposException;


	/**
	 * Updates the firmware of the device with the given firmware file.
	 *
	 * @param firmwareFileName The fully qualified name of the firmware file
	 * @throws jpos.JposException if a failure occurs while attempting to update the firmware.
	 */
	void updateFirmware(String firmwareFileName) throws JposException;


	/**
	 * Compares the firmware of the device with the given firmware file.
	 *
	 * @param firmwareFileName The fully qualified name of the firmware file to be compared
	 * @param aResult The compare result
	 * @exception jpos.JposException if a failure occurs while attempting to compare the firmware.
	 */
	void compareFirmwareVersion (String firmwareFileName, int[] aResult) throws JposException;

}
