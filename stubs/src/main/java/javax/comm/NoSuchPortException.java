/*
 * Stand-in for javax.comm.NoSuchPortException (Java Communications API, not served as a jar):
 * the members the project calls. No port of that name is configured (see CommPortIdentifier).
 */
package javax.comm;

public class NoSuchPortException extends Exception
{
	public NoSuchPortException()
	{
		super();
	}

	public NoSuchPortException( String message )
	{
		super( message );
	}
}
