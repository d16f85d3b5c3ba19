package com.ibm.poss;

/**
 * Listener for POSM_PRN_PRINTER_ERROR events.
 * @see PosDevice
 */
public interface PosmPrnPrinterErrorListener
{
	/**
	 * Receives the cause of the printer error together with the printer status.
	 */
	void posmPrnPrinterError(short cause, int status);
}
