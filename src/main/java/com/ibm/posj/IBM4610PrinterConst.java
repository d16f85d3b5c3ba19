/*
 * Collects the constants used to read 4610 and 2xR printer replies: microcode level characters,
 * status and data-response codes, printer identifier bits, font-select values and extra failure
 * flags. Each 4610 status code is an int whose high byte names a group (0x01 receipt engine, 0x02
 * document insertion, 0x03 firmware, 0x05 data response) and whose low byte is a single bit, so a
 * code splits into a group and a mask. The 2xR values and the identifier values are plain
 * single-byte masks.
 */
package com.ibm.posj;

public interface IBM4610PrinterConst{
	/**
	 * Microcode level characters
	 */
	public final static byte MICROCODE_30 = (byte) '0';
	/**
	 * Both levels are ASCII digit bytes, and each name's suffix is the character's hex value: '0'
	 * is 0x30 and '8' is 0x38, so they are compared against a received character, not a number.
	 */
	public final static byte MICROCODE_38 = (byte) '8';

	/*****************************************
	 ***** 4610 Status Command Response ******
	 ****************************************/

	/**
	 * Receipt Engine Status
	 */
	public final static int STATUS_SIZE = 8;
	/**
	 * Worked split: 0x0140 gives group 0x01 and mask 0x40; every mask in these groups has exactly
	 * one bit set.
	 */
	public final static int NORMAL_4610_CMDLOADED = 0x0101;
	public final static int NORMAL_4610_CR_RIGHTHOME = 0x0102;
	public final static int NORMAL_4610_CR_LEFTHOME = 0x0104;
	public final static int NORMAL_4610_STATUS = 0x0108;
	public final static int NORMAL_4610_RIBBON_COVER_OPEN = 0x0120;
	public final static int NORMAL_4610_CR_ERROR = 0x0140;
	public final static int NORMAL_4610_CMDREJECT = 0x0180;


	/**
	 * DocumentInsertion Engine Status
	 */
	public final static int NORMAL_4610_DI_READY = 0x0201;
	public final static int NORMAL_4610_DI_FRONT = 0x0202;
	public final static int NORMAL_4610_DI_TOP = 0x0204;
	public final static int NORMAL_4610_BUFFER_HELD = 0x0210;
	public final static int NORMAL_4610_OPEN_THROAT = 0x0220;
	public final static int NORMAL_4610_BUFFER_EMPTY = 0x0240;
	public final static int NORMAL_4610_BUFFER_FULL = 0x0280;

	/**
	 * Firmware Engine Status
	 */
	public final static int NORMAL_4610_MEMORY_FULL = 0x0301;
	public final static int NORMAL_4610_HOME_ERROR = 0x0302;
	public final static int NORMAL_4610_DI_ERROR = 0x0304;
	public final static int NORMAL_4610_EPROM_MCT_ERROR = 0x0308;
	public final static int NORMAL_4610_FLASH_FULL = 0x0320;
	public final static int NORMAL_4610_FIRMWARE_ERROR = 0x0340;
	public final static int NORMAL_4610_FISCAL_BIT = 0x0380;

	/**
	 * Data Response
	 */
	public final static int NORMAL_4610_PRINTERID_DATA = 0x0501;
	/**
	 * The data-response group is 0x05.
	 */
	public final static int NORMAL_4610_ECLEVEL_DATA = 0x0502;
	public final static int NORMAL_4610_MICR_DATA = 0x0504;
	public final static int NORMAL_4610_MCT_DATA = 0x0508;
	public final static int NORMAL_4610_FLASH_READ_DATA = 0x0510;

	public final static int NORMAL_4610_IMAGE_SCAN_DONE = 0x0540;
	public final static int NORMAL_4610_IMAGE_DATA = 0x0580;

	/**
	 * 4610 Printer Identification Strings
	 */
	public final static int STATUS_4610_PRINTERID_DATA = 0x0001;
	/**
	 * These are one bit each, 0x0001 to 0x0040, so several can be OR'ed into one int. Their order
	 * differs from the NORMAL_4610 data responses (MICR is 0x0010 here but 0x04 there), so one set
	 * cannot be mapped to the other by shifting.
	 */
	public final static int STATUS_4610_ECLEVEL_DATA = 0x0002;
	public final static int STATUS_4610_MCT_DATA = 0x0004;
	public final static int STATUS_4610_FLASH_READ_DATA = 0x0008;
	public final static int STATUS_4610_MICRDATA = 0x0010;
	public final static int STATUS_4610_IMAGE_SCAN_DONE = 0x0020;
	public final static int STATUS_4610_IMAGE_DATA = 0x0040;

	public static final int EXTRA_DATA_STATUS = 4;

	/**
	 * Serial Influenced Models
	 */
	public final static int NORMAL_4610_PDF417_ERROR = 0x0504;
	/**
	 * These reuse the values of the data-response codes (0x0504 is also NORMAL_4610_MICR_DATA, and
	 * 0x0180 below is also NORMAL_4610_CMDREJECT), so a bare code can only be told apart by its
	 * context.
	 */
	public final static int NORMAL_4610_CD_STATUS = 0x0508;
	public final static int NORMAL_4610_KEY_DOWN = 0x0510;
	public final static int NORMAL_4610_DI_SELECTED = 0x0540;
	public final static int NORMAL_4610_DI_FEED_ERROR = 0x0580;

