/*
 * Builds the byte stream for each printer command from one printer's byte sequences, an
 * AbstractByteCmd fixed by the constructor; font commands go through a Font4610CmdFactory that is
 * handed this factory. createPrintCmd dispatches on the command code and returns one PrintCmd.
 * createPrintCmdChain and the dual print case follow getNextCmd links and concatenate each
 * command's bytes. Across calls the factory remembers the station it last selected, so station
 * bytes go out only when a command's station differs; reset, select station and resetStation clear
 * that memory. Text is encoded with a settable charset.
 */
package com.ibm.posj.bus.printer.cmds;

import com.ibm.posj.GeneralPOSPrinterCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.POSPrinterCmdConst;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.printer.cmds.ibm4610.Font4610CmdFactory;

import java.io.UnsupportedEncodingException;

/**
 * Turns printer commands into the bytes of a printer, from the printer's byte sequences
 * (AbstractByteCmd). A command for another station than the one selected first selects its station.
 */
public class PrintCmdFactory implements POSPrinterCmdConst {

	public PrintCmdFactory(AbstractByteCmd escBytes) {
		this.escBytes = escBytes;
		// The font factory gets this factory, so the two share the same byte sequences and
		// settings.
		this.fontFactory = new Font4610CmdFactory(this);
	}

	public AbstractByteCmd getEscBytes() {
		return escBytes;
	}

	public Font4610CmdFactory getFontFactory() {
		return fontFactory;
	}

	public void setFontFactory(Font4610CmdFactory fontFactory) {
		this.fontFactory = fontFactory;
	}

	/** @return the charset the text of the print commands is encoded in */
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/** Forgets the selected station, so that the next command selects its own (after a reset). */
	public void resetStation() {
		// Zero means no station is selected, so the next command with a nonzero station always
		// emits the station bytes.
		currentStation = 0;
	}

