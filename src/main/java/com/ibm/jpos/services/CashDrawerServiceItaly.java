/*
 * Implements a JavaPOS cash drawer service that drives no drawer hardware directly: each common
 * JavaPOS call is forwarded to one of two controls, either a FiscalPrinter control shared with
 * FiscalPrinterServiceItaly or a POSPrinter control owned by this instance, and open() chooses
 * which one and records the choice in devType. Opening the drawer means sending a five-byte
 * printer command through directIO and then blocking until the printer answers with a DirectIO
 * event. The service registers itself as DirectIO and StatusUpdate listener on the chosen control,
 * so the event handlers set shared flags such as goodResp, extError and iplStatus that the polling
 * waits on the caller's side read. Printer return codes from error events are translated into
 * JavaPOS error codes and thrown to the caller, and every event is also passed on to the
 * application's callbacks. Calls follow the JavaPOS order of open, claim and enable, and enabling
 * the fiscal printer waits for its IPL-end event.
 */
package com.ibm.jpos.services;

import com.ibm.jpos.Version;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.CashDrawerConst;
import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceInstance;
import jpos.services.CashDrawerService113;
import jpos.services.EventCallbacks;

/**
 * 4610 Cash Drawer CashDrawerServiceItaly.
 *
 */


public class CashDrawerServiceItaly
  implements CashDrawerService113, // versione JavaPOS alla quale aderisce questo plugin
             DirectIOListener, StatusUpdateListener, CashDrawerConst, FiscalPrinterConst, POSPrinterConst, JposConst,
             JposServiceInstance {
   /**
    * Logical names under which the underlying controls are opened; open() picks one from the
    * logical name given to this service and, for the RS485 name, from the JavaPOS library version.
    */
   protected   static final String FISCAL_PRINTER_232_ITALY = "4610 FiscalPrinter Kx3-RS232";
   protected   static final String POS_PRINTER_485_ITALY = "4610 FiscalPrinter Kx3-RS485";
   protected   static final String FISCAL_PRINTER_485_ITALY = "4610 FiscalPrinter Kx3-RSX85";
   protected   static final int FPTR_CMD_CASH_DRAWER =0xCD;   // 205

   protected   static final int FPTR_EXT_CMD_00 = 0x00;   // 0
   protected   static final int FPTR_EXT_CMD_01 = 0x01;   // 1
   protected   static final int FPTR_EXT_CMD_7F = 0x7F;   // 127

   /**
    * Thresholds handleError uses to sort the code returned by waitResp: zero means success, a
    * value between the two is an extended code thrown with JPOS_E_EXTENDED, and a value above 1000
    * carries a JavaPOS error code plus 1000.
    */
   protected   static final int FPTR_ERR_CONST_0 = 0;
   protected   static final int FPTR_ERR_CONST_1000 = 1000;

   /**
    * Reported as they are by getCapStatus and getCapStatusMultiDrawerDetect, without asking the
    * printer; both start false.
    */
   protected   boolean CapStatus = false;
   protected   boolean CapStatusMultiDrawerDetect = false;

   /**
    * Selectors for handleError: FPTR_CASE_IO_WRITE waits for the printer's reply but ignores its
    * error code, FPTR_CASE_ALL turns a nonzero translated code into a JposException.
    */
   protected   static final String FPTR_CASE_ALL = "";
   protected   static final String FPTR_CASE_IO_WRITE = "write";
   /**
    * waitResp sleeps 20 ms on each pass, so its limit of 3000 passes is about 60 seconds; waitIpl
    * only yields between passes, so its limit is a pass count whose duration depends on the
    * processor.
    */
   protected   static final int FPTR_MAX_WAIT = 3000;
   protected   static final int FPTR_MAX_WAIT_IPL = 80000000;
   /**
    * Values open() stores in devType; any other value, including the initial 0 before a device is
    * chosen, makes most methods throw JPOS_E_FAILURE with "Wrong logical device name".
    */
   protected   static final int FISCAL_PRINTER_DEV = 1;
   protected   static final int POS_PRINTER_DEV = 2;
   
   /**
    * Appended to the underlying control's description by getDeviceServiceDescription so the caller
    * can tell the text comes through this service.
    */
   protected   static final String deviceServiceDescSpec = " - Italy plugin";

   /**
    * Arguments for calltype, which logs which kind of call the next trace line belongs to.
    */
   protected   static final int INTERNAL_CALL = 1;
   protected   static final int EXTERNAL_CALL = 2;

    protected   static final int FPTR_FISCAL_READ_LEN = 16;

    /**
     * Assigned from FiscalPrinterServiceItaly's static field in the constructor, so this control
     * instance is shared; that is why open, claim, release, close and setDeviceEnabled look at the
     * control's current state before acting. posDevice, by contrast, is created for each instance.
     */
    FiscalPrinter fisDevice;
    POSPrinter posDevice = new POSPrinter();
    /**
     * Set by open() to FISCAL_PRINTER_DEV or POS_PRINTER_DEV and read by almost every method to
     * decide which control receives the call.
     */
    protected   int devType;

    /**
     * Stored by open() and used by both event handlers to forward events to the application.
     */
    protected EventCallbacks eventCallbacks = null;
    /**
     * Created on first use by getTracer.
     */
    private Tracer tracer = null;

    /**
     * Handshake flags written by the event handlers and read by the polling waits: goodResp ends
     * waitResp, iplStatus ends waitIpl, dataAvail marks a finished reply read, and statUp records
     * that a status update arrived.
     */
    protected   boolean goodResp = false;
    protected   boolean statUp = false;
    protected   boolean iplStatus = false;
    protected   boolean dataAvail = false;
    /**
     * Result of the latest error event: extError holds the code from getExtError, strExtErr the
     * printer return code in decimal, which handleError uses as the exception description.
     */
    protected   int extError = 0;
    protected   String strExtErr = "";

    protected   boolean debug = false;
    /**
     * Becomes true at the first FISCAL_STATUS event whose last command is 0; that one event is not
     * taken as a reply, and because nothing clears cmd0, only one such event per instance is
     * skipped.
     */
    protected   boolean cmd0 = false;
    /**
     * Holds the reply bytes fetched after the latest FISCAL_DATA_AVAIL event.
     */
    protected   byte[] read;
    /**
     * Returned by getDrawerOpened; it starts false.
     */
    protected   boolean DrawerOpened = false;

    /**
     * Reuses the FiscalPrinter control held in FiscalPrinterServiceItaly's static field, creating
     * and storing one if the field is still null, so that both services work through the same
     * control instance from then on.
     */
    public CashDrawerServiceItaly () {
        if (FiscalPrinterServiceItaly.fisDevice != null) {
            mydebug("fisDevice gi\ufffd creato");
        }
        else {
            mydebug("fisDevice null");
            FiscalPrinterServiceItaly.fisDevice = new FiscalPrinter();
        }
        this.fisDevice = FiscalPrinterServiceItaly.fisDevice;
    }

    /* JavaPOS checkHealth method */
    public void checkHealth(int level) throws JposException {

        // Each public JavaPOS method first logs, through calltype, that it was called from
        // outside, together with its arguments where it has any.
        calltype(EXTERNAL_CALL, "Jpos method called: checkHealth(), arguments: "+level);

        try {
            // The dispatch used throughout: forward to the fiscal control, to the POS control, or
            // throw JPOS_E_FAILURE when open() has not chosen a device; a JposException from the
            // control is rethrown as it is, and any other exception is wrapped as JPOS_E_FAILURE.
            if (devType == FISCAL_PRINTER_DEV) {
                fisDevice.checkHealth(level);
            }
            else if (devType == POS_PRINTER_DEV) {
                posDevice.checkHealth(level);
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }


    /* JavaPOS claim method */
    public void claim(int timeout) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: claim(), arguments: "+timeout);

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Claims only when the control is not already claimed, so a control that is
                // already claimed, possibly through the shared instance, is left as it is and the
                // call returns at once.
                if (fisDevice.getClaimed() != true)
                    fisDevice.claim(timeout);
            }
            else if (devType == POS_PRINTER_DEV) {
                // Same guard for the POS control, so a repeated claim on this service does not
                // claim again.
                if (posDevice.getClaimed() != true)
                    posDevice.claim(timeout);
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }

     /* JavaPOS clearOutput method */
    public void clearOutput() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: clearOutput()");

        // Not supported by this service: the call always ends in JPOS_E_ILLEGAL.
        mythrow(JPOS_E_ILLEGAL);
    }


    /* JavaPOS close method */
    public synchronized void close() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: close()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Closes only when the control is not already closed, since the shared fiscal
                // control may already have been closed elsewhere.
                if (fisDevice.getState() != JPOS_S_CLOSED)
                  fisDevice.close();
            }
            else if (devType == POS_PRINTER_DEV) {
                if (posDevice.getState() != JPOS_S_CLOSED)
                  posDevice.close();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        // Listeners come off after the control is closed, and only when closing did not throw:
        // mythrow always rethrows, so a failed close leaves this service registered as listener.
        removeDirectIOListener(this);
        removeStatusUpdateListener(this);
    }

     /* JavaPOS compareFirmwareVersion method */
    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: compareFirmwareVersion()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                fisDevice.compareFirmwareVersion(firmwareFileName, result);
            }
            else if (devType == POS_PRINTER_DEV) {
                posDevice.compareFirmwareVersion(firmwareFileName, result);
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }


    /* JavaPOS directIO method */
    public void directIO(int command, int[] data, Object object) throws JposException {

        // data must be non-null with at least one element: this trace reads data[0] outside the
        // try, so a null or empty array ends in a runtime exception rather than a JposException.
        calltype(EXTERNAL_CALL, "Jpos method called: directIO(), arguments: "+command+","+data[0]);

        try {
            // A data[0] of 2 marks a write: handleError sends it and then blocks until the
            // printer's reply event or the 60-second limit, ignoring the translated error code.
            // object must then be a byte array, else the cast fails and the caller gets
            // JPOS_E_FAILURE. Any other data[0] is passed straight to the control without waiting.
            if (data[0] == 2) {
                handleError(command, data, (byte[])object, FPTR_CASE_IO_WRITE);
            }
            else if (devType == FISCAL_PRINTER_DEV) {
                fisDevice.directIO(command, data, object);
            }
            else if (devType == POS_PRINTER_DEV) {
                posDevice.directIO(command, data, object);
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }


    /* JavaPOS open method */
    public synchronized void open(String logicalDeviceName, EventCallbacks cb) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: open(), arguments: "+logicalDeviceName+","+cb);

        try {
            /*
             * Il logical name sceglie il device da aprire:
             *   "4610 italy 232" -> stampante fiscale su RS232
             *   "4610 italy 485" -> stampante fiscale su RS485 (IBM JavaPOS >= 1.9) oppure POSPrinter
             *   altrimenti       -> logical name letto da CashDrawerLoaderItaly
             */

                // il formato della versione IBM JavaPOS è:
                //   <n° versione principale>.<n° versione secondaria>.<n° versione di compilazione>
                //   IBMVersion_1 è la versione principale, IBMVersion_2 la secondaria
            String strIBMVersion = Version.getVersionString();
            // The version string is parsed only to decide which device serves the RS485 logical
            // name further down.
            mydebug("IBM JavaPOS V "+strIBMVersion);
            String strIBMVersion_1 = "";
            String strIBMVersion_2 = "";
            int IBMVersion_1 = 0;
            int IBMVersion_2 = 0;

            int indexV = -1;
            int indexV2 = -1;
            try {
                // Example: "1.9.3" gives indexV 1 and indexV2 3, so the parts are "1" and "9",
                // i.e. 1 and 9. A string with fewer than two dots, or with non-numeric parts,
                // makes substring or parseInt throw, and both numbers fall back to 0.
                indexV = strIBMVersion.indexOf(".");
                indexV2 = strIBMVersion.indexOf(".",indexV+1);
                strIBMVersion_1 = strIBMVersion.substring(0,indexV);
                strIBMVersion_2 = strIBMVersion.substring(indexV+1,indexV2);
                IBMVersion_1 = Integer.parseInt(strIBMVersion_1);
                IBMVersion_2 = Integer.parseInt(strIBMVersion_2);
            }
            catch (Exception e) {
                IBMVersion_1 = 0;
                IBMVersion_2 = 0;
            }
            mydebug("IBMVersion_1 = "+IBMVersion_1+" - IBMVersion_2 = "+IBMVersion_2);

            // The comparison is case-sensitive and exact; any name other than the two literals
            // below takes the loader branch.
            if (logicalDeviceName.equals("4610 italy 232") ) {       // collegamento RS232
                devType = FISCAL_PRINTER_DEV;
                // Opens only when the shared control is not already idle, so a control already
                // opened and idle, for example through the shared instance, is reused instead of
                // being opened a second time.
                if (fisDevice.getState() != JPOS_S_IDLE)
                    fisDevice.open(FISCAL_PRINTER_232_ITALY);        // apro solo se la stampante non è già aperta
                mydebug("FISCAL_PRINTER_232_DEV");
            }
            else if ( logicalDeviceName.equals("4610 italy 485") ) {     // collegamento RS485
                // Decision for the RS485 name: a major version above 1, or major 1 with minor 9 or
                // more, uses the fiscal control; majors 1.0 to 1.8 use the POS control; a major of
                // 0, which is also the parse-failure result, selects nothing.
                if (IBMVersion_1 > 1) {                                           // versioni principali maggiori di 1: device '4610 FiscalPrinter Kx3-RSX85'
                    devType = FISCAL_PRINTER_DEV;
                    if (fisDevice.getState() != JPOS_S_IDLE)
                        fisDevice.open(FISCAL_PRINTER_485_ITALY);
                    mydebug("FISCAL_PRINTER_485_DEV");
                }
                else if (IBMVersion_1 == 1) {                                     // per la versioni 1.x...
                    if (IBMVersion_2 >= 9) {                                      // ...dalla v1.9 si usa la stampante fiscale anche su RS485
                        devType = FISCAL_PRINTER_DEV;
                        if (fisDevice.getState() != JPOS_S_IDLE)
                            fisDevice.open(FISCAL_PRINTER_485_ITALY);
                        mydebug("FISCAL_PRINTER_485_DEV");
                    }
                    else {
                        // Only this branch makes the POS control the target; each later call then
                        // goes to posDevice.
                        devType = POS_PRINTER_DEV;
                        if (posDevice.getState() != JPOS_S_IDLE)
                            posDevice.open(POS_PRINTER_485_ITALY);
                        mydebug("POS_PRINTER_DEV");
                    }
                }
                else {
                    // devType keeps its previous value here, 0 on a first open, so open itself
                    // succeeds while later calls fail with "Wrong logical device name" and the
                    // listener registration below does nothing.
                    mydebug("IBM Version not valid!!!");
                }
            }
            else { // logical name definito dal loader
                // Any other logical name maps to the fiscal control opened under the name
                // CashDrawerLoaderItaly exposes in its static field.
                devType = FISCAL_PRINTER_DEV;
                String name = "";
                name = CashDrawerLoaderItaly.directIOJposEntryLogicalName;
                if (fisDevice.getState() != JPOS_S_IDLE)
                    fisDevice.open(name);
                mydebug(name);
            }
            // Callbacks are stored only when opening did not throw.
            eventCallbacks = cb;
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        // Registration comes last, after the callbacks are stored and only when no exception was
        // thrown, so events arriving through this registration find eventCallbacks set.
        addDirectIOListener(this);
        addStatusUpdateListener(this);
    }


    /* JavaPOS release method */
    public void release() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: release()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Releases only when the control is claimed, so calling release on an unclaimed
                // control is not an error here.
                if (fisDevice.getClaimed() == true)
                    fisDevice.release();
            }
            else if (devType == POS_PRINTER_DEV) {
                if (posDevice.getClaimed() == true)
                    posDevice.release();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }


    /* JavaPOS resetStatistics method */
    public void resetStatistics(String statisticsBuffer) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: resetStatistics()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Statistics calls go straight to the chosen control, so the statistics are those
                // of the printer device.
                fisDevice.resetStatistics(statisticsBuffer);
            }
            else if (devType == POS_PRINTER_DEV) {
                posDevice.resetStatistics(statisticsBuffer);
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }


    /* JavaPOS retrieveStatistics method */
    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: retrieveStatistics()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                fisDevice.retrieveStatistics(statisticsBuffer);
            }
            else if (devType == POS_PRINTER_DEV) {
                posDevice.retrieveStatistics(statisticsBuffer);
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }


    /* JavaPOS updateFirmware method */
    public void updateFirmware(String firmwareFileName) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: updateFirmware()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Firmware calls likewise act on the printer device behind this service.
                fisDevice.updateFirmware(firmwareFileName);
            }
            else if (devType == POS_PRINTER_DEV) {
                posDevice.updateFirmware(firmwareFileName);
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }


    /* JavaPOS updateStatistics method */
    public void updateStatistics(String statisticsBuffer) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: updateStatistics()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                fisDevice.updateStatistics(statisticsBuffer);
            }
            else if (devType == POS_PRINTER_DEV) {
                posDevice.updateStatistics(statisticsBuffer);
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }


    /* JavaPOS openDrawer method */
    public void openDrawer() throws JposException {

        // Opening the drawer is done by sending a printer command through the chosen control and
        // waiting for the printer's answer.
        calltype(EXTERNAL_CALL, "Jpos method called: openDrawer()");

        // Command 19 with data[0] = 2 is the same combination that directIO routes to handleError
        // as a write; in directIOOccurred, command 19 with data {3} is used to read a reply.
        int [] cmd = new int [1];
        cmd[0] = 2;
        byte[] cmdBuffer = new byte[5];
        byte Command, Ext, Num, PulseON, PulseOFF;
        // The five bytes are, in this order, command, extension, number and two pulse values;
        // their values are those of FPTR_CMD_CASH_DRAWER, FPTR_EXT_CMD_00 and FPTR_EXT_CMD_7F.
        Command = (byte)0xCD;   // 205
        Ext = (byte)0x00;       // 0
        Num = (byte)0x00;       // 0
        PulseON = (byte)0x7F;   // 127
        PulseOFF = (byte)0x7F;  // 127
        cmdBuffer[0] = Command;
        cmdBuffer[1] = Ext;
        cmdBuffer[2] = Num;
        cmdBuffer[3] = PulseON;
        cmdBuffer[4] = PulseOFF;
        try {
            // With FPTR_CASE_ALL, handleError throws on any nonzero translated code. For example,
            // printer return code 0x1A maps to 220 and ends as JPOS_E_EXTENDED with extended code
            // 220, 0x71 maps to 1111 and ends as error code 111, and a reply timeout ends as error
            // code 112.
            handleError(19, cmd, cmdBuffer, FPTR_CASE_ALL);
        }
        catch(JposException je) { mythrow(je); }
    }

    /* JavaPOS waitForDrawerClose method */
    public void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: waitForDrawerClose()");

        // Waiting for the drawer to close is not supported: the call always ends in
        // JPOS_E_ILLEGAL.
        mythrow(JPOS_E_ILLEGAL);
    }


    /* JavaPOS getCapCompareFirmwareVersion method */
    public boolean getCapCompareFirmwareVersion() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getCapCompareFirmwareVersion()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Capability and property getters return the chosen control's value unchanged.
                return fisDevice.getCapCompareFirmwareVersion();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getCapCompareFirmwareVersion();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        // Never returned: mythrow always throws, but the compiler needs a return because mythrow
        // is declared void. The fallback values of the following getters exist for the same
        // reason.
        return false;
    }


    /* JavaPOS getCapPowerReporting method */
    public int getCapPowerReporting() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getCapPowerReporting()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getCapPowerReporting();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getCapPowerReporting();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        // Fallback needed only by the compiler, as above.
        return JPOS_PR_STANDARD;
    }


    /* JavaPOS getCapStatisticsReporting method */
    public boolean getCapStatisticsReporting() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getCapStatisticsReporting()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getCapStatisticsReporting();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getCapStatisticsReporting();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return true;
    }


    /* JavaPOS getCapUpdateFirmware method */
    public boolean getCapUpdateFirmware() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getCapUpdateFirmware()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getCapUpdateFirmware();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getCapUpdateFirmware();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return false;
    }


    /* JavaPOS getCapUpdateStatistics method */
    public boolean getCapUpdateStatistics() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getCapUpdateStatistics()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getCapUpdateStatistics();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getCapUpdateStatistics();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return true;
    }


    /* JavaPOS getCheckHealthText method */
    public String getCheckHealthText() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getCheckHealthText()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Health text comes from the last checkHealth run on the underlying control,
                // because checkHealth is forwarded to the same control.
                return fisDevice.getCheckHealthText();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getCheckHealthText();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return "";
    }


    /* JavaPOS getClaimed method */
    public boolean getClaimed() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getClaimed()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Reports the control's claim state, which may reflect a claim made through the
                // shared instance rather than through this service.
                return fisDevice.getClaimed();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getClaimed();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return false;
    }


    /* JavaPOS getDeviceEnabled method */
    public boolean getDeviceEnabled() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceEnabled()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getDeviceEnabled();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getDeviceEnabled();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return false;
    }


    /* JavaPOS setDeviceEnabled method */
    public void setDeviceEnabled(boolean b) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: setDeviceEnabled(), arguments: "+b);

        // Stays true only if the enable or disable request was actually passed to the control; it
        // decides below whether to wait for the IPL.
        boolean inviato = true;
        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // The request is forwarded only when it changes the control's state, so enabling
                // an already enabled control sends nothing and does not wait.
                if (b == true) {
                    if (fisDevice.getDeviceEnabled() != true) {
                        fisDevice.setDeviceEnabled(b);
                    }
                    else {
                        inviato = false;
                    }
                }
                else {
                    if (fisDevice.getDeviceEnabled() == true) {
                        fisDevice.setDeviceEnabled(b);
                    }
                    else {
                        inviato = false;
                    }
                }
            }
            else if (devType == POS_PRINTER_DEV) {
                if (b == true) {
                    if (posDevice.getDeviceEnabled() != true) {
                        posDevice.setDeviceEnabled(b);
                    }
                    else {
                        inviato = false;
                    }
                }
                else {
                    if (posDevice.getDeviceEnabled() == true) {
                        posDevice.setDeviceEnabled(b);
                    }
                    else {
                        inviato = false;
                    }
                }
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }


        /*
         * attendo la fine dell'IPL solo se l'abilitazione è stata
         * effettivamente inviata alla stampante fiscale
         */
        if (b == true && inviato == true && devType == FISCAL_PRINTER_DEV) {
            // Blocks until directIOOccurred sees FISCAL_IPL_END_STATUS or the pass limit in
            // waitIpl runs out; it returns without error in both cases. The POS control and
            // disabling never wait.
            waitIpl();
        }
    }


    /* JavaPOS getDeviceControlDescription method */
    public String getDeviceControlDescription() {

        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceControlDescription()");

        // No error branch here: before open() chooses a device, or for the POS choice, the POS
        // control answers.
        if (devType == FISCAL_PRINTER_DEV) {
            return fisDevice.getDeviceControlDescription();
        }
        else {
            return posDevice.getDeviceControlDescription();
        }
    }


    /* JavaPOS getDeviceControlVersion method */
    public int getDeviceControlVersion() {

        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceControlVersion()");

        if (devType == FISCAL_PRINTER_DEV) {
            return fisDevice.getDeviceControlVersion();
        }
        else {
            return posDevice.getDeviceControlVersion();
        }
    }


    /* JavaPOS getDeviceServiceDescription method */
    public String getDeviceServiceDescription() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceServiceDescription()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // The control's own description is returned with the plugin suffix appended.
                return fisDevice.getDeviceServiceDescription()+deviceServiceDescSpec;
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getDeviceServiceDescription()+deviceServiceDescSpec;
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return "";
    }


    /* JavaPOS getDeviceServiceVersion method */
    public int getDeviceServiceVersion() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getDeviceServiceVersion()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getDeviceServiceVersion();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getDeviceServiceVersion();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return 0;
    }


    /* JavaPOS getFreezeEvents method */
    public boolean getFreezeEvents() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getFreezeEvents()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getFreezeEvents();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getFreezeEvents();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return false;
    }


    /* JavaPOS setFreezeEvents method */
    public void setFreezeEvents(boolean freezeEvents) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: setFreezeEvents()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                fisDevice.setFreezeEvents(freezeEvents);
            }
            else if (devType == POS_PRINTER_DEV) {
                posDevice.setFreezeEvents(freezeEvents);
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }


    /* JavaPOS getOutputID method */
    public int getOutputID() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getOutputID()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getOutputID();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getOutputID();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return 0;
    }


    /* JavaPOS getPhysicalDeviceDescription method */
    public String getPhysicalDeviceDescription() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getPhysicalDeviceDescription()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getPhysicalDeviceDescription();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getPhysicalDeviceDescription();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return "";
    }


    /* JavaPOS getPhysicalDeviceName method */
    public String getPhysicalDeviceName() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getPhysicalDeviceName()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getPhysicalDeviceName();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getPhysicalDeviceName();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return "";
    }


    /* JavaPOS getPowerNotify method */
    public int getPowerNotify() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getPowerNotify()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getPowerNotify();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getPowerNotify();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return 0;
    }


    /* JavaPOS setPowerNotify method */
    public void setPowerNotify(int powerNotify) throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: setPowerNotify()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                fisDevice.setPowerNotify(powerNotify);
            }
            else if (devType == POS_PRINTER_DEV) {
                posDevice.setPowerNotify(powerNotify);
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }


    /* JavaPOS getPowerState method */
    public int getPowerState() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getPowerState()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                return fisDevice.getPowerState();
            }
            else if (devType == POS_PRINTER_DEV) {
                return posDevice.getPowerState();
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return JPOS_PS_UNKNOWN;
    }


    /* JavaPOS getState method */
    public int getState() {

        calltype(EXTERNAL_CALL, "Jpos method called: getState()");

        if (devType == FISCAL_PRINTER_DEV) {
            // As in getDeviceControlDescription, anything other than the fiscal choice, including
            // no choice yet, reads the POS control's state.
            return fisDevice.getState();
        }
        else {
            return posDevice.getState();
        }
    }


    /* JavaPOS deleteInstance method */
    public void deleteInstance() throws JposException {
    }


    /* JavaPOS getCapServiceAllowManagement method */
    public boolean getCapServiceAllowManagement() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getCapServiceAllowManagement()");

        try {
            if (devType == FISCAL_PRINTER_DEV) {
                // Management is reported unsupported for both devices, yet an unchosen device
                // still throws.
                return false;
            }
            else if (devType == POS_PRINTER_DEV) {
                return false;
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }

        return false;
    }


    /* JavaPOS getCapStatus method */
    public boolean getCapStatus() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getCapStatus()");

        // Returns the field rather than asking the printer.
        return CapStatus;
    }


    /* JavaPOS getCapStatusMultiDrawerDetect method */
    public boolean getCapStatusMultiDrawerDetect() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getCapStatusMultiDrawerDetect()");

        return CapStatusMultiDrawerDetect;
    }


    /* JavaPOS getDrawerOpened method */
    public boolean getDrawerOpened() throws JposException {

        calltype(EXTERNAL_CALL, "Jpos method called: getDrawerOpened()");

        // Returns the field rather than asking the printer; openDrawer does not change it.
        return DrawerOpened;
    }



