package com.ibm.jpos.services.ibmprinter;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.util.Semaphore;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosDef;
import com.ibm.poss.Printer;

import java.util.StringTokenizer;
import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.OutputCompleteEvent;

/**
 * This is the print data vector object which handles the queuing of
 * data to the JavaPOS service.
 */
public class PrintDataVector extends Vector implements Runnable, PosDef, Printer, POSPrinterConst, JposConst {
    /**
     * Shared by every station's vector, so clearing output on one station's queue is seen by the
     * watcher threads of all stations. Access in run() is guarded by synchronizing on this object.
     */
    static ClearedOutputId clearedOutputId = new ClearedOutputId(-1);

    DeviceServiceAbstraction serviceAbstraction = null;
    EventQueueManager serviceEventQueueManager = null;
    MicrPrinterState serviceState = null;

    Thread vectorWatcher = null;

    int vectorStation = -1;
    boolean inTransactionMode = false;
    boolean inRotateSidewaysMode = false;

    PrinterOutput outputter = null;

    // Number of lines enqueued for sideways printing since sideways mode
    // was started, or since output was cleared in async printing
    int sidewaysLineCount = 0;
    Semaphore rotateSidewaysComplete = new Semaphore(true);
    Semaphore transactionComplete = new Semaphore(true);

    private String className = "PrintDataVector";

    /**
     * Constructor for the PrintDataVector object.
     * 
     * @param station the station id.
     * @param serviceAbstraction the device service abstraction object.
     * @param outputter the physical device driver.
     * @throws JposException thrown if the base class throws the exception.
     */
    public PrintDataVector(int station, DeviceServiceAbstraction serviceAbstraction, PrinterOutput outputter)
            throws JposException {
        super();

        Tracer.trace(4, className, "Constructor(" + station + ")", "Entry");
        vectorStation = station;
        this.serviceAbstraction = serviceAbstraction;
        serviceState = (MicrPrinterState) serviceAbstraction.getDeviceServiceState();
        serviceEventQueueManager = serviceAbstraction.getEventQueueManager();

        // initially no output id has been cleared.
        clearedOutputId.id = -1;
        this.outputter = outputter;

        Tracer.trace(4, className, "Constructor()", "Exit");
    }

    /**
     * This method sets the transaction mode on or off for this
     * station.
     *
     * @param mode the enablement of the setTransactionMode.
     */
    public synchronized void setTransactionMode(boolean mode) {
        Tracer.trace(4, className, "setTransactionMode(" + mode + ")", "Entry");
        inTransactionMode = mode;

        // The start flag is queued so the watcher thread begins buffering at the right point in
        // the queue. No notify is needed here, since data queued during the transaction is only
        // released when the end flag arrives.
        if (inTransactionMode){
            addElement(new TransactionModeStartFlag());
            // Callers ending the transaction wait on this semaphore until the watcher thread
            // reaches the end flag and sets it again.
            transactionComplete.reset();
        }
        else{
            addElement(new TransactionModeEndFlag());
            // Wakes the watcher thread, which may be blocked in remove() on an empty queue or
            // holding transaction data not yet signalled.
            notify();
        }
        Tracer.trace(4, className, "setTransactionMode()", "Exit");
    }

    /**
     * This method returns the current transaction mode status for this
     * station.
     * @return boolean the transaction mode.
     */
    public boolean getTransactionMode() {
        return inTransactionMode;
    }

    /**
     * This method sets the rotateSideways mode on or off for this
     * station.
     *
     * @param mode the enablement of the rotate sideways mode.
     */
    public synchronized void setRotateSidewaysMode(boolean mode) {
        Tracer.trace(4, className, "setRotateSidewaysMode(" + mode + ")", "Entry");
        inRotateSidewaysMode = mode;

        if (inRotateSidewaysMode){
            addElement(new RotateSidewaysModeStartFlag());
            sidewaysLineCount = 0;
            rotateSidewaysComplete.reset();
        }
        else{
            // The end flag is queued only when no transaction is open.
            if (!getTransactionMode()){
                addElement(new RotateSidewaysModeEndFlag());
                notify();
            }
        }
        Tracer.trace(4, className, "setRotateSidewaysMode()", "Exit");
    }

    /**
     * This method returns the current rotate sideways mode status.
     * @return boolean the rotate sideways status.
     */
    public boolean getRotateSidewaysMode(){
        return inRotateSidewaysMode;
    }

    /**
     * This method examines the data vector to determine the index at
     * which the current sideways mode began.
     * @return int the index, or -1 if no start flag is queued
     */
     private int sidewaysModeLocation(){
        for (int index = 0; index < elementCount; index++){
            if (elementAt(index) instanceof RotateSidewaysModeStartFlag){
                return index;
            }
        }
        return -1;
    }

