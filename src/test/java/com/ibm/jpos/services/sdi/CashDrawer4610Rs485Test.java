package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jpos.CashDrawer;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.CashDrawerService12;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.testsupport.Callbacks;
import com.ibm.testsupport.Rs485StandIn;

/**
 * The cash drawer of the 4610 printer of the shipped jpos.xml (CashDrawer4610) through JCL (the
 * service it connects, used as the control would use it), posj and the JSIO client to the RS-485
 * daemon stand-in: openDrawer pulses the drawer through the printer and the printer's status
 * reports it open, then closed once it is shut.
 */
public class CashDrawer4610Rs485Test {
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("printer printer4610 0x35");

    @Test(timeout = 60000)
    public void openDrawerPulsesTheDrawerAndItsStatusFollowsTheDrawer() throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("CashDrawer4610");
        connection.connect();
        CashDrawerService12 drawer = (CashDrawerService12) connection.getService();
        drawer.open("CashDrawer4610", new Callbacks(new CashDrawer()));
        drawer.claim(5000);
        drawer.setDeviceEnabled(true);
        // The drawer must read closed before openDrawer, so the later wait for true really
        // observes the pulse.
        assertFalse(drawer.getDrawerOpened());

        drawer.openDrawer();
        waitFor(drawer, true);
        assertTrue(standIn.output("printer"), standIn.output("printer").contains("[cash drawer pulse]"));

        // The drawer only reports closed once the printer sends this status.
        standIn.input("printer", "drawer closed");
        waitFor(drawer, false);
        drawer.close();
    }

    /**
     * The status comes from the printer asynchronously, so this polls up to 100 times at 100 ms,
     * about 10 s, before asserting.
     */
    private static void waitFor(CashDrawerService12 drawer, boolean opened) throws Exception {
        for (int i = 0; i < 100 && drawer.getDrawerOpened() != opened; i++) {
            Thread.sleep(100);
        }
        assertTrue("DrawerOpened " + opened, drawer.getDrawerOpened() == opened);
    }
}
