package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

import jpos.CheckScanner;
import jpos.JposConst;
import jpos.JposException;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.CheckScannerService112;

import org.junit.ClassRule;
import org.junit.Test;

import standin.rs485.Rs485Device;

import com.ibm.testsupport.Callbacks;
import com.ibm.testsupport.Rs485StandIn;

/**
 * The check scanner of the 4610 printer of the shipped jpos.xml (CheckScanner4610) through JCL
 * (the service it connects, used as the control would use it), posj and the JSIO client to the
 * RS-485 daemon stand-in: a check given to the printer with an image file is inserted, scanned,
 * and its image retrieved in parts comes to the application as the bytes of that file, or printed
 * on the check (the demo's print test).
 */
public class CheckScanner4610Rs485Test {
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("printer printer4610 0x35");

    @Test(timeout = 60000)
    public void aCheckIsScannedAndItsImageRetrieved() throws Exception {
        // more than two parts of the most bytes one read gets (1024)
        byte[] image = new byte[2500];
        new Random(4610).nextBytes(image);
        File imageFile = new File(standIn.dir, "check.img");
        FileOutputStream out = new FileOutputStream(imageFile);
        out.write(image);
        out.close();

        Callbacks callbacks = new Callbacks(new CheckScanner());
        CheckScannerService112 scanner = open(callbacks);
        standIn.input("printer", "check " + imageFile.getPath() + " 600 275");
        scanner.beginInsertion(10000);
        scanner.endInsertion();
        scanner.retrieveImage(-1);
        assertTrue("DataEvent", callbacks.waitForData() != null);
        assertArrayEquals(image, scanner.getImageData());
        // the scanner's units are ten times the property's
        assertEquals(6000, scanner.getDocumentWidth());
        scanner.close();
    }

    @Test(timeout = 60000)
    public void aRetrievalEndsWhenThePrinterGoesOfflineBetweenTwoParts() throws Exception {
        File imageFile = new File(standIn.dir, "offline.img");
        FileOutputStream out = new FileOutputStream(imageFile);
        out.write(new byte[100 * 1024]);
        out.close();

        final CheckScannerService112 scanner = open(new Callbacks(new CheckScanner()));
        standIn.input("printer", "check " + imageFile.getPath() + " 600 275");
        scanner.beginInsertion(10000);
        scanner.endInsertion();
        final JposException[] failure = new JposException[1];
        Thread retrieval = new Thread() {
            public void run() {
                try {
                    scanner.retrieveImage(-1);
                } catch (JposException e) {
                    failure[0] = e;
                }
            }
        };
        retrieval.start();
        while (!Arrays.toString(retrieval.getStackTrace()).contains("getAllImage")) {
            Thread.sleep(1);
        }
        Rs485Device printer = standIn.daemon.getDevice("printer");
        // the printer takes the next part's request only once it has gone offline: no answer comes
        synchronized (printer) {
            Thread.sleep(300);
            printer.setAttached(false);
        }
        retrieval.join(5000);
        printer.setAttached(true);
        assertFalse("retrieveImage still waits", retrieval.isAlive());
        assertEquals(JposConst.JPOS_E_OFFLINE, failure[0].getErrorCode());
        while (true) {
            try {
                scanner.close();
                break;
            } catch (JposException e) {
                Thread.sleep(100); // until the printer is back online
            }
        }
    }

    @Test(timeout = 60000)
    public void theScannedCheckIsPrinted() throws Exception {
        File imageFile = new File(standIn.dir, "print.img");
        FileOutputStream out = new FileOutputStream(imageFile);
        out.write(new byte[300]);
        out.close();

        CheckScannerService112 scanner = open(new Callbacks(new CheckScanner()));
        scanner.clearImage(1);
        standIn.input("printer", "check " + imageFile.getPath() + " 600 275");
        scanner.beginInsertion(10000);
        scanner.endInsertion();
        // the last scanned image, no crop area, scale 1 by 1, not rotated
        scanner.directIO(1, new int[] { -1, -1, 1, 1, 1 }, null);
        String printed = "[image 0 printed: 300 bytes at 0,0, 600x275, scale 1x1]";
        assertTrue(standIn.output("printer"), standIn.output("printer", printed).contains(printed));
        scanner.close();
    }

    private static CheckScannerService112 open(Callbacks callbacks) throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("CheckScanner4610");
        connection.connect();
        CheckScannerService112 scanner = (CheckScannerService112) connection.getService();
        scanner.open("CheckScanner4610", callbacks);
        scanner.claim(5000);
        scanner.setDeviceEnabled(true);
        scanner.setDataEventEnabled(true);
        return scanner;
    }
}
