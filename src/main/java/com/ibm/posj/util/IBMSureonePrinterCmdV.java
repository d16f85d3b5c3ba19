package com.ibm.posj.util;

import com.ibm.posj.IBMSureonePrinterCmd;

/**
 * Adapter for the SureOne command visitor: the SureOne commands go to visit(POSPrinterCmd).
 */
public class IBMSureonePrinterCmdV extends DefaultPOSPrinterCmdV implements IBMSureonePrinterCmd.Visitor {

	/**
	 * Every SureOne command arrives here, so overriding visit changes them too.
	 */
	public void visitSureoneCmd(IBMSureonePrinterCmd cmd) {
		visit(cmd);
	}
}
