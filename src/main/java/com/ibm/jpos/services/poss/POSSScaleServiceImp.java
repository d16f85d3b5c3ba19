/*
 * Provides the abstract JavaPOS scale service over a POSS device, turning a polling device loop
 * into blocking or event-driven weight reads. A ScaleReader thread, started on the first enable,
 * reads the device into the shared scdata buffer every sleepRead milliseconds. While readWeight
 * has marked a read as pending, that thread hands over an acceptable result by notifying one of
 * two WaitObjects. readWeight then pauses the reader, converts the buffer with processRead, and
 * maps device flags or the shared errorNo to JposExceptions through thrower. In async mode
 * readWeight instead wakes AsyncThread, which calls readWeight itself and posts a DataEvent or a
 * ScaleError; open must run before any read because it creates the WaitObjects.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.ScaleServiceImp;
import com.ibm.jpos.services.ScaleServiceState;
import com.ibm.jpos.util.Debug;
import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.Errno;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosException;
import com.ibm.poss.PosScaleData;
import com.ibm.poss.Scale;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.services.EventCallbacks;

/*
 *  This class implements the JavaPOS Scale Service API for Service
 *  based POS Subsystem. It is the abstract base for scale devices
 *  that are accessed via the Java POSS Interface.
 */
abstract public class POSSScaleServiceImp extends POSSDeviceServiceImp implements ScaleServiceImp, Errno, PosDef, Scale {
    /**
     * Holds the PosException that the reader thread caught while a read was pending; it is set
     * back to null after every poll cycle, before each async read starts, and after each async
     * request.
     */
    private Exception posReadException = null;

    /**
     * Length of the last accepted device read; processRead treats a value above 0 as a usable
     * weight in scdata. The reader sets it back to 0 after its sleep, so a delivered read stays
     * valid for about sleepRead milliseconds.
     */
    protected int posReadLen = -1;

    /**
     * Created with the service but started only by the first setDeviceEnabled(true).
     */
    ScaleReader posReadThread = new ScaleReader(this);

    /**
     * Milliseconds the reader sleeps between device reads, which is also how long an accepted read
     * stays available to processRead.
     */
    private int sleepRead = 1000;

    /**
     * Buffer shared by both threads: ScaleReader fills it on each device read and processRead
     * takes the flags and weight from it.
     */
    private PosScaleData scdata = new PosScaleData();

    private Debug debug = new Debug(false);

    /**
     * POSS error code from the reader's last device read, 0 after a successful read; thrower
     * reports it once and then clears it.
     */
    private int errorNo = 0;

    /**
     * Taken from the callbacks in open and used as the source of every DataEvent and ErrorEvent
     * this service posts.
     */
    private Object eventSource;

    /**
     * Index 0 is waited on by reads that AsyncThread makes, index 1 by reads from an application
     * caller; both stay null until the first open.
     */
    private WaitObject[] wObj = new WaitObject[2];

    /**
     * When true, readWeight starts a background read and returns at once instead of blocking.
     */
    protected boolean aMode = false;

    /**
     * The thread starts as soon as the service is constructed and idles until aStart is called.
     */
    private AsyncThread athread = new AsyncThread(this);

    private final static String className = "POSSScaleServiceImp";

    /** Set by deleteImp; the async and reader threads end once they see it. */
    private volatile boolean deleted = false;

    protected POSSScaleServiceImp(DeviceServiceAbstraction dsAbstraction) throws JposException {
        super(dsAbstraction);
    }

    public synchronized void deleteImp() throws JposException {
        super.deleteImp();
        // The flag is set before both threads are woken, so each sees it when it resumes; a reader
        // that is sleeping between polls ends only after that sleep.
        deleted = true;
        // Wakes both threads so that they end
        athread.aStart(0);
        posReadThread.unpause();
    }

