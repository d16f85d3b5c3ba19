package com.ibm.poss;

/**
 * Listener for POSM_TILL_OPENED events (the cash drawer was opened).
 * @see PosDevice
 */
public interface PosmTillOpenedListener
{
	/**
	 * No arguments: the opened drawer is the whole report.
	 */
	void posmTillOpened();
}
