package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;

/**
 * State information of fiscal printer service
 */

public class FiscalPrinterServiceState extends DeviceServiceState 
{
  /**
   * This class must be instantiated from the main service.
   */
  FiscalPrinterServiceState ()
  {
  }
  
	/**
   * Initialises properties. 
   */
  synchronized void initProperties () throws JposException
  {
  	// The base properties are set first, so the power reporting values below override whatever the
  	// base assigned.
  	super.initProperties();
    // Standard power reporting is advertised and notification is switched on from the start.
    super.setCapPowerReporting(JposConst.JPOS_PR_STANDARD);
    super.setPowerNotify(JposConst.JPOS_PN_ENABLED);
  }
    
  
	//capabilities of device  
  public boolean getCapAdditionalHeader()					{ return (false); }		//not supported by our printers
  /**
   * Capability getters returning constants cannot be changed at runtime. Only the three station
   * present flags have setters.
   */
  public boolean getCapAdditionalLines()					{ return (false); }		//not supported by our printers
  public boolean getCapAdditionalTrailer()				{ return (false); }		//not supported by our printers
  public boolean getCapAmountAdjustment()					{ return (false); }		//not supported by our printers
  public boolean getCapAmountNotPaid()						{ return (false); }		//not supported by our printers
  public boolean getCapChangeDue()								{ return (false); }		//not supported by our printers
  public boolean getCapCheckTotal()  							{ return (false); }		//not supported by our printers
  public boolean getCapCoverSensor()							{ return (true);  }
  public boolean getCapDoubleWidth()       				{ return (false); }		//not supported by our printers
  public boolean getCapDuplicateReceipt()					{ return (false); }		//not supported by our printers
  public boolean getCapEmptyReceiptIsVoidable()		{ return (false); }		//not supported by our printers
  public boolean getCapFiscalReceiptStation()			{ return (false); }		
  public boolean getCapFiscalReceiptType()  			{ return (false); }	
  public boolean getCapFixedOutput()  		 				{ return (false); }		//not supported by our printers
  public boolean getCapHasVatTable()             	{ return (false); }		//not supported by our printers
  public boolean getCapIndependentHeader()				{ return (false); }
  public boolean getCapItemList()									{ return (false); }		//not supported by our printers
  public boolean getCapJrnEmptySensor()						{ return (false); }		//not supported by our printers
  public boolean getCapJrnNearEndSensor()					{ return (false); }		//not supported by our printers
  /**
   * The journal defaults to absent, so getJrnEmpty reports false until setCapJrnPresent(true) is
   * called.
   */
  public boolean getCapJrnPresent()  						   { return (jrnPresent); }
  public void setCapJrnPresent(boolean newValue)  {  jrnPresent = newValue; }
  public boolean getCapMultiContractor()					{ return (false); }		//not supported by our printers  
  public boolean getCapNonFiscalMode()						{ return (false); }		//not supported by our printers  
  public boolean getCapOnlyVoidLastItem()					{ return (false); }		//not supported by our printers
  public boolean getCapOrderAdjustmentFirst()			{ return (false); }		//not supported by our printers
  public boolean getCapPackageAdjustment()				{ return (false); }		//not supported by our printers
  public boolean getCapPercentAdjustment()				{ return (false); }		//not supported by our printers
  public boolean getCapPositiveAdjustment()				{ return (false); }		//not supported by our printers
  public boolean getCapPositiveSubtotalAdjustment(){ return (false); }		//not supported by our printers
  public boolean getCapPostPreLine()							{ return (false); }		//not supported by our printers
  public boolean getCapPowerLossReport()					{ return (false); }		//not supported by our printers
  public boolean getCapPredefinedPaymentLines()  	{ return (false); }		//not supported by our printers
  public boolean getCapReceiptNotPaid()						{ return (false); }		//not supported by our printers
  public boolean getCapRecEmptySensor()						{ return (true);  }
  public boolean getCapRecNearEndSensor()					{ return (false); }		//not supported by our printers
  /**
   * The receipt defaults to present, unlike the slip and the journal.
   */
  public boolean getCapRecPresent()  							{ return (recPresent); }
  public void setCapRecPresent(boolean newValue)  { recPresent = newValue; }
  public boolean getCapRemainingFiscalMemory() 		{ return (false); }		//not supported by our printers
  public boolean getCapReservedWord()							{ return (false); }		//not supported by our printers
  public boolean getCapSetCurrency()							{ return (false); }		//not supported by our printers
  public boolean getCapSetHeader()								{ return (false); }		//not supported by our printers
  public boolean getCapSetPOSID()								{ return (false); }		//not supported by our printers
  public boolean getCapSetStoreFiscalID()					{ return (false); }		//not supported by our printers
  public boolean getCapSetTrailer()							{ return (false); }		//not supported by our printers
  public boolean getCapSetVatTable()							{ return (false); }		//not supported by our printers
  public boolean getCapSlpEmptySensor()						{ return (false); }
  public boolean getCapSlpFiscalDocument()				{ return (false); }
  public boolean getCapSlpFullSlip()							{ return (false); }		//not supported by our printers
  public boolean getCapSlpNearEndSensor()					{ return (false); }
  public boolean getCapSlpPresent()								{ return (slpPresent); }
  public void setCapSlpPresent(boolean newValue)	{ slpPresent = newValue; }
  public boolean getCapSlpValidation()						{ return (false); }		//not supported by our printers
  public boolean getCapSubAmountAdjustment()			{ return (false); }		//not supported by our printers
  public boolean getCapSubPercentAdjustment()			{ return (false); }		//not supported by our printers
  public boolean getCapSubtotal()									{ return (false); }		//not supported by our printers
  public boolean getCapTotalizerType()						{ return (false); }		//not supported by our printers
  public boolean getCapTrainingMode()							{ return (false); }		//not supported by our printers
  public boolean getCapValidateJournal()					{ return (false); }		//not supported by our printers
  public boolean getCapXReport()									{ return (false); }		//not supported by our printers
  	
