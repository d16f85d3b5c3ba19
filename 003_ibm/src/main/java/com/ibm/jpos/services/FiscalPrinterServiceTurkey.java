package com.ibm.jpos.services;

import com.ibm.jpos.Version;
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
 * JavaPOS fiscal printer service for Turkey. Holds the printer command constants and
 * configuration fields, and forwards the common JavaPOS service calls to the underlying
 * fiscal printer device, reporting errors through mythrow.
 */
public class FiscalPrinterServiceTurkey implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst {

    protected static final int FPTR_CMD_SET_DATE = 0x16;
    protected static final int FPTR_CMD_SET_HEADER_LINE = 0xd7;
    protected static final int FPTR_CMD_SET_VAT_TABLE = 0x20;
    protected static final int FPTR_CMD_BEGIN_FISCAL_RECEIPT = 0x01;
    protected static final int FPTR_CMD_END_FISCAL_RECEIPT = 0x06;
    protected static final int FPTR_CMD_CUT_FISCAL_RECEIPT = 0xee;
    /**
     * Several command codes share a value, such as 0xea for pre, post, quantity, message and
     * normal lines, and 0xee for every cut; the line type is told apart by the data sent, not by
     * the code.
     */
    protected static final int FPTR_CMD_PRINT_PRE_LINE = 0xea;
    protected static final int FPTR_CMD_PRINT_POST_LINE = 0xea;
    protected static final int FPTR_CMD_PRINT_QTY_LINE = 0xea;
    protected static final int FPTR_CMD_PRINT_REC_ITEM = 0xd2;
    protected static final int FPTR_CMD_PRINT_REC_ITEM_ADJUSTMENT = 0xd3;
    protected static final int FPTR_CMD_PRINT_REC_MESSAGE = 0xea;
    protected static final int FPTR_CMD_PRINT_REC_NOT_PAID = 0xd8;
    protected static final int FPTR_CMD_PRINT_REC_SUBTOTAL = 0xd4;
    protected static final int FPTR_CMD_PRINT_REC_SUBTOTAL_ADJUSTMENT = 0xd9;
    protected static final int FPTR_CMD_PRINT_REC_TOTAL = 0xd5;
    protected static final int FPTR_CMD_PRINT_REC_VOID = 0x07;
    protected static final int FPTR_CMD_CUT_REC_VOID = 0xee;
    protected static final int FPTR_CMD_PRINT_REC_VOID_ITEM = 0xd3;
    protected static final int FPTR_CMD_END_FISCAL_DOCUMENT = 0xe3;
    protected static final int FPTR_CMD_PRINT_FISCAL_DOCUMENT_LINE = 0xe0;
    protected static final int FPTR_CMD_CANCEL_FISCAL_DOC = 0x0f;
    protected static final int FPTR_CMD_PRINT_PERIODIC_TOTALS_REPORT = 0x15;
    protected static final int FPTR_CMD_PRINT_REPORT = 0x15;
    protected static final int FPTR_CMD_PRINT_EJ = 0xcf;
    protected static final int FPTR_CMD_PRINT_X_REPORT = 0x14;
    protected static final int FPTR_CMD_PRINT_Z_REPORT = 0x13;
    protected static final int FPTR_CMD_BEGIN_INSERTION = 0xed;
    protected static final int FPTR_CMD_BEGIN_REMOVAL = 0xef;
    protected static final int FPTR_CMD_BEGIN_NON_FISCAL = 0xdd;
    protected static final int FPTR_CMD_END_NON_FISCAL = 0xde;
    protected static final int FPTR_CMD_CUT_NON_FISCAL = 0xee;
    protected static final int FPTR_CMD_PRINT_NORMAL = 0xea;
    protected static final int FPTR_CMD_PRINT_NORMAL_SLIP = 0xeb;
    /**
     * Data, date and status reads all use the same 0xdb command.
     */
    protected static final int FPTR_CMD_GET_DATA = 0xdb;
    protected static final int FPTR_CMD_GET_DATE = 0xdb;
    protected static final int FPTR_CMD_GET_STATUS = 0xdb;
    protected static final int FPTR_CMD_GET_EC = 0xfc;
    protected static final int FPTR_CMD_SET_DISPLAY = 0x1a;
    protected static final int FPTR_CMD_CURRENT_STATUS = 0xf9;

