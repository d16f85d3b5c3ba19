package com.ibm.posj.printer.ibm4610;

import com.ibm.posj.GeneralPOSPrinterCmd;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.event.PrintStatus;
import com.ibm.posj.util.IBM4610PrinterCmdV;

/**
 * Decides from a 4610 status whether the command the printer works on is done, and hands the
 * done command to the processor. A command is done when the printer answers that its data is
 * processed (command loaded, status 11, or print buffer empty, status 9); the commands that read
 * data are done when their data comes, which the processor sees itself.
 */
public class CmdComplete4610StatusVisitor extends IBM4610PrinterCmdV {

	/** Takes the commands the visitor found done. */
	public interface Processor {
		public void processComplete(POSPrinterCmd cmd);
	}

	public void setProcessor(Processor processor) {
		this.processor = processor;
	}

	/** Sets the status the next visit judges by. */
	public void setStatus(PrintStatus status) {
		stats = status;
		// A new status also clears the outcome of the previous visit.
		done = false;
	}

	public PrintStatus getCurrentStatus() {
		return stats;
	}

	/** Clears the outcome of the previous visit. */
	public void reset() {
		done = false;
	}

	/** Notes that the visit completed its command. */
	protected void succeeded() {
		done = true;
	}

	/** @return true when the last visit completed its command */
	public boolean isSucceeded() {
		return done;
	}

	public void visit(POSPrinterCmd cmd) {
		reset();
		// Command loaded or print buffer empty is enough to complete a plain command.
		if (stats.getStatus(11) || stats.getStatus(9)) {
			processor.processComplete(cmd);
			succeeded();
		}
	}

	public void visitStatusRequestCmd(POSPrinterCmd.StatusRequestCmd cmd) {
		reset();
		((GeneralPOSPrinterCmd.StatusRequestCmd) cmd).setStatus((PrintStatus) stats.clone());
		processor.processComplete(cmd);
		succeeded();
	}

	public void visitDataRequesterCmd(POSPrinterCmd.DataRequesterCmd cmd) {
		// Never completed here, so isSucceeded stays false after this visit.
		reset();
	}

	public void visitMarkerCmd(IBM4610PrinterCmd.MarkerCmd cmd) {
		reset();
		// The marker echo is the first data byte. With no data getECLevel is -1, and the command
		// stays open unless getMarker returns -1.
		if (cmd.getMarker() == stats.getECLevel()) {
			processor.processComplete(cmd);
			succeeded();
		}
	}

	protected PrintStatus stats = null;
	protected Processor processor = null;
	private boolean done = false;
}
