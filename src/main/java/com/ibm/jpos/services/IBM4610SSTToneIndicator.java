/*
 * Provides a tone indicator service whose State always reports pitch and volume capabilities as
 * present. After the base initialisation, it sets device-specific description and name strings.
 * The constructor passes null to the superclass and then installs that State.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBM4610SSTToneIndicator extends ToneIndicatorService {
	public IBM4610SSTToneIndicator() {
		super(null);
		setDeviceServiceState(new State());
	}

	private class State extends ToneIndicatorServiceState {
		public synchronized boolean getCapPitch() {
			return true;
		}

		public synchronized boolean getCapVolume() {
			return true;
		}

		synchronized void initProperties() throws JposException {
			super.initProperties();
			setDeviceServiceDescription(ToneIndicatorServiceMsg.IBMSSTTONEINDICATOR_JCOMM_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(ToneIndicatorServiceMsg.IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(ToneIndicatorServiceMsg.IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_NAME);
		}
	}
}