	/**
	 * @return the bytes of one command (not of the commands appended to it)
	 * @throws HandleException for a command this printer does not have
	 */
	public PrintCmd createPrintCmd(POSPrinterCmd cmd) throws HandleException {
		AbstractByteCmd esc = escBytes;
		// Every command is cast up front, so a command not of type GeneralPOSPrinterCmd fails
		// here, even one whose case does not use the cast.
		GeneralPOSPrinterCmd c = (GeneralPOSPrinterCmd) cmd;
		PrintCmd p = new PrintCmd(cmd);
		switch (cmd.getCode()) {
			// ---- system commands
			case SystemCmd.STATUS_REQUEST_CMD_CODE :
				return p.appendCmd(esc.STATUS_REQUEST);
			case SystemCmd.TEST_REQUEST_CMD_CODE :
				return p.appendCmd(esc.TEST_REQ);
			case SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE :
				return p.appendCmd(esc.DEVICE_INFO);
			case SystemCmd.RESET_REQUEST_CMD_CODE :
				// The printer's station is forgotten as well, so the first command after the reset
				// selects its station again.
				resetStation();
				return p.appendCmd(esc.RESET);
			case SystemCmd.STATISTIC_CMD_CODE : {
				// The statistic name is mapped to an entry field by getStatisticRequest; no entry
				// means the printer lacks that statistic, and the command is refused.
				byte[] entry = esc.getStatisticRequest(((SystemCmd.StatisticCmd) cmd).getStatisticName());
				if (entry == null)
					throw unsupported(cmd);
				// Names looked up with getBytes exist only as public fields of a printer subclass;
				// when absent, getBytes returns null and appendCmd adds nothing for them.
				return p.appendCmd(esc.getBytes("COMMON_STATISTIC_CMD")).appendCmd(entry);
			}
			case SystemCmd.DIRECT_WRITE_CMD_CODE :
				return p.appendCmd(((SystemCmd) cmd).getCmdBytes());
			// ---- printing
			case PRINT_NORMAL_CMD_CODE :
				selectStation(p, cmd.getStation());
				return p.appendCmd(encode(((POSPrinterCmd.PrintNormalCmd) cmd).getData()));
			case PASS_THROUGH_CMD_CODE :
				selectStation(p, cmd.getStation());
				return p.appendCmd(c.getBytesArg(0));
			case NORMAL_MODE_CMD_CODE :
				// Normal mode and bold are returned straight from the font factory, with no
				// station selection here.
				return fontFactory.createNormalModeCmd((POSPrinterCmd.NormalModeCmd) cmd);
			case BOLD_CMD_CODE :
				return fontFactory.createBoldCmd(cmd, c.getBooleanArg(0));
			case FONT_TYPE_CMD_CODE :
				selectStation(p, cmd.getStation());
				return p.appendCmd(fontFactory.createFontTypeCmd((POSPrinterCmd.FontTypeCmd) cmd));
			case DOT_SPACING_CMD_CODE :
				selectStation(p, cmd.getStation());
				return p.appendCmd(fontFactory.createDotSpacingCmd(cmd, c.getIntArg(0), c.getBooleanArg(1)));
			case SELECT_STATION_CMD_CODE :
				// Clearing the remembered station forces the station bytes out even when that
				// station is already selected.
				currentStation = 0;
				selectStation(p, cmd.getStation());
				return p;
			case ROTATE_PRINT_CMD_CODE :
				selectStation(p, cmd.getStation());
				return appendRotation(p, c.getIntArg(0));
			case FEED_LINES_CMD_CODE :
				selectStation(p, cmd.getStation());
				// Emits one LF byte per line; for example, 3 gives three 0x0A bytes, and zero or a
				// negative count gives none.
				for (int i = 0; i < c.getShortArg(0); i++)
					p.appendCmd(LF);
				return p;
			case FEED_UNITS_CMD_CODE :
				// Only the low byte of the unit count is sent; for example, 300 is sent as 44.
				return p.appendCmd(esc.FEED_UNITS).appendCmd((byte) c.getShortArg(0));
			case FEED_REVERSE_CMD_CODE :
				return p.appendCmd(esc.FEED_REVERSE).appendCmd(c.getByteArg(0));
			case CUT_PAPER_CMD_CODE :
				// No station bytes are sent; the factory then treats station 2 as selected, so a
				// following station-2 command does not reselect.
				currentStation = 2;
				return p.appendCmd(esc.CUT_PAPER);
			case PRINT_BARCODE_CMD_CODE :
				selectStation(p, cmd.getStation());
				return appendBarCode(p, c);
			case PRINT_BITMAP_CMD_CODE :
				selectStation(p, cmd.getStation());
				return appendBitmap(p, c);
			case SET_BITMAP_CMD_CODE : {
				POSPrinterCmd.SetBitmapCmd sb = (POSPrinterCmd.SetBitmapCmd) cmd;
				byte[] data = sb.getBitmapStream();
				// Bitmap number, width and height are appended through the appendCmd overload that
				// matches their getter types, followed by the raw stream.
				p.appendCmd(esc.SET_BITMAP).appendCmd(sb.getBitmapNo()).appendCmd(sb.getWidth())
						.appendCmd(sb.getHeight());
				return p.appendCmd(data);
			}
			case PRINT_SET_BITMAP_CMD_CODE :
				selectStation(p, cmd.getStation());
				// Argument 4 is the alignment, sent before the print sequence, which is followed
				// by the bitmap number and argument 1.
				appendAlignment(p, c.getByteArg(4));
				return p.appendCmd(esc.PRINT_SET_BITMAP).appendCmd(c.getByteArg(0)).appendCmd(c.getByteArg(1));
			case SET_LOGO_CMD_CODE : {
				byte[] data = encode(((POSPrinterCmd.SetLogoCmd) cmd).getData());
				// The logo length goes as two bytes, low byte first; for example, 300 bytes give
				// 0x2C 0x01.
				return p.appendCmd(esc.SET_LOGO).appendCmd(c.getByteArg(0)).appendShort(data.length).appendCmd(data);
			}
			case PRINT_SET_LOGO_CMD_CODE :
				selectStation(p, cmd.getStation());
				return p.appendCmd(esc.PRINT_SET_LOGO).appendCmd(c.getByteArg(0));
			case SET_LEFT_MARGIN_CMD_CODE :
				selectStation(p, cmd.getStation());
				return p.appendCmd(esc.SET_LEFT_MARGIN_POS).appendShort(c.getIntArg(0));
			case ALIGN_POSITION_CMD_CODE :
				selectStation(p, cmd.getStation());
				return appendAlignment(p, c.getByteArg(0));
			case LINE_SPACING_CMD_CODE :
				// A negative spacing selects the default value and skips station selection; other
				// values select the station first.
				if (c.getByteArg(0) < 0)
					return p.appendCmd(esc.LINE_SPACING).appendCmd((byte) DEFAULT_LINE_SPACING);
				selectStation(p, cmd.getStation());
				return p.appendCmd(esc.LINE_SPACING).appendCmd(c.getByteArg(0));
			case PRINT_QUALITY_CMD_CODE :
				selectStation(p, cmd.getStation());
				return p.appendCmd(esc.PRINT_QUALITY).appendCmd((byte) (c.getBooleanArg(0) ? 1 : 0));
			case DUAL_PRINT_CMD_CODE :
				// Each of the two command chains is expanded in full, one after the other, into
				// this one PrintCmd.
				appendChain(p, c.getCmdArg(0));
				appendChain(p, c.getCmdArg(1));
				return p;
			// ---- memory and configuration
			case MCT_READ_CMD_CODE :
				return p.appendCmd(esc.MCT_READ).appendCmd(c.getByteArg(0));
			case MCT_VALUE_CMD_CODE :
				return p.appendCmd(esc.MCT_WRITE).appendCmd(c.getByteArg(0)).appendCmd(c.getByteArg(1))
						.appendCmd(c.getByteArg(2));
			case MULTIPLE_STATISTIC_CMD_CODE :
				return p.appendCmd(esc.getBytes("COMMON_STATISTIC_CMD")).appendCmd(c.getByteArg(0))
						.appendCmd(c.getByteArg(1));
			case ECLEVEL_REQUEST_CMD_CODE :
				return p.appendCmd(esc.getBytes(c.getBooleanArg(0) ? "BUFFERED_EC" : "IMMEDIATE_EC"));
			case MARKER_CMD_CODE :
				// A printer without a marker sequence gets a test request instead, so the command
				// still produces bytes.
				if (esc.MARKER == null)
					return p.appendCmd(esc.TEST_REQ);
				return p.appendCmd(esc.MARKER).appendCmd((byte) c.getIntArg(0));
			case RELEASE_PRINT_BUFFER_CMD_CODE :
				return p.appendCmd(esc.getBytes(c.getBooleanArg(0) ? "RELEASE_BUFFER" : "CANCEL_BUFFER"));
			case ERASE_FLASH_SECTOR_CMD_CODE :
				// The erase and character set prefixes are fixed bytes, not looked up in the
				// printer's table, so they go out for any printer.
				return p.appendCmd(ERASE_FLASH_PREFIX).appendCmd(c.getByteArg(0));
			case FLASH_READ_CMD_CODE :
				return p.appendCmd(esc.getBytes("FLASHMEMORY_READ")).appendCmd(c.getBytesArg(0));
			case FLASH_READ_FAT_CMD_CODE :
				return p.appendCmd(esc.getBytes("FLASHMEMORY_READFATTABLE"));
			case FLASH_WRITE_CMD_CODE :
				return p.appendCmd(esc.getBytes("FLASHMEMORY_WRITE")).appendCmd(c.getBytesArg(0))
						.appendCmd(c.getBytesArg(1));
			case FLASH_WRITE_FAT_CMD_CODE :
				return p.appendCmd(esc.getBytes("FLASHMEMORY_WRITEFATTABLE")).appendCmd(c.getBytesArg(1));
			case FLASH_GET_MEMORY_SIZE_CMD_CODE :
				return p.appendCmd(esc.getBytes("FLASHMEMORY_GETMEMORYSIZE"));
			case DOWNLOAD_FONT_CMD_CODE :
				return p.appendCmd(esc.DOWNLOAD_FONT).appendCmd(c.getByteArg(0)).appendCmd(c.getByteArg(1))
						.appendCmd(c.getByteArg(2)).appendCmd(c.getBytesArg(3));
			case DOWNLOAD_DBCS_FONT_CMD_CODE : {
				int code = c.getIntArg(1);
				// The character code goes high byte first, unlike appendShort; for example, 0x8140
				// is sent as 0x81 then 0x40.
				return p.appendCmd(esc.DOWNLOAD_DBCS_FONT).appendCmd(c.getByteArg(0)).appendCmd((byte) (code >> 8))
						.appendCmd((byte) code).appendCmd(c.getBytesArg(2));
			}
			case SET_USER_DEFINED_CHAR_CMD_CODE :
				return p.appendCmd(esc.DOWNLOAD_FONT).appendCmd(c.getByteArg(0)).appendCmd(c.getByteArg(1))
						.appendCmd(c.getByteArg(2)).appendCmd(c.getByteArg(3)).appendCmd(c.getBytesArg(4));
			case LOAD_UDC_BUFFER_CMD_CODE :
				return p.appendCmd(esc.DOWNLOAD_FONT).appendCmd(c.getByteArg(0)).appendCmd(c.getBytesArg(1));
			case SELECT_CHAR_SET_CMD_CODE :
				return p.appendCmd(CHAR_SET_PREFIX).appendCmd(c.getByteArg(0));
			case SELECT_CODE_PAGE_CMD_CODE :
				return p.appendCmd(esc.SELECT_CODE_PAGE).appendCmd(c.getByteArg(0));
			case USE_UDF_CODE_PAGE_CMD_CODE :
				return p.appendCmd(esc.SELECT_USER_CHARSET).appendCmd(c.getByteArg(0));
			case FIX_FONT_MATRIX_CMD_CODE :
				selectStation(p, cmd.getStation());
				return p.appendCmd(esc.FIX_FONT).appendCmd(c.getByteArg(0));
			case ENABLE_COLOR_MODE_CMD_CODE :
				selectStation(p, cmd.getStation());
				return p.appendCmd(esc.FONT_COLOR_MODE).appendCmd((byte) (c.getBooleanArg(0) ? 1 : 0));
			case ENABLE_LINE_CNT_CMD_CODE :
				return p.appendCmd(esc.getBytes(c.getBooleanArg(0) ? "RESET_LINECNT" : "DISABLE_LINECNT"));
			case PRINT_STATION_SETTING_CMD_CODE :
				return p.appendCmd(esc.PRINT_STATION_SETTING).appendCmd(cmd.getStation());
			// ---- document insert station and check scanner
			case EJECT_SLIP_CMD_CODE :
				// Slip commands record station 4 as selected, without sending station bytes.
				currentStation = 4;
				return p.appendCmd(esc.DI_EJECT);
			case REGISTER_SLIP_CMD_CODE :
				currentStation = 4;
				return p.appendCmd(esc.REGISTER_DOC);
			case END_REGISTER_SLIP_CMD_CODE :
				currentStation = 4;
				return p.appendCmd(esc.END_REGISTER_DOC);
			case READ_SLIP_CMD_CODE :
				return p.appendCmd(esc.MICR_READ);
			case CHANGE_PRINT_SIDE_CMD_CODE :
				return p.appendCmd(esc.FLIP_CHECK);
			case HEAD_MOVEMENT_CMD_CODE :
				return p.appendCmd(esc.RETURN_HOME).appendCmd(c.getByteArg(0));
			case START_SCAN_CMD_CODE :
				return p.appendCmd(esc.START_SCAN).appendCmd(c.getByteArg(0));
			case STORE_SCANNED_IMG_CMD_CODE :
				return p.appendCmd(esc.STORE_SCANNED_IMG).appendCmd(c.getByteArg(0)).appendShort(c.getIntArg(1))
						.appendShort(c.getIntArg(2)).appendCmd(encode(c.getStringArg(3)));
			// ---- page mode
			case PAGE_MODE_CMD_CODE :
				return p.appendCmd(esc.getBytes(c.getBooleanArg(0) ? "ENABLE_PAGEMODE" : "DISABLE_PAGEMODE"));
			case PAGE_MODE_NORMAL_CMD_CODE :
				return p.appendCmd(esc.getBytes("PAGEMODE_NORMODE"));
			case PM_PAGE_DEFINE_CMD_CODE :
				return p.appendCmd(esc.getBytes("PAGEMODE_DEFINE")).appendShort(c.getIntArg(0))
						.appendShort(c.getIntArg(1)).appendShort(c.getIntArg(2)).appendShort(c.getIntArg(3));
			case PM_POSITIONING_CMD_CODE :
				return p.appendCmd(esc.getBytes("PAGEMODE_POSITION")).appendCmd(c.getByteArg(0));
			case PRINT_PAGE_MODE_PAGE_CMD_CODE :
				// Print and clear are separate flags; with both set, the page is printed first and
				// then cleared.
				if (c.getBooleanArg(0))
					p.appendCmd(esc.getBytes("PAGEMODE_PRINT"));
				if (c.getBooleanArg(1))
					p.appendCmd(esc.getBytes("PAGEMODE_CLEAR"));
				return p;
			case CLEAR_PAGE_MODE_CMD_CODE :
				return p.appendCmd(esc.getBytes("PAGEMODE_CLEAR"));
			case HORIZONTAL_POSITION_CMD_CODE :
				// A zero second argument picks the absolute sequence, any other value the relative
				// one; the position follows in two bytes, low first.
				return p.appendCmd(c.getIntArg(1) == 0 ? esc.getBytes("HORIZONTAL_POSITION") : esc.SET_RELATIVE_POS)
						.appendShort(c.getIntArg(0));
			case VERTICAL_POSITION_CMD_CODE :
				return p.appendCmd(esc.getBytes(c.getIntArg(1) == 0 ? "VERTICAL_POSITION" : "RELATIVE_VERTICAL_POSITION"))
						.appendShort(c.getIntArg(0));
			// ---- 4689 and SureOne
			case SELECT_HRI_POSITION_CMD_CODE :
				return p.appendCmd(esc.BARCODE_HRI_POSI).appendCmd(c.getByteArg(0));
			case SELECT_HSIZE_CMD_CODE :
				return p.appendCmd(esc.BARCODE_HORIZ).appendCmd(c.getByteArg(0));
			case SELECT_VSIZE_CMD_CODE :
				return p.appendCmd(esc.BARCODE_VERT).appendCmd(c.getByteArg(0));
			case SELECT_INT_CHAR_SET_CMD_CODE :
				return p.appendCmd(c.getBytesArg(0));
			case SELECT_CHAR_SPACE_CMD_CODE :
				// The spacing argument is doubled; for example, 3 is sent as 6.
				return p.appendCmd(esc.SET_DOT_SPACING).appendCmd((byte) (2 * c.getByteArg(0)));
			case SET_TIGHT_SPACE_CMD_CODE :
				return p.appendCmd(esc.SET_DOT_SPACING).appendCmd((byte) 0);
			case SET_LINE_SPACE_CMD_CODE :
				return p.appendCmd(esc.LINE_SPACING).appendCmd((byte) DEFAULT_LINE_SPACING);
			case NORMAL_DENSITY_CMD_CODE :
				selectStation(p, cmd.getStation());
				return p.appendCmd(esc.PRINT_QUALITY).appendCmd(c.getByteArg(1)).appendCmd(c.getBytesArg(0));
			default :
				throw unsupported(cmd);
		}
	}

