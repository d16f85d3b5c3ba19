package com.ibm.jpos.services;

import jpos.JposException;

/**
 * Provides the general functionality required for a JavaPOS Configuration<p>
 * (<b>JCL compliant</b>).
 */
public interface DeviceServiceAbstraction {

    /**
     * Returns the device service state
     * @return the device service state
     */
    DeviceServiceState getDeviceServiceState();

    /**
     * Returns the device control category. It can be:<br>
     * DEVICE_CAT_NONE, DEVICE_CAT_UPOS, DEVICE_CAT_POSPRINTER, 
     * DEVICE_CAT_MICR, DEVICE_CAT_CASHDRAWER, DEVICE_CAT_CAOPER,
     * DEVICE_CAT_CHEQUESCANNER, DEVICE_CAT_MSR, DEVICE_CAT_PTR,
     <br>DEVICE_CAT_LINEDISPLAY, DEVICE_CAT_KEYLOCK 
     <BR>or
     * any registered extradevice constant value.
     @return the device category 
     */
    String getDeviceCategory();
    
    /**
     * Returns the event queue manager
     * @return the event queue manager
     */
    EventQueueManager getEventQueueManager() throws JposException;

    /**
     * Returns the event source
     * @return the event source
     * @exception JposException
     */
    Object getEventSource() throws JposException;
}
