package com.ibm.poskbd;

import com.ibm.poskbd.event.StatusListener;

/**
 *	The status function reads the status (keylock position...) of the POS keyboard device.
 *		Status changes reach the added StatusListeners.
 */
public interface StatusFunction extends Function {
	/**
	 * getStatus asks the device for its status bytes.
	 */
	byte[] getStatus();
	/**
	 * Listeners hear status changes; getStatus instead asks the device on demand.
	 */
	void addStatusListener(StatusListener listener);
	void removeStatusListener(StatusListener listener);
}
