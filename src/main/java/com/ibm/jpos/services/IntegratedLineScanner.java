/*
 * Sets up a scanner service that takes a ScannerServiceImp or none, passing null up; both
 * constructors install a State whose initProperties writes line-scanner description and name text
 * over the base defaults.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * Scanner Service for the integrated line scanner.
 */
public class IntegratedLineScanner extends ScannerService
{
	
	public IntegratedLineScanner(ScannerServiceImp aScannerServiceImp)
	{
		super(aScannerServiceImp);
		// The State is an inner class that needs this instance, so it can only be created after
		// super returns.
		setDeviceServiceState(new State());
	}

	public IntegratedLineScanner()
	{
		super(null);
		setDeviceServiceState(new State());
	}

	private class State extends ScannerServiceState
	{
	    synchronized void initProperties() throws JposException
	    {
	        super.initProperties();
		    setDeviceServiceDescription(ScannerServiceMsg.INTEGRATED_LINE_SCANNER_DEVICE_SERVICE_DESCRIPTION);
		    setPhysicalDeviceDescription(ScannerServiceMsg.INTEGRATED_LINE_SCANNER_PHYSICAL_DEVICE_DESCRIPTION);
		    setPhysicalDeviceName(ScannerServiceMsg.INTEGRATED_LINE_SCANNER_PHYSICAL_DEVICE_NAME);
	    }//synchronized void initProperties()
	}	// class State 

}  // end class
