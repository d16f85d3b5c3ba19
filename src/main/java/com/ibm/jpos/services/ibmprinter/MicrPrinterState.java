package com.ibm.jpos.services.ibmprinter;

/**
 * The printer properties that the print data and the printer communications read from the
 * service state, for the POSPrinter and for the MICR that prints through the same printer.
 */
public interface MicrPrinterState
{
	/**
	 * One view serves both the POSPrinter and the MICR, so both see the same station flags.
	 */
	public boolean getCapJrnPresent();

	public boolean getCapRecPresent();

	public boolean getCapSlpPresent();

	public boolean getCoverOpen();

	public boolean getAsyncMode();
}
