package com.ibm.poss;

/**
 * Listener for POSM_MSR_DATA_AVAIL events (card data is ready to be read).
 * @see PosDevice
 */
public interface PosmMsrDataAvailListener
{
	/**
	 * countAvail tells how much card data waits to be read.
	 */
	void posmMsrDataAvail(short countAvail);
}
