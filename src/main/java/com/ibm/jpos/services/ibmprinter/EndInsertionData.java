package com.ibm.jpos.services.ibmprinter;

/**
 * Queued endInsertion request: ends the slip insertion mode. Always processed synchronously.
 */
public class EndInsertionData extends PrintQueueData {

    public EndInsertionData() {
        // Slip station with asyncMode false, whatever the service's AsyncMode is.
        super(PTR_S_SLIP, false, false);
    }
}
