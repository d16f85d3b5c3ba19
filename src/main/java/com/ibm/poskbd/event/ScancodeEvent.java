package com.ibm.poskbd.event;

/**
 *	A ScancodeEvent carries one scancode received from the keyboard device.
 */
public class ScancodeEvent extends KeyboardEvent {
	/**
	 * A scancode is a Java byte, so values above 127 come back negative.
	 */
	public ScancodeEvent(Object source, byte scancode) {
		super(source);
		this.scancode = scancode;
	}

	public byte getScancode() {
		return scancode;
	}

	private byte scancode;
}
