/*
 * Fiscal printer service whose no-argument constructor installs a State that replaces the three
 * identification properties with the KX4 strings.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * Fiscal printer service.
 *
 */

public class IBMFiscalPrinter4610Kx4 extends FiscalPrinterService
{
	private class State extends FiscalPrinterServiceState
	{
		synchronized void initProperties() throws JposException
		{
			// The inherited values are set first, so the three settings below overwrite them.
			super.initProperties();
			setDeviceServiceDescription(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX4_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX4_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX4_PHYSICAL_DEVICE_NAME);
		} //end method initProperties

	}
	//end class State

	public IBMFiscalPrinter4610Kx4()
	{
		super(null);
		setDeviceServiceState(new State());
	}

	/**
	 * Unlike the no-argument constructor, this one installs no KX4 State.
	 */
	public IBMFiscalPrinter4610Kx4(DeviceServiceImp aImp)
	{
		super(aImp);
	}

} //end class IBMFiscalPrinter4610Kx4
