/*
 * Sets up an MSR service, either on a given implementation or on none. In both cases it replaces
 * the state with a private State that reports ISO and JIS-I support but not JIS-II, and sets its
 * own descriptive strings after the base initProperties.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class IBMMSR extends MSRService {

    public IBMMSR(MSRServiceImp imp) {
        super(imp);
        setDeviceServiceState(new State());
    }

    public IBMMSR() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State extends MSRServiceState {

        public boolean getCapISO() {
            return true;
        }

        public boolean getCapJISOne() {
            return true;
        }

        public boolean getCapJISTwo() {
            return false;
        }

        synchronized void initProperties() throws JposException {
            super.initProperties();
            setDeviceServiceDescription(MSRServiceMsg.IBMMSR_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(MSRServiceMsg.IBMMSR_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(MSRServiceMsg.IBMMSR_PHYSICAL_DEVICE_NAME);
        }
    }

}
