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
 * PrintDataVector - Specialized vector class for use with the printer device handler.
 *
 */

// PrintDataVector inherits Vector since the inheritance is essential
// to implemention of class features.
public class PrintDataVector extends Vector implements Runnable, PosDef, Printer, POSPrinterConst, JposConst
{
    /**
     * Shared by every station's vector, so one clear is seen by all watcher threads; the
     * constructor resets it to -1 each time a vector is made.
     */
    static ClearedOutputId clearedOutputId = new ClearedOutputId(-1);

    DeviceServiceAbstraction serviceAbstraction = null;
    EventQueueManager serviceEventQueueManager = null;
    MicrPrinterState serviceState = null;

    Thread vectorWatcher = null;
    int vectorStation = -1;
    boolean inTransactionMode = false;
    boolean inRotateSidewaysMode = false;

    // Implementation class.
    PrinterOutput    outputter = null;

    /**
     * sidewaysLineCount is a count of the amount of lines in a transaction in
     * RotateSideways mode. This count is necessary to properly set the sideways
     * event counts if the current block encounters an error.
     *
     * The count is zeroed when sideways mode starts and when output is cleared.
     */
    int sidewaysLineCount = 0;

    Semaphore rotateSidewaysComplete = new Semaphore(true);
    Semaphore transactionComplete = new Semaphore(true);

   
    // Class name used in trace output.
   	private String className = "PrintDataVector";	

    // Public methods.
    public PrintDataVector(int station, DeviceServiceAbstraction serviceAbstraction, PrinterOutput outputter) throws JposException
    {
    	
    	Tracer.trace(4, className, "Constructor(" + station + ")", "Entry" );
    	this.vectorStation = station;
    	this.serviceAbstraction = serviceAbstraction;
    	this.serviceState = (MicrPrinterState)(serviceAbstraction.getDeviceServiceState());
    	this.serviceEventQueueManager = serviceAbstraction.getEventQueueManager();
    	clearedOutputId.id = -1; // Start with invalid id.
    	this.outputter = outputter;
    	Tracer.trace(4, className, "Constructor()", "Exit" );

    }

    /**
     * Queues a start or end marker so the watcher thread sees transaction bounds in order with the
     * data; only the end marker wakes the watcher.
     */
    public synchronized void setTransactionMode(boolean mode)
    {
    	Tracer.trace(4, className, "setTransactionMode(" + mode + ")", "Entry" );
    	inTransactionMode = mode;

        if(inTransactionMode == true)
        {
            super.addElement(new TransactionModeStartFlag());
            // Reset here and set by the watcher once the end marker is processed, so callers can
            // wait for the transaction to finish.
            transactionComplete.reset();
        }
        else
        {
            super.addElement(new TransactionModeEndFlag());
            notify();
        }
        Tracer.trace(4, className, "setTransactionMode()", "Exit" );
    }

    public boolean getTransactionMode()
    {
        return inTransactionMode;
    }

    /**
     * Starting queues a start marker and zeroes the line count; ending queues an end marker only
     * if no transaction is open.
     */
    public synchronized void setRotateSidewaysMode(boolean mode)
    {
    	Tracer.trace(4, className, "setRotateSidewaysMode(" + mode + ")", "Entry" );
    	inRotateSidewaysMode = mode;
    	
        if(inRotateSidewaysMode == true)
        {
            super.addElement(new RotateSidewaysModeStartFlag());
            sidewaysLineCount = 0;
            rotateSidewaysComplete.reset();
        }
        else
        {
            // Inside a transaction no end marker is queued, and the transaction end marker drives
            // the flush instead.
            if(getTransactionMode() == false)
            {
                super.addElement(new RotateSidewaysModeEndFlag());
                notify();
            }
        }
        Tracer.trace(4, className, "setRotateSidewaysMode()", "Exit" );
    }

    public boolean getRotateSidewaysMode()
    {
        return inRotateSidewaysMode;
    }

    // Not synchronized itself; only called from the synchronized add().
    private int sidewaysModeLocation()
    {
        for(int i = 0; i < super.elementCount;i++)
        {
            if(super.elementAt(i) instanceof RotateSidewaysModeStartFlag)
                return i;
        }
        return -1;
    }

