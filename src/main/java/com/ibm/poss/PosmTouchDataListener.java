package com.ibm.poss;

/**
 * Listener for POSM_TOUCH_DATA events.
 * @see PosDevice
 */
public interface PosmTouchDataListener
{
	/**
	 * x and y give the touch position; status gives the touch state.
	 */
	void posmTouchData(short x, short y, short status);
}
