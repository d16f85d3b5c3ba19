/*
 * Scale service for the 4687 model. It passes no implementation to the base class and installs a
 * state that, after the base scale defaults, sets the three device descriptions from
 * ScaleServiceMsg's 4687 constants.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class Scale4687 
	extends ScaleService 
{

	public Scale4687()
	{
		super(null);
		setDeviceServiceState(new Scale4687.State() );
	}

	private class State
		extends ScaleServiceState
	{

		
		
		// ***********************	set <?>Method() from SuperClass ***********************/
		synchronized void initProperties() throws JposException {
			super.initProperties();
			setDeviceServiceDescription ( ScaleServiceMsg.SCALE_4687_DEVICE_SERVICE_DESCRIPTION_KEY );
			setPhysicalDeviceDescription( ScaleServiceMsg.SCALE_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY );
			setPhysicalDeviceName       ( ScaleServiceMsg.SCALE_4687_PHYSICAL_DEVICE_NAME_KEY );
		} 
				
	}	
}
