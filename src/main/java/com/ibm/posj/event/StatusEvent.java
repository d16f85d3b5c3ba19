package com.ibm.posj.event;

import java.util.EventObject;

/**
 * A change of status of a device (drawer opened, key position, cover open...). What the
 * status code means depends on the device category.
 */
public class StatusEvent extends EventObject
{
    /**
     * @param source the object that saw the status change
     * @param statusCode the new status
     */
    public StatusEvent( Object source, int statusCode )
    {
        super( source );
        // With this constructor the status bytes stay null.
        this.statusCode = statusCode;
    }

    /**
     * @param source the object that saw the status change
     * @param statusCode the new status
     * @param data the status bytes the device sent
     */
    public StatusEvent( Object source, int statusCode, byte[] data )
    {
        // Chains so the code is set the same way. The array is kept, not copied.
        this( source, statusCode );
        this.data = data;
    }

    public int getStatusCode() { return statusCode; }

    /**
     * @return the status bytes the device sent, or null
     */
    public byte[] getData() { return data; }

    private int statusCode = 0;
    private byte[] data = null;
}