    /**
     * After the base open, picks the initial weight unit from the posNweightMode entry property. A
     * missing property leaves rc at 0, so the unit becomes 4.
     */
    public void open(String logicalName, final EventCallbacks eventCallbacks) throws JposException {

        JposEntryInfo jposEntryInfo = getDeviceServiceState().getJposEntryInfo();
        super.open(logicalName, eventCallbacks);
        eventSource = eventCallbacks.getEventSource();

        String sWeightMode;
        int rc = 0;
        // Turning debug on makes the background threads print stack traces of exceptions they
        // swallow.
        if (System.getProperty("debugScale") != null) {
            debug.on();
        }
        if (jposEntryInfo.hasPropertyWithName("posNweightMode")) {
            sWeightMode = (String) jposEntryInfo.getPropertyValue("posNweightMode");
            if (sWeightMode != null) {
                // Integer.decode also accepts hex such as 0x1; a value that is not a number throws
                // NumberFormatException out of open after the base open has already run.
                rc = Integer.decode(sWeightMode).intValue();
            }
        }

        // The wait objects are made only once and kept over later close and open cycles.
        if (wObj[0] == null) {
            wObj[0] = new WaitObject("ASYNC");
            wObj[1] = new WaitObject("REG");
        }

        ScaleServiceState scState = (ScaleServiceState) getDeviceServiceState();
        // Maps configured modes 0 to 3 onto units, for example mode 1 gives unit 2; any other
        // value keeps the unit already in the state.
        switch (rc) {
        case 0:
            scState.setWeightUnit(4);
            break;
        case 1:
            scState.setWeightUnit(2);
            break;
        case 2:
            scState.setWeightUnit(3);
            break;
        case 3:
            scState.setWeightUnit(1);
            break;
        default:
            break;
        }
    }

    protected String getPOSSDeviceClass()
    // Used to Get Device String Name for Java POSS
    {
        return "PosScale";
    }

    /**
     * Clear the Input from the Scale
     * 
     * @throws JposException
     */
    public void clearInput() throws JposException {
        // Clears the reader's pending flag, so the current read gets no result and times out, and
        // stops AsyncThread from posting an event for it.
        athread.aStop();
    }

    /**
     * Set AutoDisable Property
     * 
     * @param autoDisable The autoDisable property of the service
     * 
     */
    public void setAutoDisable(boolean autoDisable) throws JposException {

        // Not valid for POSS
        // autoDisable is set into the ServiceState

    }

    /**
     * Set AsyncMode Property
     * 
     * @param mode The asyncMode property of the service
     * 
     */
    public void setAsyncMode(boolean mode) throws JposException {
        if (posReadThread != null) {
            // The mode is only stored here; each readWeight call checks it.
            aMode = mode;
        }
    }

    /**
     * Sets the tare weight.
     * 
     * @param tareWeight The tare weight
     *            Set the Tare Weight for the Scaler
     * 
     */
    public void setTareWeight(int tareWeight) throws JposException {
    }

    /**
     * Set Unit Price Property for use in price calculation
     * 
     * @param unitPrice The unit price
     * 
     */
    public void setUnitPrice(long unitPrice) throws JposException {
    }

    /**
     * Asks the device for its weight mode with ioctl 305 and stores the answer as the weight unit.
     */
    protected void setWeightUnit() throws JposException {

        ScaleServiceState scState = (ScaleServiceState) getDeviceServiceState();
        PosArg[] pargs = new PosArg[1];
        int wtUnit = 0;

        int oldWtUnit = scState.getWeightUnit();
        pargs[0] = new PosArg("weightMode", 0);
        try {
            getPosDevice().ioctl(305, pargs);
        } catch (PosException pe) {
            // -1 marks a failed query, so the unit read before the call is kept.
            wtUnit = -1;
        }

        if (wtUnit == 0) {
            // On success the device is expected to have put an Integer into the argument.
            wtUnit = ((Integer) pargs[0].getValue()).intValue();
        } else {
            wtUnit = oldWtUnit;
        }
        scState.setWeightUnit(wtUnit);

    }

