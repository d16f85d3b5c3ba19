/*
 * Implements an abstract JavaPOS POS printer service on top of a POSS printer device, driving its
 * journal, receipt and slip stations through device ioctl settings and escape-byte writes. The
 * public API methods check their arguments and post a data object to a PrintQueueManager, and each
 * matching processX method takes that same data type and does the device work. That work follows
 * one pattern: check station status, select the station, write compiled bytes, then wait for a
 * chase completion that the inner listener signals through a BooleanMonitor. State shared across
 * these paths includes the service state, one PrintingMode per station, the last selected
 * stations, the last raw status and the last printer error cause. open must run before claim,
 * which creates the queue manager and printing modes, and both must run before enabling.
 * Subclasses supply fonts, the print data compiler, resolutions and bitmap headers.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.BeginInsertionData;
import com.ibm.jpos.services.ibmprinter.BeginRemovalData;
import com.ibm.jpos.services.ibmprinter.CutPaperData;
import com.ibm.jpos.services.ibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOData;
import com.ibm.jpos.services.ibmprinter.DirectIOFontInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOPrintRawModeInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOPrinterRead;
import com.ibm.jpos.services.ibmprinter.EndInsertionData;
import com.ibm.jpos.services.ibmprinter.EndRemovalData;
import com.ibm.jpos.services.ibmprinter.MapModeCalculator;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.ibmprinter.PrintBitmapData;
import com.ibm.jpos.services.ibmprinter.PrintBitmapImageInfo;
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

import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

/**
 * The instance is handed to PrintQueueManager as its callback and to PrintBitmapUtil as its
 * implementor, so both of those helpers call back into the methods below.
 */
