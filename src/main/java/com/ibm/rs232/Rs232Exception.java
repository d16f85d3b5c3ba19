package com.ibm.rs232;

/**
 * An RS-232 port could not be found, opened or written.
 */
public class Rs232Exception extends Exception
{
	public Rs232Exception( String message )
	{
		super( message );
	}

	public Rs232Exception( Exception cause )
	{
		// Takes the message from the cause, so cause must not be null.
		super( cause.getMessage(), cause );
	}

	public Rs232Exception( String message, Exception cause )
	{
		super( message, cause );
	}
}
