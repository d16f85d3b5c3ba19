/*
 * Builds the 4689 font downloader around the handle given at construction. getFontDownloader casts
 * that handle to DefaultPOSPrinterHandle, so any other handle type fails there with a
 * ClassCastException.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4689;

import com.ibm.jpos.services.sdiibmprinter.AbstractFntDwnlder;
import com.ibm.jpos.services.sdiibmprinter.PrinterTypeFactory;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.POSPrinterHandle;

public class IBM4689TypeFactory implements PrinterTypeFactory {

    public IBM4689TypeFactory(POSPrinterHandle handle)
    {
        this.handle = handle;
    }

    /**
     * @param service - AbstractFntDwnlder.IService
     * @return the 4689 font downloader
     */
    public AbstractFntDwnlder getFontDownloader(AbstractFntDwnlder.IService service)
    {
        return new FontDownloader(service, (DefaultPOSPrinterHandle)handle);
    }


    POSPrinterHandle handle = null;
}
