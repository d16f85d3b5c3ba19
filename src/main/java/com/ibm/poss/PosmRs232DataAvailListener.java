package com.ibm.poss;

/**
 * Listener for POSM_RS232_DATA_AVAIL events.
 * @see PosDevice
 */
public interface PosmRs232DataAvailListener
{
	/**
	 * countAvail tells how much received data waits to be read from the port.
	 */
	void posmRs232DataAvail(short countAvail);
}
