package com.ibm.posj;

public interface POSPrinterHandle extends Handle {
}
