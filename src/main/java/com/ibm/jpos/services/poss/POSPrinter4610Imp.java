/*
 * Drives a POS printer with a receipt station and a slip station through posDevice, turning
 * JavaPOS requests into raw escape-byte commands and ioctl calls. open must run first: it builds
 * the print data compiler and loads PDF417 barcode settings from the JPOS entry. setCharacterSet
 * and processDynamicCapabilities set sideways-printing capabilities, and getPrinterFonts sets line
 * widths, depending on whether the code page is double-byte. Many device operations switch
 * printStation or printMode with ioctl 305, write bytes, and then restore values read earlier with
 * ioctl 302 or return printMode to 1. Downloaded bitmaps and messages are tracked in
 * printBitmapUtil's cache vector, font data is downloaded from files in raw mode, and font
 * settings are read back from the printer's MCT one 16-bit value at a time.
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
import com.ibm.jpos.services.ibmprinter.PrintGetDirectIOFontInfo;
import com.ibm.jpos.services.ibmprinter.PrintNormalData;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.services.ibmprinter.RotatePrintData;
import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.EventCallbacks;

public class POSPrinter4610Imp extends POSSPOSPrinterServiceImp
	implements PosDef, POSPrinterServiceImp, POSPrinterConst {

	private static final String className = "POSPrinter4610Imp";

	/**
	 * Created in open from the device service state and null until then, so getPrintDataCompiler
	 * and doDirectIOPrintDownloadedMessage, which calls setLogo on it, depend on open having run.
	 */
	protected POSPrinter4610POSSPrintDataCompiler printDataCompiler  = null;

	// set once the line chars have been reset for the current character set
	protected boolean serviceStateReset = false;

	/**
	 * One-element in/out buffer shared by doDirectIOGetFontInfo and doReadMCT: index[0] holds the
	 * MCT index before each read and the 16-bit value read back after it, so it must be set again
	 * before every read.
	 */
	protected int[] index = new int[1];

	private static final String JDIAG_DEBUG_PROPERTY_KEY = "jdiag.debug";



	/**
	 * Constructor.
	 */
	protected POSPrinter4610Imp(DeviceServiceAbstraction deviceServiceAbstraction) throws JposException
	{
		super(deviceServiceAbstraction);

		Tracer.trace(4, className, "Constructor()",
			"Entry");

		Tracer.trace(4, className, "Constructor()",
			"Exit");
	}

	/**
	 * Opens a device.
	 */
	public void open(String logicalName, EventCallbacks cb) throws JposException {
		Tracer.trace(4, className, "open(" + logicalName + ")",
			"Entry");

		// super.open runs first because it sets up the device service state that the compiler and
		// the serviceState lookup below use.
		super.open(logicalName, cb);
		printDataCompiler = new POSPrinter4610POSSPrintDataCompiler((POSPrinterServiceState) getDeviceServiceState());
		// When the entry is missing, or a property is absent, the PDF417 defaults declared at the
		// end of the class stay in force; present values must be Strings or the cast throws
		// ClassCastException.
		JposEntryInfo jei = serviceState.getJposEntryInfo();
		if (jei != null) {
			if (jei.getPropertyValue("aspectRatioH") != null)
				aspectRatioH = (String) jei.getPropertyValue("aspectRatioH");

			if (jei.getPropertyValue("aspectRatioW") != null)
				aspectRatioW = (String) jei.getPropertyValue("aspectRatioW");

			if (jei.getPropertyValue("eccLevelH") != null)
				eccLevelH = (String) jei.getPropertyValue("eccLevelH");

			if (jei.getPropertyValue("eccLevelL") != null)
				eccLevelL = (String) jei.getPropertyValue("eccLevelL");

			if (jei.getPropertyValue("truncation") != null)
				truncation = (String) jei.getPropertyValue("truncation");
		}

		Tracer.trace(4, className, "open()",
			"Exit");
	}

	/**
	 * Enables/disables the device.
	 */
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException
	{
		Tracer.trace(4, className, "setDeviceEnabled(" + deviceEnabled + ")",
			"Entry");
		// The superclass performs the actual enable or disable; the fixed three-byte ESC sequence
		// is written only when enabling, and disabling sends nothing extra.
		super.setDeviceEnabled(deviceEnabled);

		if (deviceEnabled)
		{
			try
			{
				posDevice.write(new byte[]{27, 104, 49});
			}
			catch (PosException px)
			{
				// A PosException from the write is converted as is; any other exception first gets
				// a printer error cause check with an empty normal-print request before being
				// wrapped.
				px.printStackTrace();
				throw createJposException(px);
			}
			catch (Exception x)
			{
				checkPrinterErrorCause(new PrintNormalData(0, null, false, false));
				throw createJposException(x);
			}
		}
		Tracer.trace(4, className, "setDeviceEnabled()",
			"Exit");
	}

	/**
	 * Returns an instance of PrintDataCompiler.
	 */
	protected PrintDataCompiler getPrintDataCompiler()
	{
		return printDataCompiler;
	}

	/**
	 * Executes device specific post configuration initialization for capabilities
	 *
	 * @throws JposException
	 */
	void processDynamicCapabilities() throws JposException
	{
		Tracer.trace(4, className, "processDynamicCapabilities()",
			"Entry");
		try
		{
			// The SBCS/DBCS decision here uses ByteEncoder.isDBCSCodePage, while setCharacterSet
			// uses its own fixed list of code pages; DBCS turns off left-90 slip printing and
			// zeroes the sideways limits, SBCS allows 147 sideways characters over 19 lines.
			if(ByteEncoder.isDBCSCodePage(ByteEncoder.getCodePage(serviceState.getCharacterSet())))
			{
				Tracer.trace(4, className, "processDynamicCapabilities()",
					"Code page is DBCS");
				serviceState.setCapSlpLeft90(false);
				serviceState.setSlpSidewaysMaxChars(0);
				serviceState.setSlpSidewaysMaxLines(0);
			}
			else
			{
				Tracer.trace(4, className, "processDynamicCapabilities()",
					"Code page is SBCS");
				serviceState.setCapSlpLeft90(true);
				serviceState.setSlpSidewaysMaxChars(147);
				serviceState.setSlpSidewaysMaxLines(19);
			}
		}
		catch (Exception x)
		{
			checkPrinterErrorCause();
			throw createJposException(x);
		}

		/**
		 * Determine if station printer supports flipping.
		 */
		try
		{
			// Reads the printFeatures value through ioctl 302 into args[0]; bit value 2 marks
			// both-sides slip printing, so features 6 gives 6 & 2 = 2 and sets the capability. A
			// clear bit does not reset it to false, and any failure, including a non-Integer
			// value, is ignored and leaves the capability as it was.
			PosArg[] args = new PosArg[1];
			args[0] = new PosArg("printFeatures", 0);
			posDevice.ioctl(302, args);
			int features = ((Integer)args[0].getValue()).intValue();

			if ((features & 2) != 0)
			{
				serviceState.setCapSlpBothSidesPrint(true);
			}
		}
		catch (Exception e) {}
		Tracer.trace(4, className, "processDynamicCapabilities()",
			"Exit");
	}

	/**
	  * Flips the slip document, if a flipper is present, the cover is closed
	  * and a document is inserted.
	  * Does not update any state variables.
	  */
	void doDirectIOFlipCheck() throws JposException
	{
		Tracer.trace(4, className, "doDirectIOFlipCheck()", "Entry");
		try
		{
			// The checks run in a fixed order, so a printer without a flipper reports
			// JPOS_E_FAILURE even when the cover is also open; the slip station is selected only
			// after all three pass.
			if (!serviceState.getCapSlpBothSidesPrint())
			{
				throw new JposException(JposConst.JPOS_E_FAILURE, "Flipper not present.");
			}
			if (serviceState.getCoverOpen())
			{
				throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_COVER_OPEN);
			}
			if (documentInserted.isFalse())
			{
				throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_SLP_EMPTY);
			}
			selectStations(POSPrinterConst.PTR_S_SLIP);
			posDevice.write(new byte[]{27, 53});
			chase(30000);
		}
		catch (PosException px)
		{
			// Error code 317 from the device is reported as JPOS_E_OFFLINE, the same mapping
			// doMICRPresent and doPrinterRead use; any other PosException becomes JPOS_E_FAILURE
			// with the original as cause. JposExceptions thrown by the checks above are not caught
			// here.
			if (px.getErrorCode() == 317)
			{
				throw new JposException(JposConst.JPOS_E_OFFLINE);
			}
			else
			{
				throw new JposException(JposConst.JPOS_E_FAILURE, px.getMessage(), px);
			}
		}
		Tracer.trace(4, className, "doDirectIOFlipCheck()", "Exit");
	}
	/**
	 * Prints the downloaded bitmap specified by index 1 through 40 (decimal,
	 * inclusive), or clears all the bitmaps if index = 0.
	 *
	 * @param bitmapNumber the 1-based decimal number of the bitmap.
	 */
	void doDirectIOPrintDownloadedBitmap(int bitmapNumber, DirectIOBitmapInfo bitmapInfo) throws JposException
	{
		Tracer.trace(4, className, "doDirectIOPrintDownloadedBitmap(" + bitmapNumber + ")",
			"Entry");

		StringBuffer command = new StringBuffer();
		// Zero is the clear request: printer-side bitmaps are cleared and every BITMAP entry is
		// dropped from the cache, so later print requests for any number fail until bitmaps are
		// downloaded again.
		if (bitmapNumber == 0)
		{
			clearBitmaps();
			if (printBitmapUtil != null)
			{
				printBitmapUtil.cacheVector.removeAllElements(CacheVector.BITMAP);
			}
		}
		else
		{
			// Numbers above 40 are rejected outright; for the rest the cache lookup below decides,
			// throwing JPOS_E_FAILURE when it holds no entry for this station and number.
			if (bitmapNumber > 40)
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}

			if (printBitmapUtil == null)
			{
				throw new JposException(JposConst.JPOS_E_FAILURE);
			}

			// Entries are keyed by type, station and the caller's number; bitmap.index is the
			// printer-side slot, which is what goes into the command and may differ from
			// bitmapNumber.
			CacheVectorEntry bitmap = printBitmapUtil.cacheVector.get(CacheVector.BITMAP, bitmapInfo.station, bitmapNumber);

			if (bitmap == null)
			{
				throw new JposException(JposConst.JPOS_E_FAILURE);
			}

			debugPrintBitmap.println("printing " + bitmapNumber + " from " + bitmap.index);

			checkStations(bitmapInfo.station);

			selectStations(bitmapInfo.station);
			
			// ESC p, the value 2, then the slot narrowed to a single byte.
			byte[] bytes = new byte[]{ 27, 112, (byte) 2, (byte) bitmap.index };

			// Cleared before the write so a completion flag left over from an earlier job is not
			// taken as this one's.
			chaseCompleted.set(false);

			try
			{
				posDevice.write(bytes);
				chase(30000);
			}
			catch (Exception x)
			{
				throw createJposException(x);
			}
		}

		Tracer.trace(4, className, "doDirectIOPrintDownloadedBitmap()",
			"Exit");

	}

	void doDirectIOPrintDownloadedMessage(int messageNumber) throws JposException
	{
		Tracer.trace(4, className, "doDirectIOPrintDownloadedMessage(" + messageNumber + ")",
			"Entry");
		// Both compiler logos are reset on every call, including the clear request, so this needs
		// open to have created printDataCompiler.
		printDataCompiler.setLogo(1,"");
		printDataCompiler.setLogo(2,"");
		StringBuffer command = new StringBuffer();
		if (messageNumber == 0)
		{
			clearMessages();
			if (printBitmapUtil != null)
			{
				printBitmapUtil.cacheVector.removeAllElements(CacheVector.MESSAGE);
			}
		}
		else
		{
			// Message numbers above 25 are rejected; messages are cached under station -1, the
			// same key downloadData(String...) stores them with.
			if (messageNumber > 25)
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			CacheVectorEntry message = printBitmapUtil.cacheVector.get(CacheVector.MESSAGE, -1, messageNumber);
			if (message == null)
			{
				throw new JposException(JposConst.JPOS_E_FAILURE);
			}
			int station = PTR_S_RECEIPT;
			try
			{
				// ESC q plus the message slot, with ESC G following in the same write; a
				// PosException from the write or the chase is converted and rethrown.
				posDevice.write(new byte[]{27, 113, (byte)message.index, 27, 71});
				chase();
			}
			catch (PosException px)
			{
				throw createJposException(px);
			}
		}
		Tracer.trace(4, className, "doDirectIOPrintDownloadedMessage()",
			"Exit");
	}

	public void processRotatePrint(RotatePrintData rotatePrintData) throws JposException
	{
		Tracer.trace(4, className, "processRotatePrint()",
			"Entry");
		super.processRotatePrint(rotatePrintData);

		// The superclass applies the rotation first; only receipt rotations then adjust line
		// spacing here. PTR_RP_NORMAL reapplies the configured receipt line spacing,
		// PTR_RP_RIGHT90 forces 15, any other rotation leaves spacing alone, and slip rotations
		// change nothing further.
		switch (rotatePrintData.getStation())
		{
			case PTR_S_RECEIPT:
				{
					switch (rotatePrintData.getRotation())
					{
						case PTR_RP_NORMAL :
							{
								setRecLineSpacing(serviceState.getRecLineSpacing());
								Tracer.trace(4, className, "processRotatePrint()",
									"Exit");
								return;
							}
						case PTR_RP_RIGHT90 :
							{
								setRecLineSpacing(15);
								Tracer.trace(4, className, "processRotatePrint()",
									"Exit");
								return;
							}
						default :
							{
								Tracer.trace(4, className, "processRotatePrint()",
									"Exit");
								return;
							}
					}
				}
			case PTR_S_SLIP :
				{
				}
		}
		Tracer.trace(4, className, "processRotatePrint()",
			"Exit");
	}
	/**
	 * Prints a barcode in the specified format.
	 *
	 * @param printBarCodeData information on how to print the barcode
	 */
	public void processPrintBarCode(PrintBarCodeData printBarCodeData) throws JposException
	{
		int station = printBarCodeData.getStation();
		String data = printBarCodeData.getData();
		int symbology = printBarCodeData.getSymbology();
		int height = printBarCodeData.getHeight();
		int width = printBarCodeData.getWidth();
		int alignment = printBarCodeData.getAlignment();
		int textPosition = printBarCodeData.getTextPosition();
		// The receipt line width is the limit for every station, and also the divisor in the
		// module-width formula below.
		int lineWidth = serviceState.getRecLineWidth();

		Tracer.trace(4, className, "processPrintBarCode(" + station + ", " + data +
													", " + symbology + ", " + height + ", " +
													width + ", " + alignment + ", " + textPosition + ")",
			"Entry");



		try
		{
			// A rotation other than 1 for the station is refused, and so is a width wider than the
			// receipt line. These and the later JPOS_E_ILLEGAL checks throw inside the try, so
			// they also go through the catch that clears a pending transaction and checks the
			// printer error cause.
			if (getPrintingMode(station).getRotation() != 1)
				{
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				}

			if (width > lineWidth)
				throw new JposException(JposConst.JPOS_E_ILLEGAL);

			// checkStations validates the station before selectStations switches the device to it.
			checkStations(station);

			selectStations(station);

			int hriPosition = 0;
			int _symbology = 0, align = 0;
			ByteBuffer byteBuffer = new ByteBuffer();

			// Maps the JavaPOS symbology to the one-byte code sent after ESC k; Code128 maps to 7
			// and Code93 to 8. PDF417 keeps 0 because it uses a separate ESC l sequence, and an
			// unknown value is reported as an internal error since validation should already have
			// rejected it.
			switch(symbology)
			{
				case POSPrinterConst.PTR_BCS_UPCA:
					_symbology = 0;
					break;
				case POSPrinterConst.PTR_BCS_UPCE:
					_symbology = 1;
					break;
				case POSPrinterConst.PTR_BCS_EAN13:
					_symbology = 2;
					break;
				case POSPrinterConst.PTR_BCS_EAN8:
					_symbology = 3;
					break;
				case POSPrinterConst.PTR_BCS_Code39:
					_symbology = 4;
					break;
				case POSPrinterConst.PTR_BCS_ITF:
					_symbology = 5;
					break;
				case POSPrinterConst.PTR_BCS_Codabar:
					_symbology = 6;
					break;
				case POSPrinterConst.PTR_BCS_Code93:
					_symbology = 8;
					break;
				case POSPrinterConst.PTR_BCS_Code128:
					_symbology = 7;
					break;
				case POSPrinterConst.PTR_BCS_PDF417:
					break;
				default:
					throw new JposException(JposConst.JPOS_E_FAILURE,
						"Internal Error: don't recognize validated symbology: "+symbology);
			}
			debugPrintln("Barcode Type detected");

			// HRI text position: 0 none, 1 above, 2 below, sent in the byte after the height.
			switch(textPosition)
			{
				case POSPrinterConst.PTR_BC_TEXT_NONE:
					hriPosition = 0;
					break;
				case POSPrinterConst.PTR_BC_TEXT_ABOVE:
					hriPosition = 1;
					break;
				case POSPrinterConst.PTR_BC_TEXT_BELOW:
					hriPosition = 2;
					break;
				default:
					throw new JposException(JposConst.JPOS_E_FAILURE,
						"Internal Error: don't recognize validated textPosition: "+textPosition);
			}

			debugPrintln("textPosition was set");
			// Module width: the requested width in printer dots plus a sixth of the line width,
			// times 3, divided by the line width, plus 1, in integer arithmetic, then clamped to
			// 2..4. With a 576-dot line, 288 dots gives (288 + 96) * 3 / 576 + 1 = 3, and 576 dots
			// gives 2016 / 576 + 1 = 4.
			int _width = (int)((mapModeCalc.convertToPrinterDots(serviceState.getMapMode(),width,getDotsPerInchWide(station))+ lineWidth/6)*3 / lineWidth + 1);
			if (_width < 2)
				_width = 2;
			else if (_width > 4)
				_width = 4;

			// The height is converted using the horizontal dots-per-inch value and must fit in one
			// command byte, so anything over 255 dots is JPOS_E_ILLEGAL.
			int _height = mapModeCalc.convertToPrinterDots(serviceState.getMapMode() ,height, getDotsPerInchWide(station));

			// Height must fit the single byte sent after ESC k.
			if (_height > 255)
				throw new JposException(JposConst.JPOS_E_ILLEGAL);

			// Linear codes: ESC k, symbology, module width, height, HRI position and a trailing 1,
			// then the data.
			if (symbology != POSPrinterConst.PTR_BCS_PDF417)
				{
					// ESC k
					byteBuffer.append(27).append(107);
					byteBuffer.append(_symbology);
					byteBuffer.append(_width);
					byteBuffer.append(_height);
					byteBuffer.append(hriPosition);
					byteBuffer.append(1);
				}
			else
				{
					// PDF417 sends four ESC l sub-commands, R, S, T and P, with the data following
					// the last one.
					debugPrintln("PDF417 barcode");
					// ESC l R, ESC l S, ESC l T, ESC l P
					byteBuffer.append(27).append(108).append(82);
					// The ECC levels are parsed as decimal numbers and each appended as one value
					// (defaults 0 and 15); a non-numeric configured value throws
					// NumberFormatException, which the catch below reports as JPOS_E_FAILURE.
					byteBuffer.append(new Integer(new String(eccLevelH.getBytes())).intValue());
					byteBuffer.append(new Integer(new String(eccLevelL.getBytes())).intValue());
					byteBuffer.append(27).append(108).append(83);
					// Aspect ratio and truncation settings are appended as the bytes of their
					// strings, not parsed, so a configured value of several characters sends
					// several bytes.
					byteBuffer.append(aspectRatioH.getBytes()).append(aspectRatioW.getBytes());
					byteBuffer.append(27).append(108).append(84);
					byteBuffer.append(truncation.getBytes());
					byteBuffer.append(27).append(108).append(80);
					debugPrintln("PDF417 barcode finished");
				}

			try
			{
				// Data goes out as ISO8859_1; if that encoding is unavailable each char is
				// narrowed to its low byte instead, which gives the same bytes for characters up
				// to 255.
				byteBuffer.append(data.getBytes("ISO8859_1"));
			}
			catch (UnsupportedEncodingException uex)
			{
				for (int i = 0; i < data.length(); i ++)
				{
					byteBuffer.append((byte)data.charAt(i));
				}
			}
			// A zero byte ends the data for both barcode forms, and ESC G follows it.
			byteBuffer.append(0);

			// ESC G
			byteBuffer.append(27).append(71);

			PosArg[] args;

			// Alignment is not part of the byte stream; it is set as the printAlignment device
			// value (0 left, 1 center, 2 right) through ioctl 305 just before the write. An
			// unknown alignment is rejected before anything is sent.
			switch (alignment)
			{
				case POSPrinterConst.PTR_BC_RIGHT:
					args = new PosArg[]{new PosArg("printAlignment", 2)};
					break;
				case POSPrinterConst.PTR_BC_CENTER:
					args = new PosArg[]{new PosArg("printAlignment", 1)};
					break;
				case POSPrinterConst.PTR_BC_LEFT:
					args = new PosArg[]{new PosArg("printAlignment", 0)};
					break;
				default:
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal alignment: "+alignment);
			}

			// The flag is cleared before the ioctl and write, then waitForTrue(10000) blocks for
			// completion of this print.
			chaseCompleted.set(false);
			posDevice.ioctl(305, args);
			posDevice.write(byteBuffer.getBytes());

			// wait for the print to finish
			chaseCompleted.waitForTrue(10000);
		}
		catch (Exception x)
		{
			// On any failure a pending transaction on the station is cleared and the printer error
			// cause is checked; JposExceptions are rethrown unchanged and everything else becomes
			// a bare JPOS_E_FAILURE.
			if (getPrintingMode(station).isTransaction()) {
				getPrintingMode(station).clearTransaction();
			}
			checkPrinterErrorCause(printBarCodeData);
			if(x instanceof JposException)
				throw (JposException)x;
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}

		Tracer.trace(4, className, "processPrintBarCode()",
			"Exit");
	}

	/**
	 * Throws a JposException with error code JPOS_E_ILLEGAL if
	 * {@code mode} is any mode other than 2 or 16.
	 *
	 * @param station
	 *        station for which <code>mode</code> is being set
	 * @param mode
	 *        mode that is being set
	 * @throws JposException
	 *         indicating mode is invalid
	 */
	public void checkMode(int station, int mode) throws JposException
	{
		Tracer.trace(4, className, "checkMode(" + station + ", " + mode + ")",
			"Entry");

		// Mode 16 is also the mode downloadData(byte[]) prints bitmaps with and clearBitmaps
		// switches to.
		if (mode != 2 && mode != 16)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}

		Tracer.trace(4, className, "checkMode()",
			"Exit");
	}
