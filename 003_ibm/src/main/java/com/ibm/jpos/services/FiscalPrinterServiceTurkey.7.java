package com.ibm.jpos.services;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService113;

public class FiscalPrinterServiceTurkey implements FiscalPrinterService113,
                        DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst {

	protected int MessageLength = 38;
	protected int MessageType = 24;
	protected int NumHeaderLines =  5;
	protected int NumTrailerLines = 2;
	protected int NumVatRates = 10;
	protected int QuantityDecimalPlaces = 0;
	protected int QuantityLength = 4;
	protected boolean RecNearEnd = false;
	protected String ReservedWord = "TOTAL";
	protected boolean SlpNearEnd = false;
	protected boolean TrainingModeActive = false;

	FiscalPrinter fisDevice = new FiscalPrinter();
    
	protected String model = ""; 
	
	protected EventCallbacks eventCallbacks = null;
	protected boolean goodResp = false;
	protected boolean statUp = false;
	protected boolean dataAvail = false;
	protected boolean iplStatus = false;
	protected boolean	firstStatus=true ;
	
	protected boolean isUSB;
	protected boolean is485;
	
	protected int extError = 0;
	protected String strExtErr = "";
	protected byte[] read;
	protected String firmwareRelNum = "";
	
	protected boolean JrnEmpty;
    protected String PostLine = "";
    protected String PreLine = "";
    protected boolean RecEmpty;
    protected int SlipSelection = 1;
    protected int TotalizerType = 2;
    protected boolean debug = false;
    protected int numStatus = 0;
    
    protected  boolean cmd0=false;

    /**
     * Builds a readable list of the set status bits. For example, 0x1001 gives
     * "(STATUS/COVER_OPEN/PRINTER_ONLINE)". Bit 0x800 and bits above 0x8000 are not listed.
     */
    private String getMP2Msg(int mp2) {
		StringBuffer txt = new StringBuffer("(STATUS");
		if ( (mp2 & 0x1) != 0) txt.append("/COVER_OPEN");
		if ( (mp2 & 0x2) != 0) txt.append("/TRANSPORT_ERROR");
		if ( (mp2 & 0x4) != 0) txt.append("/SJ_PAPER_ERROR");
		if ( (mp2 & 0x8 ) != 0) txt.append("/DOCUMENT_AT_FRONT" );
		if ( (mp2 & 0x10) != 0) txt.append("/DOCUMENT_AT_TOP");
		if ( (mp2 & 0x20) != 0) txt.append("/DOCUMENT_READY");
		if ( (mp2 & 0x40) != 0) txt.append("/HEAD_PARKED");
		if ( (mp2 & 0x80) != 0) txt.append("/INSERTED_FORWARD");
		if ( (mp2 & 0x100) != 0) txt.append("/ERROR_PENDING");
		if ( (mp2 & 0x200) != 0) txt.append("/DI_FRONT_LOAD_ERROR");
		if ( (mp2 & 0x400) != 0) txt.append("/DI_TOP_LOAD_ERROR");
		if ( (mp2 & 0x1000) != 0) txt.append("/PRINTER_ONLINE");
		if ( (mp2 & 0x2000) != 0) txt.append("/MICR_INSTALLED");
		if ( (mp2 & 0x4000) != 0) txt.append("/CR_PAPER_LOW");
		if ( (mp2 & 0x8000) != 0) txt.append("/SJ_PAPER_LOW");
		
		txt.append(")");
		return txt.toString();
	}

	
	/**
	 * Each byte is written in lowercase hex without padding, each followed by "-". For example,
	 * {0x0A, 0xFF} gives "Hex:a-ff-". A null array gives "".
	 */
	private String byteArrayToHexString(byte[] cmdBuffer) {
		if (cmdBuffer == null) return "";
		String txt = new String ("Hex:");
		for (int i=0; i<cmdBuffer.length; i++) {
			txt = txt + Integer.toHexString((int)cmdBuffer[i] & 0xFF) + "-";
		}
		return txt;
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
     * Passed straight to the device; the local MessageType field is not updated here.
     */
    public void setMessageType(int messageType) throws JposException {
        calltype(2, "Jpos method called: setMessageType(), arguments: " + messageType);
        try {
            fisDevice.setMessageType( messageType);
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);}
    }
    
    public int getNumHeaderLines() throws JposException {
        calltype(2, "Jpos method called: getNumHeaderLines()");
        return NumHeaderLines;
    }
    
    public int getNumTrailerLines() throws JposException {
        calltype(2, "Jpos method called: getNumTrailerLines()");
        return NumTrailerLines;
    }
    
    public int getNumVatRates() throws JposException {
        calltype(2, "Jpos method called: getNumVatRates()");
        return NumVatRates;
    }
    
    public String getPostLine() throws JposException {
        calltype(2, "Jpos method called: getPostLine()");
            return PostLine;
    } 
    
    public void setPostLine(String postLine) throws JposException {
        calltype(2, "Jpos method called: setPostLine(), arguments: " + postLine);

        try { 
            // An empty string clears the line. A non-empty line longer than 38 characters fails
            // with extended code 222; otherwise it is stored formatted to width 38.
            if (!postLine.equals("")){
                if (postLine.length() > 38){
                	mythrow(JPOS_E_EXTENDED,  222);
                }
                
        		PostLine = formatStringDx(postLine, 38," ");
            }
            else { 
                PostLine = "";
            }
        } catch (JposException je) {
            mythrow(je);
        }
    }
    
    public String getPredefinedPaymentLines() throws JposException {
        calltype(2, "Jpos method called: getPredefinedPaymentLines()");
        try {
            return fisDevice.getPredefinedPaymentLines();
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);}
        return "";
    }
    
    public String getPreLine() throws JposException {
        calltype(2, "Jpos method called: getPreLine()");
        return PreLine;
    } 
    
    public void setPreLine(String preLine) throws JposException {
        calltype(2, "Jpos method called: setPreLine(), arguments: " + preLine);

        try { 
            // An empty string clears the line. A non-empty line longer than 38 characters fails
            // with extended code 222; otherwise it is stored formatted to width 38.
            if (!preLine.equals("")){
                if (preLine.length() > 38){
                	mythrow(JPOS_E_EXTENDED, 222);
                }
             	PreLine = formatStringDx(preLine, 38," ");
            }
            else 
                PreLine = "";
        } catch (JposException je) {
        	mythrow(je);
        }
    }
    
    public int getPrinterState() throws JposException {
        calltype(2, "Jpos method called: getPrinterState()");
		int[] cmd = {2};
		String strCommand = "";
		String strExt = "";
		String strExt2 = "";
		String newCommand = "";
		String strDue = "";
		byte state=0;
		byte saleTran=0;
		byte due=0;

	    // Paper check comes first so no command is sent while the receipt station reports empty;
	    // it fails with extended code 203.
	    if (getRecEmptyInt()) { // Cannot continue if no paper in RJ
			mydebug("DEBUG: getPrinterState() recEmpty = true");
  			mythrow(JPOS_E_EXTENDED, 203, "200");
	    }

		strCommand = String.valueOf((char)0xdb);
		strExt = String.valueOf((char)0x00);
		strExt2 = String.valueOf((char)0x08);
		
		// Command bytes 0xdb, 0x00, 0x08 followed by the text "000". The reply arrives through
		// directIOOccurred event 10, which fills read.
		newCommand = strCommand + strExt + strExt2 + "0" + "00";
		byte[] cmdBuffer = newCommand.getBytes();
		
		try {
			handleError(19, cmd, cmdBuffer, "");
		}catch (JposException je) {
			mythrow(je);
		}

		// read is only replaced when an event-10 read succeeds, so it may still hold an earlier
		// reply if no new data arrived.
		waitData();
		
		if (read == null) {
			mydebug("DEBUG: called: getPrinterState() exit 1");
			mythrow(JPOS_E_ILLEGAL);
		}
		else { 
			// Only a 240-byte reply is parsed, unless the link was detected as USB. Fields used:
			// state at 18, sale flags at 19, a 5-byte due text at 126..130, and a due flag byte at
			// 130.
			if ((read.length == 240) || isUSB) {
				state = read[18];
				saleTran = read[19];
				byte[] resp = new byte[5];
				System.arraycopy(  read, 126, resp, 0, 5);
				strDue = byteToString(resp,0);
				due = read[130];
			}
   			else {
				mydebug("DEBUG: called: getPrinterState() exit 2");
				mythrow(JPOS_E_ILLEGAL);
			}
		}
		
		// State 0 returns 2 if any sale flag is set, otherwise 1. State 1 returns 3 or 4 when sale
		// flag 0x10 is set, otherwise 2. State 2 returns 5, and states 5, 7 and 8 return 9. Any
		// other state byte throws, so the final return 0 is never reached on a parsed reply.
		if (state == (byte)0) {
			if (saleTran != (byte)0) return 2;
			else return 1;
		}
		else if (state == (byte)1) {
			if ((saleTran & 0x10) == 0x10) {
			 	// The due text equal to "0", or bit 0x80 set in byte 130, both give 4. Otherwise
			 	// the total is still open and 3 is returned.
			 	if (strDue.equals("0")) return 4;
			 	if ((due & 0x80) == 0x80) return 4;
			 	return 3;
			}
			return 2;
		}
		else if (state == (byte)0x02) {
			return 5;
		}
		else if (state == (byte)0x05) {
			return 9;
		}
		else if (state == (byte)0x07) {
			return 9; 
		}
		else if (state == (byte)0x08) {
			return 9; 
		}
		else {
			mythrow(JPOS_E_ILLEGAL);
		}

		return 0;
    }
	
	
    /**
     * Same query and mapping as getPrinterState, but without the receipt-paper check. It is meant
     * for callers inside the service.
     */
    public int getPrinterStateInt() throws JposException {
        calltype(2, "Jpos method called: getPrinterStateInt()");
		int[] cmd = {2};
		String strCommand = "";
		String strExt = "";
		String strExt2 = "";
		String newCommand = "";
		String strDue = "";
		byte state=0;
		byte saleTran=0;
		byte due=0;

		strCommand = String.valueOf((char)0xdb);
		strExt = String.valueOf((char)0x00);
		strExt2 = String.valueOf((char)0x08);
		
		newCommand = strCommand + strExt + strExt2 + "0" + "00";
		byte[] cmdBuffer = newCommand.getBytes();
		
		try {
			handleError(19, cmd, cmdBuffer, "");
		}catch (JposException je) {
			mythrow(je);
		}

		waitData();
		
		if (read == null) {
			mydebug("DEBUG: called: getPrinterStateInt() exit 1");
			mythrow(JPOS_E_ILLEGAL);
		}
		else { 
			if ((read.length == 240) || isUSB) {
				state = read[18];
				saleTran = read[19];
				byte[] resp = new byte[5];
				System.arraycopy(  read, 126, resp, 0, 5);
				strDue = byteToString(resp,0);
				due = read[130];
			}
   			else {
				mydebug("DEBUG: called: getPrinterStateInt() exit 2");
				mythrow(JPOS_E_ILLEGAL);
			}
		}
		
		if (state == (byte)0) {
			if (saleTran != (byte)0) return 2;
			else return 1;
		}
		else if (state == (byte)1) {
			if ((saleTran & 0x10) == 0x10) {
			 	if (strDue.equals("0")) return 4;
			 	if ((due & 0x80) == 0x80) return 4;
			 	return 3;
			}
			return 2;
		}
		else if (state == (byte)0x02) {
			return 5;
		}
		else if (state == (byte)0x05) {
			return 9; 
		}
		else if (state == (byte)0x07) {
			return 9; 
		}
		else if (state == (byte)0x08) {
			return 9; 
		}
		else {
			mythrow(JPOS_E_ILLEGAL);
		}

		return 0;
    }
    
    public int getQuantityDecimalPlaces() throws JposException {
        calltype(2, "Jpos method called: getQuantityDecimalPlaces()");
        return QuantityDecimalPlaces;
    }
    
    public int getQuantityLength() throws JposException {
        calltype(2, "Jpos method called: getQuantityLength()");
        return QuantityLength;
    }

    public boolean getRecEmpty() throws JposException{
		calltype(2, "Jpos method called: getRecEmpty()");
        try {
            RecEmpty = fisDevice.getRecEmpty();
            return RecEmpty;
        } catch (JposException je) {
            mythrow(je);
        }
        return false;
    } 
    
    /**
     * Same as getRecEmpty without the trace call. It also refreshes the cached RecEmpty.
     */
    public boolean getRecEmptyInt() throws JposException{
        try {
            RecEmpty = fisDevice.getRecEmpty();
            return RecEmpty;
        } catch (JposException je) {
            mythrow(je);
        }
        return false;
    } 
    
    public boolean getRecNearEnd() throws JposException {
    	calltype(2, "Jpos method called: getRecNearEnd()");
    	return RecNearEnd;
    } 
    
    public int getRemainingFiscalMemory() throws JposException{
		calltype(2, "Jpos method called: getRemainingFiscalMemory()");
		try {
			return fisDevice.getRemainingFiscalMemory();
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);}
		return 0;
	}
    
    public String getReservedWord() throws JposException {
		calltype(2, "Jpos method called: getReservedWord()");
		return ReservedWord;
	}
    
    public boolean getSlpEmpty() throws JposException {
     	calltype(2, "Jpos method called: getSlpEmpty()");
        try {
            return fisDevice.getSlpEmpty();
        } catch (JposException je) {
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
		calltype(2, "Jpos method called: setSlipSelection(), arguments: " + slipSelection);
        // Only 1 and 2 are accepted; any other value throws JPOS_E_ILLEGAL and keeps the previous
        // selection.
        if (slipSelection == 1 || slipSelection == 2) {
        	SlipSelection = slipSelection;
        } else {
        	mythrow(JPOS_E_ILLEGAL);
        }
	}

    public int getTotalizerType() throws JposException{
		calltype(2, "Jpos method called: getTotalizerType()");
		return TotalizerType;
	}
    
    public void setTotalizerType(int totalizerType) throws JposException {
		calltype(2, "Jpos method called: setTotalizerType(), arguments: " + totalizerType);
        // Only 2, 3 and 4 are accepted; any other value throws JPOS_E_ILLEGAL and keeps the
        // previous type.
        if (totalizerType == 2 || totalizerType == 3
                || totalizerType == 4) {
        	TotalizerType = totalizerType;
        } else {
        	mythrow(JPOS_E_ILLEGAL);
        }
	}
    
    public boolean getTrainingModeActive() throws JposException {
        calltype(2, "Jpos method called: getTrainingModeActive()");
        return TrainingModeActive;
    } 
     
    /**
     * Listeners are registered on the wrapped device, not on this service's callbacks.
     */
    public void addDirectIOListener(DirectIOListener l) {
        fisDevice.addDirectIOListener(l); 
    } 

    public void addStatusUpdateListener(StatusUpdateListener l) {
        fisDevice.addStatusUpdateListener(l);
    } 
    
     // StatusUpdateListener
    public void statusUpdateOccurred(StatusUpdateEvent event) {
        // A status update clears any pending extended error and sets statUp. It resets goodResp
        // before forwarding the event.
        mydebug("Jpos event fired: statusUpdateOccurred()");
 	extError = 0;
 	strExtErr = "";
 	statUp = true;
 	goodResp = false;

        eventCallbacks.fireStatusUpdateEvent(event);
    }
    
    // DirectIOListener
    public void directIOOccurred(DirectIOEvent  event) {

        String statusMsg= null;
        String dataMsg = null;
        String objMsg = null;
        int err=0;
        
        mydebug("Jpos event fired: directIOOccurred()");
        
        switch (event.getEventNumber() ) {
			case 8:
				statusMsg = new String("FISCAL_ERROR");
				dataMsg = "FP RC: " + Integer.toHexString(event.getData());
				objMsg =  "mp2: " +  getMP2Msg(((Integer)event.getObject()).intValue());
	
				// Only the low byte of the event data is mapped through getExtError. For example,
				// 0x1A3 is looked up as 0xA3.
				byte fiscalError = new Integer(event.getData()).byteValue();
				extError = getExtError((int)fiscalError & 0xFF);
				goodResp = true;
				break;
			case 9:
				statusMsg = new String("FISCAL_STATUS");

				dataMsg = Integer.toHexString(event.getData());
				objMsg = "Last Cmd: " +
					Integer.toHexString(((Integer)event.getObject()).intValue());
				// Status for command 0 is counted only from its second arrival. The first one only
				// sets cmd0, so goodResp stays unchanged for it.
				if (((Integer)event.getObject()).intValue() == 0) {
					// The first status for command 0 is ignored
					if (cmd0 == false) {
						cmd0 = true;
					}
					else {
						extError = 0;
						strExtErr = "";
						goodResp = true;	
					}
				}
				else {
					extError = 0;
 					strExtErr = "";
 					goodResp = true;
				}
				break;
	    	case 10:
				statusMsg = new String("FISCAL_DATA_AVAIL");
				dataMsg = Integer.toHexString(event.getData());
				objMsg = "Data length: " +
					Integer.toHexString(((Integer)event.getObject()).intValue());
				// The object carries the byte count to read. directIO 19 with cmd 3 fetches
				// exactly that many bytes into buf.
				int len = ((Integer)event.getObject()).intValue();
                int[] cmd = {3};
                byte[] buf = new byte[len];
                try {
                	fisDevice.directIO(19, cmd, buf);
                	if (debug) {
						mydebug("FISCAL_READ:" + byteArrayToHexString(buf));
					}
                } catch (JposException e1) {
                     break;
                }
				read = new byte[len];
				read = buf;
				dataAvail = true; 
				break;		
	    	case 11:	
				statusMsg = new String("FISCAL_RAW_STATUS");
				dataMsg = Integer.toHexString(event.getData());
				objMsg = "Data: " + byteArrayToHexString((byte[]) event.getObject());
				byte[] raw = (byte[]) event.getObject();
				// The first raw status decides the link type. A reply of at least 12 bytes marks
				// USB, with firmware release taken from byte 12. A shorter reply marks RS-485,
				// with firmware from byte 8, and detection ends only after the second short
				// status.
				if (firstStatus) {
					if (raw.length >= 12) {
						byte bFirmRelNum = raw[12];
						firmwareRelNum = Integer.toString(bFirmRelNum&0xff,10);
						firstStatus = false;
						isUSB = true;
						is485 = false;
					}
					else {
						byte bFirmRelNum = raw[8];
						firmwareRelNum = Integer.toString(bFirmRelNum&0xff,10);
						numStatus++;
						if (numStatus > 1) firstStatus = false;
						is485 = true;
						isUSB = false;
					}
				}
				else {
					// Journal-empty tracking applies only when model is exactly "Gxx". Long status
					// uses byte 4 bit 0x40; short status uses byte 1 bit 0x10.
					if (model.equals("Gxx")) {
						if (raw.length >= 12) {
							byte bJrnEmpty = raw[4];
							if ((bJrnEmpty & 0x40) == 0x40) {
												JrnEmpty = true;
							}
							else JrnEmpty = false;
						}
						else {
							byte bJrnEmpty = raw[1];
							if ((bJrnEmpty & 0x10) == 0x10) {
								JrnEmpty = true;
							}
							else JrnEmpty = false;
						}
					}
				}

				break;
				
	    	case 12:
				statusMsg = new String("FISCAL_IPL_END_STATUS");
				dataMsg = Integer.toHexString(event.getData());
				objMsg = "Data: " + byteArrayToHexString((byte[])event.getObject());
				iplStatus = true;
				break;
	  
	    	default:
				statusMsg = Integer.toHexString(event.getData());
				dataMsg = Integer.toHexString(event.getData());
				objMsg = Integer.toHexString(((Integer)event.getObject()).intValue());
				break;
				
		}
        // Every DirectIO event is passed on to the application after the local state is updated,
        // whatever its number.
        eventCallbacks.fireDirectIOEvent(event);

		// diagnostics
		if (debug) {
			mydebug("DIRECTIO:" + statusMsg + "|" + dataMsg + "|" + objMsg);
		}
    }
    
    

}
