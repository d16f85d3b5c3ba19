/*
 * Adapts the shared POS printer service to a printer model with a fixed set of capabilities.
 * open() builds the model's print data compiler from the service state. The geometry and buffer
 * getters return constants, and most direct-IO, character set, font download and set-bitmap
 * requests are refused with JPOS_E_ILLEGAL. The font table is chosen at run time from an EC level
 * read from the device, and the compiler later picks from that table the font that fits the
 * station's line chars property.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.CacheVector;
import com.ibm.jpos.services.ibmprinter.CacheVectorEntry;
import com.ibm.jpos.services.ibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOFontInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOPrintRawModeInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOPrinterRead;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.ibmprinter.PrintBitmapImageInfo;
import com.ibm.jpos.services.ibmprinter.PrintDataCompiler;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;

import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.EventCallbacks;

public class POSPrinter4Imp
	extends POSSPOSPrinterServiceImp
	implements PosDef, POSPrinterServiceImp, POSPrinterConst {

  private static final String className = "POSPrinter4Imp";

  /**
   * Created by open(); until then getPrintDataCompiler() returns null, so print data can only be
   * compiled after the device is opened.
   */
  private POSPrinter4POSSPrintDataCompiler printDataCompiler = null;

  /**
   * EC level read from the device in getPrinterFonts(). It keeps its last value, starting at 0,
   * when the query fails, and 0 selects the smaller font table.
   */
  private int ecLevel = 0;

  private boolean tmpTransactionPrint = false;

  protected POSPrinter4Imp(DeviceServiceAbstraction dsA) throws JposException {
	super(dsA);
	Tracer.trace(4, className, "Constructor()", "Entry");
	
	Tracer.trace(4, className, "Constructor()", "Exit");

  }

  public void open(String logicalName, EventCallbacks cb)
	  throws JposException {

	Tracer.trace(4, className, "open(" + logicalName + ")", "Entry");

	// The superclass open runs first so that getDeviceServiceState() returns the state the
	// compiler is built around.
	super.open(logicalName, cb);
	printDataCompiler =
	  new POSPrinter4POSSPrintDataCompiler((POSPrinterServiceState) getDeviceServiceState());

	Tracer.trace(4, className, "open()", "Exit");
  }

  protected PrintDataCompiler getPrintDataCompiler() {
	return printDataCompiler;
  }

  void doDirectIOFlipCheck() throws JposException {
	// Not supported for POS printer 4.
	throw new JposException(JPOS_E_ILLEGAL);
  }

  void doDirectIOPrintDownloadedBitmap(
	  int bitmapNumber,
	  DirectIOBitmapInfo bitmapInfo)
	  throws JposException {
	// Number 0 resets the bitmap index and empties every BITMAP entry in the cache; bitmapInfo is
	// not read on this path.
	if (bitmapNumber == 0) {
	  clearBitmaps();
	  if (printBitmapUtil != null)
		printBitmapUtil.cacheVector.removeAllElements(CacheVector.BITMAP);
	}
	else {
	  // Numbers 1 to 40 are looked up in the cache by station and number, and numbers above 40 are
	  // illegal. A missing util or cache entry is a failure; for example, number 5 never stored
	  // for that station gives JPOS_E_FAILURE.
	  if (bitmapNumber > 40)
		throw new JposException(JPOS_E_ILLEGAL);
	  if (printBitmapUtil == null)
		throw new JposException(JPOS_E_FAILURE);
	  CacheVectorEntry bitmap =
		printBitmapUtil.cacheVector.get(
		  CacheVector.BITMAP,
		  bitmapInfo.station,
		  bitmapNumber);
	  if (bitmap == null)
		throw new JposException(JPOS_E_FAILURE);
	  debugPrintBitmap.println(
		"printing " + bitmapNumber + " from " + bitmap.index);
	  doPrinting(bitmapInfo.station, bitmap.bitmap, bitmap.alignment, 2);
	}
  }

  /**
   * messageNumber is ignored: whatever number is passed, the call only acts on the compiler's two
   * logos, so open() must have run first.
   */
  void doDirectIOPrintDownloadedMessage(int messageNumber)
	  throws JposException {
	//  clear both logos
	printDataCompiler.setLogo(1, "");
	printDataCompiler.setLogo(2, "");
  }

  /**
   * Logs the arguments and then always rejects the request with JPOS_E_ILLEGAL.
   */
  public void setBitmap(
	  int bitmapNumber,
	  int station,
	  String fileName,
	  int width,
	  int alignment)
	  throws JposException {
	Tracer.trace(
	  4,
	  className,
	  "setBitmap("
		+ bitmapNumber
		+ ", "
		+ station
		+ ", "
		+ fileName
		+ ", "
		+ width
		+ ", "
		+ alignment
		+ ")",
	  "Entry");

	throw new JposException(JPOS_E_ILLEGAL);
  }

  /**
   * Bar codes are always rejected, with JPOS_E_FAILURE rather than the JPOS_E_ILLEGAL used by the
   * other refused requests.
   */
  public void processPrintBarCode(PrintBarCodeData printBarCodeData)
	  throws JposException {
	throw new JposException(JPOS_E_FAILURE);
  }

  protected PrinterFont[] getPrinterFonts() throws JposException {
	Tracer.trace(4, className, "getPrinterFonts()", "Entry");

	// query the EC level of the device
	PosArg[] args = { new PosArg("ecLevel", 0)};
	 
	// The device writes the EC level into the ecLevel argument. Any exception leaves ecLevel
	// unchanged, and its stack trace is printed only when the trace level is 3 or higher.
	try {
	  posDevice.ioctl(302, args);
	  ecLevel = ((Integer) args[0].getValue()).intValue();
	}	catch (Exception x) 
	{
		if (Tracer.getTraceLevel() >= 3) x.printStackTrace();
	}
	
	

	// Both tables cover stations 1, 2 and 4. The compiler takes the first entry of the current
	// station whose line chars equal the property, else the smallest larger one, so entry order
	// within a station decides ties.
	PrinterFont[] printerFonts;
	// EC levels 35, 59 and 60 add the 42 and 94 character fonts
	if (ecLevel == 35 || ecLevel == 59 || ecLevel == 60) {
	  printerFonts =
		new PrinterFont[] {
		  new PrinterFont(
			2,
			42,
			380,
			3,
			0,
			12),
		  new PrinterFont(
			2,
			38,
			380,
			1,
			0,
			12),
		  new PrinterFont(2, 30, 300, 2, 0, 12),
		  new PrinterFont(
			1,
			42,
			380,
			3,
			0,
			12),
		  new PrinterFont(
			1,
			38,
			380,
			1,
			0,
			12),
		  new PrinterFont(1, 30, 300, 2, 0, 12),
		  new PrinterFont(4, 94, 860, 3, 0, 12),
		  new PrinterFont(4, 86, 860, 1, 0, 12),
		  new PrinterFont(4, 68, 680, 2, 0, 12),
		  new PrinterFont(
			4,
			42,
			380,
			3,
			1,
			12),
		  new PrinterFont(
			4,
			38,
			380,
			1,
			1,
			12),
		  new PrinterFont(
			4,
			30,
			300,
			2,
			1,
			12)};
	}
	else {
	  printerFonts =
		new PrinterFont[] {
		  new PrinterFont(
			2,
			38,
			380,
			1,
			0,
			12),
		  new PrinterFont(2, 30, 300, 2, 0, 12),
		  new PrinterFont(1, 38, 380, 1, 0, 12),
		  new PrinterFont(1, 30, 300, 2, 0, 12),
		  new PrinterFont(4, 86, 860, 1, 0, 12),
		  new PrinterFont(4, 68, 680, 2, 0, 12),
		  new PrinterFont(
			4,
			38,
			380,
			1,
			1,
			12),
		  new PrinterFont(
			4,
			30,
			300,
			2,
			1,
			12)};
	}

	Tracer.trace(4, className, "getPrinterFonts()", "Exit");

	return printerFonts;
  }

  /**
   * This getter and the dots-per-inch getters return the same value for every station; the station
   * argument is not read.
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
   * Station 4 allows 880 bytes per write; stations 1, 2 and any other value get 380.
   */
  public int getMaxBytesPerWrite(int station) throws JposException {
	switch (station) {
	  case 4 :
		return 880;
	  default :
		return 380;
	}
  }

  public int getWriteBufferSize() {
	return 1000;
  }

  public int getMaxSetBitmapSize(int station) throws JposException {
	return 0;
  }

  /**
   * Tied to getWriteBufferSize(), so both are 1000 bytes, while getMaxSetBitmapSize() reports 0.
   */
  public int getMaxPrintBitmapSize() throws JposException {
	return getWriteBufferSize();
  }

  public boolean requiresLinefeed(int station) {
	return false;
  }

  /**
   * Only modes 2 and 16 pass; every other value, including 0, throws JPOS_E_ILLEGAL.
   */
  public void checkMode(int station, int mode) throws JposException {
	if (!(mode == 2 || mode == 16))
	  throw new JposException(JPOS_E_ILLEGAL);
  }

  public int getStationMaxBitmapHeight(int station) {
	return Integer.MAX_VALUE;
  }

  /**
   * Every station uses the image's impact encoding; the station argument is not read.
   */
  public short getNextByteForStation(
	  int station,
	  PrintBitmapImageInfo imageInfo) {

	return imageInfo.getNextByteForImpact(imageInfo);
  }

  /**
   * Returns null rather than an empty array for bitmaps of any size.
   */
  public byte[] getBitmapHeader(int width, int height) {
	return null;
  }

  /**
   * Resets the next bitmap index to 1, and does nothing while printBitmapUtil is null. Cached
   * entries are cleared separately in doDirectIOPrintDownloadedBitmap.
   */
  public void clearBitmaps() throws JposException {
	if (printBitmapUtil != null)
	  printBitmapUtil.bitmapIndex = 1;
  }

  public void clearMessages() throws JposException {
	if (printBitmapUtil != null)
	  printBitmapUtil.messageIndex = 1;
  }

  /**
   * Bitmap downloads are accepted and discarded, whereas the message download below throws
   * JPOS_E_ILLEGAL.
   */
  public void downloadData(
	  int station,
	  byte[] bitmap,
	  int alignment,
	  int number)
	  throws JposException {
	// no-op
  }

  public void downloadData(
	  int station,
	  String message,
	  int alignment,
	  int number)
	  throws JposException {
	throw new JposException(JPOS_E_ILLEGAL);
  }

  /**
   * Font downloads, head movement, character set and code page selection, erasing user-defined
   * sets, raw mode and printer read are all refused with JPOS_E_ILLEGAL.
   */
  void doDirectIODownloadPropFont(DirectIOFontInfo fontInfo)
	  throws JposException {
	throw new JposException(JPOS_E_ILLEGAL);
  }

  void doDirectIODownloadNonPropFont(DirectIOFontInfo fontInfo)
	  throws JposException {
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

  void doPrintInRawMode(DirectIOPrintRawModeInfo rawModeInfo)
	  throws JposException {
	throw new JposException(JPOS_E_ILLEGAL);
  }

  void doPrinterRead(DirectIOPrinterRead printerRead) throws JposException {
	throw new JposException(JPOS_E_ILLEGAL);
  }

}
