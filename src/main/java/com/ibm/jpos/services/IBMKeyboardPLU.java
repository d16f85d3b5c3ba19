/*
 * Sets up a PLU keyboard service. The constructor installs a private State that reports key-up
 * support as present and fills in the PLU keyboard descriptions after the inherited initProperties
 * has run. The implementation object is attached later by the factory.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
* PLU keyboard service.
 *
 */

public final class IBMKeyboardPLU extends POSKeyboardService
{

	private class State extends POSKeyboardServiceState
	{

		public synchronized boolean getCapKeyUp()
		{
			// Fixed true, regardless of the attached keyboard.
			return true;
		}

		synchronized void initProperties() throws JposException
		{
			// Must come first so that the descriptions set below are not overwritten by the base
			// setup.
			super.initProperties();
			setDeviceServiceDescription(
					POSKeyboardServiceMsg.IBMKEYBOARDPLU_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(
					POSKeyboardServiceMsg.IBMKEYBOARDPLU_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(
					POSKeyboardServiceMsg.IBMKEYBOARDPLU_PHYSICAL_DEVICE_NAME);
		} //end method initProperties

	}

	// ---------------------
	//		Constructors
	// ---------------------

	public IBMKeyboardPLU()
	{
		super(null);
		setDeviceServiceState(new State());
	}

}
