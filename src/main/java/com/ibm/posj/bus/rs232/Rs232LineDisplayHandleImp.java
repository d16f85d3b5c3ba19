package com.ibm.posj.bus.rs232;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.LineDisplayCmd;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.bus.LineDisplayHandleImp;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;
import com.ibm.rs232.Rs232Port;

/**
 * The HandleImp of the 4840 2x20 VFD and APA line displays on RS-232 (the LED one is
 * Rs232LEDLineDisplayHandleImp). The line display commands become the display's own bytes, those
 * that LineDisplayRs232Info sends: on the VFD 0x10 n puts the cursor at position n (row * 20 +
 * column) and 0x13 / 0x14 turn the cursor on / off; on the APA ESC [ row ; column H puts the
 * cursor, ESC [ 2 J clears and ESC \ ? L C 2 / 0 turn the cursor on / off.
 */
public class Rs232LineDisplayHandleImp extends AbstractRs232HandleImp implements LineDisplayHandleImp {

	/**
	 * @param apa true for the APA display, false for the VFD
	 */
	public Rs232LineDisplayHandleImp(HandleKey key, Rs232Port port, boolean apa) {
		super(key, port);
		this.apa = apa;
	}

	public void accept(HandleImpVisitor visitor) {
		visitor.visitLineDisplay(this);
	}

	public DevCat getDevCat() {
		return DevCats.LINEDISPLAY_DEVCAT;
	}

	public void submit(HandleCmd hc) throws HandleException {
		// Checked before the try, so the finally block is never reached with a null command.
		if (hc == null) {
			throw new HandleException("Attempted to submit a null command to handle");
		}
		try {
			switch (hc.getCode()) {
			case SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE:
				SystemCmd.DeviceInfoRequestCmd dic = (SystemCmd.DeviceInfoRequestCmd) hc;
				dic.setDeviceId(apa ? HandleConst.DEV_INFO_ID_LINEDISPLAY_RS232_APA
						: HandleConst.DEV_INFO_ID_LINEDISPLAY_RS232_2X20_VFD);
				dic.setDeviceType(apa ? HandleConst.DEV_INFO_TYPE_LINEDISPLAY_APA
						: HandleConst.DEV_INFO_TYPE_LINEDISPLAY_VFD);
				break;
			case SystemCmd.STATUS_REQUEST_CMD_CODE:
				// nothing to do
				break;
			case LineDisplayCmd.CLEAR_DISPLAY_CMD_CODE:
				submit(apa ? APA_CLEAR_CMD : VFD_CLEAR_CMD);
				break;
			case LineDisplayCmd.WRITE_DISPLAY_CMD_CODE:
				visitWriteDisplayCmd((LineDisplayCmd.WriteDisplayCmd) hc);
				break;
			case LineDisplayCmd.CURSOR_MODE_CMD_CODE:
				// Any mode other than 0 turns the cursor on.
				boolean on = ((LineDisplayCmd.ModeCmd) hc).getMode() != 0;
				submit(apa ? (on ? APA_CURSOR_ON_CMD : APA_CURSOR_OFF_CMD) : (on ? VFD_CURSOR_ON_CMD : VFD_CURSOR_OFF_CMD));
				break;
			case LineDisplayCmd.SET_CHARACTER_SET_CMD_CODE:
				// the display has its one character set: nothing to send
				break;
			default:
				throw new HandleException("Unsupported LineDisplay Cmd : " + hc.getName());
			}
		} catch (HandleException he) {
			setHandleCmdResultInError(hc, true);
			throw he;
		} finally {
			hc.setCompleted(true);
		}
	}

	/**
	 * Writes a row from its first column, then puts the cursor where the command says.
	 */
	protected void visitWriteDisplayCmd(LineDisplayCmd.WriteDisplayCmd wdc) throws HandleException {
		// Only rows 0 and 1 exist; the data are written from column 0 of the row.
		if (wdc.getRowPosition() < 0 || wdc.getRowPosition() >= ROWS) {
			throw new HandleException("Invalid row number: " + wdc.getRowPosition());
		}
		ByteBuffer byteBuffer = new ByteBuffer();
		// Row 1 starts at position 20.
		byteBuffer.append(moveCursorCmd(wdc.getRowPosition() * COLUMNS));
		byteBuffer.append(wdc.getData());
		// The cursor position is absolute, row * COLUMNS + column, not relative to the row
		// written.
		byteBuffer.append(moveCursorCmd(wdc.getCursorPosition()));
		submit(byteBuffer.getBytes());
	}

	/**
	 * @param position row * COLUMNS + column
	 */
	private byte[] moveCursorCmd(int position) {
		if (!apa) {
			// Row 1, column 5 is position 25: the bytes 0x10, 0x19.
			return new byte[] { 0x10, (byte) position };
		}
		// The APA counts rows and columns from 1: position 25 becomes ESC [ 2 ; 6 H.
		return ("\u001b[" + (position / COLUMNS + 1) + ";" + (position % COLUMNS + 1) + "H").getBytes();
	}

	private final boolean apa;

	/**
	 * 2 rows of 20 columns, so positions run from 0 to 39.
	 */
	public final static int COLUMNS = 20;
	public final static int ROWS = 2;
	/**
	 * The VFD is cleared by writing spaces over its 40 positions.
	 */
	public final static byte[] VFD_CLEAR_CMD = { 0x10, 0x00,
		32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
		32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
		0x10, 0x00 };
	public final static byte[] VFD_CURSOR_ON_CMD = { 0x13 };
	public final static byte[] VFD_CURSOR_OFF_CMD = { 0x14 };
	public final static byte[] APA_CLEAR_CMD = { 27, 91, 50, 74, 27, 91, 72 };
	public final static byte[] APA_CURSOR_ON_CMD = { 27, 92, 63, 76, 67, 50 };
	public final static byte[] APA_CURSOR_OFF_CMD = { 27, 92, 63, 76, 67, 48 };
}