    // Queues print data for the watcher thread, checking the sideways line limits.
    synchronized void add(PrintData data) throws JposException
    {
    	Tracer.trace(4, className, "add()", "Entry" );
        // Each add in sideways mode counts as one line; once the count reaches the station's max
        // lines, the add fails before anything is queued.
        if(inRotateSidewaysMode)
        {
            POSPrinterServiceState state = (POSPrinterServiceState)(serviceAbstraction.getDeviceServiceState());

            switch(vectorStation)
            {
                case(PTR_S_RECEIPT):
                    if(sidewaysLineCount >= state.getRecSidewaysMaxLines())
                        throw new JposException(JPOS_E_FAILURE);
                    break;
                case(PTR_S_SLIP):
                    if(sidewaysLineCount >= state.getSlpSidewaysMaxLines())
                        throw new JposException(JPOS_E_FAILURE);
                    break;
                default:
                    break;
            }
           // Counted even for stations with no limit, so the count stays correct if the mode ends
           // on error.
           sidewaysLineCount++;
        }

        // Trasaction data needs to be addd in the order it was recieved. Insert
        // immediate mode data to the beginning of a transaction.
        if(inTransactionMode && (data.printMode == 16))
        {
            // Index 0 puts immediate data ahead of everything queued, including an unfinished
            // transaction.
            super.insertElementAt(data, 0);
        }
        // Slip data in rotate sideways mode is split so it is queued one line at a time.
        else if ((vectorStation == PTR_S_SLIP) && inRotateSidewaysMode) {
        	// Returning delimiters keeps each newline so it can be joined back onto its line;
        	// "a\nb" gives "a\n" then "b".
        	StringTokenizer st = new StringTokenizer(data.data1, "\n", true);
        	while(st.hasMoreTokens()) {
        		String line = st.nextToken();
        		if (!line.equals("\n")) {
        			if(st.hasMoreTokens()) {
        				//Include the EOL with the data
        				line = line+st.nextToken();
        			}
        		}
        		PrintData newData = new PrintData(data);
        		newData.data1 = line;
        		// Each line goes right after the start marker, so later lines sit ahead of earlier
        		// ones; with no marker queued, -1 + 1 puts them at the front.
        		super.insertElementAt(newData, sidewaysModeLocation() + 1);
        	}
        } else
            super.addElement(data);

        // Wake the watcher thread unless the data is held for a transaction or
        // rotate-sideways block; immediate mode data always wakes it.
        if(((inTransactionMode == false) && (inRotateSidewaysMode == false)) || (data.printMode == 16))
        {
            this.notify();
        }
        Tracer.trace(4, className, "add()", "Exit" );
    }

    /**
     * Blocks the watcher thread until an element is queued; interrupts are ignored and the wait
     * goes on. Returns null to a watcher that stop() has ended.
     */
    synchronized Object remove()
    {
    	Tracer.trace(4, className, "remove()", "Entry" );
        while(this.isEmpty() && vectorWatcher == Thread.currentThread())
        {
        	try	{	this.wait();} catch(InterruptedException e){;}

        }
        if(vectorWatcher != Thread.currentThread())
            return null;

        Object object = (Object)(super.firstElement());
        super.removeElementAt(0);
        
    	Tracer.trace(4, className, "remove()", "Exit" );
        return object;
    }

    public void start()
    {
    	Tracer.trace(4, className, "start()", "Entry" );
        if(vectorWatcher == null)
        {
            // Only one watcher is made per vector; calling start again does nothing until stop
            // clears the field.
            vectorWatcher = new Thread(this);

            vectorWatcher.start();
            switch(vectorStation)
            {
                case(PTR_S_JOURNAL):
                    vectorWatcher.setName("JOURNAL    ");
                    break;
                case(PTR_S_RECEIPT):
                    vectorWatcher.setName("RECEIPT    ");
                    break;
                case(PTR_S_SLIP):
                    vectorWatcher.setName("SLIP       ");
                    break;
                default:
                    vectorWatcher.setName("DISTRIBUTOR");
            }
        }
        Tracer.trace(4, className, "start()", "Exit" );
    }

