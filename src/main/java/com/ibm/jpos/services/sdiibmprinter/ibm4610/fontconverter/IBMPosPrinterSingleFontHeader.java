/*
 * Splits a raw header of this layout into fixed-width fields placed after the identifier, and
 * keeps each field as its own array. The static identifier is also what
 * IBMPosPrinterSingleFontHeaderConverter writes first. The 42-byte header read by
 * convertTo4610ImpactFormat is parsed here.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter;

public class IBMPosPrinterSingleFontHeader implements IFontHeader {
	
	/** 
	 * Version : 2 bytes
	 * Codepage : 2 bytes
	 * Reserved : 2 bytes
	 * FirstChar: 2 bytes
	 * LastChar: 2 bytes	
	 * Width of the character: 4 bytes
	 * Height of the character: 4 bytes
	 */
	private byte[] version;
	private byte[] reserved;
	private byte[] codepage;
	/**
	 * Never assigned, so getStation returns null and the header converter writes two zero bytes in
	 * its place.
	 */
	private byte[] station;
	private byte[] firstChar;
	private byte[] lastChar;
	private byte[] width;
	private byte[] height;

	/**
	 * HEADER_IDENTIFIER = "IBMPosPrinterSingleFont"
	 */
	public static final byte[] HEADER_IDENTIFIER = {
			(byte) 73,(byte) 66, (byte) 77, (byte) 80, (byte) 111, (byte) 115,(byte) 80, (byte) 114,(byte) 105,
			(byte) 110, (byte) 116, (byte) 101, (byte) 114, (byte) 83, (byte) 105,
			(byte) 110, (byte) 103, (byte) 108, (byte) 101, (byte) 70,(byte) 111,
			(byte) 110, (byte) 116, (byte) 0
	};

	/**
	 * The identifier has 24 bytes, so fields sit at 24, 26, 28 and 30, lastChar at 32, width at 34
	 * to 37 and height at 38 to 41, ending at 42. subArray stops at the end of the array, so a
	 * shorter header gives short or empty fields rather than an exception.
	 */
	public IBMPosPrinterSingleFontHeader(byte[] header) {
		version = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length,
		2);
		codepage = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length + 2,
		2);
		reserved = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length + 4,
				2);
		firstChar = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length + 6,
				2);
		lastChar = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length + 8,
		2);
		width = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length + 10,
		4);
		height = FontConverterUtil.subArray(header, HEADER_IDENTIFIER.length + 14,
		4);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.IFontHeader#getVersion()
	 */
	public byte[] getVersion() {
		return version;
	}
	
	public byte[] getReserved() {
		return reserved;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.IFontHeader#getStation()
	 */
	public byte[] getStation() {
		return station;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.IFontHeader#getFirstChar()
	 */
	public byte[] getFirstChar() {
		return firstChar;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.IFontHeader#getLastChar()
	 */
	public byte[] getLastChar() {
		return lastChar;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.IFontHeader#getWidth()
	 */
	public byte[] getWidth() {
		return width;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.IFontHeader#getHeight()
	 */
	public byte[] getHeight() {
		return height;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.IFontHeader#getTitle()
	 */
	public byte[] getTitle() {
		// Returns the shared static array, so a caller that writes into it changes it for every
		// header.
		return HEADER_IDENTIFIER;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.IFontHeader#getCodepage()
	 */
	public byte[] getCodepage() {
		return codepage;
	}
}
