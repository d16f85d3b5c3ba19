package com.ibm.poss;

/**
 * Listener for POSM_PRN_STATUS_CHANGE events (paper, cover and station status).
 * @see PosDevice
 */
public interface PosmPrnStatusChangeListener
{
	/**
	 * Reported per station; status carries the paper, cover and station state.
	 */
	void posmPrnStatusChange(short station, int status);
}
