/*
 * Implements a JavaPOS MICR check reader service on a printer-type PosDevice, with station 4
 * selected at claim and before insertion or removal work. Application calls that begin or end
 * insertion and removal post request objects to a PrintQueueManager, and the matching process
 * methods later write escape commands to the device and block on BooleanMonitors. setSemaphores
 * keeps those monitors in step with the printer status bits. An inner listener handles device
 * callbacks: chase completion wakes doChase, data arrival posts a data event that parses the MICR
 * line into check properties and applies exceptionTable entries from the configuration, and
 * printer errors either clear the device or post an error event and wait for the application's
 * response. The service must be opened before it is claimed, because claim builds the queue
 * manager from the state and callbacks that open stores.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.MICRServiceImp;
import com.ibm.jpos.services.MICRServiceState;
import com.ibm.jpos.services.POSPrinterServiceMsg;
import com.ibm.jpos.services.ibmprinter.BeginInsertionData;
import com.ibm.jpos.services.ibmprinter.BeginRemovalData;
import com.ibm.jpos.services.ibmprinter.CutPaperData;
import com.ibm.jpos.services.ibmprinter.DirectIOData;
import com.ibm.jpos.services.ibmprinter.EndInsertionData;
import com.ibm.jpos.services.ibmprinter.EndRemovalData;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.ibmprinter.PrintBitmapData;
import com.ibm.jpos.services.ibmprinter.PrintImmediateData;
import com.ibm.jpos.services.ibmprinter.PrintNormalData;
import com.ibm.jpos.services.ibmprinter.PrintNormalDataVector;
import com.ibm.jpos.services.ibmprinter.PrintQueueManager;
import com.ibm.jpos.services.ibmprinter.PrintQueueManagerCallback;
import com.ibm.jpos.services.ibmprinter.PrintTwoNormalData;
import com.ibm.jpos.services.ibmprinter.RotatePrintData;
import com.ibm.jpos.services.ibmprinter.SetBitmapData;
import com.ibm.jpos.services.ibmprinter.SetCharacterSetData;
import com.ibm.jpos.services.ibmprinter.SetLogoData;
import com.ibm.jpos.services.ibmprinter.TransactionPrintData;
import com.ibm.jpos.services.ibmprinter.ValidateDataData;
import com.ibm.jpos.util.BooleanMonitor;
import com.ibm.jpos.util.Debug;
import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDevice;
import com.ibm.poss.PosException;
import com.ibm.poss.PosmPrnChaseCompleteListener;
import com.ibm.poss.PosmPrnDataAvailListener;
import com.ibm.poss.PosmPrnPrinterErrorListener;
import com.ibm.poss.PosmPrnStatusChangeListener;
import com.ibm.poss.Printer;

import jpos.JposException;
import jpos.MICRConst;
import jpos.POSPrinterConst;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.services.EventCallbacks;

public abstract class POSSMICRServiceImp
extends POSSDeviceServiceImp
implements MICRServiceImp, Printer,
		   POSPrinterConst, PrintQueueManagerCallback, MICRConst {

    /**
     * Stored by open; claim's queue manager and every event built in this class take their event
     * source from it, so none of them can be created before open.
     */
    EventCallbacks eventCallback = null;
    /**
     * One-element array used both as a monitor and as a flag: posmPrnPrinterError waits on it
     * after posting an error event, and POSSMICRErrorEvent.doneFiring sets element 0 to true and
     * notifies.
     */
    boolean[] firingComplete = new boolean[1];
    /**
     * Records the exception chosen for the latest device error, set by handlePossError when not in
     * async mode and by posmPrnPrinterError for some causes.
     */
    JposException errorEventException = null;
    /**
     * Five slots so that the values jposStation returns (1, 2 and 4) can index it directly; the
     * array is also the monitor doChase waits on and posmPrnChaseComplete notifies.
     */
    boolean[] chaseComplete = new boolean[5];

    /**
     * A single listener is registered for all four device callback types, and handlePossError also
     * calls its error handler directly.
     */
    MICRListener mickey = null;
    protected PosDevice posDevice = null;

    /**
     * Set by processBeginInsertion and processBeginRemoval, each clearing the other; endInsertion
     * and processEndRemoval reject with JposException(106) when their flag is off.
     */
    private boolean insertMode = false;
    private boolean removeMode = false;
    /**
     * Set by setExceptionTable when a configured entry is usable and reset to false when
     * readExceptionTable runs out of entries; readExceptionTable only overrides parsed properties
     * while it is true.
     */
    private boolean exceptionTFound = false;

    /**
     * The fields from transit through onusData hold per-document parsing results in the outer
     * object: setExceptionTable fills the layout fields from the matching entry and
     * POSSMICRDataEvent.prepareToFire fills onusData.
     */
    private String transit ="";
    private int type = 0x63;
    private int spaces = 0;
    private char field = (char) 0;
    private char skip = (char) 0;
    private int size = 0;
    private int acc_rl = 0;
    /**
     * Column offsets into onusData for the serial and account slices of a template entry; -1 means
     * no such run was found.
     */
    private int beginSerIndex;
    private int endSerIndex = -1;
    private int beginActIndex;
    private int endActIndex = -1;
    /**
     * True when the matching entry uses a column template of A and S characters instead of the
     * digit-led layout.
     */
    private boolean format2 = false;
    /**
     * Characters seen after the closing transit symbol up to the next 'o', with the symbols
     * themselves left out.
     */
    private String onusData = new String("");


    /**
     * Created in open; setSemaphores updates them from the status word and the begin and end
     * process methods wait on or test them.
     */
    protected BooleanMonitor documentInserted = null;
    protected BooleanMonitor documentRegistered = null;
    /**
     * Created in claim and shut down in release, so the post methods and release need a prior
     * claim.
     */
    protected PrintQueueManager printQueueManager = null;
    /**
     * Off unless the configuration has a debugOn entry; only controls whether caught exceptions
     * print their stack traces.
     */
    private Debug debug = new Debug(false);

    DeviceServiceAbstraction serviceAbstraction;
    /**
     * Set true by every data-available callback, waited on for up to 4000 ms by
     * processEndInsertion, and reset to false at the end of that method.
     */
    private BooleanMonitor goodMicrData = new BooleanMonitor(false);
    /**
     * Assigned in open by casting the device service state, so it is null until open has run.
     */
    MICRServiceState micrState;

    /**
     * Holds the timeout last passed to beginInsertion.
     */
    int biTime = 100;
    /**
     * The state endInsertion applies: 4 after any error event is posted here, back to 2 on good
     * data, at the start of processEndInsertion and in doneFiring.
     */
    int eState = 2; // idle

    private static final String className = "POSSMICRServiceImp";


    //-----------------------------------------------------------------------------
    // Constructor: registers the listener for the POSS printer events
    //-----------------------------------------------------------------------------
    protected POSSMICRServiceImp(DeviceServiceAbstraction dsAbstraction)
        throws JposException {
            // The superclass runs first so that getPosDevice has a device to return; the listener
            // is then registered for all four callback types before any device event can arrive.
            super(dsAbstraction);
            serviceAbstraction = dsAbstraction;

            posDevice = getPosDevice();

            mickey = new MICRListener();

            posDevice.setPosmPrnStatusChangeListener(mickey);
            posDevice.setPosmPrnDataAvailListener(mickey);
            posDevice.setPosmPrnChaseCompleteListener(mickey);
            posDevice.setPosmPrnPrinterErrorListener(mickey);
    }

    /**
     * After the superclass cleanup, all four listener registrations made in the constructor are
     * removed.
     */
    public void deleteImp() throws JposException {
        super.deleteImp();
        posDevice.setPosmPrnDataAvailListener(null);
        posDevice.setPosmPrnChaseCompleteListener(null);
        posDevice.setPosmPrnPrinterErrorListener(null);
        posDevice.setPosmPrnStatusChangeListener(null);
    }

    /**
     * Returns the underlying POSS device type for this service
     *
     * @return String POSS device type (as a String) that this service supports
     */
    protected String getPOSSDeviceClass() {
            // The MICR service is driven through a printer-class device, which is why the status
            // and station ioctls below go to a printer.
            return "PosPrinter";
    }

    /*
     * This method handles autoDiable property.
     *    param b boolean value of autoDisable
     */
    public void setAutoDisable(boolean b)  throws JposException  {
        // If you don't want to do anything, don't throw
        // an exception here, just return.
       } // setAutoDisable()

       /*
        * This method handles setting DataEventEnabled property.
        *    param b boolean value of DataEventEnabled
        */
       public void setDataEventEnabled(boolean b)  throws JposException  {
        // If you don't want to do anything, don't throw
        // an exception here, just return.
       } // setDataEventEnabled()

       /**
        * A subclass may override for true if the composite device pattern should be used (Use
        * the PosDevice class if underlying POSS device not found based on ipropertiesFile entry);
        *  Default is false (will use explicit POSS device found based on propertiesFile).
        */
       protected boolean isCompositeDevice() {
           // Returns true, so the composite device pattern described above is used.
           return true;
       }


	public void claim(int i) throws JposException {

        long rc = 0;

    	final String methodName = "claim";
		Tracer.trace(
				4,
				className,
				methodName,
				"Entry");

        // The superclass claim runs before the queue manager is built, so a failed claim leaves no
        // manager behind.
        super.claim(i);

        // Uses micrState and eventCallback from open; this service is handed over as the
        // PrintQueueManagerCallback whose process methods handle the request objects posted below.
        this.printQueueManager =
                    new PrintQueueManager(micrState, getDeviceServiceAbstraction().getEventQueueManager(),
                            eventCallback.getEventSource(), this, null);

        // Set possStation to port 4 right away
        setPossStation(4, true);


		Tracer.trace(
				4,
				className,
				methodName,
				"Exit");

	} // claim()

	/**
	 * Releases all resources associated with this service implementation.
	 */
	public void release() throws JposException {
        // The queue is shut down before the superclass release so no queued request runs against a
        // released device.
        this.printQueueManager.shutdown();
        super.release();

	} // release()

	/**
	 * This method handles opening the service implementation.
	 * @param newRegisteredLogicalName the name of the newly registered logical name
	 * @param eventCallbacks the callbacks used to get the event source
	 */
	public void open(String newRegisteredLogicalName,
		EventCallbacks eventCallbacks)
		throws JposException {

		// The superclass open runs first so that getDeviceServiceState can supply the
		// configuration entry read below.
		super.open(newRegisteredLogicalName, eventCallbacks);

        // Debug check for flag switch
        JposEntryInfo jposEntryInfo =
            getDeviceServiceState().getJposEntryInfo();
        // Only the presence of the debugOn entry matters; its value is never read.
        if (jposEntryInfo.hasPropertyWithName("debugOn")) {
        	this.debug.on();
        }

        micrState = (MICRServiceState)getDeviceServiceState();
        eventCallback = eventCallbacks;

        // The argument is built with a blank name and then renamed to printStatus, and ioctl 302
        // fills its value with the status word.
        PosArg [] pa = new PosArg[1];
        pa[0] = new PosArg( " ", 0);
        pa[0].setArg("printStatus", 0);

         // A failing ioctl is only printed in debug mode; the value is still read from the
         // argument afterwards.
         try {
            getPosDevice().ioctl(302, pa);
        } catch (Exception e) {
        	if (this.debug.isOn()) {
        		e.printStackTrace();
        	}
        }
        int ivalue= ((Integer)pa[0].getValue()).intValue();
        Tracer.trace(
        		4,
        		className,
        		"open",
        		"stats= "+String.valueOf(ivalue));
        // Fail the open if the MICR status bit is not reported by the printer
        if ((ivalue & 0x2000) != 0x2000) {
            throw new JposException(108);
        }

        // The device is set to state 2, the value eState marks as idle, only after the status
        // check passed.
        micrState.setState(2);

        // Fresh monitors per open, both starting false, so no insertion state carries over from an
        // earlier session.
        this.documentInserted = new BooleanMonitor(false);
        this.documentRegistered = new BooleanMonitor(false);

        // reset events
        this.documentInserted.set(false);
        this.documentRegistered.set(false);

    } // open()

	/**
	 * Every enable or disable refreshes the cover and document flags from the current status word.
	 */
	public void setDeviceEnabled(boolean enable) throws JposException {
        super.setDeviceEnabled(enable);
        setSemaphores();
    } // setDeviceEnabled()

    /**
     * Only records the timeout, refreshes the flags and queues the request; the actual wait runs
     * later in processBeginInsertion on the queue's side.
     */
    public void beginInsertion(int timeout) throws JposException {
        // put on queue
    	this.biTime = timeout;
        setSemaphores();
        this.printQueueManager.post(new BeginInsertionData(timeout));
    }

    /**
     * Fails with JposException(111) when the cover is open. A non-negative timeout waits once for
     * documentInserted; a negative one loops in 10-second slices, swallowing exceptions from each
     * slice, until the status listener marks a document inserted. Example: with timeout -1 and a
     * document arriving after 25 s, the third slice ends the loop.
     */
    public void processBeginInsertion(BeginInsertionData data)
    throws JposException {

    	final String methodName = "processBeginInsertion";
		Tracer.trace(
				4,
				className,
				methodName,
				"Entry");
        if (micrState.getCoverOpen()) {
            throw new JposException(111);
        }
        this.insertMode = true;
        this.removeMode = false;
        if (data.getTimeout() >= 0) {
        	this.documentInserted.waitForTrue(data.getTimeout());
        } else {
            while(this.documentInserted.isFalse()) {
                try {
                    this.documentInserted.waitForTrue(10000);
                } catch (Exception swallow){}
            }
        }
		Tracer.trace(
				4,
				className,
				methodName,
				"Exit");
    } // processBeginInsertion()

    /**
     * Refreshes the flags so processBeginRemoval sees the current cover and document state, then
     * queues the request.
     */
    public void beginRemoval(int timeout) throws JposException {
        // put on queue
        setSemaphores();
        this.printQueueManager.post(new BeginRemovalData(timeout));
    }

    public void processBeginRemoval(BeginRemovalData data) throws JposException {
    	// Switches to station 4 only when another station is current; any failure here, including
    	// a PosException from the status query, becomes JposException(111).
    	try {
            if (getCurrentStation() != 4)
                setPossStation(4, true);
        } catch ( Exception e ) {
            throw new JposException(111);
        }

    	final String methodName = "processBeginRemoval";
		Tracer.trace(
				4,
				className,
				methodName,
				"Entry");
        if (micrState.getCoverOpen()) {
            throw new JposException(111);
        }
        Tracer.trace(
                4,
                className,
                methodName,
                "After Cover Open Check");
        // Entering removal mode cancels insertion mode, so a following endInsertion fails with 106
        // until a new insertion begins.
        this.insertMode = false;
        this.removeMode = true;
        // With no document present the removal is already done and nothing is written to the
        // device.
        if (this.documentInserted.isFalse()) {
        	return;
        }

        // Tell micr to stop, if possable
        try {
            posDevice.write("\033M");
        } catch (Exception ignore){} // if off no problem

        // Same wait pattern as insertion, but waiting for documentInserted to become false; a
        // negative timeout loops in 10-second slices.
        if (data.getTimeout() >= 0) {
            this.documentInserted.waitForFalse(data.getTimeout());
        } else {
            while(this.documentInserted.isTrue()) {
                try {
                    this.documentInserted.waitForFalse(10000);
                } catch (Exception swallow){}
            }
        }
		Tracer.trace(
				4,
				className,
				methodName,
				"Exit");
    } // processBeginRemoval()

    /**
     * Has an empty body; doneFiring calls it after an error event.
     */
    public void clearInput() throws JposException {
    }

    /**
     * Rejects with 106 unless a processed beginInsertion left insertMode set. The state applied
     * after posting is the eState current at that moment, so an error posted for an earlier
     * document leaves the state at 4.
     */
    public void endInsertion() throws JposException {
        if (!this.insertMode) throw new JposException(106);
        setSemaphores();
        this.printQueueManager.post(new EndInsertionData());
        micrState.setState(this.eState);
    }

    /**
     * Runs the full read sequence: station and cover checks, confirm a document is inserted, ask
     * the device to register it, send the read command, wait for chase completion and finally wait
     * for the data callback.
     */
    public void processEndInsertion(EndInsertionData data)
    throws JposException {
        // insertMode is cleared before any check, so a second endInsertion without a new
        // beginInsertion fails with 106 even when this one throws.
        this.insertMode = false;
        // Starts the document as idle; each error path below sets eState to 4.
        this.eState = 2;

        try {
            if ( getCurrentStation() != 4)
                 setPossStation(4, true);
        } catch ( Exception e) {
            throw new JposException(111);
        }
        if (micrState.getCoverOpen()) {
            throw new JposException(111);
        }
		Tracer.trace(
				4,
				className,
				"processEndInsertion",
				"doc in"+String.valueOf(this.documentInserted.isTrue())+" doc reg "+String.valueOf(this.documentRegistered.isTrue()));

        // One buffer serves both the two-byte registration commands and the four-byte read
        // command.
        byte cmd[] = new byte[4];

        // No document at all fails with JposException(114, 201) before anything is written.
        if (! this.documentInserted.isTrue()){
    		Tracer.trace(
    				4,
    				className,
    				"processEndInsertion",
    				"doc inserted");

            throw new JposException(114, 201);
        }

        // Lets try to ask the MICR to check and tell us if a document is there
        try {
            if (!this.documentRegistered.isTrue()) {
        		Tracer.trace(
        				4,
        				className,
        				"processEndInsertion",
        				"No doc registered");
            }
            // Tries registration up to twice and stops early once the status listener has marked
            // the document registered.
            try {
                // cmd[2] serves as the loop counter; write sends only the first two bytes, so the
                // counter byte is never transmitted. Example: if no registration is seen, the
                // command is written twice with a 2580 ms sleep after each attempt, about 5.2 s in
                // all.
                cmd[2] = 0;
                cmd[0] = 0x1b;
                cmd[1] = 0x4c;

                while (cmd[2] < 2) {
                    cmd[2]++;
                    posDevice.write(cmd,2);
                    if(this.documentRegistered.isTrue()) {
                        break;
                    }
                    Thread.currentThread().sleep(2580 );
                }
                // After the registration attempts, 0x1b 0x47 is written and the method waits for
                // the chase completion callback.
                cmd[0] = 0x1b;
                cmd[1] = 0x47;
                posDevice.write(cmd,2);
                doChase("Chase for register");
            } catch (Exception ignore) {
            	if (this.debug.isOn()) {
            		ignore.printStackTrace();
            	}
            }

            if (! this.documentRegistered.isTrue()) {
                throw new JposException(112,"no register -timeout/nocheck");
            }
        } catch ( Exception attack ) {
            throw new JposException(111);
        }

        // Now lets send a read command
        POSSMICRErrorEvent mee = null;
        // The read command and the same 0x1b 0x47 sent after registration go out together in one
        // four-byte write.
        cmd[0] = 0x1b;
        cmd[1] = 0x52;
        cmd[2] = 0x1b;
        cmd[3] = 0x47;

        try {
    		Tracer.trace(
    				4,
    				className,
    				"processEndInsertion",
    				"Send read micr command");
    		posDevice.write(cmd,4);
    } catch (Exception e) {
            throw new JposException(111);
        }

        // Wait for the chase after the read command
        if (!doChase("Chase for micr read done")) {
        	// micr didn't respond
            try {
                mee = new POSSMICRErrorEvent(this.micrState, " ");
                getEventQueueManager().postEvent(mee);
                this.eState = 4;
            } catch ( Exception lazy ) {}
        }
        // wait for a response

        try {
            // The data or error event itself is posted by posmPrnDataAvail; this only waits up to
            // 4000 ms for that callback to set goodMicrData.
            this.goodMicrData.waitForTrue(4000);
        } catch ( Exception ex ) {
    		Tracer.trace(
    				4,
    				className,
    				"processEndInsertion",
    				"No good data");
            try {
                mee = new POSSMICRErrorEvent(this.micrState, " ");
                getEventQueueManager().postEvent(mee);
                this.eState = 4;
            } catch ( Exception lazy) {}
        }
        // Reset so the next document's wait cannot be satisfied by this document's data signal.
        this.goodMicrData.set(false);
    } // processEndInsertion()

    /**
     * Waits up to 5000 ms on the chaseComplete monitor, which posmPrnChaseComplete notifies. A
     * wait that times out returns normally, so the result is false only when wait itself throws,
     * for example on interrupt.
     */
    boolean doChase(String txt) {
        boolean ret = true;
        synchronized(this.chaseComplete) {
            try {
                this.chaseComplete.wait( 5000 );
        		Tracer.trace(
        				4,
        				className,
        				"doChase",
                        txt);
            }catch ( Exception ee){
        		Tracer.trace(
        				4,
        				className,
                        "doChase",
                        txt+" exception");
                ret= false;
                if (this.debug.isOn()) {
                	ee.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Posts without any check; removeMode and the document flag are tested later, in
     * processEndRemoval.
     */
    public void endRemoval() throws JposException {
        this.printQueueManager.post(new EndRemovalData());
    }

    public void processEndRemoval(EndRemovalData data)
    throws JposException {
        final String methodName = "processEndRemoval";
		Tracer.trace(
				4,
				className,
				methodName,
				"processer");
        // Fails with 106 unless a processed beginRemoval set removeMode; the flag is cleared
        // before the document check, so a retry also needs a new beginRemoval.
        if (!this.removeMode) throw new JposException(106);

        this.removeMode = false;
        // A document still seen as inserted fails with JposException(114, 202).
        if (this.documentInserted.isTrue()) {
            throw new JposException(114, 202);
        }
    } // processEndRemoval()

    /**
     * Reads one status word with ioctl 302: which == 1 reads printStatus, any other value reads
     * printStatus2.
     */
    int getPrinterStatus(int which){
        int ret = -1;

        PosArg[] args = new PosArg[1];

        // extra from possprinter to get status

        if (which == 1) {
            args[0] = new PosArg("printStatus", 0);
        } else {
            args[0] = new PosArg("printStatus2", 0);
        }

        // A failing ioctl is ignored, and the result is whatever value the argument then holds.
        try {
            posDevice.ioctl(302, args);
        } catch (Exception ex) { } // try to posDevice.ioctl ended
        ret = ((Integer)args[0].getValue()).intValue();
        return ret;
    }

    /**
     * Derives the cover and document monitors from status word 1; the cover is tested first, then
     * the two document tests run in order.
     */
    void setSemaphores() {

        int status2 = getPrinterStatus(1);

        if ((status2 & 0x1) != 0)
            this.micrState.setCoverOpen(true); // cover
        else this.micrState.setCoverOpen(false);

        // Bit 0x20 marks the document both inserted and registered; without it only the
        // registration flag is cleared here.
        if ((status2 & 0x20) != 0) {
            this.documentInserted.set(true);    // document inserted
            this.documentRegistered.set(true);  // document registered
        } else // must be out, not inserted means you had to hit the chase
        this.documentRegistered.set(false);

        // This test runs last, so bits 0x8 and 0x10 decide documentInserted. Example: status 0x28
        // leaves both monitors true, status 0x20 alone ends with both false, and status 0x10 gives
        // inserted true and registered false.
        if ( ((status2 & 0x10)  == 0)  &&   // none of the ...
        ( (status2 & 0x8) == 0)  ) { // ... paper in micr port
            this.documentInserted.set(false);           // document not inserted
            this.documentRegistered.set(false);         // document not registered
        } else // paper can be only inserted not removed
        this.documentInserted.set(true);            // document inserted  (not registered)
    }

    /**
     * Queries the selected station with ioctl 302 on a printStation argument; a PosException
     * propagates to the caller, and the initial 4 is always replaced by the device value.
     */
    public int getCurrentStation() throws PosException {
        // how many times do I ask this value?
        int lastPossStation = 4;
        PosArg[] args = new PosArg[1];
        args[0] = new PosArg("printStation", 0);

        posDevice.ioctl(302, args);
        lastPossStation = ((Integer)args[0].getValue()).intValue();
        return lastPossStation;
    }

    /**
     * Selects a station with ioctl 305. A PosException is routed to handlePossError instead of
     * being thrown, and for station 4 setDiPrinting(true) runs whether or not the selection
     * succeeded.
     */
    void setPossStation(int station, boolean andReallyDoit)
                        throws JposException {
        PosArg[] args = new PosArg[1];
        args[0] = new PosArg("printStation", station);
        try {
            posDevice.ioctl(305, args);
        } catch (PosException pe) {
            int rc=-1;
            handlePossError(pe.getErrorCode());
        }

        if (station == 4 ) {
            // Start the local printing like startup
            setDiPrinting(true);
        }
    }

    /**
     * Request 0x1325 is sent to suppress and 0x1326 to enable; a PosException goes to
     * handlePossError.
     */
    void setDiPrinting(boolean enable)  throws JposException {
        int request = 0x1325; // suppress
        if (enable) request++; //enable
        try {
            posDevice.ioctl(request);
        } catch (PosException pe) {
            handlePossError(pe.getErrorCode()) ;
        }
    }

    /**
     * Reports an error when status word 1 has any of bits 0x2, 0x4, 0x100, 0x200 or 0x400, or
     * otherwise when status word 2 has bit 0x1 or 0x2; word 2 is only read when word 1 is clear.
     */
    private boolean possError() {

        int status = getPrinterStatus(1);
        if ((  ((status & 0x2) > 0) ||  // alarm reflects an error
        ((status & 0x4) > 0)  ||
        ((status & 0x100) > 0)||
        ((status & 0x200) > 0) ||
        ((status & 0x400) > 0)) ) {
            return true;
        } else {
            status = getPrinterStatus(2);
            if (((status & 0x1) > 0)||
            ((status & 0x2) > 0)) {
                return true;
            }

        }

        return false;
    }

    /**
     * In async mode the code is forwarded to the listener's error handler, with 0 mapped to cause
     * -1, and the caller blocks until that handler finishes. Otherwise only errorEventException is
     * set: 0 gives JposException(111), any other code gives JposException(114, code).
     */
    private void handlePossError(int err) throws JposException {

        int error = err;

        if (this.micrState.getAsyncMode()) {
            if(error == 0){
                this.mickey.posmPrnPrinterError((short)-1,0); // unkown error
            } else {
                this.mickey.posmPrnPrinterError((short)err,0);
            }
        } else {
            if (error == 0)
                this.errorEventException = new JposException(111);
            else
                this.errorEventException = new JposException(114,
                    error);
        }
    }

    /**
     * Maps device station numbers to slots of chaseComplete: 1 gives 2, 2 gives 1, 4 gives 4, and
     * any other value falls back to 2. Example: station 3 lands in slot 2.
     */
    int jposStation(int station) {
        int pStn = 2;
        switch (station){
        case 1 : pStn = 2; break;
        case 2 : pStn = 1; break;
        case 4 : pStn = 4; break;
        }
        return pStn;
    }

    /**
     * Has an empty body; no device error is cleared here.
     */
    public void clearPrinterError() {
                    return;
                }

    /**
     * The printing callbacks from here to processValidateData have empty bodies; only insertion
     * and removal requests do work in this service.
     */
    public void processCutPaper(CutPaperData data)
        throws JposException {
    }

    public void processDirectIO(DirectIOData data)
        throws JposException {
    }

    public void processPrintImmediate(PrintImmediateData data)
        throws JposException{
    }

    public void processPrintNormal(PrintNormalData data)
    throws JposException {
    }

    public void processPrintNormalDataVector(PrintNormalDataVector dataVector)
            throws JposException {
    }

    public void processPrintBarCode(PrintBarCodeData data)
    throws JposException {
    }

    public void processPrintBitmap(PrintBitmapData data)
        throws JposException {
    }

    public void processSetBitmap(SetBitmapData data)
        throws JposException {
    }
    public void processSetCharacterSet(SetCharacterSetData data)
        throws JposException {
    }
    public void processSetLogo(SetLogoData data)
        throws JposException {
    }

    public void processPrintTwoNormal(PrintTwoNormalData data)
    throws JposException {
    }

    public void processRotatePrint(RotatePrintData data)
    throws JposException {

	} // processRotatePrint()

    public void processTransactionPrint(TransactionPrintData data)
        throws JposException {
        }



    public void processValidateData(ValidateDataData data)
    throws JposException {
        }


    //-----------------------------------------------------------------------------
    //
    //  Inner Class POSMicrErrorEvent
    //
    //-----------------------------------------------------------------------------
    class POSSMICRErrorEvent implements JposEventContainer {

        /**
         * Each instance carries an ErrorEvent with code 111, extended code 0, locus 2 and response
         * 12; the application may change the response, and posmPrnPrinterError reads it back after
         * firing.
         */
        private MICRServiceState serviceState = null;
        private ErrorEvent errorEvent = null;
        /**
         * Copied into the state's raw data in prepareToFire, after the same character replacement
         * the data parser uses.
         */
        private String rawData;

        public POSSMICRErrorEvent(MICRServiceState mss, String data) {
            // This is a constructor for the EventContainer
            this.serviceState = mss;
            this.rawData = data;
            // Locus 2 is the input locus named in doneFiring, and response 12 is the value
            // posmPrnPrinterError treats as clear.
            int locus = 2;
            int response = 12;
            this.errorEvent = new ErrorEvent(eventCallback.getEventSource(), 111,
            0 , locus, response);
        }

        public void setErrorCode(int errorCode, int errorCodeExtended) {
            int locus = 2;
            int response = 12;
            this.errorEvent = new ErrorEvent(eventCallback.getEventSource(), 111,
            0 , locus, response);
        }

        public JposEvent getJposEvent() {
            return this.errorEvent;
        }

        /**
         * Waking firingComplete first lets a posmPrnPrinterError call blocked on this event
         * continue before the state is reset.
         */
        public void doneFiring() {
            synchronized (firingComplete) {
                firingComplete[0] = true;
                firingComplete.notifyAll();
    }
            // Response 13 resets the state to 2 and clears input only for locus 2, and every other
            // response does so unconditionally; since both constructors use locus 2, every branch
            // here ends with the state at 2.
            switch (this.errorEvent.getErrorResponse()) {
                case 13: // continue input
                    if ( this.errorEvent.getErrorLocus() == 2 ) { // input locus
                        eState = 2;
                        try {
                            clearInput();
                            this.serviceState.setState(2); // input state no longer error
                        } catch ( Exception ssea ) {}
                    }
                    break;
                default:
                    try{
                        eState = 2;
                        this.serviceState.setState(2); // input state no longer error
                        // clearInput will also reset Data Count values
                        clearInput();
                        } catch (Exception eze) {}
            }   // switch response
        } // doneFiring done.

        /**
         * Runs just before delivery: it stores the raw data with the parser's character
         * replacement and moves the state to 4, which doneFiring later returns to 2.
         */
        public void prepareToFire() {

            // This function prepares the object for firing
            // This is the last chance to prepare your object for firing.

                try
                {
                    Tracer.trace(
                            4,
                            className,
                            "prepareToFile",
                            "Prep ??");
                    // Example: "T123456789T" becomes "t123456789t", so stored raw data uses the
                    // same symbols the data parser expects.
                    rawData  = rawData.replace('T','t').replace('A','o').replace('$','a');
                    // Since the error get sent this may not stay in this format !
                    this.serviceState.setRawData(rawData);
                    this.serviceState.setState(4);

                } catch(Exception e) {}
        } // prepareToFire() end

    } // ErrorEvent end



    //-----------------------------------------------------------------------------
    //
    //  Inner Class POSMicrDataEvent
    //
    //-----------------------------------------------------------------------------
    private class POSSMICRDataEvent implements JposEventContainer, MICRConst {

        /**
         * Its micrState field holds the state object passed in, distinct from but set to the same
         * object as the outer field when built from this class.
         */
        private DataEvent dataEvent = null;
        private MICRServiceState micrState = null;
        private String rawData = null;

        public POSSMICRDataEvent(MICRServiceState mss, String raw) {
            Tracer.trace(
                    4,
                    className,
                    "POSSMICRDataEvent",
                    "MICR Dataevent ctor raw="+String.valueOf(raw));
            this.micrState = mss;
            this.rawData = raw;
            // The DataEvent is created with status 0; all MICR values reach the application
            // through the state properties set in prepareToFire.
            this.dataEvent = new DataEvent(eventCallback.getEventSource(),0);
        } // ctor

        public JposEvent getJposEvent() {
            return this.dataEvent;
        }

        /**
         * Has an empty body; nothing waits on data events.
         */
        public void doneFiring() {
            // No need for this
        }

        //-----------------------------------------------------------------------------
        //                              prepareToFire
        //-----------------------------------------------------------------------------
        /**
         * Prepare to fire. Parses the raw MICR data and sets the MICR properties.
         */

        public void prepareToFire() {

            // Splits the raw line into tokens delimited by paired symbols: 'a' pairs give the
            // amount, 't' pairs the transit number and a closing 'o' the account; digit runs are
            // checked for serial number and EPC, and any configured exception entry is applied
            // last.
            Tracer.trace(
                4,
                className,
                "prepareToFire",
                "Entering prepareToFire");

            // isfirstchar is true while no token is open; number marks a run of non-separator
            // characters started outside a pair; processOnus is true between a closing 't' and the
            // next closing 'o'; useAcnt counts account fields seen.
            int rc, cnt, useAcnt ;
            boolean useD,useT,useA,number,isfirstchar,processOnus;
            String parse;

            processOnus = false;
            useAcnt = 0;
            parse = new String("");
            cnt = 0;
            useD = useT = useA = number = false;
            isfirstchar = true;


            // onusData lives in the outer object, so it is cleared per document before any
            // character is collected.
            onusData =""; // clear out on us data
            // Upper-case T, A and $ are mapped to the lower-case symbols handled in the switch, so
            // either form works. Example: "T123456789T" is parsed as "t123456789t".
            rawData  = rawData.replace('T','t').replace('A','o').replace('$','a');

            // Parsing walks the bytes of the platform default encoding, one character per byte.
            byte [] data = rawData.getBytes();
            rc = data.length;

            Tracer.trace(
                    4,
                    className,
                    "prepareToFire",
                    "Init properties "+rawData);

            try
            {
                // Every property is cleared first so no value from an earlier document survives a
                // field missing from this one.
                this.micrState.setAccountNumber("");
                this.micrState.setAmount("");
                this.micrState.setBankNumber("");
                this.micrState.setEPC("");
                this.micrState.setRawData("");
                this.micrState.setSerialNumber("");
                this.micrState.setTransitNumber("");
                this.micrState.setBankNumber("");
                // The check type starts at 0x63 for each document; a matching exception entry
                // may change it below. Country code is fixed at 99.
                try{
                    // The check type starts from 0x63 for each document, so an earlier document's
                    // exception entry does not carry over.
                    type = 0x63;
                    this.micrState.setCheckType(type);
                    this.micrState.setCountryCode(99);
                }catch(JposException jpe){}
                this.micrState.setRawData(rawData);
                Tracer.trace(4,className,"prepareToFire","Setting properties");
                // Example trace for "t123456789t 12345678o": the first 't' opens a token, the
                // digits collect in parse, the second 't' sets transit "123456789" and starts onus
                // collection, the blank closes nothing, the digits collect again and 'o' sets
                // account "12345678"; onusData ends as " 12345678".
                while(cnt < rc)
                {
                    switch((char)data[cnt])
                    {
                        // The first 'a' opens an amount and the next 'a' stores what was
                        // collected. Example: "a0000012500a" sets amount "0000012500".
                        case 'a':
                            if(!isfirstchar)
                            {
                                isfirstchar = true;
                                useD = false;
                                this.micrState.setAmount(parse);
                            }
                            else
                            {
                                useD = true;
                                isfirstchar = false;
                            }
                            break;

                        // An 'o' closes any open token as an account; when an account is already
                        // stored it is moved to the serial number first. Example: "...o 5678o"
                        // with account "1234" stored ends with serial "1234" and account "5678".
                        case 'o':
                            if(!isfirstchar) {
                                isfirstchar = true;
                                useA = false;
                                processOnus = false;
                                if(useAcnt > 0)
                                {
                                    this.micrState.setSerialNumber
                                                (this.micrState.getAccountNumber());
                                    this.micrState.setAccountNumber(parse);
                                }
                                else
                                    this.micrState.setAccountNumber(parse);
                                useAcnt++;
                            }
                            else {
                                useA = true;
                                isfirstchar = false;
                            }
                            break;

                        // A closing 't' stores the transit number and turns on collection of the
                        // characters that follow into onusData.
                        case 't':
                            if(!isfirstchar) {
                                isfirstchar = true;
                                useT = false;
                                this.micrState.setTransitNumber(parse);
                                processOnus = true;
                            }
                            else {
                                isfirstchar = false;
                                useT = true;
                            }
                            break;

                        default:
                        // Every character outside the switch cases, blanks and dashes included, is
                        // appended to parse and, after a closing transit symbol, to onusData.
                        parse += (char)data[cnt];
                        if (processOnus) {
                                    onusData = onusData + String.valueOf((char)data[cnt]);
                                }
                                if(! isfirstchar)
                                {
                                    // Before any account is seen, a run of 3 to 5 characters
                                    // followed by a blank or dash becomes the serial number.
                                    // Example: " 1234 " sets serial "1234" and closes the run.
                                    if(number &&  useAcnt == 0 && (parse.length() <= 5 && parse.length()>2))
                                    {
                                        if (cnt + 1 < rc && (data[cnt + 1] == ' ' || data[cnt + 1] == '-'))
                                        {
                                            this.micrState.setSerialNumber(parse);
                                            number = false;
                                            isfirstchar = true;
                                        }
                                    }
                                }
                                else
                                {
                                    // A single digit starting a token and directly followed by 't'
                                    // becomes the EPC. Example: "5t123456789t" sets EPC "5" and
                                    // then parses transit "123456789".
                                    if((cnt + 1 < rc) && (data[cnt + 1] == 't') && (data[cnt] >= 48 && data[cnt] <=57))
                                    {
                                        isfirstchar = true;
                                        this.micrState.setEPC(parse);
                                        number = false;
                                    }
                                    else if(data[cnt] == ' ' || data[cnt] == '-')
                                    {
                                        isfirstchar = true;
                                        number = false;
                                    } else {
                                        number = true;
                                        isfirstchar = false;
                                    }
                                }
                                break;
                    }

                    // Whenever no token is open, the collected text is discarded so the next token
                    // starts empty.
                    if(isfirstchar) parse ="" ;
                    // Need to handle this better
                    cnt++;
                }// while ended

                // Catch tail end data that matches a serial number
                if(parse.length() > 0) {
                    // Example: "t123456789t 12345678o 1234" leaves "1234" unclosed at the end, so
                    // it becomes the serial number.
                    this.micrState.setSerialNumber(parse);
                }
                // Runs after the standard parse so any matching exception entry overrides the
                // properties set above.
                readExceptionTable();
                Tracer.trace(
                    4,
                    className,
                    "prepareToFire",
                    "Setting properties Successful");
            } catch (Exception e){
                // Any exception while setting properties, including one raised inside
                // readExceptionTable, posts an error event carrying this raw data instead of
                // completing the data event.
                Tracer.trace(
                        4,
                        className,
                        "prepareToFire",
                        "Setting properties failed");

                // handle exceedes rules case
                POSSMICRErrorEvent ee = new POSSMICRErrorEvent(this.micrState, rawData);
                try {
                    getEventQueueManager().postEvent(ee);
                } catch (JposException je) {
                    Tracer.trace(
                            4,
                            className,
                            "prepareToFire",
                            je.toString());
                } // postEvent Ends
            } // Main try Ends

        } // prepareToFire

        //--------------------------------------------------------------------
        //                  readExceptionTable
        //--------------------------------------------------------------------
        public void readExceptionTable() {

            // Reads configuration entries exceptionTable0, exceptionTable1 and so on in order,
            // stopping at the first missing index; the first entry whose characters 1 to 9 equal
            // the parsed transit number is applied.
            String data = "";
            String exceptionRead = "";
            String tn = "";
            String lookedException = "";
            int index = 0;

            JposEntryInfo jposEntryInfo = getDeviceServiceState().getJposEntryInfo();

            while(true) {

                lookedException = "exceptionTable"+String.valueOf(index);
                tn = "";

                // look for exception table
                exceptionRead = (String)jposEntryInfo.getPropertyValue(lookedException);

                if(exceptionRead == null) { // quit looking when not present
                    exceptionTFound = false;
                    break;
                }
                // An entry shorter than 10 characters makes substring throw outside this method's
                // try, which ends in the error event posted by prepareToFire.
                tn = exceptionRead.substring(1,10);

                if(tn.equals(this.micrState.getTransitNumber()))
                {
                    setExceptionTable(exceptionRead);
                    break;
                }
                index++;
            }

            try {
                if(exceptionTFound)
                {
                    String onus = this.micrState.getAccountNumber();

                    // Template entries slice onusData by column, each slice applied only when its
                    // end offset fits. Example: with onusData " 1234 5678", serial offsets 1 to 5
                    // give "1234" and account offsets 6 to 10 give "5678".
                    if(format2)
                    {
                        if(beginActIndex != -1 && endActIndex != -1 )
                       {
                            if(endActIndex <= onusData.length())
                            {
                                    this.micrState.setAccountNumber(onusData.substring(beginActIndex,endActIndex));
                            }
                        }
                        if(beginSerIndex != -1 && endSerIndex != -1 )
                        {
                            if(endSerIndex <= onusData.length())
                            {
                                    this.micrState.setSerialNumber(onusData.substring(beginSerIndex,endSerIndex));
                            }
                        }
                    }
                    else
                    {
                        if (spaces == 'D') {
                            for (index = 0; index < onus.length(); index++) {
                                if(onus.charAt(index) != ' ')
                                    data += onus.charAt(index);
                            }
                        }

                            // Digit-led entries set the check type, drop the first skip characters
                            // of the account and take transit characters 4 to 7 as the bank
                            // number. Example: skip '3', account "12345678" and transit
                            // "123456789" give account "45678" and bank "5678".
                            this.micrState.setCheckType(type);
                            this.micrState.setAccountNumber(onus.substring(Character.getNumericValue(skip)));
                            this.micrState.setBankNumber(transit.substring(4,8));

                    }
                }
            }catch(Exception e){} //something missing from onus string

        } // readExceptionTable() ends


       public void setExceptionTable(String exceptionTable) {

            // Entry layout: character 0 is the check type, 1 to 9 the transit number, 10 the
            // spaces flag, and from 11 either a digit-led field group or a column template.
            String s = exceptionTable;
            s.toUpperCase();
            format2 = false;
            try {
            type = s.charAt(0);

            transit = s.substring(1,10);

            spaces =s.charAt(10);
            // A digit at column 11 selects fields at columns 11 to 14; the entry counts as usable
            // only when column 14 is 'R' or 'L'.
            if ((s.charAt(11) >= '0' && s.charAt(11) <= '9') ) {
                field = s.charAt(11);
                skip = s.charAt(12);
                size = s.charAt(13);
                acc_rl = s.charAt(14);

                if(acc_rl == 0x52 || acc_rl == 0x4c) {
                    exceptionTFound = true;
                }
            }
            else
            {
                    // Columns 11 to 31 map to onusData offsets 0 to 20; the first run of 'A' gives
                    // the account range and the first run of 'S' the serial range. Example:
                    // "P123456789N SSSS AAAA" gives serial offsets 1 to 5 and account offsets 6 to
                    // 10.
                    int pos;
                    boolean processAccount = false;
                    boolean processSerial = false;
                    beginSerIndex = -1;
                    endSerIndex = -1;
                    beginActIndex = -1;
                    endActIndex = -1;

                    for(pos=11; pos < s.length() && pos <= 31; pos++)
                    {
                        if(!processAccount)
                        {
                            if (!processSerial) {
                            }
                            else if (s.charAt(pos) != 'S')  {
                                    endSerIndex = pos - 11;
                                    processSerial = false;
                                }
                        }
                        else
                        {

                                if (s.charAt(pos) != 'A') {
                                    endActIndex = pos - 11;
                                    processAccount = false;
                                }

                        }

                        if(s.charAt(pos) == 'A' && endActIndex == -1 && !processAccount)
                        {
                            beginActIndex = pos - 11;
                            processAccount = true;
                        }
                        else if(s.charAt(pos) == 'S' && endSerIndex == -1 && !processSerial)
                        {
                            beginSerIndex = pos - 11;
                            processSerial = true;
                        }
                    }
                    // A run still open at the end of the template closes at the last scanned
                    // column. In the example above the account run ends the string at column 21,
                    // so endActIndex becomes 10.
                    if(processAccount)
                    {
                       processAccount = false;
                       endActIndex = pos-11;
                    }
                    else if(processSerial)
                    {
                        processSerial = false;
                        endSerIndex = pos-11;
                    }
                    // set transit bank, check type & skip chars
                   if(! (beginActIndex == -1 || endActIndex== -1) || !(beginSerIndex == -1 || endSerIndex == -1) )
                   {
                       exceptionTFound = true;
                       format2 = true;
                   }
                }
                // 'B' becomes type 2 and 'P' type 1, and either letter marks the entry usable
                // whatever its layout; any other letter keeps its character code as the type.
                if(type == 'B') {
                    type = 2; // business check
                    exceptionTFound = true;
                }
                else if(type == 'P'){
                    type = 1; // personal check
                    exceptionTFound = true;
                }
            } catch(IndexOutOfBoundsException ioe){}
            // we must have a legal record or none
        }


    } // POSSMICRDataEvent class end

    //===========================================================================
    //===========================================================================
    //
    //              Listener Class section
    //
    //===========================================================================
    //===========================================================================



    //-----------------------------------------------------------------------------
    // Class MICRListener
    //
    //-----------------------------------------------------------------------------
    private class MICRListener
    implements PosmPrnDataAvailListener,PosmPrnStatusChangeListener,
               PosmPrnChaseCompleteListener,PosmPrnPrinterErrorListener {

    /**
     * Reads the MICR line, posts a data event for plausible data or an error event otherwise, and
     * signals processEndInsertion through goodMicrData in both cases.
     */
    public void posmPrnDataAvail (short station, short status){
        // Add on code to handle exceptions tables go here
        // get to a semaphore & post the event to the manager

    Tracer.trace(
            4,
            className,
            "posmPrnDataAvail",
            "Data Avail");
        // At most 400 bytes are read per callback; a read failure is recorded as length -1.
        byte [] data = new byte[400];
        int len = 0;
        try {
            len = posDevice.read(data);
            String sst = new String(data);
        Tracer.trace(
                4,
                className,
                "posmPrnDataAvail",
                "Data Avail read "+sst);
        } catch(PosException pe) {
            len = -1;   // No data read
        Tracer.trace(
                4,
                className,
                "posmPrnDataAvail",
                "Data Avail didn't read");
        }

        // Zero or failed reads give an empty string, which then takes the error branch.
        String pass = (len > 0) ? new String(data,0,len) : "";

        // Set before the validity check so processEndInsertion stops waiting for bad data too; the
        // error event posted below reports the failure.
        goodMicrData.set(true);

        // Data is accepted when it has at least 3 characters and no '?'. Example: "t12?456789t" is
        // rejected and posted as an error event with its raw text.
        if (len >= 3 && (pass.indexOf("?") == -1 ) ) { // at least isn't crap
            eState = 2;
    Tracer.trace(
            4,
            className,
            "posmPrnDataAvail",
            "Data Avail read="+pass);
            POSSMICRDataEvent pmde = new POSSMICRDataEvent(micrState, pass);
            try {
                getEventQueueManager().postEvent(pmde);
            } catch (JposException e) {
    Tracer.trace(
            4,
            className,
            "posmPrnDataAvail",
            e.toString());
                } // try postEvent ends

                // After the data event is queued, auto-disable turns the device off under the
                // state's lock.
                synchronized(micrState)
                {
                    if ( micrState.getAutoDisable() ) {
                    micrState.setDeviceEnabled(false);
                }
                    }
        } else {
    Tracer.trace(
            4,
            className,
            "posmPrnDataAvail",
            "Post Error");
            POSSMICRErrorEvent micrErrorEvent = null;
            // post error for bad data here
            micrErrorEvent = new POSSMICRErrorEvent(micrState, pass);
            try {
                getEventQueueManager().postEvent(micrErrorEvent);
                eState = 4;
            } catch ( Exception lazy ) {
                if (debug.isOn()) {
                	lazy.printStackTrace();
                }
            }
        }
    }

    /**
     * Every status change refreshes the cover and document monitors, which releases the waits in
     * the begin and end process methods.
     */
    public void posmPrnStatusChange (short station, int status){
        setSemaphores();
    }


    public void posmPrnChaseComplete(short station, int status){
        // Wake up any threads waiting for the chase to complete
        synchronized (chaseComplete) {
            // The slot comes from jposStation, so an unlisted station number sets slot 2;
            // notifyAll ends any doChase wait in progress.
            chaseComplete[jposStation(station)] = true;
            chaseComplete.notifyAll();
        }
    }

    /**
     * Maps each cause to an error level, station and message, then either clears the device error
     * directly or posts an error event and waits for the application's response before clearing.
     */
    public void posmPrnPrinterError(short cause, int status){

        int errorLevel = 0;
        int errorStation = 0;
        String errorString = POSPrinterServiceMsg.UNKNOWN;
        int errorResponse = 0;

        // Cause -1 is what handlePossError passes for device error code 0.
        if (cause == -1) {
            errorEventException = new JposException(111);
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_RECEIPT;
            errorString = POSPrinterServiceMsg.DEVICE_WRITE_FAILURE;
        }

        if (cause == 0x00000001) {
            errorEventException = new JposException(114, 201);
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_RECEIPT;
            errorString = POSPrinterServiceMsg.COVER_OPEN;

        } else if (cause == 0x00000002) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_RECEIPT;
            errorString = POSPrinterServiceMsg.TRANSPORT_ERROR;

        } else if (cause == 0x00000003) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_RECEIPT;
            errorString = POSPrinterServiceMsg.PRINT_HEAD_OPEN;

        } else if (cause == 0x00000004) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_JOURNAL;
            errorString = POSPrinterServiceMsg.JOURNAL_PAPER_ERROR;

        } else if (cause == 0x00000005) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_JOURNAL;
            errorString = POSPrinterServiceMsg.JOURNAL_PRINT_HEAD_OPEN;

        } else if (cause == 0x00000008) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_SLIP;
            errorString = POSPrinterServiceMsg.DOCUMENT_INSERTED;

        } else if (cause == 0x00000010) {
            errorEventException = new JposException(114, 204);
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_SLIP;
            errorString = POSPrinterServiceMsg.DOCUMENT_NOT_INSERTED;

        } else if (cause == 0x00000020) {
            errorEventException = new JposException(114, 204);
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_SLIP;
            errorString = POSPrinterServiceMsg.DOCUMENT_NOT_READY;

        } else if (cause == 0x00000040) {
            errorEventException = new JposException(114, 205);
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_SLIP;
            errorString = POSPrinterServiceMsg.DOCUMENT_NOT_EJECTED;

        } else if (cause == 0x00000080) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_SLIP;
            errorString = POSPrinterServiceMsg.MICR_ERROR;

        } else if (cause == 0x00000100) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_RECEIPT;
            errorString = POSPrinterServiceMsg.PAPER_ERROR;

        } else if (cause == 0x00000200) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_RECEIPT;
            errorString = POSPrinterServiceMsg.EEPROM_LOAD_ERROR;

        } else if (cause == 0x00000400) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_RECEIPT;
            errorString = POSPrinterServiceMsg.EEPROM_FULL;

        } else if (cause == 0x00001000) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_RECEIPT;
            errorString = POSPrinterServiceMsg.INTERNAL_COMMUNICATION_ERROR;

        } else if (cause == 0x00002000) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_SLIP;
            errorString = POSPrinterServiceMsg.SLIP_FEED_ERROR;

        } else if (cause == 0x00004000) {
            errorLevel = POSPrinterConst.PTR_EL_FATAL;
            errorStation = POSPrinterConst.PTR_S_RECEIPT;
            errorString = POSPrinterServiceMsg.STARTUP_ERROR;

        } else if (cause == 0x00004001) {
            errorLevel = POSPrinterConst.PTR_EL_FATAL;
            errorStation = POSPrinterConst.PTR_S_RECEIPT;
            errorString = POSPrinterServiceMsg.UNRECOVERABLE_ERROR;

        } else if (cause == 0xffff8000) {
            errorLevel = POSPrinterConst.PTR_EL_RECOVERABLE;
            errorStation = POSPrinterConst.PTR_S_RECEIPT;
            errorString = POSPrinterServiceMsg.COMMAND_REJECTED;
        }


        // Outside async mode the error is cleared at once: 0x1327 first, and 0x132c only when that
        // ioctl threw.
        if (! micrState.getAsyncMode()) {
            //-
            // if nessecary clear the Poss Error
            //-
            int rc=0;
            // First try All Clear
            try {
                posDevice.ioctl(0x1327);
            } catch (Exception e) {rc=-1;} // didn't work blow some stuff away
            if (rc != 0 ) { // don't assume failure can be disconnect...
                try {
                    posDevice.ioctl(0x132c);
                } catch (Exception e) {rc=-1;} //didn't work
            }

        }
        else { // Likeley we are an event driven type

            // Posts an error event and blocks until doneFiring releases firingComplete; the
            // application's chosen response decides how the device error is cleared.
            POSSMICRErrorEvent event = null;
            try
            {
                micrState.setState( 4 );

                event = new POSSMICRErrorEvent(micrState, " ");

                // Wait until it is done firing
                firingComplete[0] = false;

                synchronized(firingComplete) {
                    getEventQueueManager().postEvent(event);
                    // need return for event associated error
                    firingComplete.wait();
                }
                // A wake-up without doneFiring having run is treated as response 12.
                if (! firingComplete[0] ) {
                    errorResponse = 12; // clear
                }

                if (errorResponse == 0) {
                    errorResponse = ((ErrorEvent)event.getJposEvent()).getErrorResponse();
                }
                // Response 12 runs the same clear sequence as the non-async path; any other
                // response, such as continue input, only sends ioctl 0x1328.
                if (errorResponse == 12) {
                    int rc=0;
                    // First try All Clear
                    try {
                        posDevice.ioctl(0x1327);
                    } catch (Exception e) {
                        rc = -1;
                    } // didnt work -- try to smash
                    if (rc != 0 ) {
                        try {
                            posDevice.ioctl(0x132c);
                        } catch (PosException pe) {rc=-1;} // application still may clear... from state don't care

                    }
                } else { // Continue Input
                    // Clear the paper treat as ok
                    try {
                        posDevice.ioctl(0x1328);
                    } catch (PosException pe) {int rc=-1;}
                }
            } catch ( Exception jposException) {}
        }
    }   //public void posmPrnPrinterError
    }

}
