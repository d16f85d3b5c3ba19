/*
 * Adapts a POS printer service to one printer model by turning bitmap, stamp, bar code, rotation,
 * line spacing, character set and DirectIO requests into handle commands from the model's command
 * factory. Most print methods follow one path: check rotation and station, convert sizes from the
 * current map mode to printer dots, build a command, and let page-mode or transaction processing
 * hold it. Otherwise they sync the hardware, submit, call postSubmit and route any HandleException
 * to handleHandleException. Shared state sits in the service state, the printer handle state,
 * per-station FontUtil objects and state-manager dirty flags. Status events from the hardware
 * update cover, paper and busy/idle state and fire status updates.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdiibmprinter.AbstractFntDwnlder;
import com.ibm.jpos.services.sdiibmprinter.BaseBitmapData;
import com.ibm.jpos.services.sdiibmprinter.DBCSFontInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFontInfo;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.IBM4689StateManager;
import com.ibm.jpos.services.sdiibmprinter.MapModeCalculator;
import com.ibm.jpos.services.sdiibmprinter.POSPrinterErrorEventContainer;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.sdiibmprinter.PrintUtil;
import com.ibm.jpos.services.sdiibmprinter.StateUpdateVisitor;
import com.ibm.jpos.services.sdiibmprinter.ibm4689.PrintBitmap4689Data;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;
import com.ibm.posj.DefaultPOSPrinterCmd;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4689PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.bus.POSPrinterHandleImp;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.event.IBM4689Status;
import com.ibm.posj.printer.event.PrintErrorEvent;
import com.ibm.posj.printer.event.PrintStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jpos.JposException;

/**
 * Extends the generic POS printer service. It overrides the bitmap, bar code, rotation, font and
 * status handling this model needs, and rejects letter quality changes outright.
 */
public class IBM4689PrinterServiceImp extends POSPrinterServiceImp {
	
	/**
	 * Passes the abstraction to the base service, then calls disableSlpStatus(true) before the
	 * instance is used for anything else.
	 */
	public IBM4689PrinterServiceImp(DeviceServiceAbstraction dsa){
		super(dsa);
		disableSlpStatus(true);
	}
	
    /**
     * Prints a bitmap file on one station. The checks run before any file is read, so a station in
     * rotation mode or not ready fails without loading the image. The command is built from a
     * PrintBitmap4689Data object that loads the file against the handle state.
     */
    public void printBitmap(int stationi, String fileName, int width, int alignment)
    throws JposException 
    {
        fileName = getFileName(fileName);
        PrintBitmap4689Data bmpData = null;
        byte[] imageByteStream = null;
    	POSPrinterCmd ppc = null;
        // Starts as the raw width, so the as-is value -11 reaches the bitmap data unchanged.
        int widthInDots = width;
        int type = 2; 
        int maxSize = 53;
        PrintBitmapUtil bitmapUtil = getPrintBitmapUtil();
        PrintUtil util = getPrintUtil();
    	PrinterHandleState posjState = getPrinterHandleState();
        byte station = util.getHandleStation(stationi);
        IBM4689PrinterCmd.Factory pf = 
            (IBM4689PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

        
        // Reject while rotation mode is on
        nonRotationCmdChecker(station);
        
        // Check that the station is ready for a bitmap
        bitmapUtil.checkStationReady(station, isOnline());

        // Check the current rotation of the station
        bitmapUtil.checkRotation(station);
        
        // Convert the width to printer dots unless the bitmap is printed as is
        if (width != -11) {
            // Converts from the current map mode using the station's horizontal resolution. The
            // next lines cap the result at the station width minus DOTERRORCONVERSION; for
            // example, a station 500 dots wide with a margin of 10 limits any request to 490 dots.
            widthInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(),
                    width, posjState.getDotsPerInchWide(station));
            if (widthInDots > (posjState.getStationWidth(station) - DOTERRORCONVERSION))
                widthInDots = posjState.getStationWidth(station) - DOTERRORCONVERSION;
        }
        
        // check alignment
        if ((alignment != -1) && 
                (alignment != -2) && 
                (alignment != -3)) {
            alignment = -1;
        }
        // No byte stream is given here, so load() has to read the image from fileName.
        bmpData = new PrintBitmap4689Data(fileName, widthInDots, 
        		imageByteStream, maxSize, type);

        bmpData.load(posjState);
        // getPrinterCmd builds the command from the loaded data, so it must follow load(). The
        // trace below also reads the loaded width, height and stream.
        ppc = bmpData.getPrinterCmd(pf);
        if (getTracer().isOn())
        	{
        	getTracer().println ( 
        		"(printBitmap, " + "width: " + bmpData.getWidth()
        		+ " heigth: " + bmpData.getHeight()
        		+ " withDots: " + widthInDots
        		+ " ImageSize: " + bmpData.getBitmapStream().length
        		+ " Stream: " + Util.toFormatedHexString(bmpData.getBitmapStream())
        		);
        	}
        
        try
        {        	
        	// Page mode gets the command first; the transaction check runs only if page mode did
        	// not take it. When either keeps the command, nothing is sent now.
        	if ((getPrintUtil().processPageModeCmd(ppc, stationi)) 
                    || (getPrintUtil().processTransactionCmd(ppc, stationi)))
	            return;
	            	
	        // The hardware is synced and the pre-test run before async mode is applied to the
	        // command, so the command carries the current mode when it is submitted.
	        syncHardware(station);
			syncPreTest(station, isAsyncMode(), false);
	
	        ppc.setAsyncCmd(isAsyncMode());
	        // Marks the command as print output rather than a settings command before submit and
	        // postSubmit.
	        ppc.setRoleAsSettings(false);
	        submit(ppc);
	        postSubmit(ppc);
        }
        catch(HandleException he)
        {
            handleHandleException(he);
        }
    }

	/**
	 * Same flow as printBitmap, but the image comes from the caller's byte array. imgType is
	 * passed through, and the file name is null, so load() works from the data array.
	 */
	public void printMemoryBitmap(int stationi, byte[] data, int imgType, int width, int alignment) throws JposException {
        PrintBitmap4689Data bmpData = null;
    	POSPrinterCmd ppc = null;
        int widthInDots = width;
        int type = 2;
        int maxSize = 53;
        PrintBitmapUtil bitmapUtil = getPrintBitmapUtil();
        PrintUtil util = getPrintUtil();
    	PrinterHandleState posjState = getPrinterHandleState();
        byte station = util.getHandleStation(stationi);
        IBM4689PrinterCmd.Factory pf = 
            (IBM4689PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

        
        // Reject while rotation mode is on
        nonRotationCmdChecker(station);
        
        // Check that the station is ready for a bitmap
        bitmapUtil.checkStationReady(station, isOnline());

        // Check the current rotation of the station
        bitmapUtil.checkRotation(station);
        
        // Convert the width to printer dots unless the bitmap is printed as is
        if (width != -11) {
            widthInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(),
                    width, posjState.getDotsPerInchWide(station));
            if (widthInDots > (posjState.getStationWidth(station) - DOTERRORCONVERSION))
                widthInDots = posjState.getStationWidth(station) - DOTERRORCONVERSION;
        }
        
        // check alignment
        if ((alignment != -1) && 
                (alignment != -2) && 
                (alignment != -3)) {
            alignment = -1;
        }
        // The extra imgType argument selects the constructor that takes in-memory image data.
        bmpData = new PrintBitmap4689Data(null, widthInDots, 
        		data, maxSize, type, imgType);
        
        bmpData.load(posjState);
        ppc = bmpData.getPrinterCmd(pf);
        if (getTracer().isOn())
        	{
        	getTracer().println ( 
        		"(printBitmap, " + "width: " + bmpData.getWidth()
        		+ " heigth: " + bmpData.getHeight()
        		+ " withDots: " + widthInDots
        		+ " ImageSize: " + bmpData.getBitmapStream().length
        		+ " Stream: " + Util.toFormatedHexString(bmpData.getBitmapStream())
        		);
        	}
        
        try
        {        	
        	if ((getPrintUtil().processPageModeCmd(ppc, stationi)) 
                    || (getPrintUtil().processTransactionCmd(ppc, stationi)))
	            return;
	            	
	        syncHardware(station);
			syncPreTest(station, isAsyncMode(), false);

			ppc.setAsyncCmd(isAsyncMode());
	        ppc.setRoleAsSettings(false);
	        submit(ppc);
	        postSubmit(ppc);
        }
        catch(HandleException he)
        {
            handleHandleException(he);
        }
    }
    
