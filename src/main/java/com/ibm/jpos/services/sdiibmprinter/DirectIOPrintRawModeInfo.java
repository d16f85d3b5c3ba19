package com.ibm.jpos.services.sdiibmprinter;

/**
 * Raw mode printing used with DirectIO: the command bytes (as a string) sent to a station as
 * they are, and whether the printer stays in raw mode afterwards.
 */
public class DirectIOPrintRawModeInfo
{
	public DirectIOPrintRawModeInfo(int station, String command, boolean keepRawMode)
	{
		this.station = station;
		this.command = command;
		this.keepRawMode = keepRawMode;
	}

	/**
	 * These are public fields with no getters, so they are read directly.
	 */
	public int station;
	public String command;
	public boolean keepRawMode;
}
