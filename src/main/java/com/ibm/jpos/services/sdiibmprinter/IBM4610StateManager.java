package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdi.AbstractPOSPrinterServiceImp;
import com.ibm.jpos.services.sdi.IBM4610PrinterServiceImp;
import com.ibm.jpos.services.sdi.PrinterStateManager;
import com.ibm.posj.DefaultPOSPrinterCmd;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.POSPrinterHandle;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterUtility;
import com.ibm.posj.printer.parser.PrinterParserState;

import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * IBM4610StateManager extends com.ibm.jpos.services.sdi.PrinterStateManager for
 * functionality it can't implement in an SDI-generic way ...
 */
public class IBM4610StateManager extends PrinterStateManager {

    public IBM4610StateManager(SdiPOSPrinterServiceState state, PrinterHandleState handleState, AbstractPOSPrinterServiceImp serviceImp) throws JposException
    {
        super(state, handleState,serviceImp);
        serviceState = state;
        this.handleState = handleState;
        this.serviceImp = serviceImp;
    }

    /**
     * The pHandle is passed in so that status requests can be
     * added for printers on an RS232 bus.
     */
    public IBM4610StateManager(SdiPOSPrinterServiceState state, PrinterHandleState handleState, POSPrinterHandle pHandle, AbstractPOSPrinterServiceImp serviceImp) throws JposException
    {
        super( state, handleState,serviceImp);
        serviceState = state;
        this.handleState = handleState;
        this.pHandle = (DefaultPOSPrinterHandle)pHandle;
        this.serviceImp = serviceImp;
    }

    /*
     * syncHandleState so that the print buffer is filled
     * with commands that when outputted to the printer,
     * make the printers state consistent with
     * it's corresponding service state.
     */
    public POSPrinterCmd syncHandleState(byte station) throws JposException, HandleException
    {
        /* if the handle state and service state are out of synch with one another
        * make this station current on the handle state by adding the commands
        * necessary to make it current in the handle state to the print buffer
        */
        if(handleState.getCurrentStation() != station){
            // only sets flag if different than current station
            dirtyFlag(station, 1);
        }
        POSPrinterCmd cmds = super.syncHandleState(station);
        int fStation = flattenStation( station);

        //check if fixed font is dirty and make it good
        if(flags[fStation].get(4)){
            flags[fStation].clear(4);
            cmds.appendPOSPrinterCmd(getFactory().createFixFontMatrixCmd(
                    (byte) 2,
                    (byte) 0));
        }  //end if fixed font dirty

        // RS232 printers get a status request appended
        String name = (this.pHandle != null) ? this.pHandle.getDevBus().getName() : "";
        if (name.equals("RS232") && cmds != null)
            cmds.appendPOSPrinterCmd((POSPrinterCmd)
                    ((DefaultPOSPrinterCmd.Factory) this.getFactory()).
                    createStatusRequestCmd());

        return cmds;
    }

    /*
    * Marks a particular state as being not synched with the same
    * state on the printer
    */
    public void dirtyFlag(byte station, int state)
    {
        super.dirtyFlag(station, state);
        // A change in slip station state may mean a different slip font, so the slip line width is
        // recomputed.
        if (POSPrinterConst.PTR_S_SLIP == station && 1 == state)
        {
            setSlpLineWidth();
        }
    }


    /**
     * Marks all bits in all states as dirty and recomputes the
     * slip line width.
     */
    public void dirtyAllFlags()
    {
        super.dirtyAllFlags();
        // The slip line width is recomputed so the service state matches the reset flags.
        setSlpLineWidth();
    }


