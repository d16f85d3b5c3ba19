/*
 * Byte buffer with a read cursor that hands out one unsigned byte per call and 0 once the data
 * ends.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.ByteBuffer;

class PrinterInputBuffer extends ByteBuffer
{
	protected int byteIndex;

	public PrinterInputBuffer( byte[] bytes)
	{
		super.append( bytes);
		byteIndex = 0;
	}

	public void setByteCount( int size)
	{
		super.setByteCount(size);
		// Keeps the cursor within the array after a resize.
		if (byteIndex > byteArray.length) {
			byteIndex = byteArray.length;
		}
	}

	public int getChar()
	{
		if (byteIndex < byteArray.length) {
			// The mask gives values from 0 to 255; byte -1 reads as 255.
			return byteArray[byteIndex++] & 0xFF;
		} else {
			return 0;
		}
	}

	public int peekChar()
	{
		return byteArray[byteIndex] & 0xFF;
	}
}
