/*
 * Implements a JavaPOS scale service on a POSS device: a polling ScaleReader thread fills a shared
 * PosScaleData buffer and hands results to callers through two WaitObject monitors. readWeight
 * arms the reader with setData and blocks on a monitor: wObj[1] for a direct call, or wObj[0] when
 * AsyncThread runs the read. It then pauses the reader and turns the buffer into a weight or an
 * exception through processRead and thrower. In async mode readWeight only wakes AsyncThread,
 * which repeats the read and queues a DataEvent or a ScaleError; ScaleError.doneFiring then
 * retries or clears input depending on the response. open must run before any read because it
 * creates the monitors, and setDeviceEnabled starts or resumes the reader.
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

public abstract class POSSScaleServiceImp extends POSSDeviceServiceImp implements ScaleServiceImp, Errno, PosDef, Scale {
    private Exception posReadException = null;
    /**
     * Length of the last accepted device read. processRead treats a value above zero as fresh data
     * in scdata, and the reader resets it to 0 after each poll sleep.
     */
    protected int posReadLen = -1;
    /**
     * Created with the service but only started by the first setDeviceEnabled(true), through
     * startThread.
     */
    ScaleReader posReadThread = new ScaleReader(this);
    /**
     * Milliseconds the reader sleeps between device reads. It also bounds how long a good read
     * stays visible, since posReadLen is cleared after the sleep.
     */
    private int sleepRead = 1000;
    /**
     * Single buffer shared by the reader, which fills it on each read, and processRead, which
     * takes flags and weight from it. readWeight pauses the reader before processRead so that the
     * following poll does not run in between.
     */
    private PosScaleData scdata = new PosScaleData();
    private Debug debug = new Debug(false);
    /**
     * Error code from the last failed device read, reset to 0 by each successful one. thrower
     * reports it once and then clears it.
     */
    private int errorNo = 0;
    private Object eventSource;
    /**
     * Index 0 is the monitor for reads run by AsyncThread, index 1 the one for reads made directly
     * by a caller. The reader notifies whichever one matches athread.isRunning().
     */
    private WaitObject wObj[] = new WaitObject[2];
    /**
     * When true, readWeight only starts the background read and returns at once.
     */
    protected boolean aMode = false;
    /**
     * Its constructor starts the thread immediately, so it is already waiting for requests while
     * the service is still being built.
     */
    private AsyncThread athread = new AsyncThread(this);

    private static final String className = "POSSScaleServiceImp";
    // Set by deleteImp; the async and reader threads end once they see it.
    private volatile boolean deleted = false;

    protected POSSScaleServiceImp(DeviceServiceAbstraction dsa) throws JposException {
        super(dsa);
    }

    public synchronized void deleteImp() throws JposException {
        super.deleteImp();
        // Must be set before the two wake-ups below, since each thread checks it right after
        // resuming and would otherwise start another read.
        deleted = true;
        // Wakes both threads so that they end
        athread.aStart(0);
        posReadThread.unpause();
    }

    //----------------------------------------------------------------------------
    public void open(String s, EventCallbacks eventcallbacks) throws JposException {
        JposEntryInfo jposentryinfo = getDeviceServiceState().getJposEntryInfo();

        super.open(s, eventcallbacks);

        // Kept for every DataEvent and ErrorEvent this service builds.
        eventSource = eventcallbacks.getEventSource();

        int weightMode = 0;

        // Any value of the debugScale system property turns on stack traces for event-posting
        // failures in AsyncThread.
        if (System.getProperty("debugScale") != null)
            debug.on();

        if (jposentryinfo.hasPropertyWithName("posNweightMode")) {
            String sWeightMode = (String) (jposentryinfo.getPropertyValue("posNweightMode"));
            if (sWeightMode != null) {
                // Integer.decode also accepts hex and octal forms such as "0x2". A non-numeric
                // value throws NumberFormatException out of open.
                Integer ti = Integer.decode(sWeightMode);
                weightMode = ti.intValue();
            }
        }

        // Only the first open creates the monitors, so reopening the service reuses the same
        // objects.
        if (wObj[0] == null) {
            wObj[0] = new WaitObject("ASYNC");
            wObj[1] = new WaitObject("REG");
        }

        // configure defaults
        ScaleServiceState state = (ScaleServiceState) getDeviceServiceState();

        // Maps the configured mode to a weight unit: for example, mode 0 gives unit 4 and mode 3
        // gives unit 1. Any other mode leaves the unit as it was.
        switch (weightMode) {
            case 0: state.setWeightUnit(4); break;
            case 1: state.setWeightUnit(2); break;
            case 2: state.setWeightUnit(3); break;
            case 3: state.setWeightUnit(1); break;
            default: break;
        }
    }

    //----------------------------------------------------------------------------
    protected String getPOSSDeviceClass() {
        return ("PosScale");
    }

    /**
     * Drops the reader's armed request and keeps AsyncThread from queuing the result of the read
     * now in progress. No events already queued are touched here.
     */
    public void clearInput() throws JposException {
        athread.aStop();
    }

    public void setAutoDisable(boolean autoDisable) throws JposException {}

    /**
     * Only stores the flag; readWeight checks it on each call.
     */
    public void setAsyncMode(boolean asyncMode) throws JposException {
        if (posReadThread != null) {
            aMode = asyncMode;
        }
    }

    //----------------------------------------------------------------------------
    public void setTareWeight(int i) throws JposException {}

    //----------------------------------------------------------------------------
    public void setUnitPrice(long l) throws JposException {}

    //----------------------------------------------------------------------------
    protected void setWeightUnit() throws JposException {
        // Asks the device for its weight mode through ioctl 305 and stores the returned value as
        // the weight unit as-is, without the mapping that open applies. If the ioctl fails, the
        // current unit is written back unchanged.
        ScaleServiceState ColumnState = (ScaleServiceState)getDeviceServiceState();
        PosArg[] Args = new PosArg[1];
        int rval = 0;
        int oldUnit = ColumnState.getWeightUnit();

        Args[0] = new PosArg("weightMode", 0);

        try {
            getPosDevice().ioctl(305, Args);
        } catch (PosException pe) {
            rval = -1;
        }

        if (rval == 0) {
            oldUnit = (Integer) Args[0].getValue();
        }

        ColumnState.setWeightUnit(oldUnit);
    }

    //----------------------------------------------------------------------------
    public void setDeviceEnabled(boolean de) throws JposException {
        // The first enable starts the reader thread; later enables only wake it. Disabling just
        // sets the pause flag, which the reader sees at the top of its next loop, after any read
        // and sleep in progress.
        super.setDeviceEnabled(de);
        if (de) {
            if (posReadThread.started) {
                posReadThread.unpause();
            } else {
                startThread();
            }
        } else {
            if (posReadThread != null) {
                posReadThread.pause();
            }
        }
    }

    /** This method is used to zero the scale. Errors reported by the
        device are thrown as JposException. */
    public void zeroScale() throws JposException {
            try {
                // Any exception from the ioctl, not only PosException, becomes a JposException
                // with code 111 and the original as its cause.
                getPosDevice().ioctl(6101);
            } catch (Exception e) {
                throw new JposException(111, "POSERR_SCALE_ZERO_SCALE_FAILED", e);
            }
    }

    //----------------------------------------------------------------------------
    public void readWeight(int[] aia, int timeout) throws JposException {
        if (athread.isRunning() && aia != null) {
            // If in async and method called by user, yes. If in async and called by thread: skip
            if (aMode) {
                throw new JposException(106);
            }

            // 1st Wait loop
            try {
                Tracer.trace(4, className, "readWeight", "1st wait " + String.valueOf(timeout));

                // Waits on wObj[1], which the async path notifies when its read finishes; a wait
                // that ends without that notification is reported by thrower as a timeout.
                // Otherwise the remaining time carries into this caller's own read: a timeout of
                // 2000 with 500 ms spent leaves 1500.
                synchronized (wObj[1]) {
                    wObj[1].doWait(timeout);

                    Tracer.trace(4, className, "readWeight", "1st wait leaving doWait ");

                    if (!wObj[1].notified()) {
                        thrower(0, true);
                    }

                    // in case process didn't finish, some time left
                    timeout = wObj[1].getTimeLeft();
                }
            } catch (InterruptedException ie) {
                Tracer.trace(4, className, "Readweight", "wait() exception 1");
            }
        }

        // The result slot is zeroed first: athread.weight for the async thread, the caller's array
        // otherwise.
        if (aia == null) {
            athread.weight[0] = 0;
        } else {
            aia[0] = 0;
        }

        // Reached by a direct call in async mode and by every synchronous call. AsyncThread's own
        // call skips this block because running is already true.
        if (!athread.isRunning()) {
            posReadException = null;
            posReadLen = 0;

            if (aMode) {
                // A device error left from an earlier read is thrown here, to the caller, rather
                // than as a background event.
                if (errorNo != 0) {
                    thrower(0, false);
                }

                Tracer.trace(4, className, "readWeight", "Async Read");

                // Hands the timeout to AsyncThread, which calls readWeight(null, timeout) on its
                // own thread and reports the result by event.
                athread.aStart(timeout);
                return;
            }
        }

        // Get data
        posReadThread.setData();

        // aia is null only for calls from AsyncThread, so those wait on wObj[0] and direct calls
        // on wObj[1].
        int waitCount = (aia == null) ? 0 : 1;

        synchronized (wObj[waitCount]) {
            wObj[waitCount].reset();

            // 2nd Wait loop
            try {
                Tracer.trace(4, className, "readWeight", "2nd wait " + String.valueOf(timeout));

                // With timeout -1 the wait has no limit; a timeout of 0 still waits 1 ms.
                wObj[waitCount].doWait(timeout);

                if (!wObj[waitCount].notified()) {
                    thrower(0, true);
                }
            } catch (InterruptedException ie) {
                Tracer.trace(4, className, "Readweight", "wait() exception 2");
            }
        }

        // Pausing keeps the reader from reading into scdata again while processRead uses it.
        posReadThread.pause();

        if (aia == null) {
            // The async path notifies wObj[1] so that a direct readWeight blocked in its first
            // wait can go on.
            Tracer.trace(4, className, "readWeight", "ASYNC do notify");

            synchronized (wObj[1]) {
                wObj[1].doNotify();
            }

            // kludge to assist potential process()
            Thread.yield();
            // The timer flag passed on is true only if the wait ended without a notification.
            athread.weight[0] = processRead(!wObj[0].notified());
        } else {
            aia[0] = processRead(!wObj[1].notified());
        }
        // Resets the monitor for the next request before the reader is allowed to poll again.
        wObj[waitCount].reset();

        posReadThread.unpause();
    }

    //----------------------------------------------------------------------------
    protected void startThread() {
        posReadThread.start();
    }

    // Analyses the read status flags, the timer state and the last device error
    // and throws the matching exception.
    private void thrower(int status, boolean timerExpired) throws JposException {
        Tracer.trace(4, className, "thrower()", "flags timerExpired errorNo " + String.valueOf(status) + " " + String.valueOf(timerExpired) + " " + String.valueOf(errorNo));

        // Only device flags are positive; processRead passes -22 to skip straight to the timer and
        // errorNo checks.
        if (status > 0) {
            // A value of 1 maps to IN_MOTION; otherwise the in-motion bit is ignored, so flags 2
            // and 3 report UNDER_ZERO and flags 8 and 9 report REQUIRES_ZEROING.
            switch ((status == 1) ? 1 : status & ~1) {
                case 1:
                    throw new JposException(112, "POS_SCALE_IN_MOTION");
                case 2:
                    throw new JposException(112, "POS_SCALE_UNDER_ZERO");
                case 4:
                    // Flags 4 and 5 are reported as an extended error with extended code 201.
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
                    // Other values, such as 6 or 12, reach here and are passed on as the extended
                    // code.
                    throw new JposException(112, status);
            }
        }

        // A timeout takes priority over a stored device error. If neither applies, the method
        // returns without throwing.
        if (timerExpired) {
            throw new JposException(112, "Timer expired");
        } else if (errorNo > 0) {
            int e = errorNo;
            // errorNo is cleared before throwing, so the same device error is reported only once.
            errorNo = 0;

            switch (e) {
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
    }

    //----------------------------------------------------------------------------
    // Throws exceptions.
    // Calculates weight value after checking scdata.getFlags() value.
    //
    public int processRead(boolean timerExpired) throws JposException {
        Tracer.trace(4, className, "processRead()", "Entry");
        // posReadLen above zero means the reader accepted a read. Otherwise only the timer flag or
        // a stored device error can raise an exception, and 0 is returned if neither applies.
        if (posReadLen > 0) {
            short f = scdata.getFlags();

            // Flags below 1 mean a usable weight. With weight unit 4 the raw value is scaled by
            // ten, so a reading of 125 becomes 1250.
            if (f < 1) {
                if (((ScaleServiceState) getDeviceServiceState()).getWeightUnit() == 4) {
                    return (scdata.getWtVal() * 10);
                } else {
                    return scdata.getWtVal();
                }
            }
            // Positive flags, such as 8, always end in an exception from thrower, so the return
            // below is not reached from this branch.
            thrower(f, false);
        } else {
            thrower(-22, timerExpired);
        }
        return 0;
    }

    /**
     * Monitor with a notified flag, so that a waiter can tell a real notification from a timeout.
     * Callers must hold its lock around doWait and doNotify, as Object.wait and notifyAll require.
     */
    private class WaitObject {
        private boolean wasNotified = false;
        private boolean waiting = false;
        private int timeleft = -1;

        private String tostring = null;

        WaitObject(String name) {
            tostring = name;
        }

        WaitObject() {}

        @Override
        public String toString() {
            if (tostring != null)
                return (tostring);
        
            return (super.toString());
        }

        public void reset () {
            wasNotified = false;
            timeleft = -1;
        }

        public void doWait (int timeout) throws InterruptedException {
            waiting = true;
            long begin = System.currentTimeMillis();

            if (timeout != -1) {
                super.wait((timeout > 0) ? timeout : 1L);
                // For example, a timeout of 500 with a wake-up after 200 ms leaves 300; a wait
                // that outlasts its timeout leaves 0.
                timeleft = Math.max(0, (int) (timeout - (System.currentTimeMillis() - begin)));
            } else {
                super.wait();
                timeleft = timeout;
            }

            // Keeps timeleft within the timeout. For -1 both values are equal, so nothing changes.
            if (timeleft > timeout) timeleft = 0;
        }

        public int getTimeLeft () { return timeleft; }

        public void doNotify() throws IllegalMonitorStateException {
            super.notifyAll();
            waiting = false;
            // Stays true until reset, which readWeight calls after each read.
            wasNotified = true;

            Tracer.trace(4, className, "doNotify", toString() +  " notified ");

        }

        public boolean notified()  {
            return wasNotified;
        }

        public boolean isWaiting ()  {
            return waiting;
        }
    }

    /**
     * Runs async reads one at a time: aStart posts a request, and run performs readWeight(null,
     * timeout), then queues a DataEvent with weight[0] or a ScaleError.
     */
    private static class AsyncThread extends Thread {
        int weight[];
        int timeout;
        boolean running;
        Object waiter;
        boolean qIt;
        boolean pending;
        private final POSSScaleServiceImp service;

        AsyncThread(POSSScaleServiceImp service) {
            super();
            this.service = service;
            weight = new int[1];
            running = false;
            waiter = (Object) new Object();
            qIt = true;
            // The thread starts at construction and blocks on waiter until aStart. A request made
            // before it reaches wait() is kept in pending.
            start();
        }

        void aStart(int timeout) {
            this.timeout = timeout;
            // Restoring qIt undoes an earlier aStop, so the new result is queued.
            qIt = true;

            try {
                synchronized (waiter) {
                    pending = true;
                    waiter.notify();
                }
            } catch (Exception e) {}
        }

        void aStop() {
            service.posReadThread.stopProcess();
            // The read still finishes, but neither its data nor its error event is queued.
            qIt = false;
        }

        public boolean isRunning() {
            return running;
        }

        public void run() {

            while (true) {
                try {
                    synchronized(waiter) {
                        // The loop guards against waking without a request, since wait can return
                        // spuriously.
                        while (!pending) {
                            waiter.wait();
                        }
                        pending = false;
                    }
                    // The last aStart from deleteImp lands here and ends the thread instead of
                    // reading.
                    if (service.deleted) return;

                    running = true;
                    // Blocks until the reader delivers a result or the timeout passes, leaving the
                    // weight in weight[0].
                    service.readWeight(null, timeout);

                    try {
                        if (qIt) {
                            Tracer.trace(4, className, "run", "Queueing up an event");
                            service.getEventQueueManager().postEvent(new DataEvent(service.eventSource, weight[0]));

                            // With AutoDisable set, the device state is disabled after each
                            // delivered event.
                            if (((ScaleServiceState) service.getDeviceServiceState()).getAutoDisable()) {
                                ((ScaleServiceState) service.getDeviceServiceState()).setDeviceEnabled(false);
                            }
                        }
                    } catch (Exception e) {
                        if (service.debug.isOn()) e.printStackTrace();
                    }
                } catch (InterruptedException ie) {
                } catch (JposException je) {
                    if (qIt) {
                        // The error event carries locus 2 and response 12; ScaleError.doneFiring
                        // later acts on its response.
                        ScaleError se = service.new ScaleError(je.getErrorCode(), je.getErrorCodeExtended(), 2, 12, timeout);
                        Tracer.trace(4, className, "run", "Queueing up an ERROR " + je.toString());

                        try {
                            service.getEventQueueManager().postEvent(se);
                        } catch (Exception e) {
                            if (service.debug.isOn()) e.printStackTrace();
                        }

                        if (((ScaleServiceState) service.getDeviceServiceState()).getAutoDisable()) {
                            ((ScaleServiceState)service.getDeviceServiceState()).setDeviceEnabled(false);
                        }
                    }
                }

                // Clears the read result so that a later call does not see this one's data.
                service.posReadException = null;
                service.posReadLen = 0;

                running = false;
            }
        }
    }

    /**
     * Polls the device every sleepRead ms while not paused. A read counts only while setData has
     * armed the reader, and the first accepted read or device error disarms it and notifies the
     * waiting monitor.
     */
    protected static class ScaleReader extends Thread {
        boolean started;
        private boolean inprocess;
        private Object tPause;
        private boolean froze;
        private final POSSScaleServiceImp service;

        protected ScaleReader(POSSScaleServiceImp posss) {
            super();
            service = posss;
            started = false;
            inprocess = false;
            tPause =  (Object) new Object();
            froze = false;
        }

        public synchronized void  start() {
            // Lets setDeviceEnabled choose between starting and unpausing, since a Thread can be
            // started only once.
            started = true;
            super.start();
        }

        public void pause() {
            froze = true;
        }

        public void unpause() {
            froze = false;
            synchronized (tPause) {
                tPause.notify();
            }
        }

        @Override
        public void run() {
            while (true) {
                int r = -1;

                // While paused, the reader waits on tPause until unpause clears froze and
                // notifies it.
                if (froze) {
                    synchronized (tPause) {
                        try {
                            while (froze) tPause.wait();
                        } catch (Exception e) {}
                    }
                }
                // Checked after each wake-up, so deleteImp can end the thread before another
                // device read.
                if (service.deleted) return;

                try {
                    r = service.getPosDevice().read(service.scdata);
                    // Each successful read clears the stored error, even when no request is armed.
                    service.errorNo = 0;

                    if (r > 0 && inprocess) {
                        // A read with flag 1, or an empty scale (weight 0 with no flags), is
                        // skipped. Any other read, including one with error flags such as 8, is
                        // handed over, and processRead turns those flags into an exception.
                        if (service.scdata.getFlags() == 1) {
                            // not a usable weight yet, keep polling
                        } else  if (service.scdata.getWtVal() == 0 && service.scdata.getFlags() <= 0) {
                            // empty scale, keep polling
                        } else {
                            prepGoodRead(r);
                        }
                    }
                } catch (PosException e) {
                    service.errorNo = e.getErrorCode();

                    // A failure wakes a caller only when a request is armed; otherwise it only
                    // stays in errorNo for later reports.
                    if (inprocess) {
                        service.posReadException = e;
                        inprocess = false;

                        Tracer.trace(4, className, "run", "Exception built in run  about to Notify " + e.toString());
                        WaitObject waiter = (service.athread.isRunning()) ? service.wObj[0] : service.wObj[1];
                        synchronized (waiter) {
                            waiter.doNotify();
                        }
                    }

                }

                try { Thread.sleep(service.sleepRead); } catch (InterruptedException ie) {}
                // After the sleep the result is dropped, so readWeight must use it within about
                // sleepRead ms of the notification.
                service.posReadLen = 0;
                service.posReadException = null;
            }
        }

        private void prepGoodRead(int len) {
            inprocess = false;
            service.posReadLen = len;

            Tracer.trace(4, className, "prepGood read", "about to Notify");
            // Chooses the async monitor while AsyncThread runs and the direct-call monitor
            // otherwise.
            WaitObject waiter = (service.athread.isRunning()) ? service.wObj[0] : service.wObj[1];
            synchronized (waiter) {
                waiter.doNotify();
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
     * Event container queued for failed async reads. doneFiring acts on whatever error response
     * the ErrorEvent holds at that point.
     */
    class ScaleError implements JposEventContainer {
        ErrorEvent jpe = null;
        int stime = -1;

        ScaleError(int errorCode, int errorCodeExtended, int errorLocus, int errorResponse, int timeout) {
            stime = timeout;
            jpe = new ErrorEvent(eventSource,errorCode, errorCodeExtended, errorLocus, errorResponse);
        }

        public void prepareToFire() {
        }

        public void doneFiring() 
        {
            // Response 11 restarts the async read with the stored timeout, 12 clears input, and 13
            // clears input and sets state 2, but only for locus 2. Any other response does
            // nothing.
            switch(jpe.getErrorResponse()) {
                case 11:
                    boolean amode = POSSScaleServiceImp.this.aMode;
                    int[] weight = new int[1];

                    try {
                        // Forcing async mode makes readWeight start AsyncThread and return at once
                        // instead of reading here. The previous mode is then put back.
                        POSSScaleServiceImp.this.setAsyncMode(true);
                        POSSScaleServiceImp.this.readWeight(weight, stime);
                        POSSScaleServiceImp.this.setAsyncMode(amode);
                    }
                    catch (JposException je) {
                        // Restored directly, since the exception skipped the restore above. The
                        // failure is then queued as a new error event with the same timeout.
                        POSSScaleServiceImp.this.aMode = amode;
                        ScaleError se = new ScaleError(je.getErrorCode(), je.getErrorCodeExtended(), 2, 12, stime);

                        Tracer.trace(4, className, "doneFiring", "Queueing up an ERROR ");

                        try {
                            getEventQueueManager().postEvent(se);
                        } catch (Exception ee) {}
                    }
                    break;
                case 12:
                    try { POSSScaleServiceImp.this.clearInput(); } catch (Exception e) {}
                    break;
                case 13:
                    if (jpe.getErrorLocus() == 2) {
                        try {
                            POSSScaleServiceImp.this.clearInput();
                            POSSScaleServiceImp.this.getDeviceServiceState().setState(2);
                        }
                        catch (Exception e) {}
                    }
                    break;
                default:
            }
        }

        public JposEvent getJposEvent() {
            return (jpe);
        }
    }
}