    protected static final int FPTR_EXT_CMD_00 = 0x00;
    protected static final int FPTR_EXT_CMD_01 = 0x01;
    protected static final int FPTR_EXT_CMD_02 = 0x02;
    protected static final int FPTR_EXT_CMD_03 = 0x03;
    protected static final int FPTR_EXT_CMD_04 = 0x04;
    protected static final int FPTR_EXT_CMD_06 = 0x06;
    protected static final int FPTR_EXT_CMD_08 = 0x08;
    protected static final int FPTR_EXT_CMD_09 = 0x09;
    protected static final int FPTR_EXT_CMD_20 = 0x20;
    protected static final int FPTR_EXT_CMD_24 = 0x24;
    protected static final int FPTR_EXT_CMD_25 = 0x25;
    protected static final int FPTR_EXT_CMD_40 = 0x40;
    protected static final int FPTR_EXT_CMD_41 = 0x41;
    protected static final int FPTR_EXT_CMD_43 = 0x43;
    /**
     * Each length constant holds its length as the value, so 0x26 is 38 and 0x56 is 86.
     */
    protected static final int FPTR_CMD_LEN_0 = 0x00;
    protected static final int FPTR_CMD_LEN_1 = 0x01;
    protected static final int FPTR_CMD_LEN_2 = 0x02;
    protected static final int FPTR_CMD_LEN_4 = 0x04;
    protected static final int FPTR_CMD_LEN_7 = 0x07;
    protected static final int FPTR_CMD_LEN_8 = 0x08;
    protected static final int FPTR_CMD_LEN_12 = 0x0c;
    protected static final int FPTR_CMD_LEN_17 = 0x11;
    protected static final int FPTR_CMD_LEN_20 = 0x14;
    protected static final int FPTR_CMD_LEN_23 = 0x17;
    protected static final int FPTR_CMD_LEN_38 = 0x26;
    protected static final int FPTR_CMD_LEN_86 = 0x56;
    protected static final String FPTR_CMD_STR_0 = "0";
    protected static final String FPTR_CMD_STR_1 = " ";

    protected static final int FPTR_ERR_CONST_0 = 0;
    protected static final int FPTR_ERR_CONST_1000 = 1000;

    protected static final int FPTR_FISCAL_READ_LEN = 0x00f0;

    protected static final String FPTR_SD_SECONDS = "00";
    protected static final String FPTR_EFR_STORE = "0000";
    protected static final String FPTR_DL_LEN_0 = "";
    /**
     * These strings give the same lengths in decimal text, so "17" matches FPTR_CMD_LEN_17 (0x11).
     */
    protected static final String FPTR_DL_LEN_17 = "17";
    protected static final String FPTR_DL_LEN_20 = "20";
    protected static final String FPTR_DL_LEN_23 = "23";
    protected static final String FPTR_DB_EXT_0 = "0";
    protected static final String FPTR_DB_EXT_00 = "00";

    /**
     * Status byte offsets differ for the 485 connection, so the _485 variants must be used when
     * is485 is set.
     */
    protected static final int FPTR_GS_FIRMWARE_POS = 0x0c;
    protected static final int FPTR_GS_FIRMWARE_POS_485 = 0x08;
    protected static final int FPTR_GS_COVER_OPEN_POS = 0x04;
    protected static final int FPTR_GS_COVER_OPEN_POS_485 = 0x01;

    protected static final int FPTR_GD_PRINTER_ID_POS = 0xdc;
    /**
     * Several totals share offset 0x18 inside the response data; the command issued decides which
     * value sits there.
     */
    protected static final int FPTR_GD_CURRENT_TOTAL_POS = 0x18;
    protected static final int FPTR_GD_DAILY_TOTAL_POS = 0x18;
    protected static final int FPTR_GD_GRAND_TOTAL_POS = 0xcb;
    protected static final int FPTR_GD_MID_VOID_POS = 0x7e;
    protected static final int FPTR_GD_RECEIPT_NUMBER_POS = 0x18;
    protected static final int FPTR_GD_FISCAL_REC_POS = 0x9c;
    protected static final int FPTR_GD_FISCAL_REC_VOID_POS = 0xb2;
    protected static final int FPTR_GD_NONFISCAL_REC_CR_POS = 0xa0;
    protected static final int FPTR_GD_NONFISCAL_REC_SJ_POS = 0xa2;
    protected static final int FPTR_GD_RESTART_POS = 0xd5;
    protected static final int FPTR_GD_Z_REPORT_POS = 0xd3;
    protected static final int FPTR_GD_FISCAL_UNIT_STATE = 0x12;
    protected static final int FPTR_GD_SALE_TRANSACTION = 0x13;
    protected static final int FPTR_GD_FISCAL_UNIT_MODE = 0x14;
    protected static final int FPTR_GD_DUE = 0x7e;
    protected static final int FPTR_GD_BIG_DUE = 0x82;

