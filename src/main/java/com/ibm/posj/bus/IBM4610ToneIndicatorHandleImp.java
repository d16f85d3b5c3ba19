package com.ibm.posj.bus;

import com.ibm.jutil.SleepPolicy;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.ToneIndicatorCmd;
import com.ibm.posj.bus.printer.cmds.AbstractByteCmd;
import com.ibm.posj.util.DevBuses;

/**
 * The tone indicator of an IBM 4610 printer: a tone sounds the printer's beeper. A tone command
 * with wait set is completed when the tone has sounded.
 */
public class IBM4610ToneIndicatorHandleImp extends IBM4610SubDeviceHandleImp {

	/**
	 * @param handleKey the key of the tone indicator
	 * @param printer the printer the tone indicator is part of
	 * @param escBytes the byte sequences of the printer on its bus
	 */
	public IBM4610ToneIndicatorHandleImp(HandleKey handleKey, IBM4610PrinterHandleImp printer, AbstractByteCmd escBytes) {
		super(handleKey, printer, escBytes);
	}

	public void accept(HandleImpVisitor visitor) {
		visitor.visitToneIndicator(this);
	}

	public void submit(HandleCmd cmd) throws HandleException {
		// Device information is answered first, so it never reaches the unsupported branch below.
		if (cmd.getCode() == SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE) {
			answerDeviceInfo(cmd, getDeviceId(), HandleConst.DEV_INFO_ID_TONEINDICATOR);
			return;
		}
		if (cmd.getCode() != ToneIndicatorCmd.TONE_CMD_CODE) {
			throw unsupported(cmd);
		}
		ToneIndicatorCmd.ToneCmd tone = (ToneIndicatorCmd.ToneCmd) cmd;
		try {
			// With sound off nothing is written, but a tone with wait still waits its duration, so
			// a silent tone acts as a pause.
			if (tone.isSound()) {
				printer.getWriter().write(escBytes.BEEPER);
			}
			if (tone.isWait()) {
				// The wait blocks the caller's thread: submit returns, and the command completes,
				// only after the duration.
				SleepPolicy.sleep(tone.getDuration());
			}
		} catch (HandleException e) {
			setHandleCmdResultInError(cmd, true);
			throw e;
		} finally {
			cmd.setCompleted(true);
		}
	}

	/** @return the id of the tone indicator of a 4610 on the bus of the key */
	private int getDeviceId() {
		// Any bus other than RS485 or RS232 gets the USB id.
		if (getHandleKey().getDevBus() == DevBuses.RS485_DEVBUS)
			return HandleConst.DEV_INFO_ID_TONEINDICATOR_RS485_4610;
		if (getHandleKey().getDevBus() == DevBuses.RS232_DEVBUS)
			return HandleConst.DEV_INFO_ID_TONEINDICATOR_RS232_4610;
		return HandleConst.DEV_INFO_ID_TONEINDICATOR_USB_4610;
	}
}
