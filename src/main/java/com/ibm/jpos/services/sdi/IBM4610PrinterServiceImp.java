package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.Abortable;
import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.sdiibmprinter.BaseBitmapData;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapData;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.sdiibmprinter.PrintUtil;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.parser.PrinterParser;
import com.ibm.posj.util.CrcFile;
import com.ibm.posj.util.CrcFileManager;
import java.util.Enumeration;

import jpos.JposException;
import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.FontDownloader;
import com.ibm.jutil.SleepPolicy;
import com.ibm.posj.printer.event.PrintErrorEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.sdiibmprinter.DBCSFontInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFontInfo;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.FontConverterUtil;
import com.ibm.posj.bus.POSPrinterHandleImp;
import com.ibm.posj.flash.IBM4610FlashUtil;
import com.ibm.posj.printer.IBMPrinterState;
import com.ibm.posj.printer.PrinterUtility;
import jpos.JposConst;
import jpos.events.DirectIOEvent;
import com.ibm.jpos.services.sdiibmprinter.IBM4610StateManager;
import com.ibm.jutil.mct.MctFileProcessor;
import com.ibm.jutil.mct.POSPrinterMctFileProcessor;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.bus.hid.HidHandleImp;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import jpos.POSPrinterConst;
import com.ibm.jutil.FileUtil;
import com.ibm.posj.printer.ibm4610.IIBM4610PrinterState;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;
import com.ibm.jpos.services.sdiibmprinter.StateUpdateVisitor;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.AbstractFontConverter;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.IBM4610SingleFontConverter;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.printer.event.PrintStatus;
import java.io.InputStream;
import com.ibm.jpos.services.sdiibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFullPageMode;
import com.ibm.jpos.services.sdiibmprinter.PrintGetDirectIOFontInfo;
import com.ibm.posj.util.CacheVector;
import com.ibm.jpos.services.sdiibmprinter.MapModeCalculator;
import com.ibm.jpos.services.sdiibmprinter.POSPrinterErrorEventContainer;
import com.ibm.posj.printer.parser.PrinterParserState;
import com.ibm.posj.event.ErrorEvent;

/**
 * Several members used unqualified here are not declared in this class and come from the
 * superclass: the bools flags, the documentRegistered, documentInserted and documentRemoved
 * events, errorProcessing, raw_download_flag, arrayOfBitmapsRestored, outputID, invertSide and
 * statisticDefinitions. The fields declared here hold jpos entry settings read in postOpen, the
 * stored-bitmap CRC record, the font matrix bit sets and the flash record geometry.
 */
@SuppressWarnings("deprecation")
public class IBM4610PrinterServiceImp extends POSPrinterServiceImp implements Abortable
{
	/**
	 ** When true, the MCT is not modified.
	 */
	protected boolean						disableMCTModification									= false;
	// manage bitmap file names and data
	/*
	 * Bitmap file manager for the printer's serial number.
	 */
	private CrcFileManager					bitmapFile;
	/*
	 * Indicates pdf417ECCLevel property as provided in jpos.xml file.
	 */
	/* PDF417 attributes */
	private int								pdf417ECCLevel											= -1;
	/*
	 * Indicates pdf417Aspectheight property as provided in jpos.xml file.
	 */
	private int								pdf417Aspectheight										= -1;
	/*
	 * Indicates pdf417Aspectwidth property as provided in jpos.xml file.
	 */
	private int								pdf417Aspectwidth										= -1;
	/*
	 * Indicates if truncation bit should be set during printing of the PDF417 barcode.
	 */
	private boolean							pdf417Truncation										= false;
	/*
	 * Slip line spacing from the jpos entry, -1 when not configured.
	 */
	private int								slpLineSpacing											= -1;
	/**
	 * Byte budget for stored bitmaps, used by isMemoryRoomToStore.
	 * Starts equal to DEFAULT_GRAPHICS_MEMORY_SIZE.
	 */
	/** graphics memory size in bytes*/
	private int								graphicsMemorySize										= 65535;
	/** last print station used, RECEIPT, SLIP ...etc. */
	// no station used yet
	/* other */
	private byte							lastStationUsed											= -1;

	/**
	 * Only hands the device service abstraction to the superclass. Until postOpen runs, the fields
	 * keep their declared defaults: bitmapFile is still null, the PDF417 settings are -1 or false
	 * and lastStationUsed is -1.
	 */
	public IBM4610PrinterServiceImp(
		DeviceServiceAbstraction dsa)
	{
		super(dsa);
	}

	/**
	 * Enabling first pushes printer settings (the MCT 0x6F bit and the document advance), unless
	 * the handle is in direct-IO mode. It then refreshes the slip print-side inversion when a
	 * document is already inserted and re-applies any configured slip line spacing. Disabling
	 * releases the printer's print buffer when status bit 9 is clear and no clear is running. In
	 * both cases the superclass call comes last, so the printer is set up before the enabled state
	 * changes and released before it is cleared.
	 */
	@Override
	public void setDeviceEnabled(
		boolean deviceEnabled)
		throws JposException
	{
		if(deviceEnabled)
		{
			if(!getHandle().isDirectIOMode())
			{
				setupMCT6fData();
				setUpDocAdvance();
			}
			if(documentInserted.isTrue())
			{
				setDefaultSlpPrintSide();
			}
			// slpLineSpacing stays -1 when the jpos entry has no value (see
			// setUpSlpLineSpacingProperty), so only a configured spacing is forced;
			// setSlpLineSpacing still clamps it to the current minimum and maximum.
			if(slpLineSpacing >= 0)
			{
				setSlpLineSpacing(slpLineSpacing);
			}
		}
		else
		{
			// Status bit 9 is the same bit waitForBufferEmpty polls. When it is already set, or a
			// clear is in progress, no release command is sent and the device is disabled
			// directly.
			if(!getCurrentStatus().getStatus(9)
				&& !getPrinterHandleState().isClearInProgress())
			{
				IBM4610PrinterCmd.Factory fct = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
				// Marked as a settings command, the same role the other housekeeping commands in
				// this class get; the true argument goes to the factory as it is.
				POSPrinterCmd ppc = fct.createReleasePrintBufferCmd(true);
				ppc.setRoleAsSettings(true);
				// Pending output is dropped before the release is submitted synchronously between
				// the two clear-buffer flag updates.
				clearOutput();
				try
				{
					// The clear-buffer flag brackets submit and postSubmit and is set back to
					// false on the normal path and after a HandleException has been handled.
					getPrinterHandleState().setClearBufferInProgress(true);
					submit(ppc);
					postSubmit(ppc);
					getPrinterHandleState().setClearBufferInProgress(false);
				}
				catch(HandleException he)
				{
					handleHandleException(he);
					getPrinterHandleState().setClearBufferInProgress(false);
				}
			}
		}
		super.setDeviceEnabled(deviceEnabled);
	}

	/**
	 * Public route to the protected handleHandleException, so code holding this service can hand a
	 * HandleException to the same handling the service uses.
	 */
	public void handleExceptionProxy(
		HandleException he)
		throws JposException
	{
		handleHandleException(he);
	}

	/**
	 * Starts slip insertion: sets INSERT_MODE, checks the slip station and its cover, waits up to
	 * 5.5 s for error processing to finish and, unless MCT changes are disabled, registers the
	 * slip with the printer. It then waits for the document-registered event. A timeout of 0 only
	 * tests the current state; failures raise JposException 112 (JavaPOS timeout). endInsertion
	 * requires the INSERT_MODE flag set here.
	 */
	@Override
	public void beginInsertion(
		int timeout)
		throws JposException
	{
		bools.set(INSERT_MODE);
		// Arguments are slip station 4, synchronous, not rotatable, no paper check and a cover
		// check; a missing slip station gives 106 and an open slip cover raises the slip cover
		// exception.
		syncPreTest(4, false, false, false, true);
		if(errorProcessing.isTrue())
		{
			errorProcessing.waitForFalse(5500);
		}
		if(!disableMCTModification)
		{
			try
			{
				POSPrinterCmd.Factory pospf = getPrinterHandle().getPOSPrinterCmdFactory();
				POSPrinterCmd posCmd = pospf.createRegisterSlipCmd(false, false);
				posCmd.setRoleAsSettings(true);
				// A command still pending on the handle gives 113 (JavaPOS busy). It is a
				// JposException, not a HandleException, so it leaves the method instead of
				// reaching the catch below.
				if(getPrinterHandle().isDataPending())
				{
					throw new JposException(113);
				}
				submit(posCmd);
				// lastStationUsed is reset so the next output command submitted through
				// prepareToSend is preceded by a fresh select-station command.
				lastStationUsed = -1;
				postSubmit(posCmd);
			}
			catch(HandleException e)
			{
				handleHandleException(e);
			}
		}
		// Timeout 0 never waits: it succeeds when the document is already registered or inserted
		// and otherwise throws 112. This path returns before setDefaultSlpPrintSide.
		if(timeout == 0)
		{
			if(!documentRegistered.isTrue() && !documentInserted.isTrue())
			{
				throw new JposException(112);
			}
			return;
		}
		int time = (timeout == -1) ? -1 : timeout;
		try
		{
			// A RuntimeException from the wait counts as a timeout only while the document is
			// still not registered; otherwise it is dropped and insertion carries on.
			documentRegistered.waitForTrue(time);
		}
		catch(RuntimeException re)
		{
			if(documentRegistered.isFalse())
			{
				throw new JposException(112);
			}
		}
		// Recomputes invertSide from the side the printer reports, now that a document is in.
		setDefaultSlpPrintSide();
	}

	/**
	 * Ends slip insertion. Fails with 106 unless beginInsertion set INSERT_MODE, then ends slip
	 * registration and selects the receipt station in one command, requires the document to still
	 * be registered (extended error 114/204, the JavaPOS slip-empty code, otherwise) and checks
	 * slip paper and cover. INSERT_MODE is cleared only after the registration test passes, so a
	 * call failing there leaves the service in insertion mode.
	 */
	@Override
	public void endInsertion()
		throws JposException
	{
		if(!bools.get(INSERT_MODE))
		{
			throw new JposException(106);
		}
		if(!disableMCTModification)
		{
			try
			{
				POSPrinterCmd.Factory pospf = getPrinterHandle().getPOSPrinterCmdFactory();
				POSPrinterCmd posCmd = pospf.createEndRegisterSlipCmd();
				// End-registration and receipt select travel as one appended command, so the
				// printer gets both in this order.
				posCmd.appendPOSPrinterCmd(pospf.createSelectStationCmd((byte) 2));
				posCmd.setRoleAsSettings(true);
				if(errorProcessing.isTrue())
				{
					errorProcessing.waitForFalse(5500);
				}
				if(getPrinterHandle().isDataPending())
				{
					throw new JposException(113);
				}
				submit(posCmd);
				// The appended select made receipt (2) the printer's station, so recording it here
				// spares the next receipt output an extra select command.
				lastStationUsed = 2;
				postSubmit(posCmd);
			}
			catch(HandleException he)
			{
				handleHandleException(he);
			}
		}
		// Extended code 204 is the JavaPOS slip-empty value; the registration event is checked
		// after the command so it reflects the printer's answer.
		if(documentRegistered.isFalse())
		{
			throw new JposException(114, 204);
		}
		bools.clear(INSERT_MODE);
		// This time paper is checked too: slip status bits 2, 3 and 4 must all be set, or the slip
		// out-of-paper exception is raised.
		syncPreTest(4, false, false, true, true);
		setDefaultSlpPrintSide();
		if(documentRegistered.isTrue())
		{
			return;
		}
	}

	/**
	 * Starts slip removal. After the slip presence and cover check it sets REMOVE_MODE. With
	 * timeout 0 it only verifies the slip is already empty (112 otherwise). With another timeout
	 * and a registered document it waits for error processing, refuses with 113 while data is
	 * pending, ejects the slip and waits for the document-removed event, turning a
	 * RuntimeException from that wait into 112. With no registered document and a nonzero timeout
	 * it returns at once.
	 */
	@Override
	public void beginRemoval(
		int timeout)
		throws JposException
	{
		syncPreTest(4, false, false, false, true);
		// REMOVE_MODE is set only after the checks above pass, so endRemoval fails with 106 if
		// beginRemoval was rejected there.
		bools.set(REMOVE_MODE);
		if(timeout == 0)
		{
			if(!getPOSPrinterServiceState().getSlpEmpty())
			{
				throw new JposException(112);
			}
		}
		else
		{
			int time = (timeout == -1) ? -1 : timeout;
			// The eject and the wait happen only for a registered document; otherwise the call
			// returns with REMOVE_MODE set and nothing sent.
			if(documentRegistered.isTrue())
			{
				if(errorProcessing.isTrue())
				{
					errorProcessing.waitForFalse(5500);
				}
				if(getPrinterHandle().isDataPending())
				{
					throw new JposException(113);
				}
				try
				{
					POSPrinterCmd.Factory pospf = getPrinterHandle().getPOSPrinterCmdFactory();
					POSPrinterCmd posCmd = pospf.createEjectSlipCmd(false);
					posCmd.setRoleAsSettings(true);
					submit(posCmd);
					// Ejecting can change the printer's station, so the next output must select
					// its station again.
					lastStationUsed = -1;
					postSubmit(posCmd);
				}
				catch(HandleException e)
				{
					handleHandleException(e);
				}
				try
				{
					documentRemoved.waitForTrue(time);
				}
				catch(RuntimeException re)
				{
					throw new JposException(112);
				}
			}
		}
	}

	/**
	 * Ends slip removal. Requires REMOVE_MODE (106) and an idle handle (113), selects the receipt
	 * station synchronously, then clears REMOVE_MODE before checking the removal event. A call
	 * that then fails with 114 and extended code 205 (JavaPOS slip form present) has still left
	 * removal mode.
	 */
	@Override
	public void endRemoval()
		throws JposException
	{
		if(!bools.get(REMOVE_MODE))
		{
			throw new JposException(106);
		}
		if(getPrinterHandle().isDataPending())
		{
			throw new JposException(113);
		}
		try
		{
			POSPrinterCmd.Factory pospf = getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd posCmd = pospf.createSelectStationCmd((byte) 2);
			// Forced synchronous, so the select has been processed before REMOVE_MODE is cleared
			// and the removal event is checked.
			posCmd.setAsyncCmd(false);
			submit(posCmd);
			lastStationUsed = 2;
			postSubmit(posCmd);
		}
		catch(HandleException e)
		{
			handleHandleException(e);
		}
		bools.clear(REMOVE_MODE);
		if(!documentRemoved.isTrue())
		{
			throw new JposException(114, 205);
		}
	}

