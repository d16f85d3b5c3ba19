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

/**
 * POS printer service for 4610 printers. It adds slip insertion and removal, PDF417 barcode
 * settings, and bitmap caching checked against a checksum stored on the printer.
 */
public class IBM4610PrinterServiceImp extends POSPrinterServiceImp implements Abortable
{
	protected boolean						disableMCTModification									= false;
	private CrcFileManager					bitmapFile;
	private int								pdf417ECCLevel											= -1;
	private int								pdf417Aspectheight										= -1;
	private int								pdf417Aspectwidth										= -1;
	private boolean							pdf417Truncation										= false;
	private int								slpLineSpacing											= -1;
	/**
	 * Byte budget for stored bitmaps, used by isMemoryRoomToStore.
	 */
	private int								graphicsMemorySize										= 65535;
	/**
	 * A value of -1 marks the current station as unknown. Commands that may leave the printer on
	 * another station reset it, and an explicit station select sets it to 2.
	 */
	private byte							lastStationUsed											= -1;

	public IBM4610PrinterServiceImp(
		DeviceServiceAbstraction dsa)
	{
		super(dsa);
	}

	@Override
	public void setDeviceEnabled(
		boolean deviceEnabled)
		throws JposException
	{
		if(deviceEnabled)
		{
			// MCT and document-advance setup are sent only outside direct I/O mode. The saved slip
			// line spacing is replayed on every enable.
			if(!getHandle().isDirectIOMode())
			{
				setupMCT6fData();
				setUpDocAdvance();
			}
			if(documentInserted.isTrue())
			{
				setDefaultSlpPrintSide();
			}
			if(slpLineSpacing >= 0)
			{
				setSlpLineSpacing(slpLineSpacing);
			}
		}
		else
		{
			// Releasing the print buffer is skipped when status bit 9 is set or a clear is already
			// running. The in-progress flag is reset on both the success path and the
			// HandleException path.
			if(!getCurrentStatus().getStatus(9)
				&& !getPrinterHandleState().isClearInProgress())
			{
				IBM4610PrinterCmd.Factory fct = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
				POSPrinterCmd ppc = fct.createReleasePrintBufferCmd(true);
				ppc.setRoleAsSettings(true);
				clearOutput();
				try
				{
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
		// The base class changes its enabled state only after the buffer release has been
		// submitted.
		super.setDeviceEnabled(deviceEnabled);
	}

	public void handleExceptionProxy(
		HandleException he)
		throws JposException
	{
		handleHandleException(he);
	}

	@Override
	public void beginInsertion(
		int timeout)
		throws JposException
	{
		bools.set(INSERT_MODE);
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
				// Pending output makes the printer busy, so the slip command is refused before
				// anything is submitted.
				if(getPrinterHandle().isDataPending())
				{
					throw new JposException(113);
				}
				submit(posCmd);
				lastStationUsed = -1;
				postSubmit(posCmd);
			}
			catch(HandleException e)
			{
				handleHandleException(e);
			}
		}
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
			// Any RuntimeException from the wait counts as a timeout only if the document is still
			// not registered.
			documentRegistered.waitForTrue(time);
		}
		catch(RuntimeException re)
		{
			if(documentRegistered.isFalse())
			{
				throw new JposException(112);
			}
		}
		setDefaultSlpPrintSide();
	}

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
				lastStationUsed = 2;
				postSubmit(posCmd);
			}
			catch(HandleException he)
			{
				handleHandleException(he);
			}
		}
		// INSERT_MODE stays set when this fails, so endInsertion can be called again.
		if(documentRegistered.isFalse())
		{
			throw new JposException(114, 204);
		}
		bools.clear(INSERT_MODE);
		syncPreTest(4, false, false, true, true);
		setDefaultSlpPrintSide();
		if(documentRegistered.isTrue())
		{
			return;
		}
	}

	@Override
	public void beginRemoval(
		int timeout)
		throws JposException
	{
		syncPreTest(4, false, false, false, true);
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
			// The eject is sent only when a document is registered. Otherwise a nonzero timeout
			// returns without waiting.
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
			posCmd.setAsyncCmd(false);
			submit(posCmd);
			lastStationUsed = 2;
			postSubmit(posCmd);
		}
		catch(HandleException e)
		{
			handleHandleException(e);
		}
		// REMOVE_MODE is cleared before the removal check, so after this failure beginRemoval must
		// run again.
		bools.clear(REMOVE_MODE);
		if(!documentRemoved.isTrue())
		{
			throw new JposException(114, 205);
		}
	}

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
		int rotation = util.checkBarCodeRotation(station);
		util.checkWidth(widthInDots, getPrintUtil().getHandleStation(station));
		util.checkBarCodeHeight(heightInDots, station);
		try
		{
			int prtSymbology = getSymbology(station, symbology);
			byte prtTextPosition = (byte) posjState.getTextPosition(textPosition);
			byte prtHeight = (byte) posjState.getBarCodeHeight(heightInDots, station);
			byte prtWidth = (byte) posjState.getBarCodeWidth(widthInDots, (byte) station);
			byte prtAlignment = (byte) posjState.getAlignment(alignment);
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			if(123 == symbology)
			{
				// Parsed Code128 data is converted before the command is built.
				data = parseCodebar128Parsed(data);
			}
			POSPrinterCmd pbc = null;
			// Only PDF417 passes the stored ECC, aspect and truncation settings, where -1 and
			// false are the defaults.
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
			if(getPrintUtil().isPageModeOn(2))
			{
				// Page-mode positions are applied before the rotation is set so the barcode prints
				// at the stored page position.
				setPageModeHorizontalPosition(getPOSPrinterServiceState().getPageModeHorizontalPosition());
				setPageModeVerticalPosition(getPOSPrinterServiceState().getPageModeVerticalPosition());
			}
			processRotatableCmd((POSPrinterCmd.SingleRotateCmd) pbc, rotation);
			if(alignment != -1)
			{
				// After an aligned barcode, the alignment position is reset to 0 so it does not
				// carry over to later output.
				pbc.appendPOSPrinterCmd(pf.createAlignPositionCmd(posjStation, (byte) 0));
			}
			if(!getPrintUtil().processPageModeCmd(pbc, station)
				&& !getPrintUtil().processTransactionCmd(pbc, station))
			{
				POSPrinterCmd aux = null;
				syncPreTest(station, isAsyncMode(), false);
				aux = getStateManager().syncHandleState(posjStation);
				// Pending state-sync commands go ahead of the barcode so they reach the printer
				// first.
				if(aux != null)
				{
					aux.appendPOSPrinterCmd(pbc);
				}
				else
				{
					aux = pbc;
				}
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
			throw new JposException(106);
		}
	}

	@Override
	public void printBitmap(
		int station,
		String fileName,
		int width,
		int alignment)
		throws JposException
	{
		// The station is unknown after a bitmap, so the next print must select it again.
		lastStationUsed = -1;
		super.printBitmap(station, fileName, width, alignment);
	}

	public boolean preCheckHealthExternal()
	{
		boolean healthOK = true;
		try
		{
			// Any HandleException or JposException reports the device as unhealthy instead of
			// propagating.
			POSPrinterCmd sReqCmd = (POSPrinterCmd) getHandleInstance().getSystemCmdFactory().createTestRequestCmd();
			// A test request with no station is sent to station 2.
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
		// For 32774 the first command goes to the slip and the second to the receipt. For 6 the
		// order is reversed. For any other value both stations stay 0.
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
			// An empty data2 prints data1 on both stations.
			cmd2 = createPrintNormalCmd(station2, "".equals(data2) ? data1 : data2);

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
			// Both station bits are OR-ed so one dual-print command drives both stations.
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

	public POSPrinterCmd createPrintNormalCmd(
		byte station,
		String data,
		boolean addLineFeedAtTheEnd)
		throws JposException,
			HandleException
	{
		if(getFontUtil(station) != null)
		{
			FontUtil fontUtil = getFontUtil(station);
			FontUtil.FontInfo fontInfo = fontUtil.findFont(0, getPOSPrinterServiceState().getCharacterSet());
			if(fontInfo == null)
			{
				// The current character set has no font for this station, so the request is
				// illegal.
				throw new JposException(106);
			}
		}
		int tmpRecLineChars = 0;
		// Parsing in page mode can change RecLineChars, so the value is saved here and restored in
		// finally, even when parsing throws.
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
				getPOSPrinterServiceState().setRecLineChars(tmpRecLineChars);
			}
		}
		return dmc;
	}

	public int getPdf417Aspectheight()
	{
		return pdf417Aspectheight;
	}

	public int getPdf417Aspectwidth()
	{
		return pdf417Aspectwidth;
	}

	public int getPdf417ECCLevel()
	{
		return pdf417ECCLevel;
	}

	public boolean isPdf417Truncation()
	{
		return pdf417Truncation;
	}

	@Override
	public void setBitmap(
		int bitmapNumber,
		int station,
		String fileName,
		int width,
		int alignment)
		throws JposException
	{
		checkOnline();
		byte imgCheckSumSector;
		imgCheckSumSector = 125;

		// An empty file name deletes the stored bitmap and returns before the number and width
		// checks.
		if("".equals(fileName))
		{
			getPrinterHandleState().deleteBitmap((byte) bitmapNumber, (byte) station);
			return;
		}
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
		if(width != -11)
		{
			// station width converted from dots to the service map mode
			maxWidthValue = getMapModeCalculator().convertMapModeToMapMode(1, getPOSPrinterServiceState().getMapMode(), 
					posjState.getStationWidth(hStation), posjState.getDotsPerInchWide(hStation));
			util.checkWidth(width, maxWidthValue);
			// conversion of Width (from specified mapmode to dots)
			widthInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), width, posjState.getDotsPerInchWide(hStation));
			if(widthInDots > posjState.getStationWidth(hStation) - DOTERRORCONVERSION)
			{
				// Clamp to the station width minus DOTERRORCONVERSION so map-mode rounding cannot
				// push the bitmap past the printable width.
				widthInDots = posjState.getStationWidth(hStation) - DOTERRORCONVERSION; // clamp to the station width
			}
		}
		// conversion of Alignment (from specified mapmode to dots)
		if(alignment != -1 && alignment != -2 && alignment != -3)
		{
			tabAlignment = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), alignment, posjState.getDotsPerInchWide(hStation));
			// A numeric alignment becomes a left offset in dots, and alignment is then forced to
			// -1 so the offset counts from the left edge.
			alignment = -1;
		}
		bmpData = new PrintBitmapData(hStation, fileName, widthInDots, alignment, isAsyncMode(), bitmapStream);
		bmpData.load(posjState);
		// validation of height
		if(hStation == 2)
		{
			bitmapUtil.checkHeight(bmpData.getHeight(), hStation);
		}
		// The tab offset counts toward the width check, so a bitmap that fits alone can still fail
		// once shifted.
		checkSetBitmapWidth(bitmapUtil, tabAlignment + bmpData.getWidth(), hStation);
		// prepare values
		byte prtWidth = (byte) posjState.getBitmapWidth(bmpData.getWidth(), (byte) station);
		byte prtHeight = (byte) posjState.getBitmapHeight(bmpData.getHeight(), station);
		byte prtAlignment = (byte) posjState.getAlignment(alignment);
		ByteBuffer imgCheckSum = null;
		// get the image checksum stored in the printer
		imgCheckSum = readMCTValue(imgCheckSumSector);
		CrcFile crcFile = new CrcFile(bitmapNumber, station, widthInDots, alignment, tabAlignment, bmpData.getBitmapStream(), fileName);
		if(imgCheckSum != null && station == 2)
		{
			if(getTracer().isOn())
			{
				getTracer().println("Image CheckSum read " + Util.toFormatedHexString(imgCheckSum.getBytes()));
			}
			// Matching totals mean the printer still holds what the cache file describes, so an
			// image already listed is not downloaded again. A mismatch drops the cache because its
			// entries no longer describe printer memory.
			if(bitmapFile.isTotalsCrcEqual(imgCheckSum.getBytes()))
			{
				if(bitmapFile.hasElement(crcFile))
				{
					if(getTracer().isOn())
					{
						getTracer().println("element found in file " + crcFile);
					}
					if(bitmapFile.getSize() > 0)
					{
						bools.clear(MSGFLASHBMPRESET);
					}
					// The image is on the printer but not in the handle state, so the set-bitmap
					// command is rebuilt from the file and recorded as restored, with no download.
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
						getBitmapsToRestore();
						arrayOfBitmapsRestored[bitmapNumber - 1] = bitmapNumber;
					}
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
				bitmapFile.reset();
			}
		}
		try
		{
			// verify if is room to store graphic
			if(station == 2 && !isMemoryRoomToStore(crcFile))
			{
				throw new JposException(106, "Printer Memory is full");
			}
			else if(station == 2)
			{
				storeRecBitmap(bitmapNumber, bmpData, tabAlignment, prtWidth, prtHeight, prtAlignment);
			}
			else
			{
				storeSlpBitmap(bitmapNumber, bmpData, tabAlignment, prtWidth, prtHeight, prtAlignment);
			}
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

	private boolean isMemoryRoomToStore(
		CrcFile crc)
	{
		boolean room = false;
		if(bitmapFile.hasElementAt(crc.getNumber(), crc.getStation()))
		{
			Enumeration images = bitmapFile.getElements();
			CrcFile oldImage = null;
			while(images.hasMoreElements())
			{
				oldImage = (CrcFile) images.nextElement();
				if(oldImage.getNumber() == crc.getNumber() && oldImage.getStation() == crc.getStation())
				{
					// Replacing an image already cached in the same number and station frees its
					// old size first. With 60000 bytes cached, an old image of 4000 and a new one
					// of 9000, the total is 65000, which fits under 65535.
					room = (bitmapFile.getSizeInBytes() - oldImage.getFileSize() + crc.getFileSize()) <= graphicsMemorySize;
					return room;
				}
			}
			return room;
		}
		// A new number and station slot adds its full size to what is already cached, with no
		// space freed.
		room = (crc.getFileSize() + bitmapFile.getSizeInBytes()) <= graphicsMemorySize;
		return room;
	}
}
