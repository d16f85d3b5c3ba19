package com.ibm.posj.printer.event;

import com.ibm.posj.event.DataEvent;

/**
 * Data a printer sent back: the status bytes with the data attached to them. The type holds the
 * data response bits of the status (IBM4610PrinterConst STATUS_4610_*: 1 printer id, 2 EC level,
 * 4 MCT, 8 flash read, 0x10 MICR, 0x20 image scan done, 0x40 image).
 */
public class PrintDataEvent extends DataEvent {

	public PrintDataEvent(Object source, byte[] data, int type) {
		super(source, data);
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/** @return the byte at index, 0 when the data is shorter */
	public byte byteAt(byte index) {
		byte[] d = getData();
		// An index out of range gives 0, the same as a real zero byte.
		return (d != null && index >= 0 && index < d.length) ? d[index] : 0;
	}

	private int type;
}
