package com.ibm.jsio.event;

import java.util.EventListener;

/**
 A SioServicesListener is an EventListener that is notified when a device is attached or detached.
 */
public interface SioServicesListener extends EventListener 
{
	/**
	 Called when a SioDevice has been attached to the SioServices.
	 @param sioServicesEvent     the event.
	 */
	public void sioDeviceAttached(SioServicesEvent sioServicesEvent);



	/**
	 Called when a SioDevice has been detached from the SioServices.
	 @param sioServicesEvent     the event.
	 */
	public void sioDeviceDetached(SioServicesEvent sioServicesEvent);
}
