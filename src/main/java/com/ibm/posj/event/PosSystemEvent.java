package com.ibm.posj.event;

import java.util.EventObject;

/**
 * Tells PosSystemListeners that a device was attached to or detached from the POS system.
 * The source is the Handle of the device.
 */
public class PosSystemEvent extends EventObject
{
    /**
     * @param source the Handle of the device
     */
    public PosSystemEvent( Object source )
    {
        // Attach or detach is told only by which PosSystemListener method receives the event.
        super( source );
    }
}
