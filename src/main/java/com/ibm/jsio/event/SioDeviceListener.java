package com.ibm.jsio.event;

import java.util.EventListener;

/**
 A SioDeviceListener is an EventListener that gets notification of SioDeviceEvents on
 a device.
 */
public interface SioDeviceListener extends EventListener
{
	/**
	 Called when a status event occurs.
	 @param sioDeviceStatusEvent     the event occurring.
	 */
	public void statusEventOccurred(SioDeviceStatusEvent sioDeviceStatusEvent);



	/**
	 Called when an error event occurs.
	 @param sioDeviceErrorEvent      the event containing the error condition.
	 */
	public void errorEventOccurred(SioDeviceErrorEvent sioDeviceErrorEvent);



	/**
	 Called when a data event occurs.
	 @param sioDeviceDataEvent     the event containing the data.
	 */
	public void dataEventOccurred(SioDeviceDataEvent sioDeviceDataEvent);



}
