package com.ibm.jpos.services.sdiibmprinter;

/**
 * Bitmap information used with DirectIO (bitmap download and printing of a downloaded bitmap):
 * the station, the bitmap file, its printed width and height and its alignment.
 */
public class DirectIOBitmapInfo
{
	/**
	 * @param station the printer station
	 * @param fileName the bitmap file
	 * @param width the printed width, or PTR_BM_ASIS
	 * @param height the printed height
	 * @param alignment the alignment (PTR_BM_LEFT, PTR_BM_CENTER, PTR_BM_RIGHT or a position)
	 */
	public DirectIOBitmapInfo(int station, String fileName, int width, int height, int alignment)
	{
		// The values are stored as given, with no range check on width, height or alignment.
		this.station = station;
		this.fileName = fileName;
		this.width = width;
		this.height = height;
		this.alignment = alignment;
	}

	public int getStation()
	{
		return station;
	}

	public String getFileName()
	{
		return fileName;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getAlignment()
	{
		return alignment;
	}

	/**
	 * The fields are public, so a direct write changes what the getters return.
	 */
	public int station;
	public String fileName;
	public int width;
	public int height;
	public int alignment;
}
