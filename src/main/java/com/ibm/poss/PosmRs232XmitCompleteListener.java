package com.ibm.poss;

/**
 * Listener for POSM_RS232_XMIT_COMPLETE events.
 * @see PosDevice
 */
public interface PosmRs232XmitCompleteListener
{
	/**
	 * No arguments: the event itself reports that the transmission completed.
	 */
	void posmRs232XmitComplete();
}
