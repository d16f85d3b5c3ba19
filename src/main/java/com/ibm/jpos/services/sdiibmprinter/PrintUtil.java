package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.POSPrinterCmdVisitor;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.parser.PrinterParserState;
import com.ibm.posj.util.IBM4610PrinterCmdV;
import com.ibm.posj.util.IBMSureonePrinterCmdV;

import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jpos.JposException;

/**
 * Buffers printer commands per station for transaction, rotation and page modes. Arrays are
 * indexed by flattenStation, so JPOS station 2 uses slot 0, 4 uses slot 1 and 1 uses slot 2.
 */
public class PrintUtil {

	public PrintUtil(SdiPOSPrinterServiceState serviceState,
			PrinterHandleState pHandleState, 
			DefaultPOSPrinterHandle dppH) throws JposException {

		setPrinterState(serviceState);
		setPrinterHandleState(pHandleState);
		// Printer ID 3836 gets the Sureone command visitor. Every other ID gets the 4610 visitor,
		// and the choice is fixed for the life of this object.
		if (3836 == pHandleState.getPrinterID()) {
			rVisitor = new RotateSureoneVisitor();
		} else {
			rVisitor = new Rotate4610Visitor();
		}
		// Only this constructor sets dppHandle. The slip rotation feed padding in
		// RotationInfo.getCmds calls it, so objects built with the other constructor must not
		// reach that path.
		dppHandle = dppH;
	}

	public PrintUtil(SdiPOSPrinterServiceState serviceState,
			PrinterHandleState pHandleState) throws JposException {

		setPrinterState(serviceState);
		setPrinterHandleState(pHandleState);
		if (3836 == pHandleState.getPrinterID()) {
			rVisitor = new RotateSureoneVisitor();
		} else {
			rVisitor = new Rotate4610Visitor();
		}
	}

	/**
	 * Sets the state object stored internally in the Print Utility Class.
	 */
	public void setPrinterState(SdiPOSPrinterServiceState serviceState)
			throws JposException {
		if (serviceState != null) {
			state = serviceState;
		} else {
			// A null state is rejected here so the other methods can use state without checking
			// it.
			throw new JposException(111, STR_E_INV_STATE);
		}
	}

	/**
	 * Sets the posj state object stored internally in the Print Utility Class.
	 */
	public void setPrinterHandleState(PrinterHandleState PrinterHandleState)
			throws JposException {
		if (PrinterHandleState != null) {
			pHandleState = PrinterHandleState;
		} else {
			throw new JposException(111,
					STR_E_INV_POSJ_STATE);
		}
	}

	/**
	 * Calculates the number of characters per line for the station specified.
	 */
	public int calculateCPL(byte station) {
		// Characters per line is the station width divided by character width plus spacing. For
		// example, width 512 with char width 10 and spacing 2 gives 512 / 12 = 42.
		int cw = pHandleState.getCharWidth(station);
		int ds = pHandleState.getSpacingWidth(station);
		int tchar = cw + ds;

		return (pHandleState.getStationWidth(station) / tchar);
	}

	/**
	 * This method converts a Vector of type String to a String Array.
	 */
	public String[] cvtStrVectorToArray(Vector strVector) {
		String[] array = new String[strVector.size()];
		strVector.copyInto(array);

		return array;
	}

	/**
	 * This method tokanize a string into a Vector of strings and return it.
	 */
	public Vector parseString(String s, String sepChar) {

		Vector tokenVector = new Vector();
		StringTokenizer sToken;
		String nextToken = DEFAULT_STRING;

		// StringTokenizer skips empty tokens, so ",,a" yields only "a". Each token is trimmed
		// before it is stored.
		sToken = new StringTokenizer(s, sepChar);

		while (sToken.hasMoreTokens()) {
			nextToken = sToken.nextToken();
			tokenVector.addElement(nextToken.trim());
		}
		return tokenVector;
	}

