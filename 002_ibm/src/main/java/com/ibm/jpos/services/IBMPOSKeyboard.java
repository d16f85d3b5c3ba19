/*
 * Configures a POS keyboard service whose private State reports key-up support and, once the base
 * initProperties has run, replaces the service and device descriptions and name with the
 * IBMPOSKEYBOARD messages.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class IBMPOSKeyboard extends POSKeyboardService {

    public IBMPOSKeyboard() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State extends POSKeyboardServiceState {

        public synchronized boolean getCapKeyUp() {
            return true;
        }

        synchronized void initProperties() throws JposException {
            super.initProperties();
            setDeviceServiceDescription(POSKeyboardServiceMsg.IBMPOSKEYBOARD_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(POSKeyboardServiceMsg.IBMPOSKEYBOARD_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(POSKeyboardServiceMsg.IBMPOSKEYBOARD_PHYSICAL_DEVICE_NAME);
        }
    }

}