    protected static final int FPTR_GT_GROSS_POS = 0xcb;
    protected static final int FPTR_GT_DISCOUNT_POS = 0x60;
    protected static final int FPTR_GT_ITEM_POS = 0x18;
    protected static final int FPTR_GT_ITEM_VOID_POS = 0x54;
    protected static final int FPTR_GT_SUBTOTAL_DISCOUNT_POS = 0x72;
    protected static final int FPTR_GT_SUBTOTAL_SURCHARGES_POS = 0x78;
    protected static final int FPTR_GT_VAT_POS = 0x36;
    protected static final int FPTR_GT_VAT_GRAND_POS = 0xe6;
    protected static final int FPTR_GT_VAT_CATEGORY_POS = 0x36;

    protected static final int FPTR_FUS_NO_PROCEDURE = 0x00;
    protected static final int FPTR_FUS_SALE_TRANSACTION = 0x01;
    protected static final int FPTR_FUS_FISCAL_RECEIPT = 0x02;
    protected static final int FPTR_FUS_NF_REPORT_CR = 0x05;
    protected static final int FPTR_FUS_NF_REPORT_DI_L = 0x07;
    protected static final int FPTR_FUS_NF_REPORT_DI_P = 0x08;
    protected static final int FPTR_FUS_PAYMENT = 0x10;

    protected static final int FPTR_FUM_DAY_OPENED = 0x20;

    /**
     * Valid VAT identifiers run from 1 to 10 inclusive, one per vatValue_n and isVatValue_n pair
     * and NumVatRates.
     */
    protected static final int FPTR_VV_MAX_VAT_ID = 0x0a;
    protected static final int FPTR_VV_MIN_VAT_ID = 0x01;
    protected static final int FPTR_VV_VAT_1 = 0x01;
    protected static final int FPTR_VV_VAT_2 = 0x02;
    protected static final int FPTR_VV_VAT_3 = 0x03;
    protected static final int FPTR_VV_VAT_4 = 0x04;
    protected static final int FPTR_VV_VAT_5 = 0x05;
    protected static final int FPTR_VV_VAT_6 = 0x06;
    protected static final int FPTR_VV_VAT_7 = 0x07;
    protected static final int FPTR_VV_VAT_8 = 0x08;
    protected static final int FPTR_VV_VAT_9 = 0x09;
    protected static final int FPTR_VV_VAT_10 = 0x0a;

    protected static final int FPTR_VT_TAX_DEP_1 = 0x01;
    protected static final int FPTR_VT_TAX_DEP_2 = 0x02;

    protected static final String FPTR_CMD_PRT_CASH = "0";
    protected static final String FPTR_CMD_PRT_CREDIT_CARD = "1";
    protected static final String FPTR_CMD_PRT_OTHER = "4";

    protected int AmountDecimalPlaces = 2;
    protected boolean AsyncMode = false;
    protected boolean CapAdditionalHeader = false;
    protected boolean CapAdditionalLines = true;
    protected boolean CapAdditionalTrailer = false;
    protected boolean CapAmountAdjustment = true;
    protected boolean CapAmountNotPaid = true;
    protected boolean CapChangeDue = false;
    protected boolean CapCheckTotal = true;
    protected boolean CapCoverSensor = true;
    protected boolean CapDoubleWidth = true;
    protected boolean CapDuplicateReceipt = false;
    protected boolean CapEmptyReceiptIsVoidable = true;
    protected boolean CapFiscalReceiptStation = true;
    protected boolean CapFiscalReceiptType = false;
    protected boolean CapFixedOutput = false;
    protected boolean CapHasVatTable = true;
    protected boolean CapIndependentHeader = true;
    protected boolean CapItemList = false;
    protected boolean CapJrnEmptySensor_Gxx = true;
    protected boolean CapJrnEmptySensor_Kxx = false;
    protected boolean CapJrnNearEndSensor = false;
    protected boolean CapMultiContractor = false;
    protected boolean CapNonFiscalMode = true;
    protected boolean CapOnlyVoidLastItem = false;
    protected boolean CapOrderAdjustmentFirst = false;
    protected boolean CapPackageAdjustment = false;
    protected boolean CapPercentAdjustment = false;
    protected boolean CapPositiveAdjustment = true;
    protected boolean CapPositiveSubtotalAdjustment = false;
    protected boolean CapPostPreLine = true;
    protected boolean CapPowerLossReport = false;
    protected boolean CapPredefinedPaymentLines = false;
    protected boolean CapReceiptNotPaid = true;
    protected boolean CapRecEmptySensor = true;
    protected boolean CapRecNearEndSensor = false;
    protected boolean CapRecPresent = true;
    protected boolean CapRemainingFiscalMemory = false;
    protected boolean CapReservedWord = true;
    protected boolean CapSetCurrency = false;
    protected boolean CapSetHeader = true;
    protected boolean CapSetPOSID = true;
    protected boolean CapSetStoreFiscalID = false;
    protected boolean CapSetTrailer = true;
    protected boolean CapSetVatTable = true;
    protected boolean CapSlpEmptySensor = true;
    protected boolean CapSlpFiscalDocument = true;
    protected boolean CapSlpFullSlip = true;
    protected boolean CapSlpNearEndSensor = false;
    protected boolean CapSlpPresent = true;
    protected boolean CapSlpValidation = true;
    protected boolean CapSubAmountAdjustment = true;
    protected boolean CapSubPercentAdjustment = false;
    protected boolean CapSubtotal = true;
    protected boolean CapTotalizerType = true;
    protected boolean CapTrainingMode = false;
    protected boolean CapValidateJournal = false;
    protected boolean CapXReport = true;