    /**
     * This method will add the passed object in the queue.
     * @param object the object to be added.
     */
    synchronized void add(PrintData object) throws JposException {
        Tracer.trace(4, className, "add()", "Entry");
        if  (inRotateSidewaysMode) {
           POSPrinterServiceState s = (POSPrinterServiceState)this.serviceAbstraction.getDeviceServiceState();
           switch (vectorStation) {
                case POSPrinterConst.PTR_S_RECEIPT:
                    // The limit check comes before the count increment, so with a maximum of 10
                    // lines the 11th add fails. A failing add is not enqueued and leaves the count
                    // unchanged.
                    if (sidewaysLineCount >= s.getRecSidewaysMaxLines()) {
                        // You can only enqueue a fixed number of lines in sideways mode
                        throw (new JposException(JPOS_E_FAILURE));
                     }
                     break;
                case POSPrinterConst.PTR_S_SLIP:
                    if (sidewaysLineCount >= s.getSlpSidewaysMaxLines()) {
                        // You can only enqueue a fixed number of lines in sideways mode
                        throw (new JposException(JPOS_E_FAILURE));
                    }
                    break;
                default:
                    break;
            }
            // Counted per add call, not per line. A slip string split into several lines below
            // still counts as one.
            sidewaysLineCount++;
          }

        // Print mode 16 data goes to the front of the queue during a transaction
        if (inTransactionMode && object.printMode == 16){
            // Goes ahead of everything queued, including the transaction start flag, so it prints
            // outside the buffered transaction.
            insertElementAt(object, 0);
        }
        else if ((vectorStation == POSPrinterConst.PTR_S_SLIP) &&
        (inRotateSidewaysMode)) {
            // Take a data string and turn it into a bunch of newline-
            // terminated lines.
            String s;
            PrintData pseudoData;
        
            // The delimiter is returned as a token, so "a\nb" gives "a", "\n", "b". Each text
            // token is joined with the following newline. A trailing piece with no newline stays
            // on its own, and an empty string yields no entries at all.
            StringTokenizer st = new StringTokenizer(object.data1, "\n", true);
        
            while (st.hasMoreTokens()) {
                s = st.nextToken();
                if (!s.equals("\n") && st.hasMoreTokens()) {
                    s += st.nextToken();
                }
                pseudoData = new PrintData(object);
                pseudoData.data1 = s;
                // Each line is inserted directly after the start flag, so later lines end up ahead
                // of earlier ones. For example, adding "a\nb\n" queues "b\n" then "a\n" after the
                // flag, which reverses the line order for sideways printing.
                insertElementAt(pseudoData, sidewaysModeLocation() + 1);
            }
        }
        else{
            this.addElement(object);
        }


        // Data queued inside a transaction or sideways mode is not signalled, except for mode 16,
        // which must print at once. The watcher still takes it whenever any other notify wakes it.
        if (((!inTransactionMode) && (!inRotateSidewaysMode)) ||
        (object.printMode == 16)){
            notify();
        }
        Tracer.trace(4, className, "add()", "Exit");
    }

    /**
     * This method will remove an object from the queue.
     * @return Object the first object in the queue, or null to a watcher that stop() has ended.
     */
    synchronized Object remove(){
        Tracer.trace(4, className, "remove()", "Entry");
        // Blocks the watcher thread until an add or mode change notifies. Interrupts are
        // swallowed, so the loop keeps waiting.
        while (isEmpty() && vectorWatcher == Thread.currentThread()) {
            try { wait(); } catch (InterruptedException e) {}
        }
        if (vectorWatcher != Thread.currentThread())
            return null;
        Object returnObject = firstElement();
        removeElementAt(0);
        Tracer.trace(4, className, "remove()", "Exit");
        return returnObject;
    }

    /**
     * This method will start the function on a new thread to process
     * the print data.
     */
    public void start(){
        Tracer.trace(4, className, "start()", "Entry");
        if (vectorWatcher == null){
            vectorWatcher = new Thread(this);
            // The thread is started before it is named, so trace output in its first moments may
            // show the default name.
            vectorWatcher.start();
            switch (vectorStation){
                case PTR_S_JOURNAL:
                    vectorWatcher.setName("JOURNAL    ");
                    break;
                case PTR_S_RECEIPT:
                    vectorWatcher.setName("RECEIPT    ");
                    break;
                case PTR_S_SLIP:
                    vectorWatcher.setName("SLIP       ");
                    break;
                default:
                    vectorWatcher.setName("DISTRIBUTOR");
            }
        }
        Tracer.trace(4, className, "start()", "Exit");
    }

