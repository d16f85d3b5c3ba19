package com.ibm.poss;

/**
 * Listener for POSM_SCAN_DATA_AVAIL events (a label is ready to be read).
 * @see PosDevice
 */
public interface PosmScanDataAvailListener
{
	/**
	 * length is the size of the label waiting to be read.
	 */
	void posmScanDataAvail(short length);
}