    protected boolean CheckTotal = true;
    protected int CountryCode = 32;
    protected int DateType = 4;
    /**
     * Description and message lengths match FPTR_CMD_LEN_38 and the 38 spaces of each default
     * trailer line.
     */
    protected int DescriptionLength = 38;
    protected int ErrorLevel = 1;
    protected int FiscalReceiptStation = 1;
    protected boolean JrnNearEnd = false;
    protected int MessageLength = 38;
    protected int MessageType = 24;
    protected int NumHeaderLines = 5;
    protected int NumTrailerLines = 2;
    protected int NumVatRates = 10;
    protected int QuantityDecimalPlaces = 0;
    protected int QuantityLength = 4;
    protected boolean RecNearEnd = false;
    protected String ReservedWord = "TOTAL";
    protected boolean SlpNearEnd = false;
    protected boolean TrainingModeActive = false;

    protected static final String deviceServiceDescSpec = " - Turkey plugin";

    protected static final String FPTR_ERR_CHK_TOT = "24";
    protected static final String FPTR_ERR_167 = "167";

    protected static final String FPTR_CASE_TOT = "tot";
    protected static final String FPTR_CASE_SUB = "sub";
    protected static final String FPTR_CASE_ALL = "";
    protected static final String FPTR_CASE_IO_WRITE = "write";
    protected static final String FPTR_CASE_SET_DISPLAY = "display";

    /**
     * Maximum wait count used when polling for device answers.
     */
    protected static final int FPTR_MAX_WAIT = 40000000;

    /**
     * Passed to calltype to tell calls made inside the service from calls entering through the
     * JavaPOS interface.
     */
    protected static final int INTERNAL_CALL = 1;
    protected static final int EXTERNAL_CALL = 2;

    /**
     * Every public method forwards to this single FiscalPrinter instance, which is opened under
     * the loader's logical name.
     */
    FiscalPrinter fisDevice = new FiscalPrinter();
    protected String model = "";
    protected EventCallbacks eventCallbacks = null;
    private Tracer tracer = null;
    protected boolean goodResp = false;
    protected boolean statUp = false;
    protected boolean dataAvail = false;

    protected boolean iplStatus = false;
    protected boolean firstStatus = true;
    protected boolean isUSB;
    protected boolean is485;
    protected boolean beginNF = false;
    protected boolean beginFD = false;
    protected int amountFD = 0;
    protected String vatFD = "";
    protected boolean slipStation = false;
    protected int extError = 0;
    protected String strExtErr = "";

    /**
     * Holds the most recent bytes read from the device.
     */
    protected byte[] read;
    protected String operatorNumber = "0000";
    protected String terminalNumber = "0000";

    protected String trailerLine1 = "                                      ";
    protected String trailerLine2 = "                                      ";
    protected String firmwareRelNum = "";
    protected boolean CoverOpen;
    protected boolean DayOpened;
    protected boolean JrnEmpty;
    protected String PostLine = "";
    protected String PreLine = "";
    protected boolean RecEmpty;
    protected boolean SlpEmpty;
    protected int SlipSelection = 1;
    protected int TotalizerType = 2;
    protected boolean isExternal = false;
    protected boolean debug = false;
    protected boolean lastCmdWasD4 = false;
    protected boolean lastCmdWasD4_Tot = false;
    protected int numStatus = 0;
    protected boolean cmd0 = false;

