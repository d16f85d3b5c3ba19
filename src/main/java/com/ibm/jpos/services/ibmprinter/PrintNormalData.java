/*
 * Queued normal-print request carrying the station, the text, the async flag and whether lines are
 * reversed.
 */
package com.ibm.jpos.services.ibmprinter;

public class PrintNormalData extends PrintQueueData {

    private String data;

    public PrintNormalData(int station, String data, boolean asyncMode,
            boolean reversedLines) {
        super(station, asyncMode, reversedLines);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
