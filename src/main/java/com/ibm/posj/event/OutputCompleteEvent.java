package com.ibm.posj.event;

import java.util.EventObject;

/**
 * An asynchronous output (print, display) was carried out by the device.
 */
public class OutputCompleteEvent extends EventObject
{
    /**
     * @param source the object that carried out the output
     * @param outputID the id of the output, as the command that asked for it had it
     */
    public OutputCompleteEvent( Object source, int outputID )
    {
        super( source );
        // The id is stored unchecked, so it matches the command only if the caller passes that
        // command's id.
        this.outputID = outputID;
    }

    public int getOutputID() { return outputID; }

    private int outputID = 0;
}
