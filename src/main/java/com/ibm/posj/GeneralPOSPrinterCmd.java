package com.ibm.posj;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.printer.event.PrintErrorEvent;
import com.ibm.posj.printer.event.PrintStatus;

/**
 * Base of the printer commands: the chain of appended commands, the completion of the chain and
 * its result, and the arguments the bus layer reads to build the printer's bytes. The commands
 * that the handle's system factory hands out (status, test, reset, device info, statistics) are
 * nested here.
 */
public abstract class GeneralPOSPrinterCmd extends AbstractHandleCmd implements POSPrinterCmd {

	/**
	 * @param code the command code (POSPrinterCmdConst)
	 * @param name the command name, for traces
	 * @param station the posj station, or 0 when the command is not for one station
	 * @param args the arguments of the command, read by position
	 */
	protected GeneralPOSPrinterCmd(int code, String name, byte station, Object[] args) {
		super(code, name);
		this.station = station;
		// A null argument list becomes an empty one, so getArgCount returns 0 instead of throwing
		// NullPointerException.
		this.args = (args == null) ? new Object[0] : args;
		// Each command gets its own Result, but once it is appended to a chain only the owner's
		// result is read (getResult).
		result = new Result();
	}

	// ----------------------------------------------------------------------------
	// Arguments
	// ----------------------------------------------------------------------------
	public int getArgCount() {
		return args.length;
	}

	public Object getArg(int i) {
		return args[i];
	}

	public byte getByteArg(int i) {
		// Any boxed number is accepted and narrowed as a Java cast does: an Integer 300 gives the
		// byte 44. A non-number argument throws ClassCastException.
		return ((Number) args[i]).byteValue();
	}

	public short getShortArg(int i) {
		return ((Number) args[i]).shortValue();
	}

	public int getIntArg(int i) {
		return ((Number) args[i]).intValue();
	}

	public boolean getBooleanArg(int i) {
		return ((Boolean) args[i]).booleanValue();
	}

	public String getStringArg(int i) {
		return (String) args[i];
	}

	/**
	 * The argument may be a ByteBuffer or a byte array; either comes back as bytes, anything else
	 * throws ClassCastException.
	 */
	public byte[] getBytesArg(int i) {
		Object o = args[i];
		if (o instanceof ByteBuffer) {
			return ((ByteBuffer) o).getBytes();
		}
		return (byte[]) o;
	}

	public POSPrinterCmd getCmdArg(int i) {
		return (POSPrinterCmd) args[i];
	}

	// ----------------------------------------------------------------------------
	// Chain
	// ----------------------------------------------------------------------------
	public void acceptMultiVisitor(POSPrinterCmdVisitor visitor) {
		// Starts at this command, not at the owner: called on a middle command it visits only that
		// command and the ones after it.
		for (POSPrinterCmd c = this; c != null; c = c.getNextCmd()) {
			c.accept(visitor);
		}
	}

	public void appendPOSPrinterCmd(POSPrinterCmd cmd) {
		if (cmd == null) {
			return;
		}
		GeneralPOSPrinterCmd tail = this;
		while (tail.next != null) {
			tail = tail.next;
		}
		// Only GeneralPOSPrinterCmd instances can be appended (the cast). Because of the walk to
		// the tail, appending to any command of a chain attaches at the end of the chain.
		tail.next = (GeneralPOSPrinterCmd) cmd;
		// The appended commands (and their own appended ones) now belong to this chain's owner.
		for (GeneralPOSPrinterCmd c = tail.next; c != null; c = c.next) {
			c.owner = getOwner();
			// The appended commands take the owner's async flag, so the whole chain shares one
			// async setting.
			c.setAsyncCmd(getOwner().isAsyncCmd());
		}
		// The owner counts every command after it: appending a command that already had 2 appended
		// to it adds 3.
		getOwner().appendCnt += 1 + cmd.getAppendCnt();
	}

	public int getAppendCnt() {
		return appendCnt;
	}

	public POSPrinterCmd getNextCmd() {
		return next;
	}

	public POSPrinterCmd getOwnerCmd() {
		return getOwner();
	}

	private GeneralPOSPrinterCmd getOwner() {
		// The head of a chain has no owner and stands as its own; every appended command points at
		// the head.
		return (owner == null) ? this : owner;
	}

	// ----------------------------------------------------------------------------
	// Properties
	// ----------------------------------------------------------------------------
	public byte getStation() {
		return station;
	}

	public void setStation(byte station) {
		this.station = station;
	}

	/** Sets the async flag of this command and of the commands appended to it. */
	public void setAsyncCmd(boolean async) {
		// Recurses along next, so the flag reaches the commands after this one, never those before
		// it.
		super.setAsyncCmd(async);
		if (next != null) {
			next.setAsyncCmd(async);
		}
	}

	public boolean isImmediate() {
		return immediate;
	}

	public void setImmediate(boolean immediate) {
		this.immediate = immediate;
	}

	public boolean isRoleAsSettings() {
		return settings;
	}

