package com.ibm.poskbd.event;

import java.util.EventObject;

/**
 *	A StatusEvent carries the status bytes reported by the status function that is its source.
 */
public class StatusEvent extends EventObject {
	/**
	 * The array is stored and returned by reference, not copied, so later changes show through.
	 */
	public StatusEvent(Object source, byte[] status) {
		super(source);
		this.status = status;
	}

	public byte[] getStatus() {
		return status;
	}

	private byte[] status;
}
