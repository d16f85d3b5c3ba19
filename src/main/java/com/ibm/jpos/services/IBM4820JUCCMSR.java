/*
 * Creates an MSR service from a given MSRServiceImp or from null. Both constructors install a
 * State that reports JIS-I, JIS-II and ISO support all as true. Its initialisation sets
 * device-specific description and name strings once the base properties are in place.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class IBM4820JUCCMSR extends MSRService {

	public IBM4820JUCCMSR (MSRServiceImp serviceImp) {
		super(serviceImp);
		setDeviceServiceState(new State());
	}

	public IBM4820JUCCMSR() {
		super(null);
		setDeviceServiceState(new State());
	}

	private class State extends MSRServiceState {

		public boolean getCapJISOne() {
			return true;
		}

		public boolean getCapJISTwo() {
			return true;
	}
		public boolean getCapISO() {
			return true;
		}

		synchronized void initProperties() throws JposException {
			super.initProperties();
			setDeviceServiceDescription(MSRServiceMsg.IBM4820JUCCMSR_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(MSRServiceMsg.IBM4820JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(MSRServiceMsg.IBM4820JUCCMSR_PHYSICAL_DEVICE_NAME);
		}
	}
}
