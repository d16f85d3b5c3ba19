/*
 * Tracks the physical keylock position of a POS keyboard and lets callers wait for it to change.
 * The constructor registers an inner listener. Its device callbacks convert the raw lock position,
 * store it in the shared KeylockServiceState, queue a StatusUpdateEvent and notify any thread
 * blocked in waitForKeylockChange; deleteImp removes the listener again. Raw positions are
 * translated through a table that open fills from three JposEntry properties, or from a built-in
 * two-entry default when none is present. Enabling the device, and each polling round of a wait,
 * also read the position straight from the device by ioctl.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.KeylockServiceImp;
import com.ibm.jpos.services.KeylockServiceState;
import com.ibm.jpos.services.ServiceInstanceImp;
import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jpos.util.Timer;
import com.ibm.jpos.util.Timerable;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosException;
import com.ibm.poss.PosmKbdStatusChangeListener;

import java.util.Hashtable;

import jpos.JposConst;
import jpos.JposException;
import jpos.KeylockConst;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

public abstract class POSSKeylockServiceImp extends POSSDeviceServiceImp implements KeylockServiceImp {
    /**
     * Adapter that forwards native keyboard status callbacks to posmKbdStatusChange; one instance
     * is registered in the constructor and cleared in deleteImp.
     */
    private class PosDeviceListener implements PosmKbdStatusChangeListener {
        public void posmKbdStatusChange(short kbdStatus, int kbdLockPos) {
            POSSKeylockServiceImp.this.posmKbdStatusChange(kbdStatus, kbdLockPos);
        }
    }

    /**
     * Monitor shared by posmKbdStatusChange, which notifies it on every callback, and the
     * JPOS_FOREVER branch of waitForKeylockChange, which waits on it between polls.
     */
    private Object posmKbdStatusChangeLock = new Object();
    /**
     * Set to true by the timer callback built in getTimer; the timed branch of
     * waitForKeylockChange clears it before starting the timer and polls until it turns true.
     */
    private boolean timerExpired = false;
    private Timer timer = null;
    /**
     * Maps a raw device lock position (Integer) to one of the three LOCK_KP_*_PROP_NAME strings;
     * filled by initKeylockMapping or initDefaultKeylockMapping and read by convertToKeylockConst.
     */
    private Hashtable keylockMapping = new Hashtable();

    public static final int POSSKEYLOCK_CLAIM_TIMEOUT = 250;
    public static final int DEFAULT_WAITFORKEYLOCKCHANGE_POLLING_WAIT = 200;

    public static final String LOCK_KP_LOCK_PROP_NAME = "jpos.KeylockConst.LOCK_KP_LOCK";
    public static final String LOCK_KP_NORM_PROP_NAME = "jpos.KeylockConst.LOCK_KP_NORM";
    public static final String LOCK_KP_SUPR_PROP_NAME = "jpos.KeylockConst.LOCK_KP_SUPR";

    protected POSSKeylockServiceImp(DeviceServiceAbstraction dsA) throws JposException {
        super(dsA);
        // Registering here means status callbacks update the state from construction onward, until
        // deleteImp sets the listener back to null.
        getPosDevice().setPosmKbdStatusChangeListener(new PosDeviceListener());
    }

    protected final String getPOSSDeviceClass() {
        return "PosKeyboard";
    }

    protected final boolean isCompositeDevice() {
        return true;
    }

    protected final boolean isShareableDevice() {
        return true;
    }

    public synchronized void deleteImp() throws JposException {
        super.deleteImp();
        // Clearing the listener after super.deleteImp detaches this instance from further keyboard
        // status callbacks.
        getPosDevice().setPosmKbdStatusChangeListener(null);
    }

    public static ServiceInstanceImp createImp(DeviceServiceAbstraction ds) throws JposException {
        return POSSImpFactory.createImp(ds);
    }

    public void open(String logicalName, EventCallbacks cb) throws JposException {
        super.open(logicalName, cb);
        try {
            // initKeylockMapping throws JPOS_E_ILLEGAL when none of the three properties is in the
            // JposEntry; that case falls back to the default table, which maps raw 1 to supervisor
            // and raw 2 to normal.
            initKeylockMapping();
        } catch (JposException jE) {
            initDefaultKeylockMapping();
        }
    }

    public void setDeviceEnabled(boolean enable) throws JposException {
        super.setDeviceEnabled(enable);
        if (enable) {
            // Reads the key position from the device at enable time, so getKeyPosition is current
            // before the first callback arrives.
            initStatus();
        }
    }

    public void waitForKeylockChange(int level, int timeout) throws JposException {
        KeylockServiceState kls = (KeylockServiceState) getDeviceServiceState();
        // Snapshot taken once: LOCK_KP_ANY waits for the position to differ from this value, not
        // merely for any callback to happen.
        int keyPosition = kls.getKeyPosition();
        // if timeout is zero
        if (timeout == 0) {
            // With a zero timeout nothing is polled: LOCK_KP_ANY succeeds at once, and a specific
            // level succeeds only if it is already the stored position.
            if (level == KeylockConst.LOCK_KP_ANY || level == keyPosition) {
                return;
            } else {
                throw new JposException(JposConst.JPOS_E_TIMEOUT);
            }
        }
        // if level already is the current key position, return
        if (level == keyPosition) {
            return;
        }
        // if timeout is infinite
        if (timeout == JposConst.JPOS_FOREVER) {
            // Forever mode wakes on a notify from posmKbdStatusChange or after the polling wait,
            // and the position is re-read by ioctl after every wakeup.
            while (true) {
                // wait for a keyboard status change
                synchronized (posmKbdStatusChangeLock) {
                    try {
                        // The bounded wait means that a notify sent while no thread was waiting
                        // delays detection by at most the polling wait (200 ms by default), not
                        // forever.
                        posmKbdStatusChangeLock.wait(getDefaultWaitForKeylockChangePollingWait());
                    } catch (InterruptedException e) {
                    }
                }

                try {
                    // Errors other than JPOS_E_OFFLINE leave the stored position unchanged and the
                    // loop simply tries again on the next wakeup.
                    checkCurrentStatus();
                    if (level == KeylockConst.LOCK_KP_ANY) {
                        if (kls.getKeyPosition() != keyPosition) {
                            return;
                        }
                    } else if (kls.getKeyPosition() == level) {
                        return;
                    }
                } catch (JposException jE) {
                    // only an offline device should break the wait
                    if (jE.getErrorCode() == JposConst.JPOS_E_OFFLINE) {
                        throw jE;
                    }
                }
            }
        } else {
            // Cleared before starting, so an expiry left over from an earlier timed wait does not
            // end this one at once.
            timerExpired = false;
            getTimer().setTime(timeout);
            getTimer().start();
            // The flag is checked only between polls, so the call can end up to one polling wait
            // after the timeout. For example, with timeout 500 and the 200 ms wait, it polls at
            // about 0, 200 and 400 ms and throws JPOS_E_TIMEOUT at about 600 ms.
            while (!timerExpired) {
                // we are asked to perform actual polling
                try {
                    checkCurrentStatus();
                    if (level == KeylockConst.LOCK_KP_ANY) {
                        if (kls.getKeyPosition() != keyPosition) {
                            getTimer().reset();
                            return;
                        }
                    } else if (kls.getKeyPosition() == level) {
                        getTimer().reset();
                        return;
                    }
                } catch (JposException jE) {
                    // only an offline device should break the wait
                    if (jE.getErrorCode() == JposConst.JPOS_E_OFFLINE) {
                        throw jE;
                    }
                }

                try {
                    Thread.currentThread().sleep(getDefaultWaitForKeylockChangePollingWait());
                } catch (InterruptedException e) {
                }
            }
            throw new JposException(JposConst.JPOS_E_TIMEOUT);
        }
    }

    void posmKbdStatusChange(short kbdMask, int kbdLockPos) {
        // Conversion always happens, but the state and the event are only updated while the device
        // is enabled; waiters are notified either way.
        int keyPos = convertToKeylockConst(kbdLockPos);
        KeylockServiceState kls = (KeylockServiceState) getDeviceServiceState();
        if (kls.getDeviceEnabled()) {
            try {
                kls.setKeyPosition(keyPos);
            } catch (JposException ignored) {
            }
            // The event's status code is the converted key position itself.
            fireStatusUpdateEvent(keyPos);
        }

        // if someone's waiting, notify them that a change happened
        synchronized (posmKbdStatusChangeLock) {
            // notify wakes a single waiting thread, which then re-reads the position through
            // checkCurrentStatus instead of using the value from this callback.
            posmKbdStatusChangeLock.notify();
        }
    }

    private void fireStatusUpdateEvent(int keyPos) {
        // queue a status update event carrying the new key position
        try {
            // Errors from building or posting the event are ignored, so a failed post never skips
            // the notify step in posmKbdStatusChange.
            StatusUpdateEvent sue = new StatusUpdateEvent(getDeviceServiceAbstraction().getEventSource(), keyPos);
            getDeviceServiceAbstraction().getEventQueueManager().postEvent(sue);
        } catch (JposException ignored) {
        }
    }


    protected Timer getTimer() {
        if (timer == null) {
            // Created lazily on the first timed wait and reused afterward; its callback only sets
            // timerExpired.
            timer = new Timer(new Timerable() {
                public void timerExpired() {
                    POSSKeylockServiceImp.this.timerExpired = true;
                }
            });
        }
        return timer;
    }

    protected void initStatus() throws JposException {
        checkCurrentStatus();
    }

    protected void checkCurrentStatus() throws JposException {
        int currentStatus = -1;
        final int request = 302;
        // The single "keyLock" argument is seeded with -1 and filled in by the ioctl; its value is
        // read back as an Integer afterward.
        final PosArg[] currentStatusArg = {
            new PosArg("keyLock", -1)
        };

        try {
            getPosDevice().ioctl(request, currentStatusArg, currentStatusArg.length);
        } catch (PosException px) {
            // Native error 317 is reported as JPOS_E_OFFLINE, which is the only error that ends
            // waitForKeylockChange early; every other native error becomes JPOS_E_FAILURE.
            if(px.getErrorCode() == 317)
                throw new JposException(JposConst.JPOS_E_OFFLINE, px.getMessage(), px);
            else
                throw new JposException(JposConst.JPOS_E_FAILURE, px.getMessage(), px);
        }
        currentStatus = ((Integer)currentStatusArg[0].getValue()).intValue();
        KeylockServiceState kls = (KeylockServiceState) getDeviceServiceState();
        kls.setKeyPosition(convertToKeylockConst(currentStatus));
    }

    // translate poss status to the matching keylock const, according to the current mapping table
    protected int convertToKeylockConst(int possStatus) {
        int keyPos = KeylockConst.LOCK_KP_NORM;
        
        // Table entries take priority over the fixed rule below. Example with the default table:
        // raw 1 maps to the LOCK_KP_SUPR property name and so to LOCK_KP_SUPR, and raw 2 maps to
        // LOCK_KP_NORM.
        if (keylockMapping.containsKey(new Integer(possStatus))) {
            keyPos = convertKeylockMappNameToKeyPos((String) keylockMapping.get(new Integer(possStatus)));
        }
        else {
            // Unmapped raw values 3 and 4 are returned unchanged as key positions; any other
            // unmapped value, such as 0 or 5, becomes LOCK_KP_NORM.
            switch (possStatus) {
                case 3:
                case 4: keyPos = possStatus; break;
                default: keyPos = KeylockConst.LOCK_KP_NORM;
            }
        }
        return keyPos; 
    }

    protected int getDefaultWaitForKeylockChangePollingWait() {
        return DEFAULT_WAITFORKEYLOCKCHANGE_POLLING_WAIT;
    }

    protected void initDefaultKeylockMapping() {
        keylockMapping.clear();
        // Used only when the JposEntry defines none of the three mapping properties.
        keylockMapping.put(new Integer(1), LOCK_KP_SUPR_PROP_NAME);
        keylockMapping.put(new Integer(2), LOCK_KP_NORM_PROP_NAME);
    }

    protected final int convertKeylockMappNameToKeyPos(String keylockMappName) {
        // Any name other than the three property names falls back to LOCK_KP_NORM.
        int keyPos = KeylockConst.LOCK_KP_NORM;
        if (keylockMappName.equals(LOCK_KP_LOCK_PROP_NAME)) {
            keyPos = KeylockConst.LOCK_KP_LOCK; 
        }
        else if (keylockMappName.equals(LOCK_KP_NORM_PROP_NAME)) {
            keyPos = KeylockConst.LOCK_KP_NORM; 
        }
        else if (keylockMappName.equals(LOCK_KP_SUPR_PROP_NAME)) {
            keyPos = KeylockConst.LOCK_KP_SUPR;
        }
        return keyPos;
    }

    protected final void initKeylockMapping() throws JposException {
        keylockMapping.clear();
        // Lookup order matters when two properties share a raw value: the later put replaces the
        // earlier one, so SUPR overrides NORM and NORM overrides LOCK.
        lookForMappingFor(LOCK_KP_LOCK_PROP_NAME);
        lookForMappingFor(LOCK_KP_NORM_PROP_NAME);
        lookForMappingFor(LOCK_KP_SUPR_PROP_NAME);
        if (keylockMapping.size() == 0) throw new JposException(JposConst.JPOS_E_ILLEGAL,
                                                "No Keylock mapping specified in the JposEntry");
    }

    protected final void lookForMappingFor(String propName) throws JposException {
        JposEntryInfo je = getDeviceServiceAbstraction().getDeviceServiceState().getJposEntryInfo();
        if (je.hasPropertyWithName(propName)) {
            Object value = je.getPropertyValue(propName);
            if (value != null) {
                String sValue = (String) value;
                if (sValue != null) {
                    // Integer.decode accepts decimal, 0x or # hexadecimal and leading-zero octal
                    // strings, so "0x2" and "2" both key raw position 2.
                    Integer iValue = Integer.decode(sValue);
                    keylockMapping.put(iValue, propName);
                }
            }
        }
    }

    protected final Hashtable getKeylockMapping() {
        // Returns the live table rather than a copy, so changes made by a caller affect later
        // conversions.
        return keylockMapping;
    }
}
