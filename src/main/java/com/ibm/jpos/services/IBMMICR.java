package com.ibm.jpos.services;

import jpos.JposException;

/**
 * MICR service; this one passes itself to its state object.
 */
public final class IBMMICR extends MICRService {

    public IBMMICR() {
        super(null);
        setDeviceServiceState(new State(this));
    }

    /**
     * A static nested class has no implicit reference to the outer object, so the owner is held in
     * a field.
     */
    private static class State extends MICRServiceState {
        // <editor-fold defaultstate="collapsed" desc=" Field Definitions ">

        private final IBMMICR owner;
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc=" Constructor ( '/MICR' )">
        /**
         * Constructs a new instance of this class.
         * @param owner a non-NULL reference to the '/MICR' parent that encloses it.
         */
        private State(IBMMICR owner) {
            this.owner = owner;
        }

        synchronized void initProperties() throws JposException {
            super.initProperties();
            setDeviceServiceDescription(MICRServiceMsg.MICR_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(MICRServiceMsg.MICR_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(MICRServiceMsg.MICR_PHYSICAL_DEVICE_NAME);
        }
    }

}
