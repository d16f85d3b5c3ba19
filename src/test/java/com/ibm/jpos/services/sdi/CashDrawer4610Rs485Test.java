package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import jpos.CashDrawer;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.CashDrawerService12;
import jpos.services.EventCallbacks;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.os.sockets.SioServicesImp;

import standin.rs485.Rs485Daemon;

/**
 * The cash drawer of the 4610 printer of the shipped jpos.xml (CashDrawer4610) through JCL (the
 * service it connects, used as the control would use it), posj and the JSIO client to the RS-485
 * daemon stand-in: openDrawer pulses the drawer through the printer and the printer's status
 * reports it open, then closed once it is shut.
 */
public class CashDrawer4610Rs485Test {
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
        settings.setProperty("rs485.device.printer.output", paper.getPath());
        settings.setProperty("rs485.device.printer.input", input.getPath());
        daemon = new Rs485Daemon(settings, dir);
        daemon.start();
        SioHostManager.getSioServices();
        SioServicesImp.SERVER_PORT = daemon.getPort();

        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile",
                new File(CashDrawer4610Rs485Test.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
        JposServiceLoader.getManager().reloadEntryRegistry();
    }

    @AfterClass
    public static void stopTheDaemon() {
        daemon.stop();
    }

    @Test(timeout = 60000)
    public void openDrawerPulsesTheDrawerAndItsStatusFollowsTheDrawer() throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("CashDrawer4610");
        connection.connect();
        CashDrawerService12 drawer = (CashDrawerService12) connection.getService();
        drawer.open("CashDrawer4610", new Callbacks());
        drawer.claim(5000);
        drawer.setDeviceEnabled(true);
        assertFalse(drawer.getDrawerOpened());

        drawer.openDrawer();
        waitFor(drawer, true);
        assertTrue(read(paper), read(paper).contains("[cash drawer pulse]"));

        FileOutputStream out = new FileOutputStream(input, true);
        out.write("drawer closed\n".getBytes("ISO-8859-1"));
        out.close();
        waitFor(drawer, false);
        drawer.close();
    }

    private static void waitFor(CashDrawerService12 drawer, boolean opened) throws Exception {
        for (int i = 0; i < 100 && drawer.getDrawerOpened() != opened; i++) {
            Thread.sleep(100);
        }
        assertTrue("DrawerOpened " + opened, drawer.getDrawerOpened() == opened);
    }

    private static class Callbacks implements EventCallbacks {
        public void fireDataEvent(DataEvent e) {}
        public void fireDirectIOEvent(DirectIOEvent e) {}
        public void fireErrorEvent(ErrorEvent e) {}
        public void fireOutputCompleteEvent(OutputCompleteEvent e) {}
        public void fireStatusUpdateEvent(StatusUpdateEvent e) {}
        public jpos.BaseControl getEventSource() { return new CashDrawer(); }
    }

    private static String read(File f) throws Exception {
        FileInputStream in = new FileInputStream(f);
        byte[] b = new byte[(int) f.length()];
        int n = in.read(b);
        in.close();
        return new String(b, 0, Math.max(n, 0), "ISO-8859-1");
    }
}