	/**
	 * This method checks if a barcode rotation is supported; if it is not a
	 * JposException is thrown, otherwise the rotation in degrees is returned.
	 */
	public int checkBarCodeRotation(int station) throws JposException {
		String barCodeRotString;

		if (station == 2)
			barCodeRotString = state.getRecBarCodeRotationList();
		else
			barCodeRotString = state.getSlpBarCodeRotationList();

		// A check needs to be made to see if the RotateSpecial matches the
		// rotation string
		// the service is trying the check
		int barCodeRotation = state.getRotateSpecial();
		int actualRotation = 0;
		String actualStrBarCode = DEFAULT_STRING;

		// RotateSpecial codes map to a list entry and degrees: 1 is "0" and 0 degrees, 257 is
		// "R90" and 270, 258 is "L90" and 90, 259 is "180" and 180. Any other code keeps the empty
		// string, which indexOf always finds, and returns 0.
		if (barCodeRotation == 1) {
			actualStrBarCode = STR_BC_ROT_0;
		} else if (barCodeRotation == 257) {
			actualStrBarCode = STR_BC_ROT_RIGHT90;
			actualRotation = 270;
		} else if (barCodeRotation == 258) {
			actualStrBarCode = STR_BC_ROT_LEFT90;
			actualRotation = 90;
		} else if (barCodeRotation == 259) {
			actualStrBarCode = STR_BC_ROT_180;
			actualRotation = 180;
		}

		// This is a substring match against the station's rotation list, so the list is not split
		// into entries first.
		if (-1 == barCodeRotString.indexOf(actualStrBarCode)) {
			throw new JposException(106,
					STR_E_INV_BC_ROT);
		}
		return actualRotation;
	}

	/**
	 * This method checks if a width fits the station; if it does not a
	 * JposException is thrown.
	 */
	public void checkWidth(int width, byte station) throws JposException {
		if (width > pHandleState.getStationWidth(station))
			throw new JposException(106, STR_E_INV_WIDTH);
	}

	/**
	 * This method checks if a width does not exceed the maximum; if it does a
	 * JposException is thrown.
	 */
	public void checkWidth(int width, int maxWidth) throws JposException {
		if (width > maxWidth)
			throw new JposException(106, STR_E_INV_WIDTH);
	}

	/**
	 * This method checks if a barcode height is supported; if it is not a
	 * JposException is thrown.
	 */
	public void checkBarCodeHeight(int height, int station)
			throws JposException {
		if (height > pHandleState.getBarCodeMaxHeight(station))
			throw new JposException(106,
					STR_E_BC_INV_HEIGHT);
	}

	// This method convert the JPOS station code to the station code used by the
	// library. The input is of type
	// int (JPOS station) and the output is of type byte (for POSJ
	// library calls).
	public byte getHandleStation(int station) {
		// Any station other than 1, 2 or 4 maps to 0.
		byte rstation = 0;

		switch (station) {
		case 1:
			rstation = 8;
			break;
		case 2:
			rstation = 2;
			break;
		case 4:
			rstation = 4;
			break;
		}
		return rstation;
	}

	// This method convert the station from the representation stored in the
	// posjhandle to the jpos representation.
	public int getJposStation(byte station) throws IllegalArgumentException {
		// Unknown handle stations fall back to JPOS station 2. Handle value 20 is treated like 4.
		int rstation = 2;

		switch (station) {
		case 2:
			rstation = 2;
			break;
		case 4:
		case 20:
			rstation = 4;
			break;
		case 8:
			rstation = 1;
			break;
		}
		return rstation;
	}

	/**
	 * This method convert the POSJ error code to the Jpos error code and throws
	 * it.
	 */
	public void throwJposException(int error, String errText)
			throws JposException {

		// The flag is set before every throw, so callers can test wasExceptionFired after catching
		// the exception.
		setExceptionFired(true);

		switch (error) {
		case 0:
			throw new JposException(114, 203);

		case 1:
			throw new JposException(111, errText);

		case 2:
			throw new JposException(114, 204);

		case 5:
			throw new JposException(114, 201);
		case 6:
			throw new JposException(114, 201);
		case 7:
			throw new JposException(114, 201);

		case 8:
			throw new JposException(114, 202);

		case 12:
			throw new JposException(111, errText);

		default:
			throw new JposException(106, errText);
		}
	}

