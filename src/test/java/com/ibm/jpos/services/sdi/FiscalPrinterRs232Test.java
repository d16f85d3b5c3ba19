package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.FiscalPrinter;
import jpos.JposConst;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.jpos.services.FiscalInformation;
import com.ibm.testsupport.Rs232StandIn;

/**
 * The fiscal printer of the shipped jpos.xml (FiscalPrinter232 on COM5) through JCL, the sdi
 * service, posj and the RS-232 fiscal link to the stand-in: a fiscal command written with
 * directIO is run by the printer and acknowledged, the identification answers the fiscal
 * information; with the printer gone the link goes down and the device offline.
 */
public class FiscalPrinterRs232Test {
    @ClassRule
    public static final Rs232StandIn standIn = new Rs232StandIn();

    @Test(timeout = 120000)
    public void commandsReachThePrinterAndThePrinterGoneTakesItOffline() throws Exception {
        FiscalPrinter printer = new FiscalPrinter();
        // Listener events are queued so the test thread can wait for a given event number with a
        // timeout.
        final BlockingQueue<DirectIOEvent> events = new LinkedBlockingQueue<DirectIOEvent>();
        printer.addDirectIOListener(new DirectIOListener() {
            public void directIOOccurred(DirectIOEvent e) {
                events.add(e);
            }
        });
        printer.open("FiscalPrinter232");
        printer.claim(5000);
        // PowerNotify can only be set while the device is disabled, so it comes before
        // setDeviceEnabled.
        printer.setPowerNotify(JposConst.JPOS_PN_ENABLED);
        printer.setDeviceEnabled(true);
        assertNotNull("no IPL end", next(events, 12));
        // the link also came up once for the enabling of the service's open (system management)
        while (next(events, 12, 1500) != null) {
        }

        printer.directIO(19, new int[] { 2 }, new byte[] { (byte) 0xD2, 0, 'C', 'o', 'f', 'f', 'e', 'e' });
        // Event 9 carries the first byte of the command that was run, 0xD2.
        assertEquals(0xD2, ((Integer) next(events, 9).getObject()).intValue());
        assertTrue(standIn.output("COM5"), standIn.output("COM5", "Coffee").contains("D2 .Coffee\n"));

        // the first request asks the printer, whose answer the next ones give
        FiscalInformation information = new FiscalInformation();
        printer.directIO(19, new int[] { 4 }, information);
        assertNotNull("no identification", next(events, 10));
        // The second request reads the stored answer into information without asking the printer
        // again.
        printer.directIO(19, new int[] { 4 }, information);
        assertEquals(0x27, information.getCountry());
        assertEquals(30, information.getVersion());

        // Once the devices stop, the link needs time to drop, so the power state is polled for up
        // to 30 s.
        standIn.devices.stop();
        long end = System.currentTimeMillis() + 30000;
        while (printer.getPowerState() != JposConst.JPOS_PS_OFF_OFFLINE && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(JposConst.JPOS_PS_OFF_OFFLINE, printer.getPowerState());
        printer.close();
    }

    /**
     * Waits up to 20 s.
     */
    private static DirectIOEvent next(BlockingQueue<DirectIOEvent> events, int number) throws InterruptedException {
        return next(events, number, 20000);
    }

    /** @return the next event of a number, null if none comes within the time (milliseconds) */
    private static DirectIOEvent next(BlockingQueue<DirectIOEvent> events, int number, long time)
            throws InterruptedException {
        DirectIOEvent e;
        // Events of other numbers are discarded while waiting. An event that arrives before the
        // wait for its number has started is lost.
        while ((e = events.poll(time, TimeUnit.MILLISECONDS)) != null && e.getEventNumber() != number) {
        }
        return e;
    }
}
