package com.ibm.jpos.services;

import java.io.UnsupportedEncodingException;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService113;

/*******************************************************************************
* An implementation of the JPOS FiscalPrinterService113 interface that
* forwards to a FiscalPrinter or POSPrinter device.
* 
*/
public class FiscalPrinterServiceItaly
	implements FiscalPrinterService113,
		DirectIOListener,
		StatusUpdateListener,
		FiscalPrinterConst,
		POSPrinterConst,
		JposConst
		
{

	protected int QuantityDecimalPlaces = 3;
	protected int QuantityLength = 7;
	protected boolean RecNearEnd = false;

	protected String ReservedWord = "TOTAL";

	protected boolean SlpNearEnd = false;
	
	protected int SlipSelection = 1;

	/**
	 * Static, so every instance of this service shares one FiscalPrinter.
	 */
	static FiscalPrinter fisDevice;

	POSPrinter posDevice = new POSPrinter();

	/**
	 * Every device call branches on this value; any value other than 1 or 2 fails with "Wrong
	 * logical device name".
	 */
	protected int devType; //1 = fisDevice, 2 = posDevice
	protected EventCallbacks eventCallbacks = null;
	protected boolean goodResp = false;
	protected boolean statUp = false;
	protected boolean dataAvail = false;
	protected boolean iplStatus = false;
	protected boolean firstStatus = true;
	protected boolean beginNF = false;
	protected boolean slipStation = false;
	protected int extError = 0;
	protected String strExtErr = "";
	
	protected byte[] read;
	
	protected boolean CoverOpen;
	protected boolean RecEmpty;
	protected boolean TrainingModeActive;

	//enables tracing
	protected boolean debug = false;

	protected int numStatus = 0;
	protected boolean cmd0 = false;	

	/*Jpos Methods Begin*/

	public int getPrinterState() throws JposException {
		calltype(2, "Jpos method called: getPrinterState()");
			int printerState = 0;
			int[] cmd = { 0x02 };
			String strCommand = "", strExt = "", newCommand = "";
			String strDue = "";
			byte state = 0x00;
			byte saleTran = 0x00;
			byte due = 0x00;

			//if recEmpty
			if (getRecEmptyInt()) {
				mydebug("DEBUG: getPrinterState() recEmpty = true");
				mythrow(JPOS_E_EXTENDED, 203, "200");
			}

			strCommand = String.valueOf((char)0xDB); //Command 0xdb
			strExt = String.valueOf((char) 0x00);

			newCommand = strCommand + strExt;

			byte[] cmdBuffer;
			try {
				// ISO8859_1 keeps each char 0..255 as one byte, so 0xDB goes out unchanged; the
				// default charset is only a fallback and may encode it differently.
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}

			try {
				handleError(
					19,
					cmd,
					cmdBuffer,
					"db");
			} catch (JposException je) {
				mythrow(je);
			}

			// The reply comes back asynchronously: directIOOccurred stores it in read when event
			// 10 arrives, so read must only be inspected after waitData.
			waitData();

			// A null buffer means waitData returned without any 0x0a data event having stored a
			// reply; anything under 180 bytes is also rejected, because the state,
			// sale-transaction and total fields are read at fixed offsets 16, 17 and 54..57.
			if (read == null) {
				mydebug("DEBUG: called: getPrinterState() exit 1");
				mythrow(JPOS_E_ILLEGAL);
			} else if (
				(read.length == 180) || ( (read.length > 180)) ) {
				state = read[16];
				saleTran = read[17];

				//Monetary Total received as String

				byte[] resp = new byte[4];
				System.arraycopy(read, 54, resp, 0, 4);
				// The four total bytes are turned into a String so that a total of exactly zero
				// can be tested as "0" below; the sign is taken separately from the first byte.
				strDue = byteToString(resp, 0);


				//sign bit of Monetary Total
				due = read[54];

			} else {
				mydebug("DEBUG: called: getPrinterState() exit 2");
				mythrow(JPOS_E_ILLEGAL);
			}

			// State byte mapping: 0 idle, 1 fiscal receipt, 10 hold/abort check, 5, 7 and 8
			// non-fiscal; any other value makes the state unknown and throws JPOS_E_ILLEGAL.
			if (state == 0) { //-->Idle
				if (saleTran != 0) {

					printerState = FPTR_PS_FISCAL_RECEIPT;

				} else {

					// With no sale in progress, beginNF is the only thing that separates a
					// non-fiscal document from monitor state, because the printer reports both as
					// idle.
					if (beginNF) {
						printerState = FPTR_PS_NONFISCAL;
					} else {
						printerState = FPTR_PS_MONITOR;
					}

				}
			} else if (state == 1) { //--> FiscalReceipt

				// Once payment has started (bit 0x10), a zero or negative remaining total means
				// the receipt only needs closing; a positive total means payment is still open.
				if ( (saleTran & 0x10) == 0x10) //Payment
				{

					if (strDue.equals("0")) {
						printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;
					} else {
						if ( (due & 0x80) == 0x80) {
							//Remaining Amount Negative

							printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;

						} else {
							printerState = FPTR_PS_FISCAL_RECEIPT_TOTAL;

						}

					}
				} else {
					printerState = FPTR_PS_FISCAL_RECEIPT;

				}
			} else if (state == 10) {

				// Bits 0x08 and 0x04 both move the receipt to ending, so a held or aborted sale
				// must still be closed before a new one begins.
				if ( ( (saleTran & 0x08) == 0x08) ||
					( (saleTran & 0x04) == 0x04)) //Hold or Abort
				{
					printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;

				} else {
					printerState = FPTR_PS_FISCAL_RECEIPT;
				}

			}
			else if (state == 5) { //-->Only Non Fiscal

				if (slipStation) {
					printerState = FPTR_PS_NONFISCAL;
				}
				else {
					printerState = FPTR_PS_NONFISCAL;
				}
			}
			else if (! ( (state == 7) || (state == 8))) {
				mythrow(JPOS_E_ILLEGAL);
			}
			else {
				printerState = FPTR_PS_NONFISCAL;
			}

			return printerState;
	}

	/**
	 * Same query and mapping as getPrinterState but without the receipt-empty precheck and logged
	 * with call type 1, so it can run inside other commands even when paper is out.
	 */
	public int getPrinterStateInt() throws JposException {
		calltype(1, "Jpos method called: getPrinterStateInt()");
			int printerState = 0;
			int[] cmd = { 0x02 };
			String strCommand = "", strExt = "", newCommand = "";
			String strDue = "";
			byte state = 0x00;
			byte saleTran = 0x00;
			byte due = 0x00;

			strCommand = String.valueOf((char)0xDB); //Command 0xdb
			strExt = String.valueOf((char) 0x00);

			newCommand = strCommand + strExt;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}

			try {
				handleError(
					19,
					cmd,
					cmdBuffer,
					"db");
			} catch (JposException je) {
				mythrow(je);
			}

			waitData();

			if (read == null) {

				mydebug("DEBUG: called: getPrinterStateInt() exit 1");

				mythrow(JPOS_E_ILLEGAL);
			} else if (
				(read.length == 180) || ( (read.length > 180))) {
				state = read[16];
				saleTran = read[17];

				//Monetary Total received as String

				byte[] resp = new byte[4];
				System.arraycopy(read, 54, resp, 0, 4);
				strDue = byteToString(resp, 0);


				//sign bit of Monetary Total
				due = read[54];

			} else {

				mydebug("DEBUG: called: getPrinterStateInt() exit 2");

				mythrow(JPOS_E_ILLEGAL);
			}

			if (state == 0) { //-->Idle
				if (saleTran != 0) {

					printerState = FPTR_PS_FISCAL_RECEIPT;

				} else {

					if (beginNF) {


						printerState = FPTR_PS_NONFISCAL;
					} else {

						printerState = FPTR_PS_MONITOR;
					}

				}
			} else if (state == 1) { //--> FiscalReceipt

				if ( (saleTran & 0x10) == 0x10) //Payment
				{

					if (strDue.equals("0")) {
						printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;
					} else {
						if ( (due & 0x80) == 0x80) {
							//Remaining Amount Negative

							printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;

						} else {
							printerState = FPTR_PS_FISCAL_RECEIPT_TOTAL;

						}

					}
				} else {


					printerState = FPTR_PS_FISCAL_RECEIPT;
				}
			} else if (state == 10) {

				if ( ( (saleTran & 0x08) == 0x08) ||
					( (saleTran & 0x04) == 0x04)) //Hold or Abort
				{
					printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;

				} else {
					printerState = FPTR_PS_FISCAL_RECEIPT;
				}

			}
			else if (state == 5) { // -->Only Non Fiscal

				if (slipStation) {
					printerState = FPTR_PS_NONFISCAL;

				}
				else {
					printerState = FPTR_PS_NONFISCAL;
				}
			}
			else if (! ( (state == 7) || (state == 8))) {
				mythrow(JPOS_E_ILLEGAL);
			}
			else {
				printerState = FPTR_PS_NONFISCAL;
			}

			return printerState;
	}

	public int getQuantityDecimalPlaces() throws JposException {
		calltype(2, "Jpos method called: getQuantityDecimalPlaces()");
		return QuantityDecimalPlaces;
	}

	public int getQuantityLength() throws JposException {
		calltype(2, "Jpos method called: getQuantityLength()");
		return QuantityLength;
	}

	public boolean getRecEmpty() throws JposException {
		calltype(2, "Jpos method called: getRecEmpty()");
		
		try{
		
			if(devType == 1){
				RecEmpty = fisDevice.getRecEmpty();
				return RecEmpty;
			}
			else if(devType == 2){
				RecEmpty = posDevice.getRecEmpty();
				CoverOpen = posDevice.getCoverOpen();
				// On a POSPrinter an open cover counts as empty paper, because the receipt station
				// cannot print in either case.
				if(CoverOpen || RecEmpty == true){
					RecEmpty = true;
				}
				else{
					RecEmpty = false;
				}
				return RecEmpty;
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		
		}catch(JposException je){
			mythrow(je);
		}
		
		return false;
	}

	/**
	 * Unlike getRecEmpty, this never resets RecEmpty to false itself; it relies on
	 * posDevice.getRecEmpty() having returned false.
	 */
	public boolean getRecEmptyInt() throws JposException {
		calltype(1, "Jpos method called: getRecEmptyInt()");
		
		try{
		
			if(devType == 1){
				RecEmpty = fisDevice.getRecEmpty();
				return RecEmpty;
			}
			else if(devType == 2){
				RecEmpty = posDevice.getRecEmpty();
				CoverOpen = posDevice.getCoverOpen();
				if(CoverOpen || RecEmpty == true){
					RecEmpty = true;
				}
	
				return RecEmpty;
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		}catch(JposException je){
			mythrow(je);
		}
		
		return false;

	}

	public boolean getRecNearEnd() throws JposException {
		calltype(2, "Jpos method called: getRecNearEnd()");
		return RecNearEnd;
	}

	public int getRemainingFiscalMemory() throws JposException {
		calltype(2, "Jpos method called: getRemainingFiscalMemory()");
		try {
			if (devType == 1) { // fisDevice
				return fisDevice.getRemainingFiscalMemory();
			} else if (devType == 2) { // posDevice
				mythrow(JPOS_E_ILLEGAL);
			} else {
				mythrow(111, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(111, "Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public String getReservedWord() throws JposException {
		calltype(2, "Jpos method called: getReservedWord()");
		return ReservedWord;
	}

	public boolean getSlpEmpty() throws JposException {
		calltype(2, "Jpos method called: getSlpEmpty()");
		int[] cmd = { 0x02 };
		String strCommand = "", strExt = "", newCommand = "";

		try{
		
			if(devType == 1){
				return fisDevice.getSlpEmpty();
			}
			else if(devType == 2){
				return posDevice.getSlpEmpty();
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		}catch(JposException je){
			mythrow(je);
		}
		
		return false;
	}

	public boolean getSlpNearEnd() throws JposException {
		calltype(2, "Jpos method called: getSlpNearEnd()");

		return SlpNearEnd;
	}

	public int getSlipSelection() throws JposException {
		calltype(2, "Jpos method called: getSlipSelection()");
		return SlipSelection;
	}

	public void setSlipSelection(int slipSelection) throws JposException {
		calltype(2, "Jpos method called: setSlipSelection()");
		try{
		
			if(devType == 1){
				fisDevice.setSlipSelection(slipSelection);
			}
			else if (devType == 2){
				// Slip selection and totalizer type are forwarded only to a FiscalPrinter; on a
				// POSPrinter they fail with error 106.
				mythrow(106);
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		}catch(JposException je){
			mythrow(je);
		} catch (Exception e) {
			mythrow(111, "Unhandled exception from Device Service", e);
		} 
	}

	public int getTotalizerType() throws JposException {
		calltype(2, "Jpos method called: getTotalizerType()");
		
		try{
		
			if(devType == 1){
				return fisDevice.getTotalizerType();
			}
			else if(devType == 2){
				mythrow(106);
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		}catch(JposException je){
			mythrow(je);
		} catch (Exception e) {
			mythrow(111, "Unhandled exception from Device Service", e);
		} 
		
		return 0;
		
	}

	public void setTotalizerType(int totalizerType) throws JposException {
		calltype(2, "Jpos method called: setTotalizerType()");
		
		try{
		
			if(devType == 1){
				fisDevice.setTotalizerType(totalizerType);
			}
			else if (devType == 2){
				mythrow(106);
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		}catch(JposException je){
			mythrow(je);
		} catch (Exception e) {
			mythrow(111, "Unhandled exception from Device Service", e);
		} 
	}

	public boolean getTrainingModeActive() throws JposException {
		calltype(2, "Jpos method called: getTrainingModeActive()");
		return TrainingModeActive;
	}

	/**
	 * Interface method to add a DirectIO Listener for receiving event.
	 * 
	 * @param l The listener that will receive the events from this class.
	 */

	public void addDirectIOListener(DirectIOListener l) {

		if (devType == 1)
			fisDevice.addDirectIOListener(l);
			else if (devType == 2)
			posDevice.addDirectIOListener(l);

	}

	public void addStatusUpdateListener(StatusUpdateListener l) {

		if (devType == 1)
			fisDevice.addStatusUpdateListener(l);
		else if (devType == 2)
			posDevice.addStatusUpdateListener(l);

	}

	public void removeDirectIOListener(DirectIOListener l) {

		if (devType == 1)
			fisDevice.removeDirectIOListener(l);
			else if (devType == 2)
			posDevice.removeDirectIOListener(l);


	}

	public void removeStatusUpdateListener(StatusUpdateListener l) {

		if (devType == 1)
			fisDevice.removeStatusUpdateListener(l);
		else if (devType == 2)
			posDevice.removeStatusUpdateListener(l);

	}

	/**
	 * Status Update Event handler Method
	 */
	public void statusUpdateOccurred(StatusUpdateEvent event) {

		mydebug("Jpos event fired: statusUpdateOccurred()");
		mydebug("Jpos event fired: statusUpdateOccurred(): " +
						   event.getStatus());

		// statUp is set before forwarding, so a waiter polling it sees the update even if the
		// callback throws.
		statUp = true;

		eventCallbacks.fireStatusUpdateEvent(event);


	}


	/**
	 * DirectIO Event handler Method
	 */
	public void directIOOccurred(DirectIOEvent event) {

		String statusMsg = null;
		String dataMsg = null;
		String objMsg = null;
		int err = 0;

		mydebug("Jpos event fired: directIOOccurred()");

		switch (event.getEventNumber()) {
			case 8 : { // Fiscal error 0x08
				statusMsg = new String("FISCAL_ERROR");
				dataMsg =
					new StringBuffer().append("FP RC: ").append(
						Integer.toHexString(event.getData()))
						.toString();
				objMsg =
					new StringBuffer().append("mp2: ").append(
						getMP2Msg(((Integer) event.getObject()).intValue()))
						.toString();
				byte fiscalError = new Integer(event.getData()).byteValue(); 
				// The error code is masked to 0..255 so that a negative byte, e.g. 0xF0 read as
				// -16, is looked up as 240.
				extError = getExtError(0x000000FF & fiscalError);
				goodResp = true;
				break;
			}
			case 9 : { // Fiscal status 0x09
				statusMsg = new String("FISCAL_STATUS");
				dataMsg = Integer.toHexString(event.getData());
				objMsg =
					new StringBuffer().append("Last Cmd: ").append(
						Integer.toHexString(
							((Integer) event.getObject()).intValue())).toString();
				// The first fiscal status reporting last command 0 only sets cmd0 and is not taken
				// as a reply; any later one with command 0, or any with another command, clears
				// the extended error and signals goodResp.
				if (((Integer) event.getObject()).intValue() == 0) {
					if (!cmd0) {
						cmd0 = true;
						break;
					}
					extError = 0;
					strExtErr = "";
					goodResp = true;

				} else {
					extError = 0;
					strExtErr = "";
					goodResp = true;

				}
				break;
			}
			case 10 : { // Fiscal data available 0x0a
				statusMsg = new String("FISCAL_DATA_AVAIL");
				dataMsg = Integer.toHexString(event.getData());
				objMsg =
					new StringBuffer().append("Data length: ").append(
						Integer.toHexString(
							((Integer) event.getObject()).intValue())).toString();
				// The event object carries the length of the waiting data; the buffer is sized to
				// it and filled by a read command (0x0003) before dataAvail is raised, so waiters
				// never see a partial reply.
				int len = ((Integer) event.getObject())
					.intValue();
				int[] cmd = { 0x0003 };

				byte[] buf = new byte[len];

				// Read the available data from the printer
				try {
					if (devType == 1) //fisDevice
						fisDevice.directIO(19, cmd, buf);
					else if (devType == 2) { //posDevice
						posDevice.directIO(19, cmd, buf);
					} else {
						mythrow(111, "Wrong logical device name");
					}

					if (debug) {
						mydebug(
							"FISCAL_READ:"
								+ byteArrayToHexString(buf));
					}
					read = new byte[len];
					read = buf;
					dataAvail = true;
					break;

				} catch (JposException je) {
					// A failed read leaves read and dataAvail untouched, so the waiter keeps
					// seeing the previous state.
					break;
				}
			}
			case 11 : { // Fiscal raw status 0x0b
				statusMsg = new String("FISCAL_RAW_STATUS");
				dataMsg = Integer.toHexString(event.getData());
				objMsg =
					new StringBuffer().append("Data: ").append(
						byteArrayToHexString((byte[]) event.getObject())).toString();

				byte[] raw = (byte[]) event.getObject();

				// Raw status replies shorter than 12 bytes are counted; the second short one, or
				// any 12 byte or longer one, ends the first-status phase.
				if (firstStatus) {

					if (raw.length < 12) {
						numStatus++;

						if (numStatus > 1) {
							firstStatus = false;
						}

					}
					else {
						firstStatus = false;
					}

				}
				break;
			}

			case 12 : { // IPL end status 0x0c
				statusMsg = new String("FISCAL_IPL_END_STATUS");
				dataMsg = Integer.toHexString(event.getData());
				objMsg =
				new StringBuffer().append("Data: ").append(
				byteArrayToHexString((byte[]) event.getObject())).
				toString();
				iplStatus = true;
				break;
			}
			default :
				statusMsg = Integer.toHexString(event.getData());
				dataMsg = Integer.toHexString(event.getData());
				objMsg =
					Integer.toHexString(((Integer) event.getObject()).intValue());
				break;
		}

		// Every event, handled or not, is passed on to the application after the internal flags
		// are updated.
		eventCallbacks.fireDirectIOEvent(event);

		if (debug) {
			mydebug(
				new StringBuffer().append("DIRECTIO:").append(
					statusMsg).append("|").append(dataMsg).append("|").append(
					objMsg).toString());

		}
	}

	/**
	 * Builds a readable list from the mp2 status bits, e.g. 0x1001 gives
	 * "(STATUS/COVER_OPEN/PRINTER_ONLINE)"; bit 0x0800 is never listed.
	 */
	private String getMP2Msg(int mp2) {
		StringBuffer txt = new StringBuffer("(STATUS");
		if ((mp2 & 0x0001) != 0)
			txt.append("/COVER_OPEN");
		if ((mp2 & 0x0002) != 0)
			txt.append("/TRANSPORT_ERROR");
		if ((mp2 & 0x0004) != 0)
			txt.append("/SJ_PAPER_ERROR");
		if ((mp2 & 0x0008) != 0)
			txt.append("/DOCUMENT_AT_FRONT");
		if ((mp2 & 0x0010) != 0)
			txt.append("/DOCUMENT_AT_TOP");
		if ((mp2 & 0x0020) != 0)
			txt.append("/DOCUMENT_READY");
		if ((mp2 & 0x0040) != 0)
			txt.append("/HEAD_PARKED");
		if ((mp2 & 0x0080) != 0)
			txt.append("/INSERTED_FORWARD");
		if ((mp2 & 0x0100) != 0)
			txt.append("/ERROR_PENDING");
		if ((mp2 & 0x0200) != 0)
			txt.append("/DI_FRONT_LOAD_ERROR");
		if ((mp2 & 0x0400) != 0)
			txt.append("/DI_TOP_LOAD_ERROR");
		if ((mp2 & 0x1000) != 0)
			txt.append("/PRINTER_ONLINE");
		if ((mp2 & 0x2000) != 0)
			txt.append("/MICR_INSTALLED");
		if ((mp2 & 0x4000) != 0)
			txt.append("/CR_PAPER_LOW");
		if ((mp2 & 0x8000) != 0)
			txt.append("/SJ_PAPER_LOW");
		txt.append(")");
		return txt.toString();
	}

	/**
	 * Each byte is masked with 0xff so that negative bytes print as two hex digits without sign
	 * extension, e.g. {0xDB,0x00} gives "Hex:db-0-".
	 */
	private String byteArrayToHexString(byte[] cmdBuffer) {
		if (cmdBuffer == null)
			return "";
		String txt = new String("Hex:");
		for (int i = 0; i < cmdBuffer.length; i++) {
			txt =
				new StringBuffer().append(txt).append(
					Integer.toHexString(cmdBuffer[i] & 0xff)).append("-").
					toString();
		}
		return txt;
	}
}
