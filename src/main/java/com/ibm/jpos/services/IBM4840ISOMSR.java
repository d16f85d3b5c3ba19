/*
 * Creates an MSR service from a given MSRServiceImp or from null. Either way it installs a State
 * reporting JIS-I, JIS-II and ISO support all as true. Initialisation sets device-specific
 * description and name strings after the base properties.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class IBM4840ISOMSR extends MSRService {

	public IBM4840ISOMSR (MSRServiceImp serviceImp) {
		super(serviceImp);
		setDeviceServiceState(new State());
	}

        public IBM4840ISOMSR() {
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
			setDeviceServiceDescription(MSRServiceMsg.IBM4840ISOMSR_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(MSRServiceMsg.IBM4840ISOMSR_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(MSRServiceMsg.IBM4840ISOMSR_PHYSICAL_DEVICE_NAME);
		}
	}
}
