package com.ibm.jpos.services;
import com.ibm.jutil.tracing.Tracer;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceInstance;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService113;
import com.ibm.jpos.Version;
import java.text.NumberFormat;
import java.util.Locale;
import com.ibm.jutil.ByteBuffer;
import jpos.events.DirectIOEvent;
import jpos.events.StatusUpdateEvent;
import com.ibm.jutil.tracing.TracerFactory;

/**
 * Service plugin that forwards JavaPOS fiscal printer calls to one shared FiscalPrinter device. It
 * also implements the DirectIO and StatusUpdate listener interfaces, so it can receive events for
 * that device.
 */
public class FiscalPrinterServiceGreece implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener,
        FiscalPrinterConst, POSPrinterConst, JposConst, JposServiceInstance {
    /**
     * Command codes sent to the printer. Several names share a value: PRINT_QTY_LINE and
     * PRINT_REC_ITEM are both 0xd2; QTY_LINE_ADJ, REC_REFUND, REC_REFUND_VOID and
     * REC_ITEM_ADJUSTMENT are all 0xd3; and the GET_* commands are all 0xdb. Changing one of these
     * constants does not change the others, so every name that should follow must be edited.
     */
    protected static final int FPTR_CMD_SET_DATE = 0x16;
    protected static final int FPTR_CMD_SET_HEADER_LINE = 0xd7;
    protected static final int FPTR_CMD_SET_VAT_TABLE = 32;
    protected static final int FPTR_CMD_VERIFY_VAT_TABLE = 33;
    protected static final int FPTR_CMD_BEGIN_FISCAL_RECEIPT = 0x01;
    protected static final int FPTR_CMD_END_FISCAL_RECEIPT = 0x06;
    protected static final int FPTR_CMD_PRINT_REC_CASH = 0x88;
    /**
     * CUT_FISCAL_RECEIPT, CUT_REC_VOID and CUT_NON_FISCAL are all 238, and PRINT_REC_MESSAGE and
     * PRINT_NORMAL are both 234. Keep shared values in step.
     */
    protected static final int FPTR_CMD_CUT_FISCAL_RECEIPT = 238;
    protected static final int FPTR_CMD_PRINT_QTY_LINE = 0xd2;
    protected static final int FPTR_CMD_PRINT_REC_ITEM = 0xd2;
    protected static final int FPTR_CMD_PRINT_REC_ITEM_ADJUSTMENT = 0xd3;
    protected static final int FPTR_CMD_PRINT_REC_MESSAGE = 234;
    protected static final int FPTR_CMD_PRINT_QTY_LINE_ADJ = 0xd3;
    protected static final int FPTR_CMD_PRINT_REC_REFUND = 0xd3;
    protected static final int FPTR_CMD_PRINT_REC_REFUND_VOID = 0xd3;
    protected static final int FPTR_CMD_PRINT_REC_SUBTOTAL = 0xd4;
    protected static final int FPTR_CMD_PRINT_REC_SUBTOTAL_ADJUSTMENT = 0xd9;
    protected static final int FPTR_CMD_PRINT_REC_TOTAL = 0xd5;
    protected static final int FPTR_CMD_PRINT_REC_VOID = 7;
    protected static final int FPTR_CMD_CUT_REC_VOID = 238;
    protected static final int FPTR_CMD_PRINT_REC_VOID_ITEM = 211;
    protected static final int FPTR_CMD_BEGIN_FISCAL_DOCUMENT = 0xdd;
    protected static final int FPTR_CMD_END_FISCAL_DOCUMENT = 0xde;
    protected static final int FPTR_CMD_PRINT_FISCAL_DOCUMENT_LINE = 235;
    protected static final int FPTR_CMD_PRINT_PERIODIC_TOTALS_REPORT = 21;
    protected static final int FPTR_CMD_PRINT_REPORT = 0x15;
    protected static final int FPTR_CMD_PRINT_EJ = 207;
    protected static final int FPTR_CMD_PRINT_X_REPORT = 0x14;
    protected static final int FPTR_CMD_PRINT_Z_REPORT = 0x13;
    protected static final int FPTR_CMD_BEGIN_INSERTION = 0xed;
    protected static final int FPTR_CMD_BEGIN_REMOVAL = 239;
    protected static final int FPTR_CMD_BEGIN_NON_FISCAL = 221;
    protected static final int FPTR_CMD_END_NON_FISCAL = 222;
    protected static final int FPTR_CMD_CUT_NON_FISCAL = 238;
    protected static final int FPTR_CMD_PRINT_NORMAL = 234;
    protected static final int FPTR_CMD_GET_DATA = 0xdb;
    protected static final int FPTR_CMD_GET_DATE = 0xdb;
    protected static final int FPTR_CMD_GET_VAT_ENTRY = 0xdb;
    protected static final int FPTR_CMD_GET_STATUS = 0xdb;
    protected static final int FPTR_CMD_GET_EC = 252;
    protected static final int FPTR_CMD_SET_DISPLAY = 26;
    protected static final int FPTR_CMD_RESET_FU = 250;
    protected static final int FPTR_CMD_SET_ITEMS_TABLE = 34;
    protected static final int FPTR_CMD_GET_FDTS = 220;

    /**
     * The number in each extended-command name does not match its decimal value from 20 upward.
     * For example, FPTR_EXT_CMD_20 is 32, which is 0x20, and FPTR_EXT_CMD_46 is 70, which is 0x46.
     * Read the suffix as hexadecimal.
     */
    protected static final int FPTR_EXT_CMD_00 = 0x00;
    protected static final int FPTR_EXT_CMD_01 = 0x01;
    protected static final int FPTR_EXT_CMD_02 = 2;
    protected static final int FPTR_EXT_CMD_03 = 3;
    protected static final int FPTR_EXT_CMD_04 = 4;
    protected static final int FPTR_EXT_CMD_06 = 6;
    protected static final int FPTR_EXT_CMD_07 = 7;
    protected static final int FPTR_EXT_CMD_08 = 8;
    protected static final int FPTR_EXT_CMD_09 = 9;
    protected static final int FPTR_EXT_CMD_20 = 32;
    protected static final int FPTR_EXT_CMD_24 = 36;
    protected static final int FPTR_EXT_CMD_25 = 37;
    protected static final int FPTR_EXT_CMD_40 = 64;
    protected static final int FPTR_EXT_CMD_41 = 65;
    protected static final int FPTR_EXT_CMD_43 = 67;
    protected static final int FPTR_EXT_CMD_46 = 70;

    protected static final int FPTR_CMD_LEN_0 = 0x00;
    protected static final int FPTR_CMD_LEN_1 = 0x01;
    protected static final int FPTR_CMD_LEN_2 = 2;
    protected static final int FPTR_CMD_LEN_3 = 0x03;
    protected static final int FPTR_CMD_LEN_4 = 4;
    protected static final int FPTR_CMD_LEN_6 = 6;
    protected static final int FPTR_CMD_LEN_7 = 7;
    protected static final int FPTR_CMD_LEN_8 = 8;
    protected static final int FPTR_CMD_LEN_10 = 10;
    protected static final int FPTR_CMD_LEN_12 = 12;
    protected static final int FPTR_CMD_LEN_16 = 16;
    protected static final int FPTR_CMD_LEN_17 = 17;
    protected static final int FPTR_CMD_LEN_20 = 20;
    protected static final int FPTR_CMD_LEN_23 = 23;
    protected static final int FPTR_CMD_LEN_24 = 24;
    protected static final int FPTR_CMD_LEN_29 = 29;
    protected static final int FPTR_CMD_LEN_38 = 38;
    protected static final int FPTR_CMD_LEN_86 = 86;
    /**
     * FPTR_CMD_STR_1 holds a single space, not the digit "1".
     */
    protected static final String FPTR_CMD_STR_0 = "0";
    protected static final String FPTR_CMD_STR_1 = " ";

    protected static final int FPTR_ERR_CONST_0 = 0;
    protected static final int FPTR_ERR_CONST_1000 = 1000;

    /**
     * Expected reply lengths for fiscal reads. The _OLD variants are shorter alternatives to the
     * 02 and 04 lengths. The FPTR_FISCAL_READ_LEN field declared below starts at 0.
     */
    protected static final int FPTR_FISCAL_READ_LEN_00 = 189;
    protected static final int FPTR_FISCAL_READ_LEN_01 = 52;
    protected static final int FPTR_FISCAL_READ_LEN_02 = 186;
    protected static final int FPTR_FISCAL_READ_LEN_02_OLD = 82;
    protected static final int FPTR_FISCAL_READ_LEN_04 = 194;
    protected static final int FPTR_FISCAL_READ_LEN_04_OLD = 90;
    protected static final int FPTR_FISCAL_READ_LEN_06 = 64;
    protected static final int FPTR_FISCAL_READ_LEN_07 = 39;
    protected static final int FPTR_FISCAL_READ_LEN_DC = 30;

    protected static final String FPTR_SD_SECONDS = "00";
    protected static final String FPTR_SD_CE_CODE = "10";
    protected static final String FPTR_SD_PASSWORD = "3492";
    protected static final String FPTR_EFR_STORE = "0000";
    protected static final String FPTR_PR_PASSWORD = "9143";

    protected static final String FPTR_DL_LEN_0 = "";
    protected static final String FPTR_DL_LEN_12 = "12";
    protected static final String FPTR_DL_LEN_17 = "17";
    protected static final String FPTR_DL_LEN_20 = "20";
    protected static final String FPTR_DL_LEN_23 = "23";
    protected static final String FPTR_DL_LEN_24 = "24";
    protected static final String FPTR_DL_LEN_29 = "29";
    protected static final String FPTR_DB_EXT_0 = "0";
    protected static final String FPTR_DB_EXT_00 = "00";

    /**
     * Firmware offsets in the status reply differ between connection types: 12 by default and 8
     * when is485 applies.
     */
    protected static final int FPTR_GS_FIRMWARE_POS = 12;
    protected static final int FPTR_GS_FIRMWARE_POS_485 = 8;

    /**
     * Offsets into the reply data, one constant per field. Several distinct fields use the same
     * offset: daily totals A to E and receipt numbers A to E are both 86, 90, 94, 98 and 102, and
     * CURRENT_TOTAL, GRAND_TOTAL_POS_NA and RESTART_POS are all 22. The reply type decides which
     * meaning applies.
     */
    protected static final int FPTR_GD_PRINTER_ID_POS = 172;
    protected static final int FPTR_GD_CURRENT_TOTAL_POS = 22;
    /**
     * Daily totals A to E sit 4 apart, 86 to 102. Grand totals NA to VE below sit 6 apart, 22 to
     * 58.
     */
    protected static final int FPTR_GD_DAILY_TOTAL_POS_A = 86;
    protected static final int FPTR_GD_DAILY_TOTAL_POS_B = 90;
    protected static final int FPTR_GD_DAILY_TOTAL_POS_C = 94;
    protected static final int FPTR_GD_DAILY_TOTAL_POS_D = 98;
    protected static final int FPTR_GD_DAILY_TOTAL_POS_E = 102;

    protected static final int FPTR_GD_GRAND_TOTAL_POS_NA = 22;
    protected static final int FPTR_GD_GRAND_TOTAL_POS_NE = 28;
    protected static final int FPTR_GD_GRAND_TOTAL_POS_VA = 34;
    protected static final int FPTR_GD_GRAND_TOTAL_POS_VB = 40;
    protected static final int FPTR_GD_GRAND_TOTAL_POS_VC = 46;
    protected static final int FPTR_GD_GRAND_TOTAL_POS_VD = 52;
    protected static final int FPTR_GD_GRAND_TOTAL_POS_VE = 58;
    protected static final int FPTR_GD_MID_VOID_POS = 130;

    protected static final int FPTR_GD_RECEIPT_NUMBER_POS_A = 86;
    protected static final int FPTR_GD_RECEIPT_NUMBER_POS_B = 90;
    protected static final int FPTR_GD_RECEIPT_NUMBER_POS_C = 94;
    protected static final int FPTR_GD_RECEIPT_NUMBER_POS_D = 98;
    protected static final int FPTR_GD_RECEIPT_NUMBER_POS_E = 102;

    protected static final int FPTR_GD_REFUND_POS = 54;
    protected static final int FPTR_GD_FISCAL_REC_POS = 156;
    protected static final int FPTR_GD_FISCAL_REC_VOID_POS = 148;
    protected static final int FPTR_GD_NONFISCAL_REC_CR_POS = 160;
    protected static final int FPTR_GD_NONFISCAL_REC_SJ_POS = 162;
    protected static final int FPTR_GD_RESTART_POS = 22;
    protected static final int FPTR_GD_Z_REPORT_POS = 24;
    protected static final int FPTR_GD_FISCAL_UNIT_STATE = 16;
    protected static final int FPTR_GD_SALE_TRANSACTION = 17;
    protected static final int FPTR_GD_FISCAL_UNIT_MODE = 18;
    protected static final int FPTR_GD_DUE = 70;
    protected static final int FPTR_GD_BIG_DUE = 73;
    protected static final int FPTR_GD_REFUND_VOID_POS = 90;
    protected static final int FPTR_GD_CUT_RECEIPT = 800;

    /**
     * Totalizer offsets. The _R and _D suffixes give separate offsets for the same totalizer, for
     * example ITEM_VOID is 62 for _R and 58 for _D. Pick the constant that matches the totalizer
     * type being read.
     */
    protected static final int FPTR_GT_GROSS_POS_R = 22;
    protected static final int FPTR_GT_GROSS_POS_D_A = 22;
    protected static final int FPTR_GT_GROSS_POS_D_B = 26;
    protected static final int FPTR_GT_GROSS_POS_D_C = 30;
    protected static final int FPTR_GT_GROSS_POS_D_D = 34;
    protected static final int FPTR_GT_GROSS_POS_D_E = 38;
    protected static final int FPTR_GT_NET_POS_G_A = 22;
    protected static final int FPTR_GT_NET_POS_G_E = 28;
    protected static final int FPTR_GT_VAT_POS_G_A = 34;
    protected static final int FPTR_GT_VAT_POS_G_B = 40;
    protected static final int FPTR_GT_VAT_POS_G_C = 46;
    protected static final int FPTR_GT_VAT_POS_G_D = 52;
    protected static final int FPTR_GT_VAT_POS_G_E = 58;
    protected static final int FPTR_GT_NET_POS_D = 78;
    protected static final int FPTR_GT_DISCOUNT_POS_R = 66;
    protected static final int FPTR_GT_DISCOUNT_POS_D = 66;
    protected static final int FPTR_GT_ITEM_POS_R = 22;
    protected static final int FPTR_GT_ITEM_POS_D_A = 22;
    protected static final int FPTR_GT_ITEM_POS_D_B = 26;
    protected static final int FPTR_GT_ITEM_POS_D_C = 30;
    protected static final int FPTR_GT_ITEM_POS_D_D = 34;
    protected static final int FPTR_GT_ITEM_POS_D_E = 38;
    protected static final int FPTR_GT_ITEM_VOID_POS_R = 62;
    protected static final int FPTR_GT_ITEM_VOID_POS_D = 58;
    protected static final int FPTR_GT_REFUND_POS_R = 58;
    protected static final int FPTR_GT_REFUND_POS_D = 54;
    protected static final int FPTR_GT_SUBTOTAL_DISCOUNT_POS_R = 46;
    protected static final int FPTR_GT_SUBTOTAL_DISCOUNT_POS_D = 42;
    protected static final int FPTR_GT_SUBTOTAL_SURCHARGES_POS_R = 50;
    protected static final int FPTR_GT_SUBTOTAL_SURCHARGES_POS_D = 46;
    protected static final int FPTR_GT_SURCHARGES_POS_R = 74;
    protected static final int FPTR_GT_SURCHARGES_POS_D = 70;
    protected static final int FPTR_GT_VAT_POS_R_A = 26;
    protected static final int FPTR_GT_VAT_POS_R_B = 30;
    protected static final int FPTR_GT_VAT_POS_R_C = 34;
    protected static final int FPTR_GT_VAT_POS_R_D = 38;
    protected static final int FPTR_GT_VAT_POS_R_E = 42;
    protected static final int FPTR_GT_VAT_GRAND_POS = 230;
    protected static final int FPTR_GT_VAT_CATEGORY_POS = 54;
    protected static final int FPTR_GT_REFUND_VOID_POS_R = 82;
    protected static final int FPTR_GT_REFUND_VOID_POS_D = 90;
    protected static final int FPTR_GT_DISCOUNT_VOID_POS_R = 94;
    protected static final int FPTR_GT_DISCOUNT_VOID_POS_D = 102;
    protected static final int FPTR_GT_SURCHARGES_VOID_POS_R = 98;
    protected static final int FPTR_GT_SURCHARGES_VOID_POS_D = 106;

    /**
     * VAT rate offsets for IDs 1 to 5 (A to E) sit 2 apart, 162 to 170. FPTR_VV_MIN_VAT_ID and
     * FPTR_VV_MAX_VAT_ID bound the valid IDs at 1 and 5.
     */
    protected static final int FPTR_GV_VAT_RATE_POS_A = 162;
    protected static final int FPTR_GV_VAT_RATE_POS_B = 164;
    protected static final int FPTR_GV_VAT_RATE_POS_C = 166;
    protected static final int FPTR_GV_VAT_RATE_POS_D = 168;
    protected static final int FPTR_GV_VAT_RATE_POS_E = 170;

    /**
     * Fiscal-unit state values. FPTR_FUM_DAY_OPENED, 32, is a separate mode value.
     */
    protected static final int FPTR_FUS_NO_PROCEDURE = 0;
    protected static final int FPTR_FUS_SALE_TRANSACTION = 1;
    protected static final int FPTR_FUS_NF_REPORT_CR = 2;
    protected static final int FPTR_FUS_NF_REPORT_DI_L = 4;
    protected static final int FPTR_FUS_NF_REPORT_DI_P = 5;
    protected static final int FPTR_FUS_PAYMENT = 16;

    protected static final int FPTR_FUM_DAY_OPENED = 32;

    protected static final int FPTR_VV_MAX_VAT_ID = 5;
    protected static final int FPTR_VV_MIN_VAT_ID = 1;
    protected static final int FPTR_VV_VAT_1 = 1;
    protected static final int FPTR_VV_VAT_2 = 2;
    protected static final int FPTR_VV_VAT_3 = 3;
    protected static final int FPTR_VV_VAT_4 = 4;
    protected static final int FPTR_VV_VAT_5 = 5;

    /**
     * Payment-type codes, sent as strings: 0 for cash, 1 for credit card and 4 for other.
     */
    protected static final String FPTR_CMD_PRT_CASH = "0";
    protected static final String FPTR_CMD_PRT_CREDIT_CARD = "1";
    protected static final String FPTR_CMD_PRT_OTHER = "4";

    /**
     * JavaPOS property and capability defaults reported to the application. AmountDecimalPlaces 2
     * and QuantityDecimalPlaces 3 mean a count of 1500 stands for a quantity of 1.500.
     */
    protected int AmountDecimalPlaces = 2;
    protected boolean AsyncMode = false;
    protected boolean CapAdditionalHeader = false;
    protected boolean CapAdditionalLines = false;
    protected boolean CapAdditionalTrailer = false;
    protected boolean CapAmountAdjustment = true;
    protected boolean CapAmountNotPaid = false;
    protected boolean CapChangeDue = false;
    protected boolean CapCheckTotal = true;
    protected boolean CapCoverSensor = true;

    protected boolean CapDoubleWidth = true;
    protected boolean CapDuplicateReceipt = false;
    protected boolean CapEmptyReceiptIsVoidable = true;
    protected boolean CapFiscalReceiptStation = true;
    protected boolean CapFiscalReceiptType = true;

    protected boolean CapFixedOutput = false;
    protected boolean CapHasVatTable = true;
    protected boolean CapIndependentHeader = false;
    protected boolean CapItemList = false;
    protected boolean CapJrnEmptySensor = true;
    protected boolean CapJrnNearEndSensor = false;
    protected boolean CapJrnPresent = true;
    protected boolean CapMultiContractor = false;
    protected boolean CapNonFiscalMode = true;
    protected boolean CapOnlyVoidLastItem = false;
    protected boolean CapOrderAdjustmentFirst = false;
    protected boolean CapPackageAdjustment = false;
    protected boolean CapPercentAdjustment = false;
    protected boolean CapPositiveAdjustment = true;
    protected boolean CapPositiveSubtotalAdjustment = true;
    protected boolean CapPostPreLine = false;
    protected boolean CapPowerLossReport = false;
    protected boolean CapPredefinedPaymentLines = false;

    protected boolean CapReceiptNotPaid = false;
    protected boolean CapRecEmptySensor = true;
    // ---------------------------------------------------------------------
    // Global arguments
    // ---------------------------------------------------------------------
    //Properties
    protected boolean CapRecNearEndSensor = false;
    protected boolean CapRecPresent = true;
    protected boolean CapRemainingFiscalMemory = false;
    protected boolean CapReservedWord = false;
    protected boolean CapSetCurrency = false;
    protected boolean CapSetHeader = true;
    protected boolean CapSetPOSID = true;
    protected boolean CapSetStoreFiscalID = false;
    protected boolean CapSetTrailer = false;
    protected boolean CapSetVatTable = true;
    protected boolean CapSlpEmptySensor = true;
    protected boolean CapSlpFiscalDocument = false;
    protected boolean CapSlpFullSlip = true;
    protected boolean CapSlpNearEndSensor = false;
    protected boolean CapSlpPresent = true;
    protected boolean CapSlpValidation = false;
    protected boolean CapSubAmountAdjustment = true;
    protected boolean CapSubPercentAdjustment = false;
    protected boolean CapSubtotal = true;
    protected boolean CapTotalizerType = true;
    protected boolean CapTrainingMode = false;
    protected boolean CapValidateJournal = false;
    protected boolean CapXReport = true;
    protected boolean CheckTotal = true;

    /**
     * Default values for the remaining JavaPOS properties. DescriptionLength 38 equals
     * FPTR_CMD_LEN_38.
     */
    protected int CountryCode = 2; /* Gr */
    // default value
    protected int DateType = 4;
    protected int DescriptionLength = 38;
    // default value
    protected int ErrorLevel = 1;
    protected int FiscalReceiptStation = 1; /* receipt only */
    // Jpos
    protected int FiscalReceiptType = 4;
    protected boolean JrnNearEnd = false;
    protected int MessageLength = 0;
    protected int NumHeaderLines = 6;
    protected int NumTrailerLines = 0;
    protected int NumVatRates = 5;
    protected int QuantityDecimalPlaces = 3;
    protected int QuantityLength = 7;
    protected boolean RecNearEnd = false;
    protected boolean SlpNearEnd = false;
    protected int SlipSelection = 1;
    protected boolean TrainingModeActive = false;

    protected final static String deviceServiceDescSpec = " - Greece plugin";

    /**
     * Error codes compared as strings: "24" is the check-total error code.
     */
    protected static final String FPTR_ERR_CHK_TOT = "24";
    protected static final String FPTR_ERR_167 = "167";

    /**
     * Tags that name which processing case applies. FPTR_CASE_ALL is the empty string.
     */
    protected static final String FPTR_CASE_TOT = "tot";
    protected static final String FPTR_CASE_SUB = "sub";
    protected static final String FPTR_CASE_ALL = "";
    protected static final String FPTR_CASE_IO_WRITE = "write";
    protected static final String FPTR_CASE_SET_DISPLAY = "display";
    protected static final String FPTR_CASE_REPORT = "rep";
    protected static final String FPTR_CASE_NF = "nf";
    protected static final String FPTR_CASE_DB = "db";

    /**
     * Timeouts. The IPL timeout is 1000 * 80000, which is 80,000,000.
     */
    protected static final int FPTR_MAX_WAIT = 3000;
    /**
     * This value still fits in an int, since 80,000,000 is well below Integer.MAX_VALUE. A larger
     * factor could overflow, because the multiplication is done in int arithmetic.
     */
    protected static final int FPTR_MAX_WAIT_IPL = 1000 * 80000;
    protected static final int FPTR_MAX_WAIT_REPORT = 50000;
    protected static final int INTERNAL_CALL = 1;
    protected static final int EXTERNAL_CALL = 2;
    /**
     * Threshold firmware release, compared with firmwareRelease to choose between the newer and
     * the _OLD reply layouts.
     */
    protected static final int NEW_FIRMWARE_REL = 79;
    /**
     * Static, so all service instances share one device and its state. Opening or closing it
     * through one instance affects every other instance.
     * This field is static, so every instance of this service shares the same device.
     */
    //  member variables
    // reference to the device we are controlling.
    //device status
    // Class config variables
    // JavaPOS device
    static FiscalPrinter fisDevice;

    // event callback.
    protected EventCallbacks eventCallbacks = null;
    // Debugging
    private Tracer tracer = null;

    /**
     * Mutable per-instance protocol state, changed as commands and events are processed.
     */
    // Class variables
    // if device send a good response
    protected boolean goodResp = false;
    // if device send a status update
    protected boolean statUp = false;
    // if device send response data
    protected boolean dataAvail = false;
    // if device send IPL END response
    protected boolean iplStatus = false;
    protected boolean firstStatus = true;
    /**
     * When true, the status reply is not checked for its 189-byte length.
     */
    /***************************************************************************
     * TYPE DEFINITIONS, VARIABLES AND CONSTANTS
     ***************************************************************************/
    protected boolean isUSB = true;
    protected boolean is485 = false;
    protected boolean beginNF = false;
    protected boolean slipStation = false;
    // extended fp error
    protected int extError = 0;
    // string data returned with error
    protected String strExtErr = "";
    /**
     * The answer buffer is shared by every command. Each method reads it straight after
     * waitData(), so a second command sent in between would overwrite it.
     * Holds the last reply from the printer. It is overwritten by each status request, so it must
     * not be read after another command has run.
     */
    // this where answer from printer is stored
    protected byte[] read;

    /**
     * Blank-padded defaults: four spaces for the operator number and three for the terminal
     * number.
     * Exactly 4 characters: beginFiscalReceipt copies it into the operator command without
     * padding, so its length fixes the command length.
     */
    protected String operatorNumber = "    ";
    /**
     * Exactly 3 characters: beginFiscalReceipt sends it right after the 4-character operator
     * number.
     */
    protected String terminalNumber = "   ";
    protected String firmwareRelNum = "";
    /**
     * Compared against 0x4F (79) to choose between the two item layouts. At 0 the older layout is
     * used.
     * Release 79 and above returns longer totalizer answers with extra fields. getTotalizer checks
     * this value to choose both the expected length and which cases are allowed.
     */
    protected int firmwareRelease = 0;

    //service status
    protected boolean CoverOpen;
    /**
     * Set to true only after an item, refund or refund-void line has been accepted by the printer.
     */
    // Stato del giorno corrente
    protected boolean DayOpened;
    protected boolean JrnEmpty;
    protected boolean RecEmpty;
    protected boolean SlpEmpty;
    /**
     * This field is checked by getTotalizer. It selects the sub-command byte 0x04, 0x02 or 0x06
     * for types 2, 3 and 4, and fixes the field widths and offsets used to parse the answer.
     */
    // layout of the totalizer answer (2, 3 or 4)
    protected int TotalizerType = 2;

    // is External device ?
    protected boolean isExternal = false;
    protected boolean debug = false;
    /**
     * Records whether the previous command was a 0xd4 subtotal; the _Tot variant is a second flag.
     */
    protected boolean lastCmdWasD4 = false;
    /**
     * Cleared when a receipt ends, so it never carries over into the next receipt.
     */
    protected boolean lastCmdWasD4_Tot = false;

    protected int numStatus = 0;
    protected boolean cmd0 = false;

    /**
     * Cached VAT rate strings for IDs 1 to 5. Each isVatValue_ flag records whether the matching
     * value has been set.
     */
    protected String vatValue_1 = "";
    protected String vatValue_2 = "";
    protected String vatValue_3 = "";
    protected String vatValue_4 = "";
    protected String vatValue_5 = "";

    protected boolean isVatValue_1 = false;
    protected boolean isVatValue_2 = false;
    protected boolean isVatValue_3 = false;
    protected boolean isVatValue_4 = false;
    protected boolean isVatValue_5 = false;

    /**
     * This field is set by getTotalizer before the read and compared with read.length afterwards
     * when isUSB is false.
     */
    /*	expected answer length, set before each read    */
    protected int FPTR_FISCAL_READ_LEN = 0;

    /**
     * Creates the service. The underlying fiscal printer device is shared by all instances
     * and is created only once.
     */
    public FiscalPrinterServiceGreece() {
        // The device is created only on the first construction. Later instances reuse it and only
        // log a debug message.
        if(fisDevice != null) {
            this.mydebug("fisDevice gi\ufffd creato");
        } else {
            fisDevice = new FiscalPrinter();
        }
    }

    /**
     * This method tests the device and determines if the device is functioning properly.
     *
     * @param level The level parameter indicates the type of check to be done
     * @throws JposException
     */
    public void checkHealth(int level)
            throws JposException {

        // Logs the call as external before forwarding it to the device.
        calltype(EXTERNAL_CALL, "Jpos method called: checkHealth(), arguments: " + level);

        try {
            fisDevice.checkHealth(level);
        } catch(JposException je) {
            // A JposException from the device is passed to mythrow as it is, keeping its original
            // error code.
            this.mythrow(je);
        } catch(Exception e) {
            // Any other exception is passed to mythrow together with JPOS_E_FAILURE and the
            // original exception.
            this.mythrow(JposConst.JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Service object that forwards most JavaPOS calls to a shared FiscalPrinter device; fisDevice is
     * static, so every instance of this class drives the same device.
     */

    ///////////////////////////////////////////////////////////////////////
    //                    methods
    ///////////////////////////////////////////////////////////////////////

    
    /**
     * claim method for the Service; see JavaPOS API to understand this
     * prototype.
     * @param  timeout int timeout used for claiming the device.
     * @exception jpos.JposException JavaPOS Apis throw only JposException
     */
    public void claim(int timeout)
            throws JposException {
       calltype(2, "Jpos method called: claim(), arguments: " + timeout);
        try
        {
            // Claim is passed on only when the device is not yet claimed, so a second claim on the
            // shared device is a no-op.
            if (!fisDevice.getClaimed() )
            { 
                fisDevice.claim(timeout);
            }
        }
        catch (JposException je) { 
            // JposException from the device is passed on unchanged; any other exception is wrapped
            // as JPOS_E_FAILURE with the cause attached.
            mythrow(je); //rethrow
        }
        catch (Exception e) {             
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        } 
        
        
    }

    public void clearOutput()
            throws JposException {
       calltype(2, "Jpos method called: clearOutput()");
         // This operation is rejected with JPOS_E_ILLEGAL and never reaches the device.
         mythrow(JPOS_E_ILLEGAL);
    }

    public synchronized void close()
            throws JposException {
       calltype(2, "Jpos method called: close()");
       fisDevice.removeDirectIOListener(this);
       fisDevice.removeStatusUpdateListener(this);
       try {
           // Close is skipped for a device already closed, so closing twice does not raise an
           // error.
           if (fisDevice.getState() != JPOS_S_CLOSED)
           {
               fisDevice.close();
           }
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }
    }

    public void compareFirmwareVersion(String firmwareFileName, int[] result)
            throws JposException {
       // result[0] is read for logging before the call, so result must hold at least one element.
       calltype(2, "Jpos method called: compareFirmwareVersion(), arguments: " + firmwareFileName + "," + result[0]);
      try {
          fisDevice.compareFirmwareVersion(firmwareFileName, result);
      }
      catch (JposException je) { 
          mythrow(je); //rethrow
      }
      catch (Exception e) {             
          mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
      }
    }

    public void directIO(int command, int[] data, Object object)
            throws JposException {
       // data[0] is read for logging before the try, so a null or empty data array fails here
       // rather than being wrapped as JPOS_E_FAILURE.
       calltype(2, "Jpos method called: directIO(), arguments: " + command + "," + data[0]);
      try {
          // data[0] == 2 is handled locally as a write request
          if (data[0] == (int)2)
              handleError(command, data, (byte[])object, "write");
          else
          {
              fisDevice.directIO(command, data, object);
          }
      }
      catch (JposException je) { 
          mythrow(je); //rethrow
      }
      catch (Exception e) {             
          mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
      }
    }

    public synchronized void open(String logicalDeviceName,
            EventCallbacks cb)
            throws JposException {
       calltype(2, "Jpos method called: open(), arguments: " + logicalDeviceName +"," + cb);
       try
       {
        // Print Version string
        String strIBMVersion = Version.getVersionString();
        mydebug("IBM JavaPOS V " + strIBMVersion);
        
        // pick logical device name 
        String name = "";
        
        // The logical name passed by the caller is only logged; the device is always opened under
        // the name set in FiscalPrinterLoaderGreece.
        name = FiscalPrinterLoaderGreece.directIOJposEntryLogicalName;
           
        // open the device.
        if(fisDevice.getState() != JPOS_S_IDLE)
        {
              fisDevice.open(name);
        }
        
        mydebug(name);
        // store reference to callbacks
        eventCallbacks = cb;
        
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }

       // register the DirectIOListener
       addDirectIOListener(this);
        
       addStatusUpdateListener(this);
       
    }
    
    public void release()
            throws JposException {
       calltype(2, "Jpos method called: release()");
      try
      {    
       // Release is passed on only while claimed, so releasing an unclaimed device does nothing.
       if (fisDevice.getClaimed() )
           { 
           fisDevice.release();
           }
      }
      catch (JposException je) { 
          mythrow(je); //rethrow
      }
      catch (Exception e) {             
          mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
      }

    }

    public void resetStatistics(String statisticsBuffer)
            throws JposException {
       calltype(2, "Jpos method called: resetStatistics(), arguments: " + statisticsBuffer);
       try
       {
          fisDevice.resetStatistics(statisticsBuffer);
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }
    }

    public void retrieveStatistics(String[] statisticsBuffer)
            throws JposException {
       // statisticsBuffer must hold at least one element, since index 0 is read for logging before
       // the try.
       calltype(2, "Jpos method called: retrieveStatistics(), arguments: " + statisticsBuffer[0] );
     
       try
       {
           fisDevice.retrieveStatistics(statisticsBuffer);
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }
    }

    public void updateFirmware(String firmwareFileName)
            throws JposException
    {
       calltype(2, "Jpos method called: updateFirmware(), arguments: " + firmwareFileName);
       try
       {
           fisDevice.updateFirmware(firmwareFileName);
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }

     }

    public void updateStatistics(String statisticsBuffer)
            throws JposException
    {
       calltype(2, "Jpos method called: updateStatistics(), arguments: " + statisticsBuffer);
       try
       {
          fisDevice.updateStatistics(statisticsBuffer);
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }
    }
    
    public void setCurrency(int newCurrency)
    throws JposException
    {
       calltype(2, "Jpos method called: setCurrency(), arguments: " + newCurrency);
       // Changing the currency is rejected with JPOS_E_ILLEGAL.
       mythrow(JPOS_E_ILLEGAL);
    }

    public void setDate(String date)
            throws JposException
    {
       calltype(2, "Jpos method called: setDate(), arguments: " + date);
        // Setting the date is rejected with JPOS_E_ILLEGAL.
        mythrow(JPOS_E_ILLEGAL);
    }

    public void setHeaderLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
        calltype(2, "Jpos method called: setHeaderLine(), arguments: " + lineNumber
                + "," + text + "," + doubleWidth);

        int[] cmd = {2};
        String strExt = "";
        String strLine = "";
        String strText = "";
        String strCommand = String.valueOf('\u00d7');

        if (lineNumber == 0) {
            // Header command with a zero extension
            strExt = String.valueOf('\0');
            // Line 0 sends only the command and a zero extension, without any text.
            String newCommand = strCommand + strExt;
            byte[] cmdBuffer = newCommand.getBytes();
            try {
                handleError(19, cmd, cmdBuffer, "");
            } catch (JposException je) {
                mythrow(je);
            }
        } else if (lineNumber == 99 && firmwareRelease >= 79) {
            // Programs items 001..020: number, description, price, unit,
            // VAT code (0A..0E in rotation) and category (same as the number)
            byte bCommand = 34;
            byte bExt = 0;
            byte[] bDesPrefix = {69, 73, -89, 79, -49};
            byte[] bDesInfix = {45, 75, 65, 84, 72, -90, 79, 80, 73, 65};
            byte[] bPrice = {48, 48, 48, 48, 48, 48, 48, 49, 48, 48};
            byte[] bMes = {84, 69, 77};

            // Fixed 52-byte layout: 0 command, 1 extension, 2-4 item number, 5-33 description,
            // 34-43 price, 44-46 unit, 47-48 VAT code, 49-51 category. The constant fields are
            // copied once here, and each loop pass overwrites only the per-item fields.
            byte[] newCmdBuffer = new byte[52];
            newCmdBuffer[0] = bCommand;
            newCmdBuffer[1] = bExt;
            System.arraycopy(bPrice, 0, newCmdBuffer, 34, 10);
            System.arraycopy(bMes, 0, newCmdBuffer, 44, 3);

            for (int item = 1; item <= 20; item++) {
                // Three ASCII digits with leading zeros, so item 7 gives "007" and item 20 gives
                // "020". The item number is reused in the description and the category.
                byte[] bNum = {(byte) ('0' + item / 100), (byte) ('0' + (item / 10) % 10),
                        (byte) ('0' + item % 10)};

                // The 29-byte description is the prefix (0-4), the number (5-7), the infix (8-17)
                // and the number again (18-20), padded with spaces up to byte 28.
                byte[] bDes = new byte[29];
                System.arraycopy(bDesPrefix, 0, bDes, 0, 5);
                System.arraycopy(bNum, 0, bDes, 5, 3);
                System.arraycopy(bDesInfix, 0, bDes, 8, 10);
                System.arraycopy(bNum, 0, bDes, 18, 3);
                for (int i = 21; i < 29; i++) {
                    bDes[i] = 32;
                }

                // The VAT letter cycles through five codes: item 1 gives A, item 5 gives E, item 6
                // gives A again, and item 20 gives E.
                byte[] bVat = {48, (byte) ('A' + (item - 1) % 5)};

                System.arraycopy(bNum, 0, newCmdBuffer, 2, 3);
                System.arraycopy(bDes, 0, newCmdBuffer, 5, 29);
                System.arraycopy(bVat, 0, newCmdBuffer, 47, 2);
                System.arraycopy(bNum, 0, newCmdBuffer, 49, 3);
                try {
                    handleError(19, cmd, newCmdBuffer, "");
                } catch (JposException je) {
                    mythrow(je);
                }
            }
        } else {
            // Line number, shifted by 32 for double width
            if (doubleWidth) {
                // The line number is sent as a raw character code. For example, line 3 is sent as
                // code 3, or as code 35 when double width is requested.
                strLine = String.valueOf((char) (32 + lineNumber));
            } else {
                strLine = String.valueOf((char) lineNumber);
            }

            if (text != null) {
                // Text longer than 38 characters is rejected. Shorter text is brought to the
                // 38-character field width.
                if (text.length() > 38) {
                    mythrow(114, 215);
                }
                strText = formatStringDx(text, 38, " ");
            } else {
                // A null text still sends a full-width field built from a single space.
                strText = formatStringDx(" ", 38, " ");
            }

            String newCommand = strCommand + strLine + strText;
            // getBytes() uses the platform default charset, so characters outside ASCII may not
            // encode as one byte each.
            byte[] cmdBuffer = newCommand.getBytes();
            try {
                handleError(19, cmd, cmdBuffer, "");
            } catch (JposException je) {
                mythrow(je);
            }
        }
    }

    public void setPOSID(String POSID, String cashierID) throws JposException {
        calltype(2, "Jpos method called: setPOSID(), arguments: " + POSID + "," + cashierID);

        if (POSID != null) {
            // The POS ID is limited to 3 characters. A null value gives a blank 3-character field.
            if (POSID.length() > 3) {
                mythrow(106);
            }
            terminalNumber = formatStringDx(POSID, 3, " ");
        } else {
            terminalNumber = formatStringDx(" ", 3, " ");
        }

        if (cashierID != null) {
            // The cashier ID is limited to 4 characters. A null value gives a blank 4-character
            // field.
            if (cashierID.length() > 4) {
                mythrow(106);
            }
            operatorNumber = formatStringDx(cashierID, 4, " ");
        } else {
            operatorNumber = formatStringDx(" ", 4, " ");
        }
    }

    public void setStoreFiscalID(String ID) throws JposException {
        calltype(2, "Jpos method called: setStoreFiscalID()");
        // Not supported here, so this always reports an error.
        mythrow(106);

    }

    public void setTrailerLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
        calltype(2, "Jpos method called: setTrailerLine(), arguments: " + lineNumber
                + "," + text + "," + doubleWidth);
        // Trailer lines are not supported, so this always reports an error.
        mythrow(106);

    }

    public void setVatTable() throws JposException {
        calltype(2, "Jpos method called: setVatTable()");

        int[] cmd = {2};
        String newCommand = "";

        // All five VAT values must have been set first
        if (isVatValue_1 && isVatValue_2 && isVatValue_3 && isVatValue_4 && isVatValue_5) {
            String strCommand = String.valueOf(' ');
            String strCommand_2 = String.valueOf('!');
            String strExt = String.valueOf('\0');

            // Each command is followed by a zero extension and the five 4-character values in ID
            // order, which makes a 22-character string.
            newCommand = strCommand + strExt + vatValue_1 + vatValue_2
                    + vatValue_3 + vatValue_4 + vatValue_5;
            byte[] cmdBuffer = newCommand.getBytes();
            try {
                handleError(19, cmd, cmdBuffer, "");
            } catch (JposException je) {
                mythrow(je);
            }

            // The same values are sent a second time under the '!' command.
            newCommand = strCommand_2 + strExt + vatValue_1 + vatValue_2
                    + vatValue_3 + vatValue_4 + vatValue_5;
            cmdBuffer = newCommand.getBytes();
            try {
                handleError(19, cmd, cmdBuffer, "");
            } catch (JposException je) {
                mythrow(je);
            }

            // The stored values are cleared after sending, so every new table needs all five
            // values set again.
            vatValue_1 = "";
            vatValue_2 = "";
            vatValue_3 = "";
            vatValue_4 = "";
            vatValue_5 = "";
            isVatValue_1 = false;
            isVatValue_2 = false;
            isVatValue_3 = false;
            isVatValue_4 = false;
            isVatValue_5 = false;
        } else {
            mythrow(106);
        }
    }

    public void setVatValue(int vatID, String vatValue) throws JposException {
        calltype(2, "Jpos method called: setVatValue(), arguments: " + vatID + "," + vatValue);

        // Only VAT IDs 1 through 5 are accepted.
        if (vatID > 5 || vatID < 1) {
            mythrow(106);
        }

        // A value must be exactly 4 characters. Null and empty values are rejected.
        if (vatValue != null && !vatValue.equals("")) {
            if (vatValue.length() != 4) {
                mythrow(106);
            }
        } else {
            mythrow(106);
        }

        if (vatID == 1) {
            vatValue_1 = vatValue;
            isVatValue_1 = true;
        } else if (vatID == 2) {
            vatValue_2 = vatValue;
            isVatValue_2 = true;
        } else if (vatID == 3) {
            vatValue_3 = vatValue;
            isVatValue_3 = true;
        } else if (vatID == 4) {
            vatValue_4 = vatValue;
            isVatValue_4 = true;
        } else if (vatID == 5) {
            vatValue_5 = vatValue;
            isVatValue_5 = true;
        } else {
            mythrow(106);
        }
    }

	/**
	 * Printer service that turns JavaPOS fiscal calls into fixed-width command strings sent through
	 * handleError with device code 19. Every item-type command built here is 50 characters on both
	 * firmware branches, so a field resized on one branch must be balanced on the other.
	 */

	/**
	 * Starts a fiscal receipt
	 *
	 * @param printHeader true prints the header defined in then Set of Setheader command, otherwise only trailer will be printed
	 * @exception JposException
	 * @see Jpos Specification for more
	 */
	public void beginFiscalReceipt(boolean printHeader) throws JposException {

		// The receipt opens by sending the operator and terminal identifiers. Any type other than
		// 4 is rejected before anything is sent.
		calltype(2, "Jpos method called: beginFiscalReceipt(), arguments: "+printHeader);

		int [] cmd = new int[1];
		cmd[0] = 2;

		if (this.FiscalReceiptType == 4) {

			// command construction
			String strCommand			= String.valueOf((char)0x01);								// Nibble = Command (1=Set Operator ID); second Nibble = 0  ==> 10
			String strExt				= String.valueOf((char)0x00);								// Extension = Operator Id
			// Command byte, extension byte, 4-character operator and 3-character terminal, giving
			// 9 characters when the fields keep their default widths.
			String newCommand			= strCommand + strExt + this.operatorNumber + this.terminalNumber;		// NMR of Operator + NMR of Terminal = 4 + 3
			byte [] cmdBuffer			=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		} else {
			mythrow(JPOS_E_ILLEGAL); 		// incompatible fiscal receipt type
		}
	}

	/**
	 * Ends a fiscal receipt
	 *
	 * @param printHeader true prints the header defined in then Set of Setheader command, otherwise only trailer will be printed
	 * @exception JposException
	 * @see Jpos Specification for more
	 */
	public void endFiscalReceipt(boolean printHeader) throws JposException {

		// Sends the two-byte close command, 0x06 followed by 0x00.
		calltype(2, "Jpos method called: endFiscalReceipt(), arguments: "+printHeader);

		int [] cmd = new int[1];
		cmd[0] = 2;

		// command construction
		String strCommand			= "";
		String strExt				= "";
		String newCommand			= "";

		strCommand 		= String.valueOf((char)0x06);		// Chiusura del Fiscale
		strExt			= String.valueOf((char)0x00); 		// extension = 0x00
		newCommand = strCommand + strExt;

		byte [] cmdBuffer		=  newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
		} catch (JposException je) {
			mythrow(je);
		}

		// Reset only after the close command succeeds, so a failed close leaves the flag
		// unchanged.
		this.lastCmdWasD4_Tot = false;
	}

	public void printDuplicateReceipt() throws JposException {
		calltype(2, "Jpos method called: printDuplicateReceipt()");
		mythrow(JPOS_E_ILLEGAL); // comando non supportato dalla stampante fiscale
	}


	/**
	 * Prints a cash in or cash out line, depending on the fiscal receipt type.
	 *
	 * @param amount the amount of money taken In.
	 * @exception JposException
	 * @see Jpos Specification
	 */
	public void printRecCash(long amount)  throws JposException {
		// Works only for receipt type 1 (cash in, flag 0x00) or 2 (cash out, flag 0x01). Every
		// other type is rejected.
		calltype(2, "Jpos method called: printRecCash(), arguments: "+amount);

		int [] cmd					= new int[1];
		cmd[0] 						= 2;
		String strCommand			= "";
		String strIn				= "";
		String strOut				= "";
		String strAmount 			= "";
		String newCommand 			= "";


		if (this.FiscalReceiptType == 1 || this.FiscalReceiptType == 2) {

			byte bCommand 				= (byte)0x88; // 0x88 is the equivalent to 136
			byte bIn	  				= (byte)0x00;
			byte bOut 	  				= (byte)0x01;

			// dati corpo
			try {
				strAmount  = String.valueOf(amount); 		// converte nella stringa da long
				// A failure while checking the amount is reported as extended code 214, the same
				// code the item methods use for bad amounts.
				strAmount  = verifyAmountDecimal(strAmount);// testa il valore che gli è stato passato
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
			}

			if (strAmount != null)
				strAmount 	= formatStringSx(strAmount, 6, "0");
			else  // insert default:
				strAmount 	= formatStringSx("0", 6, "0");

			byte [] bAmount 				= strAmount.getBytes();

			// Fixed 8-byte frame: command byte, in/out flag, then 6 amount characters.
			byte [] cmdBuffer		= new byte[8];
			cmdBuffer[0]			= bCommand;
			if (this.FiscalReceiptType == 1)
				cmdBuffer[1]			= bIn;
	        else
	        	cmdBuffer[1]			= bOut;

			// Copies exactly 6 bytes, so the formatted amount must be at least 6 bytes long, or
			// arraycopy throws.
			System.arraycopy(bAmount, 0, cmdBuffer, 2, 6);

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}

		} else { // comando non supportato, siamo in una fase errata in questo momento
			mythrow(JPOS_E_ILLEGAL); // comando non supportato dalla stampante fiscale
		}

	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Prints an item line. The autorizeation of the cashier is required.
	 *
	 * @param description string containing the description of the operation
	 * @param price the total amount of the operation.
	 * @param quantity the number of items, with 3 decimals.
	 * @param vatInfo the VAT ammount associated if &lt;VatTable&gt; was previously set
	 * @param unitPrice the amount for unit of measure.
	 * @param unitName the name of unit of measure.
	 * @exception JposException
	 * @see Jpos Specification
	 */
	public void printRecItem(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws JposException {
		// Prints up to two lines. An optional quantity × unit price text line comes first, then
		// the priced sale line.
		calltype(2, "Jpos method called: printRecItem(), arguments: "+description+","+price+","+quantity+","+vatInfo+","+unitPrice+","+unitName);

		int [] cmd = new int[1];
		cmd[0] = 2;

		String strCommand			= "";
		String strExt				= "";
		String strAmount 			= "";
		String strVat 				= "";
		String strR					= "";
		String newCommand 			= "";
		String strDescription 		= "";
		String strPrice				= "";
		String strUnitPrice			= "";
		String strQuantity 			= "";
		String strQtyXPrice			= "";
		String strVatInfo			= "";
		String strItemCat 			= "";
		String strFrom 				= "";

		strItemCat					= formatStringDx(" ", 3, " ");
		strFrom 					= "0";

		// A quantity of 0 or 1000 (1.000 in thousandths) prints no quantity line. Any other value,
		// including a negative one, produces the extra line.
		if (quantity != 0 && quantity != 1000) {

			strCommand 		= String.valueOf((char) 0xD2);		// inserimento quantita'
			strExt			= String.valueOf((char) 0x00);

			// The amount and VAT fields are left blank (10 and 2 spaces), so this line carries
			// only the "qty X price" text and no value.
			strAmount 		= formatStringSx(strAmount, 10, " ");
			strVat 			= formatStringSx(strVat, 2, " ");
			strR 			= String.valueOf(' ');

			// 3 decimali in quantita'
			try {
				strQuantity = String.valueOf(quantity); // converte nella stringa da int
				// Quantity is given in thousandths and is formatted with 3 decimals. A failure is
				// reported as extended code 213.
				strQuantity = addDecimals(strQuantity, 3);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 213); // Errori della stampante
			}

			// 2 decimali sul prezzo unitario:
			try {
				strUnitPrice  = String.valueOf(unitPrice); 					// converte nella stringa da long
				// Unit price is formatted with 2 decimals. A failure is reported as extended code
				// 218.
				strUnitPrice  = verifyAmountDecimal(strUnitPrice);
				strUnitPrice  = addDecimals(strUnitPrice, 2);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 218); // Errori della stampante
			}

			// lunghezza = 29
			strQtyXPrice = strQuantity + " X " + strUnitPrice; // quantità x prezzo unitario
			// Padded to 29, the same width as the description field, so the line keeps the
			// standard layout.
			strQtyXPrice = formatStringDx(strQtyXPrice, 29, " ");

			// firmwareRelease >= (byte)0x4F (79d)
			if (this.firmwareRelease >= (byte)0x4F)
				newCommand = strCommand + strExt + strFrom + strAmount + strVat + strQtyXPrice + strItemCat + strR + strR + strR;			// Prodotto senza codice
			else
				newCommand = strCommand + strExt + strExt + strAmount + strVat + strQtyXPrice + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice

			// Failure of this first line stops the method, so the priced line is sent only after
			// the quantity line has succeeded.
			byte [] cmdBuffer		=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}

		///////////////////////////////////////////////////////////////////////////

		strCommand 		= String.valueOf((char) 0xD2);		// Set Row to the Main Printer
		strExt			= String.valueOf((char) 0x00);

		strR 			= String.valueOf(' ');

		// corpo:
		try {
			// Price is checked and padded with zeros to 10 characters. A null result falls back to
			// all zeros.
			strPrice 		= String.valueOf(price); 					// converte nella stringa da long
			strPrice 		= verifyAmountDecimal(strPrice); 	// testa il valore che gli è stato passato
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
		}

		if (strPrice != null)
			strPrice = formatStringSx(strPrice, 10, "0");
		else // insert default:
			strPrice = formatStringSx("0", 10, "0");

		// VAT type is a number between 1 and 5

		if (vatInfo > (byte)5 || vatInfo < (byte)1)
			mythrow(JPOS_E_EXTENDED, 217);

		// VAT index must be 1 to 5. It is sent as two digits, for example 3 becomes "03".
		try {
			// conversions:
			strVatInfo  = String.valueOf(vatInfo); 					// converte nella stringa da int
			strVatInfo  = formatStringSx(strVatInfo, 2, "0");	// aggiusta la lunghezza
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 217);
		}

		if (description != null) {
			// Descriptions longer than 29 characters are rejected with code 215, not truncated. A
			// null description becomes 29 blanks.
			if ((description.length() > 29))
				mythrow(JPOS_E_EXTENDED, 215); // Errori della stampante

			strDescription = formatStringDx(description, 29, " ");
		} else  // maximum length:
			strDescription = formatStringDx(" ", 29, " ");


		// firmwareRelease >= (byte)0x4F (79d)
		if (this.firmwareRelease >= (byte)0x4F)
			newCommand = strCommand + strExt + strFrom + strPrice + strVatInfo + strDescription + strItemCat + strR + strR + strR;			// Prodotto senza codice
		else
			newCommand = strCommand + strExt + strExt + strPrice + strVatInfo + strDescription + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice


		// On firmware 79 or later the layout is cmd, ext, "0", price 10, VAT 2, description 29,
		// 3-space category, 3 spaces. Older firmware puts 0x00 in place of "0" and ends with 6
		// spaces. Both layouts are 50 characters.
		byte [] cmdBuffer		=  newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
			// Reached only when the printer accepts the line.
			this.DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Prints an adjustment line. The autorizeation of the cashier is required.
	 *
	 * @param adjustmentType type of adjustmen.
	 * @param description string containing the description of the operation
	 * @param amount the total amount of the operation.
	 * @param vatInfo the VAT number associated if &lt;VatTable&gt; was previously set
	 * @exception JposException
	 * @see Jpos Specification
	 */
	public void printRecItemAdjustment(int adjustmentType, String description, long amount, int vatInfo) throws JposException {
		// Only amount discount (extension 0x03) and amount surcharge (0x06) are supported. Every
		// other adjustment type is rejected without sending anything.
		calltype(2, "Jpos method called: printRecItemAdjustment(), arguments: "+adjustmentType+","+description+","+amount+","+vatInfo);

		int [] cmd 					= new int[1];
		cmd[0] 						= 2;

		String strCommand 			= "";
		String strExt 				= "";
		String newCommand 			= "";
		String strDescription 		= "";
		String strAmount 			= "";
		String strVatInfo 			= "";
		String strItemCat 			= "";
		String strFrom 				= "";

		strItemCat					= formatStringDx(" ", 3, " ");
		strFrom 					= "0";

		// Command 0xD3 is shared with refunds. The extension byte alone tells the printer which
		// operation it is.
		strCommand 		= String.valueOf((char) 0xD3);

		if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT || adjustmentType == FPTR_AT_AMOUNT_SURCHARGE) {

			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
				strExt 				= String.valueOf((char)0x03);  	// Store Discount of Item ...
			else
				strExt 				= String.valueOf((char)0x06);  	// Store Surcharge of Item ...

			String strRes			= String.valueOf((char)0x00);

			try {
				// conversioni di valori :
				strAmount 	= String.valueOf(amount); 					// converte nella stringa da long
				strAmount 	= verifyAmountDecimal(strAmount); 	// testa il valore che gli è stato passato
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
			}

			if (strAmount != null)
				strAmount = formatStringSx(strAmount, 10, "0");
			else // insert default:
				strAmount = formatStringSx("0", 10, "0");

			// VAT type is a number between 1 and 5

			if (vatInfo > (byte)5 || vatInfo < (byte)1)
				mythrow(JPOS_E_EXTENDED, 217);

			try {
				// conversioni valori e aggiustamenti di lunghezza
				strVatInfo = String.valueOf(vatInfo); 						// converte nella stringa da int
				strVatInfo = formatStringSx(strVatInfo, 2, "0");
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 217);
			}

			if (description != null) {
				if ((description.length() > 29))
					mythrow(JPOS_E_EXTENDED, 215); // Errori della stampante

				strDescription = formatStringDx(description, 29, " ");
			} else
				strDescription = formatStringDx(" ", 29, " ");

			String strR			= String.valueOf((char)0x20);

			// Same 50-character layouts as the sale line. Older firmware uses a 0x00 reserved byte
			// where newer firmware sends "0".
			if (this.firmwareRelease >= (byte)0x4F)
				newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo + strDescription + strItemCat + strR + strR + strR;		// Prodotto senza codice
			else
				newCommand = strCommand + strExt + strRes + strAmount + strVatInfo + strDescription + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice

			byte [] cmdBuffer				=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		} else {
			mythrow(JPOS_E_ILLEGAL); // percentage adjustments not supported
		}
	}

	/**
	 * Prints an adjustment void.
	 *
	 * @param adjustmentType type of adjustment
	 * @param vatInfo the VAT number associated if &lt;VatTable&gt; was previously set
	 * @param amount the total amount of the operation
	 * @param description string containing the description of the operation
	 * @exception JposException
	 * @see Jpos Specification
	 */
	public void printRecItemAdjustmentVoid(int adjustmentType, String description, long amount, int vatInfo) throws JposException {
		// Void of a discount or surcharge, sent as the matching adjustment extension plus 0x40
		// (0x43 and 0x46).
		calltype(2, "Jpos method called: printRecItemAdjustmentVoid(), arguments: "+adjustmentType+","+description+","+amount+","+vatInfo);

		int [] cmd = new int[1];
		cmd[0] = 2;

		String strCommand 		= "";
		String strExt 			= "";
		String newCommand 		= "";
		String strDescription 	= "";
		String strAmount 		= "";
		String strVatInfo 		= "";
		String strItemCat 		= "";
		String strFrom 			= "";

		strItemCat					= formatStringDx(" ", 3, " ");
		strFrom 					= "0";

		strCommand 		= String.valueOf((char) 0xD3);

		if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT || adjustmentType == FPTR_AT_AMOUNT_SURCHARGE) {

			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
				strExt 				= String.valueOf((char)0x43);  	// VOID discount command name ...
			else
				strExt 				= String.valueOf((char)0x46);  	// VOID surcharge command name ...


			String strRes			= String.valueOf((char)0x00);

			try {
				strAmount 	= String.valueOf(amount); 					// converte nella stringa da long
				strAmount 	= verifyAmountDecimal(strAmount); 	// testa il valore che gli è stato passato
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
			}

			if (strAmount != null)
				strAmount = formatStringSx(strAmount, 10, "0");
			else // insert default:
				strAmount = formatStringSx("0", 10, "0");

			// VAT type is a number between 1 and 5

			if (vatInfo > (byte)5 || vatInfo < (byte)1)
				mythrow(JPOS_E_EXTENDED, 217);

			try {
				strVatInfo = String.valueOf(vatInfo); 						// converte nella stringa da int
				strVatInfo = formatStringSx(strVatInfo, 2, "0");
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 217);
			}

			if (description != null) {
				if ((description.length() > 29))
					mythrow(JPOS_E_EXTENDED, 215); // Errori della stampante

				strDescription = formatStringDx(description, 29, " ");
			} else
				strDescription = formatStringDx(" ", 29, " ");

			String strR			= String.valueOf((char)0x20);

			// Field widths must match printRecItemAdjustment, because only the extension byte
			// differs.
			if (this.firmwareRelease >= (byte)0x4F)
				newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo + strDescription + strItemCat + strR + strR + strR;		// Prodotto senza codice
			else
				newCommand = strCommand + strExt + strRes + strAmount + strVatInfo + strDescription + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice

			byte [] cmdBuffer				=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		} else {
			mythrow(JPOS_E_ILLEGAL); // percentage adjustments not supported
		}
	}

	/**
	 * Prints a line of item sell with fuel characteristics. Not supported by this printer.
	 *
	 * @param description string containing the description of fuel
	 * @param price the total amount of the operation
	 * @param quantity the fuel quantity
	 * @param vatInfo the code of the VAT associated (VAT number if &lt;VatTable&gt; was previously set)
	 * @param unitPrice the fuel unit price
	 * @param unitName fuel unit name  (liter, gallon, cubic meter...)
	 * @param specialTax used to indicate other tax
	 * @param specialTaxName specialTax unit name
	 * @exception JposException
	 * @see Jpos Specification for more
	 */
	public void printRecItemFuel(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName, long specialTax, String specialTaxName) throws JposException {
		calltype(2, "Jpos method called: printRecItemFuel()");
		mythrow(JPOS_E_ILLEGAL); // comando non supportato dalla stampante fiscale
	}

	/**
	 * Prints a line of item void with fuel characteristics. Not supported by this printer.
	 *
	 * @param description string containing the description of fuel
	 * @param price the total amount of the operation
	 * @param vatInfo the code of the VAT associated (VAT number if &lt;VatTable&gt; was previously set)
	 * @param specialTax used to indicate other tax
	 */
	public void printRecItemFuelVoid(String description, long price, int vatInfo, long specialTax) throws JposException {
		calltype(2, "Jpos method called: printRecItemFuelVoid()");
		mythrow(JPOS_E_ILLEGAL); // comando non supportato dalla stampante fiscale
	}

	/**
	 * Prints an item refund line.
	 *
	 * @param description string containing the description of the operation
	 * @param amount the total amount of the operation
	 * @param quantity the number of items, with 3 decimals
	 * @param vatInfo the code of the VAT associated (VAT number if &lt;VatTable&gt; was previously set)
	 * @param unitAmount the unit amount
	 * @param unitName the name of unit of measure
	 * @exception JposException
	 * @see Jpos Specification for more
	 */
	public void printRecItemRefund(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName) throws JposException  {
		// Same two-line structure as printRecItem, but every line uses command 0xD3 with extension
		// 0x00.
		calltype(2, "Jpos method called: printRecItemRefund(), arguments: "+description+","+amount+","+quantity+","+vatInfo+","+unitAmount+","+unitName);

		int [] cmd = new int[1];
		cmd[0] = 2;

		String strCommand 		= "";
		String strExt 			= "";
		String strRes 			= "";
		String newCommand 		= "";
		String strDescription 	= "";
		String strAmount 		= "";
		String strVatInfo 		= "";
		String strAmountQty 	= "";
		String strVatQty 		= "";
		String strR				= "";
		String strQuantity 		= "";
		String strUnitAmount		= "";
		String strQtyXPrice		= "";
		String strItemCat 		= "";
		String strFrom 			= "";

		strItemCat				= formatStringDx(" ", 3, " ");
		strFrom 				= "0";

		// The quantity line is skipped for 0 or 1000, as in printRecItem.
		if (quantity != 0 && quantity != 1000) {

			strCommand 		= String.valueOf((char) 0xD3);		// inserimento quantita'
			strExt			= String.valueOf((char) 0x00);

			strAmountQty 	= formatStringSx(strAmountQty, 10, " ");
			strVatQty 		= formatStringSx(strVatQty, 2, " ");
			strR 			= String.valueOf(' ');

			// 3 decimali in quantita'
			try {
				strQuantity = String.valueOf(quantity); 		// converte nella stringa da int
				strQuantity = addDecimals(strQuantity, 3);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 213); // Errori della stampante
			}

			// 2 decimali sul prezzo unitario:
			try {
				strUnitAmount  = String.valueOf(unitAmount); 	// converte nella stringa da long
				strUnitAmount  = verifyAmountDecimal(strUnitAmount);
				strUnitAmount  = addDecimals(strUnitAmount, 2);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 218); // Errori della stampante
			}

			// lunghezza = 29
			strQtyXPrice = strQuantity + " X " + strUnitAmount; // quantità x prezzo unitario
			strQtyXPrice = formatStringDx(strQtyXPrice, 29, " ");

			// firmwareRelease >= (byte)0x4F (79d)
			if (this.firmwareRelease >= (byte)0x4F)
				newCommand = strCommand + strExt + strFrom + strAmountQty + strVatQty + strQtyXPrice + strItemCat + strR + strR + strR;				// Prodotto senza codice
			else
				newCommand = strCommand + strExt + strExt + strAmountQty + strVatQty + strQtyXPrice + strR + strR + strR + strR + strR + strR;		// Prodotto senza codice

			byte [] cmdBuffer		=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}

		///////////////////////////////////////////////////////////////////////////

		strCommand 		= String.valueOf((char) 0xD3);		// Set Row to the Main Printer
		// Extension 0x00 marks a refund. The refund void uses 0x40 with otherwise identical
		// fields.
		strExt			= String.valueOf((char) 0x00);		// Sub Command Rimborso
		strRes			= String.valueOf((char) 0x00);

		// corpo parte:
		try {
			strAmount = String.valueOf(amount); 				// converte nella stringa da long
			strAmount = verifyAmountDecimal(strAmount); 	// testa il valore che gli è stato passato
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
		}

		if (strAmount != null)
			strAmount 	= formatStringSx(strAmount, 10, "0");
		else  // insert default:
			strAmount 	= formatStringSx("0", 10, "0");

		// VAT type is a number between 1 and 5

		if (vatInfo > (byte)5 || vatInfo < (byte)1)
			mythrow(JPOS_E_EXTENDED, 217);

		try {
			// conversions:
			strVatInfo = String.valueOf(vatInfo); 				// converte nella stringa da int
			strVatInfo = formatStringSx(strVatInfo, 2, "0");	// aggiusta la lunghezza
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 217);
		}

		if (description != null) {
			if ((description.length() > 29))
				mythrow(JPOS_E_EXTENDED, 215); // Errori della stampante

			strDescription = formatStringDx(description, 29, " ");
		} else  // maximum length:
			strDescription = formatStringDx(" ", 29, " ");

		strR = String.valueOf(' ');

		// firmwareRelease >= (byte)0x4F (79d)
		if (this.firmwareRelease >= (byte)0x4F)
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo + strDescription + strItemCat + strR + strR + strR;		// Prodotto senza codice
		else
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo + strDescription + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice

		byte [] cmdBuffer		=  newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
			// A refund line also marks the day as opened once the printer accepts it.
			this.DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}
	}

	/**
	 * Prints a void of an item refund line.
	 *
	 * @param description string containing the description of the operation
	 * @param amount the total amount of the operation
	 * @param quantity the number of items, with 3 decimals
	 * @param vatInfo the code of the VAT associated (VAT number if &lt;VatTable&gt; was previously set)
	 * @param unitAmount the unit amount
	 * @param unitName the name of unit of measure
	 * @exception JposException
	 * @see Jpos Specification for more
	 */
	public void printRecItemRefundVoid(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName) throws JposException {
		// Mirrors printRecItemRefund, with extension 0x40 on both the quantity line and the amount
		// line.
		calltype(2, "Jpos method called: printRecItemRefundVoid(), arguments: "+description+","+amount+","+quantity+","+vatInfo+","+unitAmount+","+unitName);

		int [] cmd = new int[1];
		cmd[0] = 2;

		String strCommand 		= "";
		String strExt 			= "";
		String strRes 			= "";
		String newCommand 		= "";
		String strDescription 	= "";
		String strAmount 		= "";
		String strVatInfo 		= "";
		String strAmountQty 	= "";
		String strVatQty 		= "";
		String strR				= "";
		String strQuantity 		= "";
		String strUnitAmount		= "";
		String strQtyXPrice		= "";
		String strItemCat 		= "";
		String strFrom 			= "";

		strItemCat				= formatStringDx(" ", 3, " ");
		strFrom 				= "0";

		if (quantity != 0 && quantity != 1000) {

			strCommand 		= String.valueOf((char) 0xD3);		// inserimento quantita'
			// In the older-firmware branch this 0x40 also fills the reserved byte on the quantity
			// line. The amount line below uses strRes (0x00) there instead.
			strExt			= String.valueOf((char) 0x40);

			strAmountQty 	= formatStringSx(strAmountQty, 10, " ");
			strVatQty 		= formatStringSx(strVatQty, 2, " ");
			strR 			= String.valueOf(' ');

			// 3 decimali in quantita'
			try {
				strQuantity = String.valueOf(quantity); 		// converte nella stringa da int
				strQuantity = addDecimals(strQuantity, 3);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 213); // Errori della stampante
			}

			// 2 decimali sul prezzo unitario:
			try {
				strUnitAmount  = String.valueOf(unitAmount); 	// converte nella stringa da long
				strUnitAmount  = verifyAmountDecimal(strUnitAmount);
				strUnitAmount  = addDecimals(strUnitAmount, 2);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 218); // Errori della stampante
			}

			// lunghezza = 29
			strQtyXPrice = strQuantity + " X " + strUnitAmount; // quantità x prezzo unitario
			strQtyXPrice = formatStringDx(strQtyXPrice, 29, " ");

			// firmwareRelease >= (byte)0x4F (79d)
			if (this.firmwareRelease >= (byte)0x4F)
				newCommand = strCommand + strExt + strFrom + strAmountQty + strVatQty + strQtyXPrice + strItemCat + strR + strR + strR;				// Prodotto senza codice
			else
				newCommand = strCommand + strExt + strExt + strAmountQty + strVatQty + strQtyXPrice + strR + strR + strR + strR + strR + strR;		// Prodotto senza codice

			byte [] cmdBuffer		=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}

		///////////////////////////////////////////////////////////////////////////

		strCommand 		= String.valueOf((char) 0xD3);		// Set Row to the Main Printer
		strExt			= String.valueOf((char) 0x40);		// Sub Command Void-Rimborso
		strRes			= String.valueOf((char) 0x00);

		// corpo parte:
		try {
			strAmount = String.valueOf(amount); 				// converte nella stringa da long
			strAmount = verifyAmountDecimal(strAmount); 	// testa il valore che gli è stato passato
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
		}

		if (strAmount != null)
			strAmount = formatStringSx(strAmount, 10, "0");
		else // insert default:
			strAmount = formatStringSx("0", 10, "0");

		// VAT type is a number between 1 and 5

		if (vatInfo > (byte)5 || vatInfo < (byte)1)
			mythrow(JPOS_E_EXTENDED, 217);

		try {
			// conversions:
			strVatInfo = String.valueOf(vatInfo); 				// converte nella stringa da int
			strVatInfo = formatStringSx(strVatInfo, 2, "0");	// aggiusta la lunghezza
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 217);
		}

		if (description != null) {
			if ((description.length() > 29))
				mythrow(JPOS_E_EXTENDED, 215); // Errori della stampante

			strDescription = formatStringDx(description, 29, " ");
		} else  // maximum length:
			strDescription = formatStringDx(" ", 29, " ");

		strR = String.valueOf(' ');

		// firmwareRelease >= (byte)0x4F (79d)
		if (this.firmwareRelease >= (byte)0x4F)
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo + strDescription + strItemCat + strR + strR + strR;		// Prodotto senza codice
		else
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo + strDescription + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice

		byte [] cmdBuffer		=  newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
			// As with refunds, the day flag is set only after the void line succeeds.
			this.DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}
	}

	public void printRecItemVoid(String description, long amount, int quantity, int vatInfo,
			long unitAmount, String unitName) throws JposException {
		calltype(2, "Jpos method called: printRecItemVoid(), arguments: "
				+ description + "," + amount + "," + quantity + "," + vatInfo + "," +
				unitAmount + "," + unitName);

		int[] cmd = new int[1];
		cmd[0] = 2;
		String strCommand = "";
		String strExt = "";
		String strRes = "";
		String newCommand = "";
		String strDescription = "";
		String strAmount = "";
		String strVatInfo = "";
		String strAmountQty = "";
		String strVatQty = "";
		String strR = "";
		String strQuantity = "";
		String strUnitAmount = "";
		String strQtyXPrice = "";
		String strItemCat = "";
		String strFrom = "";

		strItemCat = formatStringDx(" ", 3, " ");
		strFrom = "0";

		// a quantity other than 0 or 1 (1000 in thousandths) first gets its own quantity x price line
        if ((quantity != 0) && (quantity != 1000))
		{
			strCommand = String.valueOf('Ó');
			strExt = String.valueOf('\u0001');

			strAmountQty = formatStringSx(strAmountQty, 10, " ");
			strVatQty = formatStringSx(strVatQty, 2, " ");

			strR = String.valueOf(' ');

			try {
				strQuantity = String.valueOf(quantity);
				strQuantity = addDecimals(strQuantity, 3);
			} catch (Exception e) {
				mythrow(114, 213);
			}

			try {
				strUnitAmount = String.valueOf(unitAmount);
				strUnitAmount = verifyAmountDecimal(strUnitAmount);
				strUnitAmount = addDecimals(strUnitAmount, 2);
			} catch (Exception e) {
				mythrow(114, 218);
			}
			strQtyXPrice = strQuantity + " X " + strUnitAmount;
			strQtyXPrice = formatStringDx(strQtyXPrice, 29, " ");

			// newer firmware takes a "from" flag and an item category
			if (firmwareRelease >= 79)
			{
				newCommand = strCommand + strExt +
				strFrom + strAmountQty + strVatQty + strQtyXPrice + strItemCat +
				strR + strR + strR;
			}
			else
			{
				newCommand = strCommand + strExt + strExt +
				strAmountQty + strVatQty + strQtyXPrice + strR + strR +
				strR + strR + strR + strR;
			}

			byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
			} catch (JposException je) {
				mythrow(je);
			}
		}

		strCommand = String.valueOf('Ó');
		strExt = String.valueOf('\u0001');
		strRes = String.valueOf('\u0000');

		try {
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		} catch (Exception e) {
			mythrow(114, 214);
		}

		if (strAmount != null)
			strAmount = formatStringSx(strAmount, 10, "0");
		else
			strAmount = formatStringSx("0", 10, "0");

		if (vatInfo > 5 || vatInfo < 1)
		{
			mythrow(114, 217);
		}
		try {
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo, 2, "0");
		} catch (Exception e) {
			mythrow(114, 217);
		}

		if (description != null) {
			if (description.length() > 29) {
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 29, " ");
		} else {
			strDescription = formatStringDx(" ", 29, " ");
		}

		strR = String.valueOf(' ');

		// newer firmware takes a "from" flag and an item category
		if(firmwareRelease >= 79){
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo
				+strDescription + strItemCat + strR + strR + strR;
		}
		else{
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo
				+strDescription + strR + strR + strR + strR + strR + strR;
		}

        byte[] cmdBuffer = newCommand.getBytes();
		try {
			handleError(19, cmd, cmdBuffer,"");
			DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}
	}

	public void printRecMessage(String message) throws JposException {
		calltype(2, "Jpos method called: printRecMessage(), arguments: "
				+ message);
		mythrow(JPOS_E_ILLEGAL);
	}

	public void printRecNotPaid(String description, long amount)
			throws JposException {
		calltype(2, "Jpos method called: printRecNotPaid(), arguments: "
				+ description + "," + amount);
		mythrow(JPOS_E_ILLEGAL);

	}

	public void printRecPackageAdjustment(int adjustmentType,
			String description, String vatAdjustment) throws JposException {
		calltype(2, "Jpos method called: printRecPackageAdjustment()");
		mythrow(JPOS_E_ILLEGAL);

	}

	public void printRecPackageAdjustVoid(int adjustmentType,
			String vatAdjustment) throws JposException {
		calltype(2, "Jpos method called: printRecPackageAdjustVoid()");
		mythrow(JPOS_E_ILLEGAL);

	}

	public void printRecRefund(String description, long amount, int vatInfo)
			throws JposException {
		calltype(2, "Jpos method called: printRecRefund(), arguments: "
				+ description + "," + amount + "," + vatInfo);
		int[] cmd = new int[1];
		cmd[0] = 2;
		String strCommand = "";
		String strExt = "";
		String strRes = "";
		String newCommand = "";
		String strDescription = "";
		String strAmount = "";
		String strVatInfo = "";
		String strItemCat = "";
		String strFrom = "";

		strItemCat = formatStringDx(" ", 3, " ");
		strFrom = "0";

		strCommand = String.valueOf('Ó');
		strExt = String.valueOf('\u0000');
		strRes = String.valueOf('\u0000');

		try {
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		} catch (Exception e) {
			mythrow(114, 214);
		}

		if (strAmount != null)
			strAmount = formatStringSx(strAmount, 10, "0");
		else
			strAmount = formatStringSx("0", 10, "0");

		if (vatInfo > 5 || vatInfo < 1)
		{
			mythrow(114, 217);
		}
		try {
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo, 2, "0");
		} catch (Exception e) {
			mythrow(114, 217);
		}

		if (description != null) {
			if (description.length() > 29) {
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 29, " ");
		} else {
			strDescription = formatStringDx(" ", 29, " ");
		}

		String strR = String.valueOf(' ');

		// newer firmware takes a "from" flag and an item category
		if(firmwareRelease >= 79){
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo
				+strDescription + strItemCat + strR + strR + strR;
		}
		else{
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo
				+strDescription + strR + strR + strR + strR + strR + strR;
		}

        byte[] cmdBuffer = newCommand.getBytes();
		try {
			handleError(19, cmd, cmdBuffer,"");
			DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}

	}

	public void printRecRefundVoid(String description, long amount, int vatInfo)
			throws JposException {
		calltype(2, "Jpos method called: printRecRefundVoid(), arguments: "
				+ description + "," + amount + "," + vatInfo);
		int[] cmd = new int[1];
		cmd[0] = 2;
		String strCommand = "";
		String strExt = "";
		String strRes = "";
		String newCommand = "";
		String strDescription = "";
		String strAmount = "";
		String strVatInfo = "";
		String strItemCat = "";
		String strFrom = "";

		strItemCat = formatStringDx(" ", 3, " ");
		strFrom = "0";

		strCommand = String.valueOf('Ó');
		strExt = String.valueOf('@');
		strRes = String.valueOf('\u0000');

		try {
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		} catch (Exception e) {
			mythrow(114, 214);
		}

		if (strAmount != null)
			strAmount = formatStringSx(strAmount, 10, "0");
		else
			strAmount = formatStringSx("0", 10, "0");

		if (vatInfo > 5 || vatInfo < 1)
		{
			mythrow(114, 217);
		}
		try {
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo, 2, "0");
		} catch (Exception e) {
			mythrow(114, 217);
		}

		if (description != null) {
			if (description.length() > 29) {
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 29, " ");
		} else {
			strDescription = formatStringDx(" ", 29, " ");
		}

		String strR = String.valueOf(' ');

		// newer firmware takes a "from" flag and an item category
		if(firmwareRelease >= 79){
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo
				+strDescription + strItemCat + strR + strR + strR;
		}
		else{
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo
				+strDescription + strR + strR + strR + strR + strR + strR;
		}

        byte[] cmdBuffer = newCommand.getBytes();
		try {
			handleError(19, cmd, cmdBuffer,"");
			DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}
	}

	public void printRecSubtotal(long amount) throws JposException {
		calltype(2, "Jpos method called: printRecSubtotal(), arguments: "
				+ amount);
		int[] cmd = new int[1];
		cmd[0] = 2;
		String strCommand = "";
		String strExt = "";

		String newCommand = "";
		String strAmount = "";

		// a D4 command already sent for this receipt must not be sent again
		if(!lastCmdWasD4){

			strCommand = String.valueOf('Ô');
			strExt = String.valueOf('\u0000');

			try {
				strAmount = String.valueOf(amount);
				strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e) {
				mythrow(114, 214);
			}

			if (strAmount != null)
				strAmount = formatStringSx(strAmount, 10, " ");
			else
				strAmount = formatStringSx("0", 10, " ");

			newCommand = strCommand + strExt + strAmount;

	        byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"sub");
			} catch (JposException je) {
				mythrow(je);
			}

			lastCmdWasD4 = true;
		}
	}

	public void printRecSubtotalAdjustment(int adjustmentType,
			String description, long amount) throws JposException {
		calltype(2, "Jpos method called: printRecSubtotalAdjustment(), aguments: "
				+ adjustmentType + "," + description + "," + amount);

		/*
		 * adjustmentType 1 is a discount, 2 is a surcharge. The selector is 0
		 * for a discount and 1 for a surcharge.
		 */
		int[] cmd = new int[1];
		cmd[0] = 2;

		String strCommand = "";
		String strExt = "";

		String newCommand = "";
		String strAmount = "";
		String strDescription = "";

		strCommand = String.valueOf('Ù');

		if (adjustmentType != FPTR_AT_AMOUNT_DISCOUNT
				&& adjustmentType != FPTR_AT_AMOUNT_SURCHARGE) {
			mythrow(JPOS_E_ILLEGAL);
		} else {
			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
				strExt = String.valueOf('\u0000');
			else
				strExt = String.valueOf('\u0001');

			if (description != null) {
				if (description.length() > 24) {
					mythrow(114, 215);
				}
				strDescription = formatStringDx(description, 24, " ");
			} else {
				strDescription = formatStringDx(" ", 24, " ");
			}

			try {
				strAmount = String.valueOf(amount);
				strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e) {
				mythrow(114, 214);
			}

			if (strAmount != null)
				strAmount = formatStringSx(strAmount, 10, " ");
			else
				strAmount = formatStringSx("0", 10, " ");

			newCommand = strCommand + strExt + strDescription + strAmount;

	        byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
			} catch (JposException je) {
				mythrow(je);
			}
		}

	}

	public void printRecSubtotalAdjustVoid(int adjustmentType, long amount)
			throws JposException {
		calltype(2, "Jpos method called: printRecSubtotalAdjustVoid(), arguments: "
				+ adjustmentType + "," + amount);
		/*
		 * adjustmentType 1 voids a discount, 2 voids a surcharge. The selector
		 * is '@' for a discount void and 'A' for a surcharge void.
		 */
		int[] cmd = new int[1];
		cmd[0] = 2;

		String strCommand = "";
		String strExt = "";

		String newCommand = "";
		String strAmount = "";
		String strDescription = "";

		strCommand = String.valueOf('Ù');

		if (adjustmentType != FPTR_AT_AMOUNT_DISCOUNT
				&& adjustmentType != FPTR_AT_AMOUNT_SURCHARGE) {
			mythrow(JPOS_E_ILLEGAL);
		} else {
			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
				strExt = String.valueOf('@');
			else
				strExt = String.valueOf('A');

			strDescription = formatStringDx(" ", 24, " ");

			try {
				strAmount = String.valueOf(amount);
				strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e) {
				mythrow(114, 214);
			}

			if (strAmount != null)
				strAmount = formatStringSx(strAmount, 10, " ");
			else
				strAmount = formatStringSx("0", 10, " ");

			newCommand = strCommand + strExt + strDescription + strAmount;

	        byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
			} catch (JposException je) {
				mythrow(je);
			}
		}

	}

	public void printRecTaxID(String taxID) throws JposException {
		calltype(2, "Jpos method called: printRecTaxID()");
		mythrow(JPOS_E_ILLEGAL);
	}

	public void printRecTotal(long total, long payment, String description)
			throws JposException {
		calltype(2, "Jpos method called: printRecTotal(), arguments: "
				+ total + "," + payment + "," + description);

		int[] cmd = new int[1];
		cmd[0] = 2;

		String strCommand = "";
		String strExt = "";

		String newCommand = "";
		String strTotal = "";
		String strDescription = "";
		String strPayment = "";
		
		String strPaymentType = "";

		// a D4 command already sent for this receipt must not be sent again
		if(!lastCmdWasD4 && !lastCmdWasD4_Tot){

			strCommand = String.valueOf('Ô');

			strExt = String.valueOf('\u0000');

			try {
				strTotal = String.valueOf(total);
				strTotal = verifyAmountDecimal(strTotal);
			} catch (Exception e) {
				mythrow(114, 214);
			}

			if (strTotal != null)
				strTotal = formatStringSx(strTotal, 10, " ");
			else
				strTotal = formatStringSx("0", 10, " ");

			newCommand = strCommand + strExt + strTotal;

	        byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"tot");
			} catch (JposException je) {
				mythrow(je);
			}
			lastCmdWasD4 = true;
			lastCmdWasD4_Tot = true;
		}

		// a payment is recorded only when it is not zero
		if (payment != 0) {


			strCommand = String.valueOf('Õ');

			if(payment < 0)
				strExt = String.valueOf('@');	// minus sign: payment amount is negative
			else
				strExt = String.valueOf('\u0000');

			if (description != null) {
				if (description.length() > 12) {
					mythrow(114, 215);
				}
				strDescription = formatStringDx(description, 12, " ");
			} else {
				strDescription = formatStringDx(" ", 12, " ");
			}

			try {
				strPayment = String.valueOf(payment);

				if(payment < 0){
					strPayment = strPayment.substring(1, strPayment.length());
					mydebug("strPayment rectify: " + strPayment);
				}

				strPayment = verifyAmountDecimal(strPayment);
			} catch (Exception e) {
				mythrow(114, 214);
			}

			if (strPayment != null)
				strPayment = formatStringSx(strPayment, 10, " ");
			else
				strPayment = formatStringSx("0", 10, " ");

			newCommand = strCommand + strExt + strDescription + strPayment;

	        byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"tot");
			} catch (JposException je) {
				mythrow(je);
			}
		}

	}

	public void printRecVoid(String description) throws JposException {
		calltype(2, "Jpos method called: printRecVoid(), arguments: "
				+ description);
		int[] cmd = new int[1];
		cmd[0] = 2;
		String strCommand = "";
		String strExt = "";
		String newCommand = "";

		strCommand = String.valueOf((char) 0x07);
		strExt = String.valueOf('\u0000');

		newCommand = strCommand + strExt;
        byte[] cmdBuffer = newCommand.getBytes();
		try {
			handleError(19, cmd, cmdBuffer,"");
		} catch (JposException je) {
			mythrow(je);
		}
		lastCmdWasD4_Tot = false;
	}

	public void printRecVoidItem(String description, long amount,
			int quantity, int adjustmentType, long adjustment, int vatInfo)
			throws JposException {
		calltype(2, "Jpos method called: printRecVoidItem(), arguments: "
				+ description + "," + amount + "," + quantity + ","
				+ adjustmentType + "," + adjustment + "," + vatInfo);
		int[] cmd = new int[1];
		cmd[0] = 2;
		String strDescription = "";
		String strAmount = "";
		String strVatInfo = "";
		String strItemCat = "";
		String strFrom = "";
		String newCommand = "";

		strItemCat = formatStringDx(" ", 3, " ");
		strFrom = "0";

		String strCommand = String.valueOf('Ó');
		String strExt = String.valueOf('\u0001');
		String strRes = String.valueOf('\u0000');

		try {
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		} catch (Exception e) {
			mythrow(114, 214);
		}

		if (strAmount != null)
			strAmount = formatStringSx(strAmount, 10, "0");
		else
			strAmount = formatStringSx("0", 10, "0");

		if (vatInfo > 5 || vatInfo < 1)
		{
			mythrow(114, 217);
		}
		try {
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo, 2, "0");
		} catch (Exception e) {
			mythrow(114, 217);
		}

		if (description != null) {
			if (description.length() > 29) {
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 29, " ");
		} else {
			strDescription = formatStringDx(" ", 29, " ");
		}

		String strR = String.valueOf(' ');

		// newer firmware takes a "from" flag and an item category
		if(firmwareRelease >= 79){
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo
				+strDescription + strItemCat + strR + strR + strR;
		}
		else{
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo
				+strDescription + strR + strR + strR + strR + strR + strR;
		}

        byte[] cmdBuffer = newCommand.getBytes();
		try {
			handleError(19, cmd, cmdBuffer,"");
		} catch (JposException je) {
			mythrow(je);
		}
	}

	public void beginFiscalDocument(int documentAmount) throws JposException {
		calltype(2, "Jpos method called: beginFiscalDocument(), arguments: "
				+ documentAmount);
		mythrow(JPOS_E_ILLEGAL);

	}

	public void endFiscalDocument() throws JposException {
		calltype(2, "Jpos method called: endFiscalDocument()");
		mythrow(JPOS_E_ILLEGAL);

	}

	public void printFiscalDocumentLine(String documentLine)
			throws JposException {
		calltype(2, "Jpos method called: printFiscalDocumentLine(), arguments: "
				+ documentLine);
		mythrow(JPOS_E_ILLEGAL);

	}

	public void beginItemList(int vatID) throws JposException {
		calltype(2, "Jpos method called: beginItemList(), arguments: "
				+ vatID);
		mythrow(JPOS_E_ILLEGAL);

	}

	public void endItemList() throws JposException {
		calltype(2, "Jpos method called: endItemList()");
		mythrow(JPOS_E_ILLEGAL);

	}

	public void verifyItem(String itemName, int vatID) throws JposException {
		calltype(2, "Jpos method called: verifyItem(), arguments: "
				+ itemName + "," + vatID);
		mythrow(JPOS_E_ILLEGAL);

	}


  public void printPeriodicTotalsReport(String date1, String date2) throws JposException {
    calltype(2,  "Jpos method called: printPeriodicTotalsReport(), arguments: " + date1 + "," + date2);
    int[] cmd = {2};
    String strDate1 = "";
    String strDate2 = "";
    String strCommand = String.valueOf((char)0x15);
    String strExt = String.valueOf((char)0x02);

    if (date1 != null) {
      if (date1.length() < 8)
        mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_BAD_DATE);
      strDate1 = date1.substring(0,8);
    } else {
      mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_BAD_DATE);
    }
    if (date2 != null) {
      if (date2.length() < 8)
        mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_BAD_DATE);
      strDate2 = date2.substring(0,8);
    } else {
      mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_BAD_DATE);
    }

    // The two dates are truncated to their first 8 characters; longer input is accepted and the
    // excess is dropped.
    String newCommand = strCommand + strExt + strDate1 + strDate2 + "9143" + operatorNumber + terminalNumber;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "rep");
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void printPowerLossReport() throws JposException {
    final String methodName = "printPowerLossReport()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void printReport(int reportType, String startNum, String endNum) throws JposException {
    calltype(2,  "Jpos method called: printReport(), arguments: " + reportType + "," + startNum + "," + endNum);
    int[] cmd = {2};
    String strStartNum = "";
    String strEndNum = "";
    String strExt = "";
    String strCommand = "";

    if (reportType == FPTR_RT_ORDINAL) {
      strCommand = String.valueOf((char)0x15);
      strExt = String.valueOf((char)0x04);
      if (startNum != null) {
        if (startNum.length() > 4)
          mythrow(JPOS_E_ILLEGAL);
        // Ordinal numbers are padded to four characters; values longer than four are rejected
        // before padding.
        strStartNum = formatStringSx(startNum, 4, "0");
      } else {
        mythrow(JPOS_E_ILLEGAL);
      }

      if (endNum != null) {
        if (endNum.length() > 4)
          mythrow(JPOS_E_ILLEGAL);
        // An end number of "0" means a single-number report: the start number is reused as the
        // end.
        if (endNum.equals("0"))
          endNum = startNum;
        strEndNum = formatStringSx(endNum, 4, "0");
      } else {
        mythrow(JPOS_E_ILLEGAL);
      }
    } else if (reportType == FPTR_RT_DATE) {
      strCommand = String.valueOf((char)0x15);
      strExt = String.valueOf((char)0x02);
      if (startNum != null) {
        if (startNum.length() < 8)
          mythrow(JPOS_E_ILLEGAL);
        strStartNum = startNum.substring(0,8);
      } else {
        mythrow(JPOS_E_ILLEGAL);
      }

      if (endNum != null) {
        if (endNum.length() < 8)
          mythrow(JPOS_E_ILLEGAL);
        // The length check runs before this substitution, so "0" as the end date always fails that
        // check and never reaches here.
        if (endNum.equals("0"))
          endNum = startNum;
        strEndNum = endNum.substring(0,8);
      } else {
        mythrow(JPOS_E_ILLEGAL);
      }
    } else if (reportType == 0) {
      strCommand = String.valueOf((char)0x15);
      strExt = String.valueOf((char)0x01);
    } else if (reportType == 3) {
      strCommand = String.valueOf((char)0xCF);
      strExt = String.valueOf((char)0x00);
    } else {
      mythrow(JPOS_E_ILLEGAL);
    }
    String newCommand = "";
    String strRes = "";
    // Each report type has its own frame layout; the ordinal form adds 8 pad characters so its
    // field area matches the 16 used by type 0.
    if (reportType == 0) {
      strRes = formatStringSx(strRes, 16, " ");
      newCommand = strCommand + strExt + strRes + "9143" + operatorNumber + terminalNumber;
    } else if (reportType == FPTR_RT_ORDINAL) {
      strRes = formatStringSx(strRes, 8, " ");
      newCommand = strCommand + strExt + strStartNum + strEndNum + strRes + "9143" + operatorNumber + terminalNumber;
    } else if (reportType == FPTR_RT_DATE) {
      newCommand = strCommand + strExt + strStartNum + strEndNum + "9143" + operatorNumber + terminalNumber;
    } else if (reportType == 3) {
      newCommand = strCommand + strExt;
    } else {
      mythrow(JPOS_E_ILLEGAL);
    }

    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "rep");
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void printXReport() throws JposException {
    calltype(2,  "Jpos method called: printXReport()");
    int[] cmd = {2};
    String strCommand = "";
    String strExt = "";
    String newCommand = "";

    strCommand = String.valueOf((char)0x14);
    strExt = String.valueOf((char)0x00);
    newCommand = strCommand + strExt + operatorNumber + terminalNumber;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "");
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void printZReport() throws JposException {
    calltype(2,  "Jpos method called: printZReport()");
    int[] cmd = {2};
    String strCommand = String.valueOf((char)0x13);
    String strExt = String.valueOf((char)0x00);
    String newCommand = strCommand + strExt + operatorNumber + terminalNumber;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "");
      // The day is marked closed only after the Z report command succeeds; on failure DayOpened is
      // left as it was.
      DayOpened = false;
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void beginInsertion(int timeout) throws JposException {
    calltype(2,  "Jpos method called: beginInsertion(), arguments: " + timeout);
    int[] cmd = {2};
    String strCommand = String.valueOf((char)0xED);
    String strExt = String.valueOf((char)0x00);
    String newCommand = strCommand + strExt;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "");
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void beginRemoval(int timeout) throws JposException {
    calltype(2,  "Jpos method called: beginRemoval(), arguments: " + timeout);
    int[] cmd = {2};
    String strCommand = String.valueOf((char)0xEF);
    String strExt = String.valueOf((char)0x00);
    String newCommand = strCommand + strExt;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "");
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void endInsertion() throws JposException {
    final String methodName = "endInsertion()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void endRemoval() throws JposException {
    final String methodName = "endRemoval()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void beginFixedOutput(int station, int documentType) throws JposException {
    final String methodName = "beginFixedOutput()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void beginNonFiscal() throws JposException {
    final String methodName = "beginNonFiscal()";
    calltype(2,  "Jpos method called: " + methodName);
    // si controlla lo stato raggiunto
    if (getPrinterStateInt() == FPTR_PS_MONITOR)
      beginNF = true;
    else
      mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_WRONG_STATE);
  }


  public void beginTraining() throws JposException {
    final String methodName = "beginTraining()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void endFixedOutput() throws JposException {
    final String methodName = "endFixedOutput()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void endNonFiscal() throws JposException {
    final String methodName = "endNonFiscal()";
    calltype(2,  "Jpos method called: " + methodName);
    int[] cmd = {2};
    String strCommand = "";
    String strExt = "";
    String newCommand = "";

    strCommand = String.valueOf((char)0xDE);
    strExt = String.valueOf((char)0x00);
    newCommand = strCommand + strExt;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "");
    } catch (JposException je) {
      mythrow(je);
    }
    // Cleared even after a failed close only if mythrow returns; when it throws, slipStation keeps
    // its value.
    slipStation = false;
  }


  public void endTraining() throws JposException {
    final String methodName = "endTraining()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void printFixedOutput(int documentType, int lineNumber, String data) throws JposException {
    final String methodName = "printFixedOutput()";
    calltype(2,  "Jpos method called: " + methodName + ", arguments: " + documentType + "," + lineNumber + "," + data);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void printNormal(int station, String data) throws JposException {
    final String methodName = "printNormal()";
    calltype(2,  "Jpos method called: " + methodName + ", arguments: " + station + "," + data);
    int[] cmd = {2};
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    String strData = "";

    //Apertura non fiscale
    if (beginNF) {
      strCommand = String.valueOf((char)0xDD);
      if ((station == FPTR_S_RECEIPT))
        strExt = String.valueOf((char)0x00);
      else if ((station == FPTR_S_SLIP))
        strExt = String.valueOf((char)0x03);
      else
          mythrow(JPOS_E_ILLEGAL);
      newCommand = strCommand + strExt + operatorNumber + terminalNumber;
      byte[] cmdBuffer = newCommand.getBytes();

      try {
        handleError(19, cmd, cmdBuffer, "");
      } catch (JposException je) {
        mythrow(je);
      }
      beginNF = false;
    }
    //Stampa
    if ((station == FPTR_S_RECEIPT)) {
      strCommand = String.valueOf((char)0xEA);
      strExt = String.valueOf((char)0x00);
      if (data != null) {
        // Receipt lines are limited to 38 characters and padded to 38; slip lines use 86. A null
        // line prints a blank line.
        if (data.length() > 38)
          mythrow(JPOS_E_ILLEGAL);
        strData = formatStringDx(data, 38, " ");
      } else
        strData = formatStringDx(" ", 38, " ");
    } else if ((station == FPTR_S_SLIP)) {
      strCommand = String.valueOf((char)0xEB);
      strExt = String.valueOf((char)0x06);
      if (data != null) {
        if (data.length() > 86)
          mythrow(JPOS_E_ILLEGAL);
        strData = formatStringDx(data, 86, " ");
      } else
        strData = formatStringDx(" ", 86, " ");
    } else {
      mythrow(JPOS_E_ILLEGAL);
    }
    newCommand = strCommand + strExt + strData;
    byte[] cmdBuffer = newCommand.getBytes();
    try {
      handleError(19, cmd, cmdBuffer, "nf");
    } catch (JposException je) {
      mythrow(je);
    }
    // Remembers that slip output happened; endNonFiscal clears this after closing the document.
    if ((station == FPTR_S_SLIP))
      slipStation = true;
  }


  public void getData(int dataItem, int[] optArgs, String[] data) throws JposException {
    final String methodName = "getData()";
    // optArgs must hold at least one element even for items that do not use it, because it is read
    // here for logging.
    calltype(2,  "Jpos method called: " + methodName + ", arguments: " + dataItem + "," + optArgs[0]);
    int[] cmd = {2};
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    String newData = "";
    boolean isError = false;

    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ITALY);
    formatter.setMinimumFractionDigits(2);

    // Item 28 is answered from fixed values without contacting the printer; selectors outside 1 to
    // 12 are rejected.
    if (dataItem == 28) {
      switch (optArgs[0]) {
        case 1:
          newData = "29";
          break;
        case 2:
          newData = "29";
          break;
        case 3:
          newData = "";
          break;
        case 4:
          newData = "";
          break;
        case 5:
          newData = "";
          break;
        case 6:
          newData = "";
          break;
        case 7:
          newData = "29";
          break;
        case 8:
          newData = "29";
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
          newData = "29";
          break;
        default:
          isError = true;
          break;
      }
      if (isError)
        mythrow(JPOS_E_ILLEGAL);
      data[0] = newData;
    } else if (dataItem == 800) {
      strCommand = String.valueOf((char)0xEE);
      strExt = String.valueOf((char)0x00);
      newCommand = strCommand + strExt;
      byte[] cmdBuffer = newCommand.getBytes();
      try {
        handleError(19, cmd, cmdBuffer, "");
      } catch (JposException je) {
        mythrow(je);
      }
    } else {
      // Reading fiscal data is refused while the receipt paper is empty, before any command is
      // sent.
      if (getRecEmptyInt()) {
        mydebug("DEBUG: getData() recEmpty = true");
        mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
      }
      strCommand = String.valueOf((char)0xDB);
      if (dataItem == 1 || dataItem == 4 ||
          dataItem == 2 || dataItem == 3 ||
          dataItem == 6 || dataItem == 21 ||
          dataItem == 20 ||
          dataItem == 9) {
        strExt = String.valueOf((char)0x00);
        newCommand = strCommand + strExt;
        // FPTR_FISCAL_READ_LEN is the reply length expected for the chosen sub-command; it is
        // compared with the actual reply only when isUSB is false.
        FPTR_FISCAL_READ_LEN = 189;
      } else if (dataItem == 12) {
        strExt = String.valueOf((char)0x04);
        newCommand = strCommand + strExt;
        // From firmware release 79 the reply is 194 bytes long and carries the field read for item
        // 12 at offset 90; older releases return 90 bytes and item 12 is reported as empty.
        if (firmwareRelease >= 79)
          FPTR_FISCAL_READ_LEN = 194;
        else
          FPTR_FISCAL_READ_LEN = 90;
      } else if (dataItem == 8) {
        strExt = String.valueOf((char)0x06);
        newCommand = strCommand + strExt;
            FPTR_FISCAL_READ_LEN = 64;
      } else if (dataItem == 11 || dataItem == 7) {
        strExt = String.valueOf((char)0x07);
        newCommand = strCommand + strExt;
        FPTR_FISCAL_READ_LEN = 39;
      } else {
        strExt = String.valueOf((char)0x00);
        newCommand = strCommand + strExt;
        FPTR_FISCAL_READ_LEN = 189;
      }

      byte[] cmdBuffer = newCommand.getBytes();
      try {
        handleError(19, cmd, cmdBuffer, "db");
      } catch (JposException je) {
        mythrow(je);
      }

      // waitData fills read with the printer reply; every offset below indexes that reply and
      // depends on the sub-command chosen above.
      waitData();
      if (read == null)
        mythrow(JPOS_E_ILLEGAL);
      else if (read.length != FPTR_FISCAL_READ_LEN && !isUSB)
        mythrow(JPOS_E_ILLEGAL);
      else {
          byte[] resp;
          double dTot;
          byte[] resp1;

          switch (dataItem) {
            case 1:
              resp = new byte[4];
              System.arraycopy(read, 22, resp, 0, 4);
              newData = byteToString(resp, 2);
              break;
            // Items 2 and 3 currently yield the same value: the sum of five consecutive 4-byte
            // fields starting at offset 86, formatted with the Italian locale and at least two
            // decimals.
            case 2:
              resp = new byte[4];
              System.arraycopy(read, 86, resp, 0, 4);
              dTot = byteToDouble(resp);
              System.arraycopy(read, 90, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 94, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 98, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 102, resp, 0, 4);
              dTot += byteToDouble(resp);
              newData = formatter.format(dTot);
              break;
            case 3:
              resp = new byte[4];
              System.arraycopy(read, 86, resp, 0, 4);
              dTot = byteToDouble(resp);
              System.arraycopy(read, 90, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 94, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 98, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 102, resp, 0, 4);
              dTot += byteToDouble(resp);
              newData = formatter.format(dTot);
              break;
            case 4:
              resp = new byte[4];
              System.arraycopy(read, 54, resp, 0, 4);
              newData = byteToString(resp, 2);
              break;
            case 5:
              newData = "";
              break;
            case 6:
              resp = new byte[4];
              System.arraycopy(read, 130, resp, 0, 4);
              newData = byteToString(resp, 2);
              break;
            case 7:
              resp1 = new byte[2];
              System.arraycopy(read, 24, resp1, 0, 2);
              newData = byteToString(resp1, 0);
              break;
            // Sum of seven consecutive 6-byte fields from offset 22 to 63, which fits the 64-byte
            // reply expected for sub-command 0x06.
            case 8:
              resp = new byte[6];
              System.arraycopy(read, 22, resp, 0, 6);
              dTot = byteToDouble(resp);
              System.arraycopy(read, 28, resp, 0, 6);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 34, resp, 0, 6);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 40, resp, 0, 6);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 46, resp, 0, 6);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 52, resp, 0, 6);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 58, resp, 0, 6);
              dTot += byteToDouble(resp);
              newData = formatter.format(dTot);
              break;
            case 9:
              newData = new String(read, 172, 11);
              break;
            // Item 10 needs no reply data but still costs a printer round trip, since the command
            // above is sent for every item not handled earlier.
            case 10:
              newData = firmwareRelNum;
              break;
            case 11:
              resp1 = new byte[2];
              System.arraycopy(read, 22, resp1, 0, 2);
              newData = byteToString(resp1, 0);
              break;
            case 12:
              if (firmwareRelease >= 79) {
                resp = new byte[4];
                System.arraycopy(read, 90, resp, 0, 4);
                newData = byteToString(resp, 2);
              } else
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
              resp1 = new byte[2];
              System.arraycopy(read, 156, resp1, 0, 2);
              newData = byteToString(resp1, 0);
              break;
            case 21:
              resp1 = new byte[2];
              System.arraycopy(read, 148, resp1, 0, 2);
              newData = byteToString(resp1, 0);
              break;
            case 22:
              newData = "";
              break;
            case 23:
              newData = "";
              break;
            case 24:
              newData = "";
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
            default:
              isError = true;
              break;
          }
          if (isError)
            mythrow(JPOS_E_ILLEGAL);
          data[0] = newData;
      }
    }
  }


  public void getDate(String[] date) throws JposException {
    final String methodName = "getDate()";
    calltype(2,  "Jpos method called: " + methodName);
    int[] cmd = {2};
    String newDate = "";
    String strCommand = "";

    if (getRecEmptyInt()) {
      mydebug("DEBUG: getDate() recEmpty = true");
      mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
    }
    // DateType 6 selects command 0xDC, whose 30-byte reply carries the date at offset 16; any
    // other value uses 0xDB and reads the date from offset 1.
    if (DateType == 6)
      strCommand = String.valueOf((char)0xDC);
    else
      strCommand = String.valueOf((char)0xDB);

    String strExt = String.valueOf((char)0x00);
    String newCommand = strCommand + strExt;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "db");
    } catch (JposException je) {
      mythrow(je);
    }

    waitData();
    if (read == null)
      mythrow(JPOS_E_ILLEGAL);
    else if (DateType == 6) {
      // The 0xDC reply length is checked even on USB, unlike the 0xDB branch.
      if (read.length == 30) {
        newDate = new String(read, 16, 14);
          // The 14-character field holds date and time with separators at offsets 8 and 11; only
          // the digits around them are kept, giving 12 characters such as "20240115" + "10" + "30"
          // from "20240115 10:30".
          newDate = newDate.substring(0,8) + newDate.substring(9,11) + newDate.substring(12,14);
      } else
        mythrow(JPOS_E_ILLEGAL);
    } else if (read.length != 189 && !isUSB)
      mythrow(JPOS_E_ILLEGAL);
    else {
      newDate = new String(read, 1, 14);
      // The 14-character field is day, month, two-digit year, hour and minute with one separator
      // after each pair; the century "20" is inserted, so "15/01/24 10:30" becomes "150120241030".
      newDate = newDate.substring(0,2) + newDate.substring(3,5) + "20" + newDate.substring(6,8) + newDate.substring(9,11) + newDate.substring(12,14);
    }
    date[0] = newDate;
  }


    /***************************************************************************
     * JAVAPOS INTERFACE METHODS
     ***************************************************************************/


    /*
     *  getTotalizer
     *
     *  Returns the requested totalizer value read from the printer.
     */
    public void getTotalizer(int vatID, int optArgs, String[] data) throws JposException
    {
        calltype(2,"Jpos method called: getTotalizer(), arguments: " + vatID + "," + optArgs + "," + data[0] );

        int cmd[] = { 2 }; // variable used to call handleError

        String newData="";
        boolean isError = false; // true when the requested data is not available

        String strVatInfo = "";

        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ITALY);
        formatter.setMinimumFractionDigits(2);

        String strCommand = String.valueOf((char)0xdb); // Extended commands class
        String strExt =       "";

        String newCommand = "";

        // The range check on vatID 0 to 5 must run before any command is sent. vatID 0 is allowed
        // here because some cases treat it as "sum of all VATs".
        if ( vatID < 0 || vatID > 5 )
        {
                mythrow( JPOS_E_ILLEGAL );
        }
        try
        {
                strVatInfo = String.valueOf(vatID);
                // The padded strVatInfo is never used later in this method. Only a failure while
                // building it changes the behaviour, by throwing JPOS_E_ILLEGAL.
                strVatInfo = formatStringSx(strVatInfo, 2, "0");
        }
        catch (Exception e )
        {
                mythrow( JPOS_E_ILLEGAL );
        }

        // TotalizerType chooses both the sub-command byte and the expected answer length. Any
        // value other than 2, 3 or 4 is rejected before anything is sent to the printer.
        if ( this.TotalizerType == 3)
        {
            strExt =  String.valueOf((char)0x02);
            newCommand = strCommand + strExt;

            if(firmwareRelease>=79)
            {
                FPTR_FISCAL_READ_LEN = 186; // expected answer length
            }
            else
            {
                FPTR_FISCAL_READ_LEN = 82; // expected answer length
            }
        }
        else if (this.TotalizerType == 2)
        {
            strExt =  String.valueOf((char)0x04);
            newCommand = strCommand + strExt;

            if(firmwareRelease>=79)
            {
                FPTR_FISCAL_READ_LEN = 194; // expected answer length
            }
            else
            {
                FPTR_FISCAL_READ_LEN = 90; // expected answer length
            }
        }
        else if (this.TotalizerType == 4)
        {
            strExt =  String.valueOf((char)0x06);
            newCommand = strCommand + strExt;

            // The TotalizerType 4 answer length does not depend on firmwareRelease, unlike types 2
            // and 3.
            FPTR_FISCAL_READ_LEN = 64; // expected answer length
        }
        else
        {
                    mythrow( JPOS_E_ILLEGAL );
        }

        // The paper-empty check runs before the command is sent, so no request reaches the printer
        // when the receipt is empty.
        if (this.getRecEmptyInt())
        {
            mydebug("DEBUG: getData() recEmpty = true");
            mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_REC_EMPTY,"200");
        }

        // getBytes() uses the platform default charset. The command characters 0xdb and the
        // sub-command byte only map to single bytes under a single-byte charset.
        byte[] cmdBuffer = newCommand.getBytes();

        try
        {
            // handleError sends the command. Any JposException it raises is rethrown through
            // mythrow, so waitData() is never reached after a send failure.
            handleError(19, cmd, cmdBuffer, ""); // call function to send the command
        }
        catch (JposException je)
        {
            mythrow(je);
        }

        // now I must read the answer from the printer. It will be stored in byte[] read.

        this.waitData();

        // waitData() is expected to leave the printer answer in this.read. A null value means no
        // answer arrived and is reported as JPOS_E_ILLEGAL.
        if (this.read == null)
        {
                  mythrow( JPOS_E_ILLEGAL );
        }
        else if( this.read.length != this.FPTR_FISCAL_READ_LEN &&!isUSB )
        {
              mythrow( JPOS_E_ILLEGAL );
        }
        else
        {
            byte[] resp;
            double dTot; //used for sum of totalizers

            // Each case reads fixed offsets in this.read, and nothing checks that the offset plus
            // 4 or 6 bytes fits the buffer when isUSB is true. A short USB answer makes
            // System.arraycopy throw IndexOutOfBoundsException rather than a JposException.
            switch(optArgs){

            case 1:

                // For TotalizerType 3, case 1 returns the single field at 22 whatever the vatID.
                // For TotalizerType 2 the field depends on vatID, in steps of 4 bytes starting at
                // 22.
                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 22, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    if (vatID == 1)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 22, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 2)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 26, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 3)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 30, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 4)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 34, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 5)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 38, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        // sum of the five VAT totalizers
                        resp = new byte[4];
                        System.arraycopy(this.read, 22, resp, 0, 4);
                        dTot = byteToDouble(resp);

                        System.arraycopy(this.read, 26, resp, 0, 4);
                        dTot += byteToDouble(resp);
                        System.arraycopy(this.read, 30, resp, 0, 4);
                        dTot += byteToDouble(resp);
                        System.arraycopy(this.read, 34, resp, 0, 4);
                        dTot += byteToDouble(resp);
                        System.arraycopy(this.read, 38, resp, 0, 4);
                        dTot += byteToDouble(resp);

                        // Summed values are formatted with Locale.ITALY and at least 2 fraction
                        // digits, so the output uses comma decimals and dot grouping. For example,
                        // 1234.5 becomes "1.234,50".
                        newData = formatter.format(dTot);
                    }
                }
                else
                {
                    // sum of the 6-byte totalizers
                    resp = new byte[6];
                    System.arraycopy(this.read, 22, resp, 0, 6);
                    dTot = byteToDouble(resp);

                    System.arraycopy(this.read, 28, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 34, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 40, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 46, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 52, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 58, resp, 0, 6);
                    dTot += byteToDouble(resp);

                    newData = formatter.format(dTot);
                }

                break;

            case 2:

                if (this.TotalizerType == 3)
                {
                    isError = true;
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 78, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    resp = new byte[6];
                    System.arraycopy(this.read, 22, resp, 0, 6);
                    dTot = byteToDouble(resp);
                    System.arraycopy(this.read, 28, resp, 0, 6);
                    dTot += byteToDouble(resp);

                    newData = formatter.format(dTot);
                }

                break;

            case 3:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 66, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 66, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 4:

                // This field exists only when firmwareRelease is 79 or higher, which matches the
                // longer answer lengths of 186 and 194 set earlier. Older firmware answers with 82
                // or 90 bytes, which end before offsets 94 and 102.
                if (firmwareRelease >= 79)
                {
                    if (this.TotalizerType == 3)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 94, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (this.TotalizerType == 2)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 102, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        isError = true;
                    }
                }
                else
                {
                    isError = true;
                }

                break;

            case 5:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 22, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 22, resp, 0, 4);
                    dTot = byteToDouble(resp);

                    System.arraycopy(this.read, 26, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 30, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 34, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 38, resp, 0, 4);
                    dTot += byteToDouble(resp);

                    newData = formatter.format(dTot);
                }
                else
                {
                    isError = true;
                }

                break;

            case 6:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 62, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 58, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 7:
                isError = true;
                break;

            case 8:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 58, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 54, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 9:

                // The same firmware-79 gate applies here. Offsets 82 and 90 are beyond the end of
                // the old 82-byte and 90-byte answers.
                if (firmwareRelease >= 79)
                {
                    if (this.TotalizerType == 3)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 82, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (this.TotalizerType == 2)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 90, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        isError = true;
                    }
                }
                else
                {
                    isError = true;
                }

                break;

            case 10:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 46, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 42, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 11:
                isError = true;
                break;

            case 12:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 50, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 46, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 13:
                isError = true;
                break;

            case 14:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 74, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 70, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 15:

                // The same firmware-79 gate applies here. Offsets 98 and 106 only exist in the
                // longer answers.
                if (firmwareRelease >= 79)
                {
                    if (this.TotalizerType == 3)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 98, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (this.TotalizerType == 2)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 106, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        isError = true;
                    }
                }
                else
                {
                    isError = true;
                }

                break;

            case 16:

                // For TotalizerType 3 the five fields start at 26, not 22, because offset 22 holds
                // the value returned by case 1 and case 5. Here 26, 30, 34, 38 and 42 are added
                // together.
                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 26, resp, 0, 4);
                    dTot = byteToDouble(resp);

                    System.arraycopy(this.read, 30, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 34, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 38, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 42, resp, 0, 4);
                    dTot += byteToDouble(resp);

                    newData = formatter.format(dTot);
                }
                else if (this.TotalizerType == 2)
                {
                    // sum of the five VAT totalizers minus the value at offset 78
                    resp = new byte[4];
                    System.arraycopy(this.read, 22, resp, 0, 4);
                    dTot = byteToDouble(resp);

                    System.arraycopy(this.read, 26, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 30, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 34, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 38, resp, 0, 4);
                    dTot += byteToDouble(resp);

                    // For TotalizerType 2 this case is the sum of the five 4-byte fields at 22 to
                    // 38 minus the field at 78, the same field that case 2 returns on its own.
                    System.arraycopy(this.read, 78, resp, 0, 4);
                    dTot -= byteToDouble(resp);

                    newData = formatter.format(dTot);
                }
                else
                {
                    // The TotalizerType 4 sum uses only the five 6-byte fields from 34 to 58. The
                    // fields at 22 and 28 are the two summed by case 2.
                    resp = new byte[6];
                    System.arraycopy(this.read, 34, resp, 0, 6);
                    dTot = byteToDouble(resp);
                    System.arraycopy(this.read, 40, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 46, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 52, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 58, resp, 0, 6);
                    dTot += byteToDouble(resp);

                    newData = formatter.format(dTot);
                }

                break;

            case 17:

                // For TotalizerType 3 each VAT field is shifted by 4 bytes compared with the
                // TotalizerType 2 layout used in case 1. vatID 1 to 5 maps to 26 to 42, and vatID
                // 0 is an error.
                if (this.TotalizerType == 3)
                {
                    if (vatID == 1)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 26, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 2)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 30, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 3)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 34, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 4)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 38, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 5)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 42, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        isError = true;
                    }
                }
                else if (this.TotalizerType == 2)
                {
                    isError = true;
                }
                else
                {
                    // For TotalizerType 4 the per-VAT fields are 6 bytes wide, starting at 34.
                    // vatID n maps to offset 34 + 6 × (n − 1), so vatID 5 maps to 58.
                    if (vatID == 1)
                    {
                        resp = new byte[6];
                        System.arraycopy(this.read, 34, resp, 0, 6);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 2)
                    {
                        resp = new byte[6];
                        System.arraycopy(this.read, 40, resp, 0, 6);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 3)
                    {
                        resp = new byte[6];
                        System.arraycopy(this.read, 46, resp, 0, 6);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 4)
                    {
                        resp = new byte[6];
                        System.arraycopy(this.read, 52, resp, 0, 6);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 5)
                    {
                        resp = new byte[6];
                        System.arraycopy(this.read, 58, resp, 0, 6);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        isError = true;
                    }
                }

                break;

             default:
                isError = true;
            }

            // Any optArgs value or vatID that has no mapping for the current TotalizerType ends
            // here, so the caller gets JPOS_E_ILLEGAL and data[0] stays unchanged.
            if( isError )
            {
                        mythrow( JPOS_E_ILLEGAL );
            }

            // data[0] is only written once every parsing step has succeeded. Every error path
            // throws before this line.
            data[0] = newData; //save
        }
    }

    /*
     *  getVatEntry
     *
     *  Returns the VAT rate of the given VAT ID.
     */
    public void getVatEntry(int vatID, int optArgs, int[] vatRate) throws JposException
    {
        calltype(2,"Jpos method called: getVatEntry(), arguments: " + vatID + "," + optArgs + "," + vatRate[0] );
        int cmd[] = { 2 }; // variable used to call handleError

        int newVat = 0;

        // Unlike getTotalizer, vatID 0 is rejected here, because only the five individual rates
        // exist.
        if( vatID != 1 && vatID != 2 && vatID != 3 && vatID != 4 && vatID != 5 )
        {
                mythrow( JPOS_E_ILLEGAL );
        }

        if( this.getRecEmptyInt() )
        {
                mydebug( "DEBUG: getDate() recEmpty = true" );
                mythrow( JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
        }

        String strCommand = String.valueOf( (char) 0xdb ); // Extended commands class
        String strExt = String.valueOf( (char) 0x00 );

        String newCommand = strCommand + strExt;

        byte[] cmdBuffer = newCommand.getBytes();

        try
        {
                this.handleError( 19, cmd, cmdBuffer, ""); // call function to send the command
        }
        catch (JposException je)
        {
                mythrow(je);
        }

        // now I must read the answer from the printer. It will be stored in this.read.

        this.waitData();

        // now, depending on given parameter I must extract
        if (this.read == null)
        {
                    mythrow( JPOS_E_ILLEGAL );
        }
        else if( this.read.length != 189 && !isUSB)
        {
                    mythrow( JPOS_E_ILLEGAL );
        }
        else if (vatID == 1)
        {
            byte[] resp = new byte[2];
            System.arraycopy(this.read, 162, resp, 0, 2);
            newVat = byteToInt(resp);
        }
        else if (vatID == 2)
        {
            byte[] resp = new byte[2];
            System.arraycopy(this.read, 164, resp, 0, 2);
            newVat = byteToInt(resp);
        }
        else if (vatID == 3)
        {
            byte[] resp = new byte[2];
            System.arraycopy(this.read, 166, resp, 0, 2);
            newVat = byteToInt(resp);
        }
        else if (vatID == 4)
        {

            byte[] resp = new byte[2];
            System.arraycopy(this.read, 168, resp, 0, 2);
            newVat = byteToInt(resp);
        }
        else if (vatID == 5)
        {
            byte[] resp = new byte[2];
            System.arraycopy(this.read, 170, resp, 0, 2);
            newVat = byteToInt(resp);
        }
        else
        {
                    mythrow( JPOS_E_ILLEGAL );
        }

        vatRate[0] = newVat;
    }





    /*
     *  clearError
     *
     *  Not supported by this service.
     */
    public void clearError() throws JposException
    {
        calltype(2,"Jpos method called: clearError()");

           // This method always throws JPOS_E_ILLEGAL once the call has been logged.
           mythrow( JPOS_E_ILLEGAL );

  }


        /*
     *  resetPrinter
     *
     *  Reads the printer state and closes any pending transaction.
     */

        public void resetPrinter() throws JposException
        {
            // The method first requests the status, then sends at most one closing command. Which
            // command it sends depends on the printer state byte and the transaction byte.
            calltype(2,"Jpos method called: resetPrinter()");

            int cmd[] = { 2 }; // variable used to call handleError

                String strCommand = "";
                String strExt = "";
                String strExt2 = "";
                String newCommand = "";

                byte state = 0x00;
                byte mode = 0x00;
                byte tran = 0x00;

                // Nothing is sent when the receipt is empty, so no attempt is made to close a
                // transaction.
                if( this.getRecEmptyInt())
                {
                        mydebug("DEBUG: resetPrinter() recEmpty = true");
                        mythrow( JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY,"200");
                }

                // status request
                strCommand = String.valueOf((char) 0xdb); // Extended commands class
                strExt = String.valueOf((char) 0x00);


                newCommand = strCommand + strExt;

                byte[] cmdBuffer = newCommand.getBytes();


                try
                {
                    this.handleError(19, cmd, cmdBuffer, ""); // call function to send the command
                }
                catch (JposException je)
                {
                    mythrow(je);
                }


                this.waitData();

                if (this.read == null)
                {
                    mythrow( JPOS_E_ILLEGAL );
                }
                else if( this.read.length != 189 &&!isUSB )
                {
                  mythrow( JPOS_E_ILLEGAL );
                }
                else
                {
                    // The state, transaction and mode bytes are read from offsets 16, 17 and 18 of
                    // the same 189-byte status answer that getVatEntry uses.
                    state = this.read[16]; // printer state
                    tran = this.read[17];// transaction state
                    mode = read[18];
                }

                mydebug("In resetPrinter(): state = "+state);
                mydebug("In resetPrinter(): tran = "+tran);
                mydebug("In resetPrinter(): mode = "+mode);


                 // Only the state values 0, 1, 2, 4 and 5 lead to a command. Any other state, or
                 // state 0 with tran equal to 0, sends nothing after the status request.
                 if( state == 1)
                 {


                    strCommand = String.valueOf((char) 0x07);
                    strExt = String.valueOf((char) 0x00);

                    newCommand = strCommand + strExt;

                    cmdBuffer = newCommand.getBytes();


                    try
                    {
                        this.handleError( 19, cmd, cmdBuffer, ""); // call function to send the command
                    }
                    catch (JposException je)
                    {
                          mythrow(je);
                    }

                    
                    // After sending 0x07 the D4 totalizer flag is cleared, so later logic does not
                    // treat the previous command as a D4 total.
                    this.lastCmdWasD4_Tot = false;

                }else if ( state == 2 || state == 4 || state == 5)
                {


                    strCommand = String.valueOf((char) 0xde);
                    strExt = String.valueOf((char) 0x00);

                    newCommand = strCommand + strExt;

                    cmdBuffer = newCommand.getBytes();


                    try
                    {
                        this.handleError(19, cmd, cmdBuffer, ""); // call function to send the command
                    }
                    catch (JposException je)
                    {
                        mythrow(je);
                    }

                    this.slipStation = false;

                }else if ( state == 0 && tran != 0)
                {

                    strCommand = String.valueOf((char) 0x07);
                    strExt = String.valueOf((char) 0x00);

                    newCommand = strCommand + strExt;

                    cmdBuffer = newCommand.getBytes();


                    try
                    {
                        this.handleError(19, cmd, cmdBuffer, ""); // call function to send the command
                    }
                    catch (JposException je)
                    {
                        mythrow(je);
                    }

                    
                    this.lastCmdWasD4_Tot = false;

                }
            
         }
	
	public void resetPrinterInt() throws JposException{
		calltype(1, "Jpos method called: resetPrinterInt()");	
		
		int cmd[]= new int[1];
		String strCommand;
		String strExt;
		String strExt2;
		String newCommand = "";
		byte state  = 0;
		byte mode = 0;
		byte tran = 0;
		
		cmd[0] = 2;
		
		if(getRecEmptyInt())
		{	
			mydebug("DEBUG: resetPrinter() recEmpty = true");
			mythrow(JPOS_E_EXTENDED,203,"200");
		}

		// Query the printer status
		strCommand = String.valueOf("Û");
		strExt = strCommand + String.valueOf('\u0000');
		newCommand = strExt;
		
		byte[] cmdBuffer = newCommand.getBytes();
		try
		{
			handleError(19, cmd, cmdBuffer, "");
		}
		catch (JposException je)
		{
			mythrow(je);
		}		
				
		waitData();
		if (read == null)
			mythrow(JPOS_E_ILLEGAL);
		else if(read.length != 189 && !isUSB )
			mythrow(JPOS_E_ILLEGAL);
		else
		{
			state = read[16];
			tran = read[17];
			mode = read[18];
		}							
		
		mydebug("In resetPrinter(): state = " + state);
		mydebug("In resetPrinter(): tran = " + tran);
		mydebug("In resetPrinter(): mode = " + mode);

		if(state == 1)
		{
			strCommand = String.valueOf("\u0007");
			strExt = strCommand + String.valueOf("\u0000");
			newCommand = strExt;
			
			cmdBuffer = newCommand.getBytes();
			try
			{
				handleError(19, cmd, cmdBuffer, "");
			}
			catch (JposException je)
			{
				mythrow(je);
			}	
			lastCmdWasD4_Tot = false;
		}
		else
		if((state == 2)||(state == 4)||(state == 5))
		{
			strCommand = String.valueOf("Þ");
			strExt = strCommand + String.valueOf("\u0000");
			newCommand = strExt;
			
			cmdBuffer = newCommand.getBytes();
			try
			{
				handleError(19, cmd, cmdBuffer, "");
			}
			catch (JposException je)
			{
				mythrow(je);
			}
			slipStation = false;
		}
		else
		if( (state == 0) && (tran != 0 ))
		{
			strCommand = String.valueOf("\u0007");
			strExt = strCommand + String.valueOf("\u0000");
			newCommand = strExt;
			
			cmdBuffer = newCommand.getBytes();
			try
			{
				handleError(19, cmd, cmdBuffer, "");
			}
			catch (JposException je)
			{
				mythrow(je);
			}
			lastCmdWasD4_Tot = false;
		}					
	}

	public boolean getCapCompareFirmwareVersion() throws JposException {
		calltype(2, "Jpos method called: getCapCompareFirmwareVersion()");
		boolean returnValue = false;
		try {
			returnValue = fisDevice.getCapCompareFirmwareVersion();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public int getCapPowerReporting() throws JposException {
		calltype(2, "Jpos method called: getCapPowerReporting()");
		int returnValue = JPOS_PR_STANDARD;
		try {
			returnValue = fisDevice.getCapPowerReporting();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getCapStatisticsReporting() throws JposException {
		calltype(2, "Jpos method called: getCapStatisticsReporting()");
		boolean returnValue = true;
		try {
			returnValue = fisDevice.getCapStatisticsReporting();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getCapUpdateFirmware() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateFirmware()");
		boolean returnValue = false;
		try {
			returnValue = fisDevice.getCapUpdateFirmware();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getCapUpdateStatistics() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateStatistics()");
		boolean returnValue = true;
		try {
			returnValue = fisDevice.getCapUpdateStatistics();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public String getCheckHealthText() throws JposException {
		calltype(2, "Jpos method called: getCheckHealthText()");
		String returnValue = "";
		try {
			returnValue = fisDevice.getCheckHealthText();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getClaimed() throws JposException {
		calltype(2, "Jpos method called: getClaimed()");
		boolean returnValue = false;
		try {
			returnValue = fisDevice.getClaimed();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getDeviceEnabled() throws JposException {
		calltype(2, "Jpos method called: getDeviceEnabled()");
		boolean returnValue = false;
		try {
			returnValue = fisDevice.getDeviceEnabled();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public void setDeviceEnabled(boolean b) throws JposException {
		calltype(2, "Jpos method called: setDeviceEnabled(), arguments: " + b);
		int cmd[]= new int[1];
		cmd[0] = 2;
		ByteBuffer theCommand;
		
		try{
			if (fisDevice.getDeviceEnabled() == b) return;
			fisDevice.setDeviceEnabled(b);
		}		
		catch (JposException je)
		{
			mythrow(je);
		}

		if(b == true)
		{				
			waitIpl();
			cmd[0] = 2;
			theCommand = ByteBuffer.getByteBufferFactory().createByteBuffer();
			mydebug("DEBUG: setDeviceEnabled() FPTR_CMD_GET_STATUS");
			theCommand.clean();
			theCommand.append((int)0xDB);
			theCommand.append(1);
			try
			{
				handleError(19, cmd, theCommand.getBytes(), "");
			}
			catch (JposException je)
			{
				mythrow(je);
			}
			waitData();
			mydebug("DEBUG: setDeviceEnabled() FPTR_CMD_GET_STATUS printer isUSB:"+isUSB);
			if(is485 == true)
			{
				mydebug("DEBUG: setDeviceEnabled() CMD_GET_EC");
				theCommand.clean();
				theCommand.append((int)0xFC);
				theCommand.append((int)0);
				try
				{
					handleError(19, cmd, theCommand.getBytes(), "");
				}
				catch (JposException je)
				{
					mythrow(je);
				}
			}
			if(getRecEmptyInt())
			{
				mydebug("DEBUG: setDeviceEnabled() recEmpty = true");
				mythrow(JPOS_E_EXTENDED,203,"200");
			}
			cmd[0] = 2;
			theCommand.clean();
			theCommand.append((int)0xDB);
			theCommand.append(1);
			try
			{
				handleError(19, cmd, theCommand.getBytes(), "");
			}
			catch (JposException je)
			{
				mythrow(je);
			}						
			
			waitData();
			if (read == null)
					mythrow(JPOS_E_ILLEGAL);
			else if(read.length != 52 && !isUSB )
				mythrow(JPOS_E_ILLEGAL);
			else
			{	
				byte mode = read[18];				
				// Open/Close day status is in byte 18
				if( (mode & 0x20) == 0x20)
				{
					DayOpened=true;
				}
				else DayOpened=false;
			}
		}

	}

	public String getDeviceControlDescription() {
		calltype(2, "Jpos method called: getDeviceControlDescription()");
		return fisDevice.getDeviceControlDescription();
	}

	/**
	 * Pass-through to the wrapped Fiscal Printer method.
	 * 
	 */
	public int getDeviceControlVersion() {
		calltype(2, "Jpos method called: getDeviceControlVersion()");
		return fisDevice.getDeviceControlVersion();
	}

	public String getDeviceServiceDescription() throws JposException {
		calltype(2, "Jpos method called: getDeviceServiceDescription()");

		String returnValue = "";
		try {
			returnValue = fisDevice.getDeviceServiceDescription() + " - Greece plugin";
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public int getDeviceServiceVersion() throws JposException {
		calltype(2, "Jpos method called: getDeviceServiceVersion()");
		int returnValue = 0;
		try {
			returnValue = fisDevice.getDeviceServiceVersion();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public boolean getFreezeEvents() throws JposException {
		calltype(2, "Jpos method called: getFreezeEvents()");
		boolean returnValue = false;
		try {
			returnValue = fisDevice.getFreezeEvents();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public void setFreezeEvents(boolean freezeEvents) throws JposException {
		calltype(2, "Jpos method called: setFreezeEvents(), arguments: "
				+ freezeEvents);
		try {
			fisDevice.setFreezeEvents(freezeEvents);
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
	}

	public int getOutputID() throws JposException {
		calltype(2, "Jpos method called: getOutputID()");
		int returnValue = 0;
		try {
			returnValue = fisDevice.getOutputID();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public String getPhysicalDeviceDescription() throws JposException {
		calltype(2, "Jpos method called: getPhysicalDeviceDescription()");
		String returnValue = "";
		try {
			returnValue = fisDevice.getPhysicalDeviceDescription();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public String getPhysicalDeviceName() throws JposException {
		calltype(2, "Jpos method called: getPhysicalDeviceName()");
		String returnValue = "";
		try {
			returnValue = fisDevice.getPhysicalDeviceName();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public int getPowerNotify() throws JposException {
		calltype(2, "Jpos method called: getPowerNotify()");
		int returnValue = 0;
		try {
			returnValue = fisDevice.getPowerNotify();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public void setPowerNotify(int powerNotify) throws JposException {
		calltype(2, "Jpos method called: setPowerNotify(), arguments: "
				+ powerNotify);
		try {
			fisDevice.setPowerNotify(powerNotify);
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
	}

	public int getPowerState() throws JposException {
		calltype(2, "Jpos method called: getPowerState()");
		int returnValue = JPOS_PS_UNKNOWN;
		try {
			returnValue = fisDevice.getPowerState();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public int getState() {
		calltype(2, "Jpos method called: getState()");
		return fisDevice.getState();
	}

	/**
	 * This method does nothing.
	 */

	public void deleteInstance() throws JposException {
	}

	public boolean getCapServiceAllowManagement() throws JposException {
		calltype(2, "Jpos method called: getCapServiceAllowManagement()");
		boolean returnValue = false;
		return returnValue;
	}

	public int getActualCurrency() throws JposException {
		calltype(2, "Jpos method called: getActualCurrency()");
		int returnValue = 0;
		try {
			returnValue = fisDevice.getActualCurrency();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public String getAdditionalHeader() throws JposException {
		calltype(2, "Jpos method called: getAdditionalHeader()");
		String returnValue = "";
		try {
			returnValue = fisDevice.getAdditionalHeader();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public void setAdditionalHeader(String additionalHeader) throws JposException {
		calltype(2, "Jpos method called: setAdditionalHeader(), arguments: "
				+ additionalHeader);
		try {
			fisDevice.setAdditionalHeader(additionalHeader);
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
	}

	public String getAdditionalTrailer() throws JposException {
		calltype(2, "Jpos method called: getAdditionalTrailer()");
		String returnValue = "";
		try {
			returnValue = fisDevice.getAdditionalTrailer();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public void setAdditionalTrailer(String additionalTrailer) throws JposException {
		calltype(2, "Jpos method called: setAdditionalTrailer(), arguments: "
				+ additionalTrailer);
		try {
			fisDevice.setAdditionalTrailer(additionalTrailer);
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
	}

	public int getAmountDecimalPlace() throws JposException {
		calltype(2, "Jpos method called: getAmountDecimalPlace()");
		int returnValue = 0;
		try {
			returnValue = fisDevice.getAmountDecimalPlace();
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
		return returnValue;
	}

	public int getAmountDecimalPlaces() throws JposException {
		calltype(2, "Jpos method called: getAmountDecimalPlaces()");
		return AmountDecimalPlaces;
	}

	public boolean getAsyncMode() throws JposException {
		calltype(2, "Jpos method called: getAsyncMode()");
		return AsyncMode;
	}

	public void setAsyncMode(boolean asyncMode) throws JposException {
		calltype(2, "Jpos method called: setAsyncMode(), arguments: "
				+ asyncMode);
		try {
			fisDevice.setAsyncMode(asyncMode);
		} catch (JposException je) {
			mythrow((je));
		} catch (Exception e) {
			mythrow(JPOS_E_FAILURE,
					"Unhandled exception from Device Service", e);
		}
	}

	/* start of "read-only" (Cap..) property getters */
	public boolean getCapAdditionalHeader() throws JposException {
		calltype(2, "Jpos method called: getCapAdditionalHeader()");
		return CapAdditionalHeader;
	}

	public boolean getCapAdditionalLines() throws JposException {
		calltype(2, "Jpos method called: getCapAdditionalLines()");
		return CapAdditionalLines;
	}

	public boolean getCapAdditionalTrailer() throws JposException {
		calltype(2, "Jpos method called: getCapAdditionalTrailer()");
		return CapAdditionalTrailer;
	}

	public boolean getCapAmountAdjustment() throws JposException {
		calltype(2, "Jpos method called: getCapAmountAdjustment()");
		return CapAmountAdjustment;
	}

	public boolean getCapAmountNotPaid() throws JposException {
		calltype(2, "Jpos method called: getCapAmountNotPaid()");
		return CapAmountNotPaid;
	}

	public boolean getCapChangeDue() throws JposException {
		calltype(2, "Jpos method called: getCapChangeDue()");
		return CapChangeDue;
	}

	public boolean getCapCheckTotal() throws JposException {
		calltype(2, "Jpos method called: getCapCheckTotal()");
		return CapCheckTotal;
	}

	public boolean getCapCoverSensor() throws JposException {
		calltype(2, "Jpos method called: getCapCoverSensor()");
		return CapCoverSensor;
	}

	public boolean getCapDoubleWidth() throws JposException {
		calltype(2, "Jpos method called: getCapDoubleWidth()");
		return CapDoubleWidth;
	}

	public boolean getCapDuplicateReceipt() throws JposException {
		calltype(2, "Jpos method called: getCapDuplicateReceipt()");
		return CapDuplicateReceipt;
	}

	public boolean getCapEmptyReceiptIsVoidable() throws JposException {
		calltype(2, "Jpos method called: getCapEmptyReceiptIsVoidable()");
		return CapEmptyReceiptIsVoidable;
	}

	public boolean getCapFiscalReceiptStation() throws JposException {
		calltype(2, "Jpos method called: getCapFiscalReceiptStation()");
		return CapFiscalReceiptStation;
	}

	public boolean getCapFiscalReceiptType() throws JposException {
		calltype(2, "Jpos method called: getCapFiscalReceiptType()");
		return CapFiscalReceiptType;
	}

	public boolean getCapFixedOutput() throws JposException {
		calltype(2, "Jpos method called: getCapFixedOutput()");
		return CapFixedOutput;
	}

	public boolean getCapHasVatTable() throws JposException {
		calltype(2, "Jpos method called: getCapHasVatTable()");
		return CapHasVatTable;
	}

	public boolean getCapIndependentHeader() throws JposException {
		calltype(2, "Jpos method called: getCapIndependentHeader()");
		return CapIndependentHeader;
	}

	public boolean getCapItemList() throws JposException {
		calltype(2, "Jpos method called: getCapItemList()");
		return CapItemList;
	}

	public boolean getCapJrnEmptySensor() throws JposException {
		calltype(2, "Jpos method called: getCapJrnEmptySensor()");
		return CapJrnEmptySensor;
	}

	public boolean getCapJrnNearEndSensor() throws JposException {
		calltype(2, "Jpos method called: getCapJrnNearEndSensor()");
		return CapJrnNearEndSensor;
	}

	public boolean getCapJrnPresent() throws JposException {
		calltype(2, "Jpos method called: getCapJrnPresent()");
		return CapJrnPresent;
	}

	public boolean getCapMultiContractor() throws JposException {
		calltype(2, "Jpos method called: getCapMultiContractor()");
		return CapMultiContractor;
	}

	public boolean getCapNonFiscalMode() throws JposException {
		calltype(2, "Jpos method called: getCapNonFiscalMode()");
		return CapNonFiscalMode;
	}

	public boolean getCapOnlyVoidLastItem() throws JposException {
		calltype(2, "Jpos method called: getCapOnlyVoidLastItem()");
		return CapOnlyVoidLastItem;
	}

	public boolean getCapOrderAdjustmentFirst() throws JposException {
		calltype(2, "Jpos method called: getCapOrderAdjustmentFirst()");
		return CapOrderAdjustmentFirst;
	}

	public boolean getCapPackageAdjustment() throws JposException {
		calltype(2, "Jpos method called: getCapPackageAdjustment()");
		return CapPackageAdjustment;
	}

	public boolean getCapPercentAdjustment() throws JposException {
		calltype(2, "Jpos method called: getCapPercentAdjustment()");
		return CapPercentAdjustment;
	}

	public boolean getCapPositiveAdjustment() throws JposException {
		calltype(2, "Jpos method called: getCapPositiveAdjustment()");
		return CapPositiveAdjustment;
	}

	public boolean getCapPositiveSubtotalAdjustment() throws JposException {
		calltype(2, "Jpos method called: getCapPositiveSubtotalAdjustment()");
		return CapPositiveSubtotalAdjustment;
	}

	public boolean getCapPostPreLine() throws JposException {
		calltype(2, "Jpos method called: getCapPostPreLine()");
		return CapPostPreLine;
	}

	public boolean getCapPowerLossReport() throws JposException {
		calltype(2, "Jpos method called: getCapPowerLossReport()");
		return CapPowerLossReport;
	}

	public boolean getCapPredefinedPaymentLines() throws JposException {
		calltype(2, "Jpos method called: getCapPredefinedPaymentLines()");
		return CapPredefinedPaymentLines;
	}

	public boolean getCapReceiptNotPaid() throws JposException {
		calltype(2, "Jpos method called: getCapReceiptNotPaid()");
		return CapReceiptNotPaid;
	}

	public boolean getCapRecEmptySensor() throws JposException {
		calltype(2, "Jpos method called: getCapRecEmptySensor()");
		return CapRecEmptySensor;
	}

	/********************************************************** This service
	 * connects to a Greek fiscal printer.
	 **********************************************************/
	
	// -----------------------------------
	// -        getCapRecNearEndSensor Method
	// -----------------------------------
	public boolean getCapRecNearEndSensor() throws JposException {

		calltype(2,"Jpos method called: getCapRecNearEndSensor()");
 		return CapRecNearEndSensor; //default is false
	}
	
	
	// -----------------------------------
	// -        CapRecPresent Method
	// -----------------------------------
	public boolean getCapRecPresent() throws JposException {

		calltype(2,"Jpos method called: getCapRecPresent()");
 		return CapRecPresent; //default is true
	}
	

	// -----------------------------------
	// -        CapRemainingFiscalMemory Method
	// -----------------------------------
	public boolean getCapRemainingFiscalMemory() throws JposException {

		calltype(2,"Jpos method called: getCapRemainingFiscalMemory()");
 		return CapRemainingFiscalMemory; //default is false
	}
	
	// -----------------------------------
	// -        CapReservedWord Method
	// -----------------------------------
	public boolean getCapReservedWord() throws JposException {

		calltype(2,"Jpos method called: getCapReservedWord()");
 		return CapReservedWord; //default is false
	}
	
	// -----------------------------------
	// -        CapSetCurrency Method
	// -----------------------------------
	public boolean getCapSetCurrency() throws JposException {

		calltype(2,"Jpos method called: getCapSetCurrency()");
 		return CapSetCurrency; //default is false
	}
	
	// -----------------------------------
	// -        getCapSetHeader Method
	// -----------------------------------
	public boolean getCapSetHeader() throws JposException {

		calltype(2,"Jpos method called: getCapSetHeader()");
 		return CapSetHeader; //default is true
	}
	
	// -----------------------------------
	// -        getCapSetPOSID Method
	// -----------------------------------
	public boolean getCapSetPOSID() throws JposException {

		calltype(2,"Jpos method called: getCapSetPOSID()");
 		return CapSetPOSID; //default is true
	}
	
	// -----------------------------------
	// -        CapSetStoreFiscalID Method
	// -----------------------------------
	public boolean getCapSetStoreFiscalID() throws JposException {

		calltype(2,"Jpos method called: getCapSetStoreFiscalID()");
 		return CapSetStoreFiscalID; //default is false
	}
	
	// --------------------------------------------------
	// -        getCapSetTrailer Method
	// --------------------------------------------------
	public boolean getCapSetTrailer() throws JposException {

		calltype(2,"Jpos method called: getCapSetTrailer()");
 		return CapSetTrailer; //default is false
	}
	
	// -----------------------------------
	// -        getCapSetVatTable Method
	// -----------------------------------
	public boolean getCapSetVatTable() throws JposException {

		calltype(2,"Jpos method called: getCapSetVatTable()");
 		return CapSetVatTable; //default is true
	}
	
	// -----------------------------------
	// -        CapSlpEmptySensor Method
	// -----------------------------------
	public boolean getCapSlpEmptySensor() throws JposException {

		calltype(2,"Jpos method called: getCapSlpEmptySensor()");
 		return CapSlpEmptySensor; //default is true
	}

	
	// -----------------------------------
	// -        CapSlpFiscalDocument Method
	// -----------------------------------
	public boolean getCapSlpFiscalDocument() throws JposException {

		calltype(2,"Jpos method called: getCapSlpFiscalDocument()");
 		return CapSlpFiscalDocument; //default is false
	}
	
	
	// -----------------------------------
	// -        CapSlpFullSlip Method
	// -----------------------------------
	public boolean getCapSlpFullSlip() throws JposException {

		calltype(2,"Jpos method called: getCapSlpFullSlip()");
 		return CapSlpFullSlip;
	}
	
	
	// ----------------------------------------
	// -        CapSlpNearEndSensor Method
	// ----------------------------------------
	public boolean getCapSlpNearEndSensor() throws JposException {

		calltype(2,"Jpos method called: getCapSlpNearEndSensor()");
 		return CapSlpNearEndSensor; //default is false
	}
	
	
	// ----------------------------------------
	// -        CapSlpPresent Method
	// ----------------------------------------
	public boolean getCapSlpPresent() throws JposException {

		calltype(2,"Jpos method called: getCapSlpPresent()");
 		return CapSlpPresent; //default is true
	}
	
		
	// ----------------------------------------
	// -        CapSlpValidation Method
	// ----------------------------------------
	public boolean getCapSlpValidation() throws JposException {

		calltype(2,"Jpos method called: getCapSlpValidation()");
 		return CapSlpValidation; //default is false
	}
	
	
	// ------------------------------------------------------
	// -        CapSubAmountAdjustment Method
	// ------------------------------------------------------
	public boolean getCapSubAmountAdjustment() throws JposException {

		calltype(2,"Jpos method called: getCapSubAmountAdjustment()");
 		return CapSubAmountAdjustment; //default is true
	}
	
				
	// ------------------------------------------------------
	// -        CapSubPercentAdjustment Method
	// ------------------------------------------------------
	public boolean getCapSubPercentAdjustment() throws JposException {

		calltype(2,"Jpos method called: getCapSubPercentAdjustment()");
 		return CapSubPercentAdjustment;
	}
	
	
	// ------------------------------------------------------
	// -        CapSubtotal Method
	// ------------------------------------------------------
	public boolean getCapSubtotal() throws JposException {

		calltype(2,"Jpos method called: getCapSubtotal()");
 		return CapSubtotal; //default is true
	}
	

	// ----------------------------------------
	// -        CapTotalizerType Method
	// ----------------------------------------
	public boolean getCapTotalizerType() throws JposException {

		calltype(2,"Jpos method called: getCapTotalizerType()");
 		return CapTotalizerType;
	}
	
	
	// ----------------------------------------
	// -        CapTrainingMode Method
	// ----------------------------------------
	public boolean getCapTrainingMode() throws JposException {

		calltype(2,"Jpos method called: getCapTrainingMode()");
 		return CapTrainingMode; //default is false
	}
	
	
	// ----------------------------------------
	// -        CapValidateJournal Method
	// ----------------------------------------
	public boolean getCapValidateJournal() throws JposException {

		calltype(2,"Jpos method called: getCapValidateJournal()");
 		return CapValidateJournal;
	}
	
	
	// ----------------------------------------
	// -        CapXReport Method
	// ----------------------------------------
	public boolean getCapXReport() throws JposException {

		calltype(2,"Jpos method called: getCapXReport()");
 		return CapXReport; //default is true
	}
	
	
	// ----------------------------------------------------------
	// -        ChangeDue Method - Device Service Specification
	// ----------------------------------------------------------
	public String getChangeDue() throws JposException {

		// The catch blocks normally rethrow. The empty string is returned only if mythrow returns
		// without throwing. The other delegating getters use 0 or false in the same way.
		calltype(2,"Jpos method called: getChangeDue()");
 		try{
 			return fisDevice.getChangeDue();
 		}
 		catch(JposException je)
 		{
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return "";
	}
	
	
	public void setChangeDue(String changeDue) throws JposException {

		calltype(2,"Jpos method called: setChangeDue(), arguments: "+changeDue);
 		try{
 			fisDevice.setChangeDue(changeDue);
 		}
 		catch(JposException je)
 		{
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
	}
	
	
	// ----------------------------------------------------------
	// -        CheckTotal Method
	// ----------------------------------------------------------
	public boolean getCheckTotal() throws JposException {

		calltype(2,"Jpos method called: getCheckTotal()");
 		return CheckTotal;
	}
	
	
	/**
	 * The value goes only to the device. The CheckTotal field here keeps its initial true, so
	 * getCheckTotal does not reflect this call.
	 */
	public void setCheckTotal(boolean checkTotal) throws JposException {

		calltype(2,"Jpos method called: setCheckTotal(), arguments: "+checkTotal);
		try{
 			fisDevice.setCheckTotal(checkTotal);
 		}
 		catch(JposException je)
 		{
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
	
	// ----------------------------------------------------------
	// -        getContractorId Method
	// ----------------------------------------------------------
	public int getContractorId() throws JposException {
		calltype(2,"Jpos method called: getContractorId()");
 		try{
 			return fisDevice.getContractorId();
 		}
 		catch(JposException je)
 		{
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return 0;
	}
	
	
	public void setContractorId(int contractorId) throws JposException {
		calltype(2,"Jpos method called: setContractorId(), arguments: "+contractorId);
 		try{
 			fisDevice.setContractorId(contractorId);
 		}
 		catch(JposException je)
 		{
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
	
		
	// ----------------------------------------------------------
	// -        CountryCode Method
	// ----------------------------------------------------------
	public int getCountryCode() throws JposException {

		calltype(2,"Jpos method called: getCountryCode()");
 		return CountryCode;
	}
	
	
	// ----------------------------------------------------------
	// -        getCoverOpen Method
	// ----------------------------------------------------------
	public boolean getCoverOpen() throws JposException {

		// Caches the device value in CoverOpen. Only JposException is caught here, so runtime
		// exceptions such as a null device pass through unwrapped, unlike the getters that also
		// catch Exception.
		calltype(2,"Jpos method called: getCoverOpen()");
 		try{
 			CoverOpen = fisDevice.getCoverOpen();
 			return CoverOpen;
 		}
 		catch(JposException je){
 			mythrow(je);
 			return false;
 		}
	}
	
	
	// ----------------------------------------------------------
	// -        getDateType Method
	// ----------------------------------------------------------
	public int getDateType() throws JposException {

		calltype(2,"Jpos method called: getDateType()");
 		return DateType;
	}
	
	
	/**
	 * The value is kept only in this service and is not sent to the device. Anything other than 4
	 * or 6 raises JPOS_E_ILLEGAL and leaves DateType unchanged.
	 */
	public void setDateType(int dateType) throws JposException {

		calltype(2,"Jpos method called: setDateType(), arguments: "+dateType);
 		try{
 			// Only date types 4 and 6 are accepted
 			if((dateType != 4) && (dateType != 6))
 			{
 				mythrow(JPOS_E_ILLEGAL);
 			}
 			else{
 				DateType = dateType;
 			}
 		}
 		catch(JposException je){
 			mythrow(je);
 			
 		}
	}
	
	
	// ----------------------------------------------------------
	// -        getDayOpened Method
	// ----------------------------------------------------------
	public boolean getDayOpened() throws JposException {

		// DayOpened is never assigned in this class, so it reports false unless another class sets
		// it.
		calltype(2,"Jpos method called: getDayOpened()");
		
 		return DayOpened;
	}
	
	
	// ----------------------------------------------------------
	// -        getDescriptionLength Method
	// ----------------------------------------------------------
	public int getDescriptionLength() throws JposException {

		calltype(2,"Jpos method called: getDescriptionLength()");
 		return DescriptionLength;
	}
	
	// ----------------------------------------------------------
	// -        getDuplicateReceipt Method
	// ----------------------------------------------------------
	public boolean getDuplicateReceipt() throws JposException {

		calltype(2,"Jpos method called: getDuplicateReceipt()");
 		try
 		{
 			return fisDevice.getDuplicateReceipt();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return false;
	}
	
	
	public void setDuplicateReceipt(boolean duplicateReceipt) throws JposException {
		calltype(2,"Jpos method called: setDuplicateReceipt(), arguments: "+duplicateReceipt);
 		try{
 			fisDevice.setDuplicateReceipt(duplicateReceipt);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
	
	// ----------------------------------------------------------
	// -        getErrorLevel Method
	// ----------------------------------------------------------
	public int getErrorLevel() throws JposException {

		calltype(2,"Jpos method called: getErrorLevel()");
 		return ErrorLevel;
	}
	
	
	// ----------------------------------------------------------
	// -        getErrorOutID Method - Device Service Specification
	// ----------------------------------------------------------
	public int getErrorOutID() throws JposException {

		calltype(2,"Jpos method called: getErrorOutID()");
 		try{
 			return fisDevice.getErrorOutID();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
 		return 0;
	}
	
	// ----------------------------------------------------------
	// -        getErrorState Method - Device Service Specification
	// ----------------------------------------------------------
	public int getErrorState() throws JposException {

		calltype(2,"Jpos method called: getErrorState()");
 		try{
 			return fisDevice.getErrorState();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
 		return 0;
	}
	
	// ----------------------------------------------------------
	// -        getErrorStation Method - Device Service Specification
	// ----------------------------------------------------------
	public int getErrorStation() throws JposException {

		calltype(2,"Jpos method called: getErrorStation()");
 		try{
 			return fisDevice.getErrorStation();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
 		return 0;
	}
	
	
	// ----------------------------------------------------------
	// -        getErrorString Method - Device Service Specification
	// ----------------------------------------------------------
	public String getErrorString() throws JposException {

		calltype(2,"Jpos method called: getErrorString()");
 		try{
 			return fisDevice.getErrorString();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
 		return "";
	}
	
	// ----------------------------------------------------------
	// -        getFiscalReceiptStation Method 
	// ----------------------------------------------------------
	public int getFiscalReceiptStation() throws JposException {

		calltype(2,"Jpos method called: getFiscalReceiptStation()");
 		return FiscalReceiptStation;
	}
	
	
	/**
	 * The new station is passed to the device only. getFiscalReceiptStation keeps returning the
	 * local field, which stays 1.
	 */
	public void setFiscalReceiptStation(int fiscalReceiptStation) throws JposException {

		calltype(2,"Jpos method called: setFiscalReceiptStation(), arguments: "+fiscalReceiptStation);
 		try{
 			fisDevice.setFiscalReceiptStation(fiscalReceiptStation);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
	
	// ----------------------------------------------------------
	// -        getFiscalReceiptType Method 
	// ----------------------------------------------------------
	public int getFiscalReceiptType() throws JposException {

		calltype(2,"Jpos method called: getFiscalReceiptType()");
 		return FiscalReceiptType;
	}
	
	
	/**
	 * The value is stored only while the printer reports FPTR_PS_MONITOR, so the receipt type
	 * cannot change inside an open document. A value other than 1, 2 or 4 is rejected before the
	 * printer is queried, so an illegal value never causes a status request.
	 */
	public void setFiscalReceiptType(int fiscalReceiptType) throws JposException {

		calltype(2,"Jpos method called: setFiscalReceiptType(), arguments: "+fiscalReceiptType);
 		try{
 			// Only receipt types 1, 2 and 4 are accepted
 			if((fiscalReceiptType!=1)&&(fiscalReceiptType!=2)&&(fiscalReceiptType!=4))
 			{
 				mythrow(JPOS_E_ILLEGAL);
 			}
 			else{
 				int state = getPrinterStateInt();
 				if(state==FPTR_PS_MONITOR){
 					FiscalReceiptType = fiscalReceiptType;
 				}
 				else{
				    mythrow(JPOS_E_EXTENDED ,JPOS_EFPTR_WRONG_STATE);
 				}
 			}
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
	}
	// ----------------------------------------------------------
	// -        getFlagWhenIdle Method 
	// ----------------------------------------------------------
	public boolean getFlagWhenIdle() throws JposException {

		calltype(2,"Jpos method called: getFlagWhenIdle()");
 		try
 		{
 			return fisDevice.getFlagWhenIdle();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return false;
	}
	
	// ------------------------------------------
	// -        setFlagWhenIdle Method -
	// ------------------------------------------
	public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {

		calltype(2,"Jpos method called: setFlagWhenIdle(), arguments: "+flagWhenIdle);
 		try{
 			fisDevice.setFlagWhenIdle(flagWhenIdle);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
// ----------------------------------------------------------
	// -        getJrnEmpty Method 
	// ----------------------------------------------------------
	public boolean getJrnEmpty() throws JposException {

		calltype(2,"Jpos method called: getJrnEmpty()");
 		try{
 			return fisDevice.getJrnEmpty();
 		}
 		catch(JposException je){
 			mythrow(je);
 			return false;
 		}
	}
	
	// ----------------------------------------------------------
	// -        getJrnNearEnd Method 
	// ----------------------------------------------------------
	public boolean getJrnNearEnd() throws JposException {

		calltype(2,"Jpos method called: getJrnNearEnd()");
 		return JrnNearEnd;
	}

	// ----------------------------------------------------------
	// -        getMessageLength Method 
	// ----------------------------------------------------------
	public int getMessageLength() throws JposException {

		calltype(2,"Jpos method called: getMessageLength()");
 		return MessageLength;
	}
	
	
	// ----------------------------------------------------------
	// -        getMessageType Method 
	// ----------------------------------------------------------
	public int getMessageType() throws JposException {

		calltype(2,"Jpos method called: getMessageType()");
 		try
 		{
 			return fisDevice.getMessageType();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return 0;
	}
	
	public void setMessageType(int messageType) throws JposException {

		calltype(2,"Jpos method called: setMessageType(), arguments: "+messageType);
 		try{
 			fisDevice.setMessageType(messageType);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
	}
	
	// ----------------------------------------------------------
	// -        getNumHeaderLines Method 
	// ----------------------------------------------------------
	public int getNumHeaderLines() throws JposException {

		calltype(2,"Jpos method called: getNumHeaderLines()");
 		return NumHeaderLines;
	}
	
	// ----------------------------------------------------------
	// -        getNumTrailerLines Method 
	// ----------------------------------------------------------
	public int getNumTrailerLines() throws JposException {

		calltype(2,"Jpos method called: getNumTrailerLines()");
 		return NumTrailerLines;
	}
	
	// ----------------------------------------------------------
	// -        getNumVatRates Method 
	// ----------------------------------------------------------
	public int getNumVatRates() throws JposException {

		calltype(2,"Jpos method called: getNumVatRates()");
 		return NumVatRates;
	}
	
	// ----------------------------------------------------------
	// -        getPostLine Method 
	// ----------------------------------------------------------
	public String getPostLine() throws JposException {

		calltype(2,"Jpos method called: getPostLine()");
 		try{
 			return fisDevice.getPostLine();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
 		}
	    return "";
	}
	
	public void setPostLine(String postLine) throws JposException {

		calltype(2,"Jpos method called: setPostLine(), arguments: "+postLine);
 		try{
 			fisDevice.setPostLine(postLine);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
 		}
	}
	
	// ----------------------------------------------------------
	// -        getPredefinedPaymentLines Method - Device Service Specification
	// ----------------------------------------------------------
	public String getPredefinedPaymentLines() throws JposException {

		calltype(2,"Jpos method called: getPredefinedPaymentLines()");
 		try{
 			return fisDevice.getPredefinedPaymentLines();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
 		}
 		return "";
	}
	
	// ----------------------------------------------------------
	// -        getPreLine Method 
	// ----------------------------------------------------------
	public String getPreLine() throws JposException {

		calltype(2,"Jpos method called: getPreLine()");
 		try{
 			return fisDevice.getPreLine();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
 		}
 		return "";
	}
	
	public void setPreLine(String preLine) throws JposException {

		calltype(2,"Jpos method called: setPreLine(), arguments: "+preLine);
 		try{
 			fisDevice.setPreLine(preLine);
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
 		}
	}
	
	// ------------------------------------------
	// -        getPrinterState Method 
	// ------------------------------------------
	public int getPrinterState() throws JposException {

		calltype(2,"Jpos method called: getPrinterState()");
		int cmd[] = {2};
		String strCommand = "", strExt = "", strExt2 = "";
		String newCommand = "";
		String strDue = "";
		byte state = 0;
		byte saleTran = 0;
		byte due = 0;
        //Check if there is paper in receipt printer.
		if(getRecEmptyInt())
		{	
			mydebug("DEBUG: getPrinterState() recEmpty = true");
			mythrow(JPOS_E_EXTENDED, 203, "200");		
		}
		// The status request is the two characters 0xDB and 0x00 turned into bytes with the
		// platform default charset. A charset that encodes 0xDB as more than one byte changes the
		// frame that is sent.
		strCommand = String.valueOf((char) 0xDB);
		strExt = String.valueOf((char) 0x00);
    	newCommand = strCommand + strExt;
		byte cmdBuffer[] = newCommand.getBytes();
		try{
			// Any failure raised by handleError is thrown again through mythrow, so waitData is
			// reached only after the command went through without an exception.
			handleError(19, cmd, cmdBuffer, "db");
		}
		catch(JposException je){
			mythrow(je);
		}
		waitData();
		// The reply is read from the shared field read, which waitData is expected to fill. A null
		// reply is reported as JPOS_E_ILLEGAL rather than as a failure.
		if(read == null)
		{
			mydebug("DEBUG: called: getPrinterState() exit 1");
			mythrow(JPOS_E_ILLEGAL);			
		}
		else if((read.length != 189) && (!isUSB))
		{
			mydebug("DEBUG: called: getPrinterState() exit 2");
			mythrow(JPOS_E_ILLEGAL);
		}
		else
		{
	    	state = read[16];
	    	saleTran = read[17];
	    	byte resp[] = new byte[4];
			System.arraycopy(read, 70, resp, 0, 4);
			strDue = byteToString(resp, 0);
	    	due = read[70];
		}
		// State 0 means no document is open unless a sale flag is set. Any nonzero byte 17 counts
		// as an open fiscal receipt, and only 0 gives FPTR_PS_MONITOR.
		if(state == 0x00)
		{
			if(saleTran!=0)
			{
				return FPTR_PS_FISCAL_RECEIPT;
			}
			else
			{
				return FPTR_PS_MONITOR;
			}
		}
		else if(state==0x01)
		{
			if((saleTran&0x10) == 0x10 )
			{
				if(strDue.equals("0"))
		    	{
					return FPTR_PS_FISCAL_RECEIPT_ENDING;
		    	}
		    	else if((due&0x80) == 0x80)
		    	{
					return FPTR_PS_FISCAL_RECEIPT_ENDING;
		    	}
		    	else
		    	{
					return FPTR_PS_FISCAL_RECEIPT_TOTAL;
		    	}
			}
			else
			{
				return FPTR_PS_FISCAL_RECEIPT;
			}
		}
		else if((state==0x02) ) 
		{
			if(slipStation)
			{
				return FPTR_PS_NONFISCAL;
			}
			else
			{
				return FPTR_PS_NONFISCAL;
			}
		}
		else if((state==0x04) || (state==0x05))
		{
			
			return FPTR_PS_NONFISCAL;			
		}
		else
		{
			mythrow(JPOS_E_ILLEGAL);
			
		}
		return 0;
	}
	
	
	// ----------------------------------------------------------
	// -        getPrinterStateInt Method 
	// ----------------------------------------------------------
	public int getPrinterStateInt() throws JposException {

		calltype(1,"Jpos method called: getPrinterStateInt()");
		int cmd[] = {2};
		String strCommand = "", strExt = "", strExt2 = "";
		String newCommand = "";
		String strDue = "";
		byte state = 0;
		byte saleTran = 0;
		byte due = 0;
		strCommand = String.valueOf((char) 0xDB);
		strExt = String.valueOf((char) 0x00);
    	newCommand = strCommand + strExt;
		byte cmdBuffer[] = newCommand.getBytes();
		try{
			handleError(19, cmd, cmdBuffer, "db");
		}
		catch(JposException je){
			mythrow(je);
		}
		waitData();
		if(read == null)
		{
			mydebug("DEBUG: called: getPrinterStateInt() exit 1");
			mythrow(JPOS_E_ILLEGAL);			
		}
		else if((read.length != 189) && (!isUSB))
		{
			mydebug("DEBUG: called: getPrinterStateInt() exit 2");
			mythrow(JPOS_E_ILLEGAL);
		}
		else
		{
	    	state = read[16];
	    	saleTran = read[17];
	    	byte resp[] = new byte[4];
			System.arraycopy(read, 70, resp, 0, 4);
			strDue = byteToString(resp, 0);
	    	due = read[70];
		}
		if(state == 0x00)
		{
			if(saleTran!=0)
			{
				return FPTR_PS_FISCAL_RECEIPT;
			}
			else
			{
				return FPTR_PS_MONITOR;
			}
		}
		else if(state==0x01)
		{
			if((saleTran&0x10) == 0x10 )
			{
				if(strDue.equals("0"))
		    	{
					return FPTR_PS_FISCAL_RECEIPT_ENDING;
		    	}
		    	else if((due&0x80) == 0x80)
		    	{
					return FPTR_PS_FISCAL_RECEIPT_ENDING;
		    	}
		    	else
		    	{
					return FPTR_PS_FISCAL_RECEIPT_TOTAL;
		    	}
			}
			else
			{
				return FPTR_PS_FISCAL_RECEIPT;
			}
		}
		else if((state==0x02) ) 
		{
			if(slipStation)
			{
				return FPTR_PS_NONFISCAL;
			}
			else
			{
				return FPTR_PS_NONFISCAL;
			}
		}
		else if((state==0x04) || (state==0x05))
		{
			return FPTR_PS_NONFISCAL;
		}
		else
		{
			mythrow(JPOS_E_ILLEGAL);
		}
		return 0;
	}

	
	// ----------------------------------------------------------
	// -        getQuantityDecimalPlaces Method 
	// ----------------------------------------------------------
	public int getQuantityDecimalPlaces() throws JposException {

		calltype(2,"Jpos method called: getQuantityDecimalPlaces()");
 		return QuantityDecimalPlaces;
	}
	
	// ----------------------------------------------------------
	// -        getQuantityLength Method 
	// ----------------------------------------------------------
	public int getQuantityLength() throws JposException {

		calltype(2,"Jpos method called: getQuantityLength()");
 		return QuantityLength;
	}
	
	// ----------------------------------------------------------
	// -        getRecEmpty Method 
	// ----------------------------------------------------------
	public boolean getRecEmpty() throws JposException {

		// Refreshes the cached RecEmpty, which getPrinterState also updates through
		// getRecEmptyInt.
		calltype(2,"Jpos method called: getRecEmpty()");
 		try
 		{
 			RecEmpty = fisDevice.getRecEmpty();
 			return RecEmpty;
 		}
 		catch(JposException je){
 			mythrow(je);
 			return false;
 		}
	}
	
	/**
	 * Refreshes the cached RecEmpty from the device without logging the call. getPrinterState uses
	 * it for its paper check.
	 */
	public boolean getRecEmptyInt() throws JposException {
		try
		{
			RecEmpty = fisDevice.getRecEmpty();
			return RecEmpty;
		}
		catch(JposException je){
			mythrow(je);
			return false;

		}
	}
	
	// ----------------------------------------------------------
	// -        getRecNearEnd Method 
	// ----------------------------------------------------------
	public boolean getRecNearEnd() throws JposException {

		calltype(2,"Jpos method called: getRecNearEnd()");
 		return RecNearEnd;
	}
	
	// ----------------------------------------------------------
	// -        getRemainingFiscalMemory Method 
	// ----------------------------------------------------------
	public int getRemainingFiscalMemory() throws JposException {

		calltype(2,"Jpos method called: getRemainingFiscalMemory()");
 		try{
 			return fisDevice.getRemainingFiscalMemory();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		return 0;
	}
	
	// ----------------------------------------------------------
	// -        getReservedWord Method 
	// ----------------------------------------------------------
	public String getReservedWord() throws JposException {

		calltype(2,"Jpos method called: getReservedWord()");
 		try
 		{
 			return fisDevice.getReservedWord();
 		}
 		catch(JposException je){
 			mythrow(je);
 		}
 		catch(Exception e)
 		{
 			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);			
 		}
 		
 		return "";
	}
	
	
	// ----------------------------------------------------------
	// -        getSlpEmpty Method 
	// ----------------------------------------------------------
	public boolean getSlpEmpty() throws JposException {

		calltype(2,"Jpos method called: getSlpEmpty()");
 		try{
 			return fisDevice.getSlpEmpty();
 		}
 		catch(JposException je){
 			mythrow(je);
 			return false;
 		}
	}
	
	// ----------------------------------------------------------
	// -        getSlpNearEnd Method 
	// ----------------------------------------------------------
	public boolean getSlpNearEnd() throws JposException {

		calltype(2,"Jpos method called: getSlpNearEnd()");
 		return SlpNearEnd;
	}
	
	public int getSlipSelection() throws JposException
	{
		calltype(2, "Jpos method called: getSlipSelection()");
		return SlipSelection;
	}
	
	public void setSlipSelection(int slipSelection) throws JposException
	{
		calltype(2, "Jpos method called: setSlipSelection(), arguments: " + slipSelection);
		try
		{
			// Slip selection is passed on to the device, while the getter returns the local field,
			// which this setter does not update.
			fisDevice.setSlipSelection(slipSelection);
		}
		catch (JposException je)
		{
			mythrow(je);
		}
		catch (Exception e)
		{
			mythrow(111, "Unhandled exception from Device Service", e);
		}
	}
	
	public int getTotalizerType() throws JposException
	{
		calltype(2, "Jpos method called: getTotalizerType()");
		return TotalizerType;
	}
	
	public void setTotalizerType(int totalizerType) throws JposException
	{
		calltype(2, "Jpos method called: setTotalizerType(), arguments: " + totalizerType);
		// Only 2, 3 and 4 are accepted. Any other value throws JPOS_E_ILLEGAL and leaves
		// TotalizerType unchanged.
		if (totalizerType == 2 |
			totalizerType == 3 |
			totalizerType == 4)
			TotalizerType = totalizerType;
		else
			mythrow(JPOS_E_ILLEGAL);
	}
	
	public boolean getTrainingModeActive() throws JposException
	{
		calltype(2, "Jpos method called: getTrainingModeActive()");
		return TrainingModeActive;
	}
	
	public void addDirectIOListener(DirectIOListener l)
	{
		fisDevice.addDirectIOListener(l);
	}
	
	public void addStatusUpdateListener(StatusUpdateListener l)
	{
		fisDevice.addStatusUpdateListener(l);
	}
	
	public void statusUpdateOccurred (StatusUpdateEvent arg0)
	{
		mydebug("Jpos event fired: statusUpdateOccurred()" + arg0.getStatus());
		// Read by waitResp, which then checks whether the receipt station is empty.
		statUp = true;
		eventCallbacks.fireStatusUpdateEvent(arg0);
	}
	
	public void directIOOccurred(DirectIOEvent arg0)
	{
		String statusMsg = null;
		String dataMsg = null;
		String objMsg = null;
		int err = 0;

		mydebug("Jpos event fired: directIOOccurred()");
		switch (arg0.getEventNumber())
		{
			case 8:
				statusMsg = new String("FISCAL_ERROR");
				dataMsg = "FP RC: " + Integer.toHexString(arg0.getData());
				objMsg = "mp2: " + getMP2Msg(((Integer)arg0.getObject()).intValue());
				// Only the low byte of the event data is used as the printer return code. The &
				// 0xFF keeps it in 0..255 before the lookup.
				byte fiscalError = (new Integer(arg0.getData())).byteValue();
				extError = getExtError(fiscalError & 0xFF);
				// Marks a response as received even though it is an error. waitResp then returns
				// the mapped extError.
				goodResp = true;
				break;
			case 9:
				statusMsg = new String("FISCAL_STATUS");
				dataMsg = Integer.toHexString(arg0.getData());
				objMsg = "Last Cmd: " + Integer.toHexString(((Integer)arg0.getObject()).intValue());
				// The first status that reports last command 0 is swallowed, and only cmd0 is set.
				// Every later one is treated as a good response, like any other command.
				if (((Integer)arg0.getObject()).intValue() == 0)
				{
					if (!(this.cmd0))
					{
						this.cmd0 = true;
						break;
					}
					extError = 0;
					strExtErr = "";
					goodResp = true;
				}
				else
				{
					extError = 0;
					strExtErr = "";
					goodResp = true;
				}
				break;
            case 10:
                int len;
                int[] cmd;
				statusMsg = new String("FISCAL_DATA_AVAIL");
				dataMsg = Integer.toHexString(arg0.getData());
				objMsg = "Data length: " + Integer.toHexString(((Integer)arg0.getObject()).intValue());
				// The object carries the number of bytes ready. The buffer is sized to it and
				// filled by directIO 19 with subcommand 3.
				len = ((Integer)arg0.getObject()).intValue();
				cmd = new int[] {3};
				byte[] buf = new byte[len];
				try
				{
					this.fisDevice.directIO(19, cmd, buf);
					if (debug)
						mydebug(new StringBuffer().append("FISCAL_READ:").append(byteArrayToHexString(buf)).toString());
					read = new byte[len];
					read = buf;
					// dataAvail is set only when the read succeeds. On a JposException, read and
					// dataAvail stay unchanged.
					dataAvail = true;
				}
				catch (JposException e1)
				{
				}
				break;
			case 11:
				byte firmRelNum;
				statusMsg = new String("FISCAL_RAW_STATUS");
				dataMsg = Integer.toHexString(arg0.getData());
				objMsg = "Data: " + byteArrayToHexString((byte[])arg0.getObject());
				byte[] raw = (byte[])arg0.getObject();
				// Only the first raw status, or the first two on the shorter frame, update the
				// firmware release and the link type flags. Later raw statuses only log.
				if (this.firstStatus)
					if (raw.length >= 12) {
                        firmRelNum = raw[12];
                        this.firmwareRelNum = Integer.toString(firmRelNum & 0xFF, 10);
                        mydebug("FirmwareRelNum = " + this.firmwareRelNum);
                        try {
                            this.firmwareRelease = Integer.parseInt(this.firmwareRelNum);
                        } catch (Exception e) {
                            // Falls back to release 79 if the number cannot be parsed.
                            this.firmwareRelease = 79;
                        }
                        this.firstStatus = false;
                        this.isUSB = true;
                        this.is485 = false;
                    } else {
                        firmRelNum = raw[8];
                        this.firmwareRelNum = Integer.toString(firmRelNum & 0xFF, 10);
                        mydebug("FirmwareRelNum = " + this.firmwareRelNum);
                        try {
                            this.firmwareRelease = Integer.parseInt(this.firmwareRelNum);
                        } catch (Exception e) {
                            this.firmwareRelease = 79;
                        }
                        // On the shorter frame, firstStatus is cleared only after the second such
                        // status.
                        this.numStatus += 1;
                        if (this.numStatus > 1)
                            this.firstStatus = false;
                        this.is485 = true;
                        this.isUSB = false;
                    }
				break;
			case 12:
				statusMsg = new String("FISCAL_IPL_END_STATUS");
				dataMsg = Integer.toHexString(arg0.getData());
				objMsg = "Data: " + byteArrayToHexString((byte[])arg0.getObject());
				this.iplStatus = true;
				break;
			default:
				statusMsg = Integer.toHexString(arg0.getData());
				dataMsg = Integer.toHexString(arg0.getData());
				objMsg = Integer.toHexString(((Integer)arg0.getObject()).intValue());
		}
		// Every DirectIO event is forwarded to the application after the local state has been
		// updated.
		eventCallbacks.fireDirectIOEvent(arg0);
		if (debug) 
			mydebug(new StringBuffer().append("DIRECTIO:").append(statusMsg).append("|").append(dataMsg).append("|").append(objMsg).toString());
	}
	
	/**
	 * Builds a readable list of the set status bits for the debug log. For example, 0x1001 gives
	 * "(STATUS/COVER_OPEN/PRINTER_ONLINE)". Bit 2048 is not listed.
	 */
	private String getMP2Msg(int mp2)
	{
		StringBuffer txt = new StringBuffer("(STATUS");
		if ((mp2 & 1) != 0)
			txt.append("/COVER_OPEN");
		if ((mp2 & 2) != 0)
			txt.append("/TRANSPORT_ERROR");
		if ((mp2 & 4) != 0)
			txt.append("/SJ_PAPER_ERROR");
		if ((mp2 & 8) != 0)
			txt.append("/DOCUMENT_AT_FRONT");
		if ((mp2 & 16) != 0)
			txt.append("/DOCUMENT_AT_TOP");
		if ((mp2 & 32) != 0)
			txt.append("/DOCUMENT_READY");
		if ((mp2 & 64) != 0)
			txt.append("/HEAD_PARKED");
		if ((mp2 & 128) != 0)
			txt.append("/INSERTED_FORWARD");
		if ((mp2 & 256) != 0)
			txt.append("/ERROR_PENDING");
		if ((mp2 & 512) != 0)
			txt.append("/DI_FRONT_LOAD_ERROR");
		if ((mp2 & 1024) != 0)
			txt.append("/DI_TOP_LOAD_ERROR");
		if ((mp2 & 4096) != 0)
			txt.append("/PRINTER_ONLINE");
		if ((mp2 & 8192) != 0)
			txt.append("/MICR_INSTALLED");
		if ((mp2 & 16384) != 0)
			txt.append("/CR_PAPER_LOW");
		if ((mp2 & 32768) != 0)
			txt.append("/SJ_PAPER_LOW");
		txt.append(")");
		return(txt.toString());
	}
	
	/**
	 * Each byte is written in unpadded hex with a trailing dash. For example, {0x0A, 0xFF} gives
	 * "Hex:a-ff-". A null array gives "".
	 */
	private String byteArrayToHexString(byte[] cmdBuffer)
	{
		if (cmdBuffer == null)
			return("");
		String txt = new String("Hex:");
		for (int i = 0; i < cmdBuffer.length; ++i)
		{
			txt = txt + Integer.toHexString(cmdBuffer[i] & 0xFF) + "-";
		}
		return( txt );
	}
	
	/**
	 * Maps a printer return code (0..255) to the error value returned from waitResp. It also
	 * records the code as text in strExtErr, which handleError compares against "24" and "167".
	 * Codes not listed map to 208. Codes 67, 112 and 164 map to 0, so they count as success.
	 */
	private int getExtError(int returnCode)
	{
		int newError = 0;
		strExtErr = returnCode + "";
		switch (returnCode)
		{
			case 0:
				newError = 216;
				break;
			case 1:
				newError = 214;
				break;
			case 2:
				newError = 214;
				break;
			case 3:
				newError = 214;
				break;
			case 4:
				newError = 214;
				break;
			case 5:
				newError = 214;
				break;
			case 6:
				newError = 214;
				break;
			case 8:
				newError = 214;
				break;
			case 9:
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
			case 16:
				newError = 1106;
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
				newError = 1106;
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
				newError = 214;
				break;
			case 28:
				newError = 214;
				break;
			case 29:
				newError = 214;
				break;
			case 30:
				newError = 214;
				break;
			case 31:
				newError = 214;
				break;
			case 32:
				newError = 214;
				break;
			case 33:
				newError = 1106;
				break;
			case 34:
				newError = 1106;
				break;
			case 35:
				newError = 1106;
				break;
			case 36:
				newError = 1106;
				break;
			case 37:
				newError = 1106;
				break;
			case 38:
				newError = 1106;
				break;
			case 39:
				newError = 1106;
				break;
			case 40:
				newError = 1106;
				break;
			case 41:
				newError = 1106;
				break;
			case 42:
				newError = 1106;
				break;
			case 43:
				newError = 208;
				break;
			case 44:
				newError = 217;
				break;
			case 45:
				newError = 1106;
				break;
			case 46:
				newError = 1106;
				break;
			case 47:
				newError = 1106;
				break;
			case 48:
				newError = 1106;
				break;
			case 49:
				newError = 1106;
				break;
			case 50:
				newError = 1106;
				break;
			case 51:
				newError = 1106;
				break;
			case 52:
				newError = 1106;
				break;
			case 54:
				newError = 1106;
				break;
			case 55:
				newError = 1106;
				break;
			case 56:
				newError = 1106;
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
			case 60:
				newError = 1106;
				break;
			case 61:
				newError = 208;
				break;
			case 62:
				newError = 208;
				break;
			case 64:
				newError = 214;
				break;
			case 65:
				newError = 1106;
				break;
			case 66:
				newError = 1106;
				break;
			case 67:
				newError = 0;
				break;
			case 70:
				newError = 219;
				break;
			case 71:
				newError = 1106;
				break;
			case 73:
				newError = 1106;
				break;
			case 76:
				newError = 1106;
				break;
			case 78:
				newError = 1106;
				break;
			case 80:
				newError = 221;
				break;
			case 81:
				newError = 1106;
				break;
			case 82:
				newError = 207;
				break;
			case 83:
				newError = 208;
				break;
			case 84:
				newError = 208;
				break;
			case 85:
				newError = 1106;
				break;
			case 86:
				newError = 208;
				break;
			case 87:
				newError = 1106;
				break;
			case 88:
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
			case 93:
				newError = 1106;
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
				newError = 208;
				break;
			case 101:
				newError = 208;
				break;
			case 102:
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
			case 106:
				newError = 1106;
				break;
			case 109:
				newError = 211;
				break;
			case 112:
				newError = 0;
				break;
			case 113:
				newError = 1111;
				break;
			case 114:
				newError = 208;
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
				newError = 224;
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
			case 136:
				newError = 207;
				break;
			case 140:
				newError = 207;
				break;
			case 141:
				newError = 207;
				break;
			case 142:
				newError = 207;
				break;
			case 144:
				newError = 1106;
				break;
			case 145:
				newError = 208;
				break;
			case 146:
				newError = 208;
				break;
			case 156:
				newError = 1106;
				break;
			case 158:
				newError = 1106;
				break;
			case 160:
				newError = 1106;
				break;
			case 161:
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
				newError = 208;
				break;
			case 171:
				newError = 208;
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
				newError = 208;
				break;
			case 176:
				newError = 1106;
				break;
			case 178:
				newError = 208;
				break;
			case 179:
				newError = 208;
				break;
			case 182:
				newError = 1106;
				break;
			case 183:
				newError = 1106;
				break;
			case 184:
				newError = 1106;
				break;
			case 188:
				newError = 1106;
				break;
			case 189:
				newError = 208;
				break;
			case 192:
				newError = 1106;
				break;
			case 194:
				newError = 1106;
				break;
			case 200:
				newError = 203;
				break;
			case 201:
				newError = 203;
				break;
			case 202:
				newError = 204;
				break;
			case 203:
				newError = 201;
				break;
			case 204:
				newError = 208;
				break;
			case 205:
				newError = 1106;
				break;
			case 206:
				newError = 201;
				break;
			case 208:
				newError = 208;
				break;
			case 209:
				newError = 201;
				break;
			case 210:
				newError = 201;
				break;
			case 214:
				newError = 1106;
				break;
			case 235:
				newError = 208;
				break;
			default:
				newError = 208;
		}
		return newError;
	}
	
	// Handle JavaPOS errors for every command
	private void handleError(int command, int[] data, byte[] bObject, String strCase)
	throws JposException
	{
		int ext = 0;
		try
		{
			// Must be cleared before directIO is issued. Otherwise a response left over from an
			// earlier command would end the following wait at once.
			this.goodResp = false;
			this.fisDevice.directIO(command, data, bObject);
			// The "write" case only waits and never throws on the returned code.
			if (strCase.equals("write"))
			{
				ext = waitResp();
			} else 
			{
				if (strCase.equals("rep"))
				{
					ext = waitRespReport();
				}
				else
				{
					ext = waitResp();
				}
				// Results above 1000 carry a code to throw after subtracting 1000, for example
				// 1112 becomes 112. Results from 1 to 999 are thrown as code 114 with the result
				// as the extended code.
				if (ext > 1000)
				{
					// Printer return code 167 is tolerated for the "display" case only.
					if ( ( strCase.equals("display") ) && ( strExtErr.equals("167") ) )
					{
						// return code 167 is not reported for display commands
					} else
						this.mythrow(ext - 1000, this.strExtErr);
				}
				else if (ext > 0 && ext < 1000)
				{
					if (strCase.equals(""))
						this.mythrow(114, ext, this.strExtErr);
					else if (strCase.equals("sub"))
					{
						// For "sub" and "tot", printer return code 24 triggers resetPrinterInt
						// before the exception is thrown.
						if (this.strExtErr.equals("24"))
						{
							resetPrinterInt();
							this.mythrow(114, ext, "24");
						}
						else
						{
							this.mythrow(114, ext, this.strExtErr);
						}
					}else if (strCase.equals("tot"))
					{
						if (this.strExtErr.equals("24"))
						{
							resetPrinterInt();
							this.mythrow(114, ext, "24");
						}
						else
						{
							this.mythrow(114, ext, this.strExtErr);
						}
					} else
					{
						this.mythrow(114, ext, this.strExtErr);
					}
				}
				else if (!(strCase.equals("sub")) && !(strCase.equals("tot")) && !(strCase.equals("nf")) && !(strCase.equals("db")))
				{
					this.lastCmdWasD4 = false;
				}
			}
		}
		catch (JposException je)
		{
			mythrow(je);
		}
		catch (Exception e)
		{
			mythrow(111, "Unhandled exception from Device Service", e);
		}
	}
	
	/**
	 * Polls until an event handler sets goodResp, sleeping 20 ms per pass. After 3000 passes
	 * (about 60 s) it either reports an empty receipt or sends a reset frame and returns 1112. The
	 * reset frame is sent only when the receipt check does not report empty.
	 */
	private int waitResp()
	{
		int x = 0;
		int err = 0;
		int y = 0;
		mydebug("DEBUG: waitresp() exit 1, statUp, goodResp = " + this.statUp + " " + this.goodResp );
		while (!this.goodResp)
		{
			try
			{
				Thread.yield();
			}
			catch (Exception e)
			{
			}
			try
			{
				Thread.sleep(20L);
			}
			catch (Exception e)
			{
			}
			// Timeout point. The counter is only checked for equality, so this branch runs once.
			// It then either returns or leaves the loop through the JposException break.
			if (x == 3000)
			{
				try
				{
					mydebug("DEBUG: waitresp() exit 1");
					if (this.getRecEmptyInt())
					{
						mydebug("DEBUG: waitresp() exit 2");
						this.extError = 203;
						this.strExtErr = "200";
						err = this.extError;
						return err;
					}
					mydebug("DEBUG: waitresp() reset FU");
					int[] cmd = {2};
					String strCommand = String.valueOf('\u00fa');
					String strExt = String.valueOf('\0');
					String newCommand = strCommand + strExt;
					byte[] cmdBuffer = newCommand.getBytes();
					this.fisDevice.directIO(19, cmd, cmdBuffer);
					// Second wait, of up to 3000 more 20 ms passes, after the reset frame.
					// Whatever happens here, the method returns 1112, even if goodResp arrived.
					while (!this.goodResp)
					{
						try
						{
							Thread.yield();
						}
						catch (Exception e1)
						{
						}
						try
						{
							Thread.sleep(20L);
						}
						catch (Exception e1)
						{
						}
						if (y == 3000)
						{
							mydebug("DEBUG: waitresp() reset FU : " + y);
							break;
						}
						++y;
					}
					mydebug("DEBUG: waitresp() exit 5 : " + x);
					// 1112 is above 1000, so handleError passes 112 to mythrow. The one exception
					// is the "write" case, which never inspects the result.
					this.extError = 1112;
					this.strExtErr = "";
					err = this.extError;
					return err;
				}
				catch (JposException je)
				{
					this.extError = 1112;
					this.strExtErr = "";
					break;
				}
			}
			// A status update during the wait may mean the receipt station ran out. It is checked
			// on every pass while no response has arrived. If the response is already in, the flag
			// is only cleared.
			if (this.statUp)
			{
				if (!this.goodResp)
				{
					try
					{
						if (this.getRecEmptyInt())
						{
							mydebug("DEBUG: waitresp() exit 3");
							this.extError = 203;
							this.strExtErr = "200";
							err = this.extError;
							return err;
						}
					}
					catch (JposException je)
					{
					}
				} else {
					mydebug("DEBUG: waitresp() statusUpdateEvent ignored");
					this.statUp = false;
				}
			}
			++x;
		}
		mydebug("DEBUG: waitresp() exit 4");
		// Both flags are cleared before returning so the next command starts from a fresh wait.
		// extError is also reset after it is copied into err.
		this.goodResp = false;
		this.statUp = false;
		err = this.extError;
		this.extError = 0;
		return err;
	}

	/**
	 * Wait on goodResp (synchronous)
	 * @return Error Code		0 - No Error
	 * 							203 - Receipt paper empty
	 * 							1112 - No response
	 * Called at the end of a function that uses directIO to wait for server 
	 * response. 
	 */
	private int waitRespReport () {
		int x = 0;
		int err = 0;
		int y = 0;
		mydebug("DEBUG: waitrespreport() exit 1, statUp, goodResp = " + statUp + " " + goodResp );
				
		while (!goodResp) {
			try {
				Thread.yield ();
			} catch (Exception e) {
				// Ignore
			}
			try {
				Thread.sleep (20);
			} catch (Exception e) {
				// Ignore
			}
			// After 50000 polls of at least 20 ms each (well over 15 minutes), either report paper
			// out or send a reset and give up; the method never waits forever unless the device
			// keeps failing to answer.
			if (x == 50000) // reset the device if there is still no complete response
			{
				try {
					mydebug("DEBUG: waitrespreport() exit 1");
					if ( getRecEmptyInt() == true) // se on true mi segnala che la stampante ha esaurito la carta
					{
						mydebug("DEBUG: waitrespreport() exit 2");
						extError = 203;
						strExtErr = "200";
						return extError;
					}
					else
					{
						mydebug("DEBUG: waitrespreport() reset FU");
						
						int[] cmd = new int[1]; 
						cmd[0] = 2; 
						String strCommand = String.valueOf((char)0xfa);
						String strExt = String.valueOf((char)0x0);
						String newCommand = strCommand + strExt;
						byte[] cmdBuffer = newCommand.getBytes();
						fisDevice.directIO(19, cmd, cmdBuffer);
						
						// Waits up to 3000 polls of at least 20 ms (about 1 min) for the reset to
						// be answered, but the result is 1112 either way.
						while (!goodResp) 
						{	
							try 
							{
								Thread.yield ();
							} 
							catch (Exception e) 
							{
								// Ignore
							}
							try 
							{
								Thread.sleep (20);
							} 
							catch (Exception e) 
							{
								// Ignore
							}
							
							if (y == 3000) // 1 min
							{
								mydebug("DEBUG: waitrespreport() reset FU : " + y);
								break;
							}
							else
							{
								y++;
							}
						}
						mydebug("DEBUG: waitrespreport() exit 5 : " + x);
						extError = 1112;
						strExtErr = "";
						return extError;
					}
					
				} 
				catch (JposException je) 
				{
					// A failed paper query or reset here is reported as no response.
					extError = 1112;
					strExtErr = "";
					break;
				}
			}
			// A status update while no response is pending is only treated as final when the
			// receipt paper is empty; otherwise the loop keeps waiting with statUp still set.
			if (statUp)
			{
				if(!goodResp)
				{
					try {
						if(getRecEmptyInt()== true) // se segnala la mancanza di carta, anche se c'e' stato un update, esce da qui
						{
							mydebug("DEBUG: waitrespreport() exit 3");
							extError = 203;
							strExtErr = "200";
							return extError;
						}
					} 
					catch (JposException je) 
					{
						//do nothing.
					}
				}
				else
				{
					mydebug("DEBUG: waitrespreport() statusUpdateEvent ignored");
					statUp = false;
				}
			}
			x++;
		}
		mydebug("DEBUG: waitrespreport() exit 4");
		// Flags and extError are cleared on the way out so the next command starts from a clean
		// state; the early returns above leave goodResp and statUp as they were.
		goodResp = false;
		statUp = false;
		err = extError;
		extError = 0;
		return err;
	}
	
	/**
	 * Wait on dataAvail (synchronous)
	 * Called at the end of a function that uses InDirectIO to wait for data. 
	 */	
	private void waitData() {
		int x = 0;

		while (!dataAvail) {
			try {
				Thread.yield ();
			} catch (Exception e) {
				// Ignore
			}
			try {
				Thread.sleep (20);
			} catch (Exception e) {
				// Ignore
			}
			// Either limit ends the wait even when no data arrived, and read is then cleared; 203
			// is recorded only when paper is out.
			if ((x == 3000)||(statUp)) // stop waiting after about 1 min or on a status update
			{
				try {
					if(getRecEmptyInt()== true)  // se on true mi segnala che la stampante ha esaurito la carta
					{
						extError = 203;
						strExtErr = "200";
					}
				} catch (JposException je) {
					// Ignore
				}
				break;
			}
			x++;
		}
		mydebug("DEBUG: called: waitData () exit 1" );
		if (!dataAvail)
			read = null;
		// Cleared on every exit, including timeouts, so the next waitData call waits again for
		// fresh data.
		dataAvail = false;
		statUp = false;
	}
	
	/**
	 * Wait on IplStatus (synchronous)
	 * Called at the end of a function that uses InDirectIO to wait for device. 
	 */	
	private void waitIpl() {
		int x = 0;

		while (!iplStatus) {
			try {
				Thread.yield ();
			} catch (Exception e) {
				// Ignore
			}
			// This loop only yields and never sleeps, so the limit is a spin count, not a time,
			// and its duration depends on the CPU.
			if (x == 80000000) // give up waiting for the IPL end
			{

				mydebug("DEBUG: called: waitIpl () exit TIMEOUT : " + x  );
				break;
			}
			x++;
		}
		mydebug("DEBUG: called: waitIpl () exit 1 : " + x  );
		iplStatus = false;
	}

	/**
	 * format a string A-Sx
	 * troncata a lenOutput caratteri, poi completata a sx con caratteri
	 * 'riempimento' fino a lenOutput caratteri
	 * es. "AB", 5, "0" --> "000AB"
	 */	
	private String formatStringSx(String strInput, int lenOutput, String riempimento) {
		
		String strEmpty = "";
		int lenString = strInput.length();
		
		// Truncation keeps the leftmost lenOutput characters, e.g. "ABCDEF", 4 gives "ABCD".
		if (lenString > lenOutput) 
		{
			strInput = strInput.substring(0,lenOutput); // strFrom, int strTo
		}
		
		// lenString is the length before truncation, so n is negative for a longer input and the
		// loop adds nothing.
		int n = (lenOutput - lenString); // se 0 vuol dire che la stringa e' gia' della lungheza giusta
		for (int i = 0 ; i < n ; i++) 
		{
			// Padding is appended once per missing character; a multi-character riempimento makes
			// the result longer than lenOutput.
			strEmpty = strEmpty.concat(riempimento);
		}
		strInput = strEmpty + strInput;
		
		return strInput;	
	}
	
	/**
	 * format a string A-Dx
	 * completata a dx con caratteri 'riempimento' fino a lenOutput caratteri
	 * (una stringa piu' lunga resta invariata)
	 * es. "AB", 4, "0" --> "AB00"
	 */	
	private String formatStringDx(String strInput, int lenOutput, String riempimento) {
		
		int lenString = strInput.length();
		
		if (lenString > lenOutput) {
			return strInput;
		}
		
		int n = (lenOutput - lenString); // se 0 vuol dire che la stringa e' gia' della lungheza giusta

		for (int i = 0 ; i < n; i++) {
			strInput = strInput.concat(riempimento);
		}
		
		return strInput;	
	}
	
	/**
	 * convert from Byte DESC. to String to 10 radix and add up decimals
	 */	
	private String byteToString(byte[] byteToConv, int decimal) {
		
		int weight = 0;
		int newInt = 0;
		int n = 0;
		int numByte = 0;
		String newStr ="";
		String strHex = "";
		
		numByte = byteToConv.length;
		n = numByte - 1;
		           
		
		for (int i = 0; i < numByte;i++) 
		{	
			// Bytes are read big-endian, last byte weight 1: {0x01, 0x02} gives 1*256 + 2 = 258.
			// The sum is an int, so more than four bytes, or a high first byte in four, overflows.
			newInt += (byteToConv[n] & 0xff) * (int)Math.pow(256,weight);
		 	weight ++;
		 	n --;
		}
		
		try {
			newStr = Integer.toString(newInt, 10);
		}
		catch (Exception e) {
			newStr = "";
			return newStr;
			}
		
		// The raw integer is turned into a formatted decimal only when decimal is positive, e.g.
		// "12345" with 2 gives "123,45".
		if (decimal > 0) {
			newStr = addDecimals (newStr, decimal); 
		}
		
		return newStr;
	}
	
	/**
	 * add up decimals to a string
	 */	
	private String addDecimals(String strInput, int decimals) {
		double locdouble= 0;
		Number locNumber = null; 
		String strFormatted= "";
		
		// The Italian format uses ',' as the decimal separator and '.' for grouping, so the output
		// string follows that convention.
		NumberFormat formatter = NumberFormat.getNumberInstance (Locale.ITALY);
		
		try {
			locNumber = formatter.parse(strInput);
		} catch (Exception e) { 
			e.printStackTrace (System.err); 
		}
		// If parsing fails, locNumber stays null and this line throws NullPointerException.
		locdouble = locNumber.doubleValue();
		
		// Only 1 to 3 decimals scale the value; any other count leaves it unscaled but still sets
		// that many fraction digits.
		switch (decimals) {
		case 1 : locdouble = (locdouble / 10);
		break;
		case 2 : locdouble = (locdouble / 100);
		break;
		case 3 : locdouble = (locdouble / 1000);
		break;
		default:
			break;
		}
		
		// The maximum fraction digits stay at the format's default of three, so more requested
		// decimals are rounded away.
		formatter.setMinimumFractionDigits (decimals);
		strFormatted = formatter.format(locdouble);
		
		return strFormatted;
	}

	/**
	 * convert from Byte DESC. To double
	 */	
	private double byteToDouble(byte[] byteToConv) {
		int weight = 0;
		int newInt = 0;
		int n = 0;
		int numByte = 0;
		String newStr ="";
		double locdouble = 0;
		Number locNumber = null;
		
		numByte = byteToConv.length;
		n = numByte - 1;
		
		for (int i = 0; i < numByte;i++) 
		{	
			newInt += (byteToConv[n] & 0xff) * (int)Math.pow(256,weight);
		 	weight ++;
		 	n --;
		}
		
		newStr = Integer.toString(newInt, 10);

		// convert string to double
		NumberFormat formatter = NumberFormat.getNumberInstance (Locale.ITALY);

		try {
			locNumber = formatter.parse(newStr);
		} catch (Exception e) { 
			e.printStackTrace (System.err); 
		}
		locdouble = locNumber.doubleValue();
		// The value is always read as having two implied decimals: 258 gives 2.58.
		locdouble = (locdouble / 100);
		return locdouble;
	}
		
	private int byteToInt(byte[] byteToConv) {
		
		int weight = 0;
		int newInt = 0;
		int n = 0;
		int numByte = 0;
		
		numByte = byteToConv.length;
		n = numByte - 1;
		           
		
		for (int i = 0; i < numByte;i++) 
		{	
			newInt += (byteToConv[n] & 0xff) * (int)Math.pow(256,weight);
		 	weight ++;
		 	n --;
		}
		
		return newInt;
	}		



	// without decimal compatibility mode the last two digits of the amount are dropped
	private String verifyAmountDecimal(String amount) {
		String formattedAmount  = "";
		formattedAmount = amount;
		
		// With compatibility mode off, the amount string loses its last two digits: "12345"
		// becomes "123"; two or fewer digits become "0".
		if  (FiscalPrinterLoaderGreece.setAmountDecimalCompatibilityMode == false) {
			int len = formattedAmount.length();
			if (len > 2) { 
				formattedAmount = formattedAmount.substring(0, len - 2);
			}
			else {
				formattedAmount = "0";
			}			
		}
		return formattedAmount;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	// Helper function to get tracer instance
	protected Tracer getTracer() {
		if (tracer == null) {
			String className = this.getClass().getName();
			// Only the simple class name is used as the tracer name, and the tracer is created
			// lazily on first use.
			className = className.substring(className.lastIndexOf('.') + 1);
			tracer = TracerFactory.getInstance().createTracer(className);
		}
		return tracer;
	}

	private void mydebug (String debugstring){
		getTracer().println(debugstring);	
	}
	
	private void calltype (int type, String debug)
	{
		
		// Any value other than 2 counts as internal; the flag is stored for later code to read.
		if (type == 2) // external call
		{
			isExternal = true;
			mydebug("EXTERNAL_CALL");
		}
		else
		{
			isExternal = false;
			mydebug("INTERNAL_CALL");
		}
		
		mydebug(debug);
		
	}
	
	// confluiscono qui tutti gli errori 
	private void mythrow (JposException je) throws JposException {
		mydebug("DEBUG: called: mythrow(" + je + ")");
		throw je;
	}

	private void mythrow (int errorCode) throws JposException {
		mydebug("DEBUG: called: mythrow(" + errorCode + ")");
		throw new JposException(errorCode);
	}

	private void mythrow (int errorCode, int errorCodeExtended) throws JposException {
		mydebug("DEBUG: called: mythrow(" + errorCode + ", " + errorCodeExtended + ")");
		throw new JposException(errorCode, errorCodeExtended);
	}

	private void mythrow (int errorCode, int errorCodeExtended, String description) throws JposException {
		mydebug("DEBUG: called: mythrow(" + errorCode + ", " + errorCodeExtended + ", "+ description + ")");
		throw new JposException(errorCode, errorCodeExtended, description);
	}

	private void mythrow (int errorCode, String description) throws JposException {
		mydebug("DEBUG: called: mythrow(" + errorCode + ", "+ description + ")");
		throw new JposException(errorCode, description);
	}

	private void mythrow (int errorCode, String description, Exception origException) throws JposException {
		mydebug("DEBUG: called: mythrow(" + errorCode + ", "+ description + ", "+ origException + ")");
		throw new JposException(errorCode, description, origException);
	}

}
