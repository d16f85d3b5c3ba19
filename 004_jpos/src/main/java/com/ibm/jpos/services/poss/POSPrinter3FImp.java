/*
 * Fiscal printer service built on POSPrinter4Imp, where most ordinary printing calls are rejected
 * and fiscal traffic goes through processDirectIO command 19. That command dispatches to raw
 * fiscalWrite or fiscalRead, an information query, or the notify setting. The constructor hooks
 * one inner listener onto posDevice, and it turns data-available, status and error callbacks into
 * DirectIOEvents 23, 22 and 21 posted on the event queue. claim and setFiscalMode pick the device
 * print mode through ioctl 305 with a printMode argument, and isFiscalMode records the last mode
 * set successfully. Disabling returns the device to printMode 1.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOData;
import com.ibm.jpos.services.ibmprinter.FiscalPrinterImp;
import com.ibm.jpos.services.ibmprinter.FiscalPrinterInformation;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.ibmprinter.PrintBitmapImageInfo;
import com.ibm.jpos.services.ibmprinter.PrintDataCompiler;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosException;
import com.ibm.poss.PosmPrnDataAvailListener;
import com.ibm.poss.PosmPrnFiscalErrorListener;
import com.ibm.poss.PosmPrnFiscalStatusListener;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.services.EventCallbacks;

/**
 * Implementation for 3F fiscal printer
 */