	/**
	 * This method sets the various offsets and clears data.
	 */
	public void clearOutput() {
		int i = 0;
		// Bits 0 to 2 of bufferModes are transaction flags and bits 3 to 5 are rotation flags,
		// since rotationOffset is 3.
		for (i = 0; i < STATION_CNT; i++) {
			rotationQ[i] = null;
			transactionQ[i] = null;
			bufferModes.clear(i);

			vScale[i] = 0; // set to default so no extra vertical scaling
		}

		// this is to clear the extra bits for rotation/transaction
		for (; bufferModes.size() > i; i++)
			bufferModes.clear(i);
	}

	/**
	 * Returns the vertical scaling recorded for the station.
	 */
	public short getVerticalScaling(int station) {
		return vScale[flattenStation(station)];
	}

	/**
	 * This method turns the rotation mode on.
	 */
	public void rotationModeOn(int station, boolean reverse, POSPrinterCmd rotCmd) {
		station = flattenStation(station);
		bufferModes.set(station + rotationOffset);

		// A RotationInfo is created once per station and reused. Turning rotation off resets it
		// but keeps the object.
		if (null == rotationQ[station]) {

			rotationQ[station] = new RotationInfo(station);

		}
		rotationQ[station].setReverse(reverse);
		rotationQ[station].setMainCmd(rotCmd);
	}

	/**
	 * This method inserts the command for rotation into the queue and change
	 * the vertical Scale if needed
	 */
	public boolean processRotationCmd(POSPrinterCmd rotate, int station) {
		station = flattenStation(station);
		// The visitor is reset before each command so the scale reflects only this command.
		rVisitor.reset();
		rotate.acceptMultiVisitor(rVisitor);

		if (rVisitor.isPrintNormal()) {
			short temp = rVisitor.getScale();
			// vScale keeps the largest vertical scale seen since it was last reset. For example,
			// scales 1 then 3 then 2 leave 3.
			vScale[station] = ((temp > vScale[station]) ? temp : vScale[station]);
		}
		// This assumes rotationQ[station] exists whenever the rotation bit is set, which holds
		// because rotationModeOn creates it before setting the bit.
		if (bufferModes.get(station + rotationOffset)) {
			rotationQ[station].appendPOSPrinterCmd(rotate);
			return true;
		}
		return false;
	}

	/**
	 * This method is used to store strings that have been processed in rotation
	 * mode so that that can be obtained later by the app.
	 */
	public void processRotatedString(int station, String data) {
		switch (station) {
		case 1:
			jrnString = jrnString + data;
			// Each stored chunk is made to end in a newline so later chunks start on a new line.
			if (jrnString.charAt(jrnString.length() - 1) != '\n') {
				jrnString = jrnString + "\n";
			}
			break;
		case 2:
			recString = recString + data;
			if (recString.charAt(recString.length() - 1) != '\n') {
				recString = recString + "\n";
			}
			break;
		default:
			break;
		}
	}

	/**
	 * This method returns rotated strings given a station.
	 */
	public String getRotatedStrings(int station) {
		// Any station other than 2 returns the journal string.
		if (station == 2)
			return recString;
		else
			return jrnString;
	}

	/**
	 * This method clears rotated strings of a given station.
	 */
	public void clearRotatedString(int station) {
		switch (station) {
		case 1:
			jrnString = DEFAULT_STRING;
			break;
		case 2:
			recString = DEFAULT_STRING;
			break;
		default:
			break;
		}
	}

	/**
	 * This method turns the rotation mode off, it returns the a command that
	 * needs to be executed by the caller.
	 */
	public POSPrinterCmd rotationModeOff(int station) {
		station = flattenStation(station);
		// The scale is reset even when rotation was never turned on. In that case the method
		// returns null and leaves the rotation bit untouched.
		vScale[station] = 0;

		if (null == rotationQ[station])
			return null;

		// getCmds must run before reset, because reset clears mainCmd and the collected slip
		// commands.
		POSPrinterCmd ret = rotationQ[station].getCmds();
		rotationQ[station].reset();
		bufferModes.clear(station + rotationOffset);
		return ret;
	}

