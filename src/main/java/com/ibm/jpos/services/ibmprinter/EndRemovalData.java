package com.ibm.jpos.services.ibmprinter;

/**
 * Queued endRemoval request: ends the slip removal mode. Always processed synchronously.
 */
public class EndRemovalData extends PrintQueueData {

    public EndRemovalData() {
        // Slip station with asyncMode false, whatever the service's AsyncMode is.
        super(PTR_S_SLIP, false, false);
    }
}
