/*
 * Creates an MSR service from a given MSRServiceImp or, with the no-argument constructor, from
 * null. Both constructors install a State that reports JIS-I and ISO support but not JIS-II.
 * Initialisation sets device-specific description and name strings after the base properties.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class IBM4820ISOMSR extends MSRService {

	public IBM4820ISOMSR (MSRServiceImp serviceImp) {
		super(serviceImp);
		setDeviceServiceState(new State());
	}

        public IBM4820ISOMSR() {
                super(null);
                setDeviceServiceState(new State());
        }

	private class State extends MSRServiceState {

		public boolean getCapJISOne() {
			return true;
		}

		public boolean getCapJISTwo() {
			return false;
	}
		public boolean getCapISO() {
			return true;
		}

		synchronized void initProperties() throws JposException {
			super.initProperties();
			setDeviceServiceDescription(MSRServiceMsg.IBM4820ISOMSR_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(MSRServiceMsg.IBM4820ISOMSR_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(MSRServiceMsg.IBM4820ISOMSR_PHYSICAL_DEVICE_NAME);
		}
	}
}
