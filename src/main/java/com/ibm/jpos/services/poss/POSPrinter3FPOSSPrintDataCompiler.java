package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.ibmprinter.PrintDataParseException;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.Tracer;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * com.ibm.jpos.services.POSPrinter3FPOSSPrintDataCompiler performs data
 *  compilation specific to the POSS environment for the fiscal printer.
 */
public class POSPrinter3FPOSSPrintDataCompiler
	extends POSSPrintDataCompiler
	implements POSPrinterConst
{
	private static final String className = "POSPrinter3FPOSSPrintDataCompiler";
	/**
	 * Current font selected by getPrologueBytes().
	 */
	private PrinterFont selectedPrinterFont = null;

	/**
	 * Constructs and instance of POSPrinter3FPOSSPrintDataCompiler.
	 * @param serviceState current state of the service
	 * @exception JposException
	 */
	POSPrinter3FPOSSPrintDataCompiler(POSPrinterServiceState serviceState)
		throws JposException
	{
		super(serviceState);
	}

	/**
	 * Compiles a buffer for POSMPrinterService device specific data.
	 * @param station station for which data is to be output
	 * @param source character data
	 * @param rotation rotation of output data.
	 * @param bitmapUtil PrintBitmapUtil instance with the bitmaps to print
	 * @param printerFonts valid printer fonts.
	 * @return buffer of compiled data.
	 * @exception JposException 
	 */
	public byte[] compile(
		int station,
		String source,
		int rotation,
		PrintBitmapUtil bitmapUtil,
		PrinterFont[] printerFonts)
		throws JposException
	{
		// No fiscal-specific compilation. The station-specific behaviour comes through the
		// overridden byte-sequence methods below.
		return super.compile(station, source, rotation, bitmapUtil, printerFonts);
	}

	/**
	 * Validates device specific data.
	 * @param station station for which data is to be output
	 * @param source character data
	 * @param rotation rotation of output data.
	 * @param bitmapUtil PrintBitmapUtil instance with the bitmaps to print
	 * @param printerFonts valid printer fonts.
	 * @exception JposException
	 */
	public void validate(
		int station,
		String source,
		int rotation,
		PrintBitmapUtil bitmapUtil,
		PrinterFont[] printerFonts)
		throws JposException
	{
		super.validate(station, source, rotation, bitmapUtil, printerFonts);
	}

	/**
	 * Returns the current selected font.
	 * @return currently selected fixed width font
	 */
	public PrinterFont getSelectedPrinterFont()
	{
		// Null until getPrologueBytes() has run at least once.
		return selectedPrinterFont;
	}

	/**
	 * Returns the byte sequence for data prologue.
	 * @return byte[] byte sequence for data prologue
	 * @exception PrintDataParseException
	 * @exception JposException
	 */
	protected byte[] getPrologueBytes()
		throws PrintDataParseException, JposException
	{
		Tracer.trace(4, className, "getPrologueBytes()", "Entry");
		// Comes from the service, so the search below uses the same table that the printer class
		// defines.
		PrinterFont[] printerFonts = getPrinterFonts();
		ByteBuffer byteBuffer = new ByteBuffer();

		// Line length
		String lineCharsPropertyName = "";
		int lineChars = 0;
		int bestMatch = -1;

		// Format selects the station
		switch (getStation())
		{
			case POSPrinterConst.PTR_S_JOURNAL :
				lineCharsPropertyName = "JrnLineChars";
				lineChars = getServiceState().getJrnLineChars();
				break;

			case POSPrinterConst.PTR_S_RECEIPT :
				lineCharsPropertyName = "RecLineChars";
				lineChars = getServiceState().getRecLineChars();
				break;

			case POSPrinterConst.PTR_S_SLIP :
				lineCharsPropertyName = "SlpLineChars";
				lineChars = getServiceState().getSlpLineChars();
				break;
			
			// Any station other than journal, receipt or slip fails, so the font search never runs
			// with lineChars 0.
			default:
				throw new JposException(JposConst.JPOS_E_FAILURE);				
		}


		// Only fonts for the current station are considered. An exact line-width match wins at
		// once. Otherwise the narrowest font wider than requested wins. For example, a request for
		// 32 with candidates 38 and 42 picks 38.
		for (int i = 0; i < printerFonts.length; i++)
		{
			// Only look at those for the station that we are printing to
			if (printerFonts[i].station == getStation())
			{
				// We want the best match to the finest font that gives lineChars.
				if (printerFonts[i].lineChars == lineChars)
				{
					// We found a match!
					bestMatch = i;
					// Stops at the first exact match, so when two entries have the same width the
					// earlier entry in the table is used.
					break;
				}
				else
				{
					// Only fonts with more line chars are candidates.
					if (printerFonts[i].lineChars > lineChars)
					{
						// If we have not found a match yet, then use the first one found
						if (bestMatch == -1)
						{
							bestMatch = i;
							// Or if the one that we have found is larger than the one that we found this time
						}
						else if (
							printerFonts[bestMatch].lineChars
								> printerFonts[i].lineChars)
						{
							bestMatch = i;
						}
					}
				}
			}
		}
		// There is no fallback to a narrower font. A line width larger than every font for the
		// station fails.
		if (bestMatch == -1)
		{
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}

		// Set the device's selected font.
		selectedPrinterFont = printerFonts[bestMatch];

		// Now append the now selected font.
		byteBuffer.append(0x1B).append(0x3B);
		switch (printerFonts[bestMatch].fontType)
		{
			case 2 :
				byteBuffer.append(0x1B).append(0x3A);
				break;

			case 3 :
				byteBuffer.append(0x1B).append(0x3C);
				break;

			// Any other font type, including 1, needs no extra sequence after the reset.
			default :
				// The single wide font is set, this is the max width
				break;
		}


		Tracer.trace(4, className, "getPrologueBytes()", "Exit");
		return byteBuffer.getBytes();
	}

	/**
	 * Returns the byte sequence to print the indicated bitmap.
	 * <p>
	 * This service does not support printing set or downloaded bitmaps; 
	 * it fails when validating.
	 * <p>
	 * @param bitmapNumber number of the bitmap.  Not used.
	 * @return byte sequence for printing the bitmap.  Returns an zero length array.
	 */
	protected byte[] getPrintBitmapBytes(int bitmapNumber, int alignment)
		throws PrintDataParseException, JposException
	{
		// Bitmaps are rejected when validating. In actual compilation they produce no output.
		if (isValidating())
		{
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
		byte[] buf = new byte[0];
		return buf;
	}
	
	/**
	 * Returns the byte sequence for feedPaperCutAndStamp.  Fails if in 
	 * validation mode, otherwise returns a byte array of zero length. 
	 * @return byte array of zero length or throws an exception if validating.
	 */
	protected byte[] getFeedPaperCutAndStampBytes(int cutPercentage) throws PrintDataParseException, JposException
	{
		// The same pattern applies to every unsupported attribute below: fail when validating,
		// otherwise emit nothing.
		if(isValidating())
		{
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
		byte[] buf = new byte[0];
		return buf;
	}

	
	/**
	 * Returns the underline escape sequence.  Fails if in validation mode, 
	 * otherwise returns a byte array of zero length. 
	 * @return byte array of zero length or throws an exception if validating.
	 */
	protected byte[] getUnderlineBytes()
		throws PrintDataParseException, JposException
	{
		if(isValidating())
		{
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
		byte[] buf = new byte[0];
		return buf;
	}
	
	/**
	 * Returns the underline escape sequence.  Fails if in validation mode, 
	 * otherwise returns a byte array of zero length. 
	 * @param thickness thickness of the underline
	 * @return byte array of zero length or throws an exception if validating.
	 */
	protected byte[] getUnderlineBytes(int thickness)
		throws PrintDataParseException, JposException
	{
		if(isValidating())
		{
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
		byte[] buf = new byte[0];
		return buf;
	}
	
	/**
	 * Returns the reverse video escape sequence.  
	 * Fails if in validation mode, otherwise returns a byte array of zero length. 
	 * @return byte array of zero length or throws an exception if validating.
	 */
	protected byte[] getReverseVideoBytes()
		throws PrintDataParseException, JposException
	{
		if(isValidating())
		{
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
		byte[] buf = new byte[0];
		return buf;
	}
	
	/**
	 * Returns the shading escape sequence.
	 * Fails if in validation mode, otherwise returns a byte array of zero length. 
	 * @return byte array of zero length or throws an exception if validating.
	 */
	protected byte[] getShadingBytes()
		throws PrintDataParseException, JposException
	{
		if(isValidating())
		{
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
		byte[] buf = new byte[0];
		return buf;
	}
	
	/**
	 * Returns the shading escape sequence.
	 * Fails if in validation mode, otherwise returns a byte array of zero length. 
	 * @param percentage percentage of the character to print
	 * @return byte array of zero length or throws an exception if validating.
	 */
	protected byte[] getShadingBytes(int percentage)
		throws PrintDataParseException, JposException
	{
		if(isValidating())
		{
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
		byte[] buf = new byte[0];
		return buf;
	}
	
	/**
	 * Returns the single wide single high escape sequence. 
	 * @return byte sequence for single wide, single high fonts
	 */
	protected byte[] getSingleWideSingleHighBytes()
		throws PrintDataParseException, JposException
	{

		// Resetting to single size sends the whole prologue again, so the selected font is
		// reapplied too.
		return getPrologueBytes();
	}

	/**
	 * Returns the double wide escape sequence.  
	 * @return byte array for double wide of a mono case character
	 */
	protected byte[] getDoubleWideBytes()
		throws PrintDataParseException, JposException
	{
		return new byte[] { 0x1B, 0x0E };
	}

	/**
	 * Returns the double high escape sequence.  
	 * @return byte array for double high of a mono case character
	 */
	protected byte[] getDoubleHighBytes()
		throws PrintDataParseException, JposException
	{
		return new byte[] { 0x1B, 0x17 };
	}

	/**
	 * Returns the double wide double high escape sequence. 
	 * @return byte sequence for double wide, double high fonts
	 */
	protected byte[] getDoubleWideDoubleHighBytes()
		throws PrintDataParseException, JposException
	{
		// Gives the same bytes as double high alone. The width is not changed.
		return new byte[] { 0x1B, 0x17 };
	}

	/**
	 * Returns the normal resets the settings to default. 
	 * @return byte sequence 
	 */
	protected byte[] getNormalBytes() 
	{
		return new byte[] { 0x1B, 0x46 };
	}
}
