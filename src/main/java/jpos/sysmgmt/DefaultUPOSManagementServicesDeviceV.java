/*
 * Supplies an empty body for every method of UPOSManagementServicesDeviceVisitor, so a concrete
 * visitor can extend it and override only the device categories it handles. Being abstract, it
 * must be subclassed before use. A visit for any category the subclass leaves unoverridden returns
 * silently.
 */
package jpos.sysmgmt;

/**
 * <code>DefaultUPOSManagementServicesDeviceV</code> is a default
 * implementation of UPOSManagementServicesDeviceVisitor interface.
 * All of its visit methods do nothing.
 */

public abstract class DefaultUPOSManagementServicesDeviceV implements UPOSManagementServicesDeviceVisitor {

    /**
     * When a service of a category the subclass does not override is visited, the call ends here
     * with no effect, so the visitor's state stays as it was before the visit.
     */
    public void visitBelt(UPOSManagementService mgmtServ) {
    }

    public void visitBillAcceptor(UPOSManagementService mgmtServ) {
    }

    public void visitBillDispenser(UPOSManagementService mgmtServ) {
    }

    public void visitBiometrics(UPOSManagementService mgmtServ) {
    }

    public void visitBumpBar(UPOSManagementService mgmtServ) {
    }

    public void visitCashChanger(UPOSManagementService mgmtServ) {
    }

    public void visitCashDrawer(UPOSManagementService mgmtServ) {
    }

    public void visitCAT(UPOSManagementService mgmtServ) {
    }

    public void visitCheckScanner(UPOSManagementService mgmtServ) {
    }

    public void visitCoinAcceptor(UPOSManagementService mgmtServ) {
    }

    public void visitCoinDispenser(UPOSManagementService mgmtServ) {
    }

    public void visitElectronicJournal(UPOSManagementService mgmtServ) {
    }

    public void visitElectronicValueRW(UPOSManagementService mgmtServ) {
    }

    /**
     * Overriding one of these methods is how a subclass takes on a category. The signature must
     * match exactly; otherwise the subclass only adds a new overload, and this empty body still
     * runs.
     */
    public void visitFiscalPrinter(UPOSManagementService mgmtServ) {
    }

    public void visitGate(UPOSManagementService mgmtServ) {
    }

    public void visitHardTotals(UPOSManagementService mgmtServ) {
    }

    public void visitImageScanner(UPOSManagementService mgmtServ) {
    }

    public void visitItemDispenser(UPOSManagementService mgmtServ) {
    }

    public void visitKeylock(UPOSManagementService mgmtServ) {
    }

    public void visitLights(UPOSManagementService mgmtServ) {
    }

    public void visitLineDisplay(UPOSManagementService mgmtServ) {
    }

    public void visitMICR(UPOSManagementService mgmtServ) {
    }

    public void visitMotionSensor(UPOSManagementService mgmtServ) {
    }

    public void visitMSR(UPOSManagementService mgmtServ) {
    }

    public void visitPINPad(UPOSManagementService mgmtServ) {
    }

    public void visitPointCardRW(UPOSManagementService mgmtServ) {
    }

    public void visitPOSKeyboard(UPOSManagementService mgmtServ) {
    }

    public void visitPOSPower(UPOSManagementService mgmtServ) {
    }

    public void visitPOSPrinter(UPOSManagementService mgmtServ) {
    }

    public void visitRemoteOrderDisplay(UPOSManagementService mgmtServ) {
    }

    public void visitRFIDScanner(UPOSManagementService mgmtServ) {
    }

    public void visitScale(UPOSManagementService mgmtServ) {
    }

    public void visitScanner(UPOSManagementService mgmtServ) {
    }

    public void visitSignatureCapture(UPOSManagementService mgmtServ) {
    }

    public void visitSmartCardRW(UPOSManagementService mgmtServ) {
    }

    /**
     * A category added to the visitor interface needs a matching empty method here too. Without
     * one, this abstract class still compiles, but each concrete subclass must implement the new
     * method itself.
     */
    public void visitToneIndicator(UPOSManagementService mgmtServ) {
    }

}
