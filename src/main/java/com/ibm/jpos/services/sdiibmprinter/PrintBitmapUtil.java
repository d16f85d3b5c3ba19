package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.posj.printer.PrinterHandleState;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Validation helpers for bitmap printing. All three collaborators must be non-null, and the
 * constructor fails fast if any is null.
 */
public class PrintBitmapUtil implements JposConst, POSPrinterConst {

    public PrintBitmapUtil(SdiPOSPrinterServiceState serviceState,
                           PrinterHandleState PrinterHandleState,
                           PrintUtil printerUtil)
      throws JposException
    {
        // Each setter rejects null, so a constructed instance always has non-null state, handle
        // and util references.
        setServiceState(serviceState);
        setPrinterHandleState(PrinterHandleState);
        setPrintUtil(printerUtil);
    }

    /**
     *
     * @param servState SdiPOSPrinterServiceState
     * @throws JposException if a null instance is passed
     */
    public void setServiceState(SdiPOSPrinterServiceState servState) throws JposException {
        if (servState != null) {
            serviceState = servState;
        } else {
            throw new JposException(JPOS_E_FAILURE, STR_E_INV_POSJ_STATE);
        }
    }

    /**
     *
     * @param PrinterHandleState PrinterHandleState
     * @throws JposException if a null instance is passed
     */
    public void setPrinterHandleState(PrinterHandleState PrinterHandleState) throws JposException {
        if (PrinterHandleState != null) {
            pHandleState = PrinterHandleState;
        } else {
            throw new JposException(JPOS_E_FAILURE, STR_E_INV_POSJ_STATE);
        }
    }

    /**
     *
     * @param printerUtil PrintUtil
     * @throws JposException if a null instance is passed
     */
    public void setPrintUtil(PrintUtil printerUtil) throws JposException {
        if (printerUtil != null) {
            this.printUtil = printerUtil;
        } else {
            throw new JposException(JPOS_E_FAILURE, STR_E_INV_PRINT_UTIL);
        }
    }


    /**
     * Throws if station is not ready.
     *
     * @param position The printing station to query.
     * @param onLine is the station online?
     */
    public void checkStationReady(int position, boolean onLine) throws JposException {
        // In asynchronous mode an offline station does not throw here, so the check applies only
        // to synchronous requests. The position parameter is not used.
        if (!serviceState.getAsyncMode() && !onLine) {
            throw new JposException(JPOS_E_OFFLINE);
        }
    }

    /**
     * Check so the width stay inside the available printAreaSize.
     *
     * @param width Required width
     * @param station station to query
     * @throws jpos.JposException ILLEGAL exception, when the width is too big
     */
    public void checkWidth(int width, byte station) throws JposException {
        // PTR_BM_ASIS widths are skipped here. The actual image width is checked against the
        // station when the bitmap is loaded.
        if (width != PTR_BM_ASIS) { // as-is width is not checked here
            printUtil.checkWidth(width, station);
        }
    }

    /**
     * Check so the height stay inside the available printAreaSize.
     *
     * @param height Required height
     * @param station station to query
     * @throws jpos.JposException ILLEGAL exception, when the height is too big
     */
    public void checkHeight(int height, int station) throws JposException {
       // A height equal to the station maximum is accepted. Only larger values are rejected.
       if (height > pHandleState.getBitmapMaxHeight(station)) {
        throw new JposException(JPOS_E_ILLEGAL, STR_E_INV_HEIGHT); // tries to print too big
       }
    }

    /**
     * Check so the station can rotate the data. Currently performs no check.
     *
     * @param station station to query
     */
    public void checkRotation(int station) throws JposException {
    }

    /**
     * Validate bitmap for different Printstations. Currently performs no check.
     *
     * @param bitmapData BaseBitmapData
     * @param quality bitmap quality
     * @param stationWidth width of the station
     */
    public void validateBitmap(BaseBitmapData bitmapData, int quality, int stationWidth) throws JposException {
    }


    // state
    private PrinterHandleState pHandleState = null;
    private PrintUtil printUtil = null;
    private SdiPOSPrinterServiceState serviceState = null;

    // static local defines
    private static final String STR_E_INV_STATE      = "Invalid state class";
    private static final String STR_E_INV_POSJ_STATE = "Invalid posj state class";
    private static final String STR_E_INV_PRINT_UTIL = "Invalid PrintUtil class";
    private static final String STR_E_INV_HEIGHT = "Height value is too big";

}
