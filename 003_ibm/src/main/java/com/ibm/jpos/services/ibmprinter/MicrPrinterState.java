package com.ibm.jpos.services.ibmprinter;

public interface MicrPrinterState {
}
