package com.ibm.jpos.services;

/**
 * 
 * <P>
 * <B> Technical Notes </B>
 * 
 * <UL>
 *  Holds the raw bytes of a fiscal command or of a fiscal response, with the number of bytes
 *  that are valid. It is the object of the DirectIO FISCAL_WRITE and FISCAL_READ commands.
 * </UL>
 * 
 * 
 */

public class FiscalPrinterBuffer 
{
	/**
	 * Return the data bytes.
	 *
	 * @return   The data bytes; null until set.
	 */
	public byte[] getData()
	{
		return data;
	}

	/**
	 * Set the data bytes.
	 *
	 * @param    data The data bytes.
	 */
	public void setData(byte[] data)
	{
		// Keeps the caller's array itself and leaves length unchanged, so set both together.
		this.data = data;
	}

	/**
	 * Return the number of valid bytes in the data.
	 *
	 * @return   The length.
	 */
	public int getLength()
	{
		return length;
	}

	/**
	 * Set the number of valid bytes in the data.
	 *
	 * @param    length The length.
	 */
	public void setLength(int length)
	{
		// Not checked against data, so the length may be negative or exceed the array size.
		this.length = length;
	}

	private byte[] data = null;
	private int length = 0;
}
