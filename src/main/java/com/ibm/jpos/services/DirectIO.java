package com.ibm.jpos.services;

/**
 * <code>DirectIO</code> DirectIO interface.
 */
public interface DirectIO
{
    /**
     * Command.
     */
    public static final int PTR_BCS_Code128_Parsed   = 123;
    /**
     * Command numbers are unique only within one device category. 1000 also appears as
     * GET_DIRECTIO_CMD_MODE and DIRECTIO_CMD_MODE_EVENT, and 100 and 101 recur below, so a value
     * has meaning only together with the device it is sent to.
     */
    public static final int IBM_JPOS_SUE_CASH_OPEN_TIME_OUT  = 1000; /* Cash Drawer */
    public static final int IBM_JPOS_SUE_PTR_REC_UNEXPECTED_COVER_OPEN  = 10000; /* Printer */
    public static final int IBM_JPOS_SUE_PTR_SLP_UNEXPECTED_COVER_OPEN  = 10001;
    public static final int IBM_JPOS_SUE_PTR_MAIN_LOGIC_CARD_FAILURE    = 10002;
    public static final int IBM_JPOS_SUE_PTR_INTERFACE_LOGIC_CARD_FAILURE   = 10003;
    public static final int IBM_JPOS_SUE_PTR_REC_PRINT_HEAD_FAILURE     = 10004;
    public static final int IBM_JPOS_SUE_PTR_SLP_PRINT_HEAD_FAILURE     = 10005;
    public static final int IBM_JPOS_SUE_PTR_PAPER_MOTION_SENSOR_FAILURE    = 10006;
    public static final int IBM_JPOS_SUE_PTR_REC_CRITICALLY_LOW_PAPER   = 10007;
    public static final int FLIP_CHECK_ID   = 0;
    public static final int DOWNLOAD_BITMAP_ID  = 1;
    public static final int PRINT_DOWNLOADED_BITMAP_ID  = 2;
    public static final int DOWNLOAD_MESSAGE_ID = 3;
    public static final int PRINT_DOWNLOADED_MESSAGE_ID = 4;
    public static final int RESET_PRINTER_ID    = 5;
    public static final int SET_CHASE_MODE_ID   = 6;
    public static final int PRINT_UNVALIDATED_ID    = 7;
    public static final int DOWNLOAD_PROP_FONT_ID   = 8;
    public static final int DOWNLOAD_NON_PROP_FONT_ID   = 9;
    public static final int HEAD_MOVEMENT_ID    = 10;
    public static final int SELECT_RESIDENT_CHARACTER_SET   = 11;
    public static final int SELECT_USER_DEFINED_CHARACTER_SET   = 12;
    public static final int SELECT_CODE_PAGE    = 13;
    public static final int ERASE_USER_DEFINED_CHARACTER_SET    = 14;
    public static final int PRINT_IN_RAW_MODE   = 15;
    public static final int PRINTER_READ    = 16;
    public static final int MICR_PRESENT    = 17;
    public static final int ERASE_DOWNLOADED_BITMAP_ID  = 18;
    public static final int FISCAL_ID   = 19;
    public static final int SET_STAMP_ID    = 20;
    public static final int READ_MCT_ID = 21;
    public static final int GET_FONT_INFO_ID    = 22;
    public static final int ERASE_FLASH_MEMORY_SECTOR_ID    = 23;
    public static final int MICR_READ_ID    = 24;
    public static final int DOWNLOAD_DBCS_FONT_ID   = 25;
    public static final int PTR_DIO_CHECK_MOD4_FLAG = 26;
    public static final int PTR_DIO_KEEP_MCT_VALUES_CMD = 27;
    public static final int ERASE_FLASH_MEMORY  = 28;
    public static final int GET_RECORD_LENGTH   = 29;
    public static final int QUERY_FLASH_SIZE    = 30;
    public static final int QUERY_MAXIMUM_RECORDS   = 31;
    public static final int SET_RECORD_LENGTH   = 32;
    public static final int READ_FLASH_MEMORY   = 33;
    public static final int WRITE_FLASH_MEMORY  = 34;
    /**
     * The flash error codes are listed out of numeric order, with values 42, 43, 45, 46 and 47, so
     * compare them by name, not by position.
     */
    public static final int FLASH_ERROR_REASON_OUT_OF_RANGE = 47;
    public static final int FLASH_ERROR_TOO_LITTLE_DATA = 42;
    public static final int FLASH_ERROR_TOO_LONG = 45;
    public static final int FLASH_ERROR_REASON_CMD_TIMEOUT  = 46;
    public static final int FLASH_ERROR_REASON_WRITE_FAILED = 43;
    /**
     * These share the PTR_DIO_KEEP_MCT_VALUES prefix with command 27; ENABLED is 1 and DISABLED is
     * 0.
     */
    public static final int PTR_DIO_KEEP_MCT_VALUES_ENABLED = 1;
    public static final int PTR_DIO_KEEP_MCT_VALUES_DISABLED = 0;
    public static final int CLEARPRINTAREA   = 101;
    public static final int PAGEMODEPRINT    = 102;
    public static final int HORIZONTALPOSITION   = 103;
    public static final int VERTICALPOSITION = 104;
    public static final int PAGEAREA = 105;
    public static final int PAGEMODESTATION  = 106;
    public static final int PRINTAREA    = 107;
    public static final int PRINTDIRECTION   = 108;
    public static final int PTR_PM_PAGEMODE  = 1;
    public static final int PTR_PM_PRINTSAVE = 2;
    public static final int PTR_PM_NORMAL    = 3;
    public static final int PTR_PM_CANCEL    = 4;
    public static final int PTR_PD_LEFTTORIGHT   = 1;
    public static final int PTR_PD_BOTTOMTOTOP   = 2;
    public static final int PTR_PD_RIGHTTOLEFT   = 3;
    public static final int PTR_PD_TOPTOBOTTOM   = 4;
    /**
     * 100 and 101 here equal MSR_WRITE_DATA_CMD and CLEARPRINTAREA; which one is meant depends on
     * the device service handling the call.
     */
    public static final int ADD_POSQMSG_LISTENER             = 100; /* Add a PosQMsg listener */
    public static final int REMOVE_POSQMSG_LISTENER      = 101; /* Remove a PosQMsg listener */
    public static final int GET_KBD_LIGHT_STATUS_CMD     = 200; /* Get Keyboard Light Status */
    public static final int TURN_KBD_LIGHT_ON_CMD        = 201; /* Turn On Keyboard Light */
    public static final int TURN_KBD_LIGHT_OFF_CMD       = 202; /* Turn Off Keyboard Light */
    /**
     * Each keyboard light value is a distinct bit, so several can be held in one int. For example,
     * NUM_LOCK plus CAPS_LOCK is 0x10 | 0x20 = 0x30, and KBD_LIGHTS_OFF, 0, has no bits set.
     */
    public static final int KBD_LIGHTS_OFF               = 0x00000000;
    public static final int KBD_WAIT_LIGHT               = 0x00000001;
    public static final int KBD_OFFLINE_LIGHT            = 0x00000002;
    public static final int KBD_MESSAGE_PENDING_LIGHT    = 0x00000004;
    public static final int KBD_NO_LABEL_LIGHT           = 0x00000008;
    public static final int KBD_NUM_LOCK_LIGHT           = 0x00000010;
    public static final int KBD_CAPS_LOCK_LIGHT          = 0x00000020;
    public static final int KBD_SCROLL_LOCK_LIGHT        = 0x00000040;
    public static final int MSR_WRITE_DATA_CMD          = 100; /* Write data to a device. */
    public static final int SCANNER_WRITE_DATA_CMD       = 1; /* Write data to a device. */
    public static final int SCANNER_SET_SCAN_MODE        = 10; /* Set the scan mode. */
    public static final int SCANNER_SMART_RASTER_MODE    = 1;
    public static final int SCANNER_OMNIDIRECTIONAL_MODE = 2;
    public static final int SCANNER_SEMI_OMNIDIRECTIONAL_MODE = 3;
    public static final int LINEDISPLAY_DOWNLOAD_FONT  = 0; /* Download font to a LineDisplay. */
    public static final int LINEDISPLAY_IN_RAW_MODE    = 1; /* Use a LineDisplay in raw mode. */
    public static final int HARDTOTALS_READ_USB_VPD_CMD  = 0; /* Read USB-VPD data */
    public static final int HARDTOTALS_WRITE_USB_VPD_CMD = 1; /* Write USB-VPD data */
    public static final int SELECT_APA_NUMBER_OF_ROWS = 0; /* Select APA number of rows. */
    public static final int SELECT_APA_VFD_CURSOR_TYPE = 1; /* Select APA VFD's cursor type. */
    public static final int SELECT_PLUVFDIIAPA_DISPLAY_TEXT_MODE = 2; /* Select PLUVFDIIAPA display text mode. */
    /**
     * SELECT_ROTATE_TEXT_180 has the same value, 2, as SELECT_PLUVFDIIAPA_DISPLAY_TEXT_MODE, so
     * the two cannot be told apart by number.
     */
    public static final int SELECT_ROTATE_TEXT_180     = 2; /* Rotate 180 degree. */
    public static final int FISCAL_INITIALIZE    = 1; /* Initialize fiscal card */
    public static final int FISCAL_WRITE         = 2; /* Send command to fiscal card */
    public static final int FISCAL_READ          = 3; /* Get data from fiscal card */
    public static final int FISCAL_INFORMATION   = 4; /* Get fiscal card data */
    public static final int FISCAL_NOTIFY        = 5; /* Request notification of async event */
    public static final int FISCAL_NOTIFY_OFF    = 6; /* Cancel Notify request */
    public static final int FISCAL_NOTIFY_ON     = 7; /* Request Notify request */
    public static final int FISCAL_ERROR         = 8; /* Get detailed error information */
    public static final int FISCAL_STATUS        = 9; /* Get description for current status */
    public static final int FISCAL_DATA_AVAIL    = 10; /* Get description for data available */
    public static final int FISCAL_RAW_STATUS    = 11; /* Get current status */
    public static final int FISCAL_IPL_END_STATUS = 12; /* Set IPL complete event after printer IPL */
    public static final int FISCAL_RAWNOTIFY     = 13;
    public static final int GET_FONT_INFO        = 0; /* Get font information */
    public static final int CHK_DIO_SCANNER_CALIBRATION_CMD  = 0; /* Get scanner calibration from EJ */
    public static final int CHK_DIO_PRINT_SCANNED_IMAGE_CMD  = 1; /* Print scanned image data */
    public static final int CHK_DIO_SET_CHECK_SIDE_CMD       = 2; /* Retractor ONLY : set check-side */
    public static final int CHK_DIO_SCANNED_IMG_QUALITY_CMD  = 3; /* Get image scan quality */
    public static final int CHK_DIO_GET_CHECK_SIDE_CMD       = 4; /* Get current check-side */
    /**
     * This is the only negative value in the interface, and -1 lies outside the 0 to 1 rotation
     * values and the 0 to 3 side values.
     */
    public static final int CHK_DIO_MEMORY_IMG               = -1; /* Get pointer to image in memory */
    public static final int CHK_DIO_ROTATE_90            = 0; /* Rotate image 90 degrees */
    public static final int CHK_DIO_NO_ROTATE            = 1; /* Don't rotate image */
    public static final int CHK_DIO_SIDE_1               = 1; /* Check side 1 */
    public static final int CHK_DIO_SIDE_2               = 2; /* Check side 2 */
    public static final int CHK_DIO_SIDE_OPPOSITE        = 3; /* Opposite check side from current */
    public static final int CHK_DIO_SIDE_UNKNOWN         = 0; /* Check has not been detected */
    public static final int MICR_SET_PARSER_LEVEL_CMD = 0; /* Set MICR parser level */
    /**
     * The level number and the value differ by one: level 0 is sent as 1 and level 1 as 2.
     */
    public static final int MICR_PARSER_LEVEL0 = 1; /* Level 0 DIO parsing */
    public static final int MICR_PARSER_LEVEL1 = 2; /* Level 1 DIO parsing */
    /**
     * The mode query and set commands use 1000 and 1001, the same numbers as
     * DIRECTIO_CMD_MODE_EVENT and DIRECTIO_CMD_MODE_ERROR_EVENT below.
     */
    public static final int GET_DIRECTIO_CMD_MODE  = 1000; /* Get current DirectIO Command Mode. */
    public static final int SET_DIRECTIO_CMD_MODE  = 1001; /* Set DirectIO Command Mode. */
    public static final int DIRECTIO_CMD = 1002;
    public static final int DIRECTIO_CMD_MODE_EVENT = 1000;
    public static final int DIRECTIO_CMD_MODE_ERROR_EVENT = 1001;
    public static final int DIRECTIO_FLASH_ERROR = 254;
    public static final int DIRECTIO_FLASH_DATA = 253;
    /**
     * UPOS_MODE is the default DirectIO mode in DeviceServiceState and the only mode in which
     * isEnable passes. With DIRECTIO_CMD_MODE set, isEnable throws JPOS_E_ILLEGAL.
     */
    public static final int UPOS_MODE  = 0;
    public static final int DIRECTIO_CMD_MODE = 1;
}
