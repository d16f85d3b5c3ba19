/*
 * Points JCL at the shipped jpos.xml and posj's RAM device at a store file under a temporary name,
 * then uses HardTotals through a control subclass that calls its service directly. One test
 * creates file "", writes a total, closes, checks the bytes reached the store, reopens and reads
 * them back; the other closes with events frozen and waits for the event queue threads to return
 * to their earlier count.
 */
package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;

import jpos.HardTotals;
import jpos.JposConst;
import jpos.JposException;
import jpos.services.HardTotalsService112;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jpos.services.EventQueueManager;

/**
 * HardTotals of the shipped jpos.xml through JCL, the service and the embedded bus of posj to its
 * store file (the posj property com.ibm.posj.ram.RamDevice.file). The service has a single file,
 * named "".
 */
public class HardTotalsEmbeddedTest {
    private static File store;

    /** The control stand-in has only the members the project calls: the others go to its service. */
    private static class Totals extends HardTotals {
        /**
         * Gives the service behind this control as HardTotalsService112, through which the tests
         * call create, claimFile, write, find and read.
         */
        HardTotalsService112 totals() throws JposException { return service(HardTotalsService112.class); }
    }

    @BeforeClass
    public static void useTheShippedJposXmlAndATempStore() throws Exception {
        File dir = File.createTempFile("hardtotals", "");
        dir.delete();
        store = new File(dir, "HardTotals.ram");
        System.setProperty("com.ibm.posj.ram.RamDevice.file", store.getPath());
        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        // The jpos.xml on the class path is turned into a file path through its URI so escaped
        // characters are decoded.
        System.setProperty("jpos.config.populatorFile",
                new File(HardTotalsEmbeddedTest.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
    }

    /**
     * Open, claim, enable: JavaPOS claim needs an open device, and enabling needs a claim.
     */
    private static Totals open() throws JposException {
        Totals control = new Totals();
        control.open("HardTotals");
        control.claim(1000);
        control.setDeviceEnabled(true);
        return control;
    }

    @Test(timeout = 30000)
    public void theTotalsWrittenAreFoundAndReadAfterAReopenAndKeptInTheStore() throws Exception {
        byte[] total = "TOTAL 12.50".getBytes("ISO-8859-1");
        Totals control = open();
        int[] file = new int[1];
        // Creates file "" of 64 bytes without error detection; its handle comes back in file[0].
        control.totals().create("", file, 64, false);
        // The file must be claimed before it can be written.
        control.totals().claimFile(file[0], 1000);
        control.totals().write(file[0], total, 0, total.length);
        control.close();
        assertTrue(new String(read(store), "ISO-8859-1").contains("TOTAL 12.50"));

        control = open();
        int[] size = new int[1];
        // find fills the handle and size of the existing file; a size of 64 shows the size from
        // create was kept across the close.
        control.totals().find("", file, size);
        assertEquals(64, size[0]);
        byte[] data = new byte[total.length];
        control.totals().read(file[0], data, 0, data.length);
        assertArrayEquals(total, data);
        try {
            // A name never created must give JPOS_E_NOEXIST; the finally closes the control in
            // every case.
            control.totals().find("NOFILE", file, size);
            fail("found a file that was never created");
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_NOEXIST, e.getErrorCode());
        } finally {
            control.close();
        }
    }

    @Test(timeout = 30000)
    public void closingWithEventsFrozenEndsTheEventThread() throws Exception {
        // Counting before open means threads left over from elsewhere do not make the test fail.
        int before = eventThreads();
        Totals control = open();
        control.setFreezeEvents(true);
        control.close();
        // Polls at most 50 times, 100 ms apart, so the thread has about 5 seconds to end.
        for (int i = 0; i < 50 && eventThreads() > before; i++) {
            Thread.sleep(100);
        }
        assertTrue("event thread left running", eventThreads() <= before);
    }

    private static int eventThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by EventQueueManager's thread name.
            if (t.isAlive() && EventQueueManager.EVENTQUEUEMANAGER_THREAD_NAME.equals(t.getName())) {
                n++;
            }
        }
        return n;
    }

    private static byte[] read(File f) throws Exception {
        FileInputStream in = new FileInputStream(f);
        byte[] b = new byte[(int) f.length()];
        int n = in.read(b);
        in.close();
        // The file is read in a single call, which must fill the whole array.
        assertEquals(b.length, n);
        return b;
    }
}
