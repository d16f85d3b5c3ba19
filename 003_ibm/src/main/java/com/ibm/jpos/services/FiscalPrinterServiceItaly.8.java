package com.ibm.jpos.services;

import java.io.UnsupportedEncodingException;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

// JavaPOS property and method wrappers that forward calls to the fiscal or POS printer device,
// along with the capability getters.
public class FiscalPrinterServiceItaly implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst
{
	/**
	 * Reported as-is by getAmountDecimalPlaces(). It is never read from the device.
	 */
	protected int AmountDecimalPlaces=2;
	protected boolean AsyncMode =false;
	protected boolean CapAdditionalHeader =false;
	/**
	 * The Cap fields are fixed answers returned by their getters. They are not queried from the
	 * device.
	 */
	protected boolean CapAdditionalLines =true;
	protected boolean CapAdditionalTrailer =false;
	protected boolean CapAmountAdjustment =true;
	protected boolean CapAmountNotPaid =true;
	protected boolean CapChangeDue =false;
	protected boolean CapCheckTotal =true;
	protected boolean CapCoverSensor =true;
	protected boolean CapDoubleWidth =true;
	protected boolean CapDuplicateReceipt =false;
	protected boolean CapEmptyReceiptIsVoidable =true;
	protected boolean CapFiscalReceiptStation =true;
	protected boolean CapFiscalReceiptType =true;
	protected boolean CapFixedOutput =false;
	protected boolean CapHasVatTable =false;
	protected boolean CapIndependentHeader =false;
	protected boolean CapItemList =false;
	protected boolean CapJrnEmptySensor =false;
	protected boolean CapJrnNearEndSensor =false;
	protected boolean CapJrnPresent =false;
	protected boolean CapMultiContractor =false;
	protected boolean CapNonFiscalMode =true;
	protected boolean CapOnlyVoidLastItem =false;
	protected boolean CapOrderAdjustmentFirst =false;
	protected boolean CapPackageAdjustment =false;
	protected boolean CapPercentAdjustment =false;
	protected boolean CapPositiveAdjustment =true;
	protected boolean CapPositiveSubtotalAdjustment =true;
	protected boolean CapPostPreLine =true;
	protected boolean CapPowerLossReport =false;
	protected boolean CapPredefinedPaymentLines =false;
	protected boolean CapReceiptNotPaid =true;

	// Reference to logical devices
    static FiscalPrinter fisDevice;
    /**
     * posDevice is per instance, while fisDevice is static and so shared by all instances of this
     * class.
     */
    POSPrinter posDevice = new POSPrinter();

	// Device Type(1 for FISC or 2 for POS)
	protected int devType;

// COMMENTO : Variabili e metodi relativi allo stato della stampante.

	// Buffer per la risposta
	protected byte[] read;

	// Firmware
	protected String firmwareRelNum = "";

	// From fiscal day info
	protected boolean DayOpened ;

	protected boolean TrainingModeActive ;

	protected boolean isInigo = false;
	protected String deviceID = "";

    public boolean getDeviceEnabled() throws JposException 
    {
		// Every wrapper follows the same rule. devType 1 uses fisDevice, 2 uses posDevice, and any
		// other value fails with JPOS_E_FAILURE. JposExceptions are rethrown and other exceptions
		// are wrapped.
		calltype(2,"Jpos method called: getDeviceEnabled()");
		try{
		    if(devType == 1)
		       return fisDevice.getDeviceEnabled();
		    else if(devType == 2)
		       return posDevice.getDeviceEnabled();
		    else 
		       mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
			}catch(JposException je){
			    mythrow(je);
			       }
			       catch(Exception e) {
			    mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
			}
					
			// Reached only if mythrow returns without throwing.
			return false;


    }
    
