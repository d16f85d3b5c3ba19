/*
 * Drives an LED line display of one row and eleven columns over an RS-232 port by turning
 * line-display commands into byte frames. submit dispatches on the numeric command code and sends
 * frames through the inherited byte-array submit. Code 101 is accepted without action, and any
 * unknown code marks the command in error and throws. Every command is marked completed on exit,
 * whether it succeeds or throws.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.LineDisplayCmd;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.bus.LineDisplayHandleImp;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;
import com.ibm.rs232.Rs232Port;

public class Rs232LEDLineDisplayHandleImp extends AbstractRs232HandleImp implements LineDisplayHandleImp {

	public Rs232LEDLineDisplayHandleImp(HandleKey key, Rs232Port port) {
		super(key, port);
	}

	public void accept(HandleImpVisitor visitor) {
		visitor.visitLineDisplay(this);
	}

	public DevCat getDevCat() {
		return DevCats.LINEDISPLAY_DEVCAT;
	}

	public short getECLevel() {
		return -1;
	}

	public boolean isFlashable() {
		return false;
	}

	public void submit(HandleCmd hc) throws HandleException {
		if (hc == null) {
			throw new HandleException("Attempted to submit a null command to handle");
		}
		try {
			// Each branch casts to the subtype its code implies, so a command whose class does not
			// match its code fails with a ClassCastException.
			if (hc.getCode() == 103) {
				submitDevInfoCmd((SystemCmd.DeviceInfoRequestCmd) hc);
			} else {
				if (hc.getCode() == 101) {
					// nothing to do
				} else {
					if (hc.getCode() == 501) {
						visitWriteDisplayCmd((LineDisplayCmd) hc);
					} else {
						if (hc.getCode() == 500) {
							visitClearDisplayCmd((LineDisplayCmd) hc);
						} else {
							if (hc.getCode() == 502) {
								visitSetCharacterSetCmd1((LineDisplayCmd) hc);
							} else {
								// The error flag is set here because the catch below handles only
								// HandleException, not this RuntimeException.
								setHandleCmdResultInError(hc, true);
								throw new RuntimeException("Unsupported LineDisplay Cmd : " + hc.getName());
							}
						}
					}
				}
			}
		} catch (HandleException he) {
			setHandleCmdResultInError(hc, true);
			throw he;
		} finally {
			hc.setCompleted(true);
		}
	}

	/**
	 * Reused by every write and cleaned at its start, so bytes from an earlier frame never carry
	 * over.
	 */
	private ByteBuffer byteBuffer = new ByteBuffer();
	public final static int COLUMNS = 11;
	public final static int ROWS = 1;
	public final static byte[] LED_CMD_PREFIX = { 27, 81, 65 };
	public final static byte[] LED_CMD_SUFIX = { 13 };
	/**
	 * The prefix, then eleven spaces (one per column), then the suffix, which blanks the row by
	 * overwriting it.
	 */
	public final static byte[] LED_CLEAR_CMD = { 27, 81, 65, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 13 };

	protected void submitDevInfoCmd(SystemCmd.DeviceInfoRequestCmd hc) {
		hc.setDeviceId(3025);
		hc.setDeviceType(3004);
	}

	protected void visitWriteDisplayCmd(LineDisplayCmd hc) throws HandleException {
		LineDisplayCmd.WriteDisplayCmd wdc = (LineDisplayCmd.WriteDisplayCmd) hc;
		// Only row 0 passes, since ROWS is 1; row 1 throws.
		if (wdc.getRowPosition() < 1) {
			byteBuffer.clean();
			byteBuffer.append(LED_CMD_PREFIX);
			byteBuffer.append(wdc.getData());
			byteBuffer.append(LED_CMD_SUFIX);
			// For data "AB" the frame is 27, 81, 65, 'A', 'B', 13.
			submit(byteBuffer.getBytes());
		} else {
			throw new HandleException("Invalid row number: " + wdc.getRowPosition());
		}
	}

	protected void visitClearDisplayCmd(LineDisplayCmd hc) throws HandleException {
		submit(LED_CLEAR_CMD);
	}

	protected void visitSetCharacterSetCmd1(LineDisplayCmd hc) {
		LineDisplayCmd.SetCharacterSetCmd scsC = (LineDisplayCmd.SetCharacterSetCmd) hc;
		// Only character set 0 is accepted, and accepting it sends nothing to the port.
		if (scsC.getCharacterSet() != 0) {
			throw new RuntimeException("Unsupported Character set : " + scsC.getCharacterSet() + " in command " + hc.getName());
		}
	}

}
