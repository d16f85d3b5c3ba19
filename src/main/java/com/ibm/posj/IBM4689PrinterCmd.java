package com.ibm.posj;

/**
 * A command that only the IBM 4689 printers understand (bar code text position and size, user
 * defined characters).
 */
public interface IBM4689PrinterCmd extends POSPrinterCmd {

	/** The factory of the 4689 printers. */
	public interface Factory extends POSPrinterCmd.Factory {
	}
}
