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
import jpos.loader.JposServiceInstance;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService113;
import jpos.events.DirectIOEvent;
import jpos.events.StatusUpdateEvent;
import com.ibm.jutil.tracing.TracerFactory;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * JavaPOS fiscal printer service for Turkey. Holds the printer command constants and
 * configuration fields, and forwards the common JavaPOS service calls to the underlying
 * fiscal printer device, reporting errors through mythrow.
 */
public class FiscalPrinterServiceTurkey implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst, JposServiceInstance {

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
    protected static final int E_ILLEGAL = JPOS_E_ILLEGAL, E_FAILURE = JPOS_E_FAILURE, E_EXTENDED = JPOS_E_EXTENDED;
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

    // -----> always returned for the amount decimal places on the fiscal printer
    protected int AmountDecimalPlaces = 2;
    // async mode off by default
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
    /**
     * These two flags are never returned directly by name. getCapJrnEmptySensor picks one of them
     * according to model.
     */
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
    /**
     * These are the starting values of the locally answered properties. DateType, ErrorLevel,
     * CountryCode, DescriptionLength and FiscalReceiptStation are returned from these fields, not
     * read from the device.
     */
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
    // PosPrinter properties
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
     * Forwarded calls go through this control object. Its JposExceptions are passed to mythrow,
     * and other exceptions are passed to mythrow with JPOS_E_FAILURE.
     */
    // JPOS object that is controlled by this plugin
    FiscalPrinter fisDevice = new FiscalPrinter();
    /**
     * The model is compared with "Kxx" in printReport to enable the financial and EJ report types.
     * This starts empty, so until it is assigned, model-dependent answers take the non-"Gxx"
     * branch.
     */
    // -----> be careful with model values! it holds "Gxx" if fiscal printer has a journal present,
    protected String model = "";
    protected EventCallbacks eventCallbacks = null;
    //trace
    private Tracer tracer = null;
    /* variabili per comunicare con eventListener */
    protected boolean goodResp = false;
    protected boolean statUp = false;
    protected boolean dataAvail = false;

    protected boolean iplStatus = false;
    protected boolean firstStatus = true;
    // else it holds "Kxx" if not.
    // -----> be careful with isUSB and is485! true if the printer is connected via usb
    protected boolean isUSB;
    // -----> be careful with isUSB and is485! true if the printer is connected via rs485
    protected boolean is485;
    protected boolean beginNF = false;
    /**
     * The fiscal-document state, from beginFiscalDocument through endFiscalDocument: an open flag,
     * the document amount and the VAT field of the last line.
     */
    // flags and data for functions like printRecItemVoidPost() and printRecTotalVoidPost()
    // -----> we are at the beginning of a fiscalized receipt, we still have not sent the first item!
    protected boolean beginFD = false;
    // -----> TOTAL amount of the fiscalized receipt
    protected int amountFD = 0;
    // -----> this holds the vatInfo string of the LAST item we receipt printed
    protected String vatFD = "";
    // true while the slip station is in use
    protected boolean slipStation = false;
    protected int extError = 0;
    protected String strExtErr = "";

    /**
     * Holds the most recent bytes read from the device.
     */
    // last data read from the printer, accessible by the entire class
    protected byte[] read;
    // default is 0
    protected String operatorNumber = "0000";
    // default is 0
    protected String terminalNumber = "0000";

    protected String trailerLine1 = "                                      ";
    protected String trailerLine2 = "                                      ";
    protected String firmwareRelNum = "";
    /**
     * CoverOpen is refreshed from the device by getCoverOpen. JrnEmpty is written by getJrnEmpty.
     * DayOpened is only read in this class.
     */
    protected boolean CoverOpen;
    // true if the fiscal day is opened
    protected boolean DayOpened;
    protected boolean JrnEmpty;
    /**
     * Lines waiting to be printed: PostLine goes after a subtotal or payment, and PreLine goes
     * before an adjustment. Each is cleared once sent.
     */
    protected String PostLine = "";
    protected String PreLine = "";
    protected boolean RecEmpty;
    protected boolean SlpEmpty;
    protected int SlipSelection = 1;
    protected int TotalizerType = 2;
    protected boolean isExternal = false;
    protected boolean debug = false;
    /**
     * These flags record that a 0xd4 subtotal or total was already sent, so the command is not
     * sent again.
     */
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


    public void setDate(String date) throws JposException
	{
		calltype(2,"Jpos method called: setDate(), arguments: "+date);

		int[] cmd = {2};
        String strDate="";

        String strCommand	= String.valueOf((char)22);
        String strExt   	= String.valueOf((char)0);

		strDate = date;

		String newCommand   	= strCommand + strExt + strDate + "00";
		// getBytes uses the platform default charset, so command chars above 127 elsewhere in this
		// class depend on that charset to map to single bytes. Here the date string is appended
		// exactly as given, followed by "00".
		byte[] cmdBuffer    	= newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 
	}
	
	public void setHeaderLine(int lineNumber, String text, boolean doubleWidth) throws JposException
	{
		calltype(2,"Jpos method called: setHeaderLine(), arguments: "+lineNumber+","+text+","+doubleWidth);

		int[] cmd = {2};
        String strLine = "";
        String strText = "";
        
	        String strCommand	= String.valueOf((char)215);
	        // doubleWidth is encoded in the line byte itself: 0x20 is added to the line number.
	        // For example, line 3 becomes 0x23 when doubleWidth is set and 0x03 when it is not.
	        if (doubleWidth) {
				strLine = String.valueOf((char)(0x20 + lineNumber));
	        } else {
				strLine = String.valueOf((char)(0x00 + lineNumber));	        	
	        }
	        
			// Text longer than 38 chars goes to mythrow. Null is sent as a blank 38-char field, so
			// the frame length stays fixed.
			if (text != null) {
				if (text.length() > 38) mythrow(114,215);		
				strText = formatStringDx(text,38," ");
			} else {
				strText = formatStringDx(" ",38," ");
			}
			
	        String newCommand   	= strCommand + strLine + strText;
	        byte[] cmdBuffer    	= newCommand.getBytes();		
			try {
				handleError(19, cmd, cmdBuffer,"");
			}
			catch (JposException je) {
				mythrow(je);
			} 
	}

	/**
	 * These values are only stored here. endFiscalReceipt puts them into its closing frame.
	 */
	public void setPOSID(String POSID, String cashierID) throws JposException
	{
		calltype(2,"Jpos method called: setPOSID(), arguments: "+POSID+","+cashierID);

		// Each ID is limited to 4 chars and formatted to width 4, to fill its fixed field in the
		// closing frame. Null gives a blank field.
		if (POSID != null) {
			if (POSID.length() > 4) mythrow(106);
			terminalNumber	= formatStringDx(POSID,4," ");
		} else {
			terminalNumber	= formatStringDx(" ",4," ");
		}

		if (cashierID != null) {
			if (cashierID.length() > 4) mythrow(106);
			operatorNumber	= formatStringDx(cashierID,4," ");
		} else operatorNumber = formatStringDx(" ",4," ");
	}
	

	/**
	 * Every call reaches mythrow(106), whatever the ID.
	 */
	public void setStoreFiscalID(String ID) throws JposException
	{
		calltype(2,"Jpos method called: setStoreFiscalID()");

			mythrow(106);
	}


    public void setTrailerLine(int lineNumber, String text, boolean doubleWidth) throws JposException
	{
		calltype(2,"Jpos method called: setTrailerLine(), arguments: "+lineNumber+","+text+","+doubleWidth);

			// Valid numbers run from 1 to NumTrailerLines. Only two lines are stored, so any valid
			// number other than 1 writes trailerLine2.
			if ((lineNumber > NumTrailerLines) || (lineNumber < 1)) {
				mythrow(106);
			}
				// Text is limited to 38 chars. Null clears the chosen line to blanks instead of
				// leaving the previous text.
				if (text != null) {
					if (text.length() > 38) mythrow(114,215);				
					if (lineNumber == 1) { 
						trailerLine1 = formatStringDx(text,38," ");
					} else {
						trailerLine2 = formatStringDx(text,38," "); 
					}
				} else {
					if (lineNumber == 1) { 
						trailerLine1 = formatStringDx(" ",38," ");
					} else {
						trailerLine2 = formatStringDx(" ",38," "); 
					}	
				}

	}
	
	public void setVatTable() throws JposException
	{
		calltype(2,"Jpos method called: setVatTable()");

		int[] cmd = {2};
        String newCommand   	= "";

	    // All ten rates must be set through setVatValue before the table is sent. A partial table
	    // is never sent; it goes to mythrow(106) instead.
	    if (isVatValue_1 && isVatValue_2 && isVatValue_3 && isVatValue_4 && isVatValue_5 &&
	    	isVatValue_6 && isVatValue_7 && isVatValue_8 && isVatValue_9 && isVatValue_10) {
				
	        String strCommand	= String.valueOf((char)32);

	        String strTaxDep1	= String.valueOf((char)1);
	        String strTaxDep2	= String.valueOf((char)2);

	        String strRes		= String.valueOf((char)0);

	        // the ten VAT rates are sent in two frames of five
	        newCommand   	= strCommand + strTaxDep1 + pwd_vat_table + strRes + strRes + vatValue_1 + strRes + strRes + vatValue_2 + strRes + strRes + vatValue_3 + strRes + strRes + vatValue_4 + strRes + strRes + vatValue_5;
	        byte[] cmdBuffer    	= newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer,"");
			}
			catch (JposException je) {
				mythrow(je);
			} 

	        newCommand   	= strCommand + strTaxDep2 + pwd_vat_table + strRes + strRes + vatValue_6 + strRes + strRes + vatValue_7 + strRes + strRes + vatValue_8 + strRes + strRes + vatValue_9 + strRes + strRes + vatValue_10;
			cmdBuffer    = newCommand.getBytes();
			
			try {
				handleError(19, cmd, cmdBuffer,"");
			}
			catch (JposException je) {
				mythrow(je);
			} 

			// The staged rates and flags are reset only after both frames have been handled. Every
			// later table change therefore needs all ten rates set again.
			vatValue_1  = "";
			vatValue_2  = "";
			vatValue_3  = "";
			vatValue_4  = "";
			vatValue_5  = "";
			vatValue_6  = "";
			vatValue_7  = "";
			vatValue_8  = "";
			vatValue_9  = "";
			vatValue_10 = "";

