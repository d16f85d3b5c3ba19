/*
 * Queued immediate-print request with one station and its text. Reversed lines are always false.
 */
package com.ibm.jpos.services.ibmprinter;

public class PrintImmediateData extends PrintQueueData {

    private String data;

    public PrintImmediateData(int station, String data, boolean asyncMode) {
        super(station, asyncMode, false);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
