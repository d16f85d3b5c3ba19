package com.ibm.jpos.services.sdiibmprinter.ibmsureone;

import com.ibm.jpos.services.sdiibmprinter.AbstractFntDwnlder;
import com.ibm.jpos.services.sdiibmprinter.PrinterTypeFactory;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.POSPrinterHandle;

/**
 * This class provides factory methods used to create printer specific helper
 * objects for Sureone printer.
 *
 */
public class IBMSureoneTypeFactory implements PrinterTypeFactory {

    /**
     * Creates a new IBMSureoneTypeFactory object with the specified
     *  POSPrinterHandle object
     * 
     * @param handle a POSPrinterHandle object
     */
    public IBMSureoneTypeFactory(POSPrinterHandle handle) {
        this.handle = handle;
    }

    /**
     * Creates a new FontDownloader object with the specified service. 
     * 
     * @param service a AbstractFntDwnlder.IService object
     * 
     * @return a AbstractFntDwnlder object
     */
    public AbstractFntDwnlder getFontDownloader(AbstractFntDwnlder.IService service) {
        // The cast fails with ClassCastException unless the handle given to the constructor is a
        // DefaultPOSPrinterHandle.
        return new FontDownloader(service, (DefaultPOSPrinterHandle) handle);
    }
    
    POSPrinterHandle handle = null;
}
