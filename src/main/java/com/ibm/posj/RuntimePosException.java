package com.ibm.posj;

/**
 * An unchecked POSj failure, for code that cannot declare PosException (protocol states,
 * listener callbacks).
 */
public class RuntimePosException extends RuntimeException
{
	public RuntimePosException( String msg )
	{
		super( msg );
	}

	/**
	 * origException becomes the cause; unlike PosException, there is no getOrigException to return
	 * it.
	 */
	public RuntimePosException( String msg, Exception origException )
	{
		super( msg, origException );
	}
}
