package com.ibm.jpos.services;

import static org.junit.Assert.assertEquals;

import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.FiscalPrinterService113;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.testsupport.Rs232StandIn;

/**
 * The Italian fiscal service of the shipped jpos.xml (FiscalPrinterItaly, loaded by
 * FiscalPrinterLoaderItaly) over the fiscal printer FiscalPrinter232 that it names: its commands
 * go through the sdi service's directIO and the RS-232 fiscal link to the printer stand-in,
 * which runs them.
 */
public class FiscalPrinterServiceItalyRs232Test {
    private static Rs232StandIn standIn;

    @BeforeClass
    public static void startTheDevices() throws Exception {
        standIn = new Rs232StandIn();
    }

    @AfterClass
    public static void stopTheDevices() {
        standIn.devices.stop();
    }

    @Test(timeout = 120000)
    public void fiscalReceiptIsPrintedByThePrinter() throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("FiscalPrinterItaly");
        connection.connect();
        FiscalPrinterService113 fp = (FiscalPrinterService113) connection.getService();
        fp.open("FiscalPrinterItaly", FiscalDeviceDouble.HOST);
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
        assertEquals("F8 DB 01 D2 D4 D5 06 EE ", codes.toString());
        assertEquals(true, standIn.output("COM5").contains("COFFEE"));
    }
}
