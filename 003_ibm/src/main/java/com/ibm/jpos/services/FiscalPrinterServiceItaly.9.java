package com.ibm.jpos.services;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

/**
 * Adapter for the JavaPOS FiscalPrinter service contract. It forwards calls to one of two devices
 * chosen by devType: 1 uses the static fisDevice and 2 uses posDevice. Any other value makes a
 * forwarding member fail with E_FAILURE "Wrong logical device name".
 */
public class FiscalPrinterServiceItaly implements FiscalPrinterService113,
		DirectIOListener, StatusUpdateListener, FiscalPrinterConst,
		POSPrinterConst, JposConst {

	
	//PROPERTIES
	protected boolean CapRecEmptySensor =  true;

	protected boolean CapRecNearEndSensor =  false;

	protected boolean CapRecPresent =  true;

	protected boolean CapRemainingFiscalMemory =  false;

	protected boolean CapReservedWord =  true;

	protected boolean CapSetCurrency =  false;

	protected boolean CapSetHeader =  true;

	protected boolean CapSetPOSID =  true;

	protected boolean CapSetStoreFiscalID =  false; //non supportato

	protected boolean CapSetTrailer =  false;  //non supportato

	protected boolean CapSetVatTable =  false;  //non supportato

	protected boolean CapSlpEmptySensor =  true;

	protected boolean CapSlpFiscalDocument =  false;

	protected boolean CapSlpFullSlip =  true;

	protected boolean CapSlpNearEndSensor =  false;

	protected boolean CapSlpPresent =  true;

	protected boolean CapSlpValidation =  true;

	protected boolean CapSubAmountAdjustment =  true;

	protected boolean CapSubPercentAdjustment =  false;

	protected boolean CapSubtotal =  true;

	protected boolean CapTotalizerType =  false;

	protected boolean CapTrainingMode =  true;

	protected boolean CapValidateJournal =  false;

	protected boolean CapXReport =  false;

	protected boolean CheckTotal = true;
	
	protected int CountryCode = 8;

	protected int DateType = 4;

	protected int DescriptionLength =  38;

	protected int ErrorLevel = 1;

	protected int FiscalReceiptStation = 1;
	
	protected boolean JrnEmpty = false;

	protected boolean JrnNearEnd = false;

	protected int MessageLength =	38;

	protected int MessageType = 24;

	protected int NumHeaderLines = 5;

	/**
	 * Static, so every instance of this service shares one FiscalPrinter. Opening or closing it
	 * through one instance affects all of them.
	 */
	static FiscalPrinter fisDevice;
	/**
	 * Each instance creates its own POSPrinter at construction, even when devType selects the
	 * fiscal device.
	 */
	POSPrinter posDevice = new POSPrinter();

	// 1 = fiscal printer device, 2 = POS printer device
	protected int devType;
	
	protected boolean CoverOpen;
	protected boolean DayOpened;
	protected String PostLine = "";
	protected String PreLine = "";
	protected boolean RecEmpty;
	
	
	/**
	 * Starts at 4. It can be changed only through setFiscalReceiptType, which is limited to the
	 * sales, generic and refund constants.
	 */
	protected int FiscalReceiptType = 4;
  
	public boolean getCapRecEmptySensor() throws JposException {

    calltype(2, "Jpos method called: getCapRecEmptySensor()");
		
  	
		return CapRecEmptySensor;
	}

	
	public boolean getCapRecNearEndSensor() throws JposException {

    calltype(2, "Jpos method called: getCapRecNearEndSensor()");
		
		return CapRecNearEndSensor;
	}

	
	public boolean getCapRecPresent() throws JposException {

    calltype(2, "Jpos method called: getCapRecPresent()");
		return CapRecPresent;
	}

	
	public boolean getCapRemainingFiscalMemory() throws JposException {

    calltype(2, "Jpos method called: getCapRemainingFiscalMemory()");
		
		return CapRemainingFiscalMemory;
	}

	
	public boolean getCapReservedWord() throws JposException {

    calltype(2, "Jpos method called: getCapReservedWord()");
		
  	
		return CapReservedWord;
	}

	
	public boolean getCapSetCurrency() throws JposException {

    calltype(2, "Jpos method called: getCapSetCurrency()");
		
		return CapSetCurrency;
	}

	
	public boolean getCapSetHeader() throws JposException {

    calltype(2, "Jpos method called: getCapSetHeader()");
		
		return CapSetHeader;
	}

	
	public boolean getCapSetPOSID() throws JposException {

    calltype(2, "Jpos method called: getCapSetPOSID()");
		
		return CapSetPOSID;
	}

	
	public boolean getCapSetStoreFiscalID() throws JposException {

    calltype(2, "Jpos method called: getCapSetStoreFiscalID()");
		
		return CapSetStoreFiscalID;
	}

	
	public boolean getCapSetTrailer() throws JposException {

    calltype(2, "Jpos method called: getCapSetTrailer()");
		
		return CapSetTrailer;
	}

	
	public boolean getCapSetVatTable() throws JposException {

    calltype(2, "Jpos method called: getCapSetVatTable()");
		
		return CapSetVatTable;
	}

	
	public boolean getCapSlpEmptySensor() throws JposException {

    calltype(2, "Jpos method called: getCapSlpEmptySensor()");
		
		return CapSlpEmptySensor;
	}

	
	public boolean getCapSlpFiscalDocument() throws JposException {

    calltype(2, "Jpos method called: getCapSlpFiscalDocument()");
		
		return CapSlpFiscalDocument;
	}

	
	public boolean getCapSlpFullSlip() throws JposException {

    calltype(2, "Jpos method called: getCapSlpFullSlip()");
		
		return CapSlpFullSlip;
	}

	
	public boolean getCapSlpNearEndSensor() throws JposException {

    calltype(2, "Jpos method called: getCapSlpNearEndSensor()");
		
		return CapSlpNearEndSensor;
	}

	
	public boolean getCapSlpPresent() throws JposException {

    calltype(2, "Jpos method called: getCapSlpPresent()");
		
		return CapSlpPresent;
	}

	
	public boolean getCapSlpValidation() throws JposException {

    calltype(2, "Jpos method called: getCapSlpValidation()");
		
		return CapSlpValidation;
	}

	
	public boolean getCapSubAmountAdjustment() throws JposException {

    calltype(2, "Jpos method called: getCapSubAmountAdjustment()");
		
		return CapSubAmountAdjustment;
	}

	
	public boolean getCapSubPercentAdjustment() throws JposException {

    calltype(2, "Jpos method called: getCapSubPercentAdjustment()");
		
		return CapSubPercentAdjustment;
	}

	
	public boolean getCapSubtotal() throws JposException {

    calltype(2, "Jpos method called: getCapSubtotal()");
		
		return CapSubtotal;
	}

	
	public boolean getCapTotalizerType() throws JposException {

    calltype(2, "Jpos method called: getCapTotalizerType()");
		
		return CapTotalizerType;
	}

	
	public boolean getCapTrainingMode() throws JposException {

    calltype(2, "Jpos method called: getCapTrainingMode()");
		
		return CapTrainingMode;
	}

	
	public boolean getCapValidateJournal() throws JposException {

    calltype(2, "Jpos method called: getCapValidateJournal()");
		
		return CapValidateJournal;
	}

	
	public boolean getCapXReport() throws JposException {

    calltype(2, "Jpos method called: getCapXReport()");
		
		return CapXReport;
	}

	
	/**
	 * ChangeDue is meaningful only on the fiscal device. On the POS printer it raises E_ILLEGAL,
	 * and the empty string below is returned only if mythrow does not throw.
	 */
	public String getChangeDue() throws JposException {

    calltype(2, "Jpos method called: getChangeDue()");
		
		
		// Same shape as the other forwarding members. JposException is rethrown through mythrow,
		// and any other exception is wrapped as E_FAILURE with the cause attached.
		try {
		if (devType == 1) {
			return fisDevice.getChangeDue();
		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	
	public void setChangeDue(String changeDue) throws JposException {

    calltype(2, "Jpos method called: setChangeDue()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setChangeDue(changeDue);
			

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	
	/**
	 * Returns the local default and is not read back from fisDevice. A value set through
	 * setCheckTotal is forwarded to the device but not reflected here.
	 */
	public boolean getCheckTotal() throws JposException {

    calltype(2, "Jpos method called: getCheckTotal()");
		
		
		return CheckTotal;
	}

	
	public void setCheckTotal(boolean checkTotal) throws JposException {

    calltype(2, "Jpos method called: setCheckTotal()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setCheckTotal(checkTotal);
			

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	
	public int getContractorId() throws JposException {

    calltype(2, "Jpos method called: getContractorId()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getContractorId();
			

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
		
		return 0;
	}

	
	public void setContractorId(int contractorId) throws JposException {

    calltype(2, "Jpos method called: setContractorId()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setContractorId(contractorId);
			

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
	
	}

	
	public int getCountryCode() throws JposException {

    calltype(2, "Jpos method called: getCountryCode()");
		
  	
		
		return CountryCode;
	}

	
	public boolean getCoverOpen() throws JposException {

    calltype(2, "Jpos method called: getCoverOpen()");
		
		try {
		if (devType == 1) {
			// On the fiscal device CoverOpen is taken from the receipt-empty state alone. An empty
			// receipt is reported as an open cover.
			RecEmpty = fisDevice.getRecEmpty();
			if (RecEmpty)
				CoverOpen = true;
			else 	
				CoverOpen = false;

			return CoverOpen;

		} else if (devType == 2) {
			// On the POS printer CoverOpen reports true when either the cover is open or the
			// receipt paper is empty. Both fields are overwritten on every call, so a reader sees
			// the last values polled.
			CoverOpen = posDevice.getCoverOpen();
			RecEmpty = posDevice.getRecEmpty();
			if (CoverOpen || RecEmpty)
				CoverOpen = true;
			else 	
				CoverOpen = false;

			return CoverOpen;
		} else {
			// No catch of generic Exception here, unlike the sibling members. A runtime failure
			// from the device call propagates to the caller unwrapped.
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		}
		// Reached only if mythrow returns without throwing. The JposException handler is the same
		// case.
		return false;
	}

	
	public int getDateType() throws JposException {

    calltype(2, "Jpos method called: getDateType()");
		
  	
		
		return DateType;
	}

	
	/**
	 * Forwarded to the fiscal device only. getDateType still reports the local field, which this
	 * setter never changes.
	 */
	public void setDateType(int dateType) throws JposException {

    calltype(2, "Jpos method called: setDateType()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setDateType(dateType);

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	
	/**
	 * DayOpened is only ever read here and stays at its default of false unless assigned elsewhere
	 * in the class.
	 */
	public boolean getDayOpened() throws JposException {

    calltype(2, "Jpos method called: getDayOpened()");
		
		return DayOpened;
	}

	
	public int getDescriptionLength() throws JposException {

    calltype(2, "Jpos method called: getDescriptionLength()");
		
  	
		return DescriptionLength;
	}

	
	public boolean getDuplicateReceipt() throws JposException {

    calltype(2, "Jpos method called: getDuplicateReceipt()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getDuplicateReceipt();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
		
		return false;
	}

	
	public void setDuplicateReceipt(boolean duplicateReceipt)
			throws JposException {

    calltype(2, "Jpos method called: setDuplicateReceipt()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setDuplicateReceipt(duplicateReceipt);

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

	}

	
	public int getErrorLevel() throws JposException {

    calltype(2, "Jpos method called: getErrorLevel()");
		
		return ErrorLevel;
		
	}

	
	public int getErrorOutID() throws JposException {

    calltype(2, "Jpos method called: getErrorOutID()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getErrorOutID();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return 0;
		
	}

	
	public int getErrorState() throws JposException {

    calltype(2, "Jpos method called: getErrorState()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getErrorState();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return 0;
		
	}

	
	/**
	 * Error station and string are available on both devices. Most other error properties raise
	 * E_ILLEGAL on the POS printer.
	 */
	public int getErrorStation() throws JposException {

    calltype(2, "Jpos method called: getErrorStation()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getErrorStation();

		} else if (devType == 2) {
			return posDevice.getErrorStation();
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return 0;
	}

	
	public String getErrorString() throws JposException {

    calltype(2, "Jpos method called: getErrorString()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getErrorString();

		} else if (devType == 2) {
			return posDevice.getErrorString();
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return "";
	}

	
	public int getFiscalReceiptStation() throws JposException {

    calltype(2, "Jpos method called: getFiscalReceiptStation()");
		
  	
		return FiscalReceiptStation;
	}

	
	/**
	 * Forwarded to fisDevice only. getFiscalReceiptStation keeps returning the local value 1.
	 */
	public void setFiscalReceiptStation(int fiscalReceiptStation)
			throws JposException {

    calltype(2, "Jpos method called: setFiscalReceiptStation()");
		
		try {
			if (devType == 1) {
				
				fisDevice.setFiscalReceiptStation(fiscalReceiptStation);
	
			} else if (devType == 2) {
				mythrow(E_ILLEGAL);
			} else {
				mythrow(E_FAILURE, "Wrong logical device name");
			}
			} catch (JposException je) {
				this.mythrow(je);
			} catch (Exception e) {
				mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
			}

	}

	
	public int getFiscalReceiptType() throws JposException {

    calltype(2, "Jpos method called: getFiscalReceiptType()");
		
  	
		return FiscalReceiptType;
	}

	
	public void setFiscalReceiptType(int fiscalReceiptType) throws JposException {

    calltype(2, "Jpos method called: setFiscalReceiptType()");
		
		// The receipt type can change only while getPrinterStateInt() returns 1. Any other state
		// is rejected with extended code 207.
		if (getPrinterStateInt() == 1) {
			// Only SALES, GENERIC and REFUND are accepted, and the value is stored locally rather
			// than forwarded to fisDevice. Any other type raises E_ILLEGAL and leaves
			// FiscalReceiptType unchanged.
			if (fiscalReceiptType == FPTR_RT_SALES)
				FiscalReceiptType = FPTR_RT_SALES;
			else if (fiscalReceiptType == FPTR_RT_GENERIC)
				FiscalReceiptType = FPTR_RT_GENERIC;
			else if (fiscalReceiptType == FPTR_RT_REFUND)
				FiscalReceiptType = FPTR_RT_REFUND;
			else
				this.mythrow(E_ILLEGAL);
		} else {
			// Nothing here catches this exception, so it reaches the caller as raised by mythrow.
			mythrow(E_EXTENDED,207);
		}
	}

	
	/**
	 * FlagWhenIdle is one of the few properties forwarded to both devices, so idle notification
	 * works in either mode.
	 */
	public boolean getFlagWhenIdle() throws JposException {

    calltype(2, "Jpos method called: getFlagWhenIdle()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getFlagWhenIdle();
			

		} else if (devType == 2) {
			return posDevice.getFlagWhenIdle();
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return false;
	}

	
	public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {

    calltype(2, "Jpos method called: setFlagWhenIdle()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setFlagWhenIdle(flagWhenIdle);
			

		} else if (devType == 2) {
			posDevice.setFlagWhenIdle(flagWhenIdle);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

	}

	
	public boolean getJrnEmpty() throws JposException {

    calltype(2, "Jpos method called: getJrnEmpty()");
		
  	
		return JrnEmpty;
	}

	
	public boolean getJrnNearEnd() throws JposException {

    calltype(2, "Jpos method called: getJrnNearEnd()");
		
  	
		
		return JrnNearEnd;
	}

	
	public int getMessageLength() throws JposException {

    calltype(2, "Jpos method called: getMessageLength()");
		
  	
		
		return MessageLength;
	}

	
	public int getMessageType() throws JposException {

    calltype(2, "Jpos method called: getMessageType()");
		
  	
		return MessageType;
	}

	
	/**
	 * Forwarded only. getMessageType keeps returning the local value 24.
	 */
	public void setMessageType(int messageType) throws JposException {

    calltype(2, "Jpos method called: setMessageType()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setMessageType(messageType);
			

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

	}

	
	public int getNumHeaderLines() throws JposException {

    calltype(2, "Jpos method called: getNumHeaderLines()");
		
  	
		
		return NumHeaderLines;
	}

	
	public int getNumTrailerLines() throws JposException {

    calltype(2, "Jpos method called: getNumTrailerLines()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getNumTrailerLines();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return 0;
	}

	
	public int getNumVatRates() throws JposException {

    calltype(2, "Jpos method called: getNumVatRates()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getNumVatRates();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return 0;
	}

	
	public String getPostLine() throws JposException {

    calltype(2, "Jpos method called: getPostLine()");
		
  	
		return PostLine;
	}
	
	
	/**
	 * The argument is written to the trace message before it is validated.
	 */
	public void setPostLine(String postLine) throws JposException {

    calltype(2, "Jpos method called: setPostLine(), arguments: " + postLine);
		
		
		try {
		// An empty string clears PostLine. A null argument fails on equals with a
		// NullPointerException, and that is not caught, because only JposException is handled.
		if (!postLine.equals(""))  {
			
			// line is limited to 38 characters, padded on the right
			if (postLine.length()>38 ) {
				// Longer than 38 characters is rejected with extended code 222. The 38 matches the
				// DescriptionLength and MessageLength values.
				mythrow(E_EXTENDED,222);
			}
			// Padded to exactly 38 characters with spaces, for example "TOTAL" becomes "TOTAL"
			// followed by 33 spaces.
			PostLine = formatStringDx(postLine,38, " ");
		} else {
			PostLine = "";
		}
		} catch (JposException je) {
			this.mythrow(je);
		}

}

	
	public String getPredefinedPaymentLines() throws JposException {

    calltype(2, "Jpos method called: getPredefinedPaymentLines()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getPredefinedPaymentLines();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return "";
	}

	
	public String getPreLine() throws JposException {

    calltype(2, "Jpos method called: getPreLine()");
		
  	
		
		return PreLine;
	}

	
	public void setPreLine(String preLine) throws JposException {

    calltype(2, "Jpos method called: setPreLine(), arguments: " + preLine);
		
		
		
		try {
		// Same rules as setPostLine. An empty value clears the line, a null value throws
		// NullPointerException, and over 38 characters raises code 222.
		if (!preLine.equals(""))  {
			
			// line is limited to 38 characters, padded on the right
			if (preLine.length()>38) {
				mythrow(E_EXTENDED,222);
			}
			// Padded on the right to 38 characters with spaces, so a 10-character line gains 28
			// spaces.
			PreLine = formatStringDx(preLine,38, " ");
		} else {
			PreLine = "";
		}
		} catch (JposException je) {
			this.mythrow(je);
		}

		
	}

	
}
