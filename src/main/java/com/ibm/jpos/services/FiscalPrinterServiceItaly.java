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
import jpos.loader.JposServiceInstance;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService113;
import com.ibm.jpos.Version;
import java.io.UnsupportedEncodingException;
import jpos.events.DirectIOEvent;
import jpos.events.StatusUpdateEvent;
import com.ibm.jutil.tracing.TracerFactory;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Italian fiscal printer service that forwards JavaPOS calls to one of two underlying devices,
 * chosen by devType. It also implements DirectIOListener and StatusUpdateListener, and close()
 * removes this object as both kinds of listener.
 */
public class FiscalPrinterServiceItaly
        implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener,
        FiscalPrinterConst, POSPrinterConst, JposConst, JposServiceInstance {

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
    protected static final int E_ILLEGAL = JPOS_E_ILLEGAL, E_FAILURE = JPOS_E_FAILURE, E_EXTENDED = JPOS_E_EXTENDED;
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

    /**
     * Reported as-is by getAmountDecimalPlaces(). It is never read from the device.
     */
    protected int AmountDecimalPlaces = 2;
    protected boolean AsyncMode = false;

    // Additional Header not supported
    protected boolean CapAdditionalHeader = false;

    // Additional Lines supported
    /**
     * The Cap fields are fixed answers returned by their getters. They are not queried from the
     * device.
     */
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
    //PROPERTIES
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
    //non supportato
    protected boolean CapSetStoreFiscalID = false;

    // Set trailer not supported
    //non supportato
    protected boolean CapSetTrailer = false;

    // Set Vat Table not supported
    //non supportato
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
     * FiscalPrinter device.
     * Static, so every instance of this service shares one FiscalPrinter. Opening or closing it
     * through one instance affects all of them.
     * Static, so every instance of this service shares one FiscalPrinter.
     */
    // Reference to logical devices
    // Global variables
    static FiscalPrinter fisDevice;
    /**
     * posDevice is per instance, while fisDevice is static and so shared by all instances of this
     * class.
     * Each instance creates its own POSPrinter at construction, even when devType selects the
     * fiscal device.
     */
    POSPrinter posDevice = new POSPrinter();
    //--------------------------------------------------------------------

    //-------------------------------- internal variables for each instance of the Service
    //handling device type
    /**
     * Every device call branches on this value; any value other than 1 or 2 fails with "Wrong
     * logical device name".
     */
    // 1 = fiscal printer device, 2 = POS printer device
    // Device Type(1 for FISC or 2 for POS)
    //1 = fisDevice, 2 = posDevice
    protected int devType;

    //service and physical device event callback
    /**
     * callback set up via open()
     */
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
    /**
     * Reply bytes for the last command. The status branch of getData reads this buffer after
     * waitData() and rejects it when it is null or shorter than 180 bytes.
     */
    // COMMENTO : Variabili e metodi relativi allo stato della stampante.
    // Buffer per la risposta
    protected byte[] read;
    /**************************************************************************/
    /** PROPERTIES of the add-in device                                       */
    // [4], Identificativo operatore
    protected String operatorNumber = FPTR_EFR_STORE;
    // [4], Identificativo terminale
    protected String terminalNumber = FPTR_EFR_STORE;

    //contains the revision number of the firmware
    /**
     * Returned unchanged by getData for dataItem 10. It is never parsed from the status block.
     */
    // Firmware
    protected String firmwareRelNum = "";


    //internal flags
    protected boolean CoverOpen;
    // It indicates if, under fiscal receipt the sale or refund has been registered
    // From fiscal day info
    protected boolean DayOpened;
    // Descrizione riga testo in coda al reparto
    protected String PostLine = "";
    /**
     * PreLine and PostLine hold extra text to print before or after the next item line. An empty
     * string means there is none.
     */
    // Descrizione riga testo in testa al reparto
    protected String PreLine = "";
    protected boolean RecEmpty;
    protected boolean SlpEmpty;
    protected boolean TrainingModeActive;

    // Default becomes Sales Receipt
    /**
     * Starts at 4. It can be changed only through setFiscalReceiptType, which is limited to the
     * sales, generic and refund constants.
     */
    // it indicates the type of fiscal receipt to start (3 and 7 are refund types)
    protected int FiscalReceiptType = FPTR_RT_SALES;
    protected boolean isExternal = false; // used to recognize external nf
    //enables tracing
    protected boolean debug = false;
    /**
     * numStatus, cmd0 and the flags that follow are per instance state. They start cleared.
     * Set once the 0xd4 step has been sent, so that neither printRecSubtotal nor printRecTotal
     * sends it a second time. No code here clears it, so after the first subtotal or total both
     * methods skip their 0xd4 step.
     */
    protected boolean lastCmdWasD4 = false; //true if last cmd issued is Get Status [DB,D4]
    protected int numStatus = 0;
    protected boolean cmd0 = false;
    /**
     * Default of nine blanks.
     */
    // [9], Numero buono reso
    protected String RefundVoucherNumber = "         ";
    /**
     * Set by getData(801): true only when optArgs[0] is exactly 1.
     */
    // false if the automatic cut is enabled
    protected boolean manualCut = false;
    /**
     * When emphasizedFont is true, every code byte gets its emphasized variant, usually 32 higher.
     * Set by getData(900): true only when optArgs[0] is exactly 1.
     */
    // it indicates that emphasized font selected
    protected boolean emphasizedFont = false;  // true if emphasized font is supported
    /**
     * Set by getData(400): true only when optArgs[0] is exactly 1.
     */
    protected boolean printTot0 = false;
    protected boolean isInigo = false;

    /**
     * Empty until a device ID is stored.
     * Returned as is by getData(503), with no printer round trip.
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
	
	/****************************************************************************/	
	
	/**
	 * <p><code>open()</code><p>
	 *
	 * Opens the underlying fiscal or POS printer device chosen by the logical device name
	 * and the installed JavaPOS version, stores the callbacks and registers this service
	 * as DirectIO and StatusUpdate listener.
	 *
	 * @param logicalDeviceName Logical device name to access physical device
	 * @param cb JposEventListener
	 *
	 * @exception JposException
	 */
	public synchronized void open(String logicalDeviceName, EventCallbacks cb) throws JposException {
		calltype(2,"Jpos method called: open(), arguments: "+logicalDeviceName+","+cb);
		try {
			String strIBMVersion = Version.getVersionString();
			mydebug("IBM JavaPOS V "+strIBMVersion);
			String strIBMVersion_1 = "";
			String strIBMVersion_2 = "";
			int IBMVersion_1 = 0;
			int IBMVersion_2 = 0;
			int indexV = -1;
			int indexV2 = -1;
			try{
				indexV = strIBMVersion.indexOf(".");
				indexV2 = strIBMVersion.indexOf(".", indexV+1);
				strIBMVersion_1 = strIBMVersion.substring(0, indexV);
				strIBMVersion_2 = strIBMVersion.substring(indexV+1, indexV2);
				IBMVersion_1 = Integer.parseInt(strIBMVersion_1);
				IBMVersion_2 = Integer.parseInt(strIBMVersion_2);
			} catch (Exception e){
				IBMVersion_1 = 0;
				IBMVersion_2 = 0;
			}
			mydebug("IBMVersion_1 = " + IBMVersion_1 +" - IBMVersion_2 = " +IBMVersion_2);
			if (logicalDeviceName.equals("4610 italy 232")) {
				devType = 1;
				if (fisDevice.getState()!=JPOS_S_IDLE)
						fisDevice.open("4610 FiscalPrinter Kx3-RS232");
				mydebug("FISCAL_PRINTER_232_DEV");
			}	
			else { if (logicalDeviceName.equals("4610 italy 485")) {
				if(IBMVersion_1>1){
					devType = 1;
					if (fisDevice.getState()!=JPOS_S_IDLE)
						fisDevice.open("4610 FiscalPrinter Kx3-RSX85");
					mydebug("FISCAL_PRINTER_485_DEV");
				} else if(IBMVersion_1==1){
					if(IBMVersion_2>=9){
						devType = 1;
						if (fisDevice.getState()!=JPOS_S_IDLE)
							fisDevice.open("4610 FiscalPrinter Kx3-RSX85");
						mydebug("FISCAL_PRINTER_485_DEV");
					} else {
						devType = 2;
						if (posDevice.getState()!=JPOS_S_IDLE)
							posDevice.open("4610 FiscalPrinter Kx3-RS485");
						mydebug("POS_PRINTER_DEV");
					}
				}	else {
					mydebug("IBM Version not valid!!!");
				}
			} else {					
				devType = 1;
				String name = "";
				name = FiscalPrinterLoaderItaly.directIOJposEntryLogicalName;
				if (fisDevice.getState()!=JPOS_S_IDLE)
					fisDevice.open(name);
				mydebug(name);
			} }
			eventCallbacks = cb;
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
		addDirectIOListener(this);
		addStatusUpdateListener(this);
	}
	/**********************************************************************************/
	
	/**
	 * <p><code>release()</code></p>
	 *
	 * Releases the underlying device if it is claimed.
	 */
	public void release() throws JposException {
		calltype(2,"Jpos method called: release()");
		try {
			if (devType == 1) {
				if (fisDevice.getClaimed())
					fisDevice.release();
			}
			else if (devType == 2) {
				if (posDevice.getClaimed())
					posDevice.release();
			}
			else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
	}
	/**********************************************************************************/
	
	/**
	 * Resets the statistics of the underlying device to the values specified.
	 * @param statisticsBuffer [in] - String that identifies the statistic to be reset and the value. 
	 * @exception JposException If an error occurs
	 */
	public void resetStatistics(String statisticsBuffer) throws JposException {
		calltype(2,"Jpos method called: resetStatistics()");
		try {
			if (devType == 1)
				fisDevice.resetStatistics(statisticsBuffer);
			else if (devType == 2)
				posDevice.resetStatistics(statisticsBuffer);
			else
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
	}
	/***********************************************************************************/
	
	/**
	 * Retrieves a set of statistics from the underlying device.
	 * 
	 * @param statisticsBuffer [out] The statistics to be retrieved.
	 * @exception JposException If an error occurs
	 */
	public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
		calltype(2,"Jpos method called: retrieveStatistics()");
		try {
			if (devType == 1)
				fisDevice.retrieveStatistics(statisticsBuffer);
			else if (devType == 2)
				posDevice.retrieveStatistics(statisticsBuffer);
			else
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
	}
	/**********************************************************************************/
	
	/**
	 * Updates the firmware of the underlying device from the file
	 * with the filename specified by firmwareFileName.
	 *
	 * @param firmwareFileName String indicating the name of the file containing the firmware image.
	 * @exception JposException If an error occurs
	 */
	public void updateFirmware(String firmwareFileName) throws JposException {
		calltype(2,"Jpos method called: updateFirmware()");
		try {
			if (devType == 1)
				fisDevice.updateFirmware(firmwareFileName);
			else if (devType == 2)
				posDevice.updateFirmware(firmwareFileName);
			else
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
	}
	/**********************************************************************************/
	
	/**
	 * Updates the statistics of the underlying device with the values supplied in statisticsBuffer.
	 * 
	 * @param statisticsBuffer String containing the statistics to be updated. 
	 * @exception JposException If an error occurs
	 */
	public void updateStatistics(String statisticsBuffer) throws JposException {
		calltype(2, "Jpos method called: updateStatistics()");
		try {
			if (devType == 1)
				fisDevice.updateStatistics(statisticsBuffer);
			else if (devType == 2)
				posDevice.updateStatistics(statisticsBuffer);
			else
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
	}
	/**********************************************************************************/

	/**
	 * <p><code>setCurrency()</code></p>
	 *
	 * Not supported.
	 * 
	 */
	public void setCurrency(int newCurrency) throws JposException {
		calltype(2,"Jpos method called: setCurrency()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/**********************************************************************************/

	/**
	 * Method: setDate
	 * Description: it sends the date setting command with the given date followed by "00".
	 */  	  
	public void setDate(String date) throws JposException {
		calltype(2,"Jpos method called: setDate(), arguments: "+date);
		int[] cmd = new int[1];
		String strDate ="";
		String strCommand ="";
		String strExt ="";
		String newCommand ="";
		cmd[0] = 2;
		strCommand = String.valueOf('\u0016');  
		strExt = String.valueOf('\0');
		strDate = date;  
		newCommand = strCommand+strExt+strDate+"00";
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		} 
		try{
			handleError(19,cmd,cmdBuffer,"");
		} catch (JposException je) {
				mythrow(je);
		}
	}
	/**********************************************************************************/

	/**
	 * <p><code>setHeaderLine()</code></p>
	 *
	 * it sets a header line for the receipt; the text may be at most 36 characters long
	 * and doubleWidth selects the double width line.
	 * 
	 */
	public void setHeaderLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
		calltype(2,"Jpos method called: setHeaderLine(), arguments: "+lineNumber+","+text+","+doubleWidth);
		int[] cmd = new int[1];
		String strLine="";
		String strText="";
		String strCommand ="";
		String newCommand ="";
		cmd[0] = 2;
		strCommand = String.valueOf('\u00d7');  
		if (doubleWidth){
			strLine = String.valueOf((char) (32 + lineNumber)); // double width lines are offset by 32
		}
		else {
			strLine = String.valueOf((char) (0 + lineNumber));
		}
		if(text != null){
			if (text.length() > 36)
				mythrow(JPOS_E_EXTENDED,215);
			strText = formatStringDx(text,36," ");
		}
		else strText = formatStringDx(" ",36," ");
		newCommand = strCommand+strLine+strText;  
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		} 
		try{
			handleError(19,cmd,cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		}

	}
	/**********************************************************************************/

	/**
	 * <p><code>setPOSID()</code></p>
	 *
	 * Stores the terminal and operator identifiers (at most 4 characters each)
	 * sent when a sale receipt is closed.
	 * 
	 */
	public void setPOSID(String POSID, String cashierID) throws JposException {
		calltype(2,"Jpos method called: setPOSID(), arguments: "+POSID+","+cashierID);
		if(POSID != null){
			if (POSID.length()>4)
				mythrow(JPOS_E_ILLEGAL);
			terminalNumber = formatStringDx(POSID,4," ");
		}
		else terminalNumber = formatStringDx(" ",4," ");
		if(cashierID != null){
			if (cashierID.length()>4)
				mythrow(JPOS_E_ILLEGAL);
			operatorNumber = formatStringDx(cashierID,4," ");
		}
		else operatorNumber = formatStringDx(" ",4," ");
	}
	/**********************************************************************************/

	/**
	 * <p><code>setStoreFiscalID()</code></p>
	 *
	 * Not supported.
	 * 
	 */
	public void setStoreFiscalID(String ID) throws JposException {
		calltype(2,"Jpos method called: setStoreFiscalID()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/**********************************************************************************/ 

	/**
	 * <p><code>setTrailerLine()</code></p>
	 *
	 * Not supported.
	 * 
	 */ 
	public void setTrailerLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
		calltype(2,"Jpos method called: setTrailerLine()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/**********************************************************************************/
	
	/**
	 * <p><code>setVatTable()</code></p>
	 * Not supported.
	 */
	public void setVatTable() throws JposException {
		calltype(2,"Jpos method called: setVatTable()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/************************************************************************************/

	/**
	 * Method: setVatValue
	 * Description: not supported.
	 */ 
	public void setVatValue(int vatID, String vatValue) throws JposException {
		calltype(2,"Jpos method called: setVatValue()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/************************************************************************************/

	/**
	 * Method: beginFiscalReceipt
	 * Description: it opens a fiscal receipt; refund receipts (types 3 and 7) use their own command
	 * and mark the day as opened. printHeader is not used.
	 */
	public void beginFiscalReceipt(boolean printHeader) throws JposException {
		calltype(2,"Jpos method called: beginFiscalReceipt(), arguments: "+printHeader);
		int[] cmd = new int[1];
		String strCommand ="";
		String strExt ="";
		String newCommand ="";
		cmd[0] = 2;
		if(FiscalReceiptType ==3 || FiscalReceiptType ==7){
			strCommand = String.valueOf('1');  
		}
		else {  
			strCommand = String.valueOf('\u0001');  
		}
		strExt = String.valueOf('\0');  
		newCommand = strCommand+strExt;
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		} 
		try {
			handleError(19,cmd,cmdBuffer,""); 
		    if (FiscalReceiptType ==3 || FiscalReceiptType ==7)
		    	DayOpened = true;
		}
		catch (JposException je) {
			mythrow(je);
		}
	}
	/*******************************************************************************************/
	
	/**
	 * Method: endFiscalReceipt
	 * Description: it closes the fiscal receipt (a refund receipt with its voucher number, a sale receipt
	 * with terminal and operator identifiers) and cuts the paper unless manual cut is set.
	 */ 
	public void endFiscalReceipt(boolean printHeader) throws JposException {
		calltype(2,"Jpos method called: endFiscalReceipt(), arguments: "+printHeader);
		int[] cmd = new int[1];
		String strCommand ="";
		String strExt ="";
		String newCommand ="";
		cmd[0] = 2;
		if(FiscalReceiptType ==3 || FiscalReceiptType ==7){
			strCommand = String.valueOf('6');  
			strExt = String.valueOf('\0');  
			newCommand = strCommand+strExt+RefundVoucherNumber;
		}
		else {  
			strCommand = String.valueOf('\u0006');  
			strExt = String.valueOf('\0');  
			newCommand = strCommand+strExt+"    "+terminalNumber+operatorNumber;
		}
			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			} 
			try {
				handleError(19,cmd,cmdBuffer,""); 
		    if (FiscalReceiptType ==3 || FiscalReceiptType ==7){
		    	RefundVoucherNumber = "         ";
		    	FiscalReceiptType = 4;
		    }
			}
			catch (JposException je) {
				mythrow(je);
			}

		if (!manualCut) {
			strCommand = String.valueOf('\u00ee');    // paper cut command
			strExt = String.valueOf('\u0001');  
			newCommand = strCommand+strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			} 
			try {
				handleError(19,cmd,cmdBuffer,""); 
			}
			catch (JposException je) {
				mythrow(je);
			}
		}
	}
	/*******************************************************************************************/

	/**
	 * <p><code>printDuplicateReceipt()</code></p>
	 *
	 * Not supported.
	 * 
	 */
	public void printDuplicateReceipt() throws JposException {
		calltype(2,"Jpos method called: printDuplicateReceipt()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/**
	 * <p><code>printRecCash()</code></p>
	 *
	 * Not supported.
	 * 
	 */
	public void printRecCash(long amount) throws JposException {
		calltype(2,"Jpos method called: printRecCash()");
		mythrow(JPOS_E_ILLEGAL);
	}		

	/**
	 * Method: printRecItem
	 * Description: in a sale receipt it prints the PreLine, the quantity line (when the quantity is not 1),
	 *              the item line and the PostLine; in a refund receipt it prints the refund line and
	 *              takes the refund voucher number from unitName.
	 */ 
	public void printRecItem(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws JposException { 
		    calltype(2,"Jpos method called: printRecItem(), arguments: "+description+","+price+","+quantity+","+vatInfo+","+unitPrice+","+unitName);
		    int[] cmd = new int[1];
			cmd[0] = 2;
			String strCommand ="";
			String strExt ="";
			String newCommand ="";
			String strPreLine = "";
			String strDescription="";
			String strPrice="";
			String strPostLine = "";
			String strUnitPrice="";
			String strQuantity="";
			String strQtyXPrice="";
		if(FiscalReceiptType ==3 || FiscalReceiptType ==7){
			PreLine = "";
			PostLine = "";  
			if(unitName != null)
				if (unitName.length() >9) 
					RefundVoucherNumber = formatStringSx(unitName,9," ");
				else RefundVoucherNumber = formatStringDx(unitName,9," ");
			else RefundVoucherNumber = formatStringDx(" ",9," ");
			strCommand = String.valueOf('2');
		    if (emphasizedFont) { 
		    	strExt = String.valueOf(' ');
		    }
		    else strExt = String.valueOf('\0');  
		    if(description != null){
		    	if (description.length() > 24)
		    		mythrow(JPOS_E_EXTENDED,215);
		    	strDescription = formatStringDx(description,24," ");
		    }
		    else strDescription = formatStringDx(" ",24," ");
		    
		    	String strPrice_1 = strPrice;
		    	strPrice = String.valueOf(price);
		    	strPrice = verifyAmountDecimal(strPrice);
		    	if (strPrice != null) {
		    		strPrice = formatStringSx(strPrice, 10, " ");	
		    	}
		    	else strPrice = formatStringSx("0", 10, " ");  
		    newCommand = strCommand + strExt + strDescription + strPrice;  
		    byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			} 
			try {
				handleError(19,cmd,cmdBuffer,"wait"); 
			}
			catch (JposException je) {
				mythrow(je);
			}
		}
		else {      
			    if (!PreLine.equals("")) { // se il prefissso non e' vuoto allora lo stampo
		    		strCommand = String.valueOf('\u00ea');
			        if (emphasizedFont) { 
			        		strExt = String.valueOf(' ');
			        	}
			        else strExt = String.valueOf('\0');  
		    		strPreLine = PreLine;
			        newCommand = strCommand+strExt+strPreLine;  
				    byte[] cmdBuffer;
					try {
						cmdBuffer = newCommand.getBytes("ISO8859_1");
					} catch (UnsupportedEncodingException e) {
						cmdBuffer = newCommand.getBytes();
					} 
					try {
						handleError(19,cmd,cmdBuffer,"wait");
						PreLine = "";
					    
					}
					catch (JposException je) {
						mythrow(je);
					}
			    }
			    if (quantity>0 && quantity != 1000) { // stampo la quantità e il prezzo unitario solo se diversa da 1
					strCommand = String.valueOf('\u00ea');
			        if (emphasizedFont) { 
			        		strExt = String.valueOf(' ');
			        	}
			        else strExt = String.valueOf('\0');  
				    try {
				    	strQuantity = String.valueOf(quantity);
				    	strQuantity = addDecimals(strQuantity,3);    // la quantità ha 3 decimali
				    }
				    catch (Exception e) {
				    	mythrow(JPOS_E_EXTENDED,213);
				    }
				    try {
				    	String strUnitPrice_1 = strUnitPrice;
				    	strUnitPrice = String.valueOf(unitPrice);
				    	strUnitPrice = verifyAmountDecimal(strUnitPrice);
				    	strUnitPrice = addDecimals(strUnitPrice,2);    
				    }
				    catch (Exception e) {
				    	mythrow(JPOS_E_EXTENDED,218);
				    }
			        strQtyXPrice = strQuantity + " X " +strUnitPrice;
				    strQtyXPrice = formatStringDx(strQtyXPrice,38," ");
			        newCommand = strCommand + strExt + strQtyXPrice;  
				    byte[] cmdBuffer;
					try {
						cmdBuffer = newCommand.getBytes("ISO8859_1");
					} catch (UnsupportedEncodingException e) {
						cmdBuffer = newCommand.getBytes();
					} 
					try {
						handleError(19,cmd,cmdBuffer,"wait"); 
					}
					catch (JposException je) {
						mythrow(je);
					}
			    }
				strCommand = String.valueOf('\u00d2');
			    if (emphasizedFont) { 
			    		strExt = String.valueOf(' ');
			    	}
			    else strExt = String.valueOf('\0');  
			    if ("".equals(description) && price==0) { // descrizione vuota senza prezzo
			    	strDescription = formatStringDx(" ",24," ");
			    	strPrice = formatStringSx(" ", 10, " ");
			    }
			    else {
			    	if(description != null){
						if (description.length() > 24) {
					        PostLine = "";
							mythrow(JPOS_E_EXTENDED,215);
						}
			    		strDescription = formatStringDx(description,24," ");
			    	}
			    	else strDescription = formatStringDx(" ",24," ");
			    	String strPrice_1 = strPrice;
			    	strPrice = String.valueOf(price);
			    	strPrice = verifyAmountDecimal(strPrice);
			    	if (strPrice != null) {
			    		strPrice = formatStringSx(strPrice, 10, " ");	
					}
					else strPrice = formatStringSx("0", 10, " ");  
			    }
			    newCommand = strCommand + strExt + strDescription + strPrice;  
			    byte[] cmdBuffer;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				} 
				try {
					handleError(19,cmd,cmdBuffer,"wait"); 
				    DayOpened = true;
				}
				catch (JposException je) {
					mythrow(je);
				}
			    if (!PostLine.equals("")) {    // se il suffissso non e' vuoto allora lo stampo
					strCommand = String.valueOf('\u00ea');
			        if (emphasizedFont) { 
			        		strExt = String.valueOf(' ');
			        	}
			        else strExt = String.valueOf('\0');  
		    		strPostLine = PostLine;
			        newCommand = strCommand+strExt+strPostLine;  
				    try {
						cmdBuffer = newCommand.getBytes("ISO8859_1");
					} catch (UnsupportedEncodingException e) {
						cmdBuffer = newCommand.getBytes();
					} 
					try {
						handleError(19,cmd,cmdBuffer,"wait"); 
						PostLine = "";
    
					}
					catch (JposException je) {
						mythrow(je);
					}
			    }
		}

	}	

	/**
	 * This is the Italian fiscal-printer service. Each receipt call builds a command string, encodes
	 * it as ISO8859_1, and sends it through handleError with a mode string.
	 */
	
	public void printRecItemAdjustment(int adjustmentType,
			String description, long amount, int vatInfo) throws JposException {

		calltype(2, "Jpos method called: printRecItemAdjustment()" +
				", arguments: " + adjustmentType + "," + description + "," + amount + "," + vatInfo);
		
		int[] cmd = new int [] {2};
		
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		String strPreLine="";
		String strDescription="";
		String strAmount="";		
		
		//Check if PreLine is not empty
		if(!PreLine.equals("")) {

			// Any pending PreLine is printed as a free-text line before the item. It is sent with
			// "wait" so that it goes out first.
			strCommand = String.valueOf((char) 234); // ESC 'ê'			
			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPreLine = PreLine;
			newCommand = strCommand + strExt + strPreLine;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// PreLine is cleared only after the send succeeds. If it fails, the same pre-line
				// is sent again before the next item.
				PreLine = "";
			} catch (JposException je) {
				mythrow(je);
			}
		}
				
		// PRINT COMMAND
		strCommand = String.valueOf((char) 211); // ESC 'Ó'
		
		// CHECK ADJUSTMENT TYPE AND SET THE 5TH CHAR.		
		if (adjustmentType != 1 && adjustmentType != 2) {
			// invalid adjustment type
			mythrow(106);
		} else {
			strExt = "";
			// The code in the fifth position picks discount or surcharge. The emphasized and
			// normal variants differ by 32, for example 3 and 35, or 67 and 99.
			if (adjustmentType == 1) {	// 1 = Discount
				if(emphasizedFont) 
					strExt = String.valueOf((char) 35); // #
				else
					strExt = String.valueOf((char) 3); // EndOfText			
			} else {	// 2 = Surcharge
				if(emphasizedFont) 
					strExt = String.valueOf((char) 99); // c
				else
					strExt = String.valueOf((char) 67); // C			
			}
		
			//CHECK DESCRIPTION	
			if (description != null) {
				// The description field is 24 characters. Longer text is rejected, and shorter
				// text is padded with spaces by formatStringDx to exactly 24.
				if (description.length() > 24) {
					// Jpos Service exception
					// Ext. Code: invalid description length 
					mythrow(114, 215);
				}
				// The fixed width keeps the amount in the same columns of the command. For
				// example, "SCONTO" becomes "SCONTO" followed by 18 spaces.
				strDescription = formatStringDx(description, 24, " ");
			} else 
				strDescription = formatStringDx(" ", 24, " ");
			
		
			//CHECK AMOUNT
			String previousAmount = strAmount;
			// The amount arrives as a long in minor units and is passed through
			// verifyAmountDecimal before padding.
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
			// If verifyAmountDecimal returns null, "0" is sent in place of the amount, so the
			// command is always built.
			if (strAmount != null)
				strAmount  = formatStringSx(strAmount, 10, " ");
			else 
				strAmount  = formatStringSx("0", 10, " ");
			
			
			// The command is the command byte, then the code byte, then 24 description characters,
			// then 10 amount characters.
			newCommand = strCommand + strExt + strDescription + strAmount;
			//Send Command
			byte[] cmdBuffer;
			try {
				// ISO8859_1 maps each char below 256 to one byte. This keeps the command bytes
				// 211, 234 and the control codes unchanged. The platform-default fallback may not
				// do that.
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();			
			}

			try {
				handleError(19, cmd, cmdBuffer, "");
				// DayOpened is set only after the adjustment line is accepted. A rejected send
				// leaves the flag unchanged.
				DayOpened = true;
			} catch (JposException je) {
				mythrow(je);
			}
		}

	}

	
	public void printRecItemAdjustmentVoid(int adjustmentType,
			String description, long amount, int vatInfo) throws JposException {

		calltype(2, "Jpos method called: printRecItemAdjustmentVoid()" +
				", arguments: " + adjustmentType + "," + description + "," + amount + "," + vatInfo);
		
		int[] cmd = new int [] {2};
		
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		String strPreLine="";
		String strDescription="";
		String strAmount="";		
		
		//Check if PreLine is not empty
		if(!PreLine.equals("")) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'			
			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPreLine = PreLine;
			newCommand = strCommand + strExt + strPreLine;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// PreLine is cleared only on success, so a failed send leaves it set for the next
				// call.
				PreLine = "";
			} catch (JposException je) {
				mythrow(je);
			}
		}
				
		// PRINT COMMAND
		strCommand = String.valueOf((char) 211); // ESC 'Ó'
		
		// CHECK ADJUSTMENT TYPE AND SET THE 5TH CHAR.		
		if (adjustmentType != 1 && adjustmentType != 2) {
			// invalid adjustment type
			mythrow(106);
		} else {
			strExt = "";
			// These codes are the reverse of printRecItemAdjustment: discount takes 99 or 67 and
			// surcharge takes 35 or 3. Keep both methods in step when changing either.
			if (adjustmentType == 1) {	// 1 = Discount
				if(emphasizedFont) 
					strExt = String.valueOf((char) 99); // c
				else
					strExt = String.valueOf((char) 67); // C			
			} else {	// 2 = Surcharge
				if(emphasizedFont) 
					strExt = String.valueOf((char) 35); // #
				else
					strExt = String.valueOf((char) 3); // EndOfText		
			}
		
			//CHECK DESCRIPTION	
			if (description != null) {
				if (description.length() > 24) {
					// Jpos Service exception
					// Ext. Code: invalid description length 
					mythrow(114, 215);
				}
				strDescription = formatStringDx(description, 24, " ");
			} else 
				strDescription = formatStringDx(" ", 24, " ");
			
		
			//CHECK AMOUNT
			String previousAmount = strAmount;
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
			if (strAmount != null)
				strAmount  = formatStringSx(strAmount, 10, " ");
			else 
				strAmount  = formatStringSx("0", 10, " ");
			
			
			newCommand = strCommand + strExt + strDescription + strAmount;
			//Send Command
			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();			
			}

			try {
				handleError(19, cmd, cmdBuffer, "");
				// DayOpened is set only once the printer accepts the line.
				DayOpened = true;
			} catch (JposException je) {
				mythrow(je);
			}
		}

	}


	public void printRecItemFuel(String description, long price, int quantity,
			int vatInfo, long unitPrice, String unitName, long specialTax,
			String specialTaxName) throws JposException {
		// This operation is not supported. It is logged and then rejected through mythrow(106).
		calltype(2, "Jpos method called: printRecItemFuel()");
		mythrow(106);
	}

	public void printRecItemFuelVoid(String description, long price,
			int vatInfo, long specialTax) throws JposException {
		calltype(2, "Jpos method called: printRecItemFuelVoid()");
		mythrow(106);
	}


	public void printRecItemRefund(String description, long amount,
			int quantity, int vatInfo, long unitAmount, String unitName)
			throws JposException {

		calltype(2, "Jpos method called: printRecItemRefund()" +
				", arguments: " + description + "," + amount + "," + quantity + "," + vatInfo + "," + unitAmount + "," + unitName);
		int[] cmd = new int [] {2};
		String strCommand="";
		String strExt = "";
		String newCommand = "";
		String strPreLine="";
		String strDescription="";
		String strAmount="";
		String strUnitAmount="";
		String strQuantity="";
		String strQtyXAmount="";
		
		
		//Check if PreLine is not empty
		if(!PreLine.equals("")) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'			
			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPreLine = PreLine;
			newCommand = strCommand + strExt + strPreLine;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// PreLine is cleared only once it has been sent, so it goes out once per item
				// line.
				PreLine = "";
			} catch (JposException je) {
				mythrow(je);
			}
		}
				
		// Print the quantity x unit price line
		
		//CHECK QUANTITY		
		if (quantity > 0 && quantity != 1000) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'

			if (emphasizedFont)
				strExt = String.valueOf((char) 32); //comando di spazio o . 46
			else
				strExt = String.valueOf((char) 0);
		
			// A quantity that addDecimals cannot format is reported with extended code 213.
			try {
				strQuantity = String.valueOf(quantity);
				// For example, a quantity of 2500 with 3 decimals gives 2.500.
				strQuantity = this.addDecimals(strQuantity, 3);
			} catch (Exception e) {
				// Jpos Service exception
				// Ext. Code: invalid quantity 
				mythrow(114, 213);				
			}
			
	
			// CHECK UNIT PRICE
			try {
				String previousUnitAmount = strUnitAmount;
				strUnitAmount = String.valueOf(unitAmount);
				strUnitAmount = verifyAmountDecimal(strUnitAmount);
				// The unit price is shown with two decimals. For example, 150 becomes 1.50.
				strUnitAmount = this.addDecimals(strUnitAmount, 2);
			} catch (Exception e) {
				// Jpos Service exception
				// Ext. Code: invalid unit amount
				mythrow(114, 218);				
			}
			
						
			strQtyXAmount = strQuantity + " X " + strUnitAmount;
			// The quantity-by-price text is padded to the full 38-character free-text width, the
			// same width as printRecMessage.
			strQtyXAmount = this.formatStringDx(strQtyXAmount, 38, " ");			

			newCommand = strCommand + strExt + strQtyXAmount;			
			//Send Command
			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();			

			}

			try {
				handleError(19, cmd, cmdBuffer, "wait");
			} catch (JposException je) {
				mythrow(je);

			}
		}		

		// print the description and amount line
		
		//CHECK THE COMMAND TYPE
		strCommand = String.valueOf((char) 211); // ESC 'Ó'

		if (emphasizedFont)
			strExt = String.valueOf((char) 32); // spazio
		else
			strExt = String.valueOf((char) 0); 
		
				
		//CHECK DESCRIPTION
		if (description != null) {
			if (description.length() > 24) {
				// Jpos Service exception
				// Ext. Code: invalid description length 
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 24, " ");
		} else
			strDescription = formatStringDx(" ", 24, " ");
		
	
		//CHECK AMOUNT
		String previousAmount = strAmount;
		strAmount = String.valueOf(amount);
		strAmount = verifyAmountDecimal(strAmount);
		if (strAmount != null)
			strAmount  = formatStringSx(strAmount, 10, " ");
		else 
			strAmount  = formatStringSx("0", 10, " ");
		
		
		newCommand = strCommand + strExt + strDescription + strAmount;
		//Send Command
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();			

		}

		try {
			handleError(19, cmd, cmdBuffer, "wait");
			// DayOpened is set only after the refund line is sent without error.
			DayOpened = true;			
		} catch (JposException je) {
			mythrow(je);

		}
		
	}

	public void printRecItemRefundVoid(String description, long amount,
			int quantity, int vatInfo, long unitAmount, String unitName)
			throws JposException {
		// Refund voids are not supported and always throw.
		calltype(2, "Jpos method called: printRecItemRefundVoid()");
		mythrow(106);
	}

	public void printRecItemVoid(String description, long price, int quantity,
			int vatInfo, long unitPrice, String unitName) throws JposException {

		calltype(2, "Jpos method called: printRecItemVoid()" +
				", arguments: " + description + "," + price + "," + quantity + "," + vatInfo + "," + unitPrice + "," + unitName);
		int[] cmd = new int [] {2};
		String strCommand="";
		String strExt = "";
		String newCommand = "";
		String strPreLine="";
		String strDescription="";
		String strPrice="";
		String strPostLine="";
		String strUnitPrice="";
		String strQuantity="";
		String strQtyXPrice="";
						
		//Check if PreLine is not empty
		if(!PreLine.equals("")) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'			
			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPreLine = PreLine;
			newCommand = strCommand + strExt + strPreLine;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// After a successful send PreLine is cleared, so it prints before one item only.
				PreLine = "";
			} catch (JposException je) {
				mythrow(je);
			}
		}
				
		// Print the quantity x unit price line
		
		//CHECK QUANTITY		
		if (quantity > 0 && quantity != 1000) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'

			if (emphasizedFont)
				strExt = String.valueOf((char) 32); //comando di spazio o . 46
			else
				strExt = String.valueOf((char) 0);
		
			try {
				strQuantity = String.valueOf(quantity);
				strQuantity = this.addDecimals(strQuantity, 3);
			} catch (Exception e) {
				// Jpos Service exception
				// Ext. Code: invalid quantity 
				mythrow(114, 213);
			}
			
	
			// CHECK UNIT PRICE
			try {
				String previousUnitPrice = strUnitPrice;
				strUnitPrice = String.valueOf(unitPrice);
				strUnitPrice = verifyAmountDecimal(strUnitPrice);
				strUnitPrice = this.addDecimals(strUnitPrice, 2);
			} catch (Exception e) {
				// Jpos Service exception
				// Ext. Code: invalid unit amount
				mythrow(114, 218);
			}
			
						
			strQtyXPrice = strQuantity + " X " + strUnitPrice;
			strQtyXPrice = this.formatStringDx(strQtyXPrice, 38, " ");			

			newCommand = strCommand + strExt + strQtyXPrice;			
			//Send Command
			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();			

			}

			try {
				handleError(19, cmd, cmdBuffer, "wait");
			} catch (JposException je) {
				mythrow(je);

			}
		}


		// print the description and amount line
		
		//CHECK THE COMMAND TYPE
		strCommand = String.valueOf((char) 211); // ESC 'Ó'

		// This method marks its description line with 33 or 1, where the refund and plain-message
		// lines use 32 or 0. That one code, not the command byte, is what separates a voided item
		// from a refund line here.
		if (emphasizedFont)
			strExt = String.valueOf((char) 33); // !
		else
			strExt = String.valueOf((char) 1); 
		
				
		//CHECK DESCRIPTION
		if (description != null) {
			if (description.length() > 24) {
				// Jpos Service exception
				// Ext. Code: invalid description length 
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 24, " ");
		} else
			strDescription = formatStringDx(" ", 24, " ");
		
	
		//CHECK AMOUNT
		String previousPrice = strPrice;
		strPrice = String.valueOf(price);
		strPrice = verifyAmountDecimal(strPrice);
		if (strPrice != null)
			strPrice  = formatStringSx(strPrice, 10, " ");
		else 
			strPrice  = formatStringSx("0", 10, " ");
		
		
		newCommand = strCommand + strExt + strDescription + strPrice;
		//Send Command
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();			

		}

		try {
			handleError(19, cmd, cmdBuffer, "wait");
			// DayOpened is set after the description line is sent, before any post-line.
			DayOpened = true;			
		} catch (JposException je) {
			mythrow(je);
		}

		//check if post line is not empty
		if(!PostLine.equals("")) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'

			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPostLine = PostLine;			
			newCommand = strCommand + strExt + strPostLine;

			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// PostLine is sent after the item line and cleared only on success. A failure
				// leaves it for the next void.
				PostLine = "";
			} catch (JposException je) {
				mythrow(je);
				
			}
		}
	}

	
	public void printRecMessage(String message) throws JposException {

		calltype(2, "Jpos method called: printRecMessage()" +
				", arguments: " + message);
		int[] cmd = new int [] {2};		
		String strCommand ="";		
		String strExt ="";
		String newCommand = "";
		String strMessage = "";
		boolean isTest=false;
		
		
		// A message that contains "debug_timeout" is still printed, but it is routed with the
		// "test" mode instead of "nf".
		if (message != null && message.indexOf("debug_timeout") > -1) {
			mydebug("DEBUG: in printRecMessage() test timeout");
			isTest = true;
		}

		strCommand = String.valueOf((char) 234); // ESC 'ê' comando messaggio libero

		if (emphasizedFont)
			strExt = String.valueOf((char) 32); // comando di spazio
		else
			strExt = String.valueOf((char) 0); // comando di spazio
					
	
		//CHECK MESSAGE	
		if (message != null) {
			// Free text may fill the whole 38-character line. There is no amount field here.
			if (message.length() > 38) {
				// Jpos Service exception
				// Ext. Code: invalid description length 
				mythrow(114, 215);
			}
			strMessage = formatStringDx(message, 38, " ");
		} else
			strMessage = formatStringDx(" ", 38, " ");
		
	
		newCommand = strCommand + strExt + strMessage;
		// Send Command
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();			
		}

		try {
			// Free messages use mode "nf", while item lines use "wait" and totals use "tot". The
			// mode string is the only thing that differs between these sends.
			if (isTest)
				handleError(19, cmd, cmdBuffer, "test");
			else
				handleError(19, cmd, cmdBuffer, "nf");			
		} catch (JposException je) {
			mythrow(je);
		}

		
	}
	
	
	

	public void printRecNotPaid(String description, long amount)
			throws JposException {

		calltype(2, "Jpos method called: printRecNotPaid()" +
				", arguments: " + description + "," + amount);
		int[] cmd = new int [] {2};		
		
		String strDescription = "";
		String strAmount = "";
		String strExt="";
		
		// print the description and amount line
		String strCommand = String.valueOf((char) 216); // ESC 'Ø'

		if (emphasizedFont)
			strExt = String.valueOf((char) 32); // comando di spazio
		else
			strExt = String.valueOf((char) 0); // comando di spazio
		
				
		//CHECK DESCRIPTION
		if (description != null) {
			// This description field is only 9 characters wide, against 24 on item lines. Longer
			// input is rejected rather than truncated.
			if (description.length() > 9) {
				// Jpos Service exception
				// Ext. Code: invalid description length 
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 9, " ");
		} else
			strDescription = formatStringDx(" ", 9, " ");
		
	
		//CHECK AMOUNT
		String previousAmount = strAmount;
		strAmount = String.valueOf(amount);
		strAmount = verifyAmountDecimal(strAmount);
		if (strAmount != null)
			strAmount  = formatStringSx(strAmount, 10, " ");
		else 
			strAmount  = formatStringSx("0", 10, " ");
		
		
		String newCommand = strCommand + strExt + strDescription + strAmount;
		// Send Command
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();			

		}

		try {
			// Not-paid lines are sent with mode "tot", unlike the item lines.
			handleError(19, cmd, cmdBuffer, "tot");
		} catch (JposException je) {
			mythrow(je);

		}

		
	}

	public void printRecPackageAdjustment(int adjustmentType,
			String description, String vatAdjustment) throws JposException {
		calltype(2, "Jpos method called: printRecPackageAdjustment()");
		// Package adjustments are not supported.
		mythrow(106);
	}

	public void printRecPackageAdjustVoid(int adjustmentType,
			String vatAdjustment) throws JposException {
		calltype(2, "Jpos method called: printRecPackageAdjustVoid()");
		mythrow(106);
	}

	
	
	public void printRecRefund(String description, long amount, int vatInfo)
			throws JposException {

		calltype(2, "Jpos method called: printRecRefund()" +
				", arguments: " + description + "," + amount + "," + vatInfo);
		int[] cmd = new int [] {2};
		
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		String strPreLine="";
		String strDescription="";
		String strAmount="";		
		
		//Check if PreLine is not empty
		if(!PreLine.equals("")) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'			
			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPreLine = PreLine;
			newCommand = strCommand + strExt + strPreLine;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// PreLine is cleared after sending, so a later refund does not repeat it.
				PreLine = "";
			} catch (JposException je) {
				mythrow(je);
			}
		}

		// print the description and amount line
		
		//CHECK THE COMMAND TYPE
		strCommand = String.valueOf((char) 211); // ESC 'Ó'
		
		if (emphasizedFont)
			strExt = String.valueOf((char) 32); // spazio
		else
			strExt = String.valueOf((char) 0); 
   				
		//CHECK DESCRIPTION
		if (description != null) {
			if (description.length() > 24) {
				// Jpos Service exception
				// Ext. Code: invalid description length 
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 24, " ");
		} else
			strDescription = formatStringDx(" ", 24, " ");
		
	
		//CHECK AMOUNT
		String previousAmount = strAmount;
		strAmount = String.valueOf(amount);
		strAmount = verifyAmountDecimal(strAmount);
		if (strAmount != null)
			strAmount  = formatStringSx(strAmount, 10, " ");
		else 
			strAmount  = formatStringSx("0", 10, " ");
		
		
		newCommand = strCommand + strExt + strDescription + strAmount;
		//Send Command
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();			

		}

		try {
			handleError(19, cmd, cmdBuffer, "");
			// DayOpened is set only after a successful send.
			DayOpened = true;			
		} catch (JposException je) {
			mythrow(je);

		}
		
	}

	public void printRecRefundVoid(String description, long amount, int vatInfo)
			throws JposException {
		// Refund voids are rejected without sending anything to the printer.
		calltype(2, "Jpos method called: printRecRefundVoid()");
		mythrow(106);
		
	}

	/**
	 * Italian fiscal printer service. Each operation is built as a string of one command char, one
	 * extension char and fixed-width fields, then sent as bytes through handleError. Wherever the
	 * extension depends on emphasizedFont, the emphasized value is the standard one plus 0x20
	 * (0x19/0x39, 0x03/0x23, 0x43/0x63, 0x00/0x20, 0x40/0x60, 0x01/0x21).
	 */
	
	public void printRecSubtotal(long amount) throws JposException
	{
		calltype(2, "Jpos method called: printRecSubtotal(), arguments: " + amount);

		int[] cmd = new int[]{2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		String strPostLine = "";
		String strAmount = "";

		// When the 0xd4 step has already been sent, this method does nothing, and any pending
		// PostLine stays unprinted here.
		if (lastCmdWasD4 == false) {
			strCommand = String.valueOf((char)0xd4);
			if (emphasizedFont == true){
				strExt = String.valueOf((char)0x39);
			} else {
				strExt = String.valueOf((char)0x19);//Standard Font
			}
			
			strAmount = String.valueOf(amount); 
			// A null result is sent as "0" instead of failing.
			strAmount = verifyAmountDecimal(strAmount);
			if (strAmount !=null){
				strAmount = formatStringSx(strAmount, 10, " ");
			} else {
				strAmount = formatStringSx("0", 10, " ");
			}
			
			newCommand =   strCommand+ strExt + strAmount;

			byte[] cmdBuffer;
			try {
				// ISO8859_1 maps every char up to 0xff to exactly one byte, so codes such as 0xd4
				// stay single bytes. The default charset used in the fallback may not do this.
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch(UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			
			try {
				handleError(19, cmd, cmdBuffer,"sub");
			} catch (JposException je) {mythrow(je);}

			
			// The post line is sent only after the subtotal command. It is cleared only after its
			// send returns, so a line that fails to send stays pending.
			if (PostLine.equals("") == false) {
				strCommand = String.valueOf((char)0xea);
				if (emphasizedFont == true){
					strExt = String.valueOf((char)0x20);
				} else {
					strExt = String.valueOf((char)0x00);
				}
				strPostLine = PostLine;						
				newCommand =   strCommand + strExt + strPostLine;
		
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch(UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer,"wait");
					PostLine = "";
					
				} catch (JposException je) {mythrow(je);}	
			}

			lastCmdWasD4 = true;
			
		} 
	}
	
	public void printRecSubtotalAdjustment(int adjustmentType, String description, long amount) throws JposException
	{
		calltype(2,"Jpos method called: printRecSubtotalAdjustment(), aguments: " + adjustmentType + "," + description + "," + amount);

		int[] cmd = new int[]{2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		String strPreLine = "";
		String newData = "";
		String strAmount = "";
		String strDescription = "";

		// The pending pre line is sent before the adjustment, and only when it is non-empty.
		if (PreLine.equals("") == false) {
				strCommand = String.valueOf((char)0xea);
				if (emphasizedFont == true){
					strExt = String.valueOf((char)0x20);
				} else {
					strExt = String.valueOf((char)0x00);
				}
				strPreLine = PreLine;						
				newCommand =   strCommand + strExt + strPreLine;
		
				byte[] cmdBuffer;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch(UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
		
				try {
					handleError(19, cmd, cmdBuffer, "wait");
					PreLine = "";
					
				} catch (JposException je) {mythrow(je);}

		}		
		

		strCommand = String.valueOf((char)0xd3);
		strAmount = "";

		// Only adjustment types 1 and 2 are accepted. Any other value reaches E_ILLEGAL without
		// anything further being sent, though the pre line may already have been printed.
		if ((adjustmentType == 1) || (adjustmentType == 2)) {
			if (adjustmentType == 1) { 
				if (emphasizedFont == true ){
					strExt = String.valueOf((char)0x23);
				} else {
					strExt = String.valueOf((char)0x03);
				}
			} else {
				if (emphasizedFont == true){
					strExt = String.valueOf((char)0x63);
				} else {
					strExt = String.valueOf((char)0x43);				
				}
			}
			
			if (description != null) {
				// Descriptions over 24 chars are rejected rather than cut. Shorter ones, and null
				// sent as a blank, fill a fixed 24-char field.
				if (description.length() > 24)
				{
					mythrow(114, 215);
				}
				strDescription = formatStringDx(description, 24, " ");
			} else {
				strDescription = formatStringDx(" ", 24, " ");
			}
			
			strAmount = String.valueOf(amount); 
			strAmount = verifyAmountDecimal(strAmount);
			if (strAmount !=null){
				strAmount = formatStringSx(strAmount, 10, " ");
			} else {
				strAmount = formatStringSx("0", 10, " ");
			}
			
			newCommand =   strCommand+ strExt + strDescription + strAmount;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch(UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			
			try {
				handleError(19, cmd, cmdBuffer,"");
				DayOpened = true;
			} catch (JposException je) {mythrow(je);}
		} else {
			mythrow(E_ILLEGAL);
		}
	}

	public void printRecSubtotalAdjustVoid(int adjustmentType, long amount) throws JposException
	{
		calltype(2, "Jpos method called: printRecSubtotalAdjustVoid()");
		mythrow(E_ILLEGAL); 
	}

	public void printRecTaxID(String taxID) throws JposException
	{
		calltype(2, "Jpos method called: printRecTaxID()");
		mythrow(E_ILLEGAL);
	}

	public void printRecTotal(long total, long payment, String description) throws JposException
	{
		calltype(2, "Jpos method called: printRecTotal(), arguments: " + total + "," + payment + "," + description);


		int[] cmd = new int[]{2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		
		String strTotal = "";

		String strPostLine = "";
		String strDescription = "";
		String strPayment = "";

		// Skips the 0xd4 step when printRecSubtotal already sent it, so a subtotal followed by a
		// total sends 0xd4 only once.
		if (lastCmdWasD4 == false) {
		
			strCommand = String.valueOf((char)0xd4);
			if (emphasizedFont == true) {
				strExt = String.valueOf((char)0x39);
			} else {
				strExt = String.valueOf((char)0x19);
			}	

			strTotal = String.valueOf(total); 
			strTotal = verifyAmountDecimal(strTotal);
			if (strTotal !=null){
				strTotal = formatStringSx(strTotal, 10, " ");
			} else {
				strTotal = formatStringSx("0", 10, " ");
			}
						
			newCommand =   strCommand+ strExt + strTotal;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch(UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			
			try {
				handleError(19, cmd, cmdBuffer,"tot");
			} catch (JposException je) {mythrow(je);}

			lastCmdWasD4 = true;
		}

		// A zero payment sends no payment line unless printTot0 is set. In that case the pending
		// PostLine is not sent either.
		if (payment!=0 || printTot0) {
			strCommand = String.valueOf((char)0xd5);		
	
			// A negative payment selects extension 0x40 (0x60 emphasized) in place of 0x00 (0x20).
			if (payment < 0) {
				if (emphasizedFont == true) {
					strExt = String.valueOf((char)0x60);
				} else strExt = String.valueOf((char)0x40);
			} else {
				if (emphasizedFont == true) {
					strExt = String.valueOf((char)0x20);
				
				} else strExt = String.valueOf((char)0x00);				
			}
			
			if (description != null) {
				// The limit here is 12 chars, not 24. PostLine is dropped before the error so it
				// is not printed on a later call.
				if (description.length() > 12)
				{
					PostLine = "";
					mythrow(114, 215);
				}
				strDescription = formatStringDx(description, 12, " ");
			} else {
				strDescription = formatStringDx(" ", 12, " ");
			}
			
			strPayment = String.valueOf(payment); 
		
			// the printer expects the absolute value, the sign is carried by the extension byte
			if (payment<0) {
				// Removes the leading '-'. For example, -1500 becomes "1500".
				strPayment = strPayment.substring(1, strPayment.length()); 	
				mydebug("strPayment rectify: "+strPayment);
			}
		
			
			strPayment = verifyAmountDecimal(strPayment);
			if (strPayment !=null){
				strPayment = formatStringSx(strPayment, 10, " ");
			} else {
				strPayment = formatStringSx("0", 10, " ");
			}

			newCommand =   strCommand+ strExt + strDescription + strPayment;
			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch(UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			
			
			try {
				handleError(19, cmd, cmdBuffer,"tot");	
			} catch (JposException je) {mythrow(je);}
		
			if (PostLine.equals("") == false) {
				strCommand = String.valueOf((char)0xea);
				if (emphasizedFont == true){
					strExt = String.valueOf((char)0x20);
				} else {
					strExt = String.valueOf((char)0x00);
				}
				strPostLine = PostLine;						
				newCommand =   strCommand + strExt + strPostLine;

				
		
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch(UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
		
				try {
					handleError(19, cmd, cmdBuffer,"nf");
					PostLine = "";
					
				} catch (JposException je) {mythrow(je);}	
			}
			
		}
		
	}

	public void printRecVoid(String description) throws JposException
	{
		calltype(2, "Jpos method called: printRecVoid(), arguments: " + description);

		int[] cmd = new int[]{2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";

		// Receipt types 3 and 7 are voided with 0x37 and a bare extension. All other types use
		// 0x07 followed by four blanks, terminalNumber and operatorNumber, each 4 chars by
		// default.
		if ((FiscalReceiptType == 3) || (FiscalReceiptType == 7)) {
			strCommand = String.valueOf((char)0x37);
			strExt = String.valueOf((char)0x00);

			newCommand =  strCommand + strExt;
	
		} else {

			strCommand = String.valueOf((char)0x07);
			strExt = String.valueOf((char)0x00);
			
			newCommand =   strCommand+ strExt + "    " + terminalNumber+ operatorNumber;
		}
		
		byte[] cmdBuffer;
		
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer, "");	
			// After a successful void of type 3 or 7, the voucher number is reset to 9 blanks and
			// the receipt type returns to 4, its initial value.
			if ((FiscalReceiptType == 3) || (FiscalReceiptType == 7)) {
				RefundVoucherNumber = "         ";
				FiscalReceiptType = 4;
			}
		} catch (JposException je) {mythrow(je);}		
		
		// The 0xee command is sent only when manualCut is false. It follows the void even if the
		// void step raised an error, unless mythrow ends the method.
		if (manualCut==false){			
			strCommand = String.valueOf((char)0xee);
			strExt = String.valueOf((char)0x01);
			
			newCommand =   strCommand+strExt;
			
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch(UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			
			try {
				handleError(19, cmd, cmdBuffer,"");
			} catch (JposException je) {mythrow(je);}
		}
		
	}

	public void printRecVoidItem(String description, long amount, int quantity, int adjustmentType, long adjustment, int vatInfo) throws JposException
	{
		calltype(2, "Jpos method called: printRecVoidItem(), arguments: " + description + "," + amount + "," + quantity + "," + adjustmentType + "," + adjustment + "," + vatInfo);

		int[] cmd = new int[]{2};
		String strDescription = "";
		String strAmount = "";
		String strExt = "";
		
		// Uses the same 0xd3 command as subtotal adjustments; extension 0x01 (0x21 emphasized)
		// selects the item void.
		String strCommand = String.valueOf((char)0xd3);
		if (emphasizedFont==true)
			strExt = String.valueOf((char)0x21);
		else strExt = String.valueOf((char)0x01);
			
		if (description != null) {
			if (description.length() > 24)
			{
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 24, " ");
		} else {
			strDescription = formatStringDx(" ", 24, " ");
		}
		
		strAmount = String.valueOf(amount); 
		strAmount = verifyAmountDecimal(strAmount);
		if (strAmount !=null){
			strAmount = formatStringSx(strAmount, 10, " ");
		} else {
			strAmount = formatStringSx("0", 10, " ");
		}				
	
		String newCommand =   strCommand + strExt + strDescription + strAmount;

		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer,"");
			// Set only after the send step returns, as in printRecSubtotalAdjustment.
			DayOpened = true;
		} catch (JposException je) {mythrow(je);}	
		
	}	
	
	public void beginFiscalDocument(int documentAmount) throws JposException
	{
		calltype(2, "Jpos method called: beginFiscalDocument(), arguments: " + documentAmount);

		int[] cmd = new int[]{2};
		// documentAmount is only logged and never sent.
		String strCommand = String.valueOf((char)0xdd);		
		String strExt = String.valueOf((char)0x02);

		String newCommand = strCommand + strExt;
	
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer,"");
		} catch (JposException je) {mythrow(je);}				
	}

	public void endFiscalDocument() throws JposException
	{
		calltype(2, "Jpos method called: endFiscalDocument()");

		int[] cmd = new int[]{2};
		String strCommand = String.valueOf((char)0xde);		
		String strExt = String.valueOf((char)0x00);

		String newCommand = strCommand + strExt;
		
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer,"");
		} catch (JposException je) {mythrow(je);}						
	}

	public void printFiscalDocumentLine(String documentLine) throws JposException
	{
		calltype(2, "Jpos method called: printFiscalDocumentLine(), arguments: " + documentLine);

		int[] cmd = new int[]{2};
		String strDocumentLine = "";
		String strExt = "";

		String strCommand = String.valueOf((char)0xeb);
		if (emphasizedFont==true)
			strExt = String.valueOf((char)0x20);
		else strExt = String.valueOf((char)0x00);

		if (documentLine != null) {
			// Lines over 86 chars fail with E_ILLEGAL, not with the 114/215 error used for
			// descriptions.
			if (documentLine.length() > 86)
			{
				mythrow(E_ILLEGAL);
			}
			strDocumentLine = formatStringDx(documentLine, 86, " ");
		} else {
			strDocumentLine = formatStringDx(" ", 86, " ");
		}

		String newCommand =   strCommand + strExt + strDocumentLine;

		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer,"");
		} catch (JposException je) {mythrow(je);}										
	}

	public void beginItemList(int vatID) throws JposException
	{
		calltype(2, "Jpos method called: beginItemList()");

		mythrow(E_ILLEGAL);
	}

	public void endItemList() throws JposException
	{	
		calltype(2, "Jpos method called: endItemList()");

		mythrow(E_ILLEGAL);
	}

	public void verifyItem(String itemName, int vatID) throws JposException
	{
		calltype(2, "Jpos method called: verifyItem()");

		mythrow(E_ILLEGAL);
	}	

	public void printPeriodicTotalsReport(String date1, String date2) throws JposException
	{
		calltype(2, "Jpos method called: printPeriodicTotalsReport(), arguments: " + date1 + "," + date2);

		int[] cmd = new int[]{2};
		String strDate1 = "";
		String strDate2 = "";

		String strCommand = String.valueOf((char)0x15);
		String strExt = String.valueOf((char)0x02);

		if (date1 != null) {
			// Each date must have at least 8 chars, and only the first 8 are sent, so "1234567890"
			// is sent as "12345678". A null or short date fails with 114/219.
			if (date1.length() < 8)
			{
				mythrow(114, 219);
			}
			strDate1 = date1.substring(0,8);
		} else {
			mythrow(114, 219);
		}
		if (date2 != null) {
			if (date2.length() < 8)
			{
				mythrow(114, 219);
			}
			strDate2 = date2.substring(0,8);
		} else {
			mythrow(114, 219);
		}

		// The two 8-char dates follow the extension in argument order, with no separator.
		String newCommand =   strCommand + strExt + strDate1 + strDate2;

		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer,"rep");
		} catch (JposException je) {mythrow(je);}										
	
	}

	public void printPowerLossReport() throws JposException
	{
		calltype(2, "Jpos method called: printPowerLossReport()");

		mythrow(E_ILLEGAL);
	}	

   /**
    * Italian fiscal printer service: each public method builds a command string (opcode char, then a
    * subcommand char, then fixed-width data), encodes it one char per byte and passes it to
    * handleError with type 19 and cmd {2}.
    */
   
      /**
       * reportType picks both opcode and subcommand; any type not handled here throws
       * JPOS_E_ILLEGAL before anything is sent.
       */
      public void printReport(int reportType, String startNum, String endNum)
      	      			   throws JposException {
   	  calltype(2, "Jpos method called: printReport(), arguments: " + reportType + "," + startNum + "," + endNum);

      int[] cmd = {2};
   	  String strStartNum = "";
	  String strEndNum = "";
      String strExt = "";
      String strCommand = "";
      String newCommand = "";
      byte[] cmdBuffer;
      
      // estrarre dati da startNum - endNum
      if (reportType == FPTR_RT_ORDINAL) {
      	 strCommand = String.valueOf((char) 0x15);
         strExt = String.valueOf((char) 0x04);
   	     if (startNum != null) {
   		 	if (startNum.length() > 4)  mythrow(JPOS_E_ILLEGAL);
   		 	// Ordinal numbers are left-padded with "0" to 4 chars, e.g. "17" becomes "0017";
   		 	// longer input is rejected.
   		 	strStartNum = formatStringSx(startNum, 4, "0");
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	if (endNum.length() > 4)  mythrow(JPOS_E_ILLEGAL);
		 	// An end number of "0" means "same as start", giving a one-document range; the
		 	// substitution comes after the length check on endNum, so startNum's length still
		 	// applies.
		 	if (endNum.equals("0")) endNum = startNum;
		 	strEndNum = formatStringSx(endNum, 4, "0");
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      	
      } else if (reportType == FPTR_RT_DATE) {
      	 strCommand = String.valueOf((char) 0x15);
         strExt = String.valueOf((char) 0x02);
   	     if (startNum != null) {
   		 	if (startNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
   		 	// Date ranges need at least 8 chars and only the first 8 are sent; extra trailing text
   		 	// is dropped silently.
   		 	strStartNum = startNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	if (endNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
		 	if (endNum.equals("0")) endNum = startNum;
		 	strEndNum = endNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      	
      } else if (reportType == 0) {
      	strCommand = String.valueOf((char) 0x15);
        strExt = String.valueOf((char) 0x01);
      } else if (reportType == 3) {
      	 strCommand = String.valueOf((char) 0xCF);
         strExt = String.valueOf((char) 0x02);
   	     if (startNum != null) {
   		 	if (startNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
   		 	strStartNum = startNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	if (endNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
		 	if (endNum.equals("0")) endNum = startNum;
		 	strEndNum = endNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      } else if (reportType == 4) {
      	 strCommand = String.valueOf((char) 0xCF);
         strExt = String.valueOf((char) 0x04);
   	     if (startNum != null) {
   		 	if (startNum.length() < 4)  mythrow(JPOS_E_ILLEGAL);
   		 	strStartNum = startNum.substring(0, 4);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	if (endNum.length() < 4)  mythrow(JPOS_E_ILLEGAL);
		 	if (endNum.equals("0")) endNum = startNum;
		 	strEndNum = endNum.substring(0, 4);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      } else if (reportType == 5) {
      	 strCommand = String.valueOf((char) 0xCF);
         strExt = String.valueOf((char) 0x03);
   	     if (startNum != null) {
   		 	if (startNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
   		 	strStartNum = startNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	if (endNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
		 	// Unlike the other ranged types, type 5 has no "0" shortcut, so endNum must itself be
		 	// a full 8-char value.
		 	strEndNum = endNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      } else if (reportType == 6) {
      	 strCommand = String.valueOf((char) 0xCF);
         strExt = String.valueOf((char) 0x06);
   	     if (startNum != null) {
   		 	if (startNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
   		 	strStartNum = startNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      } else if (reportType == 7) {
      	 strCommand = String.valueOf((char) 0xCF);
         strExt = String.valueOf((char) 0x05);
   	     if (startNum != null) {
   		 	if (startNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
   		 	strStartNum = startNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	// Type 7 mixes widths: an 8-char start and a 4-char end.
		 	if (endNum.length() < 4)  mythrow(JPOS_E_ILLEGAL);
		 	strEndNum = endNum.substring(0, 4);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      } else {
      	  mythrow(JPOS_E_ILLEGAL);
      }
      // Type 0 sends no range and type 6 only a start value; all the other types append start then
      // end.
      if (reportType == 0) {
      	newCommand = strCommand + strExt;
      } else if (reportType == 6) {
      	newCommand = strCommand + strExt + strStartNum;
      } else {
      	newCommand = strCommand + strExt + strStartNum + strEndNum;
      }

   	  try {
   	  	  // ISO8859_1 turns each char 0-255 into one byte of the same value, so opcodes such as
   	  	  // 0xCF reach the printer unchanged; the platform-default fallback may not keep chars
   	  	  // above 0x7F.
   	  	  cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
   	      cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "rep");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void printXReport()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: printXReport()");
   	  mythrow(JPOS_E_ILLEGAL);
   }

   public void printZReport()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: printZReport()");
      int[] cmd = {2};
      String strExt = "";
      String strCommand = "";
      String strData = "";
      String newCommand = "";
      byte[] cmdBuffer;
    
      // print terminal and store numbers on a non-fiscal document before closing the day
      if((!(terminalNumber.equals("0000") && operatorNumber.equals("0000"))) && 
      	 (!(terminalNumber.equals("    ") && operatorNumber.equals("    ")))) {

         // The header needs a non-fiscal document, which may be opened only in printer state 1,
         // otherwise extended error 207.
         if (getPrinterStateInt() != 1) mythrow(JPOS_E_EXTENDED, 207);
		 // Opens, prints and closes a non-fiscal document (0xDD, 0xEA, 0xDE) before the
		 // day-closing command below; the order must be kept.
		 strCommand = String.valueOf((char) 0xDD);
         strExt = String.valueOf((char) 0x00);
         newCommand = strCommand + strExt;
   	     try {
   	     	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	     } catch (UnsupportedEncodingException e) {
   	     	cmdBuffer = newCommand.getBytes();
         }
   	     try {
   	         handleError(19, cmd, cmdBuffer, "");
   	     } catch (JposException je) {
   	         mythrow(je);
   	     }
	     
	     strCommand = String.valueOf((char) 0xEA);
         strExt = String.valueOf((char) 0x00);
         // Padded on the right to the 38-char receipt line width, as printNormal does for station
         // 2.
         strData = formatStringDx("CASSA: " + terminalNumber + "  NEGOZIO: " + operatorNumber, 38, " ");
         newCommand = strCommand + strExt + strData;
   	     try {
   	     	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	     } catch (UnsupportedEncodingException e) {
   	     	cmdBuffer = newCommand.getBytes();
         }
   	     try {
   	         handleError(19, cmd, cmdBuffer, "nf");
   	     } catch (JposException je) {
   	         mythrow(je);
   	     }
	     
	     strCommand = String.valueOf((char) 0xDE);
         strExt = String.valueOf((char) 0x00);
         newCommand = strCommand + strExt;
   	     try {
   	     	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	     } catch (UnsupportedEncodingException e) {
   	     	cmdBuffer = newCommand.getBytes();
         }
   	     try {
   	         handleError(19, cmd, cmdBuffer, "");
   	     } catch (JposException je) {
   	         mythrow(je);
   	     }
   	  }    	
  	 
	  strCommand = String.valueOf((char) 0x13);
      strExt = String.valueOf((char) 0x00);
      newCommand = strCommand + strExt;
   	  try {
   	  	 cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
          cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	      // DayOpened is cleared only after the closing command succeeds; on failure it keeps its
   	      // value.
   	      DayOpened = false;
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void beginInsertion(int timeout)
      	    	      	    				throws JposException {
   	  calltype(2, "Jpos method called: beginInsertion(), arguments: " + timeout);
      int[] cmd = {2};
      String strCommand = String.valueOf((char) 0xED);
      String strExt = String.valueOf((char) 0x00);
      String newCommand = strCommand + strExt;
      byte[] cmdBuffer;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
   	    cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
  }

   public void beginRemoval(int timeout)
      	    	      	    				throws JposException {
   	  calltype(2, "Jpos method called: beginRemoval(), arguments: " + timeout);
      int[] cmd = {2};
      String strCommand = String.valueOf((char) 0xEF);
      String strExt = String.valueOf((char) 0x00);
      String newCommand = strCommand + strExt;
      byte[] cmdBuffer;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
          cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
  }  
   public void endInsertion()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: endInsertion()");
   	  mythrow(JPOS_E_ILLEGAL);
   }

   public void endRemoval()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: endRemoval()");
   	  mythrow(JPOS_E_ILLEGAL);
   }
   public void beginFixedOutput(int station, int documentType)
      	    	      	      			throws JposException {
   	  calltype(2, "Jpos method called: beginFixedOutput()");
   	  mythrow(JPOS_E_ILLEGAL);
   }
   /**
    * Sends nothing; it only marks that the next printNormal must open the non-fiscal document
    * first, so the station can be chosen then.
    */
   public void beginNonFiscal()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: beginNonFiscal()");
   	  // Allowed only in printer state 1, otherwise extended error 207.
   	  if (getPrinterStateInt() == 1) {
   	  	  beginNF = true;
      } else {
      	  mythrow(JPOS_E_EXTENDED, 207);
      }
   }

   public void beginTraining()
               throws JposException {
   	  calltype(2, "Jpos method called: beginTraining()");
      int[] cmd = {2};
      String strCommand = String.valueOf((char) 0x1D);
      String strExt = String.valueOf((char) 0x00);
      String newCommand = strCommand + strExt;
      byte[] cmdBuffer;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
   	    cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	      // The flag is set only when the printer accepted the command.
   	      TrainingModeActive = true;
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }
   
   
   
   public void endFixedOutput()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: endFixedOutput()");
   	  mythrow(JPOS_E_ILLEGAL);
   }
   public void endNonFiscal()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: endNonFiscal()");

      int[] cmd = {2};
      String strCommand = "";
      String strExt = "";
      String newCommand = "";
      byte[] cmdBuffer;

   	  // Cleared first, so a pending open from beginNonFiscal with no printNormal is dropped, and
   	  // the close command is still sent.
   	  beginNF = false;

	  strCommand = String.valueOf((char) 0xDE);
      strExt = String.valueOf((char) 0x00);
      newCommand = strCommand + strExt;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
   	       cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
      
         
      // Paper is cut (0xEE 0x01) only for receipt documents with manualCut off; the slip flag is
      // reset afterwards in either case.
      if (!slipStation && !manualCut) {
    	  strCommand = String.valueOf((char) 0xEE);
          strExt = String.valueOf((char) 0x01);
          newCommand = strCommand + strExt;
   	      try {
   	  	      cmdBuffer = newCommand.getBytes("ISO8859_1");
   	      } catch (UnsupportedEncodingException e) {
   	          cmdBuffer = newCommand.getBytes();
          }
   	      try {
   	          handleError(19, cmd, cmdBuffer, "");
   	      } catch (JposException je) {
   	          mythrow(je);
   	      }
      }
      // Not reached if a command above throws, so the slip flag may carry over to the next
      // document.
      slipStation = false;
    }

   public void endTraining()
               throws JposException {
   	  calltype(2, "Jpos method called: endTraining()");
      int[] cmd = {2};
      String strCommand = String.valueOf((char) 0x1C);
      String strExt = String.valueOf((char) 0x00);
      String newCommand = strCommand + strExt;
      byte[] cmdBuffer;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
 	    cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	      // Cleared only on success, like beginTraining.
   	      TrainingModeActive = false;
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void printFixedOutput(int documentType, int lineNumber, String data)
      	    	      	      			throws JposException {
   	  calltype(2, "Jpos method called: printFixedOutput()");
   	  mythrow(JPOS_E_ILLEGAL);
   }

   public void eraseGrArea()
  			throws JposException {
   	  calltype(1, "Jpos method called: eraseGrArea()");

      int cmdInt[] = {2};
      byte cmdBuffer[];
      String strCommand = String.valueOf((char) 0xCA);
      String strExt = String.valueOf((char) 0x10);
      String newCommand = strCommand + strExt;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
          cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmdInt, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   } 

   public void firstGrPacket(int iWidth, int iHeight, int iNumLogo, byte[] bPacket)
			      throws JposException {
	  calltype(1, "Jpos method called: firstGrPacket()");

      byte onlyCmd[] = new byte[5];
      int cmdInt[] = {2};
      byte cmdBuffer[] = new byte[64];
   	  onlyCmd[0] = (byte) 0xCA;
   	  onlyCmd[1] = (byte) 0x02;
   	  // Width, height and logo number are each cut to their low 8 bits by the byte cast, so values
   	  // above 255 wrap.
   	  onlyCmd[2] = (byte) iWidth;
   	  onlyCmd[3] = (byte) iHeight;
   	  onlyCmd[4] = (byte) iNumLogo;
      System.arraycopy(onlyCmd, 0, cmdBuffer, 0, 5);
      // Copies exactly 59 bytes, so bPacket must hold at least 59 or arraycopy throws
      // IndexOutOfBoundsException; only the first 59 are sent, filling the 64-byte frame with the
      // 5 header bytes.
      System.arraycopy(bPacket, 0, cmdBuffer, 5, 59);
   	  try {
   	      handleError(19, cmdInt, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void nextGrPacket(byte[] bPacket)
			      throws JposException {
	  calltype(1, "Jpos method called: nextGrPacket()");

      byte onlyCmd[] = new byte[2];
      int cmdInt[] = {2};
      byte cmdBuffer[] = new byte[64];
   	  onlyCmd[0] = (byte) 0xCA;
   	  onlyCmd[1] = (byte) 0x08;
      System.arraycopy(onlyCmd, 0, cmdBuffer, 0, 2);
      // bPacket must hold at least 62 bytes; the 2 header bytes plus 62 data bytes fill the
      // 64-byte frame.
      System.arraycopy(bPacket, 0, cmdBuffer, 2, 62);
   	  try {
   	      handleError(19, cmdInt, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void lastGrPacket(byte[] bPacket)
			      throws JposException {
	  calltype(1, "Jpos method called: lastGrPacket()");

      byte onlyCmd[] = new byte[2];
      int cmdInt[] = {2};
      byte cmdBuffer[] = new byte[64];
   	  onlyCmd[0] = (byte) 0xCA;
   	  onlyCmd[1] = (byte) 0x09;
      System.arraycopy(onlyCmd, 0, cmdBuffer, 0, 2);
      // Same 62-byte rule as nextGrPacket; only the subcommand byte differs.
      System.arraycopy(bPacket, 0, cmdBuffer, 2, 62);
   	  try {
   	      handleError(19, cmdInt, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void printGr100(int iNumLogo)
			      throws JposException {
	  calltype(1, "Jpos method called: printGr100()");

      int cmdInt[] = {2};
      byte cmdBuffer[] = new byte[3];
      cmdBuffer[0] = (byte) 0xCA;   	   	   	  
      cmdBuffer[1] = (byte) 0x11;
      cmdBuffer[2] = (byte) iNumLogo;

   	  try {
   	      handleError(19, cmdInt, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }
   
      public void printNormal(int station, String data)
		      		throws JposException {
   	  calltype(2, "Jpos method called: printNormal(), arguments: " + station + "," + data);
      int[] cmd = {2};
      String strCommand = "";
      String strExt = "";
      String newCommand = "";
      String strData = "";
      byte[] cmdBuffer;
      
      // First line after beginNonFiscal: opens the document on the requested station (0x00
      // receipt, 0x02 slip) and clears the flag, so later lines go straight to printing.
      if (beginNF) {
   	      strCommand = String.valueOf((char) 0xDD);
   	      if (station == 2) {
   	          strExt = String.valueOf((char) 0x00);
   	      } else if (station == 4) {
   	          strExt = String.valueOf((char) 0x02);
   	      } else {
   	          mythrow(JPOS_E_ILLEGAL);
   	      }
	      newCommand = strCommand + strExt;
   	      try {
   	     	 cmdBuffer = newCommand.getBytes("ISO8859_1");
   	      } catch (UnsupportedEncodingException e) {
             cmdBuffer = newCommand.getBytes();
   	      }
   	      try {
   	          handleError(19, cmd, cmdBuffer, "");
   	      } catch (JposException je) {
   	          mythrow(je);
   	      }
	      beginNF = false;
   	  }
   	  // Station 2 is the receipt (38 chars a line, opcode 0xEA); station 4 is the slip (86 chars,
   	  // opcode 0xEB). Longer data is rejected, not wrapped.
   	  if (station == 2) {
   	      strCommand = String.valueOf((char) 0xEA);
   	      // 0x20 selects emphasized printing for this line only; 0x00 is normal.
   	      if (emphasizedFont) {
   	   	      strExt = String.valueOf((char) 0x20);
   	      } else {
   	   	      strExt = String.valueOf((char) 0x00);
   	      }
   	      if (data != null) {
   	   	      if (data.length() > 38)  mythrow(JPOS_E_ILLEGAL);
   	   	      strData = formatStringDx(data, 38, " ");
   	      } else {
   	   	      // A null line prints as a full-width blank line.
   	   	      strData = formatStringDx(" ", 38, " ");
   	      }
   	  } else if (station == 4) {
   	      strCommand = String.valueOf((char) 0xEB);
   	      if (emphasizedFont) {
   	   	      strExt = String.valueOf((char) 0x20);
   	      } else {
   	   	      strExt = String.valueOf((char) 0x00);
   	      }
   	      if (data != null) {
   	   	      if (data.length() > 86)  mythrow(JPOS_E_ILLEGAL);
   	   	      strData = formatStringDx(data, 86, " ");
   	      } else {
   	   	      strData = formatStringDx(" ", 86, " ");
   	      }
   	  } else {
   	      mythrow(JPOS_E_ILLEGAL);
      }
      newCommand = strCommand + strExt + strData;
   	  try {
   	     cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
          cmdBuffer = newCommand.getBytes();
   	  }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "nf");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
      // Noted so that endNonFiscal skips the paper cut for slip documents.
      if (station == 4) {
          slipStation = true;
      }
   }

    /**
     * Fiscal printer service that also listens for direct I/O and status events. Extra behaviour is
     * reached through getData with dataItem codes: 600 prints a barcode, 700 prints a stored logo, 800
     * cuts the receipt, and 801, 900 and 400 set flags. Most other codes read one field from the
     * printer's status block.
     */

    /**
     * Every call reads optArgs[0] and data[0] for the trace line, so both arrays must have at
     * least one element, even for codes that use neither. Barcode (600) needs data of length 6,
     * and logo (700) needs optArgs of length 2. Results go to data[0], which is written only after
     * a value has been chosen.
     */
    public void getData(int dataItem, int[] optArgs, String[] data) throws JposException {
        calltype(2,"Jpos method called: getData(), arguments: "+dataItem+","+
                 optArgs[0]+","+data[0]);

        // The same first argument, 0x02, is passed to handleError for every command this method
        // sends.
        int[] cmd = new int[1];
        cmd[0]=0x02;
        String newData="";
        boolean isError=false;

        String strCommand = "";
        String strExt = "";
        String newCommand = "";
        String width = "";
        String height = "";
        String hriFont = "";
        String hriLoc = "";
        String type = "";
        String dataBarcode = "";
        int DPI = 0;
        int logo = 0;
        
        // dataItem 28 answers from a fixed table and never contacts the printer. optArgs[0] must
        // be 1 to 12; any other value is reported as 106 and data[0] is left as it was.
        if (dataItem==28) {
            switch (optArgs[0]) {
            case 1:
                newData = "24";
                break;
            case 2:
                newData = "24";
                break;
            case 3:
                newData = "";
                break;
            case 4:
                newData = "";
                break;
            case 5:
                newData = "9";
                break;
            case 6:
                newData = "";
                break;
            case 7:
                newData = "24";
                break;
            case 8:
                newData = "";
                break;
            case 9:
                newData = "24";
                break;
            case 10:
                newData = "12";
                break;
            case 11:
                newData = "";
                break;
            case 12:
                newData = "24";
                break;
            default:
                isError=true;
                break;
            }
            if (isError) mythrow(106);
            data[0] = newData;
        } else if (dataItem==600) {
            mydebug("Barcode arguments: "+data[0]+","+data[1]+","+data[2]+","+data[3]+","+data[4]+","+data[5]);
            strCommand = String.valueOf((char)0xc8);
            strExt = String.valueOf((char)0x0);
            width = data[0];
            height = data[1];
            // The size command is skipped only when width and height are both empty. The two
            // strings are concatenated as they arrive, so each must already hold exactly the
            // characters the printer expects.
            if (!width.equals("") || !height.equals("")) {
                newCommand = strCommand + strExt + width + height;
                byte[] cmdBuffer;
                try {
                    // ISO-8859-1 turns each char 0x00 to 0xFF into one byte of the same value, so
                    // 0xc8 and the extension byte reach the printer unchanged. The fallback uses
                    // the platform charset and may encode them differently.
                    cmdBuffer=newCommand.getBytes("ISO8859_1");
                } catch(java.io.UnsupportedEncodingException e) {
                    cmdBuffer=newCommand.getBytes();
                }
                try {
                    handleError(19,cmd,cmdBuffer,"");
                } catch (JposException je) {
                    mythrow(je);
                }
            }
            strCommand = String.valueOf((char)0xc9);
            hriFont = data[2];
            hriLoc = data[3];
            type = data[4];
            dataBarcode = data[5];
            // Extension byte: 0x40 selects HRI font "1", 0x30/0x20/0x10 the HRI location, low nibble the barcode type
            if (type.equals("1111")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7f);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6f);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5f);
                    } else {
                        strExt = String.valueOf((char)0x4f);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3f);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2f);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1f);
                    } else {
                        strExt = String.valueOf((char)0x0f);
                    }
                }
            } else if (type.equals("1110")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7e);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6e);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5e);
                    } else {
                        strExt = String.valueOf((char)0x4e);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3e);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2e);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1e);
                    } else {
                        strExt = String.valueOf((char)0x0e);
                    }
                }
            } else if (type.equals("1101")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7d);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6d);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5d);
                    } else {
                        strExt = String.valueOf((char)0x4d);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3d);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2d);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1d);
                    } else {
                        strExt = String.valueOf((char)0x0d);
                    }
                }
            } else if (type.equals("1100")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7c);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6c);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5c);
                    } else {
                        strExt = String.valueOf((char)0x4c);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3c);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2c);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1c);
                    } else {
                        strExt = String.valueOf((char)0x0c);
                    }
                }
            } else if (type.equals("1011")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7b);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6b);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5b);
                    } else {
                        strExt = String.valueOf((char)0x4b);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3b);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2b);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1b);
                    } else {
                        strExt = String.valueOf((char)0x0b);
                    }
                }
            } else if (type.equals("1010")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7a);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6a);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5a);
                    } else {
                        strExt = String.valueOf((char)0x4a);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3a);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2a);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1a);
                    } else {
                        strExt = String.valueOf((char)0x0a);
                    }
                }
            } else if (type.equals("1001")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x79);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x69);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x59);
                    } else {
                        strExt = String.valueOf((char)0x49);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x39);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x29);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x19);
                    } else {
                        strExt = String.valueOf((char)0x09);
                    }
                }
            } else if (type.equals("1000")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x78);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x68);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x58);
                    } else {
                        strExt = String.valueOf((char)0x48);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x38);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x28);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x18);
                    } else {
                        strExt = String.valueOf((char)0x08);
                    }
                }
            } else if (type.equals("0111")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x77);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x67);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x57);
                    } else {
                        strExt = String.valueOf((char)0x47);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x37);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x27);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x17);
                    } else {
                        strExt = String.valueOf((char)0x07);
                    }
                }
            } else if (type.equals("0110")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x76);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x66);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x56);
                    } else {
                        strExt = String.valueOf((char)0x46);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x36);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x26);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x16);
                    } else {
                        strExt = String.valueOf((char)0x06);
                    }
                }
            } else if (type.equals("0101")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x75);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x65);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x55);
                    } else {
                        strExt = String.valueOf((char)0x45);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x35);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x25);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x15);
                    } else {
                        strExt = String.valueOf((char)0x05);
                    }
                }
            } else if (type.equals("0100")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x74);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x64);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x54);
                    } else {
                        strExt = String.valueOf((char)0x44);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x34);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x24);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x14);
                    } else {
                        strExt = String.valueOf((char)0x04);
                    }
                }
            } else if (type.equals("0011")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x73);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x63);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x53);
                    } else {
                        strExt = String.valueOf((char)0x43);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x33);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x23);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x13);
                    } else {
                        strExt = String.valueOf((char)0x03);
                    }
                }
            } else if (type.equals("0010")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x72);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x62);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x52);
                    } else {
                        strExt = String.valueOf((char)0x42);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x32);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x22);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x12);
                    } else {
                        strExt = String.valueOf((char)0x02);
                    }
                }
            } else if (type.equals("0001")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x71);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x61);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x51);
                    } else {
                        strExt = String.valueOf((char)0x41);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x31);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x21);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x11);
                    } else {
                        strExt = String.valueOf((char)0x01);
                    }
                }
            } else if (type.equals("0000")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x70);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x60);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x50);
                    } else {
                        strExt = String.valueOf((char)0x40);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x30);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x20);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x10);
                    } else {
                        strExt = String.valueOf((char)0x00);
                    }
                }
            } else {
                mythrow(106);
            }
            String strNull = String.valueOf((char)0x00);
            // The barcode data ends with a NUL terminator, so the data itself should contain no
            // 0x00 char.
            newCommand = strCommand+strExt+dataBarcode+strNull;
            byte[] cmdBuffer;
            try {
                cmdBuffer=newCommand.getBytes("ISO8859_1");
            } catch(java.io.UnsupportedEncodingException e) {
                cmdBuffer=newCommand.getBytes();
            }
            try {
                // The same error handling as the size command applies. An error from either
                // command is passed on through mythrow.
                handleError(19,cmd,cmdBuffer,"");
            } catch (JposException je) {
                mythrow(je);
            }
        } else if (dataItem==700) {
            // optArgs[0] is the logo number and optArgs[1] the resolution. Both must be present.
            mydebug("Graphic arguments: "+optArgs[0]+","+optArgs[1]);
            String strLogo = "";
            strCommand = String.valueOf((char)0xca);
            logo = optArgs[0];
            DPI = optArgs[1];
            // Only exactly 200 selects extension 0x12. Every other DPI value, including 0, sends
            // 0x11.
            if (DPI == 200)
                strExt = String.valueOf((char)0x12);
            else
                strExt = String.valueOf((char)0x11);
            try {
                // The logo number is sent as a single char. Under ISO-8859-1, values above 255
                // cannot be encoded and become '?'.
                strLogo = String.valueOf((char)logo);
            } catch (Exception e) {
                strLogo = "";
            }
            newCommand = strCommand+strExt+strLogo;
            byte[] cmdBuffer;
            try {
                cmdBuffer=newCommand.getBytes("ISO8859_1");
            } catch(java.io.UnsupportedEncodingException e) {
                cmdBuffer=newCommand.getBytes();
            }
            try {
                handleError(19,cmd,cmdBuffer,"");
            } catch (JposException je) {
                mythrow(je);
            }
        } else if (dataItem==800) {
            // The cut command is sent as soon as this code is requested. It does not check the
            // manualCut flag.
            mydebug("Manual cut receipt");
            strCommand = String.valueOf((char)0xee);
            strExt = String.valueOf((char)0x1);
            newCommand = strCommand + strExt;
            byte[] cmdBuffer;
            try {
                cmdBuffer=newCommand.getBytes("ISO8859_1");
            } catch(java.io.UnsupportedEncodingException e) {
                cmdBuffer=newCommand.getBytes();
            }
            try {
                handleError(19,cmd,cmdBuffer,"");
            } catch (JposException je) {
                mythrow(je);
            }
        } else if (dataItem==801) {
            mydebug("Set manual/automatic cut: "+optArgs[0]);
            // Any value other than 1, including 0 and negatives, selects automatic cut.
            if (optArgs[0]==1)
                manualCut = true;
            else
                manualCut = false;
        } else if (dataItem==900) {
            mydebug("Set emphasized/normal font: "+optArgs[0]);
            // Any value other than 1 selects the normal font.
            if (optArgs[0]==1)
                emphasizedFont = true;
            else
                emphasizedFont = false;
        } else if (dataItem==400) {
            mydebug("Set print/no print payment if total is 0: "+optArgs[0]);
            // Any value other than 1 turns off the payment line for a zero total.
            if (optArgs[0]==1)
                printTot0 = true;
            else
                printTot0 = false;
        } else if (dataItem==503) {
            mydebug("Get Device ID");
            data[0] = deviceID;
        } else {
            // An empty receipt paper state is reported before any command is sent, so no status
            // request goes out in that case.
            if (getRecEmptyInt()) {
                mydebug("DEBUG: getData() recEmpty = true");
                mythrow(114,203,"200");
            } 
            // Read the printer's status block and pick the requested field from it
            strCommand = String.valueOf((char)0xdb);
            strExt = String.valueOf((char)0x0);
            newCommand = strCommand + strExt;
            byte[] cmdBuffer;
            try {
                cmdBuffer=newCommand.getBytes("ISO8859_1");
            } catch(java.io.UnsupportedEncodingException e) {
                cmdBuffer=newCommand.getBytes();
            }
            try {
                handleError(19,cmd,cmdBuffer,"db");
            } catch (JposException je) {
                mythrow(je);
            }
            // The reply is read from the read field, which waitData() is expected to have filled.
            // A missing reply is reported as 106.
            waitData();
            if (read!=null) {
                // In effect only replies of at least 180 bytes are accepted. Every offset read
                // below ends at or before byte 162.
                if ((read.length!=180) && (read.length<=180)) {
                    mythrow(106);
                } else {
                    byte[] resp;
                    // Each case copies a fixed slice of the status block. Four-byte fields are
                    // converted with byteToString(resp,2) and two-byte fields with
                    // byteToString(resp,0). Cases that set "" return an empty string for items
                    // this printer does not report.
                    switch (dataItem) {
                        case 1:
                            resp = new byte[4];
                            System.arraycopy(read,22,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 2:
                            resp = new byte[4];
                            System.arraycopy(read,70,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 3:
                            resp = new byte[4];
                            System.arraycopy(read,70,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 4:
                            resp = new byte[4];
                            System.arraycopy(read,74,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 5:
                            resp = new byte[4];
                            System.arraycopy(read,98,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 6:
                            resp = new byte[4];
                            System.arraycopy(read,110,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 7:
                            resp = new byte[2];
                            System.arraycopy(read,142,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 8:
                            newData = "";
                            break;
                        case 9:
                            // Bytes 152 to 161 are decoded with the platform default charset.
                            newData = new String(read,152,10);
                            break;
                        case 10:
                            // Item 10 comes from the cached firmware string, not from the reply
                            // just read.
                            newData = firmwareRelNum;
                            break;
                        case 11:
                            resp = new byte[2];
                            System.arraycopy(read,144,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 12:
                            newData = "";
                            break;
                        case 13:
                            newData = "";
                            break;
                        case 14:
                            newData = "";
                            break;
                        case 15:
                            newData = "";
                            break;
                        case 16:
                            newData = "";
                            break;
                        case 17:
                            newData = "";
                            break;
                        case 18:
                            newData = "";
                            break;
                        case 19:
                            newData = "";
                            break;
                        case 20:
                            resp = new byte[2];
                            System.arraycopy(read,126,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 21:
                            resp = new byte[2];
                            System.arraycopy(read,134,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 22:
                            resp = new byte[2];
                            System.arraycopy(read,148,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 23:
                            newData = "";
                            break;
                        case 24:
                            resp = new byte[2];
                            System.arraycopy(read,146,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 25:
                            newData = "";
                            break;
                        case 26:
                            newData = "";
                            break;
                        case 27:
                            newData = "";
                            break;
                        case 500:
                            resp = new byte[2];
                            System.arraycopy(read,122,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 501:
                            resp = new byte[4];
                            System.arraycopy(read,114,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 502:
                            resp = new byte[4];
                            System.arraycopy(read,86,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        // Codes missing from this switch are reported as 106, but only after the
                        // status request has been sent and answered.
                        default:
                            isError=true;
                            break;
                    }
                    if (isError) mythrow(106);
                    data[0] = newData;
                }
            } else {
                mythrow(106);
            }
        }
    }

	// JavaPOS fiscal printer service for Italian fiscal printers.

	public void getDate(String[] Date) throws JposException {
		calltype(2, "Jpos method called: getDate()");
		int[] cmd = {2};
		String newDate = "";

		if (getRecEmptyInt()) {
			mydebug("DEBUG: getDate() recEmpty = true");
			mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
		}
		// create command to read date information from the printer
		String strCommand = String.valueOf('\u00db');
		String strExt = String.valueOf('\0');
		String newCommand = strCommand + strExt;
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}

		try {
			handleError(19, cmd, cmdBuffer, "db");
		} catch (JposException je) {
			mythrow(je);
		}
		waitData();

		if (read == null) {
			mythrow(JPOS_E_ILLEGAL);
		} else if ((read.length != 180) && (read.length <= 180)) {
			mythrow(JPOS_E_ILLEGAL);
		} else {
			newDate = new String(read, 1, 14);
			newDate = newDate.substring(0, 2) + newDate.substring(3, 5) + "20"
					+ newDate.substring(6, 8) + newDate.substring(9, 11)
					+ newDate.substring(12, 14);
		}
		Date[0] = newDate;
	}

	public void getTotalizer(int vatID, int optArgs, String[] data)
			throws JposException {
		calltype(2, "Jpos method called: getTotalizer()");
		mythrow(JPOS_E_ILLEGAL);
	}

	public void getVatEntry(int vatID, int optArgs, int[] vatRate)
			throws JposException {
		calltype(2, "Jpos method called: getVatEntry()");
		mythrow(JPOS_E_ILLEGAL);
	}

	public void clearError() throws JposException {
		calltype(2, "Jpos method called: clearError()");
		mythrow(JPOS_E_ILLEGAL);
	}

	public void resetPrinter() throws JposException {
		calltype(2, "Jpos method called: resetPrinter()");
		int[] cmd = {2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";

		byte state = 0;
		byte mode = 0;
		byte tran = 0;

		if (getRecEmptyInt()) {
			mydebug("DEBUG: resetPrinter() recEmpty = true");
			mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
		}
		// Get information about the current printer status
		strCommand = String.valueOf('\u00db');
		strExt = String.valueOf('\0');
		newCommand = strCommand + strExt;
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}

		try {
			handleError(19, cmd, cmdBuffer, "");
		} catch (JposException je) {
			mythrow(je);
		}

		waitData();

		if (read == null) {
			mythrow(JPOS_E_ILLEGAL);
		} else if ((read.length != 180) && (read.length <= 180)) {
			mythrow(JPOS_E_ILLEGAL);
		} else {
			state = read[16];
			tran = read[17];
			mode = read[18];
		}
		mydebug("In resetPrinter(): state = " + state);
		mydebug("In resetPrinter(): tran = " + tran);
		mydebug("In resetPrinter(): mode = " + mode);

		if (state == 1)
		{
			strCommand = String.valueOf('\u0007');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt + "    ";
			newCommand = newCommand + terminalNumber + operatorNumber;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		} else if ((state == 5) || (state == 7) || (state == 8)) {
			strCommand = String.valueOf('\u00de');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if ((state == 5) && (!manualCut)) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
			this.slipStation = false;
		} else if ((state == 0) && (tran != 0))
		{
			strCommand = String.valueOf('\u0007');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt + "    " + terminalNumber
					+ operatorNumber;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		} else if (state == 10) {
			strCommand = String.valueOf('7');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		} else if (state == 3)
		{
			strCommand = String.valueOf('\u00ed');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			strCommand = String.valueOf('\u0010');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			strCommand = String.valueOf('\u00ef');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}
		if ((mode & 0x10) == 0x10) {
			strCommand = String.valueOf('\u001c');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}
	}

	public void resetPrinterInt() throws JposException {
		calltype(1, "Jpos method called: resetPrinterInt()");
		int[] cmd = {2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";

		byte state = 0;
		byte mode = 0;
		byte tran = 0;

		// Get information about the current printer status
		strCommand = String.valueOf('\u00db');
		strExt = String.valueOf('\0');
		newCommand = strCommand + strExt;
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}

		try {
			handleError(19, cmd, cmdBuffer, "");
		} catch (JposException je) {
			mythrow(je);
		}
		waitData();

		if (read == null) {
			mythrow(JPOS_E_ILLEGAL);
		} else if ((read.length != 180) && (read.length <= 180)) {
			mythrow(JPOS_E_ILLEGAL);
		} else {
			state = read[16];
			tran = read[17];
			mode = read[18];
		}

		if (state == 1)
		{
			strCommand = String.valueOf('\u0007');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt + "    ";
			newCommand = newCommand + terminalNumber + operatorNumber;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		} else if ((state == 5) || (state == 7) || (state == 8)) {
			strCommand = String.valueOf('\u00de');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if ((state == 5) && (!manualCut)) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
			this.slipStation = false;
		} else if ((state == 0) && (tran != 0)) {
			strCommand = String.valueOf('\u0007');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt + "    ";
			newCommand = newCommand + terminalNumber + operatorNumber;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		} else if (state == 10) {
			strCommand = String.valueOf('7');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
			if (!manualCut) {
				strCommand = String.valueOf('\u00ee');
				strExt = String.valueOf('\u0001');
				newCommand = strCommand + strExt;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer, "");
				} catch (JposException je) {
					mythrow(je);
				}
			}
		}
		if ((mode & 0x10) == 0x10) {
			strCommand = String.valueOf('\u001c');
			strExt = String.valueOf('\0');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}
	}

	public void resetPrinterSpec() throws JposException {
		calltype(1, "Jpos method called: resetPrinterSpec()");
		int[] cmd = {2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";

		byte state = 0;
		byte mode = 0;

		// print spec. void
		mydebug("In resetPrinterSpec(): PRINT REC VOID");
		strCommand = String.valueOf('\u0007');
		strExt = String.valueOf('\0');
		newCommand = strCommand + strExt + "    " + terminalNumber
				+ operatorNumber;
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}

		// errors are ignored so that the remaining steps still run
		try {
			handleError(19, cmd, cmdBuffer, "spec");
		} catch (JposException je) {
		}

		mydebug("In resetPrinterSpec(): END NON FISCAL");
		strCommand = String.valueOf('\u00de');
		strExt = String.valueOf('\0');
		newCommand = strCommand + strExt;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}

		try {
			handleError(19, cmd, cmdBuffer, "spec");
		} catch (JposException je) {
		}

		this.slipStation = false;

		if (!manualCut) {
			mydebug("In resetPrinterSpec(): CUT REC VOID");
			strCommand = String.valueOf('\u00ee');
			strExt = String.valueOf('\u0001');
			newCommand = strCommand + strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			try {
				handleError(19, cmd, cmdBuffer, "spec");
			} catch (JposException je) {
			}
		}
	}

	public boolean getCapCompareFirmwareVersion() throws JposException {
		calltype(2, "Jpos method called: getCapCompareFirmwareVersion()");
		try {
			if (devType == 1) {
				return fisDevice.getCapCompareFirmwareVersion();
			} else if (devType == 2) {
				return posDevice.getCapCompareFirmwareVersion();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return false;
	}

	public int getCapPowerReporting() throws JposException {
		calltype(2, "Jpos method called: getCapPowerReporting()");
		try {
			if (devType == 1) {
				return fisDevice.getCapPowerReporting();
			} else if (devType == 2) {
				return posDevice.getCapPowerReporting();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return JPOS_PR_STANDARD;
	}

	public boolean getCapStatisticsReporting() throws JposException {
		calltype(2, "Jpos method called: getCapStatisticsReporting()");
		try {
			if (devType == 1) {
				return fisDevice.getCapStatisticsReporting();
			} else if (devType == 2) {
				return posDevice.getCapStatisticsReporting();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return true;
	}

	public boolean getCapUpdateFirmware() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateFirmware()");
		try {
			if (devType == 1) {
				return fisDevice.getCapUpdateFirmware();
			} else if (devType == 2) {
				return posDevice.getCapUpdateFirmware();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return false;
	}

	public boolean getCapUpdateStatistics() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateStatistics()");
		try {
			if (devType == 1) {
				return fisDevice.getCapUpdateStatistics();
			} else if (devType == 2) {
				return posDevice.getCapUpdateStatistics();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return true;
	}

	public String getCheckHealthText() throws JposException {
		calltype(2, "Jpos method called: getCheckHealthText()");
		try {
			if (devType == 1) {
				return fisDevice.getCheckHealthText();
			} else if (devType == 2) {
				return posDevice.getCheckHealthText();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return "";
	}

	public boolean getClaimed() throws JposException {
		calltype(2, "Jpos method called: getClaimed()");
		try {
			if (devType == 1) {
				return fisDevice.getClaimed();
			} else if (devType == 2) {
				return posDevice.getClaimed();
			} else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",
					e);
		}
		return false;
	}

	// JavaPOS property and method wrappers that forward calls to the fiscal or POS printer device,
	// along with the capability getters.

    public boolean getDeviceEnabled() throws JposException 
    {
		// Every wrapper follows the same rule. devType 1 uses fisDevice, 2 uses posDevice, and any
		// other value fails with JPOS_E_FAILURE. JposExceptions are rethrown and other exceptions
		// are wrapped.
		calltype(2,"Jpos method called: getDeviceEnabled()");
		try{
		    if(devType == 1)
		       return fisDevice.getDeviceEnabled();
		    else if(devType == 2)
		       return posDevice.getDeviceEnabled();
		    else 
		       mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
			}catch(JposException je){
			    mythrow(je);
			       }
			       catch(Exception e) {
			    mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
			}
					
			// Reached only if mythrow returns without throwing.
			return false;


    }
    
    /**
     * Forwards the enable state to the device selected by devType: 1 is the fiscal device and 2 is
     * the POS device. Enabling also identifies the device and reads its status, so it can take
     * several seconds.
     */
    public void setDeviceEnabled(boolean b) throws JposException 
    {
		calltype(2,"Jpos method called: setDeviceEnabled(), arguments: "+b);
		try{
   		    if(devType == 1)
   		    {
   		       // The fiscal device is not re-set when it already has the requested state, and the
   		       // method then returns at once. That early return also skips the whole enable
   		       // sequence below. The POS device has no such guard.
   		       if(fisDevice.getDeviceEnabled() == b)
   		        return;
		       fisDevice.setDeviceEnabled(b);
		    }
		    else if (devType == 2)
		       posDevice.setDeviceEnabled(b);
		    else
		    mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
			}catch(JposException je){
			    mythrow(je);
			       }
			       

			// Everything below runs only on enable. It waits for the device, reads its identity
			// and status, and refreshes the cached fields.
			if(b)
			{
				// waitIpl() is called only for the fiscal device.
				if (devType == 1)
					waitIpl();

				// Single-element array passed to handleError together with code 19 for each
				// command.
				int[] cmd = {2};

				String newData = "";
				String strCommand = "";
				String strExt = "";
				String newCommand = "";

				byte[] cmdBuffer;

				try
				{
					mydebug("DEBUG: setDeviceEnabled() Inizio sleep");
					// Fixed 3 s pause after enabling, before the first command goes out.
					// Interrupts and other errors are swallowed, so a shorter sleep is never
					// reported.
					Thread.sleep(3000);
					mydebug("DEBUG: setDeviceEnabled() Fine sleep");
				} 
				catch (Exception e){}
				
				if (devType == 1)
				{
					// Identification query: byte 0xF8 with extension 0x01. The reply is read from
					// the shared "read" buffer filled through waitData().
					strCommand = String.valueOf((char) 0xF8);
					strExt = String.valueOf((char) 0x01);

					newCommand = strCommand + strExt;

					try
					{
						// ISO8859_1 maps each char 0x00-0xFF to exactly one byte, so 0xF8 goes out
						// as a single byte. Falls back to the platform charset only if that name
						// is rejected.
						cmdBuffer = newCommand.getBytes("ISO8859_1");
					}
					catch(UnsupportedEncodingException e)
					{
						cmdBuffer = newCommand.getBytes();
					}

					try 
					{
						handleError(19,cmd,cmdBuffer,"");
					}
					catch(JposException je)
					{
						mythrow(je);
					}

					waitData();

					// A reply that is null or not exactly 5 bytes ends enabling with
					// JPOS_E_ILLEGAL. By now the device has already been enabled and is left that
					// way.
					if(read == null)
						mythrow(JPOS_E_ILLEGAL);
					else if(read.length != 5)
						mythrow(JPOS_E_ILLEGAL);
					else
					{
						// Byte 1 of the reply holds the device id and byte 4 holds the level
						// stored as firmwareRelNum.
						byte bDeviceID = read[1];
						byte fiscalECLevel = read[4];

						// isInigo is true only when the device id byte is 0x03.
						if (bDeviceID == 0x03)
						{
							isInigo = true;								
						}
						else
						{
							isInigo = false;
						}

						// Masking with 0xff keeps the byte unsigned, so 0xF0 gives "240", not
						// "-16".
						deviceID = Integer.toString(bDeviceID&0xff, 10);
						firmwareRelNum = Integer.toString(fiscalECLevel&0xff,10);
					}
				}

				// An empty receipt station aborts enabling with extended code 203 and the text
				// "200". This check runs for both device types, before the status query.
				if(getRecEmptyInt())
				{
					mydebug("DEBUG: setDeviceEnabled() recEmpty = true");
					mythrow(JPOS_E_EXTENDED,203,"200");
				}


				// COMMENTO: Recupero lo stato della stampante.
				strCommand = String.valueOf((char) 0xDB);
				strExt = String.valueOf((char) 0x00);

				newCommand = strCommand + strExt;

				try
				{
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				}
				catch(UnsupportedEncodingException e)
				{
					cmdBuffer = newCommand.getBytes();
				}

				mydebug("DEBUG: setDeviceEnabled() Inizio DB");
				try 
				{
					handleError(19,cmd,cmdBuffer,"");
				}
				catch(JposException je)
				{
					// If the status command fails, the device is disabled again before the error
					// is rethrown, so it is not left enabled.
					if(devType == 1)
						fisDevice.setDeviceEnabled(false);
					else if(devType == 2)
						posDevice.setDeviceEnabled(false);
					mythrow(je);
				}


				waitData();

				if(read == null)
					mythrow(JPOS_E_ILLEGAL);
				else if (read.length == 180 || read.length > 180)
				{
					// Byte 18 is a bit field. Bit 0x20 sets DayOpened and bit 0x10 sets
					// TrainingModeActive. For example, 0x30 sets both and 0x20 sets only
					// DayOpened.
					byte mode = read[18];

					if((mode & 0x20) == 0x20)
						DayOpened = true;
					else
						DayOpened = false;

					if((mode & 0x10) == 0x10)
						TrainingModeActive = true;
					else
						TrainingModeActive = false;
				}
				else
					mythrow(JPOS_E_ILLEGAL);
		    }
	}

    
    public String getDeviceControlDescription() 
    {
		calltype(2,"Jpos method called: getDeviceControlDescription()");
		// Unlike the throwing wrappers, these getters treat any devType other than 1 as POS.
		if(devType == 1)
		   return fisDevice.getDeviceControlDescription();
		else
		   return posDevice.getDeviceControlDescription();
    	
    }
    
    public int getDeviceControlVersion() 
    {
		calltype(2,"Jpos method called: getDeviceControlVersion()");
			
		
		if(devType == 1)
		   return fisDevice.getDeviceControlVersion();
		else
		   return posDevice.getDeviceControlVersion();

    }
    
    public String getDeviceServiceDescription() throws JposException 
    {
		calltype(2,"Jpos method called: getDeviceServiceDescription()");
		 
		try
		{
		    // Adds " - Italy plugin" to the underlying service description.
		    if(devType == 1)
				return fisDevice.getDeviceServiceDescription()+" - Italy plugin";
		    else if(devType == 2)
				return posDevice.getDeviceServiceDescription()+" - Italy plugin";
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return "";
    }
    
    public int getDeviceServiceVersion() throws JposException 
    {
		calltype(2,"Jpos method called: getDeviceServiceVersion()");
		try{
		   if(devType == 1)
		       return fisDevice.getDeviceServiceVersion();
		   else if(devType == 2)
		       return posDevice.getDeviceServiceVersion();
		   else
		   mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return 0;
    }
    
    

    public boolean getFreezeEvents() throws JposException 
    {
		calltype(2,"Jpos method called: getFreezeEvents()");
		try{
		    if(devType == 1)
		      return fisDevice.getFreezeEvents();
		    else if(devType == 2)
		      return posDevice.getFreezeEvents();
		    else
		      mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
	    }catch(JposException je){
	        mythrow(je);
	    }catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
	    }
	    return false;
    }
    
    public void setFreezeEvents(boolean freezeEvents) throws JposException
    {
		calltype(2,"Jpos method called: setFreezeEvents()");
		try{
		    if(devType == 1)
		       fisDevice.setFreezeEvents(freezeEvents);
		    else if(devType == 2)
		       posDevice.setFreezeEvents(freezeEvents);
		    else
		       mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		
    }

    public int getOutputID() throws JposException 
    {
		calltype(2,"Jpos method called: getOutputID()");
		try{
			if(devType == 1)
			  return fisDevice.getOutputID();
			else if(devType == 2)
			  return posDevice.getOutputID();
			else
			  mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
	 		mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return 0;
    }
    
    public String getPhysicalDeviceDescription() throws JposException 
    {
		calltype(2,"Jpos method called: getPhysicalDeviceDescription()");
		try
		{
			if(devType == 1)
			  return fisDevice.getPhysicalDeviceDescription();
			else if(devType == 2)
			  return posDevice.getPhysicalDeviceDescription();
			else
		      mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
		      		mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return "";
    }
    
    public String getPhysicalDeviceName() throws JposException 
    {
		calltype(2,"Jpos method called: getPhysicalDeviceName()");
		try
		{
			if(devType == 1)
			  return fisDevice.getPhysicalDeviceName();
			else if (devType == 2)
			  return posDevice.getPhysicalDeviceName();
			else
			  mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return "";
    }
    
    public int getPowerNotify() throws JposException 
    {
		calltype(2,"Jpos method called: getPowerNotify()");
		try{
		    if(devType == 1)
		      return fisDevice.getPowerNotify();
		    else if(devType == 2)
			  return posDevice.getPowerNotify();
			else
			  mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
        return 0;
    }
    
    public void setPowerNotify(int powerNotify) throws JposException
    {
		calltype(2,"Jpos method called: setPowerNotify()");
		try{
		    if(devType == 1)
		      fisDevice.setPowerNotify(powerNotify);
		    else if(devType == 2)
		      posDevice.setPowerNotify(powerNotify);
		    else
		      mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
    }

    public int getPowerState() throws JposException
    {
		calltype(2,"Jpos method called: getPowerState()");
		try{
		    if(devType == 1)
		       return fisDevice.getPowerState();
		    else if(devType == 2)
		       return posDevice.getPowerState();
		    else
		       mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
		    	mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}

		return JPOS_PS_UNKNOWN;
    }
    
    public int getState()
    {
		calltype(2,"Jpos method called: getState()");
		
		if(devType == 1)
		   return fisDevice.getState();
		else
		   return posDevice.getState();
    }
    
    /**
     * Intentionally empty. Nothing is released here.
     */
    public void deleteInstance() throws JposException
    {
    }
    
    public boolean getCapServiceAllowManagement() throws JposException
    {
       calltype(2,"Jpos method called: getCapServiceAllowManagement()");
       try{
		   	// Always false for both device types. Other devType values still fail.
		   	if(devType == 1)
			   return false;
		   	else if (devType == 2)
			   return false;
		   	else
			   mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
	  }catch(JposException je){
	        mythrow(je);
	  }catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
	  }
	  return false;
    }

    /**
     * The fiscal-only properties fail with JPOS_E_ILLEGAL when the POS device is selected.
     */
    public int getActualCurrency() throws JposException
    {
		calltype(2,"Jpos method called: getActualCurrency()");
		
		try{
	   		if(devType == 1)
		       return fisDevice.getActualCurrency();
	   		else if (devType == 2)
		   		mythrow(JposConst.JPOS_E_ILLEGAL);
	   		else
			   mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
				mythrow(je);
		}catch(Exception e) {
				mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return 0;
   }
    
	public String getAdditionalHeader() throws JposException
    {
		calltype(2,"Jpos method called: getAdditionalHeader()");
		try{
			if(devType == 1)
				return fisDevice.getAdditionalHeader();
			else if (devType == 2)
				mythrow(JposConst.JPOS_E_ILLEGAL);
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return "";
    }
    
    public void setAdditionalHeader(String additionalHeader) throws JposException
    {
		calltype(2,"Jpos method called: setAdditionalHeader()");
		try{
			if(devType == 1)
				fisDevice.setAdditionalHeader(additionalHeader);
			else if (devType == 2)
			  	mythrow(JposConst.JPOS_E_ILLEGAL);
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
		    	mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
    }
   
    public String getAdditionalTrailer() throws JposException
    {
		calltype(2,"Jpos method called: getAdditionalTrailer()");
		try{
			if(devType == 1)
				return fisDevice.getAdditionalTrailer();
			else if (devType == 2)
			  	mythrow(JposConst.JPOS_E_ILLEGAL);
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
		    mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return "";
    }
    
    public void setAdditionalTrailer(String additionalTrailer) throws JposException
    {   	
		calltype(2,"Jpos method called: setAdditionalTrailer()");
		try{
			if(devType == 1)
				fisDevice.setAdditionalTrailer(additionalTrailer);
			else if (devType == 2)
				mythrow(JposConst.JPOS_E_ILLEGAL);
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		
    }

    /**
     * Forwarded to the fiscal device, unlike getAmountDecimalPlaces(), which returns the local
     * field.
     */
    public int getAmountDecimalPlace() throws JposException
    {
		calltype(2,"Jpos method called: getAmountDecimalPlace()");
		try{
			if(devType == 1)
				return fisDevice.getAmountDecimalPlace();
			else if (devType == 2)
				mythrow(JposConst.JPOS_E_ILLEGAL);
			else
				mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return 0;
    }
    
	public int getAmountDecimalPlaces() throws JposException
    {
		calltype(2,"Jpos method called: getAmountDecimalPlaces()");
		return AmountDecimalPlaces;
    }

	/**
	 * Returns the local field. The setter below forwards to the device and does not update
	 * AsyncMode, so the two can differ.
	 */
	public boolean getAsyncMode() throws JposException
    {
		calltype(2,"Jpos method called: getAsyncMode()");
		return AsyncMode;
    }
    
    public void setAsyncMode(boolean asyncMode) throws JposException
    {
		calltype(2,"Jpos method called: setAsyncMode()");
		try{
			if(devType == 1)
			  fisDevice.setAsyncMode(asyncMode);
			else if(devType == 2)
			  posDevice.setAsyncMode(asyncMode);
			else
			  mythrow(JposConst.JPOS_E_FAILURE,"Wrong logical device name");
		}catch(JposException je){
			mythrow(je);
		}catch(Exception e) {
			mythrow(JposConst.JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
    }

    public boolean getCapAdditionalHeader() throws JposException
    {
		calltype(2,"Jpos method called: getCapAdditionalHeader()");
		return CapAdditionalHeader;
    }
    
    public boolean getCapAdditionalLines() throws JposException
    {
		calltype(2,"Jpos method called: getCapAdditionalLines()");
		return CapAdditionalLines;
    }

    public boolean getCapAdditionalTrailer() throws JposException 
    {
		calltype(2,"Jpos method called: getCapAdditionalTrailer()"); 
		return CapAdditionalTrailer;
    }
    
    public boolean getCapAmountAdjustment() throws JposException
    {
		calltype(2,"Jpos method called: getCapAmountAdjustment()");
		return CapAmountAdjustment;
    }
    
    public boolean getCapAmountNotPaid() throws JposException 
    {
		calltype(2,"Jpos method called: getCapAmountNotPaid()");
		return CapAmountNotPaid;
    }
    
    public boolean getCapChangeDue() throws JposException
    {
		calltype(2,"Jpos method called: getCapChangeDue()");
		return CapChangeDue;
    }

    public boolean getCapCheckTotal() throws JposException
    {
		calltype(2,"Jpos method called: getCapCheckTotal()");
		return CapCheckTotal;
    }
    
    public boolean getCapCoverSensor() throws JposException 
    {
		calltype(2,"Jpos method called: getCapCoverSensor()");
		return CapCoverSensor;
    }
 
     public boolean getCapDoubleWidth() throws JposException
    {
		calltype(2,"Jpos method called: getCapDoubleWidth()");
		return CapDoubleWidth;
    }
    
    public boolean getCapDuplicateReceipt() throws JposException     {
		calltype(2,"Jpos method called: getCapDuplicateReceipt()");
		return CapDuplicateReceipt;
    }
    
    public boolean getCapEmptyReceiptIsVoidable() throws JposException
    {
		calltype(2,"Jpos method called: getCapEmptyReceiptIsVoidable()");
		return CapEmptyReceiptIsVoidable;
    }
    
    public boolean getCapFiscalReceiptStation() throws JposException
    {
		calltype(2,"Jpos method called: getCapFiscalReceiptStation()");
		return CapFiscalReceiptStation;
    }
    
    public boolean getCapFiscalReceiptType() throws JposException 
    {
		calltype(2,"Jpos method called: getCapFiscalReceiptType()");
		return CapFiscalReceiptType;
    }
    
    public boolean getCapFixedOutput() throws JposException 
    {
		calltype(2,"Jpos method called: getCapFixedOutput()");
		return CapFixedOutput;
    }
		
    public boolean getCapHasVatTable() throws JposException
    {
		calltype(2,"Jpos method called: getCapHasVatTable()");
		return CapHasVatTable;
    }
    
    public boolean getCapIndependentHeader() throws JposException 
    {
		calltype(2,"Jpos method called: getCapIndependentHeader()");
		return CapIndependentHeader;
    }

    public boolean getCapItemList() throws JposException
    {
		calltype(2,"Jpos method called: getCapItemList()");
		return CapItemList;
    }
    
    public boolean getCapJrnEmptySensor() throws JposException
    {
		calltype(2,"Jpos method called: getCapJrnEmptySensor()");
		return CapJrnEmptySensor;
    }
    
    public boolean getCapJrnNearEndSensor() throws JposException 
    {
		calltype(2,"Jpos method called: getCapJrnNearEndSensor()");
		return CapJrnNearEndSensor;
    }
    
    public boolean getCapJrnPresent() throws JposException
    {
		calltype(2,"Jpos method called: getCapJrnPresent()");
		return CapJrnPresent;
    }
    
    public boolean getCapMultiContractor() throws JposException 
    {
		calltype(2,"Jpos method called: getCapMultiContractor()");
		return CapMultiContractor;
    }
    
    public boolean getCapNonFiscalMode() throws JposException 
    {
		calltype(2,"Jpos method called: getCapNonFiscalMode()");
		return CapNonFiscalMode;
    }
    
    public boolean getCapOnlyVoidLastItem() throws JposException 
    {
		calltype(2,"Jpos method called: getCapOnlyVoidLastItem()");
		return CapOnlyVoidLastItem;
    }
    
    public boolean getCapOrderAdjustmentFirst() throws JposException 
    {
		calltype(2,"Jpos method called: getCapOrderAdjustmentFirst()");
		return CapOrderAdjustmentFirst;
    }
    
    public boolean getCapPackageAdjustment() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPackageAdjustment()");
		return CapPackageAdjustment;
    }

    public boolean getCapPercentAdjustment() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPercentAdjustment()");
		return CapPercentAdjustment;
    }
    
    public boolean getCapPositiveAdjustment() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPositiveAdjustment()");
		return CapPositiveAdjustment;
    }
    
    public boolean getCapPositiveSubtotalAdjustment() throws JposException
    {
		calltype(2,"Jpos method called: getCapPositiveSubtotalAdjustment()");
		return CapPositiveSubtotalAdjustment;
    }
    
    public boolean getCapPostPreLine() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPostPreLine()");
		return CapPostPreLine;
    }
    
    public boolean getCapPowerLossReport() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPowerLossReport()");
		return CapPowerLossReport;
    }
    
    public boolean getCapPredefinedPaymentLines() throws JposException 
    {
		calltype(2,"Jpos method called: getCapPredefinedPaymentLines()");
		return CapPredefinedPaymentLines;
    }
    
    public boolean getCapReceiptNotPaid() throws JposException
    {
		calltype(2,"Jpos method called: getCapReceiptNotPaid()");
		return CapReceiptNotPaid;
    }	

	/**
	 * Adapter for the JavaPOS FiscalPrinter service contract. It forwards calls to one of two devices
	 * chosen by devType: 1 uses the static fisDevice and 2 uses posDevice. Any other value makes a
	 * forwarding member fail with E_FAILURE "Wrong logical device name".
	 */
  
	public boolean getCapRecEmptySensor() throws JposException {

    calltype(2, "Jpos method called: getCapRecEmptySensor()");
		
  	
		return CapRecEmptySensor;
	}

	
	public boolean getCapRecNearEndSensor() throws JposException {

    calltype(2, "Jpos method called: getCapRecNearEndSensor()");
		
		return CapRecNearEndSensor;
	}

	
	public boolean getCapRecPresent() throws JposException {

    calltype(2, "Jpos method called: getCapRecPresent()");
		return CapRecPresent;
	}

	
	public boolean getCapRemainingFiscalMemory() throws JposException {

    calltype(2, "Jpos method called: getCapRemainingFiscalMemory()");
		
		return CapRemainingFiscalMemory;
	}

	
	public boolean getCapReservedWord() throws JposException {

    calltype(2, "Jpos method called: getCapReservedWord()");
		
  	
		return CapReservedWord;
	}

	
	public boolean getCapSetCurrency() throws JposException {

    calltype(2, "Jpos method called: getCapSetCurrency()");
		
		return CapSetCurrency;
	}

	
	public boolean getCapSetHeader() throws JposException {

    calltype(2, "Jpos method called: getCapSetHeader()");
		
		return CapSetHeader;
	}

	
	public boolean getCapSetPOSID() throws JposException {

    calltype(2, "Jpos method called: getCapSetPOSID()");
		
		return CapSetPOSID;
	}

	
	public boolean getCapSetStoreFiscalID() throws JposException {

    calltype(2, "Jpos method called: getCapSetStoreFiscalID()");
		
		return CapSetStoreFiscalID;
	}

	
	public boolean getCapSetTrailer() throws JposException {

    calltype(2, "Jpos method called: getCapSetTrailer()");
		
		return CapSetTrailer;
	}

	
	public boolean getCapSetVatTable() throws JposException {

    calltype(2, "Jpos method called: getCapSetVatTable()");
		
		return CapSetVatTable;
	}

	
	public boolean getCapSlpEmptySensor() throws JposException {

    calltype(2, "Jpos method called: getCapSlpEmptySensor()");
		
		return CapSlpEmptySensor;
	}

	
	public boolean getCapSlpFiscalDocument() throws JposException {

    calltype(2, "Jpos method called: getCapSlpFiscalDocument()");
		
		return CapSlpFiscalDocument;
	}

	
	public boolean getCapSlpFullSlip() throws JposException {

    calltype(2, "Jpos method called: getCapSlpFullSlip()");
		
		return CapSlpFullSlip;
	}

	
	public boolean getCapSlpNearEndSensor() throws JposException {

    calltype(2, "Jpos method called: getCapSlpNearEndSensor()");
		
		return CapSlpNearEndSensor;
	}

	
	public boolean getCapSlpPresent() throws JposException {

    calltype(2, "Jpos method called: getCapSlpPresent()");
		
		return CapSlpPresent;
	}

	
	public boolean getCapSlpValidation() throws JposException {

    calltype(2, "Jpos method called: getCapSlpValidation()");
		
		return CapSlpValidation;
	}

	
	public boolean getCapSubAmountAdjustment() throws JposException {

    calltype(2, "Jpos method called: getCapSubAmountAdjustment()");
		
		return CapSubAmountAdjustment;
	}

	
	public boolean getCapSubPercentAdjustment() throws JposException {

    calltype(2, "Jpos method called: getCapSubPercentAdjustment()");
		
		return CapSubPercentAdjustment;
	}

	
	public boolean getCapSubtotal() throws JposException {

    calltype(2, "Jpos method called: getCapSubtotal()");
		
		return CapSubtotal;
	}

	
	public boolean getCapTotalizerType() throws JposException {

    calltype(2, "Jpos method called: getCapTotalizerType()");
		
		return CapTotalizerType;
	}

	
	public boolean getCapTrainingMode() throws JposException {

    calltype(2, "Jpos method called: getCapTrainingMode()");
		
		return CapTrainingMode;
	}

	
	public boolean getCapValidateJournal() throws JposException {

    calltype(2, "Jpos method called: getCapValidateJournal()");
		
		return CapValidateJournal;
	}

	
	public boolean getCapXReport() throws JposException {

    calltype(2, "Jpos method called: getCapXReport()");
		
		return CapXReport;
	}

	
	/**
	 * ChangeDue is meaningful only on the fiscal device. On the POS printer it raises E_ILLEGAL,
	 * and the empty string below is returned only if mythrow does not throw.
	 */
	public String getChangeDue() throws JposException {

    calltype(2, "Jpos method called: getChangeDue()");
		
		
		// Same shape as the other forwarding members. JposException is rethrown through mythrow,
		// and any other exception is wrapped as E_FAILURE with the cause attached.
		try {
		if (devType == 1) {
			return fisDevice.getChangeDue();
		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	
	public void setChangeDue(String changeDue) throws JposException {

    calltype(2, "Jpos method called: setChangeDue()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setChangeDue(changeDue);
			

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	
	/**
	 * Returns the local default and is not read back from fisDevice. A value set through
	 * setCheckTotal is forwarded to the device but not reflected here.
	 */
	public boolean getCheckTotal() throws JposException {

    calltype(2, "Jpos method called: getCheckTotal()");
		
		
		return CheckTotal;
	}

	
	public void setCheckTotal(boolean checkTotal) throws JposException {

    calltype(2, "Jpos method called: setCheckTotal()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setCheckTotal(checkTotal);
			

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	
	public int getContractorId() throws JposException {

    calltype(2, "Jpos method called: getContractorId()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getContractorId();
			

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
		
		return 0;
	}

	
	public void setContractorId(int contractorId) throws JposException {

    calltype(2, "Jpos method called: setContractorId()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setContractorId(contractorId);
			

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
	
	}

	
	public int getCountryCode() throws JposException {

    calltype(2, "Jpos method called: getCountryCode()");
		
  	
		
		return CountryCode;
	}

	
	public boolean getCoverOpen() throws JposException {

    calltype(2, "Jpos method called: getCoverOpen()");
		
		try {
		if (devType == 1) {
			// On the fiscal device CoverOpen is taken from the receipt-empty state alone. An empty
			// receipt is reported as an open cover.
			RecEmpty = fisDevice.getRecEmpty();
			if (RecEmpty)
				CoverOpen = true;
			else 	
				CoverOpen = false;

			return CoverOpen;

		} else if (devType == 2) {
			// On the POS printer CoverOpen reports true when either the cover is open or the
			// receipt paper is empty. Both fields are overwritten on every call, so a reader sees
			// the last values polled.
			CoverOpen = posDevice.getCoverOpen();
			RecEmpty = posDevice.getRecEmpty();
			if (CoverOpen || RecEmpty)
				CoverOpen = true;
			else 	
				CoverOpen = false;

			return CoverOpen;
		} else {
			// No catch of generic Exception here, unlike the sibling members. A runtime failure
			// from the device call propagates to the caller unwrapped.
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		}
		// Reached only if mythrow returns without throwing. The JposException handler is the same
		// case.
		return false;
	}

	
	public int getDateType() throws JposException {

    calltype(2, "Jpos method called: getDateType()");
		
  	
		
		return DateType;
	}

	
	/**
	 * Forwarded to the fiscal device only. getDateType still reports the local field, which this
	 * setter never changes.
	 */
	public void setDateType(int dateType) throws JposException {

    calltype(2, "Jpos method called: setDateType()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setDateType(dateType);

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	
	/**
	 * DayOpened is only ever read here and stays at its default of false unless assigned elsewhere
	 * in the class.
	 */
	public boolean getDayOpened() throws JposException {

    calltype(2, "Jpos method called: getDayOpened()");
		
		return DayOpened;
	}

	
	public int getDescriptionLength() throws JposException {

    calltype(2, "Jpos method called: getDescriptionLength()");
		
  	
		return DescriptionLength;
	}

	
	public boolean getDuplicateReceipt() throws JposException {

    calltype(2, "Jpos method called: getDuplicateReceipt()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getDuplicateReceipt();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
		
		return false;
	}

	
	public void setDuplicateReceipt(boolean duplicateReceipt)
			throws JposException {

    calltype(2, "Jpos method called: setDuplicateReceipt()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setDuplicateReceipt(duplicateReceipt);

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

	}

	
	public int getErrorLevel() throws JposException {

    calltype(2, "Jpos method called: getErrorLevel()");
		
		return ErrorLevel;
		
	}

	
	public int getErrorOutID() throws JposException {

    calltype(2, "Jpos method called: getErrorOutID()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getErrorOutID();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return 0;
		
	}

	
	public int getErrorState() throws JposException {

    calltype(2, "Jpos method called: getErrorState()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getErrorState();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return 0;
		
	}

	
	/**
	 * Error station and string are available on both devices. Most other error properties raise
	 * E_ILLEGAL on the POS printer.
	 */
	public int getErrorStation() throws JposException {

    calltype(2, "Jpos method called: getErrorStation()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getErrorStation();

		} else if (devType == 2) {
			return posDevice.getErrorStation();
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return 0;
	}

	
	public String getErrorString() throws JposException {

    calltype(2, "Jpos method called: getErrorString()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getErrorString();

		} else if (devType == 2) {
			return posDevice.getErrorString();
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return "";
	}

	
	public int getFiscalReceiptStation() throws JposException {

    calltype(2, "Jpos method called: getFiscalReceiptStation()");
		
  	
		return FiscalReceiptStation;
	}

	
	/**
	 * Forwarded to fisDevice only. getFiscalReceiptStation keeps returning the local value 1.
	 */
	public void setFiscalReceiptStation(int fiscalReceiptStation)
			throws JposException {

    calltype(2, "Jpos method called: setFiscalReceiptStation()");
		
		try {
			if (devType == 1) {
				
				fisDevice.setFiscalReceiptStation(fiscalReceiptStation);
	
			} else if (devType == 2) {
				mythrow(E_ILLEGAL);
			} else {
				mythrow(E_FAILURE, "Wrong logical device name");
			}
			} catch (JposException je) {
				this.mythrow(je);
			} catch (Exception e) {
				mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
			}

	}

	
	public int getFiscalReceiptType() throws JposException {

    calltype(2, "Jpos method called: getFiscalReceiptType()");
		
  	
		return FiscalReceiptType;
	}

	
	public void setFiscalReceiptType(int fiscalReceiptType) throws JposException {

    calltype(2, "Jpos method called: setFiscalReceiptType()");
		
		// The receipt type can change only while getPrinterStateInt() returns 1. Any other state
		// is rejected with extended code 207.
		if (getPrinterStateInt() == 1) {
			// Only SALES, GENERIC and REFUND are accepted, and the value is stored locally rather
			// than forwarded to fisDevice. Any other type raises E_ILLEGAL and leaves
			// FiscalReceiptType unchanged.
			if (fiscalReceiptType == FPTR_RT_SALES)
				FiscalReceiptType = FPTR_RT_SALES;
			else if (fiscalReceiptType == FPTR_RT_GENERIC)
				FiscalReceiptType = FPTR_RT_GENERIC;
			else if (fiscalReceiptType == FPTR_RT_REFUND)
				FiscalReceiptType = FPTR_RT_REFUND;
			else
				this.mythrow(E_ILLEGAL);
		} else {
			// Nothing here catches this exception, so it reaches the caller as raised by mythrow.
			mythrow(E_EXTENDED,207);
		}
	}

	
	/**
	 * FlagWhenIdle is one of the few properties forwarded to both devices, so idle notification
	 * works in either mode.
	 */
	public boolean getFlagWhenIdle() throws JposException {

    calltype(2, "Jpos method called: getFlagWhenIdle()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getFlagWhenIdle();
			

		} else if (devType == 2) {
			return posDevice.getFlagWhenIdle();
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return false;
	}

	
	public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {

    calltype(2, "Jpos method called: setFlagWhenIdle()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setFlagWhenIdle(flagWhenIdle);
			

		} else if (devType == 2) {
			posDevice.setFlagWhenIdle(flagWhenIdle);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

	}

	
	public boolean getJrnEmpty() throws JposException {

    calltype(2, "Jpos method called: getJrnEmpty()");
		
  	
		return JrnEmpty;
	}

	
	public boolean getJrnNearEnd() throws JposException {

    calltype(2, "Jpos method called: getJrnNearEnd()");
		
  	
		
		return JrnNearEnd;
	}

	
	public int getMessageLength() throws JposException {

    calltype(2, "Jpos method called: getMessageLength()");
		
  	
		
		return MessageLength;
	}

	
	public int getMessageType() throws JposException {

    calltype(2, "Jpos method called: getMessageType()");
		
  	
		return MessageType;
	}

	
	/**
	 * Forwarded only. getMessageType keeps returning the local value 24.
	 */
	public void setMessageType(int messageType) throws JposException {

    calltype(2, "Jpos method called: setMessageType()");
		
		try {
		if (devType == 1) {
			
			fisDevice.setMessageType(messageType);
			

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

	}

	
	public int getNumHeaderLines() throws JposException {

    calltype(2, "Jpos method called: getNumHeaderLines()");
		
  	
		
		return NumHeaderLines;
	}

	
	public int getNumTrailerLines() throws JposException {

    calltype(2, "Jpos method called: getNumTrailerLines()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getNumTrailerLines();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return 0;
	}

	
	public int getNumVatRates() throws JposException {

    calltype(2, "Jpos method called: getNumVatRates()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getNumVatRates();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return 0;
	}

	
	public String getPostLine() throws JposException {

    calltype(2, "Jpos method called: getPostLine()");
		
  	
		return PostLine;
	}
	
	
	/**
	 * The argument is written to the trace message before it is validated.
	 */
	public void setPostLine(String postLine) throws JposException {

    calltype(2, "Jpos method called: setPostLine(), arguments: " + postLine);
		
		
		try {
		// An empty string clears PostLine. A null argument fails on equals with a
		// NullPointerException, and that is not caught, because only JposException is handled.
		if (!postLine.equals(""))  {
			
			// line is limited to 38 characters, padded on the right
			if (postLine.length()>38 ) {
				// Longer than 38 characters is rejected with extended code 222. The 38 matches the
				// DescriptionLength and MessageLength values.
				mythrow(E_EXTENDED,222);
			}
			// Padded to exactly 38 characters with spaces, for example "TOTAL" becomes "TOTAL"
			// followed by 33 spaces.
			PostLine = formatStringDx(postLine,38, " ");
		} else {
			PostLine = "";
		}
		} catch (JposException je) {
			this.mythrow(je);
		}

}

	
	public String getPredefinedPaymentLines() throws JposException {

    calltype(2, "Jpos method called: getPredefinedPaymentLines()");
		
		try {
		if (devType == 1) {
			
			return fisDevice.getPredefinedPaymentLines();

		} else if (devType == 2) {
			mythrow(E_ILLEGAL);
		} else {
			mythrow(E_FAILURE, "Wrong logical device name");
		}
		} catch (JposException je) {
			this.mythrow(je);
		} catch (Exception e) {
			mythrow(E_FAILURE,"Unhandled exception from Device Service", e);
		}

		return "";
	}

	
	public String getPreLine() throws JposException {

    calltype(2, "Jpos method called: getPreLine()");
		
  	
		
		return PreLine;
	}

	
	public void setPreLine(String preLine) throws JposException {

    calltype(2, "Jpos method called: setPreLine(), arguments: " + preLine);
		
		
		
		try {
		// Same rules as setPostLine. An empty value clears the line, a null value throws
		// NullPointerException, and over 38 characters raises code 222.
		if (!preLine.equals(""))  {
			
			// line is limited to 38 characters, padded on the right
			if (preLine.length()>38) {
				mythrow(E_EXTENDED,222);
			}
			// Padded on the right to 38 characters with spaces, so a 10-character line gains 28
			// spaces.
			PreLine = formatStringDx(preLine,38, " ");
		} else {
			PreLine = "";
		}
		} catch (JposException je) {
			this.mythrow(je);
		}

		
	}

	/*******************************************************************************
	 * An implementation of the JPOS FiscalPrinterService113 interface that
	 * forwards to a FiscalPrinter or POSPrinter device.
	 *
	 */

	/*Jpos Methods Begin*/

	public int getPrinterState() throws JposException {
		calltype(2, "Jpos method called: getPrinterState()");
			int printerState = 0;
			int[] cmd = { 0x02 };
			String strCommand = "", strExt = "", newCommand = "";
			String strDue = "";
			byte state = 0x00;
			byte saleTran = 0x00;
			byte due = 0x00;

			//if recEmpty
			if (getRecEmptyInt()) {
				mydebug("DEBUG: getPrinterState() recEmpty = true");
				mythrow(JPOS_E_EXTENDED, 203, "200");
			}

			strCommand = String.valueOf((char)0xDB); //Command 0xdb
			strExt = String.valueOf((char) 0x00);

			newCommand = strCommand + strExt;

			byte[] cmdBuffer;
			try {
				// ISO8859_1 keeps each char 0..255 as one byte, so 0xDB goes out unchanged; the
				// default charset is only a fallback and may encode it differently.
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}

			try {
				handleError(
					19,
					cmd,
					cmdBuffer,
					"db");
			} catch (JposException je) {
				mythrow(je);
			}

			// The reply comes back asynchronously: directIOOccurred stores it in read when event
			// 10 arrives, so read must only be inspected after waitData.
			waitData();

			// A null buffer means waitData returned without any 0x0a data event having stored a
			// reply; anything under 180 bytes is also rejected, because the state,
			// sale-transaction and total fields are read at fixed offsets 16, 17 and 54..57.
			if (read == null) {
				mydebug("DEBUG: called: getPrinterState() exit 1");
				mythrow(JPOS_E_ILLEGAL);
			} else if (
				(read.length == 180) || ( (read.length > 180)) ) {
				state = read[16];
				saleTran = read[17];

				//Monetary Total received as String

				byte[] resp = new byte[4];
				System.arraycopy(read, 54, resp, 0, 4);
				// The four total bytes are turned into a String so that a total of exactly zero
				// can be tested as "0" below; the sign is taken separately from the first byte.
				strDue = byteToString(resp, 0);


				//sign bit of Monetary Total
				due = read[54];

			} else {
				mydebug("DEBUG: called: getPrinterState() exit 2");
				mythrow(JPOS_E_ILLEGAL);
			}

			// State byte mapping: 0 idle, 1 fiscal receipt, 10 hold/abort check, 5, 7 and 8
			// non-fiscal; any other value makes the state unknown and throws JPOS_E_ILLEGAL.
			if (state == 0) { //-->Idle
				if (saleTran != 0) {

					printerState = FPTR_PS_FISCAL_RECEIPT;

				} else {

					// With no sale in progress, beginNF is the only thing that separates a
					// non-fiscal document from monitor state, because the printer reports both as
					// idle.
					if (beginNF) {
						printerState = FPTR_PS_NONFISCAL;
					} else {
						printerState = FPTR_PS_MONITOR;
					}

				}
			} else if (state == 1) { //--> FiscalReceipt

				// Once payment has started (bit 0x10), a zero or negative remaining total means
				// the receipt only needs closing; a positive total means payment is still open.
				if ( (saleTran & 0x10) == 0x10) //Payment
				{

					if (strDue.equals("0")) {
						printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;
					} else {
						if ( (due & 0x80) == 0x80) {
							//Remaining Amount Negative

							printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;

						} else {
							printerState = FPTR_PS_FISCAL_RECEIPT_TOTAL;

						}

					}
				} else {
					printerState = FPTR_PS_FISCAL_RECEIPT;

				}
			} else if (state == 10) {

				// Bits 0x08 and 0x04 both move the receipt to ending, so a held or aborted sale
				// must still be closed before a new one begins.
				if ( ( (saleTran & 0x08) == 0x08) ||
					( (saleTran & 0x04) == 0x04)) //Hold or Abort
				{
					printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;

				} else {
					printerState = FPTR_PS_FISCAL_RECEIPT;
				}

			}
			else if (state == 5) { //-->Only Non Fiscal

				if (slipStation) {
					printerState = FPTR_PS_NONFISCAL;
				}
				else {
					printerState = FPTR_PS_NONFISCAL;
				}
			}
			else if (! ( (state == 7) || (state == 8))) {
				mythrow(JPOS_E_ILLEGAL);
			}
			else {
				printerState = FPTR_PS_NONFISCAL;
			}

			return printerState;
	}

	/**
	 * Same query and mapping as getPrinterState but without the receipt-empty precheck and logged
	 * with call type 1, so it can run inside other commands even when paper is out.
	 */
	public int getPrinterStateInt() throws JposException {
		calltype(1, "Jpos method called: getPrinterStateInt()");
			int printerState = 0;
			int[] cmd = { 0x02 };
			String strCommand = "", strExt = "", newCommand = "";
			String strDue = "";
			byte state = 0x00;
			byte saleTran = 0x00;
			byte due = 0x00;

			strCommand = String.valueOf((char)0xDB); //Command 0xdb
			strExt = String.valueOf((char) 0x00);

			newCommand = strCommand + strExt;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}

			try {
				handleError(
					19,
					cmd,
					cmdBuffer,
					"db");
			} catch (JposException je) {
				mythrow(je);
			}

			waitData();

			if (read == null) {

				mydebug("DEBUG: called: getPrinterStateInt() exit 1");

				mythrow(JPOS_E_ILLEGAL);
			} else if (
				(read.length == 180) || ( (read.length > 180))) {
				state = read[16];
				saleTran = read[17];

				//Monetary Total received as String

				byte[] resp = new byte[4];
				System.arraycopy(read, 54, resp, 0, 4);
				strDue = byteToString(resp, 0);


				//sign bit of Monetary Total
				due = read[54];

			} else {

				mydebug("DEBUG: called: getPrinterStateInt() exit 2");

				mythrow(JPOS_E_ILLEGAL);
			}

			if (state == 0) { //-->Idle
				if (saleTran != 0) {

					printerState = FPTR_PS_FISCAL_RECEIPT;

				} else {

					if (beginNF) {


						printerState = FPTR_PS_NONFISCAL;
					} else {

						printerState = FPTR_PS_MONITOR;
					}

				}
			} else if (state == 1) { //--> FiscalReceipt

				if ( (saleTran & 0x10) == 0x10) //Payment
				{

					if (strDue.equals("0")) {
						printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;
					} else {
						if ( (due & 0x80) == 0x80) {
							//Remaining Amount Negative

							printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;

						} else {
							printerState = FPTR_PS_FISCAL_RECEIPT_TOTAL;

						}

					}
				} else {


					printerState = FPTR_PS_FISCAL_RECEIPT;
				}
			} else if (state == 10) {

				if ( ( (saleTran & 0x08) == 0x08) ||
					( (saleTran & 0x04) == 0x04)) //Hold or Abort
				{
					printerState = FPTR_PS_FISCAL_RECEIPT_ENDING;

				} else {
					printerState = FPTR_PS_FISCAL_RECEIPT;
				}

			}
			else if (state == 5) { // -->Only Non Fiscal

				if (slipStation) {
					printerState = FPTR_PS_NONFISCAL;

				}
				else {
					printerState = FPTR_PS_NONFISCAL;
				}
			}
			else if (! ( (state == 7) || (state == 8))) {
				mythrow(JPOS_E_ILLEGAL);
			}
			else {
				printerState = FPTR_PS_NONFISCAL;
			}

			return printerState;
	}

	public int getQuantityDecimalPlaces() throws JposException {
		calltype(2, "Jpos method called: getQuantityDecimalPlaces()");
		return QuantityDecimalPlaces;
	}

	public int getQuantityLength() throws JposException {
		calltype(2, "Jpos method called: getQuantityLength()");
		return QuantityLength;
	}

	public boolean getRecEmpty() throws JposException {
		calltype(2, "Jpos method called: getRecEmpty()");
		
		try{
		
			if(devType == 1){
				RecEmpty = fisDevice.getRecEmpty();
				return RecEmpty;
			}
			else if(devType == 2){
				RecEmpty = posDevice.getRecEmpty();
				CoverOpen = posDevice.getCoverOpen();
				// On a POSPrinter an open cover counts as empty paper, because the receipt station
				// cannot print in either case.
				if(CoverOpen || RecEmpty == true){
					RecEmpty = true;
				}
				else{
					RecEmpty = false;
				}
				return RecEmpty;
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		
		}catch(JposException je){
			mythrow(je);
		}
		
		return false;
	}

	/**
	 * Unlike getRecEmpty, this never resets RecEmpty to false itself; it relies on
	 * posDevice.getRecEmpty() having returned false.
	 */
	public boolean getRecEmptyInt() throws JposException {
		calltype(1, "Jpos method called: getRecEmptyInt()");
		
		try{
		
			if(devType == 1){
				RecEmpty = fisDevice.getRecEmpty();
				return RecEmpty;
			}
			else if(devType == 2){
				RecEmpty = posDevice.getRecEmpty();
				CoverOpen = posDevice.getCoverOpen();
				if(CoverOpen || RecEmpty == true){
					RecEmpty = true;
				}
	
				return RecEmpty;
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		}catch(JposException je){
			mythrow(je);
		}
		
		return false;

	}

	public boolean getRecNearEnd() throws JposException {
		calltype(2, "Jpos method called: getRecNearEnd()");
		return RecNearEnd;
	}

	public int getRemainingFiscalMemory() throws JposException {
		calltype(2, "Jpos method called: getRemainingFiscalMemory()");
		try {
			if (devType == 1) { // fisDevice
				return fisDevice.getRemainingFiscalMemory();
			} else if (devType == 2) { // posDevice
				mythrow(JPOS_E_ILLEGAL);
			} else {
				mythrow(111, "Wrong logical device name");
			}
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) {
			mythrow(111, "Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public String getReservedWord() throws JposException {
		calltype(2, "Jpos method called: getReservedWord()");
		return ReservedWord;
	}

	public boolean getSlpEmpty() throws JposException {
		calltype(2, "Jpos method called: getSlpEmpty()");
		int[] cmd = { 0x02 };
		String strCommand = "", strExt = "", newCommand = "";

		try{
		
			if(devType == 1){
				return fisDevice.getSlpEmpty();
			}
			else if(devType == 2){
				return posDevice.getSlpEmpty();
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		}catch(JposException je){
			mythrow(je);
		}
		
		return false;
	}

	public boolean getSlpNearEnd() throws JposException {
		calltype(2, "Jpos method called: getSlpNearEnd()");

		return SlpNearEnd;
	}

	public int getSlipSelection() throws JposException {
		calltype(2, "Jpos method called: getSlipSelection()");
		return SlipSelection;
	}

	public void setSlipSelection(int slipSelection) throws JposException {
		calltype(2, "Jpos method called: setSlipSelection()");
		try{
		
			if(devType == 1){
				fisDevice.setSlipSelection(slipSelection);
			}
			else if (devType == 2){
				// Slip selection and totalizer type are forwarded only to a FiscalPrinter; on a
				// POSPrinter they fail with error 106.
				mythrow(106);
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		}catch(JposException je){
			mythrow(je);
		} catch (Exception e) {
			mythrow(111, "Unhandled exception from Device Service", e);
		} 
	}

	public int getTotalizerType() throws JposException {
		calltype(2, "Jpos method called: getTotalizerType()");
		
		try{
		
			if(devType == 1){
				return fisDevice.getTotalizerType();
			}
			else if(devType == 2){
				mythrow(106);
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		}catch(JposException je){
			mythrow(je);
		} catch (Exception e) {
			mythrow(111, "Unhandled exception from Device Service", e);
		} 
		
		return 0;
		
	}

	public void setTotalizerType(int totalizerType) throws JposException {
		calltype(2, "Jpos method called: setTotalizerType()");
		
		try{
		
			if(devType == 1){
				fisDevice.setTotalizerType(totalizerType);
			}
			else if (devType == 2){
				mythrow(106);
			}
			else{
				mythrow(111, "Wrong logical device name");
			}
			
		}catch(JposException je){
			mythrow(je);
		} catch (Exception e) {
			mythrow(111, "Unhandled exception from Device Service", e);
		} 
	}

	public boolean getTrainingModeActive() throws JposException {
		calltype(2, "Jpos method called: getTrainingModeActive()");
		return TrainingModeActive;
	}

	/**
	 * Interface method to add a DirectIO Listener for receiving event.
	 * 
	 * @param l The listener that will receive the events from this class.
	 */

	public void addDirectIOListener(DirectIOListener l) {

		if (devType == 1)
			fisDevice.addDirectIOListener(l);
			else if (devType == 2)
			posDevice.addDirectIOListener(l);

	}

	public void addStatusUpdateListener(StatusUpdateListener l) {

		if (devType == 1)
			fisDevice.addStatusUpdateListener(l);
		else if (devType == 2)
			posDevice.addStatusUpdateListener(l);

	}

	public void removeDirectIOListener(DirectIOListener l) {

		if (devType == 1)
			fisDevice.removeDirectIOListener(l);
			else if (devType == 2)
			posDevice.removeDirectIOListener(l);


	}

	public void removeStatusUpdateListener(StatusUpdateListener l) {

		if (devType == 1)
			fisDevice.removeStatusUpdateListener(l);
		else if (devType == 2)
			posDevice.removeStatusUpdateListener(l);

	}

	/**
	 * Status Update Event handler Method
	 */
	public void statusUpdateOccurred(StatusUpdateEvent event) {

		mydebug("Jpos event fired: statusUpdateOccurred()");
		mydebug("Jpos event fired: statusUpdateOccurred(): " +
						   event.getStatus());

		// statUp is set before forwarding, so a waiter polling it sees the update even if the
		// callback throws.
		statUp = true;

		eventCallbacks.fireStatusUpdateEvent(event);


	}


	/**
	 * DirectIO Event handler Method
	 */
	public void directIOOccurred(DirectIOEvent event) {

		String statusMsg = null;
		String dataMsg = null;
		String objMsg = null;
		int err = 0;

		mydebug("Jpos event fired: directIOOccurred()");

		switch (event.getEventNumber()) {
			case 8 : { // Fiscal error 0x08
				statusMsg = new String("FISCAL_ERROR");
				dataMsg =
					new StringBuffer().append("FP RC: ").append(
						Integer.toHexString(event.getData()))
						.toString();
				objMsg =
					new StringBuffer().append("mp2: ").append(
						getMP2Msg(((Integer) event.getObject()).intValue()))
						.toString();
				byte fiscalError = new Integer(event.getData()).byteValue(); 
				// The error code is masked to 0..255 so that a negative byte, e.g. 0xF0 read as
				// -16, is looked up as 240.
				extError = getExtError(0x000000FF & fiscalError);
				goodResp = true;
				break;
			}
			case 9 : { // Fiscal status 0x09
				statusMsg = new String("FISCAL_STATUS");
				dataMsg = Integer.toHexString(event.getData());
				objMsg =
					new StringBuffer().append("Last Cmd: ").append(
						Integer.toHexString(
							((Integer) event.getObject()).intValue())).toString();
				// The first fiscal status reporting last command 0 only sets cmd0 and is not taken
				// as a reply; any later one with command 0, or any with another command, clears
				// the extended error and signals goodResp.
				if (((Integer) event.getObject()).intValue() == 0) {
					if (!cmd0) {
						cmd0 = true;
						break;
					}
					extError = 0;
					strExtErr = "";
					goodResp = true;

				} else {
					extError = 0;
					strExtErr = "";
					goodResp = true;

				}
				break;
			}
			case 10 : { // Fiscal data available 0x0a
				statusMsg = new String("FISCAL_DATA_AVAIL");
				dataMsg = Integer.toHexString(event.getData());
				objMsg =
					new StringBuffer().append("Data length: ").append(
						Integer.toHexString(
							((Integer) event.getObject()).intValue())).toString();
				// The event object carries the length of the waiting data; the buffer is sized to
				// it and filled by a read command (0x0003) before dataAvail is raised, so waiters
				// never see a partial reply.
				int len = ((Integer) event.getObject())
					.intValue();
				int[] cmd = { 0x0003 };

				byte[] buf = new byte[len];

				// Read the available data from the printer
				try {
					if (devType == 1) //fisDevice
						fisDevice.directIO(19, cmd, buf);
					else if (devType == 2) { //posDevice
						posDevice.directIO(19, cmd, buf);
					} else {
						mythrow(111, "Wrong logical device name");
					}

					if (debug) {
						mydebug(
							"FISCAL_READ:"
								+ byteArrayToHexString(buf));
					}
					read = new byte[len];
					read = buf;
					dataAvail = true;
					break;

				} catch (JposException je) {
					// A failed read leaves read and dataAvail untouched, so the waiter keeps
					// seeing the previous state.
					break;
				}
			}
			case 11 : { // Fiscal raw status 0x0b
				statusMsg = new String("FISCAL_RAW_STATUS");
				dataMsg = Integer.toHexString(event.getData());
				objMsg =
					new StringBuffer().append("Data: ").append(
						byteArrayToHexString((byte[]) event.getObject())).toString();

				byte[] raw = (byte[]) event.getObject();

				// Raw status replies shorter than 12 bytes are counted; the second short one, or
				// any 12 byte or longer one, ends the first-status phase.
				if (firstStatus) {

					if (raw.length < 12) {
						numStatus++;

						if (numStatus > 1) {
							firstStatus = false;
						}

					}
					else {
						firstStatus = false;
					}

				}
				break;
			}

			case 12 : { // IPL end status 0x0c
				statusMsg = new String("FISCAL_IPL_END_STATUS");
				dataMsg = Integer.toHexString(event.getData());
				objMsg =
				new StringBuffer().append("Data: ").append(
				byteArrayToHexString((byte[]) event.getObject())).
				toString();
				iplStatus = true;
				break;
			}
			default :
				statusMsg = Integer.toHexString(event.getData());
				dataMsg = Integer.toHexString(event.getData());
				objMsg =
					Integer.toHexString(((Integer) event.getObject()).intValue());
				break;
		}

		// Every event, handled or not, is passed on to the application after the internal flags
		// are updated.
		eventCallbacks.fireDirectIOEvent(event);

		if (debug) {
			mydebug(
				new StringBuffer().append("DIRECTIO:").append(
					statusMsg).append("|").append(dataMsg).append("|").append(
					objMsg).toString());

		}
	}

	/**
	 * Builds a readable list from the mp2 status bits, e.g. 0x1001 gives
	 * "(STATUS/COVER_OPEN/PRINTER_ONLINE)"; bit 0x0800 is never listed.
	 */
	private String getMP2Msg(int mp2) {
		StringBuffer txt = new StringBuffer("(STATUS");
		if ((mp2 & 0x0001) != 0)
			txt.append("/COVER_OPEN");
		if ((mp2 & 0x0002) != 0)
			txt.append("/TRANSPORT_ERROR");
		if ((mp2 & 0x0004) != 0)
			txt.append("/SJ_PAPER_ERROR");
		if ((mp2 & 0x0008) != 0)
			txt.append("/DOCUMENT_AT_FRONT");
		if ((mp2 & 0x0010) != 0)
			txt.append("/DOCUMENT_AT_TOP");
		if ((mp2 & 0x0020) != 0)
			txt.append("/DOCUMENT_READY");
		if ((mp2 & 0x0040) != 0)
			txt.append("/HEAD_PARKED");
		if ((mp2 & 0x0080) != 0)
			txt.append("/INSERTED_FORWARD");
		if ((mp2 & 0x0100) != 0)
			txt.append("/ERROR_PENDING");
		if ((mp2 & 0x0200) != 0)
			txt.append("/DI_FRONT_LOAD_ERROR");
		if ((mp2 & 0x0400) != 0)
			txt.append("/DI_TOP_LOAD_ERROR");
		if ((mp2 & 0x1000) != 0)
			txt.append("/PRINTER_ONLINE");
		if ((mp2 & 0x2000) != 0)
			txt.append("/MICR_INSTALLED");
		if ((mp2 & 0x4000) != 0)
			txt.append("/CR_PAPER_LOW");
		if ((mp2 & 0x8000) != 0)
			txt.append("/SJ_PAPER_LOW");
		txt.append(")");
		return txt.toString();
	}

	/**
	 * Each byte is masked with 0xff so that negative bytes print as two hex digits without sign
	 * extension, e.g. {0xDB,0x00} gives "Hex:db-0-".
	 */
	private String byteArrayToHexString(byte[] cmdBuffer) {
		if (cmdBuffer == null)
			return "";
		String txt = new String("Hex:");
		for (int i = 0; i < cmdBuffer.length; i++) {
			txt =
				new StringBuffer().append(txt).append(
					Integer.toHexString(cmdBuffer[i] & 0xff)).append("-").
					toString();
		}
		return txt;
	}

   // com.ibm.jpos.services.FiscalPrinterServiceItaly -- J/POS service for the
   // Italian fiscal printer. Issues the raw commands to the device through directIO
   // and waits for the device responses. Also includes methods for formatting the
   // amounts and field contents, as well as handling the exception passing.

   /**
    * Helper function to parse the FP error codes to get JPOS codes.
    * Values above 1000 carry a JPOS error code offset by 1000.
    * @param returnCode FP error code
    * @return int JPOSerror
    */
   private int getExtError(int returnCode)
   {
      int newError;
      strExtErr = "" + returnCode;
      // Device codes map to JPOS codes. Values above 1000 are JPOS codes offset by 1000, and 0
      // means no error. Any code not listed becomes 208.
      switch (returnCode) {
         case  0:
            newError = 216;
            break;
         case  1:
            newError = 214;
            break;
         case  2:
            newError = 214;
            break;
         case  3:
            newError = 214;
            break;
         case  4:
            newError = 214;
            break;
         case  5:
            newError = 214;
            break;
         case  6:
            newError = 214;
            break;
         case  7:
            newError = 214;
            break;
         case  8:
            newError = 214;
            break;
         case  9:
            newError = 214;
            break;
         case 10:
            newError = 214;
            break;
         case 11:
            newError = 214;
            break;
         case 12:
            newError = 214;
            break;
         case 13:
            newError = 214;
            break;
         case 14:
            newError = 214;
            break;
         case 15:
            newError = 214;
            break;
         case 16:
            newError = 214;
            break;
         case 17:
            newError = 1106;
            break;
         case 18:
            newError = 1106;
            break;
         case 19:
            newError = 1106;
            break;
         case 20:
            newError = 1106;
            break;
         case 21:
            newError = 1106;
            break;
         case 22:
            newError = 1106;
            break;
         case 23:
            newError = 214;
            break;
         case 24:
            newError = 214;
            break;
         case 25:
            newError = 221;
            break;
         case 26:
            newError = 220;
            break;
         case 27:
            newError = 207;
            break;
         case 29:
            newError = 214;
            break;
         case 30:
            newError = 1106;
            break;
         case 31:
            newError = 1106;
            break;
         case 33:
            newError = 214;
            break;
         case 34:
            newError = 214;
            break;
         case 35:
            newError = 214;
            break;
         case 36:
            newError = 214;
            break;
         case 37:
            newError = 214;
            break;
         case 38:
            newError = 214;
            break;
         case 53:
            newError = 219;
            break;
         case 55:
            newError = 1106;
            break;
         case 56:
            newError = 216;
            break;
         case 57:
            newError = 1106;
            break;
         case 58:
            newError = 1106;
            break;
         case 59:
            newError = 1106;
            break;
         case 63:
            newError = 1106;
            break;
         case 64:
            newError = 214;
            break;
         case 65:
            newError = 208;
            break;
         case 66:
            newError = 1106;
            break;
         case 67:
            newError = 0;
            break;
         case 68:
            newError = 207;
            break;
         case 69:
            newError = 207;
            break;
         case 70:
            newError = 1106;
            break;
         case 71:
            newError = 1106;
            break;
         case 72:
            newError = 207;
            break;
         case 73:
            newError = 1106;
            break;
         case 74:
            newError = 207;
            break;
         case 75:
            newError = 207;
            break;
         case 76:
            newError = 1106;
            break;
         case 77:
            newError = 1106;
            break;
         case 78:
            newError = 1106;
            break;
         case 79:
            newError = 1106;
            break;
         case 80:
            newError = 1106;
            break;
         case 81:
            newError = 1106;
            break;
         case 82:
            newError = 1106;
            break;
         case 83:
            newError = 1106;
            break;
         case 84:
            newError = 202;
            break;
         case 85:
            newError = 208;
            break;
         case 86:
            newError = 1106;
            break;
         case 87:
            newError = 1106;
            break;
         case 89:
            newError = 210;
            break;
         case 90:
            newError = 1106;
            break;
         case 91:
            newError = 1106;
            break;
         case 92:
            newError = 208;
            break;
         case 95:
            newError = 1106;
            break;
         case 96:
            newError = 214;
            break;
         case 98:
            newError = 208;
            break;
         case 99:
            newError = 208;
            break;
         case 100:
            newError = 1106;
            break;
         case 101:
            newError = 1106;
            break;
         case 103:
            newError = 1106;
            break;
         case 104:
            newError = 1106;
            break;
         case 105:
            newError = 1106;
            break;
         case 108:
            newError = 1106;
            break;
         case 109:
            newError = 211;
            break;
         case 110:
            newError = 1106;
            break;
         case 111:
            newError = 1106;
            break;
         case 112:
            newError = 0;
            break;
         case 113:
            newError = 1111;
            break;
         case 114:
            newError = 1106;
            break;
         case 115:
            newError = 208;
            break;
         case 116:
            newError = 207;
            break;
         case 117:
            newError = 1106;
            break;
         case 118:
            newError = 1106;
            break;
         case 119:
            newError = 1106;
            break;
         case 120:
            newError = 1111;
            break;
         case 121:
            newError = 1111;
            break;
         case 122:
            newError = 1106;
            break;
         case 123:
            newError = 1106;
            break;
         case 124:
            newError = 1106;
            break;
         case 125:
            newError = 1106;
            break;
         case 126:
            newError = 1106;
            break;
         case 127:
            newError = 1106;
            break;
         case 128:
            newError = 208;
            break;
         case 129:
            newError = 208;
            break;
         case 131:
            newError = 206;
            break;
         case 134:
            newError = 208;
            break;
         case 135:
            newError = 1106;
            break;
         case 136:
            newError = 207;
            break;
         case 137:
            newError = 207;
            break;
         case 138:
            newError = 207;
            break;
         case 139:
            newError = 207;
            break;
         case 140:
            newError = 207;
            break;
         case 141:
            newError = 207;
            break;
         case 143:
            newError = 207;
            break;
         case 144:
            newError = 1106;
            break;
         case 146:
            newError = 208;
            break;
         case 147:
            newError = 208;
            break;
         case 156:
            newError = 207;
            break;
         case 157:
            newError = 207;
            break;
         case 158:
            newError = 1106;
            break;
         case 159:
            newError = 1106;
            break;
         case 160:
            newError = 1106;
            break;
         case 161:
            newError = 207;
            break;
         case 162:
            newError = 1106;
            break;
         case 164:
            newError = 0;
            break;
         case 167:
            newError = 1106;
            break;
         case 168:
            newError = 207;
            break;
         case 169:
            newError = 207;
            break;
         case 170:
            newError = 207;
            break;
         case 171:
            newError = 207;
            break;
         case 172:
            newError = 207;
            break;
         case 173:
            newError = 207;
            break;
         case 174:
            newError = 207;
            break;
         case 175:
            newError = 207;
            break;
         case 178:
            newError = 208;
            break;
         case 179:
            newError = 208;
            break;
         case 181:
            newError = 1106;
            break;
         case 182:
            newError = 1106;
            break;
         case 183:
            newError = 1106;
            break;
         case 184:
            newError = 207;
            break;
         case 185:
            newError = 1106;
            break;
         case 186:
            newError = 1106;
            break;
         case 188:
            newError = 207;
            break;
         case 189:
            newError = 207;
            break;
         case 192:
            newError = 1106;
            break;
         case 193:
            newError = 204;
            break;
         case 194:
            newError = 1106;
            break;
         case 200:
            newError = 203;
            break;
         case 201:
            newError = 204;
            break;
         case 202:
            newError = 204;
            break;
         case 203:
            newError = 201;
            break;
         case 205:
            newError = 1106;
            break;
         case 206:
            newError = 1106;
            break;
         case 208:
            newError = 1106;
            break;
         case 210:
            newError = 204;
            break;
         case 213:
            newError = 204;
            break;
         case 214:
            newError = 204;
            break;
         case 225:
            newError = 1106;
            break;
         case 226:
            newError = 1106;
            break;
         case 237:
            newError = 1106;
            break;
         default:
            newError = 208;
      }
      return newError;
   }

   /* Function:	handleError(int, int[], byte[], String)
    * Purpose:	Crea comando per generare eccezione
    * Arguments:	int command --> codice comando
    *           int[] data --> dati per directIO
    *           byte[] bObject --> dati da inviare al device
    *           String strCase --> metodo di gestione errori
    * Return:		None
    */
   private void handleError(int command, int[] data, byte[] bObject, String strCase) throws JposException 
   {
      try {
         goodResp = false;
         // For devType 1 with strCase "test", nothing is sent, but the response wait below still
         // runs.
         if (devType != 1 || !strCase.equals("test")) {
            if (devType == 1 && !strCase.equals("test")) { // call direct to device
               fisDevice.directIO(command, data, bObject);
            }
            else if (devType == 2) { // call direct to device
               posDevice.directIO(command, data, bObject);
            } else {
               // This section should never execute
               mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
         }
         // "spec" commands, such as a unit reset, get no response handling. The service only
         // pauses 500 ms so the device can settle before the next command.
         if (strCase.equals("spec")) {
           // special cases like commands to reset the unit
           try {Thread.sleep(500);}catch(Exception k){   }
         } else {
            // "write" waits for the response but ignores its error code. "read" neither waits nor
            // checks, and its caller collects data separately.
            if (strCase.equals("write")) { // routine for output only commands
               waitResp();
            } else if (!strCase.equals("read")) { // routine for generic commands
              int ext = 0;
              if (strCase.equals("rep")) {
                ext = waitRespReport();
              } else {
                ext = waitResp();
              }
              // A result above 1000 carries a JPOS error code offset by 1000, so 1106 is rethrown
              // as code 106 with the device code from strExtErr as its description; 1112 (a reset
              // after timeout) becomes 112.
              if (ext > 1000) { // JPOS error code offset by 1000
                 // PreLine and PostLine are cleared on every failure path so that text queued for
                 // the failed operation is not printed with the next one.
                 PreLine = "";
                 PostLine = "";
                 mythrow((ext - 1000), strExtErr);
              } else if (ext > 0 && ext < 1000) {
                  if (strCase.equals("")) {
                     PreLine = "";
                     PostLine = "";
                     mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                  } else if (strCase.equals("sub")) {
                     // Device code 24 on a subtotal or total first resets the printer internally
                     // and then throws, so the printer is not left in the failed transaction.
                     if (strExtErr.equals("24")) {
                        PreLine = "";
                        PostLine = "";
                        resetPrinterInt();
                        mythrow(JPOS_E_EXTENDED, ext, "24");
                     } else {
                        PreLine = "";
                        PostLine = "";
                        mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                     }
                  } else if (strCase.equals("tot")) {
                     if (strExtErr.equals("24")) {
                        PreLine = "";
                        PostLine = "";
                        resetPrinterInt();
                        mythrow(JPOS_E_EXTENDED, ext, "24");
                     } else {
                        PreLine = "";
                        PostLine = "";
                        mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                     }
                  } else {
                     PreLine = "";
                     PostLine = "";
                     mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                  }
              }
              else if (!strCase.equals("sub") && !strCase.equals("tot")
                       && !strCase.equals("nf") && !strCase.equals("db")) {
                  lastCmdWasD4 = false;
              }
            }
         }
      } catch (JposException je) {
         PreLine = "";
         PostLine = "";
         mythrow(je);
      } catch (Exception e) {
         PreLine = "";
         PostLine = "";
         mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
      }
   }

   /* Function:	waitResp()
    * Purpose:	Aspetta la risposta dal device
    *           Attualmente non riceve feedback dal device, quindi mette dei timeout
    *            alle operazioni.
    * Arguments: None
    * Return:	int ext --> codice evento in caso di errore
    */
   private int waitResp() {
     int x = 0;
     int err = 0;
     int y = 0;

      mydebug("DEBUG: waitresp() exit 1, statUp, goodResp = " + statUp + " " + goodResp);
    
      while(!goodResp) {
      try {
        Thread.yield();
      } catch (Exception h) { 
      }
      try {
        Thread.sleep(20); 
      } catch (Exception h) { 
      }

    // After 3000 polls of at least 20 ms each, about 60 seconds, the wait ends. With the receipt
    // paper out the result is 203, device code "200". Otherwise the fiscal unit is reset and 1112
    // is returned.
    if (x == 3000) {
      try {
        mydebug("DEBUG: waitresp() exit 1 : " + x);
        if (getRecEmptyInt()) {
          mydebug("DEBUG: waitresp() exit 2 : " + x);
          extError    = 203;
          strExtErr   = "200";
          return extError;
        } else {
          mydebug("DEBUG: waitresp() reset FU");
          // The reset goes out as directIO 19 with data {2} and two bytes, char 250 then 0,
          // encoded in ISO-8859-1 so that 250 stays one byte.
          int[] aData = { 2 }; //reset Fiscal Unit
          String strCommand = String.valueOf((char)250);
          String strExt     = String.valueOf((char)0);  
          String newCommand = strCommand + strExt; 
          byte[] cmdBuffer;
          try {
            cmdBuffer = newCommand.getBytes("ISO8859_1");
          } catch (UnsupportedEncodingException e) {
            cmdBuffer = newCommand.getBytes();
          }
          if (devType == 1) { //call direct to device
            fisDevice.directIO(19, aData, cmdBuffer);
          } else {
            posDevice.directIO(19, aData, cmdBuffer);            
          }
          
          while(!goodResp) {
            try {
              Thread.yield();
            } catch (Exception h) { 
            }
            try {
              Thread.sleep(20); 
            } catch (Exception h) { 
            }
            // The wait after the reset is capped at another 3000 polls. Either way, the result is
            // 1112.
            if (y == 3000) {
              mydebug("DEBUG: waitresp() reset FU : " + y);
              break;
            }
            y++;
          }
          mydebug("DEBUG: waitresp() exit 5 : " + x);    
          extError    = 1112;
          strExtErr   = "";
          return extError;
        }
      } catch (JposException je) {
        extError    = 1112;
        strExtErr   = "";
        break;
      }
    } else {
	    // A status update during the wait triggers an early paper check. If the response has
	    // already arrived, the update is dropped so that it does not cut short the next wait.
	    if (statUp) {
          if (goodResp != true) {
             try {
               if (getRecEmptyInt()) {
                 mydebug("DEBUG: waitresp() exit 3 : " + x);
                 extError    = 203;
                 strExtErr   = "200";
                 return extError;
               }
             } catch (JposException je) {
             }
          } else {
             mydebug("DEBUG: waitresp() statusUpdateEvent ignored");
             statUp = false;
          }
        }
      } 
      x++;
    }
    mydebug("DEBUG: waitresp() exit 4 : " + x);
    // The flags and extError are cleared so that the next command starts from a clean state. The
    // code recorded by the event handler becomes the return value.
    goodResp = false;
    statUp = false;
    err = extError;
    extError =0;
    return err;
  }

   /* Function:	waitRespReport()
    * Purpose:	Aspetta la risposta dal device
    *           Attualmente non riceve feedback dal device, quindi mette dei timeout
    *            alle operazioni.
    *            Usato per le report, che impiegano più tempo.
    * Arguments: None
    * Return:	int ext --> codice evento in caso di errore
    */
   private int waitRespReport() {
      int x = 0;
      int err = 0;
      int y = 0;
      
      mydebug("DEBUG: waitrespreport() exit 1, statUp, goodResp = " + statUp + " " + goodResp);

      while(goodResp != true) {
         try { Thread.yield();
         } catch (Exception h) { }
         try { Thread.sleep(20); 
         } catch (Exception h) { }


         // Reports wait up to 50000 polls, about 1000 seconds at 20 ms each, before the same paper
         // check and reset as in waitResp.
         if (x == 50000) {
            //check for errors
            try {
               mydebug("DEBUG: waitrespreport() exit 1 : " + x);
               if (getRecEmptyInt()) {
                  mydebug("DEBUG: waitrespreport() exit 2 : " + x);
                  extError    = 203;
                  strExtErr   = "200";
                  return extError;
               } else {
		          mydebug("DEBUG: waitrespreport() reset FU");
                  int[] aData = { 2 }; //reset Fiscal Unit
                  String strCommand = String.valueOf((char)250);
                  String strExt     = String.valueOf((char)0);
                  String newCommand = strCommand + strExt;
                  byte[] cmdBuffer;
                  try {
                     cmdBuffer = newCommand.getBytes("ISO8859_1");
                  } catch (UnsupportedEncodingException e) {
                     cmdBuffer = newCommand.getBytes();
                  }
                  if (devType == 1) { //call direct to device
                     fisDevice.directIO(19, aData, cmdBuffer);
                  } else {
                     posDevice.directIO(19, aData, cmdBuffer);
                  }

                  while(!goodResp) {
                     try {
                        Thread.yield();
                     } catch (Exception h) {
                     }
                     try {
                        Thread.sleep(20);
                     } catch (Exception h) {
                     }
                     if (y == 3000) {
                        mydebug("DEBUG: waitrespreport() reset FU : " + y);
                        break;
                     }
                     y++;
                  }
                  mydebug("DEBUG: waitrespreport() exit 5 : " + x);
                  extError    = 1112;
                  strExtErr   = "";
                  return extError;
               }
            } catch (JposException je) {
               extError    = 1112;
               strExtErr   = "";
               break;
            }
         } else {
            //waiting for status update
            if (statUp==true) {
               if (goodResp != true) {
                 try {
                   if (getRecEmptyInt()) {
                     mydebug("DEBUG: waitrespreport() exit 3 : " + x);
                     extError    = 203;
                     strExtErr   = "200";
                     return extError;
                   }
                 } catch (JposException je) {
                 }
               } 
               else {
                 mydebug("DEBUG: waitrespreport() statusUpdateEvent ignored");
                 statUp = false;
               }
            }
         }
         x++;
      }
      mydebug("DEBUG: waitrespreport() exit 4 : " + x);
      goodResp=false;
      statUp=false;
      err = extError;
      extError =0;
      return err;
    }


   /* Function:	waitData()
    * Purpose:	Check if data are avaible from device
    * Arguments:	None
    * Return:	None
    */
   private void waitData() {
      int x;

      x = 0;
      while(dataAvail != true) {
         try { Thread.yield();
         } catch (Exception h) { }
         try { Thread.sleep(20); 
         } catch (Exception h) { }
         // Both the timeout and a status update end the wait. With the paper out, extError is set
         // to 203 and a later waitResp returns it.
         if (x == 3000|| statUp==true) {
            //check for errors
            try {
               if (getRecEmptyInt()) {
                  extError    = 203;
                  strExtErr   = "200";
               }
            } catch (JposException je) {	}
            break;
        }
        x++;
      }
      mydebug("DEBUG: called: waitData () exit 1 : " + x);
      if (dataAvail != true) {
         read = null;
      }
      dataAvail=false;
      statUp=false;
   }

   /* Function:	waitIpl()
    * Purpose:	Aspetta la risposta dal device
    * Arguments: None
    * Return:	None
    */
   private void waitIpl() {
      int x;

      x = 0;
      while(iplStatus != true) {
         try { 
            Thread.yield();
         } catch (Exception h) { }
         // This loop never sleeps and only yields, so the timeout is 80,000,000 iterations and its
         // length in time depends on CPU speed.
         if (x == 80000000) {
           mydebug("DEBUG: called: waitIpl () exit TIMEOUT : " + x);
           break;
         }
         x++;
      }
      mydebug("DEBUG: called: waitIpl () exit 1 : " + x);
      iplStatus=false;
   }

    /* Function:	formatStringSx(String, int, String)
     * Purpose:	Add fill characters before string
     * Arguments:	String strInput  --> Input string to format
     *			int lenOutput --> lenght of output string
     *			String riempimento --> fill string
     * Return:	String returnString --> formatted string
     */
    private String formatStringSx(String strInput, int lenOutput, String riempimento) {
    String returnString = "";
      String strEmpty = "";
      int n;
      int i;
      int lenString;

      lenString = strInput.length();
      // Too-long input is cut to lenOutput from the left. n is then negative, so no fill is added.
      // For example, "12345" with length 3 gives "123".
      if (lenString > lenOutput) { //if input lenght is greather than max len, cut the string
          strInput = strInput.substring(0, lenOutput);
      }
      // For example, "7" with length 4 and fill "0" gives "0007". A fill string longer than one
      // character makes the result longer than lenOutput.
      n = lenOutput - lenString;
      for (i=0; i < n; i++)
      {
         strEmpty = strEmpty.concat(riempimento);
      }

      String stringMaker = "";
      stringMaker = stringMaker.concat(strEmpty);
      stringMaker = stringMaker.concat(strInput);
  
     returnString = stringMaker;  

      return returnString;
   }

   /* Function:	formatStringDx(String, int, String)
   * Purpose:	Add fill characters after string
    * Arguments:	String strInput  --> Input string to format
    *			int lenOutput --> lenght of output string
    *			String riempimento --> fill string
    * Return:	String returnString --> formatted string
    */
   private String formatStringDx(String strInput, int lenOutput, String riempimento) {
      String returnString = "";
      int n;
      int i;
      int lenString;

      lenString = strInput.length();
      // Unlike formatStringSx, too-long input is returned whole, not cut.
      if (lenString > lenOutput) //if input lenght is greather than max len, do not insert block
      {
        return strInput;
      }
      n = lenOutput - lenString;
      for (i=0; i < n; i++)
      {
         strInput = strInput.concat(riempimento);
      }
      returnString = strInput;

      return returnString;
   }

   /* Function:	byteToString (byte[], int)
    * Purpose:	Converte un byte array (big endian) in stringa
    * Arguments:	byte[] byteToConv --> valore byte array da convertire
    *			int decimal --> numero di decimali da aggiungere
    * Return:	        String newStr --> Stringa ritornata
    */
    private String byteToString(byte[] byteToConv, int decimal) {

        int weight   =  0;
        int newInt   =  0;
        int numByte  =  0;
        int n        =  0;
        String newStr = "";
        String strHex = "";

        numByte = byteToConv.length;
        n = numByte - 1;
        for(int i=0; i < numByte; i++)
        { 
          // Big-endian: the last byte has weight 1, the one before it 256, and so on. For {0x01,
          // 0x02} the value is 2 + 1*256 = 258. Four bytes with the top bit set overflow int and
          // give a negative value.
          newInt += (byteToConv[n] & 0xFF) * (int) Math.pow(256, weight);
          weight++;
          n--;
        }
        try {
           newStr = Integer.toString(newInt, 10);
        } catch (Exception e) {
          newStr = "";
          return newStr;
        }

        if (decimal>0) {
          newStr = addDecimals(newStr, decimal);
        }

        return newStr;
    }

   /* Function:	addDecimals(String,int)
    * Purpose:	Add decimals to string
    * Arguments:	String strInput  --> Input string to format
    *			int decimals --> Number of decimals to add
    * Return:	String strFormatted --> formatted string
    */
   private String addDecimals(String strInput, int decimals) {
      Number locNumber = null;
      NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ITALY);
      String strFormatted = "";
      double locdouble = 0;

      try {
         locNumber = formatter.parse(strInput);
      } catch (Exception Ne) {
         Ne.printStackTrace(System.err);
      }

      // If parsing failed above, locNumber is still null here and this line throws
      // NullPointerException; callers therefore need strInput to be a digit string that the
      // Italian format can parse.
      locdouble = locNumber.doubleValue();

      // The parsed integer is scaled down by 10 to the power of decimals. Only 1 to 3 decimals are
      // handled, and any other count leaves the value unscaled.
      switch( decimals ) {
         case 1:
            locdouble = locdouble / 10;
           break;
         case 2:
            locdouble = locdouble / 100;
           break;
         case 3:
            locdouble = locdouble / 1000;
           break;

      }
      // Change here the number of decimals to show
      formatter.setMinimumFractionDigits(decimals);

      strFormatted = formatter.format(locdouble);

      return strFormatted;
   }

   /* Function:	verifyAmountDecimal(String)
    * Purpose:	Remove the two implied decimals from an amount
    * Arguments:	String amount  --> Input string to format
   * The method depends on the variable setAmountDecimalCompatibilityMode
   * of the loader: when it is not set, the last two digits are dropped
    */
   private String verifyAmountDecimal(String amount) {
   String formattedAmount = "";
   formattedAmount = amount;
   int len;

   // When compatibility mode is off, the two implied decimals are dropped, for example "12345"
   // becomes "123". Input of two characters or fewer becomes "0".
   if (FiscalPrinterLoaderItaly.setAmountDecimalCompatibilityMode == false)
        {
        // if max. number of digits contain 2 decimals - remove last two chars from string
        // else round to zero
        len = formattedAmount.length();
        if (len > 2) {
          formattedAmount = formattedAmount.substring(0, len-2);
         } else {
         formattedAmount = "0";
       }
      }
  return formattedAmount;
  }

  protected Tracer getTracer() {
    // The tracer is created on first use and named after the simple class name, without its
    // package.
    if (tracer == null) {
          String className = this.getClass().getName();
          className = className.substring(className.lastIndexOf('.') + 1);
          tracer = TracerFactory.getInstance().createTracer(className);
    }
    return tracer;
  }

  private void mydebug(String debugstring) {
   getTracer().println(debugstring);
  }

  /**
   * Type 2 marks a call as external. Any other value marks it as internal, and isExternal is set
   * to match.
   */
  private void calltype(int type, String debug) {
    if (type == 2) {
      isExternal = true;
      mydebug("EXTERNAL_CALL");
    } else {
      isExternal = false;
      mydebug("INTERNAL_CALL");
    }
    mydebug(debug);
  }

  private void mythrow (JposException je) throws JposException {
    mydebug("DEBUG: called: mythrow(" + je + ")");
    throw(je);
  }

  private void mythrow (int errorCode) throws JposException {
    mydebug("DEBUG: called: mythrow(" + errorCode + ")");
    throw(new JposException(errorCode));
  }

  private void  mythrow (int errorCode, int errorCodeExtended) throws JposException  {
    mydebug("DEBUG: called: mythrow(" + errorCode + ", " + errorCodeExtended + ")");
    throw(new JposException(errorCode, errorCodeExtended));
  }

  private void mythrow (int errorCode, int errorCodeExtended, String description) throws JposException {
    mydebug("DEBUG: called: mythrow(" + errorCode + ", " + errorCodeExtended + ", " + description + ")");
    throw(new JposException(errorCode, errorCodeExtended, description));
  }

  private void mythrow (int errorCode, String description) throws JposException  {
    mydebug("DEBUG: called: mythrow(" + errorCode + ", " + description + ")");
    throw(new JposException(errorCode, description));
  }

  private void mythrow (int errorCode, String description, Exception origException) throws JposException  {
    mydebug("DEBUG: called: mythrow(" + errorCode + ", " + description + ", " + origException + ")");
    throw(new JposException(errorCode, description, origException));
  }

}
