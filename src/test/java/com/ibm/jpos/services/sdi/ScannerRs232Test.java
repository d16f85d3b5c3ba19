package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.testsupport.Rs232StandIn;

/**
 * The 4836 integrated scanner of the shipped jpos.xml (Scanner4836 on COM3) through JCL, the
 * service, posj and its frame link over javax.comm to the RS-232 stand-in: a label the stand-in
 * reads arrives as a DataEvent with its data.
 */
public class ScannerRs232Test {
    @ClassRule
    public static final Rs232StandIn standIn = new Rs232StandIn();

    @Test(timeout = 60000)
    public void scannedLabelArrivesAsDataEvent() throws Exception {
        final Scanner scanner = new Scanner();
        final BlockingQueue<String> labels = new LinkedBlockingQueue<String>();
        scanner.addDataListener(new DataListener() {
            public void dataOccurred(DataEvent e) {
                try {
                    labels.add(new String(scanner.getScanDataLabel(), "ISO-8859-1"));
                } catch (Exception ex) {
                    // An exception goes into the queue as text, so the assertion shows it rather
                    // than a bare missing event.
                    labels.add(ex.toString());
                }
            }
        });
        scanner.open("Scanner4836");
        scanner.claim(5000);
        scanner.setDeviceEnabled(true);
        // Set before data events are enabled; JavaPOS fills ScanDataLabel only with DecodeData
        // true.
        scanner.setDecodeData(true);
        scanner.setDataEventEnabled(true);
        // The label goes in at /dev/ttyS2, the port the shipped Scanner4836 entry reaches as COM3.
        standIn.devices.input("/dev/ttyS2", "4006381333931");
        String read = labels.poll(10, TimeUnit.SECONDS);
        // Closed before the assertions, so a failed assertion still leaves the device closed.
        scanner.close();
        assertNotNull("no DataEvent", read);
        assertEquals("4006381333931", read);
    }
}
