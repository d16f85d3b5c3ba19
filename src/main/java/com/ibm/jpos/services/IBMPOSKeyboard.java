/*
 * Sets up a POS keyboard service whose State, after the base initProperties, fills in description
 * and name text and records key-up support by calling setCapKeyUp rather than by overriding a
 * getter.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBMPOSKeyboard extends POSKeyboardService
{
	public IBMPOSKeyboard()
	{
		super(null);
		setDeviceServiceState(new State()); 
	}
	
	private class State extends POSKeyboardServiceState
	{
	    synchronized void initProperties() throws JposException
	    {
	        super.initProperties();
		    setDeviceServiceDescription(POSKeyboardServiceMsg.IBMPOSKEYBOARD_DEVICE_SERVICE_DESCRIPTION);
		    setPhysicalDeviceDescription(POSKeyboardServiceMsg.IBMPOSKEYBOARD_PHYSICAL_DEVICE_DESCRIPTION);
		    setPhysicalDeviceName(POSKeyboardServiceMsg.IBMPOSKEYBOARD_PHYSICAL_DEVICE_NAME);
		    setCapKeyUp(true);
	    }
    }
}
