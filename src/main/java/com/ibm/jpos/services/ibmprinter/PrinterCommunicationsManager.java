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
 * Owns one PrintDataVector per station: receipt, journal and slip. All three share the same
 * outputter.
 */
public class PrinterCommunicationsManager implements PosDef, Printer, POSPrinterConst, JposConst {
    MicrPrinterState serviceState = null;
    DeviceServiceAbstraction serviceAbstraction = null;
    EventQueueManager serviceEventQueueManager = null;
    PrintDataVector printerCRData;
    PrintDataVector printerSJData;
    PrintDataVector printerDIData;

    private String className = "PrinterCommunicationsManager";

    /**
     * Constructor for the PrinterCommunicationsManager class.
     * This is the print manager that creates the device vectors and
     * worker threads which process data for each printer.
     * @param serviceAbstraction the device service abstraction.
     * @param outputter the physical printer driver.
     * @exception JposException thrown by the base class exception.
     */
    public PrinterCommunicationsManager(DeviceServiceAbstraction serviceAbstraction, PrinterOutput outputter) throws JposException {
        super();

        Tracer.trace(4, className, "Constructor()", "Entry");
        this.serviceAbstraction = serviceAbstraction;
        serviceState = (MicrPrinterState)serviceAbstraction.getDeviceServiceState();

        printerCRData = new PrintDataVector(PTR_S_RECEIPT, this.serviceAbstraction, outputter);
        printerSJData = new PrintDataVector(PTR_S_JOURNAL, this.serviceAbstraction, outputter);
        printerDIData = new PrintDataVector(PTR_S_SLIP, this.serviceAbstraction, outputter);
        // Vectors are created for all stations, but only present stations get a watcher thread.
        // Data added for an absent station stays queued, and outputPending keeps reporting true.
        if (serviceState.getCapRecPresent())
            printerCRData.start();
        if (serviceState.getCapJrnPresent())
            printerSJData.start();
        if (serviceState.getCapSlpPresent())
            printerDIData.start();
        Tracer.trace(4, className, "Constructor()", "Exit");
    }

    /**
     * This method returns the PrintDataVector for the given
     * station.
     *
     * @param station the printer station.
     * @return PrintDataVector the corresponding printer data vector.
     */
    public PrintDataVector getPrinterVector(int station){
        switch (station){
            case PTR_S_JOURNAL:
                return printerSJData;
            case PTR_S_RECEIPT:
                return printerCRData;
            case PTR_S_SLIP:
                return printerDIData;
        }
        // Any unrecognised station falls back to the receipt vector rather than failing.
        return printerCRData;
    }

    /**
     * This method removes all the children elements of the
     * vectors and resets the transaction mode threads and
     * variables.
     */
    public void clearOutput(){
        Tracer.trace(4, className, "clearOutput()", "Entry");
        // The queues are emptied before the modes are turned off. Each end flag is then the only
        // queued item, and the watcher will see it and release any waiter.
        printerCRData.removeAllElements();
        printerSJData.removeAllElements();
        printerDIData.removeAllElements();

        if (printerCRData.getTransactionMode()){
            printerCRData.setTransactionMode(false);
        }
        if (printerDIData.getTransactionMode()){
            printerDIData.setTransactionMode(false);
        }
        if (printerSJData.getTransactionMode()){
            printerSJData.setTransactionMode(false);
        }

        // When no transaction was open, turning sideways off queues an end flag only if something
        // is queued. After clearing, that is usually nothing, so no end flag is added.
        if (printerCRData.getRotateSidewaysMode()){
            printerCRData.setRotateSidewaysMode(false);
        }
        if (printerDIData.getRotateSidewaysMode()){
            printerDIData.setRotateSidewaysMode(false);
        }
        if (printerSJData.getRotateSidewaysMode()){
            printerSJData.setRotateSidewaysMode(false);
        }

        Tracer.trace(4, className, "clearOutput()", "Exit");
    }

