package com.ibm.posj.event;

import java.util.EventListener;

/**
 * Listens to the devices the populators of the POS system find and lose.
 */
public interface PosSystemListener extends EventListener
{
    /**
     * A device was found; its Handle is in the HandleRegistry and is the event's source.
     */
    public void posDeviceAttached( PosSystemEvent posSystemEvent );

    /**
     * A device was lost; its Handle was removed from the HandleRegistry and is the event's
     * source.
     */
    public void posDeviceDetached( PosSystemEvent posSystemEvent );
}
