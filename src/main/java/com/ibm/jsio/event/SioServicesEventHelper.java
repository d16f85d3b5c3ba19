package com.ibm.jsio.event;

/**
 An SSME Services Event Helper.
 */
public interface SioServicesEventHelper 
{
    /**
     Fires an event to indicate a device has been attached.
     @param sioServicesEvent     the event.
     */
    public void fireSioDeviceAttachedEvent(SioServicesEvent sioServicesEvent);


    /**
     Fires an event to indicate a device has been detached.
     @param sioServicesEvent     the event.
     */
    public void fireSioDeviceDetachedEvent(SioServicesEvent sioServicesEvent);

    

    /**
     Adds a SioServicesListener to this helper.
     @param listener      the listener to add.
     */
    public void addSioServicesListener(SioServicesListener listener);
    
    
    /**
     Removes the given SioServicesListener from the helper.
     @param listener     the SioServicesListener to remove
     */
    public void removeSioServicesListener(SioServicesListener listener);

    
    /**
     Gets the count of listeners.
     @return The count of listeners registered with this helper.
     */
    public int getListenerCount();
}