	public void setRoleAsSettings(boolean settings) {
		this.settings = settings;
	}

	/** A command prints when it is not a settings command and its code is a printing one. */
	public boolean isOutputCmd() {
		// Checked first: a settings command is never output, even when its code is a printing one.
		if (settings) {
			return false;
		}
		switch (getCode()) {
			case PRINT_NORMAL_CMD_CODE :
			case FEED_LINES_CMD_CODE :
			case FEED_UNITS_CMD_CODE :
			case CUT_PAPER_CMD_CODE :
			case PRINT_BARCODE_CMD_CODE :
			case PRINT_BITMAP_CMD_CODE :
			case PRINT_SET_BITMAP_CMD_CODE :
			case PRINT_SET_LOGO_CMD_CODE :
			case DUAL_PRINT_CMD_CODE :
			case PRINT_PAGE_MODE_PAGE_CMD_CODE :
			case PASS_THROUGH_CMD_CODE :
			case FEED_REVERSE_CMD_CODE :
			case FIRE_STAMP_CMD_CODE :
				return true;
			default :
				return false;
		}
	}

	public int getOutputID() {
		return outputID;
	}

	public void setOutputID(int outputID) {
		this.outputID = outputID;
	}

	// ----------------------------------------------------------------------------
	// Completion and result
	// ----------------------------------------------------------------------------
	/**
	 * Sets the completion of this command; completing the last command of a chain completes the
	 * owner, which wakes the threads waiting on it.
	 */
	public void setCompleted(boolean completed) {
		super.setCompleted(completed);
		// Only the tail completes the owner; completing a middle command completes that command
		// alone. The head's owner is null, so completing the head does not recurse.
		if (completed && next == null && owner != null && owner != this) {
			owner.setCompleted(true);
		}
	}

	public void waitUntilCompleted() {
		waitUntilCompleted(0);
	}

	public HandleCmd.Result getResult() {
		return getOwner().result;
	}

	/** @return the result of the chain */
	public POSPrinterCmd.PrinterResult getPrinterResult() {
		// The cast holds because the constructor always creates a Result, which is a
		// PrinterResult.
		return (POSPrinterCmd.PrinterResult) getOwner().result;
	}

	/** Records an error of this command in the result of its chain. */
	public void setError(int errorCode, PrintErrorEvent event) {
		// Writes to the owner's result, so an error in any command of a chain puts the whole chain
		// in error.
		POSPrinterCmd.PrinterResult r = getPrinterResult();
		r.setErrorEvent(event);
		r.setInError(true);
		r.setErrorCode(errorCode);
	}

	public byte[] getCmdBytes() {
		return cmdBytes;
	}

	public void setCmdBytes(byte[] cmdBytes) {
		this.cmdBytes = cmdBytes;
	}

	public ByteBuffer getRequestData() {
		return requestData;
	}

	public void setRequestData(ByteBuffer data) {
		this.requestData = data;
	}

	/** Clears the command and drops its chain and data, so that nothing holds the commands any more. */
	public void recycle() {
		super.recycle();
		((Result) result).setErrorEvent(null);
		requestData = null;
		// Unlinks this command and every one after it; the commands before this one still point to
		// it. Only this command's appendCnt is reset.
		GeneralPOSPrinterCmd c = this;
		while (c != null) {
			GeneralPOSPrinterCmd n = c.next;
			c.next = null;
			c.owner = null;
			c = n;
		}
		appendCnt = 0;
	}

	public String toString() {
		return getName() + "[" + getCode() + ",st=" + station + (isAsyncCmd() ? ",async" : "") + (isCompleted() ? ",done" : "") + "]";
	}

	/**
	 * The result of a printer command chain.
	 */
	public static class Result extends AbstractHandleCmd.DefaultResult implements POSPrinterCmd.PrinterResult {
		public PrintErrorEvent getErrorEvent() {
			return errorEvent;
		}

		public void setErrorEvent(PrintErrorEvent errorEvent) {
			this.errorEvent = errorEvent;
		}

		private PrintErrorEvent errorEvent = null;
	}

	// ----------------------------------------------------------------------------
	// Commands of the system factory
	// ----------------------------------------------------------------------------
	/** Asks the printer for its status; the status that completes it is kept in the command. */
	public static class StatusRequestCmd extends GeneralPOSPrinterCmd implements POSPrinterCmd.StatusRequestCmd,
			SystemCmd.StatusRequestCmd {
		public StatusRequestCmd() {
			super(SystemCmd.STATUS_REQUEST_CMD_CODE, SystemCmd.STATUS_REQUEST_CMD_NAME, (byte) 0, null);
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitStatusRequestCmd(this);
		}

		public void setStatus(PrintStatus status) {
			this.status = status;
		}

		public PrintStatus getStatus() {
			return status;
		}

		private PrintStatus status = null;
	}