  /**
   * asyncMode has no setter in this class, so it stays false.
   */
  public boolean getAsyncMode()									{ return (asyncMode);}

  
  //status of device
  public boolean getRecEmpty()									{ 
  	  														  // Returns only the stored flag; it is updated by
  	  														  // setRecEmpty.
  	  														  return (recEmpty);
  	  														}

  public boolean getRecNearEnd()								{ 
  	  														  // recNearEnd has no setter here and stays false.
  	  														  return (recNearEnd);
  	  														}		//not supported by our printers
  
  // the slip station is only reported empty when it is present
  public boolean getSlpEmpty()									{ return (getCapSlpPresent() ? slpEmpty : false); }

  public boolean getSlpNearEnd()								{ return (slpNearEnd); }		//not supported by our printers
  
  // the journal station is only reported empty when it is present
  public boolean getJrnEmpty()									{ return (getCapJrnPresent() ? jrnEmpty : false); }
  public boolean getJrnNearEnd()								{ return (jrnNearEnd); }		//not supported by our printers
  
  /* Code of the country used for handling country specific features of
   * the printer; setting it marks the country as set.
   */
  public int getCountryCode()										{ return countryCode; }

  /**
   * countrySet becomes true on any call, including a code of 0. Nothing here resets it, so
   * isCountrySet cannot tell a default 0 from an explicit 0.
   */
  public void setCountryCode(int code)				{ countryCode = code; countrySet=true; }
  
  public boolean isCountrySet()							{ return countrySet; }
  
	/**
	 * The same buffer and information objects are returned on each call, so callers share and can
	 * change them.
	 */
	public FiscalPrinterBuffer getFiscalBuffer() 	{ return fiscalBuffer; }
	public FiscalInformation getFiscalInformation() 	{ return fiscalInformation; }
  public void setFiscalBuffer(FiscalPrinterBuffer newFiscalBuffer)	  { fiscalBuffer = newFiscalBuffer; }
  public void setFiscalInformation(FiscalInformation newFiscalInformation)  { fiscalInformation = newFiscalInformation; }
	public boolean isFiscalNotify()								{ return fiscalNotify; }
	public boolean isFiscalRawNotify()		 				{ return fiscalRawNotify; }
  public void setFiscalNotify(boolean newValue)				{ fiscalNotify = newValue; }
  public void setFiscalRawNotify(boolean newValue)		{ fiscalRawNotify = newValue; }
	
  /**
   * lastCommand starts as 0 until it is first set.
   */
  public byte getLastCommand() { return lastCommand; }
  public void setLastCommand(byte command) { lastCommand = command; }

  public boolean isWriteEnabled() { return writeEnabled; }

  public void setWriteEnabled(boolean newFlag)  { writeEnabled = newFlag; }

  /**
   * True if any of the four cover flags is set. A cover reported without a known station still
   * counts through unknownCoverOpen.
   */
  public boolean isAnyCoverOpen() { return (isRecCoverOpen() || isSlpCoverOpen() || isJrnCoverOpen() || isUnknownCoverOpen()); }	
  public boolean isRecCoverOpen() { return recCoverOpen; }
  public boolean isSlpCoverOpen() { return slpCoverOpen; }
  public boolean isJrnCoverOpen() { return jrnCoverOpen; }
  public boolean isUnknownCoverOpen() { return unknownCoverOpen; }


  public void setRecCoverOpen(boolean newValue) { recCoverOpen = newValue; }
  public void setSlpCoverOpen(boolean newValue) { slpCoverOpen = newValue; }
  public void setJrnCoverOpen(boolean newValue) { jrnCoverOpen = newValue; }
  public void setUnknownCoverOpen(boolean newValue) { unknownCoverOpen = newValue; }

  /**
   * Stored empty flags for slip and journal only take effect through the getters while the station
   * is present.
   */
  public void setRecEmpty(boolean newValue) { recEmpty = newValue; }
  public void setSlpEmpty(boolean newValue) { slpEmpty = newValue; }
  public void setJrnEmpty(boolean newValue) { jrnEmpty = newValue; }

 	/**
 	 * Tells whether this is a generic fiscal printer state; always false here.
 	 */
 	public boolean isGeneric() 
 	{
 		return false;
 	}

 	/**
 	 * Both objects are created per state instance and can be replaced through their setters.
 	 */
 	private FiscalInformation fiscalInformation = new FiscalInformation();
 	private FiscalPrinterBuffer fiscalBuffer = new FiscalPrinterBuffer();
  /**
   * Both notifications and writing start enabled.
   */
  private boolean fiscalNotify = true;
  private boolean fiscalRawNotify = true;
  private boolean writeEnabled = true;
  private byte lastCommand;
  
  private boolean recCoverOpen = false;
  private boolean slpCoverOpen = false;
  private boolean jrnCoverOpen = false;
  private boolean unknownCoverOpen = false;

  private boolean recPresent = true;
  private boolean slpPresent = false;
  private boolean jrnPresent = false;

  private boolean recEmpty = false;
  private boolean recNearEnd = false;

  private boolean slpEmpty = false;
  private boolean slpNearEnd = false;
  
  private boolean jrnEmpty = false;
  private boolean jrnNearEnd = false;
  
  /**
   * 0 is the default code and does not count as set.
   */
  private int countryCode=0;
  private boolean countrySet=false;
  
  private boolean asyncMode = false;
}
