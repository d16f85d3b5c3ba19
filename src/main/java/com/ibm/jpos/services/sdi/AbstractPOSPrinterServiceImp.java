package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdiibmprinter.AbstractFntDwnlder;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.MapModeCalculator;
import com.ibm.jpos.services.sdiibmprinter.POSPrinterErrorEventContainer;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.sdiibmprinter.PrintUtil;
import com.ibm.jpos.services.sdiibmprinter.PrinterTypeFactory;
import com.ibm.jpos.services.sdiibmprinter.StateUpdateVisitor;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.IBM4610TypeFactory;
import com.ibm.jpos.services.sdiibmprinter.ibm4689.IBM4689TypeFactory;
import com.ibm.jpos.services.sdiibmprinter.ibmsureone.IBMSureoneTypeFactory;
import com.ibm.jutil.BooleanMonitor;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.POSPrinterHandle;
import com.ibm.posj.PosSystem;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.event.PrintErrorEvent;
import com.ibm.posj.printer.parser.PrinterParser;
import com.ibm.posj.util.DevCats;

import java.io.File;
import java.util.Hashtable;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;

/**
 * @see com.ibm.jpos.services.POSPrinterServiceImp
 */
public abstract class AbstractPOSPrinterServiceImp extends AbstractDeviceServiceImp
		implements com.ibm.jpos.services.POSPrinterServiceImp, PrinterHandleState.StateChangeListener {

	private PrinterTypeFactory typeFactory = null;
	public BooleanMonitor errorProcessing = new BooleanMonitor();
	private AbstractFntDwnlder.ErrorHandler dwnldPlug = null;
	private Hashtable fontTable = new Hashtable(3);
	protected final static Integer recKey = new Integer(1);
	protected final static Integer slpKey = new Integer(2);
	protected final static Integer jrnKey = new Integer(3);
	protected PrintErrorEvent pendingError = null;
	protected boolean errorClear = false;
	private Tracer tracer = null;
	private MapModeCalculator mapModeCalc = new MapModeCalculator();
	private PrintErrorEvent cErrorEvent = null;
	private DefaultPOSPrinterHandle phandle = null;
	protected PrinterHandleState posjState = null;
	private PrintBitmapUtil bitmapUtil = null;
	private PrintUtil printUtil = null;
	private PrinterStateManager stateManager = null;
	public final static int OUTPUT_ID_START = 0;
	protected static int outputID = OUTPUT_ID_START;

	
	//
	// Exception messages
	//
	public final static String ROTATION_TRANSACTION_ACTIVE = "Can not exit transaction if rotation active";
	public final static String PAGEMODE_TRANSACTION_ACTIVE = "Can not exit transaction if PageMode active";
	public final static String TRANSACTION_REPEAT = "Already in Transaction mode";
	public final static String NOT_IN_TRANSACTION = "Not in Transaction mode";
	public final static String NOT_A_TRANSACTION_CMD = "Not a valid Transaction mode cmd";
	public final static String NOT_A_ROTATION_CMD = "Not a valid Rotation mode cmd";
	public final static String ROTATION_REPEAT = "Already in Rotation mode";
	public final static String TRANSACTION_IN_PAGEMODE = "Can not enter transaction if PageMode active";
	public final static String CUT_PAGEMODE_ON = "Page Mode for Receipt station is Active";

	//
	// Response strings for errors
	//
	public final static String ERROR_OFFLINE = "Device offline";
	public final static String COVEROPEN_RECEIPT = "Receipt cover open";
	public final static String COVEROPEN_SLIP = "Slip cover open";
	public final static String COVEROPEN_JOURNAL = "Journal cover open";
	public final static String EMPTY_RECEIPT = "Receipt empty";
	public final static String EMPTY_SLIP = "Slip empty";
	public final static String EMPTY_JOURNAL = "Journal empty";
	public final static String NORESPONSE = "Printer not responding";
	public final static String FEED_SLIP = "Error in feeding Slip";
	public final static String ERROR_HOME = "Home Error";
	public final static String HEAD_OVERHEATED = "Head Overheated";
	public final static String FEED_REC = "Receipt Paper Jam";
	public final static String CUTTER_JAM = "Cutter Jam";
	public final static String CMD_REJECT = "Command Rejected";
	public final static String FIRMWARE_ERROR = "Firmware Error";
	public final static String READ_ERROR = "Data Read Error";
	public final static String BARCODE_ERROR = "Barcode Error (PDF417)";
	public final static String LOAD_FAILED = "Command failed to properly load";

	protected static final String layerIDSDISta = "Starting SDI ";
	protected static final String layerIDSDIEnd = "Ending SDI ";

	protected static final String SUBMIT_INI = "Submitting the command ";
	protected static final String SUBMIT_END = "Command submitted";
	protected static final String CREATE_CMD_INI = "Creating command";
	protected static final String CREATE_CMD_END = "Command created";
	protected static final String SYNC_PARSER_INI = "Starting parser Sync";
	protected static final String SYNC_PARSER_END = "Ending parser Sync";
	protected static final String PARSER_INI = "Starting parser";
	protected static final String PARSER_END = "Ending parser";

	protected static int comID = 0;

	/**
	 * The command metrics information
	 */
	public final static long DEFAULT_COMMAND_TIMEOUT = 30800L;
	public final static String PRINTER_COMMAND_TIMEOUT_PROP_NAME = "com.ibm.posj.bus.printer.COMMAND_TIMEOUT";
	/**
	 * Holds 1000 ms only until postOpen calls initCmdTimeOut, which always replaces it with the
	 * configured value or DEFAULT_COMMAND_TIMEOUT.
	 */
	private long cmdTimeout = 1000;

	/**
	 * Configurable property for automatic linefeed
	 */
	public final static String POSPRINTER_AUTOMATIC_LINE_FEED = "com.ibm.jpos.sdi.config.POSPrinter.AddLineFeed";
	private boolean addLineFeed = true;

	/**
	 * Constructor for AbstractPOSPrinterServiceImp.
	 */
	public AbstractPOSPrinterServiceImp(DeviceServiceAbstraction dsa) {
		super(dsa);
	}

	/* 
	 * Create a tracer named after the handle (or the printer device category
	 * if the handle name is unavailable) and the simple class name.
	 */
	protected Tracer getTracer() {
		if (tracer == null) {
			// The simple class name is taken after the last '.', so nested class names keep their
			// '$' part.
			String className = getClass().getName();
			className = className.substring(className.lastIndexOf('.') + 1);
			try {
				tracer =
					TracerFactory.getInstance().createTracer(
						getHandle().getName(),
						className);
			} catch (Exception e) {
				tracer =
					TracerFactory.getInstance().createTracer(
						DevCats.POSPRINTER_DEVCAT.toString(),
						className);
			}
		}
		return tracer;
	}

	/**
	 * Returns the mapModeCalc.
	 * @return MapModeCalculator
	 */
	public MapModeCalculator getMapModeCalculator() {
		return mapModeCalc;
	}

	/**
	 * Returns the printUtil.
	 * @return PrintUtil
	 */
	public PrintUtil getPrintUtil() throws JposException {
		if (printUtil == null)
			printUtil = new PrintUtil(getPOSPrinterServiceState(), posjState);
		return printUtil;
	}

	/**
	 * Returns the fontUtil.
	 * @param station to return font util for otherwise null
	 * @return FontUtil
	 */
	public FontUtil getFontUtil(int station) {
		// One FontUtil is created lazily per station and reused afterwards. Any value other than
		// journal, receipt or slip returns null, so callers must pass a single station, not a
		// combination.
		FontUtil ut = null;
		Integer key = null;

		switch (station) {
			case (POSPrinterConst.PTR_S_JOURNAL) :
				{
					key = jrnKey;
					break;
				}
			case (POSPrinterConst.PTR_S_RECEIPT) :
				{
					key = recKey;
					break;
				}
			case (POSPrinterConst.PTR_S_SLIP) :
				{
					key = slpKey;
					break;
				}
			default :
				return null;
		}
		if (!fontTable.containsKey(key)) {
			ut = new FontUtil();
			fontTable.put(key, ut);
		} else
			ut = (FontUtil) fontTable.get(key);
		return ut;
	}

	/**
	 * @see com.ibm.posj.printer.PrinterHandleState.StateChangeListener#stateChanged(POSPrinterCmd)
	 */
	public void stateChanged(POSPrinterCmd cmd) {
		if (null == getStateUpdateVisitor())
			return;
		cmd.accept(getStateUpdateVisitor());
	}

	/**
	 * @see POSPrinter#beginInsertion(int)
	 */
	public void beginInsertion(int timeout) throws JposException {
	}

	/**
	 * @see POSPrinter#beginRemoval(int)
	 */
	public void beginRemoval(int timeout) throws JposException {
	}

	/**
	 * @see POSPrinter#changePrintSide(int)
	 */
	public void changePrintSide(int side) throws JposException {
	}

	/**
	 * @see POSPrinter#clearOutput()
	 */
	public void clearOutput() throws JposException {
		getPrintUtil().clearOutput();
		//Forward to posj
		getPrinterHandle().clearOutput();

	}

	/**
	 * @see POSPrinter#cutPaper(int)
	 */
	public void cutPaper(int percentage) throws JposException {
	}

	/**
	 * @see POSPrinter#endInsertion()
	 */
	public void endInsertion() throws JposException {
	}

	/**
	 * @see POSPrinter#endRemoval()
	 */
	public void endRemoval() throws JposException {
	}

	/**
	 * @see POSPrinter#markFeed(int)
	 */
	public void markFeed(int feed) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * @see POSPrinter#printBarCode(int, String, int, int, int, int, int)
	 */
	public void printBarCode(
		int station,
		String data,
		int symbology,
		int height,
		int width,
		int alignment,
		int textPosition)
		throws JposException {
	}

	/**
	 * @see POSPrinter#printBitmap(int, String, int, int)
	 */
	public void printBitmap(int station, String fileName, int width, int alignment)
		throws JposException {
	}

	/**
	 * @see POSPrinter#printImmediate(int, String)
	 */
	public void printImmediate(int station, String data) throws JposException {
	}
	/**
	 * @see POSPrinter#printNormal(int, String)
	 */
	public void printNormal(int station, String data) throws JposException {
	}

	/**
	 * @see POSPrinter#printTwoNormal(int, String, String)
	 */
	public void printTwoNormal(int stations, String data1, String data2) throws JposException {
	}

	/**
	 * @see POSPrinter#rotatePrint(int, int)
	 */
	public void rotatePrint(int station, int rotation) throws JposException {
	}

	/**
	 * @see POSPrinter#setAsyncMode(boolean)
	 */
	public void setAsyncMode(boolean asyncMode) throws JposException {
	}

	/**
	 * @see POSPrinter#setBitmap(int, int, String, int, int)
	 */
	public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment)
		throws JposException {
	}

	/**
	 * @see POSPrinter#setCartridgeNotify(int)
	 */
	public void setCartridgeNotify(int notify) throws JposException {
		// only disabled cartridge notification (0) is supported
		if (notify != 0)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * @see POSPrinter#setFreezeEvents(boolean)
	 */
	public void setFreezeEvents(boolean freezeEvents) throws JposException {
		//nyi
	}

	/**
	 * @see POSPrinter#setPowerNotify(int)
	 */
	public void setPowerNotify(int powerNotify) throws JposException {
		//implemented by abstractDeviceservice
	}

	/**
	 * @see POSPrinter#setCharacterSet(int)
	 */
	public void setCharacterSet(int characterSet) throws JposException {
	}

	/**
	 * @see POSPrinter#setFlagWhenIdle(boolean)
	 */
	public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
	}

	/**
	 * @see POSPrinter#setJrnCurrentCartridge(int)
	 */
	public void setJrnCurrentCartridge(int cartridge) throws JposException {
		// only the primary cartridge (1) is supported
		if (cartridge != 1)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * @see POSPrinter#setJrnLetterQuality(boolean)
	 */
	public void setJrnLetterQuality(boolean jrnLetterQuality) throws JposException {
	}

	/**
	 * @see POSPrinter#setJrnLineChars(int)
	 */
	public void setJrnLineChars(int jrnLineChars) throws JposException {
	}

	/**
	 * @see POSPrinter#setJrnLineHeight(int)
	 */
	public void setJrnLineHeight(int jrnLineHeight) throws JposException {
	}

	/**
	 * @see POSPrinter#setJrnLineSpacing(int)
	 */
	public void setJrnLineSpacing(int jrnLineSpacing) throws JposException {
	}

	/**
	 * @see POSPrinter#setLogo(int, String)
	 */
	public void setLogo(int location, String data) throws JposException {
	}

	/**
	 * @see POSPrinter#setMapMode(int)
	 */
	public void setMapMode(int mapMode) throws JposException {
		getMapModeCalculator().massConversion(
			getPOSPrinterServiceState(),
			getPrinterHandleState(),
			mapMode);
	}

	/**
	 * @see POSPrinter#setCharacterSetList(StringBuffer)
	 */
	public void setCharacterSetList(StringBuffer sbuff) throws JposException {
		//not supported at this time
	}

	/**
	 * @see POSPrinter#setRecCurrentCartridge(int)
	 */
	public void setRecCurrentCartridge(int cartridge) throws JposException {
		// only the primary cartridge (1) is supported
		if (cartridge != 1)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * @see POSPrinter#setRecLetterQuality(boolean)
	 */
	public void setRecLetterQuality(boolean letterQuality) throws JposException {
	}

	/**
	 * @see POSPrinter#setRecLineChars(int)
	 */
	public void setRecLineChars(int recLineChars) throws JposException {
	}

	/**
	 * @see POSPrinter#setRecLineHeight(int)
	 */
	public void setRecLineHeight(int recLineHeight) throws JposException {
	}

	/**
	 * @see POSPrinter#setRecLineSpacing(int)
	 */
	public void setRecLineSpacing(int recLineSpacing) throws JposException {
	}

	/**
	 * @see POSPrinter#setRotateSpecial(int)
	 */
	public void setRotateSpecial(int rotateSpecial) throws JposException {
	}

	/**
	 * @see POSPrinter#setSlpCurrentCartridge(int)
	 */
	public void setSlpCurrentCartridge(int cartridge) throws JposException {
		// only the primary cartridge (1) is supported
		if (cartridge != 1)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * @see POSPrinter#setSlpLetterQuality(boolean)
	 */
	public void setSlpLetterQuality(boolean letterQuality) throws JposException {
	}

	/**
	 * @see POSPrinter#setSlpLineChars(int)
	 */
	public void setSlpLineChars(int recLineChars) throws JposException {
	}

	/**
	 * @see POSPrinter#setSlpLineHeight(int)
	 */
	public void setSlpLineHeight(int recLineHeight) throws JposException {
	}

	/**
	 * @see POSPrinter#setSlpLineSpacing(int)
	 */
	public void setSlpLineSpacing(int recLineSpacing) throws JposException {
	}

	/**
	 * @see POSPrinter#transactionPrint(int, int)
	 */
	public void transactionPrint(int station, int control) throws JposException {
	}

	/**
	 * @see POSPrinter#validateData(int, String)
	 */
	public void validateData(int station, String data) throws JposException {
	}

	/** Submit a command to be run on the printer. In asynchronous mode
	 * asynchronous commands are given the next output id.
	 * @throws HandleException when the handle rejects the command
	 */
	public void submit(POSPrinterCmd cmd) throws JposException, HandleException {
		//get instance
		SdiPOSPrinterServiceState serviceState = getPOSPrinterServiceState();

		//handle outputid
		if (isAsyncMode() && cmd.isAsyncCmd()) {
			// outputID is static, so every printer service in the JVM draws from one counter and
			// IDs stay unique across instances; the service state and the command get the same
			// pre-incremented value, so the first async command gets 1.
			serviceState.setOutputID(++outputID);
			cmd.setOutputID(outputID);
		}

		// Send the command to posj.
		getHandleInstance().submit(cmd);

	}

	/**
	 * If syncronous wait for the completion of the command and post any
	 * errors or rethrow any exceptions.
	 */
	public void postSubmit(POSPrinterCmd cmd) throws JposException {
		// Waiting and error reporting apply to the owner command, so a sub-command submitted as
		// part of a larger one is judged by its parent.
		cmd = cmd.getOwnerCmd();
		//Return immediately if it's asynchronous
		if (cmd.isAsyncCmd())
			return;
		//Verify we're still going
		checkOnline();

		if (getTracer().isOn())
			getTracer().println("Waiting on " + cmd);
		// The wait runs at most twice: the first timeout allows one retry, and the second pass
		// breaks whether or not the command finished. If the handle goes inactive after the first
		// timeout, the loop ends early and the command is reported as timed out.
		int retry = 0;
		do {
			//CALL wait until finished.
			try {
				if (getTracer().isOn())
					getTracer().println("timecmd " + System.currentTimeMillis());
				// Exceptions from the wait are only traced; completion is judged solely by
				// isCompleted() below.
				cmd.waitUntilCompleted(getCmdTimeout());
			} catch (Exception e) {
				getTracer().println("timecmd exc " + System.currentTimeMillis());
			}
			if (cmd.isCompleted() || retry > 0)
				break;
			retry++;
		} while (getPrinterHandle().isActive());
		if (cmd.isCompleted()) {
			// This trace dereferences getResult() before the null check that follows, so it runs
			// only while tracing is on.
			if (getTracer().isOn())
				getTracer().println(
					"sImp done waiting error " + cmd.getResult().isInError() + " cach" + getCachedErrorEvent());
			if (null == cmd.getResult() || !cmd.getResult().isInError())
				return;

			POSPrinterCmd.PrinterResult result =
				(POSPrinterCmd.PrinterResult) cmd.getResult();
			PrintErrorEvent p = result.getErrorEvent();
			POSPrinterErrorEventContainer pec = null;
			if (null == p) {
				if (getTracer().isOn())
					getTracer().println(
						cmd + " was reported to have error, but the errorevent was null");
				cmd.recycle();
				return;
			}
			// Error types other than 1 and 2 leave pec null, which is reported as JPOS_E_FAILURE
			// below.
			switch (p.getErrorType()) {
				case 1 : // software error
					{
						pec = handleSWError(p);
						break;
					}
				case 2 : // hardware error
					{
						pec = handleHWError(p);
						break;
					}
			}

			// The command is recycled before its error is thrown, so nothing may read cmd after
			// this point; the values needed are copied out of pec first.
			cmd.recycle();
			if (pec == null)
				throw new JposException(JposConst.JPOS_E_FAILURE);
			int ec = pec.getErrorCode();
			int ece = pec.getErrorCodeExtended();
			String estr = pec.getEString();
			// Response 0 is set on the printer error before throwing, unlike the retry (1) and
			// clear (3) responses used for asynchronous errors.
			p.setResponse((byte) 0);
			resetLastStationUsed();
			throw new JposException(ec, ece, estr);

		}
		if (getTracer().isOn())
			getTracer().println("Timed out " + cmd);
		cmd.recycle();
		// Reached when the command never completed within one or two waits of getCmdTimeout()
		// each.
		throw new JposException(JposConst.JPOS_E_TIMEOUT, cmd.toString());

	}
	/**
	 * This function resets the last known station that was used.
	 */
	public void resetLastStationUsed() {
	}

	/**
	 * The first registered plug wins; later registrations are ignored until unregisterServicePlug
	 * is called.
	 */
	public void registerServicePlug(AbstractFntDwnlder.ErrorHandler eh) {
		if (null != dwnldPlug)
			return;
		dwnldPlug = eh;
	}
	public void unregisterServicePlug() {
		dwnldPlug = null;
	}

	protected void handleHandleException(HandleException he) throws JposException {
		//handle the handle exception and translate it to a jposexception
		// based on the current state of this handle.
		if (getTracer().isOn())
			getTracer().print(he);
		if (!getHandle().isOnline())
			throw new JposException(JposConst.JPOS_E_OFFLINE);
		// Only this exact message maps to JPOS_E_ILLEGAL. An offline handle takes precedence, and
		// everything else becomes JPOS_E_FAILURE.
		if ("Incomplete Line in synchronous mode".equals(he.getMessage()))
			throw new JposException(JposConst.JPOS_E_ILLEGAL, he.getMessage(), he);
		throw new JposException(JposConst.JPOS_E_FAILURE, he.getMessage(), he);
	}

	protected abstract void setCharMinimums() throws JposException;

	/**
	 * Update the line height of the journal or slip station from its
	 * current font and reapply the line spacing.
	 */
	protected void updateViaFontUtil(int station) throws JposException {
		// A null font leaves the line height and spacing unchanged. Receipt is accepted but falls
		// to the default branch and is not updated here.
		FontUtil.FontInfo font = getFontUtil(station).getCurrentFontInfo();
		if (null == font)
			return;
		byte bstation = getPrintUtil().getHandleStation(station);
		int dpi = getPrinterHandleState().getDotsPerInchHigh(bstation);
		int height = font.height;
		// Converts the font height in dots to the current map mode. For example, a 24-dot font on
		// a 180 dpi station in a metric mode becomes about 3.4 mm in the mode's units.
		height =
			getMapModeCalculator().convertDotsToMapMode(
				getPOSPrinterServiceState().getMapMode(),
				height,
				dpi);
		switch (station) {
			case (POSPrinterConst.PTR_S_JOURNAL) :
				{
					getPOSPrinterServiceState().setJrnLineHeight(height);
					setJrnLineSpacing(getPOSPrinterServiceState().getJrnLineSpacing());
					break;
				}
			case (POSPrinterConst.PTR_S_SLIP) :
				{
					if (!font.dbcs) {
						getPOSPrinterServiceState().setSlpLineHeight(height);
					} else {
						// double byte fonts use a fixed height of 7 dots
						int dbcsHeight =
							getMapModeCalculator().convertDotsToMapMode(
								getPOSPrinterServiceState().getMapMode(),
								7,
								dpi);
						getPOSPrinterServiceState().setSlpLineHeight(dbcsHeight);
					}
					// Spacing is reapplied through the setter after the height changes, so
					// subclasses can re-validate it against the new height.
					setSlpLineSpacing(getPOSPrinterServiceState().getSlpLineSpacing());
					break;
				}
			default :
				break;
		}
	}

	protected String getFileName(String fileName) throws JposException {
		File file = null;
		// If the file cannot be located the name is returned unchanged, and a later lookup failure
		// becomes JPOS_E_NOEXIST.
		if (FileUtil.locateFile(fileName, true, true)) {
			try {
				file = FileUtil.findFile(fileName, true);
			} catch (Exception e) {
				throw new JposException(JposConst.JPOS_E_NOEXIST);
			}
		}
		if (file != null)
			fileName = file.getAbsolutePath();
		return fileName;
	}

	/**
	 * Return the PrintErrorEvent currently being worked on
	 * or null if one is not available.
	 *
	 */
	protected PrintErrorEvent getResponsePending() {
		return pendingError;
	}

	protected abstract void setCapState(PrinterHandleState posjState) throws JposException;

	protected void setMctMatrix(byte[] mct) throws JposException {
	}

	/**
	 * Perform what changes to the state are necessary before the printer
	 * begins to operate on its own.
	 */
	protected void postOpen(String logicalName) throws JposException {
		// Order matters: the timeout must be set before initialize submits anything, and
		// initialize must run first because initLineFeedProperty and the device info request use
		// the parser and handle state it sets up.
		checkOnline();

		initCmdTimeOut();
		initialize();
		initLineFeedProperty();
		getDeviceInfoRequestCmd();

		getDeviceServiceState().setCapPowerReporting(JposConst.JPOS_PR_STANDARD);
	}

	/**
	 */
	protected void initialize() throws JposException {
		//get registered posj handle
		if (null == phandle) {
			getHandleInstance().addHandleListener(getEnabledHandleListener());
			phandle = (DefaultPOSPrinterHandle) getHandleInstance();
		}
		//Get posjState
		try {
			posjState = phandle.getPrinterHandleState();
			if (null == stateManager)
				stateManager = createStateManager();
			getPOSPrinterParser().getParserState().clearTabs();
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_OFFLINE);
		}

		// Configure the services printer type
		setupByType(posjState.getPrinterType());

		//upgrade service state with information provided in state
		setCapState(posjState);
		//clear bitmaps and logos from printer

		cleanBitmaps();
		cleanLogos();
		clearPrintMode();
		setDefaultCharacterSet();
		setMaxVerticalPosition();
		//Clear out any unnecessary state information
		resetParser();
		//zap state information
		getStateManager().dirtyAllFlags();
		//synchronize those things that might be changed back from non default states.
		// stations: 2 receipt, 4 slip, 8 journal; flags: 2 updated, 3 dirty
		if (getPOSPrinterServiceState().getCapRecPresent()) {
			getStateManager().clearFlag((byte) 2, 2);
			getStateManager().dirtyFlag((byte) 2, 3);
		}
		if (getPOSPrinterServiceState().getCapSlpPresent()) {
			getStateManager().clearFlag((byte) 4, 2);
			getStateManager().dirtyFlag((byte) 4, 3);
		}
		if (getPOSPrinterServiceState().getCapJrnPresent()) {
			getStateManager().clearFlag((byte) 8, 2);
			getStateManager().dirtyFlag((byte) 8, 3);
		}
		
		getHandleInstance().removeHandleListener(getEnabledHandleListener());

	}

	/**
	 * @param type
	 */
	protected void setupByType(int type) {
		// Unknown printer types leave the previously set factory unchanged, which is null on a
		// first open.
		switch (type) {
			case 3801 :
			case 3802 :
			case 3806 :
				{
					setTypeFactory(new IBM4610TypeFactory(getPrinterHandle()));
					break;
				}
			case 3803 :
				{
					setTypeFactory(new IBM4689TypeFactory(getPrinterHandle()));
					break;
				}
			case 3804 :
			case 3805 :
				{
					setTypeFactory(new IBMSureoneTypeFactory(getPrinterHandle()));
					break;
				}
			default :
				break;
		}
	}

	/**
	 * @param typeFactory
	 */
	protected void setTypeFactory(PrinterTypeFactory typeFactory) {
		this.typeFactory = typeFactory;
	}

	/**
	 * @return
	 */
	protected PrinterTypeFactory getTypeFactory() {
		return typeFactory;
	}

	protected PrinterParser getPOSPrinterParser() {
		return getPrinterHandleState().getParser();
	}
	protected SdiPOSPrinterServiceState getPOSPrinterServiceState() {
		return (SdiPOSPrinterServiceState) getDeviceServiceState();
	}

	protected boolean isAsyncMode() {
		return getPOSPrinterServiceState().getAsyncMode();
	}

	/**
	 *
	 * check that a particular stations page mode state is inactive
	 * @param station
	 * @throws JposException
	 */
	protected void nonActivePageModeChecker(int station) throws JposException {
		PrintUtil pul = getPrintUtil();
		if (pul.isPageModeOn(station)) {
			pul.throwJposException(
				2000,
				AbstractPOSPrinterServiceImp.CUT_PAGEMODE_ON);
		}
	}

	/**
	 *
	 * check that a particular stations transaction mode is inactive
	 * @param station
	 * @throws JposException
	 */
	protected void nonTransactionCmdChecker(int station) throws JposException {
		PrintUtil pul = getPrintUtil();
		if (pul.isTransactionOn(station)) {
			pul.throwJposException(
				2000,
				AbstractPOSPrinterServiceImp.NOT_A_TRANSACTION_CMD);
		}
	}
	/**
	 *
	 * check that rotation is inactive on the receipt and slip stations
	 * @param station
	 * @throws JposException
	 */
	protected void nonRotationCmdChecker(int station) throws JposException {
		PrintUtil pul = getPrintUtil();
		// Receipt (2) and slip (4) are checked regardless of the station argument.
		if (pul.isRotationOn(2)
			|| pul.isRotationOn(4)) {
			pul.throwJposException(
				2000,
				AbstractPOSPrinterServiceImp.NOT_A_TRANSACTION_CMD);
		}
	}

	//
	// Handle the output complete asynchronous event
	//

	protected void handleOutputCompleteEventOccurred(OutputCompleteEvent event) {
		//Don't fire events if we're not enabled
		if (!getDeviceServiceState().getDeviceEnabled())
			return;
		try {
			int id = event.getOutputID();
			if (getTracer().isOn())
				getTracer().println("services DataEvent occ " + id);
			// Negative output IDs are not reported to the application.
			if (id >= 0) {
				jpos.events.OutputCompleteEvent oce = new jpos.events.OutputCompleteEvent(this, id);
				super.getEventQueueManager().postEvent(oce);
			}
		} catch (Exception e) {
			//Eat exceptions that occur in posting
			if (getTracer().isOn()) {
				getTracer().print(e);
			}
		}

	}

	/**
	 * Handle an error event asynchronously reported in posj.
	 */
	protected void handleErrorEventOccurred(ErrorEvent errorEvent) {
		//Reset the parser maybe printer got power cycled while an escape sequence was
		// in progress (for instance setting a tab via escape sequence).
		getPOSPrinterParser().getParserState().clearTabs();

		if (!isAvailable()) {
			doErrorClear((PrintErrorEvent) errorEvent);
			return;
		}
		//If the error was from a sync command it's likely the user will know about it
		//before they can issue another command.
		PrintErrorEvent pee = (PrintErrorEvent) errorEvent;
		// Errors from synchronous commands are marked clear and cached, not posted; postSubmit
		// reports them to the caller through the command result instead.
		if (!pee.getOffender().isAsyncCmd()) {
			doErrorClear(pee);
			cacheErrorEvent(pee);
			return;
		}

		// Generate an Error event.
		POSPrinterErrorEventContainer pec = null;
		switch (pee.getErrorType()) {
			case 1 : // software error
				{
					pec = handleSWError(pee);
					break;
				}
			case 2 : // hardware error
				{
					pec = handleHWError(pee);
					break;
				}
		}

		// A registered download plug takes over error handling completely, and the application's
		// ErrorEvent is not posted by this method.
		if (null == dwnldPlug) {
			processErrorResponse(pec, pee);
		} else
			dwnldPlug.processError(pec, pee);
	}

	/**
	 * Handle an offline event.
	 * 
	 * @param offlineEvent The offline event
	 */
	protected void handleOfflineEventOccurred(OfflineEvent offlineEvent) {
		super.handleOfflineEventOccurred(offlineEvent);
		getStateManager().dirtyAllFlags();
		getPOSPrinterParser().getParserState().clearTabs();
	}

	/**
	 * Handle the error container and the event informing the application 
	 * of the error. 
	 * 
	 */
	protected void processErrorResponse(
		POSPrinterErrorEventContainer pec,
		PrintErrorEvent pee) {
		try {
			//mark errors as pending
			pendingError = pee;
			if (null == pec) {
				doErrorClear(pee);
				return;
			}
			//post the event
			getTracer().println(
				"Posting event " + pec + " relates to " + pee);
			getEventQueueManager().postEvent(pec);
			//wait until the event has been delivered
			pec.waitUntilDoneFiring();		
			//get the jpos specific error
			jpos.events.ErrorEvent ee = (jpos.events.ErrorEvent) pec.getJposEvent();
			// Recycle the error event container.
			pec.recycle();

			//Process the event
			switch (ee.getErrorResponse()) {
				case JposConst.JPOS_ER_CLEAR : //Clear
					{
						// error level 1: no error
						getPOSPrinterServiceState()
							.setErrorLevel(1);
						getPOSPrinterServiceState().setErrorString("");
						doErrorClear(pee);
						try {
							// errorClear is true only during this clearOutput call, so overriding
							// code can tell an error-driven clear from an application call.
							// Failures are ignored so the flag is always reset.
							errorClear = true;
							//ok clear everything and set our state to clear
							clearOutput();
						} catch (Exception e) {
						} finally {
							errorClear = false;
						}
						break;
					}
				default :
					{ // Retry other wise
						// Any response other than clear, including retry, is treated as retry.
						getPOSPrinterServiceState()
							.setErrorLevel(1);
						doErrorRetry(pee);
						break;
					}
			}
		} catch (JposException je) {
			// If handling fails with a JposException, the printer error is cleared rather than
			// left waiting.
			doErrorClear(pee);
		} finally {
			pendingError = null;
		}
	}

	/**
	 * Returns the bitmapUtil.
	 * @return PrintBitmapUtil
	 */
	protected PrintBitmapUtil getPrintBitmapUtil() throws JposException {
		if (bitmapUtil == null)
			bitmapUtil =
				new PrintBitmapUtil(getPOSPrinterServiceState(), posjState, getPrintUtil());
		return bitmapUtil;
	}

	/**
	 * @return
	 */
	public PrinterHandleState getPrinterHandleState() {
		return posjState;
	}

	/**
	 * @return the POSPrinterHandle associated with this service.
	 */
	protected POSPrinterHandle getPrinterHandle() {
		return phandle;
	}
	//
	// Methods which provide different behavior for different
	// printers
	//

	/**
	 * Set the color mode for this printer.
	 */
	protected abstract void setColorMode() throws JposException;

	/**
	 * Set the default character set. Used at the beginning of open cycle.
	 */
	protected abstract void setDefaultCharacterSet() throws JposException;

	/**
	 * Set the max vertical positioning for this printer.
	 */
	protected abstract void setMaxVerticalPosition() throws JposException;

	protected abstract StateUpdateVisitor getStateUpdateVisitor();

	protected abstract int getSymbology(int posJBarCode, int symbology) throws JposException;

	/**
	 * @return
	 */
	protected abstract PrinterStateManager createStateManager() throws JposException;

	/**
	 * @param errorEvent
	 * @return
	 */
	protected abstract POSPrinterErrorEventContainer handleSWError(PrintErrorEvent errorEvent);

	/**
	 * @param errorEvent
	 * @return
	 */
	protected abstract POSPrinterErrorEventContainer handleHWError(PrintErrorEvent errorEvent);

	/**
	 * Return the state manager of this service.
	 */
	protected PrinterStateManager getStateManager() {
		return stateManager;
	}

	/**
	 * Reset the parser.
	 */
	protected void resetParser() {
		getPOSPrinterParser().reset();
	}

	protected abstract POSPrinterCmd getFlashEraseCommand(byte bank);

	/**
	* Reset state on the device.
	*/
	protected abstract void clearPrintMode() throws JposException;

	/**
	* Clean the bitmaps of the receipt and slip stations.
	*/
	protected void cleanBitmaps() {
		// Only receipt (2) and slip (4) bitmaps are cleaned.
		getPrinterHandleState().cleanBitmaps((byte) 2);
		getPrinterHandleState().cleanBitmaps((byte) 4);
	}

	/**
	* Clean the Logos from the printer.
	*/
	protected void cleanLogos() {
		getPrinterHandleState().cleanLogos();
	}

	/**
	* mark this error for retry.
	*/
	protected void doErrorRetry(PrintErrorEvent pee) {
		pee.setResponse((byte) 1);
	}

	/**
	* mark this error for clear.
	*/
	protected void doErrorClear(PrintErrorEvent pee) {
		pee.setResponse((byte) 3);
	}

	/**
	 * view the device to see if it's online or offline
	 * @return
	 */
	protected abstract boolean isAvailable();

	/*
	 * Cache the error event of a synchronous command, recycling the
	 * previously cached one.
	 */
	protected void cacheErrorEvent(PrintErrorEvent p) {
		// The previous cached event is recycled when it is replaced, so a reference obtained from
		// getCachedErrorEvent must not be kept after the next synchronous error.
		if (null != cErrorEvent)
			cErrorEvent.recycle();
		cErrorEvent = p;
	}

	/**
	 * Get the cached error event
	 */
	protected PrintErrorEvent getCachedErrorEvent() {
		return cErrorEvent;
	}

	public void clearPrintArea() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void pageModePrint(int control) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModeArea(StringBuffer pageModeArea) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModeHorizontalPosition(int pageModeHorizontalPosition) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModeStation(int pageModeStation) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModePrintArea(StringBuffer pageModePrintArea) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModePrintDirection(int pageModePrintDirection) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModeVerticalPosition(int pageModeVerticalPosition) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setPageModeDescriptor(int pageModeDescriptor) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	protected void syncHardware(int station) throws JposException {
		try {
			// Sync the handle state of the station with the hardware.
			POSPrinterCmd cmd =
				getStateManager().syncHandleState(getPrintUtil().getHandleStation(station));
			if (null != cmd)
				submit(cmd);
		} catch (HandleException e) {
			if (getTracer().isOn()) {
				getTracer().print(e);
			}
			handleHandleException(e);
		}

	}

	protected void syncParser() throws JposException {
		// comID counts parser syncs across all instances because it is static.
		comID++;
		//Sync our parser with underlying parser state
		getStateManager().syncParserState(getPOSPrinterParser().getParserState());
	}

	/**
	 * @return
	 */
	public long getCmdTimeout() {
		return cmdTimeout;
	}

	/**
	 * @param l
	 */
	public void setCmdTimeout(long l) {
		cmdTimeout = l;
	}
	
	private void initCmdTimeOut() {
		// Read the printer timeout information from properties 
		PosSystem.Properties prop = PosSystemManager.getInstance().getProperties();

		if (!prop.isLoaded()) {
			prop.loadProperties();
		}
		if (prop.isPropertyDefined(
			PRINTER_COMMAND_TIMEOUT_PROP_NAME)) {

			String value =
				prop.getPropertyString(PRINTER_COMMAND_TIMEOUT_PROP_NAME);

			try {
				// Long.decode accepts decimal, 0x/# hex and leading-zero octal, so "030" is read
				// as 24 ms. Any unparsable text falls back to DEFAULT_COMMAND_TIMEOUT.
				setCmdTimeout(Long.decode(value).longValue());
			} catch (Exception e) {
				if (getTracer().isOn()) {
					getTracer().println(
						"Error reading : "
							+ PRINTER_COMMAND_TIMEOUT_PROP_NAME);
					getTracer().print(e);
				}
				setCmdTimeout(DEFAULT_COMMAND_TIMEOUT);
			}
		} else {
			setCmdTimeout(DEFAULT_COMMAND_TIMEOUT);
		}
		if (getTracer().isOn()) {
			getTracer().println(
				"->initCmdTimeOut() Use value : " + getCmdTimeout() + "ms. <-");
		}
	}
	
	private void initLineFeedProperty() {
		// Work out the line feed property for this service
		JposEntry entry =
			getDeviceServiceState()
				.getJposEntryInfo()
				.getJposEntry();

		// When the property is absent, the field default of true is used. A non-Boolean value also
		// falls back to true.
		if (entry.hasPropertyWithName(POSPRINTER_AUTOMATIC_LINE_FEED)) {	
			try {
				setAddLineFeed(((Boolean) entry
						.getPropertyValue(POSPRINTER_AUTOMATIC_LINE_FEED)).booleanValue());
			} catch (Exception e) {
				setAddLineFeed(true);
				if (getTracer().isOn()) {
					getTracer().println(
							"->initLineFeedProperty() ERROR reading property, use value : "
							+ getAddLineFeed() + " <-");
				}
			}
		}
	
		if (getTracer().isOn()) {
			getTracer().println(
				"->initLineFeedProperty() Use value : " + getAddLineFeed() + " <-");
		}
		// The parser's automatic line-feed setting is pushed every time, including when the
		// default is used.
		getPOSPrinterParser().getParserState().setAutomaticLineFeed(getAddLineFeed());
	}

	protected boolean getAddLineFeed() {
		return addLineFeed;
	}
	
	private void setAddLineFeed(boolean value) {
		addLineFeed = value;
	}
	
	protected Handle.Listener getOnlineHandleListener() {
		if (onlineHandleListener == null) {
			onlineHandleListener = new PrinterOnlineHandleListener();
		}
		return onlineHandleListener;
	}

	protected Handle.Listener getEnabledHandleListener() {
		if (enabledHandleListener == null) {
			enabledHandleListener = new PrinterEnabledHandleListener();
		}
		return enabledHandleListener;
	}

	/**
	 * PrinterOnlineHandleListener
	 */
	class PrinterOnlineHandleListener extends AbstractDeviceServiceImp.OnlineHandleListener {
		PrinterOnlineHandleListener() {
			super();
		}

		public void outputCompleteEventOccurred(OutputCompleteEvent oce) {
			handleOutputCompleteEventOccurred(oce);

		}

		/* (non-Javadoc)
		 * @see com.ibm.posj.event.HandleListener#dataEventOccurred(com.ibm.posj.event.DataEvent)
		 */
		public void dataEventOccurred(DataEvent event) {
			handleDataEventOccurred(event);
		}
		public void statusEventOccurred(StatusEvent event) {
			handleStatusEventOccurred(event);
		}

		/* (non-Javadoc)
		 * @see com.ibm.posj.event.HandleListener#errorEventOccurred(com.ibm.posj.event.ErrorEvent)
		 */
		public void errorEventOccurred(ErrorEvent event) {
			// errorProcessing is true while an error event is being handled. It is not reset if
			// handling throws.
			errorProcessing.set(true);
			handleErrorEventOccurred(event);
			errorProcessing.set(false);
		}

	}

	class PrinterEnabledHandleListener extends AbstractDeviceServiceImp.EnabledHandleListener {
		PrinterEnabledHandleListener() {
			super();
		}

		public void outputCompleteEventOccurred(OutputCompleteEvent oce) {

		}

		/* (non-Javadoc)
		 * @see com.ibm.posj.event.HandleListener#dataEventOccurred(com.ibm.posj.event.DataEvent)
		 */
		public void dataEventOccurred(DataEvent event) {
		}
		public void statusEventOccurred(StatusEvent event) {
		}

		/* (non-Javadoc)
		 * @see com.ibm.posj.event.HandleListener#errorEventOccurred(com.ibm.posj.event.ErrorEvent)
		 */
		public void errorEventOccurred(ErrorEvent event) {
		}

		/* (non-Javadoc)
		 * @see com.ibm.posj.event.HandleListener#directIOEventOccurred(com.ibm.posj.event.DirectIOEvent)
		 */
		public void directIOEventOccurred(DirectIOEvent event) {
			handleDirectIOEventOccurred(event);
		}
	}
}
