/*
 * A source font as a header plus raw character data, with the block size that converters cut the
 * data into.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter;

import java.io.IOException;

public interface FontFormat {
	 
	byte[] getData() throws IOException;
	
	int getDataBlockSize() throws DataBlockSizeException;
	
	IFontHeader getHeader();
	
	void setHeader(IFontHeader header);
}
