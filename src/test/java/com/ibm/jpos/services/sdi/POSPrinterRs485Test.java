package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceLoader;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.ibm.jpos.tools.sdicc.demo.DemoUI;
import com.ibm.jpos.tools.sdicc.demo.POSPrinterDemo;
import com.ibm.posj.PosSystemManager;
import com.ibm.testsupport.Rs485StandIn;

/**
 * The 4610 printer of the shipped jpos.xml (POSPrinter485) through JCL, the service, posj and
 * the JSIO client to the RS-485 daemon stand-in: what the application prints lands on the
 * stand-in's paper (the demo's receipt, its bitmaps and bar code; its franking on a slip given to
 * the printer); the cover the printer reports by itself reaches the application; with the daemon gone the printer is offline (the last test, as it stops it).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class POSPrinterRs485Test {
    /**
     * One daemon serves all tests; the offline test stops it, so it must run last, which the name
     * order above assures ("printed..." after "cover..." and "demo...").
     */
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("printer printer4610 0x35");

    @Test(timeout = 60000)
    public void coverOpenedAndClosedGivesTheEventsAndCoverOpen() throws Exception {
        final BlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();
        POSPrinter printer = new POSPrinter();
        printer.open("POSPrinter485");
        try {
            printer.claim(5000);
            printer.addStatusUpdateListener(new StatusUpdateListener() {
                public void statusUpdateOccurred(StatusUpdateEvent e) { events.add(e.getStatus()); }
            });
            printer.setDeviceEnabled(true);
            standIn.input("printer", "cover open");
            // One cover change gives two events, the receipt station's first and then the
            // printer-wide one; both polls fail on null after 10 s.
            assertEquals(Integer.valueOf(POSPrinterConst.PTR_SUE_REC_COVER_OPEN), events.poll(10, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(POSPrinterConst.PTR_SUE_COVER_OPEN), events.poll(10, TimeUnit.SECONDS));
            assertTrue(printer.getCoverOpen());
            standIn.input("printer", "cover closed");
            assertEquals(Integer.valueOf(POSPrinterConst.PTR_SUE_REC_COVER_OK), events.poll(10, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(POSPrinterConst.PTR_SUE_COVER_OK), events.poll(10, TimeUnit.SECONDS));
            assertTrue(!printer.getCoverOpen());
            // Printing after the cover closes must work again.
            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "After the cover\n");
            assertTrue(standIn.output("printer"), standIn.output("printer").contains("After the cover\n"));
        } finally {
            printer.close();
        }
    }

    @Test(timeout = 60000)
    public void demoReceiptIsPrintedToItsEnd() throws Exception {
        POSPrinterDemo demo = new POSPrinterDemo();
        new DemoUI(new String[] { "POSPrinter485" }, demo);
        // the service keeps the list of the bitmaps it stored in the printer in the install folder
        System.setProperty(PosSystemManager.INSTALL_DIR_PROP_NAME, standIn.dir.getPath());
        try {
            demo.buttonPressed("Print Receipt Test");
        } finally {
            System.clearProperty(PosSystemManager.INSTALL_DIR_PROP_NAME);
        }
        String paper = standIn.output("printer");
        assertTrue(paper, paper.contains("Store Number: 8888\n"));
        assertTrue(paper, paper.contains("[barcode 012345678905]\n"));
        // The bitmap must follow the closing line and its blank line, so the receipt ran to its
        // end.
        assertTrue(paper, paper.contains("THANKS FOR YOUR PREFERENCE\n\n[bitmap 0: "));
    }

    @Test(timeout = 60000)
    public void demoFrankCheckIsPrintedOnTheSlipGiven() throws Exception {
        // The slip is put in before the demo starts, so the frank check finds it in place.
        standIn.input("printer", "slip");
        POSPrinterDemo demo = new POSPrinterDemo();
        new DemoUI(new String[] { "POSPrinter485" }, demo);
        demo.buttonPressed("Frank Check Test");
        String paper = standIn.output("printer");
        assertTrue(paper, paper.contains("[slip station]\n          For Deposit Only\n          Acct: 123456780 1234567890\n"));
        assertTrue(paper, paper.contains("Ref#  0001\n[slip ejected]\n"));
    }

    @Test(timeout = 60000)
    public void printedLinesLandOnThePaperAndTheDaemonGoneTakesThePrinterOffline() throws Exception {
        POSPrinter printer = new POSPrinter();
        printer.open("POSPrinter485");
        printer.claim(5000);
        // Set before enabling, as JavaPOS accepts PowerNotify only while disabled; without it the
        // power state would not report offline.
        printer.setPowerNotify(jpos.JposConst.JPOS_PN_ENABLED);
        printer.setDeviceEnabled(true);
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Coffee        1.20\n");
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Total         1.20\n");
        // Both lines must appear next to each other and in order.
        assertTrue(standIn.output("printer"), standIn.output("printer").contains("Coffee        1.20\nTotal         1.20\n"));

        standIn.stop();
        // A second's pause between stopping the daemon and printing; the test counts on that print
        // failing.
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
}
