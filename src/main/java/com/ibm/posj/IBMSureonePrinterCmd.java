package com.ibm.posj;

/**
 * A command that only the SureOne printers understand (character spacing, international
 * character sets, density).
 */
public interface IBMSureonePrinterCmd extends POSPrinterCmd {

	/** Visitor of the SureOne commands; a visitor that is not one gets visit(POSPrinterCmd). */
	public interface Visitor extends POSPrinterCmdVisitor {
		/**
		 * One method serves every SureOne command; a visitor tells them apart by the command
		 * itself.
		 */
		public void visitSureoneCmd(IBMSureonePrinterCmd cmd);
	}

	/** The factory of the SureOne printers. */
	public interface Factory extends POSPrinterCmd.Factory {
	}
}
