/*
 * Configures a POS keyboard service with a private State that reports no key-up support and, after
 * the base initProperties, replaces the descriptions and name with the IBMKEYBOARDV messages.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBMKeyboardVRS485 extends POSKeyboardService {

    public IBMKeyboardVRS485() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State extends POSKeyboardServiceState {

        public synchronized boolean getCapKeyUp() {
            return false;
        }

        synchronized void initProperties() throws JposException {
            super.initProperties();
            setDeviceServiceDescription(POSKeyboardServiceMsg.IBMKEYBOARDV_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(POSKeyboardServiceMsg.IBMKEYBOARDV_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(POSKeyboardServiceMsg.IBMKEYBOARDV_PHYSICAL_DEVICE_NAME);
        }
    }

}