    // The watcher thread's run loop.
    public void run(){

    	PrintData transactionBuffer = null;
    	Tracer.trace(4, className, "run()", "Entry" );
        PrintData pd = null;
        Object object = null;
        int     lastOutputID = 0;
        int     ret = 0;
        boolean dumpingTransaction = false;
        boolean dumpingRotate      = false;
        int dumpingTransactionCount = 0;

        while(true)
        {
            object = remove();
            if(object == null)
                return;
            
            if(object instanceof PrintData)
            {
                ret = 0;
                pd = (PrintData)(object);

                if(serviceState.getAsyncMode() == true)
                {
                    // The shared cleared output id is also used as the lock.
                    synchronized(clearedOutputId)
                    {
                        // Clearing all outputs requires examining a single identifier for all units.
                        // If the first unit refuses to process a clear, the identifier is discarded
                        // so the second unit does not process an already cleared data id.
                        if(pd.outputID == clearedOutputId.id)
                            ret = 12;
                        else
                        {
                        	// Repeats the check while it returns 11; a result of 12 means this
                        	// output was cleared.
                        	while( (ret = outputter.asyncModeErrorCheck(vectorStation)) == 11)
                        		;
                        }
                        if(ret == 12)
                        {
                            // If this printer did not previously process a clear command, set Id and
                            // begin the clear process.
                        	 clearedOutputId.id = pd.outputID;
                             dumpingTransactionCount = 0;
                             sidewaysLineCount       = 0;
                             dumpingTransaction = dumpingRotate = false;
                             transactionBuffer = null;
                        }
                    }
                }
                // Cleared output is discarded.
                if(ret != 12)
                {
    	            try
        	        {
                        // We don't want immediate mode data printed as part of a transaction.
                        if(pd.printMode == 16)
                        {
                            outputter.printLine(vectorStation, pd);
                        } else if(dumpingTransaction == true) {
                            // Aggregate the transaction output into blocks of up to 3000 characters.
                            if(transactionBuffer == null)
                                transactionBuffer = pd;
                            else {
                                // Example: with 2900 chars buffered and 200 more arriving, 3100 >
                                // 3000, so the buffer is printed and restarted with the new data.
                                if(transactionBuffer.data1.length() + pd.data1.length() > 3000) {
                                    outputter.printLine(vectorStation,transactionBuffer);
                                    transactionBuffer.data1 = pd.data1;
                                } else
                                    transactionBuffer.data1 += pd.data1;
                            }
                        } else {
                            outputter.printLine(vectorStation, pd);
                        } // end if
                        // Kept so the single completion event for a transaction or sideways block
                        // reports the last id printed.
                        lastOutputID = pd.outputID;
    	            }
        	        catch(JposException je)
            	    {
                        transactionBuffer = null;
	                    Tracer.trace(4, className, "run()", Thread.currentThread().getName() +  ": .printLine() call exception = " + je.getErrorCode() + ", " + je.getErrorCodeExtended());
            	    }
                
                    if(dumpingTransaction == true)
                        dumpingTransactionCount++;

                    // Inside a transaction or for rotated data, a completion event is held back
                    // and posted at the block's end marker.
                    if((serviceState.getAsyncMode() == true) &&
                       (pd.specialMode == false) && (dumpingTransaction == false) &&
                       (pd.rotate != 258))
                    {
                        try
                        {
                            OutputCompleteEvent oce = new OutputCompleteEvent(serviceAbstraction.getEventSource(), pd.outputID);
                            serviceEventQueueManager.postEvent(oce);
                        }
                        catch(JposException e){}
                    }
                }
            }
            else if(object instanceof TransactionModeEndFlag)
            {
                // Print out any outstanding stuff we may of aggregated.
                if(transactionBuffer != null) {
                    try
                    {
                        outputter.printLine(vectorStation, transactionBuffer);
                    }
                    catch(JposException je)
	    	        {
    	            	Tracer.trace(4, className, "run()", Thread.currentThread().getName() +  ": .printLine() call exception = " + je.getErrorCode() + ", " + je.getErrorCodeExtended());
	            	}
                    transactionBuffer = null;
                }

                // report async status.
                if((serviceState.getAsyncMode() == true) && (dumpingTransactionCount > 0))
                {
                    try
                    {
                        OutputCompleteEvent oce = new OutputCompleteEvent(serviceAbstraction.getEventSource(), lastOutputID);
                        serviceEventQueueManager.postEvent(oce);
                    }
                    catch(JposException e){}
                }

                // Releases callers waiting for the transaction, even if the last print failed.
                transactionComplete.set();
                dumpingTransaction = false;
                transactionBuffer = null;
            } else if(object instanceof TransactionModeStartFlag)
            {
                dumpingTransaction = true;
                dumpingTransactionCount = 0;
            } else if(object instanceof RotateSidewaysModeEndFlag)
            {
            	// Prevent Complete events from being fired before Transaction is completed.
                if((serviceState.getAsyncMode() == true) && (sidewaysLineCount > 0) && (getTransactionMode() == false))
                {
                    try
                    {
                        OutputCompleteEvent oce = new OutputCompleteEvent(serviceAbstraction.getEventSource(), lastOutputID);
                        serviceEventQueueManager.postEvent(oce);
                    }
                    catch(JposException e){}
                }

                if(getTransactionMode() == false) {
                    dumpingTransaction = false;
                    transactionBuffer = null;
                }
                rotateSidewaysComplete.set();
                dumpingRotate = false;
            } else if(object instanceof RotateSidewaysModeStartFlag)
            {
                dumpingRotate = true;
            }

            // Wait until the data is empty here, before notifying we are at idle.
            if(isEmpty())
            {
             	try
            		{
            	       	outputter.setIdle();
            		}
                catch(JposException je) 
            		{
               	         Tracer.trace(4, className, "run()", Thread.currentThread().getName() +  ": Error setting idle.");
                }
            }   
        }
    }

    public synchronized void stop()
    {
        if(vectorWatcher != null)
        {
            // The watcher is not killed: it ends when it next takes an element, so a print call
            // under way is finished first.
            vectorWatcher = null;
            notifyAll();
        }
    }
}
