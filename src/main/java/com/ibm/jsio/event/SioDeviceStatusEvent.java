package com.ibm.jsio.event;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioIrp;

/**
 This class represents a SioDevice event that occurs when there is a communicate status change on the device.
 */
public class SioDeviceStatusEvent extends SioDeviceEvent
{
    /**
     Constructor.
     @param source       the SioDevice that holds the event.
     @param st           the status of the device.
     */
    public SioDeviceStatusEvent(SioDevice source, int st) {
        // No SioIrp is linked here, so getSioIrp returns null for events built this way.
        super(source);
        status = st;
    }


    /**
     Constructor.
     @param source       the SioDevice that holds the event.
     @param st           the status of the device.
     @param irp          the SioIrp (u)blocked by this status.
     */
    public SioDeviceStatusEvent(SioDevice source, int st, SioIrp irp) {
        // Use this form when the status change blocks or unblocks a specific SioIrp.
        super(source);
        status = st;
        sioIrp = irp;
    }


    /**
     Returns the status.
     @return int       the status code.
     */
    public int getStatus() {return status;}


    /**
     Returns the SioIrp (u)blocked by this status.
     @return SioIrp       the SioIrp (u)blocked by this status.
     */
    public SioIrp getSioIrp() {return sioIrp;}

    
    //=====================================
    // private data members.
    //=====================================
    private int status = 0;
    /**
     * Stays null unless the three-argument constructor was used.
     */
    private SioIrp sioIrp = null;
}
