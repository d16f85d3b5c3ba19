package com.ibm.posj.bus.printer.cmds;

import com.ibm.posj.util.DevBus;

import java.lang.reflect.Field;

/**
 * The byte sequences of a printer's commands. A printer family sets them in its subclass, a bus
 * may change some in its own subclass (Rs232Cmd4610); a sequence left null is a command the
 * printer does not have. The statistics entries of the printer's info tablet are named after the
 * statistics (entry PAPER_CUT_COUNT for the statistic PaperCutCount).
 */
public abstract class AbstractByteCmd {

	/** @return the bus these sequences are for */
	public abstract DevBus getBusType();

	/** @return the bus these sequences are for */
	public DevBus getDevBus() {
		return getBusType();
	}

	/**
	 * @return the sequence held in the public field of that name (of this class or a subclass),
	 *         null if there is none
	 */
	public byte[] getBytes(String fieldName) {
		try {
			// getField finds public fields only, inherited ones included, so a subclass can add
			// sequences the base lacks (COMMON_STATISTIC_CMD, the PAGEMODE_ ones), which are then
			// looked up by name. A field that is not byte[] gives null.
			Field f = getClass().getField(fieldName);
			// A field left null gives null: the printer does not have that command.
			return (f.getType() == byte[].class) ? (byte[]) f.get(this) : null;
		} catch (NoSuchFieldException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	/**
	 * @return the info tablet entry of a statistic (PaperCutCount gives the field
	 *         PAPER_CUT_COUNT, NVRAMWriteCount NVRAM_WRITE_COUNT, ReceiptCharacterPrintedCount
	 *         RECEIPT_CHARACTER_PRINTED_COUNT_HIGH and its remainder _LOW, a manufacturer's
	 *         statistic the field of its name without the prefix: IBM_CurrentMICRNoiseValue gives
	 *         CURRENT_MICR_NOISE_VALUE), null if the printer has none
	 */
	public byte[] getStatisticRequest(String statisticName) {
		// An empty or null name has no entry.
		if (statisticName == null || statisticName.length() == 0) {
			return null;
		}
		if (statisticName.startsWith(MANUFACTURER_PREFIX)) {
			statisticName = statisticName.substring(MANUFACTURER_PREFIX.length());
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < statisticName.length(); i++) {
			char c = statisticName.charAt(i);
			// An underscore goes before an upper-case letter that follows a lower-case one, or
			// that starts a word after a run of capitals. NVRAMWriteCount gives NVRAM_WRITE_COUNT,
			// CurrentMICRNoiseValue gives CURRENT_MICR_NOISE_VALUE.
			if (i > 0 && Character.isUpperCase(c) && (!Character.isUpperCase(statisticName.charAt(i - 1))
					|| (i + 1 < statisticName.length() && Character.isLowerCase(statisticName.charAt(i + 1))))) {
				sb.append('_');
			}
			sb.append(Character.toUpperCase(c));
		}
		String entry = sb.toString();
		// ReceiptCharacterPrintedCount has no field of its own and becomes
		// RECEIPT_CHARACTER_PRINTED_COUNT_HIGH; its Remainder name loses the ten characters of
		// _REMAINDER and becomes _COUNT_LOW. Where a _REMAINDER field exists
		// (PAPER_CUT_COUNT_REMAINDER) it is used as is.
		if (getBytes(entry) == null) {
			// a counter read in two halves: its _HIGH entry, and its _LOW entry for the remainder
			entry = entry.endsWith("_REMAINDER") ? entry.substring(0, entry.length() - 10) + "_LOW" : entry + "_HIGH";
		}
		// Null when neither name is a field with a sequence.
		return getBytes(entry);
	}

	/**
	 * These are public so getBytes finds them by name. Their names are the ones
	 * getStatisticRequest builds, so renaming one breaks that statistic.
	 */
	public byte[] BARCODE_HORIZ;
	public byte[] BARCODE_HRI_POSI;
	public byte[] BARCODE_PRINTBAR;
	public byte[] BARCODE_PRINTED_COUNT;
	public byte[] BARCODE_PRINTED_COUNT_REMAINDER;
	public byte[] BARCODE_VERT;
	public byte[] BEEPER;
	public byte[] BEGIN_INSERTION;
	public byte[] BUFFERED_DEV_INFO;
	public byte[] BUTTON_ENABLE;
	public byte[] CLEAR;
	public byte[] COLOR_SELECT;
	public byte[] CONTINUATION_CMD;
	public byte[] CR_COMM;
	public byte[] CUT_PAPER;
	public byte[] DEVICE_INFO;
	public byte[] DIL_COMM;
	public byte[] DIP_COMM;
	public byte[] DI_EJECT;
	public byte[] DOUBLE_HIGH_MODE;
	public byte[] DOUBLE_WIDE_MODE;
	public byte[] DOWNLOAD_DBCS_FONT;
	public byte[] DOWNLOAD_FONT;
	public byte[] DOWNLOAD_LOGOS;
	public byte[] EMPHASIZE_MODE;
	public byte[] END_INSERTION;
	public byte[] END_REGISTER_DOC;
	public byte[] ERASE_FLASH_ALL_DBL_BYTE_CHARS;
	public byte[] ERASE_FLASH_CHECK_IMAGES;
	public byte[] ERASE_FLASH_DL_GRAPHICS;
	public byte[] ERASE_FLASH_PRE_MESSAGES;
	public byte[] ERASE_FLASH_USR_DEF_IMPACT_CHAR_SETS;
	public byte[] ERASE_FLASH_USR_DEF_THERMAL_CHAR_SETS;
	public byte[] ERASE_FLASH_USR_FLA_STORAGE;
	public byte[] ERASE_LOGOS;
	public byte[] ERASE_MESSAGES;
	public byte[] ERROR_RECOVERY;
	public byte[] FAILED_PAPER_CUT_COUNT;
	public byte[] FAILED_PRINT_SIDE_CHANGE_COUNT;
	public byte[] FAILED_PRINT_SIDE_CHANGE_COUNT_REMAINDER;
	public byte[] FEED_REVERSE;
	public byte[] FEED_UNITS;
	public byte[] FIX_FONT;
	public byte[] FLIP_CHECK;
	public byte[] FONT_COLOR;
	public byte[] FONT_COLOR_MODE;
	public byte[] FONT_SCALE;
	public byte[] FORMFEED_LENGTH;
	public byte[] FORM_INSERTION_COUNT;
	public byte[] FORM_INSERTION_COUNT_REMAINDER;
	public byte[] GET_FIRST_UNREAD_IMG_LOC;
	public byte[] GET_NEXT_IMG_LOC;
	public byte[] GRAB_SLIP;
	public byte[] HOME_ERROR_COUNT;
	public byte[] INTER_CHARSPACING_DB;
	public byte[] INTER_CHARSPACING_SB;
	public byte[] INVERT_CHARS;
	public byte[] INVERT_MODE;
	public byte[] LINE_SPACING;
	public byte[] MARKER;
	public byte[] MAXIMUM_TEMP_REACHED_COUNT;
	public byte[] MCT_READ;
	public byte[] MCT_WRITE;
	public byte[] MICR_READ;
	public byte[] NORMAL_MODE;
	public byte[] NVRAM_WRITE_COUNT;
	public byte[] OPEN_JAWS;
	public byte[] PAPER_CUT_COUNT;
	public byte[] PAPER_CUT_COUNT_REMAINDER;
	public byte[] PRINT_LOGOS;
	public byte[] PRINT_QUALITY;
	public byte[] PRINT_SCANNED_IMG;
	public byte[] PRINT_SET_BITMAP;
	public byte[] PRINT_SET_LOGO;
	public byte[] PRINT_SIDE_CHANGE_COUNT;
	public byte[] PRINT_SIDE_CHANGE_COUNT_REMAINDER;
	public byte[] PRINT_STATION_SETTING;
	public byte[] PULSE_DRAWER;
	public byte[] RECEIPT_CHARACTER_PRINTED_COUNT_HIGH;
	public byte[] RECEIPT_CHARACTER_PRINTED_COUNT_LOW;
	public byte[] RECEIPT_COVER_OPEN_COUNT;
	public byte[] RECEIPT_LINE_FEED_COUNT;
	public byte[] RECEIPT_LINE_FEED_COUNT_REMAINDER;
	public byte[] REGISTER_DOC;
	public byte[] REPRINT_CHAR;
	public byte[] RESET;
	public byte[] RESIDENT_CHAR_SET;
	public byte[] RESIDENT_SBCS_CHAR_SET;
	public byte[] RESUME;
	public byte[] RETRIEVE_IMAGE;
	public byte[] RETURN_HOME;
	public byte[] ROTATE_CHARS90;
	public byte[] SCANNER_CALIB;
	public byte[] SELECT_CODE_PAGE;
	public byte[] SELECT_FONT_FACE;
	public byte[] SELECT_USER_CHARSET;
	public byte[] SET_ALIGNMENT;
	public byte[] SET_BITMAP;
	public byte[] SET_CHASE_MODE;
	public byte[] SET_DOT_SPACING;
	public byte[] SET_LEFT_MARGIN_POS;
	public byte[] SET_LOGO;
	public byte[] SET_RELATIVE_POS;
	public byte[] SLIP_CHARACTER_PRINTED_COUNT;
	public byte[] SLIP_CHARACTER_PRINTED_COUNT_REMAINDER;
	public byte[] SLIP_COVER_OPEN_COUNT;
	public byte[] SLIP_LINE_FEED_COUNT;
	public byte[] SLIP_LINE_FEED_COUNT_REMAINDER;
	public byte[] START_SCAN;
	public byte[] STATION;
	public byte[] STATUS_REQUEST;
	public byte[] STORE_SCANNED_IMG;
	public byte[] STRIKETHROUGH_MODE;
	public byte[] TAB_SET;
	public byte[] TEST_REQ;
	public byte[] UNDERLINE_MODE;
	public byte[] UNI_DIRECTIONAL;
	public byte[] UPSIDE_DOWN;
	public byte[] USER_CHAR_SET;

	/** The prefix of the names of the statistics outside the standard set (StatisticsConst). */
	private static final String MANUFACTURER_PREFIX = "IBM_";
}
