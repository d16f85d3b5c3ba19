package com.ibm.posj;

import com.ibm.posj.bus.POSPrinterHandleImp;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterWriter;

/**
 * The handle of a POS printer over its bus imp. The printer's system commands are printer
 * commands, so the system factory is the printer's factory.
 */
public class DefaultPOSPrinterHandle extends AbstractHandle implements POSPrinterHandle {

	public DefaultPOSPrinterHandle(POSPrinterHandleImp handleImp) {
		super(handleImp);
		// The imp is told its handle before it is asked for the factory.
		handleImp.setPOSPrinterHandle(this);
		systemCmdFactory = handleImp.getPrintCmdFactory();
	}

	/**
	 * Hands the command to the printer and returns: the printer services wait for their
	 * synchronous commands themselves (with their own timeout and retry), and read the error the
	 * printer raised from the command's result.
	 */
	public void submit(HandleCmd handleCmd) throws HandleException {
		// Both checks happen before the imp sees the command: a null command or an offline device
		// throws, and nothing is sent.
		if (handleCmd == null)
			throw new HandleException("Attempted to submit a null command to handle " + getName());
		if (!isOnline())
			throw new HandleException("The device of handle " + getName() + " is not online, " + handleCmd.getName()
					+ " not submitted");
		// Nothing here waits for completion or inspects the result.
		getHandleImp().submit(handleCmd);
	}

	public POSPrinterHandleImp getPOSPrinterHandleImp() {
		return (POSPrinterHandleImp) getHandleImp();
	}

	public POSPrinterCmd.Factory getPOSPrinterCmdFactory() {
		return getPOSPrinterHandleImp().getPrintCmdFactory();
	}

	public HandleCmd.Factory getHandleCmdFactory() {
		// The generic command factory and the printer factory are the same object.
		return getPOSPrinterCmdFactory();
	}

	public PrinterHandleState getPrinterHandleState() {
		return getPOSPrinterHandleImp().getPrinterHandleState();
	}

	/**
	 * Drops the commands waiting for the printer and tells the printer to clear its buffer; a
	 * printer that cannot be reached has no output left to clear.
	 */
	public void clearOutput() {
		// A HandleException is swallowed; it is printed only when the tracer is on.
		try {
			getPOSPrinterHandleImp().clearOutput();
		} catch (HandleException e) {
			if (PrinterWriter.getTracer().isOn())
				PrinterWriter.getTracer().print(e);
		}
	}

	public boolean isActive() {
		return getPOSPrinterHandleImp().isActive();
	}

	public boolean isDataPending() {
		return getPOSPrinterHandleImp().isDataPending();
	}
}