	/** @return the bytes of a command and of every command appended to it */
	public PrintCmd createPrintCmdChain(POSPrinterCmd cmd) throws HandleException {
		// The returned PrintCmd carries the first command as its source, while holding the bytes
		// of the whole chain.
		PrintCmd p = new PrintCmd(cmd);
		appendChain(p, cmd);
		return p;
	}

	private void appendChain(PrintCmd p, POSPrinterCmd cmd) throws HandleException {
		// Each link is turned into bytes by createPrintCmd, so station memory carries over from
		// one link to the next.
		for (POSPrinterCmd c = cmd; c != null; c = c.getNextCmd()) {
			p.appendCmd(createPrintCmd(c));
		}
	}

	private void selectStation(PrintCmd p, byte station) {
		// Station 0 means no selection, and printers without a STATION sequence never get station
		// bytes.
		if (station != 0 && station != currentStation && escBytes.STATION != null) {
			// Station 20 is sent as 4, but 20 itself is remembered; for example, a later command
			// for station 4 sends the station bytes again, since 4 differs from 20.
			p.appendCmd(escBytes.STATION).appendCmd((byte) (station == 20 ? 4 : station));
			currentStation = station;
		}
	}

	private PrintCmd appendAlignment(PrintCmd p, byte alignment) {
		// Values from ALIGN_LEFT to ALIGN_RIGHT choose an alignment; any other byte is read
		// unsigned as a left margin, so -56 gives a margin of 200, sent as 0xC8 0x00.
		if (alignment >= ALIGN_LEFT && alignment <= ALIGN_RIGHT) {
			p.appendCmd(escBytes.SET_ALIGNMENT).appendCmd(alignment);
		} else {
			p.appendCmd(escBytes.SET_LEFT_MARGIN_POS).appendShort(alignment & 0xFF);
		}
		return p;
	}