	/**
	 * This method determines is a rotation is reversed
	 */
	public boolean isRotateLeft(int station) {
		station = flattenStation(station);
		// This expects rotationModeOn to have been called for the station, otherwise
		// rotationQ[station] is null.
		return rotationQ[station].getReverse();
	}

	/**
	 * This method inserts the POSPrinterCmd into the proper queue. if in
	 * rotation mode/ or transaction mode
	 */
	public boolean processRotationTransactionCmd(POSPrinterCmd tranx,
			int station) {
		boolean stored = false;

		// Rotation takes priority. A command goes to the transaction buffer only when rotation did
		// not store it.
		if (!(stored = processRotationCmd(tranx, station))) {
			stored = processTransactionCmd(tranx, station);
		}
		return stored;
	}

	/**
	 * Returns true if rotation mode has been turned on.
	 */
	public boolean isRotationOn(int station) {
		station = flattenStation(station);
		return bufferModes.get(station + rotationOffset);
	}

	/**
	 * Returns true if transaction mode has been turned on.
	 */
	public boolean isTransactionOn(int station) {
		station = flattenStation(station);
		return bufferModes.get(station);
	}

	/**
	 * This method turns the transaction mode on.
	 */
	public void transactionModeOn(int station) {
		station = flattenStation(station);
		bufferModes.set(station);
	}

	/**
	 * Adds a command to the transaction buffer if transaction is on
	 */
	public boolean processTransactionCmd(POSPrinterCmd tranX, int station) {
		if (tracer.isOn()) {
			tracer.println("processTransX -- " + tranX);
		}
		// Offset 0 selects the transaction bits of bufferModes.
		return processBufferCmd(station, transactionQ, tranX, 0);
	}

	/**
	 * This method turns the transaction mode off, it returns the commands that
	 * need to be executed by the caller.
	 */
	public POSPrinterCmd transactionModeOff(int station) {
		return bufferCmdOff(station, transactionQ, 0);
	}

	/**
	 * Returns true if pageMode has been turned on.
	 */
	public boolean isPageModeOn(int station) {
		station = flattenStation(station);
		return bufferPModes.get(station);
	}

	/**
	 * Returns true if pageMode has been turned on in terms of h/w.
	 */
	public boolean isHDWPageModeOn(int station) {
		station = flattenStation(station);
		return pageModeHDWStatus[station];
	}

	/**
	 * Returns the commands stored for the stations pageMode but does not clear
	 * mode.
	 */
	public POSPrinterCmd pageModePrintSave(int station) {
		station = flattenStation(station);
		POSPrinterCmd ret = pageModeQ[station];
		return ret;
	}

	/**
	 * This method turns the pageMode on.
	 */
	public void pageModeOn(POSPrinterCmd posCmd, int station) {
		int printerStation = station;
		station = flattenStation(station);
		bufferPModes.set(station);

		if(null != posCmd) {
			// The unflattened station is passed on because processPageModeCmd flattens it itself.
			processPageModeCmd(posCmd,
							   printerStation);
		}
	}

	/**
	 * This method turns the pageMode hardware on.
	 */
	public void pageModeOnHDW(int station) {
		int printerStation = station;
		station = flattenStation(station);
		pageModeHDWStatus[station] = true;
	}

	/**
	 * This method turns the pageMode off, it returns the POSPrinterCmd that
	 * needs to be executed by the caller.
	 */
	public POSPrinterCmd pageModeOff(int station) {
		return bufferPMCmdOff(station, pageModeQ, 0);
	}

	/**
	 * This method turns the pageMode hardware off.
	 */
	public void pageModeOffHDW(int station) {
		int printerStation = station;
		station = flattenStation(station);
		pageModeHDWStatus[station] = false;
	}