    public void setDeviceEnabled(boolean enable) throws JposException {
        // The first enable starts the reader thread and later enables resume it; a Thread can be
        // started only once, hence the started check. Disabling only sets the pause flag, so the
        // current poll cycle still runs to its end.
        super.setDeviceEnabled(enable);
        if (enable == true) {
            if (posReadThread.started) {
                posReadThread.unpause();
            } else
                startThread();
        } else if (posReadThread != null) {
            posReadThread.pause();
        }
    }

    /**
     * Zero the Scale.
     * 
     * 
     */
    public void zeroScale() throws JposException {

        try {
            // Any failure of the zero request, not only a PosException, is reported as code 111
            // with the cause attached.
            getPosDevice().ioctl(6101);
        } catch (Exception e) {
            throw new JposException(111, "POSERR_SCALE_ZERO_SCALE_FAILED", e);
        }
    }

    /**
     * Serves both the application caller (weightData set) and AsyncThread (weightData null,
     * writing to athread.weight).
     */
    public void readWeight(int[] weightData, int timeout) throws JposException {

        // A caller arriving while an async read runs throws 106 in async mode. Otherwise it waits
        // on wObj[1] until the async read finishes, then uses the time left for its own wait. For
        // example, a 3000 ms timeout with 1000 ms spent gives a 2000 ms second wait.
        if (athread.isRunning() && weightData != null) {
            if (aMode) {
                throw new JposException(106);
            }
            try {
                Tracer.trace(4, className, "readWeight", "1st wait " + String.valueOf(timeout));
                synchronized (wObj[1]) {
                    wObj[1].doWait(timeout);
                    Tracer.trace(4, className, "readWeight", "1st wait leaving doWait ");
                    if (!wObj[1].notified()) {
                        thrower(0, true);
                    }
                    timeout = wObj[1].getTimeLeft();
                }

            } catch (InterruptedException we) {
                // Don't care. This may be an asynch call.
                Tracer.trace(4, className, "Readweight", "wait() exception 1");
            }
        }

        if (weightData == null) {
            athread.weight[0] = 0;
        } else {
            weightData[0] = 0;
        }

        // In async mode a pending device error is thrown first; otherwise AsyncThread is woken and
        // the call returns with weightData[0] still 0.
        if (!athread.isRunning()) {
            posReadException = null;
            posReadLen = 0;
            if (aMode) {
                if (errorNo != 0) {
                    thrower(0, false);
                }
                Tracer.trace(4, className, "readWeight", "Async Read");
                athread.aStart(timeout);
                return;
            }
        }
        // Marks a read as pending, so the reader notifies once it gets an acceptable sample or an
        // error.
        posReadThread.setData();

        // AsyncThread sets running before it calls here, so only its calls pass null and reach
        // index 0.
        byte objIndx = (byte) (weightData == null ? 0 : 1);
        // adjust object if this is called from the async thread

        synchronized (wObj[objIndx]) {
            // object will be notified from the posReadThread when there is a weight:

            wObj[objIndx].reset(); // reset waiter
            try {
                Tracer.trace(4, className, "readWeight", "2nd wait " + String.valueOf(timeout));
                wObj[objIndx].doWait(timeout);

                // On a timeout thrower(0, true) always throws "Timer expired", so a pending device
                // error is left in errorNo for a later call.
                if (!wObj[objIndx].notified()) {
                    thrower(0, true);
                }

            } catch (InterruptedException we) {
                // Don't care. This may be an asynch call.
                Tracer.trace(4, className, "Readweight", "wait() exception 2");
            }
        }
        // ok now we didn't timeout. We have a weight or an error.
        // turn off the device read thread.
        posReadThread.pause();

        // The async path also wakes any caller blocked in the first wait, so that caller can start
        // its own read.
        if (weightData == null) {
            Tracer.trace(4, className, "readWeight", "ASYNC do notify");
            synchronized (wObj[1]) {
                wObj[1].doNotify();
            }
            // yield here to allow registing thread to react to previous notify
            // potential for lost notify?
            athread.yield();

            // notified() is true by this point, since the timeout case threw, so processRead is
            // passed false here and in the branch below.
            athread.weight[0] = processRead(!wObj[0].notified());

        } else {
            // Reg Read
            weightData[0] = processRead(!wObj[1].notified());
        }
        // These two steps run only when processRead returns normally; when it throws, the reader
        // stays paused until the next unpause.
        wObj[objIndx].reset();

        posReadThread.unpause();

    }

