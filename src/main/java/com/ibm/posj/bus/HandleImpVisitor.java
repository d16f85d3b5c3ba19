package com.ibm.posj.bus;

/**
 * Visitor over the HandleImps of each device category. A HandleImp calls the method of its
 * category (HandleImp.accept).
 */
public interface HandleImpVisitor
{
	/**
	 * One method per device category; every HandleImp calls exactly one of them from accept,
	 * passing itself, and the visitor casts it as needed.
	 */
	public void visitCashDrawer( HandleImp handleImp );
	public void visitCheckScanner( HandleImp handleImp );
	public void visitFiscalPrinter( HandleImp handleImp );
	public void visitHardTotals( HandleImp handleImp );
	public void visitKeylock( HandleImp handleImp );
	public void visitLineDisplay( HandleImp handleImp );
	public void visitMICR( HandleImp handleImp );
	public void visitMSR( HandleImp handleImp );
	public void visitMotionSensor( HandleImp handleImp );
	public void visitPOSKeyboard( HandleImp handleImp );
	public void visitPOSPrinter( HandleImp handleImp );
	public void visitScale( HandleImp handleImp );
	public void visitScanner( HandleImp handleImp );
	public void visitToneIndicator( HandleImp handleImp );
}
