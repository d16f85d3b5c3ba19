/*
 * Sets up a keylock service with six positions. The constructor installs a private State whose
 * initProperties runs the inherited setup and then sets the descriptions, a key position of 2 and
 * a position count of 6. The description keys are the same IBMDBCSKEYLOCK messages used by the
 * four-position keylock.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
* Service for a 6-position keylock.
 *
 */

public final class IBM6PositionKeylock extends KeylockService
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
			setPositionCount(6);
		} //end method initProperties

	}

	// ---------------------
	//		Constructors
	// ---------------------

	public IBM6PositionKeylock()
	{
		// No implementation object is passed here; the factory attaches one after construction.
		super(null);
		setDeviceServiceState(new State());
	}

}
