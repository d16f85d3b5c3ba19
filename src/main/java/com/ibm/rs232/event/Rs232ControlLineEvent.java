package com.ibm.rs232.event;

import java.util.EventObject;

/**
 * A control line of a port (CTS, DSR) changed.
 */
public class Rs232ControlLineEvent extends EventObject
{
	/**
	 * @param line the line, CTS or DSR
	 * @param state the new state of the line
	 */
	public Rs232ControlLineEvent( Object source, int line, boolean state )
	{
		super( source );
		this.line = line;
		this.state = state;
	}

	public int getLine() { return line; }

	public boolean getState() { return state; }

	/**
	 * Values returned by getLine; only CTS and DSR changes are reported.
	 */
	public static final int CTS = 3;
	public static final int DSR = 4;

	private int line;
	private boolean state;
}
