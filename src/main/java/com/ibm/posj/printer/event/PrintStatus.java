package com.ibm.posj.printer.event;

import com.ibm.jutil.logging.LogHelper;
import com.ibm.jutil.patterns.factory.AbstractPoolFactory;
import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.posj.event.StatusEvent;

import java.util.BitSet;

/**
 * The status of a printer, made from the status bytes it sent. The conditions are kept by index:
 * <ul>
 * <li>0 receipt empty, 2 document at top (registered), 3 document at front, 4 document inserted,
 * 5 receipt cover open, 6 slip error or cover open, 7 journal cover open, 8 journal empty, 9 print
 * buffer empty, 11 command loaded, 12 command rejected, 16 communication error, 17 receipt near
 * end, 18 journal near end, 19 cutter jam, 20 unexpected receipt cover open, 21 unexpected slip
 * cover open, 22 to 26 hardware failures, 27 receipt paper critically low.</li>
 * <li>Values from 0x100 on name a raw bit of the status bytes: the byte number (from 1) in the
 * high byte and the bit mask in the low byte, as in IBM4610PrinterConst (0x0502 is byte 5, bit
 * 0x02).</li>
 * </ul>
 * The printer imp parses the bytes (updateStatus) and then reads the errors that the parse turned
 * on for each station.
 */
public abstract class PrintStatus extends StatusEvent implements RecyclableObject, Cloneable {

	/**
	 * @param src the source of the status, the printer imp
	 * @param status the status bytes, kept as they are
	 */
	public PrintStatus(Object src, byte[] status) {
		super(src, 0, status);
		// The array is kept, so changes to it by the caller show in getStatus and getData.
		data = status;
	}

	/** Parses the status bytes into the conditions and errors. */
	public abstract void updateStatus();

	/** @return a status of the same type made from the same bytes */
	public abstract Object clone();

	/** @return the number of status bytes; the bytes after them are data that came with the status */
	public int getStatusSize() {
		return 8;
	}

	public byte[] getData() {
		return data;
	}

	/** Loads new status bytes, forgetting what the previous ones said. */
	public void setData(byte[] status) {
		// clean runs first so that no flag of the previous parse survives. cleaned is false again
		// because the object now holds bytes that updateStatus has not yet parsed.
		clean();
		data = status;
		cleaned = false;
	}

	public boolean getStatus(int index) {
		if (index >= 0x100) {
			// Raw index: 0x0502 is data[4] & 0x02. A byte past the end of the data reads as false.
			int b = (index >> 8) - 1;
			return (data != null) && (b < data.length) && ((data[b] & index & 0xFF) != 0);
		}
		// Indexes up to 0xFF come from the bit set; a negative index throws
		// IndexOutOfBoundsException.
		return bools.get(index);
	}

	public void setStatus(int index, boolean on) {
		if (on) {
			bools.set(index);
		} else {
			bools.clear(index);
		}
	}

	/**
	 * @return true when this status says nothing of the slip (a communication error), so that the
	 *         slip state is left as it is
	 */
	public boolean ignoreSlipStatus() {
		return getStatus(16);
	}

	/** @return true when a document is sensed in the slip station */
	public boolean isSlipPaperPresent() {
		// Any of top, front or inserted counts; subclasses can narrow this.
		return getStatus(2) || getStatus(3) || getStatus(4);
	}

	/** @return the first data byte after the status bytes (EC level or marker echo), -1 if none */
	public int getECLevel() {
		if (data == null || data.length <= getStatusSize()) {
			return -1;
		}
		// The & 0xFF gives 0 to 255, so the -1 for no data stays distinct.
		return data[getStatusSize()] & 0xFF;
	}

	/** @return the bits of a status value: its low byte (the mask of IBM4610PrinterConst values) */
	protected int extractStatusID(int value) {
		return value & 0xFF;
	}

	// ----------------------------------------------------------------------------
	// Errors and completion found by the parse
	// ----------------------------------------------------------------------------
	/**
	 * Turns an error on for a station.
	 * @param station the posj station, or -1 for the printer as a whole
	 * @param type 1 for a software (command) error, 2 for a hardware error
	 */
	protected void turnErrorOn(int station, byte type) {
		errorOn = true;
		// 0 means unset. Only the first error chooses station and type, unless cacheError has
		// already set them. Passing station 0 leaves the field open for the next error.
		if (errorStation == 0) {
			errorStation = station;
			errorType = type;
		}
	}

