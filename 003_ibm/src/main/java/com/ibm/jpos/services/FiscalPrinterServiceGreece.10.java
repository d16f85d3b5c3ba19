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

public class FiscalPrinterServiceGreece
	implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst
{
	protected int SlipSelection = 1;
	protected boolean TrainingModeActive = false;

	/**
	 * This field is static, so every instance of this service shares the same device.
	 */
	static FiscalPrinter fisDevice;
	protected EventCallbacks eventCallbacks = null;
	
	protected boolean goodResp = false;
	protected boolean statUp = false;
	protected boolean dataAvail = false;
	protected boolean iplStatus = false;
	protected boolean firstStatus = true;
	protected boolean isUSB = true;
	protected boolean is485 = false;
	
	protected int extError = 0;
	protected String strExtErr = "";
	protected byte[] read;
	protected String firmwareRelNum = "";
	protected int firmwareRelease = 0;
	protected int TotalizerType = 2;
	protected boolean debug = false;
	protected boolean lastCmdWasD4 = false;
	protected int numStatus = 0;
	protected boolean cmd0 = false;
	
	public int getSlipSelection() throws JposException
	{
		calltype(2, "Jpos method called: getSlipSelection()");
		return SlipSelection;
	}
	
	public void setSlipSelection(int slipSelection) throws JposException
	{
		calltype(2, "Jpos method called: setSlipSelection(), arguments: " + slipSelection);
		try
		{
			// Slip selection is passed on to the device, while the getter returns the local field,
			// which this setter does not update.
			fisDevice.setSlipSelection(slipSelection);
		}
		catch (JposException je)
		{
			mythrow(je);
		}
		catch (Exception e)
		{
			mythrow(111, "Unhandled exception from Device Service", e);
		}
	}
	
	public int getTotalizerType() throws JposException
	{
		calltype(2, "Jpos method called: getTotalizerType()");
		return TotalizerType;
	}
	
	public void setTotalizerType(int totalizerType) throws JposException
	{
		calltype(2, "Jpos method called: setTotalizerType(), arguments: " + totalizerType);
		// Only 2, 3 and 4 are accepted. Any other value throws JPOS_E_ILLEGAL and leaves
		// TotalizerType unchanged.
		if (totalizerType == 2 |
			totalizerType == 3 |
			totalizerType == 4)
			TotalizerType = totalizerType;
		else
			mythrow(JPOS_E_ILLEGAL);
	}
	
	public boolean getTrainingModeActive() throws JposException
	{
		calltype(2, "Jpos method called: getTrainingModeActive()");
		return TrainingModeActive;
	}
	
	public void addDirectIOListener(DirectIOListener l)
	{
		fisDevice.addDirectIOListener(l);
	}
	
	public void addStatusUpdateListener(StatusUpdateListener l)
	{
		fisDevice.addStatusUpdateListener(l);
	}
	
	public void statusUpdateOccurred (StatusUpdateEvent arg0)
	{
		mydebug("Jpos event fired: statusUpdateOccurred()" + arg0.getStatus());
		// Read by waitResp, which then checks whether the receipt station is empty.
		statUp = true;
		eventCallbacks.fireStatusUpdateEvent(arg0);
	}
	
