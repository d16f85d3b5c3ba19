package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import jpos.ToneIndicator;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.ToneIndicatorService12;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.os.sockets.SioServicesImp;

import standin.rs485.Rs485Daemon;

/**
 * The tone indicator of the 4610 printer of the shipped jpos.xml (ToneIndicator4610) through JCL
 * (the service it connects, used as the control would use it), posj and the JSIO client to the
 * RS-485 daemon stand-in: a sound sounds the printer's beeper.
 */
public class ToneIndicator4610Rs485Test {
    private static Rs485Daemon daemon;
    private static File paper;

    @BeforeClass
    public static void startTheDaemon() throws Exception {
        File dir = File.createTempFile("rs485", "");
        dir.delete();
        dir.mkdir();
        paper = new File(dir, "printer.txt");
        Properties settings = new Properties();
        settings.setProperty("rs485.port", "0");
        settings.setProperty("rs485.devices", "printer");
        settings.setProperty("rs485.device.printer.kind", "printer4610");
        settings.setProperty("rs485.device.printer.number", "0x35");
        settings.setProperty("rs485.device.printer.output", paper.getPath());
        daemon = new Rs485Daemon(settings, dir);
        daemon.start();
        SioHostManager.getSioServices();
        SioServicesImp.SERVER_PORT = daemon.getPort();

        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile",
                new File(ToneIndicator4610Rs485Test.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
        JposServiceLoader.getManager().reloadEntryRegistry();
    }

    @AfterClass
    public static void stopTheDaemon() {
        daemon.stop();
    }

    @Test(timeout = 60000)
    public void soundBeepsThePrinter() throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("ToneIndicator4610");
        connection.connect();
        ToneIndicatorService12 tone = (ToneIndicatorService12) connection.getService();
        tone.open("ToneIndicator4610", new Callbacks());
        tone.claim(5000);
        tone.setDeviceEnabled(true);
        tone.setTone1Pitch(1000);
        tone.setTone1Duration(100);
        tone.sound(1, 0);
        for (int i = 0; i < 100 && !read(paper).contains("[beep]"); i++) {
            Thread.sleep(100);
        }
        assertTrue(read(paper), read(paper).contains("[beep]"));
        tone.close();
    }

    private static class Callbacks implements EventCallbacks {
        public void fireDataEvent(DataEvent e) {}
        public void fireDirectIOEvent(DirectIOEvent e) {}
        public void fireErrorEvent(ErrorEvent e) {}
        public void fireOutputCompleteEvent(OutputCompleteEvent e) {}
        public void fireStatusUpdateEvent(StatusUpdateEvent e) {}
        public jpos.BaseControl getEventSource() { return new ToneIndicator(); }
    }

    private static String read(File f) throws Exception {
        FileInputStream in = new FileInputStream(f);
        byte[] b = new byte[(int) f.length()];
        int n = in.read(b);
        in.close();
        return new String(b, 0, Math.max(n, 0), "ISO-8859-1");
    }
}
