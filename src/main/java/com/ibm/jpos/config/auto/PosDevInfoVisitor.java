package com.ibm.jpos.config.auto;

/**
 * Visitor of the device information of the POS subsystem's devices: each PosDevInfo category
 * calls its visit method from accept().
 */
abstract class PosDevInfoVisitor
{
	/**
	 * One method per concrete category. A new PosDevInfo subclass needs a method here and an
	 * accept() that calls it, and every visitor must then implement that method.
	 */
	abstract void visitCashDrawer(CashDrawerDevInfo devInfo);

	abstract void visitLineDisplay(LineDisplayDevInfo devInfo);

	abstract void visitPOSKeyboard(POSKeyboardDevInfo devInfo);

	abstract void visitKeylock(KeylockDevInfo devInfo);

	abstract void visitPOSPrinter(POSPrinterDevInfo devInfo);

	abstract void visitMICR(MICRDevInfo devInfo);

	abstract void visitMSR(MSRDevInfo devInfo);

	abstract void visitScanner(ScannerDevInfo devInfo);

	abstract void visitScale(ScaleDevInfo devInfo);

	abstract void visitHardTotals(HardTotalsDevInfo devInfo);

	abstract void visitToneIndicator(ToneIndicatorDevInfo devInfo);
}
