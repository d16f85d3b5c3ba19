package com.ibm.poss;

/**
 * Listener for POSM_RS232_XMIT_ABORT events.
 * @see PosDevice
 */
public interface PosmRs232XmitAbortListener
{
	/**
	 * No arguments: the event itself reports that the transmission was aborted.
	 */
	void posmRs232XmitAbort();
}
