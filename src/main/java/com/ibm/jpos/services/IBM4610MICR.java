/*
 * Installs a MICR service state that adds only device-specific description and name strings, set
 * after the base properties are initialised. The constructor passes null to the superclass before
 * installing it.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBM4610MICR extends MICRService {
	public IBM4610MICR() {
		super(null);
		setDeviceServiceState(new State());
	}

	private class State extends MICRServiceState {
		synchronized void initProperties() throws JposException {
			super.initProperties();
			setDeviceServiceDescription(MICRServiceMsg.MICR_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(MICRServiceMsg.MICR_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(MICRServiceMsg.MICR_PHYSICAL_DEVICE_NAME);
		}
	}
}
