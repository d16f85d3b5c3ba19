package com.ibm.jutil.pm;

import java.util.EventObject;

/**
 * A change of the power management state of the computer, sent by
 * {@link PowerState} to its listeners.
 */
public class PowerStateEvent extends EventObject {

    /**
     * @param source the PowerState that sends the event
     * @param powerState the new power state (0 to 4)
     */
    public PowerStateEvent(Object source, int powerState) {
        super(source);
        this.powerState = powerState;
    }

    /**
     * Returns the new power state.
     */
    public int getPowerState() {
        return powerState;
    }

    /**
     * Set only at construction and never changed, so every listener sees the same state.
     */
    private int powerState;
}
