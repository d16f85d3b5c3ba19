package com.ibm.posj;

/**
 * Visitor over the Handles of each device category. A Handle calls the method of its
 * category (see Handle.accept); the 4610 printer's MICR and cash drawer have their own.
 */
public interface HandleVisitor
{
	/**
	 * Implementers must provide all sixteen; the 4610 variants let a visitor handle that printer's
	 * MICR and cash drawer apart from visitMICR and visitCashDrawer.
	 */
	public void visit4610MICR( Handle handle );
	public void visitCashDrawer( Handle handle );
	public void visitCashDrawer4610( Handle handle );
	public void visitCheckScanner( Handle handle );
	public void visitFiscalPrinter( Handle handle );
	public void visitHardTotals( Handle handle );
	public void visitKeylock( Handle handle );
	public void visitLineDisplay( Handle handle );
	public void visitMICR( Handle handle );
	public void visitMSR( Handle handle );
	public void visitMotionSensor( Handle handle );
	public void visitPOSKeyboard( Handle handle );
	public void visitPOSPrinter( Handle handle );
	public void visitScale( Handle handle );
	public void visitScanner( Handle handle );
	public void visitToneIndicator( Handle handle );
}
