package com.ibm.jsio.event;

import com.ibm.jsio.SioDevice;

import java.util.EventObject;

/**
 This class is the base class for the SioDeviceDataEvent, SioDeviceErrorEvent, SioDeviceStatusEvent events.
 */
public class SioDeviceEvent extends EventObject
{
	/**
	 Constructor for SioDeviceEvent.
	 @param source       the SioDevice representing the event.
	 */
    public SioDeviceEvent(SioDevice source) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
    }



    /**
     Returns the underlying source as a SioDevice.
     @return SioDevice      the device that the event originated from.
     */
    public SioDevice getSioDevice() {
        // The cast holds because the constructor only accepts a SioDevice as source.
        return (SioDevice) getSource();
    }
}
