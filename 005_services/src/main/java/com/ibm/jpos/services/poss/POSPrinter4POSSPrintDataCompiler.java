/*
 * Compiles print data for this printer model on top of the POSS compiler. compile() and validate()
 * delegate unchanged. Each unsupported effect throws JPOS_E_FAILURE during validation and emits
 * nothing during compilation, while the other hooks emit fixed escape sequences.
 * getPrologueBytes() is the central step: it reads the station's line chars property, picks a
 * matching font, remembers it in selectedPrinterFont and emits the font selection bytes. The
 * single-wide and normal hooks reuse it, and reverse feed is produced only for station 4.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.ibmprinter.PrintDataParseException;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.Tracer;

import jpos.JposException;
import jpos.POSPrinterConst;

public class POSPrinter4POSSPrintDataCompiler
	extends POSSPrintDataCompiler
	implements POSPrinterConst {

  private static final String className =
	"POSPrinter4POSSPrintDataCompiler";

  /**
   * Set as a side effect of each getPrologueBytes() call; null until the first one.
   */
  private PrinterFont selectedPrinterFont = null;

  POSPrinter4POSSPrintDataCompiler(POSPrinterServiceState serviceState)
	  throws JposException {
	super(serviceState);
  }

  public byte[] compile(
	  int station,
	  String source,
	  int rotation,
	  PrintBitmapUtil bitmapUtil,
	  PrinterFont[] printerFonts)
	  throws JposException {

	return super.compile(
	  station,
	  source,
	  rotation,
	  bitmapUtil,
	  printerFonts);
  }

  public void validate(
	  int station,
	  String source,
	  int rotation,
	  PrintBitmapUtil bitmapUtil,
	  PrinterFont[] printerFonts)
	  throws JposException {

	super.validate(
	  station,
	  source,
	  rotation,
	  bitmapUtil,
	  printerFonts);
  }

  public PrinterFont getSelectedPrinterFont() {
	return selectedPrinterFont;
  }

  protected byte[] getPrologueBytes()
	  throws PrintDataParseException, JposException {

	Tracer.trace(
	  4,
	  className,
	  "getPrologueBytes()",
	  "Entry");

	PrinterFont[] printerFonts = getPrinterFonts();

	ByteBuffer byteBuffer = new ByteBuffer();
	String lineCharsPropertyName = "";
	int lineChars = 0;
	int bestMatch = -1;
	// Stations 1, 2 and 4 read JrnLineChars, RecLineChars and SlpLineChars respectively; any other
	// station fails with JPOS_E_FAILURE.
	switch (getStation()) {
	  case 1 :
		lineCharsPropertyName = "JrnLineChars";
		lineChars = getServiceState().getJrnLineChars();
		break;
	  case 2 :
		lineCharsPropertyName = "RecLineChars";
		lineChars = getServiceState().getRecLineChars();
		break;
	  case 4 :
		lineCharsPropertyName = "SlpLineChars";
		lineChars = getServiceState().getSlpLineChars();
		break;
	  default :
		throw new JposException(JPOS_E_FAILURE);
	}

	// Scans the current station's fonts for an exact line chars match, keeping the first one, else
	// the smallest width above the request. Example: station 2 with widths 38 and 30 and
	// RecLineChars 35 picks 38, while RecLineChars 40 matches nothing and fails below.
	for (int i = 0; i < printerFonts.length; i++) {
	  if (printerFonts[i].station == getStation()) {
		if (printerFonts[i].lineChars == lineChars) {
		  bestMatch = i;
		  break;
		} else
			if (printerFonts[i].lineChars > lineChars) {
          // we're looking for the font with the lowest number of line chars 
          // greater than or equal to lineChars. 
          if (bestMatch == -1
            || printerFonts[bestMatch].lineChars > printerFonts[i].lineChars)
            bestMatch = i;
		}
	  }
	}

	if (bestMatch == -1) {
	  throw new JposException(JPOS_E_FAILURE);
	}

	selectedPrinterFont = printerFonts[bestMatch];

	// Every prologue starts with ESC ';'. Font types 2 and 3 add one more two-byte sequence, and
	// other types add none.
	byteBuffer.append(0x1b).append(';');

	switch (printerFonts[bestMatch].fontType) {
	  case 2 :
		{
		  byteBuffer.append(0x1b).append(':');
		}
		break;
	  case 3 :
		{
		  byteBuffer.append(0x1b).append('<');
		}
		break;
	  default :
		break;
	}

	Tracer.trace(
	  4,
	  className,
	  "getPrologueBytes()",
	  "Exit");

	return byteBuffer.getBytes();
  }

  /**
   * This hook and the cut, underline, reverse video and shading hooks reject validation with
   * JPOS_E_FAILURE but compile to zero bytes.
   */
  protected byte[] getPrintBitmapBytes(int bitmapNumber, int alignment)
	  throws PrintDataParseException, JposException {
	if (isValidating())
	  throw new JposException(JPOS_E_FAILURE);
	return new byte[0];
  }

  protected byte[] getFeedPaperCutAndStampBytes(int cutPercentage)
	  throws PrintDataParseException, JposException {
	if (isValidating())
	  throw new JposException(JPOS_E_FAILURE);
	return new byte[0];
  }

  protected byte[] getUnderlineBytes()
	  throws PrintDataParseException, JposException {
	if (isValidating())
	  throw new JposException(JPOS_E_FAILURE);
	return new byte[0];
  }

  protected byte[] getUnderlineBytes(int thickness)
	  throws PrintDataParseException, JposException {
	if (isValidating())
	  throw new JposException(JPOS_E_FAILURE);
	return new byte[0];
  }

  // Reverse line feeds are only generated for the slip station.
  protected byte[] getFeedReverseBytes(int lineCount)
	  throws PrintDataParseException, JposException {
	// Other stations get an empty array, so the request produces no output.
	byte[] returnBytes = new byte[0];
	if (getStation() == 4) {
		// A count of 0 is treated as 1. Above 255, validation throws JPOS_E_ILLEGAL, while
		// compilation clamps the count to 255.
		int count = lineCount == 0 ? 1 : lineCount;
		if (count > 255) {
			if (isValidating())
			  throw new JposException(JPOS_E_ILLEGAL);
			count = 255;
	  	}
		// Layout is a 3-byte ESC prefix, then count line feed bytes, then a 3-byte ESC suffix; for
		// example, lineCount 2 gives 8 bytes: 27 100 1, 0x0A 0x0A, 27 100 0.
		returnBytes = new byte[6 + count];
		returnBytes[0] = 27;
		returnBytes[1] = 100;
		returnBytes[2] = 1;
		for (int i = 0; i < count; i++)
			returnBytes[i + 3] = 0xa; 
		returnBytes[returnBytes.length - 3] = 27;
		returnBytes[returnBytes.length - 2] = 100;
		returnBytes[returnBytes.length - 1] = 0;
    }
	
	
		return returnBytes;
	  }

  protected byte[] getReverseVideoBytes()
	  throws PrintDataParseException, JposException {
	if (isValidating())
	  throw new JposException(JPOS_E_FAILURE);
	return new byte[0];
  }

  protected byte[] getShadingBytes()
	  throws PrintDataParseException, JposException {
	if (isValidating())
	  throw new JposException(JPOS_E_FAILURE);
	return new byte[0];
  }

  protected byte[] getShadingBytes(int percentage)
	  throws PrintDataParseException, JposException {
	if (isValidating())
	  throw new JposException(JPOS_E_FAILURE);
	return new byte[0];
  }

  /**
   * Returning to single size re-runs font selection, which also refreshes selectedPrinterFont.
   */
  protected byte[] getSingleWideSingleHighBytes()
	  throws PrintDataParseException, JposException {
	return getPrologueBytes();
  }

  protected byte[] getDoubleWideBytes()
	  throws PrintDataParseException, JposException {
	return new byte[] { 0x1b, 0x0e };
  }

  protected byte[] getDoubleHighBytes()
	  throws PrintDataParseException, JposException {
	return new byte[] { 0x1b, 0x17 };
  }

  /**
   * Emits the same two bytes as getDoubleHighBytes().
   */
  protected byte[] getDoubleWideDoubleHighBytes()
	  throws PrintDataParseException, JposException {
	return new byte[] { 0x1b, 0x17 };
  }

  /**
   * Wraps the prologue between ESC 'K' and ESC 'F'. If getPrologueBytes() throws, for instance
   * because no font fits, the exception is dropped and only ESC 'K' is returned, since the first
   * two appends have already run.
   */
  protected byte[] getNormalBytes() {
    ByteBuffer bB = new ByteBuffer();
    try {
	bB.append(0x1B).append('K').append(getPrologueBytes()).append(0x1b).append('F');
    }
    catch (Exception e) {}
    return bB.getBytes();
  }
  }
