package com.ibm.jpos.services;

import jpos.JposException;

public class SdiScale4698 extends SdiScaleService {
	// Assigns the ServiceImp and installs the model-specific state.
	public SdiScale4698(ScaleServiceImp impIn) {
		super(impIn);
		// The model state replaces the one installed by the superclass constructor, so its
		// initProperties override is the one that runs.
		setDeviceServiceState(new State());
	}

	// Constructor without a ServiceImp.
	public SdiScale4698() {
		// Passing null leaves the service with no ServiceImp, which has to be supplied before use.
		super(null);
		setDeviceServiceState(new State());
	}

	// Sets the description and name properties for this scale model.
	private class State extends SdiScaleServiceState {
		synchronized void initProperties() throws JposException {
			// The superclass sets defaults first; the model values set after it win.
			super.initProperties();
			setDeviceServiceDescription(SdiScaleServiceMsg.SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY);
			setPhysicalDeviceDescription(SdiScaleServiceMsg.SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY);
			setPhysicalDeviceName(SdiScaleServiceMsg.SCALE_4698_PHYSICAL_DEVICE_NAME_KEY);
		}
	}
}
