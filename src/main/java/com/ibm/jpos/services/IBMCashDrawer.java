/*
 * Sets up a cash drawer service. The constructor installs a private State that reports status and
 * multi-drawer detection as supported and fills in the cash drawer descriptions after the
 * inherited initProperties has run. These answers are fixed and do not depend on the attached
 * hardware.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
* Service for the IBM cash drawer.
 */
public final class IBMCashDrawer extends CashDrawerService
{
	private class State extends CashDrawerServiceState
	{
		/**
		 * Always true, whatever device is attached.
		 */
		public synchronized boolean getCapStatus()
		{
			return true;
		}

		/**
		 * Also fixed to true.
		 */
		public synchronized boolean getCapStatusMultiDrawerDetect()
		{
			return true;
		}

		synchronized void initProperties() throws JposException
		{
			super.initProperties();
			setDeviceServiceDescription(
					CashDrawerServiceMsg.IBMCASHDRAWER_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(
					CashDrawerServiceMsg.IBMCASHDRAWER_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(
					CashDrawerServiceMsg.IBMCASHDRAWER_PHYSICAL_DEVICE_NAME);
		} //end method initProperties

	}

	public IBMCashDrawer()
	{
		// The implementation is supplied later by the factory through setDeviceServiceImp.
		super(null);
		setDeviceServiceState(new State());
	}

}
