package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdiibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.IBMSureoneStateManager;
import com.ibm.jpos.services.sdiibmprinter.MapModeCalculator;
import com.ibm.jpos.services.sdiibmprinter.POSPrinterErrorEventContainer;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.sdiibmprinter.PrintUtil;
import com.ibm.jpos.services.sdiibmprinter.StateUpdateVisitor;
import com.ibm.jpos.services.sdiibmprinter.ibmsureone.SureOneBarcodeUtil;
import com.ibm.jpos.services.sdiibmprinter.ibmsureone.SureonePrintBitmapData;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.posj.DefaultPOSPrinterCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBMSureonePrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.printer.IBMPrinterState;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.event.PrintErrorEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jpos.JposException;

/**
 * Adapter class to allow the SureOne Printers to be accessed using the JavaPOS API
 */

public class IBMSureonePrinterServiceImp extends POSPrinterServiceImp
{


    public IBMSureonePrinterServiceImp(DeviceServiceAbstraction dsa)
    {
        super(dsa);
        // Slip status is disabled for this printer.
        disableSlpStatus(true);

        sureOneVersion = (String) getPOSPrinterServiceState().getJposEntryInfo().getPropertyValue("SureOneVersion");
    }


    /**
     * This exposes handleHandleException to callers outside the class hierarchy.
     */
    public void handleExceptionProxy(HandleException he) throws JposException
    {
        handleHandleException(he);
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#beginInsertion(int)
     */

    public void beginInsertion(int timeout) throws JposException
    {
        // Insertion, removal and print side are not supported and always throw 106.
        throw new JposException(106, "Method not supported in Sureone Printer");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.jpos.services.sdi.POSPrinterServiceImp#beginRemoval(int)
     */

    public synchronized void beginRemoval(int timeout) throws JposException
    {
        throw new JposException(106, "Method not supported in Sureone Printer");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.jpos.services.sdi.POSPrinterServiceImp#changePrintSide(int)
     */

    public void changePrintSide(int side) throws JposException
    {
        throw new JposException(106, "Method not supported in Sureone Printer");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#endInsertion()
     */

    public synchronized void endInsertion() throws JposException
    {
        throw new JposException(106, "Method not supported in Sureone Printer");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.jpos.services.sdi.POSPrinterServiceImp#endRemoval()
     */

    public synchronized void endRemoval() throws JposException
    {
        throw new JposException(106, "Method not supported in Sureone Printer");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#printNormal(int,
     * java.lang.String)
     */

    public void printNormal(int station, String data) throws JposException
    {
        if (getTracer().isOn())
            getTracer().println("printNormal(" + station + ", " + data);
        // Null or empty data returns without sending anything.
        if ((null == data) || (data.length() == 0)) return;
        try
        {
            byte handleStation = getPrintUtil().getHandleStation(station);
            processStationChanged(station);

            POSPrinterCmd dmc = null;
            syncParser();

            // In rotated mode the slip station, 4, is printed through handle station 20 instead of
            // its normal handle station.
            if ((getPrintUtil().isRotationOn(station) && (4 == station)))
            {
                dmc = createPrintNormalCmd((byte) 20, data);
            } else
            {
                dmc = createPrintNormalCmd(handleStation, data);
            }

            if (null == dmc) return;

            // In page or transaction mode the command is consumed by PrintUtil and must not be
            // submitted again.
            if ((getPrintUtil().processPageModeCmd(dmc, station)) || (getPrintUtil().processRotationTransactionCmd(dmc, station)))
            {
                return;
            }
            /*
             * Now write the data to the POSPrinter
             */
            syncPreTest(station, isAsyncMode(), true);
            dmc.setAsyncCmd(isAsyncMode());
            dmc.setRoleAsSettings(false);
            submit(dmc);
            postSubmit(dmc);
        } catch (HandleException e)
        {
            if (getTracer().isOn())
            {
                getTracer().print(e);
            }

            handleHandleException(e);
        }

    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#printBarCode(int,
     * java.lang.String, int, int, int, int, int)
     */

    public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException
    {
        PrintUtil util = getPrintUtil();
        PrinterHandleState posjState = getPrinterHandleState();
        byte posjStation = getPrintUtil().getHandleStation(station);
        int widthInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), width, posjState.getDotsPerInchHigh(posjStation));
        int heightInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), height, posjState.getDotsPerInchHigh(posjStation));

        /*
         * First one needs to check states of the service
         */

        nonRotationCmdChecker(station);
        util.checkBarCodeRotation(station);
        util.checkWidth(widthInDots, getPrintUtil().getHandleStation(station));
        util.checkBarCodeHeight(heightInDots, station);

        byte prtTextPosition;
        try
        {
            prtTextPosition = (byte) posjState.getTextPosition(textPosition);
        } catch (IllegalArgumentException IllegarArgumentE)
        {
            throw new JposException(106, "Illegal text position in barcode");
        }

        byte prtHeight;
        try
        {
            prtHeight = (byte) posjState.getBarCodeHeight(heightInDots, station);
        } catch (IllegalArgumentException IllegarArgumentE)
        {
            throw new JposException(106, "Illegal Height in barcode");

        }

        byte prtAlignment;
        try
        {
            prtAlignment = (byte) posjState.getAlignment(alignment);
        } catch (IllegalArgumentException IllegarArgumentE)
        {
            throw new JposException(106, "Illegal Alignment in barcode");
        }
        /*
         * At this point we should create the string that will be submitted to
         * the posj. To align the barcode a normal print command with the
         * appropriate amount of spaces is submitted before the barcode
         * command.
         */

        try
        {

            int prtSymbology = SureOneBarcodeUtil.translateSymbology(symbology);

            // Only symbology 123 has its data reformatted before the length-based mode is
            // computed.
            if (symbology == 123)
            {
                data = SureOneBarcodeUtil.parseCodebar128Parsed(data);
            }

            byte prtMode = 0;
            prtMode = SureOneBarcodeUtil.getBarcodeMode(data.length(), prtSymbology, widthInDots);
            // Text position 0 maps to SureOne value 1; anything else maps to 2.
            if (prtTextPosition == 0)
                prtTextPosition = 1;
            else
                prtTextPosition = 2;

            IBMSureonePrinterCmd.Factory pf = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
            POSPrinterCmd ppc = pf.createNormalModeCmd(true);
            // Alignment is done by printing spaces before the barcode, because the spacing is
            // computed from the real barcode width.
            ppc.appendPOSPrinterCmd(pf.createPrintNormalCmd(posjStation, getAlignmentString(prtAlignment,
                            SureOneBarcodeUtil.getActualBarcodeWidth(data.length(), prtSymbology, widthInDots), posjStation)));
            ppc.appendPOSPrinterCmd(pf.createPrintBarCodeCmd(posjStation, data, prtSymbology, prtHeight, prtMode, prtAlignment, prtTextPosition));

            if ((getPrintUtil().processPageModeCmd(ppc, station)) || (getPrintUtil().processTransactionCmd(ppc, station)))
            {
                /*
                 * If transaction mode, or page mode command has been
                 * submitted then just return since cmd was already
                 * submitted in the processing() method.
                 */
                return;
            }
            syncPreTest(station, isAsyncMode(), false);
            syncHardware(station);

            ppc.setAsyncCmd(isAsyncMode());
            ppc.setRoleAsSettings(false);
            submit(ppc);
            postSubmit(ppc);

        } catch (HandleException he)
        {
            handleHandleException(he);
        }
    }


    public void printBitmap(int logicalStation, String fileName, int width, int alignment) throws JposException
    {
        fileName = getFileName(fileName);
        SureonePrintBitmapData bmpData = null;
        byte[] imageByteStream = null;

        PrintBitmapUtil bitmapUtil = getPrintBitmapUtil();
        PrintUtil util = getPrintUtil();
        PrinterHandleState posjState = getPrinterHandleState();

        byte station = util.getHandleStation(logicalStation);

        IBMSureonePrinterCmd.Factory pf = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

        // Default Width and Alignment
        int widthInDots = width;

        POSPrinterCmd ppc = null;
        POSPrinterCmd pnc = null;
        POSPrinterCmd pncSpc = null;

        // -11 passes the width unchanged. Any other width is range-checked, converted to dots, and
        // capped DOTERRORCONVERSION dots short of the station width.
        if (width != -11)
        {
            /*
             * If width is -11 then leave as is and pass to POSJ. Otherwise
             * now check if within range of printer width
             */

            util.checkWidth(width, getPOSPrinterServiceState().getRecLineWidth());
            widthInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), width, posjState.getDotsPerInchWide(station));
            if (widthInDots > (posjState.getStationWidth(station) - DOTERRORCONVERSION))
                widthInDots = posjState.getStationWidth(station) - DOTERRORCONVERSION;
        }

