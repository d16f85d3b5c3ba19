/*
 * Implements a JavaPOS line display service that drives a customer display through a printer
 * control, sending it directIO commands. open chooses the wrapped control, either a FiscalPrinter
 * shared with FiscalPrinterServiceItaly or a private POSPrinter, from the logical name and the
 * library version. It then registers this object as that control's DirectIO and StatusUpdate
 * listener. Most lifecycle and property calls are forwarded to the chosen control. Text is merged
 * into a static 40-character picture of two 20-column rows and sent as one command per row. After
 * each command, handleError polls flags that directIOOccurred sets when the printer replies.
 */
package com.ibm.jpos.services;

import com.ibm.jpos.Version;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceInstance;
import jpos.services.EventCallbacks;
import jpos.services.LineDisplayService113;

/**
 * Acts as the LineDisplayService113 toward the JavaPOS framework and as a listener toward the
 * wrapped printer control. devType is set only in open, and nearly every method branches on it.
 * While it is still 0, the checked delegating methods throw JPOS_E_FAILURE with "Wrong logical
 * device name". Implementing the constant interfaces lets the code use names such as JPOS_S_IDLE,
 * DISP_CB_NOBLINK and JPOS_E_ILLEGAL without qualification.
 */
public class LineDisplayServiceItaly implements LineDisplayService113, DirectIOListener, StatusUpdateListener, LineDisplayConst,
        FiscalPrinterConst, POSPrinterConst, JposConst, JposServiceInstance {

    // ///////////////////////////////////////////////////////////////////////////////
    // cost relative to id values
    // id for fiscal printer
    protected static final String FISCAL_PRINTER_232_ITALY = "4610 FiscalPrinter Kx3-RS232";
    /**
     * Logical name that open gives to posDevice when "4610 italy 485" is requested and the library
     * version is older than 1.9; the RS232 name above is used for "4610 italy 232".
     */
    protected static final String POS_PRINTER_485_ITALY = "4610 FiscalPrinter Kx3-RS485";
    /**
     * Logical name that open gives to the shared fiscal control when "4610 italy 485" is requested
     * and the library version is 1.9 or later.
     */
    protected static final String FISCAL_PRINTER_485_ITALY = "4610 FiscalPrinter Kx3-RSX85";

    // command byte for the line display
    protected static final int FPTR_CMD_LINE_DISPLAY = 0xCE;
    // values for ext parameter of directIO
    protected static final int FPTR_EXT_CMD_06 = 0x06;
    /**
     * Placed in byte 1 of each row command when dispNum is 2; clearText and displayText otherwise
     * keep FPTR_EXT_CMD_06, so any other display number writes to display 1.
     */
    protected static final int FPTR_EXT_CMD_07 = 0x07;
    /**
     * Placed in byte 2 of every row command built by clearText and displayText, directly after the
     * display selector.
     */
    protected static final int FPTR_EXT_CMD_17 = 0x17;
    /**
     * Placed in byte 4 of every row command, directly before the 20 text bytes that start at index
     * 5.
     */
    protected static final int FPTR_EXT_CMD_28 = 0x28;
    /**
     * Row selector in byte 3 when the first 20-character row is written.
     */
    protected static final int FPTR_EXT_CMD_81 = 0x81;
    /**
     * Row selector in byte 3 when the second 20-character row is written; the rest of the command
     * is identical to the first row's.
     */
    protected static final int FPTR_EXT_CMD_82 = 0x82;
    /**
     * Second byte of the three-byte command that setDeviceEnabled sends after each enable request,
     * following FPTR_CMD_LINE_DISPLAY and preceding a 0x00 byte.
     */
    protected static final int FPTR_EXT_CMD_0A = 0x0A;
    protected static final int FPTR_EXT_CMD_00 = 0x00;

    // values as const strings to the api or functions
    protected static final int FPTR_CMD_LEN_20 = 20;
    /**
     * Pad string that formatStringDx appends until a row reaches FPTR_CMD_LEN_20 characters; for
     * example "OK" becomes "OK" followed by 18 spaces.
     */
    protected static final String FPTR_CMD_STR_1 = " ";
    // return error values
    protected static final int FPTR_ERR_CONST_0 = 0;
    protected static final int FPTR_ERR_CONST_1000 = 1000;

    // /////////////////////////////////////////////////////////////////////////

    // Capabilities of the device service
    protected int CapBlink = DISP_CB_NOBLINK;
    /**
     * Like the other Cap fields, this is never assigned after initialisation, so getCapBitmap
     * always reports false, consistent with displayBitmap and setBitmap throwing JPOS_E_ILLEGAL.
     */
    protected boolean CapBitmap = false;
    protected boolean CapBlinkRate = false;
    protected boolean CapBrightness = false;
    protected int CapCharacterSet = 998; /* Code Page 998 IBM hardwired */
    protected int CapCursorType = 0;
    protected boolean CapCustomGlyph = false;
    protected boolean CapDescriptors = false;
    protected boolean CapHMarquee = false;
    protected boolean CapICharWait = false;
    protected boolean CapMapCharacterSet = false;
    /**
     * Zero read-back capability matches readCharacterAtCursor, which always throws JPOS_E_ILLEGAL
     * even though the service keeps its own text picture in currentDisplay.
     */
    protected int CapReadBack = 0;
    protected int CapReverse = DISP_CR_NONE;
    /**
     * Reported as false; setScreenMode always throws JPOS_E_ILLEGAL, so the layout stays the
     * single "2x20" mode in ScreenModeList.
     */
    protected boolean CapScreenMode = false;
    protected boolean CapVMarquee = false;

    // values for CharacterSet
    protected int CharacterSet = 998;
    // values for CharacterSetList
    protected String CharacterSetList = "998";
    // values for Columns
    protected int Columns = 20;
    // values for CursorColumn 
    protected int CursorColumn = 0;
    // values for CursorRow
    protected int CursorRow = 0;
    // values for CursorType
    protected int CursorType = 0;
    // values for CursorUpdate
    protected boolean CursorUpdate = false;
    // values for DeviceColumns
    protected int DeviceColumns = 20;
    // values for DeviceDescriptors
    protected int DeviceDescriptors = 0;
    // values for DeviceRows
    protected int DeviceRows = 2;
    // values for DeviceWindows
    protected int DeviceWindows = 0;
    // values for MapCharacterSet
    protected boolean MapCharacterSet = false;
    // values for MarqueeType
    protected int MarqueeType = DISP_MT_NONE;
    // values for MaximumX
    protected int MaximumX = 0;
    // values for MaximumY
    protected int MaximumY = 0;
    // values for Rows
    protected int Rows = 2;
    // values for ScreenMode
    protected int ScreenMode = 0;
    // value for ScreenModeList
    protected String ScreenModeList = "2x20";

    // for internal use
    protected static final String FPTR_CASE_ALL = "";
    /**
     * strCase value for handleError that still waits for the printer's reply but discards the
     * returned code; directIO uses it when data[0] is 2.
     */
    protected static final String FPTR_CASE_IO_WRITE = "write";
    /**
     * Round limit for waitResp; each round sleeps 20 ms, so a missing reply is reported as a
     * timeout after roughly 3001 x 20 ms, about 60 seconds.
     */
    protected static final int FPTR_MAX_WAIT = 3000;
    /**
     * Iteration limit for waitIpl; that loop only yields and never sleeps, so the wall-clock time
     * this count represents depends on CPU speed and scheduling.
     */
    protected static final int FPTR_MAX_WAIT_IPL = 80000000;
    /**
     * devType value under which every delegating call, listener registration and display command
     * goes to fisDevice.
     */
    protected static final int FISCAL_PRINTER_DEV = 1;
    /**
     * devType value under which every delegating call, listener registration and display command
     * goes to posDevice.
     */
    protected static final int POS_PRINTER_DEV = 2;
    /**
     * Suffix added to the wrapped control's service description, so the caller sees the printer's
     * description followed by " - Italy plugin".
     */
    protected static final String deviceServiceDescSpec = " - Italy plugin";

    /**
     * calltype logs "INTERNAL_CALL" for this value and for any value other than EXTERNAL_CALL.
     */
    protected static final int INTERNAL_CALL = 1;
    /**
     * Tag the public JavaPOS methods pass to calltype, which logs "EXTERNAL_CALL" on its own trace
     * line before the call description.
     */
    protected static final int EXTERNAL_CALL = 2;

    /**
     * Assigned in the constructor from the static FiscalPrinterServiceItaly.fisDevice, so it is
     * one object shared with that class. open, claim, release, close and setDeviceEnabled act on
     * it only when its current state requires it. This lets a control that is already open,
     * claimed or enabled be reused.
     */
    FiscalPrinter fisDevice;
    /**
     * A separate POSPrinter is created for each instance, but it is only used when open selects
     * POS_PRINTER_DEV.
     */
    POSPrinter posDevice = new POSPrinter();

    // decides which device is used: 1 for fisDevice, 2 for posDevice
    protected int devType;

    // the Events Callback interface
    protected EventCallbacks eventCallbacks = null;

    /**
     * Created on first use by getTracer; mydebug, calltype and every mythrow overload write
     * through it.
     */
    private Tracer tracer = null;
    /**
     * Reply flag for the command handshake. directIOOccurred sets it on an error event (8) or a
     * completed status event (9), and waitResp polls it. handleError clears it before each send,
     * and waitResp clears it again once the reply has been consumed.
     */
    protected boolean goodResp = false;
    /**
     * Set by statusUpdateOccurred and cleared by waitResp after a reply; it only shows up in trace
     * output and does not end a wait.
     */
    protected boolean statUp = false;
    /**
     * Set by directIOOccurred when event 12 arrives; waitIpl spins until it is true and clears it
     * afterwards, so each enable waits for a fresh event.
     */
    protected boolean iplStatus = false;
    // last error info
    protected int extError = 0;
    /**
     * Decimal text of the last printer return code, filled by getExtError. handleError uses it as
     * the JposException description, for example "17" for code 0x11. Status events and timeouts
     * reset it to "".
     */
    protected String strExtErr = "";
    /**
     * When true, directIOOccurred also traces a one-line summary of each event and the hex bytes
     * it reads for event 10.
     */
    protected boolean debug = false;
    /**
     * Records that a status event with object 0 has been seen. The first such event does not count
     * as a reply; later ones do. It is never reset, so only the first one per instance is skipped.
     */
    protected boolean cmd0 = false;

    // number of the line display in use (1 or 2)
    protected int dispNum;
    /**
     * Raw value copied from LineDisplayLoaderItaly.lineDisplayNumber in open; "2" selects display
     * 2, and any other string selects display 1.
     */
    protected String displayNum = "";
    // Length of the virtual display
    protected static final int TOTAL_DISP_LEN = 40;
    // Empty string 40 char long
    protected static final String str40B = "                                        ";
    // The current content of the Line Display
    protected static String currentDisplay = "";
    /**
     * Static, like currentDisplay, so it is shared by all instances. formatForDisplay stores the
     * row where the written text ends, and displayText copies it into CursorRow only after both
     * rows have been sent.
     */
    protected static int tempCursorRow = 0;
    /**
     * Column counterpart of tempCursorRow, computed as futurePosition % 20, so it is always
     * between 0 and 19.
     */
    protected static int tempCursorColumn = 0;
    ///////////////////////////////////////////////////////////////////

    protected static final int LINE_DISPLAY_1 = 1;
    /**
     * open stores this in dispNum when displayNum is "2"; clearText and displayText then compare
     * dispNum with the literal 2 to choose FPTR_EXT_CMD_07.
     */
    protected static final int LINE_DISPLAY_2 = 2;

    /**
     * Gates the System.out tracing inside formatForDisplay, which is separate from the Tracer
     * output produced by mydebug.
     */
    protected boolean debugService = false;

    /**
     * Default constructor for the class.
     */
    public LineDisplayServiceItaly() {

        // The FiscalPrinter is created only once and kept in a static field of
        // FiscalPrinterServiceItaly. The fiscal printer service and every line display instance
        // therefore work on the same control object and share its open, claim and enable state.
        if (FiscalPrinterServiceItaly.fisDevice != null)
            mydebug("fisDevice gi\ufffd creato");
        else {
            mydebug("fisDevice null");
            FiscalPrinterServiceItaly.fisDevice = new FiscalPrinter();
        }
        fisDevice = FiscalPrinterServiceItaly.fisDevice;
    }

    /**
     * Tests the line display.
     */
    public void checkHealth(int level) throws JposException {

        // Pattern shared by the delegating methods: forward to the control chosen by devType. A
        // JposException from the control is rethrown unchanged; any other exception becomes
        // JPOS_E_FAILURE with the original as cause. Before open the call fails with "Wrong
        // logical device name".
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

    /**
     * Claims the underlying printer device.
     */
    public void claim(int timeout) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: claim(), arguments: " + timeout);

        try {

            if (devType == FISCAL_PRINTER_DEV) {
                // Claims only when the shared control is not already claimed, so claiming after
                // another user of the same FiscalPrinter has claimed it succeeds without waiting,
                // and the timeout is then ignored.
                if (!fisDevice.getClaimed()) {
                    mydebug("In CLAIM getClaimed = false");
                    fisDevice.claim(timeout);
                }
            } else if (devType == POS_PRINTER_DEV) {
                if (!posDevice.getClaimed()) {
                    posDevice.claim(timeout);
                }
            } else {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Clears output buffers of the service. Not supported.
     */
    public void clearOutput() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: clearOutput()");        
        // Always throws JPOS_E_ILLEGAL. Each text write here already waits for the printer's reply
        // before returning, so there is no queued output to discard.
        mythrow(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * Closes the connection between the device and the device object.
     */
    public synchronized void close() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: close()");
        try {

            if (devType == FISCAL_PRINTER_DEV) {
                // Closes only while the control is still open, so a second close, or a close after
                // the shared control was closed elsewhere, does not raise an error.
                if (fisDevice.getState() != JPOS_S_CLOSED) {
                    mydebug("In CLOSE getState != JPOS_S_CLOSED");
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
        // Listener removal follows the close and is reached only when no exception occurred,
        // because mythrow in the catch blocks leaves the method. Removal is routed by devType, so
        // devType must still hold the value open set.
        removeDirectIOListener(this);
        removeStatusUpdateListener(this);
    }

    /**
     * Compares a firmware file version against the device firmware version.
     */
    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: compareFirmwareVersion()");

        try {
            // Forwarded unchanged; the wrapped control fills result, so the comparison concerns
            // the printer firmware this service drives.
            if (devType == FISCAL_PRINTER_DEV) {
                fisDevice.compareFirmwareVersion(firmwareFileName, result);
            } else if (devType == POS_PRINTER_DEV) {
                posDevice.compareFirmwareVersion(firmwareFileName, result);
            } else {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }

    }

    /**
     * Controls the line display in non-standard ways.
     */
    public void directIO(int command, int[] data, Object object) throws JposException {
        // data[0] is read here, outside the try, so data must contain at least one element before
        // any routing decision is made.
        calltype(EXTERNAL_CALL, "Jpos method called: directIO(), arguments: " + command + "," + data[0]);
        try {
            // A data[0] of 2 sends the object as a raw command through handleError, which waits
            // for the printer's reply but ignores its error code. The object must then be a
            // byte[], otherwise the cast fails and JPOS_E_FAILURE is thrown. Any other data[0]
            // goes straight to the wrapped control without waiting.
            if (data[0] == 2) {
                handleError(command, data, (byte[]) object, FPTR_CASE_IO_WRITE);
            } else {
                if (devType == FISCAL_PRINTER_DEV) {
                    fisDevice.directIO(command, data, object);
                } else if (devType == POS_PRINTER_DEV) {
                    posDevice.directIO(command, data, object);
                } else {
                    mythrow(JPOS_E_FAILURE, "Wrong logical device name");
                }
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Opens a connection to the line display device.
     */
    public synchronized void open(String logicalDeviceName, EventCallbacks cb) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: open(), arguments: " + logicalDeviceName + "," + cb);
        try {
            String strIBMVersion;
            strIBMVersion = Version.getVersionString();
            // The version string is traced first so that the decision below can be checked against
            // it in the log.
            mydebug("IBM JavaPOS V " + strIBMVersion);
            String strIBMVersion_1 = "";
            String strIBMVersion_2 = "";

            int IBMVersion_1 = 0;
            int IBMVersion_2 = 0;

            int indexV = -1, indexV2 = -1;

            try
            {
                // Splits the version at its first two dots. For example "1.9.2" gives IBMVersion_1
                // = 1 and IBMVersion_2 = 9. A string with fewer than two dots, or with non-numeric
                // parts, makes substring or parseInt throw, and both numbers fall back to 0.
                indexV  = strIBMVersion.indexOf(".");
                indexV2 = strIBMVersion.indexOf(".", indexV+1);
                strIBMVersion_1 = strIBMVersion.substring(0,indexV);
                strIBMVersion_2 = strIBMVersion.substring(indexV+1, indexV2);

                IBMVersion_1 = Integer.parseInt(strIBMVersion_1);
                IBMVersion_2 = Integer.parseInt(strIBMVersion_2);
            }
            catch(Exception e)
            {
                IBMVersion_1 = 0;
                IBMVersion_2 = 0;
            }

            mydebug("IBMVersion_1 = " + IBMVersion_1 + " - IBMVersion_2 = " + IBMVersion_2);

            // Each branch opens the control only when it is not already JPOS_S_IDLE. An idle
            // shared control is reused as it is; in any other state, including JPOS_S_CLOSED, open
            // is called with the fixed logical name for that branch.
            if (logicalDeviceName.equals("4610 italy 232")) {
                devType = FISCAL_PRINTER_DEV;
                if (fisDevice.getState() != JPOS_S_IDLE) {
                    fisDevice.open(FISCAL_PRINTER_232_ITALY);
                }
                mydebug("FISCAL_PRINTER_232_DEV");
            } else if (logicalDeviceName.equals("4610 italy 485")) {

                // A major version above 1, or major 1 with minor 9 or more, uses the fiscal
                // control on FISCAL_PRINTER_485_ITALY. Major 1 with a minor up to 8, for example
                // "1.8.0", uses posDevice. A major of 0, which is also the parse-failure value,
                // only logs a message and leaves devType unchanged.
                if (IBMVersion_1 > 1) {
                    devType = FISCAL_PRINTER_DEV;
                    if (fisDevice.getState() != JPOS_S_IDLE) {
                        fisDevice.open(FISCAL_PRINTER_485_ITALY);
                    }
                    mydebug("FISCAL_PRINTER_485_DEV");
                } else if (IBMVersion_1 == 1){
                    if (IBMVersion_2 >= 9) {
                        devType = FISCAL_PRINTER_DEV;
                        if (fisDevice.getState() != JPOS_S_IDLE) {
                            fisDevice.open(FISCAL_PRINTER_485_ITALY);
                        }
                        mydebug("FISCAL_PRINTER_485_DEV");

                    } else {
                        devType = POS_PRINTER_DEV;
                        if (posDevice.getState() != JPOS_S_IDLE) {
                            posDevice.open(POS_PRINTER_485_ITALY);
                        }
                        mydebug("POS_PRINTER_DEV");
                    }
                } else {
                    mydebug("IBM Version not valid!!!");
                }

            } else {

                // Any other logical name also uses the fiscal control, opened with the name that
                // LineDisplayLoaderItaly.directIOJposEntryLogicalName holds.
                devType = FISCAL_PRINTER_DEV;
                String name = "";
                name = LineDisplayLoaderItaly.directIOJposEntryLogicalName;

                if (fisDevice.getState() != JPOS_S_IDLE) {
                    mydebug("In OPEN getState = " + fisDevice.getState());
                    fisDevice.open(name);
                }
                mydebug(name);
            }
            // set the Events Callback
            eventCallbacks = cb;
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }

        // This block runs only when the open above succeeded, because each catch rethrows through
        // mythrow and leaves the method first.
        displayNum = LineDisplayLoaderItaly.lineDisplayNumber;
        if (displayNum.equals("1"))
            dispNum = LINE_DISPLAY_1;
        else  if (displayNum.equals("2"))
            dispNum = LINE_DISPLAY_2;
        else
            dispNum = LINE_DISPLAY_1;
        
    
                 // add the listener
        addDirectIOListener(this);
        // Listeners are added only after devType is known, because registration is routed by
        // devType. They must be in place before any text is written, since handleError waits for
        // replies delivered to them; with devType still 0 nothing is registered.
        addStatusUpdateListener(this);
        
            // Resets the 40-character picture to spaces. The field is static, so this also resets
            // the picture seen by any other instance.
            currentDisplay = str40B;
    }

    /**
     * Releases the underlying printer device.
     */
    public void release() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: release()");
        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Releases only a claimed control, so releasing a control that is already released
                // does not raise an error.
                if (fisDevice.getClaimed()) {
                    mydebug("In RELEASE getClaimed = true");
                    fisDevice.release();
                }
            } else if (devType == POS_PRINTER_DEV) {
                if (posDevice.getClaimed()) {
                    posDevice.release();
                }
            } else {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Resets a statistic from the device.
    */
    public void resetStatistics(String statisticsBuffer) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: resetStatistics()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                // Forwarded unchanged, so the statistics touched belong to the wrapped printer
                // control.
                fisDevice.resetStatistics(statisticsBuffer);
            }
            else if (devType == POS_PRINTER_DEV)
            {
                posDevice.resetStatistics(statisticsBuffer);
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Retrieves a statistic from the device.
     */
    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: retrieveStatistics()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                fisDevice.retrieveStatistics(statisticsBuffer);
            }
            else if (devType == POS_PRINTER_DEV)
            {
                posDevice.retrieveStatistics(statisticsBuffer);
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Downloads firmware from a image file to the device.
     */
    public void updateFirmware(String firmwareFileName) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: updateFirmware()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                // Forwarded to the wrapped control, so the firmware file is applied to the printer
                // behind this display.
                fisDevice.updateFirmware(firmwareFileName);
            }
            else if (devType == POS_PRINTER_DEV)
            {
                posDevice.updateFirmware(firmwareFileName);
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Updates a statistic from the device.
     */
    public void updateStatistics(String statisticsBuffer) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: updateStatistics()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                fisDevice.updateStatistics(statisticsBuffer);
            }
            else if (devType == POS_PRINTER_DEV)
            {
                posDevice.updateStatistics(statisticsBuffer);
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Clears all text from the display.
     */
    public void clearText() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: clearText()");
        
        // clearText, displayText and setDeviceEnabled pass this one-element array with command 19
        // to handleError, which hands both to the wrapped control's directIO.
        int[] cmd = {
            0x02
        };
        // Row command layout: byte 0 FPTR_CMD_LINE_DISPLAY, byte 1 display selector, byte 2
        // FPTR_EXT_CMD_17, byte 3 row selector, byte 4 FPTR_EXT_CMD_28, bytes 5 to 24 the 20 text
        // bytes.
        byte cmdBuffer[] = new byte[25];
        byte Ext = FPTR_EXT_CMD_06;

        String strLine1 = "";
        String strLine2 = "";
        int n = 0;
        int i = 5;
        int lenStr = 0;
        byte Command = (byte) FPTR_CMD_LINE_DISPLAY;

        // Ext is already set to the display 1 value, so any dispNum other than 2 keeps it; only a
        // dispNum of 2 switches to FPTR_EXT_CMD_07.
        if (dispNum == 1)
            Ext = FPTR_EXT_CMD_06;
        else if (dispNum == 2)
            Ext = FPTR_EXT_CMD_07;

        byte Len = FPTR_EXT_CMD_17;
        byte Linea1 = (byte) FPTR_EXT_CMD_81;
        byte Linea2 = (byte) FPTR_EXT_CMD_82;

        byte Data = FPTR_EXT_CMD_28;

        // for first line

        strLine1 = formatStringDx(strLine1, FPTR_CMD_LEN_20, FPTR_CMD_STR_1);
        // Both inputs are empty, so each row becomes exactly 20 spaces.
        strLine2 = formatStringDx(strLine2, FPTR_CMD_LEN_20, FPTR_CMD_STR_1);

        cmdBuffer[0] = Command;
        cmdBuffer[1] = Ext;
        cmdBuffer[2] = Len;
        cmdBuffer[3] = Linea1;
        cmdBuffer[4] = Data;

        // getBytes uses the platform default charset; 20 spaces encode to 20 bytes and fill
        // cmdBuffer[5] to cmdBuffer[24].
        byte Data20[] = strLine1.getBytes();

        for (n = 0, i = 5; i < Data20.length + 5; i++, n++) {
            cmdBuffer[i] = Data20[n];
        }

        try {
            // Each row is a separate command that waits for its own reply. A failure on the first
            // row throws before the second row is sent and before the cursor and picture are
            // reset.
            handleError(19, cmd, cmdBuffer, FPTR_CASE_ALL);
        } catch (JposException je) {
            mythrow(je);
        }

        // The same buffer is reused for the second row; only byte 3 changes, and the second row's
        // 20 bytes overwrite the first row's text.
        cmdBuffer[0] = Command;
        cmdBuffer[1] = Ext;
        cmdBuffer[2] = Len;
        cmdBuffer[3] = Linea2;
        cmdBuffer[4] = Data;

        Data20 = strLine2.getBytes();

        for (n = 0, i = 5; i < Data20.length + 5; i++, n++) {
            cmdBuffer[i] = Data20[n];
        }

        try {
            handleError(19, cmd, cmdBuffer, FPTR_CASE_ALL);
        } catch (JposException je) {
            mythrow(je);
        }
        // Cursor and picture are reset only after both rows have been accepted, so after a failure
        // they still describe the previous content.
        CursorRow = 0;
        CursorColumn = 0;
        currentDisplay = str40B;
    }

    /**
     * Writes text to the display.
     */
    public void displayText(String data, int attribute) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: displayText(), arguments: " + data + "," + attribute);

        // cmd = parametro di send comando;
        //cmdBuffer = parametro di send comando;
        // FPTR_CMD_LINE_DISPLAY = comando;
        // Ext = sottocomando che varia per ogni display, se ne impostano due.
        int[] cmd = {
            0x02
        };
        byte cmdBuffer[] = new byte[25];

        byte Ext = FPTR_EXT_CMD_06;
        String strLine1 = "";
        String strLine2 = "";
        int n = 0;
        int i = 5;
        int lenStr = 0;

        // Text longer than DeviceRows x DeviceColumns = 40 characters is rejected with
        // JPOS_E_ILLEGAL before anything is sent. This throw bypasses mythrow, so no trace line is
        // written.
        if (data.length() > (DeviceRows * DeviceColumns))
            throw new JposException(JPOS_E_ILLEGAL);

        byte Command = (byte) FPTR_CMD_LINE_DISPLAY;

        if (dispNum == 1)
            Ext = FPTR_EXT_CMD_06;
        else if (dispNum == 2)
            Ext = FPTR_EXT_CMD_07;

        byte Len = FPTR_EXT_CMD_17;
        byte Linea1 = (byte) FPTR_EXT_CMD_81;
        byte Linea2 = (byte) FPTR_EXT_CMD_82;

        byte Data = FPTR_EXT_CMD_28;

        // change string here
        String dispBuffer = formatForDisplay(data);

        // lenStr is 40 when formatForDisplay builds a full picture, and 0 when formatForDisplay
        // caught an exception and returned "".
        try {
            lenStr = dispBuffer.length();
        } catch (Exception e) {
            lenStr = 0;
        }

        // A 40-character picture gives characters 0 to 19 for row 1 and 20 to 39 for row 2. A
        // picture of 1 to 20 characters fills row 1 and blanks row 2. An empty result blanks both
        // rows.
        if (lenStr > FPTR_CMD_LEN_20) {
            strLine1 = dispBuffer.substring(0, FPTR_CMD_LEN_20);
            strLine2 = dispBuffer.substring(FPTR_CMD_LEN_20, lenStr);
        } else if ((lenStr <= FPTR_CMD_LEN_20) && (lenStr > 0)) {
            strLine1 = dispBuffer;
            strLine2 = "";
        } else {
            strLine1 = "";
            strLine2 = "";
        }

        // for first line
        strLine1 = formatStringDx(strLine1, FPTR_CMD_LEN_20, FPTR_CMD_STR_1);
        // Each row is padded with spaces or cut to exactly 20 characters before encoding.
        strLine2 = formatStringDx(strLine2, FPTR_CMD_LEN_20, FPTR_CMD_STR_1);

        cmdBuffer[0] = Command;
        cmdBuffer[1] = Ext;
        cmdBuffer[2] = Len;
        cmdBuffer[3] = Linea1;
        cmdBuffer[4] = Data;

        byte Data20[] = strLine1.getBytes();

        // The cmdBuffer.length bound stops the copy at index 24 when the default charset turns a
        // row into more than 20 bytes; the extra bytes are dropped.
        for (n = 0, i = 5; i < Data20.length + 5 && i < cmdBuffer.length; i++, n++) {
            cmdBuffer[i] = Data20[n];
        }

        try {
            // As in clearText, a failure on row 1 throws before row 2 is sent and before the
            // picture or cursor change.
            handleError(19, cmd, cmdBuffer, FPTR_CASE_ALL);
        } catch (JposException je) {
            mythrow(je);
        }

        // for second line
        cmdBuffer[0] = Command;
        cmdBuffer[1] = Ext;
        cmdBuffer[2] = Len;
        cmdBuffer[3] = Linea2;
        cmdBuffer[4] = Data;

        Data20 = strLine2.getBytes();

        for (n = 0, i = 5; i < Data20.length + 5 && i < cmdBuffer.length; i++, n++) {
            cmdBuffer[i] = Data20[n];
        }

        try {
            handleError(19, cmd, cmdBuffer, FPTR_CASE_ALL);
        } catch (JposException je) {
            mythrow(je);
        }

        // The picture and cursor are committed only after both rows were sent. For example,
        // writing "HELLO" at row 0 column 5 leaves CursorRow 0 and CursorColumn 10.
        currentDisplay = dispBuffer;
        CursorRow        = tempCursorRow;
        CursorColumn     = tempCursorColumn;
        
    }

    /**
     * Draws text on the display and positions the cursor.
     */
    public void displayTextAt(int row, int column, String data, int attribute) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: displayTextAt(), arguments: " + row + "," + column + "," + data + ","
                + attribute);
        
        // The setters check the position first, allowing rows 0 to 1 and columns 0 to 19. An
        // illegal position throws JPOS_E_ILLEGAL before displayText sends anything; otherwise the
        // text is merged into the picture starting at that position.
        setCursorRow(row);
        setCursorColumn(column);
        displayText(data, attribute);
    }

    /**
     * Scrolls the display in the given direction for the given number of units. Not supported.
     */
    public void scrollText(int direction, int units) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: scrollText()");
        // Always rejected through mythrow, so the attempt is traced; CapHMarquee and CapVMarquee
        // are false and MarqueeType stays DISP_MT_NONE.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Clears all display descriptors. Not supported.
     */
    public void clearDescriptors() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: clearDescriptors()");
        // Rejected in line with CapDescriptors false and DeviceDescriptors 0.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Sets the attribute of a display descriptor. Not supported.
     */
    public void setDescriptor(int descriptor, int attribute) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setDescriptor()");
        // Rejected for the same reason as clearDescriptors: no descriptors exist.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Maps a set of text-based property values for a window to the logical windows on the device. Not supported.
     */
    public void createWindow(int viewportRow, int viewportColumn, int viewportHeight, int viewportWidth, int windowHeight,
            int windowWidth) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: createWindow()");
        // Rejected because DeviceWindows is 0; with getCurrentWindow and setCurrentWindow also
        // rejected, only the fixed 2 x 20 area exists.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Destroys a window on the device. Not supported.
     */
    public void destroyWindow() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: destroyWindow()");
        // Rejected like createWindow, since no window can have been created.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Refreshes (updates) the contents of the current window. Not supported.
     */
    public void refreshWindow(int window) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: refreshWindow()");
        // Rejected; output reaches the printer immediately in displayText, so there is no window
        // content to refresh.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Sets the display to the given pattern for a single character. Not supported.
     */
    public void defineGlyph(int glyphCode, byte[] glyph) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: defineGlyph()");
        // Rejected in line with CapCustomGlyph false; getGlyphHeight, getGlyphWidth and
        // getCustomGlyphList are rejected too.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Returns the character and its attributes from the cursor position. Not supported.
     */
    public void readCharacterAtCursor(int[] cursorData) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: readCharacterAtCursor()");
        // Always rejected, matching CapReadBack 0.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Displays a bitmap on the line display. Not supported.
     */
    public void displayBitmap(String fileName, int width, int alignmentX, int alignmentY) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: displayBitmap()");
        // Always rejected, matching CapBitmap false.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Replaces a given bitmap. Not supported.
     */
    public void setBitmap(int bitmapNumber, String fileName, int width, int alignmentX, int alignmentY) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setBitmap()");
        // Always rejected, matching CapBitmap false.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Returns the state of the capability of the device to compare the firmware version.
     */
    public boolean getCapCompareFirmwareVersion() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapCompareFirmwareVersion()");

        try
        {
            // The control's own capability is returned, since the firmware belongs to the printer
            // behind this display.
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getCapCompareFirmwareVersion();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getCapCompareFirmwareVersion();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        // Reached only in the compiler's view: every path above either returns the control's value
        // or ends in mythrow, which always throws.
        return false;
   }

    /**
     * Returns set of bit flags used in the power reporting process
     */
    public int getCapPowerReporting() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapPowerReporting()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getCapPowerReporting();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getCapPowerReporting();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        // Reached only in the compiler's view, as with the other delegating getters;
        // JPOS_PR_STANDARD just satisfies the return type.
        return JPOS_PR_STANDARD;
    }

    /**
     * Returns the state of the device capability to provide reports on usage statistics.
     */
    public boolean getCapStatisticsReporting() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapStatisticsReporting()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getCapStatisticsReporting();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getCapStatisticsReporting();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        // Reached only in the compiler's view, like the fallback returns in the other getters.
        return true;
    }

    /**
     * Returns the capability to download new firmware to the device.
     */
    public boolean getCapUpdateFirmware() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapUpdateFirmware()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getCapUpdateFirmware();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getCapUpdateFirmware();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return false;
    }

    /**
     * Returns the capability of the device to allow updating usage statistics.
     */
    public boolean getCapUpdateStatistics() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapUpdateStatistics()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getCapUpdateStatistics();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getCapUpdateStatistics();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return true;
    }

    /**
     * Provides a detailed text description of the status of the device.
     */
    public String getCheckHealthText() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCheckHealthText()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getCheckHealthText();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getCheckHealthText();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return "";
    }

    /**
     * Returns the claimed state.
     */
    public boolean getClaimed() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getClaimed()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                // Reports the wrapped control's claim. Because claim skips an already claimed
                // control, this can be true without this service having made the claim.
                return fisDevice.getClaimed();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getClaimed();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return false;
    }

    /**
     * Returns whether the POS device is enabled or disabled.
     */
    public boolean getDeviceEnabled() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceEnabled()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getDeviceEnabled();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getDeviceEnabled();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return false;
    }

    /**
     * Enables or disables the POS device.
     */
    public void setDeviceEnabled(boolean b) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: setDeviceEnabled(), arguments: " + b);

        int[] cmd = {
            0x02
        };
        // Command sent after each enable request: FPTR_CMD_LINE_DISPLAY, FPTR_EXT_CMD_0A, then the
        // NoAuto byte 0x00.
        byte cmdBuffer[] = new byte[3];
        byte Command = (byte) FPTR_CMD_LINE_DISPLAY;
        byte Ext = FPTR_EXT_CMD_0A; // manage noAuto
        byte NoAuto = 0x00;
        // True when this call actually changed the control's enabled state; false when the control
        // was already in the requested state.
        boolean inviato = true;

        try
        {

            if (devType == FISCAL_PRINTER_DEV)
            {
                // The state is changed only when it differs, so enabling an already enabled shared
                // control neither re-enables it nor waits for the IPL event.
                if (b)
                {
                    if (!fisDevice.getDeviceEnabled())
                    {
                        fisDevice.setDeviceEnabled(b);
                    }
                    else
                    {
                        inviato = false;
                    }
                }
                else
                {
                    if (fisDevice.getDeviceEnabled())
                    {
                        fisDevice.setDeviceEnabled(b);
                    }
                    else
                    {
                        inviato = false;
                    }
                }
            }
            else if (devType == POS_PRINTER_DEV)
            {
                if (b)
                {
                    if (!posDevice.getDeviceEnabled())
                    {
                        posDevice.setDeviceEnabled(b);
                    }
                    else
                    {
                        inviato = false;
                    }
                }
                else
                {
                    if (posDevice.getDeviceEnabled())
                    {
                        posDevice.setDeviceEnabled(b);
                    }
                    else
                    {
                        inviato = false;
                    }
                }
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        }
        catch (JposException je)
        {
            // Only JposException is caught here; any other exception from the control propagates
            // without the JPOS_E_FAILURE wrapping used elsewhere.
            mythrow(je);
        }

        // After this call has enabled the fiscal control, waitIpl blocks until directIOOccurred
        // receives event 12 or the iteration limit passes. The POS printer path never waits here.
        if (b && inviato && (devType == FISCAL_PRINTER_DEV))
        {
            waitIpl();
        }

        // Sent on every enable request, even when the control was already enabled; disabling sends
        // nothing. handleError waits for the reply, so a printer error here is thrown after the
        // control has already been enabled.
        if (b)
        {
            cmdBuffer[0] = Command;
            cmdBuffer[1] = Ext;
            cmdBuffer[2] = NoAuto;
            try {
                handleError(19, cmd, cmdBuffer, FPTR_CASE_ALL);
            } catch (JposException je) {
                mythrow(je);
            }
        }
    }

    /**
     * Returns the description of the control.
     */
    public String getDeviceControlDescription() {
        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceControlDescription()");
        // Unlike the checked getters, any devType other than FISCAL_PRINTER_DEV, including 0
        // before open, is answered by posDevice, because this method declares no JposException.
        if (devType == FISCAL_PRINTER_DEV)
        {
            return fisDevice.getDeviceControlDescription();
        }
        else
        {
            return posDevice.getDeviceControlDescription();
        }
    }

    /**
     * Returns the device control description version number.
     */
    public int getDeviceControlVersion() {
        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceControlVersion()");
        // Same routing as getDeviceControlDescription: only FISCAL_PRINTER_DEV goes to the fiscal
        // control, and every other value goes to posDevice.
        if (devType == FISCAL_PRINTER_DEV)
        {
            return fisDevice.getDeviceControlVersion();
        }
        else
        {
            return posDevice.getDeviceControlVersion();
        }
    }

    /**
     * Returns the description of the underlying service.
     */
    public String getDeviceServiceDescription() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceServiceDescription()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                // The suffix is added after the wrapped control's own description, so the printer
                // service is still identifiable in the returned text.
                return fisDevice.getDeviceServiceDescription() + deviceServiceDescSpec;
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getDeviceServiceDescription() + deviceServiceDescSpec;
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return "";
    }

    /**
     * Returns the device service version number.
     */
    public int getDeviceServiceVersion() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceServiceVersion()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getDeviceServiceVersion();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getDeviceServiceVersion();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return 0;
    }

    /**
     * This property indicates whether or not the occurrence of events is temporarily suspended.
     */
    public boolean getFreezeEvents() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getFreezeEvents()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getFreezeEvents();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getFreezeEvents();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return false;
    }

    /**
     * This property indicates whether or not the occurrence of events is temporarily suspended.
     */
    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setFreezeEvents()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                // Forwarded to the wrapped control, whose events this service receives as a
                // listener before passing them on.
                fisDevice.setFreezeEvents(freezeEvents);
            }
            else if (devType == POS_PRINTER_DEV)
            {
                posDevice.setFreezeEvents(freezeEvents);
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Returns the identifier of the device
     */
    public int getOutputID() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getOutputID()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getOutputID();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getOutputID();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return 0;
    }

    /**
     * Returns a description of the physical device.
     */
    public String getPhysicalDeviceDescription() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getPhysicalDeviceDescription()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getPhysicalDeviceDescription();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getPhysicalDeviceDescription();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return "";
    }

    /**
     * Returns the name of the physical device.
    */
    public String getPhysicalDeviceName() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getPhysicalDeviceName()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getPhysicalDeviceName();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getPhysicalDeviceName();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return "";
    }

    /**
     * Gets the desired method of power notification.
     */
    public int getPowerNotify() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getPowerNotify()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getPowerNotify();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getPowerNotify();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return 0;
    }

    /**
     * Sets the desired method of power notification.
     */
    public void setPowerNotify(int powerNotify) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setPowerNotify()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                // Forwarded unchanged; power state changes reach this service as status update
                // events from the wrapped control.
                fisDevice.setPowerNotify(powerNotify);
            }
            else if (devType == POS_PRINTER_DEV)
            {
                posDevice.setPowerNotify(powerNotify);
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Reports the power state of the device.
     */
    public int getPowerState() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getPowerState()");
        try
        {
            if (devType == FISCAL_PRINTER_DEV)
            {
                return fisDevice.getPowerState();
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return posDevice.getPowerState();
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return JPOS_PS_UNKNOWN;
    }

    /**
     * Reports the current state of the device.
     */
    public int getState() {
        calltype(EXTERNAL_CALL, "Jpos method called: getState()");
        // Answers without checking the state; before open devType is 0, so the private posDevice
        // reports its state.
        if (devType == FISCAL_PRINTER_DEV)
        {
            return fisDevice.getState();
        }
        else
        {
            return posDevice.getState();
        }
    }

    /**
     * Does nothing for this service.
     */
    public void deleteInstance() throws JposException {
    }


    /**
     * Reports whether the device needs the ability to be managed.
     */
    public boolean getCapServiceAllowManagement() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapServiceAllowManagement()");
        try
        {
            // Both device types answer false without asking the control; only a service whose
            // devType is still 0 reaches the failure branch.
            if (devType == FISCAL_PRINTER_DEV)
            {
                return false;
            }
            else if (devType == POS_PRINTER_DEV)
            {
                return false;
            }
            else
            {
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
        } catch (JposException je) {
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
        return false;
    }

    /*******************************************************************************************
     * Accessor methods for the instance data of the device.
     * 
     * The specification lists all accessors in alphabetical order starting with the methods getBlink, now we start with the
     * CapXXXX
     *****************************************************************************************/

    /**
     * This property indicates whether the device is capable of blinking part or all of the display
     */
    public int getCapBlink() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapBlink()");
        // Fixed value that no code here changes; calltype tracing is the only side effect of the
        // call.
        return CapBlink;

    }

    /**
     * This property indicates whether the device is capable of receiving a bitmap.
     */
    public boolean getCapBitmap() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapBitmap()");
        return CapBitmap;
    }

    /**
     * This property indicates whether the device is capable of setting the blink rate to the device.
     */
    public boolean getCapBlinkRate() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapBlinkRate()");
        return CapBlinkRate;
    }

    /**
     * This property indicates whether the device is capable of setting the brightness of the display.
     */
    public boolean getCapBrightness() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapBrightness()");
        return CapBrightness;
    }

    /**
     * This property indicates whether the device is capable of performing character set mapping, and if so, which set of
     * character sets.
     */
    public int getCapCharacterSet() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapCharacterSet()");
        // Matches CharacterSet and CharacterSetList, which are fixed to the same code page.
        return CapCharacterSet;
    }

    /**
     * This property indicates whether the device is capable of creating a cursor of the specified type.
     */
    public int getCapCursorType() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapCursorType()");
        return CapCursorType;
    }

    /**
     * This property indicates whether the device allows custom bitmap glyphs to be defined.
     */
    public boolean getCapCustomGlyph() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapCustomGlyph()");
        return CapCustomGlyph;
    }

    /**
     * This property indicates whether the device supports one or more descriptors.
     */
    public boolean getCapDescriptors() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapDescriptors()");
        return CapDescriptors;
    }

    /**
     * This property indicates whether the display device can display horizontal scrolling data.
     */
    public boolean getCapHMarquee() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapHMarquee()");
        return CapHMarquee;
    }

    /**
     * This property indicates whether the display device supports a wait for an inter-character display.
     */
    public boolean getCapICharWait() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapICharWait()");
        return CapICharWait;
    }

    /**
     * This property indicates whether the device is capable of performing the character set mapping for the CharacterSet
     * property.
     */
    public boolean getCapMapCharacterSet() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapMapCharacterSet()");
        return CapMapCharacterSet;
    }

    /**
     * This property indicates whether the device is capable of reading the character at current cursor position.
     */
    public int getCapReadBack() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapReadBack()");
        return CapReadBack;
    }

    /**
     * This property indicates whether the device is capable of displaying reverse video data.
     */
    public int getCapReverse() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapReverse()");
        // Reverse video is not offered; displayText ignores its attribute argument.
        return CapReverse;
    }

    /**
     * This property indicates whether the device is capable of setting the number of rows and columns to the device.
     */
    public boolean getCapScreenMode() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapScreenMode()");
        return CapScreenMode;
    }

    /**
     * This property indicates whether the device is capable of displaying vertically moving data.
     */
    public boolean getCapVMarquee() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCapVMarquee()");
        return CapVMarquee;
    }

    /*******************************************************************************************
     * Accessor methods for the instance data of the device.
     * 
     * The specification lists all accessors in alphabetical order starting with the methods getBlink, now we start with the
     * getXXXX
     *****************************************************************************************/

    /**
     * Gets the blink rate for the device. Not supported.
     */
    public int getBlinkRate() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getBlinkRate()");
        mythrow(JPOS_E_ILLEGAL);
        // The return after mythrow only satisfies the compiler; the same applies to the other
        // rejected getters.
        return 0;
    }

    /**
     * Sets the blink rate for the device. Not supported.
     */
    public void setBlinkRate(int blinkRate) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setBlinkRate()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * This property indicates the current value of character set mapping in use.
     */
    public int getCharacterSet() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCharacterSet()");
        return CharacterSet;
    }

    /**
     * This property indicates the current value of character set mapping in use. Setting it is not supported.
     */
    public void setCharacterSet(int characterSet) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setCharacterSet()");
        // Always rejected, so CharacterSet keeps its initial value.
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * This property is a list of alphanumeric character sets as defined for numeric properties CapCharacterSet and
     * CharacterSet.
     */
    public String getCharacterSetList() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCharacterSetList()");
        return CharacterSetList;
    }

    /**
     * Returns the number of columns in the current window.
     */
    public int getColumns() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getColumns()");
        // Columns and DeviceColumns are both 20 and never change; setCursorColumn checks against
        // DeviceColumns.
        return Columns;
    }

    /**
     * Returns the number of the current window. Not supported.
     */
    public int getCurrentWindow() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCurrentWindow()");
        mythrow(JPOS_E_ILLEGAL);
        return 0;
    }

    /**
     * Sets the number of the current window. Not supported.
     */
    public void setCurrentWindow(int currentWindow) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setCurrentWindow()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Returns the column number of the cursor in the current window.
     */
    public int getCursorColumn() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCursorColumn()");
        // After a write this is the column where the text ended, copied from tempCursorColumn, so
        // it lies between 0 and 19.
        return CursorColumn;
    }

    /**
     * Sets the column number of the cursor in the current window.
     */
    public void setCursorColumn(int cursorColumn) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setCursorColumn(), arguments: " + cursorColumn);
        // Valid columns are 0 to 19. For example, 20 throws JPOS_E_ILLEGAL, which is not traced
        // because it bypasses mythrow. The value only takes effect in the next displayText, where
        // it sets the start position in the picture.
        if (cursorColumn < 0 || cursorColumn >= DeviceColumns)
            throw new JposException(JPOS_E_ILLEGAL);

        CursorColumn = cursorColumn;
    }

    /**
     * Returns the row number of the cursor in the current window.
     */
    public int getCursorRow() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCursorRow()");
        // After a write this is futurePosition / 20 from formatForDisplay; text ending exactly at
        // position 40 gives 40 / 20 = 2.
        return CursorRow;
    }

    /**
     * Sets the row number of the cursor in the current window.
     */
    public void setCursorRow(int cursorRow) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setCursorRow(), arguments: " + cursorRow);
        // Valid rows are 0 and 1; for example, 2 throws JPOS_E_ILLEGAL without a trace line. The
        // row only matters as the start position of the next displayText.
        if (cursorRow < 0 || cursorRow >= DeviceRows)
            throw new JposException(JPOS_E_ILLEGAL);

        CursorRow = cursorRow;
    }

    /**
     * Defines the shape of the cursor in the current window.
     */
    public int getCursorType() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCursorType()");
        // Fixed at 0, matching CapCursorType 0; setCursorType always rejects changes.
        return CursorType;
    }

    /**
     * Defines the shape of the cursor in the current window. Setting it is not supported.
     */
    public void setCursorType(int cursorType) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setCursorType()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Controls whether the cursor is updated when text is sent to the current window.
     */
    public boolean getCursorUpdate() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCursorUpdate()");
        // Stays false because setCursorUpdate always rejects; displayText still moves the cursor
        // to the end of the written text.
        return CursorUpdate;
    }

    /**
     * Controls whether the cursor is updated when text is sent to the current window. Setting it is not supported.
     */
    public void setCursorUpdate(boolean cursorUpdate) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setCursorUpdate()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * This property is a series of characters that are mapped to the custom glyphs. Not supported.
     */
    public String getCustomGlyphList() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getCustomGlyphList()");
        mythrow(JPOS_E_ILLEGAL);
        return "";
    }

    /**
     * Controls the brightness of the entire device. Not supported.
     */
    public int getDeviceBrightness() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceBrightness()");
        mythrow(JPOS_E_ILLEGAL);
        return 0;
    }

    /**
     * Controls the brightness of the entire device. Not supported.
     */
    public void setDeviceBrightness(int deviceBrightness) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setDeviceBrightness()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * This property indicates the number of columns available for the device
     */
    public int getDeviceColumns() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceColumns()");
        // Used with DeviceRows to give the 40-character limit in displayText.
        return DeviceColumns;
    }

    /**
     * This property indicates the number of descriptors for the device.
     */
    public int getDeviceDescriptors() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceDescriptors()");
        return DeviceDescriptors;
    }

    /**
     * This property indicates the number of rows available for the device
     */
    public int getDeviceRows() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceRows()");
        // Fixed at 2, matching Rows and the 2 x 20 picture of TOTAL_DISP_LEN characters.
        return DeviceRows;
    }

    /**
     * This property indicates the number of logical windows available for the device in order to support multiple windows at
     * the same time.
     */
    public int getDeviceWindows() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceWindows()");
        return DeviceWindows;
    }

    /**
     * Indicates the height of a glyph in dots(pixels). Not supported.
     */
    public int getGlyphHeight() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getGlyphHeight()");
        mythrow(JPOS_E_ILLEGAL);
        return 0;
    }

    /**
     * Indicates the width of a glyph in dots(pixels). Not supported.
     */
    public int getGlyphWidth() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getGlyphWidth()");
        mythrow(JPOS_E_ILLEGAL);
        return 0;
    }

    /**
     * Controls the delay time between characters for display text. Not supported.
     */
    public int getInterCharacterWait() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getInterCharacterWait()");
        mythrow(JPOS_E_ILLEGAL);
        return 0;
    }

    /**
     * Controls the delay time between characters for display text. Not supported.
     */
    public void setInterCharacterWait(int interCharacterWait) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: setInterCharacterWait()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * This property indicates whether the set of characters in string data should be mapped from the 8-bit character set into
     * the encoding of available characters for the screen.
     */
    public boolean getMapCharacterSet() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getMapCharacterSet()");
        return MapCharacterSet;
    }

    /**
     * This property indicates whether the set of characters in string data should be mapped from the 8-bit character set into
     * the encoding of available characters for the screen. Setting it is not supported.
     */
    public void setMapCharacterSet(boolean mapCharacterSet) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setMapCharacterSet()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * This property indicates the marquee format. Not supported.
     */
    public int getMarqueeFormat() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getMarqueeFormat()");
        mythrow(JPOS_E_ILLEGAL);
        return 0;
    }

    /**
     * This property indicates the marquee format. Not supported.
     */
    public void setMarqueeFormat(int marqueeFormat) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setMarqueeFormat()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * This property indicates the amount of wait. Not supported.
     */
    public int getMarqueeRepeatWait() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getMarqueeRepeatWait()");
        mythrow(JPOS_E_ILLEGAL);
        return 0;
    }

    /**
     * This property indicates the amount of wait. Not supported.
     */
    public void setMarqueeRepeatWait(int marqueeRepeatWait) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setMarqueeRepeatWait()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * This property indicates the type of marquee currently in effect.
     */
    public int getMarqueeType() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getMarqueeType()");
        return MarqueeType;
    }

    /**
     * This property indicates the type of marquee currently in effect. Setting it is not supported.
     */
    public void setMarqueeType(int marqueeType) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setMarqueeType()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * This property indicates the amount of wait. Not supported.
     */
    public int getMarqueeUnitWait() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getMarqueeUnitWait()");
        mythrow(JPOS_E_ILLEGAL);
        return 0;
    }

    /**
     * This property indicates the amount of wait. Not supported.
     */
    public void setMarqueeUnitWait(int marqueeUnitWait) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setMarqueeUnitWait()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * This property is the number of horizontal dots in the CustomGlyph usable area.
     */
    public int getMaximumX() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getMaximumX()");
        // Stays 0, since no custom glyph area exists.
        return MaximumX;
    }

    /**
     * This property is the number of vertical dots in the CustomGlyph usable area.
     */
    public int getMaximumY() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getMaximumY()");
        return MaximumY;
    }

    /**
     * Returns the number of rows in the current window.
     */
    public int getRows() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getRows()");
        // Fixed at 2, the same as DeviceRows.
        return Rows;
    }

    /**
     * Controls the screen mode for the display.
     */
    public int getScreenMode() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getScreenMode()");
        return ScreenMode;
    }

    /**
     * Controls the screen mode for the display. Setting it is not supported.
     */
    public void setScreenMode(int screenMode) throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: setScreenMode()");
        mythrow(JPOS_E_ILLEGAL);
    }

    /**
     * Returns the list of supported screen modes.
     */
    public String getScreenModeList() throws JposException {
        calltype(EXTERNAL_CALL, "Jpos method called: getScreenModeList()");
        // Only the single "2x20" mode is listed, and ScreenMode stays 0 because setScreenMode
        // always rejects.
        return ScreenModeList;
    }

    /*******************************************************************************************
     * Remaining methods of the device.
     *****************************************************************************************/

    /**
     * Adds a DirectIO event listener to the receiver's listener list.
     */
    public void addDirectIOListener(DirectIOListener listener) {
        // Registration goes to the control chosen by devType; with devType still 0 the listener is
        // not registered anywhere and no error is raised.
        if (devType == FISCAL_PRINTER_DEV)
        {
            fisDevice.addDirectIOListener(listener);
        }
        else if (devType == POS_PRINTER_DEV)
        {
            posDevice.addDirectIOListener(listener);
        }
    }

    /**
     * Adds a status update event listener to the receiver's listener list.
     */
    public void addStatusUpdateListener(StatusUpdateListener listener) {
        // Routed like addDirectIOListener; open adds this object here so that statusUpdateOccurred
        // receives the printer's status events.
        if (devType == FISCAL_PRINTER_DEV)
        {
            fisDevice.addStatusUpdateListener(listener);
        }
        else if (devType == POS_PRINTER_DEV)
        {
            posDevice.addStatusUpdateListener(listener);
        }
    }

    /**
     * Removes a DirectIO event listener from the receiver's listener list.
     */
    public void removeDirectIOListener(DirectIOListener listener){
        // Routed by devType, so it must match the device the listener was added to in open.
        if (devType == FISCAL_PRINTER_DEV)
        {
            fisDevice.removeDirectIOListener(listener);
        }
        else if (devType == POS_PRINTER_DEV)
        {
            posDevice.removeDirectIOListener(listener);
        }
    }

    /**
     * Removes a status update event listener from the receiver's listener list.
     */
    public void removeStatusUpdateListener(StatusUpdateListener listener){
        // Routed by devType, like the other listener methods; close calls it after closing the
        // control.
        if (devType == FISCAL_PRINTER_DEV)
        {
            fisDevice.removeStatusUpdateListener(listener);
        }
        else if (devType == POS_PRINTER_DEV)
        {
            posDevice.removeStatusUpdateListener(listener);
        }
    }

    /********************************************************************************************
     * Methods implementing the listener interfaces of the device.
     *********************************************************************************************/

    /**
     * Event listener that forwards status update events.
     */
    public void statusUpdateOccurred(StatusUpdateEvent event) {
        mydebug("Jpos event fired: statusUpdateOccurred()");
        // A status update clears any recorded error and sets statUp but leaves goodResp false, so
        // it never ends a pending waitResp; only a DirectIO reply does.
        extError = 0;
        strExtErr = "";
        statUp = true;
        goodResp = false;
        // eventCallbacks is set by open; the event object is passed to the application unchanged.
        eventCallbacks.fireStatusUpdateEvent(event);
    }

    /**
     * Runs on the wrapped control's event delivery path. Events 8 and 9 become the reply that
     * waitResp polls for, event 10 reads pending data, and event 12 releases waitIpl. The event is
     * then passed on to the application unless a cast on its object has thrown first.
     */
    public void directIOOccurred(DirectIOEvent event) {
        String statusMsg = null;
        String dataMsg = null;
        String objMsg = null;
        int err = 0;
        mydebug("Jpos event fired: directIOOccurred()");
        switch (event.getEventNumber()) {
        // Event 8 is an error reply. Only the low byte of the data is used: data 0x111 becomes
        // 0x11, which getExtError maps to 1106, and handleError then throws JposException 106 with
        // description "17". The object must be an Integer holding the status bits.
        case 8:
            statusMsg = new String("FISCAL_ERROR");
            dataMsg = "FP RC: " + Integer.toHexString(event.getData());
            objMsg = "mp2: " + getMP2Msg(((Integer) event.getObject()).intValue());
            byte fiscalError = (new Integer(event.getData())).byteValue();
            extError = getExtError(fiscalError & 0xff);
            // goodResp is set only after extError has been stored, so the waiting thread reads the
            // mapped code when it sees the flag.
            goodResp = true;
            break;
        case 9:
            statusMsg = new String("FISCAL_STATUS");
            dataMsg = Integer.toHexString(event.getData());
            objMsg = "Last Cmd: " + Integer.toHexString(((Integer) event.getObject()).intValue());
            // Event 9 with object 0 counts as a reply only from its second occurrence onward, as
            // cmd0 records. Any other object value ends the wait at once with no error.
            if (((Integer) event.getObject()).intValue() == 0) {
                if (!cmd0)
                    cmd0 = true;
                else {
                    extError = 0;
                    strExtErr = "";
                    goodResp = true;
                }
            } else {
                extError = 0;
                strExtErr = "";
                goodResp = true;
            }
            break;
        case 10:
            statusMsg = new String("FISCAL_DATA_AVAIL");
            dataMsg = Integer.toHexString(event.getData());
            objMsg = "Data length: " + Integer.toHexString(((Integer) event.getObject()).intValue());
            // Event 10 gives the number of waiting bytes. They are read into a buffer of that size
            // through directIO(19, {3}, buf) and are only traced, not returned to any caller.
            int len = ((Integer) event.getObject()).intValue();
            int[] cmd = {
                0x03
            };
            byte[] buf = new byte[len];
            try {

                if (devType == FISCAL_PRINTER_DEV)
                {
                    fisDevice.directIO(19, cmd, buf);
                }
                else if (devType == POS_PRINTER_DEV)
                {
                    posDevice.directIO(19, cmd, buf);
                }
                else
                {
                    // This mythrow is caught by the empty catch below, so with devType 0 the data
                    // is skipped without any error.
                    mythrow(JPOS_E_FAILURE, "Wrong logical device name");
                }
                if (debug)
                    mydebug("FISCAL_READ:" + byteArrayToHexString(buf));
            } catch (JposException e1) {
            }
            break;
        case 11:
            statusMsg = new String("FISCAL_RAW_STATUS");
            dataMsg = Integer.toHexString(event.getData());
            objMsg = "Data: " + byteArrayToHexString(((byte[]) event.getObject()));
            break;
        case 12:
            statusMsg = new String("FISCAL_IPL_END_STATUS");
            dataMsg = Integer.toHexString(event.getData());
            objMsg = "Data: " + byteArrayToHexString(((byte[]) event.getObject()));
            // Releases waitIpl, which setDeviceEnabled runs after enabling the fiscal control.
            iplStatus = true;
            break;
        // For unlisted event numbers the object must be an Integer; otherwise the cast throws
        // before the event is forwarded.
        default:
            statusMsg = Integer.toHexString(event.getData());
            dataMsg = Integer.toHexString(event.getData());
            objMsg = Integer.toHexString(((Integer) event.getObject()).intValue());
        }
        // Forwarded after the shared flags are updated, so a waiting handleError may already be
        // continuing when the application receives the event.
        eventCallbacks.fireDirectIOEvent(event);
        if (debug)
            mydebug("DIRECTIO:" + statusMsg + "|" + dataMsg + "|" + objMsg);
    }

    /**
     * Builds "(STATUS" followed by one "/NAME" per set bit, then ")". For example 0x1001 gives
     * "(STATUS/COVER_OPEN/PRINTER_ONLINE)" and 0 gives "(STATUS)". Bit 0x0800 and any bit above
     * 0x8000 add nothing.
     */
    private String getMP2Msg(int mp2) {
        StringBuffer txt = new StringBuffer("(STATUS");

        if ((mp2 & 0x0001) != 0) {
            txt.append("/COVER_OPEN");
        }
        if ((mp2 & 0x0002) != 0) {
            txt.append("/TRANSPORT_ERROR");
        }
        if ((mp2 & 0x0004) != 0) {
            txt.append("/SJ_PAPER_ERROR");
        }
        if ((mp2 & 0x0008) != 0) {
            txt.append("/DOCUMENT_AT_FRONT");
        }
        if ((mp2 & 0x0010) != 0) {
            txt.append("/DOCUMENT_AT_TOP");
        }
        if ((mp2 & 0x0020) != 0) {
            txt.append("/DOCUMENT_READY");
        }
        if ((mp2 & 0x0040) != 0) {
            txt.append("/HEAD_PARKED");
        }
        if ((mp2 & 0x0080) != 0) {
            txt.append("/INSERTED_FORWARD");
        }
        if ((mp2 & 0x0100) != 0) {
            txt.append("/ERROR_PENDING");
        }
        if ((mp2 & 0x0200) != 0) {
            txt.append("/DI_FRONT_LOAD_ERROR");
        }
        if ((mp2 & 0x0400) != 0) {
            txt.append("/DI_TOP_LOAD_ERROR");
        }
        if ((mp2 & 0x1000) != 0) {
            txt.append("/PRINTER_ONLINE");
        }
        if ((mp2 & 0x2000) != 0) {
            txt.append("/MICR_INSTALLED");
        }
        if ((mp2 & 0x4000) != 0) {
            txt.append("/CR_PAPER_LOW");
        }
        if ((mp2 & 0x8000) != 0) {
            txt.append("/SJ_PAPER_LOW");
        }

        txt.append(")");
        return txt.toString();
    }

    /**
     * Renders each byte as lowercase hex without zero padding, each followed by "-": {0x0A, 0xCE}
     * gives "Hex:a-ce-". A null array gives "".
     */
    private String byteArrayToHexString(byte[] cmdBuffer) {

        if (cmdBuffer == null)
            return "";

        String txt = new String("Hex:");
        for (int i = 0; i < cmdBuffer.length; i++) {
            txt = txt + Integer.toHexString((cmdBuffer[i]) & 0xFF) + "-";
        }

        return txt;
    }

    // Maps a printer return code: values above 1000 carry a JposException error code plus 1000,
    // other non-zero values are used as extended error codes.
    private int getExtError(int returnCode) {
        // The caller masks with 0xff, so returnCode lies between 0 and 255, and its decimal form
        // becomes the exception description; for example code 0xCE is stored as "206".
        strExtErr = "" + returnCode;
        int newError;

        // handleError turns these results into exceptions. For example 1106 becomes JposException
        // 106 and 1111 becomes code 111. A result of 208 becomes JPOS_E_EXTENDED with extended
        // code 208.
        switch (returnCode) {
        case 0x00:
            newError = 200 + 16;
            break;
        case 0x01:
            newError = 200 + 14;
            break;
        case 0x02:
            newError = 200 + 14;
            break;
        case 0x03:
            newError = 200 + 14;
            break;
        case 0x04:
            newError = 200 + 14;
            break;
        case 0x05:
            newError = 200 + 14;
            break;
        case 0x06:
            newError = 200 + 14;
            break;
        case 0x07:
            newError = 200 + 14;
            break;
        case 0x08:
            newError = 200 + 14;
            break;
        case 0x09:
            newError = 200 + 14;
            break;
        case 0x0A:
            newError = 200 + 14;
            break;
        case 0x0B:
            newError = 200 + 14;
            break;
        case 0x0C:
            newError = 200 + 14;
            break;
        case 0x0D:
            newError = 200 + 14;
            break;
        case 0x0E:
            newError = 200 + 14;
            break;
        case 0x0F:
            newError = 200 + 14;
            break;
        case 0x10:
            newError = 200 + 14;
            break;
        case 0x11:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x12:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x13:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x14:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x15:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x16:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x17:
            newError = 200 + 14;
            break;
        case 0x18:
            newError = 200 + 14;
            break;
        case 0x19:
            newError = 200 + 21;
            break;
        case 0x1A:
            newError = 200 + 20;
            break;
        case 0x1B:
            newError = 200 + 7;
            break;
        case 0x1D:
            newError = 200 + 14;
            break;
        case 0x1E:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x1F:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x21:
            newError = 200 + 14;
            break;
        case 0x22:
            newError = 200 + 14;
            break;
        case 0x23:
            newError = 200 + 14;
            break;
        case 0x24:
            newError = 200 + 14;
            break;
        case 0x25:
            newError = 200 + 14;
            break;
        case 0x26:
            newError = 200 + 14;
            break;
        case 0x35:
            newError = 200 + 19;
            break;
        case 0x37:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x38:
            newError = 200 + 16;
            break;
        case 0x39:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x3A:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x3B:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x3F:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x40:
            newError = 200 + 14;
            break;
        case 0x41:
            newError = 200 + 8;
            break;
        case 0x42:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x43:
            // A result of 0 lets handleError return normally, even though the printer sent an
            // error event; codes 0x70 and 0xA4 do the same.
            newError = 0; // JPOS_SUCCESS
            break;
        case 0x44:
            newError = 200 + 7;
            break;
        case 0x45:
            newError = 200 + 7;
            break;
        case 0x46:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x47:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x48:
            newError = 200 + 7;
            break;
        case 0x49:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x4A:
            newError = 200 + 7;
            break;
        case 0x4B:
            newError = 200 + 7;
            break;
        case 0x4C:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x4D:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x4E:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x4F:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x50:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x51:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x52:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x53:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x54:
            newError = 200 + 2;
            break;
        case 0x55:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
        case 0x56:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x57:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x59:
            newError = 200 + 10;
            break;
        case 0x5A:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x5B:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x5C:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x5F:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x60:
            newError = 200 + 14;
            break;
        case 0x62:
            newError = 200 + 8;
            break;
        case 0x63:
            newError = 200 + 8;
            break;
        case 0x64:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x65:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x67:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x68:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x69:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x6C:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x6D:
            newError = 200 + 11;
            break;
        case 0x6E:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x6F:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x70:
            newError = 0; // JPOS_SUCCESS
            break;
        case 0x71:
            newError = 1000 + 111; // JPOS_E_FAILURE
            break;
        case 0x72:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x73:
            newError = 200 + 8;
            break;
        case 0x74:
            newError = 200 + 7;
            break;
        case 0x75:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x76:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x77:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x78:
            newError = 1000 + 111; // JPOS_E_FAILURE
            break;
        case 0x79:
            newError = 1000 + 111; // JPOS_E_FAILURE
            break;
        case 0x7A:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x7B:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x7C:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x7D:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x7E:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x7F:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x80:
            newError = 200 + 8;
            break;
        case 0x81:
            newError = 200 + 8;
            break;
        case 0x83:
            newError = 200 + 6;
            break;
        case 0x86:
            newError = 200 + 8;
            break;
        case 0x87:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x88:
            newError = 200 + 7;
            break;
        case 0x89:
            newError = 200 + 7;
            break;
        case 0x8A:
            newError = 200 + 7;
            break;
        case 0x8B:
            newError = 200 + 7;
            break;
        case 0x8C:
            newError = 200 + 7;
            break;
        case 0x8D:
            newError = 200 + 7;
            break;
        case 0x8F:
            newError = 200 + 7;
            break;
        case 0x90:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x92:
            newError = 200 + 8;
            break;
        case 0x93:
            newError = 200 + 8;
            break;
        case 0x9C:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x9D:
            newError = 200 + 7;
            break;
        case 0x9E:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0x9F:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xA0:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xA1:
            newError = 200 + 7;
            break;
        case 0xA2:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xA4:
            newError = 0; // JPOS_SUCCESS
            break;
        case 0xA7:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xA8:
            newError = 200 + 7;
            break;
        case 0xA9:
            newError = 200 + 7;
            break;
        case 0xAA:
            newError = 200 + 7;
            break;
        case 0xAB:
            newError = 200 + 7;
            break;
        case 0xAC:
            newError = 200 + 7;
            break;
        case 0xAD:
            newError = 200 + 7;
            break;
        case 0xAE:
            newError = 200 + 7;
            break;
        case 0xAF:
            newError = 200 + 7;
            break;
        case 0xB2:
            newError = 200 + 8;
            break;
        case 0xB3:
            newError = 200 + 8;
            break;
        case 0xB6:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xB7:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xB8:
            newError = 200 + 7;
            break;
        case 0xB9:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xBA:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xBC:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xBD:
            newError = 200 + 7;
            break;
        case 0xC0:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xC1:
            newError = 200 + 4;
            break;
        case 0xC2:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xC8:
            newError = 200 + 3;
            break;
        case 0xC9:
            newError = 200 + 4;
            break;
        case 0xCA:
            newError = 200 + 4;
            break;
        case 0xCB:
            newError = 200 + 1;
            break;
        case 0xCD:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xCE:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xD0:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xD5:
            newError = 200 + 4;
            break;
        case 0xD6:
            newError = 200 + 4;
            break;
        case 0xE1:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xE2:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        case 0xED:
            newError = 1000 + 106; // JPOS_E_ILLEGAL
            break;
        // Any code without its own case, for example 0x1C, gets this value and is reported as
        // JPOS_E_EXTENDED.
        default:
            newError = 200 + 8;
        }
        return newError;
    }

    // sends the command to the printer and checks its response
    private void handleError(int command, int[] data, byte[] bObject, String strCase) throws JposException {
        try {
            // The flag is cleared before the command is sent, so a reply left over from an earlier
            // exchange cannot end this wait, while a reply arriving during directIO still counts.
            goodResp = false;

            if (devType == FISCAL_PRINTER_DEV)
            {
                fisDevice.directIO(command, data, bObject);
            }
            else if (devType == POS_PRINTER_DEV)
            {
                posDevice.directIO(command, data, bObject);
            }
            else
            {
                // With devType 0 this throws before any waiting, and the catch below rethrows it
                // unchanged.
                mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }

            if (strCase.equals(FPTR_CASE_IO_WRITE)) // aspetta solo la risposta della scrittura
            {
                // The code waitResp returns is discarded here, so even a timeout does not raise an
                // exception on this path.
                waitResp();
            } else {
                // An ext above 1000 throws ext - 1000; for example a timeout, 1000 +
                // JPOS_E_TIMEOUT, throws JPOS_E_TIMEOUT. Values from 1 to 999 throw
                // JPOS_E_EXTENDED with ext as the extended code. Values of 0 and exactly 1000
                // return normally.
                int ext = waitResp();
                if (ext > 1000) {
                    mythrow(ext - 1000, strExtErr);
                } else if (ext > 0 && ext < 1000) {
                    if (strCase.equals(FPTR_CASE_ALL))
                        mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                    else
                        mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                }
            }
        } catch (JposException je) {
            // A JposException, including those thrown just above, is rethrown as is, so the caller
            // sees the mapped code and strExtErr as its description.
            mythrow(je);
        } catch (Exception e) {
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        }
    }

    /**
     * Polls goodResp, which directIOOccurred sets from the event thread, sleeping 20 ms per round.
     * It returns the mapped error code of the reply, or 1000 + JPOS_E_TIMEOUT when no reply
     * arrives.
     */
    private int waitResp() {
        int x = 0;
        int err = 0;
        mydebug("DEBUG: waitresp() statUp, goodResp = " + statUp + " " + goodResp);
        while (!goodResp) {
            try {
                Thread.yield();
            } catch (Exception e) {
            }
            try {
                Thread.sleep(20);
            } catch (Exception ex) {
            }
            // The limit is checked after the sleep and before the count increases, so a timeout
            // follows 3001 sleeps. On timeout goodResp and statUp are left as they are, and
            // extError keeps the timeout value until the next error or status event.
            if (x == FPTR_MAX_WAIT) {
                mydebug("DEBUG: waitresp() exit 2 : " + x);
                extError = 1000 + JPOS_E_TIMEOUT;
                strExtErr = "";
                return extError;
            }
            if (statUp)
            {
            }
            x++;
        }
        mydebug("DEBUG: waitresp() exit 1 : " + x);
        // A successful exit consumes the reply: both flags and extError are cleared so the next
        // command starts fresh, and the captured code is returned.
        goodResp = false;
        statUp = false;
        err = extError;
        extError = 0; // azzera variabile extError

        return err;
    }

    /**
     * Spins with Thread.yield and no sleep until directIOOccurred sets iplStatus on event 12, or
     * until the count reaches FPTR_MAX_WAIT_IPL. Either way iplStatus is cleared afterwards, and a
     * timeout is only traced, not reported to the caller.
     */
    private void waitIpl() {
        int x = 0;
        while (!iplStatus) {

            try {
                Thread.yield();
            } catch (Exception e) {
            }
            if (x == FPTR_MAX_WAIT_IPL) {
                mydebug("DEBUG: called: waitIpl () exit TIMEOUT : " + x);
                break;
            }
            x++;
        }

        mydebug("DEBUG: called: waitIpl () exit 1 : " + x);

        iplStatus = false;
    }

    /**
     * Pads on the left with riempimento up to lenOutput; for example ("7", 3, "0") gives "007". A
     * longer input is cut to its first lenOutput characters and gets no padding, because n becomes
     * negative.
     */
    private String formatStringSx(String strInput, int lenOutput, String riempimento) {

        String strEmpty = "";
        int lenString = strInput.length();

        if (lenString > lenOutput) {
            strInput = strInput.substring(0, lenOutput);
        }

        int n = lenOutput - lenString;
        for (int i = 0; i < n; i++)
            strEmpty = strEmpty.concat(riempimento);
        strInput = strEmpty + strInput;

        return strInput;

    }

    /**
     * Pads on the right up to lenOutput or cuts to its first lenOutput characters. For example
     * ("AB", 5, ".") gives "AB..." and ("ABCDEFG", 5, ".") gives "ABCDE". A riempimento longer
     * than one character makes the result longer than lenOutput.
     */
    private String formatStringDx(String strInput, int lenOutput, String riempimento) {

        int lenString = strInput.length();

        if (lenString > lenOutput) {
            strInput = strInput.substring(0, lenOutput);
            return strInput;
        }

        int n = lenOutput - lenString;
        for (int i = 0; i < n; i++)
            strInput = strInput.concat(riempimento);

        return strInput;
    }

    /**
     * Returns a new 40-character picture with inputString placed at the cursor, leaving
     * currentDisplay unchanged except when scrollLine clears it. The cursor that results from the
     * write is left in tempCursorRow and tempCursorColumn; displayText commits the picture and
     * cursor only after sending both rows.
     */
    private String formatForDisplay(String inputString) throws JposException {

        if (debugService)
        {
            System.out.println("LDDEBUG:LineDisplayService:cursorRow = " + CursorRow);
            System.out.println("LDDEBUG:LineDisplayService:cursorColumn = " + CursorColumn);
        }

        String outputString = "";
        // The start position is 20 x CursorRow + CursorColumn % 20, so row 1 column 3 gives
        // position 23; futurePosition is that plus the text length.
        try {

            // actual position of the add
            int currentPosition = 20 * CursorRow + (CursorColumn % 20);
            if (debugService) 
               System.out.println("LDDEBUG:LineDisplayService:currentPosition = <" + currentPosition + ">");
            
            // future position
            int futurePosition = currentPosition + inputString.length();
            if (debugService) 
               System.out.println("LDDEBUG:LineDisplayService:futurePosition = <" + futurePosition + ">");

            if (debugService) 
               System.out.println("LDDEBUG:LineDisplayService:inputString = <" + inputString + ">");

            //if the futurePosition is less than the total is added to the string inputString
            if (futurePosition < TOTAL_DISP_LEN) {
               if (debugService) 
                  System.out.println("LDDEBUG:LineDisplayService:caso 1, futurePosition = " + futurePosition);
                // Example with a blank picture, cursor at row 0 column 5 and text "HELLO":
                // position 5, futurePosition 10. Characters 0 to 4 are kept, HELLO fills 5 to 9,
                // and 10 to 39 are kept, giving 40 characters and a cursor of row 0, column 10.
                outputString = currentDisplay.substring(0, currentPosition) + inputString
                        + currentDisplay.substring(futurePosition, TOTAL_DISP_LEN);
            }

            // if the futurePosition is equal to the total is added to the string inputString
            if (futurePosition == TOTAL_DISP_LEN) {
               if (debugService) 
                  System.out.println("LDDEBUG:LineDisplayService:caso 2, futurePosition = " + futurePosition);
                // Example: row 1 column 15 with five characters gives 35 + 5 = 40, so the text
                // fills the end of row 2. The cursor becomes row 40 / 20 = 2, column 0.
                outputString = currentDisplay.substring(0, currentPosition) + inputString;
            }

            // if the futurePosition is more than the total is added to the string inputString
            if (futurePosition > TOTAL_DISP_LEN) {
               if (debugService) 
               {
                  System.out.println("LDDEBUG:LineDisplayService:caso 3, futurePosition = " + futurePosition);
                  System.out.println("LDDEBUG:LineDisplayService:-------------------------------------------------- SCROLL"); 
               }
                
                // The picture is blanked before the overflowing text is placed, so none of the
                // earlier text remains visible.
                scrollLine();
              
                //update future position
                futurePosition = futurePosition-TOTAL_DISP_LEN;
                // Example: position 30 with 15 characters gives futurePosition 45, reduced to 5.
                // Input characters 10 to 14 go to positions 0 to 4, and
                // currentDisplay.substring(4, 39) adds 35 spaces, giving 40 characters. The cursor
                // ends at row 0, column 5, and the first 10 input characters are not shown.
                outputString = inputString.substring(inputString.length()-futurePosition,inputString.length()) + currentDisplay.substring(futurePosition-1, TOTAL_DISP_LEN - 1);
                
            }
        
            // The cursor is placed where the text ends: row futurePosition / 20 and column
            // futurePosition % 20; after the overflow case, futurePosition has already been
            // reduced.
            tempCursorRow = futurePosition / 20;
            tempCursorColumn = futurePosition % 20;
            if (debugService)
            {
               System.out.println("LDDEBUG:LineDisplayService:outputString    = <" + outputString + ">");
               System.out.println("LDDEBUG:LineDisplayService:outputStringLen = <" + outputString.length() + ">");
               System.out.println("LDDEBUG:LineDisplayService:futurePosition  = <" + futurePosition + ">");
               System.out.println("LDDEBUG:LineDisplayService:tempCursorRow   = <" + tempCursorRow+ ">");
               System.out.println("LDDEBUG:LineDisplayService:tempCursorColumn= <" + tempCursorColumn+ ">");
            }

            return outputString;

        } catch (Exception e) {
            // Any exception, such as a substring index out of range, is printed to System.out and
            // yields "", which displayText sends as two blank rows.
            System.out.println("Exception in formatForDisplay(): " + e);
            outputString = "";
            return outputString;
        }
    }

    /**
     * Clears the whole picture instead of moving rows up, so a write that passes position 40
     * starts again on a blank display.
     */
    private void scrollLine() throws JposException {
        currentDisplay = str40B;
    }

    /** Returns the tracer */
    protected Tracer getTracer() {
        // Created once per instance and named after the simple class name, for example
        // "LineDisplayServiceItaly" for this class, or the subclass name for a subclass.
        if (tracer == null) {
            String className = this.getClass().getName();
            className = className.substring(className.lastIndexOf('.') + 1);
            tracer = TracerFactory.getInstance().createTracer(className);
        }
        return tracer;
    }

    private void mydebug(String debugstring) {
        // All trace output of this class goes through this call, including the calltype and
        // mythrow messages.
        getTracer().println(debugstring);
    }
    private void calltype(int type, String debug) {
        // Writes two trace lines per call: the call type, then the description, which for most
        // methods includes the arguments.
        if (type == EXTERNAL_CALL) {
            mydebug("EXTERNAL_CALL");
        } else {
            mydebug("INTERNAL_CALL");
        }
        mydebug(debug);
    }

    /*****************************************************************************************
     * Overloaded instances of JposException constructor.
     * 
     * To aid in debugging, we add a debug line before the actual exception is thrown.
     * This way, if the caller catches and does not print exceptions,
     * you will still be able to tell that an exception occurred.
     ***************************************************************************************/

    private void mythrow(JposException je) throws JposException {
        // Logs and rethrows the same exception object, so its error code, extended code and cause
        // are kept.
        mydebug("DEBUG: called: mythrow(" + je + ")");
        throw je;
    }

    private void mythrow(int errorCode) throws JposException {
        mydebug("DEBUG: called: mythrow(" + errorCode + ")");
        // Builds an exception with only an error code, as used for the JPOS_E_ILLEGAL rejections.
        throw new JposException(errorCode);
    }

    private void mythrow(int errorCode, int errorCodeExtended) throws JposException {
        mydebug("DEBUG: called: mythrow(" + errorCode + ", " + errorCodeExtended + ")");
        throw new JposException(errorCode, errorCodeExtended);
    }

    private void mythrow(int errorCode, int errorCodeExtended, String description) throws JposException {
        mydebug("DEBUG: called: mythrow(" + errorCode + ", " + errorCodeExtended + ", " + description + ")");
        // Used by handleError for JPOS_E_EXTENDED with the mapped printer code as the extended
        // code and strExtErr as the description.
        throw new JposException(errorCode, errorCodeExtended, description);
    }

    private void mythrow(int errorCode, String description) throws JposException {
        mydebug("DEBUG: called: mythrow(" + errorCode + ", " + description + ")");
        // Used for the "Wrong logical device name" failures and for codes handleError derives by
        // subtracting 1000.
        throw new JposException(errorCode, description);
    }

    private void mythrow(int errorCode, String description, Exception origException) throws JposException {
        mydebug("DEBUG: called: mythrow(" + errorCode + ", " + description + ", " + origException + ")");
        // Keeps the original exception as the cause, so an unexpected error from the wrapped
        // control can be traced as JPOS_E_FAILURE.
        throw new JposException(errorCode, description, origException);
    }

}
