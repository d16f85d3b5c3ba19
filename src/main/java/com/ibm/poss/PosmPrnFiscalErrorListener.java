package com.ibm.poss;

/**
 * Listener for POSM_PRN_FISCAL_ERROR events.
 * @see PosDevice
 */
public interface PosmPrnFiscalErrorListener
{
	/**
	 * Receives the cause of the fiscal error together with the printer status.
	 */
	void posmPrnFiscalError(short cause, int status);
}