//----------    EVENTI    ----------



    /* Jpos addDirectIOListener method */
    public void addDirectIOListener (DirectIOListener l) {

        // The listener goes onto the chosen control; with no device chosen the call does nothing.
        // The other three listener methods follow the same rule.
        if (devType == FISCAL_PRINTER_DEV) {
            fisDevice.addDirectIOListener(l);
        }
        else if (devType == POS_PRINTER_DEV) {
            posDevice.addDirectIOListener(l);
        }
    }


    /* Jpos addStatusUpdateListener method */
    public void addStatusUpdateListener (StatusUpdateListener l) {

        if (devType == FISCAL_PRINTER_DEV) {
            fisDevice.addStatusUpdateListener(l);
        }
        else if (devType == POS_PRINTER_DEV) {
            posDevice.addStatusUpdateListener(l);
        }
    }


    /* Jpos removeDirectIOListener method */
    public void removeDirectIOListener (DirectIOListener l) {


        if (devType == FISCAL_PRINTER_DEV) {
            fisDevice.removeDirectIOListener(l);
        }
        else if (devType == POS_PRINTER_DEV) {
            posDevice.removeDirectIOListener(l);
        }
    }


    /* Jpos removeStatusUpdateListener method */
    public void removeStatusUpdateListener (StatusUpdateListener l) {

        if (devType == FISCAL_PRINTER_DEV) {
            fisDevice.removeStatusUpdateListener(l);
        }
        else if (devType == POS_PRINTER_DEV) {
            posDevice.removeStatusUpdateListener(l);
        }
    }




