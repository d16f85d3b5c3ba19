package com.ibm.jutil;

/** A nestable exception for error handling within the JUtil package
 */

public class JUtilException extends java.lang.Exception
{

	public JUtilException( String msg )
	{
		super( msg );
	}

	/**
	 * Keeps the cause separately instead of passing it to the superclass.
	 */
	public JUtilException( String msg, Exception origException )
	{
		super( msg );
		this.origException = origException;
	}

	/** Returns the underlying exception if one was set
	*/
	public Exception getOrigException()
	{
		return this.origException;
	}

	/** Returns a string representation of this exception including the original exception
	*/
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( getMessage()+"\n" );
		Exception e = getOrigException();
		String tab = "\t";
		// Walks the chain of nested JUtilExceptions, doubling the indent at each level; a
		// non-JUtilException ends the chain after its message.
		while( e != null )
		{
			sb.append( tab+e.getMessage()+"\n" );
			if( e instanceof JUtilException )
			{
				e = ((JUtilException)e).getOrigException();
				tab = tab + tab;
			}
			else
			{
				e = null;
			}
		}
		return sb.toString();
	}

	/** Prints the JUtilException stack trace
	*/
	public void printStackTrace()
	{
		super.printStackTrace();
		Exception e = getOrigException();
		String tab = "\t";
		while( e != null )
		{
			// Prints each nested trace in turn, stopping after the first cause that is not a
			// JUtilException.
			e.printStackTrace();
			if( e instanceof JUtilException )
			{
				e = ((JUtilException)e).getOrigException();
			}
			else
			{
				e = null;
			}
		}
	}

	protected Exception origException = null;
}