    protected String vatValue_1 = "";
    protected String vatValue_2 = "";
    protected String vatValue_3 = "";
    protected String vatValue_4 = "";
    protected String vatValue_5 = "";
    protected String vatValue_6 = "";
    protected String vatValue_7 = "";
    protected String vatValue_8 = "";
    protected String vatValue_9 = "";
    protected String vatValue_10 = "";
    protected boolean isVatValue_1 = false;
    protected boolean isVatValue_2 = false;
    protected boolean isVatValue_3 = false;
    protected boolean isVatValue_4 = false;
    protected boolean isVatValue_5 = false;
    protected boolean isVatValue_6 = false;
    protected boolean isVatValue_7 = false;
    protected boolean isVatValue_8 = false;
    protected boolean isVatValue_9 = false;
    protected boolean isVatValue_10 = false;

    /**
     * Four-character default, the same width as the operator and terminal numbers.
     */
    protected String pwd_vat_table = "0000";

    /**
     * Health checks are forwarded unchanged to the device.
     */
    public void checkHealth(int level) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: checkHealth(), arguments: " + level);
        try {
            fisDevice.checkHealth(level);
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Claims the device for the given timeout in milliseconds.
     */
    public void claim(int timeout) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: claim(), arguments: " + timeout);
        try {
            fisDevice.claim(timeout);
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    public void clearOutput() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: clearOutput()");
        // Output clearing is not offered by this service; the call always fails with
        // JPOS_E_ILLEGAL.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * close and open are synchronized on this service so the two cannot interleave on the shared
     * device.
     */
    public synchronized void close() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: close()");
        try {
            fisDevice.close();
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
        // result[0] is read for the trace before the try, so result must hold at least one element
        // even though the device fills it.
        calltype(EXTERNAL_CALL, "Jpos method called: compareFirmwareVersion(), arguments: " + firmwareFileName + "," + result[0]);
        try {
            fisDevice.compareFirmwareVersion(firmwareFileName, result);
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Passes device-specific commands through to the device unless the write marker is set.
     */
    public void directIO(int command, int[] data, Object object) throws JposException {
        // data[0] is read for the trace before the try block, so a null or empty data array throws
        // outside the JposException wrapping below.
        calltype(EXTERNAL_CALL, "Jpos method called: directIO(), arguments: " + command + "," + data[0]);
        try {
            // A directIO call whose data[0] is 2 never reaches the device; it is passed to
            // handleError with the "write" case and the object cast to byte[], so such callers
            // must pass a byte array or the cast fails and is reported as JPOS_E_FAILURE.
            if (data[0] == 2) {
                handleError(command, data, (byte[]) object, "write");
            } else {
                fisDevice.directIO(command, data, object);
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Opens the device named by the loader and keeps the callbacks used to deliver events.
     */
    public synchronized void open(String logicalDeviceName, EventCallbacks cb) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: open(), arguments: " + logicalDeviceName + "," + cb);
        try {
            String strIBMVersion = Version.getVersionString();
            mydebug("IBM JavaPOS V " + strIBMVersion);
            String name = "";
            // The device opened is the logical name held by FiscalPrinterLoaderTurkey, not the
            // logicalDeviceName argument, which is only traced.
            name = FiscalPrinterLoaderTurkey.directIOJposEntryLogicalName;
            fisDevice.open(name);
            mydebug(name);
            // Callbacks are stored only after the device opens; if open throws, eventCallbacks
            // keeps its earlier value.
            this.eventCallbacks = cb;
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        // Listeners are registered after the try block, so they are added only when mythrow
        // returned without throwing; this service listens to its own DirectIO and status events.
        this.addDirectIOListener(this);
        this.addStatusUpdateListener(this);
    }

    public void release() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: release()");
        try {
            fisDevice.release();
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    public void resetStatistics(String statisticsBuffer) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: resetStatistics(), arguments: " + statisticsBuffer);
        try {
            fisDevice.resetStatistics(statisticsBuffer);
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        // statisticsBuffer[0] is read for the trace before the try, so an empty array fails here
        // rather than inside the device call.
        calltype(EXTERNAL_CALL, "Jpos method called: retrieveStatistics(), arguments: " + statisticsBuffer[0]);
        try {
            fisDevice.retrieveStatistics(statisticsBuffer);
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    public void updateFirmware(String firmwareFileName) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: updateFirmware(), arguments: " + firmwareFileName);
        try {
            fisDevice.updateFirmware(firmwareFileName);
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    public void updateStatistics(String statisticsBuffer) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: updateStatistics(), arguments: " + statisticsBuffer);
        try {
            fisDevice.updateStatistics(statisticsBuffer);
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    public void setCurrency(int newCurrency) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setCurrency(), arguments: " + newCurrency);
        // Currency cannot be changed here; the call always fails with JPOS_E_ILLEGAL, matching
        // CapSetCurrency being false.
        mythrow(JPOS_E_ILLEGAL);
    }
}
