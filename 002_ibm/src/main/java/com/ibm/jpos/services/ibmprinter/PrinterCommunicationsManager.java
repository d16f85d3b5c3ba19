package com.ibm.jpos.services.ibmprinter;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.util.Semaphore;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosDef;
import com.ibm.poss.Printer;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Description:
 *
 * This PrinterCommunicationsManager class acts as a container for all output
 * data.  There are three PrintDataVectors (one for each station) contained in
 * this class.  The purpose of this class is to provide a common point of access
 * for all output data.  It also allows the three PrintDataVector threads to be
 * started from a common point.<p>
 */

public class PrinterCommunicationsManager implements PosDef, Printer, POSPrinterConst, JposConst {
    /**
     * Taken from the device service state during construction and read later for async mode and
     * cover state while waiting on prints.
     */
    MicrPrinterState serviceState = null;
    DeviceServiceAbstraction serviceAbstraction = null;
    EventQueueManager serviceEventQueueManager = null;

    // Print data vector class for station specific data.
    PrintDataVector printerCRData;          // "Receipt"
    PrintDataVector printerSJData;          // "Journal"
    PrintDataVector printerDIData;          // "Slip"

    // Trace fields
    private String className = "PrinterCommunicationsManager";

    /**
     * Builds one PrintDataVector per station but starts threads only for stations the device
     * reports present, so vectors of absent stations exist without ever running.
     */
    public PrinterCommunicationsManager(DeviceServiceAbstraction dsAbstraction, PrinterOutput outputter) throws JposException {
        Tracer.trace(4, className, "Constructor()", "Entry");
        // Set the service state
        serviceAbstraction = dsAbstraction;
        serviceState = (MicrPrinterState) dsAbstraction.getDeviceServiceState();

        // Construct each of the three print data vector objects
        printerCRData = new PrintDataVector(Printer.PTR_S_RECEIPT,serviceAbstraction,outputter);
        printerSJData = new PrintDataVector(Printer.PTR_S_JOURNAL,serviceAbstraction,outputter);
        printerDIData = new PrintDataVector(Printer.PTR_S_SLIP,serviceAbstraction,outputter);

        // Start each of the three print data vector threads if the station is present
        if (serviceState.getCapRecPresent()) { printerCRData.start(); }
        if (serviceState.getCapJrnPresent()) { printerSJData.start(); }
        if (serviceState.getCapSlpPresent()) { printerDIData.start(); }

        Tracer.trace(4, className, "Constructor()", "Exit");
        return;
    }

    // This method is used to return a specific print data vector to the requestor.
    public PrintDataVector getPrinterVector(int station) {
        PrintDataVector whichVector = null;

        switch (station) {
        case Printer.PTR_S_JOURNAL:         // 1
            whichVector = printerSJData;
            break;
        case Printer.PTR_S_RECEIPT:         // 2
            whichVector = printerCRData;
            break;
        case Printer.PTR_S_SLIP:            // 4
            whichVector = printerDIData;
            break;
        default:
            whichVector = printerCRData;        // Default to the receipt station
            break;
        }
        return whichVector;
    }

    // This method is used to clear all existing output for all stations
    public void clearOutput() {
        // Queues are emptied before the modes are reset, so nothing buffered under transaction or
        // sideways mode is left to print once the modes are cleared.
        Tracer.trace(4, className, "clearOutput()", "Entry");
        printerCRData.removeAllElements();
        printerSJData.removeAllElements();
        printerDIData.removeAllElements();
        if (printerCRData.getTransactionMode()) {
            printerCRData.setTransactionMode(false);
        }
        if (printerDIData.getTransactionMode()) {
            printerDIData.setTransactionMode(false);
        }
        if (printerSJData.getTransactionMode()) {
            printerSJData.setTransactionMode(false);
        }
        if (printerCRData.getRotateSidewaysMode()) {
            printerCRData.setRotateSidewaysMode(false);
        }
        if (printerDIData.getRotateSidewaysMode()) {
            printerDIData.setRotateSidewaysMode(false);
        }
        if (printerSJData.getRotateSidewaysMode()) {
            printerSJData.setRotateSidewaysMode(false);
        }
        Tracer.trace(4, className, "clearOutput()", "Exit");
    }

