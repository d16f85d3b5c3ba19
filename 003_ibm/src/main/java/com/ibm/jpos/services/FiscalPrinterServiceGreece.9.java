package com.ibm.jpos.services;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

/********************************************************** This service
 * connects to a Greek fiscal printer.
 **********************************************************/

public class FiscalPrinterServiceGreece implements FiscalPrinterService113, DirectIOListener,
		StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst {
    
	// ---------------------------------------------------------------------
	// Global arguments
	// ---------------------------------------------------------------------

	//Properties
    protected boolean CapRecNearEndSensor		=   false; 
	protected boolean CapRecPresent			=   true;
	protected boolean CapRemainingFiscalMemory	=   false; 
	protected boolean CapReservedWord			=   false; 
	protected boolean CapSetCurrency			=   false; 
	protected boolean CapSetHeader			=   true;
	protected boolean CapSetPOSID				=   true;
	protected boolean CapSetStoreFiscalID		=   false;
	protected boolean CapSetTrailer			=   false; 
	protected boolean CapSetVatTable			=   true;  
	protected boolean CapSlpEmptySensor		=   true;
	protected boolean CapSlpFiscalDocument		=   false; 
	protected boolean CapSlpFullSlip			=   true;
	protected boolean CapSlpNearEndSensor		=   false;	
	protected boolean CapSlpPresent			=   true;
	protected boolean CapSlpValidation			=   false; 
	protected boolean CapSubAmountAdjustment	=   true;
	protected boolean CapSubPercentAdjustment	=   false; 
	protected boolean CapSubtotal				=   true;
	protected boolean CapTotalizerType			=   true;
	protected boolean CapTrainingMode			=   false ;
	protected boolean CapValidateJournal		=   false; 
	protected boolean CapXReport				=   true;
	protected boolean CheckTotal				=   true;
	protected int     CountryCode				=   2;
	protected int     DateType					=   4;                          // default value
	protected int     DescriptionLength			=   38;
	protected int     ErrorLevel				=   1;                          // default value
	protected int     FiscalReceiptStation		=   1;
	protected int     FiscalReceiptType			=   4;
	protected boolean JrnNearEnd				=   false;
	protected int     MessageLength			=   0;                          
	protected int     NumHeaderLines			=   6;  
	protected int     NumTrailerLines			=   0; 
	protected int     NumVatRates				=   5; 
	protected int     QuantityDecimalPlaces		=   3;
	protected int     QuantityLength			=   7;
	protected boolean RecNearEnd				=   false; 
	protected boolean SlpNearEnd				=   false; 
	
	//device status
	static FiscalPrinter fisDevice;
	/**
	 * When true, the status reply is not checked for its 189-byte length.
	 */
	protected boolean isUSB = true;
	protected boolean slipStation = false;
	/**
	 * Holds the last reply from the printer. It is overwritten by each status request, so it must
	 * not be read after another command has run.
	 */
	protected byte read[];
	
	//service status
	protected boolean CoverOpen;
	protected boolean DayOpened;
	protected boolean RecEmpty;
	
	// -----------------------------------
	// -        getCapRecNearEndSensor Method
	// -----------------------------------
	public boolean getCapRecNearEndSensor() throws JposException {

		calltype(2,"Jpos method called: getCapRecNearEndSensor()");
 		return CapRecNearEndSensor; //default is false
	}
	
	
	// -----------------------------------
	// -        CapRecPresent Method
	// -----------------------------------
	public boolean getCapRecPresent() throws JposException {

		calltype(2,"Jpos method called: getCapRecPresent()");
 		return CapRecPresent; //default is true
	}
	

	// -----------------------------------
	// -        CapRemainingFiscalMemory Method
	// -----------------------------------
	public boolean getCapRemainingFiscalMemory() throws JposException {

		calltype(2,"Jpos method called: getCapRemainingFiscalMemory()");
 		return CapRemainingFiscalMemory; //default is false
	}
	
	// -----------------------------------
	// -        CapReservedWord Method
	// -----------------------------------
	public boolean getCapReservedWord() throws JposException {

		calltype(2,"Jpos method called: getCapReservedWord()");
 		return CapReservedWord; //default is false
	}
	
	// -----------------------------------
	// -        CapSetCurrency Method
	// -----------------------------------
	public boolean getCapSetCurrency() throws JposException {

		calltype(2,"Jpos method called: getCapSetCurrency()");
 		return CapSetCurrency; //default is false
	}
	
	// -----------------------------------
	// -        getCapSetHeader Method
	// -----------------------------------
	public boolean getCapSetHeader() throws JposException {

		calltype(2,"Jpos method called: getCapSetHeader()");
 		return CapSetHeader; //default is true
	}
	
	// -----------------------------------
	// -        getCapSetPOSID Method
	// -----------------------------------
	public boolean getCapSetPOSID() throws JposException {

		calltype(2,"Jpos method called: getCapSetPOSID()");
 		return CapSetPOSID; //default is true
	}
	
	// -----------------------------------
	// -        CapSetStoreFiscalID Method
	// -----------------------------------
	public boolean getCapSetStoreFiscalID() throws JposException {

		calltype(2,"Jpos method called: getCapSetStoreFiscalID()");
 		return CapSetStoreFiscalID; //default is false
	}
	
	// --------------------------------------------------
	// -        getCapSetTrailer Method
	// --------------------------------------------------
	public boolean getCapSetTrailer() throws JposException {

		calltype(2,"Jpos method called: getCapSetTrailer()");
 		return CapSetTrailer; //default is false
	}
	
	// -----------------------------------
	// -        getCapSetVatTable Method
	// -----------------------------------
	public boolean getCapSetVatTable() throws JposException {

		calltype(2,"Jpos method called: getCapSetVatTable()");
 		return CapSetVatTable; //default is true
	}
	
	// -----------------------------------
	// -        CapSlpEmptySensor Method
	// -----------------------------------
	public boolean getCapSlpEmptySensor() throws JposException {

		calltype(2,"Jpos method called: getCapSlpEmptySensor()");
 		return CapSlpEmptySensor; //default is true
	}

	
	// -----------------------------------
	// -        CapSlpFiscalDocument Method
	// -----------------------------------
	public boolean getCapSlpFiscalDocument() throws JposException {

		calltype(2,"Jpos method called: getCapSlpFiscalDocument()");
 		return CapSlpFiscalDocument; //default is false
	}
	
	
	// -----------------------------------
	// -        CapSlpFullSlip Method
	// -----------------------------------
	public boolean getCapSlpFullSlip() throws JposException {

		calltype(2,"Jpos method called: getCapSlpFullSlip()");
 		return CapSlpFullSlip;
	}
	
	
	// ----------------------------------------
	// -        CapSlpNearEndSensor Method
	// ----------------------------------------
	public boolean getCapSlpNearEndSensor() throws JposException {

		calltype(2,"Jpos method called: getCapSlpNearEndSensor()");
 		return CapSlpNearEndSensor; //default is false
	}
	
	
	// ----------------------------------------
	// -        CapSlpPresent Method
	// ----------------------------------------
	public boolean getCapSlpPresent() throws JposException {

		calltype(2,"Jpos method called: getCapSlpPresent()");
 		return CapSlpPresent; //default is true
	}
	
		
	// ----------------------------------------
	// -        CapSlpValidation Method
	// ----------------------------------------
	public boolean getCapSlpValidation() throws JposException {

		calltype(2,"Jpos method called: getCapSlpValidation()");
 		return CapSlpValidation; //default is false
	}
	
	
	// ------------------------------------------------------
	// -        CapSubAmountAdjustment Method
	// ------------------------------------------------------
	public boolean getCapSubAmountAdjustment() throws JposException {

		calltype(2,"Jpos method called: getCapSubAmountAdjustment()");
 		return CapSubAmountAdjustment; //default is true
	}
	
				
	// ------------------------------------------------------
	// -        CapSubPercentAdjustment Method
	// ------------------------------------------------------
	public boolean getCapSubPercentAdjustment() throws JposException {

		calltype(2,"Jpos method called: getCapSubPercentAdjustment()");
 		return CapSubPercentAdjustment;
	}
	
	
	// ------------------------------------------------------
	// -        CapSubtotal Method
	// ------------------------------------------------------
	public boolean getCapSubtotal() throws JposException {

		calltype(2,"Jpos method called: getCapSubtotal()");
 		return CapSubtotal; //default is true
	}
	

	// ----------------------------------------
	// -        CapTotalizerType Method
	// ----------------------------------------
	public boolean getCapTotalizerType() throws JposException {

		calltype(2,"Jpos method called: getCapTotalizerType()");
 		return CapTotalizerType;
	}
	
	
	// ----------------------------------------
	// -        CapTrainingMode Method
	// ----------------------------------------
	public boolean getCapTrainingMode() throws JposException {

		calltype(2,"Jpos method called: getCapTrainingMode()");
 		return CapTrainingMode; //default is false
	}
	
	
	// ----------------------------------------
	// -        CapValidateJournal Method
	// ----------------------------------------
	public boolean getCapValidateJournal() throws JposException {

		calltype(2,"Jpos method called: getCapValidateJournal()");
 		return CapValidateJournal;
	}
	
	
	// ----------------------------------------
	// -        CapXReport Method
	// ----------------------------------------
	public boolean getCapXReport() throws JposException {

		calltype(2,"Jpos method called: getCapXReport()");
 		return CapXReport; //default is true
	}
	
	
	// ----------------------------------------------------------
	// -        ChangeDue Method - Device Service Specification
	// ----------------------------------------------------------
	public String getChangeDue() throws JposException {

		// The catch blocks normally rethrow. The empty string is returned only if mythrow returns
		// without throwing. The other delegating getters use 0 or false in the same way.
		calltype(2,"Jpos method called: getChangeDue()");
 		try{
 			return fisDevice.getChangeDue();
 		}
 		catch(JposException je)
 		{
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return "";
	}
	
	
	public void setChangeDue(String changeDue) throws JposException {

		calltype(2,"Jpos method called: setChangeDue(), arguments: "+changeDue);
 		try{
 			fisDevice.setChangeDue(changeDue);
 		}
 		catch(JposException je)
 		{
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
	}
	
	
	// ----------------------------------------------------------
	// -        CheckTotal Method
	// ----------------------------------------------------------
	public boolean getCheckTotal() throws JposException {

		calltype(2,"Jpos method called: getCheckTotal()");
 		return CheckTotal;
	}
	
	
	/**
	 * The value goes only to the device. The CheckTotal field here keeps its initial true, so
	 * getCheckTotal does not reflect this call.
	 */
	public void setCheckTotal(boolean checkTotal) throws JposException {

		calltype(2,"Jpos method called: setCheckTotal(), arguments: "+checkTotal);
		try{
 			fisDevice.setCheckTotal(checkTotal);
 		}
 		catch(JposException je)
 		{
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
	
	// ----------------------------------------------------------
	// -        getContractorId Method
	// ----------------------------------------------------------
	public int getContractorId() throws JposException {
		calltype(2,"Jpos method called: getContractorId()");
 		try{
 			return fisDevice.getContractorId();
 		}
 		catch(JposException je)
 		{
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return 0;
	}
	
	
	public void setContractorId(int contractorId) throws JposException {
		calltype(2,"Jpos method called: setContractorId(), arguments: "+contractorId);
 		try{
 			fisDevice.setContractorId(contractorId);
 		}
 		catch(JposException je)
 		{
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
	
		
	// ----------------------------------------------------------
	// -        CountryCode Method
	// ----------------------------------------------------------
	public int getCountryCode() throws JposException {

		calltype(2,"Jpos method called: getCountryCode()");
 		return CountryCode;
	}
	
	
	// ----------------------------------------------------------
	// -        getCoverOpen Method
	// ----------------------------------------------------------
	public boolean getCoverOpen() throws JposException {

		// Caches the device value in CoverOpen. Only JposException is caught here, so runtime
		// exceptions such as a null device pass through unwrapped, unlike the getters that also
		// catch Exception.
		calltype(2,"Jpos method called: getCoverOpen()");
 		try{
 			CoverOpen = fisDevice.getCoverOpen();
 			return CoverOpen;
 		}
 		catch(JposException je){
 			mythrow(je);
 			return false;
 		}
	}
	
	
	// ----------------------------------------------------------
	// -        getDateType Method
	// ----------------------------------------------------------
	public int getDateType() throws JposException {

		calltype(2,"Jpos method called: getDateType()");
 		return DateType;
	}
	
	
	/**
	 * The value is kept only in this service and is not sent to the device. Anything other than 4
	 * or 6 raises JPOS_E_ILLEGAL and leaves DateType unchanged.
	 */
	public void setDateType(int dateType) throws JposException {

		calltype(2,"Jpos method called: setDateType(), arguments: "+dateType);
 		try{
 			// Only date types 4 and 6 are accepted
 			if((dateType != 4) && (dateType != 6))
 			{
 				mythrow(JPOS_E_ILLEGAL);
 			}
 			else{
 				DateType = dateType;
 			}
 		}
 		catch(JposException je){
 			mythrow(je);
 			
 		}
	}
	
	
	// ----------------------------------------------------------
	// -        getDayOpened Method
	// ----------------------------------------------------------
	public boolean getDayOpened() throws JposException {

		// DayOpened is never assigned in this class, so it reports false unless another class sets
		// it.
		calltype(2,"Jpos method called: getDayOpened()");
		
 		return DayOpened;
	}
	
	
	// ----------------------------------------------------------
	// -        getDescriptionLength Method
	// ----------------------------------------------------------
	public int getDescriptionLength() throws JposException {

		calltype(2,"Jpos method called: getDescriptionLength()");
 		return DescriptionLength;
	}
	
	// ----------------------------------------------------------
	// -        getDuplicateReceipt Method
	// ----------------------------------------------------------
	public boolean getDuplicateReceipt() throws JposException {

		calltype(2,"Jpos method called: getDuplicateReceipt()");
 		try
 		{
 			return fisDevice.getDuplicateReceipt();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return false;
	}
	
	
	public void setDuplicateReceipt(boolean duplicateReceipt) throws JposException {
		calltype(2,"Jpos method called: setDuplicateReceipt(), arguments: "+duplicateReceipt);
 		try{
 			fisDevice.setDuplicateReceipt(duplicateReceipt);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
	
	// ----------------------------------------------------------
	// -        getErrorLevel Method
	// ----------------------------------------------------------
	public int getErrorLevel() throws JposException {

		calltype(2,"Jpos method called: getErrorLevel()");
 		return ErrorLevel;
	}
	
	
	// ----------------------------------------------------------
	// -        getErrorOutID Method - Device Service Specification
	// ----------------------------------------------------------
	public int getErrorOutID() throws JposException {

		calltype(2,"Jpos method called: getErrorOutID()");
 		try{
 			return fisDevice.getErrorOutID();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
 		return 0;
	}
	
	// ----------------------------------------------------------
	// -        getErrorState Method - Device Service Specification
	// ----------------------------------------------------------
	public int getErrorState() throws JposException {

		calltype(2,"Jpos method called: getErrorState()");
 		try{
 			return fisDevice.getErrorState();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
 		return 0;
	}
	
	// ----------------------------------------------------------
	// -        getErrorStation Method - Device Service Specification
	// ----------------------------------------------------------
	public int getErrorStation() throws JposException {

		calltype(2,"Jpos method called: getErrorStation()");
 		try{
 			return fisDevice.getErrorStation();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
 		return 0;
	}
	
	
	// ----------------------------------------------------------
	// -        getErrorString Method - Device Service Specification
	// ----------------------------------------------------------
	public String getErrorString() throws JposException {

		calltype(2,"Jpos method called: getErrorString()");
 		try{
 			return fisDevice.getErrorString();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
 		return "";
	}
	
	// ----------------------------------------------------------
	// -        getFiscalReceiptStation Method 
	// ----------------------------------------------------------
	public int getFiscalReceiptStation() throws JposException {

		calltype(2,"Jpos method called: getFiscalReceiptStation()");
 		return FiscalReceiptStation;
	}
	
	
	/**
	 * The new station is passed to the device only. getFiscalReceiptStation keeps returning the
	 * local field, which stays 1.
	 */
	public void setFiscalReceiptStation(int fiscalReceiptStation) throws JposException {

		calltype(2,"Jpos method called: setFiscalReceiptStation(), arguments: "+fiscalReceiptStation);
 		try{
 			fisDevice.setFiscalReceiptStation(fiscalReceiptStation);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
	
	// ----------------------------------------------------------
	// -        getFiscalReceiptType Method 
	// ----------------------------------------------------------
	public int getFiscalReceiptType() throws JposException {

		calltype(2,"Jpos method called: getFiscalReceiptType()");
 		return FiscalReceiptType;
	}
	
	
	/**
	 * The value is stored only while the printer reports FPTR_PS_MONITOR, so the receipt type
	 * cannot change inside an open document. A value other than 1, 2 or 4 is rejected before the
	 * printer is queried, so an illegal value never causes a status request.
	 */
	public void setFiscalReceiptType(int fiscalReceiptType) throws JposException {

		calltype(2,"Jpos method called: setFiscalReceiptType(), arguments: "+fiscalReceiptType);
 		try{
 			// Only receipt types 1, 2 and 4 are accepted
 			if((fiscalReceiptType!=1)&&(fiscalReceiptType!=2)&&(fiscalReceiptType!=4))
 			{
 				mythrow(JPOS_E_ILLEGAL);
 			}
 			else{
 				int state = getPrinterStateInt();
 				if(state==FPTR_PS_MONITOR){
 					FiscalReceiptType = fiscalReceiptType;
 				}
 				else{
				    mythrow(JPOS_E_EXTENDED ,JPOS_EFPTR_WRONG_STATE);
 				}
 			}
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
	}
	// ----------------------------------------------------------
	// -        getFlagWhenIdle Method 
	// ----------------------------------------------------------
	public boolean getFlagWhenIdle() throws JposException {

		calltype(2,"Jpos method called: getFlagWhenIdle()");
 		try
 		{
 			return fisDevice.getFlagWhenIdle();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return false;
	}
	
	// ------------------------------------------
	// -        setFlagWhenIdle Method -
	// ------------------------------------------
	public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {

		calltype(2,"Jpos method called: setFlagWhenIdle(), arguments: "+flagWhenIdle);
 		try{
 			fisDevice.setFlagWhenIdle(flagWhenIdle);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
// ----------------------------------------------------------
	// -        getJrnEmpty Method 
	// ----------------------------------------------------------
	public boolean getJrnEmpty() throws JposException {

		calltype(2,"Jpos method called: getJrnEmpty()");
 		try{
 			return fisDevice.getJrnEmpty();
 		}
 		catch(JposException je){
 			mythrow(je);
 			return false;
 		}
	}
	
	// ----------------------------------------------------------
	// -        getJrnNearEnd Method 
	// ----------------------------------------------------------
	public boolean getJrnNearEnd() throws JposException {

		calltype(2,"Jpos method called: getJrnNearEnd()");
 		return JrnNearEnd;
	}

	// ----------------------------------------------------------
	// -        getMessageLength Method 
	// ----------------------------------------------------------
	public int getMessageLength() throws JposException {

		calltype(2,"Jpos method called: getMessageLength()");
 		return MessageLength;
	}
	
	
	// ----------------------------------------------------------
	// -        getMessageType Method 
	// ----------------------------------------------------------
	public int getMessageType() throws JposException {

		calltype(2,"Jpos method called: getMessageType()");
 		try
 		{
 			return fisDevice.getMessageType();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return 0;
	}
	
	public void setMessageType(int messageType) throws JposException {

		calltype(2,"Jpos method called: setMessageType(), arguments: "+messageType);
 		try{
 			fisDevice.setMessageType(messageType);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
	// ----------------------------------------------------------
	// -        getNumHeaderLines Method 
	// ----------------------------------------------------------
	public int getNumHeaderLines() throws JposException {

		calltype(2,"Jpos method called: getNumHeaderLines()");
 		return NumHeaderLines;
	}
	
	// ----------------------------------------------------------
	// -        getNumTrailerLines Method 
	// ----------------------------------------------------------
	public int getNumTrailerLines() throws JposException {

		calltype(2,"Jpos method called: getNumTrailerLines()");
 		return NumTrailerLines;
	}
	
	// ----------------------------------------------------------
	// -        getNumVatRates Method 
	// ----------------------------------------------------------
	public int getNumVatRates() throws JposException {

		calltype(2,"Jpos method called: getNumVatRates()");
 		return NumVatRates;
	}
	
	// ----------------------------------------------------------
	// -        getPostLine Method 
	// ----------------------------------------------------------
	public String getPostLine() throws JposException {

		calltype(2,"Jpos method called: getPostLine()");
 		try{
 			return fisDevice.getPostLine();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
 		}
	    return "";
	}
	
	public void setPostLine(String postLine) throws JposException {

		calltype(2,"Jpos method called: setPostLine(), arguments: "+postLine);
 		try{
 			fisDevice.setPostLine(postLine);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
 		}
	}
	
	// ----------------------------------------------------------
	// -        getPredefinedPaymentLines Method - Device Service Specification
	// ----------------------------------------------------------
	public String getPredefinedPaymentLines() throws JposException {

		calltype(2,"Jpos method called: getPredefinedPaymentLines()");
 		try{
 			return fisDevice.getPredefinedPaymentLines();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
 		}
 		return "";
	}
	
	// ----------------------------------------------------------
	// -        getPreLine Method 
	// ----------------------------------------------------------
	public String getPreLine() throws JposException {

		calltype(2,"Jpos method called: getPreLine()");
 		try{
 			return fisDevice.getPreLine();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
 		}
 		return "";
	}
	
	public void setPreLine(String preLine) throws JposException {

		calltype(2,"Jpos method called: setPreLine(), arguments: "+preLine);
 		try{
 			fisDevice.setPreLine(preLine);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
 		}
	}
	
	// ------------------------------------------
	// -        getPrinterState Method 
	// ------------------------------------------
	public int getPrinterState() throws JposException {

		calltype(2,"Jpos method called: getPrinterState()");
		int cmd[] = {2};
		String strCommand = "", strExt = "", strExt2 = "";
		String newCommand = "";
		String strDue = "";
		byte state = 0;
		byte saleTran = 0;
		byte due = 0;
        //Check if there is paper in receipt printer.
		if(getRecEmptyInt())
		{	
			mydebug("DEBUG: getPrinterState() recEmpty = true");
			mythrow(JPOS_E_EXTENDED, 203, "200");		
		}
		// The status request is the two characters 0xDB and 0x00 turned into bytes with the
		// platform default charset. A charset that encodes 0xDB as more than one byte changes the
		// frame that is sent.
		strCommand = String.valueOf((char) 0xDB);
		strExt = String.valueOf((char) 0x00);
    	newCommand = strCommand + strExt;
		byte cmdBuffer[] = newCommand.getBytes();
		try{
			// Any failure raised by handleError is thrown again through mythrow, so waitData is
			// reached only after the command went through without an exception.
			handleError(19, cmd, cmdBuffer, "db");
		}
		catch(JposException je){
			mythrow(je);
		}
		waitData();
		// The reply is read from the shared field read, which waitData is expected to fill. A null
		// reply is reported as JPOS_E_ILLEGAL rather than as a failure.
		if(read == null)
		{
			mydebug("DEBUG: called: getPrinterState() exit 1");
			mythrow(JPOS_E_ILLEGAL);			
		}
		else if((read.length != 189) && (!isUSB))
		{
			mydebug("DEBUG: called: getPrinterState() exit 2");
			mythrow(JPOS_E_ILLEGAL);
		}
		else
		{
	    	state = read[16];
	    	saleTran = read[17];
	    	byte resp[] = new byte[4];
			System.arraycopy(read, 70, resp, 0, 4);
			strDue = byteToString(resp, 0);
	    	due = read[70];
		}
		// State 0 means no document is open unless a sale flag is set. Any nonzero byte 17 counts
		// as an open fiscal receipt, and only 0 gives FPTR_PS_MONITOR.
		if(state == 0x00)
		{
			if(saleTran!=0)
			{
				return FPTR_PS_FISCAL_RECEIPT;
			}
			else
			{
				return FPTR_PS_MONITOR;
			}
		}
		else if(state==0x01)
		{
			if((saleTran&0x10) == 0x10 )
			{
				if(strDue.equals("0"))
		    	{
					return FPTR_PS_FISCAL_RECEIPT_ENDING;
		    	}
		    	else if((due&0x80) == 0x80)
		    	{
					return FPTR_PS_FISCAL_RECEIPT_ENDING;
		    	}
		    	else
		    	{
					return FPTR_PS_FISCAL_RECEIPT_TOTAL;
		    	}
			}
			else
			{
				return FPTR_PS_FISCAL_RECEIPT;
			}
		}
		else if((state==0x02) ) 
		{
			if(slipStation)
			{
				return FPTR_PS_NONFISCAL;
			}
			else
			{
				return FPTR_PS_NONFISCAL;
			}
		}
		else if((state==0x04) || (state==0x05))
		{
			
			return FPTR_PS_NONFISCAL;			
		}
		else
		{
			mythrow(JPOS_E_ILLEGAL);
			
		}
		return 0;
	}
	
	
	// ----------------------------------------------------------
	// -        getPrinterStateInt Method 
	// ----------------------------------------------------------
	public int getPrinterStateInt() throws JposException {

		calltype(1,"Jpos method called: getPrinterStateInt()");
		int cmd[] = {2};
		String strCommand = "", strExt = "", strExt2 = "";
		String newCommand = "";
		String strDue = "";
		byte state = 0;
		byte saleTran = 0;
		byte due = 0;
		strCommand = String.valueOf((char) 0xDB);
		strExt = String.valueOf((char) 0x00);
    	newCommand = strCommand + strExt;
		byte cmdBuffer[] = newCommand.getBytes();
		try{
			handleError(19, cmd, cmdBuffer, "db");
		}
		catch(JposException je){
			mythrow(je);
		}
		waitData();
		if(read == null)
		{
			mydebug("DEBUG: called: getPrinterStateInt() exit 1");
			mythrow(JPOS_E_ILLEGAL);			
		}
		else if((read.length != 189) && (!isUSB))
		{
			mydebug("DEBUG: called: getPrinterStateInt() exit 2");
			mythrow(JPOS_E_ILLEGAL);
		}
		else
		{
	    	state = read[16];
	    	saleTran = read[17];
	    	byte resp[] = new byte[4];
			System.arraycopy(read, 70, resp, 0, 4);
			strDue = byteToString(resp, 0);
	    	due = read[70];
		}
		if(state == 0x00)
		{
			if(saleTran!=0)
			{
				return FPTR_PS_FISCAL_RECEIPT;
			}
			else
			{
				return FPTR_PS_MONITOR;
			}
		}
		else if(state==0x01)
		{
			if((saleTran&0x10) == 0x10 )
			{
				if(strDue.equals("0"))
		    	{
					return FPTR_PS_FISCAL_RECEIPT_ENDING;
		    	}
		    	else if((due&0x80) == 0x80)
		    	{
					return FPTR_PS_FISCAL_RECEIPT_ENDING;
		    	}
		    	else
		    	{
					return FPTR_PS_FISCAL_RECEIPT_TOTAL;
		    	}
			}
			else
			{
				return FPTR_PS_FISCAL_RECEIPT;
			}
		}
		else if((state==0x02) ) 
		{
			if(slipStation)
			{
				return FPTR_PS_NONFISCAL;
			}
			else
			{
				return FPTR_PS_NONFISCAL;
			}
		}
		else if((state==0x04) || (state==0x05))
		{
			return FPTR_PS_NONFISCAL;
		}
		else
		{
			mythrow(JPOS_E_ILLEGAL);
		}
		return 0;
	}

	
	// ----------------------------------------------------------
	// -        getQuantityDecimalPlaces Method 
	// ----------------------------------------------------------
	public int getQuantityDecimalPlaces() throws JposException {

		calltype(2,"Jpos method called: getQuantityDecimalPlaces()");
 		return QuantityDecimalPlaces;
	}
	
	// ----------------------------------------------------------
	// -        getQuantityLength Method 
	// ----------------------------------------------------------
	public int getQuantityLength() throws JposException {

		calltype(2,"Jpos method called: getQuantityLength()");
 		return QuantityLength;
	}
	
	// ----------------------------------------------------------
	// -        getRecEmpty Method 
	// ----------------------------------------------------------
	public boolean getRecEmpty() throws JposException {

		// Refreshes the cached RecEmpty, which getPrinterState also updates through
		// getRecEmptyInt.
		calltype(2,"Jpos method called: getRecEmpty()");
 		try
 		{
 			RecEmpty = fisDevice.getRecEmpty();
 			return RecEmpty;
 		}
 		catch(JposException je){
 			mythrow(je);
 			return false;
 		}
	}
	
	/**
	 * Refreshes the cached RecEmpty from the device without logging the call. getPrinterState uses
	 * it for its paper check.
	 */
	public boolean getRecEmptyInt() throws JposException {
		try
		{
			RecEmpty = fisDevice.getRecEmpty();
			return RecEmpty;
		}
		catch(JposException je){
			mythrow(je);
			return false;

		}
	}
	
	// ----------------------------------------------------------
	// -        getRecNearEnd Method 
	// ----------------------------------------------------------
	public boolean getRecNearEnd() throws JposException {

		calltype(2,"Jpos method called: getRecNearEnd()");
 		return RecNearEnd;
	}
	
	// ----------------------------------------------------------
	// -        getRemainingFiscalMemory Method 
	// ----------------------------------------------------------
	public int getRemainingFiscalMemory() throws JposException {

		calltype(2,"Jpos method called: getRemainingFiscalMemory()");
 		try{
 			return fisDevice.getRemainingFiscalMemory();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return 0;
	}
	
	// ----------------------------------------------------------
	// -        getReservedWord Method 
	// ----------------------------------------------------------
	public String getReservedWord() throws JposException {

		calltype(2,"Jpos method called: getReservedWord()");
 		try
 		{
 			return fisDevice.getReservedWord();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
 		return "";
	}
	
	
	// ----------------------------------------------------------
	// -        getSlpEmpty Method 
	// ----------------------------------------------------------
	public boolean getSlpEmpty() throws JposException {

		calltype(2,"Jpos method called: getSlpEmpty()");
 		try{
 			return fisDevice.getSlpEmpty();
 		}
 		catch(JposException je){
 			mythrow(je);
 			return false;
 		}
	}
	
	// ----------------------------------------------------------
	// -        getSlpNearEnd Method 
	// ----------------------------------------------------------
	public boolean getSlpNearEnd() throws JposException {

		calltype(2,"Jpos method called: getSlpNearEnd()");
 		return SlpNearEnd;
	}
	

 }