    /**
     * This method turns the transaction mode on or off.
     *
     * @param station  the PTR_S_* value of the requested printer station.
     * @param mode the transaction setTransactionMode to set.
     */
    public void setTransactionMode(int station, boolean mode) throws JposException {
        Tracer.trace(4, className, "setTransactionMode(" + station + ", " + mode + ")", "Entry");
        switch (station){
            case PTR_S_JOURNAL:
                printerSJData.setTransactionMode(mode);
                // Ending a mode waits up to 60 seconds for the watcher to flush the buffered data.
                // This wait only applies in synchronous mode.
                if (!mode) {
                    waitForSuccessfulPrint(station,
                                           printerSJData.transactionComplete,
                                           60000);
                }
                break;
            case PTR_S_RECEIPT:
                printerCRData.setTransactionMode(mode);
                if (!mode) {
                    waitForSuccessfulPrint(station,
                                           printerCRData.transactionComplete,
                                           60000);
                }
                break;
            case PTR_S_SLIP:
                printerDIData.setTransactionMode(mode);
                if (!mode) {
                    waitForSuccessfulPrint(station,
                                           printerDIData.transactionComplete,
                                           60000);
                }
                break;

        }
        Tracer.trace(4, className, "setTransactionMode()", "Exit");
    }

    /**
     * This method returns the transaction mode on the
     * given station.
     *
     * @param station the PTR_S_* value of the requested printer station.
     * @return boolean the transaction setTransactionMode for the requested station.
     */
    public boolean getTransactionMode(int station){
        switch (station){
            case PTR_S_JOURNAL:
                return printerSJData.getTransactionMode();
            case PTR_S_RECEIPT:
                return printerCRData.getTransactionMode();
            case PTR_S_SLIP:
                return printerDIData.getTransactionMode();
        }
        return false;
    }

    /**
     * This method turns the rotate sideways mode on or off.
     *
     * @param station  the PTR_S_* value of the requested printer station.
     * @param mode the rotate sideways mode to set.
     */
    public void setRotateSidewaysMode(int station, boolean mode) throws JposException {
        switch (station){
            case PTR_S_JOURNAL:
                printerSJData.setRotateSidewaysMode(mode);
                if (!mode) {
                    waitForSuccessfulPrint(station,
                                           printerSJData.rotateSidewaysComplete,
                                           60000);
                }
                break;
            case PTR_S_RECEIPT:
                printerCRData.setRotateSidewaysMode(mode);
                if (!mode) {
                    waitForSuccessfulPrint(station,
                                           printerCRData.rotateSidewaysComplete,
                                           60000);
                }
                break;
            case PTR_S_SLIP:
                printerDIData.setRotateSidewaysMode(mode);
                if (!mode) {
                    waitForSuccessfulPrint(station,
                                           printerDIData.rotateSidewaysComplete,
                                           60000);
                }
                break;
        }
    }

    /**
     * This method waits in synchronous mode until the given semaphore
     * is set or the maximum wait time has passed. It fails if the
     * cover is open while the semaphore is still off.
     *
     * @param station the PTR_S_* value of the requested printer station.
     * @param semaphore the Semaphore to wait on
     * @param maxWaitMillis the maximum time to wait, in milliseconds
     */
    public void waitForSuccessfulPrint(int station, 
                                       Semaphore semaphore, 
                                       int maxWaitMillis) throws JposException
    {
        int waited = 0;
        // Polls in slices of one tenth of the limit, capped at 2000 ms. For example, 60000 gives
        // 2000 ms steps, up to 30 checks. A limit below 10 gives a zero slice.
        int waitIncrement = Math.min(2000, maxWaitMillis/10);
        // Returns at once in async mode. Reaching the time limit also returns quietly, with no
        // exception.
        while (!serviceState.getAsyncMode() &&
               (waited < maxWaitMillis) &&
               (semaphore.isOff())) {
            semaphore.waitForSet(waitIncrement);
            if (semaphore.isOff()) {
                // Only an open cover is reported as an error. Any other stall simply runs out the
                // timer.
                if (serviceState.getCoverOpen() &&
                    !serviceState.getAsyncMode()) {
                    throw(new JposException(JPOS_E_EXTENDED,
                                            JPOS_EPTR_COVER_OPEN));
                }
            }
            waited += waitIncrement;
        }
    }