	/**
	 * Keeps the details of the first error of this status, which the printer error event carries.
	 */
	protected void cacheError(byte station, byte type, short code) {
		// errorCode 0 means unset, so the first nonzero code wins. It also overwrites the station
		// and type that turnErrorOn chose; the parsers pass the same values to both.
		if (errorCode == 0) {
			errorCode = code;
			errorStation = station;
			errorType = type;
		}
	}

	protected void turnCmdCompleteOn() {
		cmdComplete = true;
	}

	public boolean isError() {
		return errorOn;
	}

	public int getErrorStation() {
		return errorStation;
	}

	public byte getErrorType() {
		return errorType;
	}

	public short getErrorCode() {
		return errorCode;
	}

	public boolean isCmdComplete() {
		return cmdComplete;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/** @return true when data follows the status bytes */
	public boolean isExtendedData() {
		return extendedData;
	}

	public void setExtendedData(boolean extendedData) {
		this.extendedData = extendedData;
	}

	// ----------------------------------------------------------------------------
	// Logging
	// ----------------------------------------------------------------------------
	public LogHelper getLogHelper() {
		return logHelper;
	}

	public void setLogHelper(LogHelper logHelper) {
		this.logHelper = logHelper;
	}

	/** Adds an entry to the log of the printer, when it has one. */
	protected void log(int code, int priority, String msg) {
		if (logHelper != null) {
			logHelper.addLogEntry(code, "", msg, priority);
		}
	}

	// ----------------------------------------------------------------------------
	// Recycling
	// ----------------------------------------------------------------------------
	public abstract RecycleFactory getRecycleFactory();

	public void recycle() {
		if (getRecycleFactory() != null) {
			// Returns the object to its factory's pool; createPrintStatus clears recycled when it
			// hands the object out again.
			getRecycleFactory().recycle(this);
		}
		recycled = true;
	}

	public boolean isRecycled() {
		return recycled;
	}

	public void clean() {
		// Resets everything a parse sets. The data, log helper and recycled flag are kept.
		bools.clear();
		errorOn = false;
		errorStation = 0;
		errorType = 0;
		errorCode = 0;
		cmdComplete = false;
		ready = false;
		extendedData = false;
		cleaned = true;
	}

	public boolean isCleaned() {
		return cleaned;
	}

	public RecyclableObject.CtorArg createCtorArg(String n, Object v) {
		throw new IllegalArgumentException("No constructor arguments for " + getClass().getName());
	}

	public String toString() {
		return getClass().getName() + bools;
	}

	/**
	 * The pool of the status objects of one printer type: createPrintStatus takes an object from
	 * the pool, loads the bytes into it and parses them.
	 */
	public static class PrintStatusFactory extends AbstractPoolFactory {
		public PrintStatusFactory(RecycleFactory.CreateMethod createMethod) {
			super(createMethod);
		}

		public synchronized PrintStatus createPrintStatus(byte[] status, LogHelper logger) {
			// The lock covers the take, load and parse. The bytes and log helper are set before
			// updateStatus because the parse reads the one and logs through the other.
			PrintStatus ps = (PrintStatus) takeFromPool();
			ps.recycled = false;
			ps.setData(status);
			ps.setLogHelper(logger);
			ps.updateStatus();
			return ps;
		}

		public synchronized void recycle(RecyclableObject rObj) {
			super.recycle(rObj);
		}

		/** The bytes a pooled object holds until it is loaded. */
		public static final byte[] dummy = new byte[16];
	}

	private byte[] data;
	private BitSet bools = new BitSet(32);
	private boolean errorOn = false;
	private int errorStation = 0;
	private byte errorType = 0;
	private short errorCode = 0;
	private boolean cmdComplete = false;
	private boolean ready = false;
	private boolean extendedData = false;
	private boolean recycled = false;
	private boolean cleaned = true;
	private LogHelper logHelper = null;
}
