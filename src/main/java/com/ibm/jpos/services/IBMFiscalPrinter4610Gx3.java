/*
 * Fiscal printer service that reports journal and slip stations, with the GX3 descriptions. The
 * no-argument constructor installs the State holding these values. The constructor that takes an
 * implementation passes it to the base and installs no State.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * Fiscal printer service.
 *
 */

public class IBMFiscalPrinter4610Gx3 extends FiscalPrinterService
{
	private class State extends FiscalPrinterServiceState
	{
		synchronized void initProperties() throws JposException
		{
			super.initProperties();
			setDeviceServiceDescription(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX3_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX3_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX3_PHYSICAL_DEVICE_NAME);
		} //end method initProperties

		/**
		 * Both capability getters return fixed true values.
		 */
		public boolean getCapJrnPresent()
		{
			return true;
		}

		public boolean getCapSlpPresent()
		{
			return true;
		}

	}
	//end class State

	public IBMFiscalPrinter4610Gx3()
	{
		super(null);
		setDeviceServiceState(new State());
	}

	/**
	 * Installs no State, so the overrides above do not apply on this path. The factory uses the
	 * no-argument constructor.
	 */
	public IBMFiscalPrinter4610Gx3(DeviceServiceImp aImp)
	{
		super(aImp);
	}

} //end class IBMFiscalPrinter4610Gx3
