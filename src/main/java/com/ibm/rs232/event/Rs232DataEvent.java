package com.ibm.rs232.event;

import java.util.EventObject;

/**
 * Bytes received from the device of a port.
 */
public class Rs232DataEvent extends EventObject
{
	public Rs232DataEvent( Object source, byte[] data )
	{
		super( source );
		// The array is stored as passed, so the sender and every receiver share it.
		this.data = data;
	}

	public byte[] getData() { return data; }

	private byte[] data;
}
