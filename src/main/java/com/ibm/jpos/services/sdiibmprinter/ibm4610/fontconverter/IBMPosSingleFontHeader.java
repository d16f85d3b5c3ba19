/*
 * Splits a 32-byte header into fixed-width fields after its identifier. There is no reserved or
 * station field, so getStation always returns null.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter;

import java.io.IOException;

public class IBMPosSingleFontHeader implements IFontHeader {
	
	/** 
	 * Version : 2 bytes
	 * Codepage : 2 bytes
	 * FirstChar: 2 bytes
	 * LastChar: 2 bytes	
	 * Width of the character: 4 bytes
	 * Height of the character: 4 bytes
	 */
	private byte[] version;
	private byte[] codepage;
	private byte[] firstChar;
	private byte[] lastChar;
	private byte[] width;
	private byte[] height;

	/**
	 * HEADER_IDENTIFIER = "IBMPosSingleFont"
	 */
	public static final byte[] HEADER_IDENTIFIER = {
			(byte) 73,(byte) 66, (byte) 77, (byte) 80, (byte) 111, (byte) 115,
			(byte) 83, (byte) 105,(byte) 110, (byte) 103, (byte) 108, (byte) 101,
			(byte) 70,(byte) 111, (byte) 110, (byte) 116
	};

	/**
	 * The identifier has 16 bytes, so version, codepage, first and last character sit at 16, 18,
	 * 20 and 22, width at 24 to 27 and height at 28 to 31. A header shorter than 32 bytes yields
	 * short or empty fields, since subArray stops at the array end.
	 */
	public IBMPosSingleFontHeader(byte[] header) throws IOException {
		version = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length,
		2);
		codepage = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length + 2,
		2);
		firstChar = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length + 4,
				2);
		lastChar = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length + 6,
		2);
		width = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length + 8,
		4);
		height = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length + 12,
		4);
	}
	
	public byte[] getVersion() {
		return version;
	}

	public byte[] getCodepage() {
		return codepage;
	}

	public byte[] getStation() {
		return null;
	}

	public byte[] getFirstChar() {
		return firstChar;
	}

	public byte[] getLastChar() {
		return lastChar;
	}

	public byte[] getWidth() {
		return width;
	}

	public byte[] getHeight() {
		return height;
	}

	/**
	 * Returns the shared static array, not a copy.
	 */
	public byte[] getTitle() {
		return HEADER_IDENTIFIER;
	}
	
}
