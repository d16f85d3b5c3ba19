package com.ibm.posj.bus.printer.cmds;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.POSPrinterCmd;

/**
 * The bytes of one printer command as they go to the printer.
 */
public class PrintCmd {

	public PrintCmd(POSPrinterCmd source) {
		this.source = source;
	}

	/** Appends a byte sequence; a null sequence (a command the printer does not have) adds nothing. */
	public PrintCmd appendCmd(byte[] bytes) {
		if (bytes != null) {
			buffer.append(bytes);
		}
		return this;
	}

	public PrintCmd appendCmd(byte b) {
		buffer.append(b);
		return this;
	}

	/** Appends a value in two bytes, low byte first. */
	public PrintCmd appendShort(int value) {
		// Only the low 16 bits are kept: 300 (0x012C) gives 0x2C then 0x01.
		buffer.append((byte) value);
		buffer.append((byte) (value >> 8));
		return this;
	}

	public PrintCmd appendCmd(PrintCmd other) {
		if (other != null) {
			buffer.append(other.getBytes());
		}
		return this;
	}

	public byte[] getBytes() {
		return buffer.getBytes();
	}

	public int getLength() {
		return buffer.getByteCount();
	}

	/** @return the printer command these bytes were made from */
	public POSPrinterCmd getSource() {
		return source;
	}

	private final POSPrinterCmd source;
	private final ByteBuffer buffer = new ByteBuffer();
}
