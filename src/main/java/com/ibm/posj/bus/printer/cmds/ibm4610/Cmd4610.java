/*
 * Supplies the byte command sequences for a 4610 printer by filling public byte-array fields, some
 * declared here and others inherited from AbstractByteCmd. Java runs the superclass constructor
 * first, then the field initializers and the three initializer blocks in textual order, and then
 * the rest of the constructor body. Because of this order, a value set by the constructor body
 * replaces one set earlier for the same field. Callers read the arrays directly. getBusType
 * reports the HID bus for every instance.
 */
package com.ibm.posj.bus.printer.cmds.ibm4610;

import com.ibm.posj.bus.printer.cmds.AbstractByteCmd;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevBuses;

/**
 * Command set for IBM 4610 printers.
 */
public class Cmd4610 extends AbstractByteCmd {

   /**
    * These fields are public and not final, so any holder of an instance can replace an array. A
    * field declared without an initializer starts as null and is filled by the blocks below.
    */
   public byte[] RESET_LINECNT;
   public byte[] DISABLE_LINECNT;
   public byte[] ROTATE_CHARS180;
   public byte[] RELEASE_BUFFER;
   public byte[] CANCEL_BUFFER;
   public byte[] CR_SETTINGS;
   public byte[] DIP_SETTINGS;
   public byte[] DIL_SETTINGS;
   public byte[] REINIT;
   public byte[] STATUS_SENT;
   public byte[] HOLD_BUFFER;
   public byte[] FLASHMEMORY_GETMEMORYSIZE;
   public byte[] FLASHMEMORY_READFATTABLE;
   public byte[] FLASHMEMORY_WRITEFATTABLE;
   public byte[] FLASHMEMORY_WRITE;
   public byte[] FLASHMEMORY_READ;
   public byte[] PRINT_PDF417;
   public byte[] PDF471_ECC;
   public byte[] PDF417_ASPECTRATIO;
   public byte[] PDF417_TRUNCATION;
   public byte[] BUFFERED_EC;
   public byte[] IMMEDIATE_EC;
   public byte[] SET_DBCS_DOT_SPACING;
   /**
    * Both this initializer and the first block set XON_XOFF_MODE to null, so code reading it gets
    * null and must check for it before sending.
    */
   public byte[] XON_XOFF_MODE = null;
   public byte[] ENABLE_PAGEMODE;
   public byte[] DISABLE_PAGEMODE;
   public byte[] PAGEMODE_POSITION;
   public byte[] PAGEMODE_PRINT;
   public byte[] PAGEMODE_CLEAR;
   public byte[] PAGEMODE_DEFINE;
   public byte[] PAGEMODE_NORMODE;
   public byte[] HORIZONTAL_POSITION;
   public byte[] VERTICAL_POSITION;
   public byte[] RELATIVE_VERTICAL_POSITION;
   public byte[] PAGE_MODE_POSITION;
   public byte[] SLIP_RETURN_HOME;
   /**
    * Fields declared with "= null" get that null first, in textual order, and the later blocks
    * then overwrite them. If these declarations were moved below the blocks, they would reset the
    * values the blocks assign back to null.
    */
   public byte[] COMMON_STATISTIC_CMD = null;
   public byte[] MANUFACTURE_DATE = null;
   public byte[] FAILED_READ_COUNT = null;
   public byte[] TOTAL_READ_COUNT = null;
   public byte[] FAILED_READ_COUNT_REMAINDER = null;
   public byte[] TOTAL_READ_COUNT_REMAINDER = null;
   public byte[] CURRENT_MICR_NOISE_VALUE = null;
   public byte[] CHECK_SCANNED_COUNT = null;
   public byte[] CHECK_SCANNED_COUNT_REMAINDER = null;
   public byte[] CHECK_SCANNER_BRIGHTNESS_QUALITY = null;
   public byte[] CHECK_SCANNER_CONTRAST_QUALITY = null;
   public byte[] CHECK_SCANNER_FOCUS_QUALITY = null;
   public byte[] CHECKS_FAILED_QUALITY_COUNT = null;
   public byte[] RECEIPT_PAPER_REMAINING = null;
   public byte[] UNEXPECTED_SLIP_COVER_OPEN_COUNT = null;
   public byte[] SLIP_FEED_ERROR_COUNT = null;
   public byte[] RECEIPT_PAPER_JAM_COUNT = null;
   public byte[] FLASH_WRITE_FAILED_COUNT = null;
   public byte[] UNEXPECTED_REC_COVER_OPEN_COUNT = null;
   public byte[] IMPACT_HEAD_FAILED_COUNT = null;
   public byte[] THERMAL_PRINT_HEAD_ELEMENT_FAILURE = null;

