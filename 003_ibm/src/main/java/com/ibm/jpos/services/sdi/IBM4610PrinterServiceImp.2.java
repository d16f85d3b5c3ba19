package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.Abortable;
import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdiibmprinter.BaseBitmapData;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.FontDownloader;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.SleepPolicy;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.event.PrintErrorEvent;
import com.ibm.posj.util.CrcFile;
import com.ibm.posj.util.CrcFileManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Enumeration;

import jpos.JposException;

public class IBM4610PrinterServiceImp
        extends POSPrinterServiceImp implements Abortable
{

    /** flag indicates whether a proportional font has been selected */
    private boolean propFontSelected = false;

    protected boolean disableMCTModification = false;

    protected boolean isAbort = false;         // flag to set Abort action

    private BitSet bitSetHigh = new BitSet(8);
    private BitSet bitSetLow = new BitSet(8);
 
    private CrcFileManager bitmapFile; // manage bitmap file names and data

    /** Is the current style letter quality? */
    protected boolean bmpLetterQuality = false;

    private byte lastStationUsed = -1;

    private boolean mFlashMemoryVerifyDone = false;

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
        // Bitmaps are restored only outside raw download mode (raw_download_flag null), and only
        // when this bitmap number already has a file entry for the receipt station.
        if (null == raw_download_flag && bitmapFile.hasElementAt(bitmapNumber, station)) {
            // Slot i tracks bitmap number i+1, so the numbers run from 1 to MAX_NUMBER_OF_BITMAPS.
            // A value other than -1 in arrayOfBitmapsRestored marks the slot for restore.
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
                // Erasing the flash wipes every stored bitmap. That is why the earlier bitmaps
                // found above are resent below, chained to the new one.
                POSPrinterCmd eraseFlashCmd = getFlashEraseCommand((byte) 1);
                submit(eraseFlashCmd);
                postSubmit(eraseFlashCmd);
            }
            catch(HandleException he) {
                handleHandleException(he);
            }
            // The reset request is cleared once the erase has been attempted, so the next store
            // does not erase again unless asked.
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
        // The new bitmap is the head command. Restored bitmaps are appended after it so that one
        // submit sends them all, in order.
        POSPrinterCmd masterSetBitmapCmd =
                (POSPrinterCmd.SetBitmapCmd) pf.createSetBitmapCmd(
                        getPrintUtil().getHandleStation(station),
                        bmpData.getFileName(), bmpData.getBitmapStream(),
                        (byte) bitmapNumber, prtWidth, prtHeight,
                        prtAlignment, tabAlignment);

        /* now add each of the commands in order */
        for (int i=0; i < arrayOfBitmapsRestored.length; i++) {
            // The bitmap being stored is skipped here because the head command already carries its
            // new data.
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
                masterSetBitmapCmd.appendPOSPrinterCmd(oldBitmapCmd);
                restoreBitmapCmd = null;
            }
        }

        /*
         * Remove entries from the bitmapFile that no longer have a stored
         * bitmap command for this station.
         */
        Enumeration bmpinFile = bitmapFile.getElements();
        // File entries whose bitmap number has no stored receipt command are dropped, so the file
        // list matches the handle state.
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
            // In raw mode nothing is erased or restored, but the printer buffer must drain first.
            // If it is not empty within about 3 seconds, error 113 is raised and nothing is sent.
            if (waitForBufferEmpty(3000) == false) {
                throw new JposException(113, "Printer not ready to store bitmaps");
            }
        }
        submit(masterSetBitmapCmd);

        postSubmit(masterSetBitmapCmd);
    }

    /**
     * Polls status bit 9 every 100 ms and counts the timeout down in 100 ms steps. With 3000 the
     * bit is checked at most 30 times, about 3 seconds. Returns true only if the bit turned true
     * while time was left, including at once on the first check.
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

        PrinterHandleState posjState = getPrinterHandleState();
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
        int station = 4;
        POSPrinterCmd newBitmapCmd = null;

        // The slip command uses the same arguments as the receipt one, but the slip flash is never
        // erased or restored here.
        newBitmapCmd =
                (POSPrinterCmd.SetBitmapCmd) pf.createSetBitmapCmd(
                        getPrintUtil().getHandleStation(station),
                         bmpData.getFileName(), bmpData.getBitmapStream(),
                        (byte) bitmapNumber, prtWidth, prtHeight,
                        prtAlignment, tabAlignment);

        /* Store the last command so it may be restored in the future */
        if (null == raw_download_flag) {
            // Outside raw mode the slip bitmap is only recorded in the handle state, not sent. In
            // raw mode it goes to the printer at once.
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
        final int slipStation = 4; // slip station

        // The EC level request is a settings-role command. Its failure is ignored and does not
        // stop the side change.
        try {
            POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
            POSPrinterCmd posCmd = 
                    ((IBM4610PrinterCmd.Factory) pf).createECLevelRequestCmd(true);
            posCmd.setRoleAsSettings(true);
            posCmd = prepareToSend(posCmd);
            getHandleInstance().submit(posCmd);
            posCmd.waitUntilCompleted(10000L);
            postSubmit(posCmd);
        } catch (HandleException e) {
            // ignored
        }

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

    protected void syncPreTest(int station, boolean async, boolean rotatable,
                               boolean paperCheck, boolean coverCheck)
        throws JposException
    {
        // Asynchronous requests skip all checks, including the online check.
        if (async) return;
        checkOnline();

        // covercheck and papercheck are controlled by these methods
        SdiPOSPrinterServiceState state = getPOSPrinterServiceState();

        switch (station)
        {

        // Stations are 1 = journal, 2 = receipt and 4 = slip. Any other value passes without
        // checks.
        case 1:
            if (state.getCapJrnPresent() == false) {
                // Forgets the last used station whenever the requested one is not present.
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
            // Cover is checked before paper, so an open cover is reported first.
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
            // Slip paper counts as present only when status bits 2, 3 and 4 are all set. Any one
            // clear reports out of paper.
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
            // Signalling all three document events releases anything waiting on them. Clearing the
            // abort does not reset them.
            documentRegistered.set(true);
            documentInserted.set(true);
            documentRemoved.set(true);
        }

        this.isAbort = abortFlag;
    }

    /**
     * Checks if abort has been called
     */

    public boolean isAbort() {
        return this.isAbort;
    }

    public void close() throws JposException
    {
        super.close();
        // Reset after super.close() so the next open verifies flash memory again.
        mFlashMemoryVerifyDone = false;

        // reset the entry properties to their defaults
        resetPOSPrinterEntryProperties();
    }

    protected void preRelease() throws JposException
    {
        // When MCT modification is disabled, the slip registration is not ended and the receipt is
        // not reselected.
        if (disableMCTModification == false) {

            // ---------------------------------------------------
            // End slip registration and select the receipt station
            // ---------------------------------------------------
            try {
                POSPrinterCmd.Factory pospf = getPrinterHandle().getPOSPrinterCmdFactory();
                POSPrinterCmd posCmd = pospf.createEndRegisterSlipCmd();
                // Both commands go in one submit. Errors and a slow reply are ignored so release
                // goes on.
                posCmd.appendPOSPrinterCmd(pospf.createSelectStationCmd((byte) 2));
                posCmd.setRoleAsSettings(true);
                submit(posCmd);
                posCmd.waitUntilCompleted(1200L);
            } catch (Exception he) {
                // errors are ignored
            }
        }

        bools.clear(ROT180INTRANX);

        // Output is cleared even if the commands above failed. A pending error event is cleared
        // last.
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
            // If no font matches the current chars per line, a lookup with cpl 1 is tried for this
            // character set.
            recinfo = u.findFont(1, characterSet);
        }
        
        if (null != recinfo) {
            // If the current cpl for the receipt station is larger than
            // the cpl of the current font, then reduce the cpl of the
            // receipt station to the cpl of the new current font
            if (recinfo.cpl < reccpl) {
                getPOSPrinterServiceState().setRecLineChars(recinfo.cpl);
            }
            /* Set the new current font info for receipt station */
            u.setCurrentFontInfo(recinfo);

            getStateManager().dirtyFlag((byte) 2, 1);
            getStateManager().dirtyFlag((byte) 2, 0);
            /*
             * PROPORTIONAL FONT !!
             */
            if (recinfo.proportional) {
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
                    getStateManager().dirtyFlag((byte) 2, 4);
                }
            }

            updateRecSidewaysMaxChars();
            updateRecSidewaysMaxLines();
            // If a receipt transaction is open, the changed state is queued into it now.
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

        // Slip settings apply only when a slip station exists. The lookup still runs so its result
        // can count toward the error check below.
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
            throw new JposException(106);
        }

        // The character set property changes only after at least one station accepted a font.
        getPOSPrinterServiceState().setCharacterSet(characterSet);

        /* Initialize the receipt station proportional font information from FontInfo */
        if (recinfo != null && recinfo.proportional) {
           // Proportional fonts get a derived fixed-width entry with 3 dots of spacing. cpl is the
           // station width over (glyph width + 3), using integer division. For example, a width of
           // 576 and a glyph width of 9 give 576 / 12 = 48.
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

           u.addFont(newPropInfo);

           /* Set the new current font info for receipt station */
           u.setCurrentFontInfo(newPropInfo);
           // The line chars list is rebuilt after the derived font is added, so it includes the
           // new cpl.
           getPOSPrinterServiceState().
               setRecLineCharsList(u.getJposString(characterSet));
           getPOSPrinterServiceState().setRecLineChars(cpl);

        } else {
           getPOSPrinterServiceState().
               setRecLineCharsList(u.getJposString(characterSet));
        }

        updateViaFontUtil(2);

        if (getPOSPrinterServiceState().getCapSlpPresent()) {

            getPOSPrinterServiceState().setSlpLineCharsList(u1.getJposString(characterSet));

            updateViaFontUtil(4);
        }
    }

    public void setRecLetterQuality(boolean b)
        throws JposException
    {
        // On the old-style 4610 letter quality is forced false and no command is sent.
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
            // A failed command raises 111 and leaves the bitmap quality unchanged.
            throw new JposException(111);
        }

        // When bmpLetterQuality is set, bitmap quality is left alone. Otherwise letter quality
        // maps to bitmap quality 0 and draft to 2.
        if (bmpLetterQuality) return;

        // Bitmap quality follows the letter quality setting
        if (b) {
            setBitmapQuality(2, 0);
        } else {
            setBitmapQuality(2, 2);
        }
    }

    public void setMCTValue(byte mct, byte value1, byte value2) throws JposException
    {
        try {
            IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
            POSPrinterCmd posCmd = pf.createMCTValueCmd(mct, value1, value2);
            submit(posCmd);
            // Waits up to 4 seconds for the printer to accept the value.
            posCmd.waitUntilCompleted(4000L);
        } catch (HandleException he) {
            handleHandleException(he);
        }
    }

    protected void setMctMatrix(byte[] mct)
        throws JposException
    {
        //***************************************************************
        //* SETUP UDFs... read the UDF matrix MCT values once and cache
        //* them in the printer handle state
        //***************************************************************
        byte mctMatrix[] = { 2, 3, 23, 24, 4, 5 };
        ByteBuffer byteBuffer = null;

        // The MCT values are read once and cached in the handle state. The read flag is set only
        // after MCT 5, the last entry, is read. If a read fails partway, the next call reads them
        // all again, so 5 must stay last in mctMatrix.
        if (getPrinterHandleState().isMctValueRead() == false)  {
            for (int i=0; i < mctMatrix.length; i++) {
                byteBuffer = readMCTValue(mctMatrix[i]);
                // The first value read (MCT 2) is also kept as the MCT56 area.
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

    public void setSlpLetterQuality(boolean b) throws JposException
    {
        // Unlike the receipt version, a failed slip command is ignored and the bitmap quality is
        // still updated.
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
   
        ArrayList charSetList = new ArrayList(12);

        /* always set up the existing character sets */
        setUpCharacters(charSetList);

        // Obtain the value of MCT font matrix. Gives us the
        // bit pattern of font configurations in the printer
        bb = readMCTValue(FontDownloader.MCT_FONT_MATRIX);

        /* get HIGH AND LOW bytes from the MCT font matrix */
        byte high = bb.getBytesRef()[0];
        byte low = bb.getBytesRef()[1];

        /* reset the bit sets and load them from the matrix bytes */
        initializeHighBitSet();
        initializeLowBitSet();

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

        // For 101, high bits 0-3 equal to clear, clear, set, clear select the fixed
        // 12-column-per-glyph layout.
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

            if (charSetList.contains(cpInput) == false) {
                charSetList.add(cpInput);
            }
        }

        // For 101, high bit 0 clear with bit 1 set selects the extended spacing layout on the
        // receipt station.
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
        // Low bit 0 clear with bit 1 set defines 101 for the impact slip station. The contains()
        // checks keep a code page listed once when both stations define it.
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

        cpInput = new Integer(102);
        // 102 uses high bit 2 clear with bit 3 set, with page 1 of the thermal matrix.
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


        cpInput = new Integer(103);
        // For 103, high bits 4-7 follow the same fixed-12-column pattern as 101 uses in bits 0-3.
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
        if (!(bitSetHigh.get(4)) && bitSetHigh.get(5))
        {
            bb = getPrinterHandleState().getMatrixUDF3Thermal();
            info = new FontUtil.FontInfo(cpInput.intValue(), (byte) 3, 
                                bb.getBytesRef()[0],
                                bb.getBytesRef()[1], cpl, true, (byte) 2);
            setupUDFSpacingExtended(fuCR, info, false /* dbcs */, (byte) diStation);

            if (charSetList.contains(cpInput) == false) {
                charSetList.add(cpInput);
            }

        }
        // Low bit 2 clear with bit 3 set defines 103 from the second impact matrix on the slip
        // station.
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

        cpInput = new Integer(104);
        // 104 uses high bit 6 clear with bit 7 set, with page 3 of the fourth thermal matrix.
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

        // Sorting needs every entry to be mutually comparable, so the list must hold only
        // Integers.
        Arrays.sort(csL);
        StringBuffer tb = new StringBuffer(csL.length*7);

        // Entries are joined with ", ". For example, [101, 103] becomes "101, 103".
        for (int i = 0; i < csL.length; i++) {
            if (0 != i) tb.append(", ");
            tb.append(csL[i]);
        }
        // The result is appended to the caller's buffer. The property is set to the whole buffer,
        // including anything already in it.
        s.append(tb.toString());
        getPOSPrinterServiceState().setCharacterSetList(s.toString());
   
    }
}
