package com.ibm.poss;

/**
 * Listener for POSM_PRN_DATA_AVAIL events (the printer has data to be read).
 * @see PosDevice
 */
public interface PosmPrnDataAvailListener
{
	/**
	 * dataSize tells how much data the given station holds for reading.
	 */
	void posmPrnDataAvail(short station, short dataSize);
}
