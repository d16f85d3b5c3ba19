package com.ibm.jpos.services.sdiibmprinter;

import jpos.JposException;

/**
 * SetBitmapData object that is used to keep track of a stored bitmap and its
 * download status. Extends the PrintBitmapData object
 * 
 */
public class SetBitmapData extends PrintBitmapData
{
	// ----------------------------------------------------------
	// Constructor
	// ----------------------------------------------------------
	/**
	 * Constructs a new set bitmap data object.
	 */
	public SetBitmapData(byte bitmapNumber, byte station, String fileName,
			int width, int alignment, byte[] bitmapStream)
	throws JposException
	{
		// The superclass is given false for its fifth argument.
		super(station, fileName, width, alignment, false, bitmapStream);

		// save the bitmap number
		this.bitmapNumber = bitmapNumber;

		// set the download status to false
		downloaded = false;
	}

	// ---------------------------------------------------------
	// Methods
	// ---------------------------------------------------------
	/**
	 * Gets the bitmap number location.
	 */
	public int getBitmapNumber()
	{
		return bitmapNumber;
	}

	/**
	 * Gets the downloaded status.
	 */
	public boolean getDownloaded()
	{
		return downloaded;
	}

	/**
	 * Sets the downloaded status.
	 */
	public void setDownloaded(boolean d)
	{
		downloaded = d;
	}

	// ----------------------------------------------------------
	// Data Members
	// ----------------------------------------------------------
	/**
	 * The bitmap number location;
	 */
	private int bitmapNumber;

	/**
	 * The downloaded status. Will be true if the bitmap image has been downloaded
	 * and false otherwise
	 */
	private boolean downloaded;
}
