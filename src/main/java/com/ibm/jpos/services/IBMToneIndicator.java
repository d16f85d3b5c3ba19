/*
 * Sets up a tone indicator service whose State reports pitch and volume support as true and, once
 * the base initProperties has run, fills in description and name text.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBMToneIndicator extends ToneIndicatorService
{
	public IBMToneIndicator()
	{
		super(null);
		setDeviceServiceState(new State()); 
	}
	
	private class State extends ToneIndicatorServiceState
	{
	    /**
	     * Hard-coded true, so any capability value stored by the base state is ignored for pitch
	     * and volume.
	     */
	    public synchronized boolean getCapPitch()
	    {
	        return true;
	    }

	    public synchronized boolean getCapVolume()
	    {
	        return true;
	    }
	    
	    synchronized void initProperties() throws JposException
	    {
	        super.initProperties();
		    setDeviceServiceDescription(ToneIndicatorServiceMsg.IBMTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION);
		    setPhysicalDeviceDescription(ToneIndicatorServiceMsg.IBMTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION);
		    setPhysicalDeviceName(ToneIndicatorServiceMsg.IBMTONEINDICATOR_PHYSICAL_DEVICE_NAME);
	    }
    }
}