	/** Asks the printer to answer once all the data before it is processed. */
	public static class TestReqCmd extends GeneralPOSPrinterCmd implements POSPrinterCmd.TestReqCmd, SystemCmd {
		public TestReqCmd() {
			super(SystemCmd.TEST_REQUEST_CMD_CODE, SystemCmd.TEST_REQUEST_CMD_NAME, (byte) 0, null);
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitTestReqCmd(this);
		}
	}

	/** Resets the printer. */
	public static class ResetCmd extends GeneralPOSPrinterCmd implements POSPrinterCmd.ResetCmd,
			SystemCmd.ResetRequestCmd {
		public ResetCmd() {
			super(SystemCmd.RESET_REQUEST_CMD_CODE, SystemCmd.RESET_REQUEST_CMD_NAME, (byte) 0, null);
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitResetCmd(this);
		}
	}

	/** Reads the printer identification; the handle sets the device id and type from it. */
	public static class DevInfoCmd extends GeneralPOSPrinterCmd implements POSPrinterCmd.DevInfoCmd,
			SystemCmd.DeviceInfoRequestCmd {
		public DevInfoCmd() {
			super(SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE, SystemCmd.DEVICE_INFO_REQUEST_CMD_NAME, (byte) 0, null);
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitDevInfoCmd(this);
		}

		public int getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(int deviceId) {
			this.deviceId = deviceId;
		}

		public int getDeviceType() {
			return deviceType;
		}

		public void setDeviceType(int deviceType) {
			this.deviceType = deviceType;
		}

		public String getFirmwareLevel() {
			return firmwareLevel;
		}

		public void setFirmwareLevel(String firmwareLevel) {
			this.firmwareLevel = firmwareLevel;
		}

		public String getSerialNumber() {
			return serialNumber;
		}

		public void setSerialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
		}

		private int deviceId = HandleConst.DEV_INFO_ID_UNKNOWN;
		private int deviceType = HandleConst.DEV_INFO_TYPE_UNKNOWN;
		private String firmwareLevel = "-1";
		private String serialNumber = "";
	}

	/**
	 * Reads one statistic of the printer: the info tablet entry named after the statistic (for
	 * example PaperCutCount, entry PAPER_CUT_COUNT of the printer's byte commands), or the same
	 * entry through the MCT on the printers that keep their counters there.
	 */
	public static class StatisticCmd extends DefaultPOSPrinterCmd implements POSPrinterCmd.StatisticCmd,
			SystemCmd.StatisticCmd {
		public StatisticCmd(String statisticName, boolean mct) {
			// The arguments are read by position: 0 is the statistic name, 1 the MCT flag.
			super(SystemCmd.STATISTIC_CMD_CODE, SystemCmd.STATISTIC_CMD_NAME, (byte) 0,
					new Object[] { statisticName, Boolean.valueOf(mct) });
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitStatisticCmd(this);
		}

		public String getStatisticName() {
			return getStringArg(0);
		}

		public boolean isMctStatistic() {
			return getBooleanArg(1);
		}

		public Object getStatisticResult() {
			// The result is kept in the request data as a ByteBuffer; null until it is set.
			return (getRequestData() == null) ? null : getRequestData().getBytes();
		}

		public void setStatisticResult(Object result) {
			// The result must be a byte array; any other object throws ClassCastException.
			setRequestData(new ByteBuffer((byte[]) result));
		}
	}

	/** Raw bytes sent to the printer as they are (directIO). */
	public static class DirectWriteCmd extends GeneralPOSPrinterCmd implements SystemCmd {
		public DirectWriteCmd() {
			super(SystemCmd.DIRECT_WRITE_CMD_CODE, SystemCmd.DIRECT_WRITE_CMD_NAME, (byte) 0, null);
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visit(this);
		}
	}

	/**
	 * The system command factory of the printer handles: its commands are printer commands too, so
	 * they travel the printer's command path.
	 */
	public static class Factory implements SystemCmd.Factory {
		public SystemCmd.StatusRequestCmd createStatusRequestCmd() {
			return new StatusRequestCmd();
		}

		public SystemCmd createTestRequestCmd() {
			return new TestReqCmd();
		}

		public SystemCmd.DeviceInfoRequestCmd createDeviceInfoRequestCmd() {
			return new DevInfoCmd();
		}

		public SystemCmd.ResetRequestCmd createResetCmd() {
			return new ResetCmd();
		}

		public SystemCmd.StatisticCmd createStatisticCmd(String statisticName) {
			return new StatisticCmd(statisticName, false);
		}

		public SystemCmd.StatisticCmd createStatisticCmd(String statisticName, boolean mct) {
			return new StatisticCmd(statisticName, mct);
		}

		public SystemCmd createDirectWriteCmd() {
			return new DirectWriteCmd();
		}
	}

	private final Object[] args;
	private byte station;
	private boolean immediate = false;
	private boolean settings = false;
	/**
	 * -1 until setOutputID is called.
	 */
	private int outputID = -1;
	private int appendCnt = 0;
	private byte[] cmdBytes = null;
	private ByteBuffer requestData = null;
	private GeneralPOSPrinterCmd next = null;
	private GeneralPOSPrinterCmd owner = null;
}