	public void directIOOccurred(DirectIOEvent arg0)
	{
		String statusMsg = null;
		String dataMsg = null;
		String objMsg = null;
		int err = 0;

		mydebug("Jpos event fired: directIOOccurred()");
		switch (arg0.getEventNumber())
		{
			case 8:
				statusMsg = new String("FISCAL_ERROR");
				dataMsg = "FP RC: " + Integer.toHexString(arg0.getData());
				objMsg = "mp2: " + getMP2Msg(((Integer)arg0.getObject()).intValue());
				// Only the low byte of the event data is used as the printer return code. The &
				// 0xFF keeps it in 0..255 before the lookup.
				byte fiscalError = (new Integer(arg0.getData())).byteValue();
				extError = getExtError(fiscalError & 0xFF);
				// Marks a response as received even though it is an error. waitResp then returns
				// the mapped extError.
				goodResp = true;
				break;
			case 9:
				statusMsg = new String("FISCAL_STATUS");
				dataMsg = Integer.toHexString(arg0.getData());
				objMsg = "Last Cmd: " + Integer.toHexString(((Integer)arg0.getObject()).intValue());
				// The first status that reports last command 0 is swallowed, and only cmd0 is set.
				// Every later one is treated as a good response, like any other command.
				if (((Integer)arg0.getObject()).intValue() == 0)
				{
					if (!(this.cmd0))
					{
						this.cmd0 = true;
						break;
					}
					extError = 0;
					strExtErr = "";
					goodResp = true;
				}
				else
				{
					extError = 0;
					strExtErr = "";
					goodResp = true;
				}
				break;
            case 10:
                int len;
                int[] cmd;
				statusMsg = new String("FISCAL_DATA_AVAIL");
				dataMsg = Integer.toHexString(arg0.getData());
				objMsg = "Data length: " + Integer.toHexString(((Integer)arg0.getObject()).intValue());
				// The object carries the number of bytes ready. The buffer is sized to it and
				// filled by directIO 19 with subcommand 3.
				len = ((Integer)arg0.getObject()).intValue();
				cmd = new int[] {3};
				byte[] buf = new byte[len];
				try
				{
					this.fisDevice.directIO(19, cmd, buf);
					if (debug)
						mydebug(new StringBuffer().append("FISCAL_READ:").append(byteArrayToHexString(buf)).toString());
					read = new byte[len];
					read = buf;
					// dataAvail is set only when the read succeeds. On a JposException, read and
					// dataAvail stay unchanged.
					dataAvail = true;
				}
				catch (JposException e1)
				{
				}
				break;
			case 11:
				byte firmRelNum;
				statusMsg = new String("FISCAL_RAW_STATUS");
				dataMsg = Integer.toHexString(arg0.getData());
				objMsg = "Data: " + byteArrayToHexString((byte[])arg0.getObject());
				byte[] raw = (byte[])arg0.getObject();
				// Only the first raw status, or the first two on the shorter frame, update the
				// firmware release and the link type flags. Later raw statuses only log.
				if (this.firstStatus)
					if (raw.length >= 12) {
                        firmRelNum = raw[12];
                        this.firmwareRelNum = Integer.toString(firmRelNum & 0xFF, 10);
                        mydebug("FirmwareRelNum = " + this.firmwareRelNum);
                        try {
                            this.firmwareRelease = Integer.parseInt(this.firmwareRelNum);
                        } catch (Exception e) {
                            // Falls back to release 79 if the number cannot be parsed.
                            this.firmwareRelease = 79;
                        }
                        this.firstStatus = false;
                        this.isUSB = true;
                        this.is485 = false;
                    } else {
                        firmRelNum = raw[8];
                        this.firmwareRelNum = Integer.toString(firmRelNum & 0xFF, 10);
                        mydebug("FirmwareRelNum = " + this.firmwareRelNum);
                        try {
                            this.firmwareRelease = Integer.parseInt(this.firmwareRelNum);
                        } catch (Exception e) {
                            this.firmwareRelease = 79;
                        }
                        // On the shorter frame, firstStatus is cleared only after the second such
                        // status.
                        this.numStatus += 1;
                        if (this.numStatus > 1)
                            this.firstStatus = false;
                        this.is485 = true;
                        this.isUSB = false;
                    }
				break;
			case 12:
				statusMsg = new String("FISCAL_IPL_END_STATUS");
				dataMsg = Integer.toHexString(arg0.getData());
				objMsg = "Data: " + byteArrayToHexString((byte[])arg0.getObject());
				this.iplStatus = true;
				break;
			default:
				statusMsg = Integer.toHexString(arg0.getData());
				dataMsg = Integer.toHexString(arg0.getData());
				objMsg = Integer.toHexString(((Integer)arg0.getObject()).intValue());
		}
		// Every DirectIO event is forwarded to the application after the local state has been
		// updated.
		eventCallbacks.fireDirectIOEvent(arg0);
		if (debug) 
			mydebug(new StringBuffer().append("DIRECTIO:").append(statusMsg).append("|").append(dataMsg).append("|").append(objMsg).toString());
	}
	
