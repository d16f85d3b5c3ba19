/*
 * Print-queue entry holding a station and a data string for getData, always passing false as the
 * base async-mode argument.
 */
package com.ibm.jpos.services.ibmprinter;

public class ValidateDataData extends PrintQueueData {
    private String data;

    public ValidateDataData(int station, String data) {
        super(station, false, false);
        
        this.data = data;
    }
    
    public String getData() {
        return data;
    }
}
