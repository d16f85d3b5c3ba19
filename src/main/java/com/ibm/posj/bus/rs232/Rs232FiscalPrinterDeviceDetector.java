/*
 * Identifies which fiscal printer model is on an RS-232 port by running a short query dialog over
 * Rs232FiscalPrinterProtocol. detectPrinter starts the protocol and waits for status event 2. It
 * then sends up to three queries in turn, each time clearing extraInfoReceived and raising one
 * "expected" flag first. The inner listener runs on the protocol's callbacks, fills devID,
 * countryCode, isMICRPresent and isSlipPresent from reply bytes, and clears that flag.
 * detectPrinter polls these shared fields and maps them to a numeric device id, or returns
 * PRINTER_NOT_DETECTED (0) on a timeout or exception.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232PortCommAdapter;
import com.ibm.posj.util.DevCats;
import com.ibm.rs232.Rs232Port;

public class Rs232FiscalPrinterDeviceDetector {

    /**
     * In a case we return no printer detected, we return this value.
     */
    public static final byte PRINTER_NOT_DETECTED = 0;

    /**
     * Poll interval in milliseconds; statusReceivedTimeOut divided by it gives the number of
     * polls, so 3000 / 100 = 30 waits of about 100 ms per query.
     */
    public static final int SLEEP_TIME_WAITING_FP_RESPONSE                  = 100;
    public static final byte FISCAL_PRINTER_COUNTRY_CODE_BRAZIL = 0x1a; // 26(10) == 1A(16)


    /**
     * Only stores the port; nothing is opened until detectPrinter, whose cleanup casts this port
     * to Rs232PortCommAdapter.
     */
    public Rs232FiscalPrinterDeviceDetector(Rs232Port pt) {
        port = pt;
    }

    /**
     * detectPrinter detect the actual fiscal printer of the Fiscal Machine connected to the port
     * @return the actual printer
     */
    public int detectPrinter() {
        try {
            if ( getTracer().isOn() ) {
                getTracer().println("Detect FiscalPrinter -> Start Protocol");
            }

            // startProtocol blocks up to 15 seconds for status event 2; without it no query is
            // sent.
            if (!startProtocol()) {
                return PRINTER_NOT_DETECTED;
            } 

            // Both flags are set before the write so the listener's next qualifying reply is taken
            // as the answer to this query.
            extraInfoReceived = false;
            devInfoFiscalExpected = true;

            byte[] cmdData = new byte[]{0x1b, 0x66, (byte) 0xf8, 1};

            protocol.write(cmdData, cmdData.length);

            int i = 0;

            // Polls until the listener sets extraInfoReceived or 30 passes elapse; an interrupt is
            // swallowed and the loop simply continues.
            while (!extraInfoReceived && i < statusReceivedTimeOut / Rs232FiscalPrinterDeviceDetector.SLEEP_TIME_WAITING_FP_RESPONSE)  {
                i++;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }

            // A reply of 17 bytes or fewer still sets extraInfoReceived but leaves
            // devInfoFiscalExpected true, so it fails here just like a timeout.
            if (!extraInfoReceived || devInfoFiscalExpected) {
                return PRINTER_NOT_DETECTED;
            }

            extraInfoReceived = false;
            devInfoPrinterExpected = true;

            // Second query; its reply must be longer than 17 bytes so the listener can read the
            // MICR bit at byte 17.
            cmdData = new byte[]{0x1b, 0x66, (byte) 0xf8, 2};

            protocol.write(cmdData, cmdData.length);

            i = 0;

            while (!extraInfoReceived && i < statusReceivedTimeOut / SLEEP_TIME_WAITING_FP_RESPONSE)  {
                i++;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }

            if (!extraInfoReceived || devInfoPrinterExpected) {
                return PRINTER_NOT_DETECTED;
            }

            // devID values 2 and 3 map straight to a device id, with no slip or MICR check.
            if ((devID == 0x02)) {
                deviceId = 2746;
                if (getTracer().isOn()) {
                    getTracer().println("DetectFiscalPrinter id detected -> " + deviceId);
                }
                return deviceId;
            } else if (devID == 0x03) {
                deviceId = 2748;
                if (getTracer().isOn()) {
                    getTracer().println("DetectFiscalPrinter id detected -> " + deviceId);
                }
                return deviceId;
            }

            //Brazilian printers always have a slip station
            if (countryCode == FISCAL_PRINTER_COUNTRY_CODE_BRAZIL) {
                isSlipPresent = true;
                if (getTracer().isOn()) {
                    getTracer().println("Brazilian Printer detected setting Slip Station Present = " + isSlipPresent);
                }
            } else {

                // Non-Brazilian printers need a third query so the listener can read the slip bit
                // from byte 15 of its reply.
                extraInfoReceived = false;
                mctReadExpected = true;

                cmdData = new byte[]{0x1b, 0x66, (byte)0xe7, 5, 7};

                protocol.write(cmdData, cmdData.length);

                i = 0;

                while (!extraInfoReceived && i < statusReceivedTimeOut / SLEEP_TIME_WAITING_FP_RESPONSE) {
                    i++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }

                if(!extraInfoReceived || mctReadExpected) {

                    if (getTracer().isOn()) {
                        getTracer().println("DetectFiscalPrinter mctReadTimeOut " + deviceId);
                    }

                    return PRINTER_NOT_DETECTED;
                }
            }

            // For devID 0 or 1, MICR takes precedence over slip: devID 1 with the MICR bit set
            // gives 2736 even when a slip station is present. Any other devID leaves deviceId
            // unchanged, so its earlier value (0 on a new detector) is returned.
            if (devID == (byte) 0x00) {
                if (isMICRPresent) {
                    deviceId = 2733;
                } else if (isSlipPresent) {
                    deviceId = 2732;
                } else {
                    deviceId = 2734;
                }
            } else if (devID == (byte) 0x01) {
                if (isMICRPresent) {
                    deviceId = 2736;
                } else if(isSlipPresent) {
                    deviceId = 2735;
                } else {
                    deviceId = 2737;
                }
            }

            if (getTracer().isOn()) {
                getTracer().println("DetectFiscalPrinter id detected -> " + deviceId);
            }

            return deviceId;
        } catch (Exception ex) {
            // Any exception during the dialog is reported as no printer rather than passed to the
            // caller.
            return PRINTER_NOT_DETECTED;
        }
        finally {
            // always release the port and stop the protocol
            try {
                ((Rs232PortCommAdapter) port).resetReaderStrategy();
                // Any Throwable here is swallowed so cleanup cannot replace the value already
                // being returned.
                protocol.stop();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * set the protocol object
     * @param prot The Rs232FiscalPrinterProtocol object
     */
    public void setProtocol(Rs232FiscalPrinterProtocol prot) {
        // startProtocol builds its own protocol, so a value set here is replaced on each
        // detection.
        protocol = prot;
    }

    /**
     * Restores the starting value 0xFF; detectPrinter does not reset devID itself, so a reused
     * detector keeps the last reply until this is called.
     */
    public void resetDevID() {
        devID = (byte) 0xFF;
    }

    public void resetCountryID() {
        countryCode = (byte) 0xFF;
    }

    /**
     * Builds a new listener and protocol on each call. The fired flag is cleared before start so
     * an earlier run cannot count. Returns true only if status 2 arrived; a timeout or interrupt
     * falls through to the flag check.
     */
    protected boolean startProtocol() {
        listener = new FPtrProtocolListener();
        protocol = new Rs232FiscalPrinterProtocol(port, listener);
        listener.setIPLFired(false);
        protocol.start();

        /**
         * wait for the IPL status event
         */
        try {
            // If status 2 arrives before this wait begins, the notify is missed, but the iplFired
            // flag still makes the call succeed once the 15-second wait ends.
            synchronized (iplLock) {
                iplLock.wait(15000);
            }
        } catch (InterruptedException ie) {
        }

        if (listener.wasIPLFired()) {
            return true;
        }
        return false;
    }

    /**
     * Receives protocol callbacks and writes the detector's shared fields; only status and data
     * events act, and the other callbacks do nothing.
     */
    class FPtrProtocolListener implements Rs232FiscalPrinterProtocolListener {

        public void fireStatusEvent(int sts) {
            // The flag is set before notify so the check after the wait in startProtocol sees it.
            if (sts == 2) {
                iplFired = true;
                synchronized (iplLock) {
                    iplLock.notify();
                }
            }
        }

        public void fireDataEvent(byte[] data) {
            if ( getTracer().isOn() ) {
                getTracer().println("dataEvent received-> " + Util.toFormatedHexString(data));
            }
            if (data != null) {
                // Only replies longer than 9 bytes with the top bit of byte 9 set count; others
                // leave the wait loops polling. Each field needs its own minimum length, so a
                // 12-byte reply sets extraInfoReceived and nothing else.
                if (data.length > 9 && (data[9] & 0x80) == 0x80) {
                    extraInfoReceived = true;
                    if (devInfoFiscalExpected && data.length > 16) {
                        devID = data[16];
                        countryCode = data[10];

                        devInfoFiscalExpected = false;
                    }
                    // Byte 17 bit 0 gives MICR; byte 16 values 3, 5 or 7 mark a single station.
                    if (devInfoPrinterExpected && data.length > 17) {
                        isMICRPresent = (data[17] & 0x01) == 0x01 ? true : false;
                        isSingleStation = data[16] == 0x03 || data[16] == 0x05 || data[16] == 0x07 ? true : false;

                        devInfoPrinterExpected = false;
                    }

                    if (mctReadExpected && data.length > 15) {
                        isSlipPresent = (data[15] & 0x40) == 0x40 ? true : false; //We check if this is bit 6 set.

                        mctReadExpected = false;
                    }
                }
            }
        }

        public void fireErrorEvent(int type) {
        }

        public void fireDirectIOEvent(byte[] data) {
        }

        public void writeToPort(byte[] data, int length) {
        }

        public boolean isDirectIOMode() {
            return false;
        }

        public boolean wasIPLFired() {
            return iplFired;
        }

        public void setIPLFired(boolean value) {
            iplFired = value;
        }
        private boolean iplFired = false;
    }

    /**
     * Created on first use and then cached.
     */
    protected Tracer getTracer() {
        if (tracer == null) {
            tracer = TracerFactory.getInstance().createTracer(
                    DevCats.FISCALPRINTER_DEVCAT.toString(), "Rs232FiscalPrinterDeviceDetector");
        }
        return tracer;
    }

    private Rs232FiscalPrinterProtocol protocol = null;
    private byte devID = (byte) 0xFF;
    private byte countryCode = (byte) 0xFF;
    private int deviceId = 0;
    private boolean isSlipPresent = false;
    private boolean isSingleStation = false;
    private boolean isMICRPresent = false;
    /**
     * Monitor shared by startProtocol's wait and the listener's notify.
     */
    private Object iplLock = new Object();
    private boolean extraInfoReceived = false;
    /**
     * Each expected flag is raised before its query and cleared by the listener once the reply is
     * long enough; if it is still true after the wait, the query failed.
     */
    private boolean devInfoFiscalExpected = false;
    private boolean devInfoPrinterExpected = false;
    private boolean mctReadExpected = false;
    private Rs232Port port = null;
    FPtrProtocolListener listener = null;
    /**
     * Wait per query, in milliseconds.
     */
    private long statusReceivedTimeOut = 3000;
    private Tracer tracer = null;
}
