package com.ibm.jpos.services.ibmprinter;

/**
 * Queued beginRemoval request: waits up to the timeout for the slip
 * to be removed. Always processed synchronously.
 */
public class BeginRemovalData extends PrintQueueData {

    private int timeout;

    public BeginRemovalData(int timeout) {
        super(PTR_S_SLIP, false, false);
        // Stored as given; the timeout is not checked here.
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
