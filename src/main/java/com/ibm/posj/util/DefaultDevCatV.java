/*
 * Gives a DevCatVisitor whose 23 visit methods each pass their category to a single hook,
 * defaultVisit, which does nothing here. A subclass can override defaultVisit to treat every
 * unhandled category the same way, and override single visit methods for the categories it
 * handles. A category's accept in DevCats calls the matching visit method, which ends here unless
 * it is overridden.
 */
package com.ibm.posj.util;

/**
 * A DevCatVisitor whose visit methods all call {@link #defaultVisit(DevCat)}, so that
 * subclasses only override the categories they handle.
 */
public class DefaultDevCatV implements DevCatVisitor
{
    /**
     * Called by every visit method that is not overridden. Does nothing.
     * @param devCat the visited category
     */
    protected void defaultVisit( DevCat devCat ) {}

    /**
     * Each visit method passes its DevCat on unchanged, so an overridden defaultVisit can still
     * tell the categories apart by getName or by comparing with the DevCats constants.
     */
    public void visitBumpBar( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitCashDrawer( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitCAT( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitCheckScanner( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitCoinDispenser( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitFiscalPrinter( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitHardTotals( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitKeylock( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitLineDisplay( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitMICR( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitMotionSensor( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitMSR( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitPinpad( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitPOSKeyboard( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitPOSPower( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitPOSPrinter( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitRemoteOrderDisplay( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitScale( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitScanner( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitSignatureCapture( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitToneIndicator( DevCat devCat ) { defaultVisit( devCat ); }
    /**
     * Unknown and Composite are not in DevCats.DEVCAT_ARRAY, but they still reach defaultVisit
     * here, so a subclass that handles neither treats them like any other unhandled category.
     */
    public void visitUnknown( DevCat devCat ) { defaultVisit( devCat ); }
    public void visitComposite( DevCat devCat ) { defaultVisit( devCat ); }
}
