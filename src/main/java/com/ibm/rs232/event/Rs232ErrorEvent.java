package com.ibm.rs232.event;

import java.util.EventObject;

/**
 * A port could not be read or written.
 */
public class Rs232ErrorEvent extends EventObject
{
	public Rs232ErrorEvent( Object source, Exception exception )
	{
		super( source );
		// The exception that stopped the port from being read or written.
		this.exception = exception;
	}

	public Exception getException() { return exception; }

	private Exception exception;
}
