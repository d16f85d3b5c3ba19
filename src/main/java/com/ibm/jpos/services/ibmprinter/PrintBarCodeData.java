/*
 * Carries the arguments of one printBarCode call through the print queue: the constructor stores
 * them unchanged and the getters return them, so an entry cannot be altered once queued.
 */
package com.ibm.jpos.services.ibmprinter;

/**
 * Queued printBarCode request for one station.
 */
public class PrintBarCodeData extends PrintQueueData {

    private String data;
    private int symbology;
    private int height;
    private int width;
    private int alignment;
    private int textPosition;

    public PrintBarCodeData(int station, String data, int symbology, int height, int width,
        int alignment, int textPosition, boolean asyncMode) {
        // Station and asyncMode go to the PrintQueueData base; the bar code values below are kept
        // as given, with no range or null checks.
        super(station, asyncMode, false);
        this.data = data;
        this.symbology = symbology;
        this.height = height;
        this.width = width;
        this.alignment = alignment;
        this.textPosition = textPosition;
    }

    public String getData() {
        return data;
    }

    public int getSymbology() {
        return symbology;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getTextPosition() {
        return textPosition;
    }
}
