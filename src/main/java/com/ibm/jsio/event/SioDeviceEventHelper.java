package com.ibm.jsio.event;

/**
 An SSME Device Event Helper.
 */
public interface SioDeviceEventHelper 
{

    /**
     Adds a SioDeviceListener to this helper.
     @param listener      the listener to add.
     */
    public void addSioDeviceListener(SioDeviceListener listener);
    
    
    /**
     Removes the given SioDeviceListener from the helper.
     @param listener     the SioDeviceListener to remove
     */
    public void removeSioDeviceListener(SioDeviceListener listener);

    
    /**
     Gets the count of listeners.
     @return The count of listeners registered with this helper.
     */
    public int getListenerCount();
    
    
    /**
     Fires a data event when data transfer is completed.
     @param sioDeviceDataEvent     the data event.
     */
    public void fireDataEvent(SioDeviceDataEvent sioDeviceDataEvent);


    /**
     Fires a SSME data error event.
     @param sioDeviceErrorEvent     the data event.
     */
    public void fireErrorEvent(SioDeviceErrorEvent sioDeviceErrorEvent);


    /**
     Fires a status event when status on the device changes.
     @param sioDeviceStatusEvent     the data event.
     */
    public void fireStatusEvent(SioDeviceStatusEvent sioDeviceStatusEvent);           
    
}
