package com.ibm.jpos.services.ibmprinter;

/**
 * Queued printBitmap request: the bitmap file (or, once loaded and validated, its printer data
 * stream), its width and alignment on one station.
 */
public class PrintBitmapData extends PrintQueueData {

    private String fileName;
    private int width;
    private int alignment;
    private byte[] bitmapStream;

    public PrintBitmapData(int station, String fileName, int width, int alignment,
        boolean asyncMode, byte[] bitmapStream) {
        super(station, asyncMode, false);
        this.fileName = fileName;
        this.width = width;
        this.alignment = alignment;
        this.bitmapStream = bitmapStream;
    }

    public String getFileName() {
        return fileName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getAlignment() {
        return alignment;
    }

    public byte[] getBitmapStream() {
        return bitmapStream;
    }

    public void setBitmapStream(byte[] bitmapStream) {
        this.bitmapStream = bitmapStream;
    }
}
