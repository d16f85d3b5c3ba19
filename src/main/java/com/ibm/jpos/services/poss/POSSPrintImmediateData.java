package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.ibmprinter.PrintImmediateData;
import com.ibm.jpos.services.ibmprinter.PrinterFont;

/**
 * The print immediate data to be sent to a POS printer.
 */
public class POSSPrintImmediateData
extends PrintImmediateData {
    /**
     * Compiled byte data.
     */
    private byte[] compiledData;

    /**
     * The printer font (POS printer firmware bitmap file).
     */
    private PrinterFont printerFont;

    /**
     * Creates the <code>POSSPrintImmediateData</code> object.
     *
     * @param station the station to which the data is to be routed.
     * @param printData the print data string.
     * @param asyncMode the asynchronous mode property at the time the
     * request was initiated.
     * @param compiledData the compiled byte array of printer commands.
     * @param printerFont object describing the printer font currently in
     * effect at the time this data is to be sent.
     */
    public POSSPrintImmediateData(
        int station,
        String printData,
        boolean asyncMode,
        byte[] compiledData,
        PrinterFont printerFont) {
        // Call super class
        super(station, printData, asyncMode);

        // Set instance variables
        this.compiledData = compiledData;
        // The array and font are stored as given, so later changes to them by the caller show up
        // here.
        this.printerFont = printerFont;
    }

    /**
     * Gets the compiled byte data.
     * @return the compiled byte array of printer commands.
     */
    public byte[] getCompiledData() {
        // The stored array itself is returned, so changes made by the caller show up in this
        // object.
        return compiledData;
    }

    /**
     * Gets the printer font (POS printer firmware bitmap file).
     * @return object describing the printer font currently in
     * effect at the time this data is to be sent.
     */
    public PrinterFont getPrinterFont() {
        return printerFont;
    }
}
