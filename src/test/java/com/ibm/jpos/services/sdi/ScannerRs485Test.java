package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.loader.JposServiceLoader;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.testsupport.Rs485StandIn;

/**
 * The scanner of the shipped jpos.xml (Scanner485) through JCL, the service, posj and the JSIO
 * client to the RS-485 daemon stand-in: a label the stand-in reads reaches the application as a
 * DataEvent with the label as its scan data.
 */
public class ScannerRs485Test {
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("scanner scanner 0x4A");

    @Test(timeout = 60000)
    public void aScannedLabelArrivesAsADataEvent() throws Exception {
        final Scanner scanner = new Scanner();
        // label[0] stays null until a DataEvent; an empty array means reading the label threw.
        final byte[][] label = new byte[1][];
        scanner.addDataListener(new DataListener() {
            public void dataOccurred(DataEvent e) {
                synchronized (label) {
                    try {
                        label[0] = scanner.getScanDataLabel();
                    } catch (jpos.JposException je) {
                        label[0] = new byte[0];
                    }
                    label.notifyAll();
                }
            }
        });
        scanner.open("Scanner485");
        scanner.claim(5000);
        scanner.setDeviceEnabled(true);
        scanner.setDecodeData(true);
        scanner.setDataEventEnabled(true);
        standIn.input("scanner", "012345678905");
        synchronized (label) {
            long end = System.currentTimeMillis() + 10000;
            // Same guarded wait as the keyboard test: it survives an early notify and gives up
            // after 10 s.
            while (label[0] == null && System.currentTimeMillis() < end)
                label.wait(500);
        }
        assertTrue("no DataEvent", label[0] != null);
        assertEquals("012345678905", new String(label[0], "ISO-8859-1"));
        scanner.close();
    }
}