	/**
	 * This method turns the pageMode off and clears the print area.
	 */
	public void pageModeCancel(int station) {
		station = flattenStation(station);
		pageModeQ[station] = null;
		// Only the page mode flag is cleared. The hardware status in pageModeHDWStatus is left as
		// it is.
		bufferPModes.clear(station + 0);
	}

	/**
	 * This method turns the pageMode station off and clears the print area.
	 */
	public void pageModeClearPrintArea() {
		// Page mode is cleared only for the receipt station, JPOS station 2.
		int recStation = 2;
		pageModeCancel(recStation);
	}

	/**
	 * Adds a command to the pageMode buffer if pageMode is on
	 */
	public boolean processPageModeCmd(POSPrinterCmd pageModeCmd, int station) {
		boolean stored = false;
		stored = processPMBufferCmd(station, pageModeQ, pageModeCmd, 0);
		return stored;
	}

	/**
	 * This method is used to get the exception fired state.
	 */
	public boolean wasExceptionFired() {
		return exceptionFired;
	}

	/**
	 * This method is used to set the exception fired state.
	 */
	public void setExceptionFired(boolean fired) {
		exceptionFired = fired;
	}

	// this method checks if the buffer mode is on for given station
	// if it is it adds the command into the appropriate list
	// if the list is null then a new list is created.
	// returns if cmd was stored.
	protected boolean processBufferCmd(int station, POSPrinterCmd[] array,
			POSPrinterCmd cmd, int offset) {
		station = flattenStation(station);
		boolean stored = false;
        if (bufferModes.get(station + offset)) {
            // The first buffered command becomes the head of the chain, and later commands are
            // appended into that same object. The caller's first command is therefore modified.
            if (null == array[station]) {
                array[station] = cmd;
            } else {
                array[station].appendPOSPrinterCmd(cmd);
            }
            stored = true;
        }
        return stored;
	}

	// this method checks if the buffer mode is on for given station
	// if it is it adds the command into the appropriate list
	// if the list is null then a new list is created.
	// returns if cmd was stored.
	protected boolean processPMBufferCmd(int station, POSPrinterCmd[] array,
			POSPrinterCmd cmd, int offset) {

		station = flattenStation(station);
		boolean stored = false;

		if (bufferPModes.get(station + offset)) {
			if (null == array[station]) {
				array[station] = cmd;
			} else {
				array[station].appendPOSPrinterCmd(cmd);
			}
			stored = true;
		}
		return stored;
	}

	// this method turn the matching buffer mode off and returns the buffered
	// cmd
	// to be run by the caller
	protected POSPrinterCmd bufferCmdOff(int station, POSPrinterCmd[] array,
			int offset) {
		station = flattenStation(station);
		// The buffer slot is emptied and the mode bit cleared together, so the next command is not
		// buffered until the mode is turned on again.
		POSPrinterCmd ret = array[station];
		array[station] = null;
		bufferModes.clear(station + offset);
		return ret;
	}

	// this method turn the matching buffer mode off and returns the buffered
	// cmd
	// to be run by the caller
	protected POSPrinterCmd bufferPMCmdOff(int station, POSPrinterCmd[] array,
			int offset) {
		station = flattenStation(station);
		POSPrinterCmd ret = array[station];
		array[station] = null;
		bufferPModes.clear(station + offset);
		return ret;
	}

	/**
	 * This method takes in a list of strings and adds another char to each one
	 * based on the rotation
	 */
	public List rotateStrings(List accum, byte[] raw, boolean reverse) {
		// Each StringBuffer in accum is one output row, and each call adds one column. The current
		// row length sets the padding width for newly added rows.
		int noLines = 0;
		if (!accum.isEmpty())
			noLines = ((StringBuffer) accum.get(0)).length();
		else
			noLines = 1;

		char appends[] = new char[noLines];
		Arrays.fill(appends, ' ');

		// Rows are added until there is one per input byte. In reverse mode the new rows go at the
		// top.
		while (raw.length > accum.size()) {
			StringBuffer sb = new StringBuffer(noLines);
			if (noLines > 1)
				sb.append(appends);

			if (reverse) {
				accum.add(0, sb);
			} else {
				accum.add(sb);
			}
		}
		noLines = accum.size() - 1;
		char apped = ' ';
		// In forward mode each byte is inserted at the start of its row. In reverse mode it is
		// appended to the mirrored row. Example: rows ["a","b"], raw "xy" and forward give
		// ["xa","yb"]; reverse gives ["ay","bx"].
		for (int i = 0; i < accum.size(); i++) {
			// Rows beyond the length of raw get a space so all rows stay the same width.
			if (raw.length <= i) {
				apped = ' ';
			} else {
				apped = (char) raw[i];
			}
			if (reverse) {
				((StringBuffer) accum.get(noLines - i)).append(apped);
			} else {
				((StringBuffer) accum.get(i)).insert(0, apped);
			}
		}
		return accum;
	}

