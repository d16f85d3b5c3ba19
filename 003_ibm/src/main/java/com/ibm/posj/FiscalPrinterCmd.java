package com.ibm.posj;

public interface FiscalPrinterCmd extends HandleCmd {
	public interface Factory {
	}
}