	/**
	 * Prints a bar code. Height and width are converted from the current map mode to dots;
	 * rotation, width and height limits are checked; the symbology is mapped; and the command is
	 * built, with the jpos entry's PDF417 settings for symbology 201. The command then goes into
	 * the page mode or transaction buffer if either mode is on, or is submitted after a station
	 * state sync. An IllegalArgumentException from the handle state conversions becomes 106.
	 */
	@Override
	public void printBarCode(
		int station,
		String data,
		int symbology,
		int height,
		int width,
		int alignment,
		int textPosition)
		throws JposException
	{
		// Empty data is rejected before any conversion, with null taking the same path.
		if(data == null || data.equals(""))
		{
			throw new JposException(106, "Text should not be empty string");
		}
		PrintUtil util = getPrintUtil();
		PrinterHandleState posjState = getPrinterHandleState();
		byte posjStation = getPrintUtil().getHandleStation(station);
		// map mode conversion to printer dots
		int widthInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(),
																		width,
																		posjState.getDotsPerInchHigh(posjStation));
		int heightInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(),
																		height,
																		posjState.getDotsPerInchHigh(posjStation));
		nonRotationCmdChecker(station);
		// The rotation returned here is applied to the command later by processRotatableCmd.
		int rotation = util.checkBarCodeRotation(station);
		util.checkWidth(widthInDots, getPrintUtil().getHandleStation(station));
		util.checkBarCodeHeight(heightInDots, station);
		try
		{
			// getSymbology throws 106 for values it does not map, for example 201 on the slip
			// station or 123 on older printers.
			int prtSymbology = getSymbology(station, symbology);
			byte prtTextPosition = (byte) posjState.getTextPosition(textPosition);
			byte prtHeight = (byte) posjState.getBarCodeHeight(heightInDots, station);
			byte prtWidth = (byte) posjState.getBarCodeWidth(widthInDots, (byte) station);
			byte prtAlignment = (byte) posjState.getAlignment(alignment);
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			// Symbology 123 data uses brace escapes, which parseCodebar128Parsed rewrites into
			// printer byte codes before the command is built.
			if(123 == symbology)
			{
				data = parseCodebar128Parsed(data);
			}
			POSPrinterCmd pbc = null;
			// Only 201 takes the four PDF417 values; they keep their field defaults unless
			// setUpPDF417Properties read them from the jpos entry.
			if(symbology == 201)
			{
				pbc = pf.createPrintBarCodeCmd(posjStation,
												data,
												prtSymbology,
												prtHeight,
												prtWidth,
												prtAlignment,
												prtTextPosition,
												pdf417ECCLevel,
												pdf417Aspectheight,
												pdf417Aspectwidth,
												pdf417Truncation);
			}
			else
			{
				pbc = pf.createPrintBarCodeCmd(posjStation,
												data,
												prtSymbology,
												prtHeight,
												prtWidth,
												prtAlignment,
												prtTextPosition);
			}
			// In page mode the stored horizontal and vertical positions are handed to the page
			// mode buffer first, so the bar code is placed at the current page position.
			if(getPrintUtil().isPageModeOn(2))
			{
				setPageModeHorizontalPosition(getPOSPrinterServiceState().getPageModeHorizontalPosition());
				setPageModeVerticalPosition(getPOSPrinterServiceState().getPageModeVerticalPosition());
			}
			processRotatableCmd((POSPrinterCmd.SingleRotateCmd) pbc, rotation);
			// With an alignment other than -1, an align-position command with byte 0 for the same
			// station follows the bar code.
			if(alignment != -1)
			{
				pbc.appendPOSPrinterCmd(pf.createAlignPositionCmd(posjStation, (byte) 0));
			}
			// processPageModeCmd and processTransactionCmd return true when they take the command
			// into their buffer. Only when neither takes it is the command sent now, preceded by
			// whatever syncHandleState returns to bring the station's printer state up to date.
			if(!getPrintUtil().processPageModeCmd(pbc, station)
				&& !getPrintUtil().processTransactionCmd(pbc, station))
			{
				POSPrinterCmd aux = null;
				syncPreTest(station, isAsyncMode(), false);
				// syncHandleState returns null when nothing is out of date; then the bar code
				// command is sent alone.
				aux = getStateManager().syncHandleState(posjStation);
				if(aux != null)
				{
					aux.appendPOSPrinterCmd(pbc);
				}
				else
				{
					aux = pbc;
				}
				// The async flag and the non-settings role are set on the combined command,
				// because submit sends it as one unit.
				aux.setAsyncCmd(isAsyncMode());
				aux.setRoleAsSettings(false);
				submit(aux);
				postSubmit(aux);
			}
		}
		catch(HandleException he)
		{
			handleHandleException(he);
		}
		catch(IllegalArgumentException IllegarArgumentE)
		{
			// Factory and handle state conversions throw IllegalArgumentException for values they
			// cannot encode; these all surface as 106.
			throw new JposException(106);
		}
	}

	/**
	 * Forces a station re-select before delegating, so the bitmap goes to its station whatever was
	 * printed last.
	 */
	@Override
	public void printBitmap(
		int station,
		String fileName,
		int width,
		int alignment)
		throws JposException
	{
		lastStationUsed = -1;
		super.printBitmap(station, fileName, width, alignment);
	}

	/**
	 * Sends a test request and reports whether it went through without a HandleException or
	 * JposException; runtime exceptions are not caught here.
	 */
	public boolean preCheckHealthExternal()
	{
		boolean healthOK = true;
		try
		{
			POSPrinterCmd sReqCmd = (POSPrinterCmd) getHandleInstance().getSystemCmdFactory().createTestRequestCmd();
			// A test request without a station is pointed at the receipt station (2) before
			// submitting.
			if(sReqCmd.getStation() == 0)
			{
				sReqCmd.setStation((byte) 2);
			}
			submit(sReqCmd);
			postSubmit(sReqCmd);
		}
		catch(HandleException he)
		{
			healthOK = false;
		}
		catch(JposException je)
		{
			healthOK = false;
		}
		return healthOK;
	}

	/**
	 * Prints two texts through one dual-print command. stations 6 puts data1 on the receipt and
	 * data2 on the slip; 32774 puts data1 on the slip and data2 on the receipt; both values run
	 * the slip and receipt checks and hardware syncs first. Any other value skips the checks and
	 * leaves both station bytes 0. An empty data2 reprints data1.
	 */
	@Override
	public void printTwoNormal(
		int stations,
		String data1,
		String data2)
		throws JposException
	{
		byte station1 = 0;
		byte station2 = 0;
		PrintUtil pul = getPrintUtil();
		POSPrinterCmd cmd1 = null;
		POSPrinterCmd cmd2 = null;
		if(stations == 32774 || stations == 6)
		{
			processStationChanged(4);
			syncParser();
			syncPreTest(4, isAsyncMode(), false);
			nonTransactionCmdChecker(4);
			syncHardware(4);
			syncPreTest(2, isAsyncMode(), false);
			nonTransactionCmdChecker(2);
			processStationChanged(2);
			syncHardware(2);
			if(stations == 32774)
			{
				station1 = pul.getHandleStation(4);
				station2 = pul.getHandleStation(2);
			}
			else
			{
				station1 = pul.getHandleStation(2);
				station2 = pul.getHandleStation(4);
			}
			nonActivePageModeChecker(2);
			nonActivePageModeChecker(4);
		}
		try
		{
			cmd1 = createPrintNormalCmd(station1, data1);
			// An empty data2 makes both stations print data1.
			cmd2 = createPrintNormalCmd(station2, "".equals(data2) ? data1 : data2);

			// Each half gets its own select-station prefix from createStationCmd. Because
			// createStationCmd records the station it selects, the second call compares against
			// the first station and still returns a select for the other one; null means that
			// station was already selected.
			POSPrinterCmd slip = createStationCmd(station1);
			if(slip != null)
			{
				slip.appendPOSPrinterCmd(cmd1);
			}
			else
			{
				slip = cmd1;
			}
			POSPrinterCmd receipt = createStationCmd(station2);
			if(receipt != null)
			{
				receipt.appendPOSPrinterCmd(cmd2);
			}
			else
			{
				receipt = cmd2;
			}
			POSPrinterCmd.Factory pospf = getPrinterHandle().getPOSPrinterCmdFactory();
			// The dual command's station is the OR of both station bytes, for example 2 | 4 = 6.
			POSPrinterCmd posCmd = pospf.createDualPrintCmd((byte) (station1 | station2), slip, receipt);
			posCmd.setAsyncCmd(isAsyncMode());
			posCmd.setRoleAsSettings(false);
			submit(posCmd);
			postSubmit(posCmd);
		}
		catch(HandleException he)
		{
			if(getTracer().isOn())
			{
				getTracer().print(he);
			}
			handleHandleException(he);
		}
	}

	/**
	 * Parses text for one station into the parser's master command and returns it for the caller
	 * to submit. It first requires a font for the current character set when the station has a
	 * FontUtil (106 otherwise). The text goes through the TranslateCharacter table before parsing.
	 */
	public POSPrinterCmd createPrintNormalCmd(
		byte station,
		String data,
		boolean addLineFeedAtTheEnd)
		throws JposException,
			HandleException
	{
		// findFont with 0 characters per line only serves as a test that some font exists for the
		// character set; the FontInfo itself is not used.
		if(getFontUtil(station) != null)
		{
			FontUtil fontUtil = getFontUtil(station);
			FontUtil.FontInfo fontInfo = fontUtil.findFont(0, getPOSPrinterServiceState().getCharacterSet());
			if(fontInfo == null)
			{
				throw new JposException(106);
			}
		}
		int tmpRecLineChars = 0;
		// In receipt page mode RecLineChars is saved before parsing and the stored page positions
		// are handed to the page mode buffer first.
		if(getPrintUtil().isPageModeOn(2))
		{
			tmpRecLineChars = getPOSPrinterServiceState().getRecLineChars();
			syncParser();
			// apply the page mode positions
			setPageModeVerticalPosition(getPOSPrinterServiceState().getPageModeVerticalPosition());
			setPageModeHorizontalPosition(getPOSPrinterServiceState().getPageModeHorizontalPosition());
		}
		PrinterParser parser = getPOSPrinterParser();
		POSPrinterCmd dmc = null;
		try
		{
			// replaceChars applies the jpos entry's TranslateCharacter table, if any, before the
			// parser sees the text.
			parser.parseData(station, replaceChars(data), addLineFeedAtTheEnd);
			dmc = parser.getMasterPrinterCmd();
		}
		catch(HandleException he)
		{
			throw he;
		}
		finally
		{
			// restore the line chars saved before parsing in page mode
			if(getPrintUtil().isPageModeOn(2))
			{
				// The saved RecLineChars is written back in the finally block, so it is restored
				// after a failed parse too.
				getPOSPrinterServiceState().setRecLineChars(tmpRecLineChars);
			}
		}
		return dmc;
	}

	/**
	 * The jpos entry's PDF417 aspect height, -1 until setUpPDF417Properties sets it.
	 */
	public int getPdf417Aspectheight()
	{
		return pdf417Aspectheight;
	}

	/**
	 * The jpos entry's PDF417 aspect width, -1 until setUpPDF417Properties sets it.
	 */
	public int getPdf417Aspectwidth()
	{
		return pdf417Aspectwidth;
	}

	/**
	 * The jpos entry's PDF417 error correction level, -1 until setUpPDF417Properties sets it.
	 */
	public int getPdf417ECCLevel()
	{
		return pdf417ECCLevel;
	}

	/**
	 * Whether the PDF417 truncation bit is requested, false until setUpPDF417Properties sets it.
	 */
	public boolean isPdf417Truncation()
	{
		return pdf417Truncation;
	}

	/**
	 * Stores a bitmap in printer memory as number 1 to 20 (any number in raw download mode). For
	 * the receipt it first reads the image checksum from MCT value 125: if it matches the CRC
	 * record totals and this exact image is recorded, nothing is downloaded and only the stored
	 * command is rebuilt; a mismatch discards the CRC record. Otherwise receipt bitmaps must fit
	 * graphicsMemorySize, the image is downloaded by storeRecBitmap or storeSlpBitmap, and the new
	 * checksum is recorded.
	 */
	@Override
	public void setBitmap(
		int bitmapNumber,
		int station,
		String fileName,
		int width,
		int alignment)
		throws JposException
	{
		// Offline printers are rejected first, before the delete path as well.
		checkOnline();
		byte imgCheckSumSector;
		// The same MCT value is read before and after storing, so its two readings can be compared
		// with the CRC record.
		imgCheckSumSector = 125;

		// An empty file name only removes the stored command from the handle state; the CRC record
		// and the printer's flash are left as they are.
		if("".equals(fileName))
		{
			getPrinterHandleState().deleteBitmap((byte) bitmapNumber, (byte) station);
			return;
		}
		// The resolved file name is what goes into the CrcFile key below, so later calls compare
		// resolved names.
		fileName = getFileName(fileName);
		BaseBitmapData bmpData = null;
		PrintUtil util = getPrintUtil();
		PrintBitmapUtil bitmapUtil = getPrintBitmapUtil();
		PrinterHandleState posjState = getPrinterHandleState();
		// station
		byte hStation = util.getHandleStation(station);
		// width
		int widthInDots = width; // initialize
		int maxWidthValue = 0; // initialize
		// alignment
		int tabAlignment = 0; // initialize
		// bitmap stream
		byte[] bitmapStream = null;
		// validations
		if(!(bitmapNumber >= 1 && bitmapNumber <= 20 || raw_download_flag != null))
		{
			throw new JposException(106, "Illegal Bitmap number");
		}
		nonRotationCmdChecker(station);
		// -11 (JavaPOS PTR_BM_ASIS) skips the width conversion and leaves widthInDots at -11 for
		// the bitmap loader.
		if(width != -11)
		{
			// station width converted from dots to the service map mode
			maxWidthValue = getMapModeCalculator().convertMapModeToMapMode(1, getPOSPrinterServiceState().getMapMode(), 
					posjState.getStationWidth(hStation), posjState.getDotsPerInchWide(hStation));
			// The width is checked in the caller's map mode against the station width converted
			// from dots.
			util.checkWidth(width, maxWidthValue);
			// conversion of Width (from specified mapmode to dots)
			widthInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), width, posjState.getDotsPerInchWide(hStation));
			// After conversion the width in dots is capped at the station width minus
			// DOTERRORCONVERSION, so a conversion that lands past the station edge is pulled back
			// to that limit.
			if(widthInDots > posjState.getStationWidth(hStation) - DOTERRORCONVERSION)
			{
				widthInDots = posjState.getStationWidth(hStation) - DOTERRORCONVERSION; // clamp to the station width
			}
		}
		// conversion of Alignment (from specified mapmode to dots)
		if(alignment != -1 && alignment != -2 && alignment != -3)
		{
			// A numeric alignment is a left offset: for example 100 in dots map mode gives a
			// 100-dot tabAlignment, and alignment becomes -1 so the bitmap is placed left of that
			// margin. -1, -2 and -3 are the JavaPOS left, center and right values and pass
			// through.
			tabAlignment = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), alignment, posjState.getDotsPerInchWide(hStation));
			alignment = -1;
		}
		// bitmapStream is still null here; load fills in the stream, width and height that the
		// checks below read from bmpData.
		bmpData = new PrintBitmapData(hStation, fileName, widthInDots, alignment, isAsyncMode(), bitmapStream);
		bmpData.load(posjState);
		// validation of height
		if(hStation == 2)
		{
			// Only the receipt handle station gets a height check.
			bitmapUtil.checkHeight(bmpData.getHeight(), hStation);
		}
		// The offset counts against the station width, so tabAlignment plus the bitmap width must
		// fit.
		checkSetBitmapWidth(bitmapUtil, tabAlignment + bmpData.getWidth(), hStation);
		// prepare values
		byte prtWidth = (byte) posjState.getBitmapWidth(bmpData.getWidth(), (byte) station);
		byte prtHeight = (byte) posjState.getBitmapHeight(bmpData.getHeight(), station);
		byte prtAlignment = (byte) posjState.getAlignment(alignment);
		ByteBuffer imgCheckSum = null;
		// get the image checksum stored in the printer
		imgCheckSum = readMCTValue(imgCheckSumSector);
		// The CrcFile key combines number, station, width, alignment, offset, image bytes and file
		// name; any difference makes it a different image.
		CrcFile crcFile = new CrcFile(bitmapNumber, station, widthInDots, alignment, tabAlignment, bmpData.getBitmapStream(), fileName);
		// The checksum path is taken only for the receipt station and only when the MCT read
		// returned data.
		if(imgCheckSum != null && station == 2)
		{
			if(getTracer().isOn())
			{
				getTracer().println("Image CheckSum read " + Util.toFormatedHexString(imgCheckSum.getBytes()));
			}
			// Equal totals mean the printer holds exactly the set of images the CRC record
			// describes.
			if(bitmapFile.isTotalsCrcEqual(imgCheckSum.getBytes()))
			{
				if(bitmapFile.hasElement(crcFile))
				{
					if(getTracer().isOn())
					{
						getTracer().println("element found in file " + crcFile);
					}
					// A recorded image clears the flash-reset message flag, so storeRecBitmap will
					// not erase flash on that account.
					if(bitmapFile.getSize() > 0)
					{
						bools.clear(MSGFLASHBMPRESET);
					}
					// The printer holds the image but the handle state has no command for it, so
					// one is rebuilt from the request and stored without sending anything to the
					// printer.
					if(posjState.getSetBitmapCmd((byte) bitmapNumber, (byte) station) == null)
					{
						if(getTracer().isOn())
						{
							getTracer().println("element to load in state " + crcFile.toString());
						}
						POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
						POSPrinterCmd.SetBitmapCmd restoreBitmapCmd = (POSPrinterCmd.SetBitmapCmd) pf.createSetBitmapCmd(getPrintUtil().getHandleStation(crcFile.getStation()),
																															fileName,
																															bmpData.getBitmapStream(),
																															(byte) bitmapNumber,
																															prtWidth,
																															prtHeight,
																															prtAlignment,
																															tabAlignment);
						posjState.setSetBitmapCmd(restoreBitmapCmd);
						// getBitmapsToRestore prepares arrayOfBitmapsRestored, where -1 marks an
						// empty slot; slot bitmapNumber - 1 is then marked as held.
						getBitmapsToRestore();
						arrayOfBitmapsRestored[bitmapNumber - 1] = bitmapNumber;
					}
					// Returning here skips the download entirely, including the memory room check.
					return;
				}
				else
				{
					if(getTracer().isOn())
					{
						getTracer().println("element NOT found in file " + crcFile);
					}
				}
			}
			else
			{
				if(getTracer().isOn())
				{
					getTracer().println("CheckSum does not match with the file. reset file");
				}
				// With different totals the record no longer describes the printer's images, so it
				// is cleared and this image is downloaded again.
				bitmapFile.reset();
			}
		}
		try
		{
			// verify if is room to store graphic
			if(station == 2 && !isMemoryRoomToStore(crcFile))
			{
				// Only receipt bitmaps are checked against graphicsMemorySize; slip bitmaps are
				// stored without a size check.
				throw new JposException(106, "Printer Memory is full");
			}
			else if(station == 2)
			{
				storeRecBitmap(bitmapNumber, bmpData, tabAlignment, prtWidth, prtHeight, prtAlignment);
			}
			else
			{
				// Station values other than the receipt go to the slip path.
				storeSlpBitmap(bitmapNumber, bmpData, tabAlignment, prtWidth, prtHeight, prtAlignment);
			}
			// The checksum is read again after storing, so the CRC record keeps the printer's new
			// total; when that read returns nothing the image is not recorded.
			imgCheckSum = null;
			// read the checksum again after storing
			imgCheckSum = readMCTValue(imgCheckSumSector);
			if(imgCheckSum != null)
			{
				bitmapFile.addElement(crcFile, imgCheckSum.getBytes());
			}
		}
		catch(HandleException he)
		{
			handleHandleException(he);
		}
	}

	/**
	 * Decides whether an image fits graphicsMemorySize. Replacing a recorded number and station
	 * swaps the old size for the new one: with 60000 bytes recorded, an old image of 10000 and a
	 * new one of 14000 give 64000, which fits 65535. A new number adds its size: 60000 + 6000 =
	 * 66000 does not fit.
	 */
	private boolean isMemoryRoomToStore(
		CrcFile crc)
	{
		boolean room = false;
		// hasElementAt matches number and station only, so a replacement is recognized even when
		// the image bytes differ.
		if(bitmapFile.hasElementAt(crc.getNumber(), crc.getStation()))
		{
			Enumeration images = bitmapFile.getElements();
			CrcFile oldImage = null;
			while(images.hasMoreElements())
			{
				oldImage = (CrcFile) images.nextElement();
				if(oldImage.getNumber() == crc.getNumber() && oldImage.getStation() == crc.getStation())
				{
					room = (bitmapFile.getSizeInBytes() - oldImage.getFileSize() + crc.getFileSize()) <= graphicsMemorySize;
					return room;
				}
			}
			// Reached only if hasElementAt matched but the enumeration found no entry with that
			// number and station; the result is then false.
			return room;
		}
		room = (crc.getFileSize() + bitmapFile.getSizeInBytes()) <= graphicsMemorySize;
		return room;
	}


    /** flag indicates whether a proportional font has been selected */
    // private member variables
    private boolean propFontSelected = false;

    /**
     * Set and read through setAbort and isAbort; setting it true also signals all three document
     * events.
     */
    protected boolean isAbort = false;         // flag to set Abort action

    /**
     * getUDFMCTValue reads bits in pairs here, one pair per station 2 font.
     * Working copies of the two font matrix MCT bytes, with bit 0 as the least significant bit;
     * they are shared state, so the methods that touch them are synchronized.
     */
    /* Bitmap variables */
    private BitSet bitSetHigh = new BitSet(8);
    /**
     * bitSetHigh holds the receipt font bits and bitSetLow the slip font bits of the font matrix
     * MCT entry.
     */
    private BitSet bitSetLow = new BitSet(8);

    /** Is the current style letter quality? */
    /**
     * Image letter quality
     */
    protected boolean bmpLetterQuality = false;

    /**
     * Set by flashMemoryVerify before its work starts and cleared by close, so flash verification
     * runs once per open.
     */
    private boolean mFlashMemoryVerifyDone = false;

    /**
     * Downloads a receipt bitmap. In normal mode, when this number replaces a recorded image or a
     * flash reset is pending, bitmap flash sector 1 is erased first, and every other receipt
     * bitmap the handle state still holds a command for is appended behind the new one so one
     * submit writes them all again. In raw download mode nothing is erased or restored, and the
     * printer buffer must drain within 3 s first (113 otherwise).
     */
    private void storeRecBitmap(int bitmapNumber, BaseBitmapData bmpData,
                                int tabAlignment, byte prtWidth, byte prtHeight, byte prtAlignment)
        throws JposException, HandleException
    {
        int station = 2;
        boolean isThereABitmapToRestore = false;
        PrinterHandleState posjState = getPrinterHandleState();
        /*
         * determine if earlier bitmaps need to be restored, and if so build an
         * array that tracks them, so that they may be restored once done with
         * processing the current bitmap.
         */
        getBitmapsToRestore();
        // Restore candidates are collected only outside raw download mode and only when this
        // number replaces a recorded image; each slot found gets its index written into
        // arrayOfBitmapsRestored.
        if (null == raw_download_flag && bitmapFile.hasElementAt(bitmapNumber, station)) {
            for (int i=0; i < MAX_NUMBER_OF_BITMAPS; i++)
            {
                if (posjState.getSetBitmapCmd((byte) (i+1), (byte)station) != null) {

                    isThereABitmapToRestore = true;
                    arrayOfBitmapsRestored[i] = i;
                }
            }
        } // only restore bitmaps in non raw mode

        /*
         * if there is a flash image to erase then do it
         */
        if ((null == raw_download_flag) && (isThereABitmapToRestore ||
                bools.get(MSGFLASHBMPRESET) ||
                bitmapFile.hasElementAt(bitmapNumber, station))) {
            try {
                // getFlashEraseCommand(1) puts an enable-line-count command in front of the erase
                // of sector 1, the sector doDirectIOEraseDownloadBitmap also erases.
                POSPrinterCmd eraseFlashCmd = getFlashEraseCommand((byte) 1);
                submit(eraseFlashCmd);
                postSubmit(eraseFlashCmd);
            }
            catch(HandleException he) {
                handleHandleException(he);
            }
            // Once the erase has been sent, the pending flash reset is consumed.
            if (bools.get(MSGFLASHBMPRESET)) {
                bools.clear(MSGFLASHBMPRESET);
            }
        }
        /*
         * now we perform the appending of the bitmap commands in this order so it may be sent
         * to the printer at once and remain in the same order
         */
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
        POSPrinterCmd.SetBitmapCmd restoreBitmapCmd = null;
        POSPrinterCmd oldBitmapCmd = null;
        POSPrinterCmd masterSetBitmapCmd =
                (POSPrinterCmd.SetBitmapCmd) pf.createSetBitmapCmd(
                        getPrintUtil().getHandleStation(station),
                        bmpData.getFileName(), bmpData.getBitmapStream(),
                        (byte) bitmapNumber, prtWidth, prtHeight,
                        prtAlignment, tabAlignment);

        /* now add each of the commands in order */
        for (int i=0; i < arrayOfBitmapsRestored.length; i++) {
            // Slot i stands for bitmap i + 1; the slot of the number being stored is skipped so
            // its old command does not follow the new image.
            if ((arrayOfBitmapsRestored[i] != -1) && bitmapNumber != (i+1)) {
                restoreBitmapCmd = posjState.getSetBitmapCmd((byte)(i+1), (byte)station);
                /*
                 * build a new copy of the stored bitmap command for restoring
                 * and append it to the master command
                 */
                oldBitmapCmd = pf.createSetBitmapCmd(
                        restoreBitmapCmd.getStation(), restoreBitmapCmd.getFileName(),
                        restoreBitmapCmd.getBitmapStream(), restoreBitmapCmd.getBitmapNo(),
                        restoreBitmapCmd.getWidth(), restoreBitmapCmd.getHeight(),
                        restoreBitmapCmd.getAlignment(), restoreBitmapCmd.getMargin());
                // Copies built from the stored commands' fields are appended, so the stored
                // command objects in the handle state are not linked into this master command.
                masterSetBitmapCmd.appendPOSPrinterCmd(oldBitmapCmd);
                restoreBitmapCmd = null;
            }
        }

        /*
         * Remove entries from the bitmapFile that no longer have a stored
         * bitmap command for this station.
         */
        Enumeration bmpinFile = bitmapFile.getElements();
        // CRC records whose number has no stored receipt command any more are removed, keeping the
        // record in line with what will be written.
        while (bmpinFile.hasMoreElements()) {
            CrcFile crcFile = (CrcFile) bmpinFile.nextElement();
            if (posjState.getSetBitmapCmd((byte)crcFile.getNumber(), (byte)station) == null) {
                getTracer().println("Delete bitmapFile from file" + crcFile.getNumber() +
                                " " + crcFile.getFileName());
                bitmapFile.removeElement(crcFile.getNumber(), crcFile.getStation(),
                            new byte[1]);
            }
        }
        /*
         * In raw download mode make sure the printer buffer is empty
         * before storing the bitmaps
         */
        if (raw_download_flag != null) {
            // waitForBufferEmpty polls status bit 9 for up to 3000 ms in 100 ms steps.
            if (waitForBufferEmpty(3000) == false) {
                throw new JposException(113, "Printer not ready to store bitmaps");
            }
        }
        // The master command carries the new image first and the restored ones after it, in slot
        // order.
        submit(masterSetBitmapCmd);

        postSubmit(masterSetBitmapCmd);
    }

    /**
     * Polls status bit 9 every 100 ms and returns whether it was seen before the time ran out.
     * With 3000 ms, the loop gives up after 30 polls with remainingTime at 0 and returns false;
     * seeing the bit after 5 polls returns true with 2500 left.
     */
    private boolean waitForBufferEmpty(int timeout)
    {
        int remainingTime = timeout;
        while (getCurrentStatus().getStatus(9) == false) {
            SleepPolicy.sleep(100L);
            remainingTime -= 100;
            if (remainingTime == 0) {
                break;
            }
        }
        return remainingTime > 0;
    }

    // position of bitmap can also be specified on this station
    private void storeSlpBitmap(int bitmapNumber, BaseBitmapData bmpData,
                                int tabAlignment, byte prtWidth, byte prtHeight, byte prtAlignment)
        throws JposException, HandleException
    {

        // Slip bitmaps are not downloaded in normal mode: the command is only kept in the handle
        // state, replacing any earlier command for that number. Only raw download mode sends it to
        // the printer right away.
        PrinterHandleState posjState = getPrinterHandleState();
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
        int station = 4;
        POSPrinterCmd newBitmapCmd = null;

        newBitmapCmd =
                (POSPrinterCmd.SetBitmapCmd) pf.createSetBitmapCmd(
                        getPrintUtil().getHandleStation(station),
                         bmpData.getFileName(), bmpData.getBitmapStream(),
                        (byte) bitmapNumber, prtWidth, prtHeight,
                        prtAlignment, tabAlignment);

        /* Store the last command so it may be restored in the future */
        if (null == raw_download_flag) {
            posjState.setSetBitmapCmd((POSPrinterCmd.SetBitmapCmd)newBitmapCmd);
        } else {
            submit(newBitmapCmd);
            postSubmit(newBitmapCmd);
        }
    }

    /**
     * Changes the print side of the slip station.
     */
    public void changePrintSide(int side) throws JposException
    {
        // Turns the slip over. An EC level request goes first, waiting up to 10 s, with
        // HandleExceptions ignored; then the slip station is checked synchronously and the
        // change-print-side command is sent with slip status notification disabled. Notification
        // is switched back on in finally, even when the command or its handling throws.
        final int slipStation = 4; // slip station

        try {
            POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
            POSPrinterCmd posCmd = 
                    ((IBM4610PrinterCmd.Factory) pf).createECLevelRequestCmd(true);
            posCmd.setRoleAsSettings(true);
            // prepareToSend adds the station prefix and output ID that submit would add; the
            // command then goes straight to the handle so it can be waited on.
            posCmd = prepareToSend(posCmd);
            getHandleInstance().submit(posCmd);
            posCmd.waitUntilCompleted(10000L);
            postSubmit(posCmd);
        } catch (HandleException e) {
            // ignored
        }

        // The slip check happens after the EC level request and before the flip, so a missing slip
        // or open cover stops the flip.
        syncPreTest(slipStation, false, true);

        try {
            POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
            POSPrinterCmd posCmd =
                    ((IBM4610PrinterCmd.Factory) pf).createChangePrintSideCmd();
            /* Disable the slip status from being notified */
            disableSlpStatus(true);
            posCmd.setRoleAsSettings(false);
            posCmd = prepareToSend(posCmd);
            getHandleInstance().submit(posCmd);
            posCmd.waitUntilCompleted(10000L);
            postSubmit(posCmd);
        } catch (HandleException e) {
            handleHandleException(e);
        } finally {
            disableSlpStatus(false);
        }


    }

    /**
     * Pre-print checks for one station, skipped completely in async mode. The device must be
     * online and the station present (106 otherwise, with lastStationUsed reset); on request the
     * cover must be closed and paper present, using status bit 8 for journal paper, 5 and 0 for
     * receipt cover and paper, and 6 for the slip cover. Any other station value only checks
     * online.
     */
    protected void syncPreTest(int station, boolean async, boolean rotatable,
                               boolean paperCheck, boolean coverCheck)
        throws JposException
    {
        // Async requests return before even the online check.
        if (async) return;
        checkOnline();

        // covercheck and papercheck are controlled by these methods
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();

        switch (station)
        {

        // Station 1 is the journal; it has a paper check but no cover check here.
        case 1:
            if (state.getCapJrnPresent() == false) {
                lastStationUsed = -1;
                throw new JposException(106);
            }
            if (paperCheck && getCurrentStatus().getStatus(8)) {
                getPrintUtil().throwJposException(8,
                                                  "Journal out of paper.");
            }
            break;

        case 2:
            if (state.getCapRecPresent() == false) {
                lastStationUsed = -1;
                throw new JposException(106);
            }
            // Receipt cover is checked before paper, so an open cover is reported even when paper
            // is also out.
            if (coverCheck && getCurrentStatus().getStatus(5)) {
                getPrintUtil().throwJposException(5,
                                                  "Receipt cover open.");
            }
            if (paperCheck && getCurrentStatus().getStatus(0)) {
                getPrintUtil().throwJposException(0,
                                                  "Receipt out of paper.");
            }

            break;

        case 4:
            if (state.getCapSlpPresent() == false) {
                lastStationUsed = -1;
                throw new JposException(106);
            }

            if (coverCheck && getCurrentStatus().getStatus(6)) {
                getPrintUtil().throwJposException(6,
                                                  "Slip cover open.");
            }
            // Slip paper counts as present only when bits 2, 3 and 4 are all set; any one clear
            // raises the error, passing 2 to throwJposException.
            if (paperCheck && ((!getCurrentStatus().getStatus(2)) ||
                               (!getCurrentStatus().getStatus(4)) ||
                               (!getCurrentStatus().getStatus(3)))) {
                getPrintUtil().throwJposException(2,
                                                  "Slip out of paper.");
            }
            break;

        default:
            break;
        }

        //
        // Clear station if exception fired.
        //
        if (!getPrintUtil().wasExceptionFired()) return;

        // When PrintUtil reports that an exception was fired during these checks, the station is
        // deselected and the flag cleared, so the next output re-selects and later checks start
        // clean.
        lastStationUsed = -1;
        getPrintUtil().setExceptionFired(false);
    }


    //
    //	    ERROR 	
    //
    /**
     * Abort Document processing on device
     */

    public void setAbort(boolean abortFlag) {
        
        // when aborting, mark the document events as signalled so that
        // nothing keeps waiting for them

        if (abortFlag) {
            documentRegistered.set(true);
            documentInserted.set(true);
            documentRemoved.set(true);
        }

        // Clearing the flag does not undo the document events that setting it signalled.
        this.isAbort = abortFlag;
    }

    /**
     * Checks if abort has been called
     */

    public boolean isAbort() {
        return this.isAbort;
    }

    /**
     * After the superclass close, flash verification is re-armed for the next open and the handle
     * state values from the jpos entry go back to their defaults.
     */
    public void close() throws JposException
    {
        super.close();
        mFlashMemoryVerifyDone = false;

        // reset the entry properties to their defaults
        resetPOSPrinterEntryProperties();
    }

    /**
     * Runs before the device is released. Unless MCT changes are disabled it ends slip
     * registration and selects the receipt station, waiting at most 1.2 s and ignoring every
     * exception. It then clears the rotate-180-in-transaction flag, drops queued output even if
     * that throws, and answers any pending error event with doErrorClear.
     */
    protected void preRelease() throws JposException
    {
        if (disableMCTModification == false) {

            // ---------------------------------------------------
            // End slip registration and select the receipt station
            // ---------------------------------------------------
            try {
                POSPrinterCmd.Factory pospf = getPrinterHandle().getPOSPrinterCmdFactory();
                POSPrinterCmd posCmd = pospf.createEndRegisterSlipCmd();
                posCmd.appendPOSPrinterCmd(pospf.createSelectStationCmd((byte) 2));
                posCmd.setRoleAsSettings(true);
                submit(posCmd);
                posCmd.waitUntilCompleted(1200L);
            } catch (Exception he) {
                // errors are ignored
            }
        }

        // ROT180INTRANX is set by rotatePrint and read by transactionPrint; clearing it here keeps
        // it from carrying over to the next claim.
        bools.clear(ROT180INTRANX);

        try{ // clear output regardless of an Exception
            clearOutput();
        } catch (Exception e) {
            // ignore
        }
        
        PrintErrorEvent pee = getResponsePending();
        if(null != pee) {
          doErrorClear(pee);
        }
    }

    /**
     * Switches both stations to fonts for a new character set. For each station it looks for a
     * font at the current characters per line, falls back to findFont(1, ...), lowers line chars
     * to the font's cpl when needed, marks the station state dirty so syncHandleState re-sends it,
     * and pushes that state into an active transaction. It fails with 106 only when neither
     * station has a font. A proportional receipt font then gets a generated entry whose cpl comes
     * from ProportionalFontFixedWidth plus 3 dots spacing.
     */
    public synchronized void setCharacterSet(int characterSet)
        throws JposException
    {
        int reccpl = getPOSPrinterServiceState().getRecLineChars();
        int slpcpl = getPOSPrinterServiceState().getSlpLineChars();
        /*
         * set the font for receipt
         */
        FontUtil u = getFontUtil(2);
        FontUtil.FontInfo recinfo = u.findFont(reccpl, characterSet);

        /* if we don't have chars/line, try the default settings */
        if (null == recinfo) {
            // findFont(1, ...) is the fallback when no font matches the current line chars.
            recinfo = u.findFont(1, characterSet);
        }
        
        if (null != recinfo) {
            // If the current cpl for the receipt station is larger than
            // the cpl of the current font, then reduce the cpl of the
            // receipt station to the cpl of the new current font
            if (recinfo.cpl < reccpl) {
                // Example: RecLineChars 57 and a font with cpl 44 lowers RecLineChars to 44; a
                // font with a larger cpl leaves it alone.
                getPOSPrinterServiceState().setRecLineChars(recinfo.cpl);
            }
            /* Set the new current font info for receipt station */
            u.setCurrentFontInfo(recinfo);

            // Marks state groups 1 and 0 of receipt handle station 2 dirty, so the next
            // syncHandleState includes them.
            getStateManager().dirtyFlag((byte) 2, 1);
            getStateManager().dirtyFlag((byte) 2, 0);
            /*
             * PROPORTIONAL FONT !!
             */
            if (recinfo.proportional) {
                // A proportional font publishes two typefaces with the first one (index 0) active;
                // propFontSelected remembers this so a later fixed font marks state group 4 dirty.
                getPOSPrinterServiceState().setFontTypefaceList("Fixed, Proportional");
                getPrinterHandleState().setFontTypeFaceListSize(2);
                getPrinterHandleState().setFontTypeFaceActive(0);
                propFontSelected = true;
            } else {
                /*
                 * only set it to fixed font if the proportional font 
                 * was used previously
                 */
                if (propFontSelected) {
                    // Group 4 is dirtied only after a proportional font was used, so switching
                    // between fixed fonts sends nothing extra.
                    getStateManager().dirtyFlag((byte) 2, 4);
                }
            }

            // Sideways limits depend on the font, so both are recomputed after a font change.
            updateRecSidewaysMaxChars();
            updateRecSidewaysMaxLines();
            // With a transaction active, the synced state goes to processTransactionCmd and joins
            // the buffered transaction output.
            if (getPrintUtil().isTransactionOn(2)) {
                try {
                    getPrintUtil().processTransactionCmd(
                        getStateManager().syncHandleState((byte) 2),
                        2);
                } catch (HandleException e) {
                   handleHandleException(e);
                }
            }


        }
        /*
         * set the font for slip
         */
        FontUtil u1 = getFontUtil(4);
        FontUtil.FontInfo slpinfo = u1.findFont(
            getPOSPrinterServiceState().getSlpLineChars(),
            characterSet);
        if (null == slpinfo) {
            slpinfo = u1.findFont(1, characterSet);
        }

        // Slip fonts are applied only when the service reports a slip; slpinfo can still be
        // non-null without one, and then counts for the 106 check below.
        if (null != slpinfo &&
            getPOSPrinterServiceState().getCapSlpPresent()) {
            // If the current cpl for the slip station is larger than
            // the cpl of the current font, then reduce the cpl of the
            // slip station to the cpl of the new current font
            if (slpinfo.cpl < slpcpl) {
                getPOSPrinterServiceState().setSlpLineChars(slpinfo.cpl);
            }
            /* Set the new current font info for slip station */
            u1.setCurrentFontInfo(slpinfo);

            getStateManager().dirtyFlag((byte) 4, 1);
            getStateManager().dirtyFlag((byte) 4, 0);
            /* update the max number of lines */
            updateSlpSidewaysMaxLines();
            /*
             * if a transaction is active, send the updated state
             */
            if (getPrintUtil().isTransactionOn(4)) {
                try {
                    getPrintUtil().processTransactionCmd(
                        getStateManager().syncHandleState((byte) 4),
                        4);
                } catch (HandleException e) {
                    handleHandleException(e);
                }
            }
        }
        /*
         * if both fonts are null then throw an exception if
         * we don't have valid font information
         */
        if ((null == recinfo) && (null == slpinfo)) {
            // One station with a font is enough; 106 only when both lookups failed.
            throw new JposException(106);
        }

        // The service's character set changes only after at least one station accepted a font.
        getPOSPrinterServiceState().setCharacterSet(characterSet);

        /* Initialize the receipt station proportional font information from FontInfo */
        if (recinfo != null && recinfo.proportional) {
           // Example: a receipt width of 576 dots and a fixed width of 20 give cpl = 576 / (20 +
           // 3) = 25, which becomes RecLineChars.
           int propFontFixedWidth =
               getPrinterHandleState().getProportionalFixedFontWidthSize();

           byte spacing = 3;
           int cpl = getPrinterHandleState().getStationWidth((byte) 2) /
                                 (propFontFixedWidth + spacing);

           FontUtil.FontInfo newPropInfo = new FontUtil.FontInfo(characterSet, 
                                                      spacing, 
                                                      (byte) propFontFixedWidth,
                                                      recinfo.height,
                                                      cpl, 
                                                      recinfo.userDefined, 
                                                      recinfo.page, true);

           // The generated font is added to the receipt FontUtil and made current, so the line
           // chars list built from it includes its cpl.
           u.addFont(newPropInfo);

           /* Set the new current font info for receipt station */
           u.setCurrentFontInfo(newPropInfo);
           getPOSPrinterServiceState().
               setRecLineCharsList(u.getJposString(characterSet));
           getPOSPrinterServiceState().setRecLineChars(cpl);

        } else {
           getPOSPrinterServiceState().
               setRecLineCharsList(u.getJposString(characterSet));
        }

        // updateViaFontUtil refreshes the service values derived from the station's current font.
        updateViaFontUtil(2);

        // Slip line chars are published only when a slip is present.
        if (getPOSPrinterServiceState().getCapSlpPresent()) {

            getPOSPrinterServiceState().setSlpLineCharsList(u1.getJposString(characterSet));

            updateViaFontUtil(4);
        }
    }

    /**
     * Older printers (isOldStyle4610) keep receipt letter quality false and send nothing. Others
     * get the print-quality command, with a HandleException turned into 111; then, unless the jpos
     * entry fixed BitmapLetterQuality, bitmap quality follows: 0 for letter quality, 2 otherwise.
     */
    public void setRecLetterQuality(boolean b)
        throws JposException
    {
        if (isOldStyle4610() == true) {
            /// LETTER QUALITY REMAINS FALSE ON THIS PRINTER
            getPOSPrinterServiceState().setRecLetterQuality(false);
            return;
        }
        try {
            POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
            POSPrinterCmd dmc = pf.createPrintQualityCmd( (byte) 2, b);
            submit(dmc);
            postSubmit(dmc);
        }
        catch (HandleException he) {
            throw new JposException(111);
        }

        // With BitmapLetterQuality from the jpos entry, postOpen already set bitmap quality 0 for
        // both stations and it is not changed here.
        if (bmpLetterQuality) return;

        // Bitmap quality follows the letter quality setting
        if (b) {
            setBitmapQuality(2, 0);
        } else {
            setBitmapQuality(2, 2);
        }
    }

    /**
     * Writes two bytes to one MCT entry and waits at most 4 s; unlike most senders here it does
     * not call postSubmit. Used by the MCT setup and font matrix code throughout.
     */
    public void setMCTValue(byte mct, byte value1, byte value2) throws JposException
    {
        try {
            IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
            POSPrinterCmd posCmd = pf.createMCTValueCmd(mct, value1, value2);
            submit(posCmd);
            posCmd.waitUntilCompleted(4000L);
        } catch (HandleException he) {
            handleHandleException(he);
        }
    }

    /**
     * Reads six MCT entries and caches them in the handle state: 2, 3, 23, 24 and 4, 5, the same
     * entries getUDFMCTValue returns for receipt fonts 1 to 4 and slip fonts 1 and 2. The cache is
     * filled only while isMctValueRead is false; the font download methods clear that flag to
     * force a fresh read.
     */
    protected void setMctMatrix(byte[] mct)
        throws JposException
    {
        //***************************************************************
        //* SETUP UDFs... read the UDF matrix MCT values once and cache
        //* them in the printer handle state
        //***************************************************************
        byte mctMatrix[] = { 2, 3, 23, 24, 4, 5 };
        ByteBuffer byteBuffer = null;

        // Entry 5 is the last in the list and sets the read flag, so one pass fills the whole
        // cache.
        if (getPrinterHandleState().isMctValueRead() == false)  {
            for (int i=0; i < mctMatrix.length; i++) {
                byteBuffer = readMCTValue(mctMatrix[i]);
                // The first entry read (2) is also cached as the MCT 56 area; the download methods
                // set that area to null to force a reset.
                if (0 == i) {
                    getPrinterHandleState().setMCT56Area(byteBuffer);
                }

                if (mctMatrix[i] == 2) {
                    getPrinterHandleState().setMatrixUDF1Thermal(byteBuffer);
                }
                if (mctMatrix[i] == 3) {
                    getPrinterHandleState().setMatrixUDF2Thermal(byteBuffer);
                }
                if (mctMatrix[i] == 23) {
                    getPrinterHandleState().setMatrixUDF3Thermal(byteBuffer);
                }

                if (mctMatrix[i] == 24) {
                    getPrinterHandleState().setMatrixUDF4Thermal(byteBuffer);
                }

                if (mctMatrix[i] == 4) {
                    getPrinterHandleState().setMatrixUDF1Impact(byteBuffer);
                }

                if (mctMatrix[i] == 5) {
                    getPrinterHandleState().setMatrixUDF2Impact(byteBuffer);
                    getPrinterHandleState().setMctValueRead(true);
                }
             }
         }
    }

    /**
     * Slip counterpart of setRecLetterQuality: sent on every printer, with command failures
     * ignored, and bitmap quality follows in the same way.
     */
    public void setSlpLetterQuality(boolean b) throws JposException
    {
        try {
            POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
            POSPrinterCmd dmc = pf.createPrintQualityCmd( (byte) 4, b);
            submit(dmc);
            postSubmit(dmc);
        }
        catch (HandleException he) {
            // ignored
        }

        if (bmpLetterQuality) return;

        // Bitmap quality follows the letter quality setting
        if (b) {
            setBitmapQuality(4, 0);
        } else {
            setBitmapQuality(4, 2);
        }
    }

    /**
     * As a first step we will read the name of the font
     * Second step would be to append the standard list with
     * the MCT values.
     */
    public void setCharacterSetList(StringBuffer s) throws JposException
    {
        // Rebuilds CharacterSetList: the standard code pages from setUpCharacters, then UDF sets
        // 101 to 104 decoded from the font matrix MCT entry. Pairs of high-byte bits describe
        // receipt fonts and pairs of low-byte bits slip fonts: a pair of 0,1 marks a downloaded
        // fixed font (see usrFontFixedPresent), and 0,0,1,0 across four bits a proportional one
        // (see usrFontPropPresent). Each match gets FontInfo entries for every spacing. The sorted
        // list is appended to s and stored in the service state.
        final int crStation = 2;
        final int diStation = 4;

        FontUtil fuCR = null;
        FontUtil fuDI = null;
        ByteBuffer bb = null;
        int cpl = 0;

        /*
         * Obtain font information for both stations
         */
        fuCR = getFontUtil(crStation);
        fuDI = getFontUtil(diStation);
   
        // setUpCharacters also adds the standard fonts to both FontUtils, so the code page list
        // and the font tables are rebuilt together.
        ArrayList charSetList = new ArrayList(12);

        /* always set up the existing character sets */
        setUpCharacters(charSetList);

        // Obtain the value of MCT font matrix. Gives us the
        // bit pattern of font configurations in the printer
        bb = readMCTValue(FontDownloader.MCT_FONT_MATRIX);

        /* get HIGH AND LOW bytes from the MCT font matrix */
        byte high = bb.getBytesRef()[0];
        // Byte 0 of the matrix entry is the receipt byte and byte 1 the slip byte.
        byte low = bb.getBytesRef()[1];

        /* reset the bit sets and load them from the matrix bytes */
        initializeHighBitSet();
        // Both sets are reset to all ones and then overwritten by processByteValue, so every bit
        // reflects the printer's matrix.
        initializeLowBitSet();

        // Position 1 loads bitSetHigh, position 2 loads bitSetLow.
        processByteValue(high, 1);
        processByteValue(low, 2);

        /* Integer values for the UDF fonts */
        Integer cpInput = new Integer(101);
        FontUtil.FontInfo info = null;

        if (getTracer().isOn()) 
            getTracer().println("setCharacterSetList - MCT_FONT_MATRIX read =  High " +
                                high + 
                                " Low " +
                                low);

        // Bits 0 to 3 equal to 0,0,1,0 are what usrFontPropPresent writes for proportional receipt
        // font 1. The entry uses a fixed 12-dot glyph width and the height byte of the cached
        // matrix entry, with spacings added by setupUDFSpacing.
        if (!(bitSetHigh.get(0)) && !(bitSetHigh.get(1))
            && bitSetHigh.get(2) && !(bitSetHigh.get(3)))
        {
            bb = getPrinterHandleState().getMatrixUDF1Thermal();

            /*
             * This font has a different formatting: a fixed 12 column width
             * per glyph.
             */
            info = new FontUtil.FontInfo(cpInput.intValue(), (byte) 0, 
                                (byte) 12,
                                bb.getBytesRef()[1], 
                                cpl, true, 
                                (byte) 0, true);
            setupUDFSpacing(fuCR, info, false /* dbcs */, (byte) crStation);

            // contains keeps a set number from being listed twice when a receipt and a slip font
            // share it.
            if (charSetList.contains(cpInput) == false) {
                charSetList.add(cpInput);
            }
        }

        // Bits 0,1 = 0,1 mark fixed receipt font 1: the cached entry gives width (byte 0) and
        // height (byte 1), and setupUDFSpacingExtended adds spacings 8 down to 0.
        if (!(bitSetHigh.get(0)) && (bitSetHigh.get(1)))
        {
            bb = getPrinterHandleState().getMatrixUDF1Thermal();
            info = new FontUtil.FontInfo(cpInput.intValue(), (byte) 3, 
                                bb.getBytesRef()[0],
                                bb.getBytesRef()[1], cpl, 
                                true, (byte) 0);
            setupUDFSpacingExtended(fuCR, info, false /* dbcs */, (byte) crStation);

            if (charSetList.contains(cpInput) == false) {
                charSetList.add(cpInput);
            }

        }
        // Low bits 0,1 = 0,1 mark fixed slip font 1, published under the same number 101.
        if (!(bitSetLow.get(0)) && bitSetLow.get(1))
        {
            bb = getPrinterHandleState().getMatrixUDF1Impact();
            info = new FontUtil.FontInfo(cpInput.intValue(), (byte) 3, 
                                bb.getBytesRef()[0],
                                bb.getBytesRef()[1], 
                                cpl, true, (byte) 0);

            /* add the attribute for spacing */
            setupUDFSpacingExtended(fuDI, info, false /* dbcs */, (byte) diStation);
            if (charSetList.contains(cpInput) == false) {
                charSetList.add(cpInput);
            }
        }

        // 102 exists only for fixed receipt font 2 (bits 2,3 = 0,1); proportional font 2 is
        // refused by doDirectIODownloadPropFont.
        cpInput = new Integer(102);
        if (!(bitSetHigh.get(2)) && bitSetHigh.get(3))
        {
            bb = getPrinterHandleState().getMatrixUDF2Thermal();
            info = new FontUtil.FontInfo(cpInput.intValue(), (byte) 3, bb.getBytesRef()[0],
                                bb.getBytesRef()[1], 
                                cpl, true, (byte) 1);
            setupUDFSpacingExtended(fuCR, info, false /* dbcs */, (byte) crStation);

            if (charSetList.contains(cpInput) == false) {
                charSetList.add(cpInput);
            } 
        }


        // 103 covers receipt font 3, proportional (bits 4 to 7 = 0,0,1,0) or fixed, and slip font
        // 2, matching doDirectIODownloadNonPropFont, which maps slip number 103 to font 2.
        cpInput = new Integer(103);
        if (!(bitSetHigh.get(4)) && !(bitSetHigh.get(5))
            && bitSetHigh.get(6) && !(bitSetHigh.get(7)))
        {
            bb = getPrinterHandleState().getMatrixUDF3Thermal();
            /*
             * This font has a different formatting: a fixed 12 column width
             * per glyph.
             */
            info = new FontUtil.FontInfo(cpInput.intValue(), (byte) 3, 
                                (byte) 12,
                                bb.getBytesRef()[1], cpl, 
                                true, (byte) 2, true);
            setupUDFSpacing(fuCR, info, false /* dbcs */, (byte) crStation);

            if (charSetList.contains(cpInput) == false) {
                charSetList.add(cpInput);
            }

        }
        // Bits 4,5 = 0,1 mark fixed receipt font 3, read from the third cached thermal matrix
        // entry.
        if (!(bitSetHigh.get(4)) && bitSetHigh.get(5))
        {
            bb = getPrinterHandleState().getMatrixUDF3Thermal();
            info = new FontUtil.FontInfo(cpInput.intValue(), (byte) 3, 
                                bb.getBytesRef()[0],
                                bb.getBytesRef()[1], cpl, true, (byte) 2);
            setupUDFSpacingExtended(fuCR, info, false /* dbcs */, (byte) crStation);

            if (charSetList.contains(cpInput) == false) {
                charSetList.add(cpInput);
            }

        }
        // Low bits 2,3 = 0,1 mark fixed slip font 2.
        if (!(bitSetLow.get(2)) && bitSetLow.get(3))
        {

            bb = getPrinterHandleState().getMatrixUDF2Impact();
            info = new FontUtil.FontInfo(cpInput.intValue(), (byte) 3, 
                                bb.getBytesRef()[0],
                                bb.getBytesRef()[1], cpl, true, (byte) 2);
            setupUDFSpacingExtended(fuDI, info, false /* dbcs */, (byte) diStation);

            if (charSetList.contains(cpInput) == false) {
                charSetList.add(cpInput);
            }
        }

        // 104 is receipt font 4 only, fixed (bits 6,7 = 0,1).
        cpInput = new Integer(104);
        if (!(bitSetHigh.get(6)) && bitSetHigh.get(7))
        {
            bb = getPrinterHandleState().getMatrixUDF4Thermal();
            info = new FontUtil.FontInfo(cpInput.intValue(), (byte) 3, bb.getBytesRef()[0],
                                bb.getBytesRef()[1], cpl, true, (byte) 3);
            setupUDFSpacingExtended(fuCR, info, false /* dbcs */, (byte) crStation);

            if (charSetList.contains(cpInput) == false) {
                charSetList.add(cpInput);
            }
        }

        /*
         * charSetList has both the standard character sets and the UDF
         * values read from the font matrix.
         */  
        Object[] csL = charSetList.toArray();

        // Every element is an Integer, so the sort is numeric: 437, 850 and 101 come out as 101,
        // 437, 850.
        Arrays.sort(csL);
        StringBuffer tb = new StringBuffer(csL.length*7);

        for (int i = 0; i < csL.length; i++) {
            if (0 != i) tb.append(", ");
            tb.append(csL[i]);
        }
        // s is appended to, not replaced; the callers here pass an empty StringBuffer.
        s.append(tb.toString());
        getPOSPrinterServiceState().setCharacterSetList(s.toString());
   
    }



    /**
     * Both stay 0 until a record length is set. A nonzero record length is what blocks a second
     * setting.
     */
    // flash memory state
    // maximum number of records in flash
    private int mFlashMemoryMaximumRecords = 0;
    // length of records in flash
    private int mFlashMemoryRecordLength = 0;

    /**
     * User flash size in bytes after doDirectIOFlashMemoryQuerySize subtracts 256; 0 until queried
     * and whenever the query fails. doDirectIOFlashMemorySetRecordLength divides it by the record
     * length.
     */
    private int mUserFlashSize;

    /**
     * Reports the handle state's isFormerMod4 flag.
     */
    public boolean doDirectIOMod4Check() throws JposException {
       return ((IBMPrinterState)getPrinterHandleState()).isFormerMod4();
    }

    /**
     * Download a User-Defined Proportional Font Using the Printer Allocated IDs
     *
     * @param fontInfo - a DirectIOFontInfo instance describing the font
     * @exception JposException Error processing request
     */
    public void doDirectIODownloadPropFont(DirectIOFontInfo fontInfo)
        throws JposException {
        // Downloads with check set to true.
        doDirectIODownloadPropFont(fontInfo, true);
    }

    /**
     * Download a User-Defined Proportional Font Using the Printer Allocated IDs
     *
     * @param fontInfo - a DirectIOFontInfo instance describing the font
     * @param check - if true does font file size checking, otherwise it does not
     * @exception JposException Error processing request
     */
    public void doDirectIODownloadPropFont(DirectIOFontInfo fontInfo, boolean check)
        throws JposException {
        // Proportional fonts are refused on older printers and on the slip, and accepted only as
        // receipt font 1 or 3 (101 and 103 as aliases); everything else gives 106. After
        // validation the MCT read flag is cleared, the file is downloaded, the font matrix is
        // marked through usrFontPropPresent and the station's character set is selected again.
        if (isOldStyle4610())
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
            	"TI 1/2 not supported.");

        // The receipt switch rewrites aliases 101 and 103 to 1 and 3, so later code only sees font
        // numbers 1 and 3 here.
        if (fontInfo.getStation() == 2) {

            switch (fontInfo.getFontNumber()) {

                case 1 :
                case 101 :
                    fontInfo.setFontNumber(1);
                    break;

                case 2 :
                case 102 :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid font number for proportional font");

                case 3 :
                case 103 :
                    fontInfo.setFontNumber(3);
                    break;

                case 4 :
                case 104 :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid font number for proportional font");

                case 5 :
                case 105 :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid font number for proportional font");

                case 6 :
                case 106 :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid font number for proportional font");

                default :

                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid font number for proportional font");
            }
        } else {

            // slip
            if (fontInfo.getStation() == 4) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Illegal station for proportional font");
            }
        }

        // Continues only when getHandleStation maps the station to itself; otherwise 106.
        if (fontInfo.getStation() == getPrintUtil()
                .getHandleStation(fontInfo.getStation())) {
            if (fontInfo.getFontNumber() < 1) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid font number for proportional font");
            }
            if (fontInfo.getFontNumber() > 4) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid font number for proportional font");
            }
            // Clearing the read flag makes the setMctMatrix call inside usrFontPropPresent read
            // the changed entries from the printer.
            getPrinterHandleState().setMctValueRead(false);
            setPropFont(fontInfo.getFontNumber(), fontInfo.getStation(),
                    fontInfo.getFileName(), check);
            // isDwnLoadComplete(1) returns the flag setPropFont sets after its last glyph, so the
            // matrix bits change only when a download ran through.
            usrFontPropPresent(fontInfo.getStation(), fontInfo.getFontNumber(),
                    isDwnLoadComplete(1));
            resetCharset(fontInfo.getStation());

        } else {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid station");
        }
    }

    /**
     * Download a User-Defined Non-Proportional Font Using the Printer Allocated IDs
     *
     * @param fontInfo - a DirectIOFontInfo instance describing the font
     * @exception JposException A processing error occurred
     */
    public void doDirectIODownloadNonPropFont(DirectIOFontInfo fontInfo)
            throws JposException {
        // Downloads with check set to true.
        doDirectIODownloadNonPropFont(fontInfo, true);
    }

    /**
     * Download a User-Defined Non-Proportional Font Using the Printer Allocated IDs
     *
     * @param fontInfo - a DirectIOFontInfo instance describing the font
     * @param check - if true does font file size checking, otherwise it does not 
     * @exception JposException A processing error occurred
     */
    public void doDirectIODownloadNonPropFont(DirectIOFontInfo fontInfo, boolean check)
            throws JposException {
        // Normalizes font numbers per station: receipt 1 to 4 or 101 to 104 keep their low number;
        // on the slip, 1 or 101 become 1, 3 or 103 become 2, and 5 and 6 become 1 and 2. Then the
        // number is range-checked (1 to 6), the station must be present, setNonPropFont downloads
        // the file, usrFontFixedPresent marks the matrix and the character set is selected again.
        // Stations other than 2 and 4 end in 106.
        if (fontInfo.getStation() == 2) {
            switch (fontInfo.getFontNumber()) {

                case 1 :
                case 101 :
                    fontInfo.setFontNumber(1);
                    break;
                case 2 :
                case 102 :
                    fontInfo.setFontNumber(2);
                    break;
                case 3 :
                case 103 :
                    fontInfo.setFontNumber(3);
                    break;
                case 4 :
                case 104 :
                    fontInfo.setFontNumber(4);
                    break;

                default :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid Font Number for Receipt Station");
            }
        } else if (fontInfo.getStation() == 4) {
            // Slip fonts map onto the two slip slots: 1 and 101 go to slot 1, 3 and 103 to slot 2,
            // which setCharacterSetList publishes as 101 and 103.
            switch (fontInfo.getFontNumber()) {
                case 1 :
                case 101 :
                    fontInfo.setFontNumber(1);
                    break;

                case 3 :
                case 103 :
                    fontInfo.setFontNumber(2);
                    break;

                case 5 :
                    fontInfo.setFontNumber(1);
                    break;

                case 6 :
                    fontInfo.setFontNumber(2);
                    break;

                default :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid Font Number for Slip Station");
            }
        }

        // Stations that getHandleStation maps to themselves, and the slip station, both get the 1
        // to 6 range check; any other station gives 106.
        if (fontInfo.getStation() == getPrintUtil()
                .getHandleStation(fontInfo.getStation())) {
            if (fontInfo.getFontNumber() < 1) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid Font Number for this Station");
            }
            if (fontInfo.getFontNumber() > 6) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid Font Number for this Station");
            }
        } else if (fontInfo.getStation() == 4) {
            if (fontInfo.getFontNumber() < 1) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid Font Number for Slip Station");
            }
            if (fontInfo.getFontNumber() > 6) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid Font Number for Slip Station");
            }
        } else {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid  Station");
        }

        // Presence comes from the handle state, so a station the printer lacks is refused even
        // though the number was valid.
        if (!getPrinterHandleState().stationPresent((byte) fontInfo.getStation())) {

            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid  Station");
        }

        // Clearing the read flag makes usrFontFixedPresent re-read the matrix entries after the
        // download.
        getPrinterHandleState().setMctValueRead(false);
        setNonPropFont(fontInfo.getFontNumber(), fontInfo.getStation(),
                fontInfo.getFileName(), check);
        usrFontFixedPresent(fontInfo.getStation(), fontInfo.getFontNumber(),
                isDwnLoadComplete(2));
        resetCharset(fontInfo.getStation());

    }

    /**
     * Download a User-Defined Double Byte Character Set (DBCS) Font Using the Printer Allocated IDs
     *
     * @param fontInfo - a DBCSFontInfo instance describing the font
     * @exception JposException Error processing request
     */
    public void doDirectIODownloadDBCSFont(DBCSFontInfo fontInfo)
            throws JposException {
        // on 2xR DBCS printers check that the DBCS characters fit in memory,
        // otherwise complain by throwing a JposException
        PrinterHandleState handleState =
            ((POSPrinterHandleImp) handle.getHandleImp()).getPrinterHandleState();
        // On printers IBM4610FlashUtil.is46102xR accepts and that report DBCS support, MCT entries
        // -90 and -89 are read first; the download is refused only when the first sums below 14
        // and the second below 7. After the superclass download, the receipt character set, and
        // the slip one if present, are selected again.
        if (IBM4610FlashUtil.is46102xR(handleState.getPrinterID()) &&
            handleState.isDBCSPrinter())
        {
            ByteBuffer buffer = ByteBuffer.getByteBufferFactory().createByteBuffer();
            buffer = readMCTValue((byte) -90);
            byte[] thermalDbcs = buffer.getBytes();
            buffer = readMCTValue((byte) -89);
            byte[] impactDbcs = buffer.getBytes();

            // sumByteArray adds the entry's bytes; both sums must be under their limits for the
            // refusal.
            if (FontConverterUtil.sumByteArray(thermalDbcs) < 14 &&
                FontConverterUtil.sumByteArray(impactDbcs) < 7)
            {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                 "Not enough Memory to store the DBCS chars");
            }
        }

        // The station character sets are re-sent after the download so the printer uses the
        // current fonts again.
        super.doDirectIODownloadDBCSFont(fontInfo);

        resetCharset(2);
        if (this.getPOSPrinterServiceState().getCapSlpPresent())
            resetCharset(4);
    }

    /**
     * Select Resident Character Set
     *
     * @exception JposException Error processing request
     */
    public void doDirectIOSelectResidentCharacterSet() throws JposException {
        // Sends select-char-set 0 straight to the handle, with the SBCS-only variant for printers
        // PrinterUtility reports as 2xr or 1nr; going past submit means no station prefix and no
        // postSubmit.
        try {
            POSPrinterCmd posCmd = null;
            PrinterHandleState printerHandleState = getPrinterHandleState();
            int printerId = printerHandleState.getPrinterID();
            // The same SBCS-only test appears in resetCharset and in the user-defined variant
            // below.
            boolean sbccOnly = PrinterUtility.is2xrPrinter(printerId) ||
                               PrinterUtility.is1nrPrinter(printerId);
            IBM4610PrinterCmd.Factory factory =
                ((IBM4610PrinterCmd.Factory)getPrinterHandle().getPOSPrinterCmdFactory());
            posCmd = factory.createSelectCharSetCmd(
                                            (byte) 0,
                                            sbccOnly);
            getHandleInstance().submit(posCmd);

        } catch (HandleException he) {
            handleHandleException(he);
        }
    }

    /**
     * Select User-Defined Character Set
     *
     * @exception JposException Error processing request
     */
    public void doDirectIOSelectUserDefinedCharacterSet() throws JposException {
        // Same as the resident variant with select-char-set 1.
        try {
            POSPrinterCmd posCmd = null;
            PrinterHandleState printerHandleState = getPrinterHandleState();
            int printerId = printerHandleState.getPrinterID();
            boolean sbccOnly = PrinterUtility.is2xrPrinter(printerId) ||
                               PrinterUtility.is1nrPrinter(printerId);
            IBM4610PrinterCmd.Factory factory =
                ((IBM4610PrinterCmd.Factory)getPrinterHandle().getPOSPrinterCmdFactory());
            posCmd = factory.createSelectCharSetCmd((byte) 1,
                                                    sbccOnly);
            getHandleInstance().submit(posCmd);

        } catch (HandleException he) {
            handleHandleException(he);
        }

    }

    /**
     * Erases a flash memory sector of the printer.
     *
     * @param flashSector the flash memory sector to erase
     * @throws JposException if something goes wrong
     */
    public void doDirectIOEraseFlashMemorySector(int flashSector)
            throws JposException {

        // Erases one flash sector synchronously. Sector 6 first marks the DBCS font absent and
        // zeroes the code page MCT entry; sector 1 afterwards empties the bitmap CRC record.
        byte sector=(byte)flashSector;

        // sector 6 also clears the DBCS font state and resets the code page MCT value
        if (6 == sector) {
            try {
                setDBFontPresent(false);
                POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
                // A zero code page entry is what setUpDBCharacters treats as no DBCS font: code
                // page 0 makes it return early.
                POSPrinterCmd posCmd = pf.createMCTValueCmd(FontDownloader.MCT_CODEPAGE, (byte)0x00, (byte)00);
                submit(posCmd);
                postSubmit( posCmd );
            } catch (HandleException he) {
                handleHandleException(he);
            }
        }

        try {
            // The erase goes through getFlashEraseCommand, so an enable-line-count command
            // precedes it.
            POSPrinterCmd posCmd = getFlashEraseCommand(sector);
            posCmd.setAsyncCmd(false); // force synchronous behaviour
            submit(posCmd);
            postSubmit( posCmd );
        } catch (HandleException he) {
            handleHandleException(he);
        }

        // Sector 1 holds the downloaded bitmaps, so every CRC record is removed by number and
        // station to match the printer.
        if (sector == 1) {

            // remove the downloaded bitmap entries

            Enumeration bitmaps = bitmapFile.getElements();
            CrcFile image = null;
            while (bitmaps.hasMoreElements()) {
                image = (CrcFile) bitmaps.nextElement();
                bitmapFile.removeElement(image.getNumber(), image.getStation(), new byte[1]);
            }
        }

    }


    /**
     * Erase the flash recordkeeping information
     *
     * @throws JposException error processing request
     * @see #flashMemoryVerify()
     */
    public void doDirectIOFlashMemoryErase() throws JposException {
        // Verifies the FAT, erases flash sector 5 and zeroes the cached record geometry, which
        // lets doDirectIOFlashMemorySetRecordLength run again; it refuses while a record length is
        // set.
        flashMemoryVerify();
        doDirectIOEraseFlashMemorySector(5);
        mFlashMemoryMaximumRecords= 0;
        mFlashMemoryRecordLength= 0;
    }

    /**
     * Queries the printer for the size of the user flash memory.
     *
     * @return int containing the size of the user flash memory
     * @throws JposException error processing request
     * @see #flashMemoryVerify()
     */
    public int doDirectIOFlashMemoryQuerySize() throws JposException {
        // Queries the user flash size, retrying up to three times when the reply is missing or
        // shorter than 8 bytes. The first 8 reply bytes are ASCII digits: '00065536' parses to
        // 65536 and, being above 256, becomes 65280. A parse failure or HandleException ends the
        // loop with the size still 0, and a command that does not complete returns the current
        // value at once.
        ByteBuffer data = null;
        mUserFlashSize= 0;
        int retry = 3;

        // flashMemoryVerify calls this method itself; the recursion stops because it sets
        // mFlashMemoryVerifyDone before calling back.
        flashMemoryVerify();

        POSPrinterCmd
               .FlashMemoryCmd posCmd=null;

        if (getTracer().isOn())
            getTracer().println("-->doDirectIOQueryFlashSize");

        // retry only drops for missing or short replies; a successful parse or a failed parse
        // leaves the loop with break.
        while(retry > 0){
            try {
                if (getTracer().isOn())
                    getTracer().println("getting factory...");
                POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

                if (getTracer().isOn())
                    getTracer().println("creating command...");
                try {
                   posCmd =
                        (POSPrinterCmd.FlashMemoryCmd)pf.createFlashMemoryGetMemorySizeCmd();
                } catch (Exception e) {
                    if (getTracer().isOn())
                        getTracer().print(e);
                }
                posCmd.setAsyncCmd(false); // force sychronous behavior
                if (getTracer().isOn())
                    getTracer().println("posting command...");
                submit(posCmd);

                // wait for command to complete
                if (flashMemoryWaitCmdComplete(posCmd, true)) {
                   data = posCmd.getRequestData();
                   if(data != null){
                      // More than 7 bytes are needed because exactly the first 8 are read as
                      // digits.
                      if(data.getByteCount()>7){
                          if (getTracer().isOn())
                              getTracer().println("calculating memory size...");
                          StringBuffer val=new StringBuffer();
                          val.append((char)data.getBytesRef()[0]);
                          val.append((char)data.getBytesRef()[1]);
                          val.append((char)data.getBytesRef()[2]);
                          val.append((char)data.getBytesRef()[3]);
                          val.append((char)data.getBytesRef()[4]);
                          val.append((char)data.getBytesRef()[5]);
                          val.append((char)data.getBytesRef()[6]);
                          val.append((char)data.getBytesRef()[7]);
                          try{
                             mUserFlashSize= Integer.parseInt(val.toString());
                             // 256 is the same offset flashMemoryRead and flashMemoryWrite add to
                             // every record location, so only the rest is offered for records.
                             if(mUserFlashSize>256)
                                mUserFlashSize= mUserFlashSize - 256;             
                             break;
                          }
                          catch(Exception ex){
                             if (getTracer().isOn())
                                getTracer().println("Exception parsing " + val.toString());
                             break;
                          }
                      }
                      else{
                         if (getTracer().isOn()){
                            getTracer().println("not enough data returned!!!");
                            getTracer().println("data len:" + data.getByteCount() + " data: " + data);
                         }
                         retry--;
                      }
                   }
                   else{
                      if (getTracer().isOn())
                         getTracer().println("no data returned!!!");
                      retry--;
                   } 
                }
                else
                    return mUserFlashSize;
            }
            catch (HandleException e) {
                   // After the HandleException has been handled the loop stops; the size stays 0
                   // unless handling throws.
                   handleHandleException(e);
                   break;
            }
        }
        if (getTracer().isOn())
            getTracer().println("<--doDirectIOQueryFlashSize="+mUserFlashSize);
        return mUserFlashSize;
    }

    /**
     * Get the maximum number of records available. Value is set during previous call to the doDirectIOFlashMemorySetRecordLength() method.
     *
     * @return the maximum record that can be used
     * @throws JposException an exception occurred when getting the length
     * @see #doDirectIOFlashMemorySetRecordLength(int len)
     */
    public int doDirectIOFlashMemoryQueryMaximumRecords() throws JposException {
        // Returns the count set by doDirectIOFlashMemorySetRecordLength or read from the FAT by
        // flashMemoryVerify; 0 before either.
        flashMemoryVerify();

        return mFlashMemoryMaximumRecords;
    }

    /**
     * Set the length of each recordkeeping unit to be used.
     *
     * @param len the length of each record (max 200)
     * @throws JposException an exception occurred when setting the length
     * @see #doDirectIOFlashMemoryQueryMaximumRecords()
     */
    public void doDirectIOFlashMemorySetRecordLength(int len)
            throws JposException {
        // Accepts 1 to 200 bytes, and only while no record length is set: a length from an earlier
        // call or from the FAT makes further calls fail with 111 until doDirectIOFlashMemoryErase
        // clears it.
        flashMemoryVerify();

        if (mFlashMemoryRecordLength != 0
                || len > 200
                || len <= 0) {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }
        else {
            mFlashMemoryRecordLength = len;
            // Example: 65280 bytes of user flash and records of 200 bytes give 326 records; the
            // FAT is then written with that count, the length and the expected table ID.
            mFlashMemoryMaximumRecords = mUserFlashSize / mFlashMemoryRecordLength;

            FatTable fat = new FatTable();
            fat.maximumRecords = mFlashMemoryMaximumRecords;
            fat.recordLength = mFlashMemoryRecordLength;
            fat.tableID = "IBMFLASH";

            flashMemoryWriteFatTable(fat);
        }

    }
    /**
     * Get the length of each recordkeeping unit to be used.
     *
     * @return the length
     * @see #doDirectIOFlashMemoryQueryMaximumRecords()
     */
    public int doDirectIOFlashMemoryGetRecordLength() {

        // The trace prints the length before flashMemoryVerify may load it from the FAT, so a
        // first call can trace 0 and return the loaded value; verification errors are ignored.
        if (getTracer().isOn())
            getTracer().println("doDirectIOFlashMemoryGetRecordLength: " +
                                 mFlashMemoryRecordLength);

        // make sure flash memory record keeping is available
        try {
            flashMemoryVerify();
        } catch(JposException je) {}

        return mFlashMemoryRecordLength;
    }

    /**
     * Read the data stored in flash memory
     *
     * @param data the data starting with a four-byte record number (little endian)
     * @throws JposException an exception occurred when getting the flash memory data
     * @see #doDirectIOFlashMemoryQueryMaximumRecords()
     */
    public void doDirectIOFlashMemoryRead(byte[] data) throws JposException {

        // Record numbers are 1-based and little endian in data[0..3]: bytes 05 01 00 00 give
        // record 261. Out-of-range numbers fail with 111 and extended code 47 when synchronous, or
        // post DirectIOEvent 254 with 47 when async. A valid record is read into data from byte 6,
        // or delivered as event 253 in async mode.
        long recordNum;
        recordNum = (long)((data[3]&0xff));
        recordNum = ((recordNum << 8) | (data[2]&0xff));
        recordNum = ((recordNum << 8) | (data[1]&0xff));
        recordNum = ((recordNum << 8) | (data[0]&0xff));

        flashMemoryVerify();

        // Valid records run from 1 to the maximum; with no record length set the maximum is 0 and
        // every read is rejected.
        if (recordNum > mFlashMemoryMaximumRecords || recordNum < 1) {
            if(!isAsyncMode()) {
                throw new JposException(JposConst.JPOS_E_FAILURE, 47);
            }
            try {
                EventQueueManager qm = getEventQueueManager();
                qm.postEvent(new DirectIOEvent(getJposEventSource(), 254, 47, null));
            } catch(Exception je) {}
            return;
        }

        flashMemoryRead(recordNum, data, false);
    }

    /**
     * Write the data stored in flash memory
     *
     * @param data a four-byte record number and a two-byte write length (little endian), followed by the data
     * @throws JposException an exception occurred when writing the flash memory data
     * @see #doDirectIOFlashMemoryQueryMaximumRecords()
     */
    public void doDirectIOFlashMemoryWrite(byte[] data)
            throws JposException {
        // Layout: bytes 0 to 3 record number and bytes 4 and 5 write length, both little endian,
        // then the data. Checks in order: record range (47), length above 0 (0), length within the
        // supplied data (42) and within the record length (45); each fails with 111 and that code
        // when synchronous, or posts DirectIOEvent 254 with it when async.
        byte[] cmdData;
        long recordNum;
        recordNum = (long)((data[3]&0xff));
        recordNum = ((recordNum << 8) | (data[2]&0xff));
        recordNum = ((recordNum << 8) | (data[1]&0xff));
        recordNum = ((recordNum << 8) | (data[0]&0xff));
        int writeLen;
        // Example: length bytes 32 00 give 50, which needs at least 56 bytes in data.
        writeLen = (int)((data[5]&0xff));
        writeLen = (writeLen << 8) | (int)((data[4]&0xff));

        flashMemoryVerify();

        if (recordNum > mFlashMemoryMaximumRecords || recordNum < 1) {
            if(!isAsyncMode()) {
                throw new JposException(JposConst.JPOS_E_FAILURE, 47);
            }
            try {
                EventQueueManager qm = getEventQueueManager();
                qm.postEvent(new DirectIOEvent(getJposEventSource(), 254, 47, null));
            } catch(Exception je) {}
            return;
        }

        if (writeLen<=0) {
            if(!isAsyncMode()) {
                throw new JposException(JposConst.JPOS_E_FAILURE, 0);
            }
            try {
                EventQueueManager qm = getEventQueueManager();
                qm.postEvent(new DirectIOEvent(getJposEventSource(), 254, 0, null));
            } catch(Exception je) {}
            return;
        }
        if (writeLen>(data.length-6)) {
            if(!isAsyncMode()) {
                throw new JposException(JposConst.JPOS_E_FAILURE, 42);
            }
            try {
                EventQueueManager qm = getEventQueueManager();
                qm.postEvent(new DirectIOEvent(getJposEventSource(), 254, 42, null));
            } catch(Exception je) {}
            return;
        }

        if (writeLen>mFlashMemoryRecordLength) {
            if(!isAsyncMode()) {
                throw new JposException(JposConst.JPOS_E_FAILURE, 45);
            }
            try {
                EventQueueManager qm = getEventQueueManager();
                qm.postEvent(new DirectIOEvent(getJposEventSource(), 254, 45, null));
            } catch(Exception je) {}
            return;
        }


        // make sure the written data always fills up the record, if padding is necessary, use 0x00
        cmdData = new byte[mFlashMemoryRecordLength];
        // Data is padded with zeros to the full record length: 50 bytes into a 200-byte record
        // leave 150 zero bytes, so a write always replaces the whole record.
        System.arraycopy(data, 6, cmdData, 0, writeLen);
        for (int k=writeLen; k<mFlashMemoryRecordLength; k++) {
            cmdData[k] = (byte)(0x00);
        }

        // write data to flash memory
        flashMemoryWrite(recordNum, writeLen, cmdData);
    }


    /**
     * Erase a User-Defined Character Set
     *
     * @param value - the user-defined flash sector to erase, 3 or 4
     * @throws JposException an error occurred
     */
    public void doDirectIOEraseUserDefinedCharacterSet(int value) throws JposException {
        // Erases user-defined character set sector 3 or 4 (anything else is 106). It reads the
        // font matrix, removes the UDF sets from FontUtil (101 and 103 from the slip for sector 3,
        // 101 to 104 from the receipt for sector 4), writes the matrix back with one byte forced
        // to 0xFF while keeping the other, rebuilds CharacterSetList and erases the sector.
        byte read = 0;
        byte flashSector = 0;
        byte mct = 0;
        POSPrinterCmd posCmd=null;
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

        switch(value){
            case 3:
                flashSector = 3;
                break;
            case 4:
                flashSector = 4;
                break;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }

        getTracer().println("using sector " + flashSector);

        // The read value is the byte that must survive: the slip byte (1) when sector 4 is erased,
        // the receipt byte (0) for sector 3.
        mct = FontDownloader.MCT_FONT_MATRIX;
         
         try{
            posCmd = pf.createMCTReadCmd(mct);
            submit(posCmd);
            postSubmit( posCmd );
            getTracer().println( "mct read" + ((POSPrinterCmd.MCTCmd)posCmd).getRequestData().getBytesRef() );

            if( 4 == flashSector )
                read = ((POSPrinterCmd.MCTCmd)posCmd).getRequestData().byteAt( 1 );                
            else
                read = ((POSPrinterCmd.MCTCmd)posCmd).getRequestData().byteAt(0);
          
        }
        catch( HandleException he ){
            handleHandleException(he);
        }  

        
        // remove the erased character sets from fontUtil
        getTracer().println("Begining Font Removal from FontUtil rec " + getFontUtil(2).getJposString());
        getTracer().println("Begining Font Removal from FontUtil slip " + getFontUtil(4).getJposString());
        
        // Sector 3 goes with the slip fonts and sector 4 with the receipt fonts.
        if (flashSector == 3){
            FontUtil u = getFontUtil(4);
            u.removeCharSet(101);
            u.removeCharSet(103);
        } else if (flashSector == 4){

            for(int i = 101; i < 105; i++){
                FontUtil u = getFontUtil(2);
                u.removeCharSet(i);
            }
        }

        getTracer().println("End Font Removal from FontUtil rec " + getFontUtil(2).getJposString());
        getTracer().println("End Font Removal from FontUtil slip " + getFontUtil(4).getJposString());       
               
        // 0xFF sets every bit pair of that byte to 1,1, the state getUDFMCTValue requires before a
        // font number can be downloaded again. Sector 4 writes 0xFF as the high (receipt) byte;
        // sector 3 as the low (slip) byte.
        try {
            if (4 == flashSector) {
                posCmd = pf.createMCTValueCmd(mct, (byte)0xff, read);
            }
            else {
                posCmd = pf.createMCTValueCmd(mct, read, (byte)0xff);
            }          

            submit(posCmd);
            postSubmit( posCmd );
        } catch (HandleException he) {
            handleHandleException(he);
        }
        // end mct manipulation

        // now erase the sector
        setCharacterSetList(new StringBuffer());        
        // The list is rebuilt before the sector erase, from the matrix just written.
        doDirectIOEraseFlashMemorySector(flashSector);

    }

    /**
     * Clear data in the Download Bitmap sector of the printer.
     * @throws JposException an error occurred
     */
    public void doDirectIOEraseDownloadBitmap() throws JposException {
        // Sector 1 is the bitmap sector, so the CRC record is cleared along with it.
        int eraseBitmap=1;
        doDirectIOEraseFlashMemorySector(eraseBitmap);
    }

    /**
     * Returns the MCT entry that holds a font's matrix data: receipt fonts 1 to 4 give 2, 3, 23
     * and 24, slip fonts 1 and 2 give 4 and 5. For receipt font n, bits 2n-2 and 2n-1 of
     * bitSetHigh must both be set (font 3 needs bits 4 and 5), the state after an erase or
     * initializeHighBitSet; otherwise 110 (JavaPOS exists). The slip cases test bitSetLow, with a
     * failure for font 1 giving 106. Unknown stations or numbers give 106. The bit sets are read
     * as they stand, so callers load them first.
     */
    public byte getUDFMCTValue(int fontNumber, int station) throws JposException {
       byte matrix = 00;

       if(station==2){
          switch(fontNumber){
             case 1:
                if(bitSetHigh.get(0) && bitSetHigh.get(1))
                   matrix = 2;
                else
                   throw new JposException(JposConst.JPOS_E_EXISTS);
                break;

             case 2:
                if(bitSetHigh.get(2) && bitSetHigh.get(3))
                   matrix = 3;
                else
                   throw new JposException(JposConst.JPOS_E_EXISTS);   
                break;

             case 3:
                if(bitSetHigh.get(4) && bitSetHigh.get(5))
                   matrix = 23;
                else
                   throw new JposException(JposConst.JPOS_E_EXISTS);
                break;

             case 4:
                if(bitSetHigh.get(6) && bitSetHigh.get(7))            
                   matrix = 24;
                else
                   throw new JposException(JposConst.JPOS_E_EXISTS);
                break;

             default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
          }
       }
       else if(station==4){
          switch(fontNumber){
             case 1:
                if(bitSetLow.get(0) && bitSetLow.get(1)) 
                   matrix = 4;
                else 
                   throw new JposException(JposConst.JPOS_E_ILLEGAL);
                break;

             case 2:
                if(bitSetLow.get(1) && bitSetLow.get(2)) 
                   matrix = 5;
                else 
                   throw new JposException(JposConst.JPOS_E_EXISTS);

                break;

             default:
                   throw new JposException(JposConst.JPOS_E_ILLEGAL);
          }
       }
       else 
          throw new JposException(JposConst.JPOS_E_ILLEGAL);

       return matrix;
    }

    /**
     * determine which side of a slip is under the print wheel
     * @return the print side reported by the printer (1 and 2 swapped when invertSide is set), 0 if no document inserted
     * @throws JposException if error processing request
     */
    public synchronized  byte getSlpPrintSide() throws JposException {
        // Returns 0 without an inserted document; otherwise the handle state's side, swapped
        // between 1 and 2 when invertSide is set (with inversion, any value other than 1 becomes
        // 1). The read happens inside synchronized(state).
        if (documentInserted.isFalse()) {
            return 0;
        }
        byte side;

        IBMPrinterState state = (IBMPrinterState)getPrinterHandleState();
        synchronized (state) {
           side = state.getSlpPrintSide();
           if(invertSide){
              if(side== 1)
                 side= 2;
              else
                 side= 1;
           }
        }
        return side;
    }

	/**
	 * POSPrinter service for IBM 4610 printers.
	 */
       
    /**
     * Minimum slip line spacing.
     * Defaults only; setCharMinimums replaces both from the current font heights.
     */
    //default min
    protected int SLPLINE_SPACING_MIN = 4;

    /*
     * Indicates documentAdvance property as provided in jpos.xml file.
     */    
    private int docAdvance = -1;
    
    /**
     * Default Large Font indicator
     */
    private boolean defLargeFont = false;
    
    /**
     * Default Font 8Lpi (8 line/inch) indicator
     */
    private boolean default8LPI = false;

    /**
     * DoubleHighAndWideIsQuad indicator
     */
    private boolean dHdWIsQuad = false;
    
    /**
    * TranslateCharacter array
    */
    private int[] translateChars = null;

    /** whether slip rotation uses the standard behavior */
    private boolean slipRotateStandardBehavior = true;  
    
    /* 
     * RecLineChars font property from the jpos entry.
     */
    //Font (A, B or C) to use for RecLineChars; null uses the default font set
    private String recLineCharsFontProperty = null;

    /**
     * Refuses to open with bad firmware or, for HID handles, a low USB adapter BCD level, both as
     * 111. Then the RecLineChars font choice is read, the superclass runs, the CRC record manager
     * is created for the printer's serial number, station and selection trackers are reset, bitmap
     * quality is set, graphics memory size comes from the jpos entry or the printer, and the
     * remaining entry settings, MCT file and slip rotation behavior are applied.
     */
    protected void postOpen(String logicalName) throws JposException 
    {
    	if (getHandle().getHandleImp().isBadFirmware())
    		throw new JposException(JposConst.JPOS_E_FAILURE,"Firmware update error");
    	else if (getHandle().getHandleImp() instanceof HidHandleImp)
    		if (((HidHandleImp)getHandle().getHandleImp()).isLowBCDLevel()) {
        		throw new JposException(JposConst.JPOS_E_FAILURE,"USB Adapter BCD level needs to be updated");
        	}
    	// Read before super.postOpen, so addFontsNormalReceipt finds it whenever receipt fonts are
    	// built.
    	recLineCharsFontProperty = POSPrinterConfigUtil.getRecLineCharsFontPropertyValue(getJposEntry());
        super.postOpen( logicalName );        
        // Bitmap CRC records are kept per printer serial number; setBitmap and storeRecBitmap need
        // this to exist.
        bitmapFile = new CrcFileManager(getPrinterHandleState().getSerialNumber());        
        // -1 makes the first output command get a select-station prefix.
        lastStationUsed = (byte)-1;
        ((IBM4610StateManager)getStateManager()).lastCharSetSelected = -1;
        ((IBM4610StateManager)getStateManager()).lastCodePageSelected = -1;        
        
                
        /*
         * Default bitmap quality for receipt and slip; the BitmapLetterQuality
         * entry may change it.
         */
        setBitmapQuality( POSPrinterConst.PTR_S_RECEIPT, 2 );
        setBitmapQuality( POSPrinterConst.PTR_S_SLIP, 2 );
        
        // A property value that is not a Boolean throws ClassCastException, caught below, which
        // restores quality 2.
        if( getJposEntry().hasPropertyWithName( "com.ibm.jpos.sdi.config.POSPrinter.BitmapLetterQuality" ) )
        {
            try
            {
                bmpLetterQuality = ((Boolean)getJposEntry().getPropertyValue( "com.ibm.jpos.sdi.config.POSPrinter.BitmapLetterQuality" )).booleanValue();
                if( bmpLetterQuality )
                {
                    setBitmapQuality( POSPrinterConst.PTR_S_RECEIPT, 0 );
                    setBitmapQuality( POSPrinterConst.PTR_S_SLIP, 0 );
                }
            }
            catch( Exception e )
            {
                setBitmapQuality( POSPrinterConst.PTR_S_RECEIPT, 2 );
                setBitmapQuality( POSPrinterConst.PTR_S_SLIP, 2 );
            }
        }   
        
        /*
         * Graphics memory size comes from the jpos entry if present, otherwise
         * from the printer's logo memory size.
         */
        if( getJposEntry().hasPropertyWithName( "com.ibm.jpos.services.sdi.POSPrinter.GraphicsMemorySize" ) )
        	graphicsMemorySize = ((Integer)getJposEntry().getPropertyValue("com.ibm.jpos.services.sdi.POSPrinter.GraphicsMemorySize")).intValue();
        else
        	graphicsMemorySize = getPrinterLogoMemorySize();        
        
        // These run after the superclass setup, since DefaultLargeFont reads the line chars lists
        // and DoubleHighAndWideIsQuad reads the current receipt font.
        setUpPOSPrinterRegistryEntries();
        setUpSlpLineSpacingProperty();
        setUpMctConfiguration();

        /* 
         * Slip rotation behavior as configured in the jpos entry.
         */
        slipRotateStandardBehavior = POSPrinterConfigUtil.getSlipRotateStandardPropertyValue(getJposEntry());
        
        // Tracing only; the value itself is read by getSlipRotateStandardValue.
        if (getTracer().isOn())
            getTracer().println("-->slipRotateStandardBehavior = " + slipRotateStandardBehavior);        
    } 
    
    /*
     * Sets bit 0x80 of the high byte of MCT 0x6F if it is not already set.
     */
    protected void setupMCT6fData()
    	throws JposException
    {  
    	// Example: MCT 0x6F reading 12 34 is written back as 92 34; a high byte that already has
    	// 0x80 set causes no write.
    	if (disableMCTModification)
    		return;
    	
 	    if (getTracer().isOn())
	        getTracer().println("-->[setupMCT6fData]");
 	    
 	    ByteBuffer data = ByteBuffer.getByteBufferFactory().createByteBuffer();
 	    
 	    data = readMCTValue((byte)0x6F);
 	    if (getTracer().isOn())
 	    	getTracer().println( "MCT 0x6F: " + Util.toFormatedHexString( data.getBytes() ) );
 	    
 	    byte high = data.byteAt(0);
 	    byte low = data.byteAt(1);
 	    
 	    // Only the high byte changes; the low byte is written back as it was read.
 	    if ((high & 0x80) == 0x00) {
 	    	high = (byte) (high | 0x80);
 	    	setMCTValue((byte)0x6F, high, low);
 	    }
 	    
 	    if (getTracer().isOn()) {
 	    	getTracer().println("Data to MCT 0x6F: " + Util.toFormatedHexString( new byte[] {high, low}) );
 	    	getTracer().println("<--[setupMCT6fData]");
 	    }
 	    
    }   
    
    /**
     * Without a configured slip line spacing the minimum rises from 4 to 9; setCharMinimums later
     * replaces the minimum with the slip font height.
     */
    protected void setUpSlpLineSpacingProperty() 
    	throws JposException 
    {       
		if (getTracer().isOn())
            getTracer().println("-->[setUpSlpLineSpacingProperty]");
		
		slpLineSpacing = POSPrinterConfigUtil.getSlpLineSpacingValue(getJposEntry());
		
		// -1 is the value that means the jpos entry has no slip line spacing.
		if (slpLineSpacing == -1){
            SLPLINE_SPACING_MIN = 9;
		}
		
		if (getTracer().isOn())
            getTracer().println("<--[setUpSlpLineSpacingProperty]");
    }  
    
    /**
     * When the jpos entry names an MCT file, it is processed against the handle with restricted
     * access turned off; without the property nothing happens.
     */
    protected void setUpMctConfiguration() throws JposException {
    	MctFileProcessor mctProc = new POSPrinterMctFileProcessor();
    	String mctFileNameProp = POSPrinterConfigUtil.getMctAutomaticConfigurationValue(getJposEntry()); 
    	if (mctFileNameProp != null) {
    		mctProc.setRestrictedAccess(false);
    		PrinterUtility.processMctFile(getHandle().getHandleImp(), mctFileNameProp, mctProc, getTracer());
    	}    	
    }
    
    /**
     * Runs the six entry-driven setups in turn; each reads its own value through
     * POSPrinterConfigUtil.
     */
    protected void setUpPOSPrinterRegistryEntries() 
            throws JposException { 

        if (getTracer().isOn())
            getTracer().println("-->[setUpOPOSRegistryEntries]");
        
        setUpPDF417Properties();
        setUpDefaultLargeFont();
        setUpDefault8LPI();
        setUpProportionalFontFixedWidth();
        setUpDoubleHighAndWideIsQuad();
        setUpTranslateCharacter();
        
        if (getTracer().isOn())
            getTracer().println("<--[setUpOPOSRegistryEntries]");
    }
    
    /**
     * Reads the TranslateCharacter table from the jpos entry, which maps
     * characters to alternate characters.
     */
    
    private void setUpTranslateCharacter() throws JposException {
    
    	// Each array element initializes to 0.
    	translateChars = new int[256];
    	
    	// The config result replaces the array just created and may be null; replaceChars treats
    	// null as no translation.
    	translateChars = POSPrinterConfigUtil.getTranslateCharacterValue(getJposEntry());
    	
    	if (translateChars != null && getTracer().isOn()) {
    		for (int i = 0; i < translateChars.length; i++) {
    			
    			// Trace every character that has a replacement.
    			if (translateChars[i] > 0)
    				getTracer().println("[TranslateCharacter] Element 0x" + 
    						Util.toHexString((byte) i) + " to 0x" + 
    								Util.toHexString((byte) translateChars[i]));
    		}
    	}
    }
    
    /*
     * Replaces each character of the string that has an entry in the
     * translateChars table. Returns the string unchanged if there is no table.
     */
    private String replaceChars(String str) {
    	
    	// Example: with translateChars[0x23] set to 0x9C, 'A#' becomes 'A' followed by char 0x9C;
    	// chars at or past the table length and entries of 0 pass through unchanged.
    	if (translateChars != null) {
    		
    		StringBuffer translated = new StringBuffer();
    		char currentChar;
    		
    		for (int i = 0; i < str.length(); i++) {
    			
    			currentChar = str.charAt(i);
    			
    			// The length check keeps chars above the table from indexing past it.
    			if (currentChar < translateChars.length && translateChars[currentChar] > 0)
    				translated.append((char) translateChars[currentChar]);
    			else
    				translated.append(currentChar);
    		}
    		
    		return translated.toString();
    	}
    	
    	return str;
    }
    
    /*
     * Reads the DoubleHighAndWideIsQuad setting. Quad mode is turned on in the
     * parser only for DBCS printers in double byte mode with a DBCS font;
     * when the setting is false it is turned off.
     */
    private void setUpDoubleHighAndWideIsQuad()
        throws JposException 
    {
        dHdWIsQuad = POSPrinterConfigUtil.getDoubleHighAndWideIsQuadValue(getJposEntry());
        // A true setting turns quad on only for a DBCS printer in double byte mode with a DBCS
        // receipt font; in any other case a true setting leaves the parser flag as it was.
        if (dHdWIsQuad) {
            FontUtil.FontInfo fontInf = getFontUtil(POSPrinterConst.PTR_S_RECEIPT).getCurrentFontInfo(); 
            if (getPrinterHandleState().isDBCSPrinter() && 
                    getPrinterHandleState().isDoubleByteMode() && 
                    fontInf.dbcs)
                getPOSPrinterParser().getParserState().setDH_DW_Quad(true);
        } else
            getPOSPrinterParser().getParserState().setDH_DW_Quad(false); 
    }
    
    /*
     * Sets the ProportionalFontFixedWidth value from the jpos entry and, on
     * printers other than old-style 4610s, sends the fix font matrix command.
     */
    private void setUpProportionalFontFixedWidth()
        throws JposException 
    {
        // The value goes to the handle state, where setCharacterSet reads it back for proportional
        // font cpl.
        int propFontFixedWidth = -1;
        propFontFixedWidth = POSPrinterConfigUtil.getProportionalFontFixedWidthValue(getJposEntry());                  
        getPrinterHandleState().setProportionalFontFixedWidth(propFontFixedWidth);            
        getPrinterHandleState().setProportionalFontFixedWidth(propFontFixedWidth);            
        
        // The fixFontMatrix command is skipped on old-style 4610 printers
        POSPrinterCmd.Factory factory = getPrinterHandle().getPOSPrinterCmdFactory();
        // The fix-font-matrix command goes to the receipt station with byte 0; failures pass
        // through handleHandleException.
        if (!this.isOldStyle4610()) {
        	POSPrinterCmd cmd = factory.createFixFontMatrixCmd((byte)POSPrinterConst.PTR_S_RECEIPT, (byte)0);
        	try{
        		submit(cmd);
        		postSubmit(cmd);
        	}catch(HandleException he){
        		handleHandleException(he);
        	}
        }
    }
    
    /*
     * Sets the receipt line spacing to 26 when the Default8LPI setting
     * in the jpos entry is true.
     */    
    private void setUpDefault8LPI()
        throws JposException 
    {
        // 26 passes through setRecLineSpacing's clamping, and in a map mode other than dots it is
        // taken in that mode's unit.
        default8LPI = POSPrinterConfigUtil.getDefault8LPIValue(getJposEntry());                  
        if (default8LPI) {                                 
            setRecLineSpacing(26);                
        }           
    }    
    
    /*
     * When the DefaultLargeFont setting is true, selects the first entry of the
     * receipt line chars list, and of the slip line chars list if a slip is present.
     */
    private void setUpDefaultLargeFont()
        throws JposException 
    {
        // When true, picks the first entry of each line chars list; for example '48,44,41' selects
        // 48.
        defLargeFont = POSPrinterConfigUtil.getDefaultLargeFontValue(getJposEntry());                  
        if (defLargeFont){      
            // Get the current lists of charsPerLine
            String recLineCharsList = getPOSPrinterServiceState().getRecLineCharsList();
            String slpLinesCharsList = getPOSPrinterServiceState().getSlpLineCharsList();          
            
            StringTokenizer token = new StringTokenizer( recLineCharsList, "," );
            // The slip gets the same treatment only when a slip is present.
            setRecLineChars( Integer.parseInt( token.nextToken() ) );           
            
            // Do the same for the slip if installed...
            if (getPOSPrinterServiceState().getCapSlpPresent()){
                token = new StringTokenizer( slpLinesCharsList, "," );
                setSlpLineChars(Integer.parseInt(token.nextToken()));
            }   
        }           
    }    
    
    /*
     * Reads the documentAdvance value from the jpos entry and, if it is
     * positive, writes it to MCT 0x00 unless MCT modification is disabled.
     */
    private void setUpDocAdvance()
        throws JposException 
    {
        if (this.disableMCTModification){
            return;
        }

        // Example: 300 is written to MCT 0x00 as high byte 0x01 and low byte 0x2C; 0 or a negative
        // value writes nothing.
        docAdvance = POSPrinterConfigUtil.getDocAdvanceValue(getJposEntry());                  
        if (docAdvance > 0){                                
            // Written as high byte and low byte
            setMCTValue((byte)0x00, (byte)(docAdvance >> 8), (byte)(docAdvance & 0xFF));
        }        
    }    
    
    private void setUpPDF417Properties()
        throws JposException 
    {
        
        // The four values feed printBarCode for symbology 201 and the public getters.
        pdf417ECCLevel = POSPrinterConfigUtil.getPDF417ECCLevelValue(getJposEntry());
        pdf417Aspectheight = POSPrinterConfigUtil.getPDF417AspectHeightValue(getJposEntry());
        pdf417Aspectwidth = POSPrinterConfigUtil.getPDF417AspectWidthValue(getJposEntry());
        pdf417Truncation = POSPrinterConfigUtil.getPDF417TruncationValue(getJposEntry());
        
    }    

    /*
     *  Reset the printer handle state values that come from the jpos entry
     */
    private void resetPOSPrinterEntryProperties() 
    {
        // Font typeface list 
        getPrinterHandleState().setFontTypeFaceListSize(0);

        // Currently active font typeface
        getPrinterHandleState().setFontTypeFaceActive(0);       

        // Proportional font fixed width
        getPrinterHandleState().setProportionalFontFixedWidth(20);
    }   
    
    /**
     * Returns the firmware revision of the printer as a string.
     * <p>
     * @return returns the firmware version for this printer
     * @throws JposException if the firmware level can't be read.
     */
    private String getFirmwareRevisionString()
    		throws JposException
    {
    	// Printer type 3806 builds '0x', the EC level as two upper-case hex digits, then the
    	// revision level the same way: EC 10 and revision 5 give '0x0A05'. Other printers parse
    	// the device info firmware level as a decimal and format it the same way, so 3 gives
    	// '0x03'; a non-numeric level is returned as it is.
    	String firmRevStr = null;
    	/*
    	 * Printer type 3806 builds the revision from its EC and revision levels,
    	 * other printers use the firmware level of the device info request.
    	 */
    	if (getPrinterHandleState().getPrinterType() == 3806) {

    		int ecLevel = getPrinterHandleState().getPrinterEC();
    		int revLevel = getPrinterHandleState().getPrinterRevisionLevel();

    		if (ecLevel == -1)
    			firmRevStr = null;
    		else
    			firmRevStr =  (ecLevel < 0x10 ? "0x0" : "0x") + Integer.toHexString(ecLevel).toUpperCase();

    		firmRevStr += (revLevel == -1 ? null : 
        		(revLevel < 0x10) ? "0" + Integer.toHexString(revLevel).toUpperCase():
        			Integer.toHexString(revLevel).toUpperCase());       

    	} else {                      
    		int fl;  
    		try {
    			// parseInt takes the level as decimal; the result is then shown in hex.
    			fl = Integer.parseInt(getDeviceInfoRequestCmd().getFirmwareLevel());
    			firmRevStr = (fl == -1 ? null : 
    				(fl < 0x10) ? "0x0" + Integer.toHexString(fl).toUpperCase():
    					"0x" + Integer.toHexString(fl).toUpperCase());            
    		} catch (NumberFormatException e){ // non-numeric firmware level is used as is
    			firmRevStr = getDeviceInfoRequestCmd().getFirmwareLevel();
    		}
    	}
    	return firmRevStr;
    }
    
    /**
     * Builds the statistic definitions once and caches them in statisticDefinitions; later calls
     * return that map unchanged, so slip presence, flipper presence and the firmware revision are
     * the ones seen on the first call. Several flags come from PrinterUtility for the printer ID.
     */
    protected Map getDevStatisticDefinitions() throws JposException {
        
        PrinterHandleState printerHandleState = ((DefaultPOSPrinterHandle)getHandle()).getPrinterHandleState();        
        
        printerHandleState.getPrinterID();
        boolean isSlipPresent = printerHandleState.stationPresent((byte) POSPrinterConst.PTR_S_SLIP);
        // Every entry is created only on the first call; the station checks above run every time
        // but only matter then.
        if (statisticDefinitions == null) {
            statisticDefinitions = new HashMap();
            
            statisticDefinitions.putAll( getCommonDevStatisticDefinitions( "POSPrinter" ) );
            statisticDefinitions.put("ManufactureDate", new StatisticDefinition("ManufactureDate", "Equipment", 0f, true));
            String str = getFirmwareRevisionString();            
            // The flag for FirmwareRevision is false when no revision string could be built.
            statisticDefinitions.put("FirmwareRevision", new StatisticDefinition("FirmwareRevision", "Equipment", 0f, (str != null), str));
            statisticDefinitions.put("FormInsertionCount", new StatisticDefinition("FormInsertionCount", "Parameter",  100f, isSlipPresent, true));
            statisticDefinitions.put("HomeErrorCount", new StatisticDefinition("HomeErrorCount", "Parameter", 0f, isSlipPresent, false));
            statisticDefinitions.put("PaperCutCount", new StatisticDefinition("PaperCutCount", "Parameter", 32f, true, true));
            boolean flag = PrinterUtility.isStatisticSupporttedByPrinter("FailedPaperCutCount", printerHandleState.getPrinterID());
            
            statisticDefinitions.put("FailedPaperCutCount", new StatisticDefinition("FailedPaperCutCount", "Parameter", 0f, flag, false));
            statisticDefinitions.put("ReceiptCoverOpenCount", new StatisticDefinition("ReceiptCoverOpenCount", "Parameter", 0f, true, false));
            statisticDefinitions.put("SlipCharacterPrintedCount", new StatisticDefinition("SlipCharacterPrintedCount", "Parameter", 1000f, isSlipPresent, true));
            statisticDefinitions.put("SlipCoverOpenCount", new StatisticDefinition("SlipCoverOpenCount", "Parameter", 0f, isSlipPresent, false));
            statisticDefinitions.put("ReceiptCharacterPrintedCount", new StatisticDefinition("ReceiptCharacterPrintedCount", "Parameter", 0f, true, true));
            statisticDefinitions.put("ReceiptLineFeedCount", new StatisticDefinition("ReceiptLineFeedCount", "Parameter",  50000f,  true, true));
            statisticDefinitions.put("SlipLineFeedCount", new StatisticDefinition("SlipLineFeedCount", "Parameter",  50000f, isSlipPresent, true));
            statisticDefinitions.put("PrintSideChangeCount", new StatisticDefinition("PrintSideChangeCount", "Parameter",  16f,  printerHandleState.isFlipperPresent(), true));
            statisticDefinitions.put("FailedPrintSideChangeCount", new StatisticDefinition("FailedPrintSideChangeCount", "Parameter", 8f, printerHandleState.isFlipperPresent(), true));
            statisticDefinitions.put("BarcodePrintedCount", new StatisticDefinition("BarcodePrintedCount", "Parameter", 32f, true, true));
            statisticDefinitions.put("MaximumTempReachedCount", new StatisticDefinition("MaximumTempReachedCount", "Parameter", 0f, true, false));
            statisticDefinitions.put("NVRAMWriteCount", new StatisticDefinition("NVRAMWriteCount", "Parameter", 0f, true, false));

            boolean isIBMFlashWriteFailedCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_FlashWriteFailedCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_FlashWriteFailedCount", new StatisticDefinition("IBM_FlashWriteFailedCount", "Manufacturer", 0f, isIBMFlashWriteFailedCountSupported, false));

            boolean isIBMImpactHeadFailedCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_ImpactHeadFailedCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_ImpactHeadFailedCount", new StatisticDefinition("IBM_ImpactHeadFailedCount", "Manufacturer", 0f, isIBMImpactHeadFailedCountSupported, false));

            boolean isIBMReceiptPaperJamCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_ReceiptPaperJamCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_ReceiptPaperJamCount", new StatisticDefinition("IBM_ReceiptPaperJamCount", "Manufacturer", 0f, isIBMReceiptPaperJamCountSupported, false));

            boolean isIBMReceiptPaperRemainingSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_ReceiptPaperRemaining", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_ReceiptPaperRemaining", new StatisticDefinition("IBM_ReceiptPaperRemaining", "Manufacturer", 0f, isIBMReceiptPaperRemainingSupported, false));

            boolean isIBMSlipFeedErrorCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_SlipFeedErrorCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_SlipFeedErrorCount", new StatisticDefinition("IBM_SlipFeedErrorCount", "Manufacturer", 0f, isIBMSlipFeedErrorCountSupported, false));

            boolean isIBMUnexpectedSlipCoverOpenCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_UnexpectedSlipCoverOpenCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_UnexpectedSlipCoverOpenCount", new StatisticDefinition("IBM_UnexpectedSlipCoverOpenCount", "Manufacturer", 0f, isIBMUnexpectedSlipCoverOpenCountSupported, false));

            boolean isIBMUnexpectedRecCoverOpenCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_UnexpectedRecCoverOpenCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_UnexpectedRecCoverOpenCount", new StatisticDefinition("IBM_UnexpectedRecCoverOpenCount", "Manufacturer", 0f, isIBMUnexpectedRecCoverOpenCountSupported, false));

            boolean isIBMThermalPrintHeadElementFailureSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_ThermalPrintHeadElementFailure", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_ThermalPrintHeadElementFailure", new StatisticDefinition("IBM_ThermalPrintHeadElementFailure", "Manufacturer", 0f, isIBMThermalPrintHeadElementFailureSupported, false));            
            
            // Statistics that are not supported
            statisticDefinitions.put("JournalCharacterPrintedCount", new StatisticDefinition("JournalCharacterPrintedCount", "Parameter", 0f, false,  false));
            statisticDefinitions.put("JournalLinePrintedCount", new StatisticDefinition("JournalLinePrintedCount", "Parameter", 0f, false, false));
            statisticDefinitions.put("PrinterFaultCount", new StatisticDefinition("PrinterFaultCount", "Parameter", 0f, false, false));
            statisticDefinitions.put("ReceiptLinePrintedCount", new StatisticDefinition("ReceiptLinePrintedCount", "Parameter", 0f, false, false));        
            statisticDefinitions.put("SlipLinePrintedCount", new StatisticDefinition("SlipLinePrintedCount", "Parameter", 0f, false, false));        
            statisticDefinitions.put("StampFiredCount", new StatisticDefinition("StampFiredCount", "Parameter", 0f, false, false));        
        }        
        return statisticDefinitions;
    }                                                                                                                             

    /**
     * One glyph of a proportional font file: the first five bytes of its download command, its
     * width and height, and a buffer for its data, which setPropFont fills in a second pass.
     */
    private class CharacterEntry {
        public byte[] shortCommand;
        public int width = 0;
        public int height = 0;
        public byte[] data;
        public int size = 0;

        /**
         * size is fixed from the buffer length at construction.
         */
        public CharacterEntry(byte []cmd,int width, int height,byte[] data) {

            shortCommand = cmd;
            this.width = width;
            this.height = height;
            this.data = data;
            size = data.length;
        }

        /**
         * Rebuilds the 7-byte command head: the five short command bytes, then width and height,
         * each written as its low byte; width 12 and height 24 end in 0C 18.
         */
        public byte[] getCommandBytes() {
        	ByteArrayOutputStream baos = new ByteArrayOutputStream(7);

            try {
                baos.write(shortCommand);
                baos.write(width);
                baos.write(height);
            } catch (IOException e) {}
            return baos.toByteArray();
        }
    }
    // properties
    private boolean propFont = false;
    /**
     * Set at the end of setPropFont and not cleared anywhere in this class; isDwnLoadComplete(1)
     * returns it.
     */
    private boolean propDwnLoadComplete = false;


    /**
     * Downloads a proportional font from a font file to the printer.
     * @param fontNumber the font number for this font entry
     * @param station the station the downloaded font applies to
     * @param fileName the name of the file from which the font is downloaded
     * @param check whether the flash sector is erased and the MCT matrix font mask is rewritten
     * @throws jpos.JposException
     */
    public void setPropFont(int fontNumber, int station, String fileName, boolean check) throws JposException {
        // Reads a proportional font file: a 15-byte tag, header fields at fixed offsets (height at
        // 18, max char width at 42, first and last char at 62 and 63, little endian), then 12
        // bytes of width, height and data length per character, then each character's data after
        // 12 skipped bytes. Font 1 on the receipt erases flash sector 4 and rewrites the font
        // matrix when check is set. The matrix entry is written with 85 and the byte width, and
        // each glyph is sent as its own download command.
        FileInputStream inputStream = null;
        File file = null;
        Vector <CharacterEntry>characterVector = new Vector <CharacterEntry>();
	propFont = true;

        try {
            file = FileUtil.findFile(fileName, true);
            if(null == file) throw new JposException(109, "Font file does not exist");

            if (null != file){
                inputStream = new FileInputStream(file.getAbsolutePath());

                // The tag length is the length of the expected tag text, so exactly that many
                // bytes are compared.
                byte[] header = new byte["IBM4610PropFont".length()];
                inputStream.read(header);
                String fileTag = new String(header);
                if (!fileTag.equals("IBM4610PropFont"))
                    throw new JposException(106, "File is not a valid proportional font file ");

		// Modified Character Table (MCT) handling for font 1 on the receipt station.
		if (fontNumber == 1 && station == 2){
		    // Receipt font 1 starts a fresh receipt font set.
		    byte mct = FontDownloader.MCT_FONT_MATRIX;
		    byte hi = -1;
		    byte lo = 0;
		    
		    // clear character map anyway.
		    clearCharacterSetList();

		    // With check set, sector 4 is erased, the slip byte is read back and the matrix
		    // rewritten with the high byte 0xFF and the slip byte kept, marking all four receipt
		    // fonts free; bitSetHigh is reset to all ones to match.
		    if(check){
			doDirectIOEraseFlashMemorySector(4);
			
			try{
			    POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			    POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd)pf.createMCTReadCmd(FontDownloader.MCT_FONT_MATRIX);
			    getHandleInstance().submit(posCmd);
			    posCmd.waitUntilCompleted();	// patiently wait
			    ByteBuffer bb = posCmd.getRequestData();
			    // current low mask of the matrix font entry
			    lo = bb.getBytesRef()[1];
			}catch(HandleException he){
			    handleHandleException(he);
			}
			
        	processByteValue(lo, 2);

		// The low byte written is the slip byte just read, unchanged.
		byte low = processBitSetLow();

			setMCTValue(mct, hi, low);
			initializeHighBitSet();
		    }
		    
		    // null 56 pointer to ensure unsupported.
		    getPrinterHandleState().setMCT56Area(null);
		}

                // Skips past the tag to the height field at offset 18.
                inputStream.skip(3L);
                int tmHeight = inputStream.read();
                tmHeight += (inputStream.read() << 8);
                tmHeight += (inputStream.read() << 16);
                tmHeight += (inputStream.read() << 24);

                inputStream.skip(20L);
                int tmMaxCharWidth = inputStream.read();
                tmMaxCharWidth += (inputStream.read() << 8);
                tmMaxCharWidth += (inputStream.read() << 16);
                tmMaxCharWidth += (inputStream.read() << 24);

                inputStream.skip(16L);
                int tmFirstChar = inputStream.read();
                int tmLastChar = inputStream.read();

                inputStream.skip(10L);

                int bw = 0; //byte width

                //DBCS matrix size calculation
                bw = tmMaxCharWidth / 8 + ((tmMaxCharWidth % 8) != 0 ? 1 : 0);
                // Byte width rounds the max char width up to whole bytes with a minimum of 2: 12
                // dots give 2, 20 give 3, 30 give 4.
                if(bw < 2)
                    bw = 2;

                // get font number
                byte mcti = getUDFMCTValue(fontNumber, station);
                // mcti comes from getUDFMCTValue, which throws unless the font's bit pair in
                // bitSetHigh is 1,1.
                setMCTValue(mcti, (byte)85, (byte)bw);

                int width = 0, height = 0, len = 0;
                // 7 head bytes and 32 * bw body bytes; bw 3 gives 103.
                byte downloadCommand[] = new byte[7 + 32 * bw];

                // First pass: one 12-byte metric block per character from tmFirstChar to
                // tmLastChar inclusive; first 32 and last 126 give 95 entries.
                for(int i = tmFirstChar; i <  tmLastChar + 1; i++) {
                    // create new download command
                    getDownloadFontCommand(fontNumber, station,i,i,downloadCommand);
                    byte shortCommand [] = new byte[5];
		           
                    for(int j = 0; j < 5; j++)
                        shortCommand[j] = downloadCommand[j];


                    width = inputStream.read();
                    width += (inputStream.read() << 8);
                    width += (inputStream.read() << 16);
                    width += (inputStream.read() << 24);

                    // Widths from 3 to 32 dots are accepted.
                    if(width > 32)
                        throw new JposException(106,
                                "Illegal Character width in proportional font file");
                    if(width < 3)
                        throw new JposException(106,
                                "Illegal Character width in proportional font file");
                    downloadCommand[5] = (byte) width;

                    height = inputStream.read();
                    height += (inputStream.read() << 8);
                    height += (inputStream.read() << 16);
                    height += (inputStream.read() << 24);

                    // Odd heights round up to even: 15 becomes 16 and 31 becomes 32; the result
                    // must lie between 8 and 32.
                    if(height % 2 == 1)
                        height++;

                    if(height > 32)
                        throw new JposException(106,
                                "Illegal Character height in proportional font file");
                    if(height < 8)
                        throw new JposException(106,
                                "Illegal Character height in proportional font file");
                    downloadCommand[6] = (byte) height;

                    for(int f = 7; f < downloadCommand.length; f++)
                        downloadCommand[f] = 0x00;


                    // The data length is read here and checked against the command size before any
                    // buffer is allocated.
                    len = inputStream.read();
                    len += (inputStream.read() << 8);
                    len += (inputStream.read() << 16);
                    len += (inputStream.read() << 24);

                    // number of glyph bytes that end up in the download command
                    int used = len;
                    // used mirrors the second pass's byte selection: up to 16 dots wide only 2 of
                    // every 4 data bytes are sent, up to 24 only 3. Example: len 64 at width 20
                    // keeps 3 per 4, so used is 48, which must fit the 32 * bw body, 96 for bw 3.
                    if (tmMaxCharWidth <= 24) {
                        int keep = tmMaxCharWidth <= 16 ? 2 : 3;
                        used = (len / 4) * keep + Math.min(len % 4, keep);
                    }
                    if(len < 0 || used > downloadCommand.length - 7)
                        throw new JposException(106,
                                "Illegal Character data length in proportional font file");

                    // The buffer gets the full length from the file; the reduction to used bytes
                    // happens when copying.
                    byte[] buffer = new byte[len];

                    // buffer is filled with the glyph later on
                    characterVector.addElement(new CharacterEntry(shortCommand, width, height, buffer));
                }
		
                // Second pass: data blocks follow the metric blocks in the same character order,
                // each after 12 skipped bytes.
                for(int i = 0; i < characterVector.size(); i++) {
                    inputStream.skip(12L);
                    CharacterEntry entry = characterVector.elementAt(i);

                    inputStream.read(entry.data);     // read data array from file
                    byte[] temp = entry.getCommandBytes(); // get bytes for command

                    for(int j = 0; j < temp.length; j++)
                        downloadCommand[j] = temp[j];
		    int j = temp.length;
                    // Only the leading bytes of each group of four are kept: bytes 0 and 1 up to
                    // 16 dots wide, bytes 0 to 2 up to 24, all four otherwise; for a 16-dot font
                    // the group 12 34 56 78 becomes 12 34.
                    if (tmMaxCharWidth <= 16) {
                        for(int k = 0; k < entry.size; k++) {
                            if((k%4) == 0 || (k%4)==1) {
                                downloadCommand[j] = entry.data[k];
                                j++;
                            }
                        }
                    } else if  (tmMaxCharWidth <= 24) {
                        for(int k = 0; k < entry.size; k++) {
                            if((k%4) == 0 || (k%4)==1 || (k%4)==2) {
                                downloadCommand[j] = entry.data[k];
                                j++;
                            }
                        }

                    } else {
                        for(int k = 0; k < entry.size; k++) {
                            downloadCommand[j] = entry.data[k];
                            j++;
                        }
                    }
                    try {
                        if (getTracer().isOn())
                            getTracer().println(Util.toFormatedHexString(downloadCommand));

                        IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

                        POSPrinterCmd posCmd = pf.createDownloadFontCmd(downloadCommand);
                        posCmd.setAsyncCmd(false);
                        submit(posCmd);
                        postSubmit(posCmd);
                    } catch(HandleException he) {
                        handleHandleException(he);
                    }
                }
            }
        } catch (FileNotFoundException anException) {
            throw new JposException(109, "Font file not found");
        } catch (IOException anException) {
            throw new JposException(106, "Error reading Font File");
        }finally{
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException anException) {}
        }
        // Reached only when every glyph was read and sent without an exception leaving the method.
        propDwnLoadComplete = true;
    }

    /**
     * Clears the page mode print area of the receipt station.
     * @throws jpos.JposException
     */
    public void clearPrintArea() throws JposException {
    	// Acts only when the receipt supports page mode and page mode is on; the clear command is
    	// handed to processPageModeCmd with the other page mode output.
    	byte recStation = getPrintUtil().getHandleStation(2);
    	if(getPOSPrinterServiceState().getCapRecPageMode() && getPrintUtil().isPageModeOn(2)) {
    		IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory)getPrinterHandle().getPOSPrinterCmdFactory();
    		POSPrinterCmd posCmd = factory.createClearPageModeCmd();
    		getPrintUtil().processPageModeCmd(posCmd, recStation);
    	}
    }


    /**
     * Controls page mode printing on the receipt station.
     *
     * @param transControl 1 enters page mode, 2 prints the page, 3 prints and leaves page mode, 4 cancels
     * @throws jpos.JposException
     */
    public void pageModePrint(int transControl) throws JposException {
        // Drives receipt page mode by transControl. 1 enters page mode and buffers the stored
        // station, area, direction, print area and positions; 2 prints the page and stays in page
        // mode; 3 prints, leaves page mode and sends the page or adds it to a transaction; 4
        // cancels. Wrong states and other values give 106, and so does receipt rotation when page
        // mode is supported.
        byte recStation = 0x00;
        IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory)getPrinterHandle().getPOSPrinterCmdFactory();

        // Without page mode support recStation stays 0 and the rotation check is skipped.
        if(getPOSPrinterServiceState().getCapRecPageMode()) {
        recStation = getPrintUtil().getHandleStation(2);

        if(getPrintUtil().isRotationOn(recStation))
            throw new JposException(106);
        }


        switch (transControl) {
            // Entering twice is refused; the service side is switched on before the first page
            // mode command is buffered.
            case 1:
            {		   
                if(getPrintUtil().isPageModeOn(recStation))
                    throw new JposException(106);
		getPrintUtil().pageModeOn(null, recStation);
		
		POSPrinterCmd pageModeCmd = factory.createPageModeCmd(true);
    		getPrintUtil().processPageModeCmd(pageModeCmd, recStation);

                StringBuffer maxArea = new StringBuffer();

                // An unset area '0,0,0,0' becomes the full area: with maximum positions 576 and
                // 1250 it is '0,0,576,1250'.
                if("0,0,0,0".equals(getPOSPrinterServiceState().getPageModePrintArea().toString())) {
                    maxArea.append("0");
                    maxArea.append(",");
                    maxArea.append("0"); 
                    maxArea.append(",");
                    maxArea.append(getPOSPrinterServiceState().getMaxHorizontalPositon());
                    maxArea.append(",");
                    maxArea.append(getPOSPrinterServiceState().getMaxVerticalPosition());
                } else 
                    maxArea.append(getPOSPrinterServiceState().getPageModePrintArea());

                // Re-applying the stored settings buffers their commands after the page mode
                // command, so the page starts with the current settings.
                setPageModeStation(getPOSPrinterServiceState().getPageModeStation());
                setPageModeArea(getPOSPrinterServiceState().getPageModeArea());
             	setPageModePrintDirection(getPOSPrinterServiceState().getPageModePrintDirection());
                setPageModePrintArea(maxArea);
                setPageModeVerticalPosition(getPOSPrinterServiceState().getPageModeVerticalPosition());
                setPageModeHorizontalPosition(getPOSPrinterServiceState().getPageModeHorizontalPosition());
    		// If there are any commands queued up they can be completed
		// here
    		pageModeCmd = factory.createPageModeCmd(true);
    		getPrintUtil().processPageModeCmd(pageModeCmd, recStation);
            }
            break;

            case 2:
            {
                if(!getPrintUtil().isPageModeOn(recStation))
                    throw new JposException(106);

                if(getPrintUtil().isTransactionOn(recStation))
                    throw new JposException(106);

                try {
                    // The buffered page is taken out with pageModeOff and sent after a hardware
                    // sync; page mode is then switched back on for the service and the hardware
                    // record, so later output goes into a new page.
                    syncPreTest(recStation, isAsyncMode(), true);

                    POSPrinterCmd printPageModePageCmd = factory.createPrintPageModePageCmd(false, false);
                    getPrintUtil().processPageModeCmd(printPageModePageCmd, recStation);

                    // get cmds from q and add them to the PageMode Command
                    POSPrinterCmd bufferPosCmd = getPrintUtil().pageModeOff(recStation);

                    syncHardware(recStation);
                    
                    bufferPosCmd.setAsyncCmd(isAsyncMode());
                    bufferPosCmd.setRoleAsSettings(false);
                    submit(bufferPosCmd);
                    postSubmit(bufferPosCmd);
               
                } catch(HandleException he) {
                    handleHandleException(he);
                }
		getPrintUtil().pageModeOn(null, recStation);
		getPrintUtil().pageModeOnHDW(recStation);
            }
            break;

            case 3:
		{
		    int station = recStation;
		    // Leaving page mode requires it to be on; otherwise 106.
		    if(getPrintUtil().isPageModeOn(station)) {    
			POSPrinterCmd pageModeNormalCmd = factory.createPageModeNormalCmd(true);
			getPrintUtil().processPageModeCmd(pageModeNormalCmd, recStation);

			// pageModeOff returns the buffered commands ending in the normal-mode command; inside
			// a transaction they go into the transaction buffer instead of being sent.
			pageModeNormalCmd = getPrintUtil().pageModeOff(recStation);
			// take out all commands, add to the end of the
			// pagemodeCmd, then submit to Q
			if(getPrintUtil().isTransactionOn(recStation))
			    getPrintUtil().processTransactionCmd(pageModeNormalCmd, recStation);
			else{
			    try {
				syncPreTest(recStation, isAsyncMode(), true);
				syncHardware(recStation);
				
				pageModeNormalCmd.setAsyncCmd(isAsyncMode());
				pageModeNormalCmd.setRoleAsSettings(false);
				submit(pageModeNormalCmd);
				postSubmit(pageModeNormalCmd);
			    } catch(HandleException he) {
				handleHandleException(he);
			    }
			}
			
			// The hardware page mode record is cleared after the page is sent or buffered.
			getPrintUtil().pageModeOffHDW(station);

		    } else
			throw new JposException(106);
		}
		break;
		
	    case 4: //Cancel
                // Cancelling drops the buffer; the printer is told to leave page mode only when
                // hardware page mode was on and no transaction is holding output.
                if(getPrintUtil().isPageModeOn(recStation)) {
    		    getPrintUtil().pageModeCancel(recStation);
		    if(!getPrintUtil().isTransactionOn(recStation) && getPrintUtil().isHDWPageModeOn(recStation)){
			// send command to Print
			try {
			    POSPrinterCmd pageModeDisable = factory.createPageModeCmd(false);
			    // -1 matches no station case in syncPreTest, so only the online check runs.
			    syncPreTest(-1, false, false);
			    pageModeDisable.setAsyncCmd(false);
			    pageModeDisable.setRoleAsSettings(false);
			    submit(pageModeDisable);
			    postSubmit(pageModeDisable);
			} catch(HandleException he) {
			    handleHandleException(he);
			}
			getPrintUtil().pageModeOffHDW(recStation);
		    }
                } else
                    throw new JposException(106);
            break;

            default:
                throw new JposException(106);
        }
    }

    /**
     * Delegates to the handle state; the flag gates page mode, rotation, color mode, letter
     * quality and the largest receipt font in this class.
     */
    public boolean isOldStyle4610() {
    	return ((IIBM4610PrinterState)getPrinterHandleState()).isOldStyle4610();
    }

    /**
     * Starts 90-degree rotation; 2000 if the station is already rotating. The receipt gets a
     * dot-spacing command with the current font's spacing, other stations a rotate-print command
     * with 270 for right and 90 for left. The command is registered with rotationModeOn, with
     * !right as its flag, and returned.
     */
    protected POSPrinterCmd rotate90(boolean right, int station) throws JposException {

    	int rotation = right ? 270: 90;


    	if (getPrintUtil().isRotationOn(station))
    		getPrintUtil().throwJposException(2000, "Already in Rotation mode");

    	byte hstation = getPrintUtil().getHandleStation(station);

    	POSPrinterCmd r2 = null;
    	IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory) getPrinterHandle().getHandleCmdFactory();

    	// Receipt rotation is finished later by finalizePMRotation through page mode, so only the
    	// spacing is sent here.
    	if(hstation==2)
    	{
    		FontUtil fu = getFontUtil(2);
    		FontUtil.FontInfo fi = fu.getCurrentFontInfo();
    		r2 = pf.createDotSpacingCmd((byte)0x02, fi.dotSpacing);
    	}
    	else
    		r2 = pf.createRotatePrintCmd(hstation,rotation);


    	// rotationModeOn makes PrintUtil collect the rotated output until rotationModeOff.
    	getPrintUtil().rotationModeOn(station, !right, r2);

    	return r2;
    }

    /**
     * normal false (rotate 180) is refused on older printers and otherwise handled by the
     * superclass. normal true ends rotation: outside a transaction the rotation state flags are
     * reset; a rotating slip returns its buffered output, a rotate-to-0 command and an EC level
     * request; a rotating receipt goes through finalizePMRotation; with no rotation active a
     * rotate-to-0 command is sent at once and null returned.
     */
    protected POSPrinterCmd rotate180(boolean normal, int station) throws JposException {

    	if(isOldStyle4610()  && !normal)
    	{
    		throw new JposException(106);
    	}

    	int rotation = 0;
    	byte bstation = getPrintUtil().getHandleStation(station);

    	// Rotation 0 is the value sent to end rotation.
    	if(normal)
    	{
    		rotation = 0;

    		// Inside a transaction these flags stay as they are.
    		if(!getPrintUtil().isTransactionOn(station))
    		{
    			getStateManager().dirtyFlag(bstation, 3);
    			getStateManager().clearFlag(bstation, 2);
    		}

    		if(getPrintUtil().isRotationOn(station))
    		{
    		    if(4 == station)
    		    {
    		        POSPrinterCmd rcmd = getPrintUtil().rotationModeOff(station);

    		        // An appended count of at most 1 is treated as no rotated output, so only the
    		        // off command is returned.
    		        if(null == rcmd || 1 >= rcmd.getAppendCnt())
    		        {
    		            rcmd = null;
    		        }

    		        IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory)getPrinterHandle().getHandleCmdFactory();
    		        POSPrinterCmd off = null;
    		        off = pf.createRotatePrintCmd(bstation,  rotation);

    		        // The buffered command, possibly null, is queued in pendingRotates before the
    		        // off command is appended to it.
    		        pendingRotates.add(rcmd);

    		        if(null == rcmd)
    		        {
    		            rcmd = off;
    		        }
    		        else
    		        {
    		            rcmd.appendPOSPrinterCmd(off);
    		        }

    		        // The EC level request follows the off command in the same unit.
    		        rcmd.appendPOSPrinterCmd(pf.createECLevelRequestCmd(true));

    		        // this will cause the state to get replayed.

    		        getStateManager().dirtyFlag(bstation, 0);
    		        getStateManager().dirtyFlag(bstation, 1);

    		        return rcmd;
    		    }
    		    else
    		    {   
    		    	return finalizePMRotation(station, rotation, bstation);
    		    }
    		}
    		else
    		{
    			// With no rotation active, the rotate-to-0 command is sent at once instead of
    			// being returned.
    			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
    			POSPrinterCmd cmd = pf.createRotatePrintCmd(bstation, 0);
    			try {
    				submit(cmd);
    			} catch(HandleException he) {
    				handleHandleException(he);
    			}
    		}
    	}
    	else
    	{
    		return super.rotate180(normal, station);
    	}

    	return null;
    }

    /**
     * Prints buffered sideways receipt output through page mode. The output is wrapped in page
     * mode on, a page definition as wide as the station and as long as the text, a print
     * direction, a position reset and a print-page command, then page mode off. Direction bytes
     * 0x03 and 0x01 are what setPageModePrintDirection sends for directions 4 and 2. With nothing
     * buffered it returns null.
     */
    private POSPrinterCmd finalizePMRotation(int station, int rotation, byte bstation) throws JposException
    {
        boolean right = !getPrintUtil().isRotateLeft(station);
        getPrintUtil().getVerticalScaling(station);
        POSPrinterCmd rcmd = getPrintUtil().rotationModeOff(station);
        if(null == rcmd || 1 >= rcmd.getAppendCnt())
            rcmd = null;

        IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory)getPrinterHandle().getHandleCmdFactory();
        
        POSPrinterCmd off = null;
    
        off  = pf.createPageModeCmd(false);

        if(rcmd != null)
        {
            POSPrinterCmd top = pf.createPageModeCmd(true);

            FontUtil fu = getFontUtil(2);
            FontUtil.FontInfo fi = fu.getCurrentFontInfo();

            // Page length follows the parser's character count: 30 characters in a 10-dot font
            // with 2 dots spacing give (30 + 1) * 12 = 372 dots.
            int pageSize = (getPOSPrinterParser().getParserState().getCharCnt()+1) * (fi.width + fi.dotSpacing);
            int width = getPrinterHandleState().getStationWidth((byte)2);

            POSPrinterCmd pd = pf.createPMPageDefineCmd(0, 0, width, pageSize);
            top.appendPOSPrinterCmd(pd);

            POSPrinterCmd t;
            // Right rotation uses direction byte 0x03, left 0x01.
            if(right)
            {
            	t = pf.createPMPositioningCmd((byte)0x03);
            }
            else
            {
            	t = pf.createPMPositioningCmd((byte)0x01);
            }

            top.appendPOSPrinterCmd(t);
            top.appendPOSPrinterCmd(pf.createVerticalPositionCmd(0, 0));
            top.appendPOSPrinterCmd(rcmd);


            POSPrinterCmd printPM  = pf.createPageModeNormalCmd(true); 
            top.appendPOSPrinterCmd(printPM);
            rcmd = top;
        }

        // The off command is appended only when there is output; a null result sends nothing.
        if(null != rcmd)
        	rcmd.appendPOSPrinterCmd(off);

        getStateManager().dirtyFlag(bstation, 0);
        getStateManager().dirtyFlag(bstation, 1);

        return rcmd;
    }

    /**
     * Returns the buffered rotated output, when it holds more than one command, followed by a
     * rotate-print command with the given rotation; handle stations 4 and 20 also get an EC level
     * request at the end.
     */
    private POSPrinterCmd rotationOff(int station, int rotation, byte bstation) throws JposException
    {
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();


        POSPrinterCmd rcmd = getPrintUtil().rotationModeOff(station);
        if(null == rcmd || 1 >= rcmd.getAppendCnt())
            rcmd = null;

        POSPrinterCmd off = pf.createRotatePrintCmd(getPrintUtil().getHandleStation(station), rotation);

        if(null == rcmd)
        {
            rcmd = off;
        }
        else
        {
            rcmd.appendPOSPrinterCmd(off);
        }

        // The EC level request is appended for handle stations 4 and 20 only.
        if(4 == bstation || 20 == bstation)
        {
        	IBM4610PrinterCmd.Factory fac = (IBM4610PrinterCmd.Factory)getPrinterHandle().getHandleCmdFactory();
        	rcmd.appendPOSPrinterCmd(fac.createECLevelRequestCmd(true));
        }

        return rcmd;
    }

    /**
     * Commands sent through here get prepareToSend's station prefix and output ID; code that calls
     * getHandleInstance().submit directly skips both unless it calls prepareToSend itself.
     */
    public void submit(POSPrinterCmd cmd1) throws JposException, HandleException{
	getHandleInstance().submit(prepareToSend(cmd1));
    }
    /**
     * Example: with lastStationUsed 2, an output command for station 4 becomes select-station 4
     * followed by the command, the wrapper taking over its async flag; a second command for 4 is
     * sent as it is. Non-output commands are never wrapped. In async mode each async command gets
     * the next outputID, which the service state also receives.
     */
    public POSPrinterCmd prepareToSend(POSPrinterCmd cmd1)
    	throws JposException, HandleException{

		SdiPOSPrinterServiceState serviceState = getPOSPrinterServiceState();

        POSPrinterCmd cmd = null;

    	// Only output commands need their station selected; settings and requests go unwrapped.
    	if(cmd1.isOutputCmd()) {
				cmd = createStationCmd(cmd1.getStation());
				if(cmd != null){
    		    	cmd.setAsyncCmd(cmd1.isAsyncCmd());
    		    	cmd.appendPOSPrinterCmd(cmd1);
				} else {
    			  cmd = cmd1;
				}
			} else {
				cmd = cmd1;
			}

		// The counter advances only for async commands in async mode, so synchronous work does not
		// use up output IDs.
		if (isAsyncMode() && cmd.isAsyncCmd()){

			// update OutputID in service state before submit.
			serviceState.setOutputID(++outputID);
			cmd.setOutputID(outputID);
		}
		return cmd;
	}

    /**
     * check and set props for color mode.
     */
    protected void setColorMode() throws JposException {
		// Reads colorMode from the jpos entry, except on older printers, with 1 as default. 2
		// enables two-color receipt printing with color bits 0x0003; any other value leaves color
		// 1. Newer printers then get an enable-color-mode command for byte 0x02 unless MCT changes
		// are disabled, waiting at most 10 s.
		int colorMode = 1;
		int color = 1;

  		if(!isOldStyle4610() && getDeviceServiceState().getJposEntryInfo().hasPropertyWithName("colorMode")) {
  			Object obj = getDeviceServiceState().getJposEntryInfo().getPropertyValue("colorMode");
 			colorMode =  ((Integer)obj).intValue();
		}


		// Any value other than 2 counts as single color.
		getPOSPrinterServiceState().setCapRec2Color(colorMode == 2);

		if(colorMode == 2)//Defaults to black; 2-color mode
			color = 0x0003;		//adds the second color to black
		getPOSPrinterServiceState().setCapRecColor(color);

                // test to see if this is 4610 Style printer
                if(isOldStyle4610())
             	  return;

		// Now set the printer mode here.
		if (!disableMCTModification) {
			// The command is sent in both cases, enabling or disabling two-color mode.
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd posCmd = pf.createEnableColorModeCmd((byte)(0x02), (colorMode == 2));
			posCmd.setRoleAsSettings(true);
			posCmd.setAsyncCmd(false);
			try {
				submit(posCmd);
				posCmd.waitUntilCompleted(10000L);
			} catch(HandleException he) {
				handleHandleException(he);
			}
		}
	}

    /** Handle Target State Updates */
    private StateUpdateVisitor suVisitor = null;

	/**
	 * Set true as soon as setNonPropFont starts, even if the download later fails; isNonPropFont
	 * returns it.
	 */
	private boolean nonPropFont = false;
	/**
	 * Set only after setNonPropFont has sent every character; usrFontFixedPresent receives it
	 * through isDwnLoadComplete(2).
	 */
	private boolean nonPropDwnLoadComplete = false;

    /**
     * Also used as the fallback in setDefaultCharacterSet; it is present in both the default and
     * extended code page lists.
     */
    // IBM Specific
    /* Code page variables */
    private int defaultCodePage = 998; //Default code page

	/**
	 * Parallel to hwCodePages: index i pairs a software code page with its hardware code page, so
	 * both arrays must keep the same length and order (27 entries each).
	 * This list is parallel to hwCodePages: both have 27 entries, and entry i maps to entry i. For
	 * example, 860 maps to 3 and 863 maps to 2. Adding or removing a code page means editing both
	 * arrays at the same index.
	 */
	private int defaultCodePages[] = 
                            { 437, 858, 860, 863, 865, 998, 819, 850, 852,
                                855, 857, 861, 862, 864, 866, 869, 999, 1116,
                                1117, 1118, 1119, 1250, 1251, 1252, 1253, 1254, 1257 };

	/**
	 * From 998 on, every default code page maps to hardware value 5.
	 */
	private byte hwCodePages[] = 
                            { 0, 1, 3, 2, 4, 5, 5, 5, 5,
                                5, 5, 5, 5, 5, 5, 5, 5, 5,
                                5, 5, 5, 5, 5, 5, 5, 5, 5 };

	/**
	 * Parallel to extendedHWCodepages with 33 entries each. Both are swapped in together by
	 * setupExtraCodepages.
	 * Entry i of this table pairs with entry i of extendedHWCodepages; both hold 33 entries, so a
	 * codepage must be added or removed at the same index in both.
	 * This list is parallel to extendedHWCodepages; both have 33 entries. For example, 775 maps to
	 * 15 and 850 maps to 1.
	 */
	private int extendedSWCodepages[] = 
                            { 437, 775, 858, 860, 863, 865, 998, 819, 848, 
                                850, 852, 855, 857, 861, 862, 864, 866, 867,
                                869, 872, 999, 1116, 1117, 1118, 1119, 1250,
                                1251, 1252, 1253, 1254, 1255, 1256, 1257 };

	// hardware codepage values, in the same order as extendedSWCodepages
	private byte extendedHWCodepages[] =  
                            { 0, 15, 1, 3, 2, 4, 5, 5, 12,
                                1, 11, 5, 8, 16, 5, 9, 13, 10,
                                7, 14, 5, 5, 5, 5, 5, 17,
                                18, 19, 20, 21, 22, 23, 24 };

	/**
     * A variable that determines the amount to add to the existing SLP
     * line spacing when running in DBCS mode.
	 **/
	private int dbcsSlpAdjustment = 0;
	/**
	 * Floor for receipt line spacing in dots; setCharMinimums replaces it with the receipt font
	 * height + 7, and setRecLineSpacing clamps to it.
	 */
	protected int RECLINE_SPACING_MIN = 21; //21(3.5mm) default min
    
	/**
	 * Builds FontUtil entries for every code page: the extended tables first when the printer
	 * supports them, DBCS fonts in double byte mode, then receipt fonts (a short set below 500
	 * dots of width), and six slip fonts per code page when a slip exists. Only the receipt setup
	 * adds code pages to charSetList.
	 */
	protected void setUpCharacters( ArrayList charSetList) throws JposException{
		setupExtraCodepages();

		// DBCS setup

		if ( (getPrinterHandleState().isDBCSPrinter()) && (getPrinterHandleState().isDoubleByteMode())) {
			  setUpDBCharacters( charSetList);
		}

		// A receipt narrower than 500 dots gets the short font set, 44, 33 and 23 cpl, instead of
		// 72 down to 32.
		if (getPrinterHandleState().getStationWidth( (byte)2) < 500) {
				setupShortReceipt(charSetList);
		} else {
            setupNormalReceipt(charSetList);
        }

        // No slip, done.
        if (! getPrinterHandleState().stationPresent( (byte)4)) {
            // Without a slip the method returns before any slip font is added.
            return;
        }

		int station = 4;
		FontUtil fu = getFontUtil( station);
		byte FONTA = 0;
		byte FONTB = 1;
		byte width = 7;
		byte height = 7;
		// Slip fonts are 7 by 7 dots with spacing 2 to 5, giving 30 to 52 characters per line.
		for (int i = 0; i < defaultCodePages.length; i++) {
			int cp = defaultCodePages[i];
			fu.addFont(new FontUtil.FontInfo( cp, (byte)5, width, height, 30, false, FONTB, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)3, width, height, 37, false, FONTB, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)5, width, height, 38, false, FONTA, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)4, width, height, 42, false, FONTA, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)3, width, height, 47, false, FONTA, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)2, width, height, 52, false, FONTA, hwCodePages[i]));
		}
            
	} 

        
	/**
	 * Three fonts per code page: font C 8x16 at 44 cpl, font A 10x20 at 33, font B 12x24 at 23.
	 */
	protected void setupShortReceipt( ArrayList charSetList){
		int station = 2;
		FontUtil fu = getFontUtil( station);
		byte FONTA = 0;
		byte FONTB = 1;
		byte FONTC = 2;
		for (int i = 0; i < defaultCodePages.length; i++) {
			int cp = defaultCodePages[i];
			fu.addFont(new FontUtil.FontInfo( cp, (byte)1, (byte)8, (byte)16, 44, false, FONTC, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)2, (byte)10, (byte)20, 33, false, FONTA, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)5, (byte)12, (byte)24, 23, false, FONTB, hwCodePages[i]));
			charSetList.add(new Integer(cp));
		} 
	} 
        
	/**
	 * Sets up the fonts for a normal width receipt station.
	 **/  
	protected void setupNormalReceipt( ArrayList charSetList){
		int station = 2;
		FontUtil fu = getFontUtil( station);
		for (int i = 0; i < defaultCodePages.length; i++) {
			int cp = defaultCodePages[i];
			addFontsNormalReceipt( fu, cp, hwCodePages[i]);                
			charSetList.add(new Integer(cp));
		} 
	} 

	/**
	 * Convenience method for adding fonts for Normal Receipt. 
	 * If recLineCharsFontProperty is set, just add the specified font (A, B, C).
     *
	 * @param fu the FontUtil to add the fonts to.
	 * @param cp the code page the fonts are added for.
	 * @param hwcp the printer's hardware code page for cp.
	 */
	private void addFontsNormalReceipt( FontUtil fu, int cp, byte hwcp){       
		byte FONTA = 0;
		byte FONTB = 1;
		byte FONTC = 2;

        // Without the RecLineChars font property all three fonts are offered with several
        // spacings, font C at 72 cpl only on newer printers. With 'A', 'B' or 'C' only that font
        // is added, with spacings 8 down to 0; any other property value adds no receipt fonts.
        if( recLineCharsFontProperty == null) {
            // Add Font C
            if( ! isOldStyle4610())
                fu.addFont(new FontUtil.FontInfo( cp, (byte)0, (byte)8, (byte)16, 72, false, FONTC, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)1, (byte)8, (byte)16, 64, false, FONTC, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)2, (byte)8, (byte)16, 57, false, FONTC, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)3, (byte)8, (byte)16, 52, false, FONTC, hwcp));
 
            // Add Font A
            fu.addFont(new FontUtil.FontInfo( cp, (byte)2, (byte)10, (byte)20, 48, false, FONTA, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)3, (byte)10, (byte)20, 44, false, FONTA, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)4, (byte)10, (byte)20, 41, false, FONTA, hwcp));

            //Add Font B
            fu.addFont(new FontUtil.FontInfo( cp, (byte)3, (byte)12, (byte)24, 38, false, FONTB, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)4, (byte)12, (byte)24, 36, false, FONTB, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)5, (byte)12, (byte)24, 34, false, FONTB, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)6, (byte)12, (byte)24, 32, false, FONTB, hwcp));
        } else if( recLineCharsFontProperty.equals("A")) {
            //Add Font A only
            byte[] spacings = { 8, 7, 6, 5, 4, 3, 2, 1, 0 };

            int[] cpl = { 32, 33, 36, 38, 41, 44, 48, 52, 57};
            addSpecificFont( fu, cp, spacings, 10, 20, cpl, FONTA, hwcp);             
        } else if( recLineCharsFontProperty.equals("B")) {
            //Add Font B only
            byte[] spacings = { 8, 7, 6, 5, 4, 3, 2, 1, 0 };

            int[] cpl = { 28, 30, 32, 33, 36, 38, 41, 44, 48};
            addSpecificFont( fu, cp, spacings, 12, 24, cpl, FONTB, hwcp);             
        } else if( recLineCharsFontProperty.equals("C")) {
            //Add Font C only
            byte[] spacings = { 8, 7, 6, 5, 4, 3, 2, 1, 0 };

            int[] cpl = { 36, 38, 41, 44, 48, 52, 57, 64, 72};
            addSpecificFont( fu, cp, spacings, 8, 16, cpl, FONTC, hwcp);             
        }
    }

    /**
     * Pairs spacings[i] with cpls[i], so both arrays must be the same length (the callers pass
     * nine each); for font A, spacing 8 gets 32 cpl and spacing 0 gets 57.
     */
    private void addSpecificFont( FontUtil fu, int cp,
            byte[] spacings, int width, int height, int[] cpls, byte font, byte hwcp)
    {
        for( int i = 0; i < cpls.length; i++) {
            fu.addFont(new FontUtil.FontInfo( cp,
                    spacings[i], (byte)width, (byte)height, cpls[i], false, font, hwcp));
        }
    }

	/**
	 * Swaps in the 33-entry extended tables for printer IDs listed by areExtraCodepagesSupported;
	 * otherwise the 27-entry defaults stay. Nothing here swaps them back.
	 */
	protected void setupExtraCodepages() {
		if (areExtraCodepagesSupported( getPrinterHandleState().getPrinterID())) {
				defaultCodePages = extendedSWCodepages;
                hwCodePages = extendedHWCodepages;
		} 
	} 

	/**
	 * Sends bold off as a settings command; no other print mode is reset here.
	 */
	protected void clearPrintMode() throws JposException{
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
		POSPrinterCmd posCmd = pf.createBoldCmd( false);
        posCmd.setRoleAsSettings(true);
        try{
              submit(posCmd);
              postSubmit(posCmd);
        }
        catch (HandleException he){
              handleHandleException( he);
        }
	}

	/**
	 * Selects defaultCodePage, 998 unless setUpDBCharacters found a DBCS code page. With a DBCS
	 * receipt font the capability becomes 11 for 932 or the code page itself, receipt line chars
	 * 38 (the character set is applied again for that), slip line chars 24 and the DBCS slip
	 * adjustment added to slip spacing. Otherwise receipt 44 and slip 47. Any exception falls back
	 * to 998.
	 */
	protected void setDefaultCharacterSet() throws JposException{
	    try {
            setCharacterSet( defaultCodePage);

		    // Whether the code page's current receipt font is a DBCS font decides between the two
		    // sets of line chars.
		    if( getFontUtil(2).getCurrentFontInfo().dbcs){ // DBCS                
			    if( defaultCodePage == 932) //Shift-JIS
				    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setCapCharacterSet( 11);
			    else
				    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setCapCharacterSet( defaultCodePage); 

			    //Set the truncation and justification params.
			    setRecLineChars( 38);
			    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setRecLineChars(38);
			    setCharacterSet( defaultCodePage);
				
				// The receipt line height follows the font chosen for 38 characters per line.
				int height = getFontUtil(2).getCurrentFontInfo().height;
				((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setRecLineHeight(height);

                if( getPrinterHandleState().stationPresent( (byte)4)) {
                    setSlpLineChars( 24); //Set the truncation and justification params.
                    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setSlpLineChars(24);

                    //Adjust the default slip line spacing
                    if (dbcsSlpAdjustment != 0)
                    {
                        ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setSlpLineSpacing(getPOSPrinterServiceState().getSlpLineSpacing() + dbcsSlpAdjustment);
                    }
                }
		    }else{
			    // 44 and 47 are the single-byte defaults for receipt and slip.
			    setRecLineChars( 44);
			    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setRecLineChars( 44);
                if( getPrinterHandleState().stationPresent( (byte)4)) {
                    setSlpLineChars( 47); //Set the truncation and justification params.
                    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setSlpLineChars( 47);
                } 
            }
	    }catch( Exception e){
            ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setCapCharacterSet( 998);
            setCharacterSet( 998);
	    } 
	}

	/**
	 * Asks the device for its ID and type; the listed IDs and type 3806 get a maximum vertical
	 * position of 1250 and page mode area '576,1250'. Other printers keep the existing values.
	 * Exceptions other than HandleException become 111 with the cause attached.
	 */
	protected void setMaxVerticalPosition() throws JposException{       
	    int devId = 0;
        int devType = 0;
		try{
            SystemCmd.DeviceInfoRequestCmd devInfoCmd =
                getHandle().getSystemCmdFactory().createDeviceInfoRequestCmd();
            getHandle().submit(devInfoCmd);
            devInfoCmd.waitUntilCompleted();

            // The IDs stay 0 when the request fails, which matches none of the listed printers.
            devId = devInfoCmd.getDeviceId();

            devType = devInfoCmd.getDeviceType();
		}catch( HandleException he){
			 handleHandleException( he);
		}catch( Exception e) {
            throw new JposException(111, e.getMessage(), e);
        }
		// Printer models with the larger page mode area
		if ((devId == 3802) ||
		    (devId == 3814) ||
		    (devId == 3822) ||
            (devId == 3829) ||
            (devId == 3839) ||
            (devId == 3838) ||
            (devId == 3837) ||
			(devType == 3806)) {
            ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setMaxVerticalPosition(1250);
            ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setPageModeArea( new StringBuffer("576,1250"));
		}
    }

    /**
     * Minimum slip spacing becomes the slip font height and minimum receipt spacing the receipt
     * font height + 7, so a 24-dot receipt font gives 31; both stations' spacings are then set to
     * their new minimum. A current slip font is required.
     */
    protected void setCharMinimums() throws JposException {

		FontUtil.FontInfo info= getFontUtil(4).getCurrentFontInfo();
		int h = info.height;

		SLPLINE_SPACING_MIN = h;
		setSlpLineSpacing(SLPLINE_SPACING_MIN);

		info= getFontUtil(2).getCurrentFontInfo();
		h = info.height;
		
		// The 7 extra dots keep receipt lines apart by more than the font height.
		RECLINE_SPACING_MIN = h + 7;
		setRecLineSpacing(RECLINE_SPACING_MIN);
    }

    /**
     * postOpen casts getStateManager() to IBM4610StateManager, which holds because of this
     * override.
     */
    protected PrinterStateManager createStateManager() throws JposException {

        return new IBM4610StateManager(getPOSPrinterServiceState(), 
                                           getPrinterHandleState(), 
                                           getPrinterHandle(), this);
    }

    /**
     * Created on first use and reused for the life of the service.
     */
    protected StateUpdateVisitor getStateUpdateVisitor() {
        if (suVisitor == null) {
            suVisitor = new StateUpdateVisitor((SdiPOSPrinterServiceState)getPOSPrinterServiceState(), getPrinterHandleState());
        }
        return suVisitor;
    }

	// Maps the JavaPOS symbology to the printer's barcode type
	protected int getSymbology(int station, int symbology) throws JposException {
		// Maps JavaPOS symbologies to printer bar code types: 101 to 0, 102 to 1, 103 to 3, 104 to
		// 2, 106 to 5, 107 to 6, 108 to 4, 109 to 8 and 110 to 7. 123 gives 9 on newer printers
		// and 106 on older ones; 201 passes through unchanged except on the slip. Any other value,
		// 105 included, gives 106.
		switch (symbology) {
	        case 101: return 0;
		    case 102: return 1;
		    case 103: return 3;
		    case 104: return 2;
		    case 106: return 5;
		    case 107: return 6;
		    case 108: return 4;
		    case 109: return 8;
		    case 110: return 7;
		    // 123 is the symbology whose data printBarCode runs through parseCodebar128Parsed.
		    case 123: 
                if(isOldStyle4610())
                    throw new JposException(106, "Not supported in this microcode level or this printer type");
                else
                    return 9;
            
		    // 201 is the only symbology refused per station.
		    case 201:
                if (4 == station) {
                    throw new JposException(106);
                }
                return 201;

            default: throw new JposException(106);
        }
    }

    /**
     * Fills the service capabilities from the handle state: slip and flipper presence, the MCT
     * font matrix cache and character set list, line widths, and page mode and rotation on newer
     * printers or at EC level 56 and up. Without a slip every slip capability is cleared and slip
     * status is disabled. Present stations get cartridge 1, and the slip side becomes 1 when slip
     * paper is present.
     */
    protected void setCapState( PrinterHandleState phs) throws JposException
    {
        StringBuffer sb = new StringBuffer();
        byte mctValues[] = { FontDownloader.MCT_FONT_MATRIX};

        // set Printer flipper support info
        ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setCapSlpBothSidesPrint( phs.isFlipperPresent());
	    
        // Printer capabilities
        ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setCapSlpPresent( phs.stationPresent( (byte)4));

        // setMctMatrix must run first: setCharacterSetList reads the matrix entries it caches.
        setMctMatrix( mctValues);
        setCharacterSetList(sb);
        ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setRecLineCharsList(getFontUtil(2).getJposString());
        ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setSlpLineCharsList(getFontUtil(4).getJposString());
		((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setFontTypefaceList("");

		SdiPOSPrinterServiceState sstate = (SdiPOSPrinterServiceState)getPOSPrinterServiceState();
        
        sstate.setRecLineWidth( phs.getStationWidth( (byte)2));
        sstate.setSlpLineWidth( phs.getStationWidth( (byte)4));
        sstate.setCapRecPageMode( ! isOldStyle4610());
        sstate.setRecRightRotateCap( ! isOldStyle4610());
        sstate.setRecLeftRotateCap( ! isOldStyle4610());
        sstate.setCapRecRotate180( ! isOldStyle4610());
        sstate.setCapSlpPageMode(false);
       
        // No slip station, so turn off the slip capabilities
        if( ! phs.stationPresent( (byte)4)) {
            sstate.setSlpLineChars(0);
            sstate.setSlpLineCharsList("");
            sstate.setCapSlpBothSidesPrint(false);
            sstate.setSlpLineHeight(0);
            sstate.setSlpLineSpacing(0);
            sstate.setSlpLineWidth(0);
            sstate.setSlpBarCodeRotationList("");
            sstate.setSlpBitmapRotationList("");
			sstate.setCapSlpFullSlip(false);
			sstate.setCapSlpBarCode(false);
			sstate.setCapSlpBitmap(false);
			sstate.setCapSlpBold(false);
			sstate.setCapSlpDhigh(false);
			sstate.setCapSlpDwide(false);
			sstate.setCapSlpDwideDhigh(false);
			sstate.setCapSlpEmptySensor(false);
			sstate.setCapSlpLeft90(false);

			disableSlpStatus(true);
        } 
		
		// EC level 56 and above enables both 90-degree receipt rotations, even on printers where
		// isOldStyle4610 turned them off above.
		if( 56 <= phs.getPrinterEC()) {
            sstate.setRecRightRotateCap(true);
            sstate.setRecLeftRotateCap(true);
        }
		
		// Slip near-end sensing and the slip print side are set only with a slip present.
		if( phs.stationPresent( (byte)4)) {
			sstate.setCapSlpNearEndSensor(true);
			sstate.setSlpCurrentCartridge(1); // slip

			// Set the slip print side if paper is present
			PrintStatus stat = getCurrentStatus();	
			if (stat.isSlipPaperPresent()) {
				sstate.setSlpPrintSide(1);
			}
		}
		if( phs.stationPresent( (byte)8))
			sstate.setJrnCurrentCartridge(1); // journal
		if( phs.stationPresent( (byte)2)) {
			sstate.setRecCurrentCartridge(1); // rec
		} 
		sstate.setCapRecEmptySensor(phs.getCapEmptySensor((byte)2));
		sstate.setCapRecNearEndSensor(phs.getCapNearEndSensor((byte)2));
    }


    /**
     * Downloads a fixed-pitch font file. A file with the 16-byte single-font tag is converted
     * first, and for the slip converted again through convertTo4610ImpactFormat, so it yields the
     * same 42-byte header as a native file. That header must carry the 23-byte font tag and
     * version 1 at byte 24; native files also carry a station byte at 28, 0 for receipt and 1 for
     * slip. Font 1 on either station erases its sector when check is set. The matrix entry gets
     * width and height, and each character is downloaded separately.
     */
    private  void setNonPropFont( int fontNumber, int station, String fileName, boolean check) throws JposException
	{
			InputStream inputStream = null;
			File file = null;
			nonPropFont = true;
            boolean singleFontFilePresent = false;	

			// Slip numbers 5 and 6 fold to slots 1 and 2.
			if ( (fontNumber == 5)  & ( station == 4)) {
				fontNumber = 1;
			} else if ( (fontNumber == 6)  & ( station == 4)) {
				fontNumber = 2;			
			}
			
			try
			{
                file = FileUtil.findFile( fileName, true);

                if (null == file)
                {
                    throw new JposException(109, "Font file does not exist");
                }

                if( null != file) {
					inputStream = new FileInputStream( file.getAbsolutePath());
					byte input[] = new byte[42];
					inputStream.read(input);

                    String fileType = new String(input, 0, 16); // 16 byte string for IPF file type

                    // A converted file is read from the converter's stream from here on, so the
                    // header check below applies to the converted data.
                    if(fileType.equals("IBMPosSingleFont")) {
                        //It's a standard IPF file! Convert the font for 4610!
                        inputStream.close();
						input = new byte[42];
                        AbstractFontConverter converter = new IBM4610SingleFontConverter(file);
                        //Now we have an InputStream as if it was a fixed switched file.
                        inputStream = converter.convert(); 
                        //Now convert for impact printer
                        if ( station == 4 ) 
                            inputStream = FontConverterUtil.convertTo4610ImpactFormat(inputStream);
                        
                        inputStream.read(input);
                        singleFontFilePresent = true;
                    }

                    // The 23-byte tag check applies to native and converted files alike.
                    fileType = new String(input, 0, 23); // 23 byte string for file type

    				if (!fileType.equals("IBMPosPrinterSingleFont")) {
	    				throw new JposException(106, "File is not a valid fixed font file ");
		    		}
			    	if ( input[24] != 1) {
                          throw new JposException(106, "Fixed font file version not supported");
				    }        

                    if( ((! singleFontFilePresent) && (input[28] == (byte)0 && station != 2)) ) {
                        throw new JposException(106, "Fixed font file invalid for Receipt station");
                    }

			        if( ((! singleFontFilePresent) && (input[28] == (byte)1 && station != 4)) ) {
					    throw new JposException(106, "Fixed font file invalid for Slip station");
				    }

					// Clear the flash
                    if ((fontNumber == 1) && (station == 2)) { 
						byte mct = FontDownloader.MCT_FONT_MATRIX;
						byte hi = -1, lo = 0;
                        clearCharacterSetList();
						
						if (check) {
							doDirectIOEraseFlashMemorySector( 4);
							 try{
								POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
								POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd)pf.createMCTReadCmd( FontDownloader.MCT_FONT_MATRIX);
                    
								getHandleInstance().submit( posCmd);           // Send it to the handle
					            
								posCmd.waitUntilCompleted();
                    
								ByteBuffer bb = posCmd.getRequestData();
					            
								lo = (bb.getBytesRef())[1];
							}catch( HandleException he){
								 handleHandleException( he);
							}                                
							processByteValue( lo, 2);
							byte low = processBitSetLow();
							setMCTValue( mct, hi, low);

							initializeHighBitSet();
						}
						getPrinterHandleState().setMCT56Area( null); // force matrix to reset
					} else if ( (fontNumber == 1) && (station == 4)) {
						byte mct = FontDownloader.MCT_FONT_MATRIX;
						byte hi = 0, lo = -1;
                        clearCharacterSetList();

						if (check){
							doDirectIOEraseFlashMemorySector( 3);

                            try{
								POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
								POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd)pf.createMCTReadCmd( FontDownloader.MCT_FONT_MATRIX);
                    
								getHandleInstance().submit( posCmd);           // Send it to the handle
					            
								posCmd.waitUntilCompleted();
                    
								ByteBuffer bb = posCmd.getRequestData();
					            
								hi = (bb.getBytesRef())[0];
							}catch( HandleException he){
								 handleHandleException( he);
							}                                                       
							processByteValue( hi, 1);

							byte high = processBitSetHigh();
							setMCTValue( mct, high, lo);

							initializeLowBitSet();
						}
						getPrinterHandleState().setMCT56Area( null); // force matrix to reset
					} 

					byte firstChar = input[30];
					byte lastChar  = input[32];
					byte width     = input[34];
					byte height    = input[38];

					// Set MCT
					byte mcti = getUDFMCTValue( fontNumber, station);

					setMCTValue( mcti, width, height);

					//Convert to unsigned values
					int iFirstChar = byteToInt( firstChar);
					int iLastChar = byteToInt( lastChar);
					if ( iLastChar > 255) { 
						iLastChar = 255;
					}

					int defSize;
					if (station == 2)
						defSize = height*2;
					else
						defSize = width*2;

					byte[] downloadCommand = new byte[defSize+5];

					// Download one character at a time
					for ( ; iFirstChar <= iLastChar; iFirstChar++) {
						getDownloadFontCommand( fontNumber, station, iFirstChar, iFirstChar, downloadCommand);
                        inputStream.read(downloadCommand, 5, defSize);

						try{
						    IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
						    POSPrinterCmd posCmd = pf.createDownloadFontCmd( downloadCommand);
    
							posCmd.setAsyncCmd( false);

							submit(posCmd);
							postSubmit( posCmd);
						}catch( HandleException he){
							 handleHandleException( he);
						}
					} 
					nonPropDwnLoadComplete = true;
			}
	}catch ( FileNotFoundException anException) {
					throw new JposException(109, "Font file not found");
    	}catch ( IOException anException) {
					throw new JposException(106, "Error reading Font File");
		}finally {
			if (inputStream != null) {
				try{ 
					inputStream.close();
				}catch (IOException anException) {}
			}
		}
	}

  private boolean isAlignmentSwapable = false; 
  private PrintUtil printUtil = null;

  private int[] index = new int[1];

  protected int getPrinterLogoMemorySize() {

    int size = 65535;

    if (!areExtraCodepagesSupported(getPrinterHandleState().getPrinterID())) {
      return size;
    }

    try {
      POSPrinterCmd.Factory factory = 
        ((DefaultPOSPrinterHandle)this.getHandle()).getPOSPrinterCmdFactory();
      POSPrinterCmd mctCmd = factory.createMCTReadCmd((byte) 0xA2);

      this.handle.submit(mctCmd);

      mctCmd.waitUntilCompleted(5000L);

      byte[] bytes = ((POSPrinterCmd.MCTCmd) mctCmd).getRequestData().getBytes();
      size = Util.toInt(bytes[0], bytes[1]);

      size *= 0xFFFF;

    } catch (Exception e) {
      if (getTracer().isOn()) {
        getTracer().println("Error while reading LOGO_MCT");
        getTracer().println(e);
      }
    }

    return size;
  }


  public PrintUtil getPrintUtil() throws JposException {
    if (printUtil == null) {
        printUtil = new PrintUtil(getPOSPrinterServiceState(),
                    getPrinterHandleState(),
                                  (DefaultPOSPrinterHandle) getHandle()); 
    }
    return printUtil;
  }


  //------------------------------------------------------------------
  private byte[] getDownloadFontCommand(int fontNumber, int station, 
                            int firstChar, int lastChar, byte[] cmd)
                                throws JposException {
    cmd[0] = (byte)0x1B;
    cmd[1] = (byte)0x26;
    if (station == jpos.POSPrinterConst.PTR_S_RECEIPT) {
        cmd[2] = (byte)fontNumber;
    } else if (station == jpos.POSPrinterConst.PTR_S_SLIP) {
        cmd[2] = (byte)(fontNumber + 4);
    } else {    
        // journal station is not handled
        throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    }
    
    cmd[3] = (byte)firstChar;
    cmd[4] = (byte)lastChar;

    return cmd;
  }


  private void resetCharset(int station) throws JposException {

      FontUtil.FontInfo info = getFontUtil(station).getCurrentFontInfo();
      byte hStation = getPrintUtil().getHandleStation(station);

      IBM4610PrinterCmd.Factory factory = 
        (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

      POSPrinterCmd cmd = null;

      int printerId = getPrinterHandleState().getPrinterID();
      boolean sbcsOnly = PrinterUtility.is2xrPrinter(printerId) ||
                         PrinterUtility.is1nrPrinter(printerId);

      if (info.userDefined) {
          cmd = factory.createSelectCharSetCmd((byte)1, sbcsOnly);
          cmd.appendPOSPrinterCmd(
                factory.createUseUserDefinedCodePageCmd(hStation, info.page));

      } else {

          cmd = factory.createSelectCodePageCmd(info.page, sbcsOnly);
          cmd.appendPOSPrinterCmd(
                 factory.createFontTypeCmd(hStation, info.fontPage));
      }

      try {
          submit(cmd);
          postSubmit(cmd);

      } catch(HandleException he) {
          if(getTracer().isOn()) {
              getTracer().println("handle exception while resetting char set");
          }
          handleHandleException(he);
      }
  }

  public void setPrintStationSetting(int station) throws JposException {
    POSPrinterCmd posCmd = null;
    byte printerStation = (byte)station;

    switch(printerStation) {
        default:
            try {
                IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory)
                    getPrinterHandle().getPOSPrinterCmdFactory();
                posCmd = factory.createSetPrintStationSettingCmd(printerStation);
                getHandleInstance().submit(posCmd);
            } catch(HandleException he) {
              handleHandleException(he);
            }
    }
  }

  //=========================================================
  // DIRECT I/O Support
  //=========================================================
  public void doDirectIOSetStamp(String fileName) throws JposException {
    throw new JposException(jpos.JposConst.JPOS_E_FAILURE);
  }

  public void doDirectIOKeepMCTValues(int option) throws JposException {
      if (option == 1) {
          disableMCTModification = true;
      } else if (option == 0) {
          disableMCTModification = false;
      } 
  }

  public void doDirectIOPrintDownloadBitmap(int bitmapNumber, DirectIOBitmapInfo bitmapInfo) 
                                                             throws JposException {
    int station = bitmapInfo.getStation();

    byte prtWidth = (byte)bitmapInfo.getWidth();
    byte prtHeight = (byte)bitmapInfo.getHeight();
    byte bmpNumber = (byte)bitmapNumber;
    byte density = 0;
    byte alignment = (byte)bitmapInfo.getAlignment();
    int leftMargin = 0;

    try {
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
        POSPrinterCmd posCmd = pf.createPrintSetBitmapCmd(getPrintUtil().getHandleStation(station),
                                                          bmpNumber, density, prtWidth, prtHeight, 
                                                          alignment, leftMargin);
        posCmd = prepareToSend(posCmd);
        getHandleInstance().submit(posCmd);
        postSubmit(posCmd);
    } catch(HandleException he) {
        handleHandleException(he);
    }
  }

  public void doDirectIOPrintDownloadMessage(int messageNumber) 
                                throws JposException {
    byte station = 2; 
    byte location = (byte)messageNumber;

    if (messageNumber == 0) {
        cacheVector.removeAllElements(CacheVector.MESSAGE);
    }
    else if (messageNumber > 25) {
        throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    }

    try {
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
        byte bstation = getPrintUtil().getHandleStation(station);
        POSPrinterCmd posCmd = pf.createPrintSetLogoCmd(bstation, location);
        posCmd = prepareToSend(posCmd);
        getHandleInstance().submit(posCmd);
        postSubmit(posCmd);
    } catch(HandleException he) {
        handleHandleException(he);
    }
  }

  public void doDirectIOSelectCodePage(int codepage) throws JposException {
    byte value = 0;

    switch (codepage) {
        case 1:
            value = (byte)0x0;
            break;
        case 2:
            value = (byte)0x1;
            break;
        case 3:
            value = (byte)0x2;
            break;
        case 4:
            value = (byte)0x3;
            break;
        case 5:
            value = (byte)0x1;
            break;
        case 6:
            value = (byte)0x2;
            break;
    }

    try {
      IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory)this.getPrinterHandle().getPOSPrinterCmdFactory();
      POSPrinterCmd posCmd = factory.createUseUserDefinedCodePageCmd((byte)2, value);
      getHandleInstance().submit(posCmd);
    } catch(HandleException he) {
      handleHandleException(he);
    }   

  }

  public void doDirectIOPageModePrint(int transControl) throws JposException {
    pageModePrint(transControl);
  }

  public void doDirectIOClearPrintArea() throws JposException {
    clearPrintArea();
  }

  public void doDirectIOFlipCheck() throws JposException {
    int slipStation = getPrintUtil().getHandleStation(20);
    if(getPOSPrinterServiceState().getSlpEmpty()) throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    changePrintSide(slipStation);
  }

  public void doDirectIOMICRRead() throws JposException {
      try {
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
        POSPrinterCmd posCmd = pf.createReadSlipCmd();
        getPrinterHandle().submit(posCmd);
      } catch( HandleException he) {
          handleHandleException(he);
      }   
  }


  public void doDirectIOGetFontInfo(PrintGetDirectIOFontInfo directIOFontInfo) throws JposException {
 
    int[] indexReceipt = new int[4];
    int[] indexSlip = new int[2];

    int value = readMct(FontDownloader.MCT_FONT_MATRIX);
        
    int rec = (value & 0xFF00) >> 8;
    int slip = (value & 0x00FF);

    indexReceipt[0] = (rec & 0x03);
    indexReceipt[1] = (rec >> 2) & 0x03;
    indexReceipt[2] = (rec >> 4) & 0x03;
    indexReceipt[3] = rec >> 6;
    directIOFontInfo.setReceiptCharacterSet(indexReceipt);

    indexSlip[0] = (slip & 0x03);
    indexSlip[1] = (slip >> 2) & 0x03;     
    directIOFontInfo.setSlipCharacterSet(indexSlip);

       // ---------------------
       // Read the code page / language MCT entry
       // ---------------------
       int indexhigh = (readMct(1)&0xFF00) >> 8;
       int indexlow  = readMct(1)&0x00FF;
       // high byte holds the Mtx Impact code page
       byte highbyte = (byte)indexhigh;
       // low byte holds the DBCS code page
       byte lowbyte  = (byte)indexlow;
       directIOFontInfo.setDBCSCodePage(lowbyte); // sets DBCS code page in DirectIO variable
       directIOFontInfo.setMatrixImpactCodePage(highbyte); // sets Mtx Impact code page in DirectIO variable

       //Matrix thermal code page one
       index[0] = readMct(2);
       directIOFontInfo.setMatrixUDThermalCodePage1(intToByte(index));

       //Matrix thermal code page two
       index[0] = readMct(3);
       directIOFontInfo.setMatrixUDThermalCodePage2(intToByte(index));

       //Matrix thermal code page three
       index[0] = readMct(23);
       directIOFontInfo.setMatrixUDThermalCodePage3(intToByte(index));

       //Matrix thermal code page four
       index[0] = readMct(24);
       directIOFontInfo.setMatrixUDThermalCodePage4(intToByte(index));

       //Matrix impact code page one
       index[0] = readMct(4);
       directIOFontInfo.setMatrixUDImpactCodePage1(intToByte(index));

       //Matrix impact code page two
       index[0] = readMct(5);
       directIOFontInfo.setMatrixUDImpactCodePage2(intToByte(index));

       //DBCS address vector one
       index[0] = readMct(51);
       int indexInt = index[0];
       directIOFontInfo.setDBCSAddressVector1(indexInt);

       //DBCS address vector two
       index[0] = readMct(52);
       indexInt = index[0];
       directIOFontInfo.setDBCSAddressVector2(indexInt);

       //DBCS address vector three
       index[0] = readMct(53);
       indexInt = index[0];
       directIOFontInfo.setDBCSAddressVector3(indexInt);

  }  


  public void doDirectIOHorizontalPosition(int[] array) throws JposException {
    int hPosition = array[0];

    if(hPosition == -1) {
      array[0] = getPOSPrinterServiceState().getPageModeHorizontalPosition();
      return;
    }

    setPageModeHorizontalPosition(hPosition); 
  }

  public void setPageModeHorizontalPosition(int hPosition) throws JposException {
    DirectIOFullPageMode dfpm = DirectIOFullPageMode.getDirectIOFullPageMode();
    PrinterHandleState posjState = getPrinterHandleState();

    POSPrinterCmd posCmd = null;
    int vPosition = dfpm.getVerticalPosition();

    int x = 0;
    int y = 0;
    int dx = 0;
    int dy = 0;

    try {
      StringTokenizer st = new StringTokenizer(getPOSPrinterServiceState().getPageModePrintArea().toString(), ",");
      x = (new Integer(st.nextElement().toString())).intValue();
      y = (new Integer(st.nextElement().toString())).intValue();
      dx = (new Integer(st.nextElement().toString())).intValue();
      dy = (new Integer(st.nextElement().toString())).intValue();
    } catch (Exception e) {
      throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    }

    if (hPosition != -1) {
      if (hPosition > dx)
        hPosition = dx;
      if (hPosition < 0)
        hPosition = 0;

      getPOSPrinterServiceState().setPageModeHorizontalPosition(hPosition);
      dfpm.setHorizontalPosition(hPosition);

      if(getPOSPrinterServiceState().getMapMode() != jpos.POSPrinterConst.PTR_MM_DOTS) {
        hPosition = getMapModeCalculator().
          convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), hPosition, posjState.getFeedStepsPerInch((byte)2));

        vPosition = getMapModeCalculator().
          convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), vPosition, posjState.getFeedStepsPerInch((byte)2));
      }


      IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

      posCmd = factory.createHorizontalPositionCmd(hPosition, vPosition);

      getPrintUtil().processPageModeCmd(posCmd, 2);
    }
  }

  public void doDirectIOVerticalPosition(int[] array) throws JposException {
    int vPosition = array[0];

    if(vPosition == -1) {
      array[0] = getPOSPrinterServiceState().getPageModeVerticalPosition();
      return;
    }

    setPageModeVerticalPosition(vPosition); 
  }

  public void setPageModeVerticalPosition(int vPosition) throws JposException {
    DirectIOFullPageMode dfpm = DirectIOFullPageMode.getDirectIOFullPageMode();
    PrinterHandleState posjState = getPrinterHandleState();
    POSPrinterCmd posCmd = null;

    int hPosition = dfpm.getHorizontalPosition();
    int x = 0;
    int y = 0;
    int dx = 0;
    int dy = 0;

    try {
      StringTokenizer st = new StringTokenizer(getPOSPrinterServiceState().getPageModePrintArea().toString(), ",");
      x = (new Integer(st.nextElement().toString())).intValue();
      y = (new Integer(st.nextElement().toString())).intValue();
      dx = (new Integer(st.nextElement().toString())).intValue();
      dy = (new Integer(st.nextElement().toString())).intValue();
    } catch (Exception e) {
      throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    }

    if (vPosition != -1) {
      if (vPosition > dy)
        vPosition = dy;
      if (vPosition < 0)
        vPosition = 0;

      getPOSPrinterServiceState().setPageModeVerticalPosition(vPosition);
      dfpm.setVerticalPosition(vPosition);

      if(getPOSPrinterServiceState().getMapMode() != jpos.POSPrinterConst.PTR_MM_DOTS) {
        hPosition = getMapModeCalculator().
          convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), hPosition, posjState.getFeedStepsPerInch((byte)2));

        vPosition = getMapModeCalculator().
          convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), vPosition, posjState.getFeedStepsPerInch((byte)2));
      }

      IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
      posCmd = factory.createVerticalPositionCmd(hPosition, vPosition);
      getPrintUtil().processPageModeCmd(posCmd, 2);
    }
  }
    
  public void doDirectIOPageArea(StringBuffer sBuffer) throws JposException {
    setPageModeArea(sBuffer);
  }

  public void setPageModeArea(StringBuffer sBuffer) throws JposException {
    sBuffer.replace(0, getPOSPrinterServiceState().getPageModeArea().length(), getPOSPrinterServiceState().getPageModeArea().toString());
  }

  public void doDirectIOPageModeStation(int[] station) throws JposException {
    int value = station[0];
    final int receipt = 2;

    /*Station cannot be set*/
    if (value != -1) {
      DirectIOFullPageMode.getDirectIOFullPageMode().setPageModeStation(receipt);
      getPOSPrinterServiceState().setPageModeStation(receipt);
    } else if (value == -1) {
        station[0] = DirectIOFullPageMode.getDirectIOFullPageMode().getPageModeStation();
    }
  }

  public void setPageModeStation(int station) throws JposException {
    final int receipt = 2;

    if(station!=2) throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    DirectIOFullPageMode.getDirectIOFullPageMode().setPageModeStation(receipt);
  }

  public void doDirectIOPrintArea(StringBuffer sb) throws JposException {
      setPageModePrintArea(sb);
  } 

  public void setPageModePrintArea(StringBuffer sb) throws JposException {
      int x = 0; 
      int y = 0; 
      int dx = 0; 
      int dy = 0;
      int width = 0;
      int height = 0;
      IBM4610PrinterCmd.Factory factory;
      POSPrinterCmd posCmd;

      int station = 2;
      byte posjStation = getPrintUtil().getHandleStation(station);

      if ("".equals(sb.toString())) {
        sb.replace(0, getPOSPrinterServiceState().getPageModePrintArea().toString().length(),
                getPOSPrinterServiceState().getPageModePrintArea().toString());
        return;
      }

      PrinterHandleState posjState = getPrinterHandleState();
      StringTokenizer st = new StringTokenizer(sb.toString(), ",");
      StringBuffer printArea = new StringBuffer();

      try {
        x = (new Integer(st.nextElement().toString())).intValue();
        y = (new Integer(st.nextElement().toString())).intValue();
        dx = (new Integer(st.nextElement().toString())).intValue();
        dy = (new Integer(st.nextElement().toString())).intValue();

        if(st.hasMoreElements())
          throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
      } catch (Exception e) {
        throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
      }
      width = dx;
      height = dy;

      if(x < 0) x = 0;
      if(y < 0) y = 0;
      if(x > (getPOSPrinterServiceState().getMaxHorizontalPositon() - getPOSPrinterServiceState().getMinHorizontalPositon())) x = (getPOSPrinterServiceState().getMaxHorizontalPositon() - getPOSPrinterServiceState().getMinHorizontalPositon());
      if(y > (getPOSPrinterServiceState().getMaxVerticalPosition() - getPOSPrinterServiceState().getMinVerticalPosition())) y = (getPOSPrinterServiceState().getMaxVerticalPosition() - getPOSPrinterServiceState().getMinVerticalPosition());
      if(width < getPOSPrinterServiceState().getMinHorizontalPositon()) width = getPOSPrinterServiceState().getMinHorizontalPositon();
      if(height < getPOSPrinterServiceState().getMinVerticalPosition()) height = getPOSPrinterServiceState().getMinVerticalPosition();

      if(((width + x) > getPOSPrinterServiceState().getMaxHorizontalPositon())) width = (getPOSPrinterServiceState().getMaxHorizontalPositon() - x);
      if(((height + y) > getPOSPrinterServiceState().getMaxVerticalPosition())) height = (getPOSPrinterServiceState().getMaxVerticalPosition() - y);

      printArea.append(x);
      printArea.append(",");
      printArea.append(y);
      printArea.append(",");
      printArea.append(width);
      printArea.append(",");
      printArea.append(height);
       
      getPOSPrinterServiceState().setPageModePrintArea(printArea);
      DirectIOFullPageMode.getDirectIOFullPageMode().setPrintArea(printArea);

      if(getPOSPrinterServiceState().getPageModeHorizontalPosition() > width)
        setPageModeHorizontalPosition(width);

      if(getPOSPrinterServiceState().getPageModeVerticalPosition() > height)
        setPageModeVerticalPosition(height);

      if(getPOSPrinterServiceState().getMapMode() != jpos.POSPrinterConst.PTR_MM_DOTS) {
        x = getMapModeCalculator().
            convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), x, posjState.getDotsPerInchWide(posjStation));

        y = getMapModeCalculator().
            convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), y, posjState.getDotsPerInchHigh(posjStation));

        width = getMapModeCalculator().
            convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), width, posjState.getFeedStepsPerInch(posjStation));

        height = getMapModeCalculator().
            convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), height, posjState.getFeedStepsPerInch(posjStation));
      }
    
      getPOSPrinterServiceState().setPageModePageWidth(width);
      getPOSPrinterServiceState().setPageModePageHeight(height);
      if(getPrintUtil().isPageModeOn(2)) {
        factory = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
        posCmd = factory.createPMPageDefineCmd(x, y, width, height);
        getPrintUtil().processPageModeCmd(posCmd, 2);
      } else {
          try {
              factory = (IBM4610PrinterCmd.Factory)
                           getPrinterHandle().getPOSPrinterCmdFactory();
              posCmd = factory.createPMPageDefineCmd(x, y, width, height);
              getHandleInstance().submit(posCmd);
          } catch (HandleException he) {
              handleHandleException(he);
          }
      }
  }

  public void doDirectIOPrintDirection(int[] value) throws JposException {
    int dValue = value[0];
        

    if(dValue == -1) {
      value[0] = DirectIOFullPageMode.getDirectIOFullPageMode().getPrintDirection();
      return;
    }

    setPageModePrintDirection(value[0]);
  }

  public void setPageModePrintDirection(int value) throws JposException {
      int oldDirection;

      oldDirection = getPOSPrinterServiceState().getPageModePrintDirection();
       
      // positions are swapped when turning between horizontal and vertical directions
      switch(value) {
        case 1:
          isAlignmentSwapable = (oldDirection == 2) || (oldDirection == 4);
          break;
        case 2:
          isAlignmentSwapable = (oldDirection == 1) || (oldDirection == 3);
          break;
        case 3:
          isAlignmentSwapable = (oldDirection == 2) || (oldDirection == 4);
          break;
        case 4:
          isAlignmentSwapable = (oldDirection == 1) || (oldDirection == 3);
          break;
        default:
          throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
      }

      if (isAlignmentSwapable) {
        int hPosition = getPOSPrinterServiceState().getPageModeHorizontalPosition();
        int vPosition = getPOSPrinterServiceState().getPageModeVerticalPosition();
        setPageModeHorizontalPosition(vPosition);
        setPageModeVerticalPosition(hPosition);
      }


      IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

      POSPrinterCmd posCmd = factory.createPMPositioningCmd((byte) (value - 1));

      getPrintUtil().processPageModeCmd(posCmd, 2); 
        
      DirectIOFullPageMode.getDirectIOFullPageMode().setPrintDirection(value);
      getPOSPrinterServiceState().setPageModePrintDirection(value);
  }
	// line spacing limits, in dots
	/* Print line variables */
	protected int SLPLINE_SPACING_MAX = 255;
	protected int RECLINE_SPACING_MAX = 255;
	
	public void doDirectIOHeadMovement(int position) throws JposException
	{
		// change encoding type
		byte bytePosition = (byte) position;
		
		// submit the correct direct io command
		try
		{
			IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd posCmd = pf.createHeadMovementCmd(bytePosition);	
			getHandleInstance().submit(posCmd);
		}
		catch (HandleException he)
		{
			handleHandleException(he);
		}
	}//end doDirectIOHeadMovement
	
   public void clearCharacterSetList()
   {
      // intentionally does nothing
   }
   
	
	/**
	 * Returns an unsigned value from the specified byte
	 */
	private int byteToInt (byte value)
	{
		int iValue;
		
		// retrieve the unsigned byte value
		if (value < 0)
			iValue = 256 + value;
		else
			iValue = value;
		
		return iValue;
	}
	
	/**
	 * Marks a downloaded proportional USR font in the font matrix MCT.
	 */
	public void usrFontPropPresent(int station, int fontNumber, boolean dlComplete) throws JposException
	{
		// MCT values to return
		byte mct = FontDownloader.MCT_FONT_MATRIX;
		byte hi = 0;
		byte lo = 0;
		
		ByteBuffer data = null;
		try
		{
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd)pf.createMCTReadCmd(mct);
			
			// call submit - wait till the whole buffer is printed
			submit(posCmd);
			posCmd.waitUntilCompleted();
			data = posCmd.getRequestData();
		}
		catch (HandleException he)
		{
			handleHandleException(he);
		}
		
		// retrieve the values
		hi = data.getBytesRef()[0];
		lo = data.getBytesRef()[1];
		
		// modify the corresponding bits
		processByteValue(hi, 1);
		processByteValue(lo, 2);
		
		// station is RECEIPT
		if(station == 2)
		{
			switch (fontNumber)
			{
				case 1: 
					if(dlComplete)
					{
						bitSetHigh.clear(0);
						bitSetHigh.clear(1);
						bitSetHigh.set(2);
						bitSetHigh.clear(3);
					}
					break;
				case 3:
					if(dlComplete)
					{
						bitSetHigh.clear(4);
						bitSetHigh.clear(5);
						bitSetHigh.set(6);
						bitSetHigh.clear(7);
					}
					break;
				default:
					break;
			}
		}
		
		// collect new values to pass back
		hi = processBitSetHigh();
		lo = processBitSetLow();
		
		// write the new values to the MCT
		setMCTValue(mct, hi, lo);
		
		// set the mct matrix for the next USR font load
		SleepPolicy.sleep(500);
		setMctMatrix(new byte[] { FontDownloader.MCT_FONT_MATRIX });
		
		// clear characterSetList
		setCharacterSetList(new StringBuffer());
	}
	
	/**
	 * Marks a downloaded non-proportional USR font in the font matrix MCT.
	 */
	public void usrFontFixedPresent(int station, int fontNumber, boolean dlComplete) throws JposException
	{
		// MCT values to return
		byte mct = FontDownloader.MCT_FONT_MATRIX;
		byte hi = 0;
		byte lo = 0;
		
		ByteBuffer data = null;
		try
		{
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd)pf.createMCTReadCmd(mct);
			
			// call submit - wait till the whole buffer is printed
			submit(posCmd);
			posCmd.waitUntilCompleted();
			data = posCmd.getRequestData();
		}
		catch (HandleException he)
		{
			handleHandleException(he);
		}
		
		// retrieve the values
		hi = data.getBytesRef()[0];
		lo = data.getBytesRef()[1];
		
		// modify the corresponding bits
		processByteValue(hi, 1);
		processByteValue(lo, 2);
		
		// station is RECEIPT
		if(station == 2)
		{
			switch (fontNumber)
			{
				case 1:
					if (dlComplete)
					{
						bitSetHigh.clear(0);
						bitSetHigh.set(1);
					}
					break;
				case 2:
					if (dlComplete)
					{
						bitSetHigh.clear(2);
						bitSetHigh.set(3);
					}
					break;
				case 3:
					if (dlComplete)
					{
						bitSetHigh.clear(4);
						bitSetHigh.set(5);
					}
					break;
				case 4:
					if (dlComplete)
					{
						bitSetHigh.clear(6);
						bitSetHigh.set(7);
					}
					break;
				default:
					break;
			}
		}
		// station is SLIP
		else if(station == 4)
		{	
			switch (fontNumber)
			{
				case 1:
					if (dlComplete)
					{
						bitSetLow.clear(0);
						bitSetLow.set(1);
					}
					break;
				case 2:
					if (dlComplete)
					{
						bitSetLow.clear(2);
						bitSetLow.set(3);
					}
					break;
				default:
					break;
			}	
		}
		
		// collect new values to pass back
		hi = processBitSetHigh();
		lo = processBitSetLow();
		
		// write the new values to the MCT
		setMCTValue(mct, hi, lo);
		
		// set the mct matrix for the next USR font load
		SleepPolicy.sleep(500);
		setMctMatrix(new byte[] { FontDownloader.MCT_FONT_MATRIX });
		
		// clear characterSetList
		setCharacterSetList(new StringBuffer());
	}
	
	/**
	 * is the FONT PROPORTIONAL PRESENT TOLD IT IS
	 */
	public boolean isPropFont()
	{
		return propFont;
	}
	
	/**
	 * is the FONT NON PROPORTIONAL PRESENT TOLD IT IS
	 */
	public boolean isNonPropFont()
	{
		return nonPropFont;
	}
	
	/**
	 * Returns TRUE if download is complete : 1 = Proportional type 2 = Non-Proportional type
	 * else false
	 */
	public boolean isDwnLoadComplete(int dwnLoadType)
	{
		if (dwnLoadType == 1)
			return propDwnLoadComplete;
		else if (dwnLoadType == 2)
			return nonPropDwnLoadComplete;
		else
			return false;
	}
	
	/**
	 * Takes a byte value and creates a binary bitSet that is used to collect data necessary
	 * for use in determining Proportional and Non-Proportional font information as well as
	 * Font Download information.
	 */
	public synchronized void processByteValue(byte value, int pos)
	{
		// change unsigned byte to int
		int v = Util.unsignedInt(value);
		String st = Integer.toBinaryString(v);
		
		if (st.length() != 8)
		{
			// calculate number of zeros needed
			int length = 8 - st.length();
			
			//add the zeroes to the front
			String st1 = new String();
			for (int i = 0; i < length; i++)
			{
				st1 += "0";
			}
			st1 += st;
			st = "";
			st += st1;
		}
		
		// bit set for HIGH byte
		if (pos == 1)
		{
			int num = 0;
			// starting at the right with bit 0
			for (int i = st.length() - 1; i >= 0; i--)
			{
				if (st.charAt(i) == '1')
					bitSetHigh.set(num);
				if (st.charAt(i) == '0')
					bitSetHigh.clear(num);
				num++;
			}
		}
		// bit set for LOW byte
		else if (pos == 2)
		{
			int num = 0;
			
			// starting at the right with bit 0
			for (int i = st.length() - 1; i >= 0; i--)
			{
				if (st.charAt(i) == '1')
					bitSetLow.set(num);
				if (st.charAt(i) == '0')
					bitSetLow.clear(num);
				num++;
			}
		}
	}
	
	/**
	 * Returns the byte value from the high bitSet.
	 */
	public synchronized byte processBitSetHigh()
	{
		// init string for storage
		String s = "";
		
		for (int i = 7; i >= 0; i--)
		{
			if (bitSetHigh.get(i))
				s += "1";
			else if (!bitSetHigh.get(i))
				s += "0";
		}
		
		// declare byte for return value
		byte b = (byte) Integer.parseInt(s, 2);
		
		return b;
	}
	
	/**
	 * Returns the byte value from the low bitSet.
	 */
	public synchronized byte processBitSetLow()
	{
		// init string for storage
		String s = "";
		
		for (int i = 7; i >= 0; i--)
		{
			if (bitSetLow.get(i))
				s += "1";
			else if (!bitSetLow.get(i))
				s += "0";
		}
		
		// declare byte for return value
		byte b = (byte) Integer.parseInt(s, 2);
		
		return b;
	}
	
	/**
	 * Initializes all bits in the bitSet to true in order to ensure new MCT values are correct.
	 */
	public synchronized void initializeHighBitSet()
	{
		for (int i = 0; i < 8; i++)
			bitSetHigh.set(i);
	}
	
	/**
	 * Initializes all bits in the bitSet to true in order to ensure new MCT values are correct.
	 */
	public synchronized void initializeLowBitSet()
	{
		for (int i = 0; i < 8; i++)
			bitSetLow.set(i);
	}
	
	
	/*
	 * Create a select station command with the given station ID, or null
	 * if that station is already selected.
	 */
	public POSPrinterCmd createStationCmd(byte station) {
	
	  if( lastStationUsed != station )
	  {
	    POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

	    // If no station has been selected yet, station 0 defaults to receipt.
            if( ( station == 0 ) && 
                ( lastStationUsed == -1 ) ) {
	      station = 2;
            }
 
	    POSPrinterCmd cmd = pf.createSelectStationCmd(station);
	    lastStationUsed = station;
	    
	    return cmd;
	  }
	  else
	  {
	    return null;
	  }
	}

	public boolean getSlipRotateStandardValue() {
		return slipRotateStandardBehavior;
	}

	
	
	public void setRecLineSpacing( int recLineSpacing ) throws JposException
  {
      MapModeCalculator calc = getMapModeCalculator();
      byte station = 2;		 
      int max = RECLINE_SPACING_MAX;
      int min = RECLINE_SPACING_MIN;

      if( 1 != 
          getPOSPrinterServiceState().getMapMode()     )
      {
         // convert the dot limits to the current map mode
          max = calc.convertMapModeToMapMode(
             1,
             getPOSPrinterServiceState().getMapMode(),
             RECLINE_SPACING_MAX,
             getPrinterHandleState().getFeedStepsPerInch( station ) );

          min = calc.convertMapModeToMapMode(
             1,
             getPOSPrinterServiceState().getMapMode(),
             RECLINE_SPACING_MIN,
             getPrinterHandleState().getFeedStepsPerInch( station ) );
      }

      if( max  <  recLineSpacing )
      {
         recLineSpacing = max;
      }
      if (min >= recLineSpacing)
      {
         recLineSpacing = min;
      }

      getStateManager().dirtyFlag(station, 0);
      getPOSPrinterServiceState().setRecLineSpacing(recLineSpacing);
      updateRecSidewaysMaxLines();
      updateRecLinesToPaperCut();
   }

   public void setSlpLineSpacing( int slpLineSpacing ) throws JposException
   {
      MapModeCalculator calc = getMapModeCalculator();
      byte station = 4;	 
      int max = SLPLINE_SPACING_MAX;
      int min = SLPLINE_SPACING_MIN;

      if( 1 != 
      getPOSPrinterServiceState().getMapMode()    )
      {
         // convert the dot limits to the current map mode
          max = calc.convertMapModeToMapMode(
             1,
             getPOSPrinterServiceState().getMapMode(),
             SLPLINE_SPACING_MAX,
             getPrinterHandleState().getFeedStepsPerInch( station ) );

          min = calc.convertMapModeToMapMode(
             1,
             getPOSPrinterServiceState().getMapMode(),
             SLPLINE_SPACING_MIN,
             getPrinterHandleState().getFeedStepsPerInch( station ) );

      }

      if( max  <  slpLineSpacing )
      {
         slpLineSpacing = max;
      }
      if (min >= slpLineSpacing)
      {
         slpLineSpacing = min;
      }

      getStateManager().dirtyFlag(station, 0);
      getPOSPrinterServiceState().setSlpLineSpacing(slpLineSpacing);
      updateSlpSidewaysMaxLines();
   }

   /**
   * Selects the slip font that fits the requested number of characters per line.
   */
   public void setSlpLineChars( int slpLineChars ) throws JposException
   {
      FontUtil fu = getFontUtil( 4 );
      FontUtil.FontInfo info = fu.findFont (slpLineChars , getPOSPrinterServiceState().getCharacterSet());

      if( null == info )
	  {
          throw new JposException( 106 );
	  }
      fu.setCurrentFontInfo(info);
	  getStateManager().dirtyFlag((byte) 4, 1);
	  getStateManager().dirtyFlag((byte) 4, 0);
			
	  updateViaFontUtil(4);
 	  updateSlpSidewaysMaxChars();
   }
   
   public void resetLastStationUsed() {
		lastStationUsed = -1;
	}

	public void rotatePrint( int station, int rotation ) throws JposException { 

      if (getTracer().isOn()) 
         {
         getTracer().println("rotate print " + rotation);
         }
      POSPrinterCmd rotateCmd = null;   
		if( getPrintUtil().isPageModeOn(station) )
		{
			throw new JposException( 106 );
		}
    
		switch( rotation )
		{

        case 1:   // normal
        case 259: // rotate 180
            if( 259 == rotation &&
        	       getPrintUtil().isTransactionOn(station)     )
                 {                    
                bools.set(ROT180INTRANX); /*transactionMode ON*/
                 } 
            else if (259 == rotation &&
                 !getPrintUtil().isTransactionOn(station) )
                 {
                 bools.set(ROTATE_180_ON); /*transactionMode off*/
                 }

             if( 1 == rotation   )
                 {
                 bools.clear(ROTATE_180_ON);
                 }

             rotateCmd = rotate180( 1 == rotation, station );

             // Rotate 180 does NOT rotate 90...
             getPrinterHandleState().getParser().getParserState().setRotate90(
                getPrintUtil().getHandleStation(station), false);

             break;

        case 257: // right 90
        case 258: // left 90

            // reset the parser's character count
            getPOSPrinterParser().getParserState().resetCharCnt();

            if (station == 4) {
              getPrinterHandleState().getParser().getParserState().resetSlipRotationLineCount();
            }

            boolean reverse = (rotation == 257);
            rotate90( reverse, station );

            // Rotate 90 DOES need to tell the parser we want rotation...
            getPrinterHandleState().getParser().getParserState().setRotate90(
               getPrintUtil().getHandleStation(station), true);

            break;
        default:
            break;
       }

      if (getTracer().isOn())
         {
         getTracer().println("rotate print " + rotateCmd);
         }

      if( null != rotateCmd &&
          !getPrintUtil().processTransactionCmd( rotateCmd, station) )
      {    
         try{

			syncPreTest( station, isAsyncMode(), true );
			  
			// sync the parser
			syncParser();
			
			// ensure that the hardware & parser are set to print for the correct station 
			syncHardware(station);
	
			disableSlpStatus(true);
			bools.set(DISABLE_SLP_STATUS);
			
			rotateCmd.setAsyncCmd(isAsyncMode());
			
            submit( rotateCmd );
            postSubmit( rotateCmd );

			disableSlpStatus(false); 			

			POSPrinterCmd askStatus = 
				((POSPrinterCmd)
					getPrinterHandle().getSystemCmdFactory().createStatusRequestCmd());
			submit( askStatus );
			askStatus.waitUntilCompleted(150);
         }
		 catch( HandleException he )
		 {
			 disableSlpStatus(false); 
			 setRotateState(station, 1);
			 handleHandleException( he );
		 }
		 catch( JposException je )
		 {
			 disableSlpStatus(false); 
			 setRotateState(station, 1);
			 throw je;
		 }
		 finally
		 {
			if(0 == rotation)
				{
				getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station), 3);
				getStateManager().clearFlag(getPrintUtil().getHandleStation(station), 2);
				}
			lastStationUsed = -1;
		 }
      }
	  lastStationUsed = -1;
   }

  /*****************************************************************************/

  public void transactionPrint( int station, int control ) throws JposException
  {

		// turning transaction mode off?
   	  if( 12 == control )
	  {		
      	   	 if( getPrintUtil().isPageModeOn(station) )
		  {
			getPrintUtil().throwJposException(2000, "Can not exit transaction if PageMode active");
		  }

             if( !getPrintUtil().isTransactionOn(station) )
          		 {
             	return;
             	}

	     if( getPrintUtil().isRotationOn(station) )
		  {
			getPrintUtil().throwJposException(2000,"Can not exit transaction if rotation active" );
		  }
		   POSPrinterCmd cmd = getPrintUtil().transactionModeOff(station);
		  POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
		  getPrinterHandleState().getParser().getParserState().setTransactionMode(
			  	getPrintUtil().getHandleStation(station), false);
		  if( null == cmd )
		  {
		  	 return;
		  }
		  try {
			   syncPreTest(station, isAsyncMode(),false);

        	   if( bools.get(ROT180INTRANX) && station == 2) {
	
                       /* Reset the dirty flag  */
             getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station), 
                  3);

	             /* Reset the output part of handle state*/
             getStateManager().clearFlag(
                  getPrintUtil().getHandleStation(station), 2);					

                    byte bstation = getPrintUtil().getHandleStation(station);
                    POSPrinterCmd off = null;
                    off = pf.createRotatePrintCmd(bstation , 0);
                    cmd.appendPOSPrinterCmd(off);					

		  }
		  // the commands are not settings
			 cmd.setAsyncCmd(isAsyncMode());
			 cmd.setRoleAsSettings( false );

			 cmd = prepareToSend( cmd );
			 PrinterParserState parserState = 
			 	getPrinterHandleState().getParser().getParserState(); 

			 // feed one line if the last line of the transaction is incomplete
			 if( !parserState.isAutomaticLineFeedOn() 
			 	&&  !parserState.getLastLineInTranxComplete(getPrintUtil().getHandleStation(station)) )
			 {
					  cmd.appendPOSPrinterCmd(
						pf.createFeedLinesCmd( (short) 1, getPrintUtil().getHandleStation(station)));
			  }
			 
		  	getHandleInstance().submit( cmd );
		  	postSubmit( cmd );
		
		 } catch( HandleException e )
        	{
	 	   handleHandleException( e );
            	}
     } 


     else if( 11 == control )
     {
         /*
    	  if turning it on must be:
    	  1. NOT page mode
    	  2. NOT rotation on
     **/
    		

     	 if( getPrintUtil().isPageModeOn(station) )
     	 {
     	 	throw new JposException( 106, 
   		"Can not enter transaction if PageMode active" );
     	 }
     	 if( (bools.get(ROTATE_180_ON)) || 
     	 	(getPrintUtil().isRotationOn(station))  )
         {
            getPrintUtil().throwJposException( 2000, 
            	"Not a valid Rotation mode cmd");
         }
   		
     	 if( getPrintUtil().isTransactionOn(station) )
         {
	  		return;
         }
		 
         getPrintUtil().transactionModeOn(station);
         getPrinterHandleState().getParser().getParserState().setTransactionMode(
                getPrintUtil().getHandleStation(station), true);
         try
         {
		POSPrinterCmd cmd = getStateManager().syncHandleState(getPrintUtil().getHandleStation(station));
		if (cmd != null)
			getPrintUtil().processTransactionCmd(cmd, station);
	}
	
	catch (HandleException e)
	{	
		if( getTracer().isOn() ) getTracer().print(e);
		handleHandleException( e );
	}
      } 
    }//end of transactionPrint


    public int[] getExtendedSWCodepages()
    {
       return extendedSWCodepages;
    }

    public byte[] getExtendedHWCodepages()
    {
       return extendedHWCodepages;
    }

    public boolean areExtraCodepagesSupported(
       int printerId  //  A decimal number that identifies the receipt printer type
    )
    {
       int supportedPrintersList[] = {3856, 3857, 3852, 3853, 3854, 3855,
               3849, 3848, 3841, 3840, 3845, 3844, 3851, 3850, 3843, 3842, 3847, 3846};
       return (Util.arrayContainsInt(printerId, supportedPrintersList));
    }
    
	/* Throws a busy error when not in async mode, the printer reports
	 * busy and the service state is busy.
	 */   
	protected void preValidateBusyState() throws JposException {

  	  if(!getPOSPrinterServiceState().getAsyncMode())
  	  {
         if( getTracer().isOn() ) {
	         getTracer().println("preValidateBusyState.STATUS_IDLE?-->" + 
	    	    !((IBMPrinterState)getPrinterHandleState()).isPrinterBusy() );		  
         }

         if( ((IBMPrinterState)getPrinterHandleState()).isPrinterBusy() && 
            getPOSPrinterServiceState().getState() == 3)     {
				
				if( getTracer().isOn() ) {
					getTracer().println( "CutPaper()-->PRINTER BUSY!!!!!!!!" );
				}
				throw new JposException(113);          
			  }
       }
	  }
	
	/**
	 * The IBM4610 version sets the max number of sideways slip lines,
	 * which is fixed at 19.
	 */
	protected void updateSlpSidewaysMaxLines() throws JposException 
	{
		// convert the line spacing to dots
		int width = getPrinterHandleState().getStationWidth((byte) 4);
		int space = getPOSPrinterServiceState().getSlpLineSpacing();
		int map = getPOSPrinterServiceState().getMapMode();
		space = getMapModeCalculator().convertMapModeToMapMode(map,
                                    1,
                                    space, 
                                    getPrinterHandleState().getFeedStepsPerInch((byte) 4) ); 		

		int maxl = Math.round( (float)width / space );
		maxl = 19;

		getPOSPrinterServiceState().setSlpSidewaysMaxLines(maxl);
	}
	
	/**
	 * The IBM4610 version calculates the max number of chars per line based
	 * upon the selected font.
	 */
	protected void updateSlpSidewaysMaxChars() throws JposException
	{
		FontUtil.FontInfo fi = 
			getFontUtil(4).getCurrentFontInfo();
        
		int sidewaysWidth = 
		  getPrinterHandleState().getSidewaysLineWidth((byte) 4,
                                                      fi.page);

		int sidewaysChars = sidewaysWidth / (fi.width + fi.dotSpacing);
		getPOSPrinterServiceState().setSlpSidewaysMaxChars( sidewaysChars );	
	}
	
	
	/**
	 * Returns a feedUnits POSPrinterCmd for the slip station,
	 * or null for any other station.
	 */
	protected POSPrinterCmd feedUnitsForNextBlock(byte station) 
	{
		POSPrinterCmd feedUnits = null;
		if(station == 4)
		{
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			feedUnits = pf.createFeedUnitsCmd((short)4);
			
		}
		return feedUnits;
	}
   
   
   protected POSPrinterErrorEventContainer handleSWError( PrintErrorEvent pee )
   {
      POSPrinterErrorEventContainer pec =
         POSPrinterErrorEventContainer.createContainer( this,
                 getPOSPrinterServiceState(), pee.getErrorStation() );
      try
      {
         pec.setEStation( getPrintUtil().getJposStation(pee.getErrorStation()) );
      } catch( JposException je )
      {
      } catch( IllegalArgumentException iae )
      {
      }
		
      switch( pee.getPrinterErrorCode() )
      {
         case 2:
            pec.setEString("Firmware Error");
            pec.setErrorCode(111);
            break;

         case 4:
            pec.setEString("Data Read Error");
            pec.setErrorCode(111);
            break;

         case 8:
            pec.setEString("Barcode Error (PDF417)");
            pec.setErrorCode(106);
            break;

         case 0:
            pec.setEString("Command failed to properly load");
            pec.setErrorCode(111);
            break;

         case 1:
            pec.setELevel(2);
            pec.setEString("Command Rejected");
            pec.setErrorCode(109);
            break; 
            
         case 256:
            pec.setELevel(3);
            pec.setEString("Device offline");
            pec.setErrorCode(108);
            break;
            
         default:
            break;
      }
      return pec;
   }
	private boolean isProcessingDirectIOFlashMemoryCommand = false;

	protected POSPrinterErrorEventContainer handleHWError(PrintErrorEvent pee)
	{
	  POSPrinterErrorEventContainer   pec        = POSPrinterErrorEventContainer.createContainer(this, getPOSPrinterServiceState(), pee.getErrorStation());
		
	  try
		{
			pec.setEStation(getPrintUtil().getJposStation(pee.getErrorStation()));
		}
		catch (JposException je)
		{
		}
		catch (IllegalArgumentException iae )
    {
    }

		switch(pee.getPrinterErrorCode())
		{
			case 256: // device offline
				pec.setELevel(3);
				pec.setEString("Device offline");
				pec.setErrorCode(JposConst.JPOS_E_OFFLINE);
				break;

			case 64: // printer not responding
				pec.setELevel(3);
				pec.setEString("Printer not responding");
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				break;

			case 128: // home error
				pec.setELevel(2);
				pec.setEString("Home Error");
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				break;

			case 0: // slip feed error
				pec.setELevel(2);
				pec.setEString("Error in feeding Slip");
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				break;

			case 16: // slip empty
				pec.setELevel(2);
				pec.setEString("Slip empty");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_SLP_EMPTY);
				break;

			case 2: // slip cover open
				pec.setELevel(2);
				pec.setEString("Slip cover open");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_COVER_OPEN);
				break;

			case 1: // receipt cover open
				pec.setELevel(2);
				pec.setEString("Receipt cover open");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_COVER_OPEN);
				break;                                                            

			case 3: // journal cover open
				pec.setELevel(2);
				pec.setEString("Journal cover open");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_COVER_OPEN);
				break;

			case 32: // journal empty
				pec.setELevel(2);
				pec.setEString("Journal empty");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_JRN_EMPTY);
				break;

			case 8: // receipt empty
				pec.setELevel(2);
				pec.setEString("Receipt empty");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_REC_EMPTY);
				break;

			case 210: // receipt paper jam
				pec.setELevel(2);
				pec.setEString("Receipt Paper Jam");
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				break;

			case 211: // cutter jam
				pec.setELevel(2);
				pec.setEString("Cutter Jam");
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				break;

			default:
				break;
		}
		
		return pec;
	}

	protected POSPrinterCmd getFlashEraseCommand(byte sector)
	{
		// Enable the line count, followed by the flash sector erase
		final POSPrinterCmd.Factory cmdFactory = getPrinterHandle().getPOSPrinterCmdFactory();
		final POSPrinterCmd eraseCmd = cmdFactory.createEraseFlashSectorCmd(sector);
		final POSPrinterCmd lineCntCmd = ((IBM4610PrinterCmd.Factory)cmdFactory).createEnableLineCntCmd(true);
		
		lineCntCmd.appendPOSPrinterCmd(eraseCmd);
		
		return lineCntCmd;
	}
	
	protected void handleErrorEventOccurred(ErrorEvent errorEvent)
	{
		// If we are not available respond with a clear
		if( !isAvailable() )
		{
			doErrorClear((PrintErrorEvent)errorEvent);
		}
		else
		{
		  final PrintErrorEvent pee = (PrintErrorEvent)errorEvent;
		  
			// Slip status is disabled: respond with a clear
			if( isSlpStatusDisabled() && getCurrentStatus().getStatus(3) && !getCurrentStatus().getStatus(2) )
			{
			  pee.setResponse((byte) 4);
			}
			// Check to see if we are processing a Flash command, the user will do the recovery
			else if( isProcessingDirectIOFlashMemoryCommand )
			{
				pee.setResponse((byte) 4);
			}
			else
			{
			  // Handle the error like normal
				super.handleErrorEventOccurred(errorEvent);
				// Reset the last station so sync will work after error cleared
				lastStationUsed = -1;
			}
		}
	}

	protected void syncHardware(int station) throws JposException
	{
		try
		{
		  final POSPrinterCmd stateCmd = getStateManager().syncHandleState(getPrintUtil().getHandleStation(station));
      POSPrinterCmd            cmd       = null;
      
      if( isOnline() )
      {
        if( null != stateCmd )
        {
    			// Set the commands to be sync or async
    			stateCmd.setAsyncCmd(isAsyncMode());
    			
    			// Wrap an output command into a station command for its station
    			if (stateCmd.isOutputCmd())
    			{
    			  cmd = createStationCmd(stateCmd.getStation());
      			if( cmd != null )
      			{
      			  // The station command takes over the async mode of the state command
      			  cmd.setAsyncCmd(stateCmd.isAsyncCmd());
      			  
      			  // Encapsulate the state command within the station command
      			  cmd.appendPOSPrinterCmd(stateCmd);
      			}
      			else
      			{
      			  cmd = stateCmd;
      			}
        	}
    			else
      		{
      		  cmd = stateCmd;
      		}
        
          // make sure to submit the cmd to the Handle
          getHandleInstance().submit(cmd);
        }
      }
      else
      {
        lastStationUsed = -1;
      }
  	}
	  catch (HandleException e)
    {
  		if (getTracer().isOn())
          getTracer().print(e);
      handleHandleException(e);
    }
	}

	
  protected String parseCodebar128Parsed(String inData) throws JposException
  {
    int currentCharSet = 'C';
    StringBuffer outData = new StringBuffer(inData.length());

    if( 0 >= inData.length() )
      return "";
    
    // The first character has to be the '{'
    if( inData.charAt(0) != '{' )
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    
    // check for a valid character set parameter
    int codeSet = inData.charAt(1);
    switch( codeSet )
    {
    case 'A':
      // start at index 2, meaning we just wrote the '{A'
      currentCharSet = codeSet;
      outData.append('g');
      break;
    case 'B':
      // start at index 2, meaning we just wrote the '{B'
      currentCharSet = codeSet;
      outData.append('h');
      break;
    case 'C':
      // start at index 2, meaning we just wrote the '{C'
      currentCharSet = codeSet;
      outData.append('i');
      break;
      default:
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    
    for( int i = 2; i < inData.length(); ++i )
    {
      int nextByte = inData.charAt(i);

      if( nextByte == '{' ) // check the escape sequence following '{'
      {
        // get the character past '{'
        nextByte = inData.charAt(++i);
        
        switch( nextByte )
        {
          case 'A':
            // change code set to A
            if( currentCharSet == 'B'
                || currentCharSet == 'C' )
            {
              currentCharSet = 'A';
              outData.append('e');
            }
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case 'B':
            // change code set to B
            if( currentCharSet == 'A'
                || currentCharSet == 'C' )
            {
              currentCharSet = 'B';
              outData.append('d');
            }
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case 'C':
            // change code set to C
            if( currentCharSet == 'A'
                || currentCharSet == 'B' )
            {
              currentCharSet = 'C';
              outData.append('c');
            }
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case 'S':
            // not allowed in code set C
            if( currentCharSet != 'C' )
              outData.append('b');
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case '{':
            // print a '{' character
            if( currentCharSet == 'B' )
              outData.append('[');
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case '1': 
            outData.append('f');
            break;

          case '2':
            // only allowed in code sets A and B
            if( currentCharSet == 'A'
                || currentCharSet == 'B' )
            { 
              outData.append('a');
            }
            else 
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case '3':
            // only allowed in code sets A and B
            if( currentCharSet == 'A'
                || currentCharSet == 'B' )
            { 
              outData.append('`');
            }
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case '4':
            // depends on the current character set
            if( currentCharSet == 'A' )
              outData.append('e');
            else if( currentCharSet == 'B' )
              outData.append('d');
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          default:
            // Just write out the character keep whatever was there
            outData.append('{');
            outData.append((char)nextByte);
        }
      }

      // translate the bytes of character set A or B
      else if( currentCharSet == 'A'
               || currentCharSet == 'B' )
      {
        if( (nextByte >= 0 && nextByte <= 31)
            && currentCharSet == 'A' )
        {
          nextByte += 64;
        }
        else if( nextByte >= 32 && nextByte <= 95 )
        {
          nextByte -= 32;
        }
        else if( (nextByte >= 96 && nextByte <= 127)
            && currentCharSet == 'B' )
        {
          nextByte -= 32;
        }
        
        outData.append((char)nextByte);
      }
      // character set C: translate the digits pairwise up to the next '{'
      else
      {
        // first add all characters to a buffer
        ByteBuffer code128CBuffer = new ByteBuffer();
        // this is an interger not a symbol
        int nextCode128CByte = 0;
        int j = 0;

        // append up to a '{' character
        while( i < inData.length() && nextByte != '{' )
        {
          nextByte = inData.charAt(i);
          
          if( (nextByte < 0x30 || nextByte > 0x39) && nextByte != '{' )
          {
            // non-digit characters are preceded by their hex representation
            code128CBuffer.append(Util.toHexString((byte)nextByte).getBytes());
          }
          
          if( nextByte != '{' )
          {
            code128CBuffer.append((char)nextByte);
            ++i;
          }
          else --i; 
        }
        
        // if the number of bytes added is odd, the first value is a single digit
        if( 0 != code128CBuffer.getByteCount() % 2 )
        {
          nextCode128CByte = code128CBuffer.byteAt(j++) - 0x30;
          outData.append((char)nextCode128CByte);
        }
        
        // add the bytes to the string byte by byte
        while( j < code128CBuffer.getByteCount() )
        {
          // shift in the first number
          nextCode128CByte = (code128CBuffer.byteAt(j++) - 0x30) * 10;
          // we should have parsed an even number so no index checking normally needed
          nextCode128CByte += code128CBuffer.byteAt(j++) - 0x30;
          
          outData.append((char)nextCode128CByte);
        }
      }
      
    }
   
    return outData.toString();
    
  }
	

  protected void setRotateState(int station, final int rotation) throws JposException
  {
    switch (station)
    {
      case POSPrinterConst.PTR_S_RECEIPT:
        getPOSPrinterServiceState().setRecRotateMode(rotation);
        break;
      case POSPrinterConst.PTR_S_SLIP:
        getPOSPrinterServiceState().setSlpRotateMode(rotation);
        break;
    	default:
    	  break;
    }
  }

  private void setUpDBCharacters(ArrayList charSetList)
    throws JposException
  {
    ByteBuffer mctValue;
    byte firstByte, secondByte;
    int station, cpl;
    byte width, height, spacing;
    FontUtil fUtil;
    FontUtil.FontInfo fInfo;
    
    // Assume no double byte fonts;
    int codepage = -1;

    // Check module control table: If no CPEntry, then there are no double byte fonts
    mctValue = readMCTValue(FontDownloader.MCT_CODEPAGE);
    firstByte = mctValue.byteAt(0);
    secondByte = mctValue.byteAt(1);
    
    codepage = (Util.unsignedInt(firstByte) << 8) + Util.unsignedInt(secondByte);
    if (0 >= codepage)
        return;

    setDBFontPresent(true);

    // Set receipt font
    station = POSPrinterConst.PTR_S_RECEIPT;
    fUtil = getFontUtil(station);
    
    mctValue = readMCTValue(FontDownloader.MCT_DB_SPACING);
    firstByte = mctValue.byteAt(0);
    secondByte = mctValue.byteAt(1);
    
    mctValue = readMCTValue(FontDownloader.MCT_THERM_MATRIX);
    spacing = 2;
    width = 12;
    height = mctValue.byteAt(1);
    spacing = 0;
    cpl = getPrinterHandleState().getStationWidth((byte) POSPrinterConst.PTR_S_RECEIPT) / (width + spacing);

    fInfo = new FontUtil.FontInfo(
    codepage,
    spacing,
    width,
    height,
    cpl,
    true,
    (byte) 0);
    
    // Add font infos to the UtilFont values.
    setupUDFSpacing(fUtil, fInfo, true, (byte) POSPrinterConst.PTR_S_RECEIPT);

    // Set slip font
    station = POSPrinterConst.PTR_S_SLIP;
    fUtil = getFontUtil(station);
    
    mctValue = readMCTValue(FontDownloader.MCT_IMPACT_MATRIX);

    height = 16;
    width = 16;
    if (mctValue.byteAt(1) == 1)
        width = 9;

    if (width == 16)
    	dbcsSlpAdjustment = 3;
    
    cpl = getPrinterHandleState().getStationWidth((byte) POSPrinterConst.PTR_S_SLIP) / (width + spacing);

    fInfo = new FontUtil.FontInfo(
    codepage,
    spacing,
    width,
    height,
    cpl,
    true,
    (byte) 0);
     
    setupUDFSpacing(fUtil, fInfo, true, (byte) POSPrinterConst.PTR_S_SLIP);

    defaultCodePage = codepage;
    charSetList.add(new Integer(codepage));
  }

  
  // Handles both DBCS and single byte font infos
  private void setupUDFSpacing(
    FontUtil fontUtil,
    FontUtil.FontInfo fontInfo,
    boolean dbcs,
    byte station)
  {
    boolean proportional = fontInfo.proportional;

    // Set Font spacing to zero and add it to the list.
    fontInfo.cpl = getPrinterHandleState().getStationWidth(station)
    / (fontInfo.width + 0);
    fontInfo.dbcs = dbcs;

    // support dbcs table printing and DB spacing test - report spacing dots as 8
    byte oposSpacing = 8;
    int statWidth = getPrinterHandleState().getStationWidth(station);
    boolean fixedSpacing = false;
    
    if(dbcs && station == POSPrinterConst.PTR_S_SLIP && fontInfo.width == 9)
      fixedSpacing = true;
    
    if (fixedSpacing)
        fontInfo.dotSpacing = oposSpacing;
    else
        fontInfo.dotSpacing = 0;

    fontUtil.addFont(fontInfo);

    // add per character spacing from 1 up to 8 dots
    // We don't do negative spacing
    for (int j = 1; j <= 8; j++)
    {
      if (proportional)
      {
        fontInfo =
        new FontUtil.FontInfo(
            fontInfo.charSet,
        fontInfo.dotSpacing, 
            fontInfo.width,
            fontInfo.height,
            0,
        fontInfo.userDefined,
        fontInfo.page,
        true);
      } else
      {
        fontInfo =
        new FontUtil.FontInfo(
            fontInfo.charSet,
        fontInfo.dotSpacing, 
            fontInfo.width,
            fontInfo.height,
            0,
        fontInfo.userDefined,
        fontInfo.page);
      }
      fontInfo.cpl = statWidth / (fontInfo.width + j);
      fontInfo.dbcs = dbcs;
      
      if (fixedSpacing)
          fontInfo.dotSpacing = oposSpacing;
      else
          fontInfo.dotSpacing = (byte) j;

      fontUtil.addFont(fontInfo);
    }

	// add ChaSpace = 4;
	if(dbcs && station == POSPrinterConst.PTR_S_SLIP)
	{
          fontInfo =
		    new FontUtil.FontInfo(
				fontInfo.charSet,
				fontInfo.dotSpacing, 
				fontInfo.width,
				fontInfo.height,
				0,
				fontInfo.userDefined,
				fontInfo.page);
		fontInfo.cpl = statWidth / (fontInfo.width + 4);
		fontInfo.dbcs = dbcs;
		if (fixedSpacing)
	          fontInfo.dotSpacing = oposSpacing;
	        else
	    	  fontInfo.dotSpacing = 4;
		fontUtil.addFont(fontInfo);

		// add ChaSpace = 8;
                fontInfo =
		    new FontUtil.FontInfo(
				fontInfo.charSet,
				fontInfo.dotSpacing, 
				fontInfo.width,
				fontInfo.height,
				0,
				fontInfo.userDefined,
				fontInfo.page);
		fontInfo.cpl = statWidth / (fontInfo.width + 8);
		fontInfo.dbcs = dbcs;
		if (fixedSpacing)
	          fontInfo.dotSpacing = oposSpacing;
	        else
	    	  fontInfo.dotSpacing = 8;
		fontUtil.addFont(fontInfo);
	}

  }

  // Adds fonts with spacing from 8 dots down to 0 dots, no negative spacing
  private void setupUDFSpacingExtended(
    FontUtil fontUtil,
    FontUtil.FontInfo fontInfo,
    boolean dbcs,
    byte station)
  {
    for (int j = 8; j >= 0; j--)
    {
      if (j < 8)
      {
        fontInfo =
        new FontUtil.FontInfo(
            fontInfo.charSet,
        fontInfo.dotSpacing, 
            fontInfo.width,
            fontInfo.height,
            0,
        fontInfo.userDefined,
        fontInfo.page);
      }
      fontInfo.cpl = getPrinterHandleState().getStationWidth(station)
      / (fontInfo.width + j);
      fontInfo.dbcs = dbcs;
      fontInfo.dotSpacing = (byte) j;
      fontUtil.addFont(fontInfo);
    }
  }

  private void setDefaultSlpPrintSide()
  {
    // Select the default slip print side
    slpPrintSideSelected = 1;
    
    if (slpPrintSideSelected != ((IBMPrinterState) getPrinterHandleState()).getSlpPrintSide())
      invertSide = true;
    else
      invertSide = false;
  }

  // flashMemoryWaitCmdComplete
  //  Waits for the comand to become complete.
  //  Returns true if command complete, otherwise
  //  throws an exception, or returns false.
  //
  private boolean flashMemoryWaitCmdComplete(POSPrinterCmd posCmd, boolean fireEvents) throws JposException
  {
    if(getTracer().isOn())
      getTracer().println("waiting cmd complete...");

    posCmd.waitUntilCompleted(25000L);
    if( ! posCmd.isCompleted() )
    {
      if( ! isAsyncMode() )
        throw new JposException(JposConst.JPOS_E_FAILURE, 46);
      else
      {
        try
        {
           if( fireEvents )
           {
              // post an event
              final EventQueueManager qm = getEventQueueManager();
              qm.postEvent(
                new DirectIOEvent(getJposEventSource(),
                254,
                46,
                null));
          }
        }
        catch(Exception e)
        {
        }
      }
    
      return false;
    }

    if(getTracer().isOn())
      getTracer().println("cmd complete");
    
    return true;
  }
  
  // flashMemoryVerify
  private void flashMemoryVerify() throws JposException
  {
    if(getTracer().isOn())
      getTracer().println("-->verifyUserFlashMemory");

    // Just return if already done.
    if( mFlashMemoryVerifyDone )
    {
      if(getTracer().isOn())
        getTracer().println("Verify already done.");
      return;
    }
  
    mFlashMemoryVerifyDone = true;
    
    // Step 1:
    //  Turn OFF logo selection
    //
    if(getTracer().isOn())
      getTracer().println("turning off logos...");
    
    if( ! flashMemoryTurnOFFUsingFlashForLogos() )
    {
      // We can only proceed if we were set up correctly.
      // 
      if(getTracer().isOn())
        getTracer().println("requesting flash size...");
  
      doDirectIOFlashMemoryQuerySize();
        
      if( 0 != mUserFlashSize )
      {
        // look for the FAT table, if there is none, create it.
        FatTable fat = flashMemoryReadFatTable();
      
        // Has fat been created, if not assume old style flash image
        // and create a fat for it
        if( "IBMFLASH".equalsIgnoreCase(fat.tableID) )
        {
          if(getTracer().isOn())
          {
            getTracer().println("fat table exists...");
            getTracer().println("fat.max:" + fat.maximumRecords);
            getTracer().println("fat.len:" + fat.recordLength);
          }
            
          mFlashMemoryMaximumRecords = (int) fat.maximumRecords;
          mFlashMemoryRecordLength = (int) fat.recordLength;
          if(getTracer().isOn())
          {
            getTracer().println("fat: maxrec:" + fat.maximumRecords + " reclen:" + fat.recordLength);
          }
        }
        else
        {
          if(getTracer().isOn())
          {
            getTracer().println("no fat, writting flat table...");
            getTracer().println("fat.max:" + mFlashMemoryMaximumRecords);
            getTracer().println("fat.len:" + mFlashMemoryRecordLength);
          }
          fat.maximumRecords = mFlashMemoryMaximumRecords;
          fat.recordLength = mFlashMemoryRecordLength;
          fat.tableID = "IBMFLASH";
          flashMemoryWriteFatTable(fat);
        }
      }
      else
      {
        if(getTracer().isOn())
          getTracer().println("flash size is 0, error setting fat!!!");
      }
    }
    else
    {
      if(getTracer().isOn())
        getTracer().println("logos size enabled, error setting fat!!!");
    }
    
    if(getTracer().isOn())
      getTracer().println("<--verifyUserFlashMemory");
  }
  
  // flashMemoryTurnOFFUsingFlashForLogos
  //  Returns true if the logo bit is still clear after writing it,
  //  otherwise (also on timeouts and handle errors) returns false.
  //
  private boolean flashMemoryTurnOFFUsingFlashForLogos() throws JposException
  {
    POSPrinterCmd.MCTCmd posCmd;
    
    try
    {
      // First read the MCT 0x36 to get the current setting
      POSPrinterCmd.Factory cmdFactory = getPrinterHandle().getPOSPrinterCmdFactory();
  
      posCmd = (POSPrinterCmd.MCTCmd) cmdFactory.createMCTReadCmd((byte)0x36);

      getHandleInstance().submit(posCmd);

      posCmd.waitUntilCompleted(10000L);
      if( ! posCmd.isCompleted() )
      {
        return false;
      }
  
      //Sleep
      SleepPolicy.sleep(50L);
  
      // Now set the logo bit and write the MCT 0x36
      ByteBuffer bb = posCmd.getRequestData();
      byte high = bb.getBytesRef()[0];
      byte low = bb.getBytesRef()[1];
      int settings = ((high & 0xFF)*256+(low & 0xFF));
      int nMaskedSettings = 0xFFFF0000;

      nMaskedSettings |= 0x0001;
      nMaskedSettings |= settings;
      high = (byte) ((nMaskedSettings >> 8) & 0xFF);
      low = (byte) (nMaskedSettings & 0xFF);
      final IBM4610PrinterCmd.Factory ibmCmdFactory = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
      final POSPrinterCmd writeCmd = ibmCmdFactory.createMCTValueCmd((byte)0x36, high, low);
      submit(writeCmd);
        
      writeCmd.waitUntilCompleted(10000L);
      if( ! writeCmd.isCompleted() )
      {
        return false;
      }
     
      //Sleep
      SleepPolicy.sleep(50L);

      // Now read the 0x36 back and see if it stuck
      posCmd = (POSPrinterCmd.MCTCmd) cmdFactory.createMCTReadCmd((byte)0x36);
      getHandleInstance().submit(posCmd);
      posCmd.waitUntilCompleted(10000L);
      if( ! posCmd.isCompleted() )
      {
        return false;
      }
  
      //Sleep
      SleepPolicy.sleep(50L);
  
      // Check whether the logo bit is set
      bb = posCmd.getRequestData();
      high = bb.getBytesRef()[0];
      low = bb.getBytesRef()[1];
      settings = ((high & 0xFF)*256+(low & 0xFF));
      return ((settings & 0x0001) == 0);
    }
    catch(HandleException he)
    {
      handleHandleException(he);
      return false;
    }
  }

private class FatTable {
	String tableID;								// (8 chars)
	long recordLength = 0;						// (4 bytes)
	long  maximumRecords = 0;					// (4 bytes)
	
	/** Copies data from byte array into this Fat Table object
	 * @param data array of byte to parse into this Fat Table object. Must be >= 16 bytes in length.
	 */
	public void setFromArray(byte[] data) {
		char[] id = new char[8];
		
		// get table ID
		id[0] = (char)data[0];
		id[1] = (char)data[1];
		id[2] = (char)data[2];
		id[3] = (char)data[3];
		id[4] = (char)data[4];
		id[5] = (char)data[5];
		id[6] = (char)data[6];
		id[7] = (char)data[7];
		tableID = new String(id);
		
		// get record length
		recordLength = (((long)data[8]) & 0xFF);
		recordLength = (recordLength << 8) + (((long)data[9]) & 0xFF);
		recordLength = (recordLength << 8) + (((long)data[10]) & 0xFF);
		recordLength = (recordLength << 8) + (((long)data[11]) & 0xFF);
		
		// get max # records
		maximumRecords = (((long)data[12]) & 0xFF);
		maximumRecords = (maximumRecords << 8) + (((long)data[13]) & 0xFF);
		maximumRecords = (maximumRecords << 8) + (((long)data[14]) & 0xFF);
		maximumRecords = (maximumRecords << 8) + (((long)data[15]) & 0xFF);
	}
	
	/** Returns a byte array of this <code>FatTable</code>
	 * @return byte array of this <code>FatTable</code>
	 */
	public byte[] getArray() {
		byte[] rtn = new byte[FLASH_HEADER_LEN + 10];
		System.arraycopy(tableID.getBytes(), 0, rtn, 0, 8);
		
		// store record length
		rtn[11] = (byte)(recordLength & 0xFF);
		rtn[10] = (byte)((recordLength >> 8) & 0xFF);
		rtn[9] = (byte)((recordLength >> 16) & 0xFF);
		rtn[8] = (byte)((recordLength >> 24) & 0xFF);
		
		// store max # records
		rtn[15] = (byte)(maximumRecords & 0xFF);
		rtn[14] = (byte)((maximumRecords >> 8) & 0xFF);
		rtn[13] = (byte)((maximumRecords >> 16) & 0xFF);
		rtn[12] = (byte)((maximumRecords >> 24) & 0xFF);
		
		return rtn;
	}
}

/////////////////////////////////////////////////////
// Flash Memory Methods

	/** Reads and parses the Fat table from the flash memory
	 * @return fat table object, or null if the command did not complete
	 * @throws JposException
	 */
	private FatTable flashMemoryReadFatTable() throws JposException {
		if (getTracer().isOn()) getTracer().println("-->flashMemoryReadFatTable");
		ByteBuffer data = null;
		FatTable fat = null;
		POSPrinterCmd.FlashMemoryCmd posCmd = null;
		
		try{ 
			if (getTracer().isOn()) getTracer().println("getting factory...");	
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			
			if (getTracer().isOn()) getTracer().println("creating command...");
			try{
				posCmd = (POSPrinterCmd.FlashMemoryCmd) pf.createFlashMemoryReadFatTableCmd();
			}
			catch (Exception e) {
				if (getTracer().isOn()) getTracer().print(e);
			}
			posCmd.setAsyncCmd(false);
			
	        // Submit the command and then wait for a completion reply.
	        if (getTracer().isOn()) getTracer().println("posting command...");
	        submit (posCmd);

	        if(!flashMemoryWaitCmdComplete(posCmd, false)) {
	        	return null;
	        }

	        data = posCmd.getRequestData();
	        
	        if (data == null) {
	        	if (getTracer().isOn()) getTracer().println("no data returned!!!");
	        	throw new JposException(JposConst.JPOS_E_FAILURE, "no data returned!!!");
	        }
	        
	        // make sure we got enough data
	        if(data.getByteCount() <= FLASH_HEADER_LEN + 9) {
	        	throw new JposException(JposConst.JPOS_E_FAILURE, "not enough data returned!!!");
	        }
	        
	        if (getTracer().isOn()) getTracer().println("parsing fat...");
	        if (getTracer().isOn()) {
		        getTracer().println("d~" + data.getBytesRef()[0] + data.getBytesRef()[1] + data.getBytesRef()[2]);
		        getTracer().println("d~" + data.getBytesRef()[3] + data.getBytesRef()[4] + data.getBytesRef()[5]);
		        getTracer().println("d~" + data.getBytesRef()[6] + data.getBytesRef()[7] + data.getBytesRef()[8]);
		        getTracer().println("d~" + data.getBytesRef()[9] + data.getBytesRef()[10] + data.getBytesRef()[11]);
		        getTracer().println("d~" + data.getBytesRef()[12] + data.getBytesRef()[13] + data.getBytesRef()[14]);
	        }
	        fat = new FatTable();
	        fat.setFromArray(data.getBytesRef());
	        
	        if (getTracer().isOn()) {
		        getTracer().println("READ>FAT...");
		        getTracer().println("fat.id:" + fat.tableID);
		        getTracer().println("fat.max:" + fat.maximumRecords);
		        getTracer().println("fat.len:" + fat.recordLength);
	        }
		} catch (HandleException he) {
			handleHandleException(he);
		}
		if (getTracer().isOn()) getTracer().println("<--flashMemoryReadFatTable");
		return fat;
	}

	/** Writes new data to the Fat Table.
	 * @param fat new fat table to write to the flash memory
	 * @throws JposException
	 */
	private void flashMemoryWriteFatTable(FatTable fat) throws JposException{
		if (getTracer().isOn()) getTracer().println("-->flashMemoryWriteFatTable");
		
		POSPrinterCmd.FlashMemoryWriteFATCmd posCmd = null;
		
		try{ 
			if (getTracer().isOn()) getTracer().println("getting factory...");
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			
			if (getTracer().isOn()) getTracer().println("creating command...");
			if (getTracer().isOn()) {
				getTracer().println("*** WRITE>FAT to write");
				getTracer().println("Fat.ID:" + fat.tableID);
				getTracer().println("Fat.maxrecord:" + fat.maximumRecords);
				getTracer().println("Fat.reclen:" + fat.recordLength);
			}
			
			try{
				posCmd = (POSPrinterCmd.FlashMemoryWriteFATCmd) pf.createFlashMemoryWriteFatTableCmd(fat.getArray());
			}
			catch (Exception e) {
				if (getTracer().isOn()) getTracer().print(e);
			}
			posCmd.setAsyncCmd(false);
	    
	        // Submit the command and then wait for a completion reply.
	        if (getTracer().isOn()) getTracer().println("posting command...");
	        submit (posCmd);

	        if(!flashMemoryWaitCmdComplete(posCmd, false)) {
	        	return;
	        }
	        
		} catch (HandleException he) {
			handleHandleException(he);
		}
		if (getTracer().isOn()) getTracer().println("<--flashMemoryWriteFatTable");
	}
	
	/** Writes a record to the flash memory and reads it back to validate it.
	 * @param recordnum record number
	 * @param writeLen amount of data to write
	 * @param db data to write
	 * @throws JposException
	 */
	private void flashMemoryWrite(long recordnum, int writeLen, byte[] db) throws JposException {
		if (getTracer().isOn()) getTracer().println("-->flashMemoryWrite");
		
		POSPrinterCmd.FlashMemoryWriteCmd posCmd = null;
		long lRawRecordLocation = (recordnum-1) * mFlashMemoryRecordLength + 256;
		
		byte[] cmd = new byte[4];
		cmd[0] = (byte)(mFlashMemoryRecordLength & (int)0xFF);
		cmd[1] = (byte)((lRawRecordLocation & (long)0xFF0000) >> 16);
		cmd[2] = (byte)((lRawRecordLocation & (long)0xFF00) >> 8);
		cmd[3] = (byte)(lRawRecordLocation & (long)0xFF);

		try{ 
			if (getTracer().isOn()) getTracer().println("getting factory...");
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			
			if (getTracer().isOn()) getTracer().println("creating command...");
			try{
				posCmd = (POSPrinterCmd.FlashMemoryWriteCmd) pf.createFlashMemoryWriteCmd(cmd, db);
			}
			catch (Exception e) {
				if (getTracer().isOn()) getTracer().print(e);
			}
			
	        // Submit the command and then wait for a completion reply.
	        if (getTracer().isOn()) getTracer().println("posting command...");
	        try {
	        	isProcessingDirectIOFlashMemoryCommand = true;
	        	posCmd.setAsyncCmd(isAsyncMode());
	        	submit (posCmd);

	        	if (getTracer().isOn()) getTracer().println("waiting cmd complete...");
	        	if(!flashMemoryWaitCmdComplete(posCmd, true)) {
	        		isProcessingDirectIOFlashMemoryCommand = false;
	        		return;
	        	}
	        	isProcessingDirectIOFlashMemoryCommand = false;	        	
	        }
	        catch (JposException e) {
	        	isProcessingDirectIOFlashMemoryCommand = false;
	        	throw e;
	        }
	        
	        // check for an error reported by the printer
	        if(posCmd.getResult().isInError()) {
	        	if (getTracer().isOn()) getTracer().println("cmd error from printer. skip validation");
	        	if (isAsyncMode()) {
	                try {
	                    EventQueueManager qm = getEventQueueManager();
	    	        	qm.postEvent (new DirectIOEvent(
	    	                getJposEventSource(),
	    	                254,
	    	                43,
	    	                null));
	                } catch (Exception e) {
	                	return;
	                }
	        	} else {
	        		throw new JposException(JposConst.JPOS_E_FAILURE, 43);
	        	}
	        }
	        else {
	        
		        // validate if write was "legal"
	        	if (getTracer().isOn()) getTracer().println("validating write operation...");
	        	byte[] chkdata = new byte[mFlashMemoryRecordLength + 6];
	        	
	        	// read back
	        	flashMemoryRead(recordnum, chkdata, true);
	        	for(int i = 0; i < mFlashMemoryRecordLength; i++) {
					if(db[i] != chkdata[i + 6]) {
						if(getTracer().isOn()) {
							getTracer().println("validation failed(" + i + ")");
						}
						
						if (isAsyncMode()) {
			                try {
			                    EventQueueManager qm = getEventQueueManager();
			    	        	qm.postEvent (new DirectIOEvent(
			    	                getJposEventSource(),
			    	                254,
			    	                43,
			    	                null));
			    	        	return;
			                } catch (Exception e) {
			                	return;
			                }
			        	} else {
			        		throw new JposException(JposConst.JPOS_E_FAILURE, 43);
			        	}
					}
				}
	        	if (getTracer().isOn()) getTracer().println("validated!");
	        }
		} catch (HandleException he) {
			handleHandleException(he);
		}	
		if (getTracer().isOn()) getTracer().println("<--flashMemoryWrite");	
	}
	
	private void flashMemoryRead(long recordnum, byte[] data, boolean forceSynch) throws JposException {
		if (getTracer().isOn()) getTracer().println("-->flashMemoryRead");
		
		POSPrinterCmd.FlashMemoryCmd posCmd = null;
		long lRawRecordLocation = (recordnum - 1) * mFlashMemoryRecordLength + 256;
		
		byte[] cmd = new byte[4];
		cmd[0] = (byte)(mFlashMemoryRecordLength & (int)0xFF);
		cmd[1] = (byte)((lRawRecordLocation & (long)0xFF0000) >> 16);
		cmd[2] = (byte)((lRawRecordLocation & (long)0xFF00) >> 8);
		cmd[3] = (byte)(lRawRecordLocation & (long)0xFF);
		
		data[4] = (byte)(mFlashMemoryRecordLength & (int)0xFF);
		data[5] = (byte)(0);
		
		try{ 
			if (getTracer().isOn()) getTracer().println("getting factory...");
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			
			if (getTracer().isOn()) getTracer().println("creating command...");
			try{
				posCmd = (POSPrinterCmd.FlashMemoryCmd) pf.createFlashMemoryReadCmd(cmd);
			}
			catch (Exception e) {
				if (getTracer().isOn()) getTracer().print(e);
			}
			posCmd.setAsyncCmd(false);
			
	        if (getTracer().isOn()) getTracer().println("posting command...");
	        submit (posCmd);
	        if (getTracer().isOn()) getTracer().println("waiting cmd complete...");
	        if(!flashMemoryWaitCmdComplete(posCmd, true)) {
	        	return;
	        }
	        
	        ByteBuffer rtnddata = posCmd.getRequestData();
	        
	        if (rtnddata == null) {
	        	if (getTracer().isOn()) getTracer().println("no data returned!!!");
	        	throw new JposException(JposConst.JPOS_E_FAILURE, "no data returned!!!");
	        }

	    	if (isAsyncMode() && !forceSynch) {
	    		
		        // copy data to data buffer
		        byte[] useful = new byte[rtnddata.getByteCount() + 6];
		        System.arraycopy(data, 0, useful, 0, 6);
		        System.arraycopy(rtnddata.getBytesRef(), 0, useful, 6, rtnddata.getByteCount());
		        
	            // post event in non synch mode
                try {
                    EventQueueManager qm = getEventQueueManager();
    	        	qm.postEvent (new DirectIOEvent(
    	                getJposEventSource(),
    	                253,
    	                0,
    	                useful));
                }
                catch (Exception e) {
                	if (getTracer().isOn()) getTracer().print(e);
                }
	    	} else {
	    		// copy data to data buffer
		        System.arraycopy(rtnddata.getBytesRef(), 0, data, 6, rtnddata.getByteCount());
	       }
		} catch (HandleException he) {
			handleHandleException(he);
		}	
		if (getTracer().isOn()) getTracer().println("<--flashMemoryRead");	
	}
	
    /* Open properties */
    public boolean propFixedWidthON = true;

	// static variables
    private static final int MAX_RECORD_LENGTH = 200;
    private static final String FLASHMEMORY_FATTABLEID = "IBMFLASH";
    private static final int FLASH_HEADER_LEN = 6;

    // unsupported error strings
    private static final String TI12_NOTSUPPORTED = "TI 1/2 not supported.";

	// font file tags
	private static final String FONT_NON_PROP_FILE_TAG = "IBMPosPrinterSingleFont";
	private static final String FONT_NON_PROP_SINGLE_FILE_TAG = "IBMPosSingleFont";
	private static final String FONT_PROP_FILE_TAG = "IBM4610PropFont";

	// download type constants
	private static final int PROP_FONT_DOWNLOAD = 1;
	private static final int NON_PROP_FONT_DOWNLOAD = 2;
	
	private static final int COLOR_MODE_OFF = 1;
	private static final int COLOR_MODE_ON = 2;
	
	private static final int HIGH_BYTE = 1;
	private static final int LOW_BYTE = 2;
	private static final int DOT_SPACING = 3;
	
	// Property flags
    private static final String COLOR_MODE_ENTRY = "colorMode";
    private static final String DEFAULT_PRINTAREA = "0,0,0,0";
    private static final String BITMAP_LETTER_QUALITY_PROP = "com.ibm.jpos.sdi.config.POSPrinter.BitmapLetterQuality";
    private static final int DEFAULT_GRAPHICS_MEMORY_SIZE = 65535;
    private static final String GrapchisMemoryProperty = "com.ibm.jpos.services.sdi.POSPrinter.GraphicsMemorySize";
    private static final byte DOC_ADVANCE_MCT = (byte)0x00;
	private static final byte LOGO_MCT = (byte)0xA2;
}
