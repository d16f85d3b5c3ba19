package com.ibm.posj;

/**
 * Reads the packets a fiscal printer answers. A packet starts with the 8 bytes of the printer's
 * status (the 4610 layout of IBM4610PrinterConst), followed by the return code, the error code and
 * the fiscal data, if any. The identification (country, version, power interruption) comes from
 * the printer's answer to the identification request, which the bus imp sets here.
 */
public class FiscalPrinterInfoHelper implements IBM4610PrinterConst {

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isPowerInterrupted() {
		return powerInterrupted;
	}

	public void setPowerInterrupted(boolean powerInterrupted) {
		this.powerInterrupted = powerInterrupted;
	}

	/** @return true for a packet holding at least the status bytes */
	public boolean isValidPacket(byte[] raw) {
		return raw != null && raw.length >= STATUS_SIZE;
	}

	/** @return true when the printer is done with the command (command loaded) */
	public boolean isFinalStatus(byte[] raw) {
		// A rejected command counts as final too, so a wait for the final status ends on rejection
		// as well as on loading.
		return isSet(raw, NORMAL_4610_CMDLOADED) || isSet(raw, NORMAL_4610_CMDREJECT);
	}

	public boolean isSuccessfulCommand(byte[] raw) {
		// A packet without a return code byte reads as return code 0, so then only the reject bit
		// can fail the command.
		return !isSet(raw, NORMAL_4610_CMDREJECT) && getReturnCode(raw) == 0;
	}

	public int getReturnCode(byte[] raw) {
		// The first byte after the status, read unsigned (0 to 255); 0 for a null or status-only
		// packet.
		return (raw != null && raw.length > STATUS_SIZE) ? raw[STATUS_SIZE] & 0xFF : 0;
	}

	public int getErrorCode(byte[] raw) {
		return (raw != null && raw.length > STATUS_SIZE + 1) ? raw[STATUS_SIZE + 1] & 0xFF : 0;
	}

	public boolean hasFiscalData(byte[] raw) {
		return raw != null && raw.length > STATUS_SIZE + 2;
	}

	/** @return the fiscal data after the return and error codes */
	public byte[] getFiscalData(byte[] raw) {
		// Call only when hasFiscalData(raw) is true. With exactly STATUS_SIZE + 2 bytes the result
		// is empty; with fewer the array size is negative and this throws.
		byte[] ret = new byte[raw.length - STATUS_SIZE - 2];
		System.arraycopy(raw, STATUS_SIZE + 2, ret, 0, ret.length);
		return ret;
	}

	public boolean getRecCoverOpen(byte[] raw) {
		return isSet(raw, NORMAL_4610_RIBBON_COVER_OPEN);
	}

	public boolean getSlpCoverOpen(byte[] raw) {
		return isSet(raw, NORMAL_4610_OPEN_THROAT);
	}

	/** The journal of the fiscal printers has no cover of its own. */
	public boolean getJrnCoverOpen(byte[] raw) {
		return false;
	}

	/** A carriage error with no other cause reported: some cover is open. */
	public boolean getUnknownCoverOpen(byte[] raw) {
		return isSet(raw, NORMAL_4610_CR_ERROR) && !getRecCoverOpen(raw);
	}

	public boolean getRecEmpty(byte[] raw) {
		// A null packet, or one shorter than 4 bytes, reads as not empty.
		return raw != null && raw.length > 3 && (raw[3] & 0x02) != 0;
	}

	public boolean getSlpEmpty(byte[] raw) {
		return !isSet(raw, NORMAL_4610_DI_FRONT) && !isSet(raw, NORMAL_4610_DI_TOP);
	}

	public boolean getJrnEmpty(byte[] raw) {
		return raw != null && raw.length > 3 && (raw[3] & 0x08) != 0;
	}

	/** @return true when the bit of an IBM4610PrinterConst status value is set */
	private static boolean isSet(byte[] raw, int statusValue) {
		// The high byte of a status value is the 1-based index of the status byte and the low byte
		// its mask: 0x0310 tests mask 0x10 in raw[2]. A packet too short for that byte reads as
		// not set.
		int b = (statusValue >> 8) - 1;
		return raw != null && b < raw.length && (raw[b] & statusValue & 0xFF) != 0;
	}

	/**
	 * -1 until the bus imp sets them from the identification answer.
	 */
	private int country = -1;
	private int version = -1;
	private boolean powerInterrupted = false;
}