	/**
	 * This method is used to correct the difference in the numbering of the
	 * enums2 and the places in the array where they are used
	 */
	private int flattenStation(int station) {
		switch (station) {
		case 1:
			station = 2;
			break;
		case 2:
			station = 0;
			break;
		case 4:
			station = 1;
			break;
		}
		// Values other than 1, 2 and 4 are returned unchanged, and any index of 3 or more goes
		// outside the per-station arrays.
		return station;
	}

	class RotationInfo {
		public RotationInfo(int st) {
			station = st;
		}

		public void setReverse(boolean reverse) {
			this.reverse = reverse;
		}

		public boolean getReverse() {
			return reverse;
		}

		public void setMainCmd(POSPrinterCmd main) {
			mainCmd = main;
		}

		public void appendPOSPrinterCmd(POSPrinterCmd cmd) {

			// Receipt commands are appended to the main command as they arrive. Commands for other
			// stations are held in rotData and ordered in getCmds.
			if (station == flattenStation(2))
				mainCmd.appendPOSPrinterCmd(cmd);
			else
				simpleRotate(cmd);
		}

		public POSPrinterCmd getCmds(int station) {
			return mainCmd;
		}

		public void reset() {
			mainCmd = null;
			reverse = false;
			rotData.clear();
		}

		private void simpleRotate(POSPrinterCmd cmd) {
			rotData.add(cmd);
		}

		private POSPrinterCmd getCmds() {
			PrinterParserState ppState = pHandleState.getParser()
					.getParserState();

			// An unfinished last line of 90-degree slip rotation is counted as a line before the
			// padding is worked out.
			if (station == flattenStation(4)
					&& !ppState
							.getLastLineInRotate90Complete((byte) 4)) {
				ppState.incremntSlipRotationLineCount();
			}

			// This is how many lines short of the slip's sideways maximum the rotated output is.
			// For example, a maximum of 10 with 7 lines gives 3 feed lines.
			int missingLF = state.getSlpSidewaysMaxLines()
					- ppState.getSlipRotationLineCount();

			if (station == flattenStation(4) && rotData.size() != 0
					&& missingLF > 0
					&& ppState.getPrinterStateType() == 1
					&& ppState.getSlipRotateBehavior()) {
				// The feed command is added last in rotData. Because the reverse loop below reads
				// rotData backwards, it is emitted first in that ordering.
				rotData.add(dppHandle.getPOSPrinterCmdFactory()
						.createFeedLinesCmd((short) missingLF,
								(byte) 20));
			}

			// Slip output without the rotate behavior keeps arrival order. All other cases replay
			// rotData from last to first.
			if (station == flattenStation(4)
					&& !ppState.getSlipRotateBehavior()) {
				int i = 0;
				for (i = 0; i < rotData.size(); i++) {
					mainCmd.appendPOSPrinterCmd((POSPrinterCmd) rotData.get(i));
				}
			} else {
				int i = 0;
				for (i = rotData.size() - 1; i >= 0; i--) {
					mainCmd.appendPOSPrinterCmd((POSPrinterCmd) rotData.get(i));
				}
			}

			return mainCmd;
		}

		private int station = -1;
		private POSPrinterCmd mainCmd = null;
		private boolean reverse = false;
		private LinkedList rotData = new LinkedList();
	}

