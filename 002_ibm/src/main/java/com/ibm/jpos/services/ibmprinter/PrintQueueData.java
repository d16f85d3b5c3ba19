/*
 * Holds the settings shared by one queued printer request: its station, async flag, reversed-lines
 * flag, and an error level and exception recorded while it is handled. Each instance takes a
 * unique, increasing output id when it is built. A caller can block in waitUntilDone until whoever
 * processes the request calls notifyDone.
 */
package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;
import jpos.POSPrinterConst;

public abstract class PrintQueueData implements PrintQueueElement,
        POSPrinterConst {

    /**
     * The counter sits in a one-element array so that the array can also serve as the lock. Ids
     * start at 1 and rise by one for each instance of any subclass.
     */
    private static final int[] nextOutputID = new int[] {1 };
    private int station;
    private boolean asyncMode;
    private boolean reversedLines;
    private int errorLevel;
    private JposException jposException;
    private boolean[] doneMonitor;
    private int outputID;

    public PrintQueueData(int station, boolean asyncMode, boolean reversedLines) {
        this.station = station;
        this.asyncMode = asyncMode;
        this.reversedLines = reversedLines;
        errorLevel = 1;
        jposException = null;
        doneMonitor = new boolean[] {false };
        // The lock stops two threads that build requests at the same time from reading and
        // incrementing the counter together and getting the same id.
        synchronized (nextOutputID) {
            outputID = nextOutputID[0]++;
        }
    }

    public int getStation() {
        return station;
    }

    public boolean hasReversedLines() {
        return reversedLines;
    }

    public boolean isAsyncMode() {
        return asyncMode;
    }

    public int getOutputID() {
        return outputID;
    }

    public int getErrorLevel() {
        return errorLevel;
    }

    public void setErrorLevel(int errorLevel) {
        this.errorLevel = errorLevel;
    }

    public JposException getJposException() {
        return jposException;
    }

    public void setJposException(JposException jposException) {
        this.jposException = jposException;
    }

    /**
     * Interrupts are swallowed and the wait goes on, so this returns only after notifyDone. If
     * notifyDone already ran, it returns at once.
     */
    public void waitUntilDone() {
        synchronized (doneMonitor) {
            while (!doneMonitor[0]) {
                try {
                    doneMonitor.wait();
                } catch (InterruptedException ix) {
                }
            }
        }
    }

    /**
     * The flag is set under the same lock before waking waiters, so a later waitUntilDone still
     * sees it. Nothing resets it.
     */
    public void notifyDone() {
        synchronized (doneMonitor) {
            doneMonitor[0] = true;
            doneMonitor.notifyAll();
        }
    }
}
