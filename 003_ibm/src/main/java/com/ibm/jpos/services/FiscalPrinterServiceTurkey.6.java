package com.ibm.jpos.services;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

/**
 * This fiscal printer service answers most capability and configuration properties from fields
 * held in this class. Properties that reflect live device state are forwarded to the wrapped
 * FiscalPrinter instance. Each accessor passes the property name to calltype before doing anything
 * else.
 */
public class FiscalPrinterServiceTurkey implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst {

	/**
	 * Forwarded calls go through this control object. Its JposExceptions are passed to mythrow,
	 * and other exceptions are passed to mythrow with JPOS_E_FAILURE.
	 */
	FiscalPrinter fisDevice = new FiscalPrinter();
	/**
	 * This starts empty, so until it is assigned, model-dependent answers take the non-"Gxx"
	 * branch.
	 */
	protected String	model = "";
	/**
	 * CoverOpen is refreshed from the device by getCoverOpen. JrnEmpty is written by getJrnEmpty.
	 * DayOpened is only read in this class.
	 */
	protected boolean	CoverOpen, DayOpened, JrnEmpty;

	protected boolean	CapAdditionalHeader = false;
	protected boolean	CapAdditionalLines = true;
	protected boolean	CapAdditionalTrailer = false;
	protected boolean	CapAmountAdjustment = true;
	protected boolean	CapAmountNotPaid = true;
	protected boolean	CapChangeDue = false;
	protected boolean	CapCheckTotal = true;
	protected boolean	CapCoverSensor = true;
	protected boolean	CapDoubleWidth = true;
	protected boolean	CapDuplicateReceipt = false;
	protected boolean	CapEmptyReceiptIsVoidable = true;
	protected boolean	CapFiscalReceiptStation = true;
	protected boolean	CapFiscalReceiptType = false;
	protected boolean	CapFixedOutput = false;
	protected boolean	CapHasVatTable = true;
	protected boolean	CapIndependentHeader = true;
	protected boolean	CapItemList = false;
	/**
	 * These two flags are never returned directly by name. getCapJrnEmptySensor picks one of them
	 * according to model.
	 */
	protected boolean	CapJrnEmptySensor_Gxx = true;
	protected boolean	CapJrnEmptySensor_Kxx = false;
	protected boolean	CapJrnNearEndSensor = false;
	protected boolean	CapMultiContractor = false;
	protected boolean	CapNonFiscalMode = true;
	protected boolean	CapOnlyVoidLastItem = false;
	protected boolean	CapOrderAdjustmentFirst = false;
	protected boolean	CapPackageAdjustment = false;
	protected boolean	CapPercentAdjustment = false;
	protected boolean	CapPositiveAdjustment = true;
	protected boolean	CapPositiveSubtotalAdjustment = false;
	protected boolean	CapPostPreLine = true;
	protected boolean	CapPowerLossReport = false;
	protected boolean	CapPredefinedPaymentLines = false;
	protected boolean	CapReceiptNotPaid = true;
	protected boolean	CapRecEmptySensor = true;
	protected boolean	CapRecNearEndSensor = false;
	protected boolean	CapRecPresent = true;
	protected boolean	CapRemainingFiscalMemory = false;
	protected boolean	CapReservedWord = true;
	protected boolean	CapSetCurrency = false;
	protected boolean	CapSetHeader = true;
	protected boolean	CapSetPOSID = true;
	protected boolean	CapSetStoreFiscalID = false;
	protected boolean	CapSetTrailer = true;
	protected boolean	CapSetVatTable = true;
	protected boolean	CapSlpEmptySensor = true;
	protected boolean	CapSlpFiscalDocument = true;
	protected boolean	CapSlpFullSlip = true;
	protected boolean	CapSlpNearEndSensor = false;
	protected boolean	CapSlpPresent = true;
	protected boolean	CapSlpValidation = true;
	protected boolean	CapSubAmountAdjustment = true;
	protected boolean	CapSubPercentAdjustment = false;
	protected boolean	CapSubtotal = true;
	protected boolean	CapTotalizerType = true;
	protected boolean	CapTrainingMode = false;
	protected boolean	CapValidateJournal = false;
	protected boolean	CapXReport = true;

	protected boolean	CheckTotal = true;
	/**
	 * These are the starting values of the locally answered properties. DateType, ErrorLevel,
	 * CountryCode, DescriptionLength and FiscalReceiptStation are returned from these fields, not
	 * read from the device.
	 */
	protected int		CountryCode = FPTR_CC_TURKEY, DateType = 4, DescriptionLength = 38, ErrorLevel = FPTR_EL_NONE, FiscalReceiptStation = FPTR_RS_RECEIPT;
	protected boolean	JrnNearEnd = false;

