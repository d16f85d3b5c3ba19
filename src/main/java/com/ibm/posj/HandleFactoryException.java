package com.ibm.posj;

/**
 * Thrown when a populator cannot create the Handle of a device it found (the device does
 * not answer, its type cannot be told...).
 */
public class HandleFactoryException extends PosException
{
	public HandleFactoryException( String msg )
	{
		super( msg );
	}

	/**
	 * origException is the lower level failure; it goes to PosException together with the message.
	 */
	public HandleFactoryException( String msg, Exception origException )
	{
		super( msg, origException );
	}
}
