package com.ibm.posj.bus;

import com.ibm.posj.CashDrawerCmd;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.IBM4610PrinterConst;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.printer.cmds.AbstractByteCmd;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.printer.PrinterWriter;
import com.ibm.posj.printer.event.PrintStatus;
import com.ibm.posj.util.DevBuses;

/**
 * The cash drawer of an IBM 4610 printer (drawer A for an even key number, B for an odd one):
 * opening it pulses the drawer through the printer and asks for the printer's status, whose
 * cash drawer bit (NORMAL_4610_CD_STATUS) tells the drawer's state. The state comes as a
 * StatusEvent (1 open, 0 closed) when it changes and when a status was asked for.
 */
public class IBM4610CashDrawerHandleImp extends IBM4610SubDeviceHandleImp implements CashDrawerHandleImp,
		PrinterWriter.StatusListener {

	/**
	 * @param handleKey the key of the drawer
	 * @param printer the printer the drawer hangs on (its handle must be built)
	 * @param escBytes the byte sequences of the printer on its bus
	 */
	public IBM4610CashDrawerHandleImp(HandleKey handleKey, IBM4610PrinterHandleImp printer, AbstractByteCmd escBytes) {
		super(handleKey, printer, escBytes);
		// Registers for the printer's status. getPrinter() is null until setPOSPrinterHandle has
		// run, hence the printer's handle must be built first.
		printer.getPrinter().addSubDevice(this);
	}

	public void accept(HandleImpVisitor visitor) {
		visitor.visitCashDrawer(this);
	}

	/** Open drawer pulses the drawer; the status requests ask the printer for its status. */
	public void submit(HandleCmd cmd) throws HandleException {
		byte[] bytes;
		switch (cmd.getCode()) {
			case CashDrawerCmd.OPEN_DRAWER_CMD_CODE :
				// The pulse and a status request go in one write, so the answer shows the drawer's
				// new state. The byte after PULSE_DRAWER picks the drawer: 0 for A, 1 for B.
				bytes = concat(escBytes.PULSE_DRAWER, new byte[] { (byte) (isDrawerB() ? 1 : 0), PULSE_ON, PULSE_OFF },
						escBytes.STATUS_REQUEST);
				break;
			case SystemCmd.STATUS_REQUEST_CMD_CODE :
			case SystemCmd.TEST_REQUEST_CMD_CODE :
				bytes = escBytes.STATUS_REQUEST;
				break;
			case SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE :
				// Drawer B's id is drawer A's id plus one.
				answerDeviceInfo(cmd, getDeviceId() + (isDrawerB() ? 1 : 0), HandleConst.DEV_INFO_ID_CASHDRAWER);
				return;
			default :
				throw unsupported(cmd);
		}
		// Set before the write, so even a fast answer fires an event when the state did not
		// change; every request gets one answer.
		statusAsked = true;
		write(cmd, bytes);
	}

	/** Reports the drawer's state from the printer's status. */
	public void statusReceived(PrintStatus status) {
		byte[] raw = status.getData();
		// A missing or short status changes nothing: drawerOpen and statusAsked stay as they were.
		if (raw == null || raw.length < IBM4610PrinterConst.STATUS_SIZE) {
			return;
		}
		int cd = IBM4610PrinterConst.NORMAL_4610_CD_STATUS;
		// The high byte of cd is the 1-based index of the status byte and the low byte is the
		// mask; for instance 0x0310 would test 0x10 in raw[2].
		boolean open = (raw[(cd >> 8) - 1] & cd & 0xFF) != 0;
		if ((open != drawerOpen || statusAsked) && getEventHelper() != null) {
			getEventHelper().fireStatusEvent(new StatusEvent(this, open ? 1 : 0));
		}
		drawerOpen = open;
		statusAsked = false;
	}

	private boolean isDrawerB() {
		// Any odd number, negative ones too, means drawer B.
		return getHandleKey().getNumber() % 2 != 0;
	}

	/** @return the id of drawer A of a 4610 on the bus of the key */
	private int getDeviceId() {
		if (getHandleKey().getDevBus() == DevBuses.RS485_DEVBUS)
			return HandleConst.DEV_INFO_ID_CASHDRAWER_RS485_4610_A;
		if (getHandleKey().getDevBus() == DevBuses.RS232_DEVBUS)
			return HandleConst.DEV_INFO_ID_CASHDRAWER_RS232_4610_A;
		// Every bus other than RS485 and RS232 gets the USB id.
		return HandleConst.DEV_INFO_ID_CASHDRAWER_USB_4610_A;
	}

	private static byte[] concat(byte[] a, byte[] b, byte[] c) {
		byte[] all = new byte[a.length + b.length + c.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		System.arraycopy(c, 0, all, a.length + b.length, c.length);
		return all;
	}

	/** The on and off times of the drawer pulse, as the printer counts them. */
	private static final byte PULSE_ON = (byte) 0x7F, PULSE_OFF = (byte) 0x7F;

	private volatile boolean drawerOpen = false;
	private volatile boolean statusAsked = false;
}
