/*
 * Drives a printer through the POSS device layer and adds two things to the inherited printer
 * service: a reverse-feed shortcut for the slip station, and fixed geometry and font tables. When
 * slip data is exactly one ESC '|' [n] 'r' 'F' sequence and the printer is synchronous, not in
 * transaction mode and not sideways, printNormal and printImmediate call executeFeedReverse
 * instead of the inherited path. validateData refuses that same sequence in the modes where it
 * would not be intercepted. transactionPrint keeps the transaction-mode flag, and the print-data
 * compiler is only created in open, so getPrintDataCompiler returns null before open. Most
 * direct-IO, download and character-set operations are refused with JPOS_E_ILLEGAL.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.CacheVector;
import com.ibm.jpos.services.ibmprinter.CacheVectorEntry;
import com.ibm.jpos.services.sdiibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFontInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOPrintRawModeInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOPrinterRead;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapImageInfo;
import com.ibm.jpos.services.ibmprinter.PrintDataCompiler;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;

import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.EventCallbacks;

public class POSPrinter4Imp extends POSSPOSPrinterServiceImp implements PosDef, POSPrinterServiceImp, POSPrinterConst {
  private final static String className = "POSPrinter4Imp";
  private POSPrinter4POSSPrintDataCompiler printDataCompiler = null;
  /**
   * Last value read by getPrinterFonts. If the ioctl fails it keeps its previous value, starting
   * at 0, which selects the smaller font table.
   */
  private int ecLevel = 0;
  /**
   * True between transactionPrint controls 11 and 12. While it is set, slip reverse-feed sequences
   * go to the inherited code when printing and are refused in validateData.
   */
  private boolean tmpTransactionPrint = false;

  protected POSPrinter4Imp(DeviceServiceAbstraction dsA) throws JposException {
    super(dsA);

    Tracer.trace(4, className, "Constructor()", "Entry");

    Tracer.trace(4, className, "Constructor()", "Exit");
  }

  public void open(String posmDeviceAlias, EventCallbacks cb) throws JposException {
    Tracer.trace(4, className, "open(" + posmDeviceAlias + ")", "Entry");

    super.open(posmDeviceAlias, cb);
    // Replaced on each open, so a reopened service gets a new compiler bound to the current
    // service state.
    printDataCompiler = new POSPrinter4POSSPrintDataCompiler((POSPrinterServiceState)getDeviceServiceState());

    Tracer.trace(4, className, "open()", "Exit");
  }

  protected PrintDataCompiler getPrintDataCompiler() {
    return printDataCompiler;
  }

  /**
   * The flag changes before the inherited call, so it is already updated even if
   * super.transactionPrint throws. Any control value other than 11 or 12 leaves it unchanged.
   */
  public void transactionPrint(int station, int control) throws JposException {
    // 11: transaction print starts, 12: back to normal printing
    switch (control) {
      case 11:
        tmpTransactionPrint = true;
        break;
      case 12:
        tmpTransactionPrint = false;
        break;
    }
    super.transactionPrint(station, control);

  }

  /**
   * Only a slip string that is exactly one reverse-feed sequence is handled here. It is refused in
   * async, transaction or sideways mode, and otherwise accepted without the inherited validation,
   * since the print methods execute it directly. The check runs with validating set to true, so a
   * count outside 0..255 throws JPOS_E_ILLEGAL instead of being clamped.
   */
  public void validateData(int station, String data) throws JposException {
    PrintingMode printingMode = getPrintingMode(station);

    if (station == PTR_S_SLIP) {
      if (!isReverseFeedEscapeSequenceOnly(data, true)) {
    	  super.validateData(station, data);
      }
      else if (serviceState.getAsyncMode() || tmpTransactionPrint || printingMode.isSideways())
        throw new JposException(JPOS_E_ILLEGAL);
    }
    else
      super.validateData(station, data);

  }

  /**
   * Uses the same interception as printNormal. The count is parsed again with clamping, so ESC '|'
   * '300' 'r' 'F' feeds back 255 lines. Any other data or mode falls through to the inherited
   * method.
   */
  public void printImmediate(int station, String data) throws JposException {
    Tracer.trace(4, className, "printImmediate()", "Entry");

    PrintingMode printingMode = getPrintingMode(station);

    if (station == PTR_S_SLIP && !serviceState.getAsyncMode() && !tmpTransactionPrint && !printingMode.isSideways()) {
      if (isReverseFeedEscapeSequenceOnly(data, false)) {
        int param = getParameter(data.getBytes(), false);
    	
        executeFeedReverse(param);
      }
      else
        super.printImmediate(station, data);
    }
    else
      super.printImmediate(station, data);

    Tracer.trace(4, className, "printImmediate()", "Exit");

  }

  /**
   * The reverse feed runs synchronously in the caller's thread. The four-part condition mirrors
   * validateData, so a sequence accepted there in the same state is executed here rather than
   * passed on.
   */
  public void printNormal(int station, String data) throws JposException {
    Tracer.trace(4, className, "printNormal()", "Entry");

    PrintingMode printingMode = getPrintingMode(station);

    if (station == PTR_S_SLIP && !serviceState.getAsyncMode() && !tmpTransactionPrint && !printingMode.isSideways()) {
      if (isReverseFeedEscapeSequenceOnly(data, false)) {
        int param = getParameter(data.getBytes(), false);

        executeFeedReverse(param);
      }
      else
        super.printNormal(station, data);
    }
    else
      super.printNormal(station, data);

    Tracer.trace(4, className, "printNormal()", "Exit");

  }

  /**
   * Sets the device feed direction with ioctl 305 (feedDirection 1), writes nrLines line-feed
   * bytes, waits via chase, and on every path then tries to set feedDirection back to 0. A failure
   * of the first ioctl or the write becomes JPOS_E_FAILURE after the restore attempt. If the
   * restoring ioctl in the finally block fails, its exception replaces any exception from chase.
   * An nrLines of 0 writes an empty array.
   */
  protected void executeFeedReverse(int nrLines) throws JposException {
    Tracer.trace(4, className, "executeFeedReverse()", "Entry");

    byte[] data = new byte[nrLines];
    PosArg[] args1 = {new PosArg("feedDirection", 1)};

    // set feed direction to reverse
    try {
      posDevice.ioctl(305, args1);
      for (int i = 0; i < nrLines; i++)
        data[i] = 10;

      posDevice.write(data);
    }
    catch (Exception e) {
      // restore original feed direction
      try {
        // Errors from this restore are swallowed so the caller sees the failure of the write
        // instead.
        posDevice.ioctl(305, new PosArg[] {new PosArg("feedDirection", 0)});
      }
      catch (Exception e2) {
      }
      throw new JposException(JPOS_E_FAILURE, "Feed reverse does not work.");
    }

    // wait until done
    try {
      chase(30000);
    }
    catch (JposException je) {
      throw je;
    }
    finally {
      // restore original feed direction
      args1[0] = new PosArg("feedDirection", 0);
      try {
        posDevice.ioctl(305, args1);
      }
      catch (Exception e) {
        throw new JposException(JPOS_E_FAILURE, "Feed reverse does not work.");
      }
    }

    Tracer.trace(4, className, "executeFeedReverse()", "Exit");

  }

  /**
   * Returns true only when the string starts with ESC '|', ends with 'r' 'F', and the bytes
   * between them are absent or parse as a decimal integer. Example: ESC '|' '5' 'r' 'F' gives true
   * with count 5, while ESC '|' 'x' 'r' 'F' fails the parse and gives false. With validating set
   * to true, a count such as 999 throws instead of returning.
   */
  protected boolean isReverseFeedEscapeSequenceOnly(String data, boolean validating) throws JposException {
    byte[] strBytes = data.getBytes();
    int length = data.length();
    int param = 0, pos = 0;

    // sequence has the form ESC '|' [n] 'r' 'F'
    if (length < 4 || strBytes[pos++] != 27 || strBytes[pos++] != 124)
      return false;

    if (strBytes[length-2] == (byte)'r' && strBytes[length-1] == (byte)'F') {
      param = getParameter(strBytes, validating);

      if (param == -1)
        return false;
      else
        return true;
    }
    else
      return false;

  }

  /**
   * Takes the bytes between the two-byte prefix and the two-byte suffix, so strBytes must hold at
   * least 4 bytes. No middle bytes means a count of 1, and a non-numeric middle returns -1. Values
   * outside 0..255 throw JPOS_E_ILLEGAL when validating and are otherwise clamped, so -3 becomes 0
   * and 400 becomes 255.
   */
  private int getParameter(byte[] strBytes, boolean validating) throws JposException {
    int returnValue = 0;

    byte[] paramBytes = new byte[strBytes.length-4];

    if (paramBytes.length > 0) {
      // we have a parameter to parse for length
      System.arraycopy(strBytes, 2, paramBytes, 0, paramBytes.length);
      try {
        returnValue = Integer.parseInt(new String(paramBytes));
      }
      catch (NumberFormatException nfe) {
        return -1;
      }
    }
    else
      // we don't have a parameter, so we default
      returnValue = 1;

    if ((returnValue < 0) || (returnValue > 255))
      if (validating)
        throw new JposException(JPOS_E_ILLEGAL, "Parameter is invalid");
      else
        if (returnValue < 0)
          returnValue = 0;
        else
          returnValue = 255;

    return returnValue;
  }  

  void doDirectIOFlipCheck() throws JposException {
    throw new JposException(JPOS_E_ILLEGAL);
  }
  /**
   * Number 0 resets the bitmap index and empties the cached bitmap entries. Any other number up to
   * 40 looks up the cached bitmap for info.station and prints it through doPrinting. Numbers above
   * 40 give JPOS_E_ILLEGAL, and a missing bitmap utility or cache entry gives JPOS_E_FAILURE.
   */
  void doDirectIOPrintDownloadedBitmap(int number, DirectIOBitmapInfo info) throws JposException {
    if (number == 0) {
      clearBitmaps();
      if (printBitmapUtil != null)
        printBitmapUtil.cacheVector.removeAllElements(CacheVector.BITMAP);
    }
    else {

      if (number > 40)
        throw new JposException(JPOS_E_ILLEGAL);

      if (printBitmapUtil == null)
        throw new JposException(JPOS_E_FAILURE);

      CacheVectorEntry bitmap = printBitmapUtil.cacheVector.get(CacheVector.BITMAP, info.station, number);
      if (bitmap == null)
        throw new JposException(JPOS_E_FAILURE);

      debugPrintBitmap.println("printing " + number + " from " + bitmap.index);

      // Mode 2 here is one of the two modes checkMode accepts.
      doPrinting(info.station, bitmap.bitmap, bitmap.alignment, 2);
    }
  }
  /**
   * Ignores number and clears logos 1 and 2 by setting them to empty strings. It depends on open
   * having created the compiler.
   */
  void doDirectIOPrintDownloadedMessage(int number) throws JposException {
    printDataCompiler.setLogo(1, "");
    printDataCompiler.setLogo(2, "");
  }
  public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment) throws JposException {
    Tracer.trace(4, className, "setBitmap("+bitmapNumber+", "+station+", "+fileName+", "+width+", "+alignment+")", "Entry");

    throw new JposException(JPOS_E_ILLEGAL);
  }

  public void processPrintBarCode(PrintBarCodeData printBarCodeData) throws JposException {
    throw new JposException(JPOS_E_FAILURE);
  }

  /**
   * Reads ecLevel from the device with ioctl 302. If the call fails, the previous ecLevel is kept
   * and the stack trace is printed only at trace level 3 or higher. An ecLevel of 0x23, 0x3b or
   * 0x3c selects a 12-entry table, which has one more font per station group than the 8-entry
   * default table.
   */
  protected PrinterFont[] getPrinterFonts() throws JposException {
    Tracer.trace(4, className, "getPrinterFonts()", "Entry");

    PosArg[] args = new PosArg[] {
      new PosArg("ecLevel", 0),
    };
    try {
      posDevice.ioctl(302,args);
      ecLevel = ((Integer)args[0].getValue()).intValue();
    } catch (Exception x) {
      if (Tracer.getTraceLevel() >= 3)
        x.printStackTrace();
    }

    PrinterFont[] printerFonts = null;

    if (ecLevel == 0x23 || ecLevel == 0x3b || ecLevel == 0x3c) {
      printerFonts = new PrinterFont[] {
 new PrinterFont(PTR_S_RECEIPT, 42,380,3,0,12),
 new PrinterFont(PTR_S_RECEIPT, 38,380,1,0,12), 
 new PrinterFont(PTR_S_RECEIPT, 30,300,2,0,12), 
 new PrinterFont(PTR_S_JOURNAL, 42,380,3,0,12),
 new PrinterFont(PTR_S_JOURNAL, 38,380,1,0,12), 
 new PrinterFont(PTR_S_JOURNAL, 30,300,2,0,12), 
 new PrinterFont(PTR_S_SLIP, 94,860,3,0,12),
 new PrinterFont(PTR_S_SLIP, 86,860,1,0,12), 
 new PrinterFont(PTR_S_SLIP, 68,680,2,0,12),
 new PrinterFont(PTR_S_SLIP, 42,380,3,1,12),
 new PrinterFont(PTR_S_SLIP, 38,380,1,1,12), 
 new PrinterFont(PTR_S_SLIP, 30,300,2,1,12),
      };
    }
    else {
      printerFonts = new PrinterFont[] {
 new PrinterFont(PTR_S_RECEIPT, 38,380,1,0,12), 
 new PrinterFont(PTR_S_RECEIPT, 30,300,2,0,12), 
 new PrinterFont(PTR_S_JOURNAL, 38,380,1,0,12), 
 new PrinterFont(PTR_S_JOURNAL, 30,300,2,0,12), 
 new PrinterFont(PTR_S_SLIP, 86,860,1,0,12), 
 new PrinterFont(PTR_S_SLIP, 68,680,2,0,12),
 new PrinterFont(PTR_S_SLIP, 38,380,1,1,12), 
 new PrinterFont(PTR_S_SLIP, 30,300,2,1,12),
      };
    }

    Tracer.trace(4, className, "getPrinterFonts()", "Exit");

    return printerFonts;
  }

  /**
   * Fixed geometry values are returned for every station, and the station argument is ignored.
   */
  public int getMicronsPerStep(int station) {
    return 353;
  }
  public int getMultiplier() throws JposException {
    return 8;
  }
  public int getDotsPerInchHigh(int station) {
    return 72;
  }
  public int getDotsPerInchWide(int station) throws JposException {
    return 150;
  }
  /**
   * The slip station allows 880 bytes per write; journal, receipt and any other value get 380.
   */
  public int getMaxBytesPerWrite(int station) throws JposException {
    switch (station) {
    case PTR_S_SLIP:
      return 880;
    default:
      return 380;
    }
  }
  public int getWriteBufferSize() {
    return 1000;
  }
  /**
   * Returning 0 matches setBitmap, which always refuses with JPOS_E_ILLEGAL.
   */
  public int getMaxSetBitmapSize(int station) throws JposException {
    return 0;
  }
  /**
   * The bitmap print size is bounded by the 1000-byte write buffer.
   */
  public int getMaxPrintBitmapSize() throws JposException {
    return getWriteBufferSize();
  }
  public boolean requiresLinefeed(int station) {
    return false;
  }
  /**
   * Accepts only modes 2 and 16; any other value gives JPOS_E_ILLEGAL.
   */
  public void checkMode(int station, int mode) throws JposException {
    if (mode != 2)
      if (mode != 16)
        throw new JposException(JPOS_E_ILLEGAL);
  }
  public int getStationMaxBitmapHeight(int station) {
    return Integer.MAX_VALUE;
  }
  /**
   * Bytes are produced through the impact-printer path of the image info.
   */
  public short getNextByteForStation(int station, PrintBitmapImageInfo info) {
    return info.getNextByteForImpact(info);
  }
  public byte[] getBitmapHeader(int width, int height) {
    return null;
  }
  /**
   * Resetting the index to 1 is what the number-0 case of doDirectIOPrintDownloadedBitmap relies
   * on. Without a bitmap utility, nothing happens.
   */
  public void clearBitmaps() throws JposException {
    if (printBitmapUtil != null)
      printBitmapUtil.bitmapIndex = 1;
  }
  public void clearMessages() throws JposException {
    if (printBitmapUtil != null)
      printBitmapUtil.messageIndex = 1;
  }
  public void downloadData(int station, String message, int alignment, int number) throws JposException {
    throw new JposException(JPOS_E_ILLEGAL);
  }
  /**
   * Accepted silently: bitmap data is discarded without error, unlike the message overload, which
   * refuses.
   */
  public void downloadData(int station, byte[] bitmap, int alignment, int number) throws JposException {
  }
  void doDirectIODownloadPropFont(DirectIOFontInfo info) throws JposException {
    throw new JposException(JPOS_E_ILLEGAL);
  }
  void doDirectIODownloadNonPropFont(DirectIOFontInfo info) throws JposException {
    throw new JposException(JPOS_E_ILLEGAL);
  }
  void doDirectIOHeadMovement(int position) throws JposException {
    throw new JposException(JPOS_E_ILLEGAL);
  }
  void doSelectResidentCharacterSet() throws JposException {
    throw new JposException(JPOS_E_ILLEGAL);
  }
  void doSelectUserDefinedCharacterSet() throws JposException {
    throw new JposException(JPOS_E_ILLEGAL);
  }
  void doSelectCodePage(int codePage) throws JposException {
    throw new JposException(JPOS_E_ILLEGAL);
  }
  void doEraseUserDefinedCharacterSet(int station) throws JposException {
    throw new JposException(JPOS_E_ILLEGAL);
  }
  void doPrintInRawMode(DirectIOPrintRawModeInfo info) throws JposException {
    throw new JposException(JPOS_E_ILLEGAL);
  }
  void doPrinterRead(DirectIOPrinterRead info) throws JposException {
    throw new JposException(JPOS_E_ILLEGAL);
  }
}
