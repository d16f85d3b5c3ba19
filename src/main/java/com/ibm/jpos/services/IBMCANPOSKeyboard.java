/*
 * Configures a POS keyboard service with a private State that reports key-up support and, after
 * the base initProperties, sets the same IBMPOSKEYBOARD descriptions and name that IBMPOSKeyboard
 * uses.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBMCANPOSKeyboard extends POSKeyboardService {

    public IBMCANPOSKeyboard() {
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
