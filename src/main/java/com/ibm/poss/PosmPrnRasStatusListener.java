package com.ibm.poss;

/**
 * Listener for POSM_PRN_RAS_STATUS events.
 * @see PosDevice
 */
public interface PosmPrnRasStatusListener
{
	/**
	 * The method name ends in Data, unlike the event name; implementers must use it as written.
	 */
	void posmPrnRasStatusData(int status);
}
