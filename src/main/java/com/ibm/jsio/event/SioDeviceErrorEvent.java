package com.ibm.jsio.event;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioException;

/**
This class represents a SioDevice event that occurs when there is an error on the communication
link to the specified device.
 */
public class SioDeviceErrorEvent extends SioDeviceEvent
{
    /**
     Constructor.
     @param source       the SioDevice that holds the event.
     @param errorCode    the error code.
     @param e            the SioException associated with the error.
     */
	public SioDeviceErrorEvent(SioDevice source, int errorCode, SioException e)
    {
        // The device becomes the EventObject source and is returned by getSioDevice.
        super(source);
        // May be null if the caller passes no exception; getSioException returns it as given.
        sioException = e;
        this.errorCode = errorCode;
    }



    /**
     This method returns the error code.
     @return int    the error code.
     */
    public int getErrorCode() {return this.errorCode;}



    /**
     This method returns the SioException associated with this error event.
     @return SioException   the SioException object.
     */
    public SioException getSioException() {return sioException;}


    //----------------------------
    // Private data.
    //----------------------------
    private SioException sioException = null;
    /**
     * Overwritten in the constructor.
     */
    private int errorCode = -1;
}
