package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;

// Queue entry holding a numbered bitmap to be set on the printer
public class SetBitmapData extends PrintBitmapData{
    private int bitmapNumber;
    private boolean downloaded;

    public SetBitmapData(int bitmapNumber,int station, String fileName, int width, int alignment, byte [] bitmapStream) throws JposException {
        // Always queued as synchronous, whatever mode the service is in.
        super(station, fileName, width, alignment, false, bitmapStream);    // Asynchronous mode == false
        this.bitmapNumber = bitmapNumber;
        // Starts as not downloaded; the consumer marks it after sending it so a bitmap is not sent
        // twice.
        downloaded = false;             // This bitmap has not been downloaded yet.
    }
    public int getBitmapNumber() { return bitmapNumber; }
    public boolean getDownloaded() { return downloaded; }
    public void setDownloaded(boolean d) { downloaded = d; }
}
