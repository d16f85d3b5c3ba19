package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Random;

import jpos.CheckScanner;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.CheckScannerService112;
import jpos.services.EventCallbacks;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.os.sockets.SioServicesImp;

import standin.rs485.Rs485Daemon;

/**
 * The check scanner of the 4610 printer of the shipped jpos.xml (CheckScanner4610) through JCL
 * (the service it connects, used as the control would use it), posj and the JSIO client to the
 * RS-485 daemon stand-in: a check given to the printer with an image file is inserted, scanned,
 * and its image retrieved in parts comes to the application as the bytes of that file.
 */
public class CheckScanner4610Rs485Test {
    private static Rs485Daemon daemon;
    private static File dir;
    private static File input;

    @BeforeClass
    public static void startTheDaemon() throws Exception {
        dir = File.createTempFile("rs485", "");
        dir.delete();
        dir.mkdir();
        input = new File(dir, "printer-input.txt");
        Properties settings = new Properties();
        settings.setProperty("rs485.port", "0");
        settings.setProperty("rs485.devices", "printer");
        settings.setProperty("rs485.device.printer.kind", "printer4610");
        settings.setProperty("rs485.device.printer.number", "0x35");
        settings.setProperty("rs485.device.printer.output", new File(dir, "printer.txt").getPath());
        settings.setProperty("rs485.device.printer.input", input.getPath());
        daemon = new Rs485Daemon(settings, dir);
        daemon.start();
        SioHostManager.getSioServices();
        SioServicesImp.SERVER_PORT = daemon.getPort();

        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile",
                new File(CheckScanner4610Rs485Test.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
        JposServiceLoader.getManager().reloadEntryRegistry();
    }

    @AfterClass
    public static void stopTheDaemon() {
        daemon.stop();
    }

    @Test(timeout = 60000)
    public void aCheckIsScannedAndItsImageRetrieved() throws Exception {
        // more than two parts of the most bytes one read gets (1024)
        byte[] image = new byte[2500];
        new Random(4610).nextBytes(image);
        File imageFile = new File(dir, "check.img");
        FileOutputStream out = new FileOutputStream(imageFile);
        out.write(image);
        out.close();

        JposServiceConnection connection = JposServiceLoader.findService("CheckScanner4610");
        connection.connect();
        CheckScannerService112 scanner = (CheckScannerService112) connection.getService();
        Callbacks callbacks = new Callbacks();
        scanner.open("CheckScanner4610", callbacks);
        scanner.claim(5000);
        scanner.setDeviceEnabled(true);
        scanner.setDataEventEnabled(true);

        out = new FileOutputStream(input, true);
        out.write(("check " + imageFile.getPath() + " 600 275\n").getBytes("ISO-8859-1"));
        out.close();
        scanner.beginInsertion(10000);
        scanner.endInsertion();
        scanner.retrieveImage(-1);
        synchronized (callbacks) {
            for (int i = 0; i < 100 && callbacks.data == null; i++) {
                callbacks.wait(100);
            }
        }
        assertTrue("DataEvent", callbacks.data != null);
        assertArrayEquals(image, scanner.getImageData());
        // the scanner's units are ten times the property's
        assertEquals(6000, scanner.getDocumentWidth());
        scanner.close();
    }

    private static class Callbacks implements EventCallbacks {
        DataEvent data;
        public synchronized void fireDataEvent(DataEvent e) { data = e; notifyAll(); }
        public void fireDirectIOEvent(DirectIOEvent e) {}
        public void fireErrorEvent(ErrorEvent e) {}
        public void fireOutputCompleteEvent(OutputCompleteEvent e) {}
        public void fireStatusUpdateEvent(StatusUpdateEvent e) {}
        public jpos.BaseControl getEventSource() { return new CheckScanner(); }
    }
}
