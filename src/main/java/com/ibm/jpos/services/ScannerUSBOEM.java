/*
 * Builds a scanner service whose state keeps the standard scanner defaults and then sets this
 * device's description and name strings. The no-argument constructor passes a null implementation
 * to the base service.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class ScannerUSBOEM extends ScannerService {

	public ScannerUSBOEM(ScannerServiceImp imp) {
		super(imp);	
		setDeviceServiceState(new State());
	}
	
	public ScannerUSBOEM() {
		super(null);	
		setDeviceServiceState(new State());
	}

	
	private class State extends ScannerServiceState {
		synchronized void initProperties() throws JposException {
			super.initProperties();
			setDeviceServiceDescription(ScannerServiceMsg.SCANNER_USBOEM_DEVICE_SERVICE_DESCRIPTION);      
			setPhysicalDeviceDescription(ScannerServiceMsg.SCANNER_USBOEM_PHYSICAL_DEVICE_DESCRIPTION);    
			setPhysicalDeviceName(ScannerServiceMsg.SCANNER_USBOEM_PHYSICAL_DEVICE_NAME);  
		}
	}
	
}