    // *Bitmap methods*************************************************
    public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment)
    	throws JposException
        {
        // Stores a bitmap for later printing instead of printing it. The device must be online,
        // and an empty file name deletes the slot. Numbers 1 to 20 build a SetBitmapCmd that is
        // kept in the handle state; any other number raises JposException code 106.
        checkOnline();
        
        // The delete branch runs before the 1 to 20 check and casts bitmapNumber and the raw
        // station value straight to bytes.
        if ("".equals(fileName))
        {
            getPrinterHandleState().deleteBitmap((byte) bitmapNumber, (byte) station);
            return;
        }
        fileName = getFileName(fileName);
        
        BaseBitmapData bmpData = null;
        PrintUtil util = getPrintUtil();
        PrinterHandleState posjState = getPrinterHandleState();
        byte posjStation = getPrintUtil().getHandleStation(station);
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
        
        if (getTracer().isOn())
        	{
        	getTracer().println( 
        		"(setBitmap, "
        		+ "#: " + bitmapNumber
        		+ " Station: " + station
        		+ " file: " + fileName
        		+ " width: " + width
        		+ " aligment " + alignment
        		);
        	}
        
    	byte hStation = util.getHandleStation(station);
    	int widthInDots = width;
    	byte[] bitmapStream = null;
        int type = 2; 
    	int maxSize = 53;
        // Only slots 1 to 20 are kept; for example, 21 skips the whole block and reaches the else
        // branch, which throws 106.
        if (bitmapNumber >= 1 && bitmapNumber <= 20)
        {
            nonRotationCmdChecker(station);
            
            // The as-is width -11 is not converted. Other widths are capped like printBitmap,
            // using the handle station for the width limit.
            if (width != -11)
            {
                widthInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(),
                                   width, posjState.getDotsPerInchWide(posjStation));
                if (widthInDots > (posjState.getStationWidth(hStation) - DOTERRORCONVERSION))
                    widthInDots = posjState.getStationWidth(hStation) - DOTERRORCONVERSION; 
            }
            bmpData = new PrintBitmap4689Data(fileName, widthInDots, 
            		bitmapStream, maxSize, type);
            bmpData.load(posjState);
            if (getTracer().isOn())
            	{
            	getTracer().println ( 
            		"(setBitmap, "
            		+ "width: " + bmpData.getWidth()
            		+ " heigth: " + bmpData.getHeight()
            		+ " withDots: " + widthInDots
            		+ " ImageSize: " + bmpData.getBitmapStream().length
            		+ " Stream: " + Util.toFormatedHexString(bmpData.getBitmapStream())
            		);
            	}
            
            // The command takes the loaded stream and the loaded width in dots. Its last argument
            // is the caller's original width, not widthInDots. It is only built here and is never
            // submitted by this method.
            POSPrinterCmd.SetBitmapCmd setBitmapCmd = (POSPrinterCmd.SetBitmapCmd)
                    ((DefaultPOSPrinterCmd.Factory)pf).createSetBitmapCmd(getPrintUtil().getHandleStation(station), 
                            bmpData.getFileName(), bmpData.getBitmapStream(), 
                            (byte) bitmapNumber, bmpData.getWidth(), (byte)0, (byte)0, width);
    	    
            // Only save to state if no exception is thrown
            getPrinterHandleState().setSetBitmapCmd(setBitmapCmd);
        }
        else
            throw new JposException(106);
        }
    
	/**
	 * Loads a stamp image into the printer's buffers for slot 1 only. The image is read as-is and
	 * split into 1024-byte blocks, at most 8 of them. Each block goes to its own buffer index from
	 * 0x80 upward, and all blocks are chained into one command sent at once on the receipt
	 * station.
	 */
	private void setStampBitmap(int bitmapNumber, int station, String fileName, int width,
            int alignment) throws JposException {
        if (bitmapNumber != 1)
            throw new JposException(106,
    			"Only position 1 is accepted in 4689 for bitmaps");
        fileName = getFileName(fileName);
        if (getTracer().isOn())
        	{
        	getTracer().println( 
        		"(setStamp "
        		+ fileName
        		);

        	}
		PrintBitmap4689Data bmpData = null;
		byte[] imageByteStream = null;
		POSPrinterCmd ppc = null;
		int type = 1; 
		int maxSize = 1024;
		PrinterHandleState posjState = getPrinterHandleState();
		IBM4689PrinterCmd.Factory pf = 
			(IBM4689PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
		byte udcBufEnumToUse = (byte) 0x80;

		// Width -11 keeps the image as-is; type 1 and a maxSize of 1024 differ from the values the
		// normal bitmap paths use.
		bmpData = new PrintBitmap4689Data(fileName, -11, 
				imageByteStream, maxSize, type);

		bmpData.load(posjState);
		byte[] bitmapStream = bmpData.getBitmapStream();
		int blocks = bmpData.getDataBlocks();
		ByteBuffer data = new ByteBuffer();
		// More than 8 blocks is refused before anything is sent, so at most buffers 0x80 to 0x87
		// are used.
		if (blocks > 8)
		{
			throw new JposException(106,
					"Image too big");
		}
		// rest counts bytes not yet copied. Offsets step by 1024 while the comparison uses
		// MAX_WRITE_BITMAP_SIZE, whose default is also 1024.
		int rest = bitmapStream.length;
		for (int i = 0; i < blocks; i++)
			{
			data.reset();
			// Block i goes to buffer 0x80 + i; for example, the third block (i = 2) uses 0x82.
			udcBufEnumToUse = (byte)(0x80 + i);
			// Example with 2500 bytes and 3 blocks: block 0 copies bytes 0 to 1023 (rest 1476),
			// and block 1 copies 1024 to 2047 (rest 452). Block 2 copies the last 452 bytes plus
			// 572 zero bytes. With exactly 2048 bytes, the second block takes the else branch with
			// rest 1024 and adds no padding.
			if (rest > MAX_WRITE_BITMAP_SIZE)
			{
                data.append(bitmapStream, i * 1024, 1024);
                rest -= MAX_WRITE_BITMAP_SIZE;
            } else {
                // Pad the last block with zeros up to 1024 bytes
                data.append(bitmapStream, i * 1024, rest);
                for(int j = rest; j < 1024; j++)
            	{
                	data.append(0x00);
            	}
            }

            // Each block gets its own ByteBuffer built from data's current bytes, while data
            // itself is reset and reused on the next pass.
            ByteBuffer finalData = new ByteBuffer(data.getBytes());
            // The first block creates the command and later blocks are appended to it, so one
            // submit carries every buffer load in order.
            if (i == 0)
            {
            	ppc = pf.createLoadUDCBufferCmd(udcBufEnumToUse,finalData);
            }
            else
            {
                ppc.appendPOSPrinterCmd(pf.createLoadUDCBufferCmd(udcBufEnumToUse ,finalData));
            }
		}

		try
		{
			// Unlike the print paths, the transaction check runs before the page-mode check here,
			// and both use the fixed receipt station 2.
			if ((!getPrintUtil().processTransactionCmd(ppc, 2)
                    && !getPrintUtil().processPageModeCmd(ppc, 2)))
            {
				syncHardware(2);

				// Sent immediately and synchronously, whatever the service's async setting.
				ppc.setImmediate(true);
				ppc.setAsyncCmd(false);
				ppc.setRoleAsSettings(false);
				submit(ppc);
				postSubmit(ppc);
            }
		}
		catch (HandleException he)
		{
			handleHandleException(he);
		}
	}
	/**
	 * Public entry point that passes a HandleException to handleHandleException for callers
	 * outside this class.
	 */
	public void handleExceptionProxy(HandleException he)
	throws JposException 
	{
		handleHandleException(he);
	}

    /**
     * Changes the character set on both the receipt (handle station 2) and journal (handle station
     * 8) fonts. Each station first looks for a font at its current line chars, then falls back to
     * a search with 1. A station keeps its old font when neither search matches. The call fails
     * with 106 only when neither station has a match.
     */
    public synchronized void setCharacterSet(int characterSet) throws JposException
    {
    	int reccpl = getPOSPrinterServiceState().getRecLineChars();
    	int jrncpl = getPOSPrinterServiceState().getJrnLineChars();
    	FontUtil u = getFontUtil(2);
		FontUtil.FontInfo recinfo = u.findFont(reccpl, characterSet); 

		// Fallback search with 1 char per line; for example, if no font in this set offers 42
		// chars per line, the 1-char search is tried before giving up on the receipt.
		if (null == recinfo)
			recinfo = u.findFont(1, characterSet);
		
		if (null != recinfo)
        {
			// Line chars are only lowered, never raised: a current setting of 42 with a found font
			// of 32 becomes 32, while a found font of 48 leaves 42 in place.
			if (recinfo.cpl < reccpl)
			{
				getPOSPrinterServiceState().setRecLineChars(recinfo.cpl);
			}
			u.setCurrentFontInfo(recinfo);
			// Flags 1 and 0 for the receipt station are marked dirty so the state manager resends
			// font and spacing settings. The sideways limits are then recomputed from the new
			// font.
			getStateManager().dirtyFlag((byte) 2, 1);
			getStateManager().dirtyFlag((byte) 2, 0);
	        	updateRecSidewaysMaxChars();
	        	updateRecSidewaysMaxLines();
        }

        // Journal station 1 repeats the receipt logic, using handle station byte 8 for its dirty
        // flags; no sideways update is needed.
        FontUtil u1 = getFontUtil(1);
		FontUtil.FontInfo jrninfo = u1.findFont(getPOSPrinterServiceState().getJrnLineChars(), characterSet);

		if (null == jrninfo)
			jrninfo = u1.findFont(1, characterSet);

		if (null != jrninfo)
        {
			if (jrninfo.cpl < jrncpl)
			{
				getPOSPrinterServiceState().setJrnLineChars(jrninfo.cpl);
			}
			u1.setCurrentFontInfo(jrninfo);
			getStateManager().dirtyFlag((byte) 8, 1);
			getStateManager().dirtyFlag((byte) 8, 0);
        }
        
        // Only reached with both lookups empty. A station that did find a font has already been
        // switched by then.
        if (null == recinfo && null == jrninfo)
            throw new JposException(106);

        // The character set is stored and the per-station state refreshed only after at least one
        // station has accepted the set.
        getPOSPrinterServiceState().setCharacterSet(characterSet);
     	updateViaFontUtil(2);
     	updateViaFontUtil(1);
    }

	/**
	 * This model refuses letter quality changes on both stations.
	 */
	public void setRecLetterQuality(boolean b) throws JposException {
		throw new JposException(106);
	}

	public void setJrnLetterQuality(boolean b) throws JposException {
		throw new JposException(106);
	}


	/**
	 * Sets journal line spacing, clamped to the journal limits. The limits are kept in dots and
	 * converted to the current map mode, with fixed adjustments for map modes 4 and 2. Flag 0 of
	 * handle station 8 is then marked dirty so the spacing is resent.
	 */
	public void setJrnLineSpacing(int jrnLineSpacing) throws JposException
	{
		MapModeCalculator calc = getMapModeCalculator();
    	byte station = 8;
    	int max = JRNLINE_SPACING_MAX;
    	int min = JRNLINE_SPACING_MIN;
    	// Map mode 1 is dots, so the stored limits apply as they are; any other mode converts them
    	// with the journal's feed steps per inch.
    	if (1 != getPOSPrinterServiceState().getMapMode())
    	{
    		max = calc.convertMapModeToMapMode(
    				1, 
    				getPOSPrinterServiceState().getMapMode(), 
    				JRNLINE_SPACING_MAX,
    				getPrinterHandleState().getFeedStepsPerInch(station));
    		min = calc.convertMapModeToMapMode(
    				1, 
    				getPOSPrinterServiceState().getMapMode(), 
    				JRNLINE_SPACING_MIN, 
    				getPrinterHandleState().getFeedStepsPerInch(station));
    		
    		// After conversion, mode 4 lowers both bounds by 1 and mode 2 raises both by 29.
    		if (getPOSPrinterServiceState().getMapMode() == 4)
    		{
    			max--;
    			min--;
    		}
    		if (getPOSPrinterServiceState().getMapMode() == 2)
    		{
    			max = max + 29;
    			min = min + 29;
    		}
    	}
    	// The max check runs before the min check, so the minimum wins when min is above max. With
    	// min 31 and max 30, a request of 40 becomes 30 and then 31.
    	if (max < jrnLineSpacing)
    		jrnLineSpacing = max;
    	if (min >= jrnLineSpacing)
    		jrnLineSpacing = min;

    	getStateManager().dirtyFlag(station, 0);
		getPOSPrinterServiceState().setJrnLineSpacing(jrnLineSpacing);
 	}
    
	/**
	 * Selects the journal font that offers the requested chars per line in the current character
	 * set. With no match it throws 106 and the current font stays. Only flag 1 of handle station 8
	 * is marked dirty, and the service state is refreshed through updateViaFontUtil(1).
	 */
	public void setJrnLineChars(int jrnLineChars)
	throws JposException 
	{
	    	FontUtil fu = getFontUtil(1);
			FontUtil.FontInfo info = fu.findFont(jrnLineChars, getPOSPrinterServiceState().getCharacterSet());

			if (null == info)
	            throw new JposException(106);

			fu.setCurrentFontInfo(info);
			getStateManager().dirtyFlag((byte) 8, 1);
			
	     	updateViaFontUtil(1);
	}
	
	
	/**
	 * Receipt version of setJrnLineSpacing using the receipt limits and handle station 2. It also
	 * recomputes the sideways line limit and the lines to paper cut, since both depend on line
	 * spacing.
	 */
	public void setRecLineSpacing(int recLineSpacing) throws JposException
	{
    	MapModeCalculator calc = getMapModeCalculator();
    	byte station = 2;
    	int max = RECLINE_SPACING_MAX;
    	int min = RECLINE_SPACING_MIN;
    	if (1 != getPOSPrinterServiceState().getMapMode())
    	{
    		max = calc.convertMapModeToMapMode(
    				1, 
    				getPOSPrinterServiceState().getMapMode(), 
    				RECLINE_SPACING_MAX,
    				getPrinterHandleState().getFeedStepsPerInch(station));
    		min = calc.convertMapModeToMapMode(
    				1, 
    				getPOSPrinterServiceState().getMapMode(), 
    				RECLINE_SPACING_MIN, 
    				getPrinterHandleState().getFeedStepsPerInch(station));
    		
    		if (getPOSPrinterServiceState().getMapMode() == 4)
    		{
    			max--;
    			min--;
    		}
    		if (getPOSPrinterServiceState().getMapMode() == 2)
    		{
    			max = max + 29;
    			min = min + 29;
    		}
    	}
    	// In dots mode with the defaults (max 30, min 30), a request of 20 becomes 30 and a
    	// request of 45 becomes 30.
    	if (max < recLineSpacing)
    		recLineSpacing = max;
    	if (min >= recLineSpacing)
    		recLineSpacing = min;
    	
    	getStateManager().dirtyFlag(station, 0);
    	getPOSPrinterServiceState().setRecLineSpacing(recLineSpacing);
		updateRecSidewaysMaxLines();
		updateRecLinesToPaperCut(); // set RecLinesTo Paper cut
	}	

	/**
	 * Writes two values to one MCT entry with a single command, using the service's normal submit
	 * and error handling.
	 */
	public void setMCTValue(byte mct, byte value1, byte value2)
	throws JposException
		{
		
		try
		{
			IBM4689PrinterCmd.Factory pf = 
				(IBM4689PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd posCmd = pf.createMCTValueCmd(mct, value1, value2);
			
			submit(posCmd);
		}
		catch (HandleException he)
		{
			handleHandleException(he);
		}
	}
	
	/**
	 * Reads one MCT entry by sending a read command and taking the bytes from the writer's current
	 * status. It waits up to 5 seconds per read and makes up to three reads while no bytes come
	 * back. The handle implementation is disabled first and not re-enabled here;
	 * setDeviceEnabled(true) enables it again.
	 */
	public ByteBuffer readMCTValue(byte mct)
	throws JposException
		{
		ByteBuffer mctData = null;
		((DefaultPOSPrinterHandle) getPrinterHandle()).getPOSPrinterHandleImp().disable();
		try
		{
			POSPrinterCmd.Factory pf = 
				getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd.MCTCmd posCmd = 
				(POSPrinterCmd.MCTCmd) pf.createMCTReadCmd(mct);
			posCmd.setAsyncCmd(false);
			submit(posCmd);
			// Blocks for at most 5 seconds; the status is then read whether or not the command
			// finished.
			posCmd.waitUntilCompleted(5000L); // 5 seconds
			IBM4689Status s = (IBM4689Status) 
				((POSPrinterHandleImp) getPrinterHandle().getHandleImp()).getWriter().getCurrentStatus();
			// A non-empty result from the first read is returned right away.
			if (s.getMCTBytes().getByteCount() != 0)
				mctData = s.getMCTBytes();
			else
			{
					// No MCT bytes returned, read again
					posCmd = (POSPrinterCmd.MCTCmd) pf.createMCTReadCmd(mct);
					posCmd.setAsyncCmd(false);
					submit(posCmd);
					posCmd.waitUntilCompleted(5000L); // 5 seconds
					s = (IBM4689Status) 
					((POSPrinterHandleImp) getPrinterHandle().getHandleImp()).getWriter().getCurrentStatus();
					// The third read happens only when the second also returned no bytes. Either
					// way the status is read once more below, and its bytes are returned even if
					// still empty.
					if (s.getMCTBytes().getByteCount() == 0)
					{
							// Still no MCT bytes, read a third time
							posCmd = (POSPrinterCmd.MCTCmd) pf.createMCTReadCmd(mct);
							posCmd.setAsyncCmd(false);
							submit(posCmd);
							posCmd.waitUntilCompleted(5000L); // 5 seconds
					}
					s = (IBM4689Status) 
							((POSPrinterHandleImp) getPrinterHandle().getHandleImp()).getWriter().getCurrentStatus();
					mctData = s.getMCTBytes();
			}
		}
		catch (HandleException he)
		{
			handleHandleException(he);
		}
		return mctData;
		}
	
	/**********************************************************************/
	/**
	 * Handles the DirectIO commands not processed by the base service.
	 * @exception JposException
	*/
    public void directIO(int command, int[] data, Object object)
    	throws JposException
    	{
    	// The base service handles the DirectIO commands it knows first, and -1 is rejected before
    	// this class looks at the command. Unknown commands end in 106 through the default case.
    	if (super.processDirectIO(command, data, object) )
    		return;
    	else if (command == -1 )
    		throw new JposException(106);
            
        getPOSPrinterServiceState().isOpenClaimEnable();
        switch(command)
            {
            // Command 2 prints stored bitmap number data[0]. Command 9 downloads a
            // non-proportional font, and command 20 loads a stamp from the file name in object.
            // Command 23 erases flash sector data[0], and command 25 downloads a DBCS font on DBCS
            // printers only.
            case 2:
            	doDirectIOPrintDownloadBitmap(
                    data[0],(DirectIOBitmapInfo)object); 
                break;
            case 9:
            	doDirectIODownloadNonPropFont(
            		(DirectIOFontInfo)object);
            	break;
            case 20:
            	doDirectIOSetStamp((String) object);
            	break;
            case 23:
            	doDirectIOEraseFlashMemorySector(data[0]);
            	break;
            case 25:
            	if (!getPrinterHandleState().isDBCSPrinter())
            		throw new JposException(106);
            	doDirectIODownloadDBCSFont( (DBCSFontInfo)object);
            	break;
            default:
            	throw new JposException(106);
            }
 	}

	/**
	 * Hands the font description to the downloader that the type factory creates for this service.
	 */
	public void doDirectIODownloadNonPropFont(
		DirectIOFontInfo object ) throws JposException
		{
	    AbstractFntDwnlder dbDownload = getTypeFactory().getFontDownloader(this);
	    dbDownload.startNonPropDownload( object);
	}
	
    /**
     * Prints a bitmap that was stored with setBitmap.
     *
     * @param bitmapNumber Number of the stored bitmap (1 to 20).
     * @param bitmapInfo Bitmap information.
     */
    public void doDirectIOPrintDownloadBitmap(int bitmapNumber,DirectIOBitmapInfo bitmapInfo) throws JposException
    {
        // Stored slots are 1 to 20 and are kept zero-based, so bitmap 5 is read from index 4 of
        // handle station 2.
        if(bitmapNumber >= 1 && bitmapNumber <= 20)
        {
            // Get cmd from state class
        	DefaultPOSPrinterCmd.SetBitmapCmd cmd = (DefaultPOSPrinterCmd.SetBitmapCmd)getPrinterHandleState().getSetBitmapCmd((byte)(bitmapNumber - 1), (byte)2);
            // Reprints by file name through printBitmap on receipt station 2, passing the stored
            // command's margin as the width. The image is loaded again from the file, not from the
            // stored stream.
            printBitmap(2,
                        cmd.getFileName(),
                        cmd.getMargin(),
                        0);
        }
        else
            throw new JposException(106);
    }
    
     /**
      * Erases one flash sector. Sectors 0 to 5 also clear the DB-font-present flag before the
      * erase; sectors 6 and 7 are erased without touching it. Any other sector throws 106 before a
      * command is built.
      */
     public void doDirectIOEraseFlashMemorySector(int flashSector) throws JposException
     	{

    	switch(flashSector)
    		{
    		case 0:
    		case 1:
    		case 2:
    		case 3:
    		case 4:
    		case 5:
    			setDBFontPresent(false);
    			break;
            case 6:
            case 7:
            	break;
            default:
                throw new JposException(106);
    		}
		
		try
		{
			IBM4689PrinterCmd.Factory pf = 
				(IBM4689PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd posCmd = pf.createEraseFlashSectorCmd((byte) flashSector);
			// Goes through the handle instance, not the service's submit, and waits for completion
			// with no timeout.
			getHandleInstance().submit(posCmd);
			posCmd.waitUntilCompleted();
			
		}
		catch (HandleException he)
		{
			handleHandleException(he);
		}
     	}
		
		/**
		 * Stamp download always uses slot 1 on receipt station 2 with the as-is width -11.
		 */
		public void doDirectIOSetStamp(
			String fileName) throws JposException
		{
			setStampBitmap(1, 2, fileName, -11, 0xFFFFFFFF);
		}
		
    public void usrFontFixedPresent(int station, int fontNumber,
			boolean dlComplete) throws JposException {
		
	}
    
	protected POSPrinterCmd getFlashEraseCommand(byte sector) {
		return null;
	}
	
	protected String parseCodebar128Parsed(String inData) throws JposException {
		return null;
	}

    /**
     * Builds the statistics table once and caches it in statisticDefinitions, so later calls
     * return the same map. It starts from the common POSPrinter entries and adds this model's
     * counters. Only ReceiptLinePrintedCount, JournalLinePrintedCount and PaperCutCount are
     * flagged true with two-element index arrays. The rest are false with empty arrays, and
     * PaperCutCount uses 10 where the others use 100.
     */
    protected Map getDevStatisticDefinitions() throws JposException
    {
        if (statisticDefinitions == null) {
            statisticDefinitions = new HashMap();
            statisticDefinitions.putAll(getCommonDevStatisticDefinitions("POSPrinter"));
        
            statisticDefinitions.put("ReceiptLinePrintedCount", new StatisticDefinition(
                    "ReceiptLinePrintedCount","Parameter",100F, true, new int[]{0,1}));               
            statisticDefinitions.put("JournalLinePrintedCount", new StatisticDefinition(
                    "JournalLinePrintedCount","Parameter",100F, true, new int[]{2,3}));
            statisticDefinitions.put("PaperCutCount", new StatisticDefinition(
                    "PaperCutCount","Parameter", 10F, true, new int[]{4,5}));
            statisticDefinitions.put("BarcodePrintedCount", new StatisticDefinition(
                    "BarcodePrintedCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("FormInsertionCount", new StatisticDefinition(
                    "FormInsertionCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("HomeErrorCount", new StatisticDefinition(
                    "HomeErrorCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("JournalCharacterPrintedCount", new StatisticDefinition(
                    "JournalCharacterPrintedCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("MaximumTempReachedCount", new StatisticDefinition(
                    "MaximumTempReachedCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("NVRAMWriteCount", new StatisticDefinition(
                    "NVRAMWriteCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("FailedPaperCutCount", new StatisticDefinition(
                    "FailedPaperCutCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("PrinterFaultCount", new StatisticDefinition(
                    "PrinterFaultCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("PrintSideChangeCount", new StatisticDefinition(
                    "PrintSideChangeCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("FailedPrintSideChangeCount", new StatisticDefinition(
                    "FailedPrintSideChangeCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("ReceiptCharacterPrintedCount", new StatisticDefinition(
                    "ReceiptCharacterPrintedCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("ReceiptCoverOpenCount", new StatisticDefinition(
                    "ReceiptCoverOpenCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("ReceiptLineFeedCount", new StatisticDefinition(
                    "ReceiptLineFeedCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("SlipCharacterPrintedCount", new StatisticDefinition(
                    "SlipCharacterPrintedCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("SlipCoverOpenCount", new StatisticDefinition(
                    "SlipCoverOpenCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("SlipLineFeedCount", new StatisticDefinition(
                    "SlipLineFeedCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("SlipLinePrintedCount", new StatisticDefinition(
                    "SlipLinePrintedCount","Parameter",100F, false, new int[0]));
            statisticDefinitions.put("StampFiredCount", new StatisticDefinition(
                    "StampFiredCount","Parameter",100F, false, new int[0]));
        }
        return statisticDefinitions;
    }
    
    /**
     * Handles two rotations: 257 (right 90) enters rotation mode and 1 (normal) leaves rotation
     * mode. Anything else throws 106 before any command is sent.
     */
    public void rotatePrint(int station, int rotation)
	    throws JposException {
		{
	        if (getTracer().isOn())
	        	{
	        	getTracer().println( 
	        		"rotate print " + rotation
	        		);
	        	}
		POSPrinterCmd r2 = null;
		switch(rotation)
    		{
            // rotate90's command is given to rotationModeOn and its return value is dropped. r2
            // stays null, so the method returns at the null check without submitting anything.
            case 257:
            {
            	// Always true in this case, so rotate90 receives right = true and selects 270.
            	boolean reverse = rotation == 257;
            	rotate90(reverse, station);
            	break;
            }
            // Clears the 180-degree flag, then builds the commands that end rotation and print the
            // collected strings.
            case 1:
            	if (1 == rotation)
            		bools.clear(ROTATE_180_ON);
            	
            	r2 = rotate180(1 == rotation, station);
            	break;
            default:
                throw new JposException(106);
    		}
	        if (getTracer().isOn())
	        	{
	        	getTracer().println( 
	        		"rotate print " + r2
	        		);
	        	}
	        // A null result, or a command kept by transaction processing, ends the call with
	        // nothing sent.
	        if( (null == r2) || (getPrintUtil().processTransactionCmd(r2, station)) )
	        	return;
	        
	        try
	        {
	        	// Pre-test, parser sync and hardware sync all run before the chained rotate-off
	        	// command is submitted with the current async mode.
	        	syncPreTest(station, isAsyncMode(), true); 
	        	syncParser();
	    		syncHardware(station);
		        	r2.setAsyncCmd(isAsyncMode()); 
	    			submit(r2);
		        	postSubmit(r2);
	        }
	        catch(HandleException he)
	        {
	            handleHandleException(he);
	        }
	        finally
	        {
	        	if (0 == rotation )
	        		{
		        	getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station), 3);
		    		getStateManager().clearFlag(getPrintUtil().getHandleStation(station), 2);
	        		}
	        }
    	}
	}	
	
    /**
     * Prints text on one station unless it is buffered. In rotation mode the text is stored
     * through processRotatedString and printed when rotation is turned off. Otherwise the command
     * is offered to transaction and page-mode processing before being synced and submitted. A null
     * string returns without error.
     */
    public void printNormal(int station, String data)
    throws JposException 
    {
        if (getTracer().isOn())
        	{
        	getTracer().println( 
        		"printNormal(" + station + ", " + data 
        		);
        	}

        if (("" == data) || (null == data))
            return;

        try 
        {
	        byte handleStation = getPrintUtil().getHandleStation(station);
	        // Station change processing and parser sync happen before the rotation check, so they
	        // run even when the text is only buffered.
	        processStationChanged(station);
	        
	        POSPrinterCmd dmc = null;
	
	        syncParser();
	        
	        // Strings kept here are printed later by rotate180 through getRotatedStrings.
	        if (getPrintUtil().isRotationOn(station))
	        {
	            getPrintUtil().processRotatedString(station,data);
	            return;
	        }
	        dmc = createPrintNormalCmd(handleStation, data);
	
	        if (null == dmc)
	        	return;  
	        
	        boolean stored=false;
	        
	        // Both checks are called on every pass: the transaction check first, then the
	        // page-mode check, whose call is not skipped when the transaction already kept the
	        // command.
	        stored = getPrintUtil().processTransactionCmd(dmc, station);
	        
	        if(getPrintUtil().processPageModeCmd(dmc, station) 
	                ||  stored) 
	        {     
	            return;
	        }
	        // Hardware sync runs before the pre-test here, the reverse of the order used by the
	        // bitmap paths.
	        syncHardware(station);
	        syncPreTest(station, isAsyncMode(), true);
	        dmc.setAsyncCmd(isAsyncMode());
	        dmc.setRoleAsSettings(false);
    		submit(dmc);
	        postSubmit(dmc);
        }
        catch(HandleException e)
        {
            handleHandleException(e);
        }
    }
    
    
    /**
     * Prints on receipt and journal together as one chained command. Stations 3 and 32771 are both
     * accepted and handled identically. The syncs and transaction checks for both stations run
     * before any command is built.
     */
    public void printTwoNormal(int stations, String data1, String data2)
    throws JposException 
    {
    	byte station1 = 0;
    	byte station2 = 0;
        
        PrintUtil pul = getPrintUtil();
    	POSPrinterCmd cmd1 = null;
    	POSPrinterCmd cmd2 = null;
    	if (stations == 32771 || stations == 3)
        {
	        syncPreTest(2, isAsyncMode(), false);
	        syncPreTest(1, isAsyncMode(), false); 
	    	syncParser();
	     	syncHardware(2);

	     	nonTransactionCmdChecker(1);
	     	nonTransactionCmdChecker(2);
	        
	     	// JPOS station 2 (receipt) becomes the first command and station 1 (journal) the
	     	// second.
	     	station1 = pul.getHandleStation(2);
         	station2 = pul.getHandleStation(1);
        }
        try {
			cmd1 = createPrintNormalCmd(station1, data1);
	        cmd1.setAsyncCmd(isAsyncMode());
	        cmd1.setRoleAsSettings(false);
	    	// An empty data2 reuses data1, so the journal gets the same text as the receipt.
	    	cmd2 = createPrintNormalCmd(station2, "".equals(data2)?data1:data2);
	    	cmd2.setAsyncCmd(isAsyncMode());
	    	cmd2.setRoleAsSettings(false);
        	// Appending the journal command to the receipt command lets one submit and one
        	// postSubmit cover both.
        	cmd1.appendPOSPrinterCmd(cmd2);
        	submit(cmd1);
    		postSubmit(cmd1);
        }
        catch(HandleException he)
        {
            handleHandleException(he);
        }

    }

    /**
     * Sends a status request and reports health as false when either a HandleException or a
     * JposException is thrown; otherwise it returns true.
     */
    public boolean preCheckHealthExternal()
    {

        boolean healthOK = true;

        try
        {
        POSPrinterCmd sReqCmd = 
             (POSPrinterCmd)getHandleInstance().getSystemCmdFactory().createStatusRequestCmd();
        submit(sReqCmd);
        postSubmit(sReqCmd);
        }
        catch (HandleException he)
        {
            healthOK = false;
        }
        catch (JposException je)
        {
           return false;
        }
        return healthOK;
    }

    /**
     * Builds the commands that leave rotation mode. Only normal = true is accepted. Outside a
     * transaction the state manager marks flag 3 dirty and clears flag 2 for the station. It
     * returns null when neither rotation nor a transaction is active, and otherwise chains the
     * rotation-off command, the printout of the buffered strings and a rotate-to-0 command.
     */
    protected POSPrinterCmd rotate180(boolean normal, int station)
    throws JposException
    {
        int rotation = 0;
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
        byte handleStation = getPrintUtil().getHandleStation(station);
        POSPrinterCmd pnc = null;
        if (!normal)
            throw new JposException(106);
        rotation = 0;
        // During a transaction the flags are left alone so the rotation-off sequence can be kept
        // with the transaction's commands.
        if (!getPrintUtil().isTransactionOn(station))
        {
            getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station), 3);
            getStateManager().clearFlag(getPrintUtil().getHandleStation(station), 2);
        }
        if (!getPrintUtil().isRotationOn(station) && !getPrintUtil().isTransactionOn(station))
            return null;

        // Leave rotation mode and print the strings collected while rotated
        POSPrinterCmd rcmd = getPrintUtil().rotationModeOff(station);
        try
        {
            // Buffered strings are printed as one normal-print command; a HandleException here is
            // traced and passed to handleHandleException.
            pnc = createPrintNormalCmd(handleStation, getPrintUtil().getRotatedStrings(station));
        }
        catch (HandleException e)
        {
            if (getTracer().isOn())
                getTracer().print(e);
            handleHandleException(e);
        }
        // The buffer is emptied before the commands are returned, so strings are not printed twice
        // on a later rotation change.
        getPrintUtil().clearRotatedString(station);
        if (null == rcmd)
            rcmd = pnc;
        else
            rcmd.appendPOSPrinterCmd(pnc);
        // Each step is appended only if an earlier one exists, so the result is never null from
        // here on; for example, with no rotation-off command the print command leads.
        POSPrinterCmd off = pf.createRotatePrintCmd(getPrintUtil().getHandleStation(station), rotation);
        if (null == rcmd)
            rcmd = off;
        else
            rcmd.appendPOSPrinterCmd(off);
        return rcmd;
    }

    /**
     * Only right rotation is allowed, and it maps to 270. The rotate command is created and handed
     * to rotationModeOn with left = false. A second call while rotation is already on fails
     * through throwJposException with code 2000.
     */
    protected POSPrinterCmd rotate90(boolean right, int station)
    throws JposException
    {
        if (!right)
            throw new JposException(106);
        int rotation = right ? 270 : 90;
        if (getPrintUtil().isRotationOn(station))
            getPrintUtil().throwJposException(2000, "Already in Rotation mode");
        byte hstation = getPrintUtil().getHandleStation(station);
        IBM4689PrinterCmd.Factory pf = 
            (IBM4689PrinterCmd.Factory) getPrinterHandle().getHandleCmdFactory();
        POSPrinterCmd r2 = null;
        r2 = pf.createRotatePrintCmd(hstation, rotation);
        getPrintUtil().rotationModeOn(station, !right, r2);
        return r2;
    }
    
    /**
     * Fills capability properties from the handle state. These are journal presence, the character
     * set list, an empty typeface list, line widths and right-rotation support for handle stations
     * 2 (receipt) and 8 (journal). Each present station gets current cartridge 1, and handle
     * station 4 is taken as the slip.
     */
    protected void setCapState(PrinterHandleState phs) throws JposException {
    	  StringBuffer sb = new StringBuffer ();
          getPOSPrinterServiceState().setCapJrnPresent(phs.stationPresent ((byte)8));
          setCharacterSetList(sb);
          getPOSPrinterServiceState().setFontTypefaceList("");
          SdiPOSPrinterServiceState sstate = getPOSPrinterServiceState();
          sstate.setRecLineWidth(phs.getStationWidth((byte)2));
          sstate.setJrnLineWidth(phs.getStationWidth((byte)8));
          getPOSPrinterServiceState().setRecRightRotateCap(phs.getCapRight90((byte)2));

    	//CurrentCartridge setup
    	if(phs.stationPresent ((byte)4))
    		sstate.setSlpCurrentCartridge(1);
    	if(phs.stationPresent ((byte)8))
    		sstate.setJrnCurrentCartridge(1);
    	if(phs.stationPresent ((byte)2))
    		sstate.setRecCurrentCartridge(1);
    }

    protected void clearPrintMode() throws JposException {
    	
    	}

    /**
     * Sets 32 receipt chars per line, then the default code page. When the DBCS setup has made 932
     * the default, the capability becomes 11. Any exception falls back to 998 for both the
     * capability and the current set.
     */
    protected void setDefaultCharacterSet()
    throws JposException 
    {
        try{
            setRecLineChars(32);
            setCharacterSet(defaultCodePage);
            if (932 == defaultCodePage)
            	{
            	getPOSPrinterServiceState().setCapCharacterSet(11);
            	}
        }
        catch(Exception e)
        {
            getPOSPrinterServiceState().setCapCharacterSet(998);
           	setCharacterSet(998);
        }
    }

    protected void setMaxVerticalPosition()
    throws JposException 
    {

    }

    
    /**
     * Derives each minimum line spacing from the current font's height plus 7 and applies it. For
     * example, a 24-dot font gives 31. In dots mode setRecLineSpacing then sees min 31 above max
     * 30 and settles on 31. Both current fonts must already be set, or the getters return nothing
     * to read from.
     */
    protected void setCharMinimums()
    throws JposException 
    {
    	FontUtil.FontInfo infoRec = getFontUtil(2).getCurrentFontInfo();
    	FontUtil.FontInfo infoJrn = getFontUtil(1).getCurrentFontInfo();
    	int rh = infoRec.height;
    	RECLINE_SPACING_MIN = rh + 7;
    	setRecLineSpacing(RECLINE_SPACING_MIN);
    	int jh = infoJrn.height;
    	JRNLINE_SPACING_MIN = jh + 7;
    	setJrnLineSpacing(JRNLINE_SPACING_MIN);
    }

    /**
     * The state manager is built over both the service and handle states and this service; the
     * dirty and clear flag calls above go through it.
     */
    protected PrinterStateManager createStateManager()
    throws JposException 
    {
        return new IBM4689StateManager(
            getPOSPrinterServiceState(),
                getPrinterHandleState(), this);
    }

    /**
     * Created on first use and reused afterwards, bound to the two state objects that exist at
     * that time.
     */
    protected StateUpdateVisitor getStateUpdateVisitor()
    {
        if(suVisitor == null)
        {
            suVisitor = new StateUpdateVisitor(
                getPOSPrinterServiceState(), getPrinterHandleState());
        }
        return suVisitor;
    }

    

    /**
     * Possible values of the colorMode configuration entry read by setColorMode; a missing entry
     * counts as off.
     */
    private final static int COLOR_MODE_OFF = 1; 
    private final static int COLOR_MODE_ON = 2; 

    private final static String COLOR_MODE_ENTRY = "colorMode";


    /*
     * Print Barcode
     */
	public void printBarCode(int station, String data, int symbology,
			int height, int width, int alignment, int textPosition)
		throws JposException 
	{
	    // Prints a bar code. Width and height are converted with the station's vertical dots per
	    // inch, then checked against rotation and size limits. Four setting commands (station
	    // select, HRI position, horizontal size, vertical size) are each sent and waited on before
	    // the bar code itself is submitted. A bar code kept by page mode or a transaction returns
	    // before any of these settings are sent.
	    PrintUtil util = getPrintUtil();
	    PrinterHandleState posjState = getPrinterHandleState();
	    byte posjStation = getPrintUtil().getHandleStation(station);
	    int widthInDots = getMapModeCalculator().convertToPrinterDots(
	            getPOSPrinterServiceState().getMapMode(),width,
	            posjState.getDotsPerInchHigh(posjStation));
	    int heightInDots = getMapModeCalculator().convertToPrinterDots(
	            getPOSPrinterServiceState().getMapMode(),height,
	            posjState.getDotsPerInchHigh(posjStation));
	    
	    // check to see if we are in a rotation mode
	    nonRotationCmdChecker(station);
	    util.checkBarCodeRotation(station);

	    // Validate the width and height of the bar code
	    util.checkWidth(widthInDots, getPrintUtil().getHandleStation(station));
	    util.checkBarCodeHeight(heightInDots, station);
	    try {
	    // An IllegalArgumentException from these conversions or the command factory is caught
	    // below and turned into 106.
	    int prtSymbology = getSymbology(station, symbology);
	    byte prtTextPosition = (byte) posjState.getTextPosition(textPosition);
	    byte prtHeight = (byte)posjState.getBarCodeHeight(heightInDots, (byte)station);
	    byte prtWidth = (byte)posjState.getBarCodeWidth(widthInDots, (byte)station);
	    byte prtAlignment = (byte)posjState.getAlignment(alignment);
	    
	    // Station, HRI position and bar sizes are sent before the bar code itself
		IBM4689PrinterCmd.Factory pf = 
			(IBM4689PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
        
        POSPrinterCmd stat = pf.createSelectStationCmd((byte) 2);
        POSPrinterCmd hriPos = pf.createSelectHRIPosition(prtTextPosition);
        POSPrinterCmd horSize = pf.createSelectHSize(prtWidth);
        POSPrinterCmd verSize = pf.createSelectVSize(prtHeight);
        
        POSPrinterCmd ppc =  pf.createPrintBarCodeCmd(posjStation,data,prtSymbology,prtHeight,prtWidth,prtAlignment,prtTextPosition);
	     // Page mode is checked first and the transaction only if page mode declined, the same
	     // order as the bitmap paths.
	     if ((getPrintUtil().processPageModeCmd(ppc, station)) 
                 || (getPrintUtil().processTransactionCmd(ppc, station)))
                 return;
                 
        syncPreTest(station, isAsyncMode(), false);
        syncHardware(station);

        stat.setAsyncCmd(isAsyncMode());
        hriPos.setAsyncCmd(isAsyncMode());
        horSize.setAsyncCmd(isAsyncMode());
        verSize.setAsyncCmd(isAsyncMode());
        ppc.setAsyncCmd(isAsyncMode());
        ppc.setRoleAsSettings(false);

        // Each setting command is completed before the next is sent, so the printer has all four
        // before the bar code arrives.
        getHandleInstance().submit(stat);
        stat.waitUntilCompleted();
        getHandleInstance().submit(hriPos);
        hriPos.waitUntilCompleted();
        getHandleInstance().submit(horSize);
        horSize.waitUntilCompleted();
        getHandleInstance().submit(verSize);
        verSize.waitUntilCompleted();

    	submit(ppc);
			postSubmit(ppc);
		} catch (HandleException he)
		{
			handleHandleException(he);
		}
		catch (IllegalArgumentException IllegarArgumentE)
		{
			throw new JposException(106);
		}
	}
	
	/**
	 * Translates symbology codes 101 to 110, except 105, into the printer's type numbers; for
	 * example, 104 becomes 2 and 110 becomes 7. The station argument is not used, and any other
	 * code, 105 included, throws 106.
	 */
	protected int getSymbology(int station, int symbology) throws JposException {

	    // Map the requested symbology to the printer's bar code type
	    switch(symbology)
	        {
	        case 101:
	            return 0;
	        case 102: 
	            return 1;
	        case 103:
	            return 3;
	        case 104:
	            return 2;
	        case 106:
	            return 5;
	        case 107: 
	            return 6;
	        case 108:
	            return 4;
	        case 109:
                return 8; 
	        case 110: 
                return 7; 
	        default:
	            throw new JposException(106);
	        }
	}
	/**
	 * Cached by getStateUpdateVisitor.
	 */
	private StateUpdateVisitor suVisitor = null;

	/**
	 * Reads the optional colorMode entry from the device configuration. A value of 2 enables
	 * two-color receipt and sets the receipt and journal color capability to 3; any other value,
	 * or no entry, leaves both at 1.
	 */
	protected void setColorMode () throws JposException {
		int colorMode = COLOR_MODE_OFF;
		int color = 1;
		if (getDeviceServiceState().getJposEntryInfo().hasPropertyWithName(COLOR_MODE_ENTRY)) {
			Object obj = getDeviceServiceState().getJposEntryInfo().getPropertyValue(COLOR_MODE_ENTRY);
			colorMode = ((Integer) obj).intValue();
		}
		getPOSPrinterServiceState().setCapRec2Color(colorMode==COLOR_MODE_ON);
		if (colorMode == COLOR_MODE_ON) color = 3;
		getPOSPrinterServiceState().setCapRecColor(color);
		getPOSPrinterServiceState().setCapJrnColor(color);
	}
	
	/**
	 * Builds the font tables and character set list, but only when handle station 32 is present;
	 * without it the list stays empty. The resident sets are added for receipt (2) and journal
	 * (1), and DBCS code pages are added only on DBCS printers.
	 */
	protected void setUpCharacters (ArrayList charSetList)  throws JposException {
		if (!getPrinterHandleState().stationPresent((byte)32))
			return;
        int station = 2;
        setupResidentCharSet (charSetList, station);
        
        station = 1;
        setupResidentCharSet (charSetList, station);
        
        if (getPrinterHandleState().isDBCSPrinter()) 
	        setUpDBCharacters(charSetList);
	}
	
	/**
	 * Appends the list of supported character sets to the <i>StringBuffer</i>
	 * and stores it in the service state.
	 * @param s
	 * @throws JposException
	 */
	public void setCharacterSetList(StringBuffer s) throws JposException
	{
	    	// Sorting the Integer code pages gives a stable order; for example, 998, 437 and 858
	    	// become "437, 858, 998". The result is appended to whatever s already holds, and the
	    	// whole buffer is stored.
	    	ArrayList charSetList = new ArrayList(12);
	    	setUpCharacters(charSetList);
	    	Object[] csL = charSetList.toArray();
	    	Arrays.sort(csL);
	    	StringBuffer tb = new StringBuffer(csL.length*7);
	    	for(int i=0; i<csL.length; i++)
	    	{
	    	    if(i!=0)
	    		tb.append(", ");
	    	    tb.append(csL[i]);
	    	}
	    	s.append(tb.toString());
	    
	        // Set Jpos service state
    	    getPOSPrinterServiceState().setCharacterSetList(s.toString());
	}
	

	/**
	 * Adds the three resident code pages 437, 998 and 858 to one station's font table. Each uses
	 * font 0, 12 by 24 dots and 32 chars per line, with the station's spacing. A code page enters
	 * the shared list only once even though both stations add their fonts.
	 */
	protected void setupResidentCharSet (ArrayList charSetList, int station)  {
		FontUtil fu = getFontUtil(station);
		byte bstation = 0;
        // A station that cannot be mapped leaves bstation at 0, and the spacing is then read for
        // that value.
        try { 
            bstation = getPrintUtil().getHandleStation(station);
        }catch( JposException j){}
		byte FONTA = 0;
		byte widthA = 12;
		byte heightA = 24;
		byte spacing = (byte) getPrinterHandleState().getSpacingWidth(bstation);
		int cplA = 32;
		fu.addFont(new FontUtil.FontInfo(437,spacing,widthA,heightA,cplA,false,FONTA));         
		Integer cp = new Integer(437);
		if (!charSetList.contains(cp)) 
		    charSetList.add(cp);

		fu.addFont(new FontUtil.FontInfo(998,spacing,widthA,heightA,cplA,false,FONTA));         
		cp = new Integer(998);
		if (!charSetList.contains(cp)) 
		    charSetList.add(cp);

		fu.addFont(new FontUtil.FontInfo(858,spacing,widthA,heightA,cplA,false,FONTA));         
		cp = new Integer(858);
		if (!charSetList.contains(cp)) 
		    charSetList.add(cp);
		}  
	
	/**
	 * Cleanup before release: it clears the rotate-180-in-transaction flag and clears pending
	 * output while ignoring any exception. An error response still pending is cleared so no error
	 * event stays outstanding.
	 */
	protected void preRelease() throws JposException 
		{
		try
			{
			POSPrinterCmd.Factory pospf = getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd posCmd = pospf.createSelectStationCmd((byte)2);
			posCmd.setRoleAsSettings(true);
			}
		catch (Exception he)
			{
			}
		bools.clear(ROT180INTRANX);
		
	    try { clearOutput();}catch(Exception e){/*ignore*/}
	    
		PrintErrorEvent pee = getResponsePending();
	    if(null != pee)
	    {
	    	doErrorClear(pee);
	    }
	    
	}
    /**
     * The base service enables first; only when enabling does the handle implementation get
     * enabled again, undoing the disable done by readMCTValue or preClose.
     */
    public void setDeviceEnabled(boolean deviceEnabled) throws JposException
	    {
		super.setDeviceEnabled(deviceEnabled);
    	if(deviceEnabled)
    		((DefaultPOSPrinterHandle) getPrinterHandle()).getPOSPrinterHandleImp().enable();
	    }
	/**
	 * Disables the handle implementation before close.
	 */
	protected void preClose() throws JposException 
	    {
		((DefaultPOSPrinterHandle) getPrinterHandle()).getPOSPrinterHandleImp().disable();
	    }
	/**
	 * Maps a software print error to an error event container.
	 */
	protected POSPrinterErrorEventContainer handleSWError(PrintErrorEvent pee) 
    	{
		// Builds an error container for a software error code. The JPOS station is filled in when
		// the error station maps; mapping failures leave it unset. Code 1 maps to JPOS code 109, 4
		// to 111 and 256 (offline) to 108 at level 3; other codes return the container with no
		// error fields set.
		POSPrinterErrorEventContainer pec = POSPrinterErrorEventContainer.createContainer(this,getPOSPrinterServiceState(), pee.getErrorStation());
		try{pec.setEStation(getPrintUtil().getJposStation(pee.getErrorStation()));}
		catch(JposException je) { /*may be bitmap*/}
		catch(IllegalArgumentException iae) { /*may be bitmap*/}
	
		switch(pee.getPrinterErrorCode()) 
		{
			case 1:
		    	pec.setELevel (2);
		    	pec.setEString("Command Rejected"); 
		    	pec.setErrorCode(109);
		    	break;
		    
		    case 4:
		    	pec.setEString("Data Read Error");
		   	 	pec.setErrorCode(111);
		    	break;
		    case 256:
		    	pec.setELevel (3);
		    	pec.setEString("Device offline"); 
		    	pec.setErrorCode(108);
		    	break;
		    default:
		    	break;
		    }
		return pec;
    	}
/**
	 * Maps a hardware print error to an error event container.
	 */
	protected POSPrinterErrorEventContainer handleHWError(PrintErrorEvent pee) 
    	{
		// Hardware counterpart of handleSWError. Cover open (1 or 3) and paper empty (32 journal,
		// 8 receipt) become extended errors under code 114, with 201 for the cover, 202 for the
		// journal and 203 for the receipt. Not responding and overheating both give 111, and
		// offline gives 108.
		POSPrinterErrorEventContainer pec = POSPrinterErrorEventContainer.createContainer(this,getPOSPrinterServiceState(), pee.getErrorStation());
		try{pec.setEStation(getPrintUtil().getJposStation(pee.getErrorStation()));}
		catch(JposException je) { /*may be bitmap*/}
		catch(IllegalArgumentException iae) { /*may be bitmap*/}
		switch(pee.getPrinterErrorCode()) 
		{
	    case 1:
	    	pec.setELevel (2);
	    	pec.setEString("Receipt cover open"); 
	    	pec.setErrorCode(114);
	    	pec.setErrorCodeExtended(201);
	    	break;
	    case 3:
	    	pec.setELevel (2);
	    	pec.setEString("Journal cover open");
	    	pec.setErrorCode(114);
	    	pec.setErrorCodeExtended(201);
	    	break;
	    case 32:
	    	pec.setELevel (2);
	    	pec.setEString("Journal empty"); 
	    	pec.setErrorCode(114);
	    	pec.setErrorCodeExtended(202);
	    	break;
	    case 8:
	    	pec.setELevel (2);
	    	pec.setEString("Receipt empty"); 
	    	pec.setErrorCode(114);
	    	pec.setErrorCodeExtended(203);
	    	break;
	    case 64:
	    	pec.setELevel (3);
	    	pec.setEString("Printer not responding");
	    	pec.setErrorCode(111);
	    	break;
	    case 200:
	    	pec.setELevel (2);
	    	pec.setEString("Head Overheated"); 
	    	pec.setErrorCode(111);
	    	break;
	    case 256:
	    	pec.setELevel (3);
	    	pec.setEString("Device offline");
	    	pec.setErrorCode(108);
	    	break;
	    default:
	    	break;
	    	}
		return pec;
    	}
    
    /**
     * When the service is not available the error is cleared instead of being reported; otherwise
     * the base class handles it.
     */
    protected void handleErrorEventOccurred(ErrorEvent errorEvent){
    	if(!isAvailable()) 
	    {
		    doErrorClear( (PrintErrorEvent) errorEvent);
		    return;
	    }
    	super.handleErrorEventOccurred(errorEvent);
    	}

    /**
     * Updates service state from each status event and fires a status update only on a change,
     * setting defaultSUE just before each fireStatus. Status bits read: 5 cover open, 0 receipt
     * empty, 17 receipt near end, 8 journal empty, 18 journal near end and 9 together with the
     * handle's data-pending flag for busy/idle. Paper bits count only when the matching sensor
     * capability is present.
     */
    protected void handleStatusEventOccurred(StatusEvent event){
    	if (getTracer().isOn())
    	{
    		getTracer().println ("service-->StatusOccured");
    	}
		PrintStatus status= (PrintStatus) event;
		// The new event becomes currentStatus before the previous one is recycled, so the old
		// object is never reused while still current.
		PrintStatus temp = currentStatus;
		currentStatus = status;
		if ( null != temp )
		{
			temp.recycle();
		}
		// Cover open
		if(status.getStatus(5))
	    {
			// Fires cover open (11) once on the transition and cover OK (12) once when the bit
			// clears.
			if(!getPOSPrinterServiceState().getCoverOpen())
			{
				if(status.getStatus(5))
					bools.set(REC_COVEROPEN);
				getPOSPrinterServiceState().setCoverOpen(true);
				defaultSUE = getStatusFactory().createStatusUpdateEvent(
	                    this, 11);
				fireStatus();
			}
		}
	    else
	    {
			if(getPOSPrinterServiceState().getCoverOpen())
			{
				getPOSPrinterServiceState().setCoverOpen(false);
				defaultSUE = getStatusFactory().createStatusUpdateEvent(
	                    this, 12);
				fireStatus();
			}
	    }

		// Receipt empty
		if (status.getStatus(0)
		        && getPOSPrinterServiceState().getCapRecEmptySensor()) 
		{
			// Empty (24) and paper OK (26) fire only on transitions. Without the empty-sensor
			// capability the bit is ignored and a set empty flag is cleared with a paper OK event.
			if (!getPOSPrinterServiceState().getRecEmpty()) 
			{
				getPOSPrinterServiceState().setRecEmpty(true);

				defaultSUE = getStatusFactory().createStatusUpdateEvent(
						this, 24);
				fireStatus();
			}

		} 
		else 
		{
			if (getPOSPrinterServiceState().getRecEmpty())
			{
				getPOSPrinterServiceState().setRecEmpty(false);

				defaultSUE = getStatusFactory().createStatusUpdateEvent(
				        this, 26);
				fireStatus();
			}
		}

		// Receipt near end
		if (status.getStatus(17)
		        && getPOSPrinterServiceState().getCapRecNearEndSensor()) {
			boolean setRec = false;
			// Near end (25) fires only when the station is not already empty. If it is empty, the
			// near-end flag is cleared without an event, unless it was just set in this same pass.
			if (!getPOSPrinterServiceState().getRecNearEnd()
			        && !getPOSPrinterServiceState().getRecEmpty()) {
				getPOSPrinterServiceState().setRecNearEnd(true);

				defaultSUE = getStatusFactory().createStatusUpdateEvent(
						this, 25);
				fireStatus();
				setRec = true;
			}
			if (getPOSPrinterServiceState().getRecNearEnd()
			        && getPOSPrinterServiceState().getRecEmpty() && !setRec) {
				getPOSPrinterServiceState().setRecNearEnd(false);
			}
		} 
		else 
		{
			// When near end clears, paper OK (26) fires only if the receipt is not empty, so an
			// empty roll does not report paper OK.
			if (getPOSPrinterServiceState().getRecNearEnd()) 
			{
				getPOSPrinterServiceState().setRecNearEnd(false);
				
				if (!getPOSPrinterServiceState().getRecEmpty())
				{
					defaultSUE = getStatusFactory().createStatusUpdateEvent(
							this, 26);
					fireStatus();
				}
			}
		}

		// Journal empty
		if (status.getStatus(8)
		        && getPOSPrinterServiceState().getCapJrnEmptySensor()) 
		{
			// Journal empty and near end mirror the receipt logic with events 21, 22 and 23.
			if (!getPOSPrinterServiceState().getJrnEmpty()) 
			{
				getPOSPrinterServiceState().setJrnEmpty(true);
	    		
				defaultSUE = getStatusFactory().createStatusUpdateEvent(
						this, 21);
				fireStatus();
			}
		} 
		else 
		{
			if (getPOSPrinterServiceState().getJrnEmpty())
			{
				getPOSPrinterServiceState().setJrnEmpty(false);
	    		
				defaultSUE = getStatusFactory().createStatusUpdateEvent(
				        this, 23);
				fireStatus();
			}
		}

		// Journal near end
		if ((status.getStatus(18))
		        && getPOSPrinterServiceState().getCapJrnNearEndSensor())
		{
			boolean setJrn = false;
			if (!getPOSPrinterServiceState().getJrnNearEnd()
			        && !getPOSPrinterServiceState().getJrnEmpty())
			{
				getPOSPrinterServiceState().setJrnNearEnd(true);
	    		
				defaultSUE = getStatusFactory().createStatusUpdateEvent(
						this, 22);
				fireStatus();
				setJrn = true;
			}
			if (getPOSPrinterServiceState().getJrnNearEnd()
			        && getPOSPrinterServiceState().getJrnEmpty() && !setJrn) 
			{
				getPOSPrinterServiceState().setJrnNearEnd(false);
			}
		} 
		else 
		{
			if (getPOSPrinterServiceState().getJrnNearEnd()) 
			{
				getPOSPrinterServiceState().setJrnNearEnd(false);

				if (!getPOSPrinterServiceState().getJrnEmpty()) 
				{
					defaultSUE = getStatusFactory().createStatusUpdateEvent(
					        this, 23);
					fireStatus();
				}
			}
		}

		// pending stays true unless the handle reports data still pending
		boolean pending = true;
		// pending is the negation of isDataPending() and stays true if the call throws, which
		// sends the method to the idle branch.
		try {
			pending = !getPrinterHandle().isDataPending();
		} 
		catch (Exception e) 
		{
		}
		// Bit 9 clear with data still pending gives state 3 (busy). In every other case the state
		// becomes 2 (idle) if not already. For example, bit 9 clear and isDataPending() true sets
		// busy.
		if (!status.getStatus(9) && !pending) 
		{
			try 
			{
				getPOSPrinterServiceState().setState(3);
			} 
			catch (Exception e) 
			{
				if (getTracer().isOn())
					getTracer().print(e);
			}
		} 
		else if (2 != getPOSPrinterServiceState().getState()) 
		{
		    try 
				{
					getPOSPrinterServiceState().setState(2);
				} 
			catch (Exception e) 
				{
					if (getTracer().isOn())
						getTracer().print(e);
				}
			// A FlagWhenIdle request fires event 1001 once and is reset, so it does not repeat on
			// the next idle status.
			if (getPOSPrinterServiceState().getFlagWhenIdle()) 
			{
							defaultSUE = getStatusFactory().createStatusUpdateEvent(
						this, 1001);
						getPOSPrinterServiceState().setFlagWhenIdle (false);
						fireStatus();
				}
		}
		// Cleared after every event so no update is left to fire later.
		defaultSUE = null;
	    if (getTracer().isOn())
    	{
    		getTracer().println ("service--<StatusOccured");
    	}
    	}

	protected void updateRecSidewaysMaxChars()
	throws JposException {
	}
	
	/**
	 * Reads MCT entry 2 as a big-endian code page and registers a DBCS font for it on both
	 * stations. Fewer than 2 bytes or the value 0xFFFF means no DBCS support. It sets the DB font
	 * flag, and 932 also becomes the default code page used by setDefaultCharacterSet.
	 */
	private void setUpDBCharacters(ArrayList charSetList)  throws JposException
	{
		int codepage = -1;
		ByteBuffer bb = readMCTValue((byte)2);
		if (bb.getByteCount() < 2)
		    return;
		byte s1 = bb.getBytes()[0]; 
		byte s2 = bb.getBytes()[1];
		// For example, bytes 0x03 and 0xA4 give 3 * 256 + 164 = 932.
		codepage = (Util.unsignedInt(s1) << 8) + Util.unsignedInt(s2);
		if(codepage == 65535)
		{
		    return; // no DBCS characters if ff ff
		}
		setDBFontPresent(true);
		if(codepage == 932) defaultCodePage = codepage;
		byte FONTA = 2;
		int station = 2;
		FontUtil fu = getFontUtil(station);
		getPrinterHandleState().getStationWidth((byte)2);
		byte spacing = (byte) getPrinterHandleState().getSpacingWidth((byte)2);
		byte h = 24;
		byte w = 24;
		int cpl = 32;
		// Both stations get a 24 by 24, 32 chars-per-line font 2 marked as DBCS, using the receipt
		// station's spacing for each.
		FontUtil.FontInfo fInfo = new FontUtil.FontInfo(codepage,spacing,w,h,cpl,false,FONTA);         
		fInfo.dbcs = true;
		fu.addFont(fInfo);
		
		station = 1;
		fu = getFontUtil(station);
		h = 24;
		w = 24;
		fInfo = new FontUtil.FontInfo(codepage,spacing,w,h,cpl,false,FONTA);         
		fInfo.dbcs = true;
		fu.addFont(fInfo);
		// Added without a duplicate check, unlike the resident sets.
		charSetList.add(new Integer(codepage));
	}
	
    /**
     * Line spacing limits in dots, converted per map mode by the spacing setters; the MIN values
     * are replaced by setCharMinimums with font height + 7.
     */
    protected int JRNLINE_SPACING_MAX = 30; // in dots
    protected int JRNLINE_SPACING_MIN = 30; // in dots
    protected int RECLINE_SPACING_MAX = 30; // in dots
    protected int RECLINE_SPACING_MIN = 30; // in dots
    /**
     * Block size used by setStampBitmap when splitting an image across buffers.
     */
    protected int MAX_WRITE_BITMAP_SIZE = 1024;
    /**
     * Stays 998 unless setUpDBCharacters finds code page 932.
     */
    private int defaultCodePage = 998;
}
