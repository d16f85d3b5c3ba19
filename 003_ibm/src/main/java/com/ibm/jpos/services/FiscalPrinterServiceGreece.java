package com.ibm.jpos.services;
import com.ibm.jutil.tracing.Tracer;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService113;

/**
 * Service plugin that forwards JavaPOS fiscal printer calls to one shared FiscalPrinter device. It
 * also implements the DirectIO and StatusUpdate listener interfaces, so it can receive events for
 * that device.
 */
public class FiscalPrinterServiceGreece implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener,
        FiscalPrinterConst, POSPrinterConst, JposConst {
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
    protected int DateType = 4;
    protected int DescriptionLength = 38;
    protected int ErrorLevel = 1;
    protected int FiscalReceiptStation = 1; /* receipt only */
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
     */
    static FiscalPrinter fisDevice;

    protected EventCallbacks eventCallbacks = null;
    private Tracer tracer = null;

    /**
     * Mutable per-instance protocol state, changed as commands and events are processed.
     */
    protected boolean goodResp = false;
    protected boolean statUp = false;
    protected boolean dataAvail = false;
    protected boolean iplStatus = false;
    protected boolean firstStatus = true;
    protected boolean isUSB = true;
    protected boolean is485 = false;
    protected boolean beginNF = false;
    protected boolean slipStation = false;
    protected int extError = 0;
    protected String strExtErr = "";
    protected byte[] read;

    /**
     * Blank-padded defaults: four spaces for the operator number and three for the terminal
     * number.
     */
    protected String operatorNumber = "    ";
    protected String terminalNumber = "   ";
    protected String firmwareRelNum = "";
    protected int firmwareRelease = 0;

    protected boolean CoverOpen;
    protected boolean DayOpened;
    protected boolean JrnEmpty;
    protected boolean RecEmpty;
    protected boolean SlpEmpty;
    protected int TotalizerType = 2;

    protected boolean isExternal = false;
    protected boolean debug = false;
    /**
     * Records whether the previous command was a 0xd4 subtotal; the _Tot variant is a second flag.
     */
    protected boolean lastCmdWasD4 = false;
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

}
