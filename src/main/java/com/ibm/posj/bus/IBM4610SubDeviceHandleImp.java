package com.ibm.posj.bus;

import com.ibm.posj.AbstractHandle;
import com.ibm.posj.GeneralPOSPrinterCmd;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.printer.cmds.AbstractByteCmd;

/**
 * Base of the HandleImps of the devices of an IBM 4610 printer (cash drawer, tone indicator, MICR,
 * check scanner): they reach their device through the printer's HandleImp, with the printer's
 * byte sequences on its bus, and are online while the printer is.
 */
public abstract class IBM4610SubDeviceHandleImp extends AbstractHandleImp {

	/**
	 * @param handleKey the key of the device
	 * @param printer the printer the device is part of
	 * @param escBytes the byte sequences of the printer on its bus
	 */
	protected IBM4610SubDeviceHandleImp(HandleKey handleKey, IBM4610PrinterHandleImp printer, AbstractByteCmd escBytes) {
		super(handleKey);
		this.printer = printer;
		this.escBytes = escBytes;
	}

	/** Prepares the printer the device is part of. */
	public void init() throws HandleException {
		// The device has no connection of its own; initializing it initializes the printer, so
		// each sub-device's init reaches the same printer.
		printer.init();
	}

	public boolean isOnline() {
		// A sub-device is online exactly when its printer is; it keeps no online state of its own.
		return printer.isOnline();
	}

	public boolean isSubDevice() {
		return true;
	}

	/**
	 * Writes the bytes of a command to the printer, one write for each array, and completes the
	 * command (in error if the printer does not take them).
	 */
	protected void write(HandleCmd cmd, byte[]... bytes) throws HandleException {
		try {
			// Arrays go out in order, one write each; if one write fails, the later arrays are not
			// written, but the earlier ones have already reached the printer.
			for (int i = 0; i < bytes.length; i++) {
				printer.getWriter().write(bytes[i]);
			}
		} catch (HandleException e) {
			setHandleCmdResultInError(cmd, true);
			throw e;
		} finally {
			// Completed on success and on failure, so a caller waiting on the command is released
			// either way.
			cmd.setCompleted(true);
		}
	}

	/**
	 * Answers a device information request with the id and type of the device and the EC level of
	 * the printer as its firmware level.
	 */
	protected void answerDeviceInfo(HandleCmd cmd, int deviceId, int deviceType) {
		// The caller must have checked the code first; any other command fails this cast before
		// anything is set.
		SystemCmd.DeviceInfoRequestCmd dic = (SystemCmd.DeviceInfoRequestCmd) cmd;
		dic.setDeviceId(deviceId);
		dic.setDeviceType(deviceType);
		dic.setFirmwareLevel(String.valueOf(printer.getECLevel()));
		cmd.setCompleted(true);
	}

	/**
	 * Completes a command the device does not know, in error.
	 * @return the exception to throw
	 */
	protected HandleException unsupported(HandleCmd cmd) {
		setHandleCmdResultInError(cmd, true);
		cmd.setCompleted(true);
		// Returned rather than thrown, so callers write "throw unsupported(cmd)" and the branch
		// visibly ends there.
		return new HandleException("Unsupported " + getDevCat() + " command: " + cmd.getName());
	}

	/**
	 * Reads a statistic of the device from the printer's info tablet, as the printer reads its own
	 * (GeneralPOSPrinterCmd.StatisticCmd: the entry named after the statistic), and completes the
	 * command with the value the printer answers.
	 * @throws HandleException if the printer has no such entry or gives no value
	 */
	protected void readStatistic(SystemCmd.StatisticCmd cmd) throws HandleException {
		GeneralPOSPrinterCmd.StatisticCmd read = new GeneralPOSPrinterCmd.StatisticCmd(cmd.getStatisticName(), false);
		try {
			printer.submit(read);
			read.waitUntilCompleted(AbstractHandle.SYNC_SUBMIT_TIMEOUT);
			// A null result after the wait fails the command, in the catch below, like a printer
			// error.
			if (read.getStatisticResult() == null) {
				throw new HandleException("No value of " + cmd.getStatisticName() + " from the printer of " + getHandleKey());
			}
			cmd.setStatisticResult(read.getStatisticResult());
		} catch (HandleException e) {
			setHandleCmdResultInError(cmd, true);
			throw e;
		} finally {
			// Completed after success or failure, once the result or the error mark is set.
			cmd.setCompleted(true);
		}
	}

	protected final IBM4610PrinterHandleImp printer;
	protected final AbstractByteCmd escBytes;
}
