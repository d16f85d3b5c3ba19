package com.ibm.poss;

/**
 * Listener for POSM_KBD_STATUS_CHANGE events (keyboard status and keylock position).
 * @see PosDevice
 */
public interface PosmKbdStatusChangeListener
{
	/**
	 * Receives the keyboard status and the keylock position together in one call.
	 */
	void posmKbdStatusChange(short kbdStatus, int kbdLockPos);
}