public class POSPrinter3FImp
	extends POSPrinter4Imp
	implements PosDef, POSPrinterServiceImp, POSPrinterConst, FiscalPrinterImp
{
	/**
	 * Used as the class tag in every Tracer call here.
	 */
	private final static String className = "POSPrinter3FImp";
	/**
	 * Null until open succeeds, so getPrintDataCompiler returns null before that.
	 */
	private POSPrinter3FPOSSPrintDataCompiler printDataCompiler = null;
	/**
	 * One instance serves as the data-available, fiscal error and fiscal status listener.
	 */
	POSPrinter3FImp.POSFiscalPrinterListener fiscalPrinterListener =
		new POSPrinter3FImp.POSFiscalPrinterListener();
	/**
	 * True only after setFiscalMode(true) succeeds; fiscalWrite and fiscalRead switch on first use
	 * and disabling clears it.
	 */
	private boolean isFiscalMode = false;

	/**
	 * registers the fiscal listeners on the device
	 */
	protected POSPrinter3FImp(DeviceServiceAbstraction service) throws JposException {
		super(service);
		Tracer.trace(4, className, "Constructor()", "Entry");
		// Registered at construction, so callbacks may fire before open or claim.
		posDevice.setPosmPrnDataAvailListener(fiscalPrinterListener);
		posDevice.setPosmPrnFiscalErrorListener(fiscalPrinterListener);
		posDevice.setPosmPrnFiscalStatusListener(fiscalPrinterListener);
		Tracer.trace(4, className, "Constructor()", "Exit");
	}

	public void open(String physicalName, EventCallbacks cb) throws JposException {
		Tracer.trace(
			4,
			className,
			"open(" + physicalName + ")",
			"Entry");
		super.open(physicalName, cb);
		// Built from the service state only after super.open returns, since an exception there
		// skips this line.
		printDataCompiler =
			new POSPrinter3FPOSSPrintDataCompiler((POSPrinterServiceState) getDeviceServiceState());
		Tracer.trace(4, className, "open()", "Exit");
	}

	public void claim(int timeout) throws JposException {
		Tracer.trace(
			4,
			className,
			"claim(" + timeout + ")",
			"Entry");
		super.claim(timeout);

		//Now Set the fiscal data available notify
		PosArg[] args =
			{
				new PosArg("fiscalNotify", 1),
				new PosArg("printMode", 1)};
		// A PosException from either ioctl is ignored and claim still returns normally; if ioctl
		// 305 throws, ioctl 4907 is skipped.
		try {
			posDevice.ioctl(305, args);
			posDevice.ioctl(4907);
		} catch (PosException e) {

		}
		Tracer.trace(4, className, "claim()", "Exit");
	}

	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		Tracer.trace(4, className, "setDeviceEnabled()", "Entry");
		try {
			if (deviceEnabled) {
				// Ioctl 301 is sent only when the device is not already acquired.
				if (!isAcquired()) {
					posDevice.ioctl(301);
				}

				posDevice.ioctl(306);

				// Cached print status, selected station and error cause are reset before
				// queryPrinterStatus refreshes them.
				posNprintStatus = 0;
				selectedStations = 2;
				printerErrorCause = 0;
				serviceState.setSlpEmpty(true);
				queryPrinterStatus(true);
				// Each station's line spacing is reapplied from state before its line feed is
				// recomputed: 1, 2 and 4 are journal, receipt and slip in JavaPOS numbering.
				setCharacterSet(serviceState.getCharacterSet());
				setJrnLineSpacing(serviceState.getJrnLineSpacing());
				getPrintingMode(1).setPosNlineFeed(calculatePosNlineFeedSJ());
				setRecLineSpacing(serviceState.getRecLineSpacing());
				getPrintingMode(2).setPosNlineFeed(calculatePosNlineFeedCR());
				setSlpLineSpacing(serviceState.getSlpLineSpacing());
				getPrintingMode(4).setPosNlineFeed(calculatePosNlineFeedDI());
			} else {
				// Only acts when currently enabled, so a second disable does nothing; it leaves
				// fiscal mode, sends 303, then sends 304 only if not claimed.
				if (serviceState.getDeviceEnabled()) {
					setFiscalMode(false);
					posDevice.ioctl(303);
					if (!serviceState.getClaimed()) {
						posDevice.ioctl(304);
					}
				}
			}
		} catch (PosException e) {
			// Codes 307, 317, 326 and 328 become JPOS_E_OFFLINE and any other becomes
			// JPOS_E_FAILURE, each keeping the message and cause.
			switch (e.getErrorCode()) {

				case 307 :
				case 317 :
				case 326 :
				case 328 :
					throw new JposException(JposConst.JPOS_E_OFFLINE, e.getMessage(), e);
				default :
					throw new JposException(JPOS_E_FAILURE, e.getMessage(), e);
			}
		} catch (Exception e) {
			// Any other exception, including a JposException from setFiscalMode or the setters
			// above, is rewrapped as JPOS_E_FAILURE.
			throw new JposException(JPOS_E_FAILURE, "JPOS_E_FAILURE", e);
		}
		Tracer.trace(4, className, "setDeviceEnabled()", "Exit");
	}

	protected PrintDataCompiler getPrintDataCompiler() {
		return this.printDataCompiler;
	}

	void doDirectIOPrintDownloadedBitmap(int station, DirectIOBitmapInfo bitmapData)
		throws JposException {
		// Printing downloaded bitmaps is refused with JPOS_E_ILLEGAL.
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void processPrintBarCode(PrintBarCodeData barCodeData) throws JposException {
		// Barcode printing fails with JPOS_E_FAILURE rather than JPOS_E_ILLEGAL.
		throw new JposException(JPOS_E_FAILURE);
	}

	protected PrinterFont[] getPrinterFonts() throws JposException {
		Tracer.trace(4, className, "getPrinterFonts()", "Entry");
		// Eight fixed entries: two each for stations 2 and 1 and four for station 4, with argument
		// meanings set by PrinterFont.
		PrinterFont[] printerFonts =
			new PrinterFont[] {
				new PrinterFont(2,	38, 380, 1, 0,	12),
				new PrinterFont(2,	30, 300, 2, 0,	12),
				new PrinterFont(1,	38, 380, 1, 0, 12),
				new PrinterFont(1,	30, 300, 2, 0, 12),
				new PrinterFont(4,	86, 860, 1, 0, 12),
				new PrinterFont(4,	68, 680, 2, 0, 12),
				new PrinterFont(4,	38, 380, 1, 1, 12),
				new PrinterFont(4,	30, 300, 2, 1, 12)};
		Tracer.trace(4, className, "getPrinterFonts()", "Exit");
		return printerFonts;
	}

	public int getMicronsPerStep(int station) {
		// Geometry values are fixed and ignore the station argument.
		return 353;
	}

	public int getDotsPerInchHigh(int station) {
		return 72;
	}

	public int getDotsPerInchWide(int station) throws JposException {
		return 150;
	}

	public int getMaxBytesPerWrite(int station) throws JposException {
		// Station 4 takes up to 880 bytes per write; every other station takes 380.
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

	/**
	 * Bitmap setting is given zero capacity here, matching the zero bitmap height and null header
	 * below.
	 */
	public int getMaxSetBitmapSize(int station) throws JposException {
		return 0;
	}

	public int getMaxPrintBitmapSize() throws JposException {
		// Tied to the write buffer size, so this is 1000.
		return getWriteBufferSize();
	}

	public boolean requiresLinefeed(int station) {
		return false;
	}

	public void checkMode(int station, int mode) throws JposException {
		// Only mode 1 passes; any other mode throws JPOS_E_ILLEGAL.
		if (mode != 1) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	public int getStationMaxBitmapHeight(int station) {
		return 0;
	}

	public short getNextByteForStation(int station, PrintBitmapImageInfo imageData) {
		return 0;
	}

	public byte[] getBitmapHeader(int station, int fileSize) {
		return null;
	}

	//-------------------------------------------------------------------------------------
	// Fiscal Printer Stuff
	//-------------------------------------------------------------------------------------
	public void processDirectIO(DirectIOData data) throws JposException {
		Tracer.trace(4, className, "processDirectIO()", "Entry");

		// Any command other than 19 goes to the superclass unchanged and returns early, skipping
		// the exit trace here.
		if (data.getCommand() != 19) {
			super.processDirectIO(data);
			return;
		}

		// Command 19 expects an int[] of exactly one element as data, plus a non-null object whose
		// type depends on that element.
		int objectSubGroup[] = (int[]) data.getData();

		if (objectSubGroup.length != 1 || data.getObject() == null) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		// Selector 1 writes and flushes, 2 reads into the caller's array, 3 fills a
		// FiscalPrinterInformation and 4 sets notify; any other value is JPOS_E_ILLEGAL. For
		// example, {2} with a byte[16] object fills those 16 bytes.
		switch (objectSubGroup[0]) {
			case 1 :
				fiscalWrite((byte[]) data.getObject());
				// flush after a fiscal write
				try {
					// A flush failure is ignored, since the write has already been passed to the
					// device.
					posDevice.ioctl(4903);
				} catch (PosException e1) {
				}
				break;
			case 2 :
				fiscalRead((byte[]) data.getObject());
				break;
			case 3 :
				getFiscalPrinterInformation(
					(FiscalPrinterInformation) data.getObject());
				break;
			case 4 :
				setFiscalNotify((Integer) data.getObject());
				break;
			default :
				throw new JposException(JPOS_E_ILLEGAL);
		}
		Tracer.trace(4, className, "processDirectIO()", "Exit");
	}

	public void fiscalWrite(byte[] output) throws JposException {
		Tracer.trace(4, className, "fiscalWrite()", "Entry");
		// Fiscal mode is entered before the null check, so a null output still switches the mode
		// before throwing.
		if (!isFiscalMode)
			setFiscalMode(true);

		if (output == null) {
			throw new JposException(JPOS_E_ILLEGAL);
		}
		try {
			// A device failure is reported as JPOS_E_FAILURE with an empty message and the
			// PosException as cause.
			posDevice.write(output);
		} catch (PosException e) {
			throw new JposException(JPOS_E_FAILURE, "", e);
		}
		Tracer.trace(4, className, "fiscalWrite()", "Exit");
	}

	public void fiscalRead(byte[] input) throws JposException {
		Tracer.trace(4, className, "fiscalRead()", "Entry");
		if (!isFiscalMode)
			setFiscalMode(true);
		if (input == null) {
			throw new JposException(JPOS_E_ILLEGAL);
		}
		try {
			// Fills the caller's array in place, so the caller chooses its size.
			posDevice.read(input);
		} catch (PosException e) {
			throw new JposException(JPOS_E_FAILURE, "", e);
		}
		Tracer.trace(4, className, "fiscalRead()", "Exit");
	}

	private void setFiscalMode(boolean isFiscal) throws JposException {
		PosArg[] args = new PosArg[1];
		// useChase is cleared for the fiscal ioctl and restored after a successful call.
		boolean chaseMode = useChase;
		if (isFiscal) {
			args[0] = new PosArg("printMode", 4);
			useChase = false;
		} else {
			args[0] = new PosArg("printMode", 1);
		}
		try {
			posDevice.ioctl(305, args);
		} catch (PosException e) {
			throw new JposException(JPOS_E_FAILURE, "", e);
		}
		// isFiscalMode changes only after ioctl 305 succeeds; a failure throws before this point.
		if (isFiscal) {
			isFiscalMode = true;
		} else {
			isFiscalMode = false;
		}
		useChase = chaseMode;
	}

	public void getFiscalPrinterInformation(FiscalPrinterInformation output)
		throws JposException {
		Tracer.trace(
			4,
			className,
			"getFiscalPrinterInformation()",
			"Entry");
		PosArg[] args =
			{
				new PosArg("fiscalCountry", 0),
				new PosArg("fiscalPLDStatus", 0),
				new PosArg("fiscalVersion", 0)};
		try {
			// A PosException is ignored and output is filled from whatever the args hold
			// afterwards.
			posDevice.ioctl(302,args);
		} catch (PosException e) {
		}
		
		output.setFiscalCountry((Integer)args[0].getValue());
		// Power-interrupted is true only when fiscalPLDStatus reads exactly 1.
		output.setFiscalPowerInterrupted( ((Integer) args[1].getValue()).intValue() == 1);
		output.setFiscalVersion((Integer)args[2].getValue());
		Tracer.trace(
			4,
			className,
			"getFiscalPrinterInformation()",
			"Exit");
	}

	public void setFiscalNotify(Integer input) throws JposException {
		Tracer.trace(
			4,
			className,
			"setFiscalNotify()",
			"Entry");
		PosArg[] args = new PosArg[1];
		args[0] = new PosArg("fiscalNotify", input);
		try {
			// Errors are dropped, so the method returns normally even if the device rejected the
			// setting.
			posDevice.ioctl(305,args);
		} catch (PosException e) {
		}
		Tracer.trace(
			4,
			className,
			"setFiscalNotify()",
			"Exit");
	}

	/**
	 * Each callback boxes its value into a DirectIOEvent and posts it; posting failures are
	 * swallowed, so callbacks always return normally.
	 */
	private class POSFiscalPrinterListener
		implements
			PosmPrnDataAvailListener,
			PosmPrnFiscalErrorListener,
			PosmPrnFiscalStatusListener {

		public void posmPrnDataAvail(short status, short data) {
			Tracer.trace(
				4,
				className,
				"posmPrnDataAvail(" + Integer.toHexString((int) data) + ")",
				"Entry");
			// The short data widens with its sign kept and goes out as the object of event 23,
			// with data 0.
			Integer extra = new Integer(data);
			// Send the event
			DirectIOEvent event =
				new DirectIOEvent(
					eventSource,
					23,
					0,
					extra);
			try {
				getEventQueueManager().postEvent(event);
			} catch (Exception e) {
				//there really isnt anything to do.
			}
			Tracer.trace(4, className, "posmPrnDataAvail()", "Exit");
		}

		public void posmPrnFiscalStatus(int status) {
			Tracer.trace(
				4,
				className,
				"posmPrnFiscalStatus(" + Integer.toHexString((int) status) + ")",
				"Entry");
			// The status goes out as the object of event 22, with data 0.
			Integer fiscalStatus = new Integer(status);
			DirectIOEvent event =
				new DirectIOEvent(
					eventSource,
					22,
					0,
					fiscalStatus);
			try {
				getEventQueueManager().postEvent(event);
			} catch (Exception e) {
				//there really isnt anything to do.
			}
			Tracer.trace(4, className, "posmPrnFiscalStatus()", "Exit");
		}

		public void posmPrnFiscalError(short ec, int fiscalError) {
			Tracer.trace(
				4,
				className,
				"posmPrnFiscalError("
					+ Integer.toHexString((int) ec)
					+ ", "
					+ Integer.toHexString(fiscalError)
					+ ")",
				"Entry");
			// The error cause is stored before posting, and enabling resets it to 0; event 21
			// carries ec as data and fiscalError as its object.
			printerErrorCause = ec;
			Integer errorData = new Integer(fiscalError);
			DirectIOEvent event =
				new DirectIOEvent(
					eventSource,
					21,
					ec,
					errorData);
			try {
				getEventQueueManager().postEvent(event);
			} catch (Exception e) {
				//there really isnt anything to do.
			}
			Tracer.trace(4, className, "posmPrnFiscalError()", "Exit");
		}
	}//Inner Class
	//-----------------------------------------------------------------------------------------
	// Stubbed out methods for the ones that are unimplemented.
	//-----------------------------------------------------------------------------------------
	public void beginInsertion(int timeout) throws JposException {
		// These remaining operations refuse with JPOS_E_ILLEGAL, except validateData, which uses
		// JPOS_E_FAILURE.
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void beginRemoval(int timeout) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void clearOutput() throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void cutPaper(int percentage) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void endInsertion() throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void endRemoval() throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void printBitmap(int station, String bitmap, int width, int alignment)
		throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void printImmediate(int station, String data) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void printNormal(int station, String data) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void printTwoNormal(int stations, String data1, String data2)
		throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void rotatePrint(int station, int rotation) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void setBitmap(
		int bitmapNumber,
		int station,
		String fileName,
		int width,
		int alignment)
		throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void setLogo(int location, String data) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void transactionPrint(int station, int control) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL);
	}

	public void validateData(int code, String text) throws JposException {
		// Every validation request fails with JPOS_E_FAILURE.
		throw new JposException(JPOS_E_FAILURE);
	}

}