    protected void startThread() {
        posReadThread.start();
    }

    /**
     * Positive flags always throw, then an expired timer throws, and only after that is a stored
     * errorNo reported. A call with flags 0 or less, no timeout and errorNo 0 returns normally.
     */
    private void thrower(int flags, boolean timerExpired) throws JposException {

        Tracer.trace(4, className, "thrower()", "flags timerExpired errorNo " + String.valueOf(flags) + " " + String.valueOf(timerExpired)
                + " " + String.valueOf(errorNo));

        if (flags > 0) {
            // A flags value of 1 is in motion; otherwise the in-motion bit is ignored. For example,
            // flags 2 and 3 give under zero, and flags 4 and 5 give overweight.
            switch (flags == 1 ? 1 : flags & ~1) {
            case 1:
                throw new JposException(112, "POS_SCALE_IN_MOTION");
            case 2:
                throw new JposException(112, "POS_SCALE_UNDER_ZERO");
            case 4:
                throw new JposException(114, 201);
            case 8:
                throw new JposException(112, "POS_SCALE_REQUIRES_ZEROING");
            case 10:
                throw new JposException(112, "POS_SCALE_NOT_READY");
            case 20:
                throw new JposException(112, "POS_SCALE_DUPLICATE_WEIGHT");
            case 40:
                throw new JposException(112, "POS_SCALE_HW_ERROR");
            default:
                throw new JposException(112, flags);
            }
        }
        if (timerExpired) {
            throw new JposException(112, "Timer expired");
        }
        if (errorNo <= 0) {
            return;
        }

        // errorNo is cleared before throwing, so each device error is reported only once.
        int perror = errorNo;
        errorNo = 0;
        switch (perror) {
        case 317:
            throw new JposException(108);
        case 6200:
            throw new JposException(106);
        case 6201:
            throw new JposException(111, "POSERR_SCALE_INVALID_OPERATIONS_MODE");
        case 6202:
            throw new JposException(111, "POSERR_SCALE_INVALID_REMOTE_DISPLAY_STATE");
        case 6203:
            throw new JposException(111, "POSERR_SCALE_INVALID_VIBRATION_FILTER");
        case 6204:
            throw new JposException(111, "POSERR_SCALE_INVALID_WEIGHT_MODE");
        case 6205:
            throw new JposException(111, "POSERR_SCALE_INVALID_ZERO_INDICATOR_STATE");
        case 6206:
            throw new JposException(111, "POSERR_SCALE_INVALID_ZERO_RETURN_STATE");
        case 6207:
            throw new JposException(111, "POSERR_SCALE_ZERO_SCALE_FAILED");
        case 6208:
            throw new JposException(111, "POSERR_SCALE_INVALID_CLEAR_SCREEN_REQUEST");
        case 6209:
            throw new JposException(111, "POSERR_SCALE_CONFIGURATION_ERROR");
        case 6210:
            throw new JposException(111, "POSERR_SCALE_MSG_LENGTH_ERROR");

        default:
            throw new JposException(111);
        }
    }

    /**
     * Returns the weight when a read was delivered with flags below 1, multiplied by 10 when the
     * unit is 4; for example a value of 123 gives 1230. Flags of 1 or more are thrown through
     * thrower. With no delivered data, errorNo is thrown if set, otherwise the result is 0.
     */
    public int processRead(boolean timerExpired) throws JposException {
        Tracer.trace(4, className, "processRead()", "Entry");

        if (posReadLen > 0) {
            short flags = scdata.getFlags();
            if (flags < 1) {
                ScaleServiceState scState = (ScaleServiceState) getDeviceServiceState();
                if (scState.getWeightUnit() == 4) {
                    return scdata.getWtVal() * 10;
                }
                return scdata.getWtVal();
            }
            thrower(flags, false);
        } else {
            thrower(-22, timerExpired);
        }
        return 0;
    }

