/*
 * Fiscal printer service that reports both a journal and a slip station. The no-argument
 * constructor installs a State with these fixed answers and the 3XX descriptions. The constructor
 * that takes an implementation installs no State.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * Fiscal printer service.
 *
 */

public class IBMFiscalPrinter3xx extends FiscalPrinterService
{
	private class State extends FiscalPrinterServiceState
	{
		synchronized void initProperties() throws JposException
		{
			// Runs the inherited setup first, so the descriptions set next replace its values.
			super.initProperties();
			setDeviceServiceDescription(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_3XX_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_3XX_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(
					FiscalPrinterServiceMsg.IBMFISCALPRINTER_3XX_PHYSICAL_DEVICE_NAME);
		} //end method initProperties

		/**
		 * @see com.ibm.jpos.services.FiscalPrinterServiceState#getCapJrnPresent()
		 */
		public boolean getCapJrnPresent()
		{
			// Fixed answer that holds only while this State is the installed one.
			return true;
		} //end method getCapJrnPresent

		/**
		 * @see com.ibm.jpos.services.FiscalPrinterServiceState#getCapSlpPresent()
		 */
		public boolean getCapSlpPresent()
		{
			return true;
		} //end method getCapSlpPresent

	}
	//end class State

	public IBMFiscalPrinter3xx()
	{
		super(null);
		setDeviceServiceState(new State());
	}

	/**
	 * No State is installed on this path, so the journal and slip overrides do not apply unless a
	 * state is set elsewhere. The factory reaches this class only through newInstance, which uses
	 * the no-argument constructor.
	 */
	public IBMFiscalPrinter3xx(DeviceServiceImp aImp)
	{
		super(aImp);
	}

} //end class IBMFiscalPrinter3xx
