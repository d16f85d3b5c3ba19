/*
 * Supplies a cash drawer service whose State reports both status and multi-drawer status
 * detection. During initialisation it sets device-specific description and name strings, bracketed
 * by level-4 trace messages labelled with the static className. The constructor passes null to the
 * superclass before installing the State.
 */
package com.ibm.jpos.services;

import com.ibm.jpos.util.Tracer;

import jpos.JposException;

public final class IBM4840CashDrawer extends CashDrawerService {
	public IBM4840CashDrawer() {
		super(null);
		setDeviceServiceState(new State());
	}

	private class State extends CashDrawerServiceState {
		public synchronized boolean getCapStatus() {
			return true;
		}

		public synchronized boolean getCapStatusMultiDrawerDetect() {
			return true;
		}

		synchronized void initProperties() throws JposException {
			super.initProperties();
			final String methodName = "initProperties()";
			// The trace comes after super.initProperties returns, so the two messages cover only
			// the string setup.
			Tracer.trace(4,className,methodName,"Setting 4840 strings...");
			setDeviceServiceDescription(CashDrawerServiceMsg.IBMCASHDRAWER_4840_JCOMM_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(CashDrawerServiceMsg.IBMCASHDRAWER_4840_JCOMM_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(CashDrawerServiceMsg.IBMCASHDRAWER_4840_JCOMM_PHYSICAL_DEVICE_NAME);
			Tracer.trace(4,className,methodName,"Done setting 4840 strings...");
		}
	}

	private static final String className = "IBM4840CashDrawer";
}