    /**
     * Monitor used for one kind of read, recording whether it was notified and how much of the
     * last wait was left; wasNotified stays true until reset.
     */
    private class WaitObject {
        private boolean wasNotified = false;

        private boolean waiting = false;

        private int timeleft = -1;

        private String tostring = null;

        WaitObject(String x) {
            tostring = x;
        }

        WaitObject() {

        }

        public String toString() {
            if (tostring != null) {
                return tostring;
            }
            return super.toString();
        }

        public void reset() {
            wasNotified = false;
            timeleft = -1;
        }

        /**
         * Must be called while holding this object's monitor. For a finite wait, timeleft is the
         * time left of the requested wait in milliseconds, 0 once it has run out. A wait of -1
         * leaves timeleft at -1.
         */
        public void doWait(int time) throws InterruptedException {
            waiting = true;
            long startTime = System.currentTimeMillis();
            if (time != -1) {
                // A timeout of 0 becomes 1 ms, because Object.wait(0) would wait without limit.
                // The wait may end early or spuriously, so callers check notified().
                super.wait(time > 0 ? time : 1);
                // For example, a 500 ms wait that returns after 200 ms leaves 300.
                timeleft = Math.max(0, (int) (time - (System.currentTimeMillis() - startTime)));
            } else {
                super.wait();
                timeleft = time;// forever
            }

            // Only reachable if the system clock moved backwards during the wait.
            if (timeleft > time) {
                timeleft = 0;
            }

        }

        public int getTimeLeft() {
            return timeleft;
        }

        /**
         * The caller must hold this object's monitor. The flag is set while that monitor is still
         * held, so a waiter that wakes always sees it.
         */
        public void doNotify() throws IllegalMonitorStateException {
            super.notifyAll();
            waiting = false;
            wasNotified = true;
            Tracer.trace(4, className, "doNotify", toString() + " notified ");
        }

        public boolean notified() {
            return wasNotified;
        }

        public boolean isWaiting() {
            return waiting;
        }

    }

    /**
     * Background worker that runs one async read for each aStart and posts its result. weight
     * receives the value, qIt decides whether anything is posted, and pending keeps a request made
     * before the thread reached its wait.
     */
    private static class AsyncThread extends Thread {
        int[] weight;

        int timeout;

        boolean running;

        Object waiter;

        boolean qIt;

        boolean pending;

        private final POSSScaleServiceImp scaleService;

        AsyncThread(POSSScaleServiceImp scaleService) {
            this.scaleService = scaleService;
            weight = new int[1];
            running = false;
            waiter = new Object();
            qIt = true;
            // Starts the thread from the constructor, so it exists as soon as the service field is
            // initialised.
            start();

        }

        /**
         * If the thread is not yet waiting on waiter, the request is kept and the async read starts
         * once the thread gets there.
         */
        void aStart(int times) {
            // Timeout and qIt are set before the notify, so the woken loop sees the new request's
            // values.
            timeout = times;
            qIt = true;
            try {
                synchronized (waiter) {
                    pending = true;
                    waiter.notify();
                }
            } catch (Exception e) {
            }

        }

        /**
         * The running readWeight is not interrupted; with the reader no longer pending it runs
         * until its timeout, and its result is then not posted.
         */
        void aStop() {
            // Stop the pending read
            scaleService.posReadThread.stopProcess();
            qIt = false;
        }

        public boolean isRunning() {
            return running;
        }

