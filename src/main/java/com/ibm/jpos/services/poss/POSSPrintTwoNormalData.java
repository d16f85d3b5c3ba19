package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.ibmprinter.PrintTwoNormalData;
import com.ibm.jpos.services.ibmprinter.PrinterFont;

/**
 * Print request that carries, next to the two station texts given to the base class, a second pair
 * of station numbers, a precompiled byte form of each text and a font per station. Each getter
 * returns the stored reference as given, so a caller that changes the returned array changes what
 * this object holds.
 */
public class POSSPrintTwoNormalData extends PrintTwoNormalData {
    int station1 = 0;

    int station2 = 0;

    private byte[] compiledData1;

    private byte[] compiledData2;

    private PrinterFont printerFont1 = null;

    private PrinterFont printerFont2 = null;

    /**
     * Constructor for POSSPrintTwoNormalData.
     * 
     * @param stations
     * @param stationData1
     * @param stationData2
     * @param asyncPrint
     * @param compiledData1
     * @param compiledData2
     */
    public POSSPrintTwoNormalData(int stations, String stationData1, String stationData2, boolean asyncPrint, int station1, int station2,
            byte[] compiledData1, byte[] compiledData2, PrinterFont font1, PrinterFont font2) {
        // The base class keeps the combined stations value and the raw strings; the fields below
        // hold the per-station details that the base class has no slot for.
        super(stations, stationData1, stationData2, asyncPrint);
        this.station1 = station1;
        this.station2 = station2;
        this.compiledData1 = compiledData1;
        this.compiledData2 = compiledData2;
        this.printerFont1 = font1;
        this.printerFont2 = font2;
    }

    /**
     * Gets the station1.
     * 
     * @return Returns a int
     * 
     */
    public int getStation1() {
        return this.station1;
    }

    /**
     * Gets the station2.
     * 
     * @return Returns a int
     * 
     */
    public int getStation2() {
        return this.station2;
    }

    public byte[] getCompiledData1() {
        return this.compiledData1;
    }

    public byte[] getCompiledData2() {
        return this.compiledData2;
    }

    /**
     * Gets the printerFont1.
     * 
     * @return Returns a PrinterFont
     */
    public PrinterFont getPrinterFont1() {
        return printerFont1;
    }

    /**
     * Gets the printerFont2.
     * 
     * @return Returns a PrinterFont
     */
    public PrinterFont getPrinterFont2() {
        return printerFont2;
    }
}
