/*
 * Builds a cash drawer service whose State reports status capability but no multi-drawer status
 * detection. When properties are initialised, it sets device-specific description and name strings
 * after the base values. The constructor passes null to the superclass and then installs that
 * State.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBM4610CashDrawer extends CashDrawerService {
	public IBM4610CashDrawer() {
		super(null);
		setDeviceServiceState(new State());
	}

	private class State extends CashDrawerServiceState {
		public synchronized boolean getCapStatus() {
			return true;
		}

		public synchronized boolean getCapStatusMultiDrawerDetect() {
			return false;
		}

		synchronized void initProperties() throws JposException {
			super.initProperties();
			setDeviceServiceDescription(CashDrawerServiceMsg.IBMCASHDRAWER_JCOMM_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(CashDrawerServiceMsg.IBMCASHDRAWER_JCOMM_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(CashDrawerServiceMsg.IBMCASHDRAWER_JCOMM_PHYSICAL_DEVICE_NAME);
		}
	}
}
