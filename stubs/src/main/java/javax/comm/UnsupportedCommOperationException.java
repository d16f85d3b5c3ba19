/*
 * Stand-in for javax.comm.UnsupportedCommOperationException (Java Communications API, not served
 * as a jar): the members the project calls.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception
{
	public UnsupportedCommOperationException()
	{
		super();
	}

	public UnsupportedCommOperationException( String message )
	{
		super( message );
	}
}
