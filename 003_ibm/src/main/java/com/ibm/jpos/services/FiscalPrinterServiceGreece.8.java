package com.ibm.jpos.services;

import com.ibm.jutil.ByteBuffer;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

public class FiscalPrinterServiceGreece implements FiscalPrinterService113,
		DirectIOListener, StatusUpdateListener, FiscalPrinterConst,
		POSPrinterConst, JposConst {
	protected int AmountDecimalPlaces = 2;
	protected boolean AsyncMode = false;
	protected boolean CapAdditionalHeader = false;
	protected boolean CapAdditionalLines = false;
	protected boolean CapAdditionalTrailer = false;
	protected boolean CapAmountAdjustment = true;
	protected boolean CapAmountNotPaid = false;
	protected boolean CapChangeDue = false;
	protected boolean CapCheckTotal = true;
	protected boolean CapCoverSensor = true;
	protected boolean CapDoubleWidth = true;
	protected boolean CapDuplicateReceipt = false;
	protected boolean CapEmptyReceiptIsVoidable = true;
	protected boolean CapFiscalReceiptStation = true;
	protected boolean CapFiscalReceiptType = true;
	protected boolean CapFixedOutput = false;
	protected boolean CapHasVatTable = true;
	protected boolean CapIndependentHeader = false;
	protected boolean CapItemList = false;
	protected boolean CapJrnEmptySensor = true;
	protected boolean CapJrnNearEndSensor = false;
	protected boolean CapJrnPresent = true;
	protected boolean CapMultiContractor = false;
	protected boolean CapNonFiscalMode = true;
	protected boolean CapOnlyVoidLastItem = false;
	protected boolean CapOrderAdjustmentFirst = false;
	protected boolean CapPackageAdjustment = false;
	protected boolean CapPercentAdjustment = false;
	protected boolean CapPositiveAdjustment = true;
	protected boolean CapPositiveSubtotalAdjustment = true;
	protected boolean CapPostPreLine = false;
	protected boolean CapPowerLossReport = false;
	protected boolean CapPredefinedPaymentLines = false;
	protected boolean CapReceiptNotPaid = false;
	protected boolean CapRecEmptySensor = true;
	static FiscalPrinter fisDevice;
	protected boolean isUSB = true;
	protected boolean is485 = false;
	protected boolean slipStation = false;	
	protected byte[] read;
	protected boolean DayOpened;
	protected boolean lastCmdWasD4_Tot = false;
	
	public void resetPrinterInt() throws JposException{
		calltype(1, "Jpos method called: resetPrinterInt()");	
		
		int cmd[]= new int[1];
		String strCommand;
		String strExt;
		String strExt2;
		String newCommand = "";
		byte state  = 0;
		byte mode = 0;
		byte tran = 0;
		
		cmd[0] = 2;
		
		if(getRecEmptyInt())
		{	
			mydebug("DEBUG: resetPrinter() recEmpty = true");
			mythrow(JPOS_E_EXTENDED,203,"200");
		}

		// Query the printer status
		strCommand = String.valueOf("Û");
		strExt = strCommand + String.valueOf('\u0000');
		newCommand = strExt;
		
		byte[] cmdBuffer = newCommand.getBytes();
		try
		{
			handleError(19, cmd, cmdBuffer, "");
		}
		catch (JposException je)
		{
			mythrow(je);
		}		
				
		waitData();
		if (read == null)
			mythrow(JPOS_E_ILLEGAL);
		else if(read.length != 189 && !isUSB )
			mythrow(JPOS_E_ILLEGAL);
		else
		{
			state = read[16];
			tran = read[17];
			mode = read[18];
		}							
		
		mydebug("In resetPrinter(): state = " + state);
		mydebug("In resetPrinter(): tran = " + tran);
		mydebug("In resetPrinter(): mode = " + mode);

		if(state == 1)
		{
			strCommand = String.valueOf("\u0007");
			strExt = strCommand + String.valueOf("\u0000");
			newCommand = strExt;
			
			cmdBuffer = newCommand.getBytes();
			try
			{
				handleError(19, cmd, cmdBuffer, "");
			}
			catch (JposException je)
			{
				mythrow(je);
			}	
			lastCmdWasD4_Tot = false;
		}
		else
		if((state == 2)||(state == 4)||(state == 5))
		{
			strCommand = String.valueOf("Þ");
			strExt = strCommand + String.valueOf("\u0000");
			newCommand = strExt;
			
			cmdBuffer = newCommand.getBytes();
			try
			{
				handleError(19, cmd, cmdBuffer, "");
			}
			catch (JposException je)
			{
				mythrow(je);
			}
			slipStation = false;
		}
		else
		if( (state == 0) && (tran != 0 ))
		{
			strCommand = String.valueOf("\u0007");
			strExt = strCommand + String.valueOf("\u0000");
			newCommand = strExt;
			
			cmdBuffer = newCommand.getBytes();
			try
			{
				handleError(19, cmd, cmdBuffer, "");
			}
			catch (JposException je)
			{
				mythrow(je);
			}
			lastCmdWasD4_Tot = false;
		}					
	}

	public boolean getCapCompareFirmwareVersion() throws JposException {
		calltype(2, "Jpos method called: getCapCompareFirmwareVersion()");
		boolean returnValue = false;
		try {
			returnValue = fisDevice.getCapCompareFirmwareVersion();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public int getCapPowerReporting() throws JposException {
		calltype(2, "Jpos method called: getCapPowerReporting()");
		int returnValue = JPOS_PR_STANDARD;
		try {
			returnValue = fisDevice.getCapPowerReporting();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getCapStatisticsReporting() throws JposException {
		calltype(2, "Jpos method called: getCapStatisticsReporting()");
		boolean returnValue = true;
		try {
			returnValue = fisDevice.getCapStatisticsReporting();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getCapUpdateFirmware() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateFirmware()");
		boolean returnValue = false;
		try {
			returnValue = fisDevice.getCapUpdateFirmware();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getCapUpdateStatistics() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateStatistics()");
		boolean returnValue = true;
		try {
			returnValue = fisDevice.getCapUpdateStatistics();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public String getCheckHealthText() throws JposException {
		calltype(2, "Jpos method called: getCheckHealthText()");
		String returnValue = "";
		try {
			returnValue = fisDevice.getCheckHealthText();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getClaimed() throws JposException {
		calltype(2, "Jpos method called: getClaimed()");
		boolean returnValue = false;
		try {
			returnValue = fisDevice.getClaimed();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getDeviceEnabled() throws JposException {
		calltype(2, "Jpos method called: getDeviceEnabled()");
		boolean returnValue = false;
		try {
			returnValue = fisDevice.getDeviceEnabled();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public void setDeviceEnabled(boolean b) throws JposException {
		calltype(2, "Jpos method called: setDeviceEnabled(), arguments: " + b);
		int cmd[]= new int[1];
		cmd[0] = 2;
		ByteBuffer theCommand;
		
		try{
			if (fisDevice.getDeviceEnabled() == b) return;
			fisDevice.setDeviceEnabled(b);
		}		
		catch (JposException je)
		{
			mythrow(je);
		}

		if(b == true)
		{				
			waitIpl();
			cmd[0] = 2;
			theCommand = ByteBuffer.getByteBufferFactory().createByteBuffer();
			mydebug("DEBUG: setDeviceEnabled() FPTR_CMD_GET_STATUS");
			theCommand.clean();
			theCommand.append((int)0xDB);
			theCommand.append(1);
			try
			{
				handleError(19, cmd, theCommand.getBytes(), "");
			}
			catch (JposException je)
			{
				mythrow(je);
			}
			waitData();
			mydebug("DEBUG: setDeviceEnabled() FPTR_CMD_GET_STATUS printer isUSB:"+isUSB);
			if(is485 == true)
			{
				mydebug("DEBUG: setDeviceEnabled() CMD_GET_EC");
				theCommand.clean();
				theCommand.append((int)0xFC);
				theCommand.append((int)0);
				try
				{
					handleError(19, cmd, theCommand.getBytes(), "");
				}
				catch (JposException je)
				{
					mythrow(je);
				}
			}
			if(getRecEmptyInt())
			{
				mydebug("DEBUG: setDeviceEnabled() recEmpty = true");
				mythrow(JPOS_E_EXTENDED,203,"200");
			}
			cmd[0] = 2;
			theCommand.clean();
			theCommand.append((int)0xDB);
			theCommand.append(1);
			try
			{
				handleError(19, cmd, theCommand.getBytes(), "");
			}
			catch (JposException je)
			{
				mythrow(je);
			}						
			
			waitData();
			if (read == null)
					mythrow(JPOS_E_ILLEGAL);
			else if(read.length != 52 && !isUSB )
				mythrow(JPOS_E_ILLEGAL);
			else
			{	
				byte mode = read[18];				
				// Open/Close day status is in byte 18
				if( (mode & 0x20) == 0x20)
				{
					DayOpened=true;
				}
				else DayOpened=false;
			}
		}

	}

	public String getDeviceControlDescription() {
		calltype(2, "Jpos method called: getDeviceControlDescription()");
		return fisDevice.getDeviceControlDescription();
	}

	/**
	 * Pass-through to the wrapped Fiscal Printer method.
	 * 
	 */
	public int getDeviceControlVersion() {
		calltype(2, "Jpos method called: getDeviceControlVersion()");
		return fisDevice.getDeviceControlVersion();
	}

	public String getDeviceServiceDescription() throws JposException {
		calltype(2, "Jpos method called: getDeviceServiceDescription()");

		String returnValue = "";
		try {
			returnValue = fisDevice.getDeviceServiceDescription() + " - Greece plugin";
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public int getDeviceServiceVersion() throws JposException {
		calltype(2, "Jpos method called: getDeviceServiceVersion()");
		int returnValue = 0;
		try {
			returnValue = fisDevice.getDeviceServiceVersion();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getFreezeEvents() throws JposException {
		calltype(2, "Jpos method called: getFreezeEvents()");
		boolean returnValue = false;
		try {
			returnValue = fisDevice.getFreezeEvents();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public void setFreezeEvents(boolean freezeEvents) throws JposException {
		calltype(2, "Jpos method called: setFreezeEvents(), arguments: "
				+ freezeEvents);
		try {
			fisDevice.setFreezeEvents(freezeEvents);
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
	}

	public int getOutputID() throws JposException {
		calltype(2, "Jpos method called: getOutputID()");
		int returnValue = 0;
		try {
			returnValue = fisDevice.getOutputID();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public String getPhysicalDeviceDescription() throws JposException {
		calltype(2, "Jpos method called: getPhysicalDeviceDescription()");
		String returnValue = "";
		try {
			returnValue = fisDevice.getPhysicalDeviceDescription();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public String getPhysicalDeviceName() throws JposException {
		calltype(2, "Jpos method called: getPhysicalDeviceName()");
		String returnValue = "";
		try {
			returnValue = fisDevice.getPhysicalDeviceName();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public int getPowerNotify() throws JposException {
		calltype(2, "Jpos method called: getPowerNotify()");
		int returnValue = 0;
		try {
			returnValue = fisDevice.getPowerNotify();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public void setPowerNotify(int powerNotify) throws JposException {
		calltype(2, "Jpos method called: setPowerNotify(), arguments: "
				+ powerNotify);
		try {
			fisDevice.setPowerNotify(powerNotify);
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
	}

	public int getPowerState() throws JposException {
		calltype(2, "Jpos method called: getPowerState()");
		int returnValue = JPOS_PS_UNKNOWN;
		try {
			returnValue = fisDevice.getPowerState();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public int getState() {
		calltype(2, "Jpos method called: getState()");
		return fisDevice.getState();
	}

	/**
	 * This method does nothing.
	 */

	public void deleteInstance() throws JposException {
	}

	public boolean getCapServiceAllowManagement() throws JposException {
		calltype(2, "Jpos method called: getCapServiceAllowManagement()");
		boolean returnValue = false;
		return returnValue;
	}

	public int getActualCurrency() throws JposException {
		calltype(2, "Jpos method called: getActualCurrency()");
		int returnValue = 0;
		try {
			returnValue = fisDevice.getActualCurrency();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public String getAdditionalHeader() throws JposException {
		calltype(2, "Jpos method called: getAdditionalHeader()");
		String returnValue = "";
		try {
			returnValue = fisDevice.getAdditionalHeader();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public void setAdditionalHeader(String additionalHeader) throws JposException {
		calltype(2, "Jpos method called: setAdditionalHeader(), arguments: "
				+ additionalHeader);
		try {
			fisDevice.setAdditionalHeader(additionalHeader);
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
	}

	public String getAdditionalTrailer() throws JposException {
		calltype(2, "Jpos method called: getAdditionalTrailer()");
		String returnValue = "";
		try {
			returnValue = fisDevice.getAdditionalTrailer();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public void setAdditionalTrailer(String additionalTrailer) throws JposException {
		calltype(2, "Jpos method called: setAdditionalTrailer(), arguments: "
				+ additionalTrailer);
		try {
			fisDevice.setAdditionalTrailer(additionalTrailer);
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
	}

	public int getAmountDecimalPlace() throws JposException {
		calltype(2, "Jpos method called: getAmountDecimalPlace()");
		int returnValue = 0;
		try {
			returnValue = fisDevice.getAmountDecimalPlace();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public int getAmountDecimalPlaces() throws JposException {
		calltype(2, "Jpos method called: getAmountDecimalPlaces()");
		return AmountDecimalPlaces;
	}

	public boolean getAsyncMode() throws JposException {
		calltype(2, "Jpos method called: getAsyncMode()");
		return AsyncMode;
	}

	public void setAsyncMode(boolean asyncMode) throws JposException {
		calltype(2, "Jpos method called: setAsyncMode(), arguments: "
				+ asyncMode);
		try {
			fisDevice.setAsyncMode(asyncMode);
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
	}

	/* start of "read-only" (Cap..) property getters */
	public boolean getCapAdditionalHeader() throws JposException {
		calltype(2, "Jpos method called: getCapAdditionalHeader()");
		return CapAdditionalHeader;
	}

	public boolean getCapAdditionalLines() throws JposException {
		calltype(2, "Jpos method called: getCapAdditionalLines()");
		return CapAdditionalLines;
	}

	public boolean getCapAdditionalTrailer() throws JposException {
		calltype(2, "Jpos method called: getCapAdditionalTrailer()");
		return CapAdditionalTrailer;
	}

	public boolean getCapAmountAdjustment() throws JposException {
		calltype(2, "Jpos method called: getCapAmountAdjustment()");
		return CapAmountAdjustment;
	}

	public boolean getCapAmountNotPaid() throws JposException {
		calltype(2, "Jpos method called: getCapAmountNotPaid()");
		return CapAmountNotPaid;
	}

	public boolean getCapChangeDue() throws JposException {
		calltype(2, "Jpos method called: getCapChangeDue()");
		return CapChangeDue;
	}

	public boolean getCapCheckTotal() throws JposException {
		calltype(2, "Jpos method called: getCapCheckTotal()");
		return CapCheckTotal;
	}

	public boolean getCapCoverSensor() throws JposException {
		calltype(2, "Jpos method called: getCapCoverSensor()");
		return CapCoverSensor;
	}

	public boolean getCapDoubleWidth() throws JposException {
		calltype(2, "Jpos method called: getCapDoubleWidth()");
		return CapDoubleWidth;
	}

	public boolean getCapDuplicateReceipt() throws JposException {
		calltype(2, "Jpos method called: getCapDuplicateReceipt()");
		return CapDuplicateReceipt;
	}

	public boolean getCapEmptyReceiptIsVoidable() throws JposException {
		calltype(2, "Jpos method called: getCapEmptyReceiptIsVoidable()");
		return CapEmptyReceiptIsVoidable;
	}

	public boolean getCapFiscalReceiptStation() throws JposException {
		calltype(2, "Jpos method called: getCapFiscalReceiptStation()");
		return CapFiscalReceiptStation;
	}

	public boolean getCapFiscalReceiptType() throws JposException {
		calltype(2, "Jpos method called: getCapFiscalReceiptType()");
		return CapFiscalReceiptType;
	}

	public boolean getCapFixedOutput() throws JposException {
		calltype(2, "Jpos method called: getCapFixedOutput()");
		return CapFixedOutput;
	}

	public boolean getCapHasVatTable() throws JposException {
		calltype(2, "Jpos method called: getCapHasVatTable()");
		return CapHasVatTable;
	}

	public boolean getCapIndependentHeader() throws JposException {
		calltype(2, "Jpos method called: getCapIndependentHeader()");
		return CapIndependentHeader;
	}

	public boolean getCapItemList() throws JposException {
		calltype(2, "Jpos method called: getCapItemList()");
		return CapItemList;
	}

	public boolean getCapJrnEmptySensor() throws JposException {
		calltype(2, "Jpos method called: getCapJrnEmptySensor()");
		return CapJrnEmptySensor;
	}

	public boolean getCapJrnNearEndSensor() throws JposException {
		calltype(2, "Jpos method called: getCapJrnNearEndSensor()");
		return CapJrnNearEndSensor;
	}

	public boolean getCapJrnPresent() throws JposException {
		calltype(2, "Jpos method called: getCapJrnPresent()");
		return CapJrnPresent;
	}

	public boolean getCapMultiContractor() throws JposException {
		calltype(2, "Jpos method called: getCapMultiContractor()");
		return CapMultiContractor;
	}

	public boolean getCapNonFiscalMode() throws JposException {
		calltype(2, "Jpos method called: getCapNonFiscalMode()");
		return CapNonFiscalMode;
	}

	public boolean getCapOnlyVoidLastItem() throws JposException {
		calltype(2, "Jpos method called: getCapOnlyVoidLastItem()");
		return CapOnlyVoidLastItem;
	}

	public boolean getCapOrderAdjustmentFirst() throws JposException {
		calltype(2, "Jpos method called: getCapOrderAdjustmentFirst()");
		return CapOrderAdjustmentFirst;
	}

	public boolean getCapPackageAdjustment() throws JposException {
		calltype(2, "Jpos method called: getCapPackageAdjustment()");
		return CapPackageAdjustment;
	}

	public boolean getCapPercentAdjustment() throws JposException {
		calltype(2, "Jpos method called: getCapPercentAdjustment()");
		return CapPercentAdjustment;
	}

	public boolean getCapPositiveAdjustment() throws JposException {
		calltype(2, "Jpos method called: getCapPositiveAdjustment()");
		return CapPositiveAdjustment;
	}

	public boolean getCapPositiveSubtotalAdjustment() throws JposException {
		calltype(2, "Jpos method called: getCapPositiveSubtotalAdjustment()");
		return CapPositiveSubtotalAdjustment;
	}

	public boolean getCapPostPreLine() throws JposException {
		calltype(2, "Jpos method called: getCapPostPreLine()");
		return CapPostPreLine;
	}

	public boolean getCapPowerLossReport() throws JposException {
		calltype(2, "Jpos method called: getCapPowerLossReport()");
		return CapPowerLossReport;
	}

	public boolean getCapPredefinedPaymentLines() throws JposException {
		calltype(2, "Jpos method called: getCapPredefinedPaymentLines()");
		return CapPredefinedPaymentLines;
	}

	public boolean getCapReceiptNotPaid() throws JposException {
		calltype(2, "Jpos method called: getCapReceiptNotPaid()");
		return CapReceiptNotPaid;
	}

	public boolean getCapRecEmptySensor() throws JposException {
		calltype(2, "Jpos method called: getCapRecEmptySensor()");
		return CapRecEmptySensor;
	}
}
