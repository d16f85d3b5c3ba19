package com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter;

import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;

public class FontConverterUtil {
		
	/**
	 * Adds the bytes as unsigned values; for example {0x01, 0xFF} gives 256 and not a big-endian
	 * number. A null array sums to 0.
	 */
	public static int sumByteArray(byte[] array) {
		int sum = 0;
		if (array == null)
			return sum;
		for (int i = 0; i < array.length; i++) {
			sum += 0x00FF & array[i];
		}
		return sum;
	}

	/**
	 * Appends each byte boxed, in order; a null array throws.
	 */
	public static void addBytesToList(byte[] array, List list) {
		for (int i = 0; i < array.length; i++) {
			list.add(new Byte(array[i]));
		}
	}

	// reverses the order of the width-byte groups, reading every second group from the end
	public static byte[] reverseBytes(byte[] data, int width) {

		// When the group count is odd, the trailing groups are left as zeros. For example, width 2
		// over 8 bytes copies bytes 6-7 and then 2-3 into positions 0-3.
		byte[] temp = new byte[data.length];

		int i = 0;
		for (int j = data.length - width; i < data.length && j >= 0; j = j
				- width * 2) {
			int z = 0;
			while (z++ < width) {
				temp[i++] = data[j++];
			}
		}
		return temp;
	}

	/**
	 * Keeps blocks of blockSize bytes and drops position bytes between them.
	 * If startCuttingFirst is true, the first position bytes are dropped
	 * before the first block is kept.
	 */
	public static byte[] cutBytes(byte[] data, int blockSize, int position,
			boolean startCuttingFirst) {
		// The output is sized by running the same state machine without copying, so the two
		// methods must change together.
		int length = calculateArrayLength(data.length, blockSize, position,
				startCuttingFirst);
		byte[] temp = new byte[length];
		int tempIndex = 0;
		int ctSize = 0;
		int ctOffset = 0;
		for (int i = 0; i < data.length; i++) {
			if (startCuttingFirst) {
				if (ctOffset < position) {
					ctOffset++;
				} else if (ctSize < blockSize) {
					temp[tempIndex++] = data[i];
					ctSize++;
				} else {
					ctSize = 0;
					ctOffset = 1;
				}
			} else {
				if (ctSize < blockSize) {
					temp[tempIndex++] = data[i];
					ctSize++;
				} else if (ctOffset < position) {
					ctOffset++;
				} else {
					temp[tempIndex++] = data[i];
					ctSize = 1;
					ctOffset = 0;
				}
			}
		}
		return temp;
	}

	public static int calculateArrayLength(int length, int blockSize,
			int position, boolean startCuttingFirst) {
		int ctSize = 0;
		int ctOffset = 0;
		int len = 0;
		for (int i = 0; i < length; i++) {
			if (startCuttingFirst) {
				if (ctOffset < position) {
					ctOffset++;
				} else if (ctSize < blockSize) {
					ctSize++;
					len++;
				} else {
					ctSize = 0;
					ctOffset = 1;
				}
			} else {
				if (ctSize < blockSize) {
					ctSize++;
					len++;
				} else if (ctOffset < position) {
					ctOffset++;
				} else {
					ctSize = 1;
					len++;
					ctOffset = 0;
				}
			}
		}
		return len;
	}

	/**
	 * Copies at most length bytes and stops at the array end, so the result may be shorter than
	 * length, or empty.
	 */
	public static byte[] subArray(byte[] array, int offset, int length) {
		List list = new ArrayList();
		for (int i = offset; i < length + offset && i < array.length; i++) {
			list.add(new Byte(array[i]));
		}
		byte[] newArray = new byte[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Byte temp = (Byte) list.get(i);
			newArray[i] = temp.byteValue();
		}
		return newArray;
	}
	
	/**
	 * Converts a font in <em>IBMPosPrinterSingleFont</em> format to the 4610
	 * impact format.
	 * @param src
	 * @return
	 * @throws JposException
	 */
	public static InputStream convertTo4610ImpactFormat(InputStream src) throws JposException {
		
		if (src == null) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"File Input Source is invalid");
		}
		
		/*
		 * The header has the following format: 
		 * 1. String Identifier ("IBMPosPrinterSingleFont")
		 * 2. Version : 2 bytes 
		 * 3. Codepage : 2 bytes 
		 * 4. Reserved : 2 bytes 
		 * 5. First Char : 2 bytes 
		 * 6. Last Char : 2 bytes 
		 * 7. Width : 4 bytes 
		 * 8. Height : 4 bytes 
		 */
		byte[] header = new byte[42];
		// The header is fixed at 42 bytes, which is the 24-byte identifier plus 18 field bytes.
		int firstChar, lastChar, charHeight, charWidth;
		try {
			// A short read is not detected, so missing header bytes stay zero.
			src.read(header);
			IBMPosPrinterSingleFontHeader fileHeader = new IBMPosPrinterSingleFontHeader(
					header);
			/* Instantate all neccessary parameters */
			firstChar = sumByteArray(fileHeader.getFirstChar()) & 0xFF;
			// First and last character are reduced to 0-255 after summing, so only a single-byte
			// range is supported.
			lastChar = sumByteArray(fileHeader.getLastChar()) & 0xFF;
			charHeight = sumByteArray(fileHeader.getHeight());
			charWidth = sumByteArray(fileHeader.getWidth());
			int [] convertBytes = new int[charHeight];
			int [] finalBytes = new int [charWidth];
			// Selects bit 15, so each row holds at most 16 columns and charWidth should not go
			// above 16.
			int mask =  0x8000; //1000,0000,0000,0000
			byte[] charBytes = new byte[2];
			ByteBuffer finalBuffer = ByteBuffer.getByteBufferFactory().createByteBuffer();
			finalBuffer.append(header);
			// Converts lastChar - firstChar + 1 characters. When firstChar is greater than
			// lastChar, no characters are converted.
			while (firstChar++ <= lastChar) {
				/* Read the character (the size is 2 bytes x height) and convert to  int*/
				for (int row = 0; row < charHeight; row++) {	
					src.read(charBytes);
					convertBytes[row] = Util.toInt(charBytes[0], charBytes[1]); 
				}
				for (int pos = 0; pos < finalBytes.length; pos++){
					finalBytes[pos] = 0;
				}
				// travel in the matrix row by row
				int finalPow=0;//to reach the left most bit (MSB)
				// Rows are taken from the bottom up, so the bottom row lands in the most
				// significant bit of each output column.
				for (int index = convertBytes.length-1; index >=0 ; index--)
				{
					int result = convertBytes[index];
					// proceed column by column (16 bits)
					int pow = 0; //first start with no right shift. 
					for (int elem = 0; elem < charWidth; elem++) {
						result = convertBytes[index] & (mask >> pow);
						if (finalPow > pow){
							finalBytes[elem] |= result>>(finalPow-pow); //shift to right	
						}else{
							finalBytes[elem] |= result<<(pow-finalPow); //shift to left
						}
						pow++;
					}				
					finalPow++;
				}
				for (int pos = 0; pos < finalBytes.length; pos++){
					// Each column is written as two bytes, high byte first; append gets the int
					// and relies on its own narrowing.
					finalBuffer.append((byte)(finalBytes[pos]>>8));
					finalBuffer.append(finalBytes[pos]);
				}
			}
			return new ByteArrayInputStream(finalBuffer.getBytes());
		} catch (IOException ioe) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,"Invalid Source File");
		}
	}
}
