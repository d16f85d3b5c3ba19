package com.ibm.poskbd.event;

import java.util.EventListener;

/**
 *	A MsrListener receives the data of the cards read by a msr function.
 */
public interface MsrListener extends EventListener {
	/**
	 * Called once per card read, with the bytes in event.getData().
	 */
	void msrDataReceived(MsrEvent event);
}
