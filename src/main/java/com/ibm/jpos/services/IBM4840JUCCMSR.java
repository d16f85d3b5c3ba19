/*
 * Creates an MSR service from a given MSRServiceImp or from null. Either way it installs a State
 * whose JIS-I, JIS-II and ISO capability getters all return true. Device-specific description and
 * name strings are set once the base properties are initialised.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class IBM4840JUCCMSR extends MSRService {

	public IBM4840JUCCMSR (MSRServiceImp serviceImp) {
		super(serviceImp);
		setDeviceServiceState(new State());
	}

	public IBM4840JUCCMSR() {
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
			setDeviceServiceDescription(MSRServiceMsg.IBM4840JUCCMSR_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(MSRServiceMsg.IBM4840JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(MSRServiceMsg.IBM4840JUCCMSR_PHYSICAL_DEVICE_NAME);
		}
	}
	private static final String className = "IBM4840JUCCMSR";
}
