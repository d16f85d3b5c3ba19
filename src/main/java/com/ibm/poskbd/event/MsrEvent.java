package com.ibm.poskbd.event;

import java.util.EventObject;

/**
 *	A MsrEvent carries the data read from a magnetic stripe card by the msr function that is
 *		its source.
 */
public class MsrEvent extends EventObject {
	/**
	 * The array is stored and returned by reference, so changes by any holder show through.
	 */
	public MsrEvent(Object source, byte[] data) {
		super(source);
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	private byte[] data;
}
