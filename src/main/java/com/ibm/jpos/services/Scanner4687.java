package com.ibm.jpos.services;

import jpos.JposException;

/**
 * JavaPOS service implementation for the IBM 4687 scanner. 
 * Provides the JavaPOS Control Centric Object responsible for creating,
 * managing and exposing the properties and methods available in the
 * ScannerService interface. The CCO will interact with the rest of the JavaPOS
 * CRM via the ScannerServiceState object residing in this class.
 *
 */


public class Scanner4687 extends ScannerService {
	
    /**
     * Creates a new instance of Scanner4687 with ScannerServiceImp.
     *
     */
    public Scanner4687( ScannerServiceImp aScannerImp ) {
        // The state built by ScannerService is replaced at once by this model's subclass, which
        // supplies the model's texts.
        super(aScannerImp);
	setDeviceServiceState(new State());
    }

    /**
     * Creates a new instance of Scanner4687 without ScannerServiceImp.
     *
     */
    public Scanner4687() {
	// A null implementation is passed up; any call that needs the implementation has nothing to
	// use until one is supplied.
	super(null);
    	setDeviceServiceState(new State());
    }

    private class State extends ScannerServiceState {

	/**
	 * The parent initialisation runs first, so this model's description and name overwrite any
	 * defaults it set.
	 */
	synchronized void initProperties() throws JposException {
	    super.initProperties();
	    setDeviceServiceDescription(ScannerServiceMsg.SCANNER_4687_DEVICE_SERVICE_DESCRIPTION);
	    setPhysicalDeviceDescription(ScannerServiceMsg.SCANNER_4687_PHYSICAL_DEVICE_DESCRIPTION);
	    setPhysicalDeviceName(ScannerServiceMsg.SCANNER_4687_PHYSICAL_DEVICE_NAME);
	}
    }
}
