/*
 * Sets up a POS keyboard service: the constructor installs its own State, whose initProperties
 * writes description and device-name text from POSKeyboardServiceMsg and whose getCapKeyUp always
 * answers true.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBMKeyboardVI extends POSKeyboardService
{
	public IBMKeyboardVI()
	{
		super(null);
		setDeviceServiceState(new State()); 
	}
	
	private class State extends POSKeyboardServiceState
	{
	    synchronized void initProperties() throws JposException
	    {
	        // The base initProperties runs first, so the values below replace any it set.
	        super.initProperties();
		    setDeviceServiceDescription(POSKeyboardServiceMsg.IBMKEYBOARDVI_DEVICE_SERVICE_DESCRIPTION);
		    setPhysicalDeviceDescription(POSKeyboardServiceMsg.IBMKEYBOARDVI_PHYSICAL_DEVICE_DESCRIPTION);
		    setPhysicalDeviceName(POSKeyboardServiceMsg.IBMKEYBOARDVI_PHYSICAL_DEVICE_NAME);
	    }
	    
	    public synchronized boolean getCapKeyUp()
	    {
	        return true; //We have key up!
	    }	    
    }
}
