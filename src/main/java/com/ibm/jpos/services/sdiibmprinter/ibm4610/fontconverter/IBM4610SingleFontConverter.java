/*
 * Reads the file with IBMPosSingleFontFormat, rewrites its header, then reverses and cuts each
 * block.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jpos.JposException;

public class IBM4610SingleFontConverter extends AbstractFontConverter {

	
	public IBM4610SingleFontConverter(File f)  throws FileNotFoundException, IOException, JposException{
		super(new IBMPosSingleFontFormat(f), new IBMPosPrinterSingleFontHeaderConverter());
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.AbstractFontConverter#transform(byte[])
	 */
	public byte[] transform(byte[] data) {

		// For d0..d7, taking 2-byte pairs from the end in steps of four gives d6 d7 d2 d3 and four
		// zeros. Cutting then drops two and keeps two, which yields d2 d3 0 0.
		return FontConverterUtil.cutBytes(
				FontConverterUtil.reverseBytes(data, 2), 2, 2, true);
	}
	
}
