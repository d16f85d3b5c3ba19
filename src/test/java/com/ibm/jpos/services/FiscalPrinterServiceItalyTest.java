package com.ibm.jpos.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jpos.JposConst;
import jpos.JposException;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.FiscalPrinterService113;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FiscalPrinterServiceItaly loaded by JCL through FiscalPrinterLoaderItaly, driving the fiscal printer
 * entry that its jpos.xml entry names.
 */
public class FiscalPrinterServiceItalyTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JposServiceConnection connection;
    private FiscalPrinterService113 fp;

    @Before
    public void load() throws Exception {
        FiscalDeviceDouble.configure(tmp.getRoot(), "FiscalItaly", FiscalPrinterLoaderItaly.class.getName(),
                FiscalPrinterServiceItaly.class.getName());
        connection = JposServiceLoader.findService("FiscalItaly");
        connection.connect();
        fp = (FiscalPrinterService113) connection.getService();
        fp.open("FiscalItaly", FiscalDeviceDouble.HOST);
    }

    @Test(timeout = 60000)
    public void printsFiscalReceiptThroughTheDevice() throws Exception {
        fp.claim(1000);
        fp.beginFiscalReceipt(true);
        fp.printRecItem("ITEM", 150, 1000, 1, 150, "");
        fp.printRecTotal(150, 200, "CASH");
        fp.endFiscalReceipt(false);
        fp.release();
        fp.close();
        connection.disconnect();

        assertArrayEquals(new int[] { 0x01, 0xD2, 0xD4, 0xD5, 0x06, 0xEE }, FiscalDeviceDouble.opcodes());
        assertTrue(new String(FiscalDeviceDouble.commands.get(1), "ISO8859_1").contains("ITEM"));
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