    /**
     * setSlpLineWidth uses the partial slip line width when the current
     * slip font is a regular font on a non-zero page, otherwise the
     * full line width
     */
    private void setSlpLineWidth()
    {
        FontUtil fu = this.getServiceImp().getFontUtil(
                POSPrinterConst.PTR_S_SLIP);
        // A null current slip font makes the check below throw; the exception is swallowed and the
        // slip line width keeps its previous value.
        FontUtil.FontInfo fi = fu.getCurrentFontInfo();
        MapModeCalculator calc = this.getServiceImp().getMapModeCalculator();
        int mode = this.getServiceState().getMapMode();
        int wdpi = this.getHandleState().getDotsPerInchWide(
                (byte) POSPrinterConst.PTR_S_SLIP);
        try
        {
            // Regular fonts on a non-zero page print on a narrower area: 379 dots instead of 474.
            // The width is converted into the current map mode before it is stored.
            if (! fi.userDefined && (fi.page != 0))
            {
                int width = SLP_PARTIAL_LINE;
                int swidth = calc.convertDotsToMapMode(mode, width, wdpi );
                this.getServiceState().setSlpLineWidth(swidth);
            } else
            {
                int width = SLP_FULL_LINE;
                        int swidth = calc.convertDotsToMapMode(mode,  width, wdpi);
                this.getServiceState().setSlpLineWidth(swidth);
            }
        } catch (Exception e) {}
    }


    protected POSPrinterCmd setUpsideDownModeCmd(byte station)
    throws JposException
    {
        POSPrinterCmd.Factory pf = this.getFactory();
        POSPrinterCmd dmc = null;

        // Flag 2 set means upside-down mode, which is a 180-degree rotation; otherwise rotation is
        // reset to 0.
        if(flagCheck(station, 2)){
            dmc = pf.createRotatePrintCmd(station, 180);
        }else{
            dmc = pf.createRotatePrintCmd(station, 0);
        }
        return dmc;
    }

    protected POSPrinterCmd getLineSpacingCmd(byte station)
    throws JposException
    {
        int dots = 0;
        int space = 0;
        if(station == POSPrinterConst.PTR_S_RECEIPT){
            space = getServiceState().getRecLineSpacing();
        }else if (station == POSPrinterConst.PTR_S_SLIP){
            space = getServiceState().getSlpLineSpacing();
        }else if(station == 20){
            space = getServiceState().getSlpLineSpacing();
        }else if(station == 8){
            space = getServiceState().getJrnLineSpacing();
        }
        // Line spacing is converted from map-mode units to feed steps, using the station's feed
        // steps per inch.
        dots = getHandleState().getFeedStepsPerInch(station);
        // convert to printer dots
        dots = getMapModeCalculator().convertToPrinterDots(
                getServiceState().getMapMode(), space,dots);
        if(0>dots){
            // A negative result is clamped to 1 dot before the value is narrowed to a byte.
            dots=1; // can't be a negative number!
        }
        POSPrinterCmd.Factory pf = getFactory();
        POSPrinterCmd dmc = null;
        PrintUtil util = this.getServiceImp().getPrintUtil();
        POSPrinterCmd stationCmd =
                ((IBM4610PrinterServiceImp)this.getServiceImp()).
                        createStationCmd(util.getHandleStation(station));

        // The station-select command, when present, must come first so that the spacing applies to
        // the right station.
        if(stationCmd != null){
            dmc = stationCmd;
            dmc.appendPOSPrinterCmd(pf.createLineSpacingCmd(station,(byte)dots));
        }else{
            dmc = pf.createLineSpacingCmd(station,(byte)dots);
        }
        return dmc;
    }