        public void run() {
            for (;;) {
                try {
                    synchronized (waiter) {
                        while (!pending) {
                            waiter.wait();
                        }
                        pending = false;
                    }
                    // deleteImp wakes this loop with a request only so that it can end here.
                    if (scaleService.deleted) {
                        return;
                    }

                    // Set before calling readWeight so that call takes the async path and callers
                    // queue behind it.
                    running = true;
                    scaleService.readWeight(null, timeout);
                    try {
                        if (qIt) {
                            Tracer.trace(4, className, "run", "Queueing up an event");
                            // Posts the weight and, if AutoDisable is set, disables the device
                            // only after a successful post.
                            scaleService.getEventQueueManager().postEvent(new DataEvent(scaleService.eventSource, weight[0]));
                            // Disable only if event actually Fired.
                            if (((ScaleServiceState) scaleService.getDeviceServiceState()).getAutoDisable()) {
                                ((ScaleServiceState) scaleService.getDeviceServiceState()).setDeviceEnabled(false); // So
                                // simple!
                                // included
                                // StateChangeEvent
                                // Fired
                            }
                        }
                    } catch (Exception qe) {
                        if (scaleService.debug.isOn()) {
                            qe.printStackTrace();
                        }
                    }
                } catch (InterruptedException ie) {
                } catch (JposException je) {
                    if (qIt) {
                        // Errors are posted with locus 2 and default response 12; doneFiring acts
                        // on the response when the event is fired.
                        ScaleError ee = scaleService.new ScaleError(je.getErrorCode(), je.getErrorCodeExtended(), 2, 12, timeout);
                        Tracer.trace(4, className, "run", "Queueing up an ERROR " + je.toString());
                        try {
                            scaleService.getEventQueueManager().postEvent(ee);
                        } catch (Exception eae) {
                            if (scaleService.debug.isOn()) {
                                eae.printStackTrace();
                            }
                        }
                        if (((ScaleServiceState) scaleService.getDeviceServiceState()).getAutoDisable()) {
                            ((ScaleServiceState) scaleService.getDeviceServiceState()).setDeviceEnabled(false); // So
                            // simple!
                            // included
                            // StateChangeEvent
                            // Fired
                        }
                    }
                }

                // Shared read state is cleared after every request, successful or failed, before
                // the next aStart.
                scaleService.posReadException = null;
                scaleService.posReadLen = 0;
                running = false;
            }
        }
    }

    /**
     * Polling thread: reads the device on every cycle, but delivers a result only while inprocess
     * is set, and waits on tPause while frozen.
     */
    protected static class ScaleReader extends Thread {
        boolean started;

        private boolean inprocess;

        private Object tPause;

        private boolean froze;

        private final POSSScaleServiceImp scaleService;

        protected ScaleReader(POSSScaleServiceImp scaleService) {
            this.scaleService = scaleService;
            started = false;
            inprocess = false;
            tPause = new Object();
            froze = false;
        }

        /**
         * Sets started before Thread.start, which throws if called a second time.
         */
        public synchronized void start() {
            started = true;
            super.start();
        }

        /**
         * Only sets the flag; it takes effect at the top of the next cycle.
         */
        public void pause() {
            froze = true;
        }

        /**
         * Clears the flag before notifying, so the check repeated under the lock in run cannot
         * miss this wake-up.
         */
        public void unpause() {
            froze = false;
            synchronized (tPause) {
                tPause.notify();
            }
        }

