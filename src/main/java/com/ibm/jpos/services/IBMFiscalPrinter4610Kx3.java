/*
 * Fiscal printer service that overrides only the slip capability, plus the KX3 descriptions.
 * Journal presence keeps the inherited answer. Only the no-argument constructor installs the
 * State.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * Fiscal printer service.
 *
 */

public class IBMFiscalPrinter4610Kx3 extends FiscalPrinterService
{
	private class State extends FiscalPrinterServiceState
	{
		synchronized void initProperties() throws JposException
		{
			super.initProperties();
			setDeviceServiceDescription(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX3_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX3_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX3_PHYSICAL_DEVICE_NAME);
		} //end method initProperties

		/**
		 * Only slip presence is overridden here; getCapJrnPresent is inherited unchanged.
		 */
		public boolean getCapSlpPresent()
		{
			return true;
		}

	}
	//end class State

	public IBMFiscalPrinter4610Kx3()
	{
		super(null);
		setDeviceServiceState(new State());
	}

	/**
	 * No State is installed on this path, so the slip override does not apply here.
	 */
	public IBMFiscalPrinter4610Kx3(DeviceServiceImp aImp)
	{
		super(aImp);
	}

} //end class IBMFiscalPrinter4610Kx3
