package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.ibmprinter.PrintNormalData;
import com.ibm.jpos.services.ibmprinter.PrinterFont;

/**
 * The print normal data to be sent to a POS printer.
 */
public class POSSPrintNormalData
extends PrintNormalData {
    /**
     * Rotation of data to be printed.
     */
    private int rotation;

    /**
     * Compiled byte data.
     */
    private byte[] compiledData;

    /**
     * The printer font (POS printer firmware bitmap file).
     */
    private PrinterFont printerFont;

    /**
     * Creates the <code>POSSPrintNormalData</code> object.
     *
     * @param station the station to which the data is to be routed.
     * @param printData the print data string.
     * @param asyncMode the asynchronous mode property at the time the
     * request was initiated.
     * @param reversedLines whether the order of the lines (as seen on the
     * printer output) contained in <code>printData</code> will be
     * reversed relative to the natural sequence of the lines
     * (in other words, whether the text will be printed bottom up).
     *
     * @param rotation the print orientation to be applied to the printed
     * data.
     * @param compiledData the compiled byte array of printer commands.
     * @param printerFont object describing the printer font currently in
     * effect at the time this data is to be sent.
     */
    public POSSPrintNormalData(
        int station,
        String printData,
        boolean asyncMode,
        boolean reversedLines,
        int rotation,
        byte[] compiledData,
        PrinterFont printerFont) {
        // Call super class
        super(station, printData, asyncMode, reversedLines);

        // Set instance variables
        this.rotation = rotation;
        // The compiled bytes are stored as given, without a defensive copy.
        this.compiledData = compiledData;
        this.printerFont = printerFont;
    }

    /**
     * Gets the print orientation to be applied to the printed data.
     * @return the print orientation.
     */
    public int getRotation() {
        // Rotation is stored here because the superclass constructor takes no rotation argument.
        return rotation;
    }

    /**
     * Gets the compiled byte data.
     * @return the compiled byte array of printer commands.
     */
    public byte[] getCompiledData() {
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
