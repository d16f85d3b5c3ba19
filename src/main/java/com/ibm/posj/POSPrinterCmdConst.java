/*
 * Integer codes for each printer command, plus the byte values some commands carry for character
 * spacing and alignment. POSPrinterCmd extends this interface, so every printer command and its
 * factory can use these names unqualified. The codes run from 901 to 976 with one jump. A new code
 * must not reuse an existing one, because anything that chooses by code could then no longer tell
 * the two commands apart.
 */
package com.ibm.posj;

/**
 * Codes and names of the POS printer commands. The codes lie in the printer block of HandleConst
 * (POSPRINTER_CMD_CODE, 900); each command of a printer family has its own code so that the bus
 * layer can pick its byte sequence by code.
 */
public interface POSPrinterCmdConst {
	/**
	 * The text print command; PrintNormalCmd carries its data, scale and rotation.
	 */
	public static final int PRINT_NORMAL_CMD_CODE = 901;
	public static final int NORMAL_MODE_CMD_CODE = 902;
	public static final int BOLD_CMD_CODE = 903;
	public static final int FONT_TYPE_CMD_CODE = 904;
	public static final int SELECT_STATION_CMD_CODE = 905;
	public static final int ROTATE_PRINT_CMD_CODE = 906;
	public static final int FEED_LINES_CMD_CODE = 907;
	public static final int FEED_UNITS_CMD_CODE = 908;
	public static final int CUT_PAPER_CMD_CODE = 909;
	public static final int PRINT_BARCODE_CMD_CODE = 910;
	public static final int PRINT_BITMAP_CMD_CODE = 911;
	public static final int SET_BITMAP_CMD_CODE = 912;
	public static final int PRINT_SET_BITMAP_CMD_CODE = 913;
	public static final int SET_LOGO_CMD_CODE = 914;
	public static final int PRINT_SET_LOGO_CMD_CODE = 915;
	public static final int SET_LEFT_MARGIN_CMD_CODE = 916;
	public static final int ALIGN_POSITION_CMD_CODE = 917;
	public static final int LINE_SPACING_CMD_CODE = 918;
	public static final int DOT_SPACING_CMD_CODE = 919;
	public static final int PRINT_QUALITY_CMD_CODE = 920;
	public static final int MCT_READ_CMD_CODE = 921;
	public static final int MCT_VALUE_CMD_CODE = 922;
	/**
	 * The factory's createDualPrintCmd takes a slip and a receipt command, so a command with this
	 * code carries two other commands.
	 */
	public static final int DUAL_PRINT_CMD_CODE = 923;
	/**
	 * The codes jump from 923 to 929 here, so 924 to 928 belong to no constant of this interface;
	 * check the whole block before giving a new command one of them.
	 */
	public static final int MULTIPLE_STATISTIC_CMD_CODE = 929;
	public static final int ECLEVEL_REQUEST_CMD_CODE = 930;
	public static final int MARKER_CMD_CODE = 931;
	public static final int RELEASE_PRINT_BUFFER_CMD_CODE = 932;
	public static final int ERASE_FLASH_SECTOR_CMD_CODE = 933;
	/**
	 * FLASH_READ through FLASH_GET_MEMORY_SIZE (934 to 938) match the factory's
	 * createFlashMemory*Cmd methods; 933 erases a sector.
	 */
	public static final int FLASH_READ_CMD_CODE = 934;
	public static final int FLASH_READ_FAT_CMD_CODE = 935;
	public static final int FLASH_WRITE_CMD_CODE = 936;
	public static final int FLASH_WRITE_FAT_CMD_CODE = 937;
	public static final int FLASH_GET_MEMORY_SIZE_CMD_CODE = 938;
	public static final int DOWNLOAD_FONT_CMD_CODE = 939;
	public static final int DOWNLOAD_DBCS_FONT_CMD_CODE = 940;
	public static final int SET_USER_DEFINED_CHAR_CMD_CODE = 941;
	public static final int SELECT_CHAR_SET_CMD_CODE = 942;
	public static final int SELECT_CODE_PAGE_CMD_CODE = 943;
	public static final int USE_UDF_CODE_PAGE_CMD_CODE = 944;
	public static final int FIX_FONT_MATRIX_CMD_CODE = 945;
	public static final int ENABLE_COLOR_MODE_CMD_CODE = 946;
	public static final int ENABLE_LINE_CNT_CMD_CODE = 947;
	public static final int EJECT_SLIP_CMD_CODE = 948;
	public static final int REGISTER_SLIP_CMD_CODE = 949;
	public static final int END_REGISTER_SLIP_CMD_CODE = 950;
	public static final int READ_SLIP_CMD_CODE = 951;
	public static final int CHANGE_PRINT_SIDE_CMD_CODE = 952;
	public static final int HEAD_MOVEMENT_CMD_CODE = 953;
	/**
	 * The page mode commands fill 954 to 959: switching page mode, defining the page area,
	 * positioning, printing the page and clearing it.
	 */
	public static final int PAGE_MODE_CMD_CODE = 954;
	public static final int PAGE_MODE_NORMAL_CMD_CODE = 955;
	public static final int PM_PAGE_DEFINE_CMD_CODE = 956;
	public static final int PM_POSITIONING_CMD_CODE = 957;
	public static final int PRINT_PAGE_MODE_PAGE_CMD_CODE = 958;
	public static final int CLEAR_PAGE_MODE_CMD_CODE = 959;
	public static final int HORIZONTAL_POSITION_CMD_CODE = 960;
	public static final int VERTICAL_POSITION_CMD_CODE = 961;
	public static final int PRINT_STATION_SETTING_CMD_CODE = 962;
	public static final int START_SCAN_CMD_CODE = 963;
	public static final int STORE_SCANNED_IMG_CMD_CODE = 964;
	public static final int SELECT_HRI_POSITION_CMD_CODE = 965;
	public static final int SELECT_HSIZE_CMD_CODE = 966;
	public static final int SELECT_VSIZE_CMD_CODE = 967;
	public static final int LOAD_UDC_BUFFER_CMD_CODE = 968;
	public static final int SELECT_INT_CHAR_SET_CMD_CODE = 969;
	/**
	 * One code serves all four character spacings; the CHAR_SPACE_* byte below tells which spacing
	 * is selected.
	 */
	public static final int SELECT_CHAR_SPACE_CMD_CODE = 970;
	public static final int SET_TIGHT_SPACE_CMD_CODE = 971;
	public static final int SET_LINE_SPACE_CMD_CODE = 972;
	public static final int NORMAL_DENSITY_CMD_CODE = 973;
	public static final int PASS_THROUGH_CMD_CODE = 974;
	public static final int FEED_REVERSE_CMD_CODE = 975;
	/**
	 * FIRE_STAMP is the highest code of this block, 976.
	 */
	public static final int FIRE_STAMP_CMD_CODE = 976;

	/** Character spacing selected by the SELECT_CHAR_SPACE command. */
	public static final byte CHAR_SPACE_NORMAL = 0;
	/**
	 * The values rise with the width, from 0 for normal to 3 for extra wide, so a spacing byte
	 * outside 0 to 3 matches no constant here.
	 */
	public static final byte CHAR_SPACE_MEDIUM = 1;
	public static final byte CHAR_SPACE_WIDE = 2;
	public static final byte CHAR_SPACE_XTRA_WIDE = 3;

	/** Alignment values of the printer commands. */
	public static final byte ALIGN_LEFT = 0;
	/**
	 * These bytes go into the alignment parameters of factory methods such as
	 * createAlignPositionCmd, createPrintBarCodeCmd and the bitmap commands, whose
	 * SetBitmapCmd.getAlignment returns one of them.
	 */
	public static final byte ALIGN_CENTER = 1;
	public static final byte ALIGN_RIGHT = 2;
}
