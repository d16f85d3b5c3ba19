/*
 * Implements the JavaPOS POS printer service over a POSS printer device, driving journal, receipt
 * and slip stations through named-argument ioctls and raw byte writes. Public calls validate their
 * arguments, usually compile text, and post a data object to a PrintQueueManager. The matching
 * process method, part of the queue callback interface, then selects the station, writes the bytes
 * and waits for a chase-complete notice. The inner listener and queryPrinterStatus keep shared
 * state: three BooleanMonitors, printerErrorCause and the service state, which become
 * StatusUpdateEvents and JposExceptions. Calls must go open, claim, then setDeviceEnabled, since
 * claim creates the queue manager and the per-station PrintingMode objects.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.BeginInsertionData;
import com.ibm.jpos.services.ibmprinter.BeginRemovalData;
import com.ibm.jpos.services.ibmprinter.CutPaperData;
import com.ibm.jpos.services.sdiibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOData;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFontInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOPrintRawModeInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOPrinterRead;
import com.ibm.jpos.services.ibmprinter.EndInsertionData;
import com.ibm.jpos.services.ibmprinter.EndRemovalData;
import com.ibm.jpos.services.ibmprinter.MapModeCalculator;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.ibmprinter.PrintBitmapData;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapImageInfo;
import com.ibm.jpos.services.ibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.ibmprinter.PrintBitmapUtilImplementor;
import com.ibm.jpos.services.ibmprinter.PrintDataCompiler;
import com.ibm.jpos.services.ibmprinter.PrintGetDirectIOFontInfo;
import com.ibm.jpos.services.ibmprinter.PrintImmediateData;
import com.ibm.jpos.services.ibmprinter.PrintNormalData;
import com.ibm.jpos.services.ibmprinter.PrintNormalDataVector;
import com.ibm.jpos.services.ibmprinter.PrintQueueElement;
import com.ibm.jpos.services.ibmprinter.PrintQueueManager;
import com.ibm.jpos.services.ibmprinter.PrintQueueManagerCallback;
import com.ibm.jpos.services.ibmprinter.PrintTwoNormalData;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.services.ibmprinter.RotatePrintData;
import com.ibm.jpos.services.ibmprinter.SetBitmapData;
import com.ibm.jpos.services.ibmprinter.SetCharacterSetData;
import com.ibm.jpos.services.ibmprinter.SetLogoData;
import com.ibm.jpos.services.ibmprinter.TransactionPrintData;
import com.ibm.jpos.services.ibmprinter.ValidateDataData;
import com.ibm.jpos.util.BooleanMonitor;
import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jpos.util.Debug;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosDevice;
import com.ibm.poss.PosException;
import com.ibm.poss.PosmPrnChaseCompleteListener;
import com.ibm.poss.PosmPrnPrinterErrorListener;
import com.ibm.poss.PosmPrnStatusChangeListener;
import com.ibm.poss.Printer;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

public abstract class POSSPOSPrinterServiceImp extends POSSDeviceServiceImp implements POSPrinterServiceImp, PosDef,
		Printer, POSPrinterConst, PrintBitmapUtilImplementor, PrintQueueManagerCallback {

	/**
	 * Extra symbology value that printBarCode accepts alongside the standard JavaPOS symbologies;
	 * it is posted unchanged to the subclass's processPrintBarCode.
	 */
	public static final int PTR_BCS_Code128_Parsed = 123;

	private static final boolean debug = true;

	/**
	 * Every unit conversion in this class goes through this calculator, always passing through
	 * microns between map mode units and dots or other units.
	 */
	MapModeCalculator mapModeCalc = new MapModeCalculator();

	/**
	 * Assigned during field initialization, which runs after the superclass constructor returns,
	 * so it holds whatever getPosDevice() gives at that point; the constructor then registers the
	 * listener on it.
	 */
	protected PosDevice posDevice = getPosDevice();

	/**
	 * A single listener object receives chase-complete, printer-error and status-change callbacks
	 * and updates the monitors, printerErrorCause and service state that the print path reads.
	 */
	POSPrinterListener printerListener = new POSPrinterListener();

	protected static Debug debugPrintBitmap = new Debug(false);

	private static final String className = "POSSPOSPrinterServiceImp";

	// Service instance data
	protected EventCallbacks eventCallbacks = null;
	protected Object eventSource = null;
	protected POSPrinterServiceState serviceState = null;
	protected PrintBitmapUtil printBitmapUtil = null;
	/**
	 * Decides whether chase() sends a chase request and waits at all; set from the
	 * chaseModeEnabled property in open and changed by direct IO command 6.
	 */
	protected boolean useChase = true;
	protected boolean keepInRawMode = false;
	/**
	 * True while queryPrinterStatus sees paper in the slip station; slip insertion and removal
	 * wait on it, and slip printing refuses to run while it is false.
	 */
	protected BooleanMonitor documentInserted = null;
	/**
	 * Follows the status bit traced as document ready; processBeginInsertion waits on it after
	 * asking the printer to register the document.
	 */
	protected BooleanMonitor documentRegistered = null;
	/**
	 * Set false before each chased write and set true by the chase-complete callback; error and
	 * status callbacks force its waits to end early.
	 */
	protected BooleanMonitor chaseCompleted = null;
	protected EventQueueManager eventQueueManager = null;
	/**
	 * Created in claim and null before it, so posting, clearing output and release need a claimed
	 * device.
	 */
	protected PrintQueueManager printQueueManager = null;

	/**
	 * Indexed directly by the JavaPOS station constants (journal 1, receipt 2, slip 4), which is
	 * why claim creates five slots and leaves the others empty.
	 */
	private PrintingMode[] printingModes = null;

	// variables used to store printer status
	protected int posNprintStatus = 0;
	/**
	 * The two status words from the last queryPrinterStatus call; the second word carries the
	 * paired bits tested for journal and receipt paper-out.
	 */
	private int posNprintStatus2 = 0;
	/**
	 * The station or station pair last selected or last passed to checkStations;
	 * queryPrinterStatus, checkPrinterErrorCause, chase and the status listener all read it to
	 * decide which station's state matters.
	 */
	protected int selectedStations = POSPrinterConst.PTR_S_RECEIPT;
	/**
	 * Zero when no error is pending; otherwise a code stored by the error callback or by
	 * queryPrinterStatus (1 cover open, 4 journal paper, 16 and 32 slip document states).
	 * checkPrinterErrorCause turns it into an exception and clearPrinterError resets it.
	 */
	protected int printerErrorCause = 0;

	/** constructor */
	protected POSSPOSPrinterServiceImp(DeviceServiceAbstraction deviceServiceAbstraction) throws JposException {
		super(deviceServiceAbstraction);
		Tracer.trace(4, className, "Constructor", "Entry");
		// The same listener object is registered for all three notifications; deleteImp removes
		// each of them again by passing null.
		posDevice.setPosmPrnChaseCompleteListener(printerListener);
		posDevice.setPosmPrnPrinterErrorListener(printerListener);
		posDevice.setPosmPrnStatusChangeListener(printerListener);
		Tracer.trace(4, className, "Constructor", "Exit");
	}

	public synchronized void deleteImp() throws JposException {
		// Superclass cleanup runs first, then the device is given null listeners so it no longer
		// holds this instance's listener.
		super.deleteImp();
		Tracer.trace(4, className, "deleteImp()", "Entry");
		posDevice.setPosmPrnChaseCompleteListener(null);
		posDevice.setPosmPrnPrinterErrorListener(null);
		posDevice.setPosmPrnStatusChangeListener(null);
		Tracer.trace(4, className, "deleteImp()", "Exit");
	}

	/** open */
	public void open(String deviceName, EventCallbacks eventCallbacks) throws JposException {
		Tracer.trace(4, className, "open(" + deviceName + ")", "Entry");
		super.open(deviceName, eventCallbacks);
		this.eventCallbacks = eventCallbacks;
		// The event source is cached for the StatusUpdateEvents built later in queryPrinterStatus
		// and setFlagWhenIdle.
		this.eventSource = this.eventCallbacks.getEventSource();
		this.serviceState = (POSPrinterServiceState) getDeviceServiceState();
		this.printBitmapUtil = new PrintBitmapUtil(getDeviceServiceAbstraction(), this);
		this.keepInRawMode = false;
		// Fresh monitors are made on every open, all starting false, so no document or chase state
		// survives a close and reopen.
		this.documentInserted = new BooleanMonitor(false);
		this.documentRegistered = new BooleanMonitor(false);
		this.chaseCompleted = new BooleanMonitor(false);
		documentInserted.set(false);
		documentRegistered.set(false);
		chaseCompleted.set(false);

		// look for chase mode property
		try {
			// Chasing defaults to on and is turned off only when a chaseModeEnabled property
			// exists whose value is not true, yes or on, ignoring case. For example "Yes" keeps it
			// on, while "false" or "1" turns it off. A missing property leaves it on, and any
			// exception while reading the entry is ignored.
			useChase = true;
			JposEntry entry = getJposEntry();
			for (Enumeration en = entry.getPropertyNames(); en.hasMoreElements();) {
				String prop = (String) en.nextElement();
				if (prop.equalsIgnoreCase("chaseModeEnabled")) {
					String value = entry.getPropertyValue(prop).toString();
					if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("yes") && !value.equalsIgnoreCase("on")) {
						useChase = false;
					}
				}
			}
		} catch (Exception me) {
			// ignore
		}
		Tracer.trace(4, className, "open()", "chasing is " + (useChase ? "enabled" : "disabled"));

		// Runs only after serviceState has been assigned, because setupCodePages reads and writes
		// the character set and line-chars lists there; processDynamicCapabilities that follows is
		// an empty hook in this class.
		setupCodePages();

		processDynamicCapabilities();

		Tracer.trace(4, className, "open()", "Exit");
	}

	protected final String getPOSSDeviceClass() {
		return "PosPrinter";
	}

	protected final boolean isCompositeDevice() {
		return true;
	}

	/**
	 * The superclass claim runs first; after this method the queue manager and the PrintingMode
	 * objects exist, which later enable and print calls rely on.
	 */
	public void claim(int timeout) throws JposException {
		Tracer.trace(4, className, "claim(" + timeout + ")", "Entry");
		super.claim(timeout);
		eventQueueManager = getDeviceServiceAbstraction().getEventQueueManager();
		// A new queue manager is built on every claim, with the service state, the shared event
		// queue and this object as callback, so posted elements come back to the process methods;
		// release shuts it down.
		printQueueManager = new PrintQueueManager(serviceState, eventQueueManager, eventCallbacks.getEventSource(), this, posDevice);
		// attempt to resume the printers
		try {
			// Best-effort reset at claim: both status words are read, then two further device
			// ioctls are issued; any failure is only traced, so claim still succeeds.
			PosArg[] args1 = new PosArg[] { new PosArg("printStatus", 0),
					new PosArg("printStatus2", 0) };
			posDevice.ioctl(302, args1);
			posDevice.ioctl(4905);
			posDevice.ioctl(4903);
		} catch (Exception e) {
			Tracer.trace(4, className, "claim(" + timeout + ")", "Exception during discard-resume");
			if (Tracer.getTraceLevel() >= 3) {
				e.printStackTrace();
			}
		}
		// reset the receipt left margin
		PosArg[] args2 = new PosArg[] { new PosArg("leftMarginCR", 0) };
		try {
			posDevice.ioctl(305, args2);
		} catch (PosException pe) {
			// ignored
		}
		// maintain the necessary printingMode objects
		printingModes = new PrintingMode[5];
		// Only the three single stations get a PrintingMode; the PrintingMode constructor rejects
		// any other station, and getPrintingMode returns null for the other indexes.
		printingModes[POSPrinterConst.PTR_S_JOURNAL] = this.new PrintingMode(POSPrinterConst.PTR_S_JOURNAL);
		printingModes[POSPrinterConst.PTR_S_RECEIPT] = this.new PrintingMode(POSPrinterConst.PTR_S_RECEIPT);
		printingModes[POSPrinterConst.PTR_S_SLIP] = this.new PrintingMode(POSPrinterConst.PTR_S_SLIP);

		Tracer.trace(4, className, "claim()", "Exit");
	}

	public void release() throws JposException {
		// Needs a prior claim, which created the queue manager that is stopped here before the
		// superclass releases the device.
		printQueueManager.shutdown();
		super.release();
	}

	public void setDeviceEnabled(boolean enabled) throws JposException {
		Tracer.trace(4, className, "setDeviceEnabled(" + enabled + ")", "Entry");
		super.setDeviceEnabled(enabled);
		// On enable, the cached status, selection and error cause are reset and a forced status
		// query refreshes every present station, so state events reflect the printer as it is now.
		if (enabled) {
			posNprintStatus = 0;
			selectedStations = PTR_S_RECEIPT;
			printerErrorCause = 0;
			serviceState.setSlpEmpty(true); // default this
			queryPrinterStatus(true); // force a update
			// setup order dependent initialization
			setCharacterSet(serviceState.getCharacterSet());
			setJrnLineSpacing(serviceState.getJrnLineSpacing());
			getPrintingMode(POSPrinterConst.PTR_S_JOURNAL).setPosNlineFeed(calculatePosNlineFeedSJ());
			setRecLineSpacing(serviceState.getRecLineSpacing());
			getPrintingMode(POSPrinterConst.PTR_S_RECEIPT).setPosNlineFeed(calculatePosNlineFeedCR());
			setSlpLineSpacing(serviceState.getSlpLineSpacing());
			getPrintingMode(POSPrinterConst.PTR_S_SLIP).setPosNlineFeed(calculatePosNlineFeedDI());
		}

		// Runs on both enable and disable, discarding queued output, ending waits and resetting
		// the rotation and transaction state of all stations.
		clearOutput();
		Tracer.trace(4, className, "setDeviceEnabled()", "Exit");
	}

	private void setupCodePages() throws JposException {
		// Starts at -1 so the unsupported-code-page message can report the value that was tried.
		int osCodePage = -1;
		int jposCodePage = -1;
		try {
			// if platform CodePage is not listed for printer, add to list
			osCodePage = posDevice.getDefaultCodePage();
			// A device that reports -1 for its default code page is treated as having code page
			// 437.
			if (osCodePage == -1) {
				osCodePage = 437;
			}
			// The OS code page is mapped to a JavaPOS character set number, which is appended when
			// it is not yet a token of the comma-separated CharacterSetList. For example, list
			// "100,200" with set 300 becomes "100,200,300", while set 200 leaves it as is.
			jposCodePage = ByteEncoder.getCharacterSet(osCodePage);
			boolean charSetListed = false;
			StringTokenizer st = new StringTokenizer(serviceState.getCharacterSetList(), ",");
			while (st.hasMoreElements()) {
				if (st.nextToken().equals(Integer.toString(jposCodePage))) {
					charSetListed = true;
					break;
				}
			}
			if (!charSetListed) {
				serviceState.setCharacterSetList(serviceState.getCharacterSetList() + "," + jposCodePage);
			}
			// set printer's default code page
			serviceState.setCharacterSet(jposCodePage);
			serviceState.setCapCharacterSet(ByteEncoder.getCapCharacterSet(jposCodePage));
			// Builds, for each station, a comma-separated list of its fonts' lineChars in
			// font-table order; for example, receipt fonts with 42 and 56 give "42,56". A list is
			// stored only for stations the capabilities report as present.
			PrinterFont[] printerFonts = getPrinterFonts();
			int jrnMin = 1000;
			int slpMin = 1000;
			int recMin = 1000;
			String jrnStr = "";
			String recStr = "";
			String slpStr = "";
			for (int i = 0; i < printerFonts.length; i++) {
				switch (printerFonts[i].station) {
				case POSPrinterConst.PTR_S_JOURNAL:
					if (jrnStr.length() > 0) {
						jrnStr += ",";
					}
					jrnStr += printerFonts[i].lineChars;
					if (printerFonts[i].lineChars < jrnMin) {
						jrnMin = printerFonts[i].lineChars;
					}
					break;
				case POSPrinterConst.PTR_S_RECEIPT:
					if (recStr.length() > 0) {
						recStr += ",";
					}
					recStr += printerFonts[i].lineChars;
					if (printerFonts[i].lineChars < recMin) {
						recMin = printerFonts[i].lineChars;
					}
					break;
				case POSPrinterConst.PTR_S_SLIP:
					if (slpStr.length() > 0) {
						slpStr += ",";
					}
					slpStr += printerFonts[i].lineChars;
					if (printerFonts[i].lineChars < slpMin) {
						slpMin = printerFonts[i].lineChars;
					}
					break;
				}
			}
			if (serviceState.getCapSlpPresent()) {
				serviceState.setSlpLineCharsList(slpStr);
			}
			if (serviceState.getCapRecPresent()) {
				serviceState.setRecLineCharsList(recStr);
			}
			if (serviceState.getCapJrnPresent()) {
				serviceState.setJrnLineCharsList(jrnStr);
			}
		} catch (UnsupportedEncodingException uee) {
			throw new JposException(JposConst.JPOS_E_FAILURE, "JPOS_E_FAILURE: Unsupported code page: " + osCodePage);
		} catch (PosException pe) {
			throw new JposException(JposConst.JPOS_E_FAILURE, "JPOS_E_FAILURE: PosException: " + pe.getMessage(), pe);
		}
	}

	/***
	 * POSPrinter implementation
	 ***/

	public void beginInsertion(int timeout) throws JposException {
		Tracer.trace(4, className, "beginInsertion(" + timeout + ")", "Entry");
		// Only queues the request; the timeout travels in the data object and
		// processBeginInsertion honours it.
		printQueueManager.post(new BeginInsertionData(timeout));
		Tracer.trace(4, className, "beginInsertion()", "Exit");
	}

	/**
	 * Waits up to the timeout for documentInserted; a zero timeout skips that wait. It then checks
	 * and selects the slip station, and unless the printer already reports the document
	 * registered, sends the register command and waits up to 3000 ms. Write failures first give
	 * checkPrinterErrorCause the chance to throw a more specific error.
	 */
	public void processBeginInsertion(BeginInsertionData data) throws JposException {
		Tracer.trace(4, className, "processBeginInsertion()", "Entry");

			// Wait for user to insert document, if nec.
			// (timeout of zero == don't wait!)
			if (data.getTimeout() != 0) {
				// wait for document to be inserted
				documentInserted.waitForTrue(data.getTimeout());
			}

			// checkStations also records the slip as selectedStations, so status queries from here
			// on examine slip status.
			checkStations(POSPrinterConst.PTR_S_SLIP);
			selectStations(POSPrinterConst.PTR_S_SLIP);

			if (documentRegistered.isFalse()) {
				// Send ESC L command, and wait for response
				try {
					posDevice.write(new byte[] { 0x1B, 0x4C });
					// documentRegistered turns true only through queryPrinterStatus, for example
					// when the status-change callback runs a forced query, so this wait ends when
					// that query sees the ready bit.
					documentRegistered.waitForTrue(3000);
				} catch (JposException jpe) {
					// checkPrinterErrorCause throws its own exception whenever it finds a problem,
					// so the generic failure below is reached only when it finds none.
					checkPrinterErrorCause(data);
					throw new JposException(JposConst.JPOS_E_FAILURE);
				} catch (PosException e) {
					checkPrinterErrorCause(data);
					throw createJposException(e);
				}
			}

		Tracer.trace(4, className, "processBeginInsertion()", "Exit");
	}

	public void beginRemoval(int timeout) throws JposException {
		Tracer.trace(4, className, "beginRemoval(" + timeout + ")", "Entry");
		printQueueManager.post(new BeginRemovalData(timeout));
		Tracer.trace(4, className, "beginRemoval()", "Exit");
	}

	/**
	 * With a zero timeout, a document still present is an error (JPOS_EPTR_SLP_FORM) rather than
	 * something to wait for. For a nonzero timeout the method waits up to that time for
	 * documentInserted to turn false, after the eject command has been sent for a registered
	 * document.
	 */
	public void processBeginRemoval(BeginRemovalData data) throws JposException {
		Tracer.trace(4, className, "processBeginRemoval()", "Entry");
			checkStations(POSPrinterConst.PTR_S_SLIP);

			if (data.getTimeout() == 0 && (documentRegistered.isTrue() || documentInserted.isTrue())) {
				throw new JposException(POSPrinterConst.JPOS_EPTR_SLP_FORM);
			}

			if (documentRegistered.isTrue()) {
				// registered, send ESC M command, and let chasing occur
				selectStations(POSPrinterConst.PTR_S_SLIP);
				try {
					posDevice.write(new byte[] { 0x1B, 0x4D });
				} catch (PosException e) {
					throw createJposException(e);
				}
			}

			if (data.getTimeout() != 0) {
				// wait for document to be removed
				documentInserted.waitForFalse(data.getTimeout());
			}

		Tracer.trace(4, className, "processBeginRemoval()", "Exit");
	}

	/**
	 * Order matters: the queue manager is stopped first, then the three monitors are forced to
	 * time out, then rotation and transaction state are reset and pending events dropped. Needs a
	 * prior claim for the queue manager and the PrintingMode objects.
	 */
	public void clearOutput() throws JposException {
		Tracer.trace(4, className, "clearOutput()", "Entry");

		printQueueManager.clearOutput(); // clears posting queues and keeps print queue from processing
		chaseCompleted.forceTimeout(); // stop any current chases
		documentInserted.forceTimeout();
		documentRegistered.forceTimeout();
		// Returning receipt and slip to normal rotation may chase first, because
		// PrintingMode.setRotation waits for a chase when leaving a 90-degree mode.
		getPrintingMode(POSPrinterConst.PTR_S_RECEIPT).setRotation(POSPrinterConst.PTR_RP_NORMAL);
		getPrintingMode(POSPrinterConst.PTR_S_SLIP).setRotation(POSPrinterConst.PTR_RP_NORMAL);
		getPrintingMode(POSPrinterConst.PTR_S_JOURNAL).clearTransaction();
		getPrintingMode(POSPrinterConst.PTR_S_JOURNAL).clearSideways();
		getPrintingMode(POSPrinterConst.PTR_S_RECEIPT).clearTransaction();
		getPrintingMode(POSPrinterConst.PTR_S_RECEIPT).clearSideways();
		getPrintingMode(POSPrinterConst.PTR_S_SLIP).clearTransaction();
		getPrintingMode(POSPrinterConst.PTR_S_SLIP).clearSideways();
		eventQueueManager.removeAllEvents();
		Tracer.trace(4, className, "clearOutput()", "Exit");
	}

	public void cutPaper(int percentage) throws JposException {
		Tracer.trace(4, className, "cutPaper(" + percentage + ")", "Entry");
		// The queue manager's posting rotation for the receipt must be normal; any rotated state
		// refuses the cut before anything is queued.
		if (printQueueManager.getPostingRotation(POSPrinterConst.PTR_S_RECEIPT) != POSPrinterConst.PTR_RP_NORMAL) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		printQueueManager.post(new CutPaperData(percentage, serviceState.getAsyncMode()));
		Tracer.trace(4, className, "cutPaper()", "Exit");
	}

	/**
	 * Outside a transaction, the receipt is selected, chaseCompleted is cleared, the cut command
	 * is written and chase() waits up to 30 seconds. Inside one, the command is written without
	 * selecting or chasing, relying on the selection made when the transaction began. Any failure
	 * drops the transaction flag before the exception is converted.
	 */
	public void processCutPaper(CutPaperData data) throws JposException {
		PrintingMode printMode = getPrintingMode(POSPrinterConst.PTR_S_RECEIPT);

		checkStations(POSPrinterConst.PTR_S_RECEIPT);

		try {
			if (!printMode.isTransaction()) {
				selectStations(POSPrinterConst.PTR_S_RECEIPT);
				chaseCompleted.set(false);
			}

			posDevice.write(new byte[] { 0x1B, 0x50 });

			if (!printMode.isTransaction()) {
				chase();
			}
		} catch (Exception e) {
			printMode.clearTransaction();
			throw createJposException(e);
		}
	}

	public void endInsertion() throws JposException {
		Tracer.trace(4, className, "endInsertion()", "Entry");
		printQueueManager.post(new EndInsertionData());
		Tracer.trace(4, className, "endInsertion()", "Entry");
	}

	/**
	 * Fails with JPOS_EPTR_SLP_EMPTY when no document has been seen; otherwise it rechecks and
	 * selects the slip station so that the following slip output goes there.
	 */
	public void processEndInsertion(EndInsertionData data) throws JposException {
		Tracer.trace(4, className, "processEndInsertion()", "Entry");
		if (documentInserted.isFalse()) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_SLP_EMPTY);
		}
		checkStations(POSPrinterConst.PTR_S_SLIP);
		selectStations(POSPrinterConst.PTR_S_SLIP);
		Tracer.trace(4, className, "processEndInsertion()", "Exit");
	}

	public void endRemoval() throws JposException {
		Tracer.trace(4, className, "endRemoval()", "Entry");
		printQueueManager.post(new EndRemovalData());
		Tracer.trace(4, className, "endRemoval()", "Exit");
	}

	/**
	 * A document still seen in the slip station fails with JPOS_EPTR_SLP_FORM; once it is gone,
	 * the receipt is selected again.
	 */
	public void processEndRemoval(EndRemovalData data) throws JposException {
		Tracer.trace(4, className, "processEndRemoval()", "Entry");
			if (documentInserted.isTrue()) {
				throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_SLP_FORM);
			}
			selectStations(POSPrinterConst.PTR_S_RECEIPT);
		Tracer.trace(4, className, "processEndRemoval()", "Exit");
	}

	/**
	 * Symbology, alignment and text position are checked with nested switches before anything is
	 * queued, in that order, so a bad symbology is reported even when the alignment is bad too.
	 * Height, width and data are not checked here and go unchanged to processPrintBarCode.
	 */
	public void printBarCode(int station, String data, int barCodeSymbology, int barCodeHeight, int barCodeWidth,
			int barCodeAlignment, int barCodeTextPosition) throws JposException {
		Tracer.trace(4, className, "PrintBarCode()", "Entry");

		if (printQueueManager.getPostingRotation(station) != POSPrinterConst.PTR_RP_NORMAL) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		switch (barCodeSymbology) {
		case POSPrinterConst.PTR_BCS_UPCA:
		case POSPrinterConst.PTR_BCS_UPCE:
		case POSPrinterConst.PTR_BCS_EAN8:
		case POSPrinterConst.PTR_BCS_EAN13:
		case POSPrinterConst.PTR_BCS_ITF:
		case POSPrinterConst.PTR_BCS_Codabar:
		case POSPrinterConst.PTR_BCS_Code39:
		case POSPrinterConst.PTR_BCS_Code93:
		case POSPrinterConst.PTR_BCS_Code128:
		case PTR_BCS_Code128_Parsed:
		case POSPrinterConst.PTR_BCS_PDF417:
			switch (barCodeAlignment) {
			case POSPrinterConst.PTR_BC_LEFT:
			case POSPrinterConst.PTR_BC_CENTER:
			case POSPrinterConst.PTR_BC_RIGHT:
				switch (barCodeTextPosition) {
				case POSPrinterConst.PTR_BC_TEXT_NONE:
				case POSPrinterConst.PTR_BC_TEXT_ABOVE:
				case POSPrinterConst.PTR_BC_TEXT_BELOW:
					printQueueManager.post(new PrintBarCodeData(station, data, barCodeSymbology, barCodeHeight,
							barCodeWidth, barCodeAlignment, barCodeTextPosition, serviceState.getAsyncMode()));
					Tracer.trace(4, className, "PrintBarCode()", "Exit");
					return;
				default:
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal textPosition: " + barCodeTextPosition);
				}
			default:
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal alignment: " + barCodeAlignment);
			}
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal symbology: " + barCodeSymbology);
		}
	}

	public abstract void processPrintBarCode(PrintBarCodeData data) throws JposException;

	/**
	 * Width limits are checked in current map mode units, then both widths are converted to dots
	 * for validateBitmap with mode 2, the same mode processPrintBitmap later passes to doPrinting.
	 * calcStationWidth gives 0 for the journal, so any width other than PTR_BM_ASIS is rejected
	 * there.
	 */
	public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
		Tracer.trace(4, className, "printBitmap(" + station + ", " + fileName + ", " + width + ", "
				+ alignment + ")", "Entry");

		if (printQueueManager.getPostingRotation(station) != POSPrinterConst.PTR_RP_NORMAL) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		int stationWidth = calcStationWidth(station);
		if (width != POSPrinterConst.PTR_BM_ASIS && width > stationWidth) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "width parameter is too big");
		}

		// Convert all measurements to dots
		if (serviceState.getMapMode() != POSPrinterConst.PTR_MM_DOTS) {
			stationWidth = convertToDots(stationWidth, station);
			if (width != POSPrinterConst.PTR_BM_ASIS) {
				width = convertToDots(width, station);
			}
		}
		PrintBitmapData bitmapData = new PrintBitmapData(station, fileName, width, alignment, serviceState.getAsyncMode(),
				null);
		printBitmapUtil.validateBitmap(bitmapData, 2, stationWidth);
		printQueueManager.post(bitmapData);
		Tracer.trace(4, className, "printBitmap()", "Exit");
	}

	/**
	 * Uses the same pattern as cut paper: the station is selected and chased only outside a
	 * transaction. On failure the transaction is dropped and checkPrinterErrorCause may throw a
	 * more specific error before the generic conversion.
	 */
	public void processPrintBitmap(PrintBitmapData data) throws JposException {
		Tracer.trace(4, className, "processPrintBitmap()", "Entry");
		int station = data.getStation();
		PrintingMode printMode = getPrintingMode(station);

		checkStations(station);

		try {
			if (!printMode.isTransaction()) {
				selectStations(station);
				chaseCompleted.set(false);
			}

			doPrinting(data.getStation(), data.getBitmapStream(), data.getAlignment(), 2);

			if (!printMode.isTransaction()) {
				chase();
			}
		} catch (Exception e) {
			printMode.clearTransaction();
			checkPrinterErrorCause(data);
			throw createJposException(e);
		}

		Tracer.trace(4, className, "processPrintBitmap()", "Exit");
	}

	/**
	 * Text is compiled into device bytes when posted, using the current posting rotation and
	 * fonts. Inside a transaction the text is posted uncompiled, with null compiled data. The font
	 * the compile selected and whether it reversed lines travel with the element.
	 */
	public void printNormal(int station, String normalData) throws JposException {
		Tracer.trace(4, className, "printNormal()", "Entry");
		byte[] compiledData = null;
		POSSPrintDataCompiler printDataCompiler = (POSSPrintDataCompiler) getPrintDataCompiler();

		if (!getPrintingMode(station).isTransaction()) {
			compiledData = printDataCompiler.compile(station, normalData, printQueueManager.getPostingRotation(station),
					printBitmapUtil, getPrinterFonts());
		}
		printQueueManager.post(new POSSPrintNormalData(station, normalData, serviceState.getAsyncMode(), printDataCompiler
				.hasReversedLines(), printQueueManager.getPostingRotation(station), compiledData, printDataCompiler
				.getSelectedPrinterFont()));
		Tracer.trace(4, className, "printNormal()", "Exit");
	}

	/**
	 * Joins queued printNormal texts into blocks and flushes a block when adding the next text
	 * plus a 100-character margin would exceed getMaxBytesPerWrite. Example: with a limit of 500,
	 * 300 characters held and a 150-character text, 300+150+100 = 550 > 500, so the 300 are
	 * compiled and printed first and the new block starts with the 150. Station, rotation and font
	 * come from the element that triggers a flush, and for the last block from the final element.
	 */
	public void processPrintNormalDataVector(PrintNormalDataVector vec) throws JposException {
		Tracer.trace(4, className, "processPrintNormalDataVector()", "Entry");

		int maxBytes;
		POSSPrintNormalData element = null;
		StringBuffer normalData = new StringBuffer("");
		POSSPrintDataCompiler printDataCompiler = (POSSPrintDataCompiler) getPrintDataCompiler();

		// accumulate data until threshold is reached, then process the block
		for (int i = 0; i < vec.size(); i++) {
			element = (POSSPrintNormalData) vec.elementAt(i);
			maxBytes = getMaxBytesPerWrite(element.getStation());
			if ((normalData.length() + element.getData().length() + 100) > maxBytes) {
				byte[] compiledData = printDataCompiler.compile(element.getStation(), normalData.toString(), element
						.getRotation(), printBitmapUtil, getPrinterFonts());
				processPrintNormal(new POSSPrintNormalData(element.getStation(), normalData.toString(), element
						.isAsyncMode(), element.hasReversedLines(), element.getRotation(), compiledData, element.getPrinterFont()));
				normalData = new StringBuffer("");
			}
			// The separator goes only between texts, never before the first text of a block.
			if (normalData.length() > 0) {
				// separate the accumulated blocks with ESC|N
				normalData.append("\033|N");
			}
			normalData.append(element.getData());
		}
		// print last block
		byte[] compiledData = printDataCompiler.compile(element.getStation(), normalData.toString(), element.getRotation(),
				printBitmapUtil, getPrinterFonts());
		processPrintNormal(new POSSPrintNormalData(element.getStation(), normalData.toString(), element.isAsyncMode(), element
				.hasReversedLines(), element.getRotation(), compiledData, element.getPrinterFont()));
		Tracer.trace(4, className, "processPrintNormalDataVector()", "Exit");
	}

	/**
	 * Writes precompiled bytes for one station, and the slip needs a document to be present.
	 * Outside a transaction and outside sideways rotation, the station is selected and the write
	 * chased with a 30 s limit. Otherwise chasing is left to the transaction end or the return to
	 * normal rotation. On failure a sideways station is put back to normal, transaction state is
	 * dropped and the error is translated.
	 */
	public void processPrintNormal(PrintNormalData data) throws JposException {
		Tracer.trace(4, className, "processPrintNormal()", "Entry");
		POSSPrintNormalData posData = (POSSPrintNormalData) data;
		int station = posData.getStation();
		PrintingMode printMode = getPrintingMode(station);

		Tracer.trace(4, className, "processPrintNormal()",
				"data: \n   " + data.getData() + "\n" + PrintDataCompiler.getByteDump(posData.getCompiledData()));
		try {
			checkStations(station);
			if ((station == POSPrinterConst.PTR_S_SLIP) && documentInserted.isFalse()) {
				throw new JposException(JposConst.JPOS_E_EXTENDED,
						POSPrinterConst.JPOS_EPTR_SLP_EMPTY);
			}
			Tracer.trace(4, className, "processPrintNormal()", "selecting stations");
			if (!printMode.isTransaction() && !printMode.isSideways()) {
				selectStations(station);
			}

			Tracer.trace(4, className, "processPrintNormal()", "writing data");
			chaseCompleted.set(false);
			posDevice.write(posData.getCompiledData());
			Tracer.trace(4, className, "processPrintNormal()", "done writing");

			if (!printMode.isTransaction() && !printMode.isSideways()) {
				Tracer.trace(4, className, "processPrintNormal()", "waiting on chase");
				chase(30000);
				Tracer.trace(4, className, "processPrintNormal()", "chase complete");
			}
		} catch (Exception e) {
			if (printMode.isSideways()) {
				printMode.setRotation(PTR_RP_NORMAL);
			}
			printMode.clearTransaction();
			printMode.clearSideways();
			checkPrinterErrorCause(data);
			throw createJposException(e);
		}
		Tracer.trace(4, className, "processPrintNormal()", "Exit");
	}

	/**
	 * Immediate text is compiled right away with the rotation reduced to upside-down or normal, so
	 * a sideways posting rotation compiles as normal text.
	 */
	public void printImmediate(int station, String data) throws JposException {
		Tracer.trace(4, className, "printImmediate()", "Entry");
		// immediates must be sideways or normal
		int rotation = ((printQueueManager.getPostingRotation(station) == POSPrinterConst.PTR_RP_ROTATE180) ? POSPrinterConst.PTR_RP_ROTATE180
				: POSPrinterConst.PTR_RP_NORMAL);
		POSSPrintDataCompiler printDataCompiler = (POSSPrintDataCompiler) getPrintDataCompiler();
		byte[] compiledData = printDataCompiler.compile(station, data, rotation, printBitmapUtil, getPrinterFonts());
		printQueueManager.post(new POSSPrintImmediateData(station, data, serviceState.getAsyncMode(), compiledData,
				printDataCompiler.getSelectedPrinterFont()));
		Tracer.trace(4, className, "printImmediate()", "Exit");
	}

	/**
	 * The station is checked, selected and chased without consulting its PrintingMode, though
	 * chase() still skips the wait when that station is in a transaction.
	 */
	public void processPrintImmediate(PrintImmediateData data) throws JposException {
		Tracer.trace(4, className, "processPrintImmediate()", "Entry");
		POSSPrintImmediateData posData = (POSSPrintImmediateData) data;
		try {
			checkStations(posData.getStation());
			selectStations(posData.getStation());
			chaseCompleted.set(false);
			posDevice.write(posData.getCompiledData());
			chase();
		} catch (Exception e) {
			checkPrinterErrorCause(data);
			throw createJposException(e);
		}
		Tracer.trace(4, className, "processPrintImmediate()", "Exit");
	}

	/**
	 * Both the two-station constants and their PTR_TWO_ forms map to a pair, slip or receipt
	 * first, after the matching concurrent-printing capability is checked. An empty second text
	 * repeats the first, so ("TOTAL", "") prints TOTAL on both stations. The font is read right
	 * after each compile, because getSelectedPrinterFont reflects only the last compile.
	 */
	public void printTwoNormal(int stationsToUse, String station1Data, String station2Data) throws JposException {
		Tracer.trace(4, className, "printNormal()", "Entry");
		int station1 = 0;
		int station2 = 0;
		byte[] station1CompiledData = null;
		byte[] station2CompiledData = null;
		PrinterFont printerFont1 = null;
		PrinterFont printerFont2 = null;
		// if the second data is empty, then print the first on both stations
		if (station2Data.length() == 0) {
			station2Data = station1Data;
		}
		POSSPrintDataCompiler printDataCompiler = (POSSPrintDataCompiler) getPrintDataCompiler();
		switch (stationsToUse) {
		case POSPrinterConst.PTR_S_JOURNAL_RECEIPT:
		case POSPrinterConst.PTR_TWO_RECEIPT_JOURNAL:
			if (!serviceState.getCapConcurrentJrnRec()) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			station1 = POSPrinterConst.PTR_S_RECEIPT;
			station2 = POSPrinterConst.PTR_S_JOURNAL;
			station1CompiledData = printDataCompiler.compile(station1, station1Data, POSPrinterConst.PTR_RP_NORMAL,
					printBitmapUtil, getPrinterFonts());
			printerFont1 = printDataCompiler.getSelectedPrinterFont();
			station2CompiledData = printDataCompiler.compile(station2, station2Data, POSPrinterConst.PTR_RP_NORMAL,
					printBitmapUtil, getPrinterFonts());
			printerFont2 = printDataCompiler.getSelectedPrinterFont();
			break;
		case POSPrinterConst.PTR_S_JOURNAL_SLIP:
		case POSPrinterConst.PTR_TWO_SLIP_JOURNAL:
			if (!serviceState.getCapConcurrentJrnSlp()) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			station1 = POSPrinterConst.PTR_S_SLIP;
			station2 = POSPrinterConst.PTR_S_JOURNAL;
			station1CompiledData = printDataCompiler.compile(station1, station1Data, POSPrinterConst.PTR_RP_NORMAL,
					printBitmapUtil, getPrinterFonts());
			printerFont1 = printDataCompiler.getSelectedPrinterFont();
			station2CompiledData = printDataCompiler.compile(station2, station2Data, POSPrinterConst.PTR_RP_NORMAL,
					printBitmapUtil, getPrinterFonts());
			printerFont2 = printDataCompiler.getSelectedPrinterFont();
			break;
		case POSPrinterConst.PTR_S_RECEIPT_SLIP:
		case POSPrinterConst.PTR_TWO_SLIP_RECEIPT:
			if (!serviceState.getCapConcurrentRecSlp()) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			station1 = POSPrinterConst.PTR_S_SLIP;
			station2 = POSPrinterConst.PTR_S_RECEIPT;
			station1CompiledData = printDataCompiler.compile(station1, station1Data, POSPrinterConst.PTR_RP_NORMAL,
					printBitmapUtil, getPrinterFonts());
			printerFont1 = printDataCompiler.getSelectedPrinterFont();
			station2CompiledData = printDataCompiler.compile(station2, station2Data, POSPrinterConst.PTR_RP_NORMAL,
					printBitmapUtil, getPrinterFonts());
			printerFont2 = printDataCompiler.getSelectedPrinterFont();
			break;
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		printQueueManager.post(new POSSPrintTwoNormalData(stationsToUse, station1Data, station2Data, serviceState
				.getAsyncMode(), station1, station2, station1CompiledData, station2CompiledData, printerFont1, printerFont2));
		Tracer.trace(4, className, "printNormal()", "Exit");
	}

	/**
	 * Refused when either station is in a transaction or sideways, and pairs with the slip need a
	 * document present. When both compiled arrays are the same object and the pair is journal plus
	 * receipt, one write goes to the combined station. Otherwise the first station is written and
	 * chased, then the second is selected and written, with the final chase waiting for it.
	 */
	public void processPrintTwoNormal(PrintTwoNormalData data) throws JposException {
		POSSPrintTwoNormalData posData = (POSSPrintTwoNormalData) data;
		int stationsToUse = posData.getStations();
		PrintingMode printMode1 = getPrintingMode(posData.getStation1());
		PrintingMode printMode2 = getPrintingMode(posData.getStation2());

		checkStations(stationsToUse);
		if (printMode1.isTransaction() || printMode1.isSideways() || printMode2.isTransaction() || printMode2.isSideways()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		try {
			if ((stationsToUse == POSPrinterConst.PTR_S_JOURNAL_SLIP
					|| stationsToUse == POSPrinterConst.PTR_TWO_SLIP_JOURNAL
					|| stationsToUse == POSPrinterConst.PTR_S_RECEIPT_SLIP || stationsToUse == POSPrinterConst.PTR_TWO_SLIP_RECEIPT)
					&& documentInserted.isFalse()) {
				throw new JposException(JposConst.JPOS_E_EXTENDED,
						POSPrinterConst.JPOS_EPTR_SLP_EMPTY);
			}
			chaseCompleted.set(false);
			if (posData.getCompiledData1() == posData.getCompiledData2()
					&& (stationsToUse == POSPrinterConst.PTR_S_JOURNAL_RECEIPT || stationsToUse == POSPrinterConst.PTR_TWO_RECEIPT_JOURNAL)) {
				selectStations(((POSSPrintTwoNormalData) data).getStations());
				posDevice.write(posData.getCompiledData1());
			} else {
				selectStations(posData.getStation1());
				posDevice.write(posData.getCompiledData1());
				chase();
				chaseCompleted.set(false);
				selectStations(posData.getStation2());
				posDevice.write(posData.getCompiledData2());
			}
			chase();
		} catch (Exception e) {
			checkPrinterErrorCause(data);
			throw createJposException(e);
		}
	}

	public void rotatePrint(int printStation, int rotation) throws JposException {
		Tracer.trace(4, className, "rotatePrint(" + printStation + ", " + rotation + ")", "Entry");
		printQueueManager.post(new RotatePrintData(printStation, rotation, serviceState.getAsyncMode()));
		Tracer.trace(4, className, "rotatePrint()", "Exit");
	}

	/**
	 * PrintingMode.setRotation applies the rotation rules: leaving a sideways mode chases,
	 * entering one from normal selects and chases, and mixing 180 with sideways is refused. The
	 * sideways and 180 branches also select the station and clear chaseCompleted. Any failure
	 * forces the station back to normal rotation.
	 */
	public void processRotatePrint(RotatePrintData data) throws JposException {
		Tracer.trace(4, className, "processRotatePrintData(" + data.getStation() + data.getRotation() + ")",
				"Entry");
		int printStation = data.getStation();
		int rotation = data.getRotation();
		PrintingMode printMode = getPrintingMode(printStation);
		try {
			switch (rotation) {
			case POSPrinterConst.PTR_RP_NORMAL:
				// do this no matter what state we're in
				printMode.setRotation(POSPrinterConst.PTR_RP_NORMAL);
				switch (printMode.getRotation()) {
				case POSPrinterConst.PTR_RP_RIGHT90:
				case POSPrinterConst.PTR_RP_LEFT90:
					if (!printMode.isTransaction()) {
						chase();
					}
					break;
				}
				break;
			case POSPrinterConst.PTR_RP_RIGHT90:
			case POSPrinterConst.PTR_RP_LEFT90:
			case POSPrinterConst.PTR_RP_ROTATE180:
				printMode.setRotation(data.getRotation());
				selectStations(printStation);
				chaseCompleted.set(false);
				break;
			}
			// Setting the same rotation again is a no-op in PrintingMode.setRotation, since every
			// case treats an unchanged rotation as nothing to do.
			printMode.setRotation(data.getRotation());
		} catch (Exception e) {
			printMode.setRotation(POSPrinterConst.PTR_RP_NORMAL);
			checkPrinterErrorCause(data);
			throw createJposException(e);
		}
		Tracer.trace(4, className, "processRotatePrintData()", "Exit");
	}

	/**
	 * Posts without any checks; width and file are validated in processSetBitmap.
	 */
	public void setBitmap(int bitmapNumber, int printStation, String fileName, int width, int alignment)
			throws JposException {
		Tracer.trace(4, className, "setBitmap(" + bitmapNumber + ", " + printStation + ", " + fileName
				+ ", " + width + ", " + alignment + ")", "Entry");
		printQueueManager.post(new SetBitmapData(bitmapNumber, printStation, fileName, width, alignment, null));
		Tracer.trace(4, className, "setBitmap()", "Exit");
	}

	/**
	 * Checks the width against the station width in map mode units, then converts the width stored
	 * on the data object to dots and validates with mode 16. A non-empty file name is downloaded
	 * to the selected station, chased and followed by a 100 ms pause. An empty name downloads
	 * nothing, but the data is still passed to the compiler's updateSetBitmapData.
	 */
	public void processSetBitmap(SetBitmapData data) throws JposException {
		Tracer.trace(4, className, "processSetBitmap()", "Entry");
		int station = data.getStation();
		int width = data.getWidth();
		int stationWidth = calcStationWidth(station);
		if (width != POSPrinterConst.PTR_BM_ASIS && width > stationWidth) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "width parameter is too big");
		}

		// Convert all measurements to dots
		if (serviceState.getMapMode() != POSPrinterConst.PTR_MM_DOTS) {
			stationWidth = convertToDots(stationWidth, station);
			if (width != POSPrinterConst.PTR_BM_ASIS) {
				data.setWidth(convertToDots(width, station));
			}
		}
		printBitmapUtil.validateBitmap(data, 16, stationWidth);
		try {
			if (!"".equals(data.getFileName())) {
				selectStations(station);
				printBitmapUtil.doSetBitmap(data);
				chase();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				} // give the printer time
			}
			// keep the print data compiler in sync with the downloaded bitmap
			((POSSPrintDataCompiler) getPrintDataCompiler()).updateSetBitmapData(data);
		} catch (Exception e) {
			checkPrinterErrorCause(data);
			throw createJposException(e);
		}
		Tracer.trace(4, className, "processSetBitmapData()", "Exit");
	}

	/**
	 * Handled at once by the print data compiler instead of being queued, which is why
	 * processSetLogo is empty.
	 */
	public void setLogo(int which, String data) throws JposException {
		Tracer.trace(4, className, "setLogo(" + which + ", " + data + ")", "Entry");
		getPrintDataCompiler().setLogo(which, data);
		Tracer.trace(4, className, "setLogo(" + which + ", " + data + ")", "Entry");
	}

	public void processSetLogo(SetLogoData data) {
	}

	public void transactionPrint(int station, int control) throws JposException {
		printQueueManager.post(new TransactionPrintData(station, control, serviceState.getAsyncMode()));
	}

	/**
	 * Starting a transaction checks and selects the station and sets its PrintingMode flag; output
	 * written while the flag is set is neither reselected nor chased. When ending,
	 * endTransaction's own chase runs while the flag is still set, so chase() skips it if this
	 * station is the selected one. The explicit chase() afterwards waits once the flag is clear.
	 * Other control values do nothing.
	 */
	public void processTransactionPrint(TransactionPrintData data) throws JposException {
		Tracer.trace(4, className, "processTransactionPrint()", "Entry");
		int station = data.getStation();
		PrintingMode printMode = getPrintingMode(station);

		try {
			switch (data.getControl()) {
			case PTR_TP_TRANSACTION:
				checkStations(station);
				selectStations(station);
				chaseCompleted.set(false);
				printMode.beginTransaction();
				break;
			case PTR_TP_NORMAL:
				printMode.endTransaction();
				chase();
				break;
			}
		} catch (Exception e) {
			checkPrinterErrorCause(data);
			throw createJposException(e);
		}
		Tracer.trace(4, className, "processTransactionPrint()", "Exit");
	}

	public void validateData(int station, String data) throws JposException {
		Tracer.trace(4, className, "validateData(" + station + ", " + data + ")", "Entry");
		printQueueManager.post(new ValidateDataData(station, data));
		Tracer.trace(4, className, "validateData()", "Exit");
	}

	/**
	 * Validation only: the text goes through the compiler's validate with the station's posting
	 * rotation and fonts, and nothing reaches the printer. Two-station values are illegal here.
	 */
	public void processValidateData(ValidateDataData data) throws JposException {
		Tracer.trace(4, className, "processValidateData()", "Entry");
		int station = data.getStation();
		String dataToValidate = data.getData();
		switch (station) {
		case POSPrinterConst.PTR_S_JOURNAL:
		case POSPrinterConst.PTR_S_RECEIPT:
		case POSPrinterConst.PTR_S_SLIP:
			POSSPrintDataCompiler printDataCompiler = (POSSPrintDataCompiler) getPrintDataCompiler();
			printDataCompiler.validate(station, dataToValidate, printQueueManager.getPostingRotation(station),
					printBitmapUtil, getPrinterFonts());
			break;
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal station: " + station);
		}
		Tracer.trace(4, className, "processValidateData()", "Exit");
	}

	/**
	 * Every command is queued as it is; its meaning is resolved in processDirectIO.
	 */
	public void directIO(int command, int[] data, Object obj) throws JposException {
		Tracer.trace(4, className, "directIO(" + command + ")", "Entry");
		serviceState.isOpenClaimEnable();
		printQueueManager.post(new DirectIOData(command, data, obj));
		Tracer.trace(4, className, "directIO()", "Exit");
	}

	/**
	 * Commands 0 to 17 and 20 to 22 are recognized; 18, 19 and any other value give
	 * JPOS_E_ILLEGAL. The data array and object are cast to the type each command needs, so a
	 * wrong type, or a null where a value is read, ends in a runtime exception. Only command 7
	 * checks for null first. By default in this class, commands 17, 20, 21 and 22 refuse.
	 */
	public void processDirectIO(DirectIOData data) throws JposException {
		Tracer.trace(4, className, "processDirectIO()", "Entry");
		int command = data.getCommand();
		int aData[] = data.getData();
		Object object = data.getObject();
		serviceState.isOpenClaimEnable();
		switch (command) {
		// delegated methods
		case 0:
			doDirectIOFlipCheck();
			break;
		// delegated methods
		case 1:
			DirectIOBitmapInfo setBitmapData = (DirectIOBitmapInfo) object;
			doDirectIODownloadBitmap(aData[0], setBitmapData);
			break;
		// delegated methods
		case 2:
			DirectIOBitmapInfo printBitmapData = (DirectIOBitmapInfo) object;
			doDirectIOPrintDownloadedBitmap(aData[0], printBitmapData);
			break;
		// delegated methods
		case 3:
			doDirectIODownloadMessage(aData[0], (String) object);
			break;
		// delegated methods
		case 4:
			doDirectIOPrintDownloadedMessage(aData[0]);
			break;
		case 5:
			doDirectIOResetPrinter();
			break;
		case 6:
			doDirectIOSetChaseMode((Boolean) object);
			break;
		case 7:
			if (aData == null || object == null)
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			doDirectIOPrintUnvalidated(aData[0], (String) object);
			break;
		// raw mode commands
		case 8:
			doDirectIODownloadPropFont((DirectIOFontInfo) object);
			break;
		case 9:
			doDirectIODownloadNonPropFont((DirectIOFontInfo) object);
			break;
		case 10:
			doDirectIOHeadMovement(((Integer) object).intValue());
			break;
		case 11:
			doSelectResidentCharacterSet();
			break;
		case 12:
			doSelectUserDefinedCharacterSet();
			break;
		case 13:
			doSelectCodePage(((Integer) object).intValue());
			break;
		case 14:
			doEraseUserDefinedCharacterSet(((Integer) object).intValue());
			break;
		case 15:
			doPrintInRawMode((DirectIOPrintRawModeInfo) object);
			break;
		case 16:
			doPrinterRead((DirectIOPrinterRead) object);
			break;
		case 17:
			doMICRPresent(object);
			break;
		case 20:
			doDirectIOSetStamp((String) object);
			break;
		case 21:
			doReadMCT(aData);
			break;
		case 22:
			doDirectIOGetFontInfo((PrintGetDirectIOFontInfo) object);
			break;
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		Tracer.trace(4, className, "processDirectIO()", "Exit");
	}

	/**
	 * This method is intended to provide a quick method to detect the printer's current printing station
	 */
	public int getCurrentStation() throws PosException {
		Tracer.trace(4, className, "getCurrentStation()", "Entry");
		PosArg[] args = new PosArg[1];
		args[0] = new PosArg("printStation", 0);
		posDevice.ioctl(302, args);
		int currentStation = ((Integer) args[0].getValue()).intValue();
		Tracer.trace(4, className, "getCurrentStation() = " + currentStation, "Exit");
		return currentStation;
	}

	/**
	 * Hook run at the end of open; empty here, so subclasses can adjust capabilities.
	 */
	void processDynamicCapabilities() throws JposException {
	}

	abstract void doDirectIOFlipCheck() throws JposException;

	abstract void doDirectIOPrintDownloadedBitmap(int index, DirectIOBitmapInfo bitmapInfo) throws JposException;

	abstract void doDirectIOPrintDownloadedMessage(int index) throws JposException;

	/**
	 * Index 0 and values above 40 are refused. A width over the station width gives
	 * JPOS_EPTR_TOOBIG; the validated data then goes through processSetBitmap, which does the
	 * download.
	 */
	void doDirectIODownloadBitmap(int index, DirectIOBitmapInfo bitmapInfo) throws JposException {
		Tracer.trace(4, className, "doDirectIODownloadBitmap(" + index + ")", "Entry");
		int station = 0;
		int width = 0;
		if (index == 0 || index > 40) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}

		station = bitmapInfo.station;
		width = bitmapInfo.width;

		int stationWidth = calcStationWidth(station);
		if (width != POSPrinterConst.PTR_BM_ASIS && width > stationWidth) {
			throw new JposException(JposConst.JPOS_E_EXTENDED,
					POSPrinterConst.JPOS_EPTR_TOOBIG);
		}

		// Convert all measurements to dots
		if (serviceState.getMapMode() != POSPrinterConst.PTR_MM_DOTS) {
			stationWidth = convertToDots(stationWidth, station);
			if (width != POSPrinterConst.PTR_BM_ASIS) {
				width = convertToDots(width, station);
			}
		}

		// The width in dots is validated against the station width in dots. The original,
		// unconverted width is then passed on, because processSetBitmap checks the width and
		// converts it to dots itself. Passing the converted width would convert it twice.
		SetBitmapData data = new SetBitmapData(index, bitmapInfo.station, bitmapInfo.fileName, width,
				bitmapInfo.alignment, null);

		printBitmapUtil.validateBitmap(data, 2, stationWidth);
		data.setWidth(bitmapInfo.width);
		processSetBitmap(data);
		Tracer.trace(4, className, "doDirectIODownloadBitmap()", "Exit");
	}

	/**
	 * Message index 0 and values above 25 are refused; the text goes straight to
	 * printBitmapUtil.doSetLogo, without queuing or station selection.
	 */
	void doDirectIODownloadMessage(int index, String data) throws JposException {
		Tracer.trace(4, className, "doDirectIODownloadMessage(" + index + ", " + data + ")", "Entry");
		if (index == 0 || index > 25) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		printBitmapUtil.doSetLogo(index, data);
		Tracer.trace(4, className, "doDirectIODownloadMessage()", "Exit");
	}

	/**
	 * Sends one device ioctl and only traces a device error, so the caller always sees success.
	 */
	void doDirectIOResetPrinter() {
		Tracer.trace(4, className, "doDirectIOResetPrinter()", "Entry");
		try {
			posDevice.ioctl(4908);
		} catch (PosException pse) {
			Tracer.trace(1, className, "doDirectIOResetPrinter()", "POSS Exception = " + pse.getErrorCode());
		}
		Tracer.trace(4, className, "doDirectIOResetPrinter()", "Exit");
	}

	/**
	 * Takes effect on the next chase(): true makes it send the request and wait, false makes it
	 * return at once.
	 */
	void doDirectIOSetChaseMode(boolean data) {
		Tracer.trace(4, className, "doDirectIOSetChaseMode(" + data + ")", "Entry");
		useChase = data;
		Tracer.trace(4, className, "doDirectIOSetChaseMode()", "Exit");
	}

	void doDirectIOSetStamp(String data) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * Sends the string's bytes, in the platform default encoding, straight to the device after
	 * selecting the station and setting printMode 1, bypassing the print data compiler. Any
	 * failure becomes JPOS_E_FAILURE.
	 */
	void doDirectIOPrintUnvalidated(int station, String data) throws JposException {
		Tracer.trace(4, className, "doDirectIOPrintUnvalidated(" + station + ")", "Entry");
		try {
			byte[] buffer = data.getBytes();
			selectStations(station);
			PosArg[] args = new PosArg[] { new PosArg("printMode", 1) };
			posDevice.ioctl(305, args);
			posDevice.write(buffer);
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
		}
		Tracer.trace(4, className, "doDirectIOPrintUnvalidated()", "Exit");
	}

	abstract void doDirectIODownloadPropFont(DirectIOFontInfo fontInfo) throws JposException;

	abstract void doDirectIODownloadNonPropFont(DirectIOFontInfo fontInfo) throws JposException;

	abstract void doDirectIOHeadMovement(int data) throws JposException;

	abstract void doSelectResidentCharacterSet() throws JposException;

	abstract void doSelectUserDefinedCharacterSet() throws JposException;

	abstract void doSelectCodePage(int codePage) throws JposException;

	abstract void doEraseUserDefinedCharacterSet(int useCharacterSet) throws JposException;

	abstract void doPrintInRawMode(DirectIOPrintRawModeInfo printRawModeInfo) throws JposException;

	abstract void doPrinterRead(DirectIOPrinterRead printerReadInfo) throws JposException;

	void doMICRPresent(Object presentInfo) throws JposException {
		// not supported
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	void doReadMCT(int[] mctdata) throws JposException {
		// not supported
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	void doDirectIOGetFontInfo(PrintGetDirectIOFontInfo fontInfo) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public abstract void checkMode(int data, int mode) throws JposException;

	public abstract void clearBitmaps() throws JposException;

	public abstract void clearMessages() throws JposException;

	/**
	 * Implementation of the <code>doPrinting</code> method from the <code>PrintBitmapUtilImplementor</code> interface.
	 * 
	 * @see com.ibm.jpos.services.ibmprinter.PrintBitmapUtilImplementor#doPrinting(int, byte[], int, int)
	 */
	public void doPrinting(int station, byte[] bitmapImage, int alignment, int mode) throws JposException {
		int alignmentMode = 0;
		Tracer.trace(4, className, "doPrinting(station, bitmap[], align, mode)", "Entry");
		int printStation;
		String lineFeedStr;
		switch (station) {
		case POSPrinterConst.PTR_S_JOURNAL:
			printStation = 2;
			lineFeedStr = "lineFeedSJ";
			break;
		case POSPrinterConst.PTR_S_RECEIPT:
			printStation = 1;
			lineFeedStr = "lineFeedCR";
			break;
		case POSPrinterConst.PTR_S_SLIP:
			printStation = 4;
			lineFeedStr = "lineFeedDI";
			break;
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal station for printBitmap");
		}
		switch (alignment) {
		case POSPrinterConst.PTR_BM_RIGHT:
			alignmentMode = 2;
			break;
		case POSPrinterConst.PTR_BM_CENTER:
			alignmentMode = 1;
			break;
		case POSPrinterConst.PTR_BM_LEFT:
			alignmentMode = 0;
			break;
		}
		int printMode;
		switch (mode) {
		case 2:
			printMode = mode;
			break;
		case 16:
			printMode = mode;
			break;
		default:
			throw new JposException(JposConst.JPOS_E_FAILURE, "Internal Error: Illegal mode for printBitmap: " + mode);
		}
		// remember the current print settings so they can be restored afterwards
		PosArg[] args = null;
		try {
			args = new PosArg[] { new PosArg("printStation", 0),
					new PosArg("printMode", 0), new PosArg(lineFeedStr, 0),
					new PosArg("printAlignment", 0) };
			// An offline device (error 317) maps to JPOS_E_OFFLINE; this read happens before the
			// try whose finally restores settings, so a failure here changes nothing on the
			// printer.
			posDevice.ioctl(302, args);
		} catch (PosException pe) {
			if (pe.getErrorCode() == 317) {
				throw new JposException(JposConst.JPOS_E_OFFLINE);
			}
			throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
		}

		try {
			switch (printMode) {
			case 2: {
				// Mode 2 writes a command sequence, then sets station, mode, alignment and a line
				// feed of getMicronsPerStep times getMultiplier (4 unless overridden).
				posDevice.write(new byte[] { 0x1B, 0x46 });
				PosArg[] printArgs = new PosArg[] { new PosArg("printStation", printStation),
						new PosArg("printMode", printMode),
						new PosArg(lineFeedStr, getMicronsPerStep(station) * getMultiplier()),
						new PosArg("printAlignment", alignmentMode) };
				posDevice.ioctl(305, printArgs);
				// Bytes 1 and 2 are read unsigned, so each lies between 0 and 255; byte 0 is not
				// used here.
				int bytesPerRow = bitmapImage[1] & 0xff;
				int rows = bitmapImage[2] & 0xff;
				// number of 8-dot rows sent per write
				int rowsPerWrite = (getMaxPrintBitmapSize() - 3) / (bytesPerRow * 8) - 2;
				if (rowsPerWrite > getMaxBitmapHeight(station) / 8) {
					rowsPerWrite = getMaxBitmapHeight(station) / 8;
				}
				if (rowsPerWrite < 1) {
					rowsPerWrite = 1;
				}
				if (getBitmapHeader(1, 1) == null) {
					rowsPerWrite = 1;
				}
				// Buffer sized for rowsPerWrite rows at 9 bytes per row byte, plus one; every
				// slice copies the header bytes to the front and the image bytes from position 3.
				byte[] buffer = new byte[bytesPerRow * 9 * rowsPerWrite + 1];
				// Example with 2 bytes per row, 5 rows and 2 rows per write: slices start at rows
				// 0, 2 and 4. The last has rowCount 1, start 4*16+3 = 67 and end clipped from 99
				// to 83, so 16 image bytes are copied and 19 bytes written.
				for (int row = 0; row < rows; row += rowsPerWrite) {
					int start = row * bytesPerRow * 8 + 3;
					int end = start + bytesPerRow * 8 * rowsPerWrite;
					if (end > bytesPerRow * rows * 8) {
						end = bytesPerRow * rows * 8 + 3;
					}
					int rowCount = rowsPerWrite;
					if (row + rowCount > rows) {
						rowCount = rows - row;
					}
					byte[] header = getBitmapHeader(bytesPerRow, rowCount);
					if (header != null) {
						for (int i = 0; i < header.length; i++) {
							buffer[i] = header[i];
						}
					}
					// length counts the bytes to write: the three leading positions plus the
					// copied image bytes.
					int length = 3;
					for (int i = start; i < end; i++, length++) {
						buffer[length] = bitmapImage[i];
					}
					posDevice.write(buffer, length);
					// Models that need it get a line feed after every slice; sendLinefeed briefly
					// switches to printMode 1 for it.
					if (requiresLinefeed(station)) {
						sendLinefeed();
					}
				}
				break;
			}
			case 16: {
				PosArg[] printArgs = new PosArg[] { new PosArg("printStation", printStation),
						new PosArg("printMode", printMode) };
				posDevice.ioctl(305, printArgs);
				int bytesPerRow = bitmapImage[1] & 0xff;
				int rows = bitmapImage[2] & 0xff;
				// Mode 16 writes the three leading bytes and all dot data in one call, then pauses
				// one second before the settings are restored.
				posDevice.write(bitmapImage, bytesPerRow * 8 * rows + 3);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				} // give the printer time
				break;
			}
			}
		} catch (PosException pe) {
			// A device error is first matched against the printer status and error cause, using a
			// throwaway element to hold the error level, before the generic conversion.
			checkPrinterErrorCause(new PrintNormalData(0, null, false, false));
			throw createJposException(pe);
		} finally {
			try {
				// Mode 16 restores through the three-argument ioctl overload; both paths ignore
				// failures, so the caller sees the original exception, if any.
				if (printMode == 16) {
					posDevice.ioctl(305, args, 2);
				} else {
					posDevice.ioctl(305, args);
				}
			} catch (PosException pe) {
				// always performed, so ignore failures
			}
		}
		Tracer.trace(4, className, "doPrinting(station, bitmap[], align, mode)", "Exit");
	}

	/**
	 * This overload of the implementor interface does nothing in this class.
	 */
	public void doPrinting(int station, String fileName, String cmd, byte[] bitmap, int width, int alignment, boolean async,
			boolean official, int useTimer) throws JposException {
	}

	public abstract void downloadData(int mode, String data, int station, int index) throws JposException;

	public abstract void downloadData(int mode, byte[] data, int station, int index) throws JposException;

	public abstract int getStationMaxBitmapHeight(int station);

	public abstract short getNextByteForStation(int station, PrintBitmapImageInfo bitmapInfo);

	/**
	 * Returns whether a slip document is inserted.
	 * 
	 * @see Printer
	 * @exception JposException
	 *                If an error occurs.
	 * @return slipReady
	 */
	public boolean isSlipReady() throws JposException {
		// Reflects the last status seen by queryPrinterStatus, not a fresh device read.
		return documentInserted.isTrue();
	}

	/**
	 * Acts only when the device is online and an error cause is pending. It reads the first status
	 * word, and when its 0x100 bit is set, issues two device ioctls. Transport errors (2) and
	 * rejected commands (-32768) also get another device ioctl and a 3 second pause; other causes
	 * are only traced. The cause is reset to 0 at the end, but an exception on the way leaves it
	 * set.
	 */
	public void clearPrinterError() {
		Tracer.trace(4, className, "clearPrinterError()", "Entry");
		int status = 0;
		if (isOnline() && printerErrorCause != 0) {
			try {
				PosArg[] args = new PosArg[2];
				args[0] = new PosArg("printStatus", status);
				args[1] = new PosArg("printStatus2", 0);
				posDevice.ioctl(302, args);
				status = ((Integer) args[0].getValue()).intValue();
				if ((status & 0x100) != 0) {
					// Clear jobs and resume printing
					posDevice.ioctl(4905);
					posDevice.ioctl(4903);
				}

				if (printerErrorCause == 1) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_COVER_OPEN");
				} else if (printerErrorCause == 2) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_TRANSPORT_ERROR");
					posDevice.ioctl(4908);
					Thread.sleep(3000);
				} else if (printerErrorCause == 4) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_SJ_PAPER_ERROR");
				} else if (printerErrorCause == 8) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_DOCUMENT_INSERTED");
				} else if (printerErrorCause == 16) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_DOCUMENT_NOT_INSERTED");
				} else if (printerErrorCause == 32) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_DOCUMENT_NOT_READY");
				} else if (printerErrorCause == 64) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_DOCUMENT_NOT_EJECTED");
				} else if (printerErrorCause == 128) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_MICR_ERROR");
				} else if (printerErrorCause == 512) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_EEPROM_LOAD_ERROR");
				} else if (printerErrorCause == 1024) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_EEPROM_FULL");
				} else if (printerErrorCause == 4096) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_COMMUNICATION_ERROR");
				} else if (printerErrorCause == 8192) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_DI_FEED_ERROR");
				} else if (printerErrorCause == 16384) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_STARTUP_ERROR");
				} else if (printerErrorCause == 16385) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_UNRECOVERABLE_ERROR");
				} else if (printerErrorCause == -32768) {
					Tracer.trace(4, className, "clearPrinterError()", "PosERROR_COMMAND_REJECTED");
					posDevice.ioctl(4908);
					Thread.sleep(3000);
				}
				printerErrorCause = 0;
			} catch (Exception e) {
				Tracer.trace(4, className, "clearPrinterError()", "exception occurred");
				if (Tracer.getTraceLevel() >= 3)
					e.printStackTrace();
			}
		}
		Tracer.trace(4, className, "clearPrinterError()", "Exit");
	}

	/**
	 * Stores nothing here; the posting methods read getAsyncMode from the service state each time
	 * they build a data object.
	 */
	public synchronized void setAsyncMode(boolean val) throws JposException {
		Tracer.trace(4, className, "setAsncMode(" + val + ")", "Entry");
		Tracer.trace(4, className, "setAsncMode()", "Exit");
	}

	/**
	 * Switches the device code page only when it differs from the current one, then updates
	 * CapCharacterSet and CharacterSet and rebuilds the per-station line-chars lists as
	 * setupCodePages does. An offline device (317) gives JPOS_E_OFFLINE, other device errors give
	 * JPOS_E_FAILURE, and any other exception gives JPOS_E_ILLEGAL.
	 */
	public synchronized void setCharacterSet(int characterSet) throws JposException {
		Tracer.trace(4, className, "setCharacterSet(" + characterSet + ")", "Entry");
		try {
			int codePage = ByteEncoder.getCodePage(characterSet);
			if (codePage != posDevice.getCodePage()) {
				posDevice.setCodePage(codePage);
			}
			// map the supported character sets - these are ones supported by
			// the encoder library currently
			serviceState.setCapCharacterSet(ByteEncoder.getCapCharacterSet(characterSet));
			serviceState.setCharacterSet(characterSet);
			PrinterFont[] printerFonts = getPrinterFonts();
			int jrnMin = 1000;
			int slpMin = 1000;
			int recMin = 1000;
			String jrnStr = "";
			String recStr = "";
			String slpStr = "";
			for (int i = 0; i < printerFonts.length; i++) {
				switch (printerFonts[i].station) {
				case POSPrinterConst.PTR_S_JOURNAL:
					if (jrnStr.length() > 0) {
						jrnStr += ",";
					}
					jrnStr += printerFonts[i].lineChars;
					if (printerFonts[i].lineChars < jrnMin) {
						jrnMin = printerFonts[i].lineChars;
					}
					break;
				case POSPrinterConst.PTR_S_RECEIPT:
					if (recStr.length() > 0) {
						recStr += ",";
					}
					recStr += printerFonts[i].lineChars;
					if (printerFonts[i].lineChars < recMin) {
						recMin = printerFonts[i].lineChars;
					}
					break;
				case POSPrinterConst.PTR_S_SLIP:
					if (slpStr.length() > 0) {
						slpStr += ",";
					}
					slpStr += printerFonts[i].lineChars;
					if (printerFonts[i].lineChars < slpMin) {
						slpMin = printerFonts[i].lineChars;
					}
					break;
				}
			}
			if (serviceState.getCapRecPresent()) {
				serviceState.setRecLineCharsList(recStr);
			}
			if (serviceState.getCapSlpPresent()) {
				serviceState.setSlpLineCharsList(slpStr);
			}
			if (serviceState.getCapJrnPresent()) {
				serviceState.setJrnLineCharsList(jrnStr);
			}
		} catch (PosException pe) {
			if (pe.getErrorCode() == 317) {
				throw new JposException(JposConst.JPOS_E_OFFLINE);
			}
			throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage(), e);
		}
		Tracer.trace(4, className, "setCharacterSet()", "Exit");
	}

	public void processSetCharacterSet(SetCharacterSetData data) throws JposException {
	}

	/**
	 * Setting true while the state is already idle posts PTR_SUE_IDLE at once and leaves the flag
	 * false; otherwise the value is stored. Any exception, including one from posting, is
	 * swallowed.
	 */
	public synchronized void setFlagWhenIdle(boolean fg) throws JposException {
		Tracer.trace(4, className, "setFlagWhenIdle(" + fg + ")", "Entry");
		try {
			if (fg) {
				if (serviceState.getState() == JposConst.JPOS_S_IDLE) {
					serviceState.setFlagWhenIdle(false);
					// Job is already idle
					eventQueueManager.postEvent(new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_IDLE));
				} else {
					serviceState.setFlagWhenIdle(true);
				}
			} else {
				serviceState.setFlagWhenIdle(false);
			}
		} catch (Exception e) {
		}
		Tracer.trace(4, className, "setFlagWhenIdle()", "Exit");
	}

	/**
	 * An unchanged mode returns early. For each present station, spacing and height are converted
	 * with the vertical DPI and width with the horizontal DPI, from the old mode to the new one.
	 * No device call is made; only service state values change.
	 */
	public synchronized void setMapMode(int val) throws JposException {
		Tracer.trace(4, className, "setMapMode(" + val + ")", "Entry");
		int oldMode = serviceState.getMapMode();
		if (oldMode == val) {
			return;
		}
		if (serviceState.getCapRecPresent()) {
			// convert to micros first (minimize conversion screwups)
			int recData = serviceState.getRecLineSpacing();
			recData = mapModeCalc.convertFromMapModeToMicrons(oldMode, recData, getDotsPerInchHigh(POSPrinterConst.PTR_S_RECEIPT),
					getMicronsPerStep(POSPrinterConst.PTR_S_RECEIPT));
			recData = mapModeCalc.convertFromMicronsToMapMode(val, recData, getDotsPerInchHigh(POSPrinterConst.PTR_S_RECEIPT),
					getMicronsPerStep(POSPrinterConst.PTR_S_RECEIPT));
			serviceState.setRecLineSpacing(recData);
			recData = serviceState.getRecLineHeight();
			recData = mapModeCalc.convertFromMapModeToMicrons(oldMode, recData, getDotsPerInchHigh(POSPrinterConst.PTR_S_RECEIPT),
					getMicronsPerStep(POSPrinterConst.PTR_S_RECEIPT));
			recData = mapModeCalc.convertFromMicronsToMapMode(val, recData, getDotsPerInchHigh(POSPrinterConst.PTR_S_RECEIPT),
					getMicronsPerStep(POSPrinterConst.PTR_S_RECEIPT));
			serviceState.setRecLineHeight(recData);
			recData = serviceState.getRecLineWidth();
			recData = mapModeCalc.convertFromMapModeToMicrons(oldMode, recData,
					getDotsPerInchWide(POSPrinterConst.PTR_S_RECEIPT), getMicronsPerStep(POSPrinterConst.PTR_S_RECEIPT));
			recData = mapModeCalc.convertFromMicronsToMapMode(val, recData,
					getDotsPerInchWide(POSPrinterConst.PTR_S_RECEIPT), getMicronsPerStep(POSPrinterConst.PTR_S_RECEIPT));
			serviceState.setRecLineWidth(recData);
		}
		if (serviceState.getCapJrnPresent()) {
			// convert to micros first (minimize conversion screwups)
			int jrnData = serviceState.getJrnLineSpacing();
			jrnData = mapModeCalc.convertFromMapModeToMicrons(oldMode, jrnData, getDotsPerInchHigh(POSPrinterConst.PTR_S_JOURNAL),
					getMicronsPerStep(POSPrinterConst.PTR_S_JOURNAL));
			jrnData = mapModeCalc.convertFromMicronsToMapMode(val, jrnData, getDotsPerInchHigh(POSPrinterConst.PTR_S_JOURNAL),
					getMicronsPerStep(POSPrinterConst.PTR_S_JOURNAL));
			serviceState.setJrnLineSpacing(jrnData);
			jrnData = serviceState.getJrnLineHeight();
			jrnData = mapModeCalc.convertFromMapModeToMicrons(oldMode, jrnData, getDotsPerInchHigh(POSPrinterConst.PTR_S_JOURNAL),
					getMicronsPerStep(POSPrinterConst.PTR_S_JOURNAL));
			jrnData = mapModeCalc.convertFromMicronsToMapMode(val, jrnData, getDotsPerInchHigh(POSPrinterConst.PTR_S_JOURNAL),
					getMicronsPerStep(POSPrinterConst.PTR_S_JOURNAL));
			serviceState.setJrnLineHeight(jrnData);
			jrnData = serviceState.getJrnLineWidth();
			jrnData = mapModeCalc.convertFromMapModeToMicrons(oldMode, jrnData,
					getDotsPerInchWide(POSPrinterConst.PTR_S_JOURNAL), getMicronsPerStep(POSPrinterConst.PTR_S_JOURNAL));
			jrnData = mapModeCalc.convertFromMicronsToMapMode(val, jrnData,
					getDotsPerInchWide(POSPrinterConst.PTR_S_JOURNAL), getMicronsPerStep(POSPrinterConst.PTR_S_JOURNAL));
			serviceState.setJrnLineWidth(jrnData);
		}
		if (serviceState.getCapSlpPresent()) {
			// convert to micros first (minimize conversion screwups)
			int slpData = serviceState.getSlpLineSpacing();
			slpData = mapModeCalc.convertFromMapModeToMicrons(oldMode, slpData, getDotsPerInchHigh(POSPrinterConst.PTR_S_SLIP),
					getMicronsPerStep(POSPrinterConst.PTR_S_SLIP));
			slpData = mapModeCalc.convertFromMicronsToMapMode(val, slpData, getDotsPerInchHigh(POSPrinterConst.PTR_S_SLIP),
					getMicronsPerStep(POSPrinterConst.PTR_S_SLIP));
			serviceState.setSlpLineSpacing(slpData);
			slpData = serviceState.getSlpLineHeight();
			slpData = mapModeCalc.convertFromMapModeToMicrons(oldMode, slpData, getDotsPerInchHigh(POSPrinterConst.PTR_S_SLIP),
					getMicronsPerStep(POSPrinterConst.PTR_S_SLIP));
			slpData = mapModeCalc.convertFromMicronsToMapMode(val, slpData, getDotsPerInchHigh(POSPrinterConst.PTR_S_SLIP),
					getMicronsPerStep(POSPrinterConst.PTR_S_SLIP));
			serviceState.setSlpLineHeight(slpData);
			slpData = serviceState.getSlpLineWidth();
			slpData = mapModeCalc.convertFromMapModeToMicrons(oldMode, slpData,
					getDotsPerInchWide(POSPrinterConst.PTR_S_SLIP), getMicronsPerStep(POSPrinterConst.PTR_S_SLIP));
			slpData = mapModeCalc.convertFromMicronsToMapMode(val, slpData,
					getDotsPerInchWide(POSPrinterConst.PTR_S_SLIP), getMicronsPerStep(POSPrinterConst.PTR_S_SLIP));
			serviceState.setSlpLineWidth(slpData);
		}
		Tracer.trace(4, className, "setMapMode()", "Exit");

	}

	public synchronized void setRotateSpecial(int val) throws JposException {
		Tracer.trace(4, className, "setRotateSpecial(" + val + ")", "Entry");
		Tracer.trace(4, className, "setRotateSpecial()", "Exit");
	}

	/**
	 * Only false is accepted, as in the receipt and slip letter-quality setters.
	 */
	public synchronized void setJrnLetterQuality(boolean val) throws JposException {
		Tracer.trace(4, className, "setJrnLetterQuality(" + val + ")", "Entry");
		if (val) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		Tracer.trace(4, className, "setJrnLetterQuality()", "Exit");
	}

	/**
	 * Delegates to setStateLineChars, which picks the matching or next wider journal font.
	 */
	public synchronized void setJrnLineChars(int lineChars) throws JposException {
		Tracer.trace(4, className, "setJrnLineChars(" + lineChars + ")", "Entry");
		setStateLineChars(lineChars, POSPrinterConst.PTR_S_JOURNAL);
		Tracer.trace(4, className, "setJrnLineChars()", "Exit");
	}

	/**
	 * Accepted and ignored, like the receipt and slip line-height setters.
	 */
	public synchronized void setJrnLineHeight(int val) throws JposException {
	}

	public synchronized void setJrnLineSpacing(int lineSpacing) throws JposException {
		Tracer.trace(4, className, "setJrnLineSpacing(" + lineSpacing + ")", "Entry");
		int spacing = setStationLineSpacing(POSPrinterConst.PTR_S_JOURNAL, lineSpacing, serviceState.getJrnLineSpacing(),
				"lineFeedSJ");
		serviceState.setJrnLineSpacing(spacing);
		Tracer.trace(4, className, "setJrnLineSpacing()", "Exit");
	}

	public synchronized void setRecLetterQuality(boolean val) throws JposException {
		if (val) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	public synchronized void setRecLineChars(int lineChars) throws JposException {
		Tracer.trace(4, className, "setRecLineChars(" + lineChars + ")", "Entry");
		setStateLineChars(lineChars, POSPrinterConst.PTR_S_RECEIPT);
		Tracer.trace(4, className, "setRecLineChars()", "Exit");
	}

	public synchronized void setRecLineHeight(int val) throws JposException {
	}

	/**
	 * RecLinesToPaperCut is rescaled by the ratio of old to new spacing in microns, plus one. For
	 * example, old 4000 microns, new 5000 and 10 lines give 4000*10/5000+1 = 9. Nothing is
	 * rescaled when the accepted spacing equals the stored one.
	 */
	public synchronized void setRecLineSpacing(int lineSpacing) throws JposException {
		Tracer.trace(4, className, "setRecLineSpacing(" + lineSpacing + ")", "Entry");
		// have to adjust the recLinesToPaperCut parameter (by ratio)
		// whenever lineSpacing gets adjusted!
		int mapMode = serviceState.getMapMode();
		int dpiy = getDotsPerInchHigh(POSPrinterConst.PTR_S_RECEIPT);
		int mpsy = getMicronsPerStep(POSPrinterConst.PTR_S_RECEIPT);
		int oldSpacing = serviceState.getRecLineSpacing();
		oldSpacing = mapModeCalc.convertFromMapModeToMicrons(mapMode, oldSpacing, dpiy, mpsy);

		int newSpacing = setStationLineSpacing(POSPrinterConst.PTR_S_RECEIPT, lineSpacing, serviceState.getRecLineSpacing(),
				"lineFeedCR");

		// adjust recLinesToPaperCut
		if (newSpacing != serviceState.getRecLineSpacing()) {
			serviceState.setRecLineSpacing(newSpacing);
			if (newSpacing == 0) {
				newSpacing = 1; // we can't divide by zero...
			}
			newSpacing = mapModeCalc.convertFromMapModeToMicrons(mapMode, newSpacing, dpiy, mpsy);
			int oldValue = serviceState.getRecLinesToPaperCut();
			int newValue = (((oldSpacing * oldValue) / newSpacing) + 1);
			serviceState.setRecLinesToPaperCut(newValue);
		}
		Tracer.trace(4, className, "setRecLineSpacing()", "Exit");
	}

	/**
	 * Returns the spacing to store, in map mode units. An unchanged value returns at once with no
	 * device call. Otherwise values below 1 become 1, and the value is converted to microns and
	 * clamped to getMinMicronsPerFeed through getMaxMicronsPerFeed. The returned spacing is then
	 * recomputed from the clamped microns, which are sent through the station's PrintingMode. The
	 * lineFeed argument is only traced.
	 */
	public synchronized int setStationLineSpacing(int station, int lineSpacing, int oldLineSpacing, String lineFeed) throws JposException {
		Tracer.trace(4, className, "setStationLineSpacing(" + station + ", " + lineSpacing + ", "
				+ oldLineSpacing + ", " + lineFeed + ")", "Entry");
		int microns = 0;
		if (lineSpacing != oldLineSpacing) {
			if (lineSpacing < 1) {
				lineSpacing = 1;
			}
			int dpiy = getDotsPerInchHigh(station);
			int mpsy = getMicronsPerStep(station);
			int mapMode = serviceState.getMapMode();
			oldLineSpacing = mapModeCalc.convertFromMapModeToMicrons(mapMode, oldLineSpacing, dpiy, mpsy);
			microns = lineSpacing;
			microns = mapModeCalc.convertFromMapModeToMicrons(mapMode, microns, dpiy, mpsy);
			// Example: a request worth 100000 microns is sent as 90000, and the returned spacing
			// becomes 90000 microns expressed in the current map mode.
			if (microns > getMaxMicronsPerFeed()) {
				microns = getMaxMicronsPerFeed();
				lineSpacing = mapModeCalc.convertFromMicronsToMapMode(mapMode, microns, dpiy, mpsy);
			}
			if (microns < getMinMicronsPerFeed()) {
				microns = getMinMicronsPerFeed();
				lineSpacing = mapModeCalc.convertFromMicronsToMapMode(mapMode, microns, dpiy, mpsy);
			}
			PrintingMode printMode = getPrintingMode(station);
			printMode.setPosNlineFeed(microns);
			Tracer.trace(4, className, "setStationLineSpacing() ", "microns == " + microns);
		}
		Tracer.trace(4, className, "setStationLineSpacing() = " + lineSpacing, "Exit");
		return lineSpacing;
	}

	// Line feed limits in microns; subclasses may override them.
	int getMaxMicronsPerFeed() {
		return 90000;
	}

	int getMinMicronsPerFeed() {
		return 2625;
	}

	public synchronized void setSlpLetterQuality(boolean val) throws JposException {
		if (val) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	public synchronized void setSlpLineChars(int lineChars) throws JposException {
		Tracer.trace(4, className, "setSlpLineChars(" + lineChars + ")", "Entry");
		setStateLineChars(lineChars, POSPrinterConst.PTR_S_SLIP);
		Tracer.trace(4, className, "setSlpLineChars()", "Exit");
	}

	public synchronized void setSlpLineHeight(int val) throws JposException {
	}

	public synchronized void setSlpLineSpacing(int lineSpacing) throws JposException {
		Tracer.trace(4, className, "setSlpLineSpacing(" + lineSpacing + ")", "Entry");
		int spacing = setStationLineSpacing(POSPrinterConst.PTR_S_SLIP, lineSpacing, serviceState.getSlpLineSpacing(),
				"lineFeedDI");
		serviceState.setSlpLineSpacing(spacing);
		Tracer.trace(4, className, "setSlpLineSpacing()", "Exit");
	}

	/**
	 * POSPrinter methods that are not implemented by POSS should not be implemented, causing a jpos exception to be thrown.
	 **/
	public void setCartridgeNotify(int cartNotify) throws JposException {
		// Only 0, no cartridge notification, is accepted.
		if (cartNotify != 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	public void setJrnCurrentCartridge(int cart) throws JposException {
		// Only the primary color cartridge is accepted, here and in the receipt and slip setters.
		if (cart != POSPrinterConst.PTR_COLOR_PRIMARY)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setRecCurrentCartridge(int cart) throws JposException {
		if (cart != POSPrinterConst.PTR_COLOR_PRIMARY)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setSlpCurrentCartridge(int cart) throws JposException {
		if (cart != POSPrinterConst.PTR_COLOR_PRIMARY)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void changePrintSide(int side) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void markFeed(int type) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * Returns the supported fonts.
	 */
	protected abstract PrinterFont[] getPrinterFonts() throws JposException;

	protected abstract PrintDataCompiler getPrintDataCompiler();

	/**
	 * Returns the line width of the station in the current map mode units
	 */
	protected int calcStationWidth(int station) {
		int size = 0;
		switch (station) {
		case POSPrinterConst.PTR_S_RECEIPT:
			size = serviceState.getRecLineWidth();
			break;
		case POSPrinterConst.PTR_S_SLIP:
			size = serviceState.getSlpLineWidth();
			break;
		case POSPrinterConst.PTR_S_JOURNAL:
			break;
		}
		return size;
	}

	/**
	 * Converts a horizontal value from the current map mode through microns into dots, using the
	 * station's horizontal DPI.
	 */
	protected int convertToDots(int value, int station) throws JposException {
		value = mapModeCalc.convertFromMapModeToMicrons(serviceState.getMapMode(), value, this.getDotsPerInchWide(station),
				this.getMicronsPerStep(station));
		value = mapModeCalc.convertFromMicronsToMapMode(PTR_MM_DOTS, value, this.getDotsPerInchWide(station),
				this.getMicronsPerStep(station));
		return value;
	}

	protected int getSelectedStations() {
		return selectedStations;
	}

	/**
	 * Sends one ioctl with station, print mode 1, left alignment and the station's cached line
	 * feed, so every print starts from known settings. Journal and receipt are preceded by another
	 * device ioctl when a slip station exists, and the slip by a different one. Receipt adds
	 * printUpsideDown, 1 for any non-normal rotation; slip adds the font's diWidth and orientation
	 * 1 when sideways.
	 */
	protected void selectStations(int station) throws JposException {
		Tracer.trace(4, className, "selectStations(" + station + ")", "Entry");
		PosArg[] args = null;
		try {
			switch (station) {
			case POSPrinterConst.PTR_S_JOURNAL:
				args = new PosArg[] { new PosArg("printStation", 2),
						new PosArg("printMode", 1),
						new PosArg("printAlignment", 0),
						new PosArg("lineFeedSJ", getPrintingMode(POSPrinterConst.PTR_S_JOURNAL).getPosNlineFeed()) };
				if (serviceState.getCapSlpPresent()) {
					posDevice.ioctl(4901);
				}
				posDevice.ioctl(305, args);
				selectedStations = POSPrinterConst.PTR_S_JOURNAL;
				break;

			case POSPrinterConst.PTR_S_RECEIPT:
				args = new PosArg[] { new PosArg("printStation", 1),
						new PosArg("printMode", 1),
						new PosArg("printAlignment", 0),
						new PosArg("lineFeedCR", getPrintingMode(POSPrinterConst.PTR_S_RECEIPT).getPosNlineFeed()),
						new PosArg("printUpsideDown", (getPrintingMode(POSPrinterConst.PTR_S_RECEIPT)
								.getRotation() == POSPrinterConst.PTR_RP_NORMAL) ? 0 : 1) };
				if (serviceState.getCapSlpPresent()) {
					posDevice.ioctl(4901);
				}
				posDevice.ioctl(305, args);
				selectedStations = POSPrinterConst.PTR_S_RECEIPT;
				break;

			case PTR_S_JOURNAL_RECEIPT:
			case PTR_TWO_RECEIPT_JOURNAL:
				// Select JrnRec station
				args = new PosArg[] {
						new PosArg("printStation", 3),
						new PosArg("printMode", 1),
						new PosArg("printAlignment", 0),
						new PosArg("lineFeedCR", getPrintingMode(POSPrinterConst.PTR_S_RECEIPT).getPosNlineFeed()),
						new PosArg("lineFeedSJ", getPrintingMode(POSPrinterConst.PTR_S_JOURNAL).getPosNlineFeed()) };
				if (serviceState.getCapSlpPresent()) {
					posDevice.ioctl(4901);
				}
				posDevice.ioctl(305, args);
				// Both journal-receipt constants are recorded as PTR_TWO_RECEIPT_JOURNAL, the form
				// the status listener checks.
				selectedStations = POSPrinterConst.PTR_TWO_RECEIPT_JOURNAL;
				break;

			case POSPrinterConst.PTR_S_SLIP:
				int direction = 0;
				if (getPrintingMode(POSPrinterConst.PTR_S_SLIP).isSideways()) {
					direction = 1;
				}
				// set up initial printmode
				args = new PosArg[] {
						new PosArg("printStation", 4),
						new PosArg("printMode", 1),
						new PosArg("printAlignment", 0),
						new PosArg("lineFeedDI", getPrintingMode(POSPrinterConst.PTR_S_SLIP).getPosNlineFeed()),
						new PosArg("diWidth", getDiWidth()),
						new PosArg("diOrientation", direction) };
				posDevice.ioctl(4902);
				posDevice.ioctl(305, args);
				selectedStations = POSPrinterConst.PTR_S_SLIP;
				break;
			default:
				throw new JposException(JposConst.JPOS_E_FAILURE,
						"Internal Error: POSSPOSPrinterServiceImp.printProlog(): bad station: " + station);
			}
		} catch (PosException e) {
			throw createJposException(e);
		}
		Tracer.trace(4, className, "selectStations()", "Exit");
	}

	/**
	 * Indexes the array filled in claim; only journal, receipt and slip yield an object.
	 */
	protected PrintingMode getPrintingMode(int station) {
		return printingModes[station];
	}

	/**
	 * Convenience form that uses a throwaway element, so the error level it records is discarded.
	 */
	protected void checkPrinterErrorCause() throws JposException {
		checkPrinterErrorCause(new PrintNormalData(0, null, false, false));
	}

	/**
	 * Refreshes status, then throws the first problem found: offline, journal empty, receipt empty
	 * where a sensor exists, paper-out on the selected station, cover open, then the recorded
	 * error cause. Error levels are stored on the given element, and returning normally means
	 * nothing was found. Every thrown path first resets the compiler's buffered cells, sends a
	 * line end when both journal and slip exist, and issues two device ioctls.
	 */
	protected void checkPrinterErrorCause(PrintQueueElement element) throws JposException {
		Tracer.trace(4, className, "checkPrinterErrorCause()", "Entry");
		POSSPrintDataCompiler printDataCompiler = (POSSPrintDataCompiler) getPrintDataCompiler();
		try {
			// check states
			queryPrinterStatus();
			if (!isOnline()) {
				throw new JposException(JposConst.JPOS_E_OFFLINE);
			}
			if (serviceState.getCapJrnPresent() && serviceState.getJrnEmpty()) {
				element.setErrorLevel(POSPrinterConst.PTR_EL_RECOVERABLE);
				throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_JRN_EMPTY);
			}
			if (serviceState.getCapRecPresent() && serviceState.getRecEmpty() && serviceState.getCapRecEmptySensor()) {
				throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_EMPTY);
			}
			// Combined journal-receipt selections match none of these cases, so for them only the
			// earlier capability-based checks apply.
			switch (selectedStations) {
			case POSPrinterConst.PTR_S_JOURNAL:
			case POSPrinterConst.PTR_S_JOURNAL_SLIP:
			case POSPrinterConst.PTR_TWO_SLIP_JOURNAL:
				if (serviceState.getJrnEmpty()) {
					element.setErrorLevel(POSPrinterConst.PTR_EL_RECOVERABLE);
					throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_JRN_EMPTY);
				}
				break;
			case POSPrinterConst.PTR_S_RECEIPT:
			case POSPrinterConst.PTR_S_RECEIPT_SLIP:
			case POSPrinterConst.PTR_TWO_SLIP_RECEIPT:
				if (serviceState.getRecEmpty()) {
					element.setErrorLevel(POSPrinterConst.PTR_EL_RECOVERABLE);
					throw new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_REC_EMPTY);
				}
				break;
			}

			if (serviceState.getCoverOpen()) {
				element.setErrorLevel(POSPrinterConst.PTR_EL_RECOVERABLE);
				throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_COVER_OPEN);
			}

			// Check for PosException-generated causes
			if (printerErrorCause != 0) {
				// Causes map as follows: cover (1), journal paper (4) and slip document states (8,
				// 16, 32, 64) give extended codes at recoverable level; EEPROM full (1024) gives
				// JPOS_EPTR_TOOBIG; the rest give JPOS_E_FAILURE. Transport, EEPROM load, startup,
				// unrecoverable and rejected-command causes are marked fatal. A cause not listed
				// does not throw.
				if (printerErrorCause == 1) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_COVER_OPEN");
					element.setErrorLevel(PTR_EL_RECOVERABLE);
					throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_COVER_OPEN);
				} else if (printerErrorCause == 2) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_TRANSPORT_ERROR");
					element.setErrorLevel(PTR_EL_FATAL);
					throw new JposException(JposConst.JPOS_E_FAILURE);
				} else if (printerErrorCause == 4) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_SJ_PAPER_ERROR");
					element.setErrorLevel(PTR_EL_RECOVERABLE);
					throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_JRN_EMPTY);
				} else if (printerErrorCause == 8) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_DOCUMENT_INSERTED");
					element.setErrorLevel(PTR_EL_RECOVERABLE);
					throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_SLP_FORM);
				} else if (printerErrorCause == 16) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_DOCUMENT_NOT_INSERTED");
					element.setErrorLevel(PTR_EL_RECOVERABLE);
					throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_SLP_EMPTY);
				} else if (printerErrorCause == 32) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_DOCUMENT_NOT_READY");
					element.setErrorLevel(PTR_EL_RECOVERABLE);
					throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_SLP_EMPTY);
				} else if (printerErrorCause == 64) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_DOCUMENT_NOT_EJECTED");
					element.setErrorLevel(PTR_EL_RECOVERABLE);
					throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_SLP_EMPTY);
				} else if (printerErrorCause == 128) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_MICR_ERROR");
					element.setErrorLevel(PTR_EL_RECOVERABLE);
					throw new JposException(JposConst.JPOS_E_FAILURE);
				} else if (printerErrorCause == 512) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_EEPROM_LOAD_ERROR");
					element.setErrorLevel(PTR_EL_FATAL);
					throw new JposException(JposConst.JPOS_E_FAILURE);
				} else if (printerErrorCause == 1024) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_EEPROM_FULL");
					element.setErrorLevel(PTR_EL_FATAL);
					throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
				} else if (printerErrorCause == 4096) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_COMMUNICATION_ERROR");
					element.setErrorLevel(PTR_EL_RECOVERABLE);
					throw new JposException(JposConst.JPOS_E_FAILURE, "PosERROR_COMMUNICATION_ERROR");
				} else if (printerErrorCause == 8192) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_DI_FEED_ERROR");
					element.setErrorLevel(PTR_EL_RECOVERABLE);
					throw new JposException(JposConst.JPOS_E_FAILURE);
				} else if (printerErrorCause == 16384) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_STARTUP_ERROR");
					element.setErrorLevel(PTR_EL_FATAL);
					throw new JposException(JposConst.JPOS_E_FAILURE);
				} else if (printerErrorCause == 16385) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_UNRECOVERABLE_ERROR");
					element.setErrorLevel(PTR_EL_FATAL);
					throw new JposException(JposConst.JPOS_E_FAILURE);
				} else if (printerErrorCause == -32768) {
					Tracer.trace(4, className, "checkPrinterErrorCause()", "PosERROR_COMMAND_REJECTED");
					element.setErrorLevel(PTR_EL_FATAL);
					throw new JposException(JposConst.JPOS_E_FAILURE);
				}
			}
		} catch (JposException je) {
			// assume buffer was not flushed and clear it here
			printDataCompiler.resetCellsBuffered();
			try {
				if (serviceState.getCapJrnPresent() && serviceState.getCapSlpPresent()) {
					posDevice.write(new byte[] { 0x0D, 0x0A });
				}
				posDevice.ioctl(4905);
				posDevice.ioctl(4903);
			} catch (PosException e) {
			}
			throw je;
		}
		Tracer.trace(4, className, "checkPrinterErrorCause()", "Exit");
	}

	/**
	 * Does nothing when chasing is disabled or the selected station's PrintingMode is in a
	 * transaction. Otherwise it clears chaseCompleted, writes the chase request and waits up to
	 * timeout ms for the chase-complete callback. A device write error is converted directly; any
	 * other exception first goes through checkPrinterErrorCause, so a known cause is reported
	 * instead.
	 */
	public void chase(int timeout) throws JposException {
		Tracer.trace(4, className, "chase(" + timeout + ")", "Entry");
		if (useChase && !getPrintingMode(selectedStations).isTransaction()) {
			try {
				chaseCompleted.set(false);
				posDevice.write(new byte[] { 0x1B, 0x47 });
				// wait for chase complete
				chaseCompleted.waitForTrue(timeout);
			} catch (PosException pe) {
				pe.printStackTrace();
				throw createJposException(pe);
			} catch (Exception e) {
				checkPrinterErrorCause(new PrintNormalData(0, null, false, false));
				throw createJposException(e);
			}
		}
		Tracer.trace(4, className, "chase()", "Exit");
	}

	/**
	 * A default limit of 30 seconds, the same that processPrintNormal passes explicitly.
	 */
	public void chase() throws JposException {
		chase(30000);
	}

	/**
	 * Returns the index of the font for the station with the requested line chars, or of the closest font with more
	 * line chars.
	 */
	int computeLineChars(int lineChars, int station) throws JposException {
		Tracer.trace(4, className, "computeLineChars(" + lineChars + ", " + station + ")", "Entry");
		int dif = 1000;
		int candidateIndex = -1;
		int max = -1;
		int index = 0;
		PrinterFont[] printerFonts = getPrinterFonts();
		// Values below 1 are refused. An exact match for the station wins; otherwise the font with
		// the smallest lineChars above the request is taken. With fonts of 42 and 56, a request of
		// 44 gives the 56 font, 42 gives the 42 font, and 60, above the maximum, is refused.
		if (lineChars < 1) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		boolean foundFirst = false;
		for (int i = 0; i < printerFonts.length; i++) {
			if (printerFonts[i].station == station && printerFonts[i].lineChars == lineChars) {
				foundFirst = true;
				index = i;
				break;
			}
		}
		if (!foundFirst) {
			for (int i = 0; i < printerFonts.length; i++) {
				if (printerFonts[i].station == station) {
					if (printerFonts[i].lineChars > max) {
						max = printerFonts[i].lineChars;
					}
					if (printerFonts[i].lineChars > lineChars) {
						int diff = Math.abs(printerFonts[i].lineChars - lineChars);
						if (diff < dif) {
							candidateIndex = i;
							dif = diff;
						}
					}
				}
			}
			if (lineChars > max) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			if (candidateIndex == -1) {
				// this should NEVER happen...
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			lineChars = printerFonts[candidateIndex].lineChars;
			index = candidateIndex;
		}
		Tracer.trace(4, className, "computeLineChars() =  " + lineChars, "Entry");
		// return the index to the printerFont table
		return index;
	}

	/**
	 * The chosen font's lineDots and lineSpacing are converted as map mode 1, PTR_MM_DOTS in
	 * JavaPOS, into microns and then into the current map mode. The journal stores only its line
	 * chars, the receipt also applies the font's spacing through setRecLineSpacing, and the slip
	 * stores the width. The stored line chars are the requested value even when a wider font was
	 * chosen.
	 */
	public void setStateLineChars(int lineChars, int station) throws JposException {
		Tracer.trace(4, className, "setStateLineChars(" + lineChars + ", " + station + ")", "Entry");
		PrinterFont[] printerFonts = getPrinterFonts();
		int index = computeLineChars(lineChars, station);
		int microns = mapModeCalc.convertFromMapModeToMicrons(1, printerFonts[index].lineDots, getDotsPerInchWide(station),
				getMicronsPerStep(station));
		int lineWidth = mapModeCalc.convertFromMicronsToMapMode(serviceState.getMapMode(), microns, getDotsPerInchWide(station),
				getMicronsPerStep(station));
		microns = mapModeCalc.convertFromMapModeToMicrons(1, printerFonts[index].lineSpacing, getDotsPerInchHigh(station),
				getMicronsPerStep(station));
		int lineSpace = mapModeCalc.convertFromMicronsToMapMode(serviceState.getMapMode(), microns, getDotsPerInchHigh(station),
				getMicronsPerStep(station));
		switch (station) {
		case POSPrinterConst.PTR_S_JOURNAL:
			serviceState.setJrnLineChars(lineChars);
			break;
		case POSPrinterConst.PTR_S_RECEIPT:
			serviceState.setRecLineChars(lineChars);
			setRecLineSpacing(lineSpace);
			break;
		case POSPrinterConst.PTR_S_SLIP:
			serviceState.setSlpLineWidth(lineWidth);
			serviceState.setSlpLineChars(lineChars);
			break;
		}
		Tracer.trace(4, className, "setStateLineChars()", "Exit");
	}

	/**
	 * Non-forced query: only the selected single station's paper state is examined, while the
	 * cover state is checked every time.
	 */
	protected void queryPrinterStatus() {
		queryPrinterStatus(false);
	}

	/**
	 * Reads both status words and updates service state per present station, but only for the
	 * selected station or when forceUpdate is set. StatusUpdateEvents are posted only on state
	 * transitions and only while the device is enabled. It also sets the document monitors and
	 * printerErrorCause. Any exception, including a failed device read, is traced and swallowed,
	 * leaving the earlier state.
	 */
	protected void queryPrinterStatus(boolean forceUpdate) {
		Tracer.trace(4, className, "queryPrinterStatus(" + forceUpdate + ")", "Entry");
		try {

			PosArg[] args = new PosArg[] { new PosArg("printStatus", 0),
					new PosArg("printStatus2", 0) };
			posDevice.ioctl(302, args);
			posNprintStatus = ((Integer) args[0].getValue()).intValue();
			posNprintStatus2 = ((Integer) args[1].getValue()).intValue();

			Tracer.trace(4, className, "queryPrinterStatus()", "selectedStations: " + selectedStations);
			Tracer.trace(4, className, "queryPrinterStatus()",
					"posNprintStatus : 0x" + Integer.toHexString(posNprintStatus));
			Tracer.trace(4, className, "queryPrinterStatus()",
					"posNprintStatus2: 0x" + Integer.toHexString(posNprintStatus2));

			StatusUpdateEvent se;

			// Combined selections such as journal-receipt match neither this test nor the receipt
			// one, so only a forced query refreshes their paper state.
			if ((selectedStations == POSPrinterConst.PTR_S_JOURNAL || forceUpdate) && serviceState.getCapJrnPresent()) {
				Tracer.trace(4, className, "queryPrinterStatus()", "Journal is present");
				boolean postedEvent = false;
				// Journal Empty Sensor
				if (serviceState.getCapJrnEmptySensor()) {
					Tracer.trace(4, className, "queryPrinterStatus()", "Journal has empty sensor");
					// The journal counts as not empty only when mask 4 of the first word is clear
					// and the 0x4001 bits of the second word are not both set. Otherwise cause 4
					// is recorded on every query, but JRN_EMPTY is posted only on the change.
					if ((posNprintStatus & 4) == 0 && (posNprintStatus2 & 0x4001) != 0x4001) {
						// Journal is not empty
						if (serviceState.getJrnEmpty() == true) {
							serviceState.setJrnEmpty(false);
							postedEvent = true;
						}
					} else { // Journal is out of paper
						Tracer.trace(4, className, "queryPrinterStatus()", "Journal is empty");
						printerErrorCause = 4;
						if (serviceState.getJrnEmpty() == false) {
							serviceState.setJrnEmpty(true);
							if (serviceState.getDeviceEnabled()) {
								se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_JRN_EMPTY);
								eventQueueManager.postEvent(se);
							}
						}
					}
				}
				// Journal Near End sensor
				if (serviceState.getCapJrnNearEndSensor()) {
					Tracer.trace(4, className, "queryPrinterStatus()", "Journal has low sensor");
					if ((posNprintStatus & 0x8000) != 0) {
						Tracer.trace(4, className, "queryPrinterStatus()", "Journal paper is low");
						if (serviceState.getJrnNearEnd() == false) {
							serviceState.setJrnNearEnd(true);
							if (serviceState.getDeviceEnabled()) {
								se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_JRN_NEAREMPTY);
								eventQueueManager.postEvent(se);
							}
						}
					} else { // Journal is not low on paper
						if (serviceState.getJrnNearEnd() == true) {
							serviceState.setJrnNearEnd(false);
							postedEvent = true;
						}
					}
				}
				// post other event if necessary
				if (postedEvent) {
					// A single PAPEROK is posted when either the empty or the near-end condition
					// cleared during this query.
					if (serviceState.getDeviceEnabled()) {
						se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_JRN_PAPEROK);
						eventQueueManager.postEvent(se);
					}
				}
			}
			if ((selectedStations == POSPrinterConst.PTR_S_SLIP || forceUpdate) && serviceState.getCapSlpPresent()) {
				Tracer.trace(4, className, "queryPrinterStatus()", "Slip station is present");
				// Slip Empty Sensor
				if (serviceState.getCapSlpEmptySensor()) {
					Tracer.trace(4, className, "queryPrinterStatus()", "Slip station has empty sensor");
					// get document register status
					if ((posNprintStatus & 0x20) != 0) {
						documentRegistered.set(true);
					} else {
						documentRegistered.set(false);
					}
					if ((posNprintStatus & 0x38) != 0) { // paper is in slip station
						if ((posNprintStatus & 0x18) != 0) {
							// A document seen while the slip is still marked empty records cause
							// 32; the ready bit handled below clears it again.
							if (serviceState.getSlpEmpty()) {
								printerErrorCause = 32;
							}
							documentInserted.set(true);
							Tracer.trace(4, className, "queryPrinterStatus()", "DOC_AT_FRONT/TOP");
							if (serviceState.getCapSlpNearEndSensor()) {
								if ((posNprintStatus & 8) == 0) {
									Tracer.trace(4, className, "queryPrinterStatus()", "DOC_AT_TOP");
									if (serviceState.getSlpNearEnd() == false) {
										serviceState.setSlpNearEnd(true);
										if (serviceState.getDeviceEnabled()) {
											se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_SLP_NEAREMPTY);
											eventQueueManager.postEvent(se);
										}
									}
								} else if ((posNprintStatus & 0x10) == 0) {
									Tracer.trace(4, className, "queryPrinterStatus()", "DOC_AT_FRONT");
									if (serviceState.getSlpEmpty() == true) {
										serviceState.setSlpEmpty(false);
										serviceState.setSlpNearEnd(false);
										serviceState.setSlpPrintSide(1);
										if (serviceState.getDeviceEnabled()) {
											se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_SLP_PAPEROK);
											eventQueueManager.postEvent(se);
										}
									}
								}
							}
						}
						// document is ready and available
						if ((posNprintStatus & 0x20) != 0) {
							Tracer.trace(4, className, "queryPrinterStatus()", "DOC_READY");
							if (printerErrorCause == 32) {
								printerErrorCause = 0;
							}
							if (serviceState.getSlpEmpty() == true) {
								serviceState.setSlpEmpty(false);
								serviceState.setSlpNearEnd(false);
								serviceState.setSlpPrintSide(1);
								if (serviceState.getDeviceEnabled()) {
									se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_SLP_PAPEROK);
									eventQueueManager.postEvent(se);
								}
							}
						}
					} else {
						Tracer.trace(4, className, "queryPrinterStatus()", "Slip station is empty");
						// With no paper, cause 16 is recorded, and near-end is raised once if a
						// document had been seen while mask 8 is clear. Then documentInserted
						// drops, and SLP_EMPTY is posted on the change, resetting the print side
						// where both sides can be printed.
						printerErrorCause = 16;
						// NearEnd sensor status (is document potentially near end?)
						if (serviceState.getCapSlpNearEndSensor() && documentInserted.get()
								&& (posNprintStatus & 8) == 0) {
							Tracer.trace(4, className, "queryPrinterStatus()", "DOC_AT_TOP");
							if (serviceState.getSlpNearEnd() == false) {
								serviceState.setSlpNearEnd(true);
								if (serviceState.getDeviceEnabled()) {
									se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_SLP_NEAREMPTY);
									eventQueueManager.postEvent(se);
								}
							}
						}
						documentInserted.set(false);
						if (serviceState.getSlpEmpty() == false) {
							// Post SLP_EMPTY if state has changed, and Device is
							// Enabled
							serviceState.setSlpEmpty(true);
							serviceState.setSlpNearEnd(false);
							if (serviceState.getCapSlpBothSidesPrint()) {
								serviceState.setSlpPrintSide(0);
							}
							if (serviceState.getDeviceEnabled()) {
								se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_SLP_EMPTY);
								eventQueueManager.postEvent(se);
							}
						}
					}
				}
			}
			if ((selectedStations == POSPrinterConst.PTR_S_RECEIPT || forceUpdate) && serviceState.getCapRecPresent()) {
				Tracer.trace(4, className, "queryPrinterStatus()", "Receipt station is present");
				boolean postedEvent = false;
				// Receipt Empty Sensor
				if (serviceState.getCapRecEmptySensor()) {
					Tracer.trace(4, className, "queryPrinterStatus()", "Receipt has empty sensor");
					// Receipt is out of paper event
					if ((posNprintStatus2 & 0x1001) == 0x1001) {
						Tracer.trace(4, className, "queryPrinterStatus()", "Receipt is empty");
						if (serviceState.getRecEmpty() == false) {
							serviceState.setRecEmpty(true);
							if (serviceState.getDeviceEnabled()) {
								se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_REC_EMPTY);
								eventQueueManager.postEvent(se);
							}
						}
					} else { // Receipt is not empty
						if (serviceState.getRecEmpty() == true) {
							serviceState.setRecEmpty(false);
							postedEvent = true;
						}
					}
				}
				// Reciept Near End sensor
				if (serviceState.getCapRecNearEndSensor()) {
					Tracer.trace(4, className, "queryPrinterStatus()", "Receipt has low sensor");
					// Receipt is low on paper
					if ((posNprintStatus & 0x4000) != 0) {
						Tracer.trace(4, className, "queryPrinterStatus()", "Receipt is low");
						if (serviceState.getRecNearEnd() == false) {
							serviceState.setRecNearEnd(true);
							if (serviceState.getDeviceEnabled()) {
								se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_REC_NEAREMPTY);
								eventQueueManager.postEvent(se);
							}
						}
					} else { // Receipt is not low on paper
						if (serviceState.getRecNearEnd() == true) {
							serviceState.setRecNearEnd(false);
							postedEvent = true;
						}
					}
				}
				// post other event if necessary
				if (postedEvent) {
					if (serviceState.getDeviceEnabled()) {
						se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_REC_PAPEROK);
						eventQueueManager.postEvent(se);
					}
				}
			}
			// Cover Open events
			if ((posNprintStatus & 1) != 0) {
				Tracer.trace(4, className, "queryPrinterStatus()", "Cover is open");
				printerErrorCause = 1;
				if (serviceState.getCoverOpen() == false) {
					serviceState.setCoverOpen(true);
					if (serviceState.getDeviceEnabled()) {
						se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_COVER_OPEN);
						eventQueueManager.postEvent(se);
					}
				}
			} else { // Cover is closed!
				if (serviceState.getCoverOpen() == true) {
					serviceState.setCoverOpen(false);
					if (serviceState.getDeviceEnabled()) {
						se = new StatusUpdateEvent(eventSource, POSPrinterConst.PTR_SUE_COVER_OK);
						if ((posNprintStatus & 0x100) == 0) {
							printerErrorCause = 0;
						}
						eventQueueManager.postEvent(se);
					}
				}
			}
		} catch (Exception e) {
			Tracer.trace(4, className, "queryPrinterStatus()", "caught exception: " + e.getMessage());
			if (Tracer.getTraceLevel() >= 4) {
				e.printStackTrace();
			}
		}
		Tracer.trace(4, className, "queryPrinterStatus()", "Exit");
	}

	/**
	 * Maps a JavaPOS station to the POSS print station.
	 * 
	 * @param station
	 *            POSPrinterConst.
	 */
	int getPosNprintStation(int station) throws JposException {
		int posNprintStation;
		switch (station) {
		case POSPrinterConst.PTR_S_JOURNAL:
			posNprintStation = 2;
			break;
		case POSPrinterConst.PTR_S_RECEIPT:
			posNprintStation = 1;
			break;
		case POSPrinterConst.PTR_S_SLIP:
			posNprintStation = 4;
			break;
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal station");
		}
		return posNprintStation;
	}

	/**
	 * Returns the DI width for the current SLIP station line-chars count.
	 */
	private int getDiWidth() throws JposException {
		Tracer.trace(4, className, "getDiWidth()", "Entry");
		// Uses the font computeLineChars picks for the current slip line chars, so the width
		// follows the next wider font when no exact match exists.
		int index = computeLineChars(serviceState.getSlpLineChars(), POSPrinterConst.PTR_S_SLIP);
		int diWidth = getPrinterFonts()[index].diWidth;
		Tracer.trace(4, className, "getDiWidth() = " + diWidth, "Exit");
		return diWidth;
	}

	/**
	 * Returns the receipt line feed in microns.
	 */
	protected int calculatePosNlineFeedCR() throws JposException {
		Tracer.trace(4, className, "calculatePosNlineFeedCR()", "Entry");
		// Converts the stored spacing from map mode units to microns with the vertical DPI;
		// setDeviceEnabled sends the result to the printer, as the journal and slip variants do
		// for their stations.
		int sl = serviceState.getRecLineSpacing();
		int microns = mapModeCalc.convertFromMapModeToMicrons(serviceState.getMapMode(), sl, getDotsPerInchHigh(POSPrinterConst.PTR_S_RECEIPT),
				getMicronsPerStep(POSPrinterConst.PTR_S_RECEIPT));
		Tracer.trace(4, className, "calculatePosNlineFeedCR()", "Exit (" + microns + ")");
		return microns;
	}

	/**
	 * Returns the slip line feed in microns.
	 */
	protected int calculatePosNlineFeedDI() throws JposException {
		Tracer.trace(4, className, "getDiLineFeed()", "Entry");
		int sl = serviceState.getSlpLineSpacing();
		int microns = mapModeCalc.convertFromMapModeToMicrons(serviceState.getMapMode(), sl, getDotsPerInchHigh(POSPrinterConst.PTR_S_SLIP),
				getMicronsPerStep(POSPrinterConst.PTR_S_SLIP));
		Tracer.trace(4, className, "getDiLineFeed() = " + microns, "Exit");
		return microns;
	}

	protected int calculatePosNlineFeedSJ() throws JposException {
		Tracer.trace(4, className, "getSjLineFeed()", "Entry");
		int sl = serviceState.getJrnLineSpacing();
		int microns = mapModeCalc.convertFromMapModeToMicrons(serviceState.getMapMode(), sl, getDotsPerInchHigh(POSPrinterConst.PTR_S_JOURNAL),
				getMicronsPerStep(POSPrinterConst.PTR_S_JOURNAL));
		Tracer.trace(4, className, "getSjLineFeed() = " + microns, "Exit");
		return microns;
	}

	public abstract int getDotsPerInchHigh(int station) throws JposException;

	public abstract int getDotsPerInchWide(int station) throws JposException;

	public abstract int getMicronsPerStep(int station) throws JposException;

	/**
	 * Factor applied to microns per step to form the line feed doPrinting sets for mode 2 bitmaps.
	 */
	public int getMultiplier() throws JposException {
		return 4;
	}

	public abstract int getMaxBytesPerWrite(int station) throws JposException;

	public abstract int getWriteBufferSize();

	public int getMaxBitmapWidth(int station) throws JposException {
		return Integer.MAX_VALUE;
	}

	/**
	 * No limit by default; doPrinting divides this by 8 to cap the rows sent per slice.
	 */
	public int getMaxBitmapHeight(int station) throws JposException {
		return Integer.MAX_VALUE;
	}

	public int getForcedBitmapHeight() {
		return -1;
	}

	public int getForcedBitmapWidth() {
		return -1;
	}

	public abstract byte[] getBitmapHeader(int w, int h) throws JposException;

	public abstract boolean requiresLinefeed(int station);

	/**
	 * Switches to printMode 1 for a CR LF and then back to mode 2, the bitmap mode, reusing the
	 * same argument with a new value.
	 */
	private void sendLinefeed() throws PosException {
		Tracer.trace(4, className, "sendLineFeed()", "Entry");
		PosArg args[];
		args = new PosArg[] { new PosArg("printMode", 1) };
		posDevice.ioctl(305, args);
		posDevice.write(new byte[] { 0x0D, 0x0A });
		args[0].setValue(2);
		posDevice.ioctl(305, args);
		Tracer.trace(4, className, "sendLineFeed()", "Exit");

	}

	/**
	 * Hook for device online notifications; does nothing here.
	 */
	public void handleDeviceOnlineMessage() {
	}

	private class POSPrinterListener implements PosmPrnChaseCompleteListener, PosmPrnPrinterErrorListener,
			PosmPrnStatusChangeListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ibm.poss.PosmPrnChaseCompleteListener#posmPrnChaseComplete(short, int)
		 */
		public void posmPrnChaseComplete(short station, int xLast) {
			// Any chase-complete notice, for any station, releases the current chase wait.
			Tracer.trace(3, className, "posmPrnChaseComplete()", "Station = " + station + ", status = 0x"
					+ Integer.toHexString(xLast));
			chaseCompleted.set(true);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ibm.poss.PosmPrnPrinterErrorListener#posmPrnPrinterError(short, int)
		 */
		public void posmPrnPrinterError(short code, int xLast) {
			// Refreshes status, then, for every code except 16385, stores the code as
			// printerErrorCause and forces the chase wait to end, so the print path reports the
			// error instead of waiting out its limit. Code 16385 leaves both untouched.
			Tracer.trace(4, className, "posmPrnPrinterError(" + Integer.toHexString(code) + ", "
					+ Integer.toHexString(xLast) + ")", "Entry");
			queryPrinterStatus();
			if (code != 16385) {
				printerErrorCause = code;
				chaseCompleted.forceTimeout();
			}
			Tracer.trace(4, className, "posmPrnPrinterError()", "Exit");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ibm.poss.PosmPrnStatusChangeListener#posmPrnStatusChange(short, int)
		 */
		public void posmPrnStatusChange(short printStation, int xLast) {
			// Waits half a second and runs a forced status query. If a chase is pending, it ends
			// it early when the cover is open, or when the receipt or journal has run out while
			// that station, alone or in a journal-receipt pair, is selected.
			Tracer.trace(4, className, "posmPrnStatusChange(" + Integer.toHexString(printStation) + ", "
					+ Integer.toHexString(xLast) + ")", "Entry");
			try {
				Thread.currentThread().sleep(500); // give the printer time to settle before polling
			} catch (Exception e) {
				// ignore
			}
			queryPrinterStatus(true);
			if (chaseCompleted.isFalse()) {
				if (printerErrorCause == 1) {
					chaseCompleted.forceTimeout();
				} else if (serviceState.getRecEmpty()
						&& (selectedStations == POSPrinterConst.PTR_S_RECEIPT
								|| selectedStations == POSPrinterConst.PTR_TWO_RECEIPT_JOURNAL
								|| selectedStations == POSPrinterConst.PTR_S_JOURNAL_RECEIPT)) {
					chaseCompleted.forceTimeout();
				} else if (serviceState.getCapJrnPresent() && serviceState.getJrnEmpty()
						&& (selectedStations == POSPrinterConst.PTR_S_JOURNAL
								|| selectedStations == POSPrinterConst.PTR_TWO_RECEIPT_JOURNAL
								|| selectedStations == POSPrinterConst.PTR_S_JOURNAL_RECEIPT)) {
					chaseCompleted.forceTimeout();
				}
			}
			Tracer.trace(4, className, "posmPrnStatusChange()", "Exit");
		}

	}

	/**
	 * Passes JposExceptions through unchanged; device error 317 becomes JPOS_E_OFFLINE and 318
	 * JPOS_EPTR_TOOBIG, and everything else becomes JPOS_E_FAILURE wrapping the cause. The
	 * exception is returned for the caller to throw.
	 */
	public JposException createJposException(Exception e) throws JposException {
		if (e instanceof JposException) {
			return (JposException) e;
		} else if (e instanceof PosException) {
			switch (((PosException) e).getErrorCode()) {
			case 317:
				return new JposException(JposConst.JPOS_E_OFFLINE);
			case 318:
				return new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
			}
		}
		return new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
	}

	/**
	 * Handler for pre-checks prior to printing on the given stations.
	 * 
	 * @param stationsToUse
	 * @exception JposException
	 */
	public void checkStations(int stationsToUse) throws JposException {
		this.selectedStations = stationsToUse;
		if (!isOnline()) {
			throw new JposException(JposConst.JPOS_E_OFFLINE);
		}
		if (serviceState.getCapJrnPresent() && serviceState.getJrnEmpty()) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_JRN_EMPTY);
		}
		if (serviceState.getCapRecPresent() && serviceState.getRecEmpty() && serviceState.getCapRecEmptySensor()) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_REC_EMPTY);
		}
		if ((posNprintStatus & 1) != 0) {
			throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_COVER_OPEN);
		}
		switch (stationsToUse) {
		case PTR_S_JOURNAL:
		case PTR_S_JOURNAL_SLIP:
		case PTR_TWO_SLIP_JOURNAL:
			if (serviceState.getJrnEmpty()) {
				throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_JRN_EMPTY);
			}
			break;
		case PTR_S_RECEIPT:
		case PTR_S_RECEIPT_SLIP:
		case PTR_TWO_SLIP_RECEIPT:
			if (serviceState.getRecEmpty()) {
				throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_REC_EMPTY);
			}
			break;
		case PTR_S_JOURNAL_RECEIPT:
		case PTR_TWO_RECEIPT_JOURNAL:
			if (serviceState.getJrnEmpty()) {
				throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_JRN_EMPTY);
			}
			if (serviceState.getRecEmpty()) {
				throw new JposException(JposConst.JPOS_E_EXTENDED, JPOS_EPTR_REC_EMPTY);
			}
			break;
		}
		// clear any pending printer error
		clearPrinterError();
	}

	/**
	 * Sets the raw mode flag.
	 * 
	 * @param val
	 */
	private void setKeepInRawMode(boolean val) {
		keepInRawMode = val;
	}


	/***************************************************************************************
	 * Bitmap size limits
	 ***************************************************************************************/
	public abstract int getMaxPrintBitmapSize() throws JposException;

	public abstract int getMaxSetBitmapSize(int station) throws JposException;


	/**
	 * Per-station print state: device station number, line feed, rotation and transaction flag.
	 * Rotation and transaction decide whether the print methods select the station and chase, and
	 * setRotation enforces which rotation changes are allowed.
	 */
	protected class PrintingMode {

		int station;

		int posNprintStation;

		/**
		 * Name of this station's line-feed argument, used both to read and to write the value.
		 */
		String PosNlineFeed;
		/**
		 * Current linefeed value as known to the printer -- fetched from printer on first use, if need be
		 */
		int posNlineFeed = -1;

		int rotation = PTR_RP_NORMAL;

		boolean transaction = false;

		boolean sideways = false;

		/**
		 * Only the three single stations are accepted; any other value fails with JPOS_E_FAILURE,
		 * which then surfaces from claim.
		 */
		public PrintingMode(int station) throws JposException {
			this.station = station;
			switch (station) {
			case POSPrinterConst.PTR_S_JOURNAL:
				posNprintStation = 2;
				PosNlineFeed = "lineFeedSJ";
				break;
			case POSPrinterConst.PTR_S_RECEIPT:
				posNprintStation = 1;
				PosNlineFeed = "lineFeedCR";
				break;
			case POSPrinterConst.PTR_S_SLIP:
				posNprintStation = 4;
				PosNlineFeed = "lineFeedDI";
				break;
			default:
				throw new JposException(JposConst.JPOS_E_FAILURE);
			}
		}

		/**
		 * The first read is cached; after that only setPosNlineFeed changes the value.
		 */
		public int getPosNlineFeed() throws JposException {
			if (posNlineFeed == -1) {
				try {
					PosArg args[] = new PosArg[] { new PosArg(PosNlineFeed, 0) };
					posDevice.ioctl(302, args);
					posNlineFeed = ((Integer) args[0].getValue()).intValue();
				} catch (PosException pe) {
					throw createJposException(pe);
				}
			}
			return posNlineFeed;
		}

		/**
		 * The cache is updated only after the device accepted the value, so a failed write keeps
		 * the old one.
		 */
		public void setPosNlineFeed(int posNlineFeed) throws JposException {
			try {
				PosArg args[];
				args = new PosArg[] { new PosArg(PosNlineFeed, posNlineFeed) };
				posDevice.ioctl(305, args);
				this.posNlineFeed = posNlineFeed;
			} catch (PosException pe) {
				throw createJposException(pe);
			}
		}

		public int getRotation() {
			return rotation;
		}

		/**
		 * Normal is allowed from any rotation, chasing first with a 200 s limit when leaving a
		 * 90-degree mode. A 90-degree mode is allowed only from normal, selecting the station and
		 * chasing with a 10 s limit before switching, or from itself. 180 is allowed only from
		 * normal or from itself. Other combinations and unknown values give JPOS_E_ILLEGAL. A
		 * return to normal always ends in normal, even when the chase fails.
		 */
		public void setRotation(int rotation) throws JposException {
			Tracer.trace(4, "PrintingMode", "setRotation(" + rotation + ")", "Entry");
			switch (rotation) {
			case PTR_RP_NORMAL:
				try {
					switch (this.rotation) {
					case PTR_RP_RIGHT90:
					case PTR_RP_LEFT90:
						try {
							chase(200000);
						} catch (Exception e) {
							// After a failed chase, checkStations gets the chance to throw a more
							// specific error; otherwise a generic failure follows.
							checkStations(station);
							throw new JposException(JposConst.JPOS_E_FAILURE);
						}
						break;
					}
				} finally {
					this.rotation = PTR_RP_NORMAL;
				}
				break;
			case PTR_RP_RIGHT90:
				switch (this.rotation) {
				case PTR_RP_ROTATE180:
				case PTR_RP_LEFT90:
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				case PTR_RP_NORMAL:
					selectStations(station);
					chase(10000);
					this.rotation = rotation;
					break;
				case PTR_RP_RIGHT90:
					// ask for nothing, get nothing...
					break;
				}
				break;
			case PTR_RP_LEFT90:
				switch (this.rotation) {
				case PTR_RP_ROTATE180:
				case PTR_RP_RIGHT90:
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				case PTR_RP_NORMAL:
					selectStations(station);
					chase(10000);
					this.rotation = rotation;
					break;
				case PTR_RP_LEFT90:
					break;
				}
				break;
			case PTR_RP_ROTATE180:
				switch (this.rotation) {
				case PTR_RP_LEFT90:
				case PTR_RP_RIGHT90:
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				case PTR_RP_NORMAL:
					this.rotation = PTR_RP_ROTATE180;
					break;
				case PTR_RP_ROTATE180:
					break;
				}
				break;
			default:
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			Tracer.trace(4, "PrintingMode", "setRotation() = " + this.rotation, "Entry");
		}

		public boolean isSideways() {
			return (rotation == PTR_RP_LEFT90 || rotation == PTR_RP_RIGHT90);
		}

		public void clearSideways() {
			sideways = false;
		}

		/**
		 * The station is selected before the flag is set, so a selection failure leaves no
		 * transaction open.
		 */
		public void beginTransaction() throws JposException {
			selectStations(station);
			transaction = true;
		}

		/**
		 * Chases while the flag is still set; the finally block clears it whatever happens, and a
		 * failure is reported through checkStations or as JPOS_E_FAILURE.
		 */
		public void endTransaction() throws JposException {
			try {
				chase();
			} catch (Exception e) {
				checkStations(station);
				throw new JposException(JposConst.JPOS_E_FAILURE);
			} finally {
				transaction = false;
			}
		}

		public void clearTransaction() {
			transaction = false;
		}

		public boolean isTransaction() {
			return transaction;
		}

	}

	//
	// JavaPOS 1.9 - 1.11 methods: the POS Subsystem printers have no page mode
	// (CapRecPageMode, CapSlpPageMode) and print no memory bitmaps, so these
	// answer JPOS_E_ILLEGAL
	//

	public void pageModePrint(int control) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "Page mode is not supported");
	}

	public void clearPrintArea() throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "Page mode is not supported");
	}

	public void setPageModeArea(StringBuffer area) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "Page mode is not supported");
	}

	public void setPageModeDescriptor(int descriptor) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "Page mode is not supported");
	}

	public void setPageModeHorizontalPosition(int position) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "Page mode is not supported");
	}

	public void setPageModePrintArea(StringBuffer area) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "Page mode is not supported");
	}

	public void setPageModePrintDirection(int direction) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "Page mode is not supported");
	}

	public void setPageModeStation(int station) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "Page mode is not supported");
	}

	public void setPageModeVerticalPosition(int position) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "Page mode is not supported");
	}

	public void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment) throws JposException {
		throw new JposException(JPOS_E_ILLEGAL, "Memory bitmaps are not supported");
	}

	/**
	 * The printers print one side of a slip; this answers the side kept in the state.
	 */
	public byte getSlpPrintSide() throws JposException {
		return (byte) serviceState.getSlpPrintSide();
	}
}
