package com.ibm.jpos.services;

import com.ibm.jpos.services.ibmprinter.MicrPrinterState;
import com.ibm.jpos.services.ibmprinter.PrintQueueManagerServiceState;
import com.ibm.jpos.util.JposEntryInfo;

import jpos.JposException;

/** The Jpos MICR Service State 
 * <br><br>Holds the property values of the MICR Jpos Service, together with the
 * slip station state used by the MICR printer interface.
 */

public class MICRServiceState
extends DeviceServiceState
implements InputDeviceServiceState, PrintQueueManagerServiceState, MicrPrinterState
{
    MICRServiceState()
    {
        super();
    }

	/**
	 * This service never reports itself as a validation device.
	 */
	public synchronized boolean getCapValidationDevice() {
		return false;
	}
	
	public synchronized boolean getAutoDisable() {
		return autoDisable;
	}
	
	public synchronized String getAccountNumber() {
		return accountNumber;
	}
	
	public synchronized String getAmount() {
		return amount;
	}
	
	public synchronized String getBankNumber() {
		return bankNumber;
	}
	
	public synchronized int getDataCount() {
		return dataCount;
	}
	
	public synchronized boolean getDataEventEnabled() {
		return dataEventEnabled;
	}
	
	public synchronized String getEPC() {
		return epc;
	}
	
	public synchronized String getRawData() {
		return rawData;
	}
	
	public synchronized String getSerialNumber() {
		return serialNumber;
	}
	
	public synchronized String getTransitNumber() {
		return transitNumber;
	}
	
	public synchronized int getCheckType() {
		return checkType;
	}
	
	public synchronized int getCountryCode() {
		return countryCode;
	}


    /**
     * Sets the AutoDisable flag.<br><br>
     * 
     * @param autoDisable New value for autoDisable.
     */
    
    public synchronized void setAutoDisable(boolean autoDisable) {
		this.autoDisable = autoDisable;
	}
       
    /**
     * Sets the account number
     * 
     * @param value New value for accountNumber.
     */
    
    public synchronized void setAccountNumber(String value) {
		JposEntryInfo jei = getJposEntryInfo();
		if (jei != null) {
			// The flag is re-read from the JposEntry on every call, so a changed entry takes
			// effect on the next account number; when the entry or property is absent, the last
			// value read is kept.
			if (jei.getPropertyValue("stripAccountDashes") != null) {
				stripAccountDashes = jei.getPropertyValue("stripAccountDashes").toString().equalsIgnoreCase("true");
			}
		}
    	// A null value throws NullPointerException here, so callers pass "" to clear the field, as
    	// initProperties does.
    	accountNumber = value.trim();	
    	
		if (stripAccountDashes) {
			int index = accountNumber.indexOf('-');

			// Removes every dash, not just the first; for example "12-34-5" becomes "12345".
			while (index != -1){
				String str = accountNumber.substring(0, index);
				accountNumber = str+accountNumber.substring(index+1);

				index = accountNumber.indexOf('-');
			}
		}
    }
    
    /**
     * Sets the amount.
     * 
     * @param value New value for amount.
     */
    
    public synchronized void setAmount(String value) {
		amount=value.trim();
	}
		
    /**
     * Sets the bank number.
     * 
     * @param value New value for bankNumber.
     */
    
    public synchronized void setBankNumber(String value) {
		bankNumber=value.trim();
	}
		
    /**
     * Sets the data count
     * 
     * @param dataCount New value for dataCount.
     */
    
    public synchronized void setDataCount(int dataCount) throws JposException {
    	checkNegativeValue(dataCount);
    	this.dataCount = dataCount;
    }
    
    /**
     * Sets the DataEventEnabled flag.<br><br>
     * 
     * @param dataEventEnabled New value for dataEventEnabled.
     */
    
    public synchronized void setDataEventEnabled(boolean dataEventEnabled) {
    	this.dataEventEnabled = dataEventEnabled;
    }

    /**
     * Sets the EPC
     * 
     * @param value New value for epc.
     */
    
    public synchronized void setEPC(String value) {
    	epc = value.trim();
    }
    
    /**
     * Sets the raw data value
     * 
     * @param value New value for rawData.
     */
    
    public synchronized void setRawData(String value) {
    	// Unlike the other setters this lowercases instead of trimming, so surrounding whitespace
    	// is kept.
    	rawData = value.toLowerCase();
    }    
    
    /**
     * Sets the serial Number value
     * 
     * @param value New value for serialNumber.
     */
    
    public synchronized void setSerialNumber(String value) {
    	serialNumber = value.trim();
    }    
    
    /**
     * Sets the Transit Number value
     * 
     * @param value New value for transitNumber.
     */
    
    public synchronized void setTransitNumber(String value) {
		JposEntryInfo jei = getJposEntryInfo();
		if (jei != null) {
			// Both transit flags are re-read on each call, like stripAccountDashes, and keep their
			// last value when the entry lacks them.
			if (jei.getPropertyValue("switchTransitDashToSpace") != null) {
				switchTransitDashToSpace = jei.getPropertyValue("switchTransitDashToSpace").toString().equalsIgnoreCase("true");
			}

			if (jei.getPropertyValue("stripTransitDashes") != null) {
				stripTransitDashes = jei.getPropertyValue("stripTransitDashes").toString().equalsIgnoreCase("true");
			}
		}
		
    	transitNumber = value.trim();
    	
    	// The bank number is taken from characters 3 to 7 of the trimmed transit number before any
    	// dash is stripped or replaced, so dash positions in the raw input shift which digits land
    	// here; for "012345678" it is "34567". Shorter values leave the bank number unchanged.
    	if (transitNumber.length() >= 8) {
    		setBankNumber(transitNumber.substring(3,8));
    	}

		// Stripping runs before the dash-to-space switch, so when both flags are true no dash is
		// left to replace and no spaces appear.
		if (stripTransitDashes) {
			for (int i = transitNumber.indexOf('-'); i != -1; i = transitNumber.indexOf('-')) {
				transitNumber = transitNumber.substring(0, i) + transitNumber.substring(i+1);
			}
		}

		if (switchTransitDashToSpace) {
			transitNumber = transitNumber.replace('-', ' ');
		}
    }    
    
    /**
     * Sets the CheckType value
     * 
     * @param checkType New value for checkType.
     */
    
    public synchronized void setCheckType(int checkType) throws JposException {
    	checkCheckTypeValue(checkType);
    	this.checkType = checkType;
    }
    
    /**
     * Sets the CountryCode value
     * 
     * @param countryCode New value for countryCode.
     */
    
    public synchronized void setCountryCode(int countryCode) throws JposException {
    	checkCountryCodeValue(countryCode);
    	this.countryCode = countryCode;
    }
    
    /**
     * Verifies that the check type value is correct for the input
     */

    public void checkCheckTypeValue (int value) throws JposException {
        // Only 1, 2 and 99 are accepted; anything else raises JposException 106 and the stored
        // value is left as it was.
        switch (value) {    	
			case 1:
			case 2:
			case 99:
				break;
			default:
				throw new JposException(106);
        }
    }

    /**
     * Verifies that the input value is correct for the country code
     */

    public void checkCountryCodeValue (int value) throws JposException {
        // Accepts 1, 2, 3 and 99; other values raise JposException 106 before the field is
        // touched.
        switch (value) {    	
			case 1:
			case 2:
			case 3:	
			case 99:
				break;
			default:
				throw new JposException(106);
        }
    }

    /**
     * Sets the device enabled value and calls super
     */
    
    public synchronized void setDeviceEnabled(boolean deviceEnabled) {
        super.setDeviceEnabled(deviceEnabled);
    }

    /**
     * Resets every property to its default; 99 is used for check type and country code because it
     * passes the validators above. Setting the transit number to "" also skips the bank number
     * update since it is shorter than 8 characters.
     */
    synchronized void initProperties() throws JposException{
        super.initProperties();
        setDeviceServiceVersion(MICR_SERVICE_VERSION);
        setAutoDisable(false);
        setDataCount(0);
        setDataEventEnabled(false);
        setAccountNumber("");
        setAmount("");
        setBankNumber("");
        setEPC("");
        setRawData("");
        setSerialNumber("");
        setTransitNumber("");
        setCheckType(99);
        setCountryCode(99);
    }

    
    //MICR Printer interface
    
    private boolean recPresent=false;
    private boolean jrnPresent=false;
    /**
     * The slip station is reported present by default while receipt and journal are not.
     */
    private boolean slpPresent=true;
    private boolean coverOpen=false;
    private boolean flagidle=false;
    private boolean slpend=false;
    private boolean slpempty=false;
    
    public void setCapRecPresent(boolean newState) {
        this.recPresent = newState;
    }
    
    
    public void setCapJrnPresent(boolean newState) {
        this.jrnPresent = newState;
    }
    
    
    public void setCapSlpPresent(boolean newState) {
        this.slpPresent = newState;
    }
    
    public void setCoverOpen(boolean newState) {
        coverOpen = newState;
    }
    
    public void setFlagWhenIdle(boolean newState) {
        flagidle = newState;
    }
    
    /**
     * These printer setters accept and discard their values so the MICR state satisfies the
     * printer interface.
     */
    public void setOutputID(int outputID) throws JposException {     
    }
    
    public void setErrorStation(int errorStation) throws JposException {   
    }
    
    public void setErrorString(String errorString)  {
    }
    
    public void setErrorLevel(int errorLevel) throws JposException {
    }
    
    /*---------------------------------------
     * Additional Methods
     *---------------------------------------*/
    public void setSlpNearEnd(boolean nearend) {
        slpend=nearend;
    }
    
    public void setSlpEmpty(boolean empty) {
        slpempty = empty;
    }
    
    public boolean getSlpNearEnd() {
        return slpend;
    }
    
    public boolean getSlpEmpty() {
        return slpempty;
    }
    
    public boolean getFlagWhenIdle() {
        return flagidle;
    }
    
    /*---------------------------------------------------------------------------
     * Printer Properties
     *--------------------------------------------------------------------------*/
    
    public boolean getAsyncMode() {   
      // Always false; there is no setter to change it.
      return false;   // Always in synchronous mode
    }
    public boolean getCapRecPresent() {     
        return recPresent;
    }
    
    public boolean getCapJrnPresent() {
        return jrnPresent;
    }
    
    public boolean getCapSlpPresent() {
        return slpPresent;
    }
    
    public boolean getCoverOpen() {
        return coverOpen;
    }
    

    private boolean autoDisable = false;
    private String accountNumber = "";
    private String amount = "";
    private String bankNumber = "";
    private int dataCount = 0;
    private boolean dataEventEnabled = false;
    private String epc = "";
    private String rawData = "";
    private String serialNumber = "";
    private String transitNumber = "";
    //- Value of MICR_CT_xxx
    private int checkType = 99; 
    
    //- Value of MICR country code
    private int countryCode = 99;
    
    /**
     * The same version number is used by the MSR, keyboard and printer states in this package.
     */
    private static final int MICR_SERVICE_VERSION = 1007015;

    private boolean stripAccountDashes = false;
    private boolean stripTransitDashes = false;
    private boolean switchTransitDashToSpace = false;

}
