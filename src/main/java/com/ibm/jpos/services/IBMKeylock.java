/*
 * Sets up a keylock service whose State runs the base initProperties and then fills in description
 * and name text from KeylockServiceMsg.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBMKeylock extends KeylockService
{
	public IBMKeylock()
	{
		super(null);
		setDeviceServiceState(new State()); 
	}
	
	private class State extends KeylockServiceState
	{
	    synchronized void initProperties() throws JposException
	    {
	        super.initProperties();
		    setDeviceServiceDescription(KeylockServiceMsg.IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION);
		    setPhysicalDeviceDescription(KeylockServiceMsg.IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION);
		    setPhysicalDeviceName(KeylockServiceMsg.IBMKEYLOCK_PHYSICAL_DEVICE_NAME);
		    // Key position and position count are both set to 2 here, after the base defaults, so
		    // these values are the ones reported.
		    setKeyPosition(2);
		    setPositionCount(2);
	    }
    }
}
