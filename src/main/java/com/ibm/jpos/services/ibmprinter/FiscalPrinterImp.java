package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;

/**
 * A POS printer implementation that also prints in fiscal mode: fiscal data is written to and
 * read from the printer as raw buffers.
 */
public interface FiscalPrinterImp {

	/**
	 * Writes a fiscal buffer to print, putting the printer in fiscal mode first.
	 */
	public void fiscalWrite(byte[] fiscalPrinterBuffer) throws JposException;

	/**
	 * Reads fiscal data from the printer into the given buffer.
	 */
	public void fiscalRead(byte[] fiscalPrinterBuffer) throws JposException;
}
