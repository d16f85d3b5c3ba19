package com.ibm.jpos.services.sdiibmprinter;

/**
 * Font information used with DirectIO (proportional and non proportional font download): the
 * station, the number of the user font to load and the font file.
 */
public class DirectIOFontInfo
{
	/**
	 * @param station the printer station (PTR_S_RECEIPT, PTR_S_SLIP)
	 * @param fontNumber the number of the user font
	 * @param fileName the font file
	 */
	public DirectIOFontInfo(int station, int fontNumber, String fileName)
	{
		this.station = station;
		this.fontNumber = fontNumber;
		this.fileName = fileName;
	}

	public int getStation()
	{
		return station;
	}

	public int getFontNumber()
	{
		return fontNumber;
	}

	/**
	 * The service maps the font number to the number the printer uses.
	 */
	public void setFontNumber(int fontNumber)
	{
		this.fontNumber = fontNumber;
	}

	public String getFileName()
	{
		return fileName;
	}

	/**
	 * The fields are public. A direct write to fontNumber and a call to setFontNumber both change
	 * what getFontNumber returns.
	 */
	public int station;
	public int fontNumber;
	public String fileName;
}
