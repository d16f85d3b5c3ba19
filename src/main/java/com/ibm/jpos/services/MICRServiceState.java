package com.ibm.jpos.services;

import com.ibm.jpos.services.ibmprinter.MicrPrinterState;
import com.ibm.jpos.services.ibmprinter.PrintQueueManagerServiceState;

import jpos.JposException;

/**
 * Class for the MICR Devices State.<BR>
 * This object holds device states such as device properties and ability of 
 * device.<BR>
 * @see com.ibm.jpos.services.DeviceServiceState
 */
public class MICRServiceState
	extends DeviceServiceState
	implements InputDeviceServiceState, PrintQueueManagerServiceState, MicrPrinterState
{
	
	/**
	 * Creates new MICRServiceState
	 */
	MICRServiceState()
	{
	}

	//--------------------------------------------
	// Definitin of access to Device State
	//--------------------------------------------
	/**
    * Returns whether the device is a validation device.
    * @return always <CODE>false</CODE>
    **/	
	public synchronized boolean getCapValidationDevice()
	{
		return false;
	}

	/**
    * Retuens whether ><CODE>AutoDisable</CODE> is enabled.
    * @return ><CODE>AutoDisable</CODE> is enabled = <CODE>true</CODE>,
	 *	not enabled = <CODE>false</CODE>
    **/	
	public synchronized boolean getAutoDisable()
	{
		return autoDisable;
	}

	/**
    * Returns ><CODE>AccountNumber</CODE> property. 
    * @return the value of the ><CODE>AccountNumber</CODE> property. 
    **/	
	public synchronized String getAccountNumber()
	{
		return accountNumber;
	}

	/**
    * Returns ><CODE>Amount</CODE> property. 
    * @return the value of the ><CODE>Amount</CODE> property. 
    **/	
	public synchronized String getAmount()
	{
		return amount;
	}

	/**
    * Returns ><CODE>BankNumber</CODE> property. 
    * @return the value of the ><CODE>BankNumber</CODE> property. 
    **/	
	public synchronized String getBankNumber()
	{
		return bankNumber;
	}

	/**
    * Returns ><CODE>DataCount</CODE> property. 
    * @return the length of ><CODE>DataCount</CODE> property. 
    **/	
	public synchronized int getDataCount()
	{
		return dataCount;
	}

   	/**
    * Returns whether ><CODE>DataEventEnabled</CODE> property is enabled.
    * @return enabled = <CODE>true</CODE>, not enabled = <CODE>false</CODE>
    **/	
	 public synchronized boolean getDataEventEnabled()
   	{
      return dataEventEnabled;
   	}

	/**
    * Returns ><CODE>EPC</CODE> property. 
    * @return the value of the  ><CODE>EPC</CODE> property. 
    **/	
	public synchronized String getEPC()
	{
		return epc;
	}

	/**
    * Returns ><CODE>RawData</CODE> property. 
    * @return the value of ><CODE>RawData</CODE> property. 
    **/	
	public synchronized String getRawData()
	{
		return rawData;
	}

	/**
    * Returns ><CODE>SerialNumber</CODE> property. 
    * @return the value of the  ><CODE>SerialNumber</CODE> property. 
    **/	
	public synchronized String getSerialNumber()
	{
		return serialNumber;
	}

	/**
    * Returns ><CODE>TransitNumber</CODE> property. 
    * @return the value of the  ><CODE>TransitNumber</CODE> property. 
    **/	
	public synchronized String getTransitNumber()
	{
		return transitNumber;
	}

	/**
    * Returns ><CODE>CheckType</CODE> property. 
    * @return the value of the  ><CODE>CheckType</CODE> property. 
    **/	
	public synchronized int getCheckType()
	{
		return checkType;
	}

	/**
    * Returns ><CODE>CountryCode</CODE> property. 
    * @return the value of the  ><CODE>CountryCode</CODE> property. 
    **/	
	public synchronized int getCountryCode()
	{
		return countryCode;
	}

   //-----------------------
   // Definition of update
   //-----------------------
	/**
    * Sets ><CODE>AutoDisable</CODE> property enable.<BR>
    * @param argAutoDisable enable = <CODE>true</CODE><BR>
    *  not enable = <CODE>false</CODE><BR>
    **/
	public synchronized void setAutoDisable(boolean argAutoDisable)
	{
   	autoDisable = argAutoDisable;
   }

	/**
    * Sets ><CODE>AccountNumber</CODE> property enable.<BR>
    * @param argAccountNumber the value of the  ><CODE>AccountNumber</CODE> property. <BR>
    **/
	public synchronized void setAccountNumber(String argAccountNumber)
	{
   	// The string setters trim their input, so a caller reads values without padding. A null
   	// argument throws NullPointerException.
   	accountNumber = argAccountNumber.trim();
	}

	/**
    * Sets ><CODE>Amount</CODE> property enable.<BR>
    * @param argAmount the value of the  ><CODE>Amount</CODE> property. <BR>
    **/
	public synchronized void setAmount(String argAmount)
	{
   	amount = argAmount.trim();
	}

	/**
    * Sets ><CODE>BankNumber</CODE> property enable.<BR>
    * @param argBankNumber the value of the  ><CODE>BankNumber</CODE> property. <BR>
    **/
	public synchronized void setBankNumber(String argBankNumber)
	{
   	bankNumber = argBankNumber.trim();
	}

	/**
    * Sets ><CODE>DataCount</CODE> property enable.<BR>
    * @param argDataCount the value of the  ><CODE>DataCount</CODE> property. <BR>
    **/
	public synchronized void setDataCount(int argDataCount)
		throws JposException
	{
		// DataCount is checked for negative values before it is stored, so a failed check leaves
		// the old count in place.
		checkNegativeValue(argDataCount);
		dataCount = argDataCount;
	}

	/**
    * Sets ><CODE>DataEventEnabled</CODE> property enable.<BR>
    * @param argDataEventEnabled the value of the  ><CODE>DataEventEnabled</CODE> property. <BR>
    **/
	public synchronized void setDataEventEnabled(boolean argDataEventEnabled)
	{
		dataEventEnabled = argDataEventEnabled;
	}

	/**
    * Sets ><CODE>EPC</CODE> property enable.<BR>
    * @param argEPC the value of the  ><CODE>EPC</CODE> property. <BR>
    **/
	public synchronized void setEPC(String argEPC)
	{
   	epc = argEPC.trim();
	}

	/**
    * Sets ><CODE>RawData</CODE> property enable.<BR>
    * @param argRawData the value of the  ><CODE>RawData</CODE> property. <BR>
    **/
	public synchronized void setRawData(String argRawData)
	{
   	// RawData is not trimmed like the other fields; it is stored in lower case with its whitespace
   	// kept.
   	rawData = argRawData.toLowerCase();   
	}

	/**
    * Sets ><CODE>SerialNumber</CODE> property enable.<BR>
    * @param argSerialNumber the value of the  ><CODE>SerialNumber</CODE> property. <BR>
    **/
	public synchronized void setSerialNumber(String argSerialNumber)
	{
		serialNumber = argSerialNumber.trim();
	}

	/**
    * Sets ><CODE>TransitNumber</CODE> property enable.<BR>
    * @param argTransitNumber the value of the  ><CODE>TransitNumber</CODE> property. <BR>
    **/
	public synchronized void setTransitNumber(String argTransitNumber)
	{
       // When the trimmed transit number has at least 8 characters, characters 5 to 8 (zero-based
       // indexes 4 to 7) overwrite BankNumber. For "123456789" BankNumber becomes "5678". Shorter
       // values leave BankNumber unchanged.
       transitNumber = argTransitNumber.trim();
		 // the bank number is taken from characters 5 to 8 of the transit number
		 if(transitNumber.length()>=8){
		 		setBankNumber(transitNumber.substring(4,8));
		 }
	}

	/**
    * Sets ><CODE>CheckType</CODE> property enable.<BR>
    * @param argCheckType the value of the  ><CODE>CheckType</CODE> property. <BR>
    **/
	public synchronized void setCheckType(int argCheckType)
		throws JposException
	{
		// Only 1, 2 and 99 are accepted. Anything else throws JPOS_E_ILLEGAL and keeps the
		// previous CheckType.
		checkCheckTypeValue(argCheckType);
      checkType = argCheckType;
	}

	/**
    * Sets ><CODE>CountryCode</CODE> property enable.<BR>
    * @param argCountryCode the value of the  ><CODE>CountryCode</CODE> property. <BR>
    **/
	public synchronized void setCountryCode(int argCountryCode)
		throws JposException
	{
		// Only 1, 2, 3 and 99 are accepted; other values throw JPOS_E_ILLEGAL.
		checkCountryCodeValue(argCountryCode);
		countryCode = argCountryCode;
	}

	/**
    * Sets ><CODE>DeviceEnabled</CODE> property enable.<BR>
    * @param argDeviceEnabled the value of the  ><CODE>DeviceEnabled</CODE> property. <BR>
	*									<CODE>true</CODE>:enabled<BR>
	*									<CODE>false</CODE>:not enabled<BR>
    **/
	public synchronized void setDeviceEnabled(boolean argDeviceEnabled)
  	{
    	super.setDeviceEnabled(argDeviceEnabled);
   }

/**
 * Checks the CheckType property.
 * @param argCheckType 1, 2 or 99 (unknown)
 * @exception JposException if the value is not allowed
 */
public void checkCheckTypeValue(int argCheckType)
	throws JposException
{
	switch(argCheckType){
		case 1:
		case 2:
		case 99:
			break;
		default:
			throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
	}
}

/**
 * Checks the CountryCode property.
 * @param argCountryCode 1, 2, 3 or 99 (unknown)
 * @exception JposException if the value is not allowed
 */
public void checkCountryCodeValue(int argCountryCode)
	throws JposException
{
	switch(argCountryCode){
		case 1:
		case 2:
		case 3:
		case 99:
			break;
		default:
			throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
	}
}


   // ----------------------------------
   //
   //    Protected
   //
   // ----------------------------------
	
   /**
	* initialize for opening
	*/
	synchronized void initProperties()
		throws JposException
	{
		super.initProperties();
		// Properties are reset to their defaults on every open. CheckType and CountryCode go to
		// 99, which their own checks accept.
		setDeviceServiceVersion(MICR_SERVICE_VERSION);
		// Init Properties.
		setAutoDisable(false);
		setDataCount(0);
		setDataEventEnabled(false);
		setAccountNumber("");		
		setAmount("");
		setBankNumber("");
		setEPC("");
		setRawData("");
		setSerialNumber("");
		// An empty transit number is shorter than 8 characters, so it leaves the BankNumber just
		// set to "" untouched.
		setTransitNumber("");
		setCheckType(99);
		setCountryCode(99);
	}

   // ----------------------------------
   //
   // Private
   //
   // ----------------------------------
  	private boolean  autoDisable= false; 
	private String   accountNumber = "";
	private String   amount = "";
	private String   bankNumber = "";
	private int      dataCount = 0;
   	private boolean  dataEventEnabled = false;
	private String   epc = "";
	private String   rawData = "";
	private String   serialNumber = "";
	private String   transitNumber = "";
	private int      checkType = 99;
	private int      countryCode = 99; 

	private static final int MICR_SERVICE_VERSION =
		DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;

	
	private boolean recPresent = false;      //false=>Receipt station is not present
    private boolean jrnPresent = false;      //false=>Journal station is not present
    /**
     * The slip station is reported present by default, while the receipt and journal stations are
     * not.
     */
    private boolean slpPresent = true;       //false=>Slip station is not present
    
    private boolean coverOpen = false;       //true=>Station cover open
    private boolean flagidle = false;        //false=>not setFlagWhenIdle
    
    private boolean slpend=false;
    
    private boolean slpempty=false;
    
	 /**
	  * The printer-state accessors below are not synchronized, unlike the MICR property accessors
	  * above.
	  */
	 public void setCapRecPresent(boolean x) { recPresent = x; }
	 public void setCapJrnPresent(boolean x) { jrnPresent = x; }
	 public void setCapSlpPresent(boolean x) { slpPresent = x; } 
	 public void setCoverOpen(boolean x)     { coverOpen = x; }
   
	 public void setFlagWhenIdle(boolean x)  { flagidle= x; }
   
	 public void setSlpNearEnd(boolean x)    { slpend= x; }
	 public void setSlpEmpty(boolean x)     { slpempty= x; }
	 public boolean getSlpNearEnd() { return slpend; } 
	 public boolean getSlpEmpty() { return slpempty; } 

 	 public boolean getFlagWhenIdle()  { return flagidle; }
	 
	 /**
	  * Async mode is always reported off for this state.
	  */
	 public boolean getAsyncMode(){
		 return false;
	 }

	 public boolean getCapRecPresent(){ return recPresent; }
	 public boolean getCapJrnPresent(){ return jrnPresent; }
	 public boolean getCapSlpPresent(){ return slpPresent; }
   	 public boolean getCoverOpen(){ return coverOpen; }
	 // MicrPrinterState setters that have no effect here
        public void setErrorStation(int value)
            throws JposException {};

        /**
         * These printer error and output setters discard their values, so the matching getters
         * elsewhere cannot reflect them through this state.
         */
        public void setErrorString(String value) {};

        public void setErrorLevel(int value)
            throws JposException {};

        public void setOutputID(int value)
            throws JposException {};



}
