/*
 * Stand-in for javax.comm.CommPort (Java Communications API, not served as a jar): the members
 * the project calls.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort
{
	public String getName() { return name; }

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	/**
	 * Gives the port back to its identifier, so that another application may open it.
	 */
	public abstract void close();

	protected String name;
}
