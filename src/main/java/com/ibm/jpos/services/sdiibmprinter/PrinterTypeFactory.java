package com.ibm.jpos.services.sdiibmprinter;

/**
* Defines a factory that allows the creation of other
* factories that are printer specific.
*/
public interface PrinterTypeFactory{
    /**
     *Defines the get method for creating a FontDownloader
     *
     *@param service, IService implemented by the SdiPOSPRinerService.
     *It allows the FontDownloader to access the POSPrinter service.
     */
    public AbstractFntDwnlder getFontDownloader(AbstractFntDwnlder.IService service);
}