	/**
	 * Builds a readable list of the set status bits for the debug log. For example, 0x1001 gives
	 * "(STATUS/COVER_OPEN/PRINTER_ONLINE)". Bit 2048 is not listed.
	 */
	private String getMP2Msg(int mp2)
	{
		StringBuffer txt = new StringBuffer("(STATUS");
		if ((mp2 & 1) != 0)
			txt.append("/COVER_OPEN");
		if ((mp2 & 2) != 0)
			txt.append("/TRANSPORT_ERROR");
		if ((mp2 & 4) != 0)
			txt.append("/SJ_PAPER_ERROR");
		if ((mp2 & 8) != 0)
			txt.append("/DOCUMENT_AT_FRONT");
		if ((mp2 & 16) != 0)
			txt.append("/DOCUMENT_AT_TOP");
		if ((mp2 & 32) != 0)
			txt.append("/DOCUMENT_READY");
		if ((mp2 & 64) != 0)
			txt.append("/HEAD_PARKED");
		if ((mp2 & 128) != 0)
			txt.append("/INSERTED_FORWARD");
		if ((mp2 & 256) != 0)
			txt.append("/ERROR_PENDING");
		if ((mp2 & 512) != 0)
			txt.append("/DI_FRONT_LOAD_ERROR");
		if ((mp2 & 1024) != 0)
			txt.append("/DI_TOP_LOAD_ERROR");
		if ((mp2 & 4096) != 0)
			txt.append("/PRINTER_ONLINE");
		if ((mp2 & 8192) != 0)
			txt.append("/MICR_INSTALLED");
		if ((mp2 & 16384) != 0)
			txt.append("/CR_PAPER_LOW");
		if ((mp2 & 32768) != 0)
			txt.append("/SJ_PAPER_LOW");
		txt.append(")");
		return(txt.toString());
	}
	
	/**
	 * Each byte is written in unpadded hex with a trailing dash. For example, {0x0A, 0xFF} gives
	 * "Hex:a-ff-". A null array gives "".
	 */
	private String byteArrayToHexString(byte[] cmdBuffer)
	{
		if (cmdBuffer == null)
			return("");
		String txt = new String("Hex:");
		for (int i = 0; i < cmdBuffer.length; ++i)
		{
			txt = txt + Integer.toHexString(cmdBuffer[i] & 0xFF) + "-";
		}
		return( txt );
	}
	
