package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.CashDrawerServiceState;
import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.CashDrawerCmd;
import com.ibm.posj.CashDrawerHandle;
import com.ibm.posj.DefaultHandleListener;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevCats;

import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Map;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.StatusUpdateEvent;

/**
 * CashDrawer service implementation for the 4610 device.
 * <p>
 * The following JposEntry/Configuration property can be specified for this Cash Drawer device:
 * <ul>
 * <li>signalsReversed=(false|true) - Indicates if the open/close sensor is reversed.
 * </ul>
 */

public class CashDrawer4610ServiceImp extends AbstractDeviceServiceImp
        implements com.ibm.jpos.services.CashDrawerServiceImp {
    // Member Fields

    private Object drawerLock = new Object();
    /**
     * Monitor that drawer status and error events notify; no code shown here waits on it.
     */
    private Object openDrawerObject = new Object();
    private Object beepDelayObject = new Object();

    /**
     * Holds the last error code from a listener; -1 means none recorded yet.
     */
    private int errorEventCode = -1;
    private boolean errorEventOccurr = false;
    /**
     * Written by listener threads and read by waiting threads without a shared lock, so a change
     * may be seen only after a later wait times out.
     */
    private boolean statusEventOccurr = false;
    private boolean initDrawerOpenedStatus = false;
    private boolean openDrawerStatus = false;
    /**
     * When true, status code 1 is read as closed and 0 as open.
     */
    private boolean signalsReversed = false;
    /**
     * True only while beep() is waiting, so status events know to wake it early.
     */
    private boolean beeping = false;

    private Handle.Listener initStatusHandleListener = new InitStatusHandleListener();
    private Handle.Listener openDrawerListener = new OpenDrawerListener();

    private Tracer tracer = null;

    // Member Constants
    public static final int OPEN_CD_SLEEP = 125;
    /**
     * Time in ms to wait for each status response while initializing.
     */
    public static final int DEFAULT_STATUS_REQUEST_SLEEP_TIME = 650;
    /**
     * Default WaitDrawerCloseWaitTime in ms.
     */
    public static final int DEFAULT_WAIT_DRAWER_CLOSE_WAIT_TIME = 250;
    /**
     * <code>String</code> to write to Log when a command submitted to the
     * Cash Drawer fails.
     */
    public static final String INVALID_COMMAND_RECEIVED_STRING = "Cash Drawer received invalid command";
    /**
     * <code>String</code> to write to Log when data from the Cash Drawer
     *  is not valid.
     */
    public static final String INVALID_DATA_SENT_STRING = "Cash Drawer sent invalid data";
    /**
     * Maximum number of waits for a status response
     */
    public static final int MAX_RETRY = 5;

    /** Cached Boolean class used to check the signalsReversed property type */
    static Class booleanClass;

    /**
     * CashDrawer4610ServiceImp constructor to create Service instance.
     * @param dsa DeviceServiceAbstraction which handles Communications
     */
    CashDrawer4610ServiceImp(DeviceServiceAbstraction dsa) {
        super(dsa);
    }

    /**
     * Enables/disables the device.
     *
     * @param deviceEnabled true to enable, false to disable
     * @throws JposException indicating an error with the device layer or connectivity
     */

    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        // Parent enable runs first so the handle is usable before the initial status request.
        super.setDeviceEnabled(deviceEnabled);

        if(deviceEnabled) { // since enabling, get initial status of drawer..

            // Only enabling queries the drawer; disabling leaves DrawerOpened as it is.
            initDrawerOpened();
        }
    }

    /**
     * Closes the device and removes the open drawer listener.
     * @throws JposException An error occured closing the device
     */
    public void close() throws JposException {
        super.close();
        // Uses getHandleInstance after super.close(), as the listener added in postOpen must be
        // removed even once the device is closed.
        getHandleInstance().removeHandleListener(openDrawerListener);
    }

    /**
     * This service registers no enabled listener.
     * @return null
     */
    protected Handle.Listener getEnabledHandleListener() {
        return null;
    }

    /**
     * An overridable method to determine whether the current operating system is Windows.
     * 
     * @return true if the os.name property contains "Windows" else false.
     */
    protected static boolean isWindows() {

        // Throws NullPointerException if the os.name property is absent.
        if (System.getProperty("os.name").indexOf("Windows") == -1)
            return false;
        else
            return true;
    }

    /**
     * Opens the cash drawer.
     * @throws JposException with the error event code if an error event was received,
     *                        or JPOS_E_FAILURE if submitting the command failed unexpectedly
     */
    public void openDrawer() throws JposException {

        // Flags are cleared before submit so an error from an earlier command is not reported for
        // this one.
        statusEventOccurr = false;
        errorEventOccurr = false;

        CashDrawerHandle cashDrawerHandle = (CashDrawerHandle) getHandle();

        try {

            CashDrawerCmd.Factory cmdFactory = cashDrawerHandle.getCashDrawerCmdFactory();
            CashDrawerCmd openDrawerCmd = cmdFactory.createOpenDrawerCmd();

            cashDrawerHandle.submit(openDrawerCmd);

            // Only an error event already delivered while submit ran is caught here; no wait
            // follows the submit.
            if (errorEventOccurr)
                throw new JposException(errorEventCode, "Error Occurred while obtaining CashDrawer Status");

            // Recycled only on success; an error path leaves the command unrecycled.
            openDrawerCmd.recycle();
        } catch (HandleException he) {

            addLogEntry(10000, INVALID_COMMAND_RECEIVED_STRING, "CashDrawer");

            handleHandleException(he);

        } catch(Exception e) {

            throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
        }

    }

     /**
     * Waits for Init completion.
     * @param timeout int with the amount of time in milliseconds to wait
     *         for each status response
     *
     * @throws JposException JPOS_E_TIMEOUT - timed out waiting for init events,
     *                  or the error event code if an error event was received
     */
    protected void waitForInitCompletion(int timeout) throws JposException {

        int retry = 0;

        // Stops on the first status or error event, or after MAX_RETRY waits; with 650 ms per wait
        // that is about 3.25 s at most.
        while ( !errorEventOccurr && !statusEventOccurr && (retry < MAX_RETRY) ) {

            synchronized (drawerLock) {

                try {
                    // A notify from the init listener ends the wait early; an interrupt just
                    // counts as one more try.
                    drawerLock.wait(timeout);

                } catch (InterruptedException ie) {

                }
                retry++;
            }
        }

        // Checked first, so a status arriving on the last try is still reported as a timeout.
        if (retry == MAX_RETRY)

            throw new JposException(JposConst.JPOS_E_TIMEOUT, "Maximium retry limit has been reached waiting for CashDrawer to initialize");

        else if (statusEventOccurr)

            getState().setDrawerOpened(initDrawerOpenedStatus);

        else if (errorEventOccurr)

            throw new JposException(errorEventCode, "Error Occurred while obtaining CashDrawer status");

    }

    /**
     * Does nothing in this implementation.
     * @param beepTimeout ignored
     * @param beepFrequency ignored
     * @param beepDuration ignored
     * @param beepDelay ignored
     * @throws JposException
     */

    public void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay) throws JposException {
    }

    /**
     * Returns a Map of supported Statistics by this JavaPOS Component.
     */
    protected Map getDevStatisticDefinitions() throws JposException {

        // Built once and cached; later calls return the same map.
        if(statisticDefinitions == null)
            statisticDefinitions = new HashMap();
        else
            return statisticDefinitions;

        statisticDefinitions.putAll(getCommonDevStatisticDefinitions("CashDrawer"));

        statisticDefinitions.put("DrawerGoodOpenCount", new StatisticDefinition("DrawerGoodOpenCount", "Parameter", 0f, false));
        statisticDefinitions.put("DrawerFailedOpenCount", new StatisticDefinition("DrawerFailedOpenCount", "Parameter", 0f, false));

        return statisticDefinitions;
    }

    /**
     * Beeps once and waits up to beepDelay ms or until the next drawer status event.
     *
     * @param beepFrequency ignored
     * @param beepDuration ignored
     * @param beepDelay period the beep is suspended in milliseconds
     * @throws JposException
     */
    public void beep(int beepFrequency, int beepDuration, int beepDelay) throws JposException {

        if(getTracer().isOn())
            getTracer().println("beep: beepFrequency=" + beepFrequency + ", beepDuration=" + beepDuration + ", beepDelay=" + beepDelay);

        // On Windows a BEL character written to stderr gives the beep; elsewhere the AWT toolkit
        // beep is used.
        if(isWindows())
            System.err.println((char) 7);
        else
            Toolkit.getDefaultToolkit().beep();

        synchronized(beepDelayObject) {
            beeping = true;

            // Object.wait(0) would wait forever, so zero is raised to 1 ms.
            if(beepDelay == 0) beepDelay = 1;
            try {
                // The wait ends early when a status event calls notifyAll on this object.
                beepDelayObject.wait(beepDelay);
            } catch(InterruptedException ie) {
                // ignored
            }
        }
    }

    /**
     * WaitDrawerCloseWaitTime is not used in our implementation but we expose it anyway.
     * @throws JposException
     * @return the default wait time in ms
     */
    public int getWaitDrawerCloseWaitTime() throws JposException {
        return DEFAULT_WAIT_DRAWER_CLOSE_WAIT_TIME;
    }

    /**
     * getTracer()
     * Get the tracer instance from the Handle (device) or TracerFactory (global)
     * @return Tracer instance
     */

    protected Tracer getTracer() {

        if(tracer == null) {
            String className = getClass().getName();
            // 46 is the character '.', so this keeps the simple class name.
            className = className.substring(className.lastIndexOf(46) + 1);
            try {
                // Falls back to the cash drawer category tracer when the handle or its name cannot
                // be obtained.
                tracer = TracerFactory.getInstance().createTracer(getHandle().getName(), className);
            }
            catch(Exception e) {
                tracer = TracerFactory.getInstance().createTracer(DevCats.CASHDRAWER_DEVCAT.toString(), className);
            }
        }
        return tracer;
    }

    /**
     * Shorthand for getDeviceServiceState cast as a CashDrawerServiceState instance
     *
     * @return CashDrawerServiceState instance
     */
    protected CashDrawerServiceState getState() {

        return (CashDrawerServiceState) getDeviceServiceState();
    }

    protected void initSignalsReversed() {

        // Reset each time so a missing or mistyped property always means not reversed.
        signalsReversed = false;

        JposEntry entry = getDeviceServiceState().getJposEntryInfo().getJposEntry();

        if (entry.hasPropertyWithName("signalsReversed")) {
            JposEntry.Prop signalsRevProp = entry.getProp("signalsReversed");
            // Only a Boolean-typed property is used; any other type is traced and ignored, leaving
            // the default false.
            if (signalsRevProp.getType().equals(((booleanClass != null) ? booleanClass : (booleanClass = classForName("java.lang.Boolean")))))
                signalsReversed = ((Boolean) signalsRevProp.getValue()).booleanValue();
            else {
                if (getTracer().isOn())
                    getTracer().println("signalsReversed JposEntry property must be Boolean type");
            }
        }
        if (getTracer().isOn())
            getTracer().println("signalsReversed init value = " + signalsReversed);
    }

    /**
     * Adds local <code>HandleListener</code> to register for status changes
     *
     * @param logicalName Logical device name from jpos.xml
     *
     * @throws JposException
     */
    protected void postOpen(String logicalName) throws JposException {
        // The handle must exist before the listener is added and the status request submitted.
        initHandle();

        getHandle().addHandleListener(openDrawerListener);

        try {
            SystemCmd.Factory cmdFactory = getHandle().getSystemCmdFactory();

            SystemCmd.StatusRequestCmd systemCmd = cmdFactory.createStatusRequestCmd();

            // The reply arrives as a status event to openDrawerListener, which sets DrawerOpened.
            getHandle().submit(systemCmd);

        } catch (HandleException he) {

            handleHandleException(he);

        }

        getDeviceServiceState().setCapPowerReporting(JposConst.JPOS_PR_STANDARD);

        // See if client (us) reversed open/close signal
        initSignalsReversed();
    }

    protected void handleStatusEventOccurred(StatusEvent statusEvent) {

        if(getTracer().isOn())
            getTracer().println("handleStatusEventOccurred: statusEvent.status=" + statusEvent.getStatusCode());

        // Codes other than 0 and 1 in reversed mode leave swap at 0, so they count as closed.
        int swap = 0;
        try {
            if (signalsReversed) {
                if (statusEvent.getStatusCode() == 1)
                    swap = 0;
                else if (statusEvent.getStatusCode() == 0)
                    swap = 1;
            }
            else
                swap = statusEvent.getStatusCode();

            // An event is posted only when the state actually changes, so repeated reports cause
            // no duplicate events.
            if ( swap == 1) {

                if (!getState().getDrawerOpened()) {

                    getState().setDrawerOpened(true);
                    postOpenDrawerSUEEvent();
                }
            }
            else if (swap == 0) {

                if ( getState().getDrawerOpened() ) {

                    getState().setDrawerOpened(false);
                    postCloseDrawerSUEEvent();
                }
            }
        } catch(JposException je) {

            // Trace and log the unexpected JposException
            getTracer().println("handleStatusEventOccurred: unexpected JposException.message=" + je.getMessage());

            addLogEntry(10001, INVALID_DATA_SENT_STRING, "CashDrawer");
        }

        // Any status event, whatever its code, ends a pending beep delay.
        if(beeping) {

            synchronized(beepDelayObject) {

                beepDelayObject.notifyAll();
            }

            beeping = false;
        } // if beeping
    }

    /**
     * Requests the drawer status and initializes DrawerOpened from the reply.
     * @throws JposException
     */
    protected void initDrawerOpened() throws JposException {

        try {

            // Added before submit so a status reply that comes back at once is not missed.
            getHandle().addHandleListener(initStatusHandleListener);

            SystemCmd statusRequestCmd = getHandle().getSystemCmdFactory().createStatusRequestCmd();

            // Cleared just before submit so only replies to this request end the wait.
            statusEventOccurr = false;
            errorEventOccurr = false;
            getHandle().submit(statusRequestCmd);

            try {
                waitForInitCompletion(DEFAULT_STATUS_REQUEST_SLEEP_TIME);
            } 
            catch(JposException je) {

                // Trace unexpected JposException .. relay exception
                getTracer().println("initDrawerOpened: unexpected JposException.message=" + je.getMessage());
                throw je;
            }
            finally {

                // Removed on every path out of the wait, including a timeout.
                getHandle().removeHandleListener(initStatusHandleListener);
            }

            // Uses the status seen by the init listener, with signalsReversed
            // already applied.
            getState().setDrawerOpened(initDrawerOpenedStatus);

            statusRequestCmd.recycle();

        } catch (HandleException he) {
            addLogEntry(10000, INVALID_COMMAND_RECEIVED_STRING, "CashDrawer");
            handleHandleException(he);
        } finally {

            // This finally block adds the init listener again on every path, after the inner
            // finally removed it.
            getHandle().addHandleListener(initStatusHandleListener);
        }
    }

    /**
     * Queue status update event up indicating that the Drawer is open
     * @throws JposException
     */
    private void postOpenDrawerSUEEvent() throws JposException {

        // Delivered to the application through the event queue, not on the calling thread.
        getEventQueueManager().postEvent(new StatusUpdateEvent(getJposEventSource(), CashDrawerConst.CASH_SUE_DRAWEROPEN));
    }

    /**
     * Queue status update event up indicating that the Drawer is closed
     * @throws JposException
     */
    private void postCloseDrawerSUEEvent() throws JposException {

        getEventQueueManager().postEvent(new StatusUpdateEvent(getJposEventSource(), CashDrawerConst.CASH_SUE_DRAWERCLOSED));
    }

    /**
     * Returns the Class object associated with the class or interface with the
     * given string name.
     * Converts a ClassNotFoundException into a NoClassDefFoundError.
     *
     * @param className  the fully qualified name of the desired class
     * @return the Class object for the class with the specified name
     * @throws java.lang.NoClassDefFoundError if the class cannot be located
     */
    static Class classForName(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Keeps the ClassNotFoundException as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        } catch (Throwable T) {
           // Any other Throwable is rethrown as is, including checked ones, through the unchecked
           // cast in rethrow.
           throw rethrow(T);
        }
    }

    /**
     * Throws the given Throwable without the compiler requiring it to be declared.
     *
     * @param t the Throwable to throw
     * @return never returns normally
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast is unchecked, so t is thrown with its real type and the return value is never
        // produced.
        throw (T) t;
    }

    /**
     * <code>HandleListener</code> that records the drawer status reported while
     * initializing DrawerOpened.
     */
    protected class InitStatusHandleListener extends DefaultHandleListener {

        // Event listeners
        /**
         * outputCompleteEventOccurred
         * @param oce OutputCompleteEvent that occurred
         */
        public void outputCompleteEventOccurred(OutputCompleteEvent oce) {

        }

        /**
         * Records the reported drawer status and wakes the waiting thread.
         *
         * @param event StatusEvent that occurred
         */
        public void statusEventOccurred(StatusEvent event) {

            // Set before notifyAll so a woken waiter sees the flag and leaves its loop.
            statusEventOccurr = true;
            // Only code 1 means open (code 0 when signalsReversed); every other code means closed.
            if ( event.getStatusCode() == (signalsReversed ? 0 : 1) )

                initDrawerOpenedStatus = true;

            else

                initDrawerOpenedStatus = false;

            // notifyAll must hold the drawerLock monitor, or it throws
            // IllegalMonitorStateException.
            synchronized (drawerLock) {
                drawerLock.notifyAll();
            }

        }

        /**
         * Marks the device offline.
         * @param event OfflineEvent that occurred
         * */
        public void offlineEventOccurred(OfflineEvent event) {
            getSdiServiceInfo().setOnLine(false);
        }

        /**
         * dataEventOccurred
         * @param event DataEvent that occurred
         */
        public void dataEventOccurred(DataEvent event) {
        }

        /**
         * Records the error code and wakes the waiting thread.
         * @param event ErrorEvent that occurred
         */
        public void errorEventOccurred(ErrorEvent event) {

            // The code is stored after the flag, so a waiter could see the flag before the code is
            // written.
            errorEventOccurr = true;
            errorEventCode = event.getErrorCode();

            synchronized (drawerLock) {
                drawerLock.notifyAll();
            }

         }

        /**
         * Marks the device online.
         * @param event OnlineEvent that occurred
         * */
        public void onlineEventOccurred(OnlineEvent event) {
            getSdiServiceInfo().setOnLine(true);
        }
    }

    /**
     * Kept registered from postOpen until close; follows every status change and posts events only
     * while enabled.
     */
    protected class OpenDrawerListener extends DefaultHandleListener
    {
        /**
         * outputCompleteEventOccurred
         * @param oce OutputCompleteEvent that occurred
         */
        public void outputCompleteEventOccurred(OutputCompleteEvent oce)
        {

        }

        /**
         * Updates DrawerOpened from the reported status and posts a
         * StatusUpdateEvent when it changes while the device is enabled.
         *
         * @param event StatusEvent that occurred
         */
        public void statusEventOccurred(StatusEvent event)
        {
            statusEventOccurr = true;

            int swap = 0;
            // Same mapping as handleStatusEventOccurred: reversed codes outside 0 and 1 fall to
            // swap 0 and count as closed.
            if ( signalsReversed ) {

                if ( event.getStatusCode() == 1 )

                    swap = 0;
                 else if ( event.getStatusCode() == 0 )

                    swap = 1;
            }
            else {

                swap = event.getStatusCode();
            }

            if ( swap == 1 ) {

                if (!getState().getDrawerOpened()) {
                    getState().setDrawerOpened(true);
                    // State is updated even when disabled, but events are queued only when
                    // enabled.
                    if(getDeviceServiceState().getDeviceEnabled()) {
                        try {
                            // post an event to indicate that the drawer opened
                            getEventQueueManager().postEvent(new StatusUpdateEvent(getJposEventSource(), CashDrawerConst.CASH_SUE_DRAWEROPEN));
                        } catch(JposException je) {
                            // no solution here ...
                        }
                    }
                }
                // Set again unconditionally so DrawerOpened agrees with the latest report even if
                // no change was seen.
                openDrawerStatus = true;
                getState().setDrawerOpened( openDrawerStatus );
            }
            else if ( swap == 0 ) {

                 if ( getState().getDrawerOpened() ) {
                     getState().setDrawerOpened(false);
                     if(getDeviceServiceState().getDeviceEnabled()) {
                         try {
                             // post an event to indicate that the drawer closed
                             getEventQueueManager().postEvent(new StatusUpdateEvent(getJposEventSource(), CashDrawerConst.CASH_SUE_DRAWERCLOSED));
                         } catch(JposException je) {
                             // no solution here ...
                         }
                     }
                 }
                 openDrawerStatus = false;
                 getState().setDrawerOpened( openDrawerStatus );
            }

            // Wakes any thread waiting on openDrawerObject.
            synchronized (openDrawerObject) {
                openDrawerObject.notifyAll();
            }

            if(beeping) {
                synchronized(beepDelayObject) {
                    beepDelayObject.notifyAll();
                }
                beeping = false;
            } // if beeping
        }

        /**
         * Marks the device offline.
         * @param event OfflineEvent that occurred
         * */
        public void offlineEventOccurred(OfflineEvent event)
        {
            getSdiServiceInfo().setOnLine(false);
        }

        /**
         * dataEventOccurred
         * @param event DataEvent that occurred
         */
        public void dataEventOccurred(DataEvent event)
        {
        }

        /**
         * Records the error code and wakes waiting threads.
         * @param event ErrorEvent that occurred
         */
        public void errorEventOccurred(ErrorEvent event)
        {
            errorEventOccurr = true;
            errorEventCode = event.getErrorCode();

            synchronized(openDrawerObject) {
                openDrawerObject.notifyAll();
            }
         }

        /**
         * onlineEventOccurred
         * @param event OnlineEvent that occurred
         * */
        public void onlineEventOccurred(OnlineEvent event)
        {

        }
    }

}
