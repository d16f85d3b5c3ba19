package com.ibm.posj.bus;

public interface POSPrinterHandleImp extends HandleImp {
}
