package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.posj.printer.PrinterHandleState;

import jpos.JposException;

/**
 * A bitmap as a printer takes it: loaded from its file and turned into the printer's byte
 * stream.
 */
public interface BaseBitmapData
{
	/**
	 * Loads the bitmap file and builds the byte stream for the printer.
	 */
	public void load(PrinterHandleState posjState) throws JposException;

	/**
	 * The path load reads the bitmap from; width, height and stream are derived from that file.
	 */
	public String getFileName();

	public int getWidth();

	public int getHeight();

	public byte[] getBitmapStream();
}
