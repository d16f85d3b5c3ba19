package com.ibm.jpos.services.sdiibmprinter.ibmsureone;

import com.ibm.jpos.services.sdiibmprinter.AbstractFntDwnlder;
import com.ibm.posj.DefaultPOSPrinterHandle;

import jpos.JposException;

/**
 * Font downloader for the Sureone printer; all download operations do nothing.
 */
public class FontDownloader extends AbstractFntDwnlder {

    /**
     * Creates a new FontDownloader.
     * 
     * @param service the font download service
     * @param handle the printer handle
     */
    public FontDownloader(IService service, DefaultPOSPrinterHandle handle) {
        super(service, handle);
    }

    /**
     * Each override is empty, so downloads report success without sending anything to the printer.
     */
    public void eraseDBCSFont() throws JposException {
    }

    protected void preDBCSDownload() throws JposException {
    }

    protected void postDBDLSuccess(int codePage) throws JposException {
    }

    protected void downloadDBThermChar(byte[] data, int len, int offset, byte high,
            byte low) throws JposException {
    }

    protected void downloadDBImpactChar(byte[] data, int len, int offset,
            byte high, byte low) throws JposException {
    }

    protected void downloadSBThermChar(byte[] data, int len, int offset, byte address)
            throws JposException {
    }

    protected void downloadSBImpactChar(byte[] data, int len, int offset, byte address)
            throws JposException {
    }

    protected void writeDBVectorRanges(byte[][] range) throws JposException {
    }
}