   {
      // MCT_READ, MCT_WRITE and the *_COMM and STATION fields are not declared here, so this block
      // assigns fields inherited from AbstractByteCmd.
      MCT_READ = new byte[] { 0x1B, 0x53 };
      MCT_WRITE = new byte[] { 0x1B, 0x4D };

      // CR_COMM, DIP_COMM and DIL_COMM all begin with the three STATION bytes and differ only in
      // the fourth byte: 0x02, 0x04 or 0x08. The matching *_SETTINGS fields use the same fourth
      // bytes after a third byte of 0x31 instead of 0x30.
      CR_COMM            = new byte[] { 0x1B, 0x63, 0x30, 0x02 };
      DIP_COMM           = new byte[] { 0x1B, 0x63, 0x30, 0x04 };
      DIL_COMM           = new byte[] { 0x1B, 0x63, 0x30, 0x08 };
      STATION            = new byte[] { 0x1B, 0x63, 0x30 };
      RESET_LINECNT      =     new byte[] { 0x1B, 0x36 };//Line counter only
      DISABLE_LINECNT    =     new byte[] { 0x1B, 0x38 };
      ROTATE_CHARS180    =     new byte[] { 0x1B, 0x7B };
      // RELEASE_BUFFER and CANCEL_BUFFER hold the same bytes as RESUME and CLEAR, which the
      // constructor sets. They are still separate array objects, so writing into one leaves the
      // other unchanged.
      RELEASE_BUFFER     =     new byte[] { 0x10, 0x05, 0x31 };
      CANCEL_BUFFER      =     new byte[] { 0x10, 0x05, 0x32 };
      CR_SETTINGS        =     new byte[] { 0x1B, 0x63, 0x31, 0x02 };
      DIP_SETTINGS       =     new byte[] { 0x1B, 0x63, 0x31, 0x04 };
      DIL_SETTINGS       =     new byte[] { 0x1B, 0x63, 0x31, 0x08 };
      REINIT             =     new byte[] { 0x1B, 0x40 };
      STATUS_SENT        =     new byte[] { 0x1B, 0x29 };
      FLASHMEMORY_WRITE          =     new byte[] { 0x1B, 0x27 };
      FLASHMEMORY_READ           =     new byte[] { 0x1B, 0x34 };
      // The two FAT-table sequences and the memory-size sequence extend the two bytes of
      // FLASHMEMORY_READ or FLASHMEMORY_WRITE with four fixed bytes. For example,
      // FLASHMEMORY_READFATTABLE is 1B 34 followed by 10 00 00 00.
      FLASHMEMORY_GETMEMORYSIZE  =     new byte[] { 0x1B, 0x34, 0x08, (byte)0xFF, (byte)0xFF, (byte)0xFF };
      FLASHMEMORY_READFATTABLE   =     new byte[] { 0x1B, 0x34, 0x10, 0x00, 0x00, 0x00 };
      FLASHMEMORY_WRITEFATTABLE  =     new byte[] { 0x1B, 0x27, 0x10, 0x00, 0x00, 0x00 };
      PRINT_PDF417       =     new byte[] { 0x1D, 0x50 };
      PDF471_ECC         =     new byte[] { 0x1D, 0x52 };
      PDF417_ASPECTRATIO =     new byte[] { 0x1D, 0x53 };
      PDF417_TRUNCATION  =     new byte[] { 0x1D, 0x54 };
      // HOLD_BUFFER has the same two bytes as the MCT_READ prefix used at the start of
      // SET_CHASE_MODE, only with 0x37 in place of 0x53.
      HOLD_BUFFER        =     new byte[] { 0x1B, 0x37 };  //hold buffer
      // BUFFERED_EC is IMMEDIATE_EC with 0x1B placed in front. BUFFERED_DEV_INFO and DEVICE_INFO,
      // set in the constructor, follow the same pattern.
      BUFFERED_EC        =     new byte[] { 0x1B, 0x00, (byte)0x80, 0x00 };
      IMMEDIATE_EC       =     new byte[] { 0x00, (byte)0x80, 0x00 };
      SET_DBCS_DOT_SPACING = new byte[] { 0x1B, 0x52 };
      XON_XOFF_MODE        = null; //Not supported for the 4610 printer
      ENABLE_PAGEMODE      =     new byte[] { 0x1B, 0x4C };
      DISABLE_PAGEMODE     =     new byte[] { 0x1B, 0x4F };
      PAGEMODE_POSITION    =     new byte[] { 0x1B, 0x54 };
      PAGEMODE_PRINT       =     new byte[] { 0x1B, 0x0C };
      PAGEMODE_CLEAR       =     new byte[] { 0x18 };
      PAGEMODE_DEFINE      =     new byte[] { 0x1B, 0x58 };
      PAGEMODE_NORMODE     =     new byte[] { 0x0C };

      // HORIZONTAL_POSITION holds the same bytes as SET_LEFT_MARGIN_POS, which the constructor
      // assigns. VERTICAL_POSITION uses the same second byte with a 0x1D lead.
      HORIZONTAL_POSITION          = new byte[] { 0x1B, 0x24 };
      VERTICAL_POSITION            = new byte[] { 0x1D,  0x24 };
      RELATIVE_VERTICAL_POSITION   = new byte[] { 0x1D,  0x5C };
      PAGE_MODE_POSITION           = new byte[] { 0x1D,  0x5D };
      SLIP_RETURN_HOME             = new byte[] { 0x1B, 0x3C, 0x04 };

   }