        /*
         * First one needs to check states of the service
         */
        nonRotationCmdChecker(station);
        bitmapUtil.checkStationReady(station, isOnline());
        bitmapUtil.checkRotation(station);

        /*
         * Now that some state checks have been executed, we can now can
         * isolate the error. . . specifically with the file
         */

        bmpData = new SureonePrintBitmapData(fileName, widthInDots, imageByteStream);
        bmpData.load(posjState);

        int iWidth = bmpData.getWidth();
        int iHeight = bmpData.getHeight();
        byte[] bitmapStream = new byte[iWidth * iHeight];
        bitmapStream = bmpData.getBitmapStream();

        /*
         * If we are at this point then the device is ready to receive printer
         * strings, also this is at an attempt point of printBitmap(....) so
         * lets generate out POSPrinterCmd
         */

        if (isImpact())
        {
            ppc = getImpactPrintBitmapCmd(pf, bitmapStream, iWidth, iHeight, alignment);
        } else
            ppc = getThermalPrintBitmapCmd(pf, bitmapStream, iWidth, iHeight, alignment, station, fileName, getAlignmentString(posjState.getAlignment(alignment), iWidth, station));

        // The thermal bitmap is wrapped in normal char spacing and followed by the current cpl
        // command, so text after it keeps its chars-per-line.
        if (!isImpact())
        {
            // cmd to set regular cpl when done printing
            POSPrinterCmd resetCharSizeCmd = pf.createSelectNormalCharSpaceCmd();
            int cpl = getFontUtil(2).getCurrentFontInfo().cpl;
            POSPrinterCmd returnCharSizeCmd = getThermalRecLineCharsCmd(cpl);
            resetCharSizeCmd.appendPOSPrinterCmd(ppc);
            resetCharSizeCmd.appendPOSPrinterCmd(returnCharSizeCmd);
            ppc = resetCharSizeCmd;
            // end
        }
        // The trailing newline goes straight to the handle. It is not processed by postSubmit.
        pnc = pf.createPrintNormalCmd(station, "\n");

