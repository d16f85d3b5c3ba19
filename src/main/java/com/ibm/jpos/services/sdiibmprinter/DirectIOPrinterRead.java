package com.ibm.jpos.services.sdiibmprinter;

/**
 * Printer read used with DirectIO: the command written to the printer, the buffer receiving
 * its answer and the number of bytes received.
 */
public class DirectIOPrinterRead
{
	public DirectIOPrinterRead(String writeCommand, byte[] buffer)
	{
		this.writeCommand = writeCommand;
		this.buffer = buffer;
	}

	public String writeCommand;
	public byte[] buffer;
	/**
	 * The constructor does not set this. It stays 0 until a read stores the number of bytes
	 * received.
	 */
	public int length;
}
