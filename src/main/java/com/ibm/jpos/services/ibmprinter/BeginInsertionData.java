package com.ibm.jpos.services.ibmprinter;

/**
 * Queued beginInsertion request: opens the slip station and waits up to the timeout for a
 * document. Always processed synchronously.
 */
public class BeginInsertionData extends PrintQueueData {

    private int timeout;

    public BeginInsertionData(int timeout) {
        super(PTR_S_SLIP, false, false);
        // Stored as given; the timeout is not checked here.
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
