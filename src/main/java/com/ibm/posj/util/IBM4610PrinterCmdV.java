package com.ibm.posj.util;

import com.ibm.posj.IBM4610PrinterCmd;

/**
 * Adapter for the IBM 4610 command visitor: the 4610 commands go to the generic paths of
 * DefaultPOSPrinterCmdV (the commands that read data back to visitDataRequesterCmd).
 */
public class IBM4610PrinterCmdV extends DefaultPOSPrinterCmdV implements IBM4610PrinterCmd.Visitor {

	/**
	 * Overriding visit or visitDataRequesterCmd in a subclass changes the handling of every 4610
	 * command routed to it.
	 */
	public void visitMarkerCmd(IBM4610PrinterCmd.MarkerCmd cmd) {
		visit(cmd);
	}

	/**
	 * The commands that read a reply from the printer (EC level, start scan, flash memory size)
	 * take visitDataRequesterCmd. The others take visit.
	 */
	public void visitECLevelRequestCmd(IBM4610PrinterCmd.ECLevelRequestCmd cmd) {
		visitDataRequesterCmd(cmd);
	}

	public void visitReleasePrintBufferCmd(IBM4610PrinterCmd.ReleasePrintBufferCmd cmd) {
		visit(cmd);
	}

	public void visitChangePrintSideCmd(IBM4610PrinterCmd.ChangePrintSideCmd cmd) {
		visit(cmd);
	}

	public void visitStartScanCmd(IBM4610PrinterCmd.StartScanCmd cmd) {
		visitDataRequesterCmd(cmd);
	}

	public void visitStoreScannedImageCmd(IBM4610PrinterCmd.StoreScannedImgCmd cmd) {
		visit(cmd);
	}

	public void visitFMGetMemorySizeCmd(IBM4610PrinterCmd.FlashMemoryGetMemorySizeCmd cmd) {
		visitDataRequesterCmd(cmd);
	}
}
