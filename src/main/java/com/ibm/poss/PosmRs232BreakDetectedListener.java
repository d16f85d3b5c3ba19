package com.ibm.poss;

/**
 * Listener for POSM_RS232_BREAK_DETECTED events.
 * @see PosDevice
 */
public interface PosmRs232BreakDetectedListener
{
	/**
	 * No arguments: the event itself is the whole report.
	 */
	void posmRs232BreakDetected();
}
