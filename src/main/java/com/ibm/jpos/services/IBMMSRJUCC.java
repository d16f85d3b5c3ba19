package com.ibm.jpos.services;

import jpos.JposException;

public class IBMMSRJUCC extends MSRService
{

    /**
     * Not read anywhere in this class.
     */
    private static final String className = "IBMMSRJUCC";

	public IBMMSRJUCC(MSRServiceImp aMSRServiceImp)
	{
		super(aMSRServiceImp);
		setDeviceServiceState(new State());
	}

	public IBMMSRJUCC()
	{
		super(null);
		setDeviceServiceState(new State());
	}

	/**
	 * Capabilities here are fixed by overriding getters, so no setter in initProperties can change
	 * them.
	 */
	private class State extends MSRServiceState
	{
	    
	    // override: this service has JIS-1 reading capabilities
	    public boolean getCapJISOne()
	    {
	        return true;
	    }

	    // override: this service has JIS-2 reading capabilities
	    public boolean getCapJISTwo()
	    {
	        return true;
	    }

	    // override: this service has ISO reading capabilities
	    public boolean getCapISO()
	    {
	        return true;
	    }

	    synchronized void initProperties() throws JposException
	    {
	        // Base defaults come first so the JUCC strings below override them.
	        super.initProperties();
		    setDeviceServiceDescription(MSRServiceMsg.IBMMSR_JUCC_DEVICE_SERVICE_DESCRIPTION);
		    setPhysicalDeviceDescription(MSRServiceMsg.IBMMSR_JUCC_PHYSICAL_DEVICE_DESCRIPTION);
		    setPhysicalDeviceName(MSRServiceMsg.IBMMSR_JUCC_PHYSICAL_DEVICE_NAME);
	    }	    
	}
}  // end class IBMMSRJUCC
