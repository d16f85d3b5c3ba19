package com.ibm.jsio.event;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioIrp;

/**
 This class represents a SioDevice event that occurs when data arrives from the device.
 */
public class SioDeviceDataEvent extends SioDeviceEvent
{
    /**
     Constructor.
     @param source       the SioDevice that holds the event.
     @param irp          the SioIrp the data answers, or null.
     @param d            the data received.
     */
    public SioDeviceDataEvent(SioDevice source, SioIrp irp, byte[] d) {
        super(source);
        // Stays null when the data answers no SioIrp.
        sioIrp = irp;
        // The array is kept as given, not copied, so later changes by the sender show through
        // getData.
        data = d;
    }

    /**
     Returns the data received.
     @return byte[]       the data.
     */
    public byte[] getData() {return data;}

    /**
     Returns the SioIrp the data answers.
     @return SioIrp       the SioIrp, or null.
     */
    public SioIrp getSioIrp() {return sioIrp;}

    //=====================================
    // private data members.
    //=====================================
    private SioIrp sioIrp = null;
    private byte[] data = null;
}
