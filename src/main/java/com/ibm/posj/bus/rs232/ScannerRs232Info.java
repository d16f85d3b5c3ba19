/*
 * Detects whether a scanner answers on the serial port and which of two kinds it is.
 * verifyScannerConnected applies the configured flow control and baud rate, then calls
 * checkScannerOnline once in omni mode and, if nothing matching comes back, once more in line mode
 * at 19200 baud. checkScannerOnline sends the mode's probe command and waits for a reply byte. A
 * listener on the port sets the shared dataReceived flag and wakes the waiting thread through a
 * lock object.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.jutil.SleepPolicy;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232PortCommAdapter;
import com.ibm.rs232.DefaultRs232PortListener;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;
import com.ibm.rs232.event.Rs232DataEvent;

import jpos.config.JposEntry;

public class ScannerRs232Info extends Rs232Info {

    public ScannerRs232Info () {
        super();
    }

    public ScannerRs232Info (JposEntry entry) throws Rs232Exception {
        super(entry);
    }

    /**
     * Failures while applying the configured port settings are ignored, so detection still runs
     * with whatever settings the port already has.
     */
    public void verifyScannerConnected () {
        try {
            ((Rs232PortCommAdapter)getPort()).setFlowControlMode(getRs232Config().getFlowControl());
            ((Rs232PortCommAdapter)getPort()).setBaudRate(getRs232Config().getBaudRate());
        } catch (Exception e) {}

        try {   
            // isOmni must be set before each probe, because checkScannerOnline uses it to pick
            // both the command sent and the reply byte it accepts.
            isOmni = true;     
            if (checkScannerOnline()) {
                scannerDetected = true;
                scannerType = "OmniScanner";   
            } else {
                isOmni = false;
                ((Rs232PortCommAdapter)getPort()).setBaudRate(19200);   
                if (checkScannerOnline()) {
                    scannerDetected = true;
                    scannerType = "LineScanner";   
                }
            }                               
        } catch (Rs232Exception e) {
            // scannerType keeps whatever value it had before, so callers should check
            // isScannerDetected first.
            scannerDetected = false;
        }

    }                                        

    public boolean isScannerDetected() {
        return scannerDetected;
    }
    
    /**
     * Returns true only if a reply whose first byte matches the current mode arrives within the
     * retry budget. An Rs232Exception while opening the port or sending makes it return false.
     */
    private boolean checkScannerOnline (){
        dataReceived = false;
        final Object lockObject = new Object();
        
        Rs232Port.Listener listener = new DefaultRs232PortListener() {
            // Any data event wakes the waiter, even one whose first byte does not match. The loop
            // then sends the command again, which uses up one of its attempts.
            public void dataEventOccurred(Rs232DataEvent rs232DataEvent) {                        
                byte[] data = rs232DataEvent.getData();
                if (data != null && data.length > 0) {
                    // Check if byte 0 indicates if it's an ACK. (acknowledgment)
                    if (isOmni) {
                        if (data[0] == 0x07) {
                            dataReceived = true;        
                        }
                    } else {
                        
                        if (data[0] == 0x02) {
                            dataReceived = true;        
                        }
                    }
                }          
                    
                synchronized(lockObject) {
                    lockObject.notifyAll();
                }
            }                                          
        };
        
        try {
            getPort().open("Rs232ScannerDetect");        
            // The listener is registered after the port opens and is removed in the finally block.
            // Repeated probes therefore never leave more than one of these listeners attached.
            getPort().addRs232PortListener(listener);            
            
            byte cmd [] = null;
            
            if (isOmni) {
                //trivial scan command for omni device
                cmd = new byte[] {(byte)0x05, (byte)0xC7, (byte)0x04, (byte)0x00, (byte)0x01, (byte)0xff, (byte)0x2F};            
            } else {
                //trivial status command for line scanner device
                cmd = new byte[]{(byte)0x02, (byte)0x00, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x60, (byte)0x02, (byte)0xA0, (byte)0x03 };
            }
            int retry = 0;
            int MaxRetry = MAX_ATTEMPTS;
            
            // wait for CTS to go down.
            ((Rs232PortCommAdapter)getPort()).setRTS(false);
            // Polls CTS at most MAX_ATTEMPTS times, 100 ms apart, so this waits about 500 ms at
            // most. If CTS never drops, the code carries on anyway.
            while (true == ((Rs232PortCommAdapter)getPort()).isCTS()) {
                retry++;   
                if (retry > MaxRetry) {
                    break; 
                }
                SleepPolicy.sleep(100);
            }   
                
            retry = 0;
            // With MAX_ATTEMPTS = 5 and DETECT_TIMEOUT = 200 ms, the command is sent up to five
            // times, for a worst case of about one second.
            while (dataReceived == false) { 
                retry ++;
                if (retry > MaxRetry) {
                    break;      
                }
                // Sending the command while holding the lock means a fast reply's notifyAll cannot
                // run until wait has released the lock, so the wake-up is not lost.
                synchronized(lockObject) {                
                    // submit packet min scan/status command
                    getPort().submit(cmd); 
                    try {
                        lockObject.wait(DETECT_TIMEOUT);  
                    } catch (InterruptedException ie){
                        // Do nothing
                    }
                }                        
            }
        } catch (Rs232Exception re){
            return false;
        }
        finally {                                
            getPort().removeRs232PortListener(listener);
        }
        return dataReceived;        
    }                       

                         
    /**
     * Running detection here is only a side effect; no command is ever returned.
     */
    protected byte[] getCommand(){
        verifyScannerConnected();    
        return null;
    }

    public String getScannerType() {
        return scannerType;
    } 
    
    private boolean scannerDetected = false;    
    private String scannerType = null;
    
    /**
     * Written by the listener on the port's event thread and read by the probing loop.
     */
    public boolean dataReceived = false;
    public boolean isOmni = false;
    public static final int MAX_ATTEMPTS = 5;
    public static final int DETECT_TIMEOUT = 200;  // 200 ms timeout
}
