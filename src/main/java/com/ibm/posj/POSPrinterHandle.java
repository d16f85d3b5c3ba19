package com.ibm.posj;

import com.ibm.posj.printer.PrinterHandleState;

/**
 * The handle of a POS printer.
 */
public interface POSPrinterHandle extends Handle {

	/**
	 * This is the printer's command factory, typed for the printer commands, which
	 * getHandleCmdFactory also returns.
	 */
	public POSPrinterCmd.Factory getPOSPrinterCmdFactory();

	/** @return the command factory of the printer (the POSPrinterCmd factory) */
	public HandleCmd.Factory getHandleCmdFactory();

	public PrinterHandleState getPrinterHandleState();

	/** Cancels the output the printer holds and the commands waiting for it. */
	public void clearOutput();

	/** @return true while the printer can still complete the commands waiting for it */
	public boolean isActive();

	/** @return true while commands wait for the printer */
	public boolean isDataPending();
}