   /**
     * The STATUS_REQUEST byte sequence is used to send status data to the host.
     */
   {
      // ERROR_RECOVERY and STATUS_REQUEST are inherited fields. This block runs after the first
      // block and before the constructor body.
      ERROR_RECOVERY  = new byte[] { 0x1B, 0x63, 0x34 };
      STATUS_REQUEST  = new byte[] { 0x1B, 0x00, 0x20, 0x00 };
   }

   {
     //infotablet cmds
      COMMON_STATISTIC_CMD     =       new byte[] { 0x1B, 0x51 };
      MANUFACTURE_DATE         =       new byte[] { 0x70 };
      FORM_INSERTION_COUNT     =       new byte[] { (byte)0x8C };
      FORM_INSERTION_COUNT_REMAINDER  = new byte[] { (byte)0x96 };
      HOME_ERROR_COUNT         =       new byte[] { (byte)0x8A };
      PAPER_CUT_COUNT          =       new byte[] { (byte)0x81 };
      PAPER_CUT_COUNT_REMAINDER  =     new byte[] { (byte)0x93 };
      FAILED_PAPER_CUT_COUNT   =       new byte[] { (byte)0x86 };
      RECEIPT_COVER_OPEN_COUNT =       new byte[] { (byte)0x85 };
      SLIP_CHARACTER_PRINTED_COUNT  =  new byte[] { (byte)0x87 };
      SLIP_CHARACTER_PRINTED_COUNT_REMAINDER  =  new byte[] { (byte)0x94 };
      SLIP_COVER_OPEN_COUNT        =   new byte[] { (byte)0x8B };
      // The receipt character count comes as a HIGH byte and a LOW byte, 0x82 and 0x83, rather
      // than as a count and remainder pair.
      RECEIPT_CHARACTER_PRINTED_COUNT_HIGH = new byte[] { (byte)0x82 };
      RECEIPT_CHARACTER_PRINTED_COUNT_LOW =  new byte[] { (byte)0x83 };
      PRINT_SIDE_CHANGE_COUNT     =    new byte[] { (byte)0x90 };
      PRINT_SIDE_CHANGE_COUNT_REMAINDER =    new byte[] { (byte)0x9A };
      FAILED_PRINT_SIDE_CHANGE_COUNT = new byte[] { (byte)0x91 };
      FAILED_PRINT_SIDE_CHANGE_COUNT_REMAINDER = new byte[] { (byte)0x98 };
      RECEIPT_LINE_FEED_COUNT =          new byte[] { (byte)0x84 };
      RECEIPT_LINE_FEED_COUNT_REMAINDER =new byte[] { (byte)0x92 };
      SLIP_LINE_FEED_COUNT     =         new byte[] { (byte)0x88 };
      SLIP_LINE_FEED_COUNT_REMAINDER  =  new byte[] { (byte)0x95 };
      BARCODE_PRINTED_COUNT    =         new byte[] { (byte)0xD8 };
      BARCODE_PRINTED_COUNT_REMAINDER  = new byte[] { (byte)0x9D };
      MAXIMUM_TEMP_REACHED_COUNT  =      new byte[] { (byte)0xD9 };
      NVRAM_WRITE_COUNT           =       new byte[] { (byte)0xD2 };
      // From here on, the fields assigned were declared above with "= null", so this block is what
      // gives them their values.
      RECEIPT_PAPER_REMAINING   =         new byte[] { (byte)0x01 };
      UNEXPECTED_SLIP_COVER_OPEN_COUNT  =  new byte[] { (byte)0x5F };
      SLIP_FEED_ERROR_COUNT     =        new byte[] { (byte)0x60 };
      RECEIPT_PAPER_JAM_COUNT         =             new byte[] { (byte)0x61 };
      FLASH_WRITE_FAILED_COUNT        =             new byte[] { (byte)0x63 };
      UNEXPECTED_REC_COVER_OPEN_COUNT   =          new byte[] { (byte)0x64 };
      IMPACT_HEAD_FAILED_COUNT          =       new byte[] { (byte)0x66 };
      THERMAL_PRINT_HEAD_ELEMENT_FAILURE  =     new byte[] { (byte)0x67 };
      FAILED_READ_COUNT          =       new byte[] { (byte)0x8F };
      FAILED_READ_COUNT_REMAINDER =      new byte[] { (byte)0x99 };
      TOTAL_READ_COUNT             =     new byte[] { (byte)0x8D };
      TOTAL_READ_COUNT_REMAINDER   =    new byte[] { (byte)0x9B };
      CURRENT_MICR_NOISE_VALUE     =     new byte[] { (byte)0x65 };
      CHECK_SCANNED_COUNT          =     new byte[] { (byte)0xD3 };
      CHECK_SCANNED_COUNT_REMAINDER  =  new byte[] { (byte)0x9E };
      CHECK_SCANNER_BRIGHTNESS_QUALITY =   new byte[] { (byte)0x6D };
      CHECK_SCANNER_CONTRAST_QUALITY   =    new byte[] { (byte)0x6D };
      CHECK_SCANNER_FOCUS_QUALITY     =    new byte[] { (byte)0x6E };
      CHECKS_FAILED_QUALITY_COUNT     =     new byte[] { (byte)0xD4 };
   }

