package com.ibm.posj.kbd;

import com.ibm.posj.PosException;

/**
 * Thrown by a KbdMappingFactory that cannot create a mapping for a keyboard.
 */
public class KbdMappingFactoryException extends PosException
{
	public KbdMappingFactoryException( String msg )
	{
		super( msg );
	}

	/**
	 * The cause of the failure is passed on to PosException along with the message.
	 */
	public KbdMappingFactoryException( String msg, Exception origException )
	{
		super( msg, origException );
	}
}