	/**
	 * Maps a printer return code (0..255) to the error value returned from waitResp. It also
	 * records the code as text in strExtErr, which handleError compares against "24" and "167".
	 * Codes not listed map to 208. Codes 67, 112 and 164 map to 0, so they count as success.
	 */
	private int getExtError(int returnCode)
	{
		int newError = 0;
		strExtErr = returnCode + "";
		switch (returnCode)
		{
			case 0:
				newError = 216;
				break;
			case 1:
				newError = 214;
				break;
			case 2:
				newError = 214;
				break;
			case 3:
				newError = 214;
				break;
			case 4:
				newError = 214;
				break;
			case 5:
				newError = 214;
				break;
			case 6:
				newError = 214;
				break;
			case 8:
				newError = 214;
				break;
			case 9:
				newError = 214;
				break;
			case 10:
				newError = 214;
				break;
			case 11:
				newError = 214;
				break;
			case 12:
				newError = 214;
				break;
			case 13:
				newError = 214;
				break;
			case 14:
				newError = 214;
				break;
			case 16:
				newError = 1106;
				break;
			case 17:
				newError = 1106;
				break;
			case 18:
				newError = 1106;
				break;
			case 19:
				newError = 1106;
				break;
			case 20:
				newError = 1106;
				break;
			case 21:
				newError = 1106;
				break;
			case 22:
				newError = 1106;
				break;
			case 23:
				newError = 1106;
				break;
			case 24:
				newError = 214;
				break;
			case 25:
				newError = 221;
				break;
			case 26:
				newError = 220;
				break;
			case 27:
				newError = 214;
				break;
			case 28:
				newError = 214;
				break;
			case 29:
				newError = 214;
				break;
			case 30:
				newError = 214;
				break;
			case 31:
				newError = 214;
				break;
			case 32:
				newError = 214;
				break;
			case 33:
				newError = 1106;
				break;
			case 34:
				newError = 1106;
				break;
			case 35:
				newError = 1106;
				break;
			case 36:
				newError = 1106;
				break;
			case 37:
				newError = 1106;
				break;
			case 38:
				newError = 1106;
				break;
			case 39:
				newError = 1106;
				break;
			case 40:
				newError = 1106;
				break;
			case 41:
				newError = 1106;
				break;
			case 42:
				newError = 1106;
				break;
			case 43:
				newError = 208;
				break;
			case 44:
				newError = 217;
				break;
			case 45:
				newError = 1106;
				break;
			case 46:
				newError = 1106;
				break;
			case 47:
				newError = 1106;
				break;
			case 48:
				newError = 1106;
				break;
			case 49:
				newError = 1106;
				break;
			case 50:
				newError = 1106;
				break;
			case 51:
				newError = 1106;
				break;
			case 52:
				newError = 1106;
				break;
			case 54:
				newError = 1106;
				break;
			case 55:
				newError = 1106;
				break;
			case 56:
				newError = 1106;
				break;
			case 57:
				newError = 1106;
				break;
			case 58:
				newError = 1106;
				break;
			case 59:
				newError = 1106;
				break;
			case 60:
				newError = 1106;
				break;
			case 61:
				newError = 208;
				break;
			case 62:
				newError = 208;
				break;
			case 64:
				newError = 214;
				break;
			case 65:
				newError = 1106;
				break;
			case 66:
				newError = 1106;
				break;
			case 67:
				newError = 0;
				break;
			case 70:
				newError = 219;
				break;
			case 71:
				newError = 1106;
				break;
			case 73:
				newError = 1106;
				break;
			case 76:
				newError = 1106;
				break;
			case 78:
				newError = 1106;
				break;
			case 80:
				newError = 221;
				break;
			case 81:
				newError = 1106;
				break;
			case 82:
				newError = 207;
				break;
			case 83:
				newError = 208;
				break;
			case 84:
				newError = 208;
				break;
			case 85:
				newError = 1106;
				break;
			case 86:
				newError = 208;
				break;
			case 87:
				newError = 1106;
				break;
			case 88:
				newError = 1106;
				break;
			case 89:
				newError = 210;
				break;
			case 90:
				newError = 1106;
				break;
			case 91:
				newError = 1106;
				break;
			case 93:
				newError = 1106;
				break;
			case 95:
				newError = 1106;
				break;
			case 96:
				newError = 214;
				break;
			case 98:
				newError = 208;
				break;
			case 99:
				newError = 208;
				break;
			case 100:
				newError = 208;
				break;
			case 101:
				newError = 208;
				break;
			case 102:
				newError = 1106;
				break;
			case 103:
				newError = 1106;
				break;
			case 104:
				newError = 1106;
				break;
			case 105:
				newError = 1106;
				break;
			case 106:
				newError = 1106;
				break;
			case 109:
				newError = 211;
				break;
			case 112:
				newError = 0;
				break;
			case 113:
				newError = 1111;
				break;
			case 114:
				newError = 208;
				break;
			case 119:
				newError = 1106;
				break;
			case 120:
				newError = 1111;
				break;
			case 121:
				newError = 1111;
				break;
			case 123:
				newError = 1106;
				break;
			case 124:
				newError = 1106;
				break;
			case 125:
				newError = 1106;
				break;
			case 126:
				newError = 1106;
				break;
			case 127:
				newError = 224;
				break;
			case 128:
				newError = 208;
				break;
			case 129:
				newError = 208;
				break;
			case 131:
				newError = 206;
				break;
			case 134:
				newError = 208;
				break;
			case 136:
				newError = 207;
				break;
			case 140:
				newError = 207;
				break;
			case 141:
				newError = 207;
				break;
			case 142:
				newError = 207;
				break;
			case 144:
				newError = 1106;
				break;
			case 145:
				newError = 208;
				break;
			case 146:
				newError = 208;
				break;
			case 156:
				newError = 1106;
				break;
			case 158:
				newError = 1106;
				break;
			case 160:
				newError = 1106;
				break;
			case 161:
				newError = 1106;
				break;
			case 164:
				newError = 0;
				break;
			case 167:
				newError = 1106;
				break;
			case 168:
				newError = 207;
				break;
			case 169:
				newError = 208;
				break;
			case 171:
				newError = 208;
				break;
			case 172:
				newError = 207;
				break;
			case 173:
				newError = 207;
				break;
			case 174:
				newError = 207;
				break;
			case 175:
				newError = 208;
				break;
			case 176:
				newError = 1106;
				break;
			case 178:
				newError = 208;
				break;
			case 179:
				newError = 208;
				break;
			case 182:
				newError = 1106;
				break;
			case 183:
				newError = 1106;
				break;
			case 184:
				newError = 1106;
				break;
			case 188:
				newError = 1106;
				break;
			case 189:
				newError = 208;
				break;
			case 192:
				newError = 1106;
				break;
			case 194:
				newError = 1106;
				break;
			case 200:
				newError = 203;
				break;
			case 201:
				newError = 203;
				break;
			case 202:
				newError = 204;
				break;
			case 203:
				newError = 201;
				break;
			case 204:
				newError = 208;
				break;
			case 205:
				newError = 1106;
				break;
			case 206:
				newError = 201;
				break;
			case 208:
				newError = 208;
				break;
			case 209:
				newError = 201;
				break;
			case 210:
				newError = 201;
				break;
			case 214:
				newError = 1106;
				break;
			case 235:
				newError = 208;
				break;
			default:
				newError = 208;
		}
		return newError;
	}
	
