package com.ibm.posj.bus;

import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterWriter;

/**
 * The bus implementation of a POS printer handle.
 */
public interface POSPrinterHandleImp extends HandleImp {

	/** Called once by the handle built over this imp. */
	public void setPOSPrinterHandle(DefaultPOSPrinterHandle handle);

	/** @return the factory of the printer's commands */
	public POSPrinterCmd.Factory getPrintCmdFactory();

	public PrinterHandleState getPrinterHandleState();

	/** @return the writer of the printer's bytes, which holds the printer's last status */
	public PrinterWriter getWriter();

	/** Cancels the output the printer holds and the commands waiting for it. */
	public void clearOutput() throws HandleException;

	/** @return true while the printer can still complete the commands waiting for it */
	public boolean isActive();

	/** @return true while commands wait for the printer */
	public boolean isDataPending();

	/** Lets the printer's output go (after disable). */
	public void enable();

	/** Holds the printer's output back from the application (the printer is disabled). */
	public void disable();
}
