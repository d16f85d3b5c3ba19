package com.ibm.posj.bus;

import com.ibm.posj.CheckScannerCmd;
import com.ibm.posj.CheckScannerConst;
import com.ibm.posj.CheckScannerHandle;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterConst;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.printer.cmds.AbstractByteCmd;
import com.ibm.posj.event.CheckScannerDataEvent;
import com.ibm.posj.event.CheckScannerStatusEvent;
import com.ibm.posj.printer.PrinterWriter;
import com.ibm.posj.printer.event.PrintStatus;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The check scanner of an IBM 4610 printer: its commands go to the printer's document insert
 * station, the printer's status tells where the check is (CheckScannerStatusEvent
 * STATUS_DOC_INSERTED, STATUS_DOC_REGISTERED) and brings the scans and the images the scanner
 * keeps. Numbers are sent high byte first.
 * <p>Commands:
 * <ul>
 * <li>begin insertion: BEGIN_INSERTION (1B 3C 05), the check is taken to the top (registered);</li>
 * <li>select compression format: 1B 3F f c, the format f (IMG_FORMAT_*) and the contrast c (0 to
 * 255) of the next scans;</li>
 * <li>start scan: START_SCAN (1B 3E) m, m the scan mask (SCAN_*);</li>
 * <li>get scanned image: RETRIEVE_IMAGE (1B 39) location(2) offset(4) size(2) last(1): size 0 asks
 * for the header of the image at the location (0 the image just scanned), another size for that
 * many bytes of the image from offset; last is 1 for the last part of the image (setAsLast);</li>
 * <li>change print side: FLIP_CHECK (1B 35); begin removal: DI_EJECT; end removal: nothing;</li>
 * <li>statistic: read from the printer's info tablet (readStatistic).</li>
 * </ul>
 * Answers: the printer's 8 status bytes, then the data. Byte 5 bit 0x40
 * (NORMAL_4610_IMAGE_SCAN_DONE): the scan is done, the data are the width(2) and height(2) of the
 * document (a STATUS_IMAGE_READ event). Byte 5 bit 0x80 (NORMAL_4610_IMAGE_DATA): the header
 * (layout of CheckScannerHandle.ImageHeader) or the image bytes asked for by the last get scanned
 * image (a DATA_IMG_HEADER or DATA_IMG_DATA_ATTACHED event for its location).
 */
