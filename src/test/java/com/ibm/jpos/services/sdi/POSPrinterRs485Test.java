package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.loader.JposServiceLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.os.sockets.SioServicesImp;

import standin.rs485.Rs485Daemon;

/**
 * The 4610 printer of the shipped jpos.xml (POSPrinter485) through JCL, the service, posj and
 * the JSIO client to the RS-485 daemon stand-in: what the application prints lands on the
 * stand-in's paper; with the daemon gone the printer is offline.
 */
public class POSPrinterRs485Test {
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
                new File(POSPrinterRs485Test.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
        JposServiceLoader.getManager().reloadEntryRegistry();
    }

    @AfterClass
    public static void stopTheDaemon() {
        daemon.stop();
    }

    @Test(timeout = 60000)
    public void printedLinesLandOnThePaperAndTheDaemonGoneTakesThePrinterOffline() throws Exception {
        POSPrinter printer = new POSPrinter();
        printer.open("POSPrinter485");
        printer.claim(5000);
        printer.setPowerNotify(jpos.JposConst.JPOS_PN_ENABLED);
        printer.setDeviceEnabled(true);
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Coffee        1.20\n");
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Total         1.20\n");
        assertTrue(read(paper), read(paper).contains("Coffee        1.20\nTotal         1.20\n"));

        daemon.stop();
        Thread.sleep(1000);
        try {
            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "lost\n");
            fail("printing with the daemon gone");
        } catch (JposException e) {
            assertEquals(jpos.JposConst.JPOS_PS_OFF_OFFLINE, printer.getPowerState());
        }
        try {
            printer.close();
        } catch (JposException e) {
            // close disables the device first, which an offline printer refuses
        }
    }

    private static String read(File f) throws Exception {
        FileInputStream in = new FileInputStream(f);
        byte[] b = new byte[(int) f.length()];
        int n = in.read(b);
        in.close();
        return new String(b, 0, Math.max(n, 0), "ISO-8859-1");
    }
}
