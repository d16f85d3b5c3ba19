package com.ibm.posj.bus;

import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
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
		printer.init();
	}

	public boolean isOnline() {
		return printer.isOnline();
	}

	public boolean isSubDevice() {
		return true;
	}

	protected final IBM4610PrinterHandleImp printer;
	protected final AbstractByteCmd escBytes;
}
