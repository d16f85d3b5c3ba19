/*
 * Queued request holding two strings and a stations value. The stations value is stored as the
 * base class station, and reversed lines are always false.
 */
package com.ibm.jpos.services.ibmprinter;

public class PrintTwoNormalData extends PrintQueueData {

    private String data1;
    private String data2;

    public PrintTwoNormalData(int stations, String data1, String data2,
            boolean asyncMode) {
        super(stations, asyncMode, false);
        this.data1 = data1;
        this.data2 = data2;
    }

    /**
     * Returns the same value as getStation under a plural name.
     */
    public int getStations() {
        return super.getStation();
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }
}
