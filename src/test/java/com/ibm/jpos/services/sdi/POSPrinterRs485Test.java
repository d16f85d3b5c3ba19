package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.loader.JposServiceLoader;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.testsupport.Rs485StandIn;

/**
 * The 4610 printer of the shipped jpos.xml (POSPrinter485) through JCL, the service, posj and
 * the JSIO client to the RS-485 daemon stand-in: what the application prints lands on the
 * stand-in's paper; with the daemon gone the printer is offline.
 */
public class POSPrinterRs485Test {
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("printer printer4610 0x35");

    @Test(timeout = 60000)
    public void printedLinesLandOnThePaperAndTheDaemonGoneTakesThePrinterOffline() throws Exception {
        POSPrinter printer = new POSPrinter();
        printer.open("POSPrinter485");
        printer.claim(5000);
        printer.setPowerNotify(jpos.JposConst.JPOS_PN_ENABLED);
        printer.setDeviceEnabled(true);
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Coffee        1.20\n");
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Total         1.20\n");
        assertTrue(standIn.output("printer"), standIn.output("printer").contains("Coffee        1.20\nTotal         1.20\n"));

        standIn.stop();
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
