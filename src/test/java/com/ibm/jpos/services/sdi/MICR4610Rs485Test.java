package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import jpos.MICR;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.MICRService112;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.os.sockets.SioServicesImp;

import standin.rs485.Rs485Daemon;

/**
 * The MICR of the 4610 printer of the shipped jpos.xml (MICR4610) through JCL (the service it
 * connects, used as the control would use it), posj and the JSIO client to the RS-485 daemon
 * stand-in: a check given to the printer is inserted, read (a DataEvent with its E13B line as the
 * raw data) and ejected.
 */
public class MICR4610Rs485Test {
    private static Rs485Daemon daemon;
    private static File paper;
    private static File input;

    @BeforeClass
    public static void startTheDaemon() throws Exception {
        File dir = File.createTempFile("rs485", "");
        dir.delete();
        dir.mkdir();
        paper = new File(dir, "printer.txt");
        input = new File(dir, "printer-input.txt");
        Properties settings = new Properties();
        settings.setProperty("rs485.port", "0");
        settings.setProperty("rs485.devices", "printer");
        settings.setProperty("rs485.device.printer.kind", "printer4610");
        settings.setProperty("rs485.device.printer.number", "0x35");
        settings.setProperty("rs485.device.printer.micr", "true");
        settings.setProperty("rs485.device.printer.output", paper.getPath());
        settings.setProperty("rs485.device.printer.input", input.getPath());
        daemon = new Rs485Daemon(settings, dir);
        daemon.start();
        SioHostManager.getSioServices();
        SioServicesImp.SERVER_PORT = daemon.getPort();

        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile",
                new File(MICR4610Rs485Test.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
        JposServiceLoader.getManager().reloadEntryRegistry();
    }

    @AfterClass
    public static void stopTheDaemon() {
        daemon.stop();
    }

    @Test(timeout = 60000)
    public void aCheckIsInsertedReadAndEjected() throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("MICR4610");
        connection.connect();
        MICRService112 micr = (MICRService112) connection.getService();
        Callbacks callbacks = new Callbacks();
        micr.open("MICR4610", callbacks);
        micr.claim(5000);
        micr.setDeviceEnabled(true);
        micr.setDataEventEnabled(true);

        FileOutputStream out = new FileOutputStream(input, true);
        out.write("micr T123456780T 12345678O 0456\n".getBytes("ISO-8859-1"));
        out.close();
        micr.beginInsertion(10000);
        micr.endInsertion();
        synchronized (callbacks) {
            for (int i = 0; i < 100 && callbacks.data == null; i++) {
                callbacks.wait(100);
            }
        }
        assertTrue("DataEvent", callbacks.data != null);
        // RawData is kept in lower case (MICRServiceState)
        assertEquals("t123456780t 12345678o 0456", micr.getRawData());

        micr.beginRemoval(10000);
        micr.endRemoval();
        assertTrue(read(paper), read(paper).contains("[check ejected: T123456780T 12345678O 0456]"));
        micr.close();
    }

    private static class Callbacks implements EventCallbacks {
        DataEvent data;
        public synchronized void fireDataEvent(DataEvent e) { data = e; notifyAll(); }
        public void fireDirectIOEvent(DirectIOEvent e) {}
        public void fireErrorEvent(ErrorEvent e) {}
        public void fireOutputCompleteEvent(OutputCompleteEvent e) {}
        public void fireStatusUpdateEvent(StatusUpdateEvent e) {}
        public jpos.BaseControl getEventSource() { return new MICR(); }
    }

    private static String read(File f) throws Exception {
        FileInputStream in = new FileInputStream(f);
        byte[] b = new byte[(int) f.length()];
        int n = in.read(b);
        in.close();
        return new String(b, 0, Math.max(n, 0), "ISO-8859-1");
    }
}
