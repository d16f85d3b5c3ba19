package com.ibm.jpos.services;

import jpos.JposException;

/**
 * This class represents the base class for the stateful
 *   data of the CashDrawerService.
 */
public class CashDrawerServiceState extends DeviceServiceState {

	/**
	 * Creates a new <code>CashDrawerServiceState</code> instance.
	 */
	CashDrawerServiceState() {
	}
	 // methods for JavaPOS Properties in alphabetical order
	/* (non-Javadoc)
	 * @see jpos.services.CashDrawerService112#getCapStatus()
	 */
	public synchronized boolean getCapStatus() {
		// The base state reports no status capability, so getDrawerOpened always returns false
		// here.
		return false;
	}
	/* (non-Javadoc)
	 * @see jpos.services.CashDrawerService112#getCapStatusMultiDrawerDetect()
	 */
	public synchronized boolean getCapStatusMultiDrawerDetect() {
		return false;
	}
	/* (non-Javadoc)
	 * @see jpos.services.CashDrawerService112#getDrawerOpened()
	 */
	public synchronized boolean getDrawerOpened() {
			// check the Capability
			return (getCapStatus() ? drawerOpened : false);
	}
	/**
	 * Sets the state of the drawer.
	 */
	public synchronized void setDrawerOpened(boolean b) {
		 // Stored even without status capability; getDrawerOpened reveals it only when
		 // getCapStatus is true.
		 drawerOpened = b;
	}

	/**
	 * Initializes CASHDRAWER properties.
	 */
	synchronized void initProperties() throws JposException {
		super.initProperties();
		setDeviceServiceVersion(CASHDRAWER_SERVICE_VERSION);

		// Each initialization resets the drawer to closed.
		setDrawerOpened(false);
	}
	 // private attributes
	/** the state of the drawer - true for open, false for closed */
	 private boolean drawerOpened = false;

	/** Service version */
	private static final int CASHDRAWER_SERVICE_VERSION =
	DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;
}
