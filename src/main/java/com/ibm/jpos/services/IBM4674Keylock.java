/*
 * Keylock service whose State reuses the IBMDBCSKEYLOCK strings and widens the base setup to five
 * positions, keeping position 2.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBM4674Keylock extends KeylockService {

    public IBM4674Keylock() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State extends KeylockServiceState {

        synchronized void initProperties() throws JposException {
            super.initProperties();
            setDeviceServiceDescription(KeylockServiceMsg.IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(KeylockServiceMsg.IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(KeylockServiceMsg.IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME);
            // Position 2 is accepted without checking the count, so setting it before raising the
            // count from 3 to 5 cannot fail.
            setKeyPosition(2);
            setPositionCount(5);
        }

    }
}
