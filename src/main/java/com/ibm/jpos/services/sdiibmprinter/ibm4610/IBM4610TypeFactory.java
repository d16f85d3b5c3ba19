package com.ibm.jpos.services.sdiibmprinter.ibm4610;

import com.ibm.jpos.services.sdiibmprinter.AbstractFntDwnlder;
import com.ibm.jpos.services.sdiibmprinter.PrinterTypeFactory;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.POSPrinterHandle;

/**
 * Main Factory for IBM 4610 printers.  Return IBM 4610 specific services here...
 * 
 * @see PrinterTypeFactory
 */
public class IBM4610TypeFactory implements PrinterTypeFactory
{

	/**
	 * Constructor
	 * @param theHandle POSPrinterHandle
	 */
	public IBM4610TypeFactory(POSPrinterHandle theHandle)
	{
	    handle = theHandle;
	}

	/**
	 * @see PrinterTypeFactory#getFontDownloader(AbstractFntDwnlder.IService)
	 * @return AbstractFntDwnlder
	 */
	public AbstractFntDwnlder getFontDownloader(AbstractFntDwnlder.IService service)
	{
		// The handle passed to the constructor must be a DefaultPOSPrinterHandle or this cast
		// fails.
		return new FontDownloader(service,(DefaultPOSPrinterHandle)handle);
	}

    /**
     * Set once by the constructor and passed to each new downloader.
     */
    POSPrinterHandle handle = null;

}