    protected POSPrinterCmd getLineCharsCmd(byte station)
    throws JposException
    {
        int stationj = this.getServiceImp().
                getPrintUtil().getJposStation(station);
        FontUtil fu = getServiceImp().getFontUtil(stationj);
        FontUtil.FontInfo info = fu.getCurrentFontInfo();
        IBM4610PrinterCmd.Factory factory =
                (IBM4610PrinterCmd.Factory)getFactory();
        POSPrinterCmd stationCmd = null;
        POSPrinterCmd scmd = null;
        POSPrinterCmd codeP = null;

        // set char set
        // select char set or use user defined
        if(info.userDefined){
            scmd = getCharSetCmd((byte) 1);
            if(scmd != null){
                scmd.appendPOSPrinterCmd(factory.
                        createUseUserDefinedCodePageCmd(station, info.page));
            }else{
                scmd = factory.createUseUserDefinedCodePageCmd(station, info.page);
            }
        }else{
            scmd = getCharSetCmd((byte) 0);
            codeP = getCodePageCmd(info.fontPage);
            if(scmd != null){
                if(codeP != null){
                    scmd.appendPOSPrinterCmd(codeP);
                }
                scmd.appendPOSPrinterCmd(factory.createFontTypeCmd(station,info.page));
            }else if(codeP != null){
                scmd = codeP;
                scmd.appendPOSPrinterCmd(factory.createFontTypeCmd(station,info.page));
            } else {
                scmd = factory.createFontTypeCmd(station,info.page);
            }
        }
        //char set set

        //test and see if we have to do the width/spacing deal
        int spacing = info.dotSpacing;
        int lchars = 0;
        // During a transaction the font's full cpl is used, not the application's LineChars.
        if(this.getServiceImp().getPrintUtil().isTransactionOn(stationj)){
            // in a transaction use the full cpl of the font
            lchars = info.cpl;
        }else{// no transaction
            lchars = getLineChars(station);
        }
        // got the number of chars per line.
        // We can figure out if we need to do the width deal now.
        if(lchars < info.cpl && POSPrinterConst.PTR_S_SLIP != station){
            // adjust the width and spacing....
            int width = getHandleState().getStationWidth(station);
            width = width - lchars * info.width;
            spacing = (width / lchars);
        }//end adjust for width

        PrintUtil util = this.getServiceImp().getPrintUtil();
        stationCmd = ((IBM4610PrinterServiceImp)this.getServiceImp()).
                createStationCmd(util.getHandleStation(station));
        if(stationCmd != null){
            scmd.appendPOSPrinterCmd(stationCmd);
        }
        // set the spacing (if required) on the HD (s) on this station
        scmd.appendPOSPrinterCmd(factory.createDotSpacingCmd(station,
                spacing, false));
        // if DBCS charset add second command
        if(info.dbcs){
            scmd.appendPOSPrinterCmd(factory.createDotSpacingCmd(station,
                    spacing, true));
        }
        return scmd;
    }

    private POSPrinterCmd getCodePageCmd(byte codePage)
    {
        // The last code page sent is cached, so an unchanged page returns null and no command. The
        // initial value of -1 forces the first selection.
        if(lastCodePageSelected != codePage){
            // check the printer model. if 2xr or 1nr, sbcs only char methods
            int printerId = this.handleState.getPrinterID();
            boolean sbcsOnly = false;
            // 2xr and 1nr printer models use single-byte-only select commands.
            if(PrinterUtility.is2xrPrinter(printerId)||
                    PrinterUtility.is1nrPrinter(printerId)){
                sbcsOnly = true;
            }
            IBM4610PrinterCmd.Factory factory =
                    (IBM4610PrinterCmd.Factory)getFactory();
            POSPrinterCmd cmd = factory.createSelectCodePageCmd(codePage,
                    sbcsOnly);
            lastCodePageSelected = codePage;
            return cmd;
        }
        return null;
    }

    private POSPrinterCmd getCharSetCmd(byte charSet)
    {
        // check the printer model. if 2xr or 1nr, sbcs only char methods
        int printerId = this.handleState.getPrinterID();
        boolean sbcsOnly = false;
        if(PrinterUtility.is2xrPrinter(printerId)||
                PrinterUtility.is1nrPrinter(printerId)){
            sbcsOnly = true;
        }
        // The last charset sent is cached in the same way as the code page: null means it is
        // already selected.
        if(lastCharSetSelected != charSet){
            IBM4610PrinterCmd.Factory factory =
                    (IBM4610PrinterCmd.Factory)getFactory();
            POSPrinterCmd cmd = factory.createSelectCharSetCmd(charSet,
                    sbcsOnly);
            lastCharSetSelected = charSet;
            return cmd;
        }
        return null;
    }

