package com.ibm.posj.event;

import java.util.EventObject;

/**
 * Data that a device sent (scanned label, track data, MICR line, status bytes of a
 * printer...). The source is the Handle or the bus object that received it.
 */
public class DataEvent extends EventObject
{
    /**
     * @param source the object that received the data
     * @param data the bytes received
     */
    public DataEvent( Object source, byte[] data )
    {
        // EventObject throws IllegalArgumentException on a null source.
        super( source );
        // The array is kept, not copied, so later changes to it show in getData.
        this.data = data;
    }

    /**
     * @return the bytes the device sent
     */
    public byte[] getData() { return data; }

    private byte[] data = null;
}
