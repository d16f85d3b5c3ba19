package com.ibm.posj;

/**
 * Visitor of the printer commands. Each command calls the method that matches its type; the
 * commands of one printer family call the methods of their family's visitor when the visitor
 * knows them, and visit(POSPrinterCmd) otherwise.
 */
public interface POSPrinterCmdVisitor {

	/** Every command without a more specific method of this visitor. */
	public void visit(POSPrinterCmd cmd);

	/**
	 * Only the command types below have their own method; every other printer command reaches
	 * visit(POSPrinterCmd). Adding a method here forces every implementing visitor to add it too.
	 */
	public void visitPrintNormalCmd(POSPrinterCmd.PrintNormalCmd cmd);

	public void visitNormalModeCmd(POSPrinterCmd.NormalModeCmd cmd);

	public void visitFontTypeCmd(POSPrinterCmd.FontTypeCmd cmd);

	public void visitSetBitmapCmd(POSPrinterCmd.SetBitmapCmd cmd);

	public void visitSetLogoCmd(POSPrinterCmd.SetLogoCmd cmd);

	public void visitDataRequesterCmd(POSPrinterCmd.DataRequesterCmd cmd);

	public void visitDevInfoCmd(POSPrinterCmd.DevInfoCmd cmd);

	public void visitStatisticCmd(POSPrinterCmd.StatisticCmd cmd);

	public void visitStatusRequestCmd(POSPrinterCmd.StatusRequestCmd cmd);

	public void visitTestReqCmd(POSPrinterCmd.TestReqCmd cmd);

	public void visitResetCmd(POSPrinterCmd.ResetCmd cmd);

	public void visitEraseFlashSectorCmd(POSPrinterCmd.EraseFlashSectorCmd cmd);
}