	// Handle JavaPOS errors for every command
	private void handleError(int command, int[] data, byte[] bObject, String strCase)
	throws JposException
	{
		int ext = 0;
		try
		{
			// Must be cleared before directIO is issued. Otherwise a response left over from an
			// earlier command would end the following wait at once.
			this.goodResp = false;
			this.fisDevice.directIO(command, data, bObject);
			// The "write" case only waits and never throws on the returned code.
			if (strCase.equals("write"))
			{
				ext = waitResp();
			} else 
			{
				if (strCase.equals("rep"))
				{
					ext = waitRespReport();
				}
				else
				{
					ext = waitResp();
				}
				// Results above 1000 carry a code to throw after subtracting 1000, for example
				// 1112 becomes 112. Results from 1 to 999 are thrown as code 114 with the result
				// as the extended code.
				if (ext > 1000)
				{
					// Printer return code 167 is tolerated for the "display" case only.
					if ( ( strCase.equals("display") ) && ( strExtErr.equals("167") ) )
					{
						// return code 167 is not reported for display commands
					} else
						this.mythrow(ext - 1000, this.strExtErr);
				}
				else if (ext > 0 && ext < 1000)
				{
					if (strCase.equals(""))
						this.mythrow(114, ext, this.strExtErr);
					else if (strCase.equals("sub"))
					{
						// For "sub" and "tot", printer return code 24 triggers resetPrinterInt
						// before the exception is thrown.
						if (this.strExtErr.equals("24"))
						{
							resetPrinterInt();
							this.mythrow(114, ext, "24");
						}
						else
						{
							this.mythrow(114, ext, this.strExtErr);
						}
					}else if (strCase.equals("tot"))
					{
						if (this.strExtErr.equals("24"))
						{
							resetPrinterInt();
							this.mythrow(114, ext, "24");
						}
						else
						{
							this.mythrow(114, ext, this.strExtErr);
						}
					} else
					{
						this.mythrow(114, ext, this.strExtErr);
					}
				}
				else if (!(strCase.equals("sub")) && !(strCase.equals("tot")) && !(strCase.equals("nf")) && !(strCase.equals("db")))
				{
					this.lastCmdWasD4 = false;
				}
			}
		}
		catch (JposException je)
		{
			mythrow(je);
		}
		catch (Exception e)
		{
			mythrow(111, "Unhandled exception from Device Service", e);
		}
	}
	
