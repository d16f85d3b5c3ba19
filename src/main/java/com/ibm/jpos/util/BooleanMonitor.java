/*
 * Holds a shared boolean that threads can block on until it becomes true or false, with an
 * optional timeout. The value is stored twice, in trueMonitor and in its complement falseMonitor.
 * Each one-element array is also the lock and wait object for threads waiting on that value. set
 * takes both locks, true first then false, writes both arrays and notifies only the array matching
 * the new value, while a waiter holds just its own array's lock.
 */
package com.ibm.jpos.util;

import jpos.JposException;

public class BooleanMonitor {

    /**
     * Invariant: falseMonitor[0] is the negation of trueMonitor[0], kept by set, which writes both
     * under both locks.
     */
    private boolean trueMonitor[], falseMonitor[];
    private static final boolean debug = false;

    /**
     * Starts with the value false.
     */
    public BooleanMonitor() {
        trueMonitor = new boolean[] {
            false
        };
        falseMonitor = new boolean[] {
            true
        };
    }

    public BooleanMonitor(boolean b) {
        trueMonitor = new boolean[] {
            b
        };
        falseMonitor = new boolean[] {
            !b
        };
    }

    /**
     * Flips the value to true and then false, then restores the original, all while holding both
     * locks. Waiters on both sides are notified but can only run once the original value is back.
     * A timed waiter for the other value then finds its condition unmet and throws code 112, while
     * an untimed waiter simply waits again.
     */
    public void forceTimeout() {
        synchronized (trueMonitor) {
            synchronized (falseMonitor) {
                boolean bool = isTrue();
                set(true);
                set(false);
                set(bool);
            }
        }
    }

    public boolean is(boolean b) {
        // Reads the array matching b without locking, so it answers whether the current value
        // equals b.
        return b ? trueMonitor[0] : falseMonitor[0];
    }

    public boolean is() {
        return trueMonitor[0];
    }

    public boolean get() {
        return trueMonitor[0];
    }

    public boolean isTrue() {
        return trueMonitor[0];
    }

    public boolean isFalse() {
        return falseMonitor[0];
    }

    public void waitForTrue(int iTimeout) throws JposException {
        dprintln((new StringBuffer("waiting for true, now ")).append(trueMonitor[0] ? "true" : "false").toString());
        waitForBoolean(true, iTimeout);
        dprintln((new StringBuffer("wait satisfied, now ")).append(trueMonitor[0] ? "true" : "false").toString());
    }

    public void waitForFalse(int iTimeout) throws JposException {
        dprintln((new StringBuffer("waiting for false, now ")).append(trueMonitor[0] ? "true" : "false").toString());
        waitForBoolean(false, iTimeout);
        dprintln((new StringBuffer("wait satisfied, now ")).append(trueMonitor[0] ? "true" : "false").toString());
    }

    public void waitFor(boolean b, int iTimeout) throws JposException {
        waitForBoolean(b, iTimeout);
    }

    public void waitFor(boolean b) throws JposException {
        waitForBoolean(b, -1);
    }

    /**
     * A timeout of -1 waits with no limit, and any value below -1 throws code 106. A timeout of 0
     * throws code 112 at once unless the value already holds.
     */
    public void waitForBoolean(boolean b, int iTimeout) throws JposException {
        boolean bArray[] = b ? trueMonitor : falseMonitor;
        if (iTimeout < -1)
            throw new JposException(106);
        if (iTimeout == 0 && !bArray[0])
            throw new JposException(112);
        synchronized (bArray) {
            if (iTimeout != -1) {
                // lEnd is the absolute deadline, so after an interrupt the remaining time is
                // recomputed from it. For example, a 500 ms wait interrupted after 200 ms waits
                // about 300 ms more.
                long lStart = System.currentTimeMillis(), lEnd = lStart + iTimeout;
                do {
                    if (lStart >= lEnd || bArray[0])
                        break;
                    try {
                        bArray.wait(lEnd - lStart);
                        // Any return from wait, whether by notify, timeout or a spurious wakeup,
                        // ends the loop; the value test below then decides between success and
                        // code 112.
                        break;
                    }
                    catch (InterruptedException ix) {
                        dprintln("wait interrupted, continuing");
                    }
                    lStart = System.currentTimeMillis();
                }
                while (true);
                dprintln((new StringBuffer("wait satisfied, now ")).append(trueMonitor[0] ? "true" : "false").toString());
                if (!bArray[0]) {
                    dprintln("timed out, throwing exception");
                    throw new JposException(112);
                }
            } else {
                // The untimed branch loops until the value holds and swallows interrupts, so it
                // can block indefinitely.
                while (!bArray[0])
                    try {
                        bArray.wait();
                    }
                    catch (InterruptedException ix) {
                        dprintln("wait interrupted, continuing");
                    }
            }
        }
    }

    public void set(boolean b) {
        dprintln((new StringBuffer("setting ")).append(b ? "true" : "false").toString());
        synchronized (trueMonitor) {
            synchronized (falseMonitor) {
                // Both entries are written while both locks are held, so a waiter, which holds one
                // of those locks, never sees a half-updated pair.
                trueMonitor[0] = b;
                falseMonitor[0] = !b;
                if (trueMonitor[0])
                    trueMonitor.notifyAll();
                else
                    falseMonitor.notifyAll();
            }
            dprintln("set complete");
        }
    }

    private void dprintln(String s) {}
}
