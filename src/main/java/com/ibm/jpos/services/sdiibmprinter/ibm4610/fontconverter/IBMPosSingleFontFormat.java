/*
 * Loads a font file into memory. The first 32 bytes are parsed as an IBMPosSingleFontHeader, and
 * the rest is kept as character data. The block size it reports to converters is derived from the
 * header's height bytes.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jpos.JposConst;
import jpos.JposException;

public class IBMPosSingleFontFormat implements FontFormat {
	/**
	 * 16 identifier bytes plus 2 + 2 + 2 + 2 + 4 + 4 field bytes.
	 */
	private static final int HEADER_SIZE = 32;
	private InputStream inputStream;
	private byte[] data;
	private IFontHeader header;

	/**
	 * Leaves header and data null. setHeader can supply a header, but getDataBlockSize throws
	 * until a header with a nonzero height is set.
	 */
	public IBMPosSingleFontFormat() {
	}

	public IBMPosSingleFontFormat(File file) throws FileNotFoundException,
			IOException, JposException {
		if (file != null) {
			this.inputStream = new FileInputStream(file);
			byte[] byteHeader = new byte[IBMPosSingleFontFormat.HEADER_SIZE];
			int dataLength = (int) (file.length() - IBMPosSingleFontFormat.HEADER_SIZE);
			data = new byte[dataLength];
			this.inputStream.read(byteHeader);
			this.inputStream.read(data);
			this.inputStream.close();
			header = new IBMPosSingleFontHeader(byteHeader);
		} else {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "File is null");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.FontFormat#
	 * getData()
	 */
	public byte[] getData() throws IOException {

		return data;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.FontFormat#
	 * getDataBlockSize()
	 */
	public int getDataBlockSize() throws DataBlockSizeException {
		if (header == null
				|| header.getHeight() == null
				|| FontConverterUtil
						.sumByteArray(header.getHeight()) == 0) {
			throw new DataBlockSizeException("The height has an incorrect value!!!");
		}
		// The four height bytes are added as unsigned values, not combined into one number.
		// {0,0,0,24} gives 24 and a block of 96 bytes, while {0,0,1,0} gives 1 and a block of 4.
		return 4 * FontConverterUtil.sumByteArray(header.getHeight());  
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.FontFormat#
	 * getHeader()
	 */
	public IFontHeader getHeader() {

		return header;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.FontFormat#
	 * setHeader
	 * (com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.IFontHeader)
	 */
	public void setHeader(IFontHeader header) {
		this.header = header;

	}

}
