/*
 * Sets up an MSR service that can be built with or without an MSRServiceImp; both constructors
 * install a State whose initProperties writes description and device-name text over the base
 * defaults.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class IBMMSR extends MSRService
{
	public IBMMSR(MSRServiceImp aMSRServiceImp)
	{
		super(aMSRServiceImp);
		setDeviceServiceState(new State());
	}

	public IBMMSR()
	{
		super(null);
		setDeviceServiceState(new State());
	}

	private class State extends MSRServiceState
	{
	    synchronized void initProperties() throws JposException
	    {
	        super.initProperties();
		    setDeviceServiceDescription(MSRServiceMsg.IBMMSR_DEVICE_SERVICE_DESCRIPTION);
		    setPhysicalDeviceDescription(MSRServiceMsg.IBMMSR_PHYSICAL_DEVICE_DESCRIPTION);
		    setPhysicalDeviceName(MSRServiceMsg.IBMMSR_PHYSICAL_DEVICE_NAME);
	    }
	}

}