        try
        {
            if ((getPrintUtil().processPageModeCmd(ppc, logicalStation)) || (getPrintUtil().processTransactionCmd(ppc, logicalStation)))
            {
                /*
                 * If transaction mode, or page mode command has been
                 * submitted then just return since cmd was already
                 * submitted in the processing() method.
                 */
                return;
            }

            syncPreTest(station, isAsyncMode(), false);
            syncHardware(station);

            ppc.setAsyncCmd(isAsyncMode());
            ppc.setRoleAsSettings(false);

            pnc.setAsyncCmd(isAsyncMode());
            pnc.setRoleAsSettings(false);
            submit(ppc);
            postSubmit(ppc);

            getHandleInstance().submit(pnc);

        } catch (HandleException he)
        {
            handleHandleException(he);
        }

    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#printMemoryBitmap(int,
     * byte[], int, int, int)
     */

    public void printMemoryBitmap(int logicalStation, byte[] data, int type, int width, int alignment) throws JposException
    {
        SureonePrintBitmapData bmpData = null;

        PrintBitmapUtil bitmapUtil = getPrintBitmapUtil();
        PrintUtil util = getPrintUtil();
        PrinterHandleState posjState = getPrinterHandleState();

        byte station = util.getHandleStation(logicalStation);

        IBMSureonePrinterCmd.Factory pf = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

        // Default Width and Alignment
        int widthInDots = width;

        POSPrinterCmd ppc = null;
        POSPrinterCmd pnc = null;

        if (width != -11)
        {
            /*
             * If width is -11 then leave as is and pass to POSJ. Otherwise
             * now check if within range of printer width
             */

            util.checkWidth(width, getPOSPrinterServiceState().getRecLineWidth());
            widthInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), width, posjState.getDotsPerInchWide(station));
            if (widthInDots > (posjState.getStationWidth(station) - DOTERRORCONVERSION))
                widthInDots = posjState.getStationWidth(station) - DOTERRORCONVERSION;
        }

        /*
         * First one needs to check states of the service
         */
        nonRotationCmdChecker(station);
        bitmapUtil.checkStationReady(station, isOnline());
        bitmapUtil.checkRotation(station);

        // Memory bitmaps have no file name, so null is passed both here and to the thermal
        // command.
        bmpData = new SureonePrintBitmapData(null, widthInDots, data, type);
        try
        {
            bmpData.load(posjState);
        } catch (JposException jpe)
        {
            jpe.printStackTrace();
            throw jpe;
        }

        int iWidth = bmpData.getWidth();
        int iHeight = bmpData.getHeight();
        byte[] bitmapStream = new byte[iWidth * iHeight];
        bitmapStream = bmpData.getBitmapStream();

        /*
         * If we are at this point then the device is ready to receive printer
         * strings, also this is at an attempt point of printBitmap(....) so
         * lets generate out POSPrinterCmd
         */

        if (isImpact())
        {
            ppc = getImpactPrintBitmapCmd(pf, bitmapStream, iWidth, iHeight, alignment);
        } else
            ppc = getThermalPrintBitmapCmd(pf, bitmapStream, iWidth, iHeight, alignment, station, null, getAlignmentString(posjState.getAlignment(alignment), iWidth, station));

        if (!isImpact())
        {
            // cmd to set regular cpl when done printing
            POSPrinterCmd resetCharSizeCmd = pf.createSelectNormalCharSpaceCmd();
            int cpl = getFontUtil(2).getCurrentFontInfo().cpl;
            POSPrinterCmd returnCharSizeCmd = getThermalRecLineCharsCmd(cpl);
            resetCharSizeCmd.appendPOSPrinterCmd(ppc);
            resetCharSizeCmd.appendPOSPrinterCmd(returnCharSizeCmd);
            ppc = resetCharSizeCmd;
            // end
        }

        pnc = pf.createPrintNormalCmd(station, "\n");

        try
        {
            if ((getPrintUtil().processPageModeCmd(ppc, logicalStation)) || (getPrintUtil().processTransactionCmd(ppc, logicalStation)))
            {
                /*
                 * If transaction mode, or page mode command has been
                 * submitted then just return since cmd was already
                 * submitted in the processing() method.
                 */
                return;
            }

            syncPreTest(station, isAsyncMode(), false);
            syncHardware(station);

            ppc.setAsyncCmd(isAsyncMode());
            ppc.setRoleAsSettings(false);
            pnc.setAsyncCmd(isAsyncMode());
            pnc.setRoleAsSettings(false);
            submit(ppc);
            postSubmit(ppc);

            getHandleInstance().submit(pnc);

        } catch (HandleException he)
        {
            handleHandleException(he);
        }

    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#rotatePrint(int, int)
     */

    public synchronized void rotatePrint(int station, int rotation) throws JposException
    {
        if (getTracer().isOn())
            getTracer().println("rotation value " + rotation);
        POSPrinterCmd rotateCmd = null;
        /*
         * Now validate rotation
         */
        switch (rotation)
        {
            // Only 1 (normal) and 259 (toggle 180 degrees) are accepted. Any other value throws
            // 106.
            case 1:
                bools.clear(ROTATE_180_ON);
                rotateCmd = ((IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory()).createRotatePrintCmd((byte) 2, 0);
                break;
            case 259:
                // rotate180 switches to the opposite of the current rotation state.
                rotateCmd = rotate180(1 == rotation, station);
                break;
            default:
                throw new JposException(106);
        }

        /*
         * Submit the rotation command
         */

        if (getTracer().isOn())
            getTracer().println("rotate print " + rotateCmd);

        if (null != rotateCmd)
            if (!getPrintUtil().processTransactionCmd(rotateCmd, station))
            {
                try
                {
                    syncPreTest(station, isAsyncMode(), true);
                    syncParser();
                    syncHardware(station);

                    rotateCmd.setAsyncCmd(isAsyncMode());
                    getHandleInstance().submit(rotateCmd);
                    postSubmit(rotateCmd);

                } catch (HandleException he)
                {
                    handleHandleException(he);
                } finally
                {
                    if (1 == rotation)
                    {
                        getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station), 3);
                        getStateManager().clearFlag(getPrintUtil().getHandleStation(station), 2);
                    }
                }
            }
    }


    public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment) throws JposException
    {

        checkOnline();

        // An empty file name deletes the stored bitmap instead of loading one.
        if ("".equals(fileName))
        {
            getPrinterHandleState().deleteBitmap((byte) bitmapNumber, (byte) station);
            return;
        }

        PrintUtil util = getPrintUtil();
        PrintBitmapUtil bitmapUtil = getPrintBitmapUtil();

        int widthInDots = width;
        if (width != -11)
        {
            int maxWidthValue = 0;
            final byte hStation = util.getHandleStation(station);

            maxWidthValue = getMapModeCalculator().convertMapModeToMapMode(1, getPOSPrinterServiceState().getMapMode(),
                            this.posjState.getStationWidth(hStation), this.posjState.getDotsPerInchWide(hStation));

            util.checkWidth(width, maxWidthValue);
            widthInDots = getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), width, this.posjState.getDotsPerInchWide(hStation));
            if (widthInDots > (this.posjState.getStationWidth(hStation) - DOTERRORCONVERSION))
                widthInDots = this.posjState.getStationWidth(hStation) - DOTERRORCONVERSION;
        }

        SureonePrintBitmapData bmpData = null;



        PrinterHandleState posjState = getPrinterHandleState();
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

        POSPrinterCmd masterSetLogoCmd = null;

        final byte hStation = util.getHandleStation(station);
        int tabAlignment = 0;

        byte[] bitmapStream = null;

        // Bitmap numbers 1 to 20 are valid.
        if ((bitmapNumber < 1) || (bitmapNumber > 20))
            throw new JposException(106);

        nonRotationCmdChecker(station);

        bmpData = new SureonePrintBitmapData(fileName, widthInDots, bitmapStream);
        bmpData.load(posjState);

        // The height is checked only for handle station 2.
        if (hStation == 2)
            bitmapUtil.checkHeight(bmpData.getHeight(), hStation);

        int prtWidth = bmpData.getWidth();
        byte prtHeight = (byte) posjState.getBitmapHeight(bmpData.getHeight(), station);

        if ((posjState.getSetBitmapCmd((byte) bitmapNumber, (byte) station) != null) && (posjState.getSetBitmapCmd((byte) bitmapNumber, (byte) station) != null))
        {
            /*
             * if here the SetBitmapCmd we are about to create will override a
             * previous one.
             */
        }

        POSPrinterCmd.SetBitmapCmd setBitmapCmd = (POSPrinterCmd.SetBitmapCmd) ((DefaultPOSPrinterCmd.Factory) pf).createSetBitmapCmd(getPrintUtil().getHandleStation(station),
                        bmpData.getFileName(), bmpData.getBitmapStream(), (byte) bitmapNumber, prtWidth, (byte) bmpData
                        .getHeight(), (byte) alignment, tabAlignment);

        // The command is only stored here; it is printed later through directIO command 2.
        getPrinterHandleState().setSetBitmapCmd(setBitmapCmd);

    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.jpos.services.sdi.POSPrinterServiceImp#setLogo(int,
     * java.lang.String)
     */

    public void setLogo(int location, String data) throws JposException
    {
        checkOnline();

        PrinterHandleState posjState = getPrinterHandleState();
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

        POSPrinterCmd masterSetLogoCmd = null;

        // Location 1 maps to posj 1; every other value maps to 2.
        byte posjLocation = (location == 1) ? (byte) 1 : (byte) 2;

        // Logo data that itself contains logos is rejected with 106.
        if (includesLogos(data))
            throw new JposException(106);

        POSPrinterCmd.SetLogoCmd setLogoCmd = (POSPrinterCmd.SetLogoCmd) pf.createSetLogoCmd(posjLocation, data);
        getPrinterHandleState().setSetLogoCmd(setLogoCmd);

    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#setCharacterSet(int)
     */

    public synchronized void setCharacterSet(int characterSet) throws JposException
    {
        try
        {
            boolean asciiCSPassed = false;
            // 998 is sent to the printer as 437 but is stored back as 998, so the property reports
            // what the caller set.
            if (characterSet == 998)
            {
                characterSet = 437;
                asciiCSPassed = true;
            }

            if (isImpact() || !isDBCS)
            {
                byte[] cp = getSelCharSetParam(characterSet);

                IBMSureonePrinterCmd.Factory factory = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

                IBMSureonePrinterCmd posCmd = (IBMSureonePrinterCmd) factory.createSelectIntCharSetCmd(cp);

                // When status bit 5 is set, no command is sent; only the service state changes.
                if (!getCurrentStatus().getStatus(5))
                {
                    getHandleInstance().submit(posCmd);
                    // The command is given up to 10 seconds. If it has not completed by then,
                    // error 112 is thrown.
                    posCmd.waitUntilCompleted(10000L);
                    if (!posCmd.isCompleted())
                        throw new JposException(112, posCmd.toString());
                }
            }
            if (asciiCSPassed == true)
            {
                characterSet = 998;
            }
            getPOSPrinterServiceState().setCharacterSet(characterSet);
        } catch (HandleException he)
        {
            handleHandleException(he);
        }
        /*
         * if no font matches the current line chars, fall back to a lookup
         * with 1 line char
         */
        int reccpl = getPOSPrinterServiceState().getRecLineChars();
        FontUtil u = getFontUtil(2);
        // If no font fits the current line chars, the lookup is retried with 1. If a smaller font
        // is found, RecLineChars is lowered to match it.
        FontUtil.FontInfo recinfo = u.findFont(reccpl, characterSet);
        if (null == recinfo)
            recinfo = u.findFont(1, characterSet);

        if (recinfo != null)
        {
            if (recinfo.cpl < reccpl)
            {
                getPOSPrinterServiceState().setRecLineChars(recinfo.cpl);
            }
            u.setCurrentFontInfo(recinfo);

            // Both state flags for the receipt station are marked dirty so that the new font is
            // pushed on the next sync.
            getStateManager().dirtyFlag((byte) 2, 1);
            getStateManager().dirtyFlag((byte) 2, 0);

            updateRecSidewaysMaxChars();
            updateRecSidewaysMaxLines();
        }
        getPOSPrinterServiceState().setRecLineCharsList(u.getJposString(characterSet));
        updateViaFontUtil(2);
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#setRecLineChars(int)
     */

    public void setRecLineChars(int recLineChars) throws JposException
    {
        FontUtil fu = getFontUtil(2);
        FontUtil.FontInfo info = fu.findFont(recLineChars, getPOSPrinterServiceState().getCharacterSet());

        if (null == info)
            throw new JposException(106);

        fu.setCurrentFontInfo(info);
        getStateManager().dirtyFlag((byte) 2, 1);
        getStateManager().dirtyFlag((byte) 2, 0);
        updateViaFontUtil(2);
        updateRecSidewaysMaxLines();

        // Inside a transaction, the state sync command is queued into the transaction rather than
        // sent directly.
        if (getPrintUtil().isTransactionOn(2))
        {
            try
            {
                POSPrinterCmd cmd = getStateManager().syncHandleState(getPrintUtil().getHandleStation(2));
                if (null != cmd)
                    getPrintUtil().processTransactionCmd(cmd, 2);
            } catch (HandleException e)
            {
                if (getTracer().isOn())
                {
                    getTracer().print(e);
                }

                handleHandleException(e);
            }
        }

        int cpl = getFontUtil(2).getCurrentFontInfo().cpl;
        POSPrinterCmd ppc;
        // Only the listed char-per-line values have a command. Any other value throws 106 after
        // the font and state have already been updated.
        if (isImpact())
            ppc = getImpactRecLineCharsCmd(cpl);
        else
            ppc = getThermalRecLineCharsCmd(cpl);

        try
        {
            getHandleInstance().submit(ppc);
            postSubmit(ppc);
            ppc.waitUntilCompleted();
        } catch (HandleException he)
        {
            handleHandleException(he);
        }

    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#setCharacterSetList(java
     * .lang.StringBuffer)
     */

    public void setCharacterSetList(StringBuffer s) throws JposException
    {
        List charSetList = new ArrayList(12);
        setUpCharacters(charSetList);

        Object[] csL = charSetList.toArray();
        Arrays.sort(csL);
        StringBuffer tb = new StringBuffer((csL.length * 7));

        for (int i = 0; i < csL.length; i++)
        {
            if (i != 0)
                tb.append(",");
            tb.append(csL[i]);
        }

        s.append(tb.toString());
        getPOSPrinterServiceState().setCharacterSetList(s.toString());
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#setRecLetterQuality(boolean
     * )
     */

    public void setRecLetterQuality(boolean b) throws JposException
    {
        throw new JposException(106);
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#setRecLineSpacing(int)
     */

    public void setRecLineSpacing(int recLineSpacing) throws JposException
    {

        MapModeCalculator calc = getMapModeCalculator();
        byte station = 2;
        int max = RECLINE_SPACING_MAX;
        int min = RECLINE_SPACING_MIN;
        if (isImpact())
        {
            max = RECLINE_IMP_SPACING_MAX;
            min = RECLINE_IMP_SPACING_MIN;
        }

        if (1 != getPOSPrinterServiceState().getMapMode())
        {
            // The limits are defined in dots and are converted when another map mode is in use, so
            // the clamp compares like units.
            max = calc.convertMapModeToMapMode(1, getPOSPrinterServiceState().getMapMode(), max, getPrinterHandleState().getFeedStepsPerInch(station));

            min = calc.convertMapModeToMapMode(1, getPOSPrinterServiceState().getMapMode(), min, getPrinterHandleState().getFeedStepsPerInch(station));

        }

        // The value is clamped into [min, max], and a value equal to min is set to min. Example,
        // thermal in dots: 40 becomes 34, and 10 becomes 19.
        if (max < recLineSpacing)
            recLineSpacing = max;
        if (min >= recLineSpacing)
            recLineSpacing = min;

        getStateManager().dirtyFlag(station, 0);
        getPOSPrinterServiceState().setRecLineSpacing(recLineSpacing);
        updateRecSidewaysMaxLines();
        updateRecLinesToPaperCut();

        int diffMin = recLineSpacing - min;
        int diffMax = max - recLineSpacing;

        IBMSureonePrinterCmd.Factory pf = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
        POSPrinterCmd ppc;
        // The command nearest to the chosen spacing is selected. Example, thermal: 20 gives
        // diffMin 1 and diffMax 14, so the tight space command is used. 30 gives 11 against 4, so
        // the line spacing command is used.
        if (diffMax > diffMin)
        {
            if (isImpact())
                ppc = pf.createSetLineSpaceCmd();
            else
                ppc = pf.createSetTightSpaceCmd();
        } else
        {
            ppc = pf.createLineSpacingCmd();
        }

        try
        {
            getHandleInstance().submit(ppc);
            postSubmit(ppc);
            ppc.waitUntilCompleted();
        } catch (HandleException he)
        {
            handleHandleException(he);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.jpos.services.sdi.POSPrinterServiceImp#setMCTValue(byte,
     * byte, byte)
     */

    public void setMCTValue(byte mct, byte value1, byte value2) throws JposException
    {
        throw new JposException(106);
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.jpos.services.sdi.POSPrinterServiceImp#readMCTValue(byte)
     */

    public ByteBuffer readMCTValue(byte mct) throws JposException
    {
        throw new JposException(106);
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#directIO(int, int[],
     * java.lang.Object)
     */

    public void directIO(int command, int[] data, Object object) throws JposException
    {

        switch (command)
        {
            case 2:
                // data[0] carries the bitmap number, and the object must be a DirectIOBitmapInfo.
                doDirectIOPrintDownloadBitmap(data[0], (DirectIOBitmapInfo) object);
                break;
            default:
                throw new JposException(106);
        }
    }


    public void doDirectIOPrintDownloadBitmap(int bitmapNumber, DirectIOBitmapInfo bitmapInfo) throws JposException
    {

        PrinterHandleState posjState = getPrinterHandleState();

        if ((bitmapNumber < 1) || (bitmapNumber > 20))
            throw new JposException(106);

        DefaultPOSPrinterCmd.SetBitmapCmd cmd;

        try
        {
            // The stored command is looked up by its number, always on station 2.
            cmd = (DefaultPOSPrinterCmd.SetBitmapCmd) getPrinterHandleState().getSetBitmapCmd((byte) bitmapNumber, (byte) 2);

            posjState.getAlignment(cmd.getAlignment());
            printBitmap(2, cmd.getFileName(), cmd.getIntegerWidth(), cmd.getAlignment());
        } catch (Exception he)
        {
            if (Tracer.getInstance().isOn())
                Tracer.getInstance().print(he);
            if (he instanceof JposException)
                throw (JposException) he;
            throw new JposException(111, he.toString());
        }

    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.jpos.services.sdi.POSPrinterServiceImp#usrFontFixedPresent(int,
     * int, boolean)
     */

    public void usrFontFixedPresent(int station, int fontNumber, boolean dlComplete) throws JposException
    {
        // features not implemented and not supported in JPOS
    }


    /**
     * Gets the proper spaces for aligning the string.
     * 
     * @param posjAlignPosition
     *            the alignment of barcode
     * @param dotWidth
     *            the width of barcode
     * @param posjStation
     *            the station
     * @return the String that will have the correct number spaces
     * @throws JposException
     */
    protected String getAlignmentString(int posjAlignPosition, int dotWidth, byte posjStation) throws JposException
    {
        int spcs = 0;

        int jposStation = getPrintUtil().getJposStation(posjStation);

        int charSize = getFontUtil(jposStation).getCurrentFontInfo().width + getFontUtil(jposStation).getCurrentFontInfo().dotSpacing;

        if (posjAlignPosition != 0)
        {
            // Unused dots are converted to whole character cells. Example: a 576-dot station, a
            // 300-dot image and a 12+4 dot cell give 276/16 = 17 spaces. Alignment 1 halves that
            // to 8. Alignment 0 gives no spaces.
            spcs = (getPrinterHandleState().getStationWidth(posjStation) - dotWidth) / charSize;

            if (posjAlignPosition == 1)
                spcs = spcs / 2;
        }
        // A negative count, from an image wider than the station, yields an empty string.
        StringBuffer alignSpc = new StringBuffer((spcs < 0) ? 0 : spcs);

        for (int idx = 0; idx < spcs; idx++)
        {
            alignSpc.append(' ');
        }

        return alignSpc.toString();
    }


    /**
     * Called by <code>open</code> to to do any processing necessary after a
     * service specific open has been performed. The call to
     * postOpen(...) occurs after the posj <code>open</code> call has been
     * processed successfully. Any exceptions thrown by the method will cause
     * the caught JposException to be rethrown from a service
     * <code>open</code> call.
     * 
     * 
     * @param logicalName
     *            the logical name for the device.
     * @exception jpos.JposException
     *                when any exception occurred.
     */

    protected void postOpen(String logicalName) throws JposException
    {
        super.postOpen(logicalName);
        IBMSureonePrinterCmd.Factory pf = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
        // Line spacing is sent at open so the printer starts with a known spacing.
        POSPrinterCmd ppc = pf.createLineSpacingCmd();

        try
        {
            getHandleInstance().submit(ppc);
            postSubmit(ppc);
            ppc.waitUntilCompleted();
        } catch (HandleException he)
        {
            handleHandleException(he);
        }

        // 38 chars per line is sent to the printer again after open, so the device matches the
        // stored value.
        if (getStateManager().getServiceState().getRecLineChars() == 38)
        // if 38 is the current value, apply it again to the printer
        {
            setRecLineChars(38);
        }
    }


    /**
     * Implementation specific for the impact.
     * 
     * @throws JposException
     *             when any exception occurs.
     */
    protected void setUpImpactCapsProps() throws JposException
    {
        getStateManager().getServiceState().setRecLineHeight(9);
        getStateManager().getServiceState().setRecLineSpacing(11);

        getStateManager().getServiceState().setCapRecBarCode(false);
        getStateManager().getServiceState().setCapRecPageMode(false);

        getStateManager().getServiceState().setCapRecPapercut(false);

        if (narrowPaper)
        {
            ((IBMPrinterState) getPrinterHandleState()).setStationWidth((byte) 2, 140);
            defRLC = 28;
        } else
        {
            defRLC = 40;
        }
        getStateManager().getServiceState().setRecLineChars(defRLC);
        // setRecLineChars also updates the font and the sideways max lines
        setRecLineChars(defRLC);
    }


    /**
     * Gets the total Device Statistics for the service mapped by the constant
     * identifier for the specific statistic
     * 
     * @return A map of device statistic name/value pairs where the value is the
     *         <code>StatisticsDefinition<code> object holding the value
     * @exception JposException
     *                when any exception occurs
     */
    protected Map getDevStatisticDefinitions() throws JposException
    {

        if (statisticDefinitions == null)
        {
            statisticDefinitions = new HashMap();
            // Add all the common definitions
            statisticDefinitions.putAll(this.getCommonDevStatisticDefinitions("POSPrinter"));

            // Add the Receipt line printed Count for this service
            StatisticDefinition statReceiptCnt = new StatisticDefinition("ReceiptLinePrintedCount", "Parameter", 0.0F, false, false);
            statisticDefinitions.put("ReceiptLinePrintedCount", statReceiptCnt);

            // Add the Journal line printed count for this service
            StatisticDefinition statJournalCnt = new StatisticDefinition("JournalLinePrintedCount", "Parameter", 0.0F, false, false);
            statisticDefinitions.put("JournalLinePrintedCount", statJournalCnt);

            // Add the Paper Cut count for this service
            StatisticDefinition statPapercutCnt = new StatisticDefinition("PaperCutCount", "Parameter", 0.0F, false, false);
            statisticDefinitions.put("PaperCutCount", statPapercutCnt);

            // Add the Machine Serial# for this service
            StatisticDefinition statSerialNo = new StatisticDefinition("SerialNumber", "Equipment", 0.0F, false);

            statisticDefinitions.put("SerialNumber", statSerialNo);

            // Add the Barcode printed count for this service
            StatisticDefinition statBarcodePrintedCnt = new StatisticDefinition("BarcodePrintedCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("BarcodePrintedCount", statBarcodePrintedCnt);

            // Add the Form insertion count for this service
            StatisticDefinition statFormInsertCnt = new StatisticDefinition("FormInsertionCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("FormInsertionCount", statFormInsertCnt);

            // Add the Home error count for this service
            StatisticDefinition statHomeErrorCnt = new StatisticDefinition("HomeErrorCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("HomeErrorCount", statHomeErrorCnt);

            // Add the Journal character printed count for this service
            StatisticDefinition statJrnCharPrintedCount = new StatisticDefinition("JournalCharacterPrintedCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("JournalCharacterPrintedCount", statJrnCharPrintedCount);

            // Add the Maximum Temperature reached count for the service
            StatisticDefinition statMaxTempCnt = new StatisticDefinition("MaximumTempReachedCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("MaximumTempReachedCount", statMaxTempCnt);

            // Add the NVRAM write count for the service
            StatisticDefinition statNVRAMWriteCnt = new StatisticDefinition("NVRAMWriteCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("NVRAMWriteCount", statNVRAMWriteCnt);

            // Add the failed paper cut count for the service
            StatisticDefinition statFailedPaperCutCnt = new StatisticDefinition("FailedPaperCutCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("FailedPaperCutCount", statFailedPaperCutCnt);

            // Add the printer fault count for the service
            StatisticDefinition statPrinterFaultCnt = new StatisticDefinition("PrinterFaultCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("PrinterFaultCount", statPrinterFaultCnt);

            // Add the print side change count for the service
            StatisticDefinition statPrintSideChangeCnt = new StatisticDefinition("PrintSideChangeCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("PrintSideChangeCount", statPrintSideChangeCnt);

            // Add the failed print side change count for the service
            StatisticDefinition statFailPrintSideChangeCnt = new StatisticDefinition("FailedPrintSideChangeCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("FailedPrintSideChangeCount", statFailPrintSideChangeCnt);

            // Add the Receipt character printed count for the service
            StatisticDefinition statRecCharPrintedCnt = new StatisticDefinition("ReceiptCharacterPrintedCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("ReceiptCharacterPrintedCount", statRecCharPrintedCnt);

            // Add the Receipt Cover open count for the service
            StatisticDefinition statRecCoverOpenCnt = new StatisticDefinition("ReceiptCoverOpenCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("ReceiptCoverOpenCount", statRecCoverOpenCnt);

            // Add the Receipt Line Feed count for the service
            StatisticDefinition statRecLinefeedCnt = new StatisticDefinition("ReceiptLineFeedCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("ReceiptLineFeedCount", statRecLinefeedCnt);

            // Add the Slip Character printed count for the service
            StatisticDefinition statSlipCharPrintedCnt = new StatisticDefinition("SlipCharacterPrintedCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("SlipCharacterPrintedCount", statSlipCharPrintedCnt);

            // Add the Slip Cover open count for the service
            StatisticDefinition statSlipCoverOpenCnt = new StatisticDefinition("SlipCoverOpenCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("SlipCoverOpenCount", statSlipCoverOpenCnt);

            // Add the Slip Line Feed count for the service
            StatisticDefinition statSlipLinefeedCnt = new StatisticDefinition("SlipLineFeedCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("SlipLineFeedCount", statSlipLinefeedCnt);

            // Add the Slip Line printed count for the service
            StatisticDefinition statSlipLinePrintedCnt = new StatisticDefinition("SlipLinePrintedCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("SlipLinePrintedCount", statSlipLinePrintedCnt);

            // Add the Stamp fired count for the service
            StatisticDefinition statStampFiredCnt = new StatisticDefinition("StampFiredCount", "Parameter", 100.0F, false, false);
            statisticDefinitions.put("StampFiredCount", statStampFiredCnt);


        }

        // impact adds the model name for the service
        if (isImpact())
        {
            StatisticDefinition statModel = new StatisticDefinition("ModelName", "Equipment", 0.0F, true, "461x-Impact");
            statisticDefinitions.put("ModelName", statModel);
        }

        return statisticDefinitions;

    }


    /**
     * Gets the command to erase a flash sector on the device. This flash
     * command is device specific and must be implemented in a specific class
     * 
     * @param sector
     *            the sector to erase
     * @return the command to be submitted to erase the flash memory sector
     */
    protected POSPrinterCmd getFlashEraseCommand(byte sector)
    {
        return null;
    }


    /**
     * This is called in open. Checks the entry for the colorMode property; if
     * it is set to 2 the printer is a 2 color printer (else the default will
     * be used)
     */
    protected void setColorMode() throws JposException
    {
        int colorMode = COLOR_MODE_OFF;
        int color = 1;
        if (getDeviceServiceState().getJposEntryInfo().hasPropertyWithName(COLOR_MODE_ENTRY))
        {
            Object obj = getDeviceServiceState().getJposEntryInfo().getPropertyValue(COLOR_MODE_ENTRY);
            colorMode = ((Integer) obj).intValue();
        }
        getPOSPrinterServiceState().setCapRec2Color((colorMode == COLOR_MODE_ON));
        // A two-color printer reports CapRecColor 3; otherwise it reports 1.
        if (colorMode == COLOR_MODE_ON)
            color = 3;
        getPOSPrinterServiceState().setCapRecColor(color);
    }


    /**
     * Sets up character list.
     * 
     * @param charSetList
     *            the list to fill with the supported character sets
     */
    protected void setUpCharacters(List charSetList) throws JposException
    {
        if (!getPrinterHandleState().stationPresent((byte) 2))
            return;

        if (isImpact())
            setupImpactResidentCharSet(charSetList, 2);
        else
            setupThermalResidentCharSet(charSetList, 2);

        setUpDBCharacters(charSetList);

    }


    /*
     * sets up Rec Line Chars and Bitmap dimensions for all the charsets
     * 
     * @param charSetList the list of charSets contained by this receipt printer
     * 
     * @param station the station, usually the receipt station
     */
    protected void setupThermalResidentCharSet(List charSetList, int station)
    {
        FontUtil fu = getFontUtil(station);

        final byte FONTA = 0;
        byte widthA = 12;
        byte heightA = 24;

        byte[] cpls = { 36, 38, 41, 48 };
        byte[] dotSpacing = { 4, 3, 1, 0 };
        int[] charSet = { 850, 437, 852, 855, 857, 862, 864, 866, 874, 897, 998 };

        /*
         * For the thermal model we have 36, 38, 41, and 48 as our available
         * line widths
         */
        for (int i = 0; i < charSet.length; i++)
        {
            for (int j = 0; j < cpls.length; j++)
            {
                // cpls[j] is paired with dotSpacing[j], so both arrays must keep the same length
                // and order.
                fu.addFont(new FontUtil.FontInfo(charSet[i], dotSpacing[j], widthA, heightA, cpls[j], false, FONTA));
            }

            Integer cp = new Integer(charSet[i]);
            if (!charSetList.contains(cp))
                charSetList.add(cp);
        }

    }


    /*
     * sets up the charset for the impact model
     * 
     * @param charSetList the list of charSets contained by this receipt printer
     * 
     * @param station the station, usually the receipt station
     */
    protected void setupImpactResidentCharSet(List charSetList, int station)
    {
        charSetList.clear();
        charSetList.addAll(getImpactCharSetList());
        FontUtil fu = getFontUtil(station);

        final byte FONTA = 0;

        byte heightA = 9;

        Iterator i = charSetList.iterator();

        byte[] widths = { 9, 6, 5 };
        while (i.hasNext())
        {
            Integer intr = (Integer) i.next();
            // widths[j] pairs with impRLCList[j], so both must keep three entries.
            for (int j = 0; j < impRLCList.length; j++)
            {
                fu.addFont(new FontUtil.FontInfo(intr.intValue(), (byte) 0, widths[j], heightA, impRLCList[j], false, FONTA));
            }
        }

    }


    /**
     * Clears the print mode as dictated by the individual service.
     * 
     */

    protected void clearPrintMode() throws JposException
    {
        // intentionally left blank
    }


    protected void setDefaultCharacterSet() throws JposException
    {
        setRecLineChars(defRLC);
        try
        {
            setCharacterSet(defaultCodePage);
            // A default of 932 also reports CapCharacterSet 11.
            if (932 == defaultCodePage)
                getPOSPrinterServiceState().setCapCharacterSet(11);
        } catch (Exception e)
        {
            if (Tracer.getInstance().isOn())
                Tracer.getInstance().print(e);
            /*
             * in case we have DefaultCharSet entry that we don't handle
             * */
            getPOSPrinterServiceState().setCapCharacterSet(998);
            setCharacterSet(998);
        }
    }


    /*
     * not used in the SureOne implementation
     */
    protected void setMaxVerticalPosition() throws JposException
    {
    }


    /*
     * Creates the SureOne specific state manager
     */
    protected PrinterStateManager createStateManager() throws JposException
    {
        return new IBMSureoneStateManager(getPOSPrinterServiceState(), getPrinterHandleState(), this);
    }


    /**
     * Gets the appropriate updatevisitor
     * 
     * @return StateUpdateVisitor the updatevisitor to be used by the state util
     */
    protected StateUpdateVisitor getStateUpdateVisitor()
    {
        if (suVisitor == null)
            suVisitor = new StateUpdateVisitor(getPOSPrinterServiceState(), getPrinterHandleState());

        return suVisitor;
    }


    protected int getSymbology(int station, int symbology)
    {
        // parent overriden
        return 0;
    }


    /**
     * Converts a JPOS symbology to the SureOne symbology after checking the
     * data length
     */
    protected int getSymbology2(int symbology, String data, int width) throws JposException
    {
        switch (symbology)
        {
            case 101:
                // Only fixed-length data is accepted for these symbologies. For example, 11 or 12
                // characters maps to SureOne code 1.
                if ((11 <= data.length()) && (data.length() <= 12))
                    return 1;
                throw new JposException(106);
            case 102:
                if ((11 <= data.length()) && (data.length() <= 12))
                    return 0;
                throw new JposException(106);
            case 103:
                if ((7 <= data.length()) && (data.length() <= 8))
                    return 2;
                throw new JposException(106);
            case 104:
                if ((12 <= data.length()) && (data.length() <= 13))
                    return 3;
                throw new JposException(106);
            case 106:
                if (width <= 2)
                    width = 1;
                else if (width >= 3)
                    width = 3;
                // Width is folded to 1 for values up to 2 and to 3 otherwise. It is then
                // multiplied by the data length and checked against the symbology's limit.
                // Example: case 106 with width 1 allows up to 40 characters.
                if ((width * 4 * data.length()) > 160)
                    throw new JposException(106);
                return 5;
            case 107:
                if (width <= 2)
                    width = 1;
                else if (width >= 3)
                    width = 3;
                // Example: width 1 gives (1+1)*2*len <= 116, so at most 29 characters.
                if (((width + 1) * 2 * data.length()) > 116)
                    throw new JposException(106);
                return 8;
            case 108:
                if (width <= 2)
                    width = 1;
                else if (width >= 3)
                    width = 3;
                if (((width + 1) * 2 * data.length()) > 84)
                    throw new JposException(106);
                return 4;
            case 109:
                if (width <= 2)
                    width = 1;
                else if (width >= 3)
                    width = 3;
                if (((width + 1) * data.length()) > 60)
                    throw new JposException(106);
                return 7;
            case 110:
                if (width <= 2)
                    width = 1;
                else if (width >= 3)
                    width = 3;
                if (((width + 1) * data.length()) > 110)
                    throw new JposException(106);
                return 6;
            default:
                throw new JposException(106);
        }
    }


    /**
     * Called by <code>open</code> to set the capability state for new
     * capability variables that are not present in the general capability
     * constants and will not be loaded from the Configuration Service. This is
     * implementation specific
     * 
     * @param phs
     *            the state used to query for the capabilities
     * @exception JposException
     *                when any problem occurs communicating with device
     */

    protected void setCapState(PrinterHandleState phs) throws JposException
    {
        sureoneType = getPrinterHandleState().getPrinterType();

        // The order here matters. narrowPaper must be known before impRLCList is swapped, and the
        // swap must happen before setCharacterSetList builds the impact fonts from impRLCList.
        narrowPaper = POSPrinterConfigUtil.getNarrowPaperValue(getJposEntry());

        // sureOneVersion is read in the constructor and must be present. The DBCS versions are
        // matched ignoring case.
        isDBCS = (sureOneVersion.equalsIgnoreCase(JAPANESE) || sureOneVersion.equalsIgnoreCase(CHINESE_TRAD) || sureOneVersion.equalsIgnoreCase(CHINESE_SIMP) || sureOneVersion
                        .equalsIgnoreCase(KOREAN));

        if (isImpact() && narrowPaper)
            impRLCList = impNarrowRLCList;

        StringBuffer sb = new StringBuffer();
        // Building the list also registers every font with FontUtil, so it must run before any
        // font lookup.
        setCharacterSetList(sb);
        getPOSPrinterServiceState().setFontTypefaceList("");

        SdiPOSPrinterServiceState sstate = getPOSPrinterServiceState();
        if (phs.stationPresent((byte) 4))
        {
            sstate.setSlpCurrentCartridge(1);
        }

        if (phs.stationPresent((byte) 8))
        {
            sstate.setJrnCurrentCartridge(1);
        }
        // receipt station present
        if (phs.stationPresent((byte) 2))
        {
            sstate.setRecLineWidth(phs.getStationWidth((byte) 2));
            sstate.setRecCurrentCartridge(1);
            sstate.setCapRecPageMode(false);
        }

        if (isImpact())
        {
            setUpImpactCapsProps();
        }
    }


    /**
     * Implementation of preRelease for the Sureone printer. It sends a status
     * request directly via the handle, then clears the handle output and any
     * pending error.
     * 
     */
    protected void preRelease() throws JposException
    {
        try
        {
            // Failures are ignored so that release always continues through clearOutput and the
            // error clear.
            IBMSureonePrinterCmd.Factory pospf = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
            POSPrinterCmd posCmd = pospf.createStatusReqCmd();
            posCmd.setRoleAsSettings(true);
            submit(posCmd);
            posCmd.waitUntilCompleted(2000L);
        } catch (Exception he)
        {
        }

        bools.clear(ROT180INTRANX);

        try
        {
            clearOutput();
        } catch (Exception e)
        {

        }

        PrintErrorEvent pee = getResponsePending();
        if (null != pee)
            doErrorClear(pee);
    }


    /**
     * Implementation of preClose for the Sureone printer. Sends the command
     * to set the rotation back to normal.
     */
    protected void preClose() throws JposException
    {
        try
        {
            bools.clear(ROT180INTRANX);
            IBMSureonePrinterCmd.Factory pospf = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
            // Rotation is reset to 0 before close, with a 2-second wait; errors are ignored.
            POSPrinterCmd posCmd = pospf.createRotatePrintCmd((byte) 2, 0);
            posCmd.setRoleAsSettings(true);
            submit(posCmd);
            posCmd.waitUntilCompleted(2000L);
        } catch (Exception e)
        {

        }
    }


    /**
     * Method to determine if the printer is on or not and not apart of the
     * service itself
     */
    public boolean preCheckHealthExternal()
    {
        boolean healthOK = true;

        try
        {
            IBMSureonePrinterCmd.Factory pospf = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
            POSPrinterCmd posCmd = pospf.createStatusReqCmd();

            submit(posCmd);

            postSubmit(posCmd);
        } catch (HandleException he)
        {
            healthOK = false;
        } catch (JposException je)
        {
            healthOK = false;
        }

        return healthOK;
    }


    /**
     * Location to place all the SW error handling code for the printer.
     * Only the command rejected, data read error and device offline codes
     * are translated.
     * 
     * @param pee
     *            the posj PrintErrorEvent
     */
    protected POSPrinterErrorEventContainer handleSWError(PrintErrorEvent pee)
    {

        POSPrinterErrorEventContainer pec = POSPrinterErrorEventContainer.createContainer(this, getPOSPrinterServiceState(), pee.getErrorStation());

        int eStation = 0;
        /*
         * First translate the errors to a local station value and then execute
         * error handling code
         */

        try
        {
            pec.setEStation(getPrintUtil().getJposStation(pee.getErrorStation()));
        } catch (JposException je)
        {
        } catch (IllegalArgumentException iae)
        {
        }

        switch (pee.getPrinterErrorCode())
        {
            // Only codes 1, 4 and 256 are translated. Other codes return the container with its
            // defaults.
            case 1:
                pec.setELevel(2);
                pec.setEString("Command Rejected");
                pec.setErrorCode(109);
                break;
            case 4:

                pec.setEString("Data Read Error");
                pec.setErrorCode(111);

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


    /**
     * Method to determine what type of handling needs to be done depending on
     * the hardware error.
     * 
     * @param pee
     *            the print error event, from posj
     */
    protected POSPrinterErrorEventContainer handleHWError(PrintErrorEvent pee)
    {
        POSPrinterErrorEventContainer pec = POSPrinterErrorEventContainer.createContainer(this, getPOSPrinterServiceState(), pee.getErrorStation());

        int eStation = 0;
        /*
         * First translate the errors to a local station value and then execute
         * error handling code based on station And error data
         */

        try
        {
            pec.setEStation(getPrintUtil().getJposStation(pee.getErrorStation()));
        } catch (JposException je)
        {
        } catch (IllegalArgumentException iae)
        {
        }

        switch (pee.getPrinterErrorCode())
        {
            // Cover open and paper empty both report error 114, with extended codes 201 and 203.
            case 1:
                pec.setELevel(2);
                pec.setEString("Receipt cover open");

                pec.setErrorCode(114);
                pec.setErrorCodeExtended(201);

                break;

            case 8:
                pec.setELevel(2);
                pec.setEString("Receipt empty");

                pec.setErrorCode(114);
                pec.setErrorCodeExtended(203);

                break;

            case 64:
                pec.setELevel(3);
                pec.setEString("Printer not responding");
                pec.setErrorCode(111);

                break;
            default:
                break;
        }
        return pec;
    }


    /**
     * This will override the super method. If the device is not available,
     * the error is only cleared; no need to go through the full error
     * handling since the device is not available
     */
    protected void handleErrorEventOccurred(ErrorEvent errorEvent)
    {
        // When the device is unavailable, the error is only cleared and is not reported to the
        // application.
        if (!isAvailable())
        {
            doErrorClear((PrintErrorEvent) errorEvent);
            return;
        }
        super.handleErrorEventOccurred(errorEvent);
    }


    /**
     * Rotates the receipt station, creating the command to toggle between
     * normal and 180 degree printing
     * 
     * @param normal
     *            flag to determine if in rotate 180 or regular normal mode
     * @param station
     *            the station in which to rotate
     * @exception JposException
     *                thrown for an illegal station
     */
    protected POSPrinterCmd rotate180(boolean normal, int station) throws JposException
    {
        // Only the receipt station, 2, can be rotated.
        if (station != 2)
            throw new JposException(106);

        byte bstation = getPrintUtil().getHandleStation(station);

        getStateManager().dirtyFlag(bstation, 3);
        getStateManager().clearFlag(bstation, 2);

        IBMSureonePrinterCmd.Factory pf = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
        POSPrinterCmd cmd = null;

        // Turning rotation off also marks flags 0 and 1 dirty, so that the font and spacing are
        // sent again.
        if (getPrintUtil().isRotationOn(station))
        {
            cmd = pf.createRotatePrintCmd(bstation, 0);
            getStateManager().dirtyFlag(bstation, 0);
            getStateManager().dirtyFlag(bstation, 1);
        } else
        {
            cmd = pf.createRotatePrintCmd(bstation, 180);
        }

        return cmd;
    }


    /**
     * Gets the impact print bitmap cmd. Differs because it sends it in chunks
     * of 8 dot rows.
     */
    private POSPrinterCmd getImpactPrintBitmapCmd(IBMSureonePrinterCmd.Factory factory, byte[] bitmapStream, int width, int height, int alignment)
    {
        POSPrinterCmd ppc = null;
        final int DOTS_HEIGHT = 8;

        // Rows are rounded up to whole 8-dot chunks. Example: height 20 gives 2 full chunks plus 1
        // partial, so 3 commands.
        int lines = height / DOTS_HEIGHT;
        if ((height % DOTS_HEIGHT) > 0)
            lines++;

        byte align = 0;

        // JPOS alignments map as -3 to 2, -2 to 1 and -1 to 0. Any other value keeps 0.
        switch (alignment)
        {
            case -3:
                align = 2;
                break;
            case -2:
                align = 1;
                break;
            case -1:
                align = 0;
                break;
            default:
                break;
        }

        for (int i = 0; i < lines; i++)
        {
            byte cmdData[] = new byte[width];
            for (int j = 0; j < width; j++)
            {
                // Chunk i is the i-th run of width bytes in the stream, so the stream must hold at
                // least lines*width bytes.
                cmdData[j] = bitmapStream[j + (width * i)];
            }
            if (i == 0)
            {
                ppc = factory.createNormalDensityCmd((byte) cmdData.length, cmdData, align);
            } else
            {
                ppc.appendPOSPrinterCmd(factory.createNormalDensityCmd((byte) cmdData.length, cmdData, align));
            }
        }
        return ppc;
    }


    /**
     * Gets the thermal print bitmap cmd. Pads the bitmap to a multiple of 24
     * rows and prints it 24 rows at a time
     */
    private POSPrinterCmd getThermalPrintBitmapCmd(IBMSureonePrinterCmd.Factory factory, byte[] bitmapStream, int width, int height, int alignment, byte station, String fileName, String alignSpc)
    {
        POSPrinterCmd ppc = null;
        final int DOTS_HEIGHT = 24;
        int lines = 0;
        // mod is the number of blank rows needed to reach the next multiple of 24, and is always
        // in 1..24. A value of 24 means the height is already a multiple of 24. Example: height 50
        // gives mod 22 and lines (50+22)/24 = 3. Height 48 gives mod 24 and lines 2.
        int mod = DOTS_HEIGHT - (height % DOTS_HEIGHT);
        if (mod == 24)
        {
            lines = (height / 24);
        } else
        {
            lines = (height + mod) / 24;
        }

        // n1 and n2 are the low and high bytes of the width. Example: width 300 gives n1 = 44 and
        // n2 = 1.
        byte n1 = (byte) width;
        byte n2 = (byte) (width >>> 8);
        // Two extra rows of width bytes are allocated past the bitmap data. The last band can then
        // read its second and third rows without indexing past the array; the padded bytes stay
        // zero.
        byte[] streamplusW = new byte[bitmapStream.length + (width * 2)];
        byte[][] stream = new byte[lines][streamplusW.length];
        int bCol = 3;

        if (mod > 0)
        {
            for (int x = 0; x < bitmapStream.length; x++)
                streamplusW[x] = bitmapStream[x];
        }

        for (int x = 0; x < lines; x++)
        {
            /*
             * This works by basically taking the 1-d array bitmapStream Taking
             * every 24 rows at a time and converting it to 3 column base 256
             * form with max width x 3 Columns
             */
            for (int y = 0; y < width; y++)
            {
                // Each band starts three source rows further on. Column y of the band is built
                // from the byte at y in each of those three consecutive rows, interleaved as a
                // triple.
                int offset = x * width * bCol;
                stream[x][y * bCol] = streamplusW[y + offset];
                stream[x][y * bCol + 1] = streamplusW[y + width + offset];
                stream[x][y * bCol + 2] = streamplusW[y + (width * 2) + offset];
            }
            /* put that byte stream in an array that will be just big enough to be printable */
            byte[] finalstream = new byte[width * bCol];
            System.arraycopy(stream[x], 0, finalstream, 0, (width * bCol));

            // Each band is preceded by the same alignment spaces, so every band starts at the same
            // horizontal position.
            if (x == 0)
            {
                ppc = factory.createPrintNormalCmd(station, alignSpc);
                ppc.appendPOSPrinterCmd(factory.createPrintBitmapCmd(station, fileName, finalstream, (byte) width, n1, n2, (byte) alignment));
            } else
            {
                ppc.appendPOSPrinterCmd(factory.createPrintNormalCmd(station, alignSpc));
                ppc.appendPOSPrinterCmd(factory.createPrintBitmapCmd(station, fileName, finalstream, (byte) width, n1, n2, (byte) alignment));
            }
        }

        // Spacing is restored after the bitmap. Below 27 the tight spacing command is used;
        // otherwise the line spacing command is sent.
        if (getPOSPrinterServiceState().getRecLineSpacing() < 27)
        {
            ppc.appendPOSPrinterCmd(factory.createSetTightSpaceCmd());
        } else // restore user specified line spacing
        {
            ppc.appendPOSPrinterCmd(factory.createLineSpacingCmd());
        }

        return ppc;
    }


    /**
     * Returns the POSCmd to set the specified number of receipt line chars
     * 
     * @param rlc
     *            number of chars per line
     * @exception JposException
     *                a JPOS illegal exception when the args are not proper
     */
    private POSPrinterCmd getThermalRecLineCharsCmd(int rlc) throws JposException
    {
        IBMSureonePrinterCmd.Factory pf = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
        POSPrinterCmd ppc = null;
        switch (rlc)
        {
            case 48:
                ppc = pf.createSelectNormalCharSpaceCmd();
                break;
            case 41:
                ppc = pf.createSelectMediumCharSpaceCmd();
                break;
            case 38:
                ppc = pf.createSelectWideCharSpaceCmd();
                break;
            case 36:
                ppc = pf.createSelectXtraWideCharSpaceCmd();
                break;
            default:
                throw new JposException(106);
        }

        return ppc;
    }


    /**
     * Returns the POSCmd to set the specified number of receipt line chars
     * for the impact model
     * 
     * @param rlc
     *            number of chars per line
     * @exception JposException
     *                a JPOS illegal exception when the args are not proper
     */
    private POSPrinterCmd getImpactRecLineCharsCmd(int rlc) throws JposException
    {
        IBMSureonePrinterCmd.Factory pf = (IBMSureonePrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
        POSPrinterCmd ppc = null;
        switch (rlc)
        {
            case 40:
                ppc = pf.createSelectNormalCharSpaceCmd();
                break;
            case 33:
                ppc = pf.createSelectWideCharSpaceCmd();
                break;
            case 28:
                ppc = pf.createSelectNormalCharSpaceCmd();
                break;
            case 23:
                ppc = pf.createSelectWideCharSpaceCmd();
                break;
            case 22:
                ppc = pf.createSelectXtraWideCharSpaceCmd();
                break;
            case 15:
                ppc = pf.createSelectXtraWideCharSpaceCmd();
                break;
            default:
                throw new JposException(106);
        }
        return ppc;
    }


    /*
     * @param charSetList the list of charSets contained by this receipt printer
     * 
     * @throws JposException the exception that will be thrown if printer cant
     * get info on dbcs
     */
    private void setUpDBCharacters(List charSetList) throws JposException
    {
        byte recStation = 2;
        FontUtil fu = getFontUtil(recStation);

        final byte FONTA = 0;
        byte widthA;
        byte heightA;
        if (isImpact())
        {
            widthA = 5;
            heightA = 9;
        } else
        {
            widthA = 12;
            heightA = 24;
        }

        byte spacing = (byte) getPrinterHandleState().getSpacingWidth(recStation);
        // The number of characters per line is derived from the station width. Example: a 576-dot
        // station with spacing 0 and 12-dot glyphs gives 48.
        int cplA = getPrinterHandleState().getStationWidth(recStation) / (widthA + spacing);

        int dbcsCodePage = 0;
        if (sureOneVersion.equalsIgnoreCase(JAPANESE))
        {
            dbcsCodePage = 932;
        } else if (sureOneVersion.equalsIgnoreCase(KOREAN))
        {
            dbcsCodePage = 1361;
        } else if (sureOneVersion.equalsIgnoreCase(CHINESE_TRAD))
        {
            dbcsCodePage = 950;
            ((IBMPrinterState) getPrinterHandleState()).setDoubleByteMode(true);
        } else if (sureOneVersion.equalsIgnoreCase(CHINESE_SIMP))
        {
            dbcsCodePage = 1381;
            ((IBMPrinterState) getPrinterHandleState()).setDoubleByteMode(true);
        }

        if (dbcsCodePage != 0)
        {
            fu.addFont(new FontUtil.FontInfo(dbcsCodePage, spacing, widthA, heightA, cplA, false, FONTA));

            Integer cp = new Integer(dbcsCodePage);
            if (!charSetList.contains(cp))
                charSetList.add(cp);

            // A DBCS version makes its double-byte code page the default that
            // setDefaultCharacterSet applies.
            defaultCodePage = dbcsCodePage;
        }

    }


    /**
     * Gets the parameter of the select character set command
     * 
     * @param charSet
     *            the character set
     * @return byte[] representing the integer value of the charSet
     */

    private byte[] getSelCharSetParam(int charSet) throws JposException
    {
        byte[] cp;

        if (isImpact())
        {
            cp = new byte[1];

            Integer iCharSet = new Integer(charSet);
            // Impact printers take a one-byte printer code from getCharSetMap. An unknown set is
            // rejected unless the device is DBCS, in which case the fixed code is sent.
            if (getCharSetMap().containsKey(iCharSet))
            {
                cp[0] = ((Integer) getCharSetMap().get(iCharSet)).byteValue();
            } else
            {
                if (!isDBCS)
                    throw new JposException(106, "CharSet " + charSet + " is not in the table of supported char sets by this printer");
                else
                    cp[0] = DBCS_FIXED_CODE_PAGE;
            }
        } else
        {
            // Thermal printers take the code page as four ASCII digits padded with zeros on the
            // left. Example: 437 becomes the characters '0','4','3','7'.
            cp = new byte[4];
            String sCharSet = String.valueOf(charSet);
            for (byte i = 0, cpLen = 4; sCharSet.length() < cpLen; sCharSet = "0" + sCharSet)
                ;
            for (byte i = 0, cpLen = 4; i < cpLen; i++)
            {
                cp[i] = (byte) sCharSet.charAt(i);
            }
        }

        return cp;

    }


    /**
     * Method for determining if this service is a Impact printer or not
     * 
     * @return boolean indicating if impact
     */
    private boolean isImpact()
    {
        // The impact model is identified only by printer type 3805. Every other type takes the
        // thermal paths throughout this class.
        return (sureoneType == 3805) ? true : false;
    }


    /**
     * TheImpact characters supported in the JPOS spec
     * 
     * @return the List of dotmatrix characters
     */
    public List getImpactCharSetList()
    {
        if (charsetList == null)
        {
            charsetList = new ArrayList();
            charsetList.add(new Integer(998));
            charsetList.add(new Integer(437));
            if (isDBCS)
            {
                return charsetList;
            }
            charsetList.add(new Integer(852));
            charsetList.add(new Integer(855));
            charsetList.add(new Integer(857));
            charsetList.add(new Integer(858));
            charsetList.add(new Integer(860));
            charsetList.add(new Integer(861));
            charsetList.add(new Integer(862));
            charsetList.add(new Integer(863));
            charsetList.add(new Integer(864));
            charsetList.add(new Integer(865));
            charsetList.add(new Integer(866));
            charsetList.add(new Integer(869));
            charsetList.add(new Integer(874));
            charsetList.add(new Integer(897));
            charsetList.add(new Integer(850));
        }

        return charsetList;
    }


    public Map getCharSetMap()
    {
        if (charSetMap == null)
        {
            charSetMap = new HashMap();
            List charsetHWList = new ArrayList();
            charsetHWList.add(new Integer(0x01));
            charsetHWList.add(new Integer(0x01));
            charsetHWList.add(new Integer(0x05));
            charsetHWList.add(new Integer(0x0b));
            charsetHWList.add(new Integer(0x0C));
            charsetHWList.add(new Integer(0x04));
            charsetHWList.add(new Integer(0x06));
            charsetHWList.add(new Integer(0x07));
            charsetHWList.add(new Integer(0x0D));
            charsetHWList.add(new Integer(0x08));
            charsetHWList.add(new Integer(0x0E));
            charsetHWList.add(new Integer(0x09));
            charsetHWList.add(new Integer(0x0a));
            charsetHWList.add(new Integer(0x11));
            charsetHWList.add(new Integer(0x15));
            charsetHWList.add(new Integer(0x02));
            charsetHWList.add(new Integer(0x04));

            // pairs each impact code page with its printer code, in list order
            Iterator i = getImpactCharSetList().iterator();
            Iterator ihw = charsetHWList.iterator();

            while (i.hasNext() && ihw.hasNext())
            {
                charSetMap.put(i.next(), ihw.next());
            }
        }

        return charSetMap;
    }

    /* Instance variable used to update when State chages */
    private StateUpdateVisitor suVisitor = null;

    /* The codepage value to use as the default */
    private int defaultCodePage = 998;

    /*
     * the charSetList of characters to pass from the sdi to the postOpen method
     */
    private String characterSetList = null;

    /*
     * the SureOneVersion entry of the device, e.g. japanese or korean
     */
    String sureOneVersion;

    private int sureoneType;

    private List charsetList = null;

    private Map charSetMap = null;

    private int impRLCList[] = { 22, 33, 40 };

    private int impNarrowRLCList[] = { 15, 23, 28 };

    private int defRLC = 48;

    private boolean narrowPaper = false;

    private boolean isDBCS = false;

    /* Spacing ranges, max and min of service */
    protected int RECLINE_SPACING_MAX = 34;
    protected int RECLINE_SPACING_MIN = 19;
    protected int RECLINE_IMP_SPACING_MAX = 11;
    protected int RECLINE_IMP_SPACING_MIN = 8;

    // the value of the code page in dbcs will always be zero
    private static final byte DBCS_FIXED_CODE_PAGE = (byte) 0x00;

    // setting the mode to 2 means 2 color
    // else it will be one
    private static final int COLOR_MODE_OFF = 0x01;

    private static final int COLOR_MODE_ON = 0x02;

    // color entry
    private static final String COLOR_MODE_ENTRY = "colorMode";

    private static final String JAPANESE = "japanese";

    private static final String KOREAN = "korean";

    private static final String CHINESE_TRAD = "chineseTrad";

    private static final String CHINESE_SIMP = "chineseSimp";


    /**
     * Not implemented for this printer Overriden: parseCodebar128Parsed(String
     * data)
     * 
     * @param inData
     *            the data passed in
     * @throws JposException
     *             not thrown in the SureOne implementation
     */

    protected String parseCodebar128Parsed(String inData) throws JposException
    {
        return null;
    }


    /**
     * Overriding setCharMinimums; nothing to set for this printer
     * 
     */
    protected void setCharMinimums() throws JposException
    {/* Intentionally left blank */
    }

}