        public void run() {
            int goodread = 0;
            for (;;) {
                try {
                    if (froze) {
                        try {
                            synchronized (tPause) {
                                if (froze) {
                                    tPause.wait();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (scaleService.deleted) {
                        return;
                    }

                    // Each cycle refreshes scdata, whether or not a read is pending.
                    goodread = scaleService.getPosDevice().read(scaleService.scdata);

                    scaleService.errorNo = 0;

                    // Samples with flags 1 are skipped, and so are zero weights with no flags, so
                    // a pending read waits for a non-zero stable weight. A flagged condition such
                    // as flags 4 is delivered, and processRead then throws it.
                    if (goodread > 0 && inprocess) {
                        if (scaleService.scdata.getFlags() == 1) {
                            goodread = -1;
                        } else if (scaleService.scdata.getWtVal() == 0 && scaleService.scdata.getFlags() <= 0) {
                            goodread = -1;
                        } else {
                            // WE HAVE A GOOD READ SHIP IT!!
                            prepGoodRead(goodread);
                        }
                    }

                } catch (PosException pe) {
                    // The error code is kept even when no read is pending, so the next async start
                    // or processRead can report it.
                    scaleService.errorNo = pe.getErrorCode();
                    if (inprocess) {

                        // The waiter is notified with posReadLen left at 0, so processRead reports
                        // errorNo instead of a weight.
                        scaleService.posReadException = pe;
                        inprocess = false;
                        Tracer.trace(4, className, "run", "Exception built in run  about to Notify " + pe.toString());
                        // Try to make noties appropriate to the read type
                        WaitObject tobj = scaleService.athread.isRunning() ? scaleService.wObj[0] : scaleService.wObj[1];
                        synchronized (tobj) {
                            tobj.doNotify();
                        }
                    }
                }
                try {
                    // An interrupted sleep is ignored and the loop goes on.
                    sleep(scaleService.sleepRead);

                } catch (InterruptedException e) {
                }
                scaleService.posReadLen = 0;
                scaleService.posReadException = null;

            }
        }

        /**
         * Clears inprocess first so later polls do not deliver again, then notifies whichever wait
         * object matches the kind of read that is running at that moment.
         */
        private void prepGoodRead(int goodread) {
            inprocess = false;
            scaleService.posReadLen = goodread;
            Tracer.trace(4, className, "prepGood read", "about to Notify");
            synchronized (scaleService.athread.isRunning() ? scaleService.wObj[0] : scaleService.wObj[1]) {
                (scaleService.athread.isRunning() ? scaleService.wObj[0] : scaleService.wObj[1]).doNotify();
            }
        }

        public boolean inProcess() {
            return inprocess;
        }

        public void stopProcess() {
            inprocess = false;
        }

        public void setData() {
            inprocess = true;
        }
    }

    /**
     * Error event container whose doneFiring acts on the response in the event; stime keeps the
     * original timeout for a retry.
     */
    class ScaleError implements JposEventContainer {
        ErrorEvent jpe;

        int stime;

        ScaleError(int errorcode, int errorcodeext, int errorLocus, int errorResponse, int timeout) {
            stime = timeout;
            jpe = new ErrorEvent(eventSource, errorcode, errorcodeext, errorLocus, errorResponse);
        }

        public void prepareToFire() {
        }

        public void doneFiring() {
            // Response 11 retries the read, 12 clears input, and 13 clears input and sets state 2,
            // but only for locus 2.
            switch (jpe.getErrorResponse()) {
            case 11:
                boolean mode = aMode;
                int x[] = new int[1];
                try {

                    setAsyncMode(true);
                    readWeight(x, stime);
                    // Async mode is turned on before this read, so readWeight hands the retry to
                    // AsyncThread. If that throws, the earlier mode is put back below.
                    setAsyncMode(mode);

                } catch (JposException e) {
                    // aMode is set back directly so the earlier mode returns even though
                    // setAsyncMode was not reached, and the retry's own error is posted again with
                    // response 12.
                    aMode = mode;

                    ScaleError ee = new ScaleError(e.getErrorCode(), e.getErrorCodeExtended(), 2, 12, stime);
                    Tracer.trace(4, className, "doneFiring", "Queueing up an ERROR ");
                    try {
                        getEventQueueManager().postEvent(ee);
                    } catch (Exception eae) {
                    }
                }

                break;

            case 12:
                try {
                    clearInput();
                } catch (Exception e) {
                }
                break;

            case 13:
                if (jpe.getErrorLocus() == 2) {
                    try {
                        clearInput();
                        getDeviceServiceState().setState(2);
                    } catch (Exception ssea) {
                    }
                }
                break;

            default:
                break;
            }

        }

        public JposEvent getJposEvent() {
            return jpe;
        }
    }

    /**
     * JavaPOS 1.9: the POS Subsystem scales report no status updates
     * (CapStatusUpdate is false), so this answers JPOS_E_ILLEGAL.
     */
    public void setStatusNotify(int statusNotify) throws JposException
    {
        throw new JposException(JPOS_E_ILLEGAL, "Status notification is not supported");
    }
}
