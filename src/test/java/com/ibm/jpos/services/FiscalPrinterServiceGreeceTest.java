package com.ibm.jpos.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jpos.JposConst;
import jpos.JposException;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.FiscalPrinterService113;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.testsupport.Rs232StandIn;

/**
 * The Greek fiscal service of the shipped jpos.xml (FiscalPrinterGreece, loaded by
 * FiscalPrinterLoaderGreece) over the fiscal printer FiscalPrinter232 that it names: its commands
 * go through the sdi service's directIO and the RS-232 fiscal link to the printer stand-in.
 */
public class FiscalPrinterServiceGreeceTest {
    private static Rs232StandIn standIn;

    private JposServiceConnection connection;
    private FiscalPrinterService113 fp;

    @BeforeClass
    public static void startTheDevices() throws Exception {
        standIn = new Rs232StandIn();
    }

    @AfterClass
    public static void stopTheDevices() {
        standIn.devices.stop();
    }

    @Before
    public void load() throws Exception {
        connection = JposServiceLoader.findService("FiscalPrinterGreece");
        connection.connect();
        fp = (FiscalPrinterService113) connection.getService();
        fp.open("FiscalPrinterGreece", FiscalDeviceDouble.HOST);
    }

    @Test(timeout = 120000)
    public void fiscalReceiptIsPrintedByThePrinter() throws Exception {
        fp.claim(5000);
        fp.setDeviceEnabled(true);
        fp.beginFiscalReceipt(true);
        fp.printRecItem("COFFEE", 150, 1000, 1, 150, "");
        fp.printRecTotal(150, 200, "CASH");
        fp.endFiscalReceipt(false);
        fp.close();
        connection.disconnect();

        StringBuilder codes = new StringBuilder();
        for (String line : standIn.output("COM5").split("\n")) {
            codes.append(line.substring(0, 2)).append(' ');
        }
        assertEquals("DB DB 01 D2 D4 D5 06 ", codes.toString());
        assertTrue(standIn.output("COM5").contains("COFFEE"));
    }

    @Test(timeout = 60000)
    public void claimAfterCloseIsRejected() throws Exception {
        fp.close();
        try {
            fp.claim(1000);
            fail("claim of a closed device");
        } catch (JposException je) {
            assertEquals(JposConst.JPOS_E_CLOSED, je.getErrorCode());
        }
        connection.disconnect();
    }
}
