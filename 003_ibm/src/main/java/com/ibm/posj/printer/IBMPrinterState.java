package com.ibm.posj.printer;

public abstract class IBMPrinterState implements PrinterHandleState {
}
