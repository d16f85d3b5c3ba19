package com.ibm.posj;

public class DefaultFiscalPrinterHandle extends AbstractHandle {
}