	/**
	 * Head overheat
	 */
	public final static int NORMAL_4610_HEAD_OVERHEAT = 0x0180;

	/**
	 * Printer ID Bits Set in the response to Report Printer Identifier
	 */
	public final static byte PRINTERID_4610_CR_WIDTH = (byte) 0x01;
	/**
	 * PRINTERID_4610_MICR shares 0x01 with PRINTERID_4610_CR_WIDTH, so the two can only be told
	 * apart by which identifier byte they are tested against.
	 */
	public final static byte PRINTERID_4610_2_MEG_CARD = (byte) 0x04;
	public final static byte PRINTERID_4610_CR_DBCS = (byte) 0x10;
	public final static byte PRINTERID_4610_FLIPPER = (byte) 0x02;
	public final static byte PRINTERID_4610_MICR = (byte) 0x01;

	/**
	 * Printer ID Bits Set in the 5th Byte as ASCII from Response to Report
	 * Printer Identifier (Bit weight multiplied by 4)
	 */
	public final static byte PRINTERID_CRABTREE_TI4_MODE = (byte) 0x02;
	public final static byte PRINTERID_TI9_FULL_SCANNING = (byte) 0x04;
	public final static byte PRINTERID_TI9_IN_INTERFACE = (byte) 0x08;
	public final static byte PRINTERID_TI9_RPQ_MODE = (byte) 0x10;

	/**
	 * ESCD select font Constants
	 */
	public final static byte SELECT_RES_CHAR_SET = (byte) 0x00;
	public final static byte SELECT_USER_CHAR_SET = (byte) 0x01;

	/*****************************************
	 ***** 2xr Status Command Response *******
	 ****************************************/
	/* Status Command Response */
	public final static int NORMAL_2xR_DOC_RIGHTHOME = 0x08;
	/**
	 * The 2xR values are bare byte masks with no group byte, unlike the 4610 codes above.
	 */
	public final static int NORMAL_2xR_COVER_OPEN = 0x40;

	/* SlipVStatusByte1 */
	public final static int NORMAL_2xR_BACKMARK_SENSOR = 0x01;
	public final static int NORMAL_2xR_LOST_VOLTAGE = 0x02;
	public final static int NORMAL_2xR_CR_PAPER_OUT = 0x20;
	public final static int NORMAL_2xR_NOISE_PRESENT = 0x40;
	/* SlipVStatusByte2 */
	public final static int NORMAL_2xR_EJRN_ERROR = 0x01;
	public final static int NORMAL_2xR_MARKER_ATTACHED = 0x02;
	public final static int NORMAL_2xR_EJRN_QUEUE_NOT_EMPTY = 0x08;
	public final static int NORMAL_2xR_PTR_OFFLINE = 0x40;

	/* SlipVStatusByte3 */
	public final static int NORMAL_2xR_EJRN_PRINT_SUSPENDED = 0x02;
	/**
	 * Under this heading 0x02 appears twice (EJRN_PRINT_SUSPENDED and CR_FEED_DETECTED), as does
	 * 0x04 (CHECKSUM_LOGO_RESPONSE and PARTIAL_CUT), so a set bit alone does not say which name
	 * applies.
	 */
	public final static int NORMAL_2xR_CHECKSUM_LOGO_RESPONSE = 0x04;
	public final static int NORMAL_2xR_CR_FEED_ERROR = 0x01;
	public final static int NORMAL_2xR_CR_FEED_DETECTED = 0x02;
	public final static int NORMAL_2xR_PARTIAL_CUT = 0x04;
	public final static int NORMAL_2xR_UNEXPECTED_CR_COVER_OPEN = 0x08;
	public final static int NORMAL_2xR_CUTTER_JAM = 0x20;
	public final static int NORMAL_2xR_CR_PAPER_LOW = 0x40;
	public final static int NORMAL_2xR_CR_PAPER_CRITICALLY_LOW = 0x80;

	/* SlipVStatusByte6 */
	public final static int NORMAL_2xR_DOC_FEED_SLP_DETECTED = 0x02;
	public final static int NORMAL_2xR_UNEXPECTED_DI_COVER = 0x08;

	/*----------------------Extra Status errors------------------------------*/
	public final static int MAIN_LOGIC_CARD_FAILURE       = 0x0001;
	/**
	 * The failures are single-bit flags from 0x0001 to 0x0020 that can be OR'ed together.
	 */
	public final static int INTERFACE_LOGIC_CARD_FAILURE  = 0x0002;
	public final static int CR_PRINT_HEAD_FAILURE         = 0x0004;
	public final static int DI_PRINT_HEAD_FAILURE         = 0x0008;
	public final static int MOTION_SENSOR_FAILURE         = 0x0020;
}
