package com.ibm.jsio.os;

import com.ibm.jsio.SioException;
import com.ibm.jsio.SioIrp;

/**
 * The default SioIrp: a slice of a data array (offset and length), the number of
 * bytes actually transferred, the completion state and any failure. Threads may
 * wait for the IRP to be completed.
 */
public class SioIrpImp implements SioIrp
{
    /**
    Constructs an IRP with no data.
    */
    public SioIrpImp() {
    }

    /**
    Constructs an IRP over a whole array.
    @param d The array of data.
    */
    public SioIrpImp(byte[] d) {
        setData(d);
    }

    /**
    Constructs an IRP over part of an array.
    @param d The array of data.
    @param offset The offset within the array.
    @param len The number of bytes in the array from offset that are to be used.
    */
    public SioIrpImp(byte[] d, int offset, int len) {
        setData(d, offset, len);
    }

    public byte[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public int getActualLength() {
        return actualLength;
    }

    /**
     * Uses the whole array: the offset becomes 0 and the length the array's length.
     */
    public void setData(byte[] d) {
        // A null array gives length 0 and a null data field, which replaces the empty default.
        setData(d, 0, (d == null ? 0 : d.length));
    }

    public void setData(byte[] d, int off, int len) {
        data = d;
        offset = off;
        // Offset and length are not checked against the array, so callers must keep offset + len
        // within it.
        length = len;
    }

    public void setOffset(int off) {
        offset = off;
    }

    public void setLength(int len) {
        length = len;
    }

    public void setActualLength(int len) {
        actualLength = len;
    }

    public boolean isSioException() {
        return sioException != null;
    }

    public SioException getSioException() {
        return sioException;
    }

    public void setSioException(SioException e) {
        sioException = e;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Setting the IRP complete wakes up the threads waiting for it.
     */
    public void setComplete(boolean c) {
        synchronized (completeLock) {
            complete = c;
            // notifyAll wakes every waiter. After setComplete(false) they find complete still
            // false and wait again.
            completeLock.notifyAll();
        }
    }

    public void waitUntilComplete() {
        waitUntilComplete(0);
    }

    /**
     * Waits until the IRP is complete or, if <code>timeout</code> is positive,
     * until that many milliseconds have passed.
     */
    public void waitUntilComplete(long timeout) {
        // A timeout of 0 or less waits with no limit. With 500 the call returns after about 500 ms
        // even if the IRP is still incomplete.
        long end = System.currentTimeMillis() + timeout;
        synchronized (completeLock) {
            while (!complete) {
                // A left of 0 makes wait(0) block until notified.
                long left = (timeout > 0 ? end - System.currentTimeMillis() : 0);
                if (timeout > 0 && left <= 0) {
                    return;
                }
                try {
                    completeLock.wait(left);
                }
                catch (InterruptedException e) {
                    // An interrupt ends the wait without completion and clears the thread's
                    // interrupt status, so callers must check isComplete.
                    return;
                }
            }
        }
    }

    private byte[] data = new byte[0];
    private int offset = 0;
    private int length = 0;
    private int actualLength = 0;
    private boolean complete = false;
    private SioException sioException = null;
    private Object completeLock = new Object();
}
