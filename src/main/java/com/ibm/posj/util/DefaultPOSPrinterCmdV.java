package com.ibm.posj.util;

import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.POSPrinterCmdVisitor;

/**
 * Adapter for POSPrinterCmdVisitor: every specific visit goes to visit(POSPrinterCmd), which does
 * nothing, and the data requesters (device info, statistics) go to visitDataRequesterCmd, so a
 * subclass overrides only the commands it handles.
 */
public class DefaultPOSPrinterCmdV implements POSPrinterCmdVisitor {

	/**
	 * Every command not handled by an override ends here and is ignored.
	 */
	public void visit(POSPrinterCmd cmd) {
	}

	public void visitPrintNormalCmd(POSPrinterCmd.PrintNormalCmd cmd) {
		visit(cmd);
	}

	public void visitNormalModeCmd(POSPrinterCmd.NormalModeCmd cmd) {
		visit(cmd);
	}

	public void visitFontTypeCmd(POSPrinterCmd.FontTypeCmd cmd) {
		visit(cmd);
	}

	public void visitSetBitmapCmd(POSPrinterCmd.SetBitmapCmd cmd) {
		visit(cmd);
	}

	public void visitSetLogoCmd(POSPrinterCmd.SetLogoCmd cmd) {
		visit(cmd);
	}

	public void visitDataRequesterCmd(POSPrinterCmd.DataRequesterCmd cmd) {
		visit(cmd);
	}

	/**
	 * Device info and statistics pass through visitDataRequesterCmd first. Overriding it covers
	 * both, and they still reach visit unless it is overridden.
	 */
	public void visitDevInfoCmd(POSPrinterCmd.DevInfoCmd cmd) {
		visitDataRequesterCmd(cmd);
	}

	public void visitStatisticCmd(POSPrinterCmd.StatisticCmd cmd) {
		visitDataRequesterCmd(cmd);
	}

	/**
	 * A status request goes straight to visit, not through visitDataRequesterCmd.
	 */
	public void visitStatusRequestCmd(POSPrinterCmd.StatusRequestCmd cmd) {
		visit(cmd);
	}

	public void visitTestReqCmd(POSPrinterCmd.TestReqCmd cmd) {
		visit(cmd);
	}

	public void visitResetCmd(POSPrinterCmd.ResetCmd cmd) {
		visit(cmd);
	}

	public void visitEraseFlashSectorCmd(POSPrinterCmd.EraseFlashSectorCmd cmd) {
		visit(cmd);
	}
}
