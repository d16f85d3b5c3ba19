package com.ibm.jpos.services;

import jpos.JposException;

/**
 * This class specializes Scanner device service to 4698 scanner device. 
 * It defines the JavaPOS device description and device name.
 */
public class Scanner4698  extends ScannerService
{

    /**
     * Runs the super constructor, then swaps its generic state for the 4698-specific State.
     */
    public Scanner4698(ScannerServiceImp  iImp) {
        super(iImp);
        setDeviceServiceState(new State());
    }

    public Scanner4698() {
        // Passing null leaves no implementation object, so calls that reach getScannerServiceImp()
        // need one set elsewhere first.
        super(null);
        setDeviceServiceState(new State());
    }

    private class State  extends ScannerServiceState{
        //init properties specialized to Scanner 4698 device
        synchronized void initProperties()  throws JposException {
            // Base initialization must run first; the 4698 strings below then replace the generic
            // description and name.
            super.initProperties();
            setDeviceServiceDescription(ScannerServiceMsg.SCANNER_4698_DEVICE_SERVICE_DESCRIPTION); 
            setPhysicalDeviceDescription(ScannerServiceMsg.SCANNER_4698_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(ScannerServiceMsg.SCANNER_4698_PHYSICAL_DEVICE_NAME);
        }
    }
}
