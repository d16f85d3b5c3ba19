package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdi.AbstractPOSPrinterServiceImp;
import com.ibm.jpos.services.sdi.PrinterStateManager;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4689PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.parser.PrinterParserState;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * State manager for the 4689 printer; it supports no upside-down mode and answers line spacing and
 * line chars requests with a station select command.
 */
public class IBM4689StateManager extends PrinterStateManager
{
    public IBM4689StateManager(
        SdiPOSPrinterServiceState serviceState,
        PrinterHandleState handleState,
        AbstractPOSPrinterServiceImp serviceImp)
        throws JposException
    {
        super(serviceState, handleState, serviceImp);
        this.serviceState = serviceState;
        this.handleState = handleState;
        this.serviceImp = serviceImp;
    }

    /* (non-Javadoc)
     * @see com.ibm.jpos.services.sdi.PrinterStateManager#dirtyFlag(byte, int)
     */
    public void dirtyFlag(byte station, int flag)
    {
        super.dirtyFlag(station, flag);
    }

    /* (non-Javadoc)
     * @see com.ibm.jpos.services.sdi.PrinterStateManager#dirtyAllFlags()
     */
    public void dirtyAllFlags()
    {
        super.dirtyAllFlags();
    }

    /* (non-Javadoc)
     * @see com.ibm.jpos.services.sdi.PrinterStateManager#setUpsideDownModeCmd(byte)
     */
    protected POSPrinterCmd setUpsideDownModeCmd(byte station)
        throws JposException
    {
        // Upside down mode is not supported on this printer.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /* (non-Javadoc)
     * @see com.ibm.jpos.services.sdi.PrinterStateManager#getLineSpacingCmd(byte)
     */
    protected POSPrinterCmd getLineSpacingCmd(byte station)
        throws JposException
    {
        // Line spacing is not sent as its own command; selecting the station is the whole command
        // returned.
        POSPrinterCmd.Factory pf = getFactory();
        POSPrinterCmd dmc = pf.createSelectStationCmd(station);
        return dmc;
    }

    /* (non-Javadoc)
     * @see com.ibm.jpos.services.sdi.PrinterStateManager#getLineCharsCmd(byte)
     */
    protected POSPrinterCmd getLineCharsCmd(byte station)
        throws JposException
    {
        POSPrinterCmd.Factory factory = getFactory();
        POSPrinterCmd scmd = factory.createSelectStationCmd(station);
        return scmd;
    }
    
    /**
     * The method synchronizes the state of the parser with the state of the 
     * service and the handle.
     * NOTE: Methods working against the handle should lock the handle
     * and then lock the service state and/or service imp.
     */
    public synchronized void syncParserState(PrinterParserState pState) throws JposException
    {
        // Stays 0 until the receipt font is read; the journal then computes its own width from its
        // font.
        int lineWidth = 0;
        
        // If rotate 90 or 270, use REC_SIDEWAYS_MAX_CHARS instead of REC_LINE_CHARS
        int rlc = serviceState.getRecLineChars();
        if (isRotate90(serviceState.getRecRotateMode())) {
            rlc = serviceState.getRecSidewaysMaxChars();
        }
        int lpc = serviceState.getRecLinesToPaperCut();
        // Converting 2540 dots and dividing by 2540 gives the map-mode units per dot at the
        // receipt's vertical resolution; the integer result is truncated before the float divide,
        // so fractions below 1 become 0.
        float recUnitsFactor =
        getMapModeCalculator().convertDotsToMapMode(serviceState.getMapMode(), 2540, handleState.getDotsPerInchHigh((byte) 2))/2540;
        float jrnUnitsFactor =
        getMapModeCalculator().convertDotsToMapMode(serviceState.getMapMode(), 2540, handleState.getDotsPerInchHigh((byte) 8))/2540;
        pState.setLineChars((byte) 2,rlc);
        pState.setRecLinesToPaperCut(lpc);
        // Twips and English modes get 1 added to each factor; metric and dots keep the plain
        // ratio.
        switch (serviceState.getMapMode()) {
            case POSPrinterConst.PTR_MM_TWIPS:
            case POSPrinterConst.PTR_MM_ENGLISH:
                recUnitsFactor += 1;
                jrnUnitsFactor += 1;
        }
        pState.setConversionFactor((byte) 2, recUnitsFactor);
        pState.setConversionFactor((byte) 8, jrnUnitsFactor);
        pState.setRotation(
            (byte) 2,
            mapRotation(serviceState.getRecRotateMode()));
        pState.setCharacterSet(serviceState.getCharacterSet());
        FontUtil.FontInfo
            info = getServiceImp().getFontUtil(2).getCurrentFontInfo();
        int cw = info.width;
        int ds = info.dotSpacing;
        // Characters plus spacing times line chars, halved; e.g. width 10, spacing 2, 42 chars
        // gives (12*42)/2 = 252.
        lineWidth = ((cw+ds)*rlc) / 2;
        pState.setLineWidth((byte) 2, lineWidth);
        pState.setLineOffset((byte) 2, getLineDotOffset((byte) 2, rlc, lineWidth));

        // The journal font may be absent, so width and spacing default to 0 when no font info is
        // returned.
        info = getServiceImp().getFontUtil(1).getCurrentFontInfo();
        ds = 0;
        cw = 0;
        if (null != info) {
            cw = info.width;
            ds = info.dotSpacing;
        }
        
        rlc = serviceState.getJrnLineChars();
        pState.setLineChars((byte) 8, rlc);
        lineWidth = ((cw+ds)*rlc) / 2;
        pState.setLineWidth((byte) 8, lineWidth);
        // The offset is computed with the journal station's settings and line chars.
        pState.setLineOffset((byte) 8, getLineDotOffset((byte) 8, rlc, lineWidth));
        pState.setMapMode(serviceState.getMapMode());
    }
    
    /**
     * Command to synchronize the state of the handle with the parser state and
     * the service state.
     * The caller to this method must have a lock on the handle.
     */
    public POSPrinterCmd syncHandleState(byte station)
    throws JposException, HandleException
    {
        // The cast requires the factory to be an IBM4689PrinterCmd.Factory, else a
        // ClassCastException is thrown.
        IBM4689PrinterCmd.Factory pf = (IBM4689PrinterCmd.Factory) getFactory();
        POSPrinterCmd cmd = (POSPrinterCmd)pf.createStatusRequestCmd();
        return cmd;
    }
    
    private SdiPOSPrinterServiceState serviceState = null;
    private PrinterHandleState handleState = null;
    private AbstractPOSPrinterServiceImp serviceImp = null;
    private MapModeCalculator mapModeCalc = null;
}