    /**
     * This method returns the rotate sideways mode on the
     * given station.
     *
     * @param station  the PTR_S_* value of the requested printer station.
     * @return boolean the rotate sideways mode for the requested station.
     */
    public boolean getRotateSidewaysMode(int station){
        switch (station){
            case PTR_S_JOURNAL:
                return printerSJData.getRotateSidewaysMode();
            case PTR_S_RECEIPT:
                return printerCRData.getRotateSidewaysMode();
            case PTR_S_SLIP:
                return printerDIData.getRotateSidewaysMode();
        }
        return false;
    }

    /**
     * The method adds a PrintData object to the vector
     * for the PTR_S_* value of the requested printer station(s).
     *
     * @param station  the requested printer station(s).
     * @param data  the PrintData object to add.
     * @exception JposException thrown by the base class exception.
     */
    void addData(int station, PrintData data) throws JposException{
        Tracer.trace(4, className, "addData(" + station + ")", "Entry");
        switch (station){
            case PTR_S_JOURNAL:
                printerSJData.add(data);
                break;
            case PTR_S_RECEIPT:
                printerCRData.add(data);
                break;
            case PTR_S_SLIP:
                printerDIData.add(data);
                break;
        }
        Tracer.trace(4, className, "addData()", "Exit");
    }

    /**
     * The method adds a PrintData object to the vector(s)
     * for the PTR_S_* value indicated in the PrintData
     * object's station.
     *
     * @param data  the PrintData object to add.
     * @exception JposException thrown by the base class exception.
     */
    public void addData(PrintData data) throws JposException{
        Tracer.trace(4, className, "addData()", "Entry");
        // The copy for the second station of a combined request has its special-mode flag set and
        // its mode argument fixed at 2. Because of the special-mode flag, the copy never posts its
        // own output-complete event in async mode, so only the first station reports it.
        PrintData deviceData = new PrintData(data.station, data.outputID, data.printAlignment,
        data.printAlignment2, data.printMode, data.diWidth, data.rotate, data.crLineFeed,
        data.diLineFeed, data.sjLineFeed, 2, data.data1, data.data2, data.bitmap,
        true, data.asyncMode, data.lineChars1, data.lineChars2, data.chaseWait);
           // Combined station values are bit sums: 3 is journal plus receipt, 5 is journal plus
           // slip, 6 is receipt plus slip. Any other value queues nothing.
           switch (data.station){
            case PTR_S_JOURNAL:
                printerSJData.add(data);
                break;
            case PTR_S_RECEIPT:
                printerCRData.add(data);
                break;
            case 3:
                // If the first add throws, for example on reaching the sideways line limit, the
                // second station receives nothing.
                printerSJData.add(data);
                printerCRData.add(deviceData);
                break;
            case PTR_S_SLIP:
                printerDIData.add(data);
                break;
            case 5:
                printerSJData.add(data);
                printerDIData.add(deviceData);
                break;
            case 6:
                printerCRData.add(data);
                printerDIData.add(deviceData);
                break;
        }
        Tracer.trace(4, className, "addData()", "Exit");
    }

    /**
     * This method returns true if there is data remaining
     * in the output vector queue pending for the requested station.
     * returns false if the vector queue is empty for the requested
     * station.
     *
     * @param station  the PTR_S_* value of the requested printer station.
     * @return boolean true of false to indecate pending data for the station(s).
     */
    public boolean outputPending(int station){
        // Only reports items still queued. A line already taken by the watcher but still printing,
        // or buffered in a transaction, is not counted.
        switch (station){
            case PTR_S_JOURNAL:
                if (!printerSJData.isEmpty()){
                    return true;
                }
                break;
            case PTR_S_RECEIPT:
                if (!printerCRData.isEmpty()){
                    return true;
                }
                break;
            case PTR_S_SLIP:
                if (!printerDIData.isEmpty()){
                    return true;
                }
                break;
        }
        return false;
    }
}
