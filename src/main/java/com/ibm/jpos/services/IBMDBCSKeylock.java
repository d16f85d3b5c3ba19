/*
 * Sets up a keylock service with four positions. The constructor installs a private State whose
 * initProperties runs the inherited setup first and then sets the DBCS keylock descriptions, a key
 * position of 2 and a position count of 4.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
* Service for the DBCS keylock.
 *
 */
public final class IBMDBCSKeylock extends KeylockService
{
	private class State extends KeylockServiceState
	{

		synchronized void initProperties() throws JposException
		{
			super.initProperties();
			setDeviceServiceDescription(
					KeylockServiceMsg.IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(
					KeylockServiceMsg.IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(
					KeylockServiceMsg.IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME);
			setKeyPosition(2);
			// This value is the only difference from the six-position keylock, which uses the same
			// description keys.
			setPositionCount(4);
		} //end method initProperties

	}

	// ---------------------
	//		Constructors
	// ---------------------

	public IBMDBCSKeylock()
	{
		super(null);
		setDeviceServiceState(new State());
	}

}
