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

// JavaPOS fiscal printer service for Italian fiscal printers.
public class FiscalPrinterServiceItaly implements FiscalPrinterService113, DirectIOListener,
		StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst
{
	static FiscalPrinter fisDevice;
	POSPrinter posDevice = new POSPrinter();

	protected int devType;
	protected boolean slipStation = false;
	protected byte[] read;
	protected String operatorNumber = "    ";
	protected String terminalNumber = "    ";
	protected boolean manualCut = false;

	public void getDate(String[] Date) throws JposException {
		calltype(2, "Jpos method called: getDate()");
		int[] cmd = {2};
		String newDate = "";

		if (getRecEmptyInt()) {
			mydebug("DEBUG: getDate() recEmpty = true");
			mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
		}
		// create command to read date information from the printer
		String strCommand = String.valueOf('\u00db');
		String strExt = String.valueOf('\0');
		String newCommand = strCommand + strExt;
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}

		try {
			handleError(19, cmd, cmdBuffer, "db");
		} catch (JposException je) {
			mythrow(je);
		}
		waitData();

		if (read == null) {
			mythrow(JPOS_E_ILLEGAL);
		} else if ((read.length != 180) && (read.length <= 180)) {
			mythrow(JPOS_E_ILLEGAL);
		} else {
			newDate = new String(read, 1, 14);
			newDate = newDate.substring(0, 2) + newDate.substring(3, 5) + "20"
					+ newDate.substring(6, 8) + newDate.substring(9, 11)
					+ newDate.substring(12, 14);
		}
		Date[0] = newDate;
	}

	public void getTotalizer(int vatID, int optArgs, String[] data)
			throws JposException {
		calltype(2, "Jpos method called: getTotalizer()");
		mythrow(JPOS_E_ILLEGAL);
	}

	public void getVatEntry(int vatID, int optArgs, int[] vatRate)
			throws JposException {
		calltype(2, "Jpos method called: getVatEntry()");
		mythrow(JPOS_E_ILLEGAL);
	}

	public void clearError() throws JposException {
		calltype(2, "Jpos method called: clearError()");
		mythrow(JPOS_E_ILLEGAL);
	}

	public void resetPrinter() throws JposException {
		calltype(2, "Jpos method called: resetPrinter()");
		int[] cmd = {2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";

		byte state = 0;
		byte mode = 0;
		byte tran = 0;

		if (getRecEmptyInt()) {
			mydebug("DEBUG: resetPrinter() recEmpty = true");
			mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
		}
		// Get information about the current printer status
		strCommand = String.valueOf('\u00db');
		strExt = String.valueOf('\0');
		newCommand = strCommand + strExt;
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}

		try {
			handleError(19, cmd, cmdBuffer, "");
		} catch (JposException je) {
			mythrow(je);
		}

		waitData();

		if (read == null) {
			mythrow(JPOS_E_ILLEGAL);
		} else if ((read.length != 180) && (read.length <= 180)) {
			mythrow(JPOS_E_ILLEGAL);
		} else {
			state = read[16];
			tran = read[17];
			mode = read[18];
		}
		mydebug("In resetPrinter(): state = " + state);
		mydebug("In resetPrinter(): tran = " + tran);
		mydebug("In resetPrinter(): mode = " + mode);

		if (state == 1)
		{
			strCommand = String.valueOf('\u0007');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt + "    ";
			newCommand = newCommand + terminalNumber + operatorNumber;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		} else if ((state == 5) || (state == 7) || (state == 8)) {
			strCommand = String.valueOf('\u00de');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if ((state == 5) && (!manualCut)) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
			this.slipStation = false;
		} else if ((state == 0) && (tran != 0))
		{
			strCommand = String.valueOf('\u0007');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt + "    " + terminalNumber
					+ operatorNumber;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		} else if (state == 10) {
			strCommand = String.valueOf('7');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		} else if (state == 3)
		{
			strCommand = String.valueOf('\u00ed');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			strCommand = String.valueOf('\u0010');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			strCommand = String.valueOf('\u00ef');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}
		if ((mode & 0x10) == 0x10) {
			strCommand = String.valueOf('\u001c');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}
	}

	public void resetPrinterInt() throws JposException {
		calltype(1, "Jpos method called: resetPrinterInt()");
		int[] cmd = {2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";

		byte state = 0;
		byte mode = 0;
		byte tran = 0;

		// Get information about the current printer status
		strCommand = String.valueOf('\u00db');
		strExt = String.valueOf('\0');
		newCommand = strCommand + strExt;
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}

		try {
			handleError(19, cmd, cmdBuffer, "");
		} catch (JposException je) {
			mythrow(je);
		}
		waitData();

		if (read == null) {
			mythrow(JPOS_E_ILLEGAL);
		} else if ((read.length != 180) && (read.length <= 180)) {
			mythrow(JPOS_E_ILLEGAL);
		} else {
			state = read[16];
			tran = read[17];
			mode = read[18];
		}

		if (state == 1)
		{
			strCommand = String.valueOf('\u0007');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt + "    ";
			newCommand = newCommand + terminalNumber + operatorNumber;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		} else if ((state == 5) || (state == 7) || (state == 8)) {
			strCommand = String.valueOf('\u00de');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if ((state == 5) && (!manualCut)) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
			this.slipStation = false;
		} else if ((state == 0) && (tran != 0)) {
			strCommand = String.valueOf('\u0007');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt + "    ";
			newCommand = newCommand + terminalNumber + operatorNumber;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		} else if (state == 10) {
			strCommand = String.valueOf('7');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		}
		if ((mode & 0x10) == 0x10) {
			strCommand = String.valueOf('\u001c');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}
	}

	public void resetPrinterSpec() throws JposException {
		calltype(1, "Jpos method called: resetPrinterSpec()");
		int[] cmd = {2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";

		byte state = 0;
		byte mode = 0;

		// print spec. void
		mydebug("In resetPrinterSpec(): PRINT REC VOID");
		strCommand = String.valueOf('\u0007');
		strExt = String.valueOf('\0');
		newCommand = strCommand + strExt + "    " + terminalNumber
				+ operatorNumber;
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}

		// errors are ignored so that the remaining steps still run
		try {
			handleError(19, cmd, cmdBuffer, "spec");
		} catch (JposException je) {
		}

		mydebug("In resetPrinterSpec(): END NON FISCAL");
		strCommand = String.valueOf('\u00de');
		strExt = String.valueOf('\0');
		newCommand = strCommand + strExt;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}

		try {
			handleError(19, cmd, cmdBuffer, "spec");
		} catch (JposException je) {
		}

		this.slipStation = false;

		if (!manualCut) {
			mydebug("In resetPrinterSpec(): CUT REC VOID");
			strCommand = String.valueOf('\u00ee');
			strExt = String.valueOf('\u0001');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "spec");
			} catch (JposException je) {
			}
		}
	}

	public boolean getCapCompareFirmwareVersion() throws JposException {
		calltype(2, "Jpos method called: getCapCompareFirmwareVersion()");
		try {
			if (devType == 1) {
				return fisDevice.getCapCompareFirmwareVersion();
			} else if (devType == 2) {
				return posDevice.getCapCompareFirmwareVersion();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return false;
	}

	public int getCapPowerReporting() throws JposException {
		calltype(2, "Jpos method called: getCapPowerReporting()");
		try {
			if (devType == 1) {
				return fisDevice.getCapPowerReporting();
			} else if (devType == 2) {
				return posDevice.getCapPowerReporting();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return JPOS_PR_STANDARD;
	}

	public boolean getCapStatisticsReporting() throws JposException {
		calltype(2, "Jpos method called: getCapStatisticsReporting()");
		try {
			if (devType == 1) {
				return fisDevice.getCapStatisticsReporting();
			} else if (devType == 2) {
				return posDevice.getCapStatisticsReporting();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return true;
	}

	public boolean getCapUpdateFirmware() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateFirmware()");
		try {
			if (devType == 1) {
				return fisDevice.getCapUpdateFirmware();
			} else if (devType == 2) {
				return posDevice.getCapUpdateFirmware();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return false;
	}

	public boolean getCapUpdateStatistics() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateStatistics()");
		try {
			if (devType == 1) {
				return fisDevice.getCapUpdateStatistics();
			} else if (devType == 2) {
				return posDevice.getCapUpdateStatistics();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return true;
	}

	public String getCheckHealthText() throws JposException {
		calltype(2, "Jpos method called: getCheckHealthText()");
		try {
			if (devType == 1) {
				return fisDevice.getCheckHealthText();
			} else if (devType == 2) {
				return posDevice.getCheckHealthText();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return "";
	}

	public boolean getClaimed() throws JposException {
		calltype(2, "Jpos method called: getClaimed()");
		try {
			if (devType == 1) {
				return fisDevice.getClaimed();
			} else if (devType == 2) {
				return posDevice.getClaimed();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return false;
	}

}
