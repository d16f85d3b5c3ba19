package com.ibm.posj.bus;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.MICRHandle;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.printer.cmds.AbstractByteCmd;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.MICRStatusEvent;
import com.ibm.posj.printer.PrinterWriter;
import com.ibm.posj.printer.event.PrintStatus;

/**
 * The MICR of an IBM 4610 printer: its commands go to the printer's document insert station, the
 * printer's status tells where the check is (MICRStatusEvent 1 inserted, 2 registered, 3 removed)
 * and the MICR data the printer attaches to a status comes as a DataEvent.
 */
public class IBM4610MICRHandleImp extends IBM4610SubDeviceHandleImp implements PrinterWriter.StatusListener {

	/**
	 * @param handleKey the key of the MICR
	 * @param printer the printer the MICR is part of (its handle must be built)
	 * @param escBytes the byte sequences of the printer on its bus
	 */
	public IBM4610MICRHandleImp(com.ibm.posj.HandleKey handleKey, IBM4610PrinterHandleImp printer,
			AbstractByteCmd escBytes) {
		super(handleKey, printer, escBytes);
		printer.getPrinter().addSubDevice(this);
	}

	public void accept(HandleImpVisitor visitor) {
		visitor.visitMICR(this);
	}

	public MICRHandle.State getState() {
		return state;
	}

	/** The MICR commands become the document insert station's bytes; the others go to the printer. */
	public void submit(HandleCmd cmd) throws HandleException {
		byte[][] bytes;
		switch (cmd.getCode()) {
			case HandleConst.MICR_CMD_BEGININSERTION :
				bytes = new byte[][] { escBytes.BEGIN_INSERTION };
				break;
			case HandleConst.MICR_CMD_ENDINSERTION :
				// End insertion and MICR read go out in one write, in that order.
				bytes = new byte[][] { escBytes.END_INSERTION, escBytes.MICR_READ };
				break;
			case HandleConst.MICR_CMD_BEGINREMOVAL :
				bytes = new byte[][] { escBytes.DI_EJECT };
				break;
			case HandleConst.MICR_CMD_ENDREMOVAL :
				// No bytes: write gets an empty array of commands.
				bytes = new byte[0][];
				break;
			case SystemCmd.STATISTIC_CMD_CODE :
				readStatistic((SystemCmd.StatisticCmd) cmd);
				return;
			case SystemCmd.STATUS_REQUEST_CMD_CODE :
			case SystemCmd.TEST_REQUEST_CMD_CODE :
				bytes = new byte[][] { escBytes.STATUS_REQUEST };
				break;
			case SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE :
				answerDeviceInfo(cmd, HandleConst.DEV_INFO_ID_MICR_RS485, HandleConst.DEV_INFO_ID_MICR);
				return;
			default :
				throw unsupported(cmd);
		}
		write(cmd, bytes);
	}

	/** Follows the check in the document insert station, and hands over the MICR data. */
	public void statusReceived(PrintStatus status) {
		boolean inserted = status.getStatus(4) || status.getStatus(3);
		boolean registered = status.getStatus(2);
		// Removed is derived: the check is neither inserted nor registered.
		boolean removed = !inserted && !registered;
		if (inserted != state.isDocInserted()) {
			state.setDocInserted(inserted);
			fire(MICRHandle.STATUS_DOC_INSERTED, inserted);
		}
		if (registered != state.isDocRegistered()) {
			state.setDocRegistered(registered);
			fire(MICRHandle.STATUS_DOC_REGISTERED, registered);
		}
		// docRemoved starts true, so a first status with no check fires nothing; the first check
		// seen fires inserted and then removed false.
		if (removed != state.isDocRemoved()) {
			state.setDocRemoved(removed);
			fire(MICRHandle.STATUS_DOC_REMOVED, removed);
		}
		state.setCoverOpen(status.getStatus(6));
		byte[] raw = status.getData();
		// raw[4] is status byte 5. Data must follow the status bytes, so an empty DataEvent is
		// never fired.
		if (raw != null && raw.length > status.getStatusSize() && (raw[4] & MICR_DATA) != 0
				&& getEventHelper() != null) {
			byte[] data = new byte[raw.length - status.getStatusSize()];
			System.arraycopy(raw, status.getStatusSize(), data, 0, data.length);
			getEventHelper().fireDataEvent(new DataEvent(this, data));
		}
	}

	private void fire(int code, boolean value) {
		if (getEventHelper() != null) {
			getEventHelper().fireStatusEvent(new MICRStatusEvent(this, code, value));
		}
	}

	/** The state of the check in the MICR. */
	public static class State implements MICRHandle.State {
		public boolean isDocInserted() {
			return docInserted;
		}

		public void setDocInserted(boolean docInserted) {
			this.docInserted = docInserted;
		}

		public boolean isDocRegistered() {
			return docRegistered;
		}

		public void setDocRegistered(boolean docRegistered) {
			this.docRegistered = docRegistered;
		}

		public boolean isDocRemoved() {
			return docRemoved;
		}

		public void setDocRemoved(boolean docRemoved) {
			this.docRemoved = docRemoved;
		}

		public boolean isCoverOpen() {
			return coverOpen;
		}

		public void setCoverOpen(boolean coverOpen) {
			this.coverOpen = coverOpen;
		}

		private boolean docInserted, docRegistered, coverOpen;
		/**
		 * Starts true so that no removed event fires before a check was ever seen.
		 */
		private boolean docRemoved = true;
	}

	/** The data response bit of the 4610 status that marks MICR data (byte 5, 0x04). */
	private static final int MICR_DATA = 0x04;

	private final State state = new State();
}
