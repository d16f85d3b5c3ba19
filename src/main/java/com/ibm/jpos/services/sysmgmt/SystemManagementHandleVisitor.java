/*
 * Builds the System Management wrapper for one service instance by double dispatch. JposRegistrar
 * constructs it with the service and logical name, then passes it to Handle.accept, and the Handle
 * calls the visit method for its device category. Each visit method asks the
 * UPOSManagementServicesRegistrar factory for a management service of that category, casts the
 * stored BaseService to the matching 1.12 service interface, and keeps the result. JposRegistrar
 * then reads the result through getUposManagementService and registers it. The Handle argument of
 * each visit is not used.
 */
package com.ibm.jpos.services.sysmgmt;

import com.ibm.posj.Handle;
import com.ibm.posj.HandleVisitor;

import jpos.services.BaseService;
import jpos.services.CashDrawerService112;
import jpos.services.CheckScannerService112;
import jpos.services.FiscalPrinterService112;
import jpos.services.HardTotalsService112;
import jpos.services.KeylockService112;
import jpos.services.LineDisplayService112;
import jpos.services.MICRService112;
import jpos.services.MSRService112;
import jpos.services.MotionSensorService112;
import jpos.services.POSKeyboardService112;
import jpos.services.POSPrinterService112;
import jpos.services.ScaleService112;
import jpos.services.ScannerService112;
import jpos.services.ToneIndicatorService112;
import jpos.sysmgmt.UPOSManagementService;
import jpos.sysmgmt.UPOSManagementServicesRegistrar;

public class SystemManagementHandleVisitor implements HandleVisitor {

	/**
	 * Stays null until a visit method runs, and JposRegistrar reads it right after accept returns.
	 */
	private UPOSManagementService uposManagementService = null;
	private String logicalName = "";
	private BaseService service = null;

	/**
	 * Neither argument is checked here, so a null baseService is cast without error and handed to
	 * the factory as null.
	 */
	public SystemManagementHandleVisitor(BaseService baseService, String logicalName) {
		this.service= baseService;
		this.logicalName = logicalName;
	}

	/**
	 * Works the same as visitMICR. If the service does not implement MICRService112, the cast
	 * throws ClassCastException, which JposRegistrar.register turns into a JposException with
	 * JPOS_E_FAILURE.
	 */
	public void visit4610MICR(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createMICR(getLogicalName(), null,(MICRService112) getService()));
	}

	public void visitCashDrawer(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createCashDrawer(getLogicalName(), null,(CashDrawerService112) getService()));

	}

	/**
	 * Gives the same kind of management service as visitCashDrawer.
	 */
	public void visitCashDrawer4610(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createCashDrawer(getLogicalName(), null,(CashDrawerService112) getService()));

	}

	public void visitCheckScanner(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createCheckScanner(getLogicalName(), null,(CheckScannerService112) getService()));

	}

	public void visitFiscalPrinter(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createFiscalPrinter(getLogicalName(), null, (FiscalPrinterService112) getService()));

	}

	public void visitHardTotals(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createHardTotals(getLogicalName(), null, (HardTotalsService112) getService()));

	}

	public void visitKeylock(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createKeylock(getLogicalName(), null, (KeylockService112) getService()));

	}

	public void visitLineDisplay(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createLineDisplay(getLogicalName(), null, (LineDisplayService112) getService()));

	}

	public void visitMICR(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createMICR(getLogicalName(), null, (MICRService112) getService()));

	}

	public void visitMSR(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createMSR(getLogicalName(), null, (MSRService112) getService()));

	}

	public void visitMotionSensor(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createMotionSensor(getLogicalName(), null, (MotionSensorService112) getService()));

	}

	public void visitPOSKeyboard(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createPOSKeyboard(getLogicalName(), null, (POSKeyboardService112) getService()));

	}

	public void visitPOSPrinter(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createPOSPrinter(getLogicalName(), null, (POSPrinterService112) getService()));

	}

	public void visitScale(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createScale(getLogicalName(), null,(ScaleService112) getService()));

	}

	public void visitScanner(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createScanner(getLogicalName(), null,(ScannerService112) getService()));

	}

	public void visitToneIndicator(Handle handle) {
		setUposManagementService(
			getRegistrar().getFactory().createToneIndicator(getLogicalName(), null,(ToneIndicatorService112) getService()));

	}
	/**
	 * Set the logicalName.
	 * @param logicalName the logicalName
	 */
	public void setLogicalName(String logicalName) {
		// Only visits made after this call use the new name; a management service already created
		// keeps the old one.
		this.logicalName = logicalName;
	}

	public java.lang.String getLogicalName() {
		return logicalName;
	}

	/**
	 * Package-private so that JposRegistrar, in the same package, can collect the result. Returns
	 * the service from the last visit, or null if no visit ran.
	 */
	UPOSManagementService getUposManagementService() {
		return uposManagementService;
	}

	public void setUposManagementService(
		UPOSManagementService uposManagementService) {
		this.uposManagementService = uposManagementService;
	}
	/**
	 * Looked up on each call, not cached.
	 */
	private UPOSManagementServicesRegistrar getRegistrar() {
		return UPOSManagementServicesRegistrar.getInstance();
	}
	private BaseService getService() {
		return service;
	}
}
