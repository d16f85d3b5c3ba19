package com.ibm.posj;

/**
 * A nestable exception for error handling within POSj: starting the POS system and its
 * populators, the OS services, the handles.
 */
public class PosException extends Exception
{
	/**
	 * No cause is kept, so getOrigException returns null.
	 */
	public PosException( String msg )
	{
		super( msg );
	}

	/**
	 * Keeps the exception that caused this one, which getOrigException returns.
	 */
	public PosException( String msg, Exception origException )
	{
		super( msg, origException );
		// The cause is also kept in its own field so that getOrigException can return it as an
		// Exception rather than a Throwable.
		this.origException = origException;
	}

	/** Returns the underlying exception, or null if none was set
	*/
	public Exception getOrigException()
	{
		return origException;
	}

	private Exception origException = null;
}
