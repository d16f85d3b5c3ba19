package com.ibm.poss;

/**
 * Listener for POSM_PRN_CHASE_COMPLETE events (all data written so far has been printed).
 * @see PosDevice
 */
public interface PosmPrnChaseCompleteListener
{
	/**
	 * station tells which printer station caught up; status is passed with it.
	 */
	void posmPrnChaseComplete(short station, int status);
}
