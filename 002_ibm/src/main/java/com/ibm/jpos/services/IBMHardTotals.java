/*
 * Supplies the hard-totals service with a private State that, after the base initProperties sets
 * its defaults, overwrites the three descriptive strings with messages looked up from
 * HardTotalsServiceMsg.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBMHardTotals extends HardTotalsService {

    public IBMHardTotals() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State extends HardTotalsServiceState {

        synchronized void initProperties() throws JposException {
            super.initProperties();
            setDeviceServiceDescription(HardTotalsServiceMsg.HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY);
            setPhysicalDeviceDescription(HardTotalsServiceMsg.HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY);
            setPhysicalDeviceName(HardTotalsServiceMsg.HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY);
        }
    }

}