	/**
	 * Polls until an event handler sets goodResp, sleeping 20 ms per pass. After 3000 passes
	 * (about 60 s) it either reports an empty receipt or sends a reset frame and returns 1112. The
	 * reset frame is sent only when the receipt check does not report empty.
	 */
	private int waitResp()
	{
		int x = 0;
		int err = 0;
		int y = 0;
		mydebug("DEBUG: waitresp() exit 1, statUp, goodResp = " + this.statUp + " " + this.goodResp );
		while (!this.goodResp)
		{
			try
			{
				Thread.yield();
			}
			catch (Exception e)
			{
			}
			try
			{
				Thread.sleep(20L);
			}
			catch (Exception e)
			{
			}
			// Timeout point. The counter is only checked for equality, so this branch runs once.
			// It then either returns or leaves the loop through the JposException break.
			if (x == 3000)
			{
				try
				{
					mydebug("DEBUG: waitresp() exit 1");
					if (this.getRecEmptyInt())
					{
						mydebug("DEBUG: waitresp() exit 2");
						this.extError = 203;
						this.strExtErr = "200";
						err = this.extError;
						return err;
					}
					mydebug("DEBUG: waitresp() reset FU");
					int[] cmd = {2};
					String strCommand = String.valueOf('\u00fa');
					String strExt = String.valueOf('\0');
					String newCommand = strCommand + strExt;
					byte[] cmdBuffer = newCommand.getBytes();
					this.fisDevice.directIO(19, cmd, cmdBuffer);
					// Second wait, of up to 3000 more 20 ms passes, after the reset frame.
					// Whatever happens here, the method returns 1112, even if goodResp arrived.
					while (!this.goodResp)
					{
						try
						{
							Thread.yield();
						}
						catch (Exception e1)
						{
						}
						try
						{
							Thread.sleep(20L);
						}
						catch (Exception e1)
						{
						}
						if (y == 3000)
						{
							mydebug("DEBUG: waitresp() reset FU : " + y);
							break;
						}
						++y;
					}
					mydebug("DEBUG: waitresp() exit 5 : " + x);
					// 1112 is above 1000, so handleError passes 112 to mythrow. The one exception
					// is the "write" case, which never inspects the result.
					this.extError = 1112;
					this.strExtErr = "";
					err = this.extError;
					return err;
				}
				catch (JposException je)
				{
					break;
				}
			}
			// A status update during the wait may mean the receipt station ran out. It is checked
			// on every pass while no response has arrived. If the response is already in, the flag
			// is only cleared.
			if (this.statUp)
			{
				if (!this.goodResp)
				{
					try
					{
						if (this.getRecEmptyInt())
						{
							mydebug("DEBUG: waitresp() exit 3");
							this.extError = 203;
							this.strExtErr = "200";
							err = this.extError;
							return err;
						}
					}
					catch (JposException je)
					{
					}
				} else {
					mydebug("DEBUG: waitresp() statusUpdateEvent ignored");
					this.statUp = false;
				}
			}
			++x;
		}
		mydebug("DEBUG: waitresp() exit 4");
		// Both flags are cleared before returning so the next command starts from a fresh wait.
		// extError is also reset after it is copied into err.
		this.goodResp = false;
		this.statUp = false;
		err = this.extError;
		this.extError = 0;
		return err;
	}

}