    /**
     * Forwards the enable state to the device selected by devType: 1 is the fiscal device and 2 is
     * the POS device. Enabling also identifies the device and reads its status, so it can take
     * several seconds.
     */
    public void setDeviceEnabled(boolean b) throws JposException 
    {
		calltype(2,"Jpos method called: setDeviceEnabled(), arguments: "+b);
		try{
   		    if(devType == 1)
   		    {
   		       // The fiscal device is not re-set when it already has the requested state, and the
   		       // method then returns at once. That early return also skips the whole enable
   		       // sequence below. The POS device has no such guard.
   		       if(fisDevice.getDeviceEnabled() == b)
   		        return;
		       fisDevice.setDeviceEnabled(b);
		    }
		    else if (devType == 2)
		       posDevice.setDeviceEnabled(b);
		    else
		    mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
			}catch(JposException je){
			    mythrow(je);
			       }
			       

			// Everything below runs only on enable. It waits for the device, reads its identity
			// and status, and refreshes the cached fields.
			if(b)
			{
				// waitIpl() is called only for the fiscal device.
				if (devType == 1)
					waitIpl();

				// Single-element array passed to handleError together with code 19 for each
				// command.
				int[] cmd = {2};

				String newData = "";
				String strCommand = "";
				String strExt = "";
				String newCommand = "";

				byte[] cmdBuffer;

				try
				{
					mydebug("DEBUG: setDeviceEnabled() Inizio sleep");
					// Fixed 3 s pause after enabling, before the first command goes out.
					// Interrupts and other errors are swallowed, so a shorter sleep is never
					// reported.
					Thread.sleep(3000);
					mydebug("DEBUG: setDeviceEnabled() Fine sleep");
				} 
				catch (Exception e){}
				
				if (devType == 1)
				{
					// Identification query: byte 0xF8 with extension 0x01. The reply is read from
					// the shared "read" buffer filled through waitData().
					strCommand = String.valueOf((char) 0xF8);
					strExt = String.valueOf((char) 0x01);

					newCommand = strCommand + strExt;

					try
					{
						// ISO8859_1 maps each char 0x00-0xFF to exactly one byte, so 0xF8 goes out
						// as a single byte. Falls back to the platform charset only if that name
						// is rejected.
						cmdBuffer = newCommand.getBytes("ISO8859_1");
					}
					catch(UnsupportedEncodingException e)
					{
						cmdBuffer = newCommand.getBytes();
					}

					try 
					{
						handleError(19,cmd,cmdBuffer,"");
					}
					catch(JposException je)
					{
						mythrow(je);
					}

					waitData();

					// A reply that is null or not exactly 5 bytes ends enabling with
					// JPOS_E_ILLEGAL. By now the device has already been enabled and is left that
					// way.
					if(read == null)
						mythrow(JPOS_E_ILLEGAL);
					else if(read.length != 5)
						mythrow(JPOS_E_ILLEGAL);
					else
					{
						// Byte 1 of the reply holds the device id and byte 4 holds the level
						// stored as firmwareRelNum.
						byte bDeviceID = read[1];
						byte fiscalECLevel = read[4];

						// isInigo is true only when the device id byte is 0x03.
						if (bDeviceID == 0x03)
						{
							isInigo = true;								
						}
						else
						{
							isInigo = false;
						}

						// Masking with 0xff keeps the byte unsigned, so 0xF0 gives "240", not
						// "-16".
						deviceID = Integer.toString(bDeviceID&0xff, 10);
						firmwareRelNum = Integer.toString(fiscalECLevel&0xff,10);
					}
				}

				// An empty receipt station aborts enabling with extended code 203 and the text
				// "200". This check runs for both device types, before the status query.
				if(getRecEmptyInt())
				{
					mydebug("DEBUG: setDeviceEnabled() recEmpty = true");
					mythrow(JPOS_E_EXTENDED,203,"200");
				}


				// COMMENTO: Recupero lo stato della stampante.
				strCommand = String.valueOf((char) 0xDB);
				strExt = String.valueOf((char) 0x00);

				newCommand = strCommand + strExt;

				try
				{
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				}
				catch(UnsupportedEncodingException e)
				{
					cmdBuffer = newCommand.getBytes();
				}

				mydebug("DEBUG: setDeviceEnabled() Inizio DB");
				try 
				{
					handleError(19,cmd,cmdBuffer,"");
				}
				catch(JposException je)
				{
					// If the status command fails, the device is disabled again before the error
					// is rethrown, so it is not left enabled.
					if(devType == 1)
						fisDevice.setDeviceEnabled(false);
					else if(devType == 2)
						posDevice.setDeviceEnabled(false);
					mythrow(je);
				}


				waitData();

				if(read == null)
					mythrow(JPOS_E_ILLEGAL);
				else if (read.length == 180 || read.length > 180)
				{
					// Byte 18 is a bit field. Bit 0x20 sets DayOpened and bit 0x10 sets
					// TrainingModeActive. For example, 0x30 sets both and 0x20 sets only
					// DayOpened.
					byte mode = read[18];

					if((mode & 0x20) == 0x20)
						DayOpened = true;
					else
						DayOpened = false;

					if((mode & 0x10) == 0x10)
						TrainingModeActive = true;
					else
						TrainingModeActive = false;
				}
				else
					mythrow(JPOS_E_ILLEGAL);
		    }
	}

    
    public String getDeviceControlDescription() 
    {
		calltype(2,"Jpos method called: getDeviceControlDescription()");
		// Unlike the throwing wrappers, these getters treat any devType other than 1 as POS.
		if(devType == 1)
		   return fisDevice.getDeviceControlDescription();
		else
		   return posDevice.getDeviceControlDescription();
    	
    }
    