	/** Rotation in degrees: 90 left and 270 right turn the characters, 180 prints upside down. */
	private PrintCmd appendRotation(PrintCmd p, int rotation) {
		switch (rotation) {
			case 90 :
			case 270 :
				// For example, 90 sends 2 and 270 sends 1 after the ROTATE_CHARS90 sequence.
				return p.appendCmd(escBytes.ROTATE_CHARS90).appendCmd((byte) (rotation == 90 ? 2 : 1));
			case 180 :
				return p.appendCmd(escBytes.getBytes("ROTATE_CHARS180")).appendCmd((byte) 1);
			default :
				// Any other angle, such as 0, switches both the 90 and the 180 rotation off.
				p.appendCmd(escBytes.ROTATE_CHARS90).appendCmd((byte) 0);
				return p.appendCmd(escBytes.getBytes("ROTATE_CHARS180")).appendCmd((byte) 0);
		}
	}

	/**
	 * A bar code: text position, height, module width, alignment, then the symbol in the printer's
	 * symbology (the service's getSymbology). PDF417 (201) sends its error correction, aspect ratio
	 * and truncation first and its data with a two byte length.
	 */
	private PrintCmd appendBarCode(PrintCmd p, GeneralPOSPrinterCmd c) throws HandleException {
		// The text is encoded first, so an unsupported charset fails before any byte is appended.
		byte[] data = encode(c.getStringArg(0));
		int symbology = c.getIntArg(1);
		appendAlignment(p, c.getByteArg(4));
		if (symbology == PTR_BCS_PDF417) {
			// A negative error correction or aspect ratio leaves that setting out; truncation is
			// always sent.
			if (c.getIntArg(6) >= 0)
				p.appendCmd(escBytes.getBytes("PDF471_ECC")).appendCmd((byte) c.getIntArg(6));
			if (c.getIntArg(7) >= 0)
				p.appendCmd(escBytes.getBytes("PDF417_ASPECTRATIO")).appendCmd((byte) c.getIntArg(7))
						.appendCmd((byte) c.getIntArg(8));
			p.appendCmd(escBytes.getBytes("PDF417_TRUNCATION")).appendCmd((byte) (c.getBooleanArg(9) ? 1 : 0));
			return p.appendCmd(escBytes.getBytes("PRINT_PDF417")).appendShort(data.length).appendCmd(data);
		}
		// A negative text position leaves the HRI setting out.
		if (c.getByteArg(5) >= 0)
			p.appendCmd(escBytes.BARCODE_HRI_POSI).appendCmd(c.getByteArg(5));
		p.appendCmd(escBytes.BARCODE_VERT).appendCmd(c.getByteArg(2));
		p.appendCmd(escBytes.BARCODE_HORIZ).appendCmd(c.getByteArg(3));
		// The data length goes as a single byte, unlike the two-byte PDF417 length.
		return p.appendCmd(escBytes.BARCODE_PRINTBAR).appendCmd((byte) symbology).appendCmd((byte) data.length).appendCmd(data);
	}

