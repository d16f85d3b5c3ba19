package com.ibm.jpos.services;

import jpos.JposException;

/**
 * 
 *         The FiscalPrinterService interface. This interface is
 *         to be implemented by Fiscal Printer devices.
 * 
 */

public interface FiscalPrinterServiceImp extends DeviceServiceImp
{
	/**
	 * Implemented by each fiscal printer service.
	 */
	public int            	getCountryCode()					 throws JposException;

}
