/*
 * Specializes the scanner service for the 4697 device by installing a state whose initProperties
 * fills three descriptive properties from ScannerServiceMsg after the base initialization.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class Scanner4697  extends ScannerService
{
    public Scanner4697(ScannerServiceImp  iImp) {
        super(iImp);
        // Replaces the base ScannerServiceState that the super constructor just installed, so the
        // 4697 values apply.
        setDeviceServiceState(new State());
    }

    public Scanner4697() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State  extends ScannerServiceState{
        //init properties specialized to Scanner 4697 device
        synchronized void initProperties()  throws JposException {
            super.initProperties();
            setDeviceServiceDescription(ScannerServiceMsg.SCANNER_4697_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(ScannerServiceMsg.SCANNER_4697_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(ScannerServiceMsg.SCANNER_4697_PHYSICAL_DEVICE_NAME);
        }
    }
}
