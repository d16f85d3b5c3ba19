package com.ibm.posj.bus;

import com.ibm.jutil.logging.LogHelper;
import com.ibm.posj.AbstractHandle;
import com.ibm.posj.DefaultPOSPrinterCmd;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.printer.cmds.AbstractByteCmd;
import com.ibm.posj.bus.printer.cmds.PrintCmdFactory;
import com.ibm.posj.bus.printer.cmds.ibm4610.Font46102xRCmdFactory;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterWriter;
import com.ibm.posj.printer.event.P4610Status;
import com.ibm.posj.printer.event.PKermitStatus;
import com.ibm.posj.printer.event.PrintStatus;
import com.ibm.posj.printer.ibm4610.IBM4610Imp;
import com.ibm.posj.printer.ibm4610.KermitImp;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The handle imp of an IBM 4610 printer on any bus: the bus gives the Port the printer's bytes go
 * to, the byte sequences of the printer on that bus, and hands the bytes the printer sends to
 * dataReceived. The 2xR models in native mode get their own status layout and font commands.
 */
public class IBM4610PrinterHandleImp extends AbstractHandleImp implements POSPrinterHandleImp {

	/**
	 * @param handleKey the key of the printer
	 * @param port where the printer's bytes go
	 * @param escBytes the byte sequences of the printer on its bus (Cmd4610, Rs232Cmd4610)
	 * @param nativeKermit true for a 2xR model in native mode
	 * @param logger the log of the printer, or null
	 */
	public IBM4610PrinterHandleImp(HandleKey handleKey, PrinterWriter.Port port, AbstractByteCmd escBytes,
			boolean nativeKermit, LogHelper logger) {
		// 2xR models in native mode get the Kermit status layout, the others the 4610 one.
		this(handleKey, port, escBytes, nativeKermit ? PKermitStatus.getPrintStatusFactory(handleKey)
				: P4610Status.getPrintStatusFactory(handleKey), nativeKermit, logger);
	}

	/**
	 * For the printers with the 4610 commands and a status of their own (the 4689 with
	 * IBM4689Status).
	 * @param statusFactory the factory of the printer's status objects
	 */
	public IBM4610PrinterHandleImp(HandleKey handleKey, PrinterWriter.Port port, AbstractByteCmd escBytes,
			PrintStatus.PrintStatusFactory statusFactory, boolean nativeKermit, LogHelper logger) {
		super(handleKey);
		this.escBytes = escBytes;
		this.nativeKermit = nativeKermit;
		this.logger = logger;
		// The writer exists from construction; the printer imp only after setPOSPrinterHandle, so
		// submit and clearOutput throw until then.
		this.writer = new PrinterWriter(port, statusFactory, logger);
	}

	public void setPOSPrinterHandle(DefaultPOSPrinterHandle handle) {
		// Each call builds a new imp. Sub-devices register with getPrinter() in their
		// constructors, so they must be built after this call.
		printer = nativeKermit ? new KermitImp(writer, handle, logger) : new IBM4610Imp(writer, handle, logger);
		PrintCmdFactory pcf = new PrintCmdFactory(escBytes);
		if (nativeKermit) {
			// The 2xR font commands replace the factory's default font commands.
			pcf.setFontFactory(new Font46102xRCmdFactory(pcf));
		}
		printer.setPrintCmdFactory(pcf);
	}

	/** @return the printer imp (null until the handle is built) */
	public IBM4610Imp getPrinter() {
		return printer;
	}

	/**
	 * @return the Handles of the devices of the printer (its cash drawer, tone indicator, MICR and
	 *         check scanner) that the bus built, each with the HandleImp of its device
	 */
	public Iterator getSecondaryHandleImps() {
		// Empty until the bus calls setSecondaryHandles.
		return secondaryHandles.iterator();
	}

	/** Called by the bus with the Handles it built over the devices of the printer. */
	public void setSecondaryHandles(List handles) {
		// The list is kept as given, not copied.
		secondaryHandles = handles;
	}

	/** Called by the bus with the bytes the printer sent. */
	public void dataReceived(byte[] data) {
		writer.dataReceived(data);
	}

	public void accept(HandleImpVisitor visitor) {
		visitor.visitPOSPrinter(this);
	}

	public boolean isFlashable() {
		return true;
	}

	public short getECLevel() {
		// -1 until the printer handle is built.
		return (printer == null) ? -1 : (short) printer.getPrinterHandleState().getPrinterEC();
	}