    public int getDeviceControlVersion() 
    {
		calltype(2,"Jpos method called: getDeviceControlVersion()");
			
		
		if(devType == 1)
		   return fisDevice.getDeviceControlVersion();
		else
		   return posDevice.getDeviceControlVersion();

    }
    
    public String getDeviceServiceDescription() throws JposException 
    {
		calltype(2,"Jpos method called: getDeviceServiceDescription()");
		 
		try
		{
		    // Adds " - Italy plugin" to the underlying service description.
		    if(devType == 1)
				return fisDevice.getDeviceServiceDescription()+" - Italy plugin";
		    else if(devType == 2)
				return posDevice.getDeviceServiceDescription()+" - Italy plugin";
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return "";
    }
    
    public int getDeviceServiceVersion() throws JposException 
    {
		calltype(2,"Jpos method called: getDeviceServiceVersion()");
		try{
		   if(devType == 1)
		       return fisDevice.getDeviceServiceVersion();
		   else if(devType == 2)
		       return posDevice.getDeviceServiceVersion();
		   else
		   mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return 0;
    }
    
    

    public boolean getFreezeEvents() throws JposException 
    {
		calltype(2,"Jpos method called: getFreezeEvents()");
		try{
		    if(devType == 1)
		      return fisDevice.getFreezeEvents();
		    else if(devType == 2)
		      return posDevice.getFreezeEvents();
		    else
		      mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
	    }catch(JposException je){
	        mythrow(je);
	    }catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
	    }
	    return false;
    }
    
    public void setFreezeEvents(boolean freezeEvents) throws JposException
    {
		calltype(2,"Jpos method called: setFreezeEvents()");
		try{
		    if(devType == 1)
		       fisDevice.setFreezeEvents(freezeEvents);
		    else if(devType == 2)
		       posDevice.setFreezeEvents(freezeEvents);
		    else
		       mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		
    }

    public int getOutputID() throws JposException 
    {
		calltype(2,"Jpos method called: getOutputID()");
		try{
			if(devType == 1)
			  return fisDevice.getOutputID();
			else if(devType == 2)
			  return posDevice.getOutputID();
			else
			  mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
	 		mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return 0;
    }
    
    public String getPhysicalDeviceDescription() throws JposException 
    {
		calltype(2,"Jpos method called: getPhysicalDeviceDescription()");
		try
		{
			if(devType == 1)
			  return fisDevice.getPhysicalDeviceDescription();
			else if(devType == 2)
			  return posDevice.getPhysicalDeviceDescription();
			else
		      mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
		      		mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return "";
    }
    
    public String getPhysicalDeviceName() throws JposException 
    {
		calltype(2,"Jpos method called: getPhysicalDeviceName()");
		try
		{
			if(devType == 1)
			  return fisDevice.getPhysicalDeviceName();
			else if (devType == 2)
			  return posDevice.getPhysicalDeviceName();
			else
			  mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return "";
    }
    
    public int getPowerNotify() throws JposException 
    {
		calltype(2,"Jpos method called: getPowerNotify()");
		try{
		    if(devType == 1)
		      return fisDevice.getPowerNotify();
		    else if(devType == 2)
			  return posDevice.getPowerNotify();
			else
			  mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return 0;
    }
    
    public void setPowerNotify(int powerNotify) throws JposException
    {
		calltype(2,"Jpos method called: setPowerNotify()");
		try{
		    if(devType == 1)
		      fisDevice.setPowerNotify(powerNotify);
		    else if(devType == 2)
		      posDevice.setPowerNotify(powerNotify);
		    else
		      mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
    }

    public int getPowerState() throws JposException
    {
		calltype(2,"Jpos method called: getPowerState()");
		try{
		    if(devType == 1)
		       return fisDevice.getPowerState();
		    else if(devType == 2)
		       return posDevice.getPowerState();
		    else
		       mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
		    	mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}

		return JPOS_PS_UNKNOWN;
    }
    
    public int getState()
    {
		calltype(2,"Jpos method called: getState()");
		
		if(devType == 1)
		   return fisDevice.getState();
		else
		   return posDevice.getState();
    }
    
    /**
     * Intentionally empty. Nothing is released here.
     */
    public void deleteInstance() throws JposException
    {
    }
    
    public boolean getCapServiceAllowManagement() throws JposException
    {
       calltype(2,"Jpos method called: getCapServiceAllowManagement()");
       try{
		   	// Always false for both device types. Other devType values still fail.
		   	if(devType == 1)
			   return false;
		   	else if (devType == 2)
			   return false;
		   	else
			   mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
	  }catch(JposException je){
	        mythrow(je);
	  }catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
	  }
	  return false;
    }

    /**
     * The fiscal-only properties fail with JPOS_E_ILLEGAL when the POS device is selected.
     */
    public int getActualCurrency() throws JposException
    {
		calltype(2,"Jpos method called: getActualCurrency()");
		
		try{
	   		if(devType == 1)
		       return fisDevice.getActualCurrency();
	   		else if (devType == 2)
		   		mythrow(JposConst.JPOS_E_ILLEGAL);
	   		else
			   mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
				mythrow(je);
		}catch(Exception e) {
				mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return 0;
   }
    
	public String getAdditionalHeader() throws JposException
    {
		calltype(2,"Jpos method called: getAdditionalHeader()");
		try{
			if(devType == 1)
				return fisDevice.getAdditionalHeader();
			else if (devType == 2)
				mythrow(JposConst.JPOS_E_ILLEGAL);
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return "";
    }
    
    public void setAdditionalHeader(String additionalHeader) throws JposException
    {
		calltype(2,"Jpos method called: setAdditionalHeader()");
		try{
			if(devType == 1)
				fisDevice.setAdditionalHeader(additionalHeader);
			else if (devType == 2)
			  	mythrow(JposConst.JPOS_E_ILLEGAL);
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
		    	mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
    }
   
    public String getAdditionalTrailer() throws JposException
    {
		calltype(2,"Jpos method called: getAdditionalTrailer()");
		try{
			if(devType == 1)
				return fisDevice.getAdditionalTrailer();
			else if (devType == 2)
			  	mythrow(JposConst.JPOS_E_ILLEGAL);
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
		    mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return "";
    }
    
    public void setAdditionalTrailer(String additionalTrailer) throws JposException
    {   	
		calltype(2,"Jpos method called: setAdditionalTrailer()");
		try{
			if(devType == 1)
				fisDevice.setAdditionalTrailer(additionalTrailer);
			else if (devType == 2)
				mythrow(JposConst.JPOS_E_ILLEGAL);
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		
    }

    /**
     * Forwarded to the fiscal device, unlike getAmountDecimalPlaces(), which returns the local
     * field.
     */
    public int getAmountDecimalPlace() throws JposException
    {
		calltype(2,"Jpos method called: getAmountDecimalPlace()");
		try{
			if(devType == 1)
				return fisDevice.getAmountDecimalPlace();
			else if (devType == 2)
				mythrow(JposConst.JPOS_E_ILLEGAL);
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return 0;
    }
    
	public int getAmountDecimalPlaces() throws JposException
    {
		calltype(2,"Jpos method called: getAmountDecimalPlaces()");
		return AmountDecimalPlaces;
    }

	/**
	 * Returns the local field. The setter below forwards to the device and does not update
	 * AsyncMode, so the two can differ.
	 */
	public boolean getAsyncMode() throws JposException
    {
		calltype(2,"Jpos method called: getAsyncMode()");
		return AsyncMode;
    }
    
    public void setAsyncMode(boolean asyncMode) throws JposException
    {
		calltype(2,"Jpos method called: setAsyncMode()");
		try{
			if(devType == 1)
			  fisDevice.setAsyncMode(asyncMode);
			else if(devType == 2)
			  posDevice.setAsyncMode(asyncMode);
			else
			  mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
    }

    public boolean getCapAdditionalHeader() throws JposException
    {
		calltype(2,"Jpos method called: getCapAdditionalHeader()");
		return CapAdditionalHeader;
    }
    
    public boolean getCapAdditionalLines() throws JposException
    {
		calltype(2,"Jpos method called: getCapAdditionalLines()");
		return CapAdditionalLines;
    }

    public boolean getCapAdditionalTrailer() throws JposException 
    {
		calltype(2,"Jpos method called: getCapAdditionalTrailer()"); 
		return CapAdditionalTrailer;
    }
    
    public boolean getCapAmountAdjustment() throws JposException
    {
		calltype(2,"Jpos method called: getCapAmountAdjustment()");
		return CapAmountAdjustment;
    }
    
    public boolean getCapAmountNotPaid() throws JposException 
    {
		calltype(2,"Jpos method called: getCapAmountNotPaid()");
		return CapAmountNotPaid;
    }
    
    public boolean getCapChangeDue() throws JposException
    {
		calltype(2,"Jpos method called: getCapChangeDue()");
		return CapChangeDue;
    }

    public boolean getCapCheckTotal() throws JposException
    {
		calltype(2,"Jpos method called: getCapCheckTotal()");
		return CapCheckTotal;
    }
    
    public boolean getCapCoverSensor() throws JposException 
    {
		calltype(2,"Jpos method called: getCapCoverSensor()");
		return CapCoverSensor;
    }
 
     public boolean getCapDoubleWidth() throws JposException
    {
		calltype(2,"Jpos method called: getCapDoubleWidth()");
		return CapDoubleWidth;
    }
    
    public boolean getCapDuplicateReceipt() throws JposException     {
		calltype(2,"Jpos method called: getCapDuplicateReceipt()");
		return CapDuplicateReceipt;
    }
    
    public boolean getCapEmptyReceiptIsVoidable() throws JposException
    {
		calltype(2,"Jpos method called: getCapEmptyReceiptIsVoidable()");
		return CapEmptyReceiptIsVoidable;
    }
    
    public boolean getCapFiscalReceiptStation() throws JposException
    {
		calltype(2,"Jpos method called: getCapFiscalReceiptStation()");
		return CapFiscalReceiptStation;
    }
    
    public boolean getCapFiscalReceiptType() throws JposException 
    {
		calltype(2,"Jpos method called: getCapFiscalReceiptType()");
		return CapFiscalReceiptType;
    }
    
    public boolean getCapFixedOutput() throws JposException 
    {
		calltype(2,"Jpos method called: getCapFixedOutput()");
		return CapFixedOutput;
    }
		
    public boolean getCapHasVatTable() throws JposException
    {
		calltype(2,"Jpos method called: getCapHasVatTable()");
		return CapHasVatTable;
    }
    
    public boolean getCapIndependentHeader() throws JposException 
    {
		calltype(2,"Jpos method called: getCapIndependentHeader()");
		return CapIndependentHeader;
    }

    public boolean getCapItemList() throws JposException
    {
		calltype(2,"Jpos method called: getCapItemList()");
		return CapItemList;
    }
    
    public boolean getCapJrnEmptySensor() throws JposException
    {
		calltype(2,"Jpos method called: getCapJrnEmptySensor()");
		return CapJrnEmptySensor;
    }
    
    public boolean getCapJrnNearEndSensor() throws JposException 
    {
		calltype(2,"Jpos method called: getCapJrnNearEndSensor()");
		return CapJrnNearEndSensor;
    }
    
    public boolean getCapJrnPresent() throws JposException
    {
		calltype(2,"Jpos method called: getCapJrnPresent()");
		return CapJrnPresent;
    }
    
    public boolean getCapMultiContractor() throws JposException 
    {
		calltype(2,"Jpos method called: getCapMultiContractor()");
		return CapMultiContractor;
    }
    
    public boolean getCapNonFiscalMode() throws JposException 
    {
		calltype(2,"Jpos method called: getCapNonFiscalMode()");
		return CapNonFiscalMode;
    }
    
    public boolean getCapOnlyVoidLastItem() throws JposException 
    {
		calltype(2,"Jpos method called: getCapOnlyVoidLastItem()");
		return CapOnlyVoidLastItem;
    }
    
    public boolean getCapOrderAdjustmentFirst() throws JposException 
    {
		calltype(2,"Jpos method called: getCapOrderAdjustmentFirst()");
		return CapOrderAdjustmentFirst;
    }
    
    public boolean getCapPackageAdjustment() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPackageAdjustment()");
		return CapPackageAdjustment;
    }

    public boolean getCapPercentAdjustment() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPercentAdjustment()");
		return CapPercentAdjustment;
    }
    
    public boolean getCapPositiveAdjustment() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPositiveAdjustment()");
		return CapPositiveAdjustment;
    }
    
    public boolean getCapPositiveSubtotalAdjustment() throws JposException
    {
		calltype(2,"Jpos method called: getCapPositiveSubtotalAdjustment()");
		return CapPositiveSubtotalAdjustment;
    }
    
    public boolean getCapPostPreLine() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPostPreLine()");
		return CapPostPreLine;
    }
    
    public boolean getCapPowerLossReport() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPowerLossReport()");
		return CapPowerLossReport;
    }
    
    public boolean getCapPredefinedPaymentLines() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPredefinedPaymentLines()");
		return CapPredefinedPaymentLines;
    }
    
    public boolean getCapReceiptNotPaid() throws JposException
    {
		calltype(2,"Jpos method called: getCapReceiptNotPaid()");
		return CapReceiptNotPaid;
    }	
}
