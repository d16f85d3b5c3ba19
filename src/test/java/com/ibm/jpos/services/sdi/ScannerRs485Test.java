package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.loader.JposServiceLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.os.sockets.SioServicesImp;

import standin.rs485.Rs485Daemon;

/**
 * The scanner of the shipped jpos.xml (Scanner485) through JCL, the service, posj and the JSIO
 * client to the RS-485 daemon stand-in: a label the stand-in reads reaches the application as a
 * DataEvent with the label as its scan data.
 */
public class ScannerRs485Test {
    private static Rs485Daemon daemon;

    @BeforeClass
    public static void startTheDaemon() throws Exception {
        File dir = File.createTempFile("rs485", "");
        dir.delete();
        dir.mkdir();
        Properties settings = new Properties();
        settings.setProperty("rs485.port", "0");
        settings.setProperty("rs485.devices", "scanner");
        settings.setProperty("rs485.device.scanner.kind", "scanner");
        settings.setProperty("rs485.device.scanner.number", "0x4A");
        daemon = new Rs485Daemon(settings, dir);
        daemon.start();
        SioHostManager.getSioServices();
        SioServicesImp.SERVER_PORT = daemon.getPort();

        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile",
                new File(ScannerRs485Test.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
        JposServiceLoader.getManager().reloadEntryRegistry();
    }

    @AfterClass
    public static void stopTheDaemon() {
        daemon.stop();
    }

    @Test(timeout = 60000)
    public void aScannedLabelArrivesAsADataEvent() throws Exception {
        final Scanner scanner = new Scanner();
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
        daemon.getDevice("scanner").input("012345678905");
        synchronized (label) {
            long end = System.currentTimeMillis() + 10000;
            while (label[0] == null && System.currentTimeMillis() < end)
                label.wait(500);
        }
        assertTrue("no DataEvent", label[0] != null);
        assertEquals("012345678905", new String(label[0], "ISO-8859-1"));
        scanner.close();
    }
}