    // This method is used to set the transaction mode for a specific station and (de)activate the
    // appropiate print data vector.
    public void setTransactionMode(int station, boolean mode) throws JposException {
        // Turning a mode off blocks for up to 60000 ms until the station signals completion, but
        // only in synchronous mode; an unknown station code is ignored.
        Tracer.trace(4, className, "setTransactionMode(" + station + ", " + mode + ")", "Entry");

        switch (station) {
        case Printer.PTR_S_JOURNAL:         // 1
            printerSJData.setTransactionMode(mode);
            if (!mode) {        // Transaction mode turned off, need to wait for the print to complete (synchronous only)
                waitForSuccessfulPrint(station,printerSJData.transactionComplete,60000);
            }
            break;
        case Printer.PTR_S_RECEIPT:         // 2
            printerCRData.setTransactionMode(mode);
            if (!mode) {        // Transaction mode turned off, need to wait for the print to complete (synchronous only)
                waitForSuccessfulPrint(station,printerCRData.transactionComplete,60000);
            }
            break;
        case Printer.PTR_S_SLIP:            // 4
            printerDIData.setTransactionMode(mode);
            if (!mode) {        // Transaction mode turned off, need to wait for the print to complete (synchronous only)
                waitForSuccessfulPrint(station,printerDIData.transactionComplete,60000);
            }
            break;
        default:
            break;
        }
        Tracer.trace(4, className, "setTransactionMode()", "Exit");
    }

    // The method is used to query the transaction mode for a specific station.
    public boolean getTransactionMode(int station) {
        boolean transactionBuffered = false;

        switch (station) {
        case Printer.PTR_S_JOURNAL:         // 1
            transactionBuffered = printerSJData.getTransactionMode();
            break;

        case Printer.PTR_S_RECEIPT:         // 2
            transactionBuffered = printerCRData.getTransactionMode();
            break;

        case Printer.PTR_S_SLIP:            // 4
            transactionBuffered = printerDIData.getTransactionMode();
            break;

        default:
            transactionBuffered = false;        // Default to no transaction
            break;
        }
        return transactionBuffered;
    }

