package com.ibm.jutil;

/**
 * A Class for synchronizing on a boolean value and providing a means of such
 * synchronization.
 *
 * Simple API:
 * Set the boolean value to true or false with .set(boolean)
 * Wait for a true value with .waitForTrue(int mills);
 * Wait for a false value with .waitForFalse(int mills);
 * Wait for any boolean value with .waitForBoolean(boolean,int mills);
 * mills range from -1 (WAIT_FOREVER) to MAX_INT
 * a 0 (zero) mills will make a call to waitFor methods into an isTrue()
 * method call.
 */
public class BooleanMonitor {

    /** Empty Constructor creates a boolean monitor set to false. */
    public BooleanMonitor() {
        // The one-element array is both the value and the lock; the field is never reassigned, so
        // waiters and setters always lock the same object.
        trueMonitor = new boolean[]{false};
    }

    /** Constructs a boolean monitor set to the boolean given param. */
    public BooleanMonitor(boolean bool) {
        trueMonitor = new boolean[]{bool};
    }

    /** Forces waitFor(mills) methods to time out. */
    public void forceTimeout() {
        // Each set notifies all waiters; the last set restores the value held on entry.
        synchronized(trueMonitor) {
            forced++;
            boolean bool = isTrue();
            set(true);
            set(false);
            set(bool);
        }
    }

    /** Is this monitor in its neutral state? */
    public boolean isNeutral() { return neutral; }

    /** Set the monitor to its neutral state. (Setting the monitor to either
        true or false will remove this neutrality.)
     */
    public void setNeutral() { this.neutral = true;}

    /**
     * Does this object represent the boolean value true?
     */
    public boolean isTrue() {
        return trueMonitor[0];
    }


    /**
     * Does this object represent the boolean value false?
     */
    public boolean isFalse() {
        return !trueMonitor[0];
    }


    /**
     * Waits for a true state up until time elapses.
     * @exception RuntimeException TIMEOUT
     * @exception IllegalArgumentException Illegal Time
     **/
    public void waitForTrue(int mills)
    throws RuntimeException, IllegalArgumentException {
        waitForBoolean(true, mills);
    }


    /**
     * Waits for a false state up until time elapses.
     * @exception RuntimeException TIMEOUT
     * @exception IllegalArgumentException Illegal Time
     **/
    public void waitForFalse(int millis)
    throws RuntimeException, IllegalArgumentException {
        waitForBoolean(false, millis);
    }

    /**
     * Waits for a boolean state up until time elapses.
     * @exception RuntimeException TIMEOUT
     * @exception IllegalArgumentException Illegal Time
     **/
    public void waitForBoolean(boolean bool, int mills)
    throws RuntimeException, IllegalArgumentException {
        boolean[] monitor = trueMonitor;

        // Any value below WAIT_FOREVER (-1) is rejected; -1 waits without limit.
        if (mills < WAIT_FOREVER) {
            throw new IllegalArgumentException("Illegal Time");
        } else if ((mills == 0) && (monitor[0] != bool)) {
            throw new RuntimeException("TIMEOUT");
        } else {
            synchronized(monitor) {
                // Interrupts are swallowed and the loop keeps waiting until the value matches.
                if (mills == WAIT_FOREVER) {
                    while (monitor[0] != bool) {
                        try {
                            monitor.wait();
                        } catch (InterruptedException ix) {
                        }
                    }
                } else {
                    // A forceTimeout call during a timed wait ends it.
                    int gen = forced;
                    long now = System.currentTimeMillis();
                    // For example, mills 500 at time 1000 gives endTime 1500; a wakeup at 1200
                    // then waits the remaining 300.
                    long endTime = now + mills;
                    while ((now < endTime) && (monitor[0] != bool) && (forced == gen)) {
                        try {
                            monitor.wait(endTime-now); //get remaining time
                        } catch (InterruptedException ix) {
                        }
                        now = System.currentTimeMillis();
                    }
                    // Checked again after the loop because the time can run out while the value
                    // still differs.
                    if (monitor[0] != bool) {
                        throw new RuntimeException("TIMEOUT");
                    }
                }
            }
        }
    }

    /** Sets the value of this object  */
    public void set(boolean bool) {
        // Any set clears neutral, whatever value it stores; this write happens outside the lock.
        this.neutral = false;
        synchronized(trueMonitor) {
            trueMonitor[0] = bool;
            trueMonitor.notifyAll();
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("Boolean Monitor ");
        sb.append("trueMonitor ").append(trueMonitor[0]).append(" ");
        sb.append(super.toString());
        return sb.toString();
    }


    private boolean[] trueMonitor;
    private boolean neutral = false;
    private int forced = 0;

    public static final int WAIT_FOREVER = -1;
}
