/*
 * Stand-in for javax.comm.PortInUseException (Java Communications API, not served as a jar):
 * the members the project calls. The port is owned by another application.
 */
package javax.comm;

public class PortInUseException extends Exception
{
	public PortInUseException( String currentOwner )
	{
		super( "Port in use by " + currentOwner );
		this.currentOwner = currentOwner;
	}

	/** The application that owns the port. */
	public String currentOwner;
}
