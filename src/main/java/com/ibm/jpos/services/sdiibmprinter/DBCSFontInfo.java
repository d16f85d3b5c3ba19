package com.ibm.jpos.services.sdiibmprinter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import jpos.JposConst;
import jpos.JposException;

/**
 * Double-byte font information used with DirectIO (DBCS font download): the font file.
 *
 * @see AbstractFntDwnlder#startDBCSDownload(DBCSFontInfo)
 */
public class DBCSFontInfo
{
	/**
	 * @param fileName the DBCS font file
	 */
	public DBCSFontInfo(String fileName)
	{
		this.fileName = fileName;
	}


	/**
	 * Opens the font file, positioned at its first record.
	 *
	 * @return the open file; the caller closes it
	 * @throws JposException JPOS_E_NOEXIST if the file does not exist
	 */
	public RandomAccessFile getFis() throws JposException
	{
		File file = new File(fileName);
		try
		{
			// A directory or a missing path fails here, so it is reported as not found, the same
			// as a file that cannot be opened.
			if (!file.isFile())
				throw new IOException(fileName);
			return new RandomAccessFile(file, "r");
		}
		catch (IOException e)
		{
			throw new JposException(JposConst.JPOS_E_NOEXIST, "Font file not found: " + fileName, e);
		}
	}

	/**
	 * Reads the code page from the font information record that starts the file.
	 *
	 * @return the code page of the font, 951 for example
	 * @throws JposException JPOS_E_NOEXIST if the file does not exist, JPOS_E_ILLEGAL if it does
	 *         not start with a font information record
	 */
	public int getCodepageNumber() throws JposException
	{
		RandomAccessFile in = getFis();
		try
		{
			// Each field is a 16-bit value with the low byte first. For example, bytes B7 03 read
			// as 0x03B7 = 951.
			int type = in.readUnsignedByte() + (in.readUnsignedByte() << 8);
			int len = in.readUnsignedByte() + (in.readUnsignedByte() << 8);
			// The length must cover at least the two-byte code page that is read next.
			if (type != AbstractFntDwnlder.TAG_FONT_INFO || len < 2)
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not a DBCS font file: " + fileName);
			return in.readUnsignedByte() + (in.readUnsignedByte() << 8);
		}
		catch (IOException e)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not a DBCS font file: " + fileName, e);
		}
		finally
		{
			// A close failure is ignored, so it cannot replace the returned code page or the
			// exception already thrown.
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	private String fileName = null;
}