	public void submit(HandleCmd handleCmd) throws HandleException {
		if (!(handleCmd instanceof POSPrinterCmd)) {
			// Marked in error and completed before throwing, so nobody waiting on the command is
			// left blocked.
			setHandleCmdResultInError(handleCmd, true);
			handleCmd.setCompleted(true);
			throw new HandleException("Unsupported POSPrinter command: " + handleCmd.getName());
		}
		checkPrinter();
		printer.submit((POSPrinterCmd) handleCmd);
		// the device information (id, type, EC level of the printer's ID answer) is read when
		// submit returns
		if (handleCmd instanceof SystemCmd.DeviceInfoRequestCmd && !handleCmd.isAsyncCmd()) {
			// Waits up to SYNC_SUBMIT_TIMEOUT so the caller sees the filled-in device info when
			// submit returns.
			handleCmd.waitUntilCompleted(AbstractHandle.SYNC_SUBMIT_TIMEOUT);
		}
	}

	/**
	 * Asks the printer for its identification, so that the handle state tells the printer's id,
	 * type (DEV_INFO_TYPE_POSPRINTER_*) and EC level, and its status reaches the listeners; the bus
	 * calls it each time the printer is reached (each open of a service).
	 */
	protected void identify() throws HandleException {
		// Does nothing before the printer handle is built.
		if (printer != null) {
			submit(cmdFactory.createDeviceInfoRequestCmd());
		}
	}

	public POSPrinterCmd.Factory getPrintCmdFactory() {
		return cmdFactory;
	}

	public PrinterHandleState getPrinterHandleState() {
		return (printer == null) ? null : printer.getPrinterHandleState();
	}

	public PrinterWriter getWriter() {
		return writer;
	}

	/** Drops the commands waiting for the printer and tells the printer to clear its buffer. */
	public void clearOutput() throws HandleException {
		checkPrinter();
		printer.clearOutput();
	}

	public boolean isActive() {
		// Active means online; enable and disable do not change it.
		return isOnline();
	}

	public boolean isDataPending() {
		// False before the printer handle is built.
		return (printer != null) && printer.isDataPending();
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	private void checkPrinter() throws HandleException {
		if (printer == null) {
			throw new HandleException("No handle was built over " + this);
		}
	}

	/**
	 * What a 4610 printer said of itself when it was detected (the detectors of each bus fill it).
	 */
	public static class PrinterInfo {
		public byte getId() {
			return id;
		}

		public void setId(byte id) {
			this.id = id;
		}

		public byte getType() {
			return type;
		}

		public void setType(byte type) {
			this.type = type;
		}

		public byte getMicroCodeLevel() {
			return microCodeLevel;
		}

		public void setMicroCodeLevel(byte level) {
			microCodeLevel = level;
		}

		public boolean isMicrPresent() {
			return micrPresent;
		}

		public void setMicrPresent(boolean on) {
			micrPresent = on;
		}

		public boolean isCheckScannerPresent() {
			return checkScannerPresent;
		}

		public void setCheckScannerPresent(boolean on) {
			checkScannerPresent = on;
		}

		public boolean isToneIndicatorPresent() {
			return toneIndicatorPresent;
		}

		public void setToneIndicatorPresent(boolean on) {
			toneIndicatorPresent = on;
		}

		public boolean isSlipPresent() {
			return slipPresent;
		}

		public void setSlipPresent(boolean on) {
			slipPresent = on;
		}

		public boolean isXonXoff() {
			return xonXoff;
		}

		public void setXonXoff(boolean on) {
			xonXoff = on;
		}

		public boolean is2xRInNativeMode() {
			return nativeMode;
		}

		public void set2xRInNativeMode(boolean on) {
			nativeMode = on;
		}

		public boolean is2xRInEmulationMode() {
			return emulationMode;
		}

		public void set2xRInEmulationMode(boolean on) {
			emulationMode = on;
		}

		public boolean isBadFirmwarePresent() {
			return badFirmware;
		}

		public void setBadFirmwarePresent(boolean on) {
			badFirmware = on;
		}

		public boolean isEncriptedMode() {
			return encripted;
		}

		public void setEncriptedMode(boolean on) {
			encripted = on;
		}

		private byte id, type, microCodeLevel;
		private boolean micrPresent, checkScannerPresent, toneIndicatorPresent, slipPresent, xonXoff;
		private boolean nativeMode, emulationMode, badFirmware, encripted;
	}

	private final AbstractByteCmd escBytes;
	private final boolean nativeKermit;
	private final LogHelper logger;
	private final PrinterWriter writer;
	private final POSPrinterCmd.Factory cmdFactory = new DefaultPOSPrinterCmd.Factory();
	private IBM4610Imp printer = null;
	private List secondaryHandles = Collections.EMPTY_LIST;
	/**
	 * A flag only, set by enable and disable; it starts true and submit does not check it.
	 */
	private boolean enabled = true;
}
