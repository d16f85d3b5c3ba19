package com.ibm.poskbd.event;

import java.util.EventListener;

/**
 *	A StatusListener receives the status changes reported by a status function.
 */
public interface StatusListener extends EventListener {
	/**
	 * Called once per status report, with the bytes in event.getStatus().
	 */
	void statusReceived(StatusEvent event);
}
