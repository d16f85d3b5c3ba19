/*
 * Adapts a POSS scanner device to the JavaPOS scanner service. The constructor registers a
 * listener on the device, and that listener is handed the byte count of waiting scan data. It
 * reads the data, splits it into header-prefixed labels, posts one data event per label and, on
 * any failure, an error event to the event queue. Each data event copies its bytes and mapped type
 * into the shared ScannerServiceState only when it is about to fire. open reads two settings,
 * setDeviceEnabled records when the device was last disabled, and deleteImp detaches the listener.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.ScannerServiceImp;
import com.ibm.jpos.services.ScannerServiceState;
import com.ibm.jpos.util.BooleanMonitor;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.Errno;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosDevice;
import com.ibm.poss.PosException;
import com.ibm.poss.PosScannerDataHdr;
import com.ibm.poss.PosmScanDataAvailListener;
import com.ibm.poss.Scanner;

import java.util.Enumeration;

import jpos.JposException;
import jpos.ScannerConst;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.services.EventCallbacks;

public abstract class POSSScannerServiceImp
    extends POSSDeviceServiceImp
    implements ScannerServiceImp, Errno, PosDef, Scanner
{
   private static final String className = "POSSScannerServiceImp";
    private ScannerServiceState serviceState = null;
    private Object eventSource               = null;
    private PosDevice posDevice              = null;
    /**
     * Starts true and is cleared only by open when the scanAheadEnabled property says false, no or
     * off. While it is false, the listener sends request 303 on every data arrival, and each data
     * event sends 306 once it has fired.
     */
    private boolean scanAheadEnabled         = true;
    /**
     * Time of the most recent disable, or 0 if the device has not been disabled; the listener
     * measures how long ago that was.
     */
    private long disableTimeMillis           = 0;
    /**
     * Grace window after a disable: data that arrives within this many milliseconds is still read
     * and queued. Example: disabled at t=1000, data at t=1100 gives 100, which is not over 150, so
     * the data is read; data at t=1200 gives 200, so an error event is raised instead.
     */
    private long maxDisableTimeMillis        = 150; // Milliseconds


    protected POSSScannerServiceImp(DeviceServiceAbstraction dsAbstraction)
        throws JposException
    {
        super(dsAbstraction);
        // The cast requires the base class to hold a ScannerServiceState; the listener and every
        // data event share this object.
        serviceState = (ScannerServiceState)getDeviceServiceState();
        posDevice = getPosDevice();
        // The listener stays attached until deleteImp sets it back to null.
        posDevice.setPosmScanDataAvailListener(new PosDeviceListener());
    }


    public void setDeviceEnabled(boolean deviceEnabled) throws JposException
    {
        super.setDeviceEnabled(deviceEnabled);
        if (!deviceEnabled) {
            // The timestamp is taken only after the base call returns, so a disable that throws
            // leaves the previous time in place.
            disableTimeMillis = System.currentTimeMillis();
        }
    }


    /**
     * The listener reads AutoDisable from serviceState on each data arrival rather than from
     * anything kept here.
     */
    public void setAutoDisable(boolean autoDisable) throws JposException
    {
        // Don't need to do anything
    }


    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException
    {
        // Don't need to do anything
    }


    /**
     * prepareToFire reads DecodeData from serviceState when each data event fires.
     */
    public void setDecodeData(boolean decodeData) throws JposException
    {
        // Don't need to do anything
    }


    public void open(String logicalName, EventCallbacks eventCallbacks) 
        throws JposException
    {
      Tracer.trace(4, className, "open", "Entry");
        super.open(logicalName, eventCallbacks);
        // Every data and error event built later uses this as its source, so events built before
        // open carry null.
        eventSource = eventCallbacks.getEventSource();
        //
        // Get the configuration properties
        //
        JposEntry jposEntry = getJposEntry();
        Enumeration e = jposEntry.getPropertyNames();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            // Names match without regard to case; any value other than false, no or off leaves
            // scan-ahead at its default of true.
            if (name.equalsIgnoreCase("scanAheadEnabled")) {
                String value = jposEntry.getPropertyValue(name).toString();
                if ( value.equalsIgnoreCase("false") ||
                     value.equalsIgnoreCase("no") ||
                     value.equalsIgnoreCase("off") ) {
                    scanAheadEnabled = false;
                  Tracer.trace(4, className, "open", "scanAheadEnabled == "+(scanAheadEnabled ? "true" : "false"));
                }
            }
            else if (name.equalsIgnoreCase("maxDisableTimeMillis")) {
                String value = jposEntry.getPropertyValue(name).toString();
                try {
                    // Any long is accepted. A negative value makes every arrival while disabled
                    // count as past the window, because elapsed time is never negative.
                    maxDisableTimeMillis = Long.parseLong(value);
                  Tracer.trace(4, className, "open", "maxDisableTimeMillis == "+Long.toString(maxDisableTimeMillis));
                }
                // If the time is not a valid value, use the default time
                catch(NumberFormatException nfx) {}
            }
        }
        Tracer.trace(4, className, "open", "Exit");
    }


    /**
     * Detaches the listener after the base cleanup so that no later data callbacks reach this
     * instance.
     */
    public synchronized void deleteImp() throws JposException
    {
      Tracer.trace(4, className, "deleteImp()", "Entry");
        super.deleteImp();
        posDevice.setPosmScanDataAvailListener(null);		
      Tracer.trace(4, className, "deleteImp()", "Exit");				
    }


    public void clearInput() throws JposException
    {
        try {
            // Failures are swallowed, so clearInput never reports an error to the caller; the
            // error event's doneFiring sends the same request.
            posDevice.ioctl(5701);
        }
        catch(Exception x) {
        }
    }


    protected String getPOSSDeviceClass()
    {
        return "PosScanner";
    }


    /**
     * final so that no subclass can change it.
     */
    protected final boolean isLockableDevice()
    {
        return true;
    }


    //
    // Private event listener
    //
    private class PosDeviceListener
        implements PosmScanDataAvailListener
    {
        /**
         * Called when new scanner data is available.
         *
         * @param   length                       total length of scanner data
         */
        public void posmScanDataAvail(short length)
        {
            //
            // In case there is an error that needs to fire an ErrorEvent
            //
            POSSScannerErrorEvent errorEvent = null;
          // Checks the level first so the entry string is only built when it will be traced.
          if (Tracer.getTraceLevel() >= 4)
            Tracer.trace(4, className, "posmScanDataAvail(" + Integer.toString(length) +")", "Entry");

            // Both flags are read once, so every decision in this call, including the AutoDisable
            // step at the end, uses the same snapshot even if the state changes meanwhile.
            boolean deviceEnabled = serviceState.getDeviceEnabled();
            boolean autoDisable = serviceState.getAutoDisable();
            //
            // If scan-ahead is off, the device is disabled or AutoDisable == true,
            // disable reading of scan data
            //
            if ( !scanAheadEnabled ||
                 !deviceEnabled ||
                 autoDisable ) {
                try {
                    // A failure here is ignored and the data is still processed.
                    posDevice.ioctl(303);
                }
                catch(PosException px) {
                }
            }
            //
            // Deal with device being disabled
            //
            if ( !deviceEnabled &&
                 ((System.currentTimeMillis()-disableTimeMillis) > maxDisableTimeMillis) ) {
                   Tracer.trace(4, className, "posmScanDataAvail()", "ERROR: Event received from disabled device");
                // Event received from disabled device
                errorEvent = 
                    new POSSScannerErrorEvent(eventSource,
                                          111,
                                          0, 
                                          2,
                                          12);
            }
            //
            // Deal with data read
            //
            else {
                // One buffer holds the whole batch; a length of 0 gives an empty read and no
                // events, because the parse loop never runs.
                byte readBuf[] = new byte[length];
                //
                // Read the exact number of bytes
                //
                try {
                  Tracer.trace(4, className, "posmScanDataAvail()", "Reading "+Integer.toString(length)+"bytes");
                    int bytesRead = posDevice.read(readBuf);
                    // A short read discards the whole batch, even labels that arrived complete.
                    if (bytesRead != length) {
                      Tracer.trace(4, className, "posmScanDataAvail()", "ERROR: Short read. bytesRead == "+Integer.toString(bytesRead));
                        // short read
                        errorEvent = 
                            new POSSScannerErrorEvent(eventSource,
                                                  111, 
                                                  0, 
                                                  2,
                                                  12);
                    }
                }
                catch(PosException px) {
                    // Only error code 317 yields error code 108; any other read failure yields
                    // 111.
                    if (px.getErrorCode() == 317) {
                      Tracer.trace(4, className, "posmScanDataAvail()", "ERROR: Device offline");
                        // Device has gone offline
                        errorEvent = 
                            new POSSScannerErrorEvent(eventSource,
                                                  108,
                                                  0, 
                                                  2,
                                                  12);
                    }
                    else {
                      Tracer.trace(4, className, "posmScanDataAvail()", "ERROR: "+px.getMessage());
                        // Other read error
                        errorEvent = 
                            new POSSScannerErrorEvent(eventSource,
                                                  111,
                                                  0, 
                                                  2,
                                                  12);        
                    }
                }

                //
                // Parse the data read and put each scan event in the queue
                //
                if (errorEvent == null) {
                    PosScannerDataHdr hdr = null;
                    short flags           = 0;
                    // Each record is a header followed by its label, so i steps by their combined
                    // length. Example: with an 8-byte header and 12-byte labels, a 40-byte read
                    // parses records at 0 and 20, then i reaches 40 and the loop stops.
                    for (int i = 0; i < length; i += hdr.getHdrLen()+hdr.getLblLen()) {
                      try {
                            // The header constructor throws ArrayIndexOutOfBoundsException when
                            // the header runs past the buffer.
                            hdr = new PosScannerDataHdr(readBuf, i);
                      }
                      catch(ArrayIndexOutOfBoundsException aioobx) {
                        Tracer.trace(4, className, "posmScanDataAvail()", "ERROR: Array index out of bounds");
                        // Header runs past the end of the data read
                        errorEvent = 
                                    new POSSScannerErrorEvent(eventSource,
                                                              111, 
                                                              0, 
                                                              2,
                                                              12);
                            // Labels already posted stay queued; only the rest of the buffer is
                            // dropped.
                            break;
                    }
                        flags = hdr.getFlags();
                        //
                        // If the partial or read error bits are set,
                        // create an ErrorEvent and discard the event
                        //
                        if ((flags & 0xc) != 0) {
                      // A flagged label stops parsing, so it and every label after it in the
                      // buffer are dropped, while earlier ones stay queued.
                      Tracer.trace(4, className, "posmScanDataAvail()", "ERROR: POS_SCAN_PARTIAL_LABEL or POS_SCAN_LABEL_READ_ERROR");
                            errorEvent = 
                                new POSSScannerErrorEvent(eventSource,
                                                      111, 
                                                      0, 
                                                      2,
                                                      12);
                            break;
                        }
                        //
                        // Put the event into the queue
                        //
                        try {
                            // The event constructor parses the header at this offset again and
                            // copies the label. If the label runs past the buffer, that copy
                            // throws, the exception is swallowed here, and the loop moves on to
                            // the next record.
                            getEventQueueManager().postEvent(new POSSScannerDataEvent(readBuf, i, serviceState));
                        }
                        catch(Exception x) {
                            // Ignore
                        }
                    } // end for (int i = 0; ... )
                } // end if (errorEvent == null)
            } // end else
            //
            // If an error occurred, stop reading scan data and fire the ErrorEvent
            //
            if (errorEvent != null) {
                // This is the exact opposite of the entry condition, so request 303 is sent once
                // per error, and not a second time if it was already sent on entry.
                if ( scanAheadEnabled &&
                     deviceEnabled &&
                     !autoDisable ) {
                    try {
                        posDevice.ioctl(303);
                    }
                    catch(PosException px) {
                    }
                }
                //
                // Queue the error event
                //
                try {
                    getEventQueueManager().postEvent(errorEvent);
                    // Blocks this listener thread until the error event's doneFiring has run; if
                    // posting throws, the wait is skipped.
                    errorEvent.waitUntilDoneFiring();
                }
                catch(Exception x) {
                }
                if (deviceEnabled) {
                    try {
                        // Sent only after the error event has fired, and only if the device was
                        // enabled when the data arrived.
                        posDevice.ioctl(306);
                    }
                    catch(PosException px) {
                    }
                }
            }
            //
            // If AutoDisable is true, disable the scanner
            //
            if (deviceEnabled && autoDisable) {
                // Applied last, after all events from this batch are queued, and based on the
                // entry snapshot.
                serviceState.setDeviceEnabled(false);
            }

          Tracer.trace(4, className, "posmScanDataAvail()", "Exit");				
        } // end posmScanDataAvail()
    } // end class PosDeviceListener


    private class POSSScannerDataEvent
        implements JposEventContainer, ScannerConst
    {
        /**
         * Receives the same object as the outer field of the same name.
         */
        private ScannerServiceState serviceState = null;
        private DataEvent dataEvent = null;
        private byte[] scanData = new byte[0];
        private byte[] scanDataLabel = new byte[0];
        private int scanDataType = 0;
      

        public POSSScannerDataEvent(byte[] byteArray, int index, ScannerServiceState serviceState)
        {
            this.serviceState = serviceState;
            // Status is 0 and the source is the outer eventSource set in open.
            dataEvent = new DataEvent(eventSource, 0);
            //
            // Extract the header and scan data
            //
            PosScannerDataHdr hdr = new PosScannerDataHdr(byteArray, index);
            // Maps the header's label type to a scan data type; several header values share one
            // result, for example 4097 and 4098 both give 119, and any unlisted value gives 0.
            switch (hdr.getLblType()) {
            case 4:
                scanDataType = 105;
                break;
            case 8:
                scanDataType = 106;
                break;
            case 128:
                scanDataType = 117;
                break;
            case 256:
                scanDataType = 116;
                break;
            case 512:
                scanDataType = 115;
                break;
            case 1024:
                scanDataType = 114;
                break;
            case 2048:
                scanDataType = 113;
                break;
            case 4096:
                scanDataType = 104;
                break;
            case 4097:
            case 4098:
                scanDataType = 119;
                break;
            case 8192:
                scanDataType = 103;
                break;
            case 8193:
            case 8194:
            case 8208:
                scanDataType = 118;
                break;
            case 16384:
                scanDataType = 102;
                break;
            case 16385:
            case 16386:
            case 16400:
                scanDataType = 112;
                break;
            case 32768:
                scanDataType = 101;
                break;
            case 32769:
            case 32770:
            case 32784:
                scanDataType = 111;
                break;
            case 65536:
                scanDataType = 110;
                break;
            case 131072:
                scanDataType = 109;
                break;
            case 262144:
                scanDataType = 108;
                break;
            case 524288:
                scanDataType = 107;
                break;
            default:
                scanDataType = 0;
            }

            // Set the scan data
            scanData = new byte[hdr.getLblLen()];
            // The copy skips the header, so only the label bytes are kept.
            System.arraycopy(byteArray, index+hdr.getHdrLen(), scanData, 0, scanData.length);
            // Both properties receive the same array, so the label always equals the raw data.
            scanDataLabel = scanData;
        }
      

        public JposEvent getJposEvent()
        {
            return dataEvent;
        }


        public void prepareToFire()
        {
            // Locking serviceState lets the three properties be set together against other code
            // that locks it. A thrown setter leaves the later properties unset, and when
            // DecodeData is false the label and type keep their earlier values.
            synchronized(serviceState) {
                try {
                    serviceState.setScanData(scanData);
                    if (serviceState.getDecodeData()) {
                        serviceState.setScanDataLabel(scanDataLabel);
                        serviceState.setScanDataType(scanDataType);
                    }
                }
                catch(Exception x) {
                }
            }          
        }


        public void doneFiring()
        {
          // Pairs with the request 303 that the listener sends on arrival when scan-ahead is off:
          // request 306 follows each fired data event, but only while the device is still enabled.
          if (!scanAheadEnabled && serviceState.getDeviceEnabled()) {
            try {
              posDevice.ioctl(306);
                }
                catch(PosException px) {
                }          
            }         
        }

    }


    private class POSSScannerErrorEvent
        implements JposEventContainer, ScannerConst
    {
        private ErrorEvent errorEvent = null;
        /**
         * Starts false and is set only in doneFiring; waitUntilDoneFiring blocks until then.
         */
        private BooleanMonitor complete = new BooleanMonitor(false);


        public POSSScannerErrorEvent(Object obj, int errorCode, int errorCodeExtended, int errorLocus, int errorResponse)
        {
            errorEvent = new ErrorEvent(obj, errorCode, errorCodeExtended, errorLocus, errorResponse);      
        }


        public JposEvent getJposEvent()
        {
            return errorEvent;
        }


        public void prepareToFire() 
        {        
        }


        public void doneFiring() 
        {
            // Every error event built by the listener uses response 12, so this request is always
            // sent for them; complete is set even if the request fails.
            if (errorEvent.getErrorResponse() == 12) {
                try {
                    posDevice.ioctl(5701);
                }
                catch(PosException px) {
                }
            }
            complete.set(true);
        }


        public void waitUntilDoneFiring()
        {
            try {
                // Any exception during the wait, such as an interrupt, ends the wait quietly.
                complete.waitFor(true);
            }
            catch(Exception x) {
            }
        }

    }
}
