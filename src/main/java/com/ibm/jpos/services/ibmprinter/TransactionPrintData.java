/*
 * Print-queue entry that passes the station and async-mode flag to its base class and keeps an int
 * control value for getControl.
 */
package com.ibm.jpos.services.ibmprinter;

public class TransactionPrintData extends PrintQueueData {
    private int control;
    
    public TransactionPrintData(int station, int control, boolean asyncMode) {
        super(station, asyncMode, false);
        
        this.control = control;
    }
    
    public int getControl() {
        return control;
    }
}