public class IBM4610CheckScannerHandleImp extends IBM4610SubDeviceHandleImp implements CheckScannerHandleImp,
		CheckScannerConst, PrinterWriter.StatusListener {

	/**
	 * @param handleKey the key of the check scanner
	 * @param printer the printer the check scanner is part of (its handle must be built)
	 * @param escBytes the byte sequences of the printer on its bus
	 */
	public IBM4610CheckScannerHandleImp(com.ibm.posj.HandleKey handleKey, IBM4610PrinterHandleImp printer,
			AbstractByteCmd escBytes) {
		super(handleKey, printer, escBytes);
		// Registers for the printer's status; the printer's handle must be built first, as
		// getPrinter() is null before that.
		printer.getPrinter().addSubDevice(this);
	}

	public void accept(HandleImpVisitor visitor) {
		visitor.visitCheckScanner(this);
	}

	public CheckScannerHandle.State getState() {
		return state;
	}

	/** @return 1 (front) when a check is registered, the other side after each change */
	public int getPrintSide() {
		return printSide;
	}

	public short getRetrieveMaxSize() {
		return RETRIEVE_MAX_SIZE;
	}

	public void setAsLast(boolean last) {
		this.last = last;
	}

	/** The check scanner commands become the document insert station's bytes (see the class). */
	public void submit(HandleCmd cmd) throws HandleException {
		// Only a CheckScannerCmd carries args; the codes below that read args need one.
		Object[] args = (cmd instanceof CheckScannerCmd) ? ((CheckScannerCmd) cmd).getArgs() : null;
		// Fixed 16-byte buffer. Print scanned image adds 13 bytes to its prefix, and a longer
		// command throws BufferOverflowException.
		ByteBuffer bytes = ByteBuffer.allocate(MAX_CMD_SIZE);
		switch (cmd.getCode()) {
			case BEGIN_INSERTION_CMD_CODE :
				bytes.put(escBytes.BEGIN_INSERTION);
				break;
			case SEL_COMPRESSION_FORMAT_CMD_CODE :
				// args[0] is the format and args[1] the contrast, both as Byte.
				bytes.put(SELECT_COMPRESSION_FORMAT).put(((Byte) args[0]).byteValue()).put(((Byte) args[1]).byteValue());
				break;
			case START_SCAN_CMD_CODE :
				bytes.put(escBytes.START_SCAN).put(((Byte) args[0]).byteValue());
				break;
			case GET_SCANNED_IMG_CMD_CODE :
				// Kept so that statusReceived can tag the answer with its location and kind.
				imageLocation = ((Short) args[0]).shortValue();
				// A size of 0 asks for the header, any other size for image bytes.
				headerAsked = ((Short) args[2]).shortValue() == 0;
				// ByteBuffer is big-endian by default, hence high byte first. Location 1, offset
				// 1024, size 512, last: 00 01, 00 00 04 00, 02 00, 01.
				bytes.put(escBytes.RETRIEVE_IMAGE).putShort((short) imageLocation).putInt(((Integer) args[1]).intValue())
						.putShort(((Short) args[2]).shortValue()).put((byte) (last ? 1 : 0));
				break;
			case PRINT_SCANNED_IMG_CMD_CODE :
				bytes.put(escBytes.PRINT_SCANNED_IMG).putShort(((Short) args[0]).shortValue()).putInt(((Integer) args[1]).intValue())
						.putInt(((Integer) args[2]).intValue()).putShort(((Short) args[3]).shortValue())
						.put((byte) (((Boolean) args[4]).booleanValue() ? 1 : 0));
				break;
			case CHANGE_PRINT_SIDE_CMD_CODE :
				bytes.put(escBytes.FLIP_CHECK);
				// Toggled when the command is sent, not when the printer confirms it.
				printSide = (printSide == 1) ? 2 : 1;
				break;
			case BEGIN_REMOVAL_CMD_CODE :
				bytes.put(escBytes.DI_EJECT);
				break;
			case END_REMOVAL_CMD_CODE :
				// Nothing is put, so write gets an empty array.
				break;
			case SystemCmd.STATISTIC_CMD_CODE :
				readStatistic((SystemCmd.StatisticCmd) cmd);
				return;
			case SystemCmd.STATUS_REQUEST_CMD_CODE :
			case SystemCmd.TEST_REQUEST_CMD_CODE :
				bytes.put(escBytes.STATUS_REQUEST);
				break;
			case SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE :
				answerDeviceInfo(cmd, HandleConst.DEV_INFO_ID_CHECKSCANNER_RS485_4610, HandleConst.DEV_INFO_ID_CHECKSCANNER);
				return;
			default :
				throw unsupported(cmd);
		}
		// Only the bytes put so far are sent, not the whole 16-byte buffer.
		write(cmd, Arrays.copyOf(bytes.array(), bytes.position()));
	}

	/** Follows the check in the document insert station, and hands over the scans and images. */
	public void statusReceived(PrintStatus status) {
		// Status bits 4 or 3 mean a check is in the station, as in the MICR imp.
		boolean inserted = status.getStatus(4) || status.getStatus(3);
		boolean registered = status.getStatus(2);
		if (inserted != state.isDocInserted()) {
			state.setDocInserted(inserted);
			fire(new CheckScannerStatusEvent(this, STATUS_DOC_INSERTED, inserted));
		}
		if (registered != state.isDocRegistered()) {
			state.setDocRegistered(registered);
			// Any change of registration, on or off, resets the print side to the front.
			printSide = 1;
			fire(new CheckScannerStatusEvent(this, STATUS_DOC_REGISTERED, registered));
		}
		state.setCoverOpen(status.getStatus(6));
		byte[] raw = status.getData();
		// State events above still fire; only the scan and image data need the full status and a
		// helper.
		if (raw == null || raw.length < status.getStatusSize() || getEventHelper() == null) {
			return;
		}
		ByteBuffer data = ByteBuffer.wrap(Arrays.copyOfRange(raw, status.getStatusSize(), raw.length));
		// Width and height are unsigned 16-bit; & 0xFFFF makes 0xFFFF read as 65535, not -1.
		if (status.getStatus(IBM4610PrinterConst.NORMAL_4610_IMAGE_SCAN_DONE) && data.capacity() >= 4) {
			fire(new CheckScannerStatusEvent(this, STATUS_IMAGE_READ, true, data.getShort(0) & 0xFFFF,
					data.getShort(2) & 0xFFFF));
		}
		if (status.getStatus(IBM4610PrinterConst.NORMAL_4610_IMAGE_DATA)) {
			// The kind and location come from the last get scanned image, so answers must come in
			// the order they were asked for.
			getEventHelper().fireDataEvent(new CheckScannerDataEvent(this, data.array(),
					headerAsked ? DATA_IMG_HEADER : DATA_IMG_DATA_ATTACHED, imageLocation));
		}
	}

	private void fire(CheckScannerStatusEvent event) {
		if (getEventHelper() != null) {
			getEventHelper().fireStatusEvent(event);
		}
	}

	/** The state of the check in the check scanner. */
	public static class State implements CheckScannerHandle.State {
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

		public boolean isCoverOpen() {
			return coverOpen;
		}

		public void setCoverOpen(boolean coverOpen) {
			this.coverOpen = coverOpen;
		}

		private boolean docInserted, docRegistered, coverOpen;
	}

	/** Selects the compression format and contrast of the next scans: 1B 3F f c. */
	private static final byte[] SELECT_COMPRESSION_FORMAT = { 0x1B, 0x3F };
	/** The most image bytes one get scanned image reads, so that an answer fits a JSIO frame. */
	private static final short RETRIEVE_MAX_SIZE = 1024;
	/** The longest command (print scanned image). */
	private static final int MAX_CMD_SIZE = 16;

	private final State state = new State();
	private volatile int printSide = 1;
	/**
	 * Stays as set until setAsLast is called again, and applies to every later get scanned image.
	 */
	private volatile boolean last = false;
	/** The location and kind (header or image bytes) of the last get scanned image. */
	private volatile int imageLocation = 0;
	private volatile boolean headerAsked = false;
}
