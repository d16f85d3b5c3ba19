/*
 * Carries the cut percentage of a receipt-station cut onto the print queue; its async flag comes
 * from the caller.
 */
package com.ibm.jpos.services.ibmprinter;

/**
 * Queued cutPaper request for the receipt station.
 */
public class CutPaperData extends PrintQueueData {

    private int percentage;

    public CutPaperData(int percentage, boolean asyncMode) {
        super(PTR_S_RECEIPT, asyncMode, false);
        this.percentage = percentage;
    }

    public int getPercentage() {
        return percentage;
    }
}
