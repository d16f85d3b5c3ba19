package com.ibm.posj;

/**
 * Constants for IBM 4610 command building, layered on the shared printer command constants;
 * several groups reuse the same small byte values, so the field name, not the value, tells which
 * meaning applies.
 */
public interface IBM4610PrinterCmdConst extends POSPrinterCmdConst {

	// ///////////////////////////////////////////////////////////////////////////////
	/*****************************
	 ***** range 68 thru 2xR *****
	 *****************************/
	/*
	 * Print orientation
	 */
	public static final byte LEFT_TO_RIGHT_TOPLEFT = 0x00;
	/**
	 * Orientation codes run 0 to 3, one per quarter turn, each named for its direction and
	 * starting corner.
	 */
	public static final byte BOTTOM_TO_TOP_BOTTOMLEFT = 0x01;
	public static final byte RIGHT_TO_LEFT_BOTTOMRIGHT = 0x02;
	public static final byte TOP_TO_BOTTOM_TOPRIGHT = 0x03;

	/**
	 * Slip specific Constants
	 */
	/* Print Char Font */
	public final static byte SLIP_FONTA = 0x00; // Font A
	public final static byte SLIP_FONTB = 0x01; // Font B
	/**
	 * Slip font codes are a selector value, 0 to 2, not a bit mask.
	 */
	public final static byte SLIP_PAGE2 = 0x02; // Font C
	public final static byte SLIP_FONT_WIDTH = 0x07; // width in dots
	/**
	 * Both slip fonts share one width, 7 dots, so the font table holds the same width for each
	 * slip entry.
	 */
	public final static byte SLIP_FONT_HEIGHT = 0x07; // vertical size in
														// 1/216 inch

	/**
	 * Receipt specific Constants
	 */
	public final static byte REC_FONTA = 0x00;
	public final static byte REC_FONTB = 0x01;
	public final static byte REC_FONTC = 0x02;
	/**
	 * Receipt widths and heights are in dots: font A is 10 by 20, font B is 12 by 24 and font C is
	 * 8 by 16.
	 */
	public final static byte REC_FONTA_WIDTH = 0x0A;
	public final static byte REC_FONTB_WIDTH = 0x0C;
	public final static byte REC_FONTC_WIDTH = 0x08;
	public final static byte REC_FONTA_HEIGHT = 0x14;
	public final static byte REC_FONTB_HEIGHT = 0x18;
	public final static byte REC_FONTC_HEIGHT = 0x10;

	public static final byte RESIDENT_CS         = 0x00; // Code Set 0
	public static final byte NONRESIDENT_CS      = 0x01; // Code Set 1
	/**
	 * Code set and user page values overlap: 0x00 and 0x01 are both a code set and a page, so the
	 * meaning comes from the command that carries the byte.
	 */
	public static final byte UDF_PAGE1           = 0x00; // User Defined Page 1
	public static final byte UDF_PAGE2           = 0x01; // User Defined Page 2
	public static final byte UDF_PAGE3           = 0x02; // User Defined Page 3
	public static final byte UDF_PAGE4           = 0x03; // User Defined Page 4
	/**
	 * FM_IMPACT_CS shares 0x03 with UDF_PAGE4.
	 */
	public static final byte FM_IMPACT_CS        = 0x03; // Font Module Code Set Impact
	public static final byte FM_THERM_CS         = 0x04; // Font Module Code Set Thermal
	public static final byte FM_DBCS             = 0x06; // Font Module DBCS

	public static final byte DEFAULT_SPACING = 0x03; // Default spacing between lines.

	/**
	 * Range Constants
	 */
	public final static byte REC_DOT_MIN = (byte) 0x00;
	/**
	 * Receipt and slip single byte limits allow 0 to 8 dots, while the DBCS limits allow 0 to 32
	 * (0x20).
	 */
	public final static byte REC_DOT_MAX = (byte) 0x08;
	public final static byte SLIP_DOT_MIN = (byte) 0x00;
	public final static byte SLIP_DOT_MAX = (byte) 0x08;
	public final static byte REC_DBCS_DOT_MIN = (byte) 0x00;
	public final static byte REC_DBCS_DOT_MAX = (byte) 0x20;
	public final static byte SLIP_DBCS_DOT_MIN = (byte) 0x00;
	public final static byte SLIP_DBCS_DOT_MAX = (byte) 0x20;

	/***********************
	    Error Reporting Options
	 ***********************/
	public static final  int ER_RELEASE_AFTER_CORRECTION = 1;
	public static final  int ER_AUTO_RETRY_AFTER_HOME_ERROR = 2;
	public static final  int ER_WAIT_FOR_DOCUMENT = 4;
	public static final  int ER_RELEASE_AFTER_FLIP_ERROR = 8;


	/******************************************
	    Define the fonts for 4610
	    {station, font, width in dots}
	 ******************************************/
	public final static byte[][] FONT_TYPE_TABLE = new byte[][] {
		{0x02, IBM4610PrinterCmdConst.REC_FONTA, REC_FONTA_WIDTH },
		{0x02, IBM4610PrinterCmdConst.REC_FONTB, REC_FONTB_WIDTH },
		{0x02, IBM4610PrinterCmdConst.REC_FONTC, REC_FONTC_WIDTH },
		{0x04, IBM4610PrinterCmdConst.SLIP_FONTA, SLIP_FONT_WIDTH },
		{0x04, IBM4610PrinterCmdConst.SLIP_FONTB, SLIP_FONT_WIDTH }
	};



	/**************************************************
	   Define 4610 Flash Memory
	 **************************************************/
	public final static byte FLASH_SECTOR_EIGHT = (byte)0x08;

	/**************************************************
	        Kermit command data and command string
	 **************************************************/
	public final static String KERMIT_SWITCH_PROPERTY = "com.ibm.posj.POSPrinter.SetCompatibilityMode";
	/**
	 * READ and WRITE differ only in the second byte, 'S' for read and 'M' for write, and both
	 * address 0x6f.
	 */
	public final static byte[] READ_MCT_6F = { 0x1b, (byte)'S', 0x6f };
	public final static byte[] WRITE_MCT_6F = { 0x1b, (byte)'M', 0x6f };
	public final static int KERMIT_NATIVE_MODE = 0;
	public final static int KERMIT_COMPATIBILITY_MODE = 1;

	/**
	 * Bit position counted from bit 0, so the mode mask is 1 << 5, which is 0x20.
	 */
	public final static int KERMIT_EMULATION_MODE_BIT_POSITION = 5;

	/**
	 * These are bit positions, not masks; for example, position 3 gives the mask 0x08.
	 */
	public final static byte MICR_PRESENT_BIT_POSITION_2xR = 0x03;
	public final static byte TI_PRESENT_BIT_POSITION_1NR = 0x04;
	public final static byte SLIP_PRESENT_BIT_POSITION_2xR = 0x01;

}
