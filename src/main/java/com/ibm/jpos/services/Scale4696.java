/*
 * Scale service for the 4696 model. It passes no implementation to the base class and installs a
 * state that, after the base scale defaults, sets the three device descriptions from
 * ScaleServiceMsg's 4696 constants.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class Scale4696 
	extends ScaleService 
{

	public Scale4696()
	{
		super(null);
		setDeviceServiceState(new Scale4696.State() );
	}

	private class State
		extends ScaleServiceState
	{

		// ***********************	set <?>Method() from SuperClass ***********************/
		synchronized void initProperties() throws JposException {
			super.initProperties();
			setDeviceServiceDescription ( ScaleServiceMsg.SCALE_4696_DEVICE_SERVICE_DESCRIPTION_KEY );
			setPhysicalDeviceDescription( ScaleServiceMsg.SCALE_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY );
			setPhysicalDeviceName       ( ScaleServiceMsg.SCALE_4696_PHYSICAL_DEVICE_NAME_KEY );
		} 
				
	}	
}
