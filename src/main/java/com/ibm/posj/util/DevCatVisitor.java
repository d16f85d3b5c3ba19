/*
 * Declares the visitor half of a double dispatch over the device categories. A caller hands a
 * visitor to DevCat.accept, and each category in DevCats calls the one method below that belongs
 * to it, so the visitor needs no instanceof or name tests.
 */
package com.ibm.posj.util;

/**
 * Visitor over the device categories of {@link DevCats}: one visit method for each
 * category, plus the unknown and the composite category.
 */
public interface DevCatVisitor
{
    public void visitBumpBar( DevCat devCat );
    public void visitCashDrawer( DevCat devCat );
    public void visitCAT( DevCat devCat );
    public void visitCheckScanner( DevCat devCat );
    public void visitCoinDispenser( DevCat devCat );
    public void visitFiscalPrinter( DevCat devCat );
    public void visitHardTotals( DevCat devCat );
    public void visitKeylock( DevCat devCat );
    public void visitLineDisplay( DevCat devCat );
    public void visitMICR( DevCat devCat );
    public void visitMotionSensor( DevCat devCat );
    public void visitMSR( DevCat devCat );
    /**
     * The spelling Pinpad differs from the category name PINPad; DevCats.PINPad.accept calls this
     * method.
     */
    public void visitPinpad( DevCat devCat );
    public void visitPOSKeyboard( DevCat devCat );
    public void visitPOSPower( DevCat devCat );
    public void visitPOSPrinter( DevCat devCat );
    public void visitRemoteOrderDisplay( DevCat devCat );
    public void visitScale( DevCat devCat );
    public void visitScanner( DevCat devCat );
    public void visitSignatureCapture( DevCat devCat );
    public void visitToneIndicator( DevCat devCat );
    /**
     * Unknown and Composite have methods of their own although DevCats leaves them out of
     * DEVCAT_ARRAY, so every visitor must still implement them.
     */
    public void visitUnknown( DevCat devCat );
    public void visitComposite( DevCat devCat );
}