	/**
	 * A bitmap block: downloaded as bitmap 0 (setBitmap's numbers start at 1) of width by height
	 * cells of 8 by 8 dots (8 bytes a cell), then printed; the block starts at the index of the bitmap stream.
	 */
	private PrintCmd appendBitmap(PrintCmd p, GeneralPOSPrinterCmd c) {
		byte[] stream = c.getBytesArg(1);
		int index = c.getIntArg(2);
		int width = c.getByteArg(3) & 0xFF;
		int height = c.getByteArg(4) & 0xFF;
		appendAlignment(p, c.getByteArg(6));
		// The copy is clamped to what the stream holds after index. For example, 2 by 3 cells need
		// 48 bytes, so a 40-byte stream at index 10 copies 30, and the rest of the block stays
		// zero.
		int len = Math.max(0, Math.min(width * height * 8, stream.length - index));
		byte[] block = new byte[width * height * 8];
		System.arraycopy(stream, index, block, 0, len);
		p.appendCmd(escBytes.SET_BITMAP).appendCmd((byte) 0).appendCmd((byte) width).appendCmd((byte) height).appendCmd(block);
		// The print sequence names the same bitmap 0 that was just downloaded.
		return p.appendCmd(escBytes.PRINT_SET_BITMAP).appendCmd((byte) 0).appendCmd(c.getByteArg(5));
	}

	private byte[] encode(String s) throws HandleException {
		if (s == null)
			return new byte[0];
		try {
			return s.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			// The charset name is checked only here, when text is encoded, and a bad name surfaces
			// as a HandleException carrying that name.
			throw new HandleException("Unsupported printer encoding " + encoding, e);
		}
	}

	private static HandleException unsupported(POSPrinterCmd cmd) {
		// The exception is returned, not thrown, so each caller can write throw in front of the
		// call.
		return new HandleException("Unsupported printer command: " + cmd.getName() + " (" + cmd.getCode() + ")");
	}

	/** JavaPOS PDF417 symbology. */
	private static final int PTR_BCS_PDF417 = 201;

	private static final byte LF = 0x0A;
	private static final int DEFAULT_LINE_SPACING = 0x1E;
	private static final byte[] ERASE_FLASH_PREFIX = { 0x1B, 0x23 };
	private static final byte[] CHAR_SET_PREFIX = { 0x1B, 0x25 };

	private final AbstractByteCmd escBytes;
	private Font4610CmdFactory fontFactory;
	private String encoding = "ISO-8859-1";
	/**
	 * This holds the station last selected by the factory, or 0 when none is.
	 */
	private byte currentStation = 0;
}
