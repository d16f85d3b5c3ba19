package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdi.AbstractPOSPrinterServiceImp;
import com.ibm.jpos.services.sdi.PrinterStateManager;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.parser.PrinterParserState;

import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * State manager for the SureOne printer; only the receipt station is synced into the parser state.
 */
public class IBMSureoneStateManager extends PrinterStateManager
{
    public IBMSureoneStateManager(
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
        POSPrinterCmd.Factory pf = getFactory();
        POSPrinterCmd dmc = null;
        // Rotate by 180 degrees when flag 2 is set for the station
        if (flagCheck(station, 2)) {
            dmc = pf.createRotatePrintCmd(station, 180);
        }
        else {
            dmc = pf.createRotatePrintCmd(station, 0);
        }
        return dmc;
    }

    /* (non-Javadoc)
     * @see com.ibm.jpos.services.sdi.PrinterStateManager#getLineSpacingCmd(byte)
     */
    protected POSPrinterCmd getLineSpacingCmd(byte station)
        throws JposException
    {
        // Null means no line spacing command is sent for this printer.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.jpos.services.sdi.PrinterStateManager#getLineCharsCmd(byte)
     */
    protected POSPrinterCmd getLineCharsCmd(byte station)
        throws JposException
    {
        return null;
    }
    
    /**
     * Command to synchronize the state of the handle with the parser state and
     * the service state.  Returns null if no command is necessary.
     * The caller to this method must have a lock on the handle.
     */
    public POSPrinterCmd syncHandleState(byte station)
        throws JposException, HandleException
    {
        // Null means no command is needed to sync the handle.
        return null;
    }

    /**
     * The method synchronizes the state of the parser with the state of the 
     * service and the handle.
     * NOTE: Methods working against the handle should lock the handle
     * and then lock the service state and/or service imp.
     */
    public synchronized void syncParserState(PrinterParserState pState) throws JposException
    {
        int lineWidth = 0;

		// If rotate 90 or 270, use REC_SIDEWAYS_MAX_CHARS instead of REC_LINE_CHARS
		int rlc = serviceState.getRecLineChars();
		if (isRotate90(serviceState.getRecRotateMode())) {
			rlc = serviceState.getRecSidewaysMaxChars();
		}
		int lpc = serviceState.getRecLinesToPaperCut();
		// Uses the horizontal resolution, unlike the 4689 which uses the vertical one; the integer
		// conversion is truncated before dividing by 2540.
		float recUnitsFactor =
			getMapModeCalculator().convertDotsToMapMode(
						serviceState.getMapMode(), 
						2540, 
						handleState.getDotsPerInchWide((byte) 2))/2540;
		pState.setLineChars((byte) 2,rlc);
		pState.setRecLinesToPaperCut(lpc);
		// Here English and metric get 1 added; twips and dots keep the plain ratio.
		switch (serviceState.getMapMode()) {
   			case POSPrinterConst.PTR_MM_ENGLISH:
   			case POSPrinterConst.PTR_MM_METRIC:
   		        recUnitsFactor += 1;
		}
		pState.setConversionFactor((byte) 2, recUnitsFactor);
		pState.setRotation(
			(byte) 2,
			mapRotation(serviceState.getRecRotateMode()));
		pState.setCharacterSet(serviceState.getCharacterSet());
		FontUtil.FontInfo
		    info = getServiceImp().getFontUtil(2).getCurrentFontInfo();
		int cw = info.width;
		int ds = info.dotSpacing;
		// Full line width in dots, not halved; e.g. width 10, spacing 2, 42 chars gives 504.
		lineWidth = (cw+ds)*rlc;
		pState.setLineWidth((byte) 2, lineWidth);
		pState.setLineOffset((byte) 2, getLineDotOffset((byte) 2, rlc, lineWidth));
		pState.setAsyncMode(serviceState.getAsyncMode());
		pState.setTransactionMode(2, getServiceImp().getPrintUtil().isTransactionOn(2));
		// The line spacing is narrowed to a byte, so values above 127 wrap.
		pState.setLineSpacing((byte) 2, (byte) serviceState.getRecLineSpacing());
		pState.setMapMode(serviceState.getMapMode());
    }

    private SdiPOSPrinterServiceState serviceState = null;
    private PrinterHandleState handleState = null;
    private AbstractPOSPrinterServiceImp serviceImp = null;
}
