package com.ibm.posj;

/**
 * Thrown by a Handle (and the bus HandleImp behind it) when a command cannot be sent to the
 * device or the device reports a failure, or when the device is not there.
 */
public class HandleException extends PosException
{
	public HandleException( String msg )
	{
		super( msg );
	}

	/**
	 * origException is the lower level failure; it goes to PosException together with the message.
	 */
	public HandleException( String msg, Exception origException )
	{
		super( msg, origException );
	}
}