    /**
     * Synch the Parsers internal state
     * with this services state.
     */
    public synchronized void syncParserState(PrinterParserState pState)
    throws JposException
    {
        int cw = 0;
        int ds = 0;
        // check to re-sync the rec line chars list
        FontUtil uReceipt = getServiceImp().
                getFontUtil(POSPrinterConst.PTR_S_RECEIPT);
        FontUtil.FontInfo info = uReceipt.getCurrentFontInfo();

        // Proportional receipt fonts derive the line chars from the active typeface instead of
        // from the font table.
        if(info.proportional)
        {
            if(handleState.getFontTypeFaceActive() == 1){
                int propFontFixedWidth = handleState.getProportionalFixedFontWidthSize();
                // CPL = station width / (propFontFixedWidth + 3)
                int cpl = handleState.getStationWidth((byte) POSPrinterConst.PTR_S_RECEIPT)/(propFontFixedWidth+3);
                serviceState.setRecLineCharsList(Integer.toString(cpl));
                serviceState.setRecLineChars(cpl);
            }
            else if(handleState.getFontTypeFaceActive() == 2)
            {
                // Typeface 2 prefers the smallest font with at least 44 cpl in the current
                // charset. Failing that, it takes the smallest of any size in that charset.
                // newInfo stays null only if the charset has no fonts at all.
                FontUtil.FontInfo newInfo = uReceipt.findFont(44,info.charSet);
                if(newInfo == null) // nothing found
                {
                    newInfo = uReceipt.findFont(1,info.charSet);
                }
                serviceState.setRecLineCharsList(
                        getServiceImp().getFontUtil(POSPrinterConst.PTR_S_RECEIPT).
                                getJposString(info.charSet));
                // review should we be assuming if we send an NFPL_24 font
                // that we get 44 chars per line?
                serviceState.setRecLineChars(newInfo.cpl);
                // This becomes the current receipt font, so the width and spacing read below come
                // from it.
                uReceipt.setCurrentFontInfo(newInfo);
            }

        } //end is proportional
        // receipt line chars, sideways max chars when rotated 90
        int rlc = 0;
        rlc = serviceState.getRecLineChars();
        // When the receipt is rotated 90 degrees, the sideways maximum replaces the line chars.
        if ( isRotate90(serviceState.getRecRotateMode()))
        {
            rlc = serviceState.getRecSidewaysMaxChars();
        }

        int lpc = serviceState.getRecLinesToPaperCut();
        // conversion factors between map mode units and printer dots
        float recUnitsFactor = getMapModeCalculator().convertDotsToMapMode(serviceState.getMapMode(), 2540,
                handleState.getDotsPerInchWide((byte) POSPrinterConst.PTR_S_RECEIPT)) / 2540;
        float slpUnitsFactor = getMapModeCalculator().convertDotsToMapMode(serviceState.getMapMode(), 2540,
                handleState.getDotsPerInchHigh((byte) POSPrinterConst.PTR_S_SLIP)) / 2540;

        pState.setLineChars((byte) POSPrinterConst.PTR_S_RECEIPT,rlc);
        pState.setRecLinesToPaperCut(lpc);

        switch(serviceState.getMapMode())
        {
            case POSPrinterConst.PTR_MM_TWIPS: // 1440 twips per inch
                slpUnitsFactor++;
                break;
            case POSPrinterConst.PTR_MM_ENGLISH: // 1000ths of an inch
                slpUnitsFactor++;
                recUnitsFactor++;
                break;
            case POSPrinterConst.PTR_MM_METRIC: // 100ths of a millimeter
                recUnitsFactor++;
                break;
        }
        pState.setConversionFactor((byte) POSPrinterConst.PTR_S_RECEIPT, recUnitsFactor);
        pState.setConversionFactor((byte) POSPrinterConst.PTR_S_SLIP, slpUnitsFactor);
        pState.setRotation((byte) POSPrinterConst.PTR_S_RECEIPT,mapRotation(serviceState.getRecRotateMode()));
        pState.setRotation((byte) POSPrinterConst.PTR_S_SLIP,mapRotation(serviceState.getSlpRotateMode()));
        pState.setCharacterSet(serviceState.getCharacterSet());
        info = uReceipt.getCurrentFontInfo(); // may have been changed above
        cw = info.width;
        ds = info.dotSpacing;
        // The line width in dots is the character pitch times the character count. For example,
        // (12 + 2) * 42 = 588.
        int lineWidth = (cw + ds) * rlc;
        pState.setLineWidth((byte) POSPrinterConst.PTR_S_RECEIPT, lineWidth);
        pState.setLineOffset((byte) POSPrinterConst.PTR_S_RECEIPT, getLineDotOffset((byte) POSPrinterConst.PTR_S_RECEIPT,
                rlc, lineWidth));
        pState.setLineHeight(POSPrinterConst.PTR_S_RECEIPT, info.height);
        if(this.serviceState.getCapSlpPresent())
        {
            info = getServiceImp().getFontUtil(POSPrinterConst.PTR_S_SLIP).getCurrentFontInfo();

            // With no slip font, cw and ds stay 0 and the slip line width becomes 0.
            ds = 0;
            cw = 0;
            if(null != info)
            {
                cw = info.width;
                ds = info.dotSpacing;
            }
            if( serviceState.getSlpRotateMode() == 258 )
            {
                rlc = serviceState.getSlpSidewaysMaxChars();
            }
            else
            {
                rlc = serviceState.getSlpLineChars();
            }
            pState.setLineChars((byte) POSPrinterConst.PTR_S_SLIP,rlc);
            lineWidth = (cw + ds) * rlc;
            pState.setLineWidth((byte) POSPrinterConst.PTR_S_SLIP, lineWidth);
            pState.setLineOffset((byte) POSPrinterConst.PTR_S_SLIP, getLineDotOffset(
                    (byte) POSPrinterConst.PTR_S_SLIP, rlc, lineWidth));
            if(null != info)
                pState.setLineHeight(POSPrinterConst.PTR_S_SLIP, info.height);

        } //end slip is present
        pState.setCap2Color((byte) POSPrinterConst.PTR_S_RECEIPT, serviceState.getCapRec2Color());
        pState.setCap2Color((byte) POSPrinterConst.PTR_S_SLIP, serviceState.getCapSlp2Color());
        pState.setPageModeState((byte) POSPrinterConst.PTR_S_RECEIPT,this.getServiceImp().
                getPrintUtil().isPageModeOn(POSPrinterConst.PTR_S_RECEIPT));
        pState.setPageModeState((byte) POSPrinterConst.PTR_S_SLIP,this.getServiceImp().
                getPrintUtil().isPageModeOn(POSPrinterConst.PTR_S_SLIP));

        int recHPDots = serviceState.getPageModeHorizontalPosition();
        int recVPDots = serviceState.getPageModeVerticalPosition();
        int slpHPDots = serviceState.getPageModeHorizontalPosition();
        int slpVPDots = serviceState.getPageModeVerticalPosition();
        // In dots mode the positions are used as they are; other modes are converted with each
        // station's feed steps per inch.
        if(serviceState.getMapMode() != POSPrinterConst.PTR_MM_DOTS){
            recVPDots =  getMapModeCalculator().convertToPrinterDots(
                    serviceState.getMapMode(), serviceState.getPageModeVerticalPosition(),
                    handleState.getFeedStepsPerInch((byte) POSPrinterConst.PTR_S_RECEIPT));
            recHPDots = getMapModeCalculator().convertToPrinterDots(
                    serviceState.getMapMode(), serviceState.getPageModeHorizontalPosition(),
                    handleState.getFeedStepsPerInch((byte) POSPrinterConst.PTR_S_RECEIPT));
            slpVPDots = getMapModeCalculator().convertToPrinterDots(
                    serviceState.getMapMode(), serviceState.getPageModeVerticalPosition(),
                    handleState.getFeedStepsPerInch((byte) POSPrinterConst.PTR_S_SLIP));
            slpHPDots = getMapModeCalculator().convertToPrinterDots(
                    serviceState.getMapMode(), serviceState.getPageModeHorizontalPosition(),
                    handleState.getFeedStepsPerInch((byte) POSPrinterConst.PTR_S_SLIP));
        }
        pState.setPageModeVerticalPosition((byte) POSPrinterConst.PTR_S_RECEIPT,recVPDots);
        pState.setPageModeHorizontalPosition((byte) POSPrinterConst.PTR_S_RECEIPT,recHPDots);
        pState.setPageModeVerticalPosition((byte) POSPrinterConst.PTR_S_SLIP,slpVPDots);
        pState.setPageModeHorizontalPosition((byte) POSPrinterConst.PTR_S_SLIP,slpHPDots);
        int pd =  serviceState.getPageModePrintDirection();
        pState.setPageModePrintDirection(pd);
        pState.setPageModeLineWidth((byte) POSPrinterConst.PTR_S_RECEIPT, serviceState.getPageModePageWidth());
        if( isRotate90(serviceState.getRecRotateMode()) || pd  ==
                2 || pd ==
                4)
            pState.setPageModeLineWidth((byte) POSPrinterConst.PTR_S_RECEIPT, serviceState.getPageModePageHeight());
        // The receipt font pitch is used here. Its sum must be non-zero.
        pState.setPageModeLineChars((byte) POSPrinterConst.PTR_S_RECEIPT,
                pState.getPageModeLineWidth((byte) POSPrinterConst.PTR_S_RECEIPT) /
                (uReceipt.getCurrentFontInfo().width + uReceipt.getCurrentFontInfo().dotSpacing));
        if(this.serviceState.getCapSlpPresent()){
            info = getServiceImp().getFontUtil(POSPrinterConst.PTR_S_SLIP).getCurrentFontInfo();
            ds = cw = 0;
            // Slip page-mode line chars are set only when a slip font exists, which avoids
            // dividing by a zero pitch.
            if(null != info){
                cw = info.width;
                ds = info.dotSpacing;
                pState.setPageModeLineWidth((byte) POSPrinterConst.PTR_S_SLIP, serviceState.getPageModePageWidth());
                if( serviceState.getSlpRotateMode() == 258 || pd  == 2 || pd == 4)
                    pState.setPageModeLineWidth((byte) POSPrinterConst.PTR_S_SLIP, serviceState.getPageModePageHeight());
                pState.setPageModeLineChars((byte) POSPrinterConst.PTR_S_SLIP,
                        pState.getPageModeLineWidth((byte) POSPrinterConst.PTR_S_SLIP) / (cw+ds));
            }
        }

        pState.setPageModePageWidth((byte) POSPrinterConst.PTR_S_RECEIPT,
                serviceState.getPageModePageWidth());
        pState.setPageModePageWidth((byte) POSPrinterConst.PTR_S_SLIP,
                serviceState.getPageModePageWidth());

        if(this.serviceState.getAsyncMode()){
            // ask for status only on an RS232 bus
            String name = (this.pHandle != null) ? this.pHandle.getDevBus().getName() : "";
            if (name.equals("RS232"))
                pState.setAskForStatus(true);
            else
                pState.setAskForStatus(false);
        }else{
            pState.setAskForStatus(false);
        }
        pState.setAsyncMode(this.serviceState.getAsyncMode());

        boolean transRecOn = this.getServiceImp().getPrintUtil().isTransactionOn(POSPrinterConst.PTR_S_RECEIPT);
        boolean transSlpOn = this.getServiceImp().getPrintUtil().isTransactionOn(POSPrinterConst.PTR_S_SLIP);

        pState.setTransactionMode(POSPrinterConst.PTR_S_RECEIPT, transRecOn);
        pState.setTransactionMode(POSPrinterConst.PTR_S_SLIP, transSlpOn);

        pState.setMapMode(serviceState.getMapMode());
        pState.setMapMode(serviceState.getMapMode());

        pState.setPdf417ECCLevel(
                ((IBM4610PrinterServiceImp)this.serviceImp).
                        getPdf417ECCLevel());
        pState.setPdf417Aspectheight(
                ((IBM4610PrinterServiceImp)this.serviceImp).
                        getPdf417Aspectheight());
        pState.setPdf417Aspectwidth(
                ((IBM4610PrinterServiceImp)this.serviceImp).
                        getPdf417Aspectwidth());
        pState.setPdf417Truncation(
                ((IBM4610PrinterServiceImp)this.serviceImp).
                        isPdf417Truncation());
        pState.setSlipRotateBehavior(
                ((IBM4610PrinterServiceImp)this.serviceImp).
                        getSlipRotateStandardValue());
    }


    ///
    /// Begin instance data...
    ///
    private SdiPOSPrinterServiceState serviceState = null;
    private DefaultPOSPrinterHandle pHandle = null;
    private PrinterHandleState handleState = null;
    private AbstractPOSPrinterServiceImp serviceImp = null;

    // only need to ever cache 1 of the values for charset and codepage
    public byte lastCharSetSelected = -1;
    public byte lastCodePageSelected = -1;


    // slip line widths in dots, for a partial and a full line
    protected static final int SLP_PARTIAL_LINE = 379;
    protected static final int SLP_FULL_LINE    = 474;
}
