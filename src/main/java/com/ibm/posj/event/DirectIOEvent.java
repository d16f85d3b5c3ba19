package com.ibm.posj.event;

import java.util.EventObject;

/**
 * Raw bytes a device sent while its Handle is in directIO mode; the service hands them to
 * the application as a JavaPOS DirectIOEvent.
 */
public class DirectIOEvent extends EventObject
{
    public DirectIOEvent( Object source, byte[] data )
    {
        // A null source throws IllegalArgumentException.
        super( source );
        // The array is kept, not copied.
        this.data = data;
    }

    public byte[] getData() { return data; }

    private byte[] data = null;
}