	// visitors that record whether a PrintNormal command is present and its
	// largest vertical scale, one per printer command set
	private class Rotate4610Visitor extends IBM4610PrinterCmdV implements
			RotateVisitor {
		public boolean isPrintNormal() {
			return isPNormal;
		}

		public short getScale() {
			return scaling;
		}

		public void reset() {
			isPNormal = false;
			scaling = 0;
		}

		/**
		 * Only PrintNormal commands are recorded. The largest vertical scale among them is kept
		 * until reset.
		 */
		public void visitPrintNormalCmd(POSPrinterCmd.PrintNormalCmd pnc) {
			isPNormal = true;
			scaling = (short) ((scaling > pnc.getVerticalScale()) ? scaling
					: pnc.getVerticalScale());
		}

		private short scaling = 0;
		private boolean isPNormal = false;
	}

	private class RotateSureoneVisitor extends IBMSureonePrinterCmdV implements
			RotateVisitor {
		public boolean isPrintNormal() {
			return isPNormal;
		}

		public short getScale() {
			return scaling;
		}

		public void reset() {
			isPNormal = false;
			scaling = 0;
		}

		public void visitPrintNormalCmd(POSPrinterCmd.PrintNormalCmd pnc) {
			isPNormal = true;
			scaling = (short) ((scaling > pnc.getVerticalScale()) ? scaling
					: pnc.getVerticalScale());
		}

		private short scaling = 0;
		private boolean isPNormal = false;
	}

	public static final int PRT_PARAM_NOT_FOUND = -1;

	private interface RotateVisitor extends POSPrinterCmdVisitor {
		public boolean isPrintNormal();

		public short getScale();

		public void reset();

		public void visitPrintNormalCmd(POSPrinterCmd.PrintNormalCmd pnc);

	}

	private static final byte STATION_CNT = 3;
	private static final byte rotationOffset = 3;

	private static final String DEFAULT_STRING = "";
	private static final String DEAFULT_SEP_STRING = ",";

	private static final String STR_E_BC_INV_SYM = "Symbology is not supported";
	private static final String STR_E_BC_INV_HEIGHT = "Height value is too big";
	private static final String STR_E_INV_WIDTH = "Width value is too big";
	private static final String STR_E_INV_STATE = "Invalid state class";
	private static final String STR_E_INV_POSJ_STATE = "Invalid posj state class";
	private static final String STR_E_INV_BC_ROT = "The RotateSpecial rotation is not supported";
	
	private static final String STR_BC_ROT_0 = "0";
	private static final String STR_BC_ROT_RIGHT90 = "R90";
	private static final String STR_BC_ROT_LEFT90 = "L90";
	private static final String STR_BC_ROT_180 = "180";

	private DefaultPOSPrinterHandle dppHandle = null;
	private boolean exceptionFired = false;
	private SdiPOSPrinterServiceState state = null;
	private PrinterHandleState pHandleState = null;
	private POSPrinterCmd[] transactionQ = new POSPrinterCmd[STATION_CNT];
	private RotationInfo[] rotationQ = new RotationInfo[STATION_CNT];
	private POSPrinterCmd[] pageModeQ = new POSPrinterCmd[STATION_CNT];
	/**
	 * Bits 0 to 2 are transaction flags and bits 3 to 5 are rotation flags, one per flattened
	 * station.
	 */
	private BitSet bufferModes = new BitSet(STATION_CNT * 2);
	/**
	 * Only the low STATION_CNT bits are used, at offset 0, for page mode.
	 */
	private BitSet bufferPModes = new BitSet(STATION_CNT * 2);
	private RotateVisitor rVisitor = null;
	private short[] vScale = new short[STATION_CNT];
	private String recString = new String(DEFAULT_STRING);
	private String jrnString = new String(DEFAULT_STRING);
	private static Tracer tracer = TracerFactory.getInstance().createTracer(
			"sdiPrinter");
	/**
	 * This is hardware page mode status, tracked separately from the buffered page mode flag in
	 * bufferPModes.
	 */
	private boolean pageModeHDWStatus[] = new boolean[STATION_CNT];
	
}