public abstract class POSSPOSPrinterServiceImp extends POSSDeviceServiceImp
        implements POSPrinterServiceImp, PosDef, Printer, POSPrinterConst,
        PrintBitmapUtilImplementor, PrintQueueManagerCallback {
    
    /**
     * Extra bar code symbology value that printBarCode accepts alongside the standard ones listed
     * in its switch.
     */
    public static final int PTR_BCS_Code128_Parsed = 123;

    private static final boolean debug = true;

    /**
     * Converts lengths between the current map mode and microns; line spacing, map mode changes,
     * width-to-dots conversion and lineChars handling all go through it.
     */
    MapModeCalculator mapModeCalc = new MapModeCalculator();

    /**
     * POSS device object.
     */
    protected PosDevice posDevice = getPosDevice();
    
    /**
     * A single listener object receives chase-complete, printer-error and status-change
     * notifications; the constructor registers it and deleteImp removes it.
     */
    POSPrinterListener printerListener = new POSPrinterListener();
    
    protected static Debug debugPrintBitmap = new Debug(false);
    
    private static final String className = "POSSPOSPrinterServiceImp";

    /**
     * Kept from open so that claim can take the event source from it when building the print queue
     * manager.
     */
    protected EventCallbacks eventCallbacks = null;
    /**
     * Source object placed in every StatusUpdateEvent this class posts.
     */
    protected Object eventSource = null;
    /**
     * Set in open by casting the abstraction's state, so it is null before open and every
     * state-reading method depends on open having run.
     */
    protected POSPrinterServiceState serviceState = null;
    protected PrintBitmapUtil printBitmapUtil = null;
    /**
     * Starts true on each open and is then set from the chaseModeEnabled property; directIO
     * command 6 can change it later. When false, chase returns without writing anything or
     * waiting.
     */
    protected boolean useChase = true;
    /**
     * Reset to false on open and changed only through the private setter near the end of the
     * class.
     */
    protected boolean keepInRawMode = false;
    protected BooleanMonitor documentInserted = null;    // for slip station
    protected BooleanMonitor documentRegistered = null;  // for slip paper remaining
    /**
     * Set false just before a write that will be chased, set true by the listener's chase-complete
     * callback, and forced to time out on errors or clearOutput so that a blocked waiter returns.
     */
    protected BooleanMonitor chaseCompleted = null;
    /**
     * Taken from the abstraction in claim; status events and clearOutput's event purge go through
     * it.
     */
    protected EventQueueManager eventQueueManager = null;
    /**
     * Created in claim and shut down in release, so every posting method needs the device to be
     * claimed first.
     */
    protected PrintQueueManager printQueueManager = null;

    /**
     * Indexed directly by station number (1 journal, 2 receipt, 4 slip); the array has five slots
     * so those numbers can serve as indices, and slots 0 and 3 stay null.
     */
    private PrintingMode[] printingModes = null;

    /**
     * Raw first status word from the last queryPrinterStatus call; checkStations tests its low bit
     * for an open cover without polling again.
     */
    protected int posNprintStatus = 0;
    /**
     * Raw second status word from the last queryPrinterStatus call, used for the journal and
     * receipt empty tests.
     */
    private int posNprintStatus2 = 0;
    /**
     * Last station or station combination handed to checkStations or selectStations;
     * queryPrinterStatus uses it to limit which stations it examines, and chase and the status
     * listener use it to decide what to wait on.
     */
    protected int selectedStations = 2;
    /**
     * Zero means no error is pending. The listener and queryPrinterStatus set it,
     * checkPrinterErrorCause maps it to an exception, and clearPrinterError resets it after
     * recovery.
     */
    protected int printerErrorCause = 0;

    /**
     * The field initialiser has already fetched posDevice by the time this runs, so the listener
     * can be registered right after the superclass constructor.
     */
    protected POSSPOSPrinterServiceImp(DeviceServiceAbstraction dsAbstraction)
            throws JposException {
        super(dsAbstraction);
        Tracer.trace(4, className, "Constructor", "Entry");
        posDevice.setPosmPrnChaseCompleteListener(printerListener);
        posDevice.setPosmPrnPrinterErrorListener(printerListener);
        posDevice.setPosmPrnStatusChangeListener(printerListener);
        Tracer.trace(4, className, "Constructor", "Exit");
    }
    
    /**
     * The superclass teardown runs first, then all three listener registrations are cleared by
     * passing null.
     */
    public synchronized void deleteImp() throws JposException {
        super.deleteImp();
        Tracer.trace(4, className, "deleteImp()", "Entry");
        posDevice.setPosmPrnChaseCompleteListener(null);
        posDevice.setPosmPrnPrinterErrorListener(null);
        posDevice.setPosmPrnStatusChangeListener(null);
        Tracer.trace(4, className, "deleteImp()", "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#open(String, EventCallbacks)
     */
    public void open(String logicalName, EventCallbacks eventCallbacks)
            throws JposException {
        // Sets up the state that later calls share; the order matters because serviceState must be
        // assigned before setupCodePages and processDynamicCapabilities read it.
        Tracer.trace(4, className,
                "open(" + logicalName + ")", "Entry");
        // The superclass open must complete first, since getDeviceServiceState and getJposEntry
        // rely on what it establishes.
        super.open(logicalName, eventCallbacks);
        this.eventCallbacks = eventCallbacks;
        // Cached so status events can be built without going back to the callbacks object.
        eventSource = eventCallbacks.getEventSource();
        serviceState = (POSPrinterServiceState)getDeviceServiceState();
        // The bitmap utility is given this object as its implementor so it can ask for
        // printer-specific sizes and headers.
        printBitmapUtil = new PrintBitmapUtil(getDeviceServiceAbstraction(),
                this);
        // Each open starts outside raw mode whatever an earlier session did.
        keepInRawMode = false;          // assume we are not in raw mode
        // New monitors are made on every open so that a waiter left from a previous session cannot
        // see this session's signals; the following set(false) calls repeat the initial values.
        documentInserted = new BooleanMonitor(false); // document not inserted
        documentRegistered = new BooleanMonitor(false); // document not
                                                        // registered
        chaseCompleted = new BooleanMonitor(false); // chase not completed
        documentInserted.set(false);
        documentRegistered.set(false);
        chaseCompleted.set(false);
        
        // set chaseModeEnabled given value from xml
        try {
            // Default before scanning the configuration; if no chaseModeEnabled property exists,
            // or reading the entry throws, chasing stays on.
            useChase = true;
            JposEntry jposEntry = getJposEntry();
            for (Enumeration e = jposEntry.getPropertyNames(); e
                    .hasMoreElements();) {
                String key = (String)e.nextElement();
                // The property name is matched case-insensitively; any value other than true, yes
                // or on (in any case) turns chasing off, so "false", "no" or "1" all disable it.
                if (key.equalsIgnoreCase("chaseModeEnabled")) {
                   String value = jposEntry.getPropertyValue( key ).toString();
                   if (!value.equalsIgnoreCase("true") && 
                       !value.equalsIgnoreCase("yes") && 
                       !value.equalsIgnoreCase("on")) {
                       useChase = false;
                   }
                }
            }
        } catch (Exception x) {
        }
        Tracer.trace(4, className, "open()", "chasing is "
                + (useChase ? "enabled" : "disabled"));

        // Must follow the serviceState assignment above; it sets the character set and lineChars
        // lists that setDeviceEnabled later relies on.
        setupCodePages();
        // Hook for subclasses; the base version here does nothing.
        processDynamicCapabilities();
        Tracer.trace(4, className, "open()", "Exit");
    }
    
    /**
     * Device class name handed to the POSS layer for this service.
     */
    protected final String getPOSSDeviceClass(){
        return "PosPrinter";
    }

    /**
     * Tells the base class that this service represents a composite device.
     */
    protected final boolean isCompositeDevice() {
        return true;
    }

    /**
     * @see jpos.services.POSPrinterService18#claim(int)
     */
    public void claim(int timeout) throws JposException {
        Tracer.trace(4, className, "claim(" + timeout + ")",
                "Entry");
        // The superclass claim runs first so that a claim failure leaves no queue manager behind.
        super.claim(timeout);
        // initialize objects
        eventQueueManager = getDeviceServiceAbstraction().getEventQueueManager();
        // The queue manager receives the shared state, the event queue, the event source, this
        // object as callback and the device, so queued work can reach all of them.
        printQueueManager = new PrintQueueManager(serviceState,
                eventQueueManager, eventCallbacks.getEventSource(), this, posDevice);

        // read status, discard pending output and resume the printer
        try {
            // The status ioctl fills these named args; its values are not examined here, only the
            // call is made before the discard and resume.
            PosArg[] args = {
                    new PosArg("printStatus", 0),
                    new PosArg("printStatus2", 0)
            };
            posDevice.ioctl(302, args);
            // Per the comment above, the pair of calls discards pending output and resumes the
            // printer, leaving a clean device for the new claim.
            posDevice.ioctl(4905);
            posDevice.ioctl(4903);
        } catch (Exception x) {
            Tracer
                    .trace(4, className, "claim(" + timeout
                            + ")", "Exception during discard-resume");
            // Failures in the discard-resume sequence are only traced, with a stack trace at trace
            // level 3 or higher, so claim still succeeds.
            if (Tracer.getTraceLevel() >= 3)
                x.printStackTrace();
        }

        // internal margin for print center and right text is set to 0
        PosArg[] args = {
                new PosArg("leftMarginCR", 0)
        };
        try {
            // Sets the internal left margin for centred and right-aligned text to zero; a device
            // that rejects it is ignored.
            posDevice.ioctl(305, args);
        } catch (PosException px) {
        }

        // Printing modes are built here rather than in open because their line feed reads and
        // writes need a claimed device.
        printingModes = new PrintingMode[5];
        printingModes[1] = new PrintingMode(1);
        printingModes[2] = new PrintingMode(2);
        printingModes[4] = new PrintingMode(4);

        Tracer.trace(4, className, "claim()", "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#release()
     */
    public void release() throws JposException {
        // release objects
        printQueueManager.shutdown();
        // The queue manager is shut down before the superclass release, so queued work stops while
        // the device is still claimed.
        super.release();
    }

    /**
     * @see jpos.services.POSPrinterService18#setDeviceEnabled(boolean)
     */
    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        Tracer.trace(4, className, "setDeviceEnabled("
                + deviceEnabled + ")", "Entry");
        // The superclass handles the state change first; the block below runs only when enabling.
        super.setDeviceEnabled(deviceEnabled);
        if (deviceEnabled) {

            // Resets the cached status, the selected station (receipt) and the error cause so
            // nothing from before enabling leaks in.
            posNprintStatus = 0;
            selectedStations = 2;
            printerErrorCause = 0;

            // assume that slip is empty, then set real status
            serviceState.setSlpEmpty(true);
            // Slip empty was just assumed true, so if a document is present this full poll
            // (doEvents true covers every station) flips it back to not empty and posts the
            // matching paper-ok event.
            queryPrinterStatus(true);

            // recalculate current lineChars list and then set
            // lineChars to current std setting
            setCharacterSet(serviceState.getCharacterSet());

            // journal station
            setJrnLineSpacing(serviceState.getJrnLineSpacing());
            // setJrnLineSpacing with the unchanged state value skips the device, because
            // setStationLineSpacing only writes when the spacing changes; this explicit call
            // pushes the computed microns to the device instead.
            getPrintingMode(1).setPosNlineFeed(
                    calculatePosNlineFeedSJ());

            // receipt station
            setRecLineSpacing(serviceState.getRecLineSpacing());
            // Same as the journal: pushes the receipt line feed in microns computed from the
            // current receipt spacing and map mode.
            getPrintingMode(2).setPosNlineFeed(
                    calculatePosNlineFeedCR());

            // slip station
            setSlpLineSpacing(serviceState.getSlpLineSpacing());
            // Same for the slip station, using the slip spacing.
            getPrintingMode(4).setPosNlineFeed(
                    calculatePosNlineFeedDI());
        }
        // Runs on both enable and disable, so every disable also clears queued output, wakes
        // waiters and resets rotation and transaction state.
        clearOutput();
        Tracer.trace(4, className, "setDeviceEnabled()",
                "Exit");
    }

    /**
     * Sets current code page, characters per line list, and current characters
     * per line. Code page is set from <code>getDefaultCodePage</code> method.
     * If that is not implemented, code page defaults to 437.
     */
    private void setupCodePages() throws JposException {
        // Both values start at -1 so the error message can report a code page even if the failure
        // happens early.
        int codePage = -1;
        int characterSet = -1;
        try {
            // A device that reports -1 has no default code page, and 437 is used in its place.
            codePage = posDevice.getDefaultCodePage();
            if (codePage == -1) {
                codePage = 437; // default to 437
            }

            // set up current code page and character set
            characterSet = ByteEncoder.getCharacterSet(codePage);
            // Scans the comma-separated list for an exact token match; for example with the list
            // "101,437" and character set 850 nothing matches, so the list becomes "101,437,850".
            boolean inList = false;
            StringTokenizer st = new StringTokenizer(serviceState
                    .getCharacterSetList(), ",");
            while (st.hasMoreElements()) {
                if (st.nextToken().equals(Integer.toString(characterSet))) {
                    inList = true;
                    break;
                }
            }
            if (!inList) {
                serviceState.setCharacterSetList(serviceState
                        .getCharacterSetList()
                        + "," + characterSet);
            }
            // The character set and its capability are set together so that they always agree.
            serviceState.setCharacterSet(characterSet);
            serviceState.setCapCharacterSet(ByteEncoder
                    .getCapCharacterSet(characterSet));

            // build the lineChars lists for each station
            PrinterFont[] printerFonts = getPrinterFonts();
            // Start values for a running minimum per station; any real font count below 1000
            // replaces them.
            int jrnLineChars = 1000;
            int recLineChars = 1000;
            int slpLineChars = 1000;
            String jrnLineCharsList = "";
            String recLineCharsList = "";
            String slpLineCharsList = "";
            // Builds a comma-separated lineChars list per station in font array order; for example
            // receipt fonts of 42 and 56 characters give "42,56". Fonts for other station numbers
            // are skipped.
            for (int i = 0; i < printerFonts.length; i++) {
                switch (printerFonts[i].station) {

                case 1:
                    if (jrnLineCharsList.length() > 0) {
                        jrnLineCharsList += ",";
                    }
                    jrnLineCharsList += printerFonts[i].lineChars;
                    if (printerFonts[i].lineChars < jrnLineChars) {
                        jrnLineChars = printerFonts[i].lineChars;
                    }
                    break;

                case 2:
                    if (recLineCharsList.length() > 0) {
                        recLineCharsList += ",";
                    }
                    recLineCharsList += printerFonts[i].lineChars;
                    if (printerFonts[i].lineChars < recLineChars) {
                        recLineChars = printerFonts[i].lineChars;
                    }
                    break;

                case 4:
                    if (slpLineCharsList.length() > 0) {
                        slpLineCharsList += ",";
                    }
                    slpLineCharsList += printerFonts[i].lineChars;
                    if (printerFonts[i].lineChars < slpLineChars) {
                        slpLineChars = printerFonts[i].lineChars;
                    }
                    break;
                }
            }

            // set up services lineChars list for slip station
            if (serviceState.getCapSlpPresent()) {
                // Lists are stored only for stations the device reports as present, so an absent
                // station keeps whatever list it had.
                serviceState.setSlpLineCharsList(slpLineCharsList);
            }
            // set up services lineChars list for receipt station
            if (serviceState.getCapRecPresent()) {
                serviceState.setRecLineCharsList(recLineCharsList);
            }
            // set up services lineChars list for journal station
            if (serviceState.getCapJrnPresent()) {
                serviceState.setJrnLineCharsList(jrnLineCharsList);
            }
        } catch (UnsupportedEncodingException uex) {
            // Both failures become JposException 111 (JPOS_E_FAILURE); the PosException is
            // attached as the cause.
            throw new JposException(111,
                    "JPOS_E_FAILURE: Unsupported code page: " + codePage);
        } catch (PosException px) {
            throw new JposException(111,
                    "JPOS_E_FAILURE: PosException: " + px.getMessage(), px);
        }
    }

    /**
     * @see jpos.services.POSPrinterService18#beginInsertion(int)
     */
    public void beginInsertion(int timeout) throws JposException {
        // Only posts the request; the wait for a document and the device commands happen in
        // processBeginInsertion.
        Tracer.trace(4, className, "beginInsertion("
                + timeout + ")", "Entry");
        printQueueManager.post(new BeginInsertionData(timeout));
        Tracer
                .trace(4, className, "beginInsertion()",
                        "Exit");
    }

    /**
     * Waits for a document, selects the slip station and, if the document is not yet registered,
     * sends the two-byte escape below and waits for registration.
     */
    public void processBeginInsertion(BeginInsertionData beginInsertionData)
            throws JposException {
        Tracer.trace(4, className, "processBeginInsertion()",
                "Entry");
        // A zero timeout skips the wait entirely; otherwise the call blocks until
        // queryPrinterStatus marks a document inserted, or until the wait ends.
        if (beginInsertionData.getTimeout() != 0) {
            documentInserted.waitForTrue(beginInsertionData.getTimeout());
        }
        // checkStations also records the slip as the selected station, so later status polls look
        // at slip bits.
        checkStations(4);
        selectStations(4);
        // documentRegistered mirrors status bit 0x20 in queryPrinterStatus, so the escape is sent
        // only when the device does not already report the document ready.
        if (documentRegistered.isFalse()) {
            try {
                posDevice.write(new byte[] {
                    (byte)0x1b, (byte)'L' });
                // The registration wait is fixed at 3000 ms whatever timeout the caller passed.
                documentRegistered.waitForTrue(3000);
            } catch (JposException jx) {
                // checkPrinterErrorCause may throw a more specific exception first; only if it
                // finds nothing does the generic 111 escape.
                checkPrinterErrorCause(beginInsertionData);
                throw new JposException(111);
            } catch (PosException px) {
                checkPrinterErrorCause(beginInsertionData);
                throw createJposException(px);
            }
        }
        Tracer.trace(4, className, "processBeginInsertion()",
                "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#beginRemoval(int)
     */
    public void beginRemoval(int timeout) throws JposException {
        Tracer.trace(4, className, "beginRemoval(" + timeout
                + ")", "Entry");
        printQueueManager.post(new BeginRemovalData(timeout));
        Tracer
                .trace(4, className, "beginRemoval()", "Exit");
    }

    /**
     * Handles removal: with a zero timeout it demands that no document is present; otherwise it
     * sends the removal escape for a registered document and waits for it to leave.
     */
    public void processBeginRemoval(BeginRemovalData beginRemovalData)
            throws JposException {
        Tracer.trace(4, className, "processBeginRemoval()",
                "Entry");
        checkStations(4);
        // A zero timeout means no waiting, so a document still registered or inserted gives
        // extended error 205 at once.
        if (beginRemovalData.getTimeout() == 0) {
            if (documentRegistered.isTrue() || documentInserted.isTrue()) {
                throw new JposException(205);
            }
        }
        // The escape is sent only when the document is registered; an inserted but unregistered
        // document skips straight to the wait.
        if (documentRegistered.isTrue()) {
            selectStations(4);
            try {
                posDevice.write(new byte[] {
                    (byte)0x1b, (byte)'M' });
            } catch (PosException px) {
                throw createJposException(px);
            }
        }
        // Waits for documentInserted to turn false, which happens when queryPrinterStatus sees no
        // slip bits.
        if (beginRemovalData.getTimeout() != 0) {
            documentInserted.waitForFalse(beginRemovalData.getTimeout());
        }
        Tracer.trace(4, className, "processBeginRemoval()",
                "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#clearOutput()
     */
    public void clearOutput() throws JposException {
        // Clears queued work and wakes every thread blocked on a monitor before resetting
        // per-station modes, so a waiter cannot resume into stale state.
        Tracer.trace(4, className, "clearOutput()", "Entry");
        
        // clear queues
        printQueueManager.clearOutput();

        // turn off the locks
        chaseCompleted.forceTimeout();
        // forceTimeout ends any current wait on these monitors, so a blocked insertion, removal or
        // chase returns.
        documentInserted.forceTimeout();
        documentRegistered.forceTimeout();

        // reset transaction state
        getPrintingMode(2).setRotation(1);
        // Only receipt and slip rotation are reset to normal here; the journal keeps its rotation
        // value.
        getPrintingMode(4).setRotation(1);
        // Transaction and sideways flags are cleared on all three stations so the next print
        // selects its station again and chases normally.
        getPrintingMode(1).clearTransaction();
        getPrintingMode(1).clearSideways();
        getPrintingMode(2).clearTransaction();
        getPrintingMode(2).clearSideways();
        getPrintingMode(4).clearTransaction();
        getPrintingMode(4).clearSideways();
        
        // clean up event queue
        eventQueueManager.removeAllEventsExceptStatusUpdateEvents();
        Tracer.trace(4, className, "clearOutput()", "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#cutPaper(int)
     */
    public void cutPaper(int percentage) throws JposException {
        // Rejects the cut when the rotation queued for the receipt (station 2) is not normal,
        // because a cut cannot be mixed into rotated output.
        Tracer.trace(4, className, "cutPaper(" + percentage
                + ")", "Entry");
        if (printQueueManager.getPostingRotation(2) != 1) {
            throw new JposException(106);
        }
        // The async mode is captured at posting time, so changing it later does not affect this
        // request.
        printQueueManager.post(new CutPaperData(percentage, serviceState.getAsyncMode()));
        Tracer.trace(4, className, "cutPaper()", "Exit");
    }

    /**
     * Writes the cut escape to the receipt; inside a transaction the station is already selected
     * and the cut becomes part of the transaction data.
     */
    public void processCutPaper(CutPaperData cutPaperData) throws JposException {
        PrintingMode printingMode = getPrintingMode(2);
        // Also records the receipt as the selected station, which chase uses to decide whether to
        // wait.
        checkStations(2);
        try {
            // Outside a transaction the station is selected and the chase flag cleared before the
            // write, so the chase that follows waits for this command.
            if (!printingMode.isTransaction()) {
                selectStations(2);
                chaseCompleted.set(false);
            }
            posDevice.write(new byte[] {
                    (byte) 0x1B, (byte) 'P'
            });
            // Inside a transaction the chase is left to the transaction end.
            if (!printingMode.isTransaction()) {
                chase();
            }
        } catch (Exception x) {
            // Any failure ends the receipt transaction, so later prints select and chase on their
            // own.
            printingMode.clearTransaction();
            throw createJposException(x);
        }
    }

    /**
     * @see jpos.services.POSPrinterService18#endInsertion()
     */
    public void endInsertion() throws JposException {
        Tracer
                .trace(4, className, "endInsertion()",
                        "Entry");
        // Only posts the request; the check runs in processEndInsertion.
        printQueueManager.post(new EndInsertionData());
        Tracer
                .trace(4, className, "endInsertion()",
                        "Entry");
    }

    /**
     * Ends insertion by confirming that a document is present and selecting the slip station for
     * printing.
     */
    public void processEndInsertion(EndInsertionData endInsertionData)
            throws JposException {
        Tracer.trace(4, className, "processEndInsertion()",
                "Entry");
        // Extended error 204 when no document was detected; this is checked before station status.
        if (documentInserted.isFalse()) {
            throw new JposException(114, 204);
        }
        checkStations(4);
        selectStations(4);
        Tracer.trace(4, className, "processEndInsertion()",
                "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#endRemoval()
     */
    public void endRemoval() throws JposException {
        // Only posts the request; the check runs in processEndRemoval.
        Tracer.trace(4, className, "endRemoval()", "Entry");
        printQueueManager.post(new EndRemovalData());
        Tracer.trace(4, className, "endRemoval()", "Exit");
    }

    /**
     * @throws JposException
     * @see jpos.services.POSPrinterService18#endRemoval
     */
    public void processEndRemoval(EndRemovalData endRemovalData)
            throws JposException {
        // Ends removal by confirming that the document is gone and switching the printer back to
        // the receipt station.
        Tracer.trace(4, className, "processEndRemoval()",
                "Entry");
        // A document still inserted gives extended error 205.
        if (documentInserted.isTrue()) {
            throw new JposException(114, 205);
        }
        // Selecting the receipt (station 2) leaves the slip station deselected once removal is
        // complete.
        selectStations(2);
        Tracer.trace(4, className, "processEndRemoval()",
                "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#printBarCode(int, String, int,
     *      int, int, int, int)
     */
    public void printBarCode(int station, String data, int symbology,
            int height, int width, int alignment, int textPosition)
            throws JposException {
        // Checks every argument synchronously so bad values fail at once instead of surfacing from
        // the queue later.
        Tracer.trace(4, className, "PrintBarCode()", "Entry");

        // Bar codes are refused unless the rotation queued for this station is normal.
        if (printQueueManager.getPostingRotation(station) != 1) {
            throw new JposException(106);
        }

        // step 1: check params for validity
        switch (symbology) {
        // Whitelist of accepted symbology values; any other value, including one the device might
        // support, gives 106 (illegal).
        case 101:
        case 102:
        case 103:
        case 104:
        case 106:
        case 107:
        case 108:
        case 109:
        case 110:
        case PTR_BCS_Code128_Parsed:
        case 201:
            break;
        default:
            throw new JposException(106, "Illegal symbology: " + symbology);
        }
        // Only the three standard alignments (-1, -2, -3) are accepted here.
        switch (alignment) {
        case -3:
        case -2:
        case -1:
            break;
        default:
            throw new JposException(106, "Illegal alignment: " + alignment);
        }
        // Only the three standard text positions (-11, -12, -13) are accepted.
        switch (textPosition) {
        case -13:
        case -12:
        case -11:
            break;
        default:
            throw new JposException(106, "Illegal textPosition: " + textPosition);
        }

        // The data string is posted unchanged, with the async mode captured at this point.
        printQueueManager.post(new PrintBarCodeData(station, data, symbology, height, width, alignment, textPosition, serviceState.getAsyncMode()));

        Tracer.trace(4, className, "PrintBarCode()", "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#printBitmap(int, String, int, int)
     */
    public void printBitmap(int station, String fileName, int width,
            int alignment) throws JposException {
        // Validates width and the bitmap file before queueing, so a bad file fails in the caller's
        // thread.
        Tracer.trace(4, className, "printBitmap(" + station
                + ", " + fileName + ", " + width + ", " + alignment + ")",
                "Entry");

        // Bitmaps are refused unless the rotation queued for the station is normal.
        if (printQueueManager.getPostingRotation(station) != 1) {
            throw new JposException(106);
        }

        // Width comes from the state's line width for receipt or slip; any other station gets 0,
        // so for it any explicit width other than -11 is too big.
        int stationWidth = calcStationWidth(station);
        // -11 is the special value that leaves the bitmap at its own size and skips the size
        // check; otherwise, for example, a station width of 512 and a requested 600 give 106.
        if (width != -11 && width > stationWidth) {
            throw new JposException(106, "width parameter is too big");
        }
        // Map mode 1 is the dots target used by convertToDots; in any other mode both widths are
        // converted to dots, and -11 is kept as it is.
        if (serviceState.getMapMode() != 1) {
            stationWidth = convertToDots(stationWidth, station);
            if (width != -11) {
                width = convertToDots(width, station);
            }
        }

        // Validate Bitmap
        PrintBitmapData bitmapData = new PrintBitmapData(station,
                fileName, width, alignment, serviceState.getAsyncMode(), null);
        // The bitmap is validated in mode 2 against the station width in dots; the same
        // PrintBitmapData object goes into the queue, so whatever validation stores on it travels
        // along.
        printBitmapUtil.validateBitmap(bitmapData, 2,
                stationWidth);
        printQueueManager.post(bitmapData);
        Tracer.trace(4, className, "printBitmap()", "Exit");
    }

    /**
     * Prints a validated bitmap on its station, outside a transaction selecting the station first
     * and chasing afterwards.
     */
    public void processPrintBitmap(PrintBitmapData printBitmapData)
            throws JposException {
        Tracer.trace(4, className, "processPrintBitmap()",
                "Entry");
        // getPrintingMode indexes the modes array directly, so the station must be 1, 2 or 4.
        int station = printBitmapData.getStation();
        PrintingMode printingMode = getPrintingMode(station);
        checkStations(station);

        // check for slip document inserted
        if (station == 4 && documentInserted.isFalse()) {
            // The slip needs an inserted document, otherwise extended error 204.
            throw new JposException(114, 204);
        }

        // do printing
        try {
            // Inside a transaction the station is already selected and the chase is deferred, so
            // both steps are skipped.
            if (!printingMode.isTransaction()) {
                selectStations(station);
                chaseCompleted.set(false);
            }
            // Uses the byte stream prepared during validation and prints in mode 2, the sliced
            // path in doPrinting.
            doPrinting(printBitmapData.getStation(), printBitmapData.getBitmapStream(),
                    printBitmapData.getAlignment(), 2);
            // Marked as written only after doPrinting returns without error.
            printBitmapData.setWritten(true);

            if (!printingMode.isTransaction()) {
                chase();
            }
        } catch (Exception x) {
            // Any failure ends the station's transaction and lets checkPrinterErrorCause raise a
            // more specific error before the generic one.
            printingMode.clearTransaction();
            checkPrinterErrorCause(printBitmapData);
            throw createJposException(x);
        }
        Tracer
                .trace(4, className, "processPrintBitmap()",
                        "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#printNormal(int, String)
     */
    public void printNormal(int station, String data) throws JposException {
        // Compiles and queues text for one station; the compiler state read after compile is
        // stored in the queued object.
        Tracer
                .trace(4, className, "printNormal()",
                        "Entry");
        // Stays null inside a transaction; the vector handler compiles the raw text later using
        // the stored rotation.
        byte[] compiledData = null;
        // compile data now if we are not in a transaction, otherwise we need
        // to compile it later when we know what the correct rotation mode is
        // (i.e. they can be in transaction, sideways, etc.)
        POSSPrintDataCompiler compiler =
            (POSSPrintDataCompiler)getPrintDataCompiler();
        // getPrintingMode needs station 1, 2 or 4, so any other value fails before anything is
        // queued.
        PrintingMode printingMode = getPrintingMode(station);
        if (!printingMode.isTransaction()) {
            compiledData = compiler.compile(station, data,
                    printQueueManager.getPostingRotation(station), printBitmapUtil, getPrinterFonts());
        }

        // hasReversedLines and getSelectedPrinterFont read the compiler's current state, so they
        // must be read after the compile call above for them to describe this data.
        printQueueManager.post(new POSSPrintNormalData(station, data, serviceState
                .getAsyncMode(), compiler.hasReversedLines(),
                printQueueManager.getPostingRotation(station), compiledData, compiler.getSelectedPrinterFont()));
        Tracer.trace(4, className, "printNormal()", "Exit");
    }

    /**
     * Joins the queued items' texts and compiles them in batches no larger than the station's
     * write limit, handing each batch to processPrintNormal.
     */
    public void processPrintNormalDataVector(PrintNormalDataVector printNormalDataVector)
            throws JposException {
        Tracer.trace(4, className, "processPrintNormalDataVector()",
                "Entry");
        // The vector must hold at least one element, since the final flush after the loop reads
        // station, rotation and font from pnd.
        POSSPrintNormalData pnd = null;
        // Holds raw, uncompiled text; each flush compiles the whole buffer in one pass.
        StringBuffer dataBuffer = new StringBuffer("");
        POSSPrintDataCompiler compiler =
            (POSSPrintDataCompiler)getPrintDataCompiler();
        // Items are taken in queue order, so the printed order matches the order of the original
        // calls.
        for (int i = 0; i < printNormalDataVector.size(); i++) {
            pnd = (POSSPrintNormalData) printNormalDataVector.elementAt(i);
            
            // if put the next "Work" in the queue would take it over MaxbytesPerWrite, 
            // then write it now.
            if (dataBuffer.length() + pnd.getData().length() + 100
                    > getMaxBytesPerWrite(pnd.getStation())) {
                // Flushes before appending when the buffer, the next text and a margin of 100
                // characters would pass the limit; for example with a limit of 1000, a buffer of
                // 850 and a next item of 60, 850 + 60 + 100 = 1010, so the 850 are printed first.
                byte[] compiledData = compiler.compile(pnd.getStation(),
                        dataBuffer.toString(), pnd.getRotation(), printBitmapUtil, getPrinterFonts());
                POSSPrintNormalData pnd2 = new POSSPrintNormalData(pnd.getStation(),
                        dataBuffer.toString(), pnd.isAsyncMode(), pnd.hasReversedLines(),
                        pnd.getRotation(), compiledData, pnd.getPrinterFont());
                // The flushed batch takes its parent from the element about to be appended, so
                // errors are reported against that element's parent.
                pnd2.setParent(pnd.getParent());
                processPrintNormal(pnd2);
                // A fresh buffer starts the next batch; the item being processed goes into it just
                // below.
                dataBuffer = new StringBuffer("");
            }
            // Items are joined with the "ESC|N" escape only between items, so the buffer never
            // starts with a separator.
            if (dataBuffer.length() > 0) {
                dataBuffer.append( "\u001B|N");
            }
            dataBuffer.append( pnd.getData() );
        }
        // The last batch is compiled with the station, rotation and font of the final element.
        byte[] compiledData = compiler.compile(pnd.getStation(),
                dataBuffer.toString(), pnd.getRotation(), printBitmapUtil, getPrinterFonts());
        POSSPrintNormalData pnd2 = new POSSPrintNormalData(pnd.getStation(),
                dataBuffer.toString(), pnd.isAsyncMode(), pnd.hasReversedLines(),
                pnd.getRotation(), compiledData, pnd.getPrinterFont());
        // As in the loop, the parent comes from the last element processed.
        pnd2.setParent(pnd.getParent());
        processPrintNormal(pnd2);

        Tracer.trace(4, className, "processPrintNormalDataVector()", "Exit");
    }
    
    /**
     * Writes already compiled bytes to the station, selecting and chasing only when neither a
     * transaction nor sideways printing is active.
     */
    public void processPrintNormal(PrintNormalData printNormalData)
            throws JposException {
        Tracer.trace(4, className, "processPrintNormal()",
                "Entry");
        // The cast requires the POSSPrintNormalData subtype that printNormal and the vector
        // handler create.
        POSSPrintNormalData data = (POSSPrintNormalData) printNormalData;
        int station = data.getStation();
        PrintingMode printingMode = getPrintingMode(station);
        Tracer.trace(4, className, "processPrintNormal()",
                "data: \n   " + 
                printNormalData.getData() + "\n" + 
                PrintDataCompiler.getByteDump( data.getCompiledData() ) );

        try {

            // make sure station is OK
            checkStations(station);

            // check for slip document inserted
            if (station == 4
                    && documentInserted.isFalse()) {
                // The slip needs an inserted document, otherwise extended error 204.
                throw new JposException(114, 204);
            }
            Tracer.trace(4, className, "processPrintNormal()",
                    "selecting stations");

            // select stations
            if (!printingMode.isTransaction() && !printingMode.isSideways()) {
                // In transaction or sideways mode the station was selected when that mode began,
                // and reselecting would reset the settings the mode relies on.
                selectStations(station);
            }
            Tracer.trace(4, className, "processPrintNormal()",
                    "writing data");

            // write data
            chaseCompleted.set(false);
            // The chase flag is cleared just before this write so that the later chase waits for
            // this data and not for an earlier completion.
            posDevice.write(data.getCompiledData());
            // Marked written only after the device accepted the bytes, so a failing write leaves
            // it unmarked.
            data.setWritten(true);
            Tracer.trace(4, className, "processPrintNormal()",
                    "done writing");

            // wait for chase only if neither in transaction nor sideways
            if (!printingMode.isTransaction() && !printingMode.isSideways()) {
                Tracer.trace(4, className,
                        "processPrintNormal()", "waiting on chase");
                // Waits up to 30000 ms for the chase completion.
                chase(30000);
                Tracer.trace(4, className,
                        "processPrintNormal()", "chase complete");
            }
        } catch (Exception x) {
            // On failure a sideways station is returned to normal rotation; setRotation itself
            // chases before switching back.
            if (printingMode.isSideways()) {
                printingMode.setRotation(1);
            }
            // Both flags are cleared so the next print starts in plain mode.
            printingMode.clearTransaction();
            printingMode.clearSideways();
            // checkPrinterErrorCause may throw a specific error, with an error level set on the
            // element, before the generic exception below.
            checkPrinterErrorCause(printNormalData);
            throw createJposException(x);
        }
        Tracer.trace(4, className, "processPrintNormal()",
                "Exit");
    }

    public void printImmediate(int station, String data) throws JposException {
        // Compiles and queues immediate text without transaction or rotation handling.
        Tracer
                .trace(4, className, "printImmediate()",
                        "Entry");
        // Only the 180-degree rotation (259) is honoured; any other queued rotation, sideways
        // included, is compiled as normal, so for example a station set to 257 compiles with 1.
        int rotation = printQueueManager.getPostingRotation(station) == 259 ? 
                259 : 1;

        POSSPrintDataCompiler compiler =
            (POSSPrintDataCompiler)getPrintDataCompiler();
        // Compiled at once even during a transaction, since immediate output does not wait for the
        // transaction to end.
        byte[] compiledData = compiler.compile(station, data, rotation, printBitmapUtil, getPrinterFonts());

        // note: printImmediate does not do rotation stuff, so we don't need the
        // rotation or hasReversedLines info
        printQueueManager.post(new POSSPrintImmediateData(station, data,
                serviceState.getAsyncMode(), compiledData, compiler.getSelectedPrinterFont()));
        Tracer.trace(4, className, "printImmediate()", "Exit");
    }

    /**
     * Always selects, writes and chases, whatever transaction or sideways state the station is in.
     */
    public void processPrintImmediate(PrintImmediateData printImmediateData)
            throws JposException {
        Tracer.trace(4, className, "processPrintImmediate()",
                "Entry");
        // The cast requires the POSSPrintImmediateData that printImmediate creates.
        POSSPrintImmediateData data = (POSSPrintImmediateData) printImmediateData;
        try {
            // Records the station as selected and refuses to print on offline, empty or cover-open
            // conditions.
            checkStations(data.getStation());
            selectStations(data.getStation());
            chaseCompleted.set(false);
            posDevice.write(data.getCompiledData());
            chase();
        } catch (Exception x) {
            // The error cause is checked first so a specific error can be thrown before the
            // generic one.
            checkPrinterErrorCause(printImmediateData);
            throw createJposException(x);
        }
        Tracer.trace(4, className,
                "processPrintImmediate()", "Exit");
    }

    public void printTwoNormal(int stations, String data1, String data2)
            throws JposException {
        // Compiles text for a pair of stations at normal rotation and queues both results
        // together.
        Tracer
                .trace(4, className, "printNormal()",
                        "Entry");
        int station1;
        int station2;
        byte[] compiledData1;
        PrinterFont selectedPrinterFont;
        byte[] compiledData2;
        PrinterFont selectedPrinterFont1;

        // if data 2 not specified, use data 1
        if (data2.length() == 0) {
            // An empty data2 reuses data1, so both stations print the same text.
            data2 = data1;
        }

        // no reverse and no rotation for 2normal
        POSSPrintDataCompiler compiler =
            (POSSPrintDataCompiler)getPrintDataCompiler();

        // Each accepted combination appears under two codes, and both map to the same station
        // pair; any other value gives 106.
        switch (stations) {
        // Journal and receipt: rejected unless the device reports it can print on both
        // concurrently.
        case 3:
        case 32771:
            if (!serviceState.getCapConcurrentJrnRec()) {
                throw new JposException(106);
            }
            // station1 is the receipt (2) and station2 the journal (1), so the receipt text is
            // compiled first.
            station1 = 2;
            station2 = 1;
            compiledData1 = compiler.compile(
                    station1, data1, 1, printBitmapUtil, getPrinterFonts());
            // The font is read right after each compile because the compiler keeps only its latest
            // selection.
            selectedPrinterFont = compiler.getSelectedPrinterFont();
            compiledData2 = compiler.compile(
                    station2, data2, 1, printBitmapUtil, getPrinterFonts());
            selectedPrinterFont1 = compiler.getSelectedPrinterFont();
            break;

        // Slip and journal, with the slip as station1.
        case 5:
        case 32773:
            if (!serviceState.getCapConcurrentJrnSlp()) {
                throw new JposException(106);
            }
            // Slip first, journal second.
            station1 = 4;
            station2 = 1;
            compiledData1 = compiler.compile(
                    station1, data1, 1, printBitmapUtil, getPrinterFonts());
            selectedPrinterFont = compiler.getSelectedPrinterFont();
            compiledData2 = compiler.compile(
                    station2, data2, 1, printBitmapUtil, getPrinterFonts());
            selectedPrinterFont1 = compiler.getSelectedPrinterFont();
            break;

        // Slip and receipt, with the slip as station1.
        case 6:
        case 32774:
            if (!serviceState.getCapConcurrentRecSlp()) {
                throw new JposException(106);
            }
            // Slip first, receipt second.
            station1 = 4;
            station2 = 2;
            compiledData1 = compiler.compile(
                    station1, data1, 1, printBitmapUtil, getPrinterFonts());
            selectedPrinterFont = compiler.getSelectedPrinterFont();
            compiledData2 = compiler.compile(
                    station2, data2, 1, printBitmapUtil, getPrinterFonts());
            selectedPrinterFont1 = compiler.getSelectedPrinterFont();
            break;

        // Any other stations value gives 106 before anything is queued.
        default:
            throw new JposException(106);
        }

        // Both compiled arrays and both fonts travel in one queue element so the pair is printed
        // as a unit.
        printQueueManager.post(new POSSPrintTwoNormalData(stations, data1, data2,
                serviceState.getAsyncMode(), station1, station2, compiledData1, 
                compiledData2, selectedPrinterFont, selectedPrinterFont1 ));
        Tracer.trace(4, className, "printNormal()", "Exit");
    }

    /**
     * Prints the pair either in one write to both stations or as two writes, each followed by a
     * chase.
     */
    public void processPrintTwoNormal(PrintTwoNormalData printTwoNormalData)
            throws JposException {
        // The cast requires the POSSPrintTwoNormalData that printTwoNormal creates.
        POSSPrintTwoNormalData data = (POSSPrintTwoNormalData) printTwoNormalData;
        int stations = data.getStations();
        PrintingMode printingMode1 = getPrintingMode(data.getStation1());
        PrintingMode printingMode2 = getPrintingMode(data.getStation2());

        // The combined code is recorded as the selected stations, so checkStations applies its
        // two-station paper checks.
        checkStations(stations);

        // printing on two stations is not supported in sideways or
        // transaction mode
        if (printingMode1.isTransaction() || printingMode1.isSideways()
                || printingMode2.isTransaction() || printingMode2.isSideways()) {
            // If either station is in a transaction or printing sideways, 106 is given before
            // anything is written.
            throw new JposException(106);
        }
        try {
            // check for slip document inserted
            if ((stations == 32773
                    || stations == 5
                    || stations == 32774 
                    || stations == 6 )
                    && documentInserted.isFalse()) {
                // Every combination that includes the slip needs an inserted document.
                throw new JposException(114, 204);
            }
            // Cleared before the first write so the first chase waits for that output.
            chaseCompleted.set(false);
            // see if same data on both stations
            if (data.getCompiledData1() == data.getCompiledData2()
                    && (stations == 32771 || stations == 3)) {
                // Taken only when both fields hold the very same array object (the comparison is
                // by reference, not by content) and the pair is journal plus receipt; one write
                // then goes to both stations.
                selectStations(data.getStations());
                posDevice.write(data.getCompiledData1());
            } else {
                // Otherwise station1 is selected and printed first.
                selectStations(data.getStation1());
                posDevice.write(data.getCompiledData1());
                // The first station must finish before the printer is switched, so its output is
                // chased here.
                chase();
                // Cleared again so the final chase waits for the second write, not the first.
                chaseCompleted.set(false);
                // Select second station
                selectStations(data.getStation2());
                posDevice.write(data.getCompiledData2());
            }
            // This final chase covers either the single combined write or the second station's
            // write.
            chase();
        } catch (Exception x) {
            checkPrinterErrorCause(printTwoNormalData);
            throw createJposException(x);
        }
    }

    public void rotatePrint(int station, int rotation) throws JposException {
        Tracer.trace(4, className, "rotatePrint(" + station
                + ", " + rotation + ")", "Entry");
        // Only posts the request; validation happens when processRotatePrint calls setRotation.
        printQueueManager.post(new RotatePrintData(station, rotation, serviceState.getAsyncMode()));
        Tracer.trace(4, className, "rotatePrint()", "Exit");
    }

    /**
     * Applies a rotation change through the station's PrintingMode, which enforces the allowed
     * transitions.
     */
    public void processRotatePrint(RotatePrintData rotatePrintData)
            throws JposException {
        Tracer.trace(4, className, "processRotatePrintData("
                + rotatePrintData.getStation() + rotatePrintData.getRotation()
                + ")", "Entry");
        // Station must be 1, 2 or 4 for getPrintingMode to find a mode.
        int station = rotatePrintData.getStation();
        int rotation = rotatePrintData.getRotation();
        PrintingMode printingMode = getPrintingMode(station);
        try {
            // Values outside 1 and 257 to 259 skip this switch, and the setRotation call after it
            // throws 106 for them; the catch then leaves the station at normal rotation.
            switch (rotation) {
            case 1:
                printingMode.setRotation(1);
                switch (printingMode.getRotation()) {
                case 257:
                case 258:
                    if (!printingMode.isTransaction()) {
                        chase();
                    }
                    break;
                case 1:
                }
                break;

            // The three rotated modes share one path: switch the mode, select the station so the
            // device picks up the new settings, and clear the chase flag for the upcoming rotated
            // output.
            case 257:
            case 258:
            case 259:
                // An invalid transition, for example 257 while 258 is set, throws 106 here and
                // falls to the catch, which returns the station to normal.
                printingMode.setRotation(rotatePrintData.getRotation());
                selectStations(station);
                chaseCompleted.set(false);
                break;
            }
            // Calling setRotation again with the value already set changes nothing; for a value no
            // case above handles, it is this call that throws.
            printingMode.setRotation(rotatePrintData.getRotation());
        } catch (Exception x) {
            // Any failure returns the station to normal rotation; when the station was sideways
            // this waits for a chase first.
            printingMode.setRotation(1);
            checkPrinterErrorCause(rotatePrintData);
            throw createJposException(x);
        }
        Tracer.trace(4, className, "processRotatePrintData()",
                "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#setBitmap(int, int, String, int,
     *      int)
     */
    public void setBitmap(int bitmapNumber, int station, String fileName,
            int width, int alignment) throws JposException {
        // Only posts the request; width checks, validation and the download happen in
        // processSetBitmap.
        Tracer.trace(4, className, "setBitmap(" + bitmapNumber
                + ", " + station + ", " + fileName + ", " + width + ", "
                + alignment + ")", "Entry");

        // The fileName is posted as given; an empty name is handled during processing.
        printQueueManager.post(new SetBitmapData(bitmapNumber, station,
                fileName, width, alignment, null));
        Tracer.trace(4, className, "setBitmap()", "Exit");
    }

    /**
     * Validates and downloads a bitmap into printer memory, then tells the compiler about it.
     */
    public void processSetBitmap(SetBitmapData setBitmapData)
            throws JposException {
        Tracer.trace(4, className, "processSetBitmap()",
                "Entry");
        int station = setBitmapData.getStation();
        int width = setBitmapData.getWidth();
        // Same width rule as printBitmap: -11 keeps the bitmap's own size, and any other width
        // must not exceed the station width in the current map mode.
        int stationWidth = calcStationWidth(station);
        if (width != -11 && width > stationWidth) {
            throw new JposException(106, "width parameter is too big");
        }
        if (serviceState.getMapMode() != 1) {
            stationWidth = convertToDots(stationWidth, station);
            if (width != -11) {
                // The converted width is written back into the data object because doSetBitmap
                // reads its width from there.
                setBitmapData.setWidth(convertToDots(width, station));
            }
        }
        // Validation for stored bitmaps uses mode 16, unlike mode 2 for direct printing.
        printBitmapUtil.validateBitmap(setBitmapData,
                16, stationWidth);
        try {
            // An empty file name skips the download, but the compiler is still updated with the
            // data below.
            if (!"".equals(setBitmapData.getFileName())) {
                selectStations(station);
                printBitmapUtil.doSetBitmap(setBitmapData);
                // With the cover open a chase completion is not waited for; a fixed 2500 ms pause
                // replaces it.
                if (!serviceState.getCoverOpen()) {
                    chase();
                } else {
                    Thread.sleep(2500);
                }
                try {
                    // A further 100 ms pause after the download; an interruption here is ignored.
                    Thread.sleep(100);
                } catch (InterruptedException ix) {
                }
            }
            ((POSSPrintDataCompiler)getPrintDataCompiler()).updateSetBitmapData(setBitmapData);
        } catch (Exception x) {
            // The error cause is checked first so a specific error can be thrown before the
            // generic one.
            checkPrinterErrorCause(setBitmapData);
            throw createJposException(x);
        }
        Tracer.trace(4, className, "processSetBitmapData()",
                "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#setLogo(int, String)
     */
    public void setLogo(int location, String data) throws JposException {
        // Applied synchronously to the compiler, so logos are in effect for text compiled after
        // this call, including text compiled before earlier queued work has printed.
        Tracer.trace(4, className,
                "setLogo(" + location + ", " + data + ")", "Entry");
        getPrintDataCompiler().setLogo(location, data);
        Tracer.trace(4, className, "setLogo(" + location
                + ", " + data + ")", "Entry");
    }

    public void processSetLogo(SetLogoData setLogoData) {
        // logo data is set when setLogo() is called, so the posted data is
        // ignored
    }

    public void transactionPrint(int station, int control) throws JposException {
        // Only posts the request; the begin and end handling is in processTransactionPrint.
        printQueueManager.post(new TransactionPrintData(station, control, serviceState.getAsyncMode()));
    }    
    
    /**
     * Control 11 starts a transaction and 12 ends one; any other value does nothing.
     */
    public void processTransactionPrint(TransactionPrintData transactionPrintData)
            throws JposException {
        Tracer.trace(4, className, "processTransactionPrint()",
                "Entry");
        int station = transactionPrintData.getStation();
        PrintingMode printingMode = getPrintingMode(station);
        try {
            switch (transactionPrintData.getControl()) {
            // Begin: check the station, select it, clear the chase flag and mark the transaction,
            // so later writes go out without per-item chasing.
            case 11:
                checkStations(station);
                selectStations(station);
                chaseCompleted.set(false);
                // beginTransaction selects the station again before setting its flag.
                printingMode.beginTransaction();
                break;

            case 12:
                // endTransaction chases while the transaction flag is still set, so that chase
                // call returns without waiting; the flag is cleared afterwards.
                printingMode.endTransaction();
                // With the flag now clear, this chase is the one that actually waits for all the
                // transaction's output.
                chase();
                break;
            }
        } catch (Exception x) {
            // The error cause is checked first so a specific error can be thrown before the
            // generic one.
            checkPrinterErrorCause(transactionPrintData);
            throw createJposException(x);
        }
        Tracer.trace(4, className, "processTransactionPrint()",
                "Exit");
    }

    public void validateData(int station, String data) throws JposException {
        Tracer.trace(4, className, "validateData(" + station
                + ", " + data + ")", "Entry");
        // Only posts the request; the check runs in processValidateData.
        printQueueManager.post(new ValidateDataData(station, data));
        Tracer.trace(4, className, "validateData()", "Exit");
    }

    /**
     * Checks text against the compiler for a single station without printing anything.
     */
    public void processValidateData(ValidateDataData validateDataData)
            throws JposException {
        Tracer.trace(4, className, "processValidateData()",
                "Entry");
        int station = validateDataData.getStation();
        String data = validateDataData.getData();
        // Only the three single stations are accepted; combined codes give 106 with the station
        // number in the message.
        switch (station) {
        case 1:
        case 2:
        case 4:
            POSSPrintDataCompiler compiler =
                (POSSPrintDataCompiler)getPrintDataCompiler();
            // Validation uses the rotation currently queued for the station, so it judges the text
            // as it would be printed next.
            compiler.validate(station, data,
                    printQueueManager.getPostingRotation(station), printBitmapUtil, getPrinterFonts());
            break;

        default:
            throw new JposException(106, "JPOS_E_ILLEGAL: Illegal station: "
                    + station);
        }
        Tracer.trace(4, className, "processValidateData()",
                "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#directIO(int, int[], Object)
     */
    public void directIO(int command, int[] data, Object object)
            throws JposException {
        // Queues a direct I/O command; the command number is checked only when it is processed.
        Tracer.trace(4, className, "directIO(" + command
                + ")", "Entry");
        // The call's result is discarded.
        serviceState.isOpenClaimEnable();

        // The data array and object are posted as given.
        printQueueManager.post(new DirectIOData(command, data, object));
        Tracer.trace(4, className, "directIO()", "Exit");
    }

    /**
     * Dispatches on the command number, casting the object argument to the type each handler
     * expects.
     */
    public void processDirectIO(DirectIOData directIOData) throws JposException {
        Tracer.trace(4, className, "processDirectIO()",
                "Entry");

        // Commands 1 to 4 read data[0], so for them the data array must hold at least one element.
        int command = directIOData.getCommand();
        int[] data = directIOData.getData();
        Object string = directIOData.getObject();

        // Called again at processing time; its result is discarded here too.
        serviceState.isOpenClaimEnable();

        switch (command) {
        case 0:
            doDirectIOFlipCheck();
            break;

        case 1:
            // The object must be a DirectIOBitmapInfo, or the cast fails with ClassCastException.
            doDirectIODownloadBitmap(data[0], (DirectIOBitmapInfo) string);
            break;

        case 2:
            doDirectIOPrintDownloadedBitmap(data[0],
                    (DirectIOBitmapInfo) string);
            break;

        case 3:
            doDirectIODownloadMessage(data[0], (String) string);
            break;

        case 4:
            doDirectIOPrintDownloadedMessage(data[0]);
            break;

        case 5:
            doDirectIOResetPrinter();
            break;

        case 6:
            // The object must be a non-null Boolean; it is unboxed for the handler.
            doDirectIOSetChaseMode((Boolean) string);
            break;

        case 7:
            // Only this command checks for null arguments, giving 106 when either is missing.
            if (data != null && string != null)
                doDirectIOPrintUnvalidated(data[0], (String) string);
            else
                throw new JposException(106);
            break;

        case 8:
            doDirectIODownloadPropFont((DirectIOFontInfo) string);
            break;

        case 9:
            doDirectIODownloadNonPropFont((DirectIOFontInfo) string);
            break;

        case 10:
            // Commands 10, 13 and 14 expect an Integer object, which is unboxed.
            doDirectIOHeadMovement(((Integer) string).intValue());
            break;

        case 11:
            doSelectResidentCharacterSet();
            break;

        case 12:
            doSelectUserDefinedCharacterSet();
            break;

        case 13:
            doSelectCodePage(((Integer) string).intValue());
            break;

        case 14:
            doEraseUserDefinedCharacterSet(((Integer) string).intValue());
            break;

        case 15:
            doPrintInRawMode((DirectIOPrintRawModeInfo) string);
            break;

        case 16:
            doPrinterRead((DirectIOPrinterRead) string);
            break;

        case 17:
            doMICRPresent(string);
            break;

        case 20:
            doDirectIOSetStamp((String) string);
            break;

        case 21:
            doReadMCT(data);
            break;

        case 22:
            doDirectIOGetFontInfo((PrintGetDirectIOFontInfo) string);
            break;

        // Numbers not listed, such as 18 and 19, give 106.
        default:
            throw new JposException(106);
        }
        Tracer.trace(4, className, "processDirectIO()",
                "Exit");

    }

    /**
     * Reads the device's current printStation value through the status ioctl and returns it
     * unchanged, in the device's own numbering.
     */
    public int getCurrentStation() throws PosException {
        Tracer.trace(4, className, "getCurrentStation()",
                "Entry");
        PosArg[] args = new PosArg[1];
        args[0] = new PosArg("printStation", 0);
        posDevice.ioctl(302, args);
        // The ioctl stores an Integer in the arg, which is unboxed here.
        int lastPossStation = ((Integer)(args[0].getValue())).intValue(); 
        Tracer.trace(4, className, "getCurrentStation() = "
                + lastPossStation, "Exit");
        return lastPossStation;
    }

    /**
     * Empty hook that open calls last; subclasses can override it to adjust capabilities.
     */
    void processDynamicCapabilities() throws JposException {
    }

    abstract void doDirectIOFlipCheck() throws JposException;

    abstract void doDirectIOPrintDownloadedBitmap(int bitmapNumber,
            DirectIOBitmapInfo bitmapInfo) throws JposException;

    abstract void doDirectIOPrintDownloadedMessage(int messageNumber)
            throws JposException;

    /**
     * Downloads a bitmap through the setBitmap path after checking the number and width.
     */
    void doDirectIODownloadBitmap(int bitmapNumber,
            DirectIOBitmapInfo bitmapInfo) throws JposException {
        Tracer.trace(4, className,
                "doDirectIODownloadBitmap(" + bitmapNumber + ")", "Entry");

        // Bitmap numbers 0 and above 40 give 106.
        if (bitmapNumber == 0 || bitmapNumber > 40) {
            throw new JposException(106);
        }
        // convert map mode to dots
        int station = bitmapInfo.station;
        int width = bitmapInfo.width;
        int stationWidth = calcStationWidth(station);
        // An oversize width gives extended error 206 here, not the 106 printBitmap uses.
        if (width != -11 && width > stationWidth) {
            throw new JposException(114, 206);
        }
        // Widths are converted to dots for validation only; -11 is left as it is.
        if (serviceState.getMapMode() != 1) {
            stationWidth = convertToDots(stationWidth, station);
            if (width != -11) {
                width = convertToDots(width, station);
            }
        }
        // validate params using setBitmap handler and call if valid
        SetBitmapData
                setBitmapData = new SetBitmapData(bitmapNumber,
                        bitmapInfo.station, bitmapInfo.fileName,
                        width, bitmapInfo.alignment, null);
        // First validation in mode 2 against the station width in dots.
        printBitmapUtil.validateBitmap(setBitmapData,
                2, stationWidth);
        // The caller's width is restored because processSetBitmap converts to dots again; leaving
        // the converted value would convert it twice.
        setBitmapData.setWidth(bitmapInfo.width);
        // processSetBitmap validates again in mode 16 and performs the download.
        processSetBitmap(setBitmapData);
        Tracer.trace(4, className,
                "doDirectIODownloadBitmap()", "Exit");
    }

    void doDirectIODownloadMessage(int messageNumber, String message)
            throws JposException {
        Tracer.trace(4, className,
                "doDirectIODownloadMessage(" + messageNumber + ", " + message
                        + ")", "Entry");
        // Message numbers 0 and above 25 give 106.
        if (messageNumber == 0 || messageNumber > 25) {
            throw new JposException(106);
        }
        printBitmapUtil.doSetLogo(messageNumber, message);
        Tracer.trace(4, className,
                "doDirectIODownloadMessage()", "Exit");
    }

    /**
     * Sends the reset ioctl and only traces a failure, so callers never see an error from it.
     */
    void doDirectIOResetPrinter() {
        Tracer.trace(4, className,
                "doDirectIOResetPrinter()", "Entry");
        try {
            posDevice.ioctl(4908);
        } catch (PosException pe) {
            // Traced at level 1 with the POSS error code.
            Tracer.trace(1, className,
                    "doDirectIOResetPrinter()", "POSS Exception = "
                            + pe.getErrorCode());
        }
        Tracer.trace(4, className,
                "doDirectIOResetPrinter()", "Exit");
    }

    void doDirectIOSetChaseMode(boolean chaseMode) {
        Tracer.trace(4, className,
                "doDirectIOSetChaseMode(" + chaseMode + ")", "Entry");
        // Affects every later chase call, including those inside queued work already waiting.
        useChase = chaseMode;
        Tracer.trace(4, className,
                "doDirectIOSetChaseMode()", "Exit");
    }

    /**
     * Default rejects the command with 106; subclasses may override.
     */
    void doDirectIOSetStamp(String fileName) throws JposException {
        throw new JposException(106);
    }

    /**
     * Writes the text to the station in print mode 1, with no compilation, no status check and no
     * chase.
     */
    void doDirectIOPrintUnvalidated(int station, String data)
            throws JposException {
        Tracer.trace(4, className,
                "doDirectIOPrintUnvalidated(" + station + ")", "Entry");
        try {
            // Converted with the platform default charset, not the printer's code page.
            byte[] bytes = data.getBytes();
            selectStations(station);
            PosArg[] args = {
                    new PosArg("printMode", 1)
            };
            posDevice.ioctl(305, args);
            // Any failure, from selection, the ioctl or the write, is wrapped as 111 with its
            // message.
            posDevice.write(bytes);
        } catch (Exception x) {
            throw new JposException(111,
                    x.getMessage(), x);
        }
        Tracer.trace(4, className,
                "doDirectIOPrintUnvalidated()", "Exit");
    }

    abstract void doDirectIODownloadPropFont(DirectIOFontInfo fontInfo)
            throws JposException;

    abstract void doDirectIODownloadNonPropFont(DirectIOFontInfo fontInfo)
            throws JposException;

    abstract void doDirectIOHeadMovement(int headMovement) throws JposException;

    abstract void doSelectResidentCharacterSet() throws JposException;

    abstract void doSelectUserDefinedCharacterSet() throws JposException;

    abstract void doSelectCodePage(int codePage) throws JposException;

    abstract void doEraseUserDefinedCharacterSet(int characterSet)
            throws JposException;

    abstract void doPrintInRawMode(DirectIOPrintRawModeInfo rawModeInfo)
            throws JposException;

    abstract void doPrinterRead(DirectIOPrinterRead printerRead)
            throws JposException;

    /**
     * Default rejects with 106; subclasses may override.
     */
    void doMICRPresent(Object boolArray) throws JposException {
        throw new JposException(106);
    }

    /**
     * Default rejects with 106; subclasses may override.
     */
    void doReadMCT(int[] data) throws JposException {
        throw new JposException(106);
    }

    /**
     * Default rejects with 106; subclasses may override.
     */
    void doDirectIOGetFontInfo(PrintGetDirectIOFontInfo directIOFontInfo)
            throws JposException {
        throw new JposException(106);
    }

    public abstract void checkMode(int mode, int station) throws JposException;

    public abstract void clearBitmaps() throws JposException;

    public abstract void clearMessages() throws JposException;

    /**
     * Prints a prepared bitmap stream whose byte 1 is the width in 8-byte units, byte 2 the height
     * in rows, and whose pixel data starts at byte 3. The device settings it changes are saved
     * first and restored in the finally block.
     */
    public void doPrinting(int station, byte[] bitmap, int align, int mode) throws JposException {
       int printMode;
       int posNprintAlignment= 0;
       PosArg oldValues[] = null;
       PosArg newValues[] = null;

       // An empty array returns before any device call, so nothing is saved or restored.
       if(bitmap.length == 0)
          return;

       Tracer.trace(4, className, "doPrinting(station, bitmap[], align, mode)","Entry");

       // Get the station and mode parameters for PosDeviceIO.

       int posNprintStation;
       String PosNlineFeed; // name of PosN_... lineFeed variable

       // Maps service station numbers to device station numbers (journal 1 to 2, receipt 2 to 1,
       // slip 4 to 4) and picks the matching line feed parameter name.
       switch (station) {
       case 1:
          posNprintStation = 2;
          PosNlineFeed = "lineFeedSJ";
       break;
       case 2:
          posNprintStation = 1;
          PosNlineFeed = "lineFeedCR";
       break;
       case 4:
          posNprintStation = 4;
          PosNlineFeed = "lineFeedDI";
       break;
       default:
           throw new JposException(106, "Illegal station for printBitmap");
       }

       // Maps right, centre and left alignment (-3, -2, -1) to device values 2, 1 and 0; any other
       // value leaves 0, which is left alignment.
       switch (align) {
       case -3:
          posNprintAlignment = 2;
       break;
       case -2:
          posNprintAlignment = 1;
       break;
       case -1:
          posNprintAlignment = 0;
       break;
       }

       // Only modes 2 and 16 are handled; anything else is an internal error 111.
       switch (mode) {
        case 2:
        case 16:
           printMode = mode;
           break;
       default:
           throw new JposException(111,
                "Internal Error: Illegal mode for printBitmap: " + mode );
        }

       try {
          // get current print mode info
          oldValues = new PosArg[4];
          oldValues[0] = new PosArg("printStation", 0);
          oldValues[1] = new PosArg("printMode", 0);
          oldValues[2] = new PosArg(PosNlineFeed, 0);
          oldValues[3] = new PosArg("printAlignment", 0);
          // Saves the four current settings so the finally block can restore them.
          posDevice.ioctl(302, oldValues);

       } catch (PosException px) {
           // Error code 317 is mapped to 108, the same mapping createJposException uses.
           if (px.getErrorCode() == 317)
               throw new JposException(108);
           throw new JposException(111, px.getMessage(), px);
       }

       // do printing - send posdevice escape codes and bitmap data

       try {
        switch (printMode) {
        case 2:
           // Mode 2 writes this two-byte escape before changing the settings and sending the
           // slices.
           posDevice.write((new byte[] { (byte)0x1b, (byte)'F' }));

           newValues = new PosArg[4];
           newValues[0] = new PosArg("printStation", posNprintStation);
           newValues[1] = new PosArg("printMode", printMode);
           // The line feed is microns per step times the multiplier; for example 50 microns per
           // step times the default 4 gives 200.
           newValues[2] = new PosArg(PosNlineFeed, getMicronsPerStep(station) * getMultiplier());
           newValues[3] = new PosArg("printAlignment", posNprintAlignment);
           posDevice.ioctl(305, newValues );

           // The bytes are masked with 0xff so values above 127 are read as positive; each row
           // takes width * 8 bytes.
           int width = bitmap[1] & 0xff;
           int height = bitmap[2] & 0xff;

           // Three bytes of each write are kept back for the slice header.
           int maxWrite = getMaxPrintBitmapSize()-3;
           // Rows per write: for example a write size of 2003 gives maxWrite 2000, and a width of
           // 10 gives 2000 / 80 - 2 = 23 rows.
           int rowsPerWrite = (maxWrite / (8*width)) -2;
           int numRows = 0;
           // Caps the rows per write at one eighth of the maximum bitmap height; the default
           // maximum is Integer.MAX_VALUE, so by default this cap has no effect.
           if( rowsPerWrite > getMaxBitmapHeight(station) / 8 )
                rowsPerWrite = getMaxBitmapHeight(station) / 8; // don't write any more rows than we have to
           // Always writes at least one row, even when a wide bitmap would give zero or fewer.
           if(rowsPerWrite < 1)
            rowsPerWrite = 1;
           byte[] header = getBitmapHeader( 1, 1);
           // A subclass without a header format sends one row per write.
           if( header == null )
            rowsPerWrite = 1; // no point optimizing this and having to sort through large byte arrays
           // Allows 9 bytes per row unit, enough for the 8 data bytes of each row plus header
           // room.
           byte[] bitmapSlice = new byte[width*9*rowsPerWrite+1];
           // Walks the rows in steps of rowsPerWrite, building and writing one slice per step.
           for( int row=0; row < height; row+=rowsPerWrite )
           {
            // The +3 skips the leading width and height bytes of the stream.
            int start = row*width*8+3;
            int end = start+width*8*rowsPerWrite;
            // Clamps the last slice to the end of the data; for example width 10, height 30 and 23
            // rows per write: the second slice starts at 1843, its end of 3683 passes 2400 and is
            // clamped to 2403.
            if( end > width*height*8 )
                end = width*height*8+3;
            // The last slice may be shorter; in the example above it carries 30 - 23 = 7 rows.
            numRows = rowsPerWrite;
            if( row+numRows > height )
            {
                numRows = height-row;
            }
            // Each slice gets a header for its own row count.
            header = getBitmapHeader(width,numRows);
            int slicePos = 0;
            if(header != null)
            {
                for( ; slicePos<header.length; ++slicePos )
                {
                    bitmapSlice[slicePos] = header[slicePos];
                }
            }
            int bitmapPos;
            // Pixel data always starts at index 3, after the header bytes.
            slicePos = 3;

            // After this loop slicePos is 3 plus the bytes copied, so it is also the length to
            // write.
            for(bitmapPos = start; bitmapPos < end; ++bitmapPos, ++slicePos )
            {
                bitmapSlice[slicePos] = bitmap[bitmapPos];
            }
            // Only the filled part of the buffer is sent; in the example the last slice sends 3 +
            // 560 = 563 bytes.
            posDevice.write( bitmapSlice, slicePos );
            // Some printers need a line feed after each slice; sendLinefeed switches to text mode
            // for it and back to mode 2.
            if( requiresLinefeed( station ) )
                sendLinefeed();

           }
            break;

        case 16:
                // Mode 16 sets only station and mode, then sends the whole stream in one write.
                newValues = new PosArg[2];
                newValues[0] = new PosArg("printStation", posNprintStation);
                newValues[1] = new PosArg("printMode", printMode);
                posDevice.ioctl(305, newValues);
                width = bitmap[1] & 0xff;
                height = bitmap[2] & 0xff;
                // The length covers the three leading bytes plus width * 8 * height data bytes.
                posDevice.write( bitmap, 3+width*8*height );
                try{
                    // A fixed one-second pause after the single write; any exception during it is
                    // ignored.
                    Thread.sleep(1000);
                } catch( Exception e ){}
                break;

        default:
                break;
        }
        } catch (PosException px) {
            // A dummy element receives the error level, since no queue element is at hand here.
            checkPrinterErrorCause(new PrintNormalData(0, null, false, false));
            throw createJposException(px);
        } finally {
           // restore the previous print settings
           try {
            // Restore runs on success and on failure; for mode 16, where only two settings were
            // changed, the restore ioctl gets a third argument of 2. Restore failures are ignored.
            if(printMode == 16)
                posDevice.ioctl(305, oldValues, 2 );
            else
                posDevice.ioctl(305, oldValues);

           } catch (PosException px) {
           }
       }

        Tracer.trace(4, className, "doPrinting(station, bitmap[], align, mode)", "Exit");
    }

    /**
     * This overload does nothing.
     */
    public void doPrinting(int station, String data1,
            String data2, byte[] bitmap,
            int mode, int align, boolean validate,
            boolean specialMode, int chaseWait)
            throws JposException {
    }

    /**
     * handles downloading bitmaps. The arguments have been validated.
     */
    public abstract void downloadData(int bitmapNumber, String fileName,
            int height, int alignment) throws JposException;

    /**
     * Byte-array form of the download for subclasses, taking escape bytes in place of a file name.
     */
    public abstract void downloadData(int bitmapNumber, byte[] escapeBytes,
            int height, int alignment) throws JposException;

    /**
     * return the max height for a bitmap for a given station.
     */
    public abstract int getStationMaxBitmapHeight(int station);

    /**
     * This gets the next byte of data for printing a bitmap.
     */
    public abstract short getNextByteForStation(int station,
            PrintBitmapImageInfo oInfo);

    /**
     * Reports the slip ready only while a document is seen as inserted.
     */
    public boolean isSlipReady() throws JposException {
        if (documentInserted.isTrue()) {
            return true;
        }
        return false;
    }

    public void clearPrinterError() {
        Tracer.trace(4, className, "clearPrinterError()",
                "Entry");
        boolean bufferHeld = false;

        // fix up the relevent errors while the printer is online
        if (isOnline() && printerErrorCause != 0) {
            // Runs only while online and with a cause recorded; the status is read fresh for the
            // discard check.
            try {
                PosArg[] args = {
                        new PosArg("printStatus", 0), 
                        new PosArg("printStatus2", 0)
                };
                posDevice.ioctl(302, args);
                // Bit 0x100 set means the printer is discarding output, per the comment below, so
                // discard and resume are sent.
                if ( (((Integer) (args[0].getValue())).intValue() & 0x100) != 0) {
                    // printer is discarding output: discard and resume
                    posDevice.ioctl(4905);
                    posDevice.ioctl(4903);
                }
                if (printerErrorCause == 1) {
                    Tracer.trace(4, className,
                            "clearPrinterError()", "PosERROR_COVER_OPEN");
                } else if (printerErrorCause == 2) {
                    Tracer.trace(4, className,
                            "clearPrinterError()",
                            "PosERROR_TRANSPORT_ERROR");
                    // Transport errors get a reset followed by a 3-second pause before continuing.
                    posDevice.ioctl(4908);
                    // The sleep may be interrupted; the catch below then keeps the cause, since
                    // the reset line is skipped.
                    Thread.sleep(3000);
                } else if (printerErrorCause == 4) {
                    Tracer.trace(4, className,
                            "clearPrinterError()", "PosERROR_SJ_PAPER_ERROR");
                } else if (printerErrorCause == 8) {
                    Tracer.trace(4, className,
                            "clearPrinterError()",
                            "PosERROR_DOCUMENT_INSERTED");
                } else if (printerErrorCause == 16) {
                    Tracer.trace(4, className,
                            "clearPrinterError()",
                            "PosERROR_DOCUMENT_NOT_INSERTED");
                } else if (printerErrorCause == 32) {
                    Tracer.trace(4, className,
                            "clearPrinterError()",
                            "PosERROR_DOCUMENT_NOT_READY");
                } else if (printerErrorCause == 64) {
                    Tracer.trace(4, className,
                            "clearPrinterError()",
                            "PosERROR_DOCUMENT_NOT_EJECTED");
                } else if (printerErrorCause == 128) {
                    // do nothing
                    Tracer.trace(4, className,
                            "clearPrinterError()", "PosERROR_MICR_ERROR");
                } else if (printerErrorCause == 512) {
                    // do nothing
                    Tracer.trace(4, className,
                            "clearPrinterError()",
                            "PosERROR_EEPROM_LOAD_ERROR");
                } else if (printerErrorCause == 1024) {
                    // do nothing
                    Tracer.trace(4, className,
                            "clearPrinterError()", "PosERROR_EEPROM_FULL");
                } else if (printerErrorCause == 4096) {
                    Tracer.trace(4, className,
                            "clearPrinterError()",
                            "PosERROR_COMMUNICATION_ERROR");
                } else if (printerErrorCause == 8192) {
                    Tracer.trace(4, className,
                            "clearPrinterError()", "PosERROR_DI_FEED_ERROR");
                } else if (printerErrorCause == 16384) {
                    Tracer.trace(4, className,
                            "clearPrinterError()", "PosERROR_STARTUP_ERROR");
                } else if (printerErrorCause == 16385) {
                    Tracer.trace(4, className,
                            "clearPrinterError()",
                            "PosERROR_UNRECOVERABLE_ERROR");
                } else if (printerErrorCause == -32768) {
                    Tracer.trace(4, className,
                            "clearPrinterError()", "PosERROR_COMMAND_REJECTED");
                    posDevice.ioctl(4908);
                    Thread.sleep(3000);
                }
                // Reached only without an exception, and clears every cause, including those that
                // were only traced.
                printerErrorCause = 0;
            } catch (Exception x) {
                // On failure the cause stays set, so the next checkStations tries again.
                Tracer.trace(4, className,
                        "clearPrinterError()", "exception occurred");
                if (Tracer.getTraceLevel() >= 3)
                    x.printStackTrace();
            }
        }
        Tracer
                .trace(4, className, "clearPrinterError()",
                        "Exit");
    }

    /**
     * set asynchronous mode
     */
    public synchronized void setAsyncMode(boolean asyncMode)
            throws JposException {
        // Only traces; the posting methods read the async mode from serviceState at posting time.
        Tracer.trace(4, className, "setAsncMode("
                + asyncMode + ")", "Entry");
        Tracer.trace(4, className, "setAsncMode()",
                "Exit");
    }

    /**
     * Sets the character set and code page for the printer and recalculates
     * the lineChars lists.
     */
    public synchronized void setCharacterSet(int characterSet)
            throws JposException {
        // Sets the device code page for the character set and rebuilds each station's lineChars
        // list.
        Tracer.trace(4, className, "setCharacterSet("
                + characterSet + ")", "Entry");

        try {
            // set the code page on the device if it differs
            int codePage = ByteEncoder.getCodePage(characterSet);
            // The device code page is written only when it differs from the current one.
            if (codePage != posDevice.getCodePage()) {
                posDevice.setCodePage(codePage);
            }

            // passed all that, so set character set info
            serviceState.setCapCharacterSet(ByteEncoder
                    .getCapCharacterSet(characterSet));
            // The state is updated only after the device accepted the code page, so a failure
            // leaves the old character set in place.
            serviceState.setCharacterSet(characterSet);

            // recalculate eligible lineChars for current character set
            PrinterFont[] printerFonts = getPrinterFonts();
            // Same list-building pass as setupCodePages, so fonts that depend on the character set
            // are reflected in the lists.
            int jrnMinLineChars = 1000;
            int slpMinLineChars = 1000;
            int recMinLineChars = 1000;
            String jrnLineCharsList = "";
            String recLineCharsList = "";
            String slpLineCharsList = "";
            for (int i = 0; i < printerFonts.length; i++) {
                switch (printerFonts[i].station) {

                case 1:
                    if (jrnLineCharsList.length() > 0) {
                        jrnLineCharsList += ",";
                    }
                    jrnLineCharsList += printerFonts[i].lineChars;
                    if (printerFonts[i].lineChars < jrnMinLineChars) {
                        jrnMinLineChars = printerFonts[i].lineChars;
                    }
                    break;

                case 2:
                    if (recLineCharsList.length() > 0) {
                        recLineCharsList += ",";
                    }
                    recLineCharsList += printerFonts[i].lineChars;
                    if (printerFonts[i].lineChars < recMinLineChars) {
                        recMinLineChars = printerFonts[i].lineChars;
                    }
                    break;

                case 4:
                    if (slpLineCharsList.length() > 0) {
                        slpLineCharsList += ",";
                    }
                    slpLineCharsList += printerFonts[i].lineChars;
                    if (printerFonts[i].lineChars < slpMinLineChars) {
                        slpMinLineChars = printerFonts[i].lineChars;
                    }
                    break;
                }
            }
            // Lists are stored only for stations the device reports as present.
            if (serviceState.getCapRecPresent()) {
                serviceState.setRecLineCharsList(recLineCharsList);
            }
            if (serviceState.getCapSlpPresent()) {
                serviceState.setSlpLineCharsList(slpLineCharsList);
            }
            if (serviceState.getCapJrnPresent()) {
                serviceState.setJrnLineCharsList(jrnLineCharsList);
            }
        } catch (PosException px) {
            // Error 317 becomes 108 (offline); other POSS errors become 111.
            if (px.getErrorCode() == 317) {
                throw new JposException(108);
            }
            throw new JposException(111, px
                    .getMessage(), px);
        } catch (Exception x) {
            // Any other exception, such as an unknown character set, becomes 106 (illegal).
            throw new JposException(106, x
                    .getMessage(), x);
        }
        Tracer.trace(4, className, "setCharacterSet()",
                "Exit");
    }

    /**
     * Does nothing; character set changes take effect directly in setCharacterSet.
     */
    public void processSetCharacterSet(SetCharacterSetData data)
            throws JposException {
    }

    /**
     * Sets FlagWhenIdle; if the printer is already idle, an idle status
     * event is posted at once instead.
     */
    public synchronized void setFlagWhenIdle(boolean flagWhenIdle)
            throws JposException {
        // Exceptions from the state or event queue are swallowed, so this setter never fails.
        Tracer.trace(4, className, "setFlagWhenIdle("
                + flagWhenIdle + ")", "Entry");
        try {
            if (flagWhenIdle) {

                // State 2 is the idle state: the idle status event is posted at once and the flag
                // stays false, since there is nothing left to wait for.
                if (serviceState.getState() == 2) {
                    serviceState.setFlagWhenIdle(false);

                    // Status code 1001 is posted through the event queue manager.
                    eventQueueManager.postEvent(new StatusUpdateEvent(
                            eventSource,
                            1001));
                } else {

                    serviceState.setFlagWhenIdle(true);
                }

            } else {

                serviceState.setFlagWhenIdle(false);
            }
        } catch (Exception x) {
        }
        Tracer.trace(4, className, "setFlagWhenIdle()",
                "Exit");
    }

    /**
     * @see jpos.services.POSPrinterService18#setMapMode(int)
     */
    public synchronized void setMapMode(int newMapMode) throws JposException {
        // Converts every present station's line spacing, height and width from the old map mode to
        // the new one through microns.
        Tracer.trace(4, className, "setMapMode("
                + newMapMode + ")", "Entry");
        int oldMapMode = serviceState.getMapMode();
        // The same mode returns at once, so no rounding from a round trip is introduced.
        if (oldMapMode == newMapMode) {
            return;
        }

        // Absent stations are skipped, and their stored values stay in the old units.
        if (serviceState.getCapRecPresent()) {
            // Spacing and height use vertical dots per inch; width, further down, uses horizontal
            // dots per inch.
            int lineSpacing = serviceState.getRecLineSpacing();
            int microns = mapModeCalc.convertFromMapModeToMicrons(oldMapMode,
                    lineSpacing, getDotsPerInchHigh(2),
                    getMicronsPerStep(2));
            lineSpacing = mapModeCalc.convertFromMicronsToMapMode(newMapMode,
                    microns, getDotsPerInchHigh(2),
                    getMicronsPerStep(2));
            serviceState.setRecLineSpacing(lineSpacing);
            int lineHeight = serviceState.getRecLineHeight();
            microns = mapModeCalc.convertFromMapModeToMicrons(oldMapMode,
                    lineHeight, getDotsPerInchHigh(2),
                    getMicronsPerStep(2));
            lineHeight = mapModeCalc.convertFromMicronsToMapMode(newMapMode,
                    microns, getDotsPerInchHigh(2),
                    getMicronsPerStep(2));
            serviceState.setRecLineHeight(lineHeight);
            // Width is converted the same way but with the horizontal resolution.
            int lineWidth = serviceState.getRecLineWidth();
            microns = mapModeCalc.convertFromMapModeToMicrons(oldMapMode,
                    lineWidth, getDotsPerInchWide(2),
                    getMicronsPerStep(2));
            lineWidth = mapModeCalc.convertFromMicronsToMapMode(newMapMode,
                    microns, getDotsPerInchWide(2),
                    getMicronsPerStep(2));
            serviceState.setRecLineWidth(lineWidth);
        }
        if (serviceState.getCapJrnPresent()) {
            int lineSpacing = serviceState.getJrnLineSpacing();
            int microns = mapModeCalc.convertFromMapModeToMicrons(oldMapMode,
                    lineSpacing, getDotsPerInchHigh(1),
                    getMicronsPerStep(1));
            lineSpacing = mapModeCalc.convertFromMicronsToMapMode(newMapMode,
                    microns, getDotsPerInchHigh(1),
                    getMicronsPerStep(1));
            serviceState.setJrnLineSpacing(lineSpacing);
            int lineHeight = serviceState.getJrnLineHeight();
            microns = mapModeCalc.convertFromMapModeToMicrons(oldMapMode,
                    lineHeight, getDotsPerInchHigh(1),
                    getMicronsPerStep(1));
            lineHeight = mapModeCalc.convertFromMicronsToMapMode(newMapMode,
                    microns, getDotsPerInchHigh(1),
                    getMicronsPerStep(1));
            serviceState.setJrnLineHeight(lineHeight);
            int lineWidth = serviceState.getJrnLineWidth();
            microns = mapModeCalc.convertFromMapModeToMicrons(oldMapMode,
                    lineWidth, getDotsPerInchWide(1),
                    getMicronsPerStep(1));
            lineWidth = mapModeCalc.convertFromMicronsToMapMode(newMapMode,
                    microns, getDotsPerInchWide(1),
                    getMicronsPerStep(1));
            serviceState.setJrnLineWidth(lineWidth);
        }
        if (serviceState.getCapSlpPresent()) {
            int lineSpacing = serviceState.getSlpLineSpacing();
            int microns = mapModeCalc.convertFromMapModeToMicrons(oldMapMode,
                    lineSpacing, getDotsPerInchHigh(4),
                    getMicronsPerStep(4));
            lineSpacing = mapModeCalc.convertFromMicronsToMapMode(newMapMode,
                    microns, getDotsPerInchHigh(4),
                    getMicronsPerStep(4));
            serviceState.setSlpLineSpacing(lineSpacing);
            int lineHeight = serviceState.getSlpLineHeight();
            microns = mapModeCalc.convertFromMapModeToMicrons(oldMapMode,
                    lineHeight, getDotsPerInchHigh(4),
                    getMicronsPerStep(4));
            lineHeight = mapModeCalc.convertFromMicronsToMapMode(newMapMode,
                    microns, getDotsPerInchHigh(4),
                    getMicronsPerStep(4));
            serviceState.setSlpLineHeight(lineHeight);
            int lineWidth = serviceState.getSlpLineWidth();
            microns = mapModeCalc.convertFromMapModeToMicrons(oldMapMode,
                    lineWidth, getDotsPerInchWide(4),
                    getMicronsPerStep(4));
            lineWidth = mapModeCalc.convertFromMicronsToMapMode(newMapMode,
                    microns, getDotsPerInchWide(4),
                    getMicronsPerStep(4));
            serviceState.setSlpLineWidth(lineWidth);
        }
        Tracer.trace(4, className, "setMapMode()", "Exit");
    }

    /**
     * set rotate special
     */
    public synchronized void setRotateSpecial(int rotateSpecial)
            throws JposException {
        // Only traces; no state is changed.
        Tracer.trace(4, className, "setRotateSpecial("
                + rotateSpecial + ")", "Entry");
        Tracer
                .trace(4, className, "setRotateSpecial()",
                        "Exit");
    }

    /**
     * Journal letter quality is not supported; requesting it throws a JPOS
     * exception.
     */
    public synchronized void setJrnLetterQuality(boolean jrnLetterQuality)
            throws JposException {
        // Only false is accepted; true gives 106.
        Tracer.trace(4, className, "setJrnLetterQuality("
                + jrnLetterQuality + ")", "Entry");
        if (jrnLetterQuality) {
            throw new JposException(106);
        }
        Tracer.trace(4, className, "setJrnLetterQuality()",
                "Exit");
    }

    public synchronized void setJrnLineChars(int jrnLineChars)
            throws JposException {
        Tracer.trace(4, className, "setJrnLineChars("
                + jrnLineChars + ")", "Entry");
        // Chooses a font for the requested count and updates the journal state.
        setStateLineChars(jrnLineChars, 1);
        Tracer.trace(4, className, "setJrnLineChars()",
                "Exit");
    }

    /**
     * Accepted and ignored; the journal line height is not changed here.
     */
    public synchronized void setJrnLineHeight(int jrnLineHeight)
            throws JposException {
    }

    public synchronized void setJrnLineSpacing(int jrnLineSpacing)
            throws JposException {
        Tracer.trace(4, className, "setJrnLineSpacing("
                + jrnLineSpacing + ")", "Entry");
        // The stored spacing is the value returned, which may be clamped, not necessarily the one
        // requested.
        int lineSpacing = setStationLineSpacing(1,
                jrnLineSpacing, serviceState.getJrnLineSpacing(),
                "lineFeedSJ");
        serviceState.setJrnLineSpacing(lineSpacing);
        Tracer.trace(4, className, "setJrnLineSpacing()",
                "Exit");
    }

    public synchronized void setRecLetterQuality(boolean recLetterQuality)
            throws JposException {
        // Only false is accepted; true gives 106.
        if (recLetterQuality) {
            throw new JposException(106);
        }
    }

    public synchronized void setRecLineChars(int recLineChars)
            throws JposException {
        Tracer.trace(4, className, "setRecLineChars("
                + recLineChars + ")", "Entry");
        // Chooses a font and updates receipt chars and spacing, which can also change lines to
        // paper cut.
        setStateLineChars(recLineChars, 2);
        Tracer.trace(4, className, "setRecLineChars()",
                "Exit");
    }

    /**
     * Accepted and ignored; the receipt line height is not changed here.
     */
    public synchronized void setRecLineHeight(int recLineHeight)
            throws JposException {
    }

    /**
     * Sets receipt spacing and rescales the lines-to-paper-cut count so the physical feed to the
     * cutter stays about the same.
     */
    public synchronized void setRecLineSpacing(int recLineSpacing)
            throws JposException {
        Tracer.trace(4, className, "setRecLineSpacing("
                + recLineSpacing + ")", "Entry");
        int mapMode = serviceState.getMapMode();
        int dotsPerInchHigh = getDotsPerInchHigh(2);
        int micronsPerStep = getMicronsPerStep(2);
        // The old microns per line must be taken before the spacing changes, since the total feed
        // is based on it.
        int oldMicronsPerLine = mapModeCalc.convertFromMapModeToMicrons(
                mapMode, serviceState.getRecLineSpacing(), dotsPerInchHigh,
                micronsPerStep);
        // May clamp the new spacing and writes the line feed to the device.
        int lineSpacing = setStationLineSpacing(2,
                recLineSpacing, serviceState.getRecLineSpacing(),
                "lineFeedCR");
        // Lines to cut are recomputed only when the spacing actually changed.
        if (lineSpacing != serviceState.getRecLineSpacing()) {
            serviceState.setRecLineSpacing(lineSpacing);
            // Zero is raised to 1 so the division below cannot divide by zero.
            if (lineSpacing == 0) {
                lineSpacing = 1;
            }
            int newMicronsPerLine = mapModeCalc.convertFromMapModeToMicrons(
                    mapMode, lineSpacing, dotsPerInchHigh, micronsPerStep);
            // Total feed is old microns per line times lines to cut; for example 4000 microns and
            // 10 lines give 40000.
            int totalFeed = oldMicronsPerLine
                    * serviceState.getRecLinesToPaperCut();
            // Integer division plus one rounds up; in the example a new 5000 microns per line
            // gives 40000 / 5000 + 1 = 9 lines.
            int newFeed = (totalFeed / newMicronsPerLine) + 1;
            serviceState.setRecLinesToPaperCut(newFeed);
        }
        Tracer.trace(4, className, "setRecLineSpacing()",
                "Exit");
    }

    /**
     * Validates a new line spacing in map-mode units, clamps it to the device's feed range and
     * writes it in microns to the station's PrintingMode, returning the spacing actually used.
     */
    public synchronized int setStationLineSpacing(int station,
            int lineSpacing, int oldLineSpacing, String resource)
            throws JposException {
        Tracer.trace(4, className, "setStationLineSpacing("
                + station + ", " + lineSpacing + ", " + oldLineSpacing + ", "
                + resource + ")", "Entry");

        long rc = 0;
        // An unchanged spacing returns as is, with no device write; the resource name is used only
        // in traces.
        if (lineSpacing != oldLineSpacing) {

            // Values below 1 are raised to 1 before conversion so a zero or negative spacing never
            // reaches the device.
            if (lineSpacing < 1) { // must be done before converting to microns
                lineSpacing = 1;
            }
            int dotsPerInchHigh = getDotsPerInchHigh(station);
            int micronsPerStep = getMicronsPerStep(station);
            int mapMode = serviceState.getMapMode();

            mapModeCalc.convertFromMapModeToMicrons(
                    mapMode, oldLineSpacing, dotsPerInchHigh, micronsPerStep);

            // New spacing converted to microns for range checking.
            int newMicronsPerLine = mapModeCalc.convertFromMapModeToMicrons(
                    mapMode, lineSpacing, dotsPerInchHigh, micronsPerStep);

            // validate against min and max for station
            if (newMicronsPerLine > getMaxMicronsPerFeed()) {
                // Above 90000 microns the feed is clamped and the spacing converted back, so the
                // caller stores the clamped value.
                newMicronsPerLine = getMaxMicronsPerFeed();
                lineSpacing = mapModeCalc.convertFromMicronsToMapMode(mapMode,
                        newMicronsPerLine, dotsPerInchHigh, micronsPerStep);
            }
            // Below 2625 microns the same clamping raises it; the result is then written to the
            // device through setPosNlineFeed, which also caches it.
            if (newMicronsPerLine < getMinMicronsPerFeed()) {
                newMicronsPerLine = getMinMicronsPerFeed();
                lineSpacing = mapModeCalc.convertFromMicronsToMapMode(mapMode,
                        newMicronsPerLine, dotsPerInchHigh, micronsPerStep);
            }
            // apply the line feed in microns to the station
            getPrintingMode(station).setPosNlineFeed(newMicronsPerLine);
            Tracer.trace(4, className,
                    "setStationLineSpacing() ", "microns == "
                            + newMicronsPerLine);
        }

        Tracer.trace(4, className, "setStationLineSpacing() "
                + "= " + lineSpacing, "Exit");
        // Returns the spacing in map-mode units after any clamping.
        return lineSpacing;
    }

    /**
     * Upper feed limit in microns; subclasses in this package can override it.
     */
    int getMaxMicronsPerFeed() {
        return 90000;
    }

    /**
     * Lower feed limit in microns; subclasses in this package can override it.
     */
    int getMinMicronsPerFeed() {
        return 2625;
    }

    /**
     * Only false is accepted; true gives 106.
     */
    public synchronized void setSlpLetterQuality(boolean slpLetterQuality)
            throws JposException {
        if (slpLetterQuality) {
            throw new JposException(106);
        }
    }

    public synchronized void setSlpLineChars(int slpLineChars)
            throws JposException {
        Tracer.trace(4, className, "setSlpLineChars("
                + slpLineChars + ")", "Entry");
        // Chooses a font and updates slip width and chars.
        setStateLineChars(slpLineChars, 4);
        Tracer.trace(4, className, "setSlpLineChars()",
                "Exit");
    }

    /**
     * Accepted and ignored; the slip line height is not changed here.
     */
    public synchronized void setSlpLineHeight(int slpLineHeight)
            throws JposException {
    }

    public synchronized void setSlpLineSpacing(int slpLineSpacing)
            throws JposException {
        Tracer.trace(4, className, "setSlpLineSpacing("
                + slpLineSpacing + ")", "Entry");
        // The stored spacing is the value returned, which may be clamped.
        int lineSpacing = setStationLineSpacing(4,
                slpLineSpacing, serviceState.getSlpLineSpacing(),
                "lineFeedDI");
        serviceState.setSlpLineSpacing(lineSpacing);
        Tracer.trace(4, className, "setSlpLineSpacing()",
                "Exit");
    }

    /**
     * Only 0 is accepted; any other value gives 106.
     */
    public void setCartridgeNotify(int notify) throws JposException {
        if (notify != 0)
            throw new JposException(106);
    }

    /**
     * Only cartridge 1 is accepted, here and in the receipt and slip versions below.
     */
    public void setJrnCurrentCartridge(int cartridge) throws JposException {
        if (cartridge != 1)
            throw new JposException(106);
    }

    public void setRecCurrentCartridge(int cartridge) throws JposException {
        if (cartridge != 1)
            throw new JposException(106);
    }

    public void setSlpCurrentCartridge(int cartridge) throws JposException {
        if (cartridge != 1)
            throw new JposException(106);
    }

    /**
     * Always gives 106.
     */
    public void changePrintSide(int side) throws JposException {
        throw new JposException(106);
    }

    /**
     * Always gives 106.
     */
    public void markFeed(int type) throws JposException {
        throw new JposException(106);
    }

    /**
     * get fonts from subclass
     */
    protected abstract PrinterFont[] getPrinterFonts() throws JposException;

    /**
     * get a print data compiler
     */
    protected abstract PrintDataCompiler getPrintDataCompiler();

    /**
     * Calculate station width
     */
    protected int calcStationWidth(int station) {
        // Journal and unknown stations return 0, so callers checking a bitmap width against it
        // reject every explicit width.
        int stationWidth = 0;
        switch (station) {
        case 2:
            stationWidth = serviceState.getRecLineWidth();
            break;
        case 4:
            stationWidth = serviceState.getSlpLineWidth();
            break;
        }
        return stationWidth;
    }

    /**
     * Converts a width in the current map mode to dots
     */
    protected int convertToDots(int width, int station) throws JposException {
        // First: Convert current map mode to microns
        int mapMode = serviceState.getMapMode();
        // Converts width to microns using the current map mode, then to map mode 1, which is dots,
        // both with horizontal resolution.
        int microns = mapModeCalc.convertFromMapModeToMicrons(mapMode, width,
                getDotsPerInchWide(station), getMicronsPerStep(station));
        // Second: Convert microns to dots
        return mapModeCalc.convertFromMicronsToMapMode(1,
                microns, getDotsPerInchWide(station), getMicronsPerStep(station));
    }

    /**
     * Exposes the last selected station code to subclasses.
     */
    protected int getSelectedStations() {
        return selectedStations;
    }

    /**
     * select stations printing
     */
    protected void selectStations(int stations) throws JposException {
        // Each branch sends one 305 ioctl with the full station setup; selectedStations is updated
        // only after the device accepts it.
        Tracer.trace(4, className, "selectStations("
                + stations + ")", "Entry");
        PosArg[] args = null;
        try {
            switch (stations) {
            // Journal: device station 2, print mode 1, left alignment and the journal line feed,
            // read from the device on first use.
            case 1:
                args = new PosArg[] {
                        new PosArg("printStation", 2),
                        new PosArg("printMode", 1),
                        new PosArg("printAlignment", 0),
                        new PosArg("lineFeedSJ", getPrintingMode(1)
                                .getPosNlineFeed())
                };
                // When a slip station exists, the 4912 ioctl is sent before selecting a non-slip
                // station.
                if (serviceState.getCapSlpPresent())
                    posDevice.ioctl(4912);
                posDevice.ioctl(305, args);
                selectedStations = 1;
                break;

            // Receipt: device station 1, plus the upside-down flag, set to 1 for any rotation
            // other than normal.
            case 2:
                args = new PosArg[] {
                        new PosArg("printStation", 1),
                        new PosArg("printMode", 1),
                        new PosArg("printAlignment", 0),
                        new PosArg("lineFeedCR", getPrintingMode(2)
                                .getPosNlineFeed()),
                        new PosArg("printUpsideDown", getPrintingMode(2)
                                .getRotation() == 1 ? 0 : 1)
                };
                if (serviceState.getCapSlpPresent())
                    posDevice.ioctl(4912);
                posDevice.ioctl(305, args);
                selectedStations = 2;
                break;

            // Both codes select journal and receipt together with both line feeds, and both are
            // recorded as 32771.
            case 3:
            case 32771:
                args = new PosArg[] {
                        new PosArg("printStation", 3),
                        new PosArg("printMode", 1),
                        new PosArg("printAlignment", 0),
                        new PosArg("lineFeedCR", getPrintingMode(2)
                                .getPosNlineFeed()),
                        new PosArg("lineFeedSJ", getPrintingMode(1)
                                .getPosNlineFeed())
                };
                if (serviceState.getCapSlpPresent())
                    posDevice.ioctl(4912);
                posDevice.ioctl(305, args);
                selectedStations = 32771;
                break;

            // Slip: diWidth comes from the font matching the current slip lineChars, and the
            // orientation is 1 while the slip prints sideways.
            case 4:

                // determine which side, front or back, is to be printed
                int posNdiOrientation = 0;
                if (getPrintingMode(4).isSideways()) {
                    posNdiOrientation = 1;
                }
                args = new PosArg[] {
                        new PosArg("printStation", 4),
                        new PosArg("printMode", 1),
                        new PosArg("printAlignment", 0),
                        new PosArg("lineFeedDI", getPrintingMode(4)
                                .getPosNlineFeed()),
                        new PosArg("diWidth", getDiWidth()),
                        new PosArg("diOrientation", posNdiOrientation)
                };
                // The 4902 ioctl is sent before the slip settings.
                posDevice.ioctl(4902);
                posDevice.ioctl(305, args);
                selectedStations = 4;
                break;

            // Any other code is an internal error 111 and selectedStations stays unchanged.
            default:
                throw new JposException(111,
                        "Internal Error: POSSPOSPrinterServiceImp.printProlog(): bad station: "
                                + stations);

            }
        } catch (PosException px) {
            throw createJposException(px);
        }
        Tracer.trace(4, className, "selectStations()", "Exit");
    }

    /**
     * return the printing mode info for a station
     */
    protected PrintingMode getPrintingMode(int station) {
        // The station number is used as the index, so only 1, 2 and 4 give a mode, and only after
        // claim.
        return printingModes[station];
    }

    protected void checkPrinterErrorCause() throws JposException {
        // Convenience form that gives a dummy element for the error level.
        checkPrinterErrorCause( new PrintNormalData(0, null, false, false) );
    }
    /**
     * process printer status attached to an error
     */
    protected void checkPrinterErrorCause(PrintQueueElement pqe)
            throws JposException {
        // Refreshes the status, then throws the first matching condition in a fixed order:
        // offline, journal empty, receipt empty, selected station paper, cover open, then the
        // recorded cause; it returns normally when none matches.
        Tracer.trace(4, className, "checkPrinterErrorCause()", "Entry");
        POSSPrintDataCompiler compiler=(POSSPrintDataCompiler)getPrintDataCompiler();
        // Refreshing first means the checks below see current paper, cover and cause values.
        queryPrinterStatus();
        try {
            // Offline gives 108 without setting an error level.
            if (!isOnline()) 
                throw new JposException(108);

            if (serviceState.getCapJrnPresent() && serviceState.getJrnEmpty()) {
                pqe.setErrorLevel( 2 );
                throw new JposException(114, 202);
            }
            // Receipt empty counts here only when the receipt has an empty sensor, and no error
            // level is set for it.
            if (serviceState.getCapRecPresent() && serviceState.getRecEmpty() && serviceState.getCapRecEmptySensor()) {
                throw new JposException(114, 203);
            }

            // Checks paper for the selected station or combination; the combinations that include
            // the slip are checked on their journal or receipt part.
            switch (selectedStations) {
            case 1:
            case 5:
            case 32773:
                if (serviceState.getJrnEmpty()) {
                    pqe.setErrorLevel( 2 );
                    throw new JposException(114, 202);
                }
                break;

            case 2:
            case 6:
            case 32774:
                if (serviceState.getRecEmpty()) {
                    pqe.setErrorLevel( 2 );
                    throw new JposException(114, 203);
                }
                break;
            }

            // Cover open gives extended error 201 with level 2.
            if (serviceState.getCoverOpen()) {
                pqe.setErrorLevel( 2 );
                throw new JposException(114, 201);
            }
            // Each recorded cause maps to a fixed exception, with level 2 for conditions an
            // operator can fix and level 3 for transport, memory, startup, unrecoverable and
            // rejected-command faults.
            if (printerErrorCause != 0) {
                if (printerErrorCause == 1) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()", "PosERROR_COVER_OPEN");
                    pqe.setErrorLevel( 2 );
                    throw new JposException(114, 201);
                } else if (printerErrorCause == 2) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_TRANSPORT_ERROR");
                    // Level 3 with a plain 111.
                    pqe.setErrorLevel( 3 );
                    throw new JposException(111);
                } else if (printerErrorCause == 4) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_SJ_PAPER_ERROR");
                    pqe.setErrorLevel( 2 );
                    throw new JposException(114, 202);
                } else if (printerErrorCause == 8) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_DOCUMENT_INSERTED");
                    pqe.setErrorLevel( 2 );
                    throw new JposException(114, 205);
                } else if (printerErrorCause == 16) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_DOCUMENT_NOT_INSERTED");
                    pqe.setErrorLevel( 2 );
                    throw new JposException(114, 204);
                } else if (printerErrorCause == 32) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_DOCUMENT_NOT_READY");
                    pqe.setErrorLevel( 2 );
                    throw new JposException(114, 204);
                } else if (printerErrorCause == 64) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_DOCUMENT_NOT_EJECTED");
                    pqe.setErrorLevel( 2 );
                    throw new JposException(114, 204);
                } else if (printerErrorCause == 128) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()", "PosERROR_MICR_ERROR");
                    pqe.setErrorLevel( 2 );
                    throw new JposException(111);
                } else if (printerErrorCause == 512) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_EEPROM_LOAD_ERROR");
                    pqe.setErrorLevel( 3 );
                    throw new JposException(111);
                } else if (printerErrorCause == 1024) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()", "PosERROR_EEPROM_FULL");
                    pqe.setErrorLevel( 3 );
                    throw new JposException(114, 206);
                } else if (printerErrorCause == 4096) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_COMMUNICATION_ERROR");
                    pqe.setErrorLevel( 2 );
                    throw new JposException(111,
                            "PosERROR_COMMUNICATION_ERROR");
                } else if (printerErrorCause == 8192) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_DI_FEED_ERROR");
                    pqe.setErrorLevel( 2 );
                    throw new JposException(111);
                } else if (printerErrorCause == 16384) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_STARTUP_ERROR");
                    pqe.setErrorLevel( 3 );
                    throw new JposException(111);
                } else if (printerErrorCause == 16385) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_UNRECOVERABLE_ERROR");
                    pqe.setErrorLevel( 3 );
                    throw new JposException(111);
                } else if (printerErrorCause == -32768) {
                    Tracer.trace(4, className,
                            "checkPrinterErrorCause()",
                            "PosERROR_COMMAND_REJECTED");
                    pqe.setErrorLevel( 3 );
                    throw new JposException(111);
                }
            }
        } catch (JposException jx) {
            throw jx;
        }
        Tracer.trace(4, className, "checkPrinterErrorCause()", "Exit");
    }

    /**
     * Sends a chase command and waits for its completion
     */
    public void  chase(int timeout) throws JposException {
        // Writes the chase escape and waits for the listener to report completion, unless chasing
        // is off or the selected station is in a transaction.
        Tracer.trace(4, className, "chase(" + timeout + ")",
                "Entry");
        // Skipping during a transaction lets transaction output build up; the wait happens when
        // the transaction ends.
        if (useChase && !getPrintingMode(selectedStations).isTransaction()) {
            try {
                // Cleared right before the write so only a completion for this chase counts.
                chaseCompleted.set(false);
                posDevice.write(new byte[] {
                    (byte)0x1B, (byte)'G' });
                // The listener can also end the wait early with forceTimeout when it sees an error
                // or a paper or cover problem.
                chaseCompleted.waitForTrue(timeout);
            } catch (PosException px) {
                px.printStackTrace();
                throw createJposException(px);
            } catch (Exception x) {
                // A non-POSS failure during the wait first gets a specific error from the printer
                // status, if one is found.
                checkPrinterErrorCause( new PrintNormalData(0, null, false, false) );
                throw createJposException(x);
            }
        }
        Tracer.trace(4, className, "chase()", "Exit");
    }

    /**
     * calls above using a 30 sec default for chase complete timout
     */
    public void chase() throws JposException {
        // 30000 ms default.
        chase(30000);
    }

    /**
     * Computes lineChars for setXXXLineChars methods. Looks for an exact
     * match; if there is none, the closest larger value is used. Returns the
     * index of the chosen font.
     */
    int computeLineChars(int lineChars, int station) throws JposException {
        // Finds the font index for a station: an exact lineChars match if one exists, otherwise
        // the font with the nearest larger count.
        Tracer.trace(4, className, "computeLineChars("
                + lineChars + ", " + station + ")", "Entry");

        // Start value for the smallest difference; a font more than 999 characters above the
        // request is never chosen.
        int sDiff = 1000;
        int sIndex = -1;
        int maxChars = -1;
        boolean exactSettingFound = false;
        int index;
        int newLineChars;

        PrinterFont[] printerFonts = getPrinterFonts();
        // check for invalid line chars
        if (lineChars < 1) {
            // Values below 1 give 106 before any search.
            throw new JposException(106);
        }

        // look for exact match with current setting
        for (index = 0; index < printerFonts.length; ++index) {
            // The first font for the station with an exact count wins.
            if (printerFonts[index].station == station) {
                if (printerFonts[index].lineChars == lineChars) {
                    exactSettingFound = true;
                    break;
                }
            }
        }
        // index equals the array length only when the exact search found nothing.
        if (index >= printerFonts.length) {
            // look for the closest larger lineChars
            for (index = 0; index < printerFonts.length; ++index) {
                if (printerFonts[index].station == station) {
                    // Tracks the station's largest count to reject requests above every font.
                    if (printerFonts[index].lineChars > maxChars) {
                        maxChars = printerFonts[index].lineChars;
                    }
                    // Only larger counts qualify; for example fonts of 42 and 56 and a request of
                    // 44 give 56 at difference 12.
                    if (printerFonts[index].lineChars > lineChars) {
                        int diff = Math.abs(printerFonts[index].lineChars
                                - lineChars);
                        // The strict comparison keeps the earlier font on ties.
                        if (diff < sDiff) {
                            sDiff = diff;
                            sIndex = index;
                        }
                    }
                }
            }
            // A request above every count, for example 60 with a largest of 56, gives 106.
            if (lineChars > maxChars) {
                throw new JposException(106);
            }
            // Also 106 when the station has no fonts at all.
            if (sIndex == -1) {
                throw new JposException(106);
            }
            newLineChars = printerFonts[sIndex].lineChars;
            index = sIndex;
        } else {
            newLineChars = lineChars;
        }

        Tracer.trace(4, className, "computeLineChars() =  "
                + newLineChars, "Entry");
        // Returns the font index, not the count; callers read the count from the array.
        return index;
    }

    /**
     * sets station line height and line width in SERVICE STATE when line chars
     * changes.
     * 
     */
    public void setStateLineChars(int lineChars, int station)
            throws JposException {
        // Chooses a font for the requested count and updates the station's state from that font's
        // dot sizes.
        Tracer.trace(4, className, "setStateLineChars("
                + lineChars + ", " + station + ")", "Entry");

        PrinterFont[] printerFonts = getPrinterFonts();
        // Throws for an unusable count before any state changes.
        int index = computeLineChars(lineChars, station);
        int newLineChars = printerFonts[index].lineChars;
        // Font line dots are treated as map mode 1 (dots) and converted through microns to the
        // current map mode, with horizontal resolution.
        int microns = mapModeCalc.convertFromMapModeToMicrons(
                1, printerFonts[index].lineDots,
                getDotsPerInchWide(station),
                getMicronsPerStep(station));
        // Width in current units, used only by the slip branch.
        int width = mapModeCalc.convertFromMicronsToMapMode(serviceState
                .getMapMode(), microns, getDotsPerInchWide(station),
                getMicronsPerStep(station));
        microns = mapModeCalc.convertFromMapModeToMicrons(1,
                printerFonts[index].lineSpacing,
                getDotsPerInchHigh(station), getMicronsPerStep(station));
        int lineSpacing = mapModeCalc.convertFromMicronsToMapMode(serviceState
                .getMapMode(), microns, getDotsPerInchHigh(station),
                getMicronsPerStep(station));

        // The requested count is stored as given, not the matched font's count.
        switch (station) {
        case 1:
            // Journal: only chars are updated.
            serviceState.setJrnLineChars(lineChars);
            break;

        case 2:
            serviceState.setRecLineChars(lineChars);
            // Receipt: spacing comes from the font and goes through setRecLineSpacing, which
            // clamps it, writes the device and rescales lines to cut.
            setRecLineSpacing(lineSpacing); // propagates to paper to cut stuff
            // note: service object will not support setRecLineHeight()
            break;

        case 4:
            // Slip: width and chars are updated; slip spacing is left unchanged.
            serviceState.setSlpLineWidth(width);
            serviceState.setSlpLineChars(lineChars);
            // note: service object will not support setSlpLineHeight()
            break;
        }
        Tracer.trace(4, className, "setStateLineChars()",
                "Exit");
    }

    /**
     * Reads the printer status and updates the service state, posting status
     * update events where needed.
     */
    protected void queryPrinterStatus() {
        // Without doEvents only the selected station is examined, though cover state is always
        // checked.
        queryPrinterStatus(false);
    }

    protected void queryPrinterStatus(boolean doEvents) {
        // Reads both status words, updates state and monitors for journal, slip and receipt, then
        // cover, posting status events only on changes and only while the device is enabled.
        Tracer.trace(4, className, "queryPrinterStatus("
                + doEvents + ")", "Entry");
        try {
            PosArg[] args = {
                    new PosArg("printStatus", 0), 
                    new PosArg("printStatus2", 0)
            };
            // Both status words are filled by one ioctl and cached in the fields.
            posDevice.ioctl(302, args);
            posNprintStatus = ((Integer) (args[0].getValue())).intValue();
            posNprintStatus2 = ((Integer) (args[1].getValue())).intValue();
            Tracer.trace(4, className, "queryPrinterStatus()",
                    "selectedStations: " + selectedStations);
            Tracer.trace(4, className, "queryPrinterStatus()",
                    "posNprintStatus : 0x"
                            + Integer.toHexString(posNprintStatus));
            Tracer.trace(4, className, "queryPrinterStatus()",
                    "posNprintStatus2: 0x"
                            + Integer.toHexString(posNprintStatus2));
            // The journal block runs when the journal is the selected station or doEvents is set,
            // and only if the device has a journal.
            if ((selectedStations == 1 || doEvents)
                    && serviceState.getCapJrnPresent()) {
                Tracer.trace(4, className,
                        "queryPrinterStatus()", "Journal is present");
                boolean jrnPaperChangedToOK = false;
                if (serviceState.getCapJrnEmptySensor()) {
                    Tracer.trace(4, className,
                            "queryPrinterStatus()", "Journal has empty sensor");
                    // Empty when bit 4 of the first word is set or both bits of 0x4001 in the
                    // second word are set.
                    if ((posNprintStatus & 4) != 0
                            || (posNprintStatus2 & 0x4001) == 0x4001) {
                        Tracer.trace(4, className,
                                "queryPrinterStatus()", "Journal is empty");
                        // Recorded as cause 4 whether or not the state already shows empty.
                        printerErrorCause = 4;
                        // The event is posted only on the change to empty.
                        if (!serviceState.getJrnEmpty()) {
                            serviceState.setJrnEmpty(true);
                            // While disabled the state still changes but no event is posted.
                            if (serviceState.getDeviceEnabled()) {
                                StatusUpdateEvent sue = new StatusUpdateEvent(
                                        eventSource,
                                        21);
                                eventQueueManager.postEvent(sue);
                            }
                        }
                    } else if (serviceState.getJrnEmpty()) {
                        serviceState.setJrnEmpty(false);
                        // Leaving empty sets a shared flag, so a single paper-ok event covers both
                        // the empty and near-end recovery.
                        jrnPaperChangedToOK = true;
                    }
                }
                if (serviceState.getCapJrnNearEndSensor()) {
                    Tracer.trace(4, className,
                            "queryPrinterStatus()",
                            "Journal has low sensor");
                    // Bit 0x8000 means journal paper is low, per the trace below.
                    if ((posNprintStatus & 0x8000) != 0) {
                        Tracer.trace(4, className,
                                "queryPrinterStatus()",
                                "Journal paper is low");
                        if (!serviceState.getJrnNearEnd()) {
                            serviceState.setJrnNearEnd(true);
                            if (serviceState.getDeviceEnabled()) {
                                StatusUpdateEvent sue = new StatusUpdateEvent(
                                        eventSource,
                                        22);
                                eventQueueManager.postEvent(sue);
                            }
                        }
                    } else if (serviceState.getJrnNearEnd()) {
                        serviceState.setJrnNearEnd(false);
                        jrnPaperChangedToOK = true;
                    }
                }
                // One paper-ok event when either condition cleared in this poll.
                if (jrnPaperChangedToOK && serviceState.getDeviceEnabled()) {
                    StatusUpdateEvent sue = new StatusUpdateEvent(eventSource,
                            23);
                    eventQueueManager.postEvent(sue);
                }
            }
            // The slip block runs when the slip is the selected station or doEvents is set, and
            // only if the device has a slip station.
            if ((selectedStations == 4 || doEvents)
                    && serviceState.getCapSlpPresent()) {
                Tracer.trace(4, className,
                        "queryPrinterStatus()", "Slip station is present");

                if (serviceState.getCapSlpEmptySensor()) {
                    Tracer.trace(4, className,
                            "queryPrinterStatus()", "Slip station has empty sensor");

                    // documentRegistered always follows bit 0x20, per the DOC_READY trace further
                    // down.
                    if ((posNprintStatus & 0x20) != 0) {
                        documentRegistered.set(true);
                    } else {
                        documentRegistered.set(false);
                    }

                    // Any of bits 0x08, 0x10 or 0x20 means a document is present.
                    if ((posNprintStatus & 0x38) != 0) {

                        // Bits 0x18 mean the document is at front or top, so it counts as
                        // inserted.
                        if ((posNprintStatus & 0x18) != 0) {
                            // If the state still shows empty, cause 32 (document not ready) is
                            // recorded until the ready bit clears it.
                            if (serviceState.getSlpEmpty()) {
                                printerErrorCause = 32;
                            }
                            documentInserted.set(true);


                            Tracer.trace(4, className,
                                    "queryPrinterStatus()",
                                    "DOC_AT_FRONT/TOP");
                            if (serviceState.getCapSlpNearEndSensor()) {

                                // With near-end sensing, bit 8 clear while the document is at
                                // front or top means top, posted once as near end.
                                if ((posNprintStatus & 8) == 0) {
                                    Tracer.trace(4, className,
                                            "queryPrinterStatus()",
                                            "DOC_AT_TOP");
                                    if (!serviceState.getSlpNearEnd()) {
                                        serviceState.setSlpNearEnd(true);
                                        if (serviceState.getDeviceEnabled()) {
                                            StatusUpdateEvent sue = new StatusUpdateEvent(
                                                    eventSource,
                                                    28);
                                            eventQueueManager
                                                    .postEvent(sue);
                                        }
                                    }
                                } else if ((posNprintStatus & 0x10) == 0) {
                                    // Otherwise, with bit 0x10 clear the document is at the front;
                                    // if the state showed empty, it becomes not empty with print
                                    // side 1 and a paper-ok event.
                                    Tracer.trace(4, className,
                                            "queryPrinterStatus()",
                                            "DOC_AT_FRONT");
                                    if (serviceState.getSlpEmpty()) {
                                        serviceState.setSlpEmpty(false);
                                        serviceState.setSlpNearEnd(false);
                                        serviceState
                                                .setSlpPrintSide(1);
                                        if (serviceState.getDeviceEnabled()) {
                                            StatusUpdateEvent sue = new StatusUpdateEvent(
                                                    eventSource,
                                                    29);
                                            eventQueueManager
                                                    .postEvent(sue);
                                        }
                                    }
                                }
                            }
                        }
                        // Ready clears a pending cause 32 and marks the slip not empty, posting
                        // paper-ok once.
                        if ((posNprintStatus & 0x20) != 0) {
                            Tracer.trace(4, className,
                                    "queryPrinterStatus()", "DOC_READY");
                            if (printerErrorCause == 32) {
                                printerErrorCause = 0;
                            }
                            if (serviceState.getSlpEmpty()) {
                                serviceState.setSlpEmpty(false);
                                serviceState.setSlpNearEnd(false);
                                serviceState
                                        .setSlpPrintSide(1);
                                if (serviceState.getDeviceEnabled()) {
                                    StatusUpdateEvent sue = new StatusUpdateEvent(
                                            eventSource,
                                            29);
                                    eventQueueManager.postEvent(sue);
                                }
                            }
                        }
                    } else {
                        // No document bits: cause 16 (document not inserted) is recorded.
                        Tracer.trace(4, className,
                                "queryPrinterStatus()", "Slip station is empty");
                        printerErrorCause = 16;

                        if (serviceState.getCapSlpNearEndSensor()
                                && documentRegistered.get()
                                && (posNprintStatus & 8) == 0) {
                            Tracer.trace(4, className,
                                    "queryPrinterStatus()", "DOC_AT_TOP");
                            if (!serviceState.getSlpNearEnd()) {
                                serviceState.setSlpNearEnd(true);
                                if (serviceState.getDeviceEnabled()) {
                                    StatusUpdateEvent sue = new StatusUpdateEvent(
                                            eventSource,
                                            28);
                                    eventQueueManager.postEvent(sue);
                                }
                            }
                        }
                        // Inserted is cleared, which releases beginRemoval's wait.
                        documentInserted.set(false);
                        if (!serviceState.getSlpEmpty()) {
                            serviceState.setSlpEmpty(true);
                            serviceState.setSlpNearEnd(false);
                            // if both sides print capable, then reset the
                            // print side when slip is empty
                            if (serviceState.getCapSlpBothSidesPrint()) {
                                // For two-sided slips the print side is reset when the slip
                                // empties.
                                serviceState
                                        .setSlpPrintSide(0);
                            }
                            if (serviceState.getDeviceEnabled()) {
                                StatusUpdateEvent sue = new StatusUpdateEvent(
                                        eventSource,
                                        27);
                                eventQueueManager.postEvent(sue);
                            }
                        }
                    }
                }
            }
            // The receipt block runs when the receipt is the selected station or doEvents is set,
            // and only if the device has a receipt.
            if ((selectedStations == 2 || doEvents)
                    && serviceState.getCapRecPresent()) {
                Tracer.trace(4, className,
                        "queryPrinterStatus()",
                        "Receipt station is present");
                boolean recPaperChangedToOK = false;
                if (serviceState.getCapRecEmptySensor()) {
                    Tracer.trace(4, className,
                            "queryPrinterStatus()", "Receipt has empty sensor");
                    // Receipt empty needs both bits of 0x1001 in the second word; unlike the
                    // journal, no cause is recorded.
                    if ((posNprintStatus2 & 0x1001) == 0x1001) {
                        Tracer.trace(4, className,
                                "queryPrinterStatus()", "Receipt is empty");
                        if (!serviceState.getRecEmpty()) {
                            serviceState.setRecEmpty(true);
                            if (serviceState.getDeviceEnabled()) {
                                StatusUpdateEvent sue = new StatusUpdateEvent(
                                        eventSource,
                                        24);
                                eventQueueManager.postEvent(sue);
                            }
                        }
                    } else if (serviceState.getRecEmpty()) {
                        serviceState.setRecEmpty(false);
                        recPaperChangedToOK = true;
                    }
                }
                if (serviceState.getCapRecNearEndSensor()) {
                    Tracer.trace(4, className,
                            "queryPrinterStatus()",
                            "Receipt has low sensor");
                    // Bit 0x4000 means receipt paper is low, per the trace below.
                    if ((posNprintStatus & 0x4000) != 0) {
                        Tracer.trace(4, className,
                                "queryPrinterStatus()", "Receipt is low");
                        if (!serviceState.getRecNearEnd()) {
                            serviceState.setRecNearEnd(true);
                            if (serviceState.getDeviceEnabled()) {
                                StatusUpdateEvent sue = new StatusUpdateEvent(
                                        eventSource,
                                        25);
                                eventQueueManager.postEvent(sue);
                            }
                        }
                    } else if (serviceState.getRecNearEnd()) {
                        serviceState.setRecNearEnd(false);
                        recPaperChangedToOK = true;
                    }
                }
                // One paper-ok event when either condition cleared in this poll.
                if (recPaperChangedToOK && serviceState.getDeviceEnabled()) {
                    StatusUpdateEvent sue = new StatusUpdateEvent(eventSource,
                            26);
                    eventQueueManager.postEvent(sue);
                }
            }
            // The cover bit is checked on every call, whichever station is selected.
            if ((posNprintStatus & 1) != 0) {
                Tracer.trace(4, className,
                        "queryPrinterStatus()", "Cover is open");
                // Cover open is recorded as cause 1 on every poll while it stays open.
                printerErrorCause = 1;
                if (!serviceState.getCoverOpen()) {
                    serviceState.setCoverOpen(true);
                    if (serviceState.getDeviceEnabled()) {
                        StatusUpdateEvent sue = new StatusUpdateEvent(
                                eventSource,
                                11);
                        eventQueueManager.postEvent(sue);
                    }
                }
            } else {
                // When the cover closes, the event is posted only while enabled.
                if (serviceState.getCoverOpen()) {
                    serviceState.setCoverOpen(false);
                    if (serviceState.getDeviceEnabled()) {
                        StatusUpdateEvent sue = new StatusUpdateEvent(
                                eventSource,
                                12);
                        // The cause is cleared only while enabled and only if bit 0x100
                        // (discarding output) is clear, so a discarding printer keeps its cause
                        // for clearPrinterError.
                        if( (posNprintStatus & 0x100) == 0 )
                        printerErrorCause = 0;
                        eventQueueManager.postEvent(sue);
                    }
                }
            }
        } catch (Exception x) {
            // Any failure is only traced, with a stack trace at level 4; state and cached status
            // keep their earlier values.
            Tracer.trace(4, className, "queryPrinterStatus()",
                    "caught exception: " + x.getMessage());
            if (Tracer.getTraceLevel() >= 4) {
                x.printStackTrace();
            }
        }

        Tracer
                .trace(4, className, "queryPrinterStatus()",
                        "Exit");
    }

    /**
     * Same station mapping as doPrinting, with 106 for any other code.
     */
    int getPosNprintStation(int stations) throws JposException {
        int posNprintStation;
        switch (stations) {
        case 1:
            posNprintStation = 2;
            break;
        case 2:
            posNprintStation = 1;
            break;
        case 4:
            posNprintStation = 4;
            break;
        default:
            throw new JposException(106, "Illegal station");
        }
        return posNprintStation;
    }

    /**
     * Uses the font chosen for the current slip lineChars; an unusable count makes
     * computeLineChars throw.
     */
    private int getDiWidth() throws JposException {
        Tracer.trace(4, className, "getDiWidth()", "Entry");

        int index = computeLineChars(serviceState.getSlpLineChars(),
                4);

        PrinterFont[] printerFonts = getPrinterFonts();
        int diWidth = printerFonts[index].diWidth;

        Tracer.trace(4, className, "getDiWidth() = " + diWidth,
                "Exit");
        return diWidth;
    }

    /**
     * Receipt line feed in microns from the current receipt spacing and map mode, using vertical
     * resolution.
     */
    protected int calculatePosNlineFeedCR() throws JposException {
        Tracer
                .trace(4, className,
                        "calculatePosNlineFeedCR()", "Entry");
        int posNLineFeedCR = mapModeCalc.convertFromMapModeToMicrons(
                serviceState.getMapMode(), serviceState.getRecLineSpacing(),
                getDotsPerInchHigh(2),
                getMicronsPerStep(2));
        Tracer.trace(4, className,
                "calculatePosNlineFeedCR()", "Exit (" + posNLineFeedCR + ")");
        return posNLineFeedCR;
    }

    /**
     * Slip line feed in microns from the slip spacing.
     */
    protected int calculatePosNlineFeedDI() throws JposException {
        Tracer.trace(4, className, "getDiLineFeed()", "Entry");

        int diLineFeed = 0;
        // use the slip line spacing
        diLineFeed = serviceState.getSlpLineSpacing();
        diLineFeed = mapModeCalc.convertFromMapModeToMicrons(
                serviceState.getMapMode(), diLineFeed,
                getDotsPerInchHigh(4),
                getMicronsPerStep(4));

        Tracer.trace(4, className, "getDiLineFeed() = "
                + diLineFeed, "Exit");
        return diLineFeed;
    }

    /**
     * Journal line feed in microns from the journal spacing.
     */
    protected int calculatePosNlineFeedSJ() throws JposException {
        Tracer.trace(4, className, "getSjLineFeed()", "Entry");
        int sjLineFeed = 0;

        // use the journal line spacing
        sjLineFeed = serviceState.getJrnLineSpacing();

        sjLineFeed = mapModeCalc.convertFromMapModeToMicrons(serviceState
                .getMapMode(), sjLineFeed,
                getDotsPerInchHigh(1),
                getMicronsPerStep(1));

        Tracer.trace(4, className, "getSjLineFeed() = "
                + sjLineFeed, "Exit");
        return sjLineFeed;
    }

    /**
     * return the dots per inch vertically for a given station.
     */
    public abstract int getDotsPerInchHigh(int station) throws JposException;

    /**
     * return the dots per inch horizontally for a given station.
     */
    public abstract int getDotsPerInchWide(int station) throws JposException;

    /**
     * return micron per step of a given station.
     */
    public abstract int getMicronsPerStep(int station) throws JposException;

    /**
     * return the multiplier applied to the microns per step for bitmap
     * line feeds
     */
    public int getMultiplier() throws JposException {
        // Multiplies microns per step for bitmap line feeds in doPrinting; subclasses may
        // override.
        return 4;
    }

    /**
     * return the maximum length of an input string passed to posdevice write
     */
    public abstract int getMaxBytesPerWrite(int station) throws JposException;
    
    /**
     * return the maximum length of a message that fits in an output buffer
     */
    public abstract int getWriteBufferSize();

    /**
     * return the maximum bitmap width size for a given station.
     */
    public int getMaxBitmapWidth(int station) throws JposException {
        // Default with no limit.
        return Integer.MAX_VALUE;
    }

    /**
     * return the maximum bitmap height for a given station.
     */
    public int getMaxBitmapHeight(int station) throws JposException {
        // Default with no limit; doPrinting divides it by 8 when capping rows per write.
        return Integer.MAX_VALUE;
    }

    /**
     * return a forced bitmap height, or -1 if none is forced
     */
    public int getForcedBitmapHeight() {
            // -1 means no forced height.
            return -1;
    }

    /**
     * return a forced bitmap width, or -1 if none is forced
     */
    public int getForcedBitmapWidth() {
            // -1 means no forced width.
            return  -1;
    }

    /**
     * Header bytes for a slice of the given width and rows; returning null for the probe in
     * doPrinting forces one row per write.
     */
    public abstract byte[] getBitmapHeader(int width, int rows) throws JposException;

    /**
     * Tells doPrinting whether a line feed is sent after each bitmap slice.
     */
    public abstract boolean requiresLinefeed(int station);

    /**
     * Switches to print mode 1, writes CR LF, then sets mode 2 again; it assumes the caller is in
     * bitmap mode 2, as doPrinting is.
     */
    private void sendLinefeed() throws PosException
    {
        Tracer.trace (4, className, "sendLineFeed()", "Entry");
        PosArg[] args = {
                            new PosArg("printMode", 1)
                        };
        posDevice.ioctl(305,args);
        posDevice.write(new byte[]{(byte)0xd, (byte)0xa});
        // The same args array is reused, changed to the mode 2 value.
        args[0].setValue( 2 );
        posDevice.ioctl(305,args);
        Tracer.trace (4, className, "sendLineFeed()", "Exit");
    }

    /**
     * Empty hook for subclasses.
     */
    public void handleDeviceOnlineMessage() {
    }

    /*
     * Receives chase complete, printer error and status change
     * notifications from the printer.
     */
    private class POSPrinterListener implements PosmPrnChaseCompleteListener,
            PosmPrnPrinterErrorListener, PosmPrnStatusChangeListener {

        /**
         * Marks any chase as complete whatever the station or status, which releases chase's wait.
         */
        public void posmPrnChaseComplete(short station, int status) {
            Tracer.trace(3, className,
                    "posmPrnChaseComplete()", "Station = " + station
                            + ", status = 0x" + Integer.toHexString(status));

            chaseCompleted.set(true);
        }

        /**
         * Refreshes status, then records the device's cause and ends any chase wait early.
         */
        public void posmPrnPrinterError(short cause, int status) {
            Tracer.trace(4, className,
            "posmPrnPrinterError("+Integer.toHexString(cause)+", "+Integer.toHexString(status)+")", "Entry");
            // Queried first, so the cause from this callback overrides any cause the poll set.
            queryPrinterStatus();
            
            // Cause 16385 (unrecoverable) is neither recorded nor used to end a chase wait.
            if (cause != 16385) {
                printerErrorCause = cause;
                chaseCompleted.forceTimeout();
            }
            Tracer.trace(4, className,
            "posmPrnPrinterError()", "Exit");
        }

        /**
         * Waits half a second, does a full status poll, then ends a pending chase if its station
         * cannot finish.
         */
        public void posmPrnStatusChange(short mp1, int mp2) {
            Tracer.trace(4, className,
            "posmPrnStatusChange("+Integer.toHexString(mp1)+", "+Integer.toHexString(mp2)+")", "Entry");
            try {
                // The 500 ms pause comes before polling; an interruption is ignored.
                Thread.sleep( 500 );
            } catch( Exception e ) {}
            // doEvents true covers every station and posts their events.
            queryPrinterStatus(true);
            // Acts only while a chase is pending; cover open always ends it.
            if( chaseCompleted.isFalse() ) {
                // The receipt-empty and journal-empty checks apply only when the selected stations
                // include that station.
                if (printerErrorCause == 1) {
                    chaseCompleted.forceTimeout();
                } else if (serviceState.getRecEmpty()
                    && (selectedStations == 2
                          || selectedStations == 32771
                          || selectedStations == 3) ) {
                    chaseCompleted.forceTimeout();
                } else if( serviceState.getCapJrnPresent() && serviceState.getJrnEmpty()
                && (selectedStations == 1
                        || selectedStations == 32771
                        || selectedStations == 3) ) {
                    chaseCompleted.forceTimeout();
                }
            }
            Tracer.trace(4, className,
            "posmPrnStatusChange()", "Exit");
        }
    }

    /**
     * Returns, without throwing, a JposException for any exception, mapping known POSS error
     * codes.
     */
    public JposException createJposException(Exception x) throws JposException {
        // An existing JposException is returned unchanged so its codes survive.
        if (x instanceof JposException) {
            return (JposException) x;
        }

        if (x instanceof PosException) {
            switch (((PosException) x).getErrorCode()) {
            // 317 becomes offline (108).
            case 317:
                return new JposException(108);

            // 318 becomes extended error 206.
            case 318:
                return new JposException(114, 206);
            }
            // Other POSS codes become 111 with the message and cause.
            return new JposException(111, x
                    .getMessage(), x);
        }
        return new JposException(111, x.getMessage(), x);
    }

    /**
     * Records the stations, refuses to print on offline, empty-paper or open-cover conditions,
     * then tries to recover any recorded error.
     */
    public void checkStations(int stations) throws JposException {
        // Recorded before any check, so even a failing check leaves these stations selected for
        // later polls.
        selectedStations = stations;

        // Offline gives 108.
        if (!isOnline()) {
            throw new JposException(108);
        }

        // An empty journal or receipt anywhere on the device blocks printing on every station, the
        // receipt only when it has an empty sensor.
        if (serviceState.getCapJrnPresent() && serviceState.getJrnEmpty()) {
            throw new JposException(114, 202);
        }
        if (serviceState.getCapRecPresent() && serviceState.getRecEmpty() && serviceState.getCapRecEmptySensor()) {
            throw new JposException(114, 203);
        }
        // The cover is taken from the cached status word; no new poll is made here.
        if ((posNprintStatus & 1) != 0) {
            throw new JposException(114, 201);
        }
        // Checks paper for the requested combination; codes that include the slip are checked on
        // their journal or receipt part only.
        switch (stations) {
        case 1:
        case 5:
        case 32773:
            if (serviceState.getJrnEmpty()) {
                throw new JposException(114, 202);
            }
            break;
        case 2:
        case 6:
        case 32774:
            if (serviceState.getRecEmpty()) {
                throw new JposException(114, 203);
            }
            break;
        // Journal plus receipt checks both papers.
        case 3:
        case 32771:
            if (serviceState.getJrnEmpty()) {
                throw new JposException(114, 202);
            }
            if (serviceState.getRecEmpty()) {
                throw new JposException(114, 203);
            }
            break;
        }
        // Reached only after all checks pass; it clears a recorded cause while online, resetting
        // the printer for some causes.
        clearPrinterError();
    }

    /**
     * Only setter for the raw mode flag.
     */
    private void setKeepInRawMode(boolean flag) {
        keepInRawMode = flag;
    }

    /**
     * Print state of a single printer station.
     */
    protected class PrintingMode {

        // name of PosN_... lineFeed variable
        String PosNlineFeed;

        /**
         * Device station number for this mode, using the same mapping as selectStations.
         */
        int posNprintStation;
        
        // current line feed in microns
        int posNlineFeed = -1;

        // transaction state
        boolean transaction = false;

        /**
         * Separate flag that clearSideways resets; isSideways reads the rotation instead.
         */
        boolean sideways = false;

        /**
         * 1 is normal; 257 and 258 are the sideways values, and 259 is the other rotated value.
         */
        int rotation = 1;

        /**
         * Service station number, used for selection and chasing.
         */
        int station;

        /**
         * Only 1, 2 and 4 are accepted; any other value gives 111.
         */
        public PrintingMode(int station) throws JposException {
            this.station = station;
            switch (station) {
            case 1:
                posNprintStation = 2;
                PosNlineFeed = "lineFeedSJ";
                break;
            case 2:
                posNprintStation = 1;
                PosNlineFeed = "lineFeedCR";
                break;
            case 4:
                posNprintStation = 4;
                PosNlineFeed = "lineFeedDI";
                break;
            default:
                throw new JposException(111);
            }
        }

        /**
         * gets current line feed for a station.
         */
        public int getPosNlineFeed() throws JposException {
            // -1 means not yet known, so the value is read once from the device and cached.
            if (posNlineFeed == -1) {
                try {
                    PosArg[] args =
                    {
                        new PosArg(PosNlineFeed, 0)
                        };
                    // Reads the line feed parameter named for this station.
                    posDevice.ioctl(302, args);
                    posNlineFeed = ((Integer) (args[0].getValue()))
                                .intValue();
                } catch (PosException px) {
                    throw createJposException(px);
                }
            }
            return posNlineFeed;
        }

        /**
         * sets current line feed for a station.
         */
        public void setPosNlineFeed(int posNlineFeed) throws JposException {
            // The device is written first; the cache changes only if the ioctl succeeds.
            try {
                PosArg[] args = {
                        new PosArg( PosNlineFeed, posNlineFeed )
                };
                posDevice.ioctl(305, args);
                this.posNlineFeed = posNlineFeed;
            } catch (PosException px) {
                throw createJposException(px);
            }
        }

        /**
         * Current rotation value, as last set by setRotation or the constructor default of 1.
         */
        public int getRotation() {
            return rotation;
        }

        /**
         * Changes the print rotation of the station. Only changes from or to
         * normal rotation are allowed; leaving a sideways rotation waits for
         * a chase.
         */
        public void setRotation(int rotation) throws JposException {
            // Performs a rotation change; sideways rotations are entered with a select and a
            // 10-second chase.
            Tracer.trace(4, "PrintingMode", "setRotation(" + rotation + ")", "Entry");

            // Any value other than 1, 257, 258 and 259 gives 106.
            switch (rotation) {
            case 1:
                // Returning to normal from sideways waits for a chase of up to 200000 ms so
                // sideways output finishes.
                try {
                    switch (this.rotation) {
                    case 257:
                    case 258:
                        try {
                            // If the chase fails, checkStations may throw a more specific error,
                            // otherwise 111.
                            POSSPOSPrinterServiceImp.this.chase( 200000 );
                        } catch (Exception x) {
                            POSSPOSPrinterServiceImp.this.checkStations(station);
                            throw new JposException(111);
                        }
                    }
                } finally {
                    // Rotation becomes 1 even when the chase fails.
                    this.rotation = 1;
                }
                break;

            // Entering 257 is allowed only from normal; from 257 itself nothing changes.
            case 257:
                switch (this.rotation) {
                case 1:
                        // The station is selected and chased before the rotation switch, so
                        // earlier output prints unrotated.
                        POSSPOSPrinterServiceImp.this.selectStations(station);
                        POSSPOSPrinterServiceImp.this.chase(10000);
                        this.rotation = rotation;
                    break;

                // Switching directly between rotated modes is refused; normal must come first.
                case 258:
                case 259:
                    throw new JposException(106);
                }
                break;

            case 258:
                switch (this.rotation) {
                case 1:
                        POSSPOSPrinterServiceImp.this.selectStations(station);
                        POSSPOSPrinterServiceImp.this.chase(10000);
                        this.rotation = rotation;
                    break;
                
                case 257:
                case 259:
                    throw new JposException(106);

                }
                break;

            // 259 needs no select or chase and is set directly, only from normal.
            case 259:
                switch (this.rotation) {
                // Setting 259 while already 259 leaves it unchanged.
                case 1:
                    this.rotation = 259;
                    break;

                case 257:
                case 258:
                    throw new JposException(106);
                }
                break;

            // Unknown values give 106.
            default:
                throw new JposException(106);
            }
            Tracer.trace(4, "PrintingMode", "setRotation() = " + this.rotation, "Entry");
        }

        /**
         * Only 257 and 258 count as sideways.
         */
        public boolean isSideways() {
            return rotation == 258 || rotation == 257;
        }

        /**
         * Resets only the sideways field; the rotation stays as it is.
         */
        public void clearSideways() {
            this.sideways = false;
        }

        /**
         * Selects the station first, so a failing select leaves the transaction flag unset.
         */
        public void beginTransaction() throws JposException {
            POSSPOSPrinterServiceImp.this.selectStations(station);
            this.transaction = true;
        }

        /**
         * Chases with the flag still set, so chase skips waiting; the caller's next chase does the
         * waiting.
         */
        public void endTransaction() throws JposException {
            try {
                // If this fails, checkStations may throw a more specific error, otherwise 111.
                POSSPOSPrinterServiceImp.this.chase();
            } catch (Exception x) {
                POSSPOSPrinterServiceImp.this.checkStations(station);
                throw new JposException(111);
            } finally {
                // The flag is cleared even on failure.
                this.transaction = false;
            }
        }

        /**
         * Clears the flag without chasing, for error and clearOutput paths.
         */
        public void clearTransaction() {
            this.transaction = false;
        }

        /**
         * True between beginTransaction and endTransaction or clearTransaction.
         */
        public boolean isTransaction() {
            return this.transaction;
        }
    }
}
