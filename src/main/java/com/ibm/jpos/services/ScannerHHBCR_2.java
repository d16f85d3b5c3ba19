package com.ibm.jpos.services;

import jpos.JposException;

/**
 * This class specializes ScannerService for SCANNER_HHBCR_2_DEVICE_NAME device. 
 * It defines the JavaPOS device description and device name.
 */
public class ScannerHHBCR_2  extends ScannerService
{
    /**
     * The super constructor installs a generic state; the line after replaces it so HHBCR_2
     * properties are used.
     */
    public ScannerHHBCR_2(ScannerServiceImp  iImp) {
        super(iImp);
        setDeviceServiceState(new State());
    }

    public ScannerHHBCR_2() {
        // A null implementation is passed, so any call that reaches getScannerServiceImp() depends
        // on one being supplied later.
        super(null);
        setDeviceServiceState(new State());
    }

    private class State  extends ScannerServiceState{
        //init properties specialized to SCANNER_HHBCR_2 device
        synchronized void initProperties()  throws JposException {
            // Must precede the setters, otherwise base initialization would overwrite the HHBCR_2
            // strings.
            super.initProperties();
            setDeviceServiceDescription(ScannerServiceMsg.SCANNER_HHBCR_2_DEVICE_SERVICE_DESCRIPTION); 
            setPhysicalDeviceDescription(ScannerServiceMsg.SCANNER_HHBCR_2_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(ScannerServiceMsg.SCANNER_HHBCR_2_PHYSICAL_DEVICE_NAME);
        }
    }
}