/**
	 * Clears all downloaded bitmaps and resets the bitmapIndex to 1.
	 */
	public void clearBitmaps() throws JposException {
		Tracer.trace(4, className, "clearBitmaps()",
			"Entry");

		// Waits for pending output with chase(50000) before the clear and with chase() after it,
		// both skipped while the cover is open.
		if (!serviceState.getCoverOpen()) {
			chase(50000);
		}

		try {
			// Saves the current printMode through ioctl 302, switches to mode 16 to send three
			// zero bytes, sleeps 1.5 seconds, then restores the saved mode.
			PosArg[] oldValues = new PosArg[]{new PosArg("printMode", 0)};
			posDevice.ioctl(302, oldValues);
			PosArg[] newValues = new PosArg[]{new PosArg("printMode", 16)};
			posDevice.ioctl(305, newValues);

			posDevice.write(new byte[]{0, 0, 0});
			try {
				Thread.currentThread();
				Thread.sleep(1500);
			} catch (InterruptedException ie) {
				// ignore
			}
			posDevice.ioctl(305, oldValues);


			if (printBitmapUtil != null) {
				// After a clear the next bitmap download starts again at slot 1.
				printBitmapUtil.bitmapIndex = 1;
			}

		} catch (PosException px) {
			throw new JposException(JposConst.JPOS_E_FAILURE, px.getMessage(), px);
		}
		if (!serviceState.getCoverOpen()) {
			chase();
		}
		Tracer.trace(4, className, "clearBitmaps()",
			"Exit");
	}

	/**
	 * Clears all downloaded messages and resets the messageIndex to 1.
	 */
	public void clearMessages() throws JposException {
		Tracer.trace(4, className, "clearMessages()",
			"Entry");

		try {

			// Same save, switch and restore pattern as clearBitmaps, but it also saves and
			// switches printStation (to 1), uses mode 8, sends a single zero byte and neither
			// sleeps nor chases.
			PosArg[] oldValues = new PosArg[]{
				new PosArg("printStation", 0),
				new PosArg("printMode", 0)};
			posDevice.ioctl(302, oldValues);
			PosArg[] newValues = new PosArg[]{
				new PosArg("printStation", 1),
				new PosArg("printMode", 8)};
			posDevice.ioctl(305, newValues);

			posDevice.write(new byte[]{0});

			posDevice.ioctl(305, oldValues);
			if (printBitmapUtil != null) {
				// After a clear the next downloaded message starts again at slot 1.
				printBitmapUtil.messageIndex = 1;
			}

		} catch (PosException px) {
			throw new JposException(JposConst.JPOS_E_FAILURE, px.getMessage(), px);
		}

		Tracer.trace(4, className, "clearMessages()",
			"Exit");
	}

	/**
	 * NV print stored graphic image (aka preset messages or user NV images)
	 * support method.
	 *
	 */
	public void downloadData(int station, String message, int alignment, int number) throws JposException {
		Tracer.trace(4, className, "downloadData("
			 									+ station
			 									+ ", "
			 									+ message
			 									+ ", "
			 									+ alignment
			 									+ ", "
			 									+ number
			 									+ ")",
			"Entry");

		// Cuts the message at the first ESC F; a match at position 0 is not cut, since only p > 0
		// is taken. For example ABC followed by ESC F and more text becomes ABC.
		int p = message.indexOf("\033" + "F");
		if (p > 0)
			try {
				message = new String(message.substring(0, p));
			} catch (Exception ex) {
			}

		byte[] messageBytes = new byte[message.length()];

		// Each char is narrowed to its low byte, so characters above 255 lose their high bits.
		for (int i = 0; i < messageBytes.length; i++) {
			messageBytes[i] = (byte) message.charAt(i);
		}

		try {

			// Saves printStation, printMode and printAlignment, switches to station 1, mode 8 and
			// alignment 1 for the write, and restores the saved values afterwards; mode 8 on
			// station 1 is also what clearMessages uses.
			PosArg[] oldValues = new PosArg[]{
				new PosArg("printStation", 0),
				new PosArg("printMode", 0),
				new PosArg("printAlignment", 0)};
			posDevice.ioctl(302, oldValues);
			PosArg[] newValues = new PosArg[]{
				new PosArg("printStation", 1),
				new PosArg("printMode", 8),
				new PosArg("printAlignment", 1)};
			posDevice.ioctl(305, newValues);

			posDevice.write(messageBytes);

			// Reset to previous state.
			posDevice.ioctl(305, oldValues);

			if (printBitmapUtil != null) {
				// The cache records the message under station -1 and the caller's number, which is
				// how doDirectIOPrintDownloadedMessage later looks it up.
				printBitmapUtil.cacheVector.setDownloaded(CacheVector.MESSAGE, -1, number, true);
			}
		} catch (PosException px) {
			throw new JposException(JposConst.JPOS_E_FAILURE, px.getMessage(), px);
		}

		Tracer.trace(4, className, "downloadData()",
			"Exit");
	}

	/**
	 * NV print stored graphic image (aka preset messages) support method.
	 *
	 * @param station Station at which the bitmap should be printed.
	 * @param bitmap byte array containing the bitmap data.
	 * @param alignment alignment of image for NV preset mapped to PTR_BM_* flags.
	 * @param number index of the NV image.
	 */
	public void downloadData(int station, byte[] bitmap, int alignment, int number) throws JposException {
		Tracer.trace(4, className, "downloadData("
											+ station
											+ ", "
											+ alignment
											+ ", "
											+ number
											+ ")",
			"Entry");

		// The array starts with the three header bytes getBitmapHeader builds: bitmap[1] is the
		// width in bytes and bitmap[2] the height, both read unsigned, so the array needs at least
		// three bytes.
		int bitmapWidth = bitmap[1] & 0xFF;
		int bitmapHeight = bitmap[2] &0xFF;
		// Size counts width * 8 * height data bytes plus the 3-byte header; width 10 and height 5
		// give 10 * 8 * 5 + 3 = 403.
		int bitmapSize = bitmapWidth * 8 * bitmapHeight + 3;
		int maxWidth, maxHeight;
		// Receipt limits are the receipt line width in bytes and 255 rows, slip limits the slip
		// line width in bytes and 5 rows, the same heights getStationMaxBitmapHeight reports.
		if (station == PTR_S_RECEIPT)
		{
			maxWidth = serviceState.getRecLineWidth() / 8;
			maxHeight = 255;
		}
		else
		{
			maxWidth = serviceState.getSlpLineWidth() / 8;
			maxHeight = 5;
		}

		Tracer.trace(4,className,"downloadData","maxWidth: "+maxWidth);
		Tracer.trace(4,className,"downloadData","maxHeight: "+maxHeight);
		Tracer.trace(4,className,"downloadData","bitmap[1]: "+bitmapWidth);
		Tracer.trace(4,className,"downloadData","bitmap[2]: "+bitmapHeight);
		Tracer.trace(4,className,"downloadData","bitmapSize: "+bitmapSize);

		// Exceeding the size limit from getMaxSetBitmapSize (16000 bytes) or either dimension
		// raises JPOS_E_EXTENDED with JPOS_EPTR_TOOBIG before anything is printed.
		if (bitmapSize > getMaxSetBitmapSize(station) ||
			bitmapWidth > maxWidth ||
			bitmapHeight > maxHeight)
				throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_TOOBIG);


		// The bitmap is sent in mode 16 and marked as downloaded in the cache only after
		// doPrinting returns without an exception.
		doPrinting(station, bitmap, alignment, 16);
		if (printBitmapUtil != null)
		{
			printBitmapUtil.cacheVector.setDownloaded(CacheVector.BITMAP, station, number, true);
		}

		Tracer.trace(4, className, "downloadData()",
			"Exit");
	}

	/**
	 * Return the maximum bitmap height in "rows".
	 * @param station station for which value is needed
	 * @return the height of the largest bitmap for the station.
	 */
	public int getStationMaxBitmapHeight(int station) {
		Tracer.trace(4, className, "getStationMaxBitmapHeight("
											+ station
											+ ")",
			"Entry");

		// 5 for every station other than receipt, matching the slip limit in downloadData(byte[]).
		int ret = 5;
		if (station == PTR_S_RECEIPT)
			ret = 255;

		Tracer.trace(4, className, "getStationMaxBitmapHeight() = "
												+ ret,
			"Exit");

		return ret;
	}

	public short getNextByteForStation(int station, PrintBitmapImageInfo imageInfo) {
		short ret = 0;
		// Receipt bitmaps are packed by getNextByteForThermal below; every other station uses the
		// image info's impact packing, which receives the image info itself.
		if (station == POSPrinterConst.PTR_S_RECEIPT) {
			ret = getNextByteForThermal(imageInfo);
		} else {
			ret = imageInfo.getNextByteForImpact(imageInfo);
		}

		return ret;
	}

	protected PrinterFont[] getPrinterFonts() throws JposException {
		Tracer.trace(4, className, "getPrinterFonts()",
			"Entry");

		PrinterFont[] printerFonts = null;

		try {

			int codePage = ByteEncoder.getCodePage(serviceState.getCharacterSet());

			switch (codePage) {
				// 932, 950 and 1381 share five fonts; 949, 951 and 1088 share two; every other
				// code page gets the nine-font table. setCharacterSet keeps its own DBCS list, so
				// both switches need updating together when a code page is added.
				case 932 : //Japan IBM
					
				case 950 : //Taiwan
					
				case 1381 : // Mainland China
					
						printerFonts =
							new PrinterFont[] {
								new PrinterFont(2, 38, 576, 5, 0, 34),
								new PrinterFont(2, 44, 576, 5, 0, 34),
								new PrinterFont(2, 48, 576, 5, 0, 34),
								new PrinterFont(4, 18, 474, 5, 0, 8),
								new PrinterFont(4, 19, 474, 5, 0, 8)};

						// Runs once after each setCharacterSet, which clears serviceStateReset, so
						// later calls leave any line-char changes made since then in place; the
						// default group sets neither the counts nor the flag.
						if (!serviceStateReset)
						{
							serviceState.setRecLineChars(38);
							serviceState.setSlpLineChars(19);
							serviceStateReset = true;
						}
						break;

				case 949 : //Korean
					
				case 951 :
						
				case 1088 :
					
						printerFonts =
							new PrinterFont[] {
								new PrinterFont(2, 38, 576, 1, 0, 34),
								new PrinterFont(
									4,
									43,
									474,
									1,
									1,
									8)
							};

						if (!serviceStateReset)
						{
							serviceState.setRecLineChars(38);
							serviceState.setSlpLineChars(43);
							serviceStateReset = true;
						}
						break;
				default :
					printerFonts = new PrinterFont[] {
						new PrinterFont(2, 44, 576, 1, 0, 34),
						new PrinterFont(2, 34, 576, 2, 0, 34),
						new PrinterFont(2, 48, 576, 3, 0, 34),
						new PrinterFont(4, 47, 474, 1, 0, 8),
						new PrinterFont(4, 37, 474, 2, 0, 8),
						new PrinterFont(4, 52, 474, 3, 0, 8),
						new PrinterFont(4, 38, 384, 1, 1, 8),
						new PrinterFont(4, 30, 384, 2, 1, 8),
						new PrinterFont(4, 42, 384, 3, 1, 8)};
					break;
			}
		} catch (Exception x) {
			checkPrinterErrorCause();
			throw createJposException(x);
		}

		Tracer.trace(4, className, "getPrinterFonts()",
			"Exit");

		return printerFonts;
	}

	/**
	 * Sets the character set to use while printing.
	 *
	 * @param characterSet the new character set to use
	 */
	public synchronized void setCharacterSet(int characterSet) throws JposException {
		// Cleared before anything else so the next getPrinterFonts call reapplies the receipt and
		// slip line character counts for the new code page.
		serviceStateReset = false;

		// The superclass stores the character set before the code page is examined; being
		// synchronized, this method does not interleave with other synchronized calls on this
		// service.
		super.setCharacterSet(characterSet);
		Tracer.trace(4, className, "setCharacterSet("
													+ characterSet
													+ ")",
			"Entry");

		try
		{
			int codePage = ByteEncoder.getCodePage(characterSet);

			// DBCS code pages
			switch (codePage) {
				// 932, 949, 950 and 1381 are treated as DBCS and get the same capability values
				// processDynamicCapabilities chooses for DBCS.
				case 932 :
						
				case 949 :
						
				case 950 :
					
				case 1381 : 
						Tracer.trace(4, className, "setCharacterSet()",
							"Code page is DBCS");
						serviceState.setCapSlpLeft90(false);
						serviceState.setSlpSidewaysMaxChars(0);
						serviceState.setSlpSidewaysMaxLines(0);
				break;
				default :
					Tracer.trace(4, className, "setCharacterSet()",
						"Code page is SBCS");
					serviceState.setCapSlpLeft90(true);
					serviceState.setSlpSidewaysMaxChars(147);
					serviceState.setSlpSidewaysMaxLines(19);
			}
		}
		catch (Exception x)
		{
			checkPrinterErrorCause();
			throw createJposException(x);
		}

		Tracer.trace(4, className, "setCharacterSet()",
			"Exit");
	}


	/**
	 * Returns the next 8 pixels of the image, row by row, most significant bit first, advancing
	 * imageInfo.row and imageInfo.col and setting imageInfo.done when the image is finished.
	 * Output always ends on a row whose index modulo 8 is 7, so the height is padded up to a
	 * multiple of 8 with zero bytes; callers must stop once done is set.
	 */
	short getNextByteForThermal(PrintBitmapImageInfo imageInfo) {
		int bByte = 0;

		/*
		 * if row >= height then just append zero bits until byte is
		 * complete.
		 */
		if (imageInfo.row >= imageInfo.height)
		{
			bByte = 0;
			imageInfo.col += 8;

			// Padding rows advance 8 columns per zero byte, giving as many bytes per row as real
			// rows: width 10 gives two bytes, col 0 to 8 to 16. For height 10, rows 10 to 15 are
			// padding and done is set at the end of row 15.
			if (imageInfo.col >= imageInfo.width) {
				if (imageInfo.row % 8 == 8 - 1) {
					imageInfo.done = true;
				} else {
					imageInfo.col = 0;
					imageInfo.row++;
				}
			}
		}

		else {
			/* 8 pixels per byte; 1 bit per pixel */
			for (int i = 0; i < 8; i++) {
				/*
				 * come up with a zero bit if pixel is off and a 1 bit if
				 * pixel is on.
				 */
				int bPixel = imageInfo.pixels[(int) ((imageInfo.row * imageInfo.width) + imageInfo.col)];
				// Only a pixel value equal to 0xFFFFFFFF becomes a 1 bit; every other value
				// becomes 0.
				if (bPixel == 0xFFFFFFFF)
					bPixel = 1;
				else
					bPixel = 0;

				/*
				 * left shift the byte and OR the bit at the right most
				 * position.
				 */
				bByte = bByte << 1 | bPixel;

				imageInfo.col++;
				// At the row's last pixel a partial byte is shifted into the high bits: with width
				// 10 the second byte holds columns 8 and 9 and, ending at i = 1, is shifted left
				// by 6.
				if (imageInfo.col == imageInfo.width) {
					/* left justify the byte and break out of for loop. */
					bByte = bByte << (7 - i);
					// Setting i to 8 ends the loop so a byte never spans two rows.
					i = 8;

					/*
					 * At the end of pixels so the image is complete if at
					 * the last row and the row % 8 + 1 is 8. "+1" since row
					 * counting starts at zero.
					 */
					if ((imageInfo.row == imageInfo.height - 1) && (imageInfo.row % 8 == 8 - 1)) {
						imageInfo.done = true;
					} else {
						/*
						 * At the end of a line so reset col and move to
						 * next row.
						 */
						imageInfo.col = 0;
						imageInfo.row++;

					}
				}
			}
		}

		return (short) bByte;
	}

	/**
	 * Return the header bytes for a bitmap.
	 * @return an array containing the bitmaps header bytes.
	 */
	public byte[] getBitmapHeader(int width, int height) {
		Tracer.trace(4, className, "getBitmapHeader("
													+ width
													+ ", "
													+ height
													+ ")",
			"Entry");


		// Width and height are narrowed to bytes, so values above 255 wrap (300 becomes 44); the
		// leading 0 fills the first header byte, which downloadData(byte[]) does not read.
		byte[] header={0,(byte)width,(byte)height};

		return header;
	}

	/**
	 * Returns the maximum width of a standard bitmap for the station.
	 *
	 * @param station
	 * the station the for which the maximum value is needed.
	 *
	 * @return the maximum bitmap width for the station.
	 *
	 * @exception JposException
	 */
	public int getMaxBitmapWidth(int station) throws JposException {
		// Fixed limits in dots: 576 for receipt and 472 for any other station; getMaxBitmapHeight
		// below gives 2040 and 40.
		if (station == PTR_S_RECEIPT)
			return 576;
		else
			return 472;
	}

	/**
	 * Returns the maximum height of a standard bitmap for the station.
	 *
	 * @param station
	 * the station the for which the maximum value is needed.
	 *
	 * @return the maximum bitmap height for the station.
	 *
	 * @exception JposException
	 */
	public int getMaxBitmapHeight(int station) throws JposException {
		if (station == PTR_S_RECEIPT)
			return 2040;
		else
			return 40;
	}

	/**
	 * For the printer/station in question, distance in microns for 1 unit
	 * on the paper feed mechanism.
	 */
	public int getMicronsPerStep(int station)
	{
		Tracer.trace(4, className, "getMicronsPerStep("
													+ station
													+ ")",
			"Entry");

		// Receipt 125 and slip 529 microns per step; any other station gets 1.
		int ret = 1;

		switch (station)
		{
			case PTR_S_RECEIPT :
				ret = 125;
				break;
			case PTR_S_SLIP:
				ret = 529;
				break;
			default :
				break;
		}

		Tracer.trace(4, className, "getMicronsPerStep() = "
												+ ret,
			"Exit");

		return ret;
	}

	public int getDotsPerInchHigh(int station) {
		Tracer.trace(4, className, "getDotsPerInchHigh("
													+ station
													+ ")",
			"Entry");

		// 204 for receipt, 48 for slip, 1 otherwise; the horizontal values from getDotsPerInchWide
		// are 203 for receipt and 152 for every other station.
		int ret = 1;

		switch (station) {
			case PTR_S_RECEIPT :
				ret = 204;
				break;
			case PTR_S_SLIP :
				ret = 48;
				break;
			default :
				break;
		}

		Tracer.trace(4, className, "getDotsPerInchHigh() = "
												+ ret,
			"Exit");

		return ret;
	}

	/**
	 * Returns the DPI value.
	 */
	public int getDotsPerInchWide(int station) throws JposException {
		Tracer.trace(4, className, "getDotsPerInchWide("
			+ station + ")", "Entry");

		int dpi;
		switch (station) {
			case PTR_S_RECEIPT:
				dpi = 203;
				break;
			default :
				dpi = 152;
				break;
		}

		Tracer.trace(4, className, "getDotsPerInchWide() = "	+ dpi, "Exit");

		return dpi;
	}

	/**
	 * Returns the maximum number of bytes that can be written to the device for
	 * printing per write. The value passed in is the station; the same
	 * maximum is returned for every station.
	 */
	public int getMaxBytesPerWrite(int station) throws JposException {
		Tracer.trace(4, className, "getMaxBytesPerWrite("
			+ station + ")", "Entry");

		Tracer.trace(4, className, "getMaxBytesPerWrite() = " + 16000, "Exit");

		// Also the bitmap size limit, since getMaxSetBitmapSize returns this value.
		return 16000;
	}

	/**
	 * The write buffer size represents the number of bytes that can be
	 * written to the printer with a single write call.
	 */
	public int getWriteBufferSize() {
		Tracer.trace(4, className, "getWriteBufferSize()", "Entry");
		Tracer.trace(4, className, "getWriteBufferSize() = "	+ 8192, "Exit");
		// getMaxPrintBitmapSize returns this value as its limit.
		return 4000;
	}

	/**
	 * Returns the maximum size of a buffer, in bytes that can be passed to
   * <code>setBitmap</code>.
	 */
	public int getMaxSetBitmapSize(int station) throws JposException {
		int size = getMaxBytesPerWrite(station);
		Tracer.trace(4, className, "getMaxSetBitmapSize() = " + size, "Exit");
		return size;
	}

	/**
	 * Returns the maximum size of a buffer, in bytes that can be passed to
   * <code>printMemoryBitmap</code>.
	 */
	public int getMaxPrintBitmapSize() throws JposException {
		int size = getWriteBufferSize();
		Tracer.trace(4, className, "getMaxPrintBitmapSize() = " + size, "Exit");
		return size;
	}

	public boolean requiresLinefeed(int station) {
		Tracer.trace(4, className, "requiresLineFeed("
			+ station + ")", "Entry");

		boolean ret = true;

		// Only the receipt station does without a trailing line feed.
		if (station == PTR_S_RECEIPT) {
			ret = false;
		}

		Tracer.trace(4, className, "requiresLineFeed() = "	+ ret, "Exit");

		return ret;
	}

	/**
	 * Reads the data at the MCT index provided in the first element of the array passed in
	 * and stores it back in that element.
	 * @param data an array of one element containing the MCT index to read
	 */
	void doReadMCT(int[] data) throws JposException {
		Tracer.trace(4, className, "doReadMCT("
													+ data[0]
													+ ")",
			"Entry");

		// Sends ESC S followed by the index as one char through doPrinterRead, which reads the
		// reply into the 5-byte buffer; the first two bytes form the result, high byte first. For
		// example bytes 0x12 and 0xFE give 18 * 256 + 254 = 4862.
		DirectIOPrinterRead printerRead = new DirectIOPrinterRead(null, new byte[5]);
		printerRead.writeCommand = "\033S" + (char) data[0];
		doPrinterRead(printerRead);

		data[0] = intFromByte(printerRead.buffer[0]) * 256 + intFromByte(printerRead.buffer[1]);
		Tracer.trace(4, className, "doReadMCT("
													+ data[0]
													+ ")",
			"Exit");

	}
	private int intFromByte(byte aByte) {
		// Unsigned view of a byte: -2 becomes 254, non-negative values are unchanged.
		return ((aByte < 0) ? 256 + aByte : aByte);
	}

	/**
	 * Reads the font settings from the printer's MCT.
	 * @param directIOFontInfo an object that receives the different font information
	 */
	void doDirectIOGetFontInfo(PrintGetDirectIOFontInfo directIOFontInfo)
						throws JposException {
		// Eleven MCT reads happen in sequence, each through doPrinterRead with its 500 ms pause,
		// so this call takes at least 5.5 seconds and reuses the shared index field for every
		// read.
		int[] indexReceipt = new int[4];
		int[] indexSlip   = new int[2];				
		index[0] = 86 ;
	   //  read font selection of receipt and slip printer
		doReadMCT(index);
		int  value = index[0];  		
		// Index 86 packs font selections: the high byte holds four 2-bit receipt fields and the
		// low byte two 2-bit slip fields, lowest bits first. For value 0xE4B1 the receipt fields
		// are 0, 1, 2, 3 and the slip fields 1, 0.
		int rec  = ( value & 0xff00 )>> 8 ;
		int slip = ( value & 0xff)  ; 		
		indexReceipt[0] = rec & 3 ;			
		indexReceipt[1] = (rec>>2) & 3 ; 
		indexReceipt[2] = (rec>>4) & 3 ;
		indexReceipt[3] = (rec>>6);
		directIOFontInfo.setReceiptCharacterSet(indexReceipt);	
		indexSlip[0] =  slip & 3 ;
		indexSlip[1] =  (slip>>2) & 3 ;		
		directIOFontInfo.setSlipCharacterSet(indexSlip);			
		index[0] =  1 ; 		
		// read DBCS code page and matrix impact code page
		doReadMCT(index);
		// The low byte of index 1 goes to the DBCS code page and the high byte to the impact code
		// page.
		int  indexhigh = (index[0] & 0xff00) >> 8 ;
		int  indexlow  =  index[0] & 0xff ;
		byte highbyte = (byte)indexhigh;
		byte lowbyte  = (byte)indexlow; 
		directIOFontInfo.setDBCSCodePage(lowbyte);
		directIOFontInfo.setMatrixImpactCodePage(highbyte);
		index[0] =  2 ; 
		// read matrix ud thermal code page 1
		doReadMCT(index);
		// Indexes 2, 3, 23 and 24 feed the thermal user-defined settings and 4 and 5 the impact
		// ones, each passed on as two bytes, high byte first; these are the same selector values
		// getMCTValueCommand sends for receipt fonts 1-4 and slip fonts 1-2.
		directIOFontInfo.setMatrixUDThermalCodePage1(intToByte(index));
		index[0] =  3 ;
		// read matrix ud thermal code page 2
		doReadMCT(index);
		directIOFontInfo.setMatrixUDThermalCodePage2(intToByte(index));
		index[0] =  23 ; 
		// read matrix ud thermal code page 3
		doReadMCT(index);
		directIOFontInfo.setMatrixUDThermalCodePage3(intToByte(index));
		index[0] =  24 ;
		// read matrix ud thermal code page 4
		doReadMCT(index);
		directIOFontInfo.setMatrixUDThermalCodePage4(intToByte(index));
		index[0] =  4 ;
		// read matrix ud impact code page 1
		doReadMCT(index);
		directIOFontInfo.setMatrixUDImpactCodePage1(intToByte(index));
		index[0] =  5 ;
		// read matrix ud impact code page 2
		doReadMCT(index);
		directIOFontInfo.setMatrixUDImpactCodePage2(intToByte(index));
		index[0] =  51 ;
		// read dbcs address vector 1
		doReadMCT(index);			
		// The three address vectors are passed on as the whole 16-bit value rather than split into
		// bytes.
		int indexInt = index[0] ; 
		directIOFontInfo.setDBCSAddressVector1(indexInt);					
		index[0] =  52 ;  
		//read dbcs address vector 2
		doReadMCT(index);		
		indexInt = index[0] ;
		directIOFontInfo.setDBCSAddressVector2(indexInt);			
		index[0] =  53 ;
		//read dbcs address vector 3			
		doReadMCT(index);
		indexInt = index[0] ;
		directIOFontInfo.setDBCSAddressVector3(indexInt);
	}
	
	/**
	 * convert the low 16 bits of index[0] to two bytes, high byte first
	 */
	private byte[] intToByte(int[] index) {
		int arrayIndex[] = new int[2];
		byte aib[]   = new byte[2];		
		arrayIndex[0]    = (index[0] & 0xff00) >> 8 ; 
		arrayIndex[1]    = index[0] & 0xff  ;   
		aib[0] = (byte)arrayIndex[0];
		aib[1] = (byte)arrayIndex[1];		
		return aib;
	}

	void doDirectIODownloadPropFont(DirectIOFontInfo fontInfo) throws JposException
	{
		// Proportional fonts can only go to the receipt station, fonts 1 to 4; anything else is
		// JPOS_E_ILLEGAL.
		if (fontInfo.station == PTR_S_RECEIPT)
		{
			if (fontInfo.fontNumber < 1 || fontInfo.fontNumber > 4)
				throw new JposException(JposConst.JPOS_E_ILLEGAL);

			setPropFont(fontInfo.fontNumber, fontInfo.station, fontInfo.fileName);
		}
		else
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}
	
	private void setPropFont(int fontNumber, int station, String fileName)
					  throws JposException
	{

		FileInputStream inputStream = null;
		// keepRawMode true leaves the device in raw mode after the MCT command; the finally block
		// returns printMode to 1 whatever happens.
		DirectIOPrintRawModeInfo rawModeInfo = new DirectIOPrintRawModeInfo(station, null, true);
		PosArg[] args = new PosArg[1];
		args[0] = new PosArg("printMode", 159);
		byte[] status = new byte[100];
		PosArg[] rawPrintStatusArg = new PosArg[1];
		rawPrintStatusArg[0] = new PosArg("rawPrintStatus", status);
		int i = 0;
		int len = 0;
		
		try
		{
			inputStream = new FileInputStream(fileName);

			// The file must start with the FONT_PROP_FILE_TAG text; a mismatch is JPOS_E_ILLEGAL.
			byte[] header = new byte[FONT_PROP_FILE_TAG.length()];
			inputStream.read(header);
			String fileTag = new String(header);

			if (!fileTag.equals(FONT_PROP_FILE_TAG))
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}

			// Writes the MCT selector for this font with 0x55 in both the width and height
			// positions before any glyph is sent.
			String mctCommand = getMCTValueCommand(fontNumber, station, (byte)(0x55), (byte)(0x55));
			rawModeInfo.command = mctCommand;
			doPrintInRawMode(rawModeInfo);

			// Each glyph command is 71 bytes: the 5-byte ESC & header, width, height and up to 64
			// data bytes, zeroed on every pass so a shorter glyph keeps no bytes from the one
			// before.
			byte[] downloadCommand = new byte[71];

			// One glyph per character 32 through 127, 96 in all, each followed by a 200 ms pause,
			// so a download takes at least 19.2 seconds.
			for (i = 32; i < 128; i++)
			{
				for (int f = 0; f < downloadCommand.length; f++)
				{
					downloadCommand[f] = 0;
				}

				getDownloadFontCommand(fontNumber, station, i, i, downloadCommand);
				// Per glyph the file holds width, three skipped bytes, height, three skipped
				// bytes, a 4-byte little-endian length and then that many data bytes.
				byte width = (byte)inputStream.read();
				inputStream.skip((long)3);
				byte height = (byte)inputStream.read();
				inputStream.skip((long)3);


				// Width above 16 is rejected and below 8 raised to 8; height is first rounded up
				// to even, so 7 becomes 8 and 31 becomes 32, while 33 becomes 34 and is rejected.
				if (width > 16)
				{
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				}
				if (width < 8)
				{
					width = 8;
				}
				if (height % 2 == 1)
				{
					height++;
				}

				if (height > 32)
				{
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				}
				if (height < 8)
				{
					height = 8;
				}
				// Little-endian: bytes 0x40, 0, 0, 0 give len 64.
				len = inputStream.read();
				len += (inputStream.read() << 8);
				len += (inputStream.read() << 16);
				len += (inputStream.read() << 24);
				downloadCommand[5] = width;
				downloadCommand[6] = height;
				byte[] buffer = new byte[len];
				inputStream.read(buffer);
				int j = 7;

				// Only the first two bytes of every four are kept, so len bytes yield len / 2
				// command bytes starting at index 7; len 64 fills indexes 7 to 38, and 128 fills
				// the command exactly.
				for (int n = 0; n < len; n++)
				{
					if (n % 4 == 0 || n % 4 == 1)
					{
						downloadCommand[j] = buffer[n];
						j++;
					}
				}
				debugPrintln("<POSPrinter4610.setPropFont>");
				debugPrintln("    Character ASCII = " + i);
				debugPrintln("    Len             = " + len);
				debugPrintln("    Command (hex)   = " + convertToHexString(downloadCommand));
				debugPrintln("</POSPrinter4610.setPropFont>");
				// Raw mode (159) is set again before each glyph write.
				posDevice.ioctl(305, args);
				posDevice.write(downloadCommand, downloadCommand.length);

				// Pause for a moment since the device is likely to be busy.
				try
				{
					Thread.currentThread();
					Thread.sleep(200L);
				}
				catch (InterruptedException e)
				{
					// ignore
				}

				posDevice.ioctl(302, rawPrintStatusArg);

				debugPrintln("<POSPrinter4610.setPropFont>");
				debugPrintln("    rawPrintStatusArg = " + rawPrintStatusArg[0]);
				debugPrintln("</POSPrinter4610.setPropFont>");

				// After the pause the raw print status is read; byte 6 holds the flash write error
				// bit, and a set bit aborts the download with JPOS_E_EXISTS.
				if (((byte[])(rawPrintStatusArg[0].getValue()))[6] != 0
					&& (((byte[])rawPrintStatusArg[0].getValue())[6] & FLASH_EPROM_ERROR_MASK) != 0)
				{
					throw new JposException(JposConst.JPOS_E_EXISTS);
				}
			}
		}
		catch (PosException pe)
		{
			// Device errors and read failures are reported as JPOS_E_ILLEGAL and a missing file as
			// JPOS_E_NOEXIST; JposExceptions thrown inside the try pass through unchanged.
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		catch (FileNotFoundException e)
		{
			throw new JposException(JposConst.JPOS_E_NOEXIST);
		}
		catch (IOException e)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		finally
		{
			// Cleanup never throws: close and the return to printMode 1 both swallow their
			// exceptions, so the caller sees the original failure.
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
				}
			}
			try
			{
				args[0] = new PosArg("printMode", 1);
				posDevice.ioctl(305, args);
			}
			catch (PosException pe)
			{
			}
		}

	}

	void doDirectIODownloadNonPropFont(DirectIOFontInfo fontInfo) throws JposException
	{
		// Receipt accepts fonts 1 to 4 and slip 1 to 2, the same ranges getMCTValueCommand
		// accepts.
		if (fontInfo.station == PTR_S_RECEIPT)
		{
			if (fontInfo.fontNumber < 1 || fontInfo.fontNumber > 4)
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
		}
		else if (fontInfo.station == PTR_S_SLIP)
		{
			if (fontInfo.fontNumber < 1 || fontInfo.fontNumber > 2)
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
		}
		else
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}

		setNonPropFont(fontInfo.fontNumber, fontInfo.station, fontInfo.fileName);
	}

	void doMICRPresent(Object boolArray) throws JposException
	{
		boolean[] micrPresent = null;
		try
		{
			// boolArray must be a boolean[] with at least one element; a wrong type, null or empty
			// array fails inside the try and is reported as JPOS_E_ILLEGAL.
			micrPresent = (boolean[])boolArray;
			PosArg[] args = new PosArg[1];
			args[0] = new PosArg("printStatus", 0);
			posDevice.ioctl(302, args);
			int status = ((Integer)args[0].getValue()).intValue();
			// Bit 0x2000 of printStatus marks the MICR as present: status 0x2004 gives true,
			// 0x0004 false.
			micrPresent[0] = ((status & 0x2000) == 8192) ? true : false;
		}
		catch (PosException pE)
		{
			if (pE.getErrorCode() == 317)
			{
				throw new JposException(JposConst.JPOS_E_OFFLINE);
			}
			throw new JposException(JposConst.JPOS_E_FAILURE, pE.getMessage(), pE);
		}
		catch (Exception e)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage(), e);
		}
	}


	private void setNonPropFont(int fontNumber, int station, String fileName)
					  throws JposException
	{

		FileInputStream inputStream = null;
		DirectIOPrintRawModeInfo rawModeInfo = new DirectIOPrintRawModeInfo(station, null, true);
		PosArg[] args = new PosArg[1];
		args[0] = new PosArg("printMode", PosRAW_MODE);
		byte[] status = new byte[100];
		PosArg[] rawPrintStatusArg = new PosArg[1];
		rawPrintStatusArg[0] = new PosArg("rawPrintStatus", status);

		try
		{
			inputStream = new FileInputStream(fileName);
			// get the headers, sizes
			byte[] header = new byte[42];
			// The 42-byte header starts with FONT_NON_PROP_FILE_TAG; byte 24 must be 1, byte 28
			// ties the font to a station (0 receipt only, 1 slip only, other values accepted for
			// either), and bytes 30, 32, 34 and 38 give first char, last char, width and height.
			inputStream.read(header);
			String fileType = new String(header, 0, (FONT_NON_PROP_FILE_TAG.length()));
			if (!fileType.equals(FONT_NON_PROP_FILE_TAG))
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			if (header[24] != 1)
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}

			if (header[28] == 0 && station != PTR_S_RECEIPT)
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			else if (header[28] == 1 && station != PTR_S_SLIP)
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}

			byte firstChar = header[30];
			byte lastChar = header[32];
			byte width = header[34];
			byte height = header[38];

			// Set MCT values.
			String command = getMCTValueCommand(fontNumber, station, width, height);
			// The MCT selector is written with the font's own width and height, leaving the device
			// in raw mode until the finally block returns it to mode 1.
			rawModeInfo.command = command;
			doPrintInRawMode(rawModeInfo);

			// read in the characters
			int iFirstChar = byteToInt(firstChar);
			// Characters are capped at 127; when first exceeds last no glyphs are sent, although
			// the MCT command has already gone out.
			int iLastChar = byteToInt(lastChar);
			if (iLastChar > 127)
				iLastChar = 127;

			// Glyph data size is twice the height on receipt and twice the width on slip; a
			// receipt font of height 24 gives 48 data bytes and a 53-byte command.
			int defSize;
			if (station == PTR_S_RECEIPT)
			{
				defSize = height * 2;
			}
			else
			{
				defSize = width * 2;
			}

			byte[] downloadCommand = new byte[defSize + 5];
			while (iFirstChar <= iLastChar)
			{
				getDownloadFontCommand(fontNumber, station, iFirstChar, iFirstChar, downloadCommand);
				// The glyph bytes are read from the file straight into the command after its
				// 5-byte header, so glyphs must follow the header back to back in character order.
				inputStream.read(downloadCommand, (5), defSize);
				posDevice.ioctl(305, args);
				posDevice.write(downloadCommand, downloadCommand.length);
				iFirstChar++;

				// Pause for a moment since the device is likely to be busy.
				try
				{
					Thread.currentThread();
					Thread.sleep(200L);
				}
				catch (InterruptedException e)
				{
					// ignore
				}

				posDevice.ioctl(302, rawPrintStatusArg);

				// Same flash error check as setPropFont: bit FLASH_EPROM_ERROR_MASK in status byte
				// 6 aborts with JPOS_E_EXISTS.
				if (((byte[])(rawPrintStatusArg[0].getValue()))[6] != 0
					&& (((byte[])rawPrintStatusArg[0].getValue())[6] & FLASH_EPROM_ERROR_MASK) != 0)
				{
					throw new JposException(JposConst.JPOS_E_EXISTS);
				}
			}

		}
		catch (PosException pe)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		catch (FileNotFoundException e)
		{
			throw new JposException(JposConst.JPOS_E_NOEXIST);
		}
		catch (IOException e)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
				}
			}
			try
			{
				args[0] = new PosArg("printMode", 1);
				posDevice.ioctl(305, args);
			}
			catch (PosException pe)
			{
			}
		}
	}

	void doDirectIOHeadMovement(int position)	throws JposException
	{
		// Positions 0 to 3 are accepted; the value goes out as one char after ESC < on the slip
		// station, and raw mode is left afterwards.
		if (position < 0 || position > 3)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}

		String command = "\033<" + (char)position;
		DirectIOPrintRawModeInfo rawModeInfo = new DirectIOPrintRawModeInfo(PTR_S_SLIP, command, false);
		doPrintInRawMode(rawModeInfo);
	}


	private String getMCTValueCommand(int fontNumber, int station, int width, int height)
								 throws JposException
	{
		// Builds ESC M, a selector char for the station's font, then width and height as chars.
		// Receipt fonts 1-4 select 2, 3, 23 and 24 ('\27' and '\30' are octal escapes) and slip
		// fonts 1-2 select 4 and 5; any other font or station is JPOS_E_ILLEGAL.
		StringBuffer command = new StringBuffer(5);
		command.append("\033M");
		if (station == PTR_S_RECEIPT)
		{
			switch (fontNumber)
			{
				case 1:
					{
						command.append('\2');
						break;
					}
				case 2:
					{
						command.append('\3');
						break;
					}
				case 3:
					{
						command.append('\27');
						break;
					}
				case 4:
					{
						command.append('\30');
						break;
					}
				default:
					{
						throw new JposException(JposConst.JPOS_E_ILLEGAL);
					}
			}
		}
		else if (station == PTR_S_SLIP)
		{
			if (fontNumber == 1)
			{
				command.append('\4');
			}
			else if (fontNumber == 2)
			{
				command.append('\5');
			}
			else
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}

		}
		else
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		command.append((char)width);
		command.append((char)height);

		return command.toString();
	}

	private byte[] getDownloadFontCommand(int fontNumber, int station, int firstChar,
								   int lastChar, byte[] cmd)
							   throws JposException
	{

		// Fills the first five bytes of cmd in place and returns the same array: ESC &, font id,
		// first char, last char. Slip fonts are numbered after the receipt ones, so slip font 2
		// gets id 6.
		cmd[0] = (byte)('\033');
		cmd[1] = (byte)('&');
		if (station == PTR_S_RECEIPT)
		{
			cmd[2] = (byte)fontNumber;
		}
		else if (station == PTR_S_SLIP)
		{
			cmd[2] = (byte)(fontNumber + 4);
		}
		else
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		cmd[3] = (byte)firstChar;
		cmd[4] = (byte)lastChar;

		return cmd;
	}

	void doSelectResidentCharacterSet() throws JposException
	{
		try
		{
			// Sends ESC % 0 on the current station and leaves raw mode afterwards;
			// doSelectUserDefinedCharacterSet differs only in sending ESC % 1.
			DirectIOPrintRawModeInfo rawModeInfo = new DirectIOPrintRawModeInfo(getCurrentStation(), 
					SELECT_RESIDENT_CHARACTER_SET_COMMAND, false);
			doPrintInRawMode(rawModeInfo);
		}
		catch (PosException e)
		{
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
	}

	void doSelectUserDefinedCharacterSet() throws JposException
	{
		try
		{
			DirectIOPrintRawModeInfo rawModeInfo = new DirectIOPrintRawModeInfo(getCurrentStation(), 
					SELECT_USER_DEFINED_CHARACTER_SET_COMMAND, false);
			doPrintInRawMode(rawModeInfo);
		}
		catch (PosException e)
		{
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
	}

	void doSelectCodePage(int codePage) throws JposException
	{
		try
		{
			// The code page number follows ESC ! as a single char.
			StringBuffer command = new StringBuffer("\033!");
			command.append((char)codePage);
			DirectIOPrintRawModeInfo rawModeInfo = new DirectIOPrintRawModeInfo(getCurrentStation(), 
					command.toString(), false);
			doPrintInRawMode(rawModeInfo);
		}
		catch (PosException e)
		{
			throw new JposException(JposConst.JPOS_E_FAILURE);
		}
	}

	void doEraseUserDefinedCharacterSet(int station) throws JposException
	{
		String s;
		// Receipt uses ESC # 4 and slip ESC # 3; other stations are JPOS_E_ILLEGAL.
		if (station == PTR_S_RECEIPT)
		{
			s = "\033#" + ((char)4);
		}
		else
		{
			if (station != PTR_S_SLIP)
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			s = "\033#" + ((char)3);
		}
		
		// Raw mode is kept while the erase runs; after a 2-second pause the same info object is
		// sent again with an empty command and keepRawMode false, which only returns the device to
		// printMode 1.
		DirectIOPrintRawModeInfo rawModeInfo = new DirectIOPrintRawModeInfo(station, s, true);
		doPrintInRawMode(rawModeInfo);
		
		try
		{
			Thread.currentThread();
			Thread.sleep(2000L);
		}
		catch (InterruptedException e)
		{
			//ignore
		}
		
		rawModeInfo.command = "";
		rawModeInfo.keepRawMode = false;		
		doPrintInRawMode(rawModeInfo);
	}

	void doPrintInRawMode(DirectIOPrintRawModeInfo rawModeInfo) throws JposException
	{
		// The JavaPOS station is translated by getPosNprintStation; when it maps to 4 the
		// argument-less ioctl 4902 is issued before switching station and mode.
		int posNprintStation = getPosNprintStation(rawModeInfo.station);

		PosArg[] args = new PosArg[]{new PosArg("printStation", posNprintStation),
												  new PosArg("printMode", PosRAW_MODE)};

		try
		{
			if (posNprintStation == 4)
			{
				posDevice.ioctl(4902);
			}

			posDevice.ioctl(305, args);
			posDevice.write(rawModeInfo.command);
			// Unless keepRawMode is set, the device returns to printMode 1 straight after the
			// write; callers that keep raw mode must end it themselves, as
			// doEraseUserDefinedCharacterSet does.
			if (!rawModeInfo.keepRawMode)
			{
				args[0] = new PosArg("printMode", 1);
				posDevice.ioctl(305, args, 1);
			}
		}
		catch (PosException pe)
		{
			int errorCode = pe.getErrorCode();
			// A PosException with error code 0 is swallowed; any other code becomes JPOS_E_FAILURE
			// without the original message.
			if (errorCode != 0)
			{
				throw new JposException(JposConst.JPOS_E_FAILURE);
			}
		}
	}

	void doPrinterRead(DirectIOPrinterRead printerRead)	throws JposException
	{
		try
		{
			PosArg[] args = new PosArg[1];
			// Raw mode is set without changing printStation, so the command goes to whatever
			// station is current; the 500 ms sleep gives the device time to answer before read
			// fills the buffer.
			args[0] =  new PosArg("printMode", PosRAW_MODE);
			posDevice.ioctl(305, args);
			posDevice.write(printerRead.writeCommand);

			try
			{
				Thread.currentThread();
				Thread.sleep(500L);
			}
			catch (InterruptedException e)
			{
			}
			int length = posDevice.read(printerRead.buffer);
			printerRead.length = length;

			args[0] = new PosArg("printMode", 1);
			posDevice.ioctl(305, args);
		}
		catch (PosException pe)
		{
			// Code 317 maps to JPOS_E_OFFLINE as on the other device paths; everything else
			// becomes JPOS_E_FAILURE.
			if (pe.getErrorCode() == 317)
			{
				throw new JposException(JposConst.JPOS_E_OFFLINE);
			}
			else
			{
				throw new JposException(JposConst.JPOS_E_FAILURE);
			}
		}
	}

	int getMaxMicronsPerFeed()
	{
		return 30000;
	}

	private String convertToHexString(byte[] bytes)
	{
		String s = "";
		for (int i = 0; i < bytes.length; i++)
		{
			// Integer.toHexString sign-extends negative bytes, so 0xFE prints as fffffffe; every
			// entry, including the last, is followed by a comma and a space.
			s += Integer.toHexString(bytes[i]) + ", ";
		}

		return s;
	}

	private int byteToInt(byte value)
	{
		// Same unsigned conversion as intFromByte.
		return ((value < 0) ? 256 + value : value);
	}


	private void debugPrint(String s)
	{
		// Output appears only when the jdiag.debug system property, read once when the class
		// loads, equals ON in any letter case.
		if (jdiagDebug != null)
		{
			if (jdiagDebug.equalsIgnoreCase("ON"))
			{
				System.out.print(s);
			}
		}
	}

	private void debugPrintln(String s)
	{
		debugPrint(s + "\n");
	}

	private static final String jdiagDebug = System.getProperty("jdiag.debug");

	/**
	 * Raw commands sent by doSelectResidentCharacterSet and doSelectUserDefinedCharacterSet.
	 */
	private static final String SELECT_RESIDENT_CHARACTER_SET_COMMAND = "\033%" + ((char)0);
	private static final String SELECT_USER_DEFINED_CHARACTER_SET_COMMAND = "\033%" + ((char)1);
	private static final String FONT_NON_PROP_FILE_TAG = "IBMPosPrinterSingleFont";
	private static final String FONT_PROP_FILE_TAG = "IBM4610PropFont";
	/**
	 * printMode value for raw output; setPropFont uses the same 159 literal directly.
	 */
	private static final int PosRAW_MODE = 159;
	// Flash EPROM error mask.
	private static final byte FLASH_EPROM_ERROR_MASK = (byte)0x08;

	// Byte 3 is where the status bit indicating a flash memory
	// write error is found.
	private static final int STATUS_BYTE_3_INDEX = 6;

	/**
	 * PDF417 defaults, replaced in open by JPOS entry properties of the same names; the ECC levels
	 * are parsed as numbers while the others are sent as text bytes.
	 */
	private String aspectRatioH = "1";
	private String aspectRatioW = "2";
	private String eccLevelH = "0";
	private String eccLevelL = "15";
	private String truncation = "0";


	public void changePrintSide(int side) throws JposException {
		// Delegates to the flip, so the checks in doDirectIOFlipCheck decide whether the side
		// changes.
		doDirectIOFlipCheck();
	}
}