    /**
     * This is the printer thread that handles the printing of data.
     */
    public void run(){
        Object returnObject = null;
        PrintData bufferData = null;

        Tracer.trace(4, className, "run()", "Entry");

        // Have we entered transaction mode yet.
        boolean inTransaction = false;
        // Count of lines processed in the current transaction.
        // Only used for asynch printing
        int outstandingCount = 0;
        // Used as the id for the combined output-complete event posted at the end of a transaction
        // or sideways block.
        int lastOutputID = 0;
         while (true){
            returnObject = remove();
            if (returnObject == null)
                return;
            if (returnObject instanceof PrintData){
                PrintData printData = (PrintData)returnObject;
                int passingResult = 0;

                if (serviceState.getAsyncMode())
                {
                    synchronized(clearedOutputId) // shared by all stations
                    {
                        // 12 means the output was cleared; 11 means check again
                        if (printData.outputID==clearedOutputId.id) 
                            passingResult=12;
                        else 
                            while ((passingResult=outputter.asyncModeErrorCheck(vectorStation)) == 11) 
                                {}

                        if (passingResult==12)
                        {
                            // Records this id so the remaining entries of the same cleared output,
                            // on any station, are skipped.
                            clearedOutputId.id = printData.outputID;  
                            outstandingCount=0; // note that we are cleared to here
                            sidewaysLineCount = 0; // if we output complete, we are outputting 0 lines 
                            inTransaction = false;
                            bufferData=null;
                        }
                    }
                }
                
                if (passingResult!=12)
                {
                    try {
                        if (printData.printMode == 16){
                            // Print mode 16 data is printed immediately,
                            // regardless of transaction processing.
                            outputter.printLine(vectorStation, printData);
                        }
                        else
                        {
                            if (inTransaction){
                                // Buffer up the transaction data
                                if (bufferData == null){
                                    bufferData = printData;
                                }
                                else if ((bufferData.data1.length() + printData.data1.length()) > 3000){
                                    // The buffer is full: print it and start again with this line
                                    outputter.printLine(vectorStation, bufferData);
                                    bufferData.data1 = printData.data1;
                                }
                                else{
                                    bufferData.data1 = bufferData.data1 + printData.data1;
                                }
                            }
                            else
                            {
                                outputter.printLine(vectorStation, printData);
                            }
                        }
                        lastOutputID = printData.outputID;
                    }
                    catch (JposException e){
                        // After a print failure, the buffered transaction text is dropped. The
                        // next transaction line starts a fresh buffer from that line's object.
                        bufferData = null;
                        Tracer.trace(4, className, "run()",
                        Thread.currentThread().getName() + ": .printLine() call exception = " +
                        e.getErrorCode() + ", " + e.getErrorCodeExtended());
                    }
                    // Counted even when printing failed or the line was only buffered. This keeps
                    // one completion event owed for the transaction.
                    if (inTransaction)
                    {
                        outstandingCount++;
                    }

                    // In async mode, report completion of each line printed outside
                    // a transaction and not rotated
                    if ( serviceState.getAsyncMode()
                         && !printData.specialMode 
                         && !inTransaction
                         && printData.rotate != 258
                       )
                    {
                        try {
                            OutputCompleteEvent outputCompleteEvent = new OutputCompleteEvent(serviceAbstraction.getEventSource(), printData.outputID);
                            serviceEventQueueManager.postEvent(outputCompleteEvent);
                        }
                        catch (JposException e) {}
                    }
                }
            }
            else if (returnObject instanceof TransactionModeEndFlag){
                if (bufferData != null){
                    try {
                        outputter.printLine(vectorStation, bufferData);
                    }
                    catch (JposException e){
                        Tracer.trace(4, className, "run()",
                            Thread.currentThread().getName() + ": .printLine() call exception = " +
                            e.getErrorCode() + ", " + e.getErrorCodeExtended());
                    }
                }
                bufferData = null;
                inTransaction = false;

                if (serviceState.getAsyncMode())
                {
                    // No event is posted for a transaction in which no data line was processed.
                    if (outstandingCount>0)
                    {
                        try 
                        {
                            OutputCompleteEvent outputCompleteEvent = new OutputCompleteEvent(serviceAbstraction.getEventSource(), lastOutputID);
                            serviceEventQueueManager.postEvent(outputCompleteEvent);
                        } 
                        catch (JposException e) {}
                    }
                }

                // Send any waiting threads onward
                transactionComplete.set();
            }
            else if (returnObject instanceof TransactionModeStartFlag){
                inTransaction = true;
                outstandingCount=0;
            }
            else if (returnObject instanceof RotateSidewaysModeEndFlag){
                if (serviceState.getAsyncMode())
                {
                    // Reads the caller-side transaction mode, not this thread's inTransaction. A
                    // sideways block ending inside a transaction is left for the transaction end
                    // flag to report.
                    if ((sidewaysLineCount>0) && !getTransactionMode()){
                        try {
                            OutputCompleteEvent outputCompleteEvent = new OutputCompleteEvent(this.serviceAbstraction.getEventSource(), lastOutputID);
                            serviceEventQueueManager.postEvent(outputCompleteEvent);
                        } 
                        catch (JposException e) {}
                    }
                }

                if ((!getTransactionMode())){
                    bufferData = null;
                    inTransaction = false;
                }
                // Send any waiting threads onward
                rotateSidewaysComplete.set();
            }
            // The outputter is marked idle whenever the queue drains after any item, including
            // flags.
            if (isEmpty()){
                try {
                    outputter.setIdle();
                }
                catch (JposException e){
                    Tracer.trace(4, className, "run()", Thread.currentThread().getName() + ": Error setting idle.");
                }
            }
        }
    }

    /**
     * Stop.
     */
    public synchronized void stop(){
        if (vectorWatcher != null){
            // The watcher is not killed: it ends when it next takes an element, so a print call
            // under way is finished first.
            vectorWatcher = null;
            notifyAll();
        }
    }
}
