/*
 * Stand-in for javax.comm.SerialPortEvent (Java Communications API, not served as a jar): the
 * event types the project uses.
 */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject
{
	public SerialPortEvent( SerialPort source, int eventType, boolean oldValue, boolean newValue )
	{
		super( source );
		this.eventType = eventType;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public int getEventType() { return eventType; }

	public boolean getNewValue() { return newValue; }

	public boolean getOldValue() { return oldValue; }

	public static final int DATA_AVAILABLE = 1;
	public static final int OUTPUT_BUFFER_EMPTY = 2;
	public static final int CTS = 3;
	public static final int DSR = 4;

	private int eventType;
	private boolean oldValue;
	private boolean newValue;
}
