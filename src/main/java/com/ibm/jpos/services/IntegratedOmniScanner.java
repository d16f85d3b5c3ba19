/*
 * Sets up a scanner service that accepts a ScannerServiceImp or none; either constructor installs
 * a State whose initProperties layers omni-scanner description and name text on top of the base
 * defaults.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * Scanner Service for the integrated omnidirectional scanner.
 */
public class IntegratedOmniScanner extends ScannerService
{
	
	public IntegratedOmniScanner(ScannerServiceImp aScannerServiceImp)
	{
		super(aScannerServiceImp);
		// Set after super returns because the inner State needs the enclosing instance to be
		// built.
		setDeviceServiceState(new State());
	}

	public IntegratedOmniScanner()
	{
		super(null);
		setDeviceServiceState(new State());
	}

	private class State extends ScannerServiceState
	{
	    synchronized void initProperties() throws JposException
	    {
	        super.initProperties();
		    setDeviceServiceDescription(ScannerServiceMsg.INTEGRATED_OMNI_SCANNER_DEVICE_SERVICE_DESCRIPTION);
		    setPhysicalDeviceDescription(ScannerServiceMsg.INTEGRATED_OMNI_SCANNER_PHYSICAL_DEVICE_DESCRIPTION);
		    setPhysicalDeviceName(ScannerServiceMsg.INTEGRATED_OMNI_SCANNER_PHYSICAL_DEVICE_NAME);
	    }//synchronized void initProperties()
	}	// class State 

}  // end class
