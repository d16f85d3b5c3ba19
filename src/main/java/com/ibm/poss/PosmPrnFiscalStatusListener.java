package com.ibm.poss;

/**
 * Listener for POSM_PRN_FISCAL_STATUS events.
 * @see PosDevice
 */
public interface PosmPrnFiscalStatusListener
{
	/**
	 * Receives the whole fiscal status as a single int value.
	 */
	void posmPrnFiscalStatus(int status);
}