//----------    GESTIONE EVENTI    ----------

//----------    STATUS UPDATE EVENT    ----------



    /* Jpos statusUpdateOccurred method */
    public void statusUpdateOccurred(StatusUpdateEvent event) {

        // Runs on the control's event thread whenever the printer reports a status update.
        mydebug("Jpos event fired: statusUpdateOccurred()");
        extError = 0;
        strExtErr = "";
        // Clears any stored error and the reply flag and marks that a status update arrived, so a
        // caller blocked in waitResp keeps waiting for a reply event that comes after this update.
        statUp = true;
        goodResp = false;
        // The event is passed to the application unchanged.
        eventCallbacks.fireStatusUpdateEvent(event);
    }





    /* Jpos directIOOccurred method */
    public void directIOOccurred(DirectIOEvent event) {

        String statusMsg = null;
        String dataMsg = null;
        String objMsg = null;
        int err = 0;

        mydebug("Jpos event fired: directIOOccurred()");
        // Event numbers 8 to 12 are the printer's reply kinds named in the case comments; only 8,
        // 9, 10 and 12 change the shared flags, and each case also builds trace text used only
        // when debug is set.
        switch (event.getEventNumber()) {
            case 8:     // FISCAL_ERROR
                statusMsg = new String("FISCAL_ERROR");
                dataMsg = "FP RC: "+Integer.toHexString(event.getData());
                // For this event the object is expected to be an Integer holding status bits;
                // getMP2Msg turns them into names.
                objMsg = "mp2: "+getMP2Msg(((Integer)event.getObject()).intValue());
                // Only the low byte of the event data counts: byteValue keeps the last 8 bits and
                // & 0xFF makes them 0 to 255. For example data 0x141 gives byte 0x41, i.e. 65,
                // which getExtError maps to 208.
                byte fiscalError = new Integer(event.getData()).byteValue();
                extError = getExtError(fiscalError & 0xFF);
                // Ends the wait in waitResp, which then returns the extError just set.
                goodResp = true;
                break;

            case 9:     // FISCAL_STATUS
                statusMsg = new String("FISCAL_STATUS");
                dataMsg = Integer.toHexString(event.getData());
                objMsg = "Last Cmd: "+Integer.toHexString(((Integer)event.getObject()).intValue());
                // A status whose last command is 0 counts as a reply only after the first one; any
                // other last command always counts.
                if (((Integer)event.getObject()).intValue() == FPTR_EXT_CMD_00) {
                    if (cmd0 == false) {                // il primo status con cmd 0 viene ignorato
                        cmd0 = true;
                    }
                    else {
                        // A status reply means success, so the stored error is cleared before
                        // releasing waitResp, which then returns 0.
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

            case 10:    // FISCAL_DATA_AVAIL
                statusMsg = new String("FISCAL_DATA_AVAIL");
                dataMsg = Integer.toHexString(event.getData());
                objMsg = "Data length: "+Integer.toHexString(((Integer)event.getObject()).intValue());
                /*
                 * leggo dalla stampante il buffer di risposta della lunghezza indicata
                 */
                int len = ((Integer)event.getObject()).intValue();
                // The reply is fetched with command 19 and data {3} into a buffer of exactly the
                // length the event announced; a length of 0 gives an empty buffer.
                int cmd[] = {3};
                byte [] buf = new byte[len];
                try {
                    if (devType == FISCAL_PRINTER_DEV) {
                        fisDevice.directIO(19, cmd, buf);
                    }
                    else if (devType == POS_PRINTER_DEV) {
                        posDevice.directIO(19, cmd, buf);
                    }
                    else {
                        mythrow(JPOS_E_FAILURE,"Wrong logical device name");
                    }
                    if (debug) {
                        mydebug("FISCAL_READ:"+byteArrayToHexString(buf));
                    }
                    // The fetched bytes replace read and dataAvail is set; if the fetch throws,
                    // including the mythrow for an unchosen device, the exception is dropped and
                    // read keeps its old content.
                    read = new byte[len];
                    read = buf;
                    dataAvail = true;
                }
                catch (JposException je) { }   // l'eccezione non viene propagata dall'evento
                break;

            case 11:    // FISCAL_RAW_STATUS
                statusMsg = new String("FISCAL_RAW_STATUS");
                dataMsg = Integer.toHexString(event.getData());
                objMsg = "Data: "+byteArrayToHexString((byte[])event.getObject());
                break;

            case 12:    // FISCAL_IPL_END_STATUS
                statusMsg = new String("FISCAL_IPL_END_STATUS");
                dataMsg = Integer.toHexString(event.getData());
                objMsg = "Data: "+byteArrayToHexString((byte[])event.getObject());
                // Releases waitIpl, which setDeviceEnabled(true) calls after enabling the fiscal
                // control.
                iplStatus = true;
                break;

            default:
                // Unknown event numbers only produce trace text; the object is still cast to
                // Integer.
                statusMsg = Integer.toHexString(event.getData());
                dataMsg = Integer.toHexString(event.getData());
                objMsg = Integer.toHexString(((Integer)event.getObject()).intValue());
                break;
        }

        // Local flags are set before the application is notified, so a blocked caller may already
        // resume while the application handles the same event.
        eventCallbacks.fireDirectIOEvent(event);
        if (debug) {
            mydebug("DIRECTIO:"+statusMsg+"|"+dataMsg+"|"+objMsg);
        }
    }



    /* Descrizione testuale dei bit di stato mp2 */
    private String getMP2Msg(int mp2) {

        // Builds a label from the status bits set, in bit order. For example mp2 0x1001 gives
        // "(STATUS/COVER_OPEN/PRINTER_ONLINE)"; bit 0x800 and bits above 0x8000 have no label and
        // add nothing.
        StringBuffer txt = new StringBuffer("(STATUS");
        if ((mp2 & 0x1) != 0) txt.append("/COVER_OPEN");
        if ((mp2 & 0x2) != 0) txt.append("/TRANSPORT_ERROR");
        if ((mp2 & 0x4) != 0) txt.append("/SJ_PAPER_ERROR");
        if ((mp2 & 0x8) != 0) txt.append("/DOCUMENT_AT_FRONT");
        if ((mp2 & 0x10) != 0) txt.append("/DOCUMENT_AT_TOP");
        if ((mp2 & 0x20) != 0) txt.append("/DOCUMENT_READY");
        if ((mp2 & 0x40) != 0) txt.append("/HEAD_PARKED");
        if ((mp2 & 0x80) != 0) txt.append("/INSERTED_FORWARD");
        if ((mp2 & 0x100) != 0) txt.append("/ERROR_PENDING");
        if ((mp2 & 0x200) != 0) txt.append("/DI_FRONT_LOAD_ERROR");
        if ((mp2 & 0x400) != 0) txt.append("/DI_TOP_LOAD_ERROR");
        if ((mp2 & 0x1000) != 0) txt.append("/PRINTER_ONLINE");
        if ((mp2 & 0x2000) != 0) txt.append("/MICR_INSTALLED");
        if ((mp2 & 0x4000) != 0) txt.append("/CR_PAPER_LOW");
        if ((mp2 & 0x8000) != 0) txt.append("/SJ_PAPER_LOW");
        txt.append(")");
        return txt.toString();
    }

    /* Hex String methods */
    private String byteArrayToHexString(byte [] cmdBuffer) {

        // Returns an empty string for null so trace lines need no null check.
        if (cmdBuffer == null) {
            return "";
        }
        String txt = new String("Hex:");
        for (int i = 0; i < cmdBuffer.length; i++) {
            // Each byte is masked to 0 to 255 and printed in lower-case hex without padding, each
            // followed by a dash: bytes 0x0A and 0xFF give "Hex:a-ff-".
            txt =  txt + Integer.toHexString(cmdBuffer[i] & 0xFF) + "-";
        }
        return txt;
    }


    /* Gestione eccezioni: codice di ritorno della stampante -> errore esteso (oltre 1000: errore JavaPOS + 1000) */
    private int getExtError(int returnCode) {

        // Side effect: the printer return code is kept in decimal in strExtErr, which handleError
        // later uses as the exception description; for 0x41 it becomes "65".
        strExtErr = ""+returnCode;
        int newError;
        // Results are read by handleError: 0 means success, values up to 1000 are thrown as the
        // extended code of JPOS_E_EXTENDED, and values above 1000 are thrown as the JavaPOS error
        // code value minus 1000.
        switch (returnCode) {
            case 0x00 :
                newError = 216;
                break;
            case 0x1 :
                newError = 214;
                break;
            case 0x2 :
                newError = 214;
                break;
            case 0x3 :
                newError = 214;
                break;
            case 0x4 :
                newError = 214;
                break;
            case 0x5 :
                newError = 214;
                break;
            case 0x6 :
                newError = 214;
                break;
            case 0x7 :
                newError = 214;
                break;
            case 0x8 :
                newError = 214;
                break;
            case 0x9 :
                newError = 214;
                break;
            case 0xA :
                newError = 214;
                break;
            case 0xB :
                newError = 214;
                break;
            case 0xC :
                newError = 214;
                break;
            case 0xD :
                newError = 214;
                break;
            case 0xE :
                newError = 214;
                break;
            case 0xF :
                newError = 214;
                break;
            case 0x10 :
                newError = 214;
                break;
            case 0x11 :
                // 1106 is a JavaPOS code plus 1000, so handleError throws a JposException whose
                // error code is 106 and whose description is the printer return code.
                newError = 1106;
                break;
            case 0x12 :
                newError = 1106;
                break;
            case 0x13 :
                newError = 1106;
                break;
            case 0x14 :
                newError = 1106;
                break;
            case 0x15 :
                newError = 1106;
                break;
            case 0x16 :
                newError = 1106;
                break;
            case 0x17 :
                newError = 214;
                break;
            case 0x18 :
                newError = 214;
                break;
            case 0x19 :
                newError = 221;
                break;
            case 0x1A :
                newError = 220;
                break;
            case 0x1B :
                newError = 207;
                break;
            case 0x1D :
                newError = 214;
                break;
            case 0x1E :
                newError = 1106;
                break;
            case 0x1F :
                newError = 1106;
                break;
            case 0x21 :
                newError = 214;
                break;
            case 0x22 :
                newError = 214;
                break;
            case 0x23 :
                newError = 214;
                break;
            case 0x24 :
                newError = 214;
                break;
            case 0x25 :
                newError = 214;
                break;
            case 0x26 :
                newError = 214;
                break;
            case 0x35 :
                newError = 219;
                break;
            case 0x37 :
                newError = 1106;
                break;
            case 0x38 :
                newError = 216;
                break;
            case 0x39 :
                newError = 1106;
                break;
            case 0x3A :
                newError = 1106;
                break;
            case 0x3B :
                newError = 1106;
                break;
            case 0x3F :
                newError = 1106;
                break;
            case 0x40 :
                newError = 214;
                break;
            case 0x41 :
                newError = 208;
                break;
            case 0x42 :
                newError = 1106;
                break;
            case 0x43 :
                // Mapped to 0, so this return code is treated as success even though it arrived in
                // an error event.
                newError = 0;
                break;
            case 0x44 :
                newError = 207;
                break;
            case 0x45 :
                newError = 207;
                break;
            case 0x46 :
                newError = 1106;
                break;
            case 0x47 :
                newError = 1106;
                break;
            case 0x48 :
                newError = 207;
                break;
            case 0x49 :
                newError = 1106;
                break;
            case 0x4A :
                newError = 207;
                break;
            case 0x4B :
                newError = 207;
                break;
            case 0x4C :
                newError = 1106;
                break;
            case 0x4D :
                newError = 1106;
                break;
            case 0x4E :
                newError = 1106;
                break;
            case 0x4F :
                newError = 1106;
                break;
            case 0x50 :
                newError = 1106;
                break;
            case 0x51 :
                newError = 1106;
                break;
            case 0x52 :
                newError = 1106;
                break;
            case 0x53 :
                newError = 1106;
                break;
            case 0x54 :
                newError = 202;
                break;
            case 0x55 :
                newError = 1106;
            case 0x56 :
                newError = 1106;
                break;
            case 0x57 :
                newError = 1106;
                break;
            case 0x59 :
                newError = 210;
                break;
            case 0x5A :
                newError = 1106;
                break;
            case 0x5B :
                newError = 1106;
                break;
            case 0x5C :
                newError = 1106;
                break;
            case 0x5F :
                newError = 1106;
                break;
            case 0x60 :
                newError = 214;
                break;
            case 0x62 :
                newError = 208;
                break;
            case 0x63 :
                newError = 208;
                break;
            case 0x64 :
                newError = 1106;
                break;
            case 0x65 :
                newError = 1106;
                break;
            case 0x67 :
                newError = 1106;
                break;
            case 0x68 :
                newError = 1106;
                break;
            case 0x69 :
                newError = 1106;
                break;
            case 0x6C :
                newError = 1106;
                break;
            case 0x6D :
                newError = 211;

                break;
            case 0x6E :
                newError = 1106;
                break;
            case 0x6F :
                newError = 1106;
                break;
            case 0x70 :
                newError = 0;
                break;
            case 0x71 :
                // 1111 becomes error code 111 in handleError.
                newError = 1111;
                break;
            case 0x72 :
                newError = 1106;
                break;
            case 0x73 :
                newError = 208;
                break;
            case 0x74 :
                newError = 207;
                break;
            case 0x75 :
                newError = 1106;
                break;
            case 0x76 :
                newError = 1106;
                break;
            case 0x77 :
                newError = 1106;
                break;
            case 0x78 :
                newError = 1111;
                break;
            case 0x79 :
                newError = 1111;
                break;
            case 0x7A :
                newError = 1106;
                break;
            case 0x7B :
                newError = 1106;
                break;
            case 0x7C :
                newError = 1106;
                break;
            case 0x7D :
                newError = 1106;
                break;
            case 0x7E :
                newError = 1106;
                break;
            case 0x7F :
                newError = 1106;
                break;
            case 0x80 :
                newError = 208;
                break;
            case 0x81 :
                newError = 208;
                break;
            case 0x83 :
                newError = 206;
                break;
            case 0x86 :
                newError = 208;
                break;
            case 0x87 :
                newError = 1106;

                break;
            case 0x88 :
                newError = 207;
                break;
            case 0x89 :
                newError = 207;
                break;
            case 0x8A :
                newError = 207;
                break;
            case 0x8B :
                newError = 207;
                break;
            case 0x8C :
                newError = 207;
                break;
            case 0x8D :
                newError = 207;
                break;
            case 0x8F :
                newError = 207;
                break;
            case 0x90 :
                newError = 1106;
                break;
            case 0x92 :
                newError = 208;
                break;
            case 0x93 :
                newError = 208;
                break;
            case 0x9C :
                newError = 1106;
                break;
            case 0x9D :
                newError = 207;
                break;
            case 0x9E :
                newError = 1106;
                break;
            case 0x9F :
                newError = 1106;
                break;
            case 0xA0 :
                newError = 1106;
                break;
            case 0xA1 :
                newError = 207;

                break;
           case 0xA2 :
                newError = 1106;
                break;
            case 0xA4 :
                newError = 0;
                break;
            case 0xA7 :
                newError = 1106;
                break;
            case 0xA8 :
                newError = 207;

                break;
            case 0xA9 :
                newError = 207;

                break;
            case 0xAA :
                newError = 207;

                break;
            case 0xAB :
                newError = 207;

                break;
            case 0xAC :
                newError = 207;

                break;
            case 0xAD :
                newError = 207;

                break;
            case 0xAE :
                newError = 207;

                break;
            case 0xAF :
                newError = 207;
                break;
            case 0xB2 :
                newError = 208;
                break;
            case 0xB3 :
                newError = 208;
                break;
            case 0xB6 :
                newError = 1106;
                break;
            case 0xB7 :
                newError = 1106;
                break;
            case 0xB8 :
                newError = 207;

                break;
            case 0xB9 :
                newError = 1106;
                break;
            case 0xBA :
                newError = 1106;
                break;
            case 0xBC :
                newError = 1106;
                break;
            case 0xBD :
                newError = 207;

                break;
            case 0xC0 :
                newError = 1106;
                break;
            case 0xC1 :
                newError = 204;
                break;
            case 0xC2 :
                newError = 1106;
                break;
            case 0xC8 :
                newError = 203;
                break;
            case 0xC9 :
                newError = 204;
                break;
            case 0xCA :
                newError = 204;
                break;
            case 0xCB :
                newError = 201;
                break;
            case 0xCD :
                newError = 1106;
                break;
            case 0xCE :
                newError = 1106;
                break;
            case 0xD0 :
                newError = 1106;
                break;
            case 0xD5 :
                newError = 204;
                break;
            case 0xD6 :
                newError = 204;
                break;
            case 0xE1 :
                newError = 1106;
                break;
            case 0xE2 :
                newError = 1106;
                break;
            case 0xED :
                newError = 1106;
                break;

            default :
                // Any return code not listed, for example 0x1C or 0x30, maps to extended code 208.
                newError = 208;
        }
        return newError;
    }






    /**
     * Sends a command to the chosen control and waits for the printer's reply event; depending on
     * strCase, it then turns the translated return code into an exception. openDrawer and the
     * write path of directIO both go through it.
     */
    private void handleError(int command, int[] data, byte [] bObject, String strCase) throws JposException {

        try {
            // Cleared before the command is sent, so a reply event arriving while directIO is
            // still running is not lost; clearing it afterwards could erase that reply and make
            // waitResp wait until its limit.
            goodResp = false;
            if (devType == FISCAL_PRINTER_DEV) {
                fisDevice.directIO(command, data, bObject);
            }
            else if (devType == POS_PRINTER_DEV) {
                posDevice.directIO(command, data, bObject);
            }
            else {
                mythrow(JPOS_E_FAILURE,"Wrong logical device name");
            }
            // Writes from directIO wait for the reply but discard its code, so the caller sees
            // only exceptions from sending the command itself.
            if (strCase.equals(FPTR_CASE_IO_WRITE) ) {
                waitResp();
            }
            else {
                int ext = waitResp();
                // Worked cases: 1106 gives error code 106 with description strExtErr; 207 gives
                // JPOS_E_EXTENDED with extended code 207; 0 returns normally; 1112 from a timeout
                // gives error code 112 with an empty description.
                if (ext > FPTR_ERR_CONST_1000) {
                    mythrow((ext - FPTR_ERR_CONST_1000), strExtErr);
                }
                else if (ext > FPTR_ERR_CONST_0 && ext < FPTR_ERR_CONST_1000) {
                    // Both branches throw the same exception, so strCase has no further effect
                    // once an extended code is found.
                    if ( strCase.equals(FPTR_CASE_ALL) ) {
                        mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                    }
                    else {
                        mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                    }
                }
            }
        }
        catch(JposException je) { mythrow(je); }
        catch (Exception e) { mythrow(JPOS_E_FAILURE,"Unhandled exception from Device Service",e); }
    }


    /**
     * Polls goodResp every 20 ms after yielding, on the caller's thread, until directIOOccurred
     * sets it. On success it returns the error code the event left in extError and resets the
     * flags for the next command; after 3000 passes, about 60 seconds, it returns 1112 instead.
     */
    private int waitResp() {

        int x = 0;
        int err = 0;
        mydebug("DEBUG: waitresp() statUp, goodResp = "+statUp+" "+goodResp);
        while (goodResp != true) {
            try { Thread.yield(); }
            catch (Exception e) {}
            try { Thread.sleep(20); }
            catch (Exception e) {}
            // The timeout leaves goodResp and statUp as they are; handleError clears goodResp
            // before the next command.
            if (x == FPTR_MAX_WAIT) {
                mydebug("DEBUG: waitresp() exit 2 : "+x);
                extError = 1112;   // timeout (JPOS_E_TIMEOUT + 1000)
                strExtErr = "";
                return extError;
            }
            if (statUp == true) {
            }
            x++;
        }
        mydebug("DEBUG: waitresp() exit 1 : "+x);
        // Clearing goodResp and extError here ensures the next wait starts from a clean state, and
        // the result is saved in err first so clearing does not lose it.
        goodResp = false;
        statUp = false;
        err = extError;
        extError = 0;
        return err;
    }


    private void waitData() {

        int x = 0;
        while (dataAvail != true) {
            try { Thread.yield(); }
            catch (Exception e) {}
            try { Thread.sleep(20); }
            catch (Exception e) {}
            if (x == FPTR_MAX_WAIT) {
                break;
            }
            if (statUp == true) {
                break;
            }
            x++;
        }
        mydebug("DEBUG: called: waitData () exit 1 : "+x);
        dataAvail = false;
        statUp = false;
    }


    /**
     * Busy-waits, yielding but not sleeping, until directIOOccurred sets iplStatus on the IPL-end
     * event or 80,000,000 passes have gone by. It never throws and reports neither case to the
     * caller, and it clears iplStatus so the next enable waits for a new IPL-end event.
     */
    private void waitIpl() {

        int x = 0;
        while (iplStatus != true) {
            try { Thread.yield(); }
            catch (Exception e) {}

            // On timeout only a trace line is written; setDeviceEnabled returns as if the IPL had
            // ended.
            if (x == FPTR_MAX_WAIT_IPL) {
                mydebug("DEBUG: called: waitIpl () exit TIMEOUT : "+x);
                break;
            }
            x++;
        }
        mydebug("DEBUG: called: waitIpl () exit 1 : "+x);
        iplStatus = false;
    }


    private String formatStringSx(String strInput, int lenOutput, String riempimento) {
        String strEmpty = "";
        int lenString = strInput.length();
        if (lenString > lenOutput) {
            strInput = strInput.substring(0,(lenOutput));
        }
        int n = lenOutput - lenString;
        for (int i=0; i<n; i++) {
            strEmpty = strEmpty.concat(riempimento);
        }
        strInput = strEmpty+strInput;
        return strInput;
    }

    private String formatStringDx(String strInput, int lenOutput, String riempimento) {
        int lenString = strInput.length();
        if (lenString > lenOutput) {
            strInput = strInput.substring(0,(lenOutput));
            return strInput;
        }
        int n = lenOutput - lenString;
        for (int i=0; i<n; i++) {
            strInput = strInput.concat(riempimento);
        }
        return strInput;
    }



    /**
     * Get a Tracer instance for this class
     */
    protected Tracer getTracer(){
        // Created once per instance on first use and named after the class without its package:
        // "com.ibm.jpos.services.CashDrawerServiceItaly" becomes "CashDrawerServiceItaly".
        if(tracer == null){
            //get the classname for this instance
            String className = getClass().getName();
            //strip off any package name from the full class name
            className = className.substring(className.lastIndexOf('.')+1);
            //create the tracer
            tracer = TracerFactory.getInstance().createTracer(className);
        }
        return tracer;
    }

    private void mydebug(String debugstring) {
        // Every trace line of this service goes through here, so the tracer's own configuration
        // decides whether anything is printed; the debug field only limits the extra event and
        // read dumps.
        getTracer().println(debugstring);
    }

    private void calltype(int type, String debug) {
        // Writes two trace lines: first the call kind, then the description.
        if (type == EXTERNAL_CALL) {
            mydebug("EXTERNAL_CALL");
        }
        else {
            mydebug("INTERNAL_CALL");
        }
        mydebug(debug);
    }

   /**
    * Each mythrow overload logs its arguments and then always throws, so code after a call is
    * never reached; the getters still need their fallback return because the compiler cannot see
    * that.
    */
   private void mythrow(JposException je) throws JposException {

       mydebug("DEBUG: called: mythrow("+je+")");
       throw je;
   }

   private void mythrow(int errorCode) throws JposException {

       mydebug("DEBUG: called: mythrow("+errorCode+")");
       throw new JposException(errorCode);
   }

   private void mythrow(int errorCode, int errorCodeExtended) throws JposException {

       mydebug("DEBUG: called: mythrow("+errorCode+", "+errorCodeExtended+")");
       throw new JposException(errorCode, errorCodeExtended);
   }

   /**
    * Used by handleError for extended codes up to 1000, with the printer return code as
    * description.
    */
   private void mythrow(int errorCode, int errorCodeExtended, String description) throws JposException {

       mydebug("DEBUG: called: mythrow("+errorCode+", "+errorCodeExtended+", "+description+")");
       throw new JposException(errorCode, errorCodeExtended, description);
   }

   /**
    * Used for "Wrong logical device name" and for codes above 1000 after handleError subtracts
    * 1000.
    */
   private void mythrow(int errorCode, String description) throws JposException {

       mydebug("DEBUG: called: mythrow("+errorCode+", "+description+")");
       throw new JposException(errorCode, description);
   }

   /**
    * Wraps unexpected exceptions so the caller always receives a JposException that still carries
    * the original cause.
    */
   private void mythrow(int errorCode, String description, Exception origException) throws JposException {

       mydebug("DEBUG: called: mythrow("+errorCode+", "+description+", "+origException+")");
       throw new JposException(errorCode, description, origException);
   }
}