	// fiscal specific
	public boolean getCapAdditionalHeader() throws JposException {
		calltype(2,"Jpos method called: getCapAdditionalHeader()");
		return CapAdditionalHeader;
	}
	public boolean getCapAdditionalLines() throws JposException {
		calltype(2,"Jpos method called: getCapAdditionalLines()");
		return CapAdditionalLines;
	}
	public boolean getCapAdditionalTrailer() throws JposException {
		calltype(2,"Jpos method called: getCapAdditionalTrailer()");
		return CapAdditionalTrailer;
	}
	public boolean getCapAmountAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapAmountAdjustment()");
		return CapAmountAdjustment;
	}
	public boolean getCapAmountNotPaid() throws JposException {
		calltype(2,"Jpos method called: getCapAmountNotPaid()");
		return CapAmountNotPaid;
	}
	public boolean getCapChangeDue() throws JposException {
		calltype(2,"Jpos method called: getCapChangeDue()");
		return CapChangeDue;
	}
	public boolean getCapCheckTotal() throws JposException {
		calltype(2,"Jpos method called: getCapCheckTotal()");
		return CapCheckTotal;
	}
	public boolean getCapCoverSensor() throws JposException {
		calltype(2,"Jpos method called: getCapCoverSensor()");
		return CapCoverSensor;
	}
	public boolean getCapDoubleWidth() throws JposException {
		calltype(2,"Jpos method called: getCapDoubleWidth()");
		return CapDoubleWidth;
	}
	public boolean getCapDuplicateReceipt() throws JposException {
		calltype(2,"Jpos method called: getCapDuplicateReceipt()");
		return CapDuplicateReceipt;
	}
	public boolean getCapEmptyReceiptIsVoidable() throws JposException {
		calltype(2,"Jpos method called: getCapEmptyReceiptIsVoidable()");
		return CapEmptyReceiptIsVoidable;
	}
	public boolean getCapFiscalReceiptStation() throws JposException {
		calltype(2,"Jpos method called: getCapFiscalReceiptStation()");
		return CapFiscalReceiptStation;
	}
	public boolean getCapFiscalReceiptType() throws JposException {
		calltype(2,"Jpos method called: getCapFiscalReceiptType()");
		return CapFiscalReceiptType;
	}
	public boolean getCapFixedOutput() throws JposException {
		calltype(2,"Jpos method called: getCapFixedOutput()");
		return CapFixedOutput;
	}
	public boolean getCapHasVatTable() throws JposException {
		calltype(2,"Jpos method called: getCapHasVatTable()");
		return CapHasVatTable;
	}
	public boolean getCapIndependentHeader() throws JposException {
		calltype(2,"Jpos method called: getCapIndependentHeader()");
		return CapIndependentHeader;
	}
	public boolean getCapItemList() throws JposException {
		calltype(2,"Jpos method called: getCapItemList()");
		return CapItemList;
	}
	public boolean getCapJrnEmptySensor() throws JposException {
		calltype(2,"Jpos method called: getCapJrnEmptySensor()");
		// The answer depends on the model string at the time of the call. Only an exact,
		// case-sensitive "Gxx" selects the Gxx flag; every other value falls back to the Kxx flag.
		if (model.equals("Gxx"))
			return CapJrnEmptySensor_Gxx;
		else
			return CapJrnEmptySensor_Kxx;
	}
	public boolean getCapJrnNearEndSensor() throws JposException {
		calltype(2,"Jpos method called: getCapJrnNearEndSensor()");
		return CapJrnNearEndSensor;
	}
	/**
	 * Unlike the other capability getters, this one asks the device each time. The trailing return
	 * only runs if mythrow returns without throwing.
	 */
	public boolean getCapJrnPresent() throws JposException {
		calltype(2,"Jpos method called: getCapJrnPresent()");
		try {
			return fisDevice.getCapJrnPresent();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is reached only when mythrow returns normally after an exception.
		return false;
	}
	public boolean getCapMultiContractor() throws JposException {
		calltype(2,"Jpos method called: getCapMultiContractor()");
		return CapMultiContractor;
	}
	public boolean getCapNonFiscalMode() throws JposException {
		calltype(2,"Jpos method called: getCapNonFiscalMode()");
		return CapNonFiscalMode;
	}
	public boolean getCapOnlyVoidLastItem() throws JposException {
		calltype(2,"Jpos method called: getCapOnlyVoidLastItem()");
		return CapOnlyVoidLastItem;
	}
	public boolean getCapOrderAdjustmentFirst() throws JposException {
		calltype(2,"Jpos method called: getCapOrderAdjustmentFirst()");
		return CapOrderAdjustmentFirst;
	}
	public boolean getCapPackageAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapPackageAdjustment()");
		return CapPackageAdjustment;
	}
	public boolean getCapPercentAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapPercentAdjustment()");
		return CapPercentAdjustment;
	}
	public boolean getCapPositiveAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapPositiveAdjustment()");
		return CapPositiveAdjustment;
	}
	public boolean getCapPositiveSubtotalAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapPositiveSubtotalAdjustment()");
		return CapPositiveSubtotalAdjustment;
	}
	public boolean getCapPostPreLine() throws JposException {
		calltype(2,"Jpos method called: getCapPostPreLine()");
		return CapPostPreLine;
	}
	public boolean getCapPowerLossReport() throws JposException {
		calltype(2,"Jpos method called: getCapPowerLossReport()");
		return CapPowerLossReport;
	}
	public boolean getCapPredefinedPaymentLines() throws JposException {
		calltype(2,"Jpos method called: getCapPredefinedPaymentLines()");
		return CapPredefinedPaymentLines;
	}
	public boolean getCapReceiptNotPaid() throws JposException {
		calltype(2,"Jpos method called: getCapReceiptNotPaid()");
		return CapReceiptNotPaid;
	}
	public boolean getCapRecEmptySensor() throws JposException {
		calltype(2,"Jpos method called: getCapRecEmptySensor()");
		return CapRecEmptySensor;
	}
	public boolean getCapRecNearEndSensor() throws JposException {
		calltype(2,"Jpos method called: getCapRecNearEndSensor()");
		return CapRecNearEndSensor;
	}
	public boolean getCapRecPresent() throws JposException {
		calltype(2,"Jpos method called: getCapRecPresent()");
		return CapRecPresent;
	}
	public boolean getCapRemainingFiscalMemory() throws JposException {
		calltype(2,"Jpos method called: getCapRemainingFiscalMemory()");
		return CapRemainingFiscalMemory;
	}
	public boolean getCapReservedWord() throws JposException {
		calltype(2,"Jpos method called: getCapReservedWord()");
		return CapReservedWord;
	}
	public boolean getCapSetCurrency() throws JposException {
		calltype(2,"Jpos method called: getCapSetCurrency()");
		return CapSetCurrency;
	}
	public boolean getCapSetHeader() throws JposException {
		calltype(2,"Jpos method called: getCapSetHeader()");
		return CapSetHeader;
	}
	public boolean getCapSetPOSID() throws JposException {
		calltype(2,"Jpos method called: getCapSetPOSID()");
		return CapSetPOSID;
	}
	public boolean getCapSetStoreFiscalID() throws JposException {
		calltype(2,"Jpos method called: getCapSetStoreFiscalID()");
		return CapSetStoreFiscalID;
	}
	public boolean getCapSetTrailer() throws JposException {
		calltype(2,"Jpos method called: getCapSetTrailer()");
		return CapSetTrailer;
	}
	public boolean getCapSetVatTable() throws JposException {
		calltype(2,"Jpos method called: getCapSetVatTable()");
		return CapSetVatTable;
	}
	public boolean getCapSlpEmptySensor() throws JposException {
		calltype(2,"Jpos method called: getCapSlpEmptySensor()");
		return CapSlpEmptySensor;
	}
	public boolean getCapSlpFiscalDocument() throws JposException {
		calltype(2,"Jpos method called: getCapSlpFiscalDocument()");
		return CapSlpFiscalDocument;
	}
	public boolean getCapSlpFullSlip() throws JposException {
		calltype(2,"Jpos method called: getCapSlpFullSlip()");
		return CapSlpFullSlip;
	}
	public boolean getCapSlpNearEndSensor() throws JposException {
		calltype(2,"Jpos method called: getCapSlpNearEndSensor()");
		return CapSlpNearEndSensor;
	}
	public boolean getCapSlpPresent() throws JposException {
		calltype(2,"Jpos method called: getCapSlpPresent()");
		return CapSlpPresent;
	}
	public boolean getCapSlpValidation() throws JposException {
		calltype(2,"Jpos method called: getCapSlpValidation()");
		return CapSlpValidation;
	}
	public boolean getCapSubAmountAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapSubAmountAdjustment()");
		return CapSubAmountAdjustment;
	}
	public boolean getCapSubPercentAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapSubPercentAdjustment()");
		return CapSubPercentAdjustment;
	}
	public boolean getCapSubtotal() throws JposException {
		calltype(2,"Jpos method called: getCapSubtotal()");
		return CapSubtotal;
	}
	public boolean getCapTotalizerType() throws JposException {
		calltype(2,"Jpos method called: getCapTotalizerType()");
		return CapTotalizerType;
	}
	public boolean getCapTrainingMode() throws JposException {
		calltype(2,"Jpos method called: getCapTrainingMode()");
		return CapTrainingMode;
	}
	public boolean getCapValidateJournal() throws JposException {
		calltype(2,"Jpos method called: getCapValidateJournal()");
		return CapValidateJournal;
	}
	public boolean getCapXReport() throws JposException {
		calltype(2,"Jpos method called: getCapXReport()");
		return CapXReport;
	}


	public String getChangeDue() throws JposException {
		calltype(2,"Jpos method called: getChangeDue()");
		try {
			return fisDevice.getChangeDue();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// If mythrow does not throw, the caller gets an empty string rather than null.
		return "";
	}
	public void setChangeDue(String ChangeDue) throws JposException {
		calltype(2,"Jpos method called: setChangeDue(), arguments: "+ChangeDue);
		try {
			fisDevice.setChangeDue(ChangeDue);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return;
	}
	/**
	 * This returns the local field, which setCheckTotal below does not assign. It therefore
	 * reflects only the initial value or assignments made elsewhere.
	 */
	public boolean getCheckTotal() throws JposException {
		calltype(2,"Jpos method called: getCheckTotal()");
		return CheckTotal;
	}
	/**
	 * The value is forwarded to the device only. The parameter shadows the field of the same name.
	 */
	public void setCheckTotal(boolean CheckTotal) throws JposException {
		calltype(2,"Jpos method called: setCheckTotal(), arguments: "+CheckTotal);
		try {
			fisDevice.setCheckTotal(CheckTotal);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
	}
	public int getContractorId() throws JposException {
		calltype(2,"Jpos method called: getContractorId()");
		try {
			return fisDevice.getContractorId();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This zero is returned only when mythrow returns without throwing.
		return 0;
	}
	public void setContractorId(int ContractorId) throws JposException {
		calltype(2,"Jpos method called: setContractorId(), arguments: "+ContractorId);
		try {
			fisDevice.setContractorId(ContractorId);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return;
	}
	public int getCountryCode() throws JposException {
		calltype(2,"Jpos method called: getCountryCode()");
		return CountryCode;
	}
	/**
	 * A successful device read is cached in CoverOpen before it is returned. Only JposException is
	 * routed through mythrow here; any other exception propagates to the caller unchanged.
	 */
	public boolean getCoverOpen() throws JposException {
		calltype(2,"Jpos method called: getCoverOpen()");
		try {
			CoverOpen = fisDevice.getCoverOpen();
			return CoverOpen;
		}
		catch(JposException je) {
			mythrow(je);
		}
		// This is reached only when mythrow returns after a JposException. CoverOpen keeps its
		// last successful value in that case.
		return false;
	}
	/**
	 * This returns the local value, which setDateType does not change, because the setter forwards
	 * to the device only.
	 */
	public int getDateType() throws JposException {
		calltype(2,"Jpos method called: getDateType()");
		return DateType;
	}
	public void setDateType(int DateType) throws JposException {
		// Unlike the neighbouring setters, this log message does not include the argument value.
		calltype(2,"Jpos method called: setDateType()");
		try {
			fisDevice.setDateType(DateType);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return;
	}
	public boolean getDayOpened() throws JposException {
		calltype(2,"Jpos method called: getDayOpened()");
		return DayOpened;
	}
	public int getDescriptionLength() throws JposException {
		calltype(2,"Jpos method called: getDescriptionLength()");
		return DescriptionLength;
	}
	/**
	 * This property is read from the device, even though the local capability flag
	 * CapDuplicateReceipt is false.
	 */
	public boolean getDuplicateReceipt() throws JposException {
		calltype(2,"Jpos method called: getDuplicateReceipt()");
		try {
			return fisDevice.getDuplicateReceipt();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is the fallback when mythrow returns normally after an exception.
		return false;
	}
	public void setDuplicateReceipt(boolean DuplicateReceipt) throws JposException {
		calltype(2,"Jpos method called: setDuplicateReceipt(), arguments: "+DuplicateReceipt);
		try {
			fisDevice.setDuplicateReceipt(DuplicateReceipt);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
	}
	public int getErrorLevel() throws JposException {
		calltype(2,"Jpos method called: getErrorLevel()");
		return ErrorLevel;
	}
	public int getErrorOutID() throws JposException {
		calltype(2,"Jpos method called: getErrorOutID()");
		try {
			return fisDevice.getErrorOutID();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// The device's value is passed through, with 0 as the fallback if mythrow returns.
		return 0;
	}
	public int getErrorState() throws JposException {
		calltype(2,"Jpos method called: getErrorState()");
		try {
			return fisDevice.getErrorState();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is the same fallback pattern: 0 only when mythrow returns instead of throwing.
		return 0;
	}
	public int getErrorStation() throws JposException {
		calltype(2,"Jpos method called: getErrorStation()");
		try {
			return fisDevice.getErrorStation();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is the same fallback pattern: 0 only when mythrow returns instead of throwing.
		return 0;
	}
	public String getErrorString() throws JposException {
		calltype(2,"Jpos method called: getErrorString()");
		try {
			return fisDevice.getErrorString();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// The fallback is an empty string, not null, if mythrow does not throw.
		return "";
	}
	/**
	 * The getter answers from the local field, while the setter writes only to the device. A value
	 * set through setFiscalReceiptStation is therefore not read back by this getter.
	 */
	public int getFiscalReceiptStation() throws JposException {
		calltype(2,"Jpos method called: getFiscalReceiptStation()");
		return FiscalReceiptStation;
	}
	public void setFiscalReceiptStation(int FiscalReceiptStation) throws JposException {
		calltype(2,"Jpos method called: setFiscalReceiptStation(), arguments: "+FiscalReceiptStation);
		try {
			fisDevice.setFiscalReceiptStation(FiscalReceiptStation);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return;
	}
	/**
	 * The type is read from the device, even though CapFiscalReceiptType is false locally.
	 */
	public int getFiscalReceiptType() throws JposException {
		calltype(2,"Jpos method called: getFiscalReceiptType()");
		try {
			return fisDevice.getFiscalReceiptType();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is the fallback when mythrow returns normally after an exception.
		return 0;
	}
	public void setFiscalReceiptType(int FiscalReceiptType) throws JposException {
		calltype(2,"Jpos method called: setFiscalReceiptType(), arguments: "+FiscalReceiptType);
		try {
			fisDevice.setFiscalReceiptType(FiscalReceiptType);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return;
	}
	/**
	 * FlagWhenIdle is held entirely by the device object, with no local copy.
	 */
	public boolean getFlagWhenIdle() throws JposException {
		calltype(2,"Jpos method called: getFlagWhenIdle()");
		try {
			return fisDevice.getFlagWhenIdle();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is the fallback when mythrow returns normally after an exception.
		return false;
	}
	public void setFlagWhenIdle(boolean FlagWhenIdle) throws JposException {
		calltype(2,"Jpos method called: setFlagWhenIdle(), arguments: "+FlagWhenIdle);
		try {
			fisDevice.setFlagWhenIdle(FlagWhenIdle);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
	}
	public boolean getJrnEmpty() throws JposException {
		calltype(2,"Jpos method called: getJrnEmpty()");
		// Only the "Gxx" model queries the device here. Any other model, including an empty or
		// unset model string, reports the journal as never empty.
		if (model.equals("Gxx"))
		{
			// the printer reports its status through handleError, which updates JrnEmpty
			String strCommand = "", strExt = "", newCommand = "";
			// This single-element array is handed to handleError along with the command bytes.
			int cmd[] = {2};
			// The command is this one character followed by a single zero character, sent as the
			// bytes of the platform default charset. The code is 19 and the cmd array holds the
			// value 2.
			strCommand = String.valueOf('\u00f9');
			strExt = String.valueOf((char)0);
			newCommand = strCommand + strExt;
			// getBytes uses the default charset, so the byte sent for the first character depends
			// on the platform encoding.
			byte[] cmdBuffer = newCommand.getBytes();
			// This method does not set JrnEmpty itself on the "Gxx" path. The value returned below
			// is whatever JrnEmpty holds after handleError runs. If handleError leaves it
			// untouched, the previous reading is returned.
			try { handleError(19, cmd, cmdBuffer, ""); }
			catch(JposException je) { mythrow(je); }
		}
		else
			JrnEmpty = false;
		return JrnEmpty;
	}
	/**
	 * This is always the local value. Nothing in this class changes it from false.
	 */
	public boolean getJrnNearEnd() throws JposException {
		calltype(2,"Jpos method called: getJrnNearEnd()");
		return JrnNearEnd;
	}
}