			isVatValue_1  = false;
			isVatValue_2  = false;
			isVatValue_3  = false;
			isVatValue_4  = false;
			isVatValue_5  = false;
			isVatValue_6  = false;
			isVatValue_7  = false;
			isVatValue_8  = false;
			isVatValue_9  = false;
			isVatValue_10 = false;

		} else mythrow(106);
	}

	public void setVatValue(int vatID, String vatValue) throws JposException
	{
		calltype(2,"Jpos method called: setVatValue(), arguments: "+vatID+","+vatValue);

		// Only IDs 1 to 10 exist, matching the ten vatValue_ fields sent by setVatTable.
		if ((vatID > 10) || (vatID < 1)) mythrow(106);
	                                                                
		// A rate must be exactly 4 chars, because setVatTable places each rate in a fixed 4-char
		// slot. Null and "" are rejected as well.
		if ((vatValue != null) && (!vatValue.equals(""))) {
			if (vatValue.length() != 4) mythrow(106);
		} else mythrow(106);

		// Calling this again for the same ID overwrites the staged value. The rates are only
		// staged here; nothing is sent until setVatTable.
		if 		(vatID == 1) {
			vatValue_1 = vatValue;
			isVatValue_1  = true;		
		} else if (vatID == 2) {
			vatValue_2 = vatValue;
			isVatValue_2  = true;		
		} else if (vatID == 3) {
			vatValue_3 = vatValue;
			isVatValue_3  = true;		
		} else if (vatID == 4) {
			vatValue_4 = vatValue;
			isVatValue_4  = true;		
		} else if (vatID == 5) {
			vatValue_5 = vatValue;
			isVatValue_5  = true;		
		} else if (vatID == 6) {
			vatValue_6 = vatValue;
			isVatValue_6  = true;		
		} else if (vatID == 7) {
			vatValue_7 = vatValue;
			isVatValue_7  = true;		
		} else if (vatID == 8) {
			vatValue_8 = vatValue;
			isVatValue_8  = true;		
		} else if (vatID == 9) {
			vatValue_9 = vatValue;
			isVatValue_9  = true;		
		} else if (vatID == 10) {
			vatValue_10 = vatValue;
			isVatValue_10  = true;		
		} else mythrow(106);
	}
	
	public void beginFiscalReceipt(boolean printHeader) throws JposException
	{
		calltype(2,"Jpos method called: beginFiscalReceipt(), arguments: "+printHeader);

		int[] cmd = {2};

		String strCommand	= String.valueOf((char)1);
		String strExt   = String.valueOf((char)0);

		String newCommand   = strCommand + strExt;
		byte[] cmdBuffer    = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 
	}

	public void endFiscalReceipt(boolean printHeader) throws JposException
	{
		calltype(2,"Jpos method called: endFiscalReceipt(), arguments: "+printHeader);

		int[] cmd = {2};

		String strCommand	= "";
		String strExt		= "";
		String newCommand	= "";

		strCommand	= String.valueOf((char)6);
		strExt   = String.valueOf((char)0);
		// The closing frame is built from the last values set by setPOSID and setTrailerLine. Each
		// of those has a fixed width, so the layout stays constant: 4 zeros, 4 + 4 IDs, then 38 +
		// 38 trailer chars.
		newCommand = strCommand + strExt + "0000" + operatorNumber + terminalNumber + trailerLine1 + trailerLine2;
		
		byte[] cmdBuffer    = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 


        // The flag is reset after the closing frame has been handled and before the follow-up
        // command is sent.
        lastCmdWasD4_Tot = false;

		strCommand	= String.valueOf((char)238);
		strExt   = String.valueOf((char)1);

		newCommand	= strCommand + strExt;
		
		cmdBuffer    = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 
	}
	
	public void printDuplicateReceipt() throws JposException
	{
		calltype(2,"Jpos method called: printDuplicateReceipt()");
			mythrow(106);		
	}

	public void printRecCash(long amount) throws JposException
	{
		calltype(2,"Jpos method called: printRecCash(), arguments: "+amount);
			mythrow(106);		
	}

	public void printRecItem(String description, long price, int quantity,
		int vatInfo, long unitPrice, String unitName) throws JposException
	{
		calltype(2,"Jpos method called: printRecItem(), arguments: "+description+","+price+","+quantity+","+vatInfo+","+unitPrice+","+unitName);

		// unitName non considerato
		int[] cmd = {2};

		String strCommand	= "";
		String strExt		= "";
		String newCommand	= "";
		
		String strPreLine	= "";
		String strDescription = "";
		String strPrice		= "";
		String strPostLine	= "";
		String strUnitPrice	= "";
		String strQuantity	= "";
		String strQtyXPrice = "";
		String strVatInfo   = "";	


        
		// A pending PreLine is printed before the sale line. It is cleared only after it has been
		// handled, so it can be tried again with the next item.
		if (!PreLine.equals("")) {		
	        strCommand	= String.valueOf((char)234);
	        strExt   	= String.valueOf((char)0);

			strPreLine	= PreLine;
	        newCommand  = strCommand + strExt + strPreLine;
	        
	        byte[] cmdBuffer    = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
				PreLine = "";
			}
			catch (JposException je) {
				mythrow(je);
			} 			
		}

        // stampa quantita X prezzo se quantita > 1
        if (quantity > 1) {
			strCommand	= String.valueOf((char)234);
			strExt   = String.valueOf((char)0);

			try {
				strQuantity = String.valueOf(quantity);
			} catch (Exception e) {
	        	mythrow(114, 213);
			}

			try {
				strUnitPrice = String.valueOf(unitPrice);
				strUnitPrice = verifyAmountDecimal(strUnitPrice);
				// The unit price is given two decimals for display. For example, a quantity of 3
				// gives a line starting "3 X " followed by that formatted price.
				strUnitPrice = addDecimals(strUnitPrice, 2);
			} catch (Exception e) {
	        	mythrow(114, 218);
			}
			
			strQtyXPrice = strQuantity + " X " + strUnitPrice;

			strQtyXPrice = formatStringDx(strQtyXPrice,38," ");

	        newCommand   	= strCommand + strExt + strQtyXPrice;
	        byte[] cmdBuffer    	= newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer,"");
			}
			catch (JposException je) {
				mythrow(je);
			} 
		}


       
        strCommand	= String.valueOf((char)210);
        strExt   = String.valueOf((char)0);
        
        String strReserved = formatStringDx(" ",7," ");
        
        
 		// PostLine is cleared on every validation failure, so text meant for this item is not
 		// printed after a later one.
 		if (description != null) {
			// The description field is 17 chars wide; longer text goes to mythrow rather than
			// being cut.
			if (description.length() > 17) {
				PostLine = "";
				mythrow(114,215);
			}
	        strDescription = formatStringDx(description,17," ");		
		} else {
	        strDescription = formatStringDx(" ",17," ");
		}	 
		
		try {
			strPrice = String.valueOf(price);
			strPrice = verifyAmountDecimal(strPrice);			
		} catch (Exception e) {
			PostLine = "";
        	mythrow(114, 214);
		}

		// The price is formatted to width 12. A null result from verifyAmountDecimal is sent as
		// "0".
		if (strPrice != null) {
			strPrice = formatStringSx(strPrice,12," ");
		} else {
			strPrice = formatStringSx("0",12," ");
		}

		// The VAT index must be 1 to 10, the same range as setVatValue. It is sent as two
		// zero-padded digits, for example 3 becomes "03".
		if ((vatInfo > 10) || (vatInfo < 1)) {
			PostLine = "";
			mythrow(114, 217);
		}

			
		try {
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo, 2, "0");			
		} catch (Exception e) {
			PostLine = "";
        	mythrow(114, 217);
		}


        // The sale frame has a fixed layout: command char, ext char, 17-char description, 7
        // reserved chars, 12-char price and 2-digit VAT index. That is 40 chars in total.
        newCommand   	= strCommand + strExt + strDescription + strReserved + strPrice + strVatInfo;
        byte[] cmdBuffer    	= newCommand.getBytes();

		try {
            handleError(19, cmd, cmdBuffer,"");
			// DayOpened is set only once the sale frame has been handled.
			DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		} 


		// PostLine is printed after the sale line and cleared only once it has been handled.
		if (!PostLine.equals("")) {
	        strCommand	= String.valueOf((char)234);
	        strExt   	= String.valueOf((char)0);

			strPostLine	= PostLine;
	        newCommand  = strCommand + strExt + strPostLine;
	        cmdBuffer   = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
				PostLine = "";
			}
			catch (JposException je) {
				mythrow(je);
			} 			
		}		
	
	}

	public void printRecItemAdjustment(int adjustmentType, String description,
		long amount, int vatInfo) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemAdjustment(), arguments: "+ adjustmentType +","+description+","+amount+","+vatInfo);

		int[] cmd = {2};
		String strCommand	= "";
		String strExt		= "";
		String newCommand	= "";

		String strPreLine	= "";

		String strDescription = "";
		String strAmount	= "";
		String strVatInfo   = "";	

		// A pending PreLine is printed before the adjustment, following the same rule as
		// printRecItem.
		if (!PreLine.equals("")) {		
	        strCommand	= String.valueOf((char)234);
	        strExt   	= String.valueOf((char)0);

			strPreLine	= PreLine;
	        newCommand  = strCommand + strExt + strPreLine;
	        
	        byte[] cmdBuffer    = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
				PreLine = "";
			}
			catch (JposException je) {
				mythrow(je);
			} 			
		}

		strCommand	= String.valueOf((char)211);
		
		// only adjustment type 1 is supported
		if (adjustmentType == 1) {
			strExt   = "";
			strExt = String.valueOf((char)3);

			if (description != null) {
				if (description.length() > 17) mythrow(114,215);			
				strDescription = formatStringDx(description,17," ");
			} else {
				strDescription = formatStringDx(" ",17," ");
			}
			
			String strReserved = formatStringDx(" ",7," ");
			
			try {
				strAmount = String.valueOf(amount);
				strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e) {
	        	mythrow(114, 214);
			}

			if (strAmount != null) {
				strAmount = formatStringSx(strAmount,12," ");
			} else {
				strAmount = formatStringSx("0",12," ");
			}
			
			if ((vatInfo > 10) || (vatInfo < 1)) mythrow(114, 217);

			try {
				strVatInfo = String.valueOf(vatInfo);
				strVatInfo = formatStringSx(strVatInfo, 2, "0");			
			} catch (Exception e) {
	        	mythrow(114, 217);
			}

			
	        // This frame uses the same 40-char layout as the sale frame in printRecItem, but with
	        // command char 211.
	        newCommand   	= strCommand + strExt + strDescription + strReserved + strAmount + strVatInfo;
	        byte[] cmdBuffer    	= newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer,"");
			}
			catch (JposException je) {
				mythrow(je);
			} 
	 
		} else mythrow(106);			
	}
	
	public void printRecItemAdjustmentVoid(int adjustmentType,
		String description, long amount, int vatInfo) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemAdjustmentVoid()");

			mythrow(106);			
	}

	public void printRecItemFuel(String description, long price, int quantity,
		int vatInfo, long unitPrice, String unitName, long specialTax,
		String specialTaxName) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemFuel()");

			mythrow(106);			
	}

	public void printRecItemFuelVoid(String description, long price, int vatInfo,
		long specialTax) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemFuelVoid()");

			mythrow(106);			
	}

	public void printRecItemRefund(String description, long amount,
		int quantity, int vatInfo, long unitAmount, String unitName) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemRefund()");

			mythrow(106);				
	}

	public void printRecItemRefundVoid(String description, long amount,
		int quantity, int vatInfo, long unitAmount, String unitName) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemRefundVoid()");

			mythrow(106);			
	}

	public void printRecItemVoid(String description, long price, int quantity,
		int vatInfo, long unitPrice, String unitName) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemVoid()");

			mythrow(106);			
	}

 	public void printRecMessage(String message) throws JposException
	{
		calltype(2,"Jpos method called: printRecMessage(), arguments: "+message);

		int[] cmd = {2};
        String strMessage   = "";
        

        String strCommand	= String.valueOf((char)234);
        String strExt   	= String.valueOf((char)0);
        
		// The message is limited to 38 chars. Null prints a blank line of that width.
		if (message != null) {
			if (message.length() > 38) mythrow(114,215);			
	        strMessage = formatStringDx(message,38," ");
		} else {
	        strMessage = formatStringDx(" ",38," ");
		}	 

        String newCommand   = strCommand + strExt + strMessage;
        byte[] cmdBuffer    = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 
		    
	}
	
	public void printRecNotPaid(String description, long amount)
		throws JposException
	{
		calltype(2,"Jpos method called: printRecNotPaid(), arguments: "+description+","+amount);

		int[] cmd = {2};
        String strDescription   = "";
        String strAmount   = "";

        String strCommand	= String.valueOf((char)216);
        String strExt   	= String.valueOf((char)0);
        
		// The not-paid frame uses a 23-char description and a 12-char amount field. A null amount
		// result is sent as "0".
		if (description != null) {
			if (description.length() > 23) mythrow(114,215);
	        strDescription = formatStringDx(description,23," ");
		} else {
	        strDescription = formatStringDx(" ",23," ");
		}	 
        
		try {
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		} catch (Exception e) {
        	mythrow(114, 214);
		}

		if (strAmount != null) {
			strAmount = formatStringSx(strAmount,12," ");
		} else {
			strAmount = formatStringSx("0",12," ");
		}


        String newCommand   = strCommand + strExt + strDescription + strAmount;
        byte[] cmdBuffer    = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 
	}

	public void printRecPackageAdjustment(int adjustmentType,
		String description, String vatAdjustment) throws JposException
	{
		calltype(2,"Jpos method called: printRecPackageAdjustment()");
			mythrow(106);		
	}

	public void printRecPackageAdjustVoid(int adjustmentType,
		String vatAdjustment) throws JposException
	{
		calltype(2,"Jpos method called: printRecPackageAdjustVoid()");
			mythrow(106);		
	}

	public void printRecRefund(String description, long amount, int vatInfo)
		throws JposException
	{
		calltype(2,"Jpos method called: printRecRefund(), arguments: "+description+","+amount+","+vatInfo);
			mythrow(106);		
	}

	/**
	 * Fiscal printer service for Turkey
	 * @see jpos.services.FiscalPrinterService113
	 * @see jpos.events.DirectIOListener
	 * @see jpos.events.StatusUpdateListener
	 *
	 */



    /**
     * A refund void is not supported and always ends in JPOS_E_ILLEGAL.
     */
    public void printRecRefundVoid(String description, long amount, int vatInfo) throws JposException
    {
		calltype(2,"Jpos method called: printRecRefundVoid()");
        mythrow(JPOS_E_ILLEGAL);
		return;
	}

    public void printRecSubtotal(long amount) throws JposException
    {
		calltype(2,"Jpos method called: printRecSubtotal(), arguments: " + amount);
		int[]  cmd = { 2 };
		
		String strCommand=""; //codice della funzione, non open close ecc...
		String strExt="";     //subfunzione, subcommand
		String newCommand="";
		String strPostLine = "";
		String strAmount = "";
		
		// A repeated subtotal is dropped without sending anything once the D4 flag is set. The
		// flag is set here after a sent subtotal and also by printRecTotal. None of the methods
		// shown here clear lastCmdWasD4.
		if(lastCmdWasD4)
			return; //scarto questa chiamata!

		strCommand = String.valueOf((char)0xd4);
		strExt = String.valueOf((char)0x00);
		
		try
        { 
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		}catch (Exception e) 
		{ 
			PostLine=""; //verificare si debba svuotare
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
		} 

		// If verifyAmountDecimal returns null, "0" is sent as the amount. Any exception from it
		// becomes BAD_ITEM_AMOUNT and also drops the pending PostLine.
		if(strAmount != null)
		  strAmount = formatStringSx(strAmount,12," ");  
		else
		  strAmount = formatStringSx("0",12," ");  		  
	
		newCommand = strCommand+strExt+strAmount;
				
		byte [] cmdBuffer = newCommand.getBytes();    
	    try
	    {
	      handleError(19, cmd, cmdBuffer, "sub");
	    }
	    catch(JposException je) 
	    {   
	    	mythrow(je); 
	    }
	      
	    // The PostLine follows the subtotal command. It is cleared only if the 0xea send returns
	    // without an exception.
	    if(!(PostLine.equals("")))
	    {
	    	//invio Postline
	  		strCommand = String.valueOf((char)0xea);
			strExt = String.valueOf((char)0x00);
			
			strPostLine = PostLine;
		  	
			newCommand = strCommand+strExt+strPostLine;
					
			cmdBuffer = newCommand.getBytes();   
			  
			try
			{
			    handleError(19, cmd, cmdBuffer, "");
			    PostLine = "";
			}
			catch(JposException je) 
			{   
				mythrow(je); 
			}
	    }
	    
	    lastCmdWasD4 = true;
		return;
    }
    // -------------------------------------------------------------------------
    public void printRecSubtotalAdjustment(int adjustmentType, String description, long amount) throws JposException
    {
		calltype(2,"Jpos method called: printRecSubtotalAdjustment(), aguments: " + adjustmentType + "," + description + "," + amount);
		int[]  cmd = { 2 };
		
		String strCommand=""; //codice della funzione, non open close ecc...
		String strExt="";     //subfunzione, subcommand
		String newCommand="";
		String strPreLine = "";
		String strAmount = "";
		String strReserved = "";
		String strDescription = "";

		// The PreLine must reach the printer before the 0xd9 adjustment so that it prints above
		// the adjustment. It is cleared only after a successful send.
		if(!(PreLine.equals(""))) 
		  { 
			//invio Preline
	  		strCommand = String.valueOf((char)0xea);
			strExt = String.valueOf((char)0x00);
			
			strPreLine = PreLine;
		  	
			newCommand = strCommand+strExt+strPreLine;
					
			byte [] cmdBuffer = newCommand.getBytes();   
			  
			try 
		    {
			    handleError(19, cmd, cmdBuffer, "");
			    
			    PreLine = "";
			}
		    catch(JposException je) 
		    {   
		    	mythrow(je); 
		    }

		  }

		strCommand = String.valueOf((char)0xd9);
	
		strReserved = formatStringDx(" ",2," ");
		
		// Only amount discounts and amount surcharges are supported. Every other adjustment type
		// is rejected with JPOS_E_ILLEGAL.
		if ((adjustmentType == FPTR_AT_AMOUNT_DISCOUNT) || (adjustmentType == FPTR_AT_AMOUNT_SURCHARGE))
		{
			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
			{
				strExt = String.valueOf((char)0x00);
			}
			else
			{
				strExt = String.valueOf((char)0x01);
		    }
				
			if(description != null)
			{
				// Descriptions longer than 20 characters are rejected, not truncated. A null
				// description becomes all blanks.
				if (description.length() > 20)
				{
					mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_DESCRIPTION);
				}
				else
				{
					strDescription = formatStringDx(description,20," ");
				}
			}
			else
			{
				strDescription = formatStringDx(" ",20," ");
			}
			
			try
			{ 
			   strAmount = String.valueOf(amount);
			   strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e)
			{ 
			   mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
			} 

			if(strAmount != null)
			{
			   strAmount = formatStringSx(strAmount,12," ");  
			}
			else
			{
			   strAmount = formatStringSx("0",12," ");  		  
			}
			
			// The frame is 0xd9, then the sub-command, a 20-character description, 2 reserved
			// blanks and a 12-character amount.
			newCommand = strCommand+strExt+strDescription+strReserved+strAmount;
					
			byte [] cmdBuffer = newCommand.getBytes();   
			  
			try 
			{
			   handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je) 
			{   
			   mythrow(je); 
			}
		}
		else
		{
			mythrow(JPOS_E_ILLEGAL);
		}
		
		return;
    }
    // -------------------------------------------------------------------------
    public void printRecSubtotalAdjustVoid(int adjustmentType, long amount) throws JposException
    {
		calltype(2,"Jpos method called: printRecSubtotalAdjustVoid(), arguments: " + adjustmentType + "," + amount);
		int[]  cmd = { 2 };
		
    	String strCommand=""; //codice della funzione, non open close ecc...
		String strExt="";     //subfunzione, subcommand
		String newCommand="";
		String strPreLine = "";
		String strAmount = "";
		String strReserved = "";
		String strDescription = "";
		
		// Same rule as the adjustment: the PreLine is sent and cleared before the void command.
		if(!(PreLine.equals(""))) 
		  { 
			//invio Preline
	  		strCommand = String.valueOf((char)0xea);
			strExt = String.valueOf((char)0x00);
			
			strPreLine = PreLine;
		  	
			newCommand = strCommand+strExt+strPreLine;
					
			byte [] cmdBuffer = newCommand.getBytes();   
			  
			try 
		    {
			    handleError(19, cmd, cmdBuffer, "");
			    
			    PreLine = "";
			} 
		    catch(JposException je) 
		    {   
		    	mythrow(je); 
		    }
		 }

		strCommand = String.valueOf((char)0xd9);
	
		strReserved = formatStringDx(" ",2," ");
		
		if ((adjustmentType == FPTR_AT_AMOUNT_DISCOUNT) || (adjustmentType == FPTR_AT_AMOUNT_SURCHARGE))
		{
			
			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
			{
				// The void sub-commands 0x40 and 0x41 are the discount and surcharge codes 0x00
				// and 0x01 with the 0x40 bit added.
				strExt = String.valueOf((char)0x40);
			}
			else
			{
				strExt = String.valueOf((char)0x41);
			}
			
			strDescription = formatStringDx(" ",20," ");
				
			try
			{ 
				strAmount = String.valueOf(amount);
				strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e)
			{ 
				mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
			} 

			if(strAmount != null)
			{
				strAmount = formatStringSx(strAmount,12," ");  
			}
			else
			{
				strAmount = formatStringSx("0",12," ");  		  
			}
			// This uses the same frame layout as the adjustment, but with a blank 20-character
			// description, because the void takes no text.
			newCommand = strCommand+strExt+strDescription+strReserved+strAmount;
					
			byte [] cmdBuffer = newCommand.getBytes();   
			  
			try 
			{
				handleError(19, cmd, cmdBuffer, "");
			} 
			catch(JposException je) 
			{   
				mythrow(je); 
			}
		}
		else
		{
			mythrow(JPOS_E_ILLEGAL);
		}
		
		return;
    }
    // -------------------------------------------------------------------------
    public void printRecTaxID(String taxID) throws JposException
    {
    	calltype(2,"Jpos method called: printRecTaxID()");
        mythrow(JPOS_E_ILLEGAL);
    	return;
    }
    // -------------------------------------------------------------------------
    public void printRecTotal(long total, long payment, String description) throws JposException
    {
		calltype(2,"Jpos method called: printRecTotal(), arguments: " + total + "," + payment + "," + description);
		int[]  cmd = { 2 };
		
		String strCommand=""; //codice della funzione, non open close ecc...
		String strExt="";     //subfunzione, subcommand
		String newCommand="";
		String strTotal = "";
		String strPostLine = "";
		String strDescription = "";
		String strPayment = "";
		String strPaymentType = "";
		
		// The 0xd4 total command is sent only when no subtotal or total has gone out yet. This
		// keeps the printer from receiving a second D4 for the same receipt. Both flags are set
		// afterwards, so later calls skip this block.
		if(!lastCmdWasD4 && !lastCmdWasD4_Tot)
		{
 		    strCommand = String.valueOf((char)0xd4);
 		    strExt = String.valueOf((char)0x00);

 		    try 
		    {
			    strTotal = String.valueOf(total);
			    strTotal = verifyAmountDecimal(strTotal);
		    }catch (Exception e) 
		    {
			    PostLine = ""; //verificare si debba azzerare
			    mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
		    } 

		    if(strTotal != null)
		        strTotal = formatStringSx(strTotal,12," ");
		    else
		        strTotal = formatStringSx("0",12," ");
    
		    newCommand = strCommand+strExt+strTotal;

		    byte [] cmdBuffer = newCommand.getBytes();    
		    try
		    {
		    	handleError(19, cmd, cmdBuffer, "tot");
		    }
		    catch(JposException je) {   mythrow(je); }

		    lastCmdWasD4 = true;
		    lastCmdWasD4_Tot = true;
		}

	
	// A zero payment sends only the total step above. No payment command goes out, and any pending
	// PostLine is kept for a later call.
	if(!(payment==0))
	{
		strCommand = String.valueOf((char)0xd5);

		if((description != null) && !(description.equals("")))
		{
			// The description carries the payment type in its first character and the printed text
			// in the rest. For example, "1CARD" gives type "1" (sub-command 0x01) and the text
			// "CARD", padded to 23 characters. A one-character description prints a blank text.
			if (description.length() == 1)
			{
				strPaymentType = description;
				
				strDescription = formatStringDx(" ",23," ");
			}
			else
			{
					strPaymentType = description.substring(0,1);
					
					strDescription = description.substring(1,description.length());
			}
          
			// Only the payment types "0", "1" and "4" are mapped to sub-commands. Any other first
			// character is rejected with BAD_ITEM_DESCRIPTION.
			if (strPaymentType.equals("0"))
			{
				strExt = String.valueOf((char)0x00);
			}
			else
			{
				if (strPaymentType.equals("1"))
				{
					strExt = String.valueOf((char)0x01);
				}
				else
				{
					if (strPaymentType.equals("4"))
					{
						strExt = String.valueOf((char)0x04);
					}
					else
					{
						// The pending PostLine is cleared on each rejection path, so it is not
						// printed under a later, unrelated payment.
						PostLine="";
						mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_DESCRIPTION);
					}
				}				
			}
			
			// The text after the type character may be at most 23 characters. Longer text is
			// rejected instead of being cut.
			if (strDescription.length() > 23)
			{
			    PostLine="";
				mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_DESCRIPTION);
			}
			else
			{
				strDescription = formatStringDx(strDescription,23," ");
			}
        
		}
		else
		{
			PostLine="";
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_DESCRIPTION);
		}  

        try
        { 
			strPayment = String.valueOf(payment);
			strPayment = verifyAmountDecimal(strPayment);
		}catch (Exception e) 
		{ 
			PostLine=""; //verificare si debba svuotare
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
		} 

		if(strPayment != null)
		  strPayment = formatStringSx(strPayment,12," ");  
		else
		  strPayment = formatStringSx("0",12," ");

		newCommand = strCommand+strExt+strDescription+strPayment;   
	
		byte [] cmdBuffer = newCommand.getBytes();    
	    try
	    {
	      handleError(19, cmd, cmdBuffer, "");
	    }
	    catch(JposException je) 
	    {   
	    	mythrow(je); 
	    }
	      
	    // The PostLine goes out with the 0xea command only after the payment has been sent. It is
	    // cleared only when that send returns normally, so a failed send leaves it pending.
	    if(!(PostLine.equals("")))
	    {
	    	//invio Postline
	  		strCommand = String.valueOf((char)0xea);
			strExt = String.valueOf((char)0x00);
			
			strPostLine = PostLine;
		  	
			newCommand = strCommand+strExt+strPostLine;
					
			cmdBuffer = newCommand.getBytes();   
			  
			try
			{
			    handleError(19, cmd, cmdBuffer, "");
			    PostLine="";
			}
			catch(JposException je) 
			{   
				mythrow(je); 
			}
	    }
	}
	
	return;
    }
    // -------------------------------------------------------------------------
    public void printRecVoid(String description) throws JposException
    {
		calltype(2,"Jpos method called: printRecVoid(), arguments: " + description);
		int[]  cmd = { 2 };
		String strCommand="";   //codice della funzione, non open close ecc...
		String strExt="";       //subfunzione, subcommand
		String newCommand="";
		
		strCommand = String.valueOf((char)0x07);
		strExt = String.valueOf((char)0x00);
		// The void sends "0000" followed by the operator number and the terminal number, each four
		// characters by default.
		newCommand = strCommand+strExt+"0000"+operatorNumber+terminalNumber;   
	
		byte [] cmdBuffer = newCommand.getBytes();    
		try
		{
		 	handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }
	
		// After a void, a later printRecTotal no longer sees a total as already sent because of
		// this flag. lastCmdWasD4 is left unchanged.
		lastCmdWasD4_Tot=false;
		
		// The 0xee/0x01 command goes out only after the 0x07 void has been sent.
		strCommand = String.valueOf((char)0xee);
		strExt = String.valueOf((char)0x01);
		newCommand = strCommand+strExt;   
	
		cmdBuffer = newCommand.getBytes();    
		try
		{
		 	handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }
		
		return;
    }
    // -------------------------------------------------------------------------
    public void printRecVoidItem(String description, long amount, int quantity, int adjustmentType, long adjustment, int vatInfo)
        throws JposException
    {
		calltype(2,"Jpos method called: printRecVoidItem(), arguments: " + description + "," + amount + "," + quantity + "," + adjustmentType + "," + adjustment + "," + vatInfo);
		int[]  cmd = { 2 };
		String strCommand="";   //codice della funzione, non open close ecc...
		String strExt="";       //subfunzione, subcommand
		String strDescription = "";
		String strAmount = "";
		String strReserved = "";
		String strVatInfo = "";
		String newCommand="";
	
		strCommand = String.valueOf((char)0xD3);
		strExt = String.valueOf((char)0x01);
		
		if(description != null)
		{
			// Descriptions longer than 17 characters are rejected. A null description prints as
			// blanks.
			if (description.length() > 17)
			{
				mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_DESCRIPTION);
			}
			else
			{
				strDescription = formatStringDx(description,17," ");
			}
		}
		else
		{
			strDescription = formatStringDx(" ",17," ");
		}
		
		strReserved = formatStringDx(" ",7," ");
			
		try
        { 
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		}catch (Exception e) 
		{ 
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
		} 

		if(strAmount != null)
		  strAmount = formatStringSx(strAmount,12," ");  
		else
		  strAmount = formatStringSx("0",12," ");  		  
	
		
		// VAT indexes outside 1..10 are rejected. An accepted value is formatted to two characters
		// using "0" as the fill character.
		if ((vatInfo > 10) || (vatInfo < 1))
		{
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_VAT);
		}
		
		try
        { 
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo,02,"0");
		}catch (Exception e) 
		{ 
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_VAT);
		} 
				
		// The frame is 0xD3/0x01, then a 17-character description, 7 reserved blanks, a
		// 12-character amount and a 2-character VAT index.
		newCommand = strCommand+strExt+strDescription+strReserved+strAmount+strVatInfo;

	    byte [] cmdBuffer = newCommand.getBytes();    
		try
		{
		 	handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }
		
		return;
    }