    /**
     * <b>Constructor.</b>
     */
    public Cmd4610()  {
        // super() finishes before any field initializer or initializer block runs. Whatever the
        // superclass constructor puts into MCT_READ, STATUS_REQUEST and the other fields assigned
        // in the blocks is therefore replaced by the block values.
        super();
        // RESET is three bytes and has no 0x1B lead, so it differs from REINIT, which is 1B 40.
        // Both fields are set, and callers pick one.
        RESET              = new byte[] { 0x00, 0x40, 0x00 };
        CLEAR              = new byte[] { 0x10, 0x05, 0x32 };
        RESUME             = new byte[] { 0x10, 0x05, 0x31 };
        TEST_REQ           = new byte[] { 0x1B, 0x00, 0x10, 0x00 };
        TAB_SET            = new byte[] { 0x1B, 0x44 };
        SET_ALIGNMENT      = new byte[] { 0x1B, 0x61 };
        UNI_DIRECTIONAL    = new byte[] { 0x1B, 0x55 };
        REPRINT_CHAR       = new byte[] { 0x1B, 0x2B };
        // UPSIDE_DOWN is ROTATE_CHARS180 with a trailing 0x00 parameter byte.
        UPSIDE_DOWN        = new byte[] { 0x1B, 0x7B, 0x00 };
        FIX_FONT           = new byte[] { 0x1B, 0x3A };
        COLOR_SELECT       = new byte[] { 0x1D, 0x3B };
        BARCODE_PRINTBAR   = new byte[] { 0x1D, 0x6B };
        BARCODE_HORIZ      = new byte[] { 0x1D, 0x77 };
        BARCODE_VERT       = new byte[] { 0x1D, 0x68 };
        BARCODE_HRI_POSI   = new byte[] { 0x1D, 0x48 };
        ERASE_LOGOS        = new byte[] { 0x1B, 0x23, 0x01 };
        PRINT_LOGOS        = new byte[] { 0x1B, 0x2A };
        DOWNLOAD_LOGOS     = new byte[] { 0x1B, 0x2A, 0x00 };
        ERASE_MESSAGES     = new byte[] { 0x1B, 0x23, 0x02 };
        INTER_CHARSPACING_SB = new byte[] { 0x1B, 0x20 };
        INTER_CHARSPACING_DB = new byte[] { 0x1B, 0x52 };
        SELECT_USER_CHARSET  = new byte[] { 0x1B, 0x21 };
        INVERT_CHARS       = new byte[] { 0x1B, 0x48 };
        ROTATE_CHARS90     = new byte[] { 0x1B, 0x56 };
        BEGIN_INSERTION    = new byte[] { 0x1B, 0x3C, 0x05 };
        END_INSERTION      = new byte[] { 0x01, 0x13 };
        // CUT_PAPER is the four CR_COMM bytes followed by 1B 6D. DI_EJECT is the four DIP_COMM
        // bytes followed by the same two bytes, so the station is chosen before the final bytes.
        CUT_PAPER          = new byte[] { 0x1B, 0x63, 0x30, 0x02, 0x1B, 0x6D };
        DI_EJECT           = new byte[] { 0x1B, 0x63, 0x30, 0x04, 0x1B, 0x6D };
        PULSE_DRAWER       = new byte[] { 0x1B, 0x70 };
        BEEPER             = new byte[] { 0x1B, 0x07 };
        LINE_SPACING       = new byte[] { 0x1B, 0x33 };
        FORMFEED_LENGTH    = new byte[] { 0x1B, 0x43 };
        BUTTON_ENABLE      = new byte[] { 0x1B, 0x63, 0x35 };
        PRINT_QUALITY      = new byte[] { 0x1B, 0x2F };
        MICR_READ          = new byte[] { 0x1B, 0x49 };
        FLIP_CHECK         = new byte[] { 0x1B, 0x35 };
        OPEN_JAWS          = new byte[] { 0x1B, 0x3C, 0x01 };
        // REGISTER_DOC starts and ends with the DIP_COMM bytes, with 1B 66 02 01 in between.
        // END_REGISTER_DOC sends DIP_COMM and then 1B 66 02 00, where only the last byte differs.
        REGISTER_DOC       = new byte[] { 0x1B, 0x63, 0x30, 0x04, 0x1B, 0x66, 0x02, 0x01, 0x1B, 0x63, 0x30, 0x04 };
        // GRAB_SLIP holds the same bytes as BEGIN_INSERTION. Both start with the two RETURN_HOME
        // bytes, as OPEN_JAWS and SLIP_RETURN_HOME do.
        GRAB_SLIP          = new byte[] { 0x1B, 0x3C, 0x05 };
        END_REGISTER_DOC   = new byte[] { 0x1B, 0x63, 0x30, 0x04, 0x1B, 0x66, 0x02, 0x00 };
        START_SCAN         = new byte[] { 0x1B, 0x3E };
        PRINT_SCANNED_IMG  = new byte[] { 0x1B, 0x30 };
        SCANNER_CALIB      = new byte[] { 0x1D, 0x63, 0x30 };
        RETRIEVE_IMAGE     = new byte[] { 0x1B, 0x39 };
        GET_NEXT_IMG_LOC   = new byte[] { 0x1D, 0x4E, 0x01, 0x00 };
        GET_FIRST_UNREAD_IMG_LOC = new byte[] { 0x1D, 0x4E, 0x01, 0x01 };
        STORE_SCANNED_IMG  = new byte[] { 0x1B, 0x41 };
        SET_BITMAP         = new byte[] { 0x1D, 0x2A };
        SET_LOGO           = new byte[] { 0x1D, 0x3A };
        PRINT_SET_BITMAP   = new byte[] { 0x1D, 0x2F };
        PRINT_SET_LOGO     = new byte[] { 0x1D, 0x5E };
        CONTINUATION_CMD   = new byte[] { 0x1B, 0x2E };
        DEVICE_INFO        = new byte[] { 0x00, 0x00, 0x01 };
        BUFFERED_DEV_INFO  = new byte[] { 0x1B, 0x00, 0x00, 0x01 };
        RETURN_HOME        = new byte[] { 0x1B, 0x3C };
        // SET_CHASE_MODE is the MCT_READ bytes followed by 0x0A.
        SET_CHASE_MODE     = new byte[] { 0x1B, 0x53, 0x0A };
        RESIDENT_CHAR_SET  = new byte[] { 0x1B, 0x25, 0x00 };
        RESIDENT_SBCS_CHAR_SET = new byte[] { 0x1B, 0x25, 0x02 };
        USER_CHAR_SET      = new byte[] { 0x1B, 0x25, 0x01 };
        SELECT_CODE_PAGE   = new byte[] { 0x1B, 0x74 };
        DOWNLOAD_FONT      = new byte[] { 0x1B, 0x26 };
        DOWNLOAD_DBCS_FONT = new byte[] { 0x1B, 0x28 };
        PRINT_STATION_SETTING = new byte[] { 0x1B, 0x63, 0x31 };
        SET_RELATIVE_POS   = new byte[] { 0x1B, 0x5C };
        SET_LEFT_MARGIN_POS = new byte[] { 0x1B, 0x24 };
        EMPHASIZE_MODE     = new byte[] { 0x1B, 0x47 };
        UNDERLINE_MODE     = new byte[] { 0x1B, 0x2D };
        STRIKETHROUGH_MODE = new byte[] { 0x1B, 0x73 };
        DOUBLE_WIDE_MODE   = new byte[] { 0x1B, 0x57 };
        DOUBLE_HIGH_MODE   = new byte[] { 0x1B, 0x68 };
        // INVERT_MODE and INVERT_CHARS hold the same bytes. NORMAL_MODE resends 1B 48 with a zero
        // parameter.
        INVERT_MODE        = new byte[] { 0x1B, 0x48 };
        // resets all text attributes in one sequence
        NORMAL_MODE        = new byte[] { 0x1B, 0x5F, 0x00, 0x1B, 0x47, 0x00, 0x1B, 0x57, 0x00,
                                          0x1B, 0x68, 0x00, 0x1B, 0x48, 0x00, 0x1B, 0x2D, 0x00 };
        // SELECT_FONT_FACE matches SELECT_USER_CHARSET, and SET_DOT_SPACING matches
        // INTER_CHARSPACING_SB. FONT_COLOR_MODE matches COLOR_SELECT.
        SELECT_FONT_FACE   = new byte[] { 0x1B, 0x21 };
        SET_DOT_SPACING    = new byte[] { 0x1B, 0x20 };
        FEED_REVERSE       = new byte[] { 0x1B, 0x65 };
        FONT_SCALE         = new byte[] { 0x1D, 0x21 };
        FONT_COLOR         = new byte[] { 0x1B, 0x72 };
        FONT_COLOR_MODE    = new byte[] { 0x1D, 0x3B };
        FEED_UNITS         = new byte[] { 0x1B, 0x4A };
        // The ERASE_FLASH_* sequences share the prefix 1B 23 and differ only in the last byte.
        // ERASE_FLASH_DL_GRAPHICS equals ERASE_LOGOS, and ERASE_FLASH_PRE_MESSAGES equals
        // ERASE_MESSAGES.
        ERASE_FLASH_DL_GRAPHICS               = new byte[] { 0x1B, 0x23, 0x01 };
        ERASE_FLASH_PRE_MESSAGES              = new byte[] { 0x1B, 0x23, 0x02 };
        ERASE_FLASH_USR_DEF_IMPACT_CHAR_SETS  = new byte[] { 0x1B, 0x23, 0x03 };
        ERASE_FLASH_USR_DEF_THERMAL_CHAR_SETS = new byte[] { 0x1B, 0x23, 0x04 };
        ERASE_FLASH_USR_FLA_STORAGE           = new byte[] { 0x1B, 0x23, 0x05 };
        ERASE_FLASH_ALL_DBL_BYTE_CHARS        = new byte[] { 0x1B, 0x23, 0x06 };
        ERASE_FLASH_CHECK_IMAGES              = new byte[] { 0x1B, 0x23, 0x08 };
    }

    /**
     * {@inheritDoc}
     */
    public DevBus getBusType() {
        // Returns the shared DevBuses constant, so the bus type does not depend on any field of
        // the instance.
        return DevBuses.HID_DEVBUS;
    }
}
