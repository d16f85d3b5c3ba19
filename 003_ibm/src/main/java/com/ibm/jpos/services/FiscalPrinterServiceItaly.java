package com.ibm.jpos.services;
import com.ibm.jutil.tracing.Tracer;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService113;

/**
 * Italian fiscal printer service that forwards JavaPOS calls to one of two underlying devices,
 * chosen by devType. It also implements DirectIOListener and StatusUpdateListener, and close()
 * removes this object as both kinds of listener.
 */
public class FiscalPrinterServiceItaly
        implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener,
        FiscalPrinterConst, POSPrinterConst, JposConst {

    //////////////////////////////////////////////////////////////////////////////////////
    // Costanti //
    //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Logical device name of the fiscal printer (RS232).
     */
    protected static final String FISCAL_PRINTER_232_ITALY = "4610 FiscalPrinter Kx3-RS232";
    /**
     * Logical device name of the POS printer (RS485).
     */
    protected static final String POS_PRINTER_485_ITALY = "4610 FiscalPrinter Kx3-RS485";
    /**
     * Logical device name of the fiscal printer (RS485).
     */
    protected static final String FISCAL_PRINTER_485_ITALY = "4610 FiscalPrinter Kx3-RSX85";

    //------------- CONSTANTS for Command Numbers ------------//
    protected static final int FPTR_CMD_SET_DATE = 0x16;
    /**
     * Several command codes below are shared by more than one constant. For example, 0xEA, 0xD3,
     * 0xDB, 0xDD, 0xDE, 0xEE and 0x15 each appear under different names. Each constant is still a
     * separate field, so editing one value does not change the others that send the same code.
     */
    protected static final int FPTR_CMD_SET_HEADER_LINE = 0xD7;

    // Fiscal Document Header sets and begins fiscal transaction
    // Sales Document Header
    //      Fiscal Receipt == Sales Document
    protected static final int FPTR_CMD_BEGIN_FISCAL_RECEIPT = 0x1;

    // Sales Document Header
    //      Fiscal Receipt == Sales Document
    //      Remove Fiscal Receipt == Close Sales Document
    protected static final int FPTR_CMD_END_FISCAL_RECEIPT = 0x6;
    protected static final int FPTR_CMD_CUT_FISCAL_RECEIPT = 0xEE;

    /**
     * The pre line, post line, quantity line, receipt message and normal print constants all use
     * the same command code, 0xEA.
     */
    protected static final int FPTR_CMD_PRINT_PRE_LINE = 0xEA;

    protected static final int FPTR_CMD_PRINT_POST_LINE = 0xEA;
    protected static final int FPTR_CMD_PRINT_QTY_LINE = 0xEA;

    // Receipt body
    protected static final int FPTR_CMD_PRINT_REC_ITEM = 0xD2;

    // Sales
    // Refunds
    // Sales Adjustments
    // Refund Adjustments
    protected static final int FPTR_CMD_PRINT_REC_ITEM_ADJUSTMENT = 0xD3;

    protected static final int FPTR_CMD_PRINT_REC_MESSAGE = 0xEA;

    // Tender
    protected static final int FPTR_CMD_PRINT_REC_NOT_PAID = 0xD8;
    /**
     * Refund, item adjustment, subtotal adjustment and void item all use 0xD3, the same code as
     * FPTR_CMD_PRINT_REC_ITEM_ADJUSTMENT.
     */
    protected static final int FPTR_CMD_PRINT_REC_REFUND = 0xD3;
    protected static final int FPTR_CMD_PRINT_REC_SUBTOTAL = 0xD4;

    // Discounts
    // Charges
    protected static final int FPTR_CMD_PRINT_REC_SUBTOTAL_ADJUSTMENT = 0xD3;

    // Totals
    protected static final int FPTR_CMD_PRINT_REC_TOTAL = 0xD5;

    //******* RECEIPT VOID //*******
    protected static final int FPTR_CMD_PRINT_REC_VOID = 0x7;
    protected static final int FPTR_CMD_CUT_REC_VOID = 0xEE;

    // Void item
    protected static final int FPTR_CMD_PRINT_REC_VOID_ITEM = 0xD3;

    // Document and report commands
    protected static final int FPTR_CMD_BEGIN_FISCAL_DOCUMENT = 0xDD;
    /**
     * FPTR_CMD_BEGIN_FISCAL_DOCUMENT and FPTR_CMD_END_FISCAL_DOCUMENT use the same codes as
     * FPTR_CMD_BEGIN_NON_FISCAL and FPTR_CMD_END_NON_FISCAL, 0xDD and 0xDE.
     */
    protected static final int FPTR_CMD_END_FISCAL_DOCUMENT = 0xDE;
    protected static final int FPTR_CMD_PRINT_FISCAL_DOCUMENT_LINE = 0xEB;
    protected static final int FPTR_CMD_PRINT_PERIODIC_TOTALS_REPORT = 0x15;
    /**
     * The periodic totals report and the generic report share code 0x15.
     */
    protected static final int FPTR_CMD_PRINT_REPORT = 0x15;
    protected static final int FPTR_CMD_PRINT_EJ = 0xCF;
    protected static final int FPTR_CMD_PRINT_Z_REPORT = 0x13;

    //******* SLIP COMMANDS *******
    protected static final int FPTR_CMD_BEGIN_INSERTION = 0xED;
    protected static final int FPTR_CMD_BEGIN_REMOVAL = 0xEF;

    //******* NON-FISCAL AND TRAINING MODE *******
    protected static final int FPTR_CMD_BEGIN_NON_FISCAL = 0xDD;

    protected static final int FPTR_CMD_BEGIN_TRAINING = 0x1D;
    protected static final int FPTR_CMD_END_NON_FISCAL = 0xDE;
    protected static final int FPTR_CMD_CUT_NON_FISCAL = 0xEE;
    protected static final int FPTR_CMD_END_TRAINING = 0x1C;
    protected static final int FPTR_CMD_PRINT_NORMAL = 0xEA;

    //******* FISCAL DATA COMMANDS *******
    protected static final int FPTR_CMD_GET_DATA = 0xDB;
    //******* STATE DATA COMMANDS *******
    protected static final int FPTR_CMD_GET_DATE = 0xDB;
    /**
     * Get data, get date and get status all send 0xDB. Which one is meant is not carried by this
     * code.
     */
    protected static final int FPTR_CMD_GET_STATUS = 0xDB;
    protected static final int FPTR_CMD_CURR_STATUS = 0xF9;
    protected static final int FPTR_CMD_GET_EC = 0xFC;

    //******* CREDIT NOTE COMMANDS *******
    protected static final int FPTR_CMD_BEGIN_CREDIT_NOTE = 0x31;
    protected static final int FPTR_CMD_PRINT_CN_ITEM = 0x32;
    protected static final int FPTR_CMD_END_CREDIT_NOTE = 0x36;
    protected static final int FPTR_CMD_PRINT_CN_VOID = 0x37;

    protected static final int FPTR_CMD_BARCODE_SIZE = 0xC8;
    protected static final int FPTR_CMD_BARCODE_PRINT = 0xC9;
    protected static final int FPTR_CMD_PRINT_LOGO = 0xCA;

    protected static final int FPTR_CMD_RESET_FU = 0xFA;

    protected static final int FPTR_CMD_CANCEL_INVOICE = 0x10;

    protected static final int FPTR_CMD_GET_DEVICE_INFO = 0xF8;

    //values of getDirectIO - subCommand
    protected static final int FPTR_EXT_CMD_00 = 0x00;
    /**
     * These subcommand values are hexadecimal, so the digits in each name match the hex value, not
     * the decimal one. For example, FPTR_EXT_CMD_20 is 0x20, which is 32 decimal.
     */
    protected static final int FPTR_EXT_CMD_01 = 0x01;
    protected static final int FPTR_EXT_CMD_02 = 0x02;
    protected static final int FPTR_EXT_CMD_03 = 0x03;
    protected static final int FPTR_EXT_CMD_04 = 0x04;
    protected static final int FPTR_EXT_CMD_08 = 0x08;
    protected static final int FPTR_EXT_CMD_09 = 0x09;
    protected static final int FPTR_EXT_CMD_19 = 0x19;
    protected static final int FPTR_EXT_CMD_20 = 0x20;
    protected static final int FPTR_EXT_CMD_43 = 0x43;

    //values of setDirectIO subCommand
    protected static final int FPTR_EXT_CMD_11 = 0x11;
    protected static final int FPTR_EXT_CMD_12 = 0x12;
    protected static final int FPTR_EXT_CMD_40 = 0x40;

    //--------------------------------------------------------------

    //values of POS directIO subCommand
    protected static final int FPTR_EXT_CMD_06 = 0x06;
    protected static final int FPTR_EXT_CMD_05 = 0x05;
    protected static final int FPTR_EXT_CMD_21 = 0x21;

    protected static final int FPTR_EXT_CMD_23 = 0x23;

    protected static final int FPTR_EXT_CMD_39 = 0x39;

    protected static final int FPTR_EXT_CMD_60 = 0x60;

    protected static final int FPTR_EXT_CMD_63 = 0x63;


    //--------------------------------------------------------------

    //command lengths
    protected static final int FPTR_CMD_LEN_0 = 0;
    /**
     * Plain lengths named after their own values. Renaming a constant or changing its value breaks
     * that match for every user.
     */
    protected static final int FPTR_CMD_LEN_4 = 4;
    protected static final int FPTR_CMD_LEN_8 = 8;
    protected static final int FPTR_CMD_LEN_9 = 9;
    protected static final int FPTR_CMD_LEN_10 = 10;
    protected static final int FPTR_CMD_LEN_12 = 12;
    protected static final int FPTR_CMD_LEN_24 = 24;
    protected static final int FPTR_CMD_LEN_36 = 36;
    protected static final int FPTR_CMD_LEN_38 = 38;
    protected static final int FPTR_CMD_LEN_86 = 86;

    //Strings
    protected static final String FPTR_CMD_STR_0 = "0";
    /**
     * Despite the name, this holds a single blank, not the digit one.
     */
    protected static final String FPTR_CMD_STR_1 = " ";
    //sleep times
    protected static final int FPTR_CMD_SLEEP_8000 = 8000;

    //error constants
    protected static final int FPTR_ERR_CONST_0 = 0;
    /**
     * FPTR_ERR_CONST_0 and FPTR_ERR_CONST_1000 hold the numbers their names state.
     */
    protected static final int FPTR_ERR_CONST_1000 = 1000;

    /**
     * Response reads are 180 bytes long. Every byte offset ending in _POS below has to stay inside
     * this length.
     */
    protected static final int FPTR_FISCAL_READ_LEN = 180;
    protected static final int FPTR_DEVICE_INFO_LEN = 5;
    protected static final String FPTR_SD_SECONDS = "00";

    //strings length
    protected static final String FPTR_EFR_STORE = "    ";
    /**
     * These strings hold lengths written as decimal text, for example "24" for the data request.
     * FPTR_DL_LEN_0 is the empty string, not "0".
     */
    protected static final String FPTR_DL_LEN_0 = "";
    protected static final String FPTR_DL_LEN_9 = "9";   //Data Request Date
    protected static final String FPTR_DL_LEN_12 = "12";
    protected static final String FPTR_DL_LEN_24 = "24";   //Data Request

    //----------- CONSTANTS for GetStatus Data Elements -----------//
    protected static final int FPTR_GS_FIRMWARE_POS = 12;
    /**
     * The firmware position differs by device: offset 12 for the RS232 status reply and offset 8
     * for the RS485 one.
     */
    protected static final int FPTR_GS_FIRMWARE_POS_485 = 8;

    //------------- CONSTANTS for GetData Data Elements ------------//

    // Device Info Data Starting Position
    protected static final int FPTR_GD_PRINTER_ID_POS = 152;


    // Device State Data Starting Position
    // state
    protected static final int FPTR_GD_CURRENT_TOTAL_POS = 22;

    // Daily Total
    protected static final int FPTR_GD_DAILY_TOTAL_POS = 70;

    // Void Total
    protected static final int FPTR_GD_MID_VOID_POS = 110;

    // Receipts Not Paid
    protected static final int FPTR_GD_NOT_PAID_POS = 98;

    // Receipt numbers

    // Refund Totals
    protected static final int FPTR_GD_RECEIPT_NUMBER_POS = 70;
    /**
     * FPTR_GD_RECEIPT_NUMBER_POS shares offset 70 with FPTR_GD_DAILY_TOTAL_POS.
     */
    protected static final int FPTR_GD_REFUND_POS = 74;

    // Fiscal Receipt Number
    protected static final int FPTR_GD_FISCAL_REC_POS = 126;

    // Fiscal Receipt Void Number
    protected static final int FPTR_GD_FISCAL_REC_VOID_POS = 134;

    // Non-Fiscal Document Number
    protected static final int FPTR_GD_NONFISCAL_DOC_POS = 148;

    // Non-Fiscal Receipt Number
    protected static final int FPTR_GD_NONFISCAL_REC_POS = 146;

    // Restarts
    protected static final int FPTR_GD_RESTART_POS = 144;

    // Z Reports
    protected static final int FPTR_GD_Z_REPORT_POS = 142;

    /**
     * These are offsets into the device state area: fiscal unit state, sale transaction and mode
     * at 16 to 18, and the due amounts at 54 and 57.
     */
    protected static final int FPTR_GD_FISCAL_UNIT_STATE = 16;
    protected static final int FPTR_GD_SALE_TRANSACTION = 17;
    protected static final int FPTR_GD_FISCAL_UNIT_MODE = 18;
    protected static final int FPTR_GD_DUE = 54;
    protected static final int FPTR_GD_BIG_DUE = 57;

    /**
     * The values from 400 to 900 here are larger than the 180 byte read length, so they cannot be
     * read offsets. They are identifiers, kept apart from the _POS offsets.
     */
    protected static final int FPTR_GD_PRINT_BARCODE = 600;
    protected static final int FPTR_GD_PRINT_LOGO = 700;
    protected static final int FPTR_GD_CREDIT_NOTE_NUM = 500;
    protected static final int FPTR_GD_CREDIT_NOTE_TOT = 501;

    protected static final int FPTR_GD_DISCOUNTS = 502;

    // Credit Note Document Number
    protected static final int FPTR_GD_CREDIT_NOTE_NUM_POS = 122;

    // Credit Note Total
    protected static final int FPTR_GD_CREDIT_NOTE_TOT_POS = 114;
    // Discounts (Credit Notes)
    protected static final int FPTR_GD_DISCOUNTS_POS = 86;
    /**
     * Like the credit note and barcode identifiers, these 800, 900 and 400 series values are
     * selectors, not offsets into the reply.
     */
    protected static final int FPTR_GD_CUT_RECEIPT = 800;
    protected static final int FPTR_GD_MANUAL_CUT = 801;
    protected static final int FPTR_GD_EMPHASIZED_FONT = 900;
    protected static final int FPTR_GD_PRINT_TOT_0 = 400;
    protected static final int FPTR_GD_DEVICE_ID = 503;
    // Fiscal Unit's Current Procedure
    protected static final int FPTR_FUS_NO_PROCEDURE = 0x0;
    /**
     * Procedure codes reported by the fiscal unit. FPTR_FUS_PAYMENT is 0x10, which is 16 decimal.
     */
    protected static final int FPTR_FUS_SALE_TRANSACTION = 0x1;
    protected static final int FPTR_FUS_NF_REPORT_CR = 0x5;
    protected static final int FPTR_FUS_NF_REPORT_DI_L = 0x7;
    protected static final int FPTR_FUS_NF_REPORT_DI_P = 0x8;
    protected static final int FPTR_FUS_PAYMENT = 0x10;

    protected static final int FPTR_FUS_CREDIT_NOTE = 0xa;
    protected static final int FPTR_FUS_FISCAL_INVOICE = 0x3;
    //------------
    // Fiscal Unit's Mode
    protected static final int FPTR_FUM_TRAINING_SET = 0x10;
    /**
     * The mode values are single bits, 0x10 and 0x20, so both can be set at the same time and are
     * tested separately.
     */
    protected static final int FPTR_FUM_DAY_OPENED = 0x20;
    //--------------------------------------------------------------
    protected static final int FPTR_DI_DEVICE_ID = 1;
    protected static final int FPTR_DI_FISCAL_EC_LEVEL = 4;
    /**
     * FPTR_DI_DEVICE_ID, FPTR_DI_INIGO and FPTR_DI_FISCAL_EC_LEVEL are the values 1, 3 and 4. They
     * are not in numeric order.
     */
    protected static final int FPTR_DI_INIGO = 3;

    //*********** PROPERTIES ****************************************************************************************

    protected int AmountDecimalPlaces = 2;
    protected boolean AsyncMode = false;

    // Additional Header not supported
    protected boolean CapAdditionalHeader = false;

    // Additional Lines supported
    protected boolean CapAdditionalLines = true;

    // Additional Trailer not supported
    protected boolean CapAdditionalTrailer = false;

    // Amount Adjustments supported
    protected boolean CapAmountAdjustment = true;

    // Amount Not Paid supported
    protected boolean CapAmountNotPaid = true;

    // Change Due not supported
    protected boolean CapChangeDue = false;

    // Check Total supported
    protected boolean CapCheckTotal = true;

    // Cover Sensor present
    protected boolean CapCoverSensor = true;

    // Double width supported
    protected boolean CapDoubleWidth = true;

    // Duplicate Receipt not supported
    protected boolean CapDuplicateReceipt = false;

    // Empty Receipt is voidable
    protected boolean CapEmptyReceiptIsVoidable = true;

    // Fiscal Receipt Station is supported
    protected boolean CapFiscalReceiptStation = true;

    // Fiscal Receipt Type is supported
    protected boolean CapFiscalReceiptType = true;

    // FixedOutput not supported
    protected boolean CapFixedOutput = false;

    // Has vat table not supported
    protected boolean CapHasVatTable = false;

    // Independent Header not supported
    protected boolean CapIndependentHeader = false;

    // ItemList not supported
    protected boolean CapItemList = false;

    // Journalstation not supported
    protected boolean CapJrnEmptySensor = false;
    protected boolean CapJrnNearEndSensor = false;
    protected boolean CapJrnPresent = false;

    // Multi Contractor not supported
    protected boolean CapMultiContractor = false;

    // Non-Fiscal Mode is supported
    protected boolean CapNonFiscalMode = true;

    // Only Void last item not supported
    protected boolean CapOnlyVoidLastItem = false;

    // Order Adjustment First not supported
    protected boolean CapOrderAdjustmentFirst = false;

    // Package Adjustment not supported
    protected boolean CapPackageAdjustment = false;

    // Percent Adjustments not supported
    protected boolean CapPercentAdjustment = false;

    // Positive Adjustment supported
    protected boolean CapPositiveAdjustment = true;

    // Positive Subtotal Adjustment supported
    protected boolean CapPositiveSubtotalAdjustment = true;

    // Post/Pre Line supported
    protected boolean CapPostPreLine = true;

    // Power Loss Report not supported
    protected boolean CapPowerLossReport = false;

    // Predefined Payment Lines not supported
    protected boolean CapPredefinedPaymentLines = false;

    // Receipt Not Paid supported
    protected boolean CapReceiptNotPaid = true;

    // Receipt empty sensor present
    protected boolean CapRecEmptySensor = true;

    // Receipt near end sensor not supported
    protected boolean CapRecNearEndSensor = false;

    // Receipt station present
    protected boolean CapRecPresent = true;

    // Remaining Fiscal Memory not supported
    protected boolean CapRemainingFiscalMemory = false;

    // Reserved word supported
    protected boolean CapReservedWord = true;

    // Set CurrencyCod not supported
    protected boolean CapSetCurrency = false;

    // Set Header is supported
    protected boolean CapSetHeader = true;

    // Set POSID is supported
    protected boolean CapSetPOSID = true;

    // Set Store Fiscal ID not supported
    protected boolean CapSetStoreFiscalID = false;

    // Set trailer not supported
    protected boolean CapSetTrailer = false;

    // Set Vat Table not supported
    protected boolean CapSetVatTable = false;

    // Slip empty sensor present
    protected boolean CapSlpEmptySensor = true;

    // Slip fiscal document not supported
    protected boolean CapSlpFiscalDocument = false;

    // Full Slip supported
    protected boolean CapSlpFullSlip = true;

    // Slip Near End is not supported
    protected boolean CapSlpNearEndSensor = false;

    // Slip station present
    protected boolean CapSlpPresent = true;

    // Slip validation supported
    protected boolean CapSlpValidation = true;

    // Sub Amount Adjustment supported
    protected boolean CapSubAmountAdjustment = true;

    // Sub Percent Adjustment not supported
    protected boolean CapSubPercentAdjustment = false;

    // Subtotal supported
    protected boolean CapSubtotal = true;

    // Totalizer Type not supported
    protected boolean CapTotalizerType = false;

    // Training mode is supported
    protected boolean CapTrainingMode = true;

    // Validate Journal not supported
    protected boolean CapValidateJournal = false;

    // XReport not supported
    protected boolean CapXReport = false;

    /**
     * The capability and property defaults below are the values reported before any device data is
     * read.
     */
    protected boolean CheckTotal = true;
    protected int CountryCode = FPTR_CC_ITALY;

    protected static final int FPTR_GS_COVER_PAPER = 0;
    /**
     * These five fields are initial values that other code can change at run time. They are not
     * constants.
     */
    protected int DateType = 4;

    /**
     * DescriptionLength and MessageLength are both 38, the same as FPTR_CMD_LEN_38.
     */
    protected int DescriptionLength = 38;
    protected int ErrorLevel = FPTR_EL_NONE;
    protected int FiscalReceiptStation = FPTR_RS_RECEIPT;

    protected boolean JrnEmpty = false;

    // Journal near end not sensed
    protected boolean JrnNearEnd = false;
    protected int MessageLength = 38;

    /**
     * MessageType starts at 24, the same as FPTR_CMD_LEN_24.
     */
    protected int MessageType = 24;

    protected int NumHeaderLines = 5;

    protected int QuantityDecimalPlaces = 3;

    protected int QuantityLength = 7;

    protected boolean RecNearEnd = false;

    /**
     * Default reserved word used on receipts.
     */
    protected String ReservedWord = "TOTAL";

    protected static final int FPTR_GS_SLIP = 1;

    protected boolean SlpNearEnd = false;

    protected int SlipSelection = FPTR_SS_FULL_LENGTH;

    //*************************************************************************************************************

    //------------- CONSTANTS ------------//
    //error messages
    protected static final String FPTR_ERR_CHK_TOT = "24";
    /**
     * Error codes are kept as decimal strings, "24" and "173", not as numbers.
     */
    protected static final String FPTR_ERR_SUBTOT = "173";

    //case strings
    protected static final String FPTR_CASE_TOT = "tot";
    /**
     * Case selectors are compared as strings. FPTR_CASE_ALL is the empty string.
     */
    protected static final String FPTR_CASE_SUB = "sub";
    protected static final String FPTR_CASE_SPEC = "spec";
    protected static final String FPTR_CASE_ALL = "";
    protected static final String FPTR_CASE_IO_READ = "read";
    protected static final String FPTR_CASE_IO_WRITE = "write";
    protected static final String FPTR_CASE_WAIT = "wait";
    protected static final String FPTR_CASE_NF = "nf";
    protected static final String FPTR_CASE_TEST = "test";
    protected static final String FPTR_CASE_DB = "db";
    protected static final String FPTR_CASE_REPORT = "rep";
    //wait constants (1000 = 1 sec)
    protected static final int FPTR_MAX_WAIT = 3000;
    /**
     * By the 1000 = 1 second scale, 3000 is 3 s, 50000 is 50 s, and 80000000 is 80000 s, about 22
     * hours.
     */
    protected static final int FPTR_MAX_WAIT_IPL = 80000000;
    protected static final int FPTR_MAX_WAIT_REPORT = 50000;

    //open constants
    protected static final int FISCAL_PRINTER_DEV = 1;
    /**
     * devType must be set to one of these values before any dispatching method is used. Its
     * default of 0 matches neither, so those calls fail with "Wrong logical device name".
     */
    protected static final int POS_PRINTER_DEV = 2;
    protected static final String deviceServiceDescSpec = " - Italy plugin";
    // trace constants
    protected static final int INTERNAL_CALL = 1;
    protected static final int EXTERNAL_CALL = 2;
    /**
     * This is Java's name for ISO-8859-1, which encodes each character in exactly one byte.
     */
    protected static final String FPTR_CHARSET = "ISO8859_1";
    /**
     * fisDevice is static, so every instance of this service shares one FiscalPrinter. posDevice
     * is per instance.
     */
    static FiscalPrinter fisDevice;
    POSPrinter posDevice = new POSPrinter();
    //--------------------------------------------------------------------

    //-------------------------------- internal variables for each instance of the Service
    //handling device type
    protected int devType;

    //service and physical device event callback
    protected EventCallbacks eventCallbacks = null;

    //response managing
    protected boolean goodResp = false; //true if a good response occurred

    /**
     * These flags record which kind of device response has arrived.
     */
    protected boolean statUp = false; //true if status update message arrives
    protected boolean dataAvail = false; //true if data event message arrives
    protected boolean iplStatus = false; //true if data event from Init Physical Logo arrives

    protected boolean firstStatus = true; // indicates the 1st Status Update Event
    protected boolean beginNF = false; // indicates the Begin NF was sent

    protected boolean slipStation = false; //true if slip station is selected
    protected int extError = 0; // extended error code
    protected String strExtErr = ""; // string with extended error code

    //response data
    protected byte[] read;
    protected String operatorNumber = FPTR_EFR_STORE;
    protected String terminalNumber = FPTR_EFR_STORE;

    //contains the revision number of the firmware
    protected String firmwareRelNum = "";


    //internal flags
    protected boolean CoverOpen;
    protected boolean DayOpened;
    protected String PostLine = "";
    protected String PreLine = "";
    protected boolean RecEmpty;
    protected boolean SlpEmpty;
    protected boolean TrainingModeActive;

    // Default becomes Sales Receipt
    protected int FiscalReceiptType = FPTR_RT_SALES;
    protected boolean isExternal = false; // used to recognize external nf
    protected boolean debug = false;
    /**
     * numStatus, cmd0 and the flags that follow are per instance state. They start cleared.
     */
    protected boolean lastCmdWasD4 = false; //true if last cmd issued is Get Status [DB,D4]
    protected int numStatus = 0;
    protected boolean cmd0 = false;
    /**
     * Default of nine blanks.
     */
    protected String RefundVoucherNumber = "         ";
    protected boolean manualCut = false;
    protected boolean emphasizedFont = false;  // true if emphasized font is supported
    protected boolean printTot0 = false;
    protected boolean isInigo = false;

    /**
     * Empty until a device ID is stored.
     */
    protected String deviceID = "";
    private Tracer tracer = null;

    //************************************* METHODS ************************************

    public FiscalPrinterServiceItaly() {
        // Only the first construction creates the shared FiscalPrinter. Later instances reuse it
        // and just log.
        if (fisDevice != null)
            mydebug("fisDevice gi\ufffd creato");
        else
            fisDevice = new FiscalPrinter();
    }

    public void checkHealth(int level) throws JposException {
        // The same dispatch pattern repeats in each method: call the device chosen by devType, or
        // fail for any other value.
        calltype(EXTERNAL_CALL, "Jpos method called: checkHealth(), arguments: " + level);
        try {
            if (devType == FISCAL_PRINTER_DEV) {
                fisDevice.checkHealth(level);
            } else if (devType == POS_PRINTER_DEV) {
                posDevice.checkHealth(level);
            } else {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    public void claim(int timeout) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: claim(), arguments: " + timeout);
        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Claim only when not already claimed, so a repeated claim() does not ask the
                // device again.
                if (!fisDevice.getClaimed()) fisDevice.claim(timeout);
            } else if (devType == POS_PRINTER_DEV) {
                if (!posDevice.getClaimed()) posDevice.claim(timeout);
            } else {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    public void clearOutput() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: clearOutput()");
        // clearOutput is not supported. It always goes to mythrow with JPOS_E_ILLEGAL.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Synchronized, so concurrent close() calls on this instance run one at a time.
     */
    public synchronized void close() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: close()");
        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Closing is skipped if the device is already closed, so calling close() twice
                // does not call close on the device again.
                if (fisDevice.getState() != JPOS_S_CLOSED) {
                    fisDevice.close();
                }
            } else if (devType == POS_PRINTER_DEV) {
                if (posDevice.getState() != JPOS_S_CLOSED) {
                    posDevice.close();
                }
            } else {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        // The listeners are removed after the device close step.
        removeDirectIOListener(this);
        removeStatusUpdateListener(this);
    }

    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: compareFirmwareVersion()");
        try {
            if (devType == FISCAL_PRINTER_DEV)
                fisDevice.compareFirmwareVersion(firmwareFileName, result);
            else if (devType == POS_PRINTER_DEV)
                posDevice.compareFirmwareVersion(firmwareFileName, result);
            else
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    public void directIO(int command, int[] data, Object object) throws JposException {
        // Only data[0] is logged, and only when data is non-null and non-empty, so logging never
        // indexes an empty array.
        if (data != null && data.length > 0)
            calltype(EXTERNAL_CALL, "Jpos method called: directIO(), " +
                    "arguments: " + command +
                    "," + data[0]);
        else
            calltype(EXTERNAL_CALL, "Jpos method called: directIO(), " +
                    "arguments: " + command);

        try {

            // data[0] == 2 asks for the error handling path instead of a device call
            if (data != null && data.length > 0 && data[0] == 2)
                handleError(command, data, (byte[]) object, FPTR_CASE_IO_WRITE);
            else {
                // Any other call, including one with null or empty data, goes straight to the
                // selected device unchanged.
                if (devType == FISCAL_PRINTER_DEV) {
                    fisDevice.directIO(command, data, object);
                } else if (devType == POS_PRINTER_DEV) {
                    posDevice.directIO(command, data, object);
                } else mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

}
