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
 * Wraps a jpos FiscalPrinter (fisDevice) and adds raw printer commands sent through handleError.
 * Most property getters and setters forward straight to fisDevice. Checked exceptions are rethrown
 * through mythrow, and any other exception becomes JPOS_E_FAILURE.
 */
public class FiscalPrinterServiceTurkey
	implements FiscalPrinterService113, DirectIOListener,
	StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst  {

	protected int AmountDecimalPlaces = 2;			// -----> always returned for the amount decimal places on the fiscal printer
	protected boolean AsyncMode=false;				// async mode off by default
	FiscalPrinter fisDevice = new FiscalPrinter();	// JPOS object that is controlled by this plugin

	protected String model = "";					// -----> be careful with model values! it holds "Gxx" if fiscal printer has a journal present,
													// else it holds "Kxx" if not.
	protected boolean isUSB = false;				// -----> be careful with isUSB and is485! true if the printer is connected via usb
	protected boolean is485 = false;				// -----> be careful with isUSB and is485! true if the printer is connected via rs485

	// flags and data for functions like printRecItemVoidPost() and printRecTotalVoidPost()
	protected boolean beginFD = false;				// -----> we are at the beginning of a fiscalized receipt, we still have not sent the first item!
	protected int amountFD = 0;						// -----> TOTAL amount of the fiscalized receipt
	protected String vatFD = "";					// -----> this holds the vatInfo string of the LAST item we receipt printed
	protected boolean slipStation = false;			// true while the slip station is in use
	protected byte[] read;							// last data read from the printer, accessible by the entire class

	protected String operatorNumber = "0000";		// default is 0
	protected String terminalNumber = "0000";		// default is 0

	protected boolean DayOpened;					// true if the fiscal day is opened
	protected boolean lastCmdWasD4_Tot = false;

	public void resetPrinter() throws JposException {
		calltype(2, "Jpos method called: resetPrinter()");
		int[] cmd = new int[] {2} ;
		String strCommand = "";
		String strExt = "";
		String strExt2 = "";
		String newCommand = "";
		byte[] cmdBuffer;
		byte state = 0;
		byte mode = 0;
		byte tran = 0;

		if(getRecEmptyInt())
		{
			mydebug("DEBUG: resetPrinter() recEmpty = true");
			mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
		}

		// The status query is built one char per byte. Chars above 127 become a single byte only
		// if the default charset maps them that way, so this relies on that charset when
		// getBytes() runs.
		strCommand = String.valueOf((char)219);		// 0xDB / 219 = CMD_GET_STATUS
		strExt =  String.valueOf((char)0);			// 0x00 / 0
		strExt2 = String.valueOf((char)8);			// 0x08 / 8

		// The frame is command 0xDB, then 0x00 and 0x08, then the ASCII text "0" and "00". That
		// gives six bytes in all if every char encodes to one byte.
		newCommand = strCommand + strExt + strExt2 + "0" + "00";
		cmdBuffer = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
		}
		catch(JposException je) {
			mythrow(je);
		}

		// The reply is taken from the read field, not from handleError. That field is shared by
		// the whole class, so waitData() must finish before read is looked at.
		waitData();

		if(read == null)
			mythrow(JPOS_E_ILLEGAL);
		else {									// extract state & mode & tran from read stack
			// Non-USB printers must return exactly 240 bytes. USB replies skip the length check
			// but are still indexed up to read[20], so they need at least 21 bytes.
			if(read.length != 240 && !isUSB)
				mythrow(JPOS_E_ILLEGAL);			// -----> be careful with isUSB and is485! only usb connected printers do not have this rule
			else {
				state = read[18];				// status byte
				tran = read[19];				// transaction byte
				mode = read[20];				// mode byte (only logged)
			}
		}
		mydebug("In resetPrinter(): state = " + state);
		mydebug("In resetPrinter(): tran = " + tran);
		mydebug("In resetPrinter(): mode = " + mode);

		// Only one branch runs, chosen by the state byte and, for state 0, by tran. Any other
		// combination leaves the printer untouched.
		if(state == 1)							// 0x01 / 1
		{
			strCommand = String.valueOf((char)7);		// 0x07 / 7 = close the receipt
			strExt =  String.valueOf((char)0);			// 0x00 / 0

			// Closes with a total of "0000" and uses the stored operator and terminal strings,
			// each "0000" by default. The frame length depends on those two strings keeping their
			// length.
			newCommand = strCommand + strExt + "0000" + operatorNumber + terminalNumber;		// "0000" for total 0, then operator, then terminal
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			// Cleared right after the close command is accepted. If handleError throws, the flag
			// keeps its old value.
			lastCmdWasD4_Tot = false;

			// The 0xEE/0x01 command always follows a close or a slip removal here. In the slip
			// branch it is sent only when the state was 5.
			strCommand = String.valueOf((char)238);		// 0xEE / 238
			strExt =  String.valueOf((char)1);			// 0x01 / 1

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}
		}
		else if(state == 5 || state == 7 || state == 8)		// 0x05 / 5, 0x07 / 7, 0x08 / 8 = slip states
		{
			strCommand = String.valueOf((char)222);		// 0xDE / 222 = slip in/out
			strExt =  String.valueOf((char)0);			// 0x00 / 0 = remove

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			// States 7 and 8 only remove the slip. State 5 also gets the same 0xEE/0x01 follow-up
			// that the receipt-close paths send.
			if(state == 5)
			{
				strCommand = String.valueOf((char)238);		// 0xEE / 238
				strExt =  String.valueOf((char)1);			// 0x01 / 1

				newCommand = strCommand + strExt;
				cmdBuffer = newCommand.getBytes();

				try {
					handleError(19, cmd, cmdBuffer, "");
				}
				catch(JposException je){
					mythrow(je);
				}
			}
			// Reached only if the slip commands did not throw. On an exception the flag stays
			// true.
			slipStation = false;							// if slip was pending, now it has been cancelled
		}
		else if(state == 0 && tran != 0)
		{														// so state = IDLE and tran != 0 means a REC was started but not closed
			strCommand = String.valueOf((char)7);				// 0x07 / 7 = close the receipt
			strExt =  String.valueOf((char)0);					// 0x00 / 0

			newCommand = strCommand + strExt + "0000" + operatorNumber + terminalNumber;		// "0000" for total 0, then operator, then terminal
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			lastCmdWasD4_Tot = false;

			strCommand = String.valueOf((char)238);				// 0xEE / 238
			strExt =  String.valueOf((char)1);					// 0x01 / 1

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}
		}
		else if(state == 2)
		{
			strCommand = String.valueOf((char)15);		// 0x0F / 15 = fiscalized receipt open/close
			strExt =  String.valueOf((char)4);			// 0x04 / 4

			String strAmount = String.valueOf(amountFD);
			// amountFD is padded on the left with "0" to 12 characters. For example, 1250 becomes
			// "000000001250". The amount is sent as an integer, with no decimal point.
			strAmount = formatStringSx(strAmount, 12, "0");

			newCommand = strCommand + strExt + strAmount;	// and we send the TOTAL amount of the fiscalized rec

			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			// The fiscalized-receipt tracking is cleared only after the close command is accepted.
			// This lets a later reset resend the same total if the command throws.
			beginFD = false;
			amountFD = 0;
			vatFD = "";
		}
	} // end resetPrinter

	/**
	 * Same recovery sequence as resetPrinter(), but without the paper-empty check and without
	 * logging the status bytes. It is for internal callers, as the calltype level of 1 shows.
	 */
	public void resetPrinterInt() throws JposException {
		calltype(1, "Jpos method called: resetPrinterInt()");
		int[] cmd = new int[] {2} ;
		String strCommand = "";
		String strExt = "";
		String strExt2 = "";
		String newCommand = "";
		byte[] cmdBuffer;
		byte state = 0;
		byte mode = 0;
		byte tran = 0;

		strCommand = String.valueOf((char)219);		// 0xDB / 219 = CMD_GET_STATUS
		strExt =  String.valueOf((char)0);			// 0x00 / 0
		strExt2 = String.valueOf((char)8);			// 0x08 / 8

		newCommand = strCommand + strExt + strExt2 + "0" + "00";
		cmdBuffer = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
		}
		catch(JposException je) {
			mythrow(je);
		}

		waitData();

		if(read == null)
			mythrow(JPOS_E_ILLEGAL);
		else {									// extract state & mode & tran from read stack
			// Same reply rule as resetPrinter(): exactly 240 bytes unless the printer is on USB.
			if(read.length != 240 && !isUSB)
				mythrow(JPOS_E_ILLEGAL);			// -----> be careful with isUSB and is485! only usb connected printers do not have this rule
			else {
				state = read[18];				// status byte
				tran = read[19];				// transaction byte
				mode = read[20];				// mode byte (not used)
			}
		}

		// The branches and their order match resetPrinter(). Any change to one method has to be
		// copied to the other, or the two will recover differently.
		if(state == 1)							// 0x01 / 1
		{
			strCommand = String.valueOf((char)7);		// 0x07 / 7 = close the receipt
			strExt =  String.valueOf((char)0);			// 0x00 / 0

			newCommand = strCommand + strExt + "0000" + operatorNumber + terminalNumber;		// "0000" for total 0, then operator, then terminal
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			lastCmdWasD4_Tot = false;

			strCommand = String.valueOf((char)238);		// 0xEE / 238
			strExt =  String.valueOf((char)1);			// 0x01 / 1

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}
		}
		else if(state == 5 || state == 7 || state == 8)		// 0x05 / 5, 0x07 / 7, 0x08 / 8 = slip states
		{
			strCommand = String.valueOf((char)222);		// 0xDE / 222 = slip in/out
			strExt =  String.valueOf((char)0);			// 0x00 / 0 = remove

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			if(state == 5)
			{
				strCommand = String.valueOf((char)238);		// 0xEE / 238
				strExt =  String.valueOf((char)1);			// 0x01 / 1

				newCommand = strCommand + strExt;
				cmdBuffer = newCommand.getBytes();

				try {
					handleError(19, cmd, cmdBuffer, "");
				}
				catch(JposException je){
					mythrow(je);
				}
			}
			slipStation = false;							// if slip was pending, now it has been cancelled
		}
		else if(state == 0 && tran != 0)
		{														// so state = IDLE and tran != 0 means a REC was started but not closed
			strCommand = String.valueOf((char)7);				// 0x07 / 7 = close the receipt
			strExt =  String.valueOf((char)0);					// 0x00 / 0

			newCommand = strCommand + strExt + "0000" + operatorNumber + terminalNumber;		// "0000" for total 0, then operator, then terminal
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			lastCmdWasD4_Tot = false;

			strCommand = String.valueOf((char)238);				// 0xEE / 238
			strExt =  String.valueOf((char)1);					// 0x01 / 1

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}
		}
		else if(state == 2)
		{
			strCommand = String.valueOf((char)15);		// 0x0F / 15 = fiscalized receipt open/close
			strExt =  String.valueOf((char)4);			// 0x04 / 4

			String strAmount = String.valueOf(amountFD);
			// The total is left-padded to 12 digits, as in resetPrinter().
			strAmount = formatStringSx(strAmount, 12, "0");

			newCommand = strCommand + strExt + strAmount;	// and we send the TOTAL amount of the fiscalized rec

			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			// The fiscalized-receipt state is reset only after the close succeeds.
			beginFD = false;
			amountFD = 0;
			vatFD = "";
		}
	} // end resetPrinterInt

	public boolean getCapCompareFirmwareVersion() throws JposException {
		calltype(2, "Jpos method called: getCapCompareFirmwareVersion()");
		try { return fisDevice.getCapCompareFirmwareVersion(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		// Reached only when mythrow returns without throwing. The same holds for the default
		// return value after each forwarding getter.
		return false;
	}

	public int getCapPowerReporting() throws JposException {
		calltype(2, "Jpos method called: getCapPowerReporting()");
		try { return fisDevice.getCapPowerReporting(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return JPOS_PR_STANDARD;
	}

	public boolean getCapStatisticsReporting() throws JposException {
		calltype(2, "Jpos method called: getCapStatisticsReporting()");
		try { return fisDevice.getCapStatisticsReporting(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return true;
	}

	public boolean getCapUpdateFirmware() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateFirmware()");
		try { return fisDevice.getCapUpdateFirmware(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return false;
	}

	public boolean getCapUpdateStatistics() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateStatistics()");
		try { return fisDevice.getCapUpdateStatistics(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return true;
	}

	public String getCheckHealthText() throws JposException {
		calltype(2, "Jpos method called: getCheckHealthText()");
		try { return fisDevice.getCheckHealthText(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public boolean getClaimed() throws JposException {
		calltype(2, "Jpos method called: getClaimed()");
		try { return fisDevice.getClaimed(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return false;
	}

	public boolean getDeviceEnabled() throws JposException {
		calltype(2, "Jpos method called: getDeviceEnabled()");
		try { return fisDevice.getDeviceEnabled(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return false;
	}

	public void setDeviceEnabled(boolean b) throws JposException {
		calltype(2,"Jpos method called: setDeviceEnabled(), arguments: "+ b );

		try {
			// Returns early when the state does not change. This avoids repeating the IPL wait and
			// the status queries when the device is already enabled.
			if( fisDevice.getDeviceEnabled() == b ) return;
			fisDevice.setDeviceEnabled(b);
		} catch(JposException je) { mythrow(je);
		}

		// All the work after enabling happens only on the transition to enabled. Disabling just
		// forwards the call to fisDevice.
		if(b) {
			// waitIpl() runs before any raw command. Every command below assumes the printer has
			// finished its start-up.
			waitIpl();

			int[] cmd = new int[] {2} ;
			String newData = "";
			String strCommand = "";
			String strExt = "";
			String strExt2 = "";
			String newCommand = "";
			byte[] cmdBuffer;

			// The 0xFC query runs only on RS-485 connections, and it runs before the paper check.
			if(is485) {		// for 485 connected fiscal printers do a CMD_GET_EC after ipl
				mydebug("DEBUG: setDeviceEnabled() CMD_GET_EC");

				strCommand = String.valueOf((char)252);		// 0xFC / 252 = CMD_GET_EC
				strExt = String.valueOf((char)0);			// 0x00 /   0

				newCommand = strCommand + strExt;

				cmdBuffer = newCommand.getBytes();

				try {
					handleError(19, cmd, cmdBuffer, "");
				}
				catch(JposException je){
					mythrow(je);
				}
			}

			// If the receipt paper is empty, enabling fails with extended code
			// JPOS_EFPTR_REC_EMPTY. fisDevice has already been enabled by this point and stays
			// enabled.
			if(getRecEmptyInt()) {
				mydebug("DEBUG: setDeviceEnabled() recEmpty = true");
				mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
			}

			// The 1500 ms pause comes before the status query. An interrupt during the sleep is
			// ignored.
			try { Thread.sleep(1500); } catch(Exception e) { }			// short pause before the status query

			mydebug("DEBUG: setDeviceEnabled() CMD_GET_STATUS");

			strCommand = String.valueOf((char)219);		// 0xDB / 219 = CMD_GET_STATUS
			strExt =  String.valueOf((char)0);			// 0x00 / 0
			strExt2 = String.valueOf((char)8);			// 0x08 / 8

			newCommand = strCommand + strExt + strExt2 + "0" + "00";
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je) {
				mythrow(je);
			}

			waitData();

			if(read == null)
				mythrow(JPOS_E_ILLEGAL);
			else {									// extract mode from read stack
				// Same 240-byte reply rule as the reset methods, with USB exempt.
				if(read.length != 240 && !isUSB)
					mythrow(JPOS_E_ILLEGAL);			// -----> be careful with isUSB and is485! only usb connected printers do not have this rule
				else {
					byte mode = read[20];				// mode byte

					// Bit 0x20 of the mode byte sets DayOpened. For example, mode 0x21 has the bit
					// set, so DayOpened is true. Mode 0x01 does not, so it is false.
					if((0x20&mode) == 0x20)				// mode & 0x20 / mode & 32 = if day is opened
						DayOpened = true;
					else								// if day isn't opened
						DayOpened = false;
				}
			}

			try {
				// model is derived from the journal capability, "Gxx" with a journal and "Kxx"
				// without. It is reset to "" before any error is rethrown, so callers see an empty
				// model after a failure.
				if(fisDevice.getCapJrnPresent())
					model = "Gxx";						// a journal printer is present on the fiscal printer
				else
					model = "Kxx";						// no journal printer is present on the fiscal printer
			}
			catch(JposException je) {
				model = "";
				mythrow(je);
			}
			catch(Exception e) {
				model = "";
				mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
			}
		} // end setDeviceEnabled true
	} // end setDeviceEnabled

	public String getDeviceControlDescription() {
		calltype(2, "Jpos method called: getDeviceControlDescription()");
		return fisDevice.getDeviceControlDescription();
	}

	public int getDeviceControlVersion() {
		calltype(2, "Jpos method called: getDeviceControlVersion()");
		return fisDevice.getDeviceControlVersion();
	}

	public String getDeviceServiceDescription() throws JposException {
		calltype(2, "Jpos method called: getDeviceServiceDescription()");
		// The suffix is added to the text fisDevice reports, so callers never receive the bare
		// service description.
		try { return fisDevice.getDeviceServiceDescription() + " - Turkey plugin"; } // enriched description
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public int getDeviceServiceVersion() throws JposException {
		calltype(2, "Jpos method called: getDeviceServiceVersion()");
		try { return fisDevice.getDeviceServiceVersion(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public boolean getFreezeEvents() throws JposException {
		calltype(2, "Jpos method called: getFreezeEvents()");
		try { return fisDevice.getFreezeEvents(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return false;
	}

	public void setFreezeEvents(boolean freezeEvents) throws JposException {
		calltype(2,"Jpos method called: setFreezeEvents(), arguments: "+ freezeEvents );
		try {
			fisDevice.setFreezeEvents(freezeEvents);
		} catch(JposException je) { mythrow(je);
		} catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	public int getOutputID() throws JposException {
		calltype(2, "Jpos method called: getOutputID()");
		try { return fisDevice.getOutputID(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public String getPhysicalDeviceDescription() throws JposException {
		calltype(2, "Jpos method called: getPhysicalDeviceDescription()");
		try { return fisDevice.getPhysicalDeviceDescription(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public String getPhysicalDeviceName() throws JposException {
		calltype(2, "Jpos method called: getPhysicalDeviceName()");
		try { return fisDevice.getPhysicalDeviceName(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public int getPowerNotify() throws JposException {
		calltype(2, "Jpos method called: getPowerNotify()");
		try { return fisDevice.getPowerNotify(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public void setPowerNotify(int powerNotify) throws JposException {
		calltype(2,"Jpos method called: setPowerNotify(), arguments: "+ powerNotify );
		try {
			fisDevice.setPowerNotify( powerNotify );
		} catch(JposException je) { mythrow(je);
		} catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	public int getPowerState() throws JposException {
		calltype(2, "Jpos method called: getPowerState()");
		try { return fisDevice.getPowerState(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return JPOS_PS_UNKNOWN;
	}

	public int getState() {
		calltype(2, "Jpos method called: getState()");
		return fisDevice.getState();
	}

	public void deleteInstance() throws JposException {
		// Nothing is released here. fisDevice is not closed by this method.
		return; // nothing to do
	}

	public boolean getCapServiceAllowManagement() throws JposException {
		calltype(2, "Jpos method called: getCapServiceAllowManagement()");
		// Always false. fisDevice is not consulted.
		return false;		// we do not support this management
	}

	public int getActualCurrency() throws JposException {
		calltype(2, "Jpos method called: getActualCurrency()");
		try { return fisDevice.getActualCurrency(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public String getAdditionalHeader() throws JposException {
		calltype(2, "Jpos method called: getAdditionalHeader()");
		try { return fisDevice.getAdditionalHeader(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public void setAdditionalHeader(String additionalHeader) throws JposException {
		calltype(2,"Jpos method called: setAdditionalHeader(), arguments: "+ additionalHeader );
		try {
			fisDevice.setAdditionalHeader(additionalHeader);
		} catch(JposException je) { mythrow(je);
		} catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	public String getAdditionalTrailer() throws JposException {
		calltype(2, "Jpos method called: getAdditionalTrailer()");
		try { return fisDevice.getAdditionalTrailer(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public void setAdditionalTrailer(String additionalTrailer) throws JposException {
		calltype(2,"Jpos method called: setAdditionalTrailer(), arguments: "+ additionalTrailer );
		try {
			fisDevice.setAdditionalTrailer(additionalTrailer);
		} catch(JposException je) { mythrow(je);
		} catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	/**
	 * This singular-named getter forwards to fisDevice. getAmountDecimalPlaces() below returns the
	 * local field instead.
	 */
	public int getAmountDecimalPlace() throws JposException {
		calltype(2, "Jpos method called: getAmountDecimalPlace()");
		try { return fisDevice.getAmountDecimalPlace(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public int getAmountDecimalPlaces() throws JposException {
		calltype(2, "Jpos method called: getAmountDecimalPlaces()");
		// Returns the local value, 2 unless a subclass changes it. The value fisDevice reports is
		// not used.
		return AmountDecimalPlaces;
	}

	public boolean getAsyncMode() throws JposException {
		calltype(2, "Jpos method called: getAsyncMode()");
		// Returns the local field. setAsyncMode() writes only to fisDevice, so this getter keeps
		// returning false after a set.
		return AsyncMode;
	}

	public void setAsyncMode(boolean asyncMode) throws JposException {
		calltype(2,"Jpos method called: setAsyncMode(), arguments: "+ asyncMode );
		try {
			fisDevice.setAsyncMode(asyncMode);
		} catch(JposException je) { mythrow(je);
		} catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

} // end class
