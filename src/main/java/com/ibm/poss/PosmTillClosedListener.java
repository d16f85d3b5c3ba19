package com.ibm.poss;

/**
 * Listener for POSM_TILL_CLOSED events (the cash drawer was closed).
 * @see PosDevice
 */
public interface PosmTillClosedListener
{
	/**
	 * No arguments: the closed drawer is the whole report.
	 */
	void posmTillClosed();
}