// ------ fiscal ---------------------------------------------------------------------------------------------------------------------------------


    public void beginFiscalDocument(int documentAmount) throws JposException
    {
    	calltype(2,"Jpos method called: beginFiscalDocument(), arguments: " + documentAmount);
        
    	// A fiscal document may only begin from the monitor state. The amount is held until
    	// endFiscalDocument, and no command is sent at this point.
    	if(getPrinterStateInt() == FPTR_PS_MONITOR)
    	{
    		beginFD = true;
    		amountFD = documentAmount;
    	}
    	else
    	{
    		mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_WRONG_STATE);
    	}
    	return;
    }
    // -------------------------------------------------------------------------

    public void endFiscalDocument() throws JposException
    {
		calltype(2,"Jpos method called: endFiscalDocument()");
		int[]  cmd = { 2 };
		String strCommand="";   //codice della funzione, non open close ecc...
		String strExt="";       //subfunzione, subcommand
		String strDescription = "";
		String strAmount = "";
		String strVat = "";
		String newCommand="";
	
		// The closing frame is 0xe3/0x04, then 86 blanks, the amount from beginFiscalDocument and
		// the VAT from the last document line, each formatted to 12 characters using "0" as the
		// fill character.
		strCommand = String.valueOf((char)0xe3);
		strExt = String.valueOf((char)0x04);
		
		strDescription = formatStringSx("",86," ");
		
		strAmount = String.valueOf(amountFD);
		strAmount = formatStringSx(strAmount,12,"0");
			
		strVat = vatFD;
		strVat = formatStringSx(strVat,12,"0");
		
		// If no line was printed, vatFD is empty and is sent as 12 fill characters.
		newCommand = strCommand+strExt+strDescription+strAmount+strVat;   
	
		byte [] cmdBuffer = newCommand.getBytes();    
		try
		{
		 	handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }
		
		// The document state is reset only when the closing command returns normally.
		beginFD = false;
		amountFD = 0;
		vatFD = "";
		
		return;
    }
    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------

    public void printFiscalDocumentLine(String documentLine) throws JposException
    {
		calltype(2,"Jpos method called: printFiscalDocumentLine(), arguments: " + documentLine);
		int[]  cmd = { 2 };
		
		String strCommand="";
		String strExt="";
		String strDocumentLine = "";
		
		// Lines are refused unless beginFiscalDocument has succeeded first.
		if(!beginFD)
			mythrow(JPOS_E_ILLEGAL);
		
		strCommand = String.valueOf((char)0xe0);
		strExt = String.valueOf((char)0x04); 
		
		String strDescription = "";
		String newCommand="";
		String strVat = "";
		
		// The first 12 characters of each line are a VAT field, and the rest is the printed text,
		// at most 86 characters. For example, a 20-character line gives a 12-character VAT field
		// and 8 characters of text padded to 86. Lines shorter than 12 characters, empty lines and
		// null lines are rejected.
		if ((documentLine != null) && !((documentLine).equals("")))
		{
			if (documentLine.length() < 12)
			{
				mythrow(JPOS_E_ILLEGAL);
			}
			else
			{
				if (documentLine.length() == 12)
				{
					strVat = documentLine;
					strDescription = formatStringDx(strDescription,86," ");
				}
				else
				{
					if(documentLine.length() > 12)
					{
						strVat = documentLine.substring(0,12);
						strDescription = documentLine.substring(12,documentLine.length());
						
						if(strDescription.length() > 86) //controllare il numero dei caratteri!!
						{
							mythrow(JPOS_E_ILLEGAL);
						}
						
						strDescription = formatStringDx(strDescription,86," ");
					}
					else
					{
						mythrow(JPOS_E_ILLEGAL);
					}
				}
			}
		}
		else
		{
			mythrow(JPOS_E_ILLEGAL);
		}
		
		// Only the description is sent here. The VAT field is kept for the closing command.
		newCommand = strCommand+strExt+strDescription;		
					
		byte [] cmdBuffer = newCommand.getBytes();   
			  
		try 
		{
			handleError(19, cmd, cmdBuffer,"");
		}
	    catch(JposException je) 
	    {   
	    	mythrow(je); 
	    }
		
		// vatFD is stored only after the line was sent without an exception, so it always holds
		// the VAT field of the last line printed.
		vatFD = strVat;
		
		return;
    }
    // -------------------------------------------------------------------------
    public void beginItemList(int vatID) throws JposException
    {
    	calltype(2,"Jpos method called: beginItemList(), arguments: " + vatID);
        mythrow(JPOS_E_ILLEGAL);
    	return;
    }
    // -------------------------------------------------------------------------
    public void endItemList() throws JposException
    {
    	calltype(2,"Jpos method called: endItemList()");
        mythrow(JPOS_E_ILLEGAL);
    	return;
    }
    // -------------------------------------------------------------------------
    public void verifyItem(String itemName, int vatID) throws JposException
    {
    	
		calltype(2,"Jpos method called: verifyItem(), arguments: " + itemName + "," + vatID);
        mythrow(JPOS_E_ILLEGAL);
    	return;
    }
    // -------------------------------------------------------------------------
    public void printPeriodicTotalsReport(String date1, String date2) throws JposException
    {
		calltype(2,"Jpos method called: printPeriodicTotalsReport(), arguments: " + date1 + "," + date2);
		int[]  cmd = { 2 };
		String strDate1 = "";
		String strDate2 = "";
		String strCommand="";   //codice della funzione, non open close ecc...
		String strExt="";       //subfunzione, subcommand
		String newCommand="";
		
		strCommand = String.valueOf((char)0x15);
		strExt = String.valueOf((char)0x02);
		
		// Only the first 8 characters of each date are sent. Dates that are null or shorter than 8
		// characters are rejected with BAD_DATE.
		if(date1 != null)
		{
			if (date1.length() < 8)
			{
				mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_DATE);
			}
			strDate1 = date1.substring(0,8);
		}
		else
		{
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_DATE);
		}			
		
		if(date2 != null)
		{
			if (date2.length() < 8)
			{
				mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_DATE);
			}
			strDate2 = date2.substring(0,8);
		}
		else
		{
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_DATE);
		}
		
		newCommand = strCommand+strExt+strDate1+strDate2;   
	
		byte [] cmdBuffer = newCommand.getBytes();    
		try
		{
		 	handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }

    	return;
    }
    // -------------------------------------------------------------------------
    public void printPowerLossReport() throws JposException
    {
		calltype(2,"Jpos method called: printPowerLossReport()");
	       mythrow(JPOS_E_ILLEGAL);
    	return;
    }
    // -------------------------------------------------------------------------
    public void printReport(int reportType, String startNum, String endNum)
        throws JposException
    {
		calltype(2,"Jpos method called: printReport(), arguments: " + reportType + "," + startNum + "," + endNum);
		int[]  cmd = { 2 };
		
		String strStartNum = "";
		String strEndNum = "";
		String strExt="";       //subfunzione, subcommand
		String strCommand="";   //codice della funzione, non open close ecc...
		
		// Type 1 takes ordinal numbers of at most 4 characters, each formatted to 4 characters
		// with "0". An end of "0" means the same number as the start.
		if (reportType == 1) //FPTR_RT_ORDINAL
		{
			strCommand = String.valueOf((char)0x15);
			strExt = String.valueOf((char)0x04); //X ordinal
			
			if(startNum != null)
			{			
		        if (startNum.length() > 4)
		        {
			        mythrow(JPOS_E_ILLEGAL);
		        }
		        strStartNum = formatStringSx(startNum,4,"0");
			} 
			else
			{
				mythrow(JPOS_E_ILLEGAL);
			}
				
			if(endNum != null)
			{
				if (endNum.length() > 4)
				{
				   mythrow(JPOS_E_ILLEGAL);
				}
				// The "0" check runs before formatting, so an end of "0" reuses startNum as given.
				if (endNum.equals("0"))
					endNum = startNum;
				strEndNum = formatStringSx(endNum,4,"0");
			}
			else
			{
				mythrow(JPOS_E_ILLEGAL);
			}
		}
		else if (reportType == 2) //date
		      {
			      strCommand = String.valueOf((char)0x15);
			      strExt = String.valueOf((char)0x02); 
			      
			      if(startNum != null)
			      {     	
			    	  if (startNum.length() < 8)
			    	  {
			    		  mythrow(JPOS_E_ILLEGAL);
			    	  }			    	  
			    	  strStartNum = startNum.substring(0,8);
			      }
			      else
			      {
			    	  mythrow(JPOS_E_ILLEGAL);
			      }
			      
			      if(endNum != null)
			      {
			    	  if (endNum.length() < 8)
			          {
			    		  mythrow(JPOS_E_ILLEGAL);
			          }
			    
			    	  if (endNum.equals("0"))
			    		  endNum = startNum;
			    	  
			    	  strEndNum = endNum.substring(0,8);
			      }
			      else
			      {
			    	  mythrow(JPOS_E_ILLEGAL);
			      }
		      }
		      else if (reportType == 0) 
		           {
		        	        strCommand = String.valueOf((char)0x15);
			                strExt = String.valueOf((char)0x01); //X
		           }    
		           else if (reportType == 3) //financial date range
		                {
		        	         // Types 3 to 5 are accepted only when model equals "Kxx". Any other
		        	         // model gets JPOS_E_ILLEGAL.
		        	         if (model.equals("Kxx"))
			                 {
		                	     strCommand = String.valueOf((char)0xcf);
		                	     strExt = String.valueOf((char)0x02);  //finacial date range
		                	     
		                	     if(startNum != null)
				                 {     	
		                	    	 if (startNum.length() < 8)
		                	    	 {
		                	    		 mythrow(JPOS_E_ILLEGAL);
		                	    	 }			    	  
		                	    	 strStartNum = startNum.substring(0,8);
				                 }
				                 else
				                 {
				                	 mythrow(JPOS_E_ILLEGAL);
				                 }
		                	     
		                	     if (endNum != null)
		                	     {
		                         	if (endNum.length() < 8)
			                        {
		                         		mythrow(JPOS_E_ILLEGAL);
			                        }
		                         		if (endNum.equals("0"))
		                         			endNum = startNum;
				                        strEndNum = endNum.substring(0,8);
		                	     }
		                	     else
		                	     {
		                	    	 mythrow(JPOS_E_ILLEGAL);
		                	     }
		                	 }
			                 else
			                 {
			                	 mythrow(JPOS_E_ILLEGAL);
			                 }
		                }
		                else if (reportType == 4) //EJ ordinal range
		                     {
		                	      if (model.equals("Kxx"))
		                	      {
				                      strCommand = String.valueOf((char)0xcf);
				                      strExt = String.valueOf((char)0x04);  //EJ ordinal
				                      
					                  if(startNum != null)
				                      {     	
					                	  // The EJ ordinal bounds need at least 4 characters, and
					                	  // only the first 4 are sent. This differs from type 1,
					                	  // which allows at most 4.
					                	  if (startNum.length() < 4)
					                	  {
					                		  mythrow(JPOS_E_ILLEGAL);
					                	  }
					                	  strStartNum = startNum.substring(0,4);
				                      }
				                      else
				                      {
				                    	  mythrow(JPOS_E_ILLEGAL);
				                      }
					                      
					                  if (endNum != null)
					                  {
					                	  if (endNum.length() < 4)
					                	  {
					                		  mythrow(JPOS_E_ILLEGAL);
					                	  }
					                	  if (endNum.equals("0"))
						                      endNum = startNum;
					                	  
						                  strEndNum = endNum.substring(0,4);
						              }
						              else
						              {
						            	  mythrow(JPOS_E_ILLEGAL);
						              }
		                	     }
		                	     else
		                	     {
		                	    	 mythrow(JPOS_E_ILLEGAL);
		                	     }
		                      }
		                      else if (reportType == 5) //EJ date range
		                           {
		                    	        if (model.equals("Kxx"))
				                        {	
		                    	        	strCommand = String.valueOf((char)0xcf);
		                    	        	strExt = String.valueOf((char)0x03);
		                    	        	
		                    	        	if(startNum != null)
		                    	        	{
		                    	        		if (startNum.length() < 8)
		                    	        		{
		                    	        			mythrow(JPOS_E_ILLEGAL);
		                    	        		}		                    	        		
		                    	        		strStartNum = startNum.substring(0,8);
		                    	        	}
		                    	        	else
		                    	        	{
		                    	        		mythrow(JPOS_E_ILLEGAL);
		                    	        	}	
				                        					                    	        	
		                    	        	// Type 5 has no "0" substitution for the end date.
		                    	        	if(endNum != null)
		                    	        	{
		                    	        		if (endNum.length() < 8)
		                    	        		{
		                    	        			mythrow(JPOS_E_ILLEGAL);
		                    	        		}	
		                    	        		strEndNum = endNum.substring(0,8);
		                    	        	}
		                    	        	else
		                    	        	{
		                    	        		mythrow(JPOS_E_ILLEGAL);
		                    	        	}	
		                    	        }
		                    	        else
		                    	        {
		                    	        	mythrow(JPOS_E_ILLEGAL);
		                    	        }
		                           }
					               else
					               {
				                	      mythrow(JPOS_E_ILLEGAL);
					               }
				
		String newCommand="";
		
		// Only type 0 omits the range fields from the frame.
		if (reportType == 0)
		{
			    newCommand = strCommand+strExt;
		}
		else
		{
			    newCommand = strCommand+strExt+strStartNum+strEndNum;
		}
		
		byte [] cmdBuffer = newCommand.getBytes();    
		try
		{
			handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }
    	return;
    }

  public void clearError() throws JposException {
    calltype(2,
             "Jpos method called: clearError()");

    mythrow(E_ILLEGAL);

  }

  public void printXReport() throws JposException {
    calltype(2,
             "Jpos method called: printXReport()");

    int[] cmd = { 2 };
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;

    strCommand = String.valueOf('\u0014');
    strExt = String.valueOf('\u0000');

    newCommand = strCommand + strExt;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

  }

  public void printZReport() throws JposException {
    calltype(2,
             "Jpos method called: printZReport()");

    int[] cmd = { 2 };
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;

    strCommand = String.valueOf('\u0013');
    strExt = String.valueOf('\u0000');

    newCommand = strCommand + strExt;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
      DayOpened = false;
    }
    catch (JposException je) {
      mythrow(je);
    }

  }

  public void beginInsertion(int timeout) throws JposException {
    calltype(2,
             "Jpos method called: beginInsertion(), arguments: " + timeout);

    int[] cmd = { 2 };
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;

    strCommand = String.valueOf('\u00ed');
    strExt = String.valueOf('\u0000');

    newCommand = strCommand + strExt;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

  }

  public void beginRemoval(int timeout) throws JposException {
    calltype(2,
             "Jpos method called: beginRemoval(), arguments: " + timeout);

    int[] cmd = { 2 };
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;

    strCommand = String.valueOf('\u00ef');
    strExt = String.valueOf('\u0000');

    newCommand = strCommand + strExt;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

  }

  public void endInsertion() throws JposException {
    calltype(2,
             "Jpos method called: endInsertion()");

    mythrow(E_ILLEGAL);

  }

  public void endRemoval() throws JposException {
    calltype(2,
             "Jpos method called: endRemoval()");

    mythrow(E_ILLEGAL);

  }

  public void beginFixedOutput(int station, int documentType) throws
      JposException {
    calltype(2,
             "Jpos method called: beginFixedOutput()");

    mythrow(E_ILLEGAL);

  }

  public void beginNonFiscal() throws JposException {
    calltype(2,
             "Jpos method called: beginNonFiscal()");

    int state = getPrinterStateInt();

    if (state == 1) {
      beginNF = true;
    }
    else {
      mythrow(E_EXTENDED,
              207);
    }

  }

  public void beginTraining() throws JposException {
    calltype(2,
             "Jpos method called: beginTraining()");

    mythrow(E_ILLEGAL);

  }

  public void endFixedOutput() throws JposException {
    calltype(2,
             "Jpos method called: endFixedOutput()");

    mythrow(E_ILLEGAL);

  }

  public void endNonFiscal() throws JposException {
    calltype(2,
             "Jpos method called: endNonFiscal()");

    int[] cmd = { 2 };
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;

    strCommand = String.valueOf('\u00de');
    strExt = String.valueOf('\u0000');

    newCommand = strCommand + strExt;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");

    }
    catch (JposException je) {
      mythrow(je);
    }

    if (!slipStation) {

      // Follow-up command, sent only when nothing was printed on the slip station
      strCommand = String.valueOf('\u00ee');
      strExt = String.valueOf('\u0001');

      newCommand = strCommand + strExt;
      cmdBuffer = newCommand.getBytes();

      try {
        handleError(19,
                    cmd,
                    cmdBuffer,
                    "");
      }
      catch (JposException je) {
        mythrow(je);
      }

    }

    slipStation = false;

  }

  public void endTraining() throws JposException {
    calltype(2,
             "Jpos method called: endTraining()");

    mythrow(E_ILLEGAL);

  }

  public void printFixedOutput(int documentType,
                               int lineNumber,
                               String data) throws JposException {
    calltype(2,
             "Jpos method called: printFixedOutput(), arguments: " +
             documentType + "," + lineNumber + "," + data);

    mythrow(E_ILLEGAL);

  }

  public void printNormal(int station, String data) throws JposException {
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;
    int[] cmd = { 2 };
    String strData = "";

    calltype(2,
             "Jpos method called: printNormal(), arguments: " + station + "," +
             data);

    if (beginNF) {
      strCommand = String.valueOf('\u00dd');

      if (station == PTR_S_RECEIPT) {
        strExt = String.valueOf('\u0000');

      }
      else if (station == PTR_S_SLIP) {
        strExt = String.valueOf('\u0003');
      }
      else {
        mythrow(E_ILLEGAL);
      }

      newCommand = strCommand + strExt;
      cmdBuffer = newCommand.getBytes();

      try {
        handleError(19,
                    cmd,
                    cmdBuffer,
                    "");
      }
      catch (JposException je) {
        mythrow(je);
      }

      beginNF = false;

    }

    if (station == PTR_S_RECEIPT) {
      strCommand = String.valueOf('\u00ea');
      strExt = String.valueOf('\u0000');

      if (data != null) {
        if (data.length() > 38) {
          mythrow(E_ILLEGAL);
        }

        strData = formatStringDx(data,
                                 38,
                                 " ");
      }
      else {
        strData = formatStringDx(" ",
                                 38,
                                 " ");
      }

    }
    else if (station == PTR_S_SLIP) {
      strCommand = String.valueOf('\u00eb');
      strExt = String.valueOf('\u0006');

      if (data != null) {
        if (data.length() > 86) {
          mythrow(E_ILLEGAL);
        }

        strData = formatStringDx(data,
                                 86,
                                 " ");

      }
      else {
        strData = formatStringDx(" ",
                                 86,
                                 " ");
      }

    }
    else {
      mythrow(E_ILLEGAL);
    }

    newCommand = strCommand + strExt + strData;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

    if (station == PTR_S_SLIP) {
      slipStation = true;
    }

  }

  public void getData(int dataItem, int[] optArgs, String[] data) throws
      JposException {
    calltype(2,
             "Jpos method called: getData(), arguments: " + dataItem + "," +
             optArgs[0]);

    int[] cmd = { 2 };
    byte[] resp;
    String newData = "";
    String strCommand;
    String strExt;
    String strExt2;
    String newCommand;
    byte[] cmdBuffer;
    boolean isError = false;

    if (dataItem == 28) {
      switch (optArgs[0]) {

        case 1:
          newData = "17";
          break;
        case 2:
          newData = "17";
          break;
        case 3:
          newData = "";
          break;
        case 4:
          newData = "";
          break;
        case 5:
          newData = "23";
          break;
        case 6:
          newData = "";
          break;
        case 7:
          newData = "";
          break;
        case 8:
          newData = "";
          break;
        case 9:
          newData = "20";
          break;
        case 10:
          newData = "23";
          break;
        case 11:
          newData = "";
          break;
        case 12:
          newData = "17";
          break;

        default:
          isError = true;
          break;
      }

      if (isError) {
        mythrow(E_ILLEGAL);
      }

      data[0] = newData;
    }
    else {

      if (getRecEmptyInt()) {
        mydebug("DEBUG: getData() recEmpty = true");
        mythrow(E_EXTENDED,
                203,
                "200");
      }

      strCommand = String.valueOf('\u00db');
      strExt = String.valueOf('\u0000');
      strExt2 = "";
      newCommand = "";

      if ( (dataItem == 2) ||
           (dataItem == 3) ||
           (dataItem == 6) ||
           (dataItem == 20) || (dataItem == 24) || (dataItem == 21)) {
        strExt2 = String.valueOf('\t');
        newCommand = strCommand + strExt + strExt2 + "0" + "00";

      }
      else {
        strExt2 = String.valueOf('\b');

        newCommand = strCommand + strExt + strExt2 + "0" + "00";

      }

      cmdBuffer = newCommand.getBytes();

      try {
        handleError(19,
                    cmd,
                    cmdBuffer,
                    "");
      }
      catch (JposException je) {
        mythrow(je);
      }

      waitData();
      if (read == null) {
        mythrow(E_ILLEGAL);
      }
      else if ( (read.length != 240) && !isUSB) {
        mythrow(E_ILLEGAL);
      }
      else {

        switch (dataItem) {
          case 1: //FPTR_GD_CURRENT_TOTAL

            resp = new byte[6];
            System.arraycopy(read,
                             24,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
            break;

          case 2: //FPTR_GD_DAILY_TOTAL
            resp = new byte[6];
            System.arraycopy(read,
                             24,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
            break;

          case 3:
            resp = new byte[4];
            System.arraycopy(read,
                             24,
                             resp,
                             0,
                             4);
            newData = byteToString(resp,
                                   2);
            break;

          case 4:
            newData = "";
            break;

          case 5:
            newData = "";
            break;

          case 6:
            resp = new byte[6];
            System.arraycopy(read,
                             126,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
            break;

          case 7:
            resp = new byte[2];
            System.arraycopy(read,
                             188 + 23,
                             resp,
                             0,
                             2);
            newData = byteToString(resp,
                                   0);
            break;

          case 8:
            resp = new byte[8];
            System.arraycopy(read,
                             203,
                             resp,
                             0,
                             8);
            newData = byteToString(resp,
                                   2);
            break;

          case 9:
            newData = new String(read, 220, 10);
            break;

          case 10:
            newData = firmwareRelNum;
            break;

          case 11:
            resp = new byte[2];
            System.arraycopy(read,
                             213,
                             resp,
                             0,
                             2);
            newData = byteToString(resp,
                                   0);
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
            System.arraycopy(read,
                             156,
                             resp,
                             0,
                             2);
            newData = byteToString(resp,
                                   0);
            break;

          case 21:
            resp = new byte[2];
            System.arraycopy(read,
                             178,
                             resp,
                             0,
                             2);
            newData = byteToString(resp,
                                   0);
            break;

          case 22:
            newData = "";
            break;

          case 23:
            newData = "";
            break;

          case 24: // sum of the two counters at offsets 160 and 162
            try
            {
              resp = new byte[2];
              System.arraycopy(read,
                               160,
                               resp,
                               0,
                               2);
              newData = byteToString(resp,
                                     0);
              int rec_cr = Integer.parseInt(newData);
              resp = new byte[2];
              System.arraycopy(read, 162, resp, 0, 2);
              newData = byteToString(resp, 0);
              int rec_sj = Integer.parseInt(newData);

              int nonfis_rec = rec_cr + rec_sj;
              newData = String.valueOf(nonfis_rec);
              break;
            }
            catch(Exception e)
            {
              newData = "";
              break;
            }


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

        if (isError) {
          mythrow(E_ILLEGAL);
        }

        data[0] = newData;
      }
    }

  }

  public void getDate(String[] Date) throws JposException {
    calltype(2,
             "Jpos method called: getDate()");

    int[] cmd = { 2 };
    String newDate = "";
    String strCommand;
    String strExt;
    String strExt2;
    String newCommand;
    byte[] cmdBuffer;

    if (getRecEmptyInt()) {
      mydebug("DEBUG: getDate() recEmpty = true");
      mythrow(E_EXTENDED,
              203,
              "200");
    }

    strCommand = String.valueOf('\u00db');
    strExt = String.valueOf('\u0000');
    strExt2 = String.valueOf('\b');

    newCommand = strCommand + strExt + strExt2 + "0" + "00";

    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

    waitData();
    if (read == null) {
      mythrow(E_ILLEGAL);
    }
    else if ( (read.length != 240) && !isUSB) {
      mythrow(E_ILLEGAL);
    }
    else {
      newDate = new String(read,
                           1,
                           16);
      newDate = newDate.substring(0,
                                  2) + newDate.substring(3,
          5) + newDate.substring(6,
          10) + newDate.substring(11,
          13) + newDate.substring(14,
          16);
    }
    Date[0] = newDate;

  }

  public void getTotalizer(int vatID, int optArgs, String[] data) throws
      JposException {
    calltype(2,
             "Jpos method called: getTotalizer(), arguments: " + vatID + "," +
             optArgs + "," + data[0]);

    int[] cmd = { 2 };
    byte[] resp;
    byte[] resp1;
    String newData = "";
    boolean isError = false;

    String strCommand;
    String strExt;
    String strExt2;

    String newCommand;
    byte[] cmdBuffer;
    String strVatInfo = "";

    strCommand = String.valueOf('\u00db');
    strExt = String.valueOf('\u0000');
    strExt2 = "";
    newCommand = "";

    if ( (vatID < 0) || (vatID > 10)) {
      mythrow(E_ILLEGAL);
    }

    try {
      strVatInfo = String.valueOf(vatID);
      strVatInfo = formatStringSx(strVatInfo,
                                  2,
                                  "0");
    }
    catch (Exception e) {
      mythrow(E_ILLEGAL);
    }

    if (TotalizerType == 3) {
      strExt2 = String.valueOf('\b');
      newCommand = strCommand + strExt + strExt2 + "0" + strVatInfo;
    }
    else if (TotalizerType == 2) {
      strExt2 = String.valueOf('\t');
      newCommand = strCommand + strExt + strExt2 + "0" + strVatInfo;
    }
    else if (TotalizerType == 4) {
      strExt2 = String.valueOf('\b');
      newCommand = strCommand + strExt + strExt2 + "0" + strVatInfo;
    }
    else {
      mythrow(E_ILLEGAL);
    }

    if (getRecEmptyInt()) {
      mydebug("DEBUG: getData() recEmpty = true");
      mythrow(E_EXTENDED,
              203,
              "200");
    }

    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

    waitData();
    if (read == null) {
      mythrow(E_ILLEGAL);
    }
    else if ( (read.length != 240) && !isUSB) {
      mythrow(E_ILLEGAL);
    }
    else {

      switch (optArgs) {

        case 1:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            isError = true;
          } else {
            resp = new byte[8];
            System.arraycopy(read,
                             203,
                             resp,
                             0,
                             8);
            newData = byteToString(resp,
                                   2);
          }
            break;
        case 2:
          isError = true;
          break;

        case 3:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            resp = new byte[6];
            System.arraycopy(read,
                             96,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
          }
          else {
            isError = true;
          }
          break;

        case 4:
          isError = true;
          break;

        case 5:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            resp = new byte[6];
            System.arraycopy(read,
                             24,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
          }
          else {
            isError = true;
          }
          break;

        case 6:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            resp = new byte[6];
            System.arraycopy(read,
                             84,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
          }
          else {
            isError = true;
          }
          break;

        case 7:
          isError = true;
          break;

        case 8:
          isError = true;
          break;

        case 9:
          isError = true;
          break;

        case 10:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            if (vatID == 0) {
              resp = new byte[6];
              System.arraycopy(read,
                               114,
                               resp,
                               0,
                               6);
              newData = byteToString(resp,
                                     2);
            }
            else {
              isError = true;
            }
          }
          else {
            isError = true;
          }
          break;

        case 11:
          isError = true;
          break;

        case 12:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            if (vatID == 0) {
              resp = new byte[6];
              System.arraycopy(read,
                               120,
                               resp,
                               0,
                               6);
              newData = byteToString(resp,
                                     2);
            }
            else  {
              isError = true;
            }
          }
          else {
            isError = true;
          }
          break;

        case 13:
          isError = true;
          break;

        case 14:
          isError = true;
          break;

        case 15:
          isError = true;
          break;

        case 16:
          if ( (TotalizerType != 3) && (TotalizerType != 2)) {
            resp1 = new byte[8];
            System.arraycopy(read,
                              242 - 12,
                              resp1,
                              0,
                              8);
            newData = byteToString(resp1,
                                    2);
          } else {
            if (vatID == 0) {
              resp = new byte[6];
              System.arraycopy(read,
                               54,
                               resp,
                               0,
                               6);
              newData = byteToString(resp,
                                     2);
            }
            else {
              isError = true;
            }
          }
          break;

        case 17:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            if (vatID == 0) {
              isError = true;
            }
            else {
              resp1 = new byte[6];
              System.arraycopy(read,
                               54,
                               resp1,
                               0,
                               6);
              newData = byteToString(resp1,
                                     2);
            }
          }
          else {
            isError = true;
          }
          break;

        default:
          isError = true;
          break;
      }

      if (isError) {
        mythrow(E_ILLEGAL);
      }

      data[0] = newData;
    }

  }

  public void getVatEntry(int vatID, int optArgs, int[] vatRate) throws
      JposException {
    calltype(2,
             "Jpos method called: getVatEntry(), arguments: " + vatID + "," +
             optArgs + "," + vatRate[0]);

    mythrow(E_ILLEGAL);

  }

	/**
	 * Wraps a jpos FiscalPrinter (fisDevice) and adds raw printer commands sent through handleError.
	 * Most property getters and setters forward straight to fisDevice. Checked exceptions are rethrown
	 * through mythrow, and any other exception becomes JPOS_E_FAILURE.
	 */

	public void resetPrinter() throws JposException {
		calltype(2, "Jpos method called: resetPrinter()");
		int[] cmd = new int[] {2} ;
		String strCommand = "";
		String strExt = "";
		String strExt2 = "";
		String newCommand = "";
		byte[] cmdBuffer;
		byte state = 0;
		byte mode = 0;
		byte tran = 0;

		if(getRecEmptyInt())
		{
			mydebug("DEBUG: resetPrinter() recEmpty = true");
			mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
		}

		// The status query is built one char per byte. Chars above 127 become a single byte only
		// if the default charset maps them that way, so this relies on that charset when
		// getBytes() runs.
		strCommand = String.valueOf((char)219);		// 0xDB / 219 = CMD_GET_STATUS
		strExt =  String.valueOf((char)0);			// 0x00 / 0
		strExt2 = String.valueOf((char)8);			// 0x08 / 8

		// The frame is command 0xDB, then 0x00 and 0x08, then the ASCII text "0" and "00". That
		// gives six bytes in all if every char encodes to one byte.
		newCommand = strCommand + strExt + strExt2 + "0" + "00";
		cmdBuffer = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
		}
		catch(JposException je) {
			mythrow(je);
		}

		// The reply is taken from the read field, not from handleError. That field is shared by
		// the whole class, so waitData() must finish before read is looked at.
		waitData();

		if(read == null)
			mythrow(JPOS_E_ILLEGAL);
		else {									// extract state & mode & tran from read stack
			// Non-USB printers must return exactly 240 bytes. USB replies skip the length check
			// but are still indexed up to read[20], so they need at least 21 bytes.
			if(read.length != 240 && !isUSB)
				mythrow(JPOS_E_ILLEGAL);			// -----> be careful with isUSB and is485! only usb connected printers do not have this rule
			else {
				state = read[18];				// status byte
				tran = read[19];				// transaction byte
				mode = read[20];				// mode byte (only logged)
			}
		}
		mydebug("In resetPrinter(): state = " + state);
		mydebug("In resetPrinter(): tran = " + tran);
		mydebug("In resetPrinter(): mode = " + mode);

		// Only one branch runs, chosen by the state byte and, for state 0, by tran. Any other
		// combination leaves the printer untouched.
		if(state == 1)							// 0x01 / 1
		{
			strCommand = String.valueOf((char)7);		// 0x07 / 7 = close the receipt
			strExt =  String.valueOf((char)0);			// 0x00 / 0

			// Closes with a total of "0000" and uses the stored operator and terminal strings,
			// each "0000" by default. The frame length depends on those two strings keeping their
			// length.
			newCommand = strCommand + strExt + "0000" + operatorNumber + terminalNumber;		// "0000" for total 0, then operator, then terminal
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			// Cleared right after the close command is accepted. If handleError throws, the flag
			// keeps its old value.
			lastCmdWasD4_Tot = false;

			// The 0xEE/0x01 command always follows a close or a slip removal here. In the slip
			// branch it is sent only when the state was 5.
			strCommand = String.valueOf((char)238);		// 0xEE / 238
			strExt =  String.valueOf((char)1);			// 0x01 / 1

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}
		}
		else if(state == 5 || state == 7 || state == 8)		// 0x05 / 5, 0x07 / 7, 0x08 / 8 = slip states
		{
			strCommand = String.valueOf((char)222);		// 0xDE / 222 = slip in/out
			strExt =  String.valueOf((char)0);			// 0x00 / 0 = remove

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			// States 7 and 8 only remove the slip. State 5 also gets the same 0xEE/0x01 follow-up
			// that the receipt-close paths send.
			if(state == 5)
			{
				strCommand = String.valueOf((char)238);		// 0xEE / 238
				strExt =  String.valueOf((char)1);			// 0x01 / 1

				newCommand = strCommand + strExt;
				cmdBuffer = newCommand.getBytes();

				try {
					handleError(19, cmd, cmdBuffer, "");
				}
				catch(JposException je){
					mythrow(je);
				}
			}
			// Reached only if the slip commands did not throw. On an exception the flag stays
			// true.
			slipStation = false;							// if slip was pending, now it has been cancelled
		}
		else if(state == 0 && tran != 0)
		{														// so state = IDLE and tran != 0 means a REC was started but not closed
			strCommand = String.valueOf((char)7);				// 0x07 / 7 = close the receipt
			strExt =  String.valueOf((char)0);					// 0x00 / 0

			newCommand = strCommand + strExt + "0000" + operatorNumber + terminalNumber;		// "0000" for total 0, then operator, then terminal
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			lastCmdWasD4_Tot = false;

			strCommand = String.valueOf((char)238);				// 0xEE / 238
			strExt =  String.valueOf((char)1);					// 0x01 / 1

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}
		}
		else if(state == 2)
		{
			strCommand = String.valueOf((char)15);		// 0x0F / 15 = fiscalized receipt open/close
			strExt =  String.valueOf((char)4);			// 0x04 / 4

			String strAmount = String.valueOf(amountFD);
			// amountFD is padded on the left with "0" to 12 characters. For example, 1250 becomes
			// "000000001250". The amount is sent as an integer, with no decimal point.
			strAmount = formatStringSx(strAmount, 12, "0");

			newCommand = strCommand + strExt + strAmount;	// and we send the TOTAL amount of the fiscalized rec

			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			// The fiscalized-receipt tracking is cleared only after the close command is accepted.
			// This lets a later reset resend the same total if the command throws.
			beginFD = false;
			amountFD = 0;
			vatFD = "";
		}
	} // end resetPrinter

	/**
	 * Same recovery sequence as resetPrinter(), but without the paper-empty check and without
	 * logging the status bytes. It is for internal callers, as the calltype level of 1 shows.
	 */
	public void resetPrinterInt() throws JposException {
		calltype(1, "Jpos method called: resetPrinterInt()");
		int[] cmd = new int[] {2} ;
		String strCommand = "";
		String strExt = "";
		String strExt2 = "";
		String newCommand = "";
		byte[] cmdBuffer;
		byte state = 0;
		byte mode = 0;
		byte tran = 0;

		strCommand = String.valueOf((char)219);		// 0xDB / 219 = CMD_GET_STATUS
		strExt =  String.valueOf((char)0);			// 0x00 / 0
		strExt2 = String.valueOf((char)8);			// 0x08 / 8

		newCommand = strCommand + strExt + strExt2 + "0" + "00";
		cmdBuffer = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
		}
		catch(JposException je) {
			mythrow(je);
		}

		waitData();

		if(read == null)
			mythrow(JPOS_E_ILLEGAL);
		else {									// extract state & mode & tran from read stack
			// Same reply rule as resetPrinter(): exactly 240 bytes unless the printer is on USB.
			if(read.length != 240 && !isUSB)
				mythrow(JPOS_E_ILLEGAL);			// -----> be careful with isUSB and is485! only usb connected printers do not have this rule
			else {
				state = read[18];				// status byte
				tran = read[19];				// transaction byte
				mode = read[20];				// mode byte (not used)
			}
		}

		// The branches and their order match resetPrinter(). Any change to one method has to be
		// copied to the other, or the two will recover differently.
		if(state == 1)							// 0x01 / 1
		{
			strCommand = String.valueOf((char)7);		// 0x07 / 7 = close the receipt
			strExt =  String.valueOf((char)0);			// 0x00 / 0

			newCommand = strCommand + strExt + "0000" + operatorNumber + terminalNumber;		// "0000" for total 0, then operator, then terminal
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			lastCmdWasD4_Tot = false;

			strCommand = String.valueOf((char)238);		// 0xEE / 238
			strExt =  String.valueOf((char)1);			// 0x01 / 1

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}
		}
		else if(state == 5 || state == 7 || state == 8)		// 0x05 / 5, 0x07 / 7, 0x08 / 8 = slip states
		{
			strCommand = String.valueOf((char)222);		// 0xDE / 222 = slip in/out
			strExt =  String.valueOf((char)0);			// 0x00 / 0 = remove

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			if(state == 5)
			{
				strCommand = String.valueOf((char)238);		// 0xEE / 238
				strExt =  String.valueOf((char)1);			// 0x01 / 1

				newCommand = strCommand + strExt;
				cmdBuffer = newCommand.getBytes();

				try {
					handleError(19, cmd, cmdBuffer, "");
				}
				catch(JposException je){
					mythrow(je);
				}
			}
			slipStation = false;							// if slip was pending, now it has been cancelled
		}
		else if(state == 0 && tran != 0)
		{														// so state = IDLE and tran != 0 means a REC was started but not closed
			strCommand = String.valueOf((char)7);				// 0x07 / 7 = close the receipt
			strExt =  String.valueOf((char)0);					// 0x00 / 0

			newCommand = strCommand + strExt + "0000" + operatorNumber + terminalNumber;		// "0000" for total 0, then operator, then terminal
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			lastCmdWasD4_Tot = false;

			strCommand = String.valueOf((char)238);				// 0xEE / 238
			strExt =  String.valueOf((char)1);					// 0x01 / 1

			newCommand = strCommand + strExt;
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}
		}
		else if(state == 2)
		{
			strCommand = String.valueOf((char)15);		// 0x0F / 15 = fiscalized receipt open/close
			strExt =  String.valueOf((char)4);			// 0x04 / 4

			String strAmount = String.valueOf(amountFD);
			// The total is left-padded to 12 digits, as in resetPrinter().
			strAmount = formatStringSx(strAmount, 12, "0");

			newCommand = strCommand + strExt + strAmount;	// and we send the TOTAL amount of the fiscalized rec

			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je){
				mythrow(je);
			}

			// The fiscalized-receipt state is reset only after the close succeeds.
			beginFD = false;
			amountFD = 0;
			vatFD = "";
		}
	} // end resetPrinterInt

	public boolean getCapCompareFirmwareVersion() throws JposException {
		calltype(2, "Jpos method called: getCapCompareFirmwareVersion()");
		try { return fisDevice.getCapCompareFirmwareVersion(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		// Reached only when mythrow returns without throwing. The same holds for the default
		// return value after each forwarding getter.
		return false;
	}

	public int getCapPowerReporting() throws JposException {
		calltype(2, "Jpos method called: getCapPowerReporting()");
		try { return fisDevice.getCapPowerReporting(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return JPOS_PR_STANDARD;
	}

	public boolean getCapStatisticsReporting() throws JposException {
		calltype(2, "Jpos method called: getCapStatisticsReporting()");
		try { return fisDevice.getCapStatisticsReporting(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return true;
	}

	public boolean getCapUpdateFirmware() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateFirmware()");
		try { return fisDevice.getCapUpdateFirmware(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return false;
	}

	public boolean getCapUpdateStatistics() throws JposException {
		calltype(2, "Jpos method called: getCapUpdateStatistics()");
		try { return fisDevice.getCapUpdateStatistics(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return true;
	}

	public String getCheckHealthText() throws JposException {
		calltype(2, "Jpos method called: getCheckHealthText()");
		try { return fisDevice.getCheckHealthText(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public boolean getClaimed() throws JposException {
		calltype(2, "Jpos method called: getClaimed()");
		try { return fisDevice.getClaimed(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return false;
	}

	public boolean getDeviceEnabled() throws JposException {
		calltype(2, "Jpos method called: getDeviceEnabled()");
		try { return fisDevice.getDeviceEnabled(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return false;
	}

	public void setDeviceEnabled(boolean b) throws JposException {
		calltype(2,"Jpos method called: setDeviceEnabled(), arguments: "+ b );

		try {
			// Returns early when the state does not change. This avoids repeating the IPL wait and
			// the status queries when the device is already enabled.
			if( fisDevice.getDeviceEnabled() == b ) return;
			fisDevice.setDeviceEnabled(b);
		} catch(JposException je) { mythrow(je);
		}

		// All the work after enabling happens only on the transition to enabled. Disabling just
		// forwards the call to fisDevice.
		if(b) {
			// waitIpl() runs before any raw command. Every command below assumes the printer has
			// finished its start-up.
			waitIpl();

			int[] cmd = new int[] {2} ;
			String newData = "";
			String strCommand = "";
			String strExt = "";
			String strExt2 = "";
			String newCommand = "";
			byte[] cmdBuffer;

			// The 0xFC query runs only on RS-485 connections, and it runs before the paper check.
			if(is485) {		// for 485 connected fiscal printers do a CMD_GET_EC after ipl
				mydebug("DEBUG: setDeviceEnabled() CMD_GET_EC");

				strCommand = String.valueOf((char)252);		// 0xFC / 252 = CMD_GET_EC
				strExt = String.valueOf((char)0);			// 0x00 /   0

				newCommand = strCommand + strExt;

				cmdBuffer = newCommand.getBytes();

				try {
					handleError(19, cmd, cmdBuffer, "");
				}
				catch(JposException je){
					mythrow(je);
				}
			}

			// If the receipt paper is empty, enabling fails with extended code
			// JPOS_EFPTR_REC_EMPTY. fisDevice has already been enabled by this point and stays
			// enabled.
			if(getRecEmptyInt()) {
				mydebug("DEBUG: setDeviceEnabled() recEmpty = true");
				mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
			}

			// The 1500 ms pause comes before the status query. An interrupt during the sleep is
			// ignored.
			try { Thread.sleep(1500); } catch(Exception e) { }			// short pause before the status query

			mydebug("DEBUG: setDeviceEnabled() CMD_GET_STATUS");

			strCommand = String.valueOf((char)219);		// 0xDB / 219 = CMD_GET_STATUS
			strExt =  String.valueOf((char)0);			// 0x00 / 0
			strExt2 = String.valueOf((char)8);			// 0x08 / 8

			newCommand = strCommand + strExt + strExt2 + "0" + "00";
			cmdBuffer = newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je) {
				mythrow(je);
			}

			waitData();

			if(read == null)
				mythrow(JPOS_E_ILLEGAL);
			else {									// extract mode from read stack
				// Same 240-byte reply rule as the reset methods, with USB exempt.
				if(read.length != 240 && !isUSB)
					mythrow(JPOS_E_ILLEGAL);			// -----> be careful with isUSB and is485! only usb connected printers do not have this rule
				else {
					byte mode = read[20];				// mode byte

					// Bit 0x20 of the mode byte sets DayOpened. For example, mode 0x21 has the bit
					// set, so DayOpened is true. Mode 0x01 does not, so it is false.
					if((0x20&mode) == 0x20)				// mode & 0x20 / mode & 32 = if day is opened
						DayOpened = true;
					else								// if day isn't opened
						DayOpened = false;
				}
			}

			try {
				// model is derived from the journal capability, "Gxx" with a journal and "Kxx"
				// without. It is reset to "" before any error is rethrown, so callers see an empty
				// model after a failure.
				if(fisDevice.getCapJrnPresent())
					model = "Gxx";						// a journal printer is present on the fiscal printer
				else
					model = "Kxx";						// no journal printer is present on the fiscal printer
			}
			catch(JposException je) {
				model = "";
				mythrow(je);
			}
			catch(Exception e) {
				model = "";
				mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
			}
		} // end setDeviceEnabled true
	} // end setDeviceEnabled

	public String getDeviceControlDescription() {
		calltype(2, "Jpos method called: getDeviceControlDescription()");
		return fisDevice.getDeviceControlDescription();
	}

	public int getDeviceControlVersion() {
		calltype(2, "Jpos method called: getDeviceControlVersion()");
		return fisDevice.getDeviceControlVersion();
	}

	public String getDeviceServiceDescription() throws JposException {
		calltype(2, "Jpos method called: getDeviceServiceDescription()");
		// The suffix is added to the text fisDevice reports, so callers never receive the bare
		// service description.
		try { return fisDevice.getDeviceServiceDescription() + " - Turkey plugin"; } // enriched description
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public int getDeviceServiceVersion() throws JposException {
		calltype(2, "Jpos method called: getDeviceServiceVersion()");
		try { return fisDevice.getDeviceServiceVersion(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public boolean getFreezeEvents() throws JposException {
		calltype(2, "Jpos method called: getFreezeEvents()");
		try { return fisDevice.getFreezeEvents(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return false;
	}

	public void setFreezeEvents(boolean freezeEvents) throws JposException {
		calltype(2,"Jpos method called: setFreezeEvents(), arguments: "+ freezeEvents );
		try {
			fisDevice.setFreezeEvents(freezeEvents);
		} catch(JposException je) { mythrow(je);
		} catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	public int getOutputID() throws JposException {
		calltype(2, "Jpos method called: getOutputID()");
		try { return fisDevice.getOutputID(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public String getPhysicalDeviceDescription() throws JposException {
		calltype(2, "Jpos method called: getPhysicalDeviceDescription()");
		try { return fisDevice.getPhysicalDeviceDescription(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public String getPhysicalDeviceName() throws JposException {
		calltype(2, "Jpos method called: getPhysicalDeviceName()");
		try { return fisDevice.getPhysicalDeviceName(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public int getPowerNotify() throws JposException {
		calltype(2, "Jpos method called: getPowerNotify()");
		try { return fisDevice.getPowerNotify(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public void setPowerNotify(int powerNotify) throws JposException {
		calltype(2,"Jpos method called: setPowerNotify(), arguments: "+ powerNotify );
		try {
			fisDevice.setPowerNotify( powerNotify );
		} catch(JposException je) { mythrow(je);
		} catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	public int getPowerState() throws JposException {
		calltype(2, "Jpos method called: getPowerState()");
		try { return fisDevice.getPowerState(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return JPOS_PS_UNKNOWN;
	}

	public int getState() {
		calltype(2, "Jpos method called: getState()");
		return fisDevice.getState();
	}

	public void deleteInstance() throws JposException {
		// Nothing is released here. fisDevice is not closed by this method.
		return; // nothing to do
	}

	public boolean getCapServiceAllowManagement() throws JposException {
		calltype(2, "Jpos method called: getCapServiceAllowManagement()");
		// Always false. fisDevice is not consulted.
		return false;		// we do not support this management
	}

	public int getActualCurrency() throws JposException {
		calltype(2, "Jpos method called: getActualCurrency()");
		try { return fisDevice.getActualCurrency(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public String getAdditionalHeader() throws JposException {
		calltype(2, "Jpos method called: getAdditionalHeader()");
		try { return fisDevice.getAdditionalHeader(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public void setAdditionalHeader(String additionalHeader) throws JposException {
		calltype(2,"Jpos method called: setAdditionalHeader(), arguments: "+ additionalHeader );
		try {
			fisDevice.setAdditionalHeader(additionalHeader);
		} catch(JposException je) { mythrow(je);
		} catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	public String getAdditionalTrailer() throws JposException {
		calltype(2, "Jpos method called: getAdditionalTrailer()");
		try { return fisDevice.getAdditionalTrailer(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return "";
	}

	public void setAdditionalTrailer(String additionalTrailer) throws JposException {
		calltype(2,"Jpos method called: setAdditionalTrailer(), arguments: "+ additionalTrailer );
		try {
			fisDevice.setAdditionalTrailer(additionalTrailer);
		} catch(JposException je) { mythrow(je);
		} catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	/**
	 * This singular-named getter forwards to fisDevice. getAmountDecimalPlaces() below returns the
	 * local field instead.
	 */
	public int getAmountDecimalPlace() throws JposException {
		calltype(2, "Jpos method called: getAmountDecimalPlace()");
		try { return fisDevice.getAmountDecimalPlace(); }
		catch(JposException je) { mythrow(je); }
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
		return 0;
	}

	public int getAmountDecimalPlaces() throws JposException {
		calltype(2, "Jpos method called: getAmountDecimalPlaces()");
		// Returns the local value, 2 unless a subclass changes it. The value fisDevice reports is
		// not used.
		return AmountDecimalPlaces;
	}

	public boolean getAsyncMode() throws JposException {
		calltype(2, "Jpos method called: getAsyncMode()");
		// Returns the local field. setAsyncMode() writes only to fisDevice, so this getter keeps
		// returning false after a set.
		return AsyncMode;
	}

	public void setAsyncMode(boolean asyncMode) throws JposException {
		calltype(2,"Jpos method called: setAsyncMode(), arguments: "+ asyncMode );
		try {
			fisDevice.setAsyncMode(asyncMode);
		} catch(JposException je) { mythrow(je);
		} catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service", e);
		}
	}

	/**
	 * This fiscal printer service answers most capability and configuration properties from fields
	 * held in this class. Properties that reflect live device state are forwarded to the wrapped
	 * FiscalPrinter instance. Each accessor passes the property name to calltype before doing anything
	 * else.
	 */

	// fiscal specific
	public boolean getCapAdditionalHeader() throws JposException {
		calltype(2,"Jpos method called: getCapAdditionalHeader()");
		return CapAdditionalHeader;
	}
	public boolean getCapAdditionalLines() throws JposException {
		calltype(2,"Jpos method called: getCapAdditionalLines()");
		return CapAdditionalLines;
	}
	public boolean getCapAdditionalTrailer() throws JposException {
		calltype(2,"Jpos method called: getCapAdditionalTrailer()");
		return CapAdditionalTrailer;
	}
	public boolean getCapAmountAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapAmountAdjustment()");
		return CapAmountAdjustment;
	}
	public boolean getCapAmountNotPaid() throws JposException {
		calltype(2,"Jpos method called: getCapAmountNotPaid()");
		return CapAmountNotPaid;
	}
	public boolean getCapChangeDue() throws JposException {
		calltype(2,"Jpos method called: getCapChangeDue()");
		return CapChangeDue;
	}
	public boolean getCapCheckTotal() throws JposException {
		calltype(2,"Jpos method called: getCapCheckTotal()");
		return CapCheckTotal;
	}
	public boolean getCapCoverSensor() throws JposException {
		calltype(2,"Jpos method called: getCapCoverSensor()");
		return CapCoverSensor;
	}
	public boolean getCapDoubleWidth() throws JposException {
		calltype(2,"Jpos method called: getCapDoubleWidth()");
		return CapDoubleWidth;
	}
	public boolean getCapDuplicateReceipt() throws JposException {
		calltype(2,"Jpos method called: getCapDuplicateReceipt()");
		return CapDuplicateReceipt;
	}
	public boolean getCapEmptyReceiptIsVoidable() throws JposException {
		calltype(2,"Jpos method called: getCapEmptyReceiptIsVoidable()");
		return CapEmptyReceiptIsVoidable;
	}
	public boolean getCapFiscalReceiptStation() throws JposException {
		calltype(2,"Jpos method called: getCapFiscalReceiptStation()");
		return CapFiscalReceiptStation;
	}
	public boolean getCapFiscalReceiptType() throws JposException {
		calltype(2,"Jpos method called: getCapFiscalReceiptType()");
		return CapFiscalReceiptType;
	}
	public boolean getCapFixedOutput() throws JposException {
		calltype(2,"Jpos method called: getCapFixedOutput()");
		return CapFixedOutput;
	}
	public boolean getCapHasVatTable() throws JposException {
		calltype(2,"Jpos method called: getCapHasVatTable()");
		return CapHasVatTable;
	}
	public boolean getCapIndependentHeader() throws JposException {
		calltype(2,"Jpos method called: getCapIndependentHeader()");
		return CapIndependentHeader;
	}
	public boolean getCapItemList() throws JposException {
		calltype(2,"Jpos method called: getCapItemList()");
		return CapItemList;
	}
	public boolean getCapJrnEmptySensor() throws JposException {
		calltype(2,"Jpos method called: getCapJrnEmptySensor()");
		// The answer depends on the model string at the time of the call. Only an exact,
		// case-sensitive "Gxx" selects the Gxx flag; every other value falls back to the Kxx flag.
		if (model.equals("Gxx"))
			return CapJrnEmptySensor_Gxx;
		else
			return CapJrnEmptySensor_Kxx;
	}
	public boolean getCapJrnNearEndSensor() throws JposException {
		calltype(2,"Jpos method called: getCapJrnNearEndSensor()");
		return CapJrnNearEndSensor;
	}
	/**
	 * Unlike the other capability getters, this one asks the device each time. The trailing return
	 * only runs if mythrow returns without throwing.
	 */
	public boolean getCapJrnPresent() throws JposException {
		calltype(2,"Jpos method called: getCapJrnPresent()");
		try {
			return fisDevice.getCapJrnPresent();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is reached only when mythrow returns normally after an exception.
		return false;
	}
	public boolean getCapMultiContractor() throws JposException {
		calltype(2,"Jpos method called: getCapMultiContractor()");
		return CapMultiContractor;
	}
	public boolean getCapNonFiscalMode() throws JposException {
		calltype(2,"Jpos method called: getCapNonFiscalMode()");
		return CapNonFiscalMode;
	}
	public boolean getCapOnlyVoidLastItem() throws JposException {
		calltype(2,"Jpos method called: getCapOnlyVoidLastItem()");
		return CapOnlyVoidLastItem;
	}
	public boolean getCapOrderAdjustmentFirst() throws JposException {
		calltype(2,"Jpos method called: getCapOrderAdjustmentFirst()");
		return CapOrderAdjustmentFirst;
	}
	public boolean getCapPackageAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapPackageAdjustment()");
		return CapPackageAdjustment;
	}
	public boolean getCapPercentAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapPercentAdjustment()");
		return CapPercentAdjustment;
	}
	public boolean getCapPositiveAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapPositiveAdjustment()");
		return CapPositiveAdjustment;
	}
	public boolean getCapPositiveSubtotalAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapPositiveSubtotalAdjustment()");
		return CapPositiveSubtotalAdjustment;
	}
	public boolean getCapPostPreLine() throws JposException {
		calltype(2,"Jpos method called: getCapPostPreLine()");
		return CapPostPreLine;
	}
	public boolean getCapPowerLossReport() throws JposException {
		calltype(2,"Jpos method called: getCapPowerLossReport()");
		return CapPowerLossReport;
	}
	public boolean getCapPredefinedPaymentLines() throws JposException {
		calltype(2,"Jpos method called: getCapPredefinedPaymentLines()");
		return CapPredefinedPaymentLines;
	}
	public boolean getCapReceiptNotPaid() throws JposException {
		calltype(2,"Jpos method called: getCapReceiptNotPaid()");
		return CapReceiptNotPaid;
	}
	public boolean getCapRecEmptySensor() throws JposException {
		calltype(2,"Jpos method called: getCapRecEmptySensor()");
		return CapRecEmptySensor;
	}
	public boolean getCapRecNearEndSensor() throws JposException {
		calltype(2,"Jpos method called: getCapRecNearEndSensor()");
		return CapRecNearEndSensor;
	}
	public boolean getCapRecPresent() throws JposException {
		calltype(2,"Jpos method called: getCapRecPresent()");
		return CapRecPresent;
	}
	public boolean getCapRemainingFiscalMemory() throws JposException {
		calltype(2,"Jpos method called: getCapRemainingFiscalMemory()");
		return CapRemainingFiscalMemory;
	}
	public boolean getCapReservedWord() throws JposException {
		calltype(2,"Jpos method called: getCapReservedWord()");
		return CapReservedWord;
	}
	public boolean getCapSetCurrency() throws JposException {
		calltype(2,"Jpos method called: getCapSetCurrency()");
		return CapSetCurrency;
	}
	public boolean getCapSetHeader() throws JposException {
		calltype(2,"Jpos method called: getCapSetHeader()");
		return CapSetHeader;
	}
	public boolean getCapSetPOSID() throws JposException {
		calltype(2,"Jpos method called: getCapSetPOSID()");
		return CapSetPOSID;
	}
	public boolean getCapSetStoreFiscalID() throws JposException {
		calltype(2,"Jpos method called: getCapSetStoreFiscalID()");
		return CapSetStoreFiscalID;
	}
	public boolean getCapSetTrailer() throws JposException {
		calltype(2,"Jpos method called: getCapSetTrailer()");
		return CapSetTrailer;
	}
	public boolean getCapSetVatTable() throws JposException {
		calltype(2,"Jpos method called: getCapSetVatTable()");
		return CapSetVatTable;
	}
	public boolean getCapSlpEmptySensor() throws JposException {
		calltype(2,"Jpos method called: getCapSlpEmptySensor()");
		return CapSlpEmptySensor;
	}
	public boolean getCapSlpFiscalDocument() throws JposException {
		calltype(2,"Jpos method called: getCapSlpFiscalDocument()");
		return CapSlpFiscalDocument;
	}
	public boolean getCapSlpFullSlip() throws JposException {
		calltype(2,"Jpos method called: getCapSlpFullSlip()");
		return CapSlpFullSlip;
	}
	public boolean getCapSlpNearEndSensor() throws JposException {
		calltype(2,"Jpos method called: getCapSlpNearEndSensor()");
		return CapSlpNearEndSensor;
	}
	public boolean getCapSlpPresent() throws JposException {
		calltype(2,"Jpos method called: getCapSlpPresent()");
		return CapSlpPresent;
	}
	public boolean getCapSlpValidation() throws JposException {
		calltype(2,"Jpos method called: getCapSlpValidation()");
		return CapSlpValidation;
	}
	public boolean getCapSubAmountAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapSubAmountAdjustment()");
		return CapSubAmountAdjustment;
	}
	public boolean getCapSubPercentAdjustment() throws JposException {
		calltype(2,"Jpos method called: getCapSubPercentAdjustment()");
		return CapSubPercentAdjustment;
	}
	public boolean getCapSubtotal() throws JposException {
		calltype(2,"Jpos method called: getCapSubtotal()");
		return CapSubtotal;
	}
	public boolean getCapTotalizerType() throws JposException {
		calltype(2,"Jpos method called: getCapTotalizerType()");
		return CapTotalizerType;
	}
	public boolean getCapTrainingMode() throws JposException {
		calltype(2,"Jpos method called: getCapTrainingMode()");
		return CapTrainingMode;
	}
	public boolean getCapValidateJournal() throws JposException {
		calltype(2,"Jpos method called: getCapValidateJournal()");
		return CapValidateJournal;
	}
	public boolean getCapXReport() throws JposException {
		calltype(2,"Jpos method called: getCapXReport()");
		return CapXReport;
	}


	public String getChangeDue() throws JposException {
		calltype(2,"Jpos method called: getChangeDue()");
		try {
			return fisDevice.getChangeDue();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// If mythrow does not throw, the caller gets an empty string rather than null.
		return "";
	}
	public void setChangeDue(String ChangeDue) throws JposException {
		calltype(2,"Jpos method called: setChangeDue(), arguments: "+ChangeDue);
		try {
			fisDevice.setChangeDue(ChangeDue);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return;
	}
	/**
	 * This returns the local field, which setCheckTotal below does not assign. It therefore
	 * reflects only the initial value or assignments made elsewhere.
	 */
	public boolean getCheckTotal() throws JposException {
		calltype(2,"Jpos method called: getCheckTotal()");
		return CheckTotal;
	}
	/**
	 * The value is forwarded to the device only. The parameter shadows the field of the same name.
	 */
	public void setCheckTotal(boolean CheckTotal) throws JposException {
		calltype(2,"Jpos method called: setCheckTotal(), arguments: "+CheckTotal);
		try {
			fisDevice.setCheckTotal(CheckTotal);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
	}
	public int getContractorId() throws JposException {
		calltype(2,"Jpos method called: getContractorId()");
		try {
			return fisDevice.getContractorId();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This zero is returned only when mythrow returns without throwing.
		return 0;
	}
	public void setContractorId(int ContractorId) throws JposException {
		calltype(2,"Jpos method called: setContractorId(), arguments: "+ContractorId);
		try {
			fisDevice.setContractorId(ContractorId);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return;
	}
	public int getCountryCode() throws JposException {
		calltype(2,"Jpos method called: getCountryCode()");
		return CountryCode;
	}
	/**
	 * A successful device read is cached in CoverOpen before it is returned. Only JposException is
	 * routed through mythrow here; any other exception propagates to the caller unchanged.
	 */
	public boolean getCoverOpen() throws JposException {
		calltype(2,"Jpos method called: getCoverOpen()");
		try {
			CoverOpen = fisDevice.getCoverOpen();
			return CoverOpen;
		}
		catch(JposException je) {
			mythrow(je);
		}
		// This is reached only when mythrow returns after a JposException. CoverOpen keeps its
		// last successful value in that case.
		return false;
	}
	/**
	 * This returns the local value, which setDateType does not change, because the setter forwards
	 * to the device only.
	 */
	public int getDateType() throws JposException {
		calltype(2,"Jpos method called: getDateType()");
		return DateType;
	}
	public void setDateType(int DateType) throws JposException {
		// Unlike the neighbouring setters, this log message does not include the argument value.
		calltype(2,"Jpos method called: setDateType()");
		try {
			fisDevice.setDateType(DateType);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return;
	}
	public boolean getDayOpened() throws JposException {
		calltype(2,"Jpos method called: getDayOpened()");
		return DayOpened;
	}
	public int getDescriptionLength() throws JposException {
		calltype(2,"Jpos method called: getDescriptionLength()");
		return DescriptionLength;
	}
	/**
	 * This property is read from the device, even though the local capability flag
	 * CapDuplicateReceipt is false.
	 */
	public boolean getDuplicateReceipt() throws JposException {
		calltype(2,"Jpos method called: getDuplicateReceipt()");
		try {
			return fisDevice.getDuplicateReceipt();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is the fallback when mythrow returns normally after an exception.
		return false;
	}
	public void setDuplicateReceipt(boolean DuplicateReceipt) throws JposException {
		calltype(2,"Jpos method called: setDuplicateReceipt(), arguments: "+DuplicateReceipt);
		try {
			fisDevice.setDuplicateReceipt(DuplicateReceipt);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
	}
	public int getErrorLevel() throws JposException {
		calltype(2,"Jpos method called: getErrorLevel()");
		return ErrorLevel;
	}
	public int getErrorOutID() throws JposException {
		calltype(2,"Jpos method called: getErrorOutID()");
		try {
			return fisDevice.getErrorOutID();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// The device's value is passed through, with 0 as the fallback if mythrow returns.
		return 0;
	}
	public int getErrorState() throws JposException {
		calltype(2,"Jpos method called: getErrorState()");
		try {
			return fisDevice.getErrorState();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is the same fallback pattern: 0 only when mythrow returns instead of throwing.
		return 0;
	}
	public int getErrorStation() throws JposException {
		calltype(2,"Jpos method called: getErrorStation()");
		try {
			return fisDevice.getErrorStation();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is the same fallback pattern: 0 only when mythrow returns instead of throwing.
		return 0;
	}
	public String getErrorString() throws JposException {
		calltype(2,"Jpos method called: getErrorString()");
		try {
			return fisDevice.getErrorString();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// The fallback is an empty string, not null, if mythrow does not throw.
		return "";
	}
	/**
	 * The getter answers from the local field, while the setter writes only to the device. A value
	 * set through setFiscalReceiptStation is therefore not read back by this getter.
	 */
	public int getFiscalReceiptStation() throws JposException {
		calltype(2,"Jpos method called: getFiscalReceiptStation()");
		return FiscalReceiptStation;
	}
	public void setFiscalReceiptStation(int FiscalReceiptStation) throws JposException {
		calltype(2,"Jpos method called: setFiscalReceiptStation(), arguments: "+FiscalReceiptStation);
		try {
			fisDevice.setFiscalReceiptStation(FiscalReceiptStation);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return;
	}
	/**
	 * The type is read from the device, even though CapFiscalReceiptType is false locally.
	 */
	public int getFiscalReceiptType() throws JposException {
		calltype(2,"Jpos method called: getFiscalReceiptType()");
		try {
			return fisDevice.getFiscalReceiptType();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is the fallback when mythrow returns normally after an exception.
		return 0;
	}
	public void setFiscalReceiptType(int FiscalReceiptType) throws JposException {
		calltype(2,"Jpos method called: setFiscalReceiptType(), arguments: "+FiscalReceiptType);
		try {
			fisDevice.setFiscalReceiptType(FiscalReceiptType);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		return;
	}
	/**
	 * FlagWhenIdle is held entirely by the device object, with no local copy.
	 */
	public boolean getFlagWhenIdle() throws JposException {
		calltype(2,"Jpos method called: getFlagWhenIdle()");
		try {
			return fisDevice.getFlagWhenIdle();
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
		// This is the fallback when mythrow returns normally after an exception.
		return false;
	}
	public void setFlagWhenIdle(boolean FlagWhenIdle) throws JposException {
		calltype(2,"Jpos method called: setFlagWhenIdle(), arguments: "+FlagWhenIdle);
		try {
			fisDevice.setFlagWhenIdle(FlagWhenIdle);
		}
		catch(JposException je) {
			mythrow(je);
		}
		catch(Exception e) {
			mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);
		}
	}
	public boolean getJrnEmpty() throws JposException {
		calltype(2,"Jpos method called: getJrnEmpty()");
		// Only the "Gxx" model queries the device here. Any other model, including an empty or
		// unset model string, reports the journal as never empty.
		if (model.equals("Gxx"))
		{
			// the printer reports its status through handleError, which updates JrnEmpty
			String strCommand = "", strExt = "", newCommand = "";
			// This single-element array is handed to handleError along with the command bytes.
			int cmd[] = {2};
			// The command is this one character followed by a single zero character, sent as the
			// bytes of the platform default charset. The code is 19 and the cmd array holds the
			// value 2.
			strCommand = String.valueOf('\u00f9');
			strExt = String.valueOf((char)0);
			newCommand = strCommand + strExt;
			// getBytes uses the default charset, so the byte sent for the first character depends
			// on the platform encoding.
			byte[] cmdBuffer = newCommand.getBytes();
			// This method does not set JrnEmpty itself on the "Gxx" path. The value returned below
			// is whatever JrnEmpty holds after handleError runs. If handleError leaves it
			// untouched, the previous reading is returned.
			try { handleError(19, cmd, cmdBuffer, ""); }
			catch(JposException je) { mythrow(je); }
		}
		else
			JrnEmpty = false;
		return JrnEmpty;
	}
	/**
	 * This is always the local value. Nothing in this class changes it from false.
	 */
	public boolean getJrnNearEnd() throws JposException {
		calltype(2,"Jpos method called: getJrnNearEnd()");
		return JrnNearEnd;
	}

    /**
     * Builds a readable list of the set status bits. For example, 0x1001 gives
     * "(STATUS/COVER_OPEN/PRINTER_ONLINE)". Bit 0x800 and bits above 0x8000 are not listed.
     */
    private String getMP2Msg(int mp2) {
		StringBuffer txt = new StringBuffer("(STATUS");
		if ( (mp2 & 0x1) != 0) txt.append("/COVER_OPEN");
		if ( (mp2 & 0x2) != 0) txt.append("/TRANSPORT_ERROR");
		if ( (mp2 & 0x4) != 0) txt.append("/SJ_PAPER_ERROR");
		if ( (mp2 & 0x8 ) != 0) txt.append("/DOCUMENT_AT_FRONT" );
		if ( (mp2 & 0x10) != 0) txt.append("/DOCUMENT_AT_TOP");
		if ( (mp2 & 0x20) != 0) txt.append("/DOCUMENT_READY");
		if ( (mp2 & 0x40) != 0) txt.append("/HEAD_PARKED");
		if ( (mp2 & 0x80) != 0) txt.append("/INSERTED_FORWARD");
		if ( (mp2 & 0x100) != 0) txt.append("/ERROR_PENDING");
		if ( (mp2 & 0x200) != 0) txt.append("/DI_FRONT_LOAD_ERROR");
		if ( (mp2 & 0x400) != 0) txt.append("/DI_TOP_LOAD_ERROR");
		if ( (mp2 & 0x1000) != 0) txt.append("/PRINTER_ONLINE");
		if ( (mp2 & 0x2000) != 0) txt.append("/MICR_INSTALLED");
		if ( (mp2 & 0x4000) != 0) txt.append("/CR_PAPER_LOW");
		if ( (mp2 & 0x8000) != 0) txt.append("/SJ_PAPER_LOW");
		
		txt.append(")");
		return txt.toString();
	}

	
	/**
	 * Each byte is written in lowercase hex without padding, each followed by "-". For example,
	 * {0x0A, 0xFF} gives "Hex:a-ff-". A null array gives "".
	 */
	private String byteArrayToHexString(byte[] cmdBuffer) {
		if (cmdBuffer == null) return "";
		String txt = new String ("Hex:");
		for (int i=0; i<cmdBuffer.length; i++) {
			txt = txt + Integer.toHexString((int)cmdBuffer[i] & 0xFF) + "-";
		}
		return txt;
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
     * Passed straight to the device; the local MessageType field is not updated here.
     */
    public void setMessageType(int messageType) throws JposException {
        calltype(2, "Jpos method called: setMessageType(), arguments: " + messageType);
        try {
            fisDevice.setMessageType( messageType);
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);}
    }
    
    public int getNumHeaderLines() throws JposException {
        calltype(2, "Jpos method called: getNumHeaderLines()");
        return NumHeaderLines;
    }
    
    public int getNumTrailerLines() throws JposException {
        calltype(2, "Jpos method called: getNumTrailerLines()");
        return NumTrailerLines;
    }
    
    public int getNumVatRates() throws JposException {
        calltype(2, "Jpos method called: getNumVatRates()");
        return NumVatRates;
    }
    
    public String getPostLine() throws JposException {
        calltype(2, "Jpos method called: getPostLine()");
            return PostLine;
    } 
    
    public void setPostLine(String postLine) throws JposException {
        calltype(2, "Jpos method called: setPostLine(), arguments: " + postLine);

        try { 
            // An empty string clears the line. A non-empty line longer than 38 characters fails
            // with extended code 222; otherwise it is stored formatted to width 38.
            if (!postLine.equals("")){
                if (postLine.length() > 38){
                	mythrow(JPOS_E_EXTENDED,  222);
                }
                
        		PostLine = formatStringDx(postLine, 38," ");
            }
            else { 
                PostLine = "";
            }
        } catch (JposException je) {
            mythrow(je);
        }
    }
    
    public String getPredefinedPaymentLines() throws JposException {
        calltype(2, "Jpos method called: getPredefinedPaymentLines()");
        try {
            return fisDevice.getPredefinedPaymentLines();
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);}
        return "";
    }
    
    public String getPreLine() throws JposException {
        calltype(2, "Jpos method called: getPreLine()");
        return PreLine;
    } 
    
    public void setPreLine(String preLine) throws JposException {
        calltype(2, "Jpos method called: setPreLine(), arguments: " + preLine);

        try { 
            // An empty string clears the line. A non-empty line longer than 38 characters fails
            // with extended code 222; otherwise it is stored formatted to width 38.
            if (!preLine.equals("")){
                if (preLine.length() > 38){
                	mythrow(JPOS_E_EXTENDED, 222);
                }
             	PreLine = formatStringDx(preLine, 38," ");
            }
            else 
                PreLine = "";
        } catch (JposException je) {
        	mythrow(je);
        }
    }
    
    public int getPrinterState() throws JposException {
        calltype(2, "Jpos method called: getPrinterState()");
		int[] cmd = {2};
		String strCommand = "";
		String strExt = "";
		String strExt2 = "";
		String newCommand = "";
		String strDue = "";
		byte state=0;
		byte saleTran=0;
		byte due=0;

	    // Paper check comes first so no command is sent while the receipt station reports empty;
	    // it fails with extended code 203.
	    if (getRecEmptyInt()) { // Cannot continue if no paper in RJ
			mydebug("DEBUG: getPrinterState() recEmpty = true");
  			mythrow(JPOS_E_EXTENDED, 203, "200");
	    }

		strCommand = String.valueOf((char)0xdb);
		strExt = String.valueOf((char)0x00);
		strExt2 = String.valueOf((char)0x08);
		
		// Command bytes 0xdb, 0x00, 0x08 followed by the text "000". The reply arrives through
		// directIOOccurred event 10, which fills read.
		newCommand = strCommand + strExt + strExt2 + "0" + "00";
		byte[] cmdBuffer = newCommand.getBytes();
		
		try {
			handleError(19, cmd, cmdBuffer, "");
		}catch (JposException je) {
			mythrow(je);
		}

		// read is only replaced when an event-10 read succeeds, and is cleared when the wait ends
		// without new data.
		waitData();
		
		if (read == null) {
			mydebug("DEBUG: called: getPrinterState() exit 1");
			mythrow(JPOS_E_ILLEGAL);
		}
		else { 
			// Only a 240-byte reply is parsed, unless the link was detected as USB. Fields used:
			// state at 18, sale flags at 19, a 5-byte due text at 126..130, and a due flag byte at
			// 130.
			if ((read.length == 240) || isUSB) {
				state = read[18];
				saleTran = read[19];
				byte[] resp = new byte[5];
				System.arraycopy(  read, 126, resp, 0, 5);
				strDue = byteToString(resp,0);
				due = read[130];
			}
   			else {
				mydebug("DEBUG: called: getPrinterState() exit 2");
				mythrow(JPOS_E_ILLEGAL);
			}
		}
		
		// State 0 returns 2 if any sale flag is set, otherwise 1. State 1 returns 3 or 4 when sale
		// flag 0x10 is set, otherwise 2. State 2 returns 5, and states 5, 7 and 8 return 9. Any
		// other state byte throws, so the final return 0 is never reached on a parsed reply.
		if (state == (byte)0) {
			if (saleTran != (byte)0) return 2;
			else return 1;
		}
		else if (state == (byte)1) {
			if ((saleTran & 0x10) == 0x10) {
			 	// The due text equal to "0", or bit 0x80 set in byte 130, both give 4. Otherwise
			 	// the total is still open and 3 is returned.
			 	if (strDue.equals("0")) return 4;
			 	if ((due & 0x80) == 0x80) return 4;
			 	return 3;
			}
			return 2;
		}
		else if (state == (byte)0x02) {
			return 5;
		}
		else if (state == (byte)0x05) {
			return 9;
		}
		else if (state == (byte)0x07) {
			return 9; 
		}
		else if (state == (byte)0x08) {
			return 9; 
		}
		else {
			mythrow(JPOS_E_ILLEGAL);
		}

		return 0;
    }
	
	
    /**
     * Same query and mapping as getPrinterState, but without the receipt-paper check. It is meant
     * for callers inside the service.
     */
    public int getPrinterStateInt() throws JposException {
        calltype(2, "Jpos method called: getPrinterStateInt()");
		int[] cmd = {2};
		String strCommand = "";
		String strExt = "";
		String strExt2 = "";
		String newCommand = "";
		String strDue = "";
		byte state=0;
		byte saleTran=0;
		byte due=0;

		strCommand = String.valueOf((char)0xdb);
		strExt = String.valueOf((char)0x00);
		strExt2 = String.valueOf((char)0x08);
		
		newCommand = strCommand + strExt + strExt2 + "0" + "00";
		byte[] cmdBuffer = newCommand.getBytes();
		
		try {
			handleError(19, cmd, cmdBuffer, "");
		}catch (JposException je) {
			mythrow(je);
		}

		waitData();
		
		if (read == null) {
			mydebug("DEBUG: called: getPrinterStateInt() exit 1");
			mythrow(JPOS_E_ILLEGAL);
		}
		else { 
			if ((read.length == 240) || isUSB) {
				state = read[18];
				saleTran = read[19];
				byte[] resp = new byte[5];
				System.arraycopy(  read, 126, resp, 0, 5);
				strDue = byteToString(resp,0);
				due = read[130];
			}
   			else {
				mydebug("DEBUG: called: getPrinterStateInt() exit 2");
				mythrow(JPOS_E_ILLEGAL);
			}
		}
		
		if (state == (byte)0) {
			if (saleTran != (byte)0) return 2;
			else return 1;
		}
		else if (state == (byte)1) {
			if ((saleTran & 0x10) == 0x10) {
			 	if (strDue.equals("0")) return 4;
			 	if ((due & 0x80) == 0x80) return 4;
			 	return 3;
			}
			return 2;
		}
		else if (state == (byte)0x02) {
			return 5;
		}
		else if (state == (byte)0x05) {
			return 9; 
		}
		else if (state == (byte)0x07) {
			return 9; 
		}
		else if (state == (byte)0x08) {
			return 9; 
		}
		else {
			mythrow(JPOS_E_ILLEGAL);
		}

		return 0;
    }
    
    public int getQuantityDecimalPlaces() throws JposException {
        calltype(2, "Jpos method called: getQuantityDecimalPlaces()");
        return QuantityDecimalPlaces;
    }
    
    public int getQuantityLength() throws JposException {
        calltype(2, "Jpos method called: getQuantityLength()");
        return QuantityLength;
    }

    public boolean getRecEmpty() throws JposException{
		calltype(2, "Jpos method called: getRecEmpty()");
        try {
            RecEmpty = fisDevice.getRecEmpty();
            return RecEmpty;
        } catch (JposException je) {
            mythrow(je);
        }
        return false;
    } 
    
    /**
     * Same as getRecEmpty without the trace call. It also refreshes the cached RecEmpty.
     */
    public boolean getRecEmptyInt() throws JposException{
        try {
            RecEmpty = fisDevice.getRecEmpty();
            return RecEmpty;
        } catch (JposException je) {
            mythrow(je);
        }
        return false;
    } 
    
    public boolean getRecNearEnd() throws JposException {
    	calltype(2, "Jpos method called: getRecNearEnd()");
    	return RecNearEnd;
    } 
    
    public int getRemainingFiscalMemory() throws JposException{
		calltype(2, "Jpos method called: getRemainingFiscalMemory()");
		try {
			return fisDevice.getRemainingFiscalMemory();
		} catch (JposException je) {
			mythrow(je);
		} catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e);}
		return 0;
	}
    
    public String getReservedWord() throws JposException {
		calltype(2, "Jpos method called: getReservedWord()");
		return ReservedWord;
	}
    
    public boolean getSlpEmpty() throws JposException {
     	calltype(2, "Jpos method called: getSlpEmpty()");
        try {
            return fisDevice.getSlpEmpty();
        } catch (JposException je) {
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
		calltype(2, "Jpos method called: setSlipSelection(), arguments: " + slipSelection);
        // Only 1 and 2 are accepted; any other value throws JPOS_E_ILLEGAL and keeps the previous
        // selection.
        if (slipSelection == 1 || slipSelection == 2) {
        	SlipSelection = slipSelection;
        } else {
        	mythrow(JPOS_E_ILLEGAL);
        }
	}

    public int getTotalizerType() throws JposException{
		calltype(2, "Jpos method called: getTotalizerType()");
		return TotalizerType;
	}
    
    public void setTotalizerType(int totalizerType) throws JposException {
		calltype(2, "Jpos method called: setTotalizerType(), arguments: " + totalizerType);
        // Only 2, 3 and 4 are accepted; any other value throws JPOS_E_ILLEGAL and keeps the
        // previous type.
        if (totalizerType == 2 || totalizerType == 3
                || totalizerType == 4) {
        	TotalizerType = totalizerType;
        } else {
        	mythrow(JPOS_E_ILLEGAL);
        }
	}
    
    public boolean getTrainingModeActive() throws JposException {
        calltype(2, "Jpos method called: getTrainingModeActive()");
        return TrainingModeActive;
    } 
     
    /**
     * Listeners are registered on the wrapped device, not on this service's callbacks.
     */
    public void addDirectIOListener(DirectIOListener l) {
        fisDevice.addDirectIOListener(l); 
    } 

    public void addStatusUpdateListener(StatusUpdateListener l) {
        fisDevice.addStatusUpdateListener(l);
    } 
    
     // StatusUpdateListener
    public void statusUpdateOccurred(StatusUpdateEvent event) {
        // A status update clears any pending extended error and sets statUp. It resets goodResp
        // before forwarding the event.
        mydebug("Jpos event fired: statusUpdateOccurred()");
 	extError = 0;
 	strExtErr = "";
 	statUp = true;
 	goodResp = false;

        eventCallbacks.fireStatusUpdateEvent(event);
    }
    
    // DirectIOListener
    public void directIOOccurred(DirectIOEvent  event) {

        String statusMsg= null;
        String dataMsg = null;
        String objMsg = null;
        int err=0;
        
        mydebug("Jpos event fired: directIOOccurred()");
        
        switch (event.getEventNumber() ) {
			case 8:
				statusMsg = new String("FISCAL_ERROR");
				dataMsg = "FP RC: " + Integer.toHexString(event.getData());
				objMsg =  "mp2: " +  getMP2Msg(((Integer)event.getObject()).intValue());
	
				// Only the low byte of the event data is mapped through getExtError. For example,
				// 0x1A3 is looked up as 0xA3.
				byte fiscalError = new Integer(event.getData()).byteValue();
				extError = getExtError((int)fiscalError & 0xFF);
				goodResp = true;
				break;
			case 9:
				statusMsg = new String("FISCAL_STATUS");

				dataMsg = Integer.toHexString(event.getData());
				objMsg = "Last Cmd: " +
					Integer.toHexString(((Integer)event.getObject()).intValue());
				// Status for command 0 is counted only from its second arrival. The first one only
				// sets cmd0, so goodResp stays unchanged for it.
				if (((Integer)event.getObject()).intValue() == 0) {
					// The first status for command 0 is ignored
					if (cmd0 == false) {
						cmd0 = true;
					}
					else {
						extError = 0;
						strExtErr = "";
						goodResp = true;	
					}
				}
				else {
					extError = 0;
 					strExtErr = "";
 					goodResp = true;
				}
				break;
	    	case 10:
				statusMsg = new String("FISCAL_DATA_AVAIL");
				dataMsg = Integer.toHexString(event.getData());
				objMsg = "Data length: " +
					Integer.toHexString(((Integer)event.getObject()).intValue());
				// The object carries the byte count to read. directIO 19 with cmd 3 fetches
				// exactly that many bytes into buf.
				int len = ((Integer)event.getObject()).intValue();
                int[] cmd = {3};
                byte[] buf = new byte[len];
                try {
                	fisDevice.directIO(19, cmd, buf);
                	if (debug) {
						mydebug("FISCAL_READ:" + byteArrayToHexString(buf));
					}
                } catch (JposException e1) {
                     break;
                }
				read = new byte[len];
				read = buf;
				dataAvail = true; 
				break;		
	    	case 11:	
				statusMsg = new String("FISCAL_RAW_STATUS");
				dataMsg = Integer.toHexString(event.getData());
				objMsg = "Data: " + byteArrayToHexString((byte[]) event.getObject());
				byte[] raw = (byte[]) event.getObject();
				// The first raw status decides the link type. A reply of at least 12 bytes marks
				// USB, with firmware release taken from byte 12 when present. A shorter reply marks RS-485,
				// with firmware from byte 8, and detection ends only after the second short
				// status.
				if (firstStatus) {
					if (raw.length >= 12) {
						if (raw.length > 12) {
							byte bFirmRelNum = raw[12];
							firmwareRelNum = Integer.toString(bFirmRelNum&0xff,10);
						}
						firstStatus = false;
						isUSB = true;
						is485 = false;
					}
					else {
						byte bFirmRelNum = raw[8];
						firmwareRelNum = Integer.toString(bFirmRelNum&0xff,10);
						numStatus++;
						if (numStatus > 1) firstStatus = false;
						is485 = true;
						isUSB = false;
					}
				}
				else {
					// Journal-empty tracking applies only when model is exactly "Gxx". Long status
					// uses byte 4 bit 0x40; short status uses byte 1 bit 0x10.
					if (model.equals("Gxx")) {
						if (raw.length >= 12) {
							byte bJrnEmpty = raw[4];
							if ((bJrnEmpty & 0x40) == 0x40) {
												JrnEmpty = true;
							}
							else JrnEmpty = false;
						}
						else {
							byte bJrnEmpty = raw[1];
							if ((bJrnEmpty & 0x10) == 0x10) {
								JrnEmpty = true;
							}
							else JrnEmpty = false;
						}
					}
				}

				break;
				
	    	case 12:
				statusMsg = new String("FISCAL_IPL_END_STATUS");
				dataMsg = Integer.toHexString(event.getData());
				objMsg = "Data: " + byteArrayToHexString((byte[])event.getObject());
				iplStatus = true;
				break;
	  
	    	default:
				statusMsg = Integer.toHexString(event.getData());
				dataMsg = Integer.toHexString(event.getData());
				objMsg = Integer.toHexString(((Integer)event.getObject()).intValue());
				break;
				
		}
        // Every DirectIO event is passed on to the application after the local state is updated,
        // whatever its number.
        eventCallbacks.fireDirectIOEvent(event);

		// diagnostics
		if (debug) {
			mydebug("DIRECTIO:" + statusMsg + "|" + dataMsg + "|" + objMsg);
		}
    }
    

    /* Convertione errori */
    private int getExtError(int returnCode) 
    {
    	// Any return code not listed maps to 208; strExtErr always keeps the raw device code as
    	// text so it can travel as the exception description.
    	int newError = 208;
		strExtErr = returnCode + ""; 
		switch(returnCode)
		{
			case 2:
				newError = 216;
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
			case 7:
				newError = 214;
				break;
			case 8:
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
			case 15:
				newError = 214;
				break;
			case 16:
				// Results above 1000 are JavaPOS error codes plus 1000; results below 1000 are
				// extended codes thrown with JPOS_E_EXTENDED.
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
			case 39:
				newError = 1106;
				break;
			case 40:
				newError = 214;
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
			case 53:
				newError = 219;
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
			case 61:
				newError = 216;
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
				// Codes 67, 112 and 164 map to 0, which handleError treats as success.
				newError = 0;
				break;
			case 68:
				newError = 1106;
				break;
			case 69:
				newError = 1106;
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
				newError = 207;
				break;
			case 83:
				newError = 208;
				break;
			case 85:
				newError = 1106;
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
				newError = 1106;
				break;
			case 95:
				newError = 1106;
				break;
			case 96:
				newError = 214;
				break;
			case 97:
				newError = 208;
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
				newError = 208;
				break;
			case 115:
				newError = 207;
				break;
			case 116:
				newError = 207;
				break;
			case 117:
				newError = 207;
				break;
			case 118:
				newError = 207;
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
			case 128:
				newError = 208;
				break;
			case 129:
				newError = 208;
				break;
			case 131:
				newError = 206;
				break;
			case 132:
				newError = 1106;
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
			case 139:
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
			case 143:
				newError = 207;
				break;
			case 144:
				newError = 1106;
				break;
			case 145:
				newError = 208;
				break;
			case 157:
				newError = 207;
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
			case 176:
				newError = 208;
				break;
			case 180:
				newError = 208;
				break;
			case 181:
				newError = 208;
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
				newError = 208;
				break;
			case 186:
				newError = 1106;
				break;
			case 187:
				newError = 1106;
				break;
			case 189:
				newError = 1106;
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
				newError = 1106;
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
				break;
			}
		return (newError);
	}
    
    
    private void handleError(int command, int[] data , byte[] bObject, String strCase) throws JposException
    {
    	
    	try {
    		goodResp=false; 
    		// goodResp is cleared before the command is sent, so waitResp cannot see a response
    		// left over from an earlier command.
    		fisDevice.directIO(command, data, bObject);

    		if(strCase.equals("write"))
    		{
    			waitResp();
    		}
    		else
    		{
    			int ext = waitResp();
        		// Values above 1000 carry a JavaPOS error code offset by 1000; for example 1106
        		// becomes code 106 thrown without an extended code.
        		if (ext>1000)
        		{
        			if (strCase.equals("display"))
        			{
        				// On display commands device code 167 is ignored, so that return code does
        				// not raise an exception.
        				if(!(strExtErr.equals("167")))
        				{
                			// PreLine and PostLine are cleared before every throw so pending pre
                			// and post lines are not printed with the next item.
                			PreLine="";
                			PostLine = "";
                			mythrow(ext - 1000, strExtErr);
        				}
        			}
        			else
        			{
            			PreLine="";
            			PostLine = "";
                		mythrow(ext - 1000, strExtErr);
        			}
        			
        		}
        		else if (ext>0 && ext<1000)
        		{	
        			if(strCase.equals(""))
        			{
            			PreLine="";
            			PostLine = "";
        				mythrow(JPOS_E_EXTENDED, ext , strExtErr);
        			}
        			else if(strCase.equals("sub"))
        			{
        				// Device code 24 during a subtotal or total resets the printer before
        				// throwing, so the next receipt starts from a known state.
        				if(strExtErr.equals("24"))
        				{
                			PreLine="";
                			PostLine = "";
        					resetPrinterInt();
        					mythrow(JPOS_E_EXTENDED, ext , "24");
        				}
        				else
        				{
                			PreLine="";
                			PostLine = "";
        					mythrow(JPOS_E_EXTENDED, ext , strExtErr);
        				}
        			}
        			else if(strCase.equals("tot"))
        			{
        				if(strExtErr.equals("24"))
        				{
                			PreLine="";
                			PostLine = "";
        					resetPrinterInt();
        					mythrow(JPOS_E_EXTENDED, ext , "24");
        				}
        				else
        				{
                			PreLine="";
                			PostLine = "";
        					mythrow(JPOS_E_EXTENDED, ext , strExtErr);
        				}
        			}
        			else
        			{
    	    			PreLine="";
    	    			PostLine = "";
    					mythrow(JPOS_E_EXTENDED, ext , strExtErr);
        			}
        		}
        		else
        		{
        			// On success lastCmdWasD4 is cleared except after subtotal and total, which
        			// keep the flag set by the caller.
        			if(!(strCase.equals("sub"))&&!(strCase.equals("tot")))
        			{
        				lastCmdWasD4=false;
        			}
        		}
    		}
    	}
    	catch (JposException je)
		{
			PreLine="";
			PostLine = "";
			mythrow(je);
		}
		catch (Exception e)
		{
			PreLine="";
			PostLine = "";
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
		}
    }

    
    
    private int waitResp() 
    {
    	int x = 0;
    	int err = 0;
    	mydebug("DEBUG: waitresp() exit 1, statUp, goodResp = " + statUp + " " + goodResp);

        // The loop ends when the event listener sets goodResp; it busy-yields and counts
        // iterations instead of sleeping, so the timeout depends on CPU speed, not on wall time.
        while ((!goodResp)) {
            try {
            	Thread.yield();
            } catch (Exception e) {
            }
            // After 40000000 iterations the wait gives up; if the receipt is empty it reports 203
            // with code "200", otherwise it reports a timeout.
            if (x == 40000000) 
            {
            	extError = JPOS_E_TIMEOUT + 1000;
            	strExtErr = "";
            	try
            	{
            		mydebug("DEBUG: waitresp() exit 1");
                	if (getRecEmptyInt())
                	{
                		mydebug("DEBUG: waitresp() exit 2");
                		extError=200+3;
                		strExtErr="200";
                		return extError;
                	}
                	break;
            	}
            	catch(JposException je)
            	{
            		break;
            	}
            }
            // A status update while waiting is checked on every pass; an empty receipt ends the
            // wait with 203 and code "200", otherwise waiting goes on.
            if(statUp)
            {
    	           	try {
    	            	if (getRecEmptyInt())
    	            	{
    	            		mydebug("DEBUG: waitresp() exit 3");
    	            		extError=200+3;
    	            		strExtErr="200";
    	            		return extError;
    	            		
    	            	}
    	        	}
    	        	catch (JposException je){}
            }
            x++;
        }
        mydebug("DEBUG: waitresp() exit 4");
        // Both flags are cleared and extError is reset to 0 after reading, so every command starts
        // from a clean state and the same error is not reported twice.
        goodResp = false;
        statUp = false;
        
        err = extError;
        extError = 0;
        return err;
    }


    private void waitData() {
    	int x=0;
        while ((!dataAvail)) {
            try {
            	Thread.yield();
            } catch (Exception e) {
            }
            // Unlike waitResp, a status update ends this wait at once, whether or not data
            // arrived.
            if(x == 40000000 || statUp)
            {
            	try
            	{
            		if (getRecEmptyInt())
                	{
                		extError=200+3;
                		strExtErr="200";
                	}
            	}
            	catch(JposException je)
            	{}
            if (!dataAvail)
            	read = null;
            break;
            }
            x++;
        }
        mydebug("DEBUG: called: waitData () exit 1");
        dataAvail = false;
        statUp = false;
    }

    private void waitIpl() {
    	int x=0;
        while ((!iplStatus)) {
            try {
            	Thread.yield();
            } catch (Exception e) {
            }
            // On timeout iplStatus is still cleared below, so the caller cannot tell a timeout
            // from a finished IPL.
            if(x == 40000000)
            {
            	break;
            }
            x++;
        }
        mydebug("DEBUG: called: waitIpl () exit 1");
        iplStatus = false;
    }
    

	private String formatStringSx(String strInput, int lenOutput, String riempimento) 
	{
		String strEmpty;
		strEmpty = "";

		int lenString = strInput.length();
		/* taglio stringa a sx */
		if (lenString > lenOutput) {
			// The input is cut from the right, so the leading characters are kept; for example
			// "ABCDEF" with lenOutput 4 gives "ABCD".
			strInput = strInput.substring(0, lenOutput);
		}

		/* riempio spazi a sx */
		int n = lenOutput - lenString;
		for (int i = 0; i < n; i++) {
			strEmpty = strEmpty.concat(riempimento);
		}
		strInput = strEmpty + strInput;

		return (strInput);
	}

	private String formatStringDx(String strInput, int lenOutput, String riempimento) 
	{

		int lenString = strInput.length();
		if (lenString > lenOutput) {
			// Input longer than lenOutput is returned unchanged, unlike formatStringSx which cuts
			// it; the result can therefore exceed lenOutput.
			return strInput;
		}
		int n = lenOutput - lenString;
		for (int i = 0; i < n; i++) {
			strInput = strInput.concat(riempimento);
		}

		return (strInput);
	}
	
	

	private String byteToString(byte[] byteToConv, int decimal) 
	{
		int weight = 0;
		int newInt = 0;
		int numByte = 0;
		int n = 0;
		String newStr = "";
		String strHex = "";

		numByte = byteToConv.length;
		n = numByte - 1;

		for (int i = 0; i < numByte; i++) {
			// The bytes are read big-endian: the last byte has weight 1; for example {0x01, 0x02}
			// gives 1*256 + 2 = 258.
			newInt = newInt + (((byteToConv[n]) & 0xFF) * (int) Math.pow(256,
					weight));
			weight++;
			n--;
		}
		try {
			newStr = Integer.toString(newInt, 10);
		} catch (Exception e) {
			newStr = "";
			return newStr;
		}

		if (decimal > 0) 
		{
			newStr = addDecimals(newStr, decimal);
		}

		return (newStr);
	}

	private String addDecimals(String strInput, int decimals) 
	{
		Number locNumber = null;
		// The Italian locale is used for parsing and output, so the result uses a comma as decimal
		// separator and a dot for thousands.
		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ITALY);

		try 
		{
			locNumber = formatter.parse(strInput);
		} 
		catch (Exception e) 
		{
			e.printStackTrace(System.err);
		}

		double locdouble = locNumber.doubleValue();

		// Only 1 to 3 decimals scale the value; other counts set the minimum fraction digits
		// without dividing.
		switch (decimals) 
		{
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

		// 12345 with 2 decimals becomes 123,45.
		formatter.setMinimumFractionDigits(decimals);
		String strFormatted = formatter.format(locdouble);

		return strFormatted;

	}
	
	
	private String verifyAmountDecimal(String amount)
	{
		String formattedAmount = "";
		formattedAmount = amount;
		
		// without compatibility mode the last two digits are dropped
		if(!FiscalPrinterLoaderTurkey.setAmountDecimalCompatibilityMode) 
		{
			int len = formattedAmount.length();
			if(len > 2)
			{
				// Without compatibility mode the last two digits are cut; for example "12345"
				// becomes "123", and strings of two characters or fewer become "0".
				formattedAmount = formattedAmount.substring(0,len-2);
			}
			else
			{
				formattedAmount= "0";
			}
		}
		return formattedAmount;
	}


	
	
	//TRACE
    protected Tracer getTracer() {
    	// The tracer is created lazily on first use and named after the simple class name, without
    	// the package.
    	if (tracer == null) {
    		String className = getClass().getName();
    		className = className.substring(className.lastIndexOf('.')+1);
    		tracer = TracerFactory.getInstance().createTracer(className);
    	}
    	return tracer;
    }
    
    
    
    private void mydebug(String debugstring) {
    	getTracer().println(debugstring);
    }
    
    private void calltype(int type, String debug){

    // Type 2 marks an external call; any other value counts as internal.
    if (type == 2) {
    	isExternal=true;
    	mydebug("EXTERNAL_CALL");
    	}
    else {
    	isExternal=false;
    	mydebug("INTERNAL_CALL");
    	}
    mydebug(debug);
    }
    
    
    // EXCEPTION HANDLING
	private void mythrow(JposException je) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+je+")");
		throw je;
	}
	private void mythrow(int errorCode) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+errorCode+")");
		throw new JposException(errorCode);
	}
	private void mythrow(int errorCode, int errorCodeExtended) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+errorCode+", "+errorCodeExtended+")");
		throw new JposException(errorCode, errorCodeExtended);
	}
	private void mythrow(int errorCode, int errorCodeExtended, String description) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+errorCode+", "+errorCodeExtended+", "+description+")");
		throw new JposException(errorCode, errorCodeExtended, description);
	}
	private void mythrow(int errorCode, String description) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+errorCode+", "+description+")");
		throw new JposException(errorCode, description);
	}
	private void mythrow(int errorCode, String description, Exception origException) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+errorCode+", "+description+", "+origException+")");
		throw new JposException(errorCode, description, origException);
	}
	// END - EXCEPTION HANDLING
    
    
}
