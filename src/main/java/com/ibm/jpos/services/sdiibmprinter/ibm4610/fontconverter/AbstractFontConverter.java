/*
 * Turns a font into a byte stream. The header is rewritten by the header converter. The character
 * data is cut into blocks of the size the format reports, and each block goes through the
 * subclass's transform. Everything is gathered in one byte list that backs the returned stream. A
 * bad block size becomes a JposException with JPOS_E_ILLEGAL.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;

public abstract class AbstractFontConverter {
	
	private FontFormat input;
	private List byteList;
	private IFontHeaderConverter headerConverter;

	public AbstractFontConverter(FontFormat in, IFontHeaderConverter header) {
		input = in;
		headerConverter = header;
		byteList = new ArrayList();
	}

	public InputStream convert() throws IOException, JposException {
		byte[] header = headerConverter.convert(input.getHeader());
		byte[] data = input.getData();
		int blockSize = 0;
		try {
			blockSize = input.getDataBlockSize();
		} catch (DataBlockSizeException e) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"Invalid size for Data Block on Font File");
		}

		FontConverterUtil.addBytesToList(header, byteList);

		byte[] temp = new byte[blockSize];
		int i = 0;
		// count-- replays the byte that triggered a flush. With 192 data bytes and blockSize 96,
		// there is one flush inside the loop and one after it, so each block is transformed once.
		for (int count = 0; count < data.length; count++) {

			if (i < blockSize) {
				temp[i++] = data[count];
			} else {
				FontConverterUtil.addBytesToList(this.transform(temp),
						byteList);
				count--;
				i = 0;
			}
		}

		FontConverterUtil.addBytesToList(this.transform(temp), byteList);

		byte[] convertedBytes = new byte[byteList.size()];
		for (int t = 0; t < byteList.size(); t++) {
			Byte b = (Byte) byteList.get(t);
			convertedBytes[t] = b.byteValue();
		}

		return new ByteArrayInputStream(convertedBytes);
	}
	
	/**
	 * Converts one data block of the font.
	 */
	protected abstract byte[] transform(byte[] data);

}