    // The method is used to set the sideways rotate mode for a specific station and (de)activate the
    // appropiate print data vector.
    // This is a public service and does not allow a station code of 3 or 5.
    public void setRotateSidewaysMode(int station, boolean mode) throws JposException {
        // Combined station codes fall into the default branch and change nothing, because each
        // vector keeps its own sideways mode.
        switch (station) {
        case Printer.PTR_S_JOURNAL:         // 1
            printerSJData.setRotateSidewaysMode(mode);
            if (!mode) {        // Sideways mode turned off, need to wait for the print to complete (synchronous only)
                waitForSuccessfulPrint(station,printerSJData.rotateSidewaysComplete,60000);
            }
            break;
        case Printer.PTR_S_RECEIPT:         // 2
            printerCRData.setRotateSidewaysMode(mode);
            if (!mode) {        // Sideways mode turned off, need to wait for the print to complete (synchronous only)
                waitForSuccessfulPrint(station,printerCRData.rotateSidewaysComplete,60000);
            }
            break;
        case Printer.PTR_S_SLIP:            // 4
            printerDIData.setRotateSidewaysMode(mode);
            if (!mode) {        // Sideways mode turned off, need to wait for the print to complete (synchronous only)
                waitForSuccessfulPrint(station,printerDIData.rotateSidewaysComplete,60000);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Polls the semaphore in slices so the cover can be checked between waits. With timeout 60000
     * the slice is min(2000, 6000) = 2000 ms, giving at most 30 waits; with timeout 5000 it is 500
     * ms.
     */
    public void waitForSuccessfulPrint(int station,Semaphore sem,int timeout) throws JposException {
        int syncWaitInterval = Math.min(2000, timeout / 10);
        // The loop ends as soon as the service switches to async mode, the semaphore is set, or
        // the elapsed slices reach the timeout; hitting the timeout returns without an exception.
        for (int timeElapsed = 0; (!serviceState.getAsyncMode()) && (timeElapsed < timeout) && (sem.isOff()); timeElapsed += syncWaitInterval) {
            sem.waitForSet(syncWaitInterval);

            if (sem.isOff()) {                              // Still off (not complete after the wait interval)
                // The cover is checked only after a slice in which the print did not finish, so an
                // open cover is reported no later than one slice after it opens.
                if (serviceState.getCoverOpen()) {                  // Check to see if the cover is now open
                    // Async mode is checked again because it may have changed during the wait; in
                    // async mode the cover error is not thrown here.
                    if (!serviceState.getAsyncMode())         // Check if the service is in asynchronous mode
                    {
                        throw new JposException(JPOS_E_EXTENDED, Printer.JPOS_EPTR_COVER_OPEN);
                    }
                }
            }
        }
    }

    // The method is used to query the sideways rotate mode for a specific station.
    public boolean getRotateSidewaysMode(int station) {
        boolean sideways = false;

        switch (station) {
        case Printer.PTR_S_JOURNAL:         // 1
            sideways = printerSJData.getRotateSidewaysMode();
            break;

        case Printer.PTR_S_RECEIPT:         // 2
            sideways = printerCRData.getRotateSidewaysMode();
            break;

        case Printer.PTR_S_SLIP:            // 4
            sideways = printerDIData.getRotateSidewaysMode();
            break;

        default:
            sideways = false;        // Default to no sideways mode
            break;
        }
        return sideways;
    }

    // This method is used to add data for a single station into the payload queue.
    void addData(int station, PrintData data) throws JposException {
        Tracer.trace(4, className, "addData(" + station + ")", "Entry");

        switch (station) {
        case Printer.PTR_S_JOURNAL:         // 1
            printerSJData.add(data);
            break;
        case Printer.PTR_S_RECEIPT:         // 2
            printerCRData.add(data);
            break;
        case Printer.PTR_S_SLIP:            // 4
            printerDIData.add(data);
            break;
        default:
            break;
        }
        Tracer.trace(4, className, "addData()", "Exit");
    }

    // This method is used to add data into the payload queue, duplicating it for two-station requests.
    public void addData(PrintData pd) throws JposException {
        Tracer.trace(4, className, "addData()", "Entry");
        // The copy is built before the switch even when only one station is used; it carries the
        // receipt station as its second station argument and true where the original passes its
        // own fields.
        PrintData pd2 = new PrintData(pd.station, pd.outputID, pd.printAlignment, pd.printAlignment2,
                                    pd.printMode, pd.diWidth, pd.rotate, pd.crLineFeed, pd.diLineFeed,
                                    pd.sjLineFeed, Printer.PTR_S_RECEIPT, pd.data1, pd.data2, pd.bitmap,
                                    true, pd.asyncMode, pd.lineChars1, pd.lineChars2, pd.chaseWait);

        switch (pd.station) {
        case Printer.PTR_S_JOURNAL:         // 1
            printerSJData.add(pd);
            break;
        case Printer.PTR_S_RECEIPT:         // 2
            printerCRData.add(pd);
            break;
        // For two-station requests the original goes to the lower-numbered station and the copy to
        // the other, so both queues never share one PrintData object.
        case Printer.PTR_S_RECEIPT | Printer.PTR_S_JOURNAL: // 3
            printerSJData.add(pd);
            printerCRData.add(pd2);
            break;
        case Printer.PTR_S_SLIP:            // 4
            printerDIData.add(pd);
            break;
        case Printer.PTR_S_SLIP | Printer.PTR_S_JOURNAL:    // 5
            printerSJData.add(pd);
            printerDIData.add(pd2);
            break;
        case Printer.PTR_S_SLIP | Printer.PTR_S_RECEIPT:    // 6
            printerCRData.add(pd);
            printerDIData.add(pd2);
            break;
        // Unknown station codes, including 7 for all three stations, are dropped without error.
        default:
            break;
        }
        Tracer.trace(4, className, "addData()", "Exit");
    }

    // This method is used to check for presence of pending output for a specific station.
    public boolean outputPending(int station) {
        // Combined station codes are not checked and always return false.
        switch (station) {
        case Printer.PTR_S_JOURNAL:         // 1
            if (!printerSJData.isEmpty()) {
                return true;        // Exit - data in the station specific journal payload queue
            }
            break;
        case Printer.PTR_S_RECEIPT:         // 2
            if (!printerCRData.isEmpty()) {
                return true;        // Exit - data in the station specific receipt payload queue
            }
            break;
        case Printer.PTR_S_SLIP:            // 4
            if (!printerDIData.isEmpty()) {
                return true;        // Exit - data in the station specific slip payload queue
            }
            break;
        default:
            break;
        }
        return false;           // None of the above station specific station payload queues contained data.
    }
}
