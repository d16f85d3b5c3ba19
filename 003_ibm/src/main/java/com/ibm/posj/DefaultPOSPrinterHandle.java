package com.ibm.posj;

public class DefaultPOSPrinterHandle extends AbstractHandle implements POSPrinterHandle {
}
