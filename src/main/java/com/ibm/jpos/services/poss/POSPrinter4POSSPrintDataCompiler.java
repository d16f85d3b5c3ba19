/*
 * Translates printer escape data into device bytes, inheriting the parser and overriding the byte
 * sequences for individual attributes. The prologue picks a font from the font list to fit the
 * station's line-character property, records it for getSelectedPrinterFont, and emits the matching
 * select sequence. Single-wide and normal text re-emit that prologue. Bitmaps, cut, underline,
 * reverse video and shading fail validation with JPOS_E_FAILURE but compile to no bytes.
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

public class POSPrinter4POSSPrintDataCompiler extends POSSPrintDataCompiler implements POSPrinterConst {
  private final static String className = "POSPrinter4POSSPrintDataCompiler";
  /**
   * Set by each getPrologueBytes call; null until the first prologue is built.
   */
  private PrinterFont selectedPrinterFont = null;

  POSPrinter4POSSPrintDataCompiler(POSPrinterServiceState serviceState) throws JposException {
    super(serviceState);
  }

  public byte[] compile(int stparm, String parm, int flag, PrintBitmapUtil bitmapUtil, PrinterFont[] fonts) throws JposException {
    return super.compile(stparm, parm, flag, bitmapUtil, fonts);
  }
  public void validate(int stparm, String parm, int flag, PrintBitmapUtil bitmapUtil, PrinterFont[] fonts) throws JposException {
    super.validate(stparm, parm, flag, bitmapUtil, fonts);
  }
  public PrinterFont getSelectedPrinterFont() {
    return selectedPrinterFont;
  }
  /**
   * Keeps the first exact lineChars match for the current station, otherwise the smallest
   * lineChars above the requested width. Example: with station fonts of 30, 38 and 42, a request
   * for 35 selects 38, while a request for 45 finds nothing and throws JPOS_E_FAILURE. A station
   * other than journal, receipt or slip also fails.
   */
  protected byte[] getPrologueBytes() throws PrintDataParseException, JposException {
    Tracer.trace(4, className, "getPrologueBytes()", "Entry");

    PrinterFont[] fonts = getPrinterFonts();
    ByteBuffer byteBuffer = new ByteBuffer();
    String lineCharsPropertyName = "";
    int lineChars = 0;
    int bestMatch = -1;

    switch (getStation()) {
    case PTR_S_JOURNAL:
      lineCharsPropertyName = "JrnLineChars";
      lineChars = getServiceState().getJrnLineChars();
      break;
    case PTR_S_RECEIPT:
      lineCharsPropertyName = "RecLineChars";
      lineChars = getServiceState().getRecLineChars();
      break;
    case PTR_S_SLIP:
      lineCharsPropertyName = "SlpLineChars";
      lineChars = getServiceState().getSlpLineChars();
      break;
    default:
      throw new JposException(JPOS_E_FAILURE);
    }

    // exact line width match, otherwise the narrowest font that still fits
    for (int i = 0;i < fonts.length;i++) {
      if (fonts[i].station == getStation()) {
        if (fonts[i].lineChars == lineChars) {
          bestMatch = i;
          break;
        }
        else
          if (fonts[i].lineChars > lineChars && (bestMatch == -1 || fonts[bestMatch].lineChars > fonts[i].lineChars))
            bestMatch = i;
      }
    }

    if (bestMatch == -1)
      throw new JposException(JPOS_E_FAILURE);

    selectedPrinterFont = fonts[bestMatch];
    // ESC 59 is always sent. fontType 2 adds ESC 58, fontType 3 adds ESC 60, and any other type
    // adds nothing.
    byteBuffer.append(27).append(59);
    switch (fonts[bestMatch].fontType) {
    case 2:
      byteBuffer.append(27).append(58);
      break;
    case 3:
      byteBuffer.append(27).append(60);
      break;
    }
    Tracer.trace(4, className, "getPrologueBytes()", "Exit");

    return byteBuffer.getBytes();
  }
  /**
   * While validating, the attribute is refused. When compiling, it yields an empty array, so the
   * request is dropped from the output; the overrides below follow the same pattern.
   */
  protected byte[] getPrintBitmapBytes(int number, int alignment) throws PrintDataParseException, JposException {
    if (isValidating())
      throw new JposException(JPOS_E_FAILURE);
    return new byte[] {};
  }

  protected byte[] getFeedPaperCutAndStampBytes(int cutPercentage) throws PrintDataParseException, JposException {
    if (isValidating())
      throw new JposException(JPOS_E_FAILURE);
    return new byte[] {};
  }

  protected byte[] getUnderlineBytes() throws PrintDataParseException, JposException {
    if (isValidating())
      throw new JposException(JPOS_E_FAILURE);
    return new byte[] {};
  }
  protected byte[] getUnderlineBytes(int thickness) throws PrintDataParseException, JposException {
    if (isValidating())
      throw new JposException(JPOS_E_FAILURE);
    return new byte[] {};
  }
  protected byte[] getReverseVideoBytes() throws PrintDataParseException, JposException {
    if (isValidating())
      throw new JposException(JPOS_E_FAILURE);
    return new byte[] {};
  }
  protected byte[] getShadingBytes() throws PrintDataParseException, JposException {
    if (isValidating())
      throw new JposException(JPOS_E_FAILURE);
    return new byte[] {};
  }
  protected byte[] getShadingBytes(int percent) throws PrintDataParseException, JposException {
    if (isValidating())
      throw new JposException(JPOS_E_FAILURE);
    return new byte[] {};
  }

  /**
   * Returning to single size re-selects the font, which also updates selectedPrinterFont.
   */
  protected byte[] getSingleWideSingleHighBytes() throws PrintDataParseException, JposException {
    return getPrologueBytes();
  }
  protected byte[] getDoubleWideBytes() throws PrintDataParseException, JposException {
    return new byte[] {27,14};
  }
  protected byte[] getDoubleHighBytes() throws PrintDataParseException, JposException {
    return new byte[] {27,23};
  }
  protected byte[] getDoubleWideDoubleHighBytes() throws PrintDataParseException, JposException {
    // Returns the same bytes as getDoubleHighBytes.
    return new byte[] {27,23};
  }
  /**
   * Wraps the prologue between ESC 75 and ESC 70. Exceptions are swallowed, so if getPrologueBytes
   * fails, the result holds only the 27 and 75 already appended and no trailing ESC 70.
   */
  protected byte[] getNormalBytes() {
    ByteBuffer bB = new ByteBuffer();
    try {
      bB.append(27).append(75).append(getPrologueBytes()).append(27).append(70);
    }
    catch (Exception e) {
    }
    return bB.getBytes();
  }
}
