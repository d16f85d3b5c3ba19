package com.ibm.posj.bus;

public class IBM4610PrinterHandleImp implements POSPrinterHandleImp {
	public static class PrinterInfo {
	}
}
