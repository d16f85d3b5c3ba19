package com.ibm.jpos.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jpos.JposConst;
import jpos.JposException;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.FiscalPrinterService113;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import com.ibm.testsupport.Callbacks;
import com.ibm.testsupport.Rs232StandIn;

/**
 * The country fiscal services of the shipped jpos.xml (FiscalPrinterItaly, FiscalPrinterGreece,
 * FiscalPrinterTurkey, each loaded by its FiscalPrinterLoader) over the fiscal printer
 * FiscalPrinter232 that they name: their commands go through the sdi service's directIO and the
 * RS-232 fiscal link to the printer stand-in, which runs them.
 */
@RunWith(Parameterized.class)
public class FiscalPrinterCountryServicesTest {
    @ClassRule
    public static final Rs232StandIn standIn = new Rs232StandIn();

    private final String logicalName;
    private final String payment;
    private final String codes;
    private JposServiceConnection connection;
    private FiscalPrinterService113 fp;

    /** The entry, the payment description of its receipt, the command codes the printer runs. */
    @Parameters(name = "{0}")
    public static Object[][] services() {
        // codes lists the first two characters of each journal line, in order, each followed by
        // one space.
        return new Object[][] {
                { "FiscalPrinterItaly", "CASH", "F8 DB 01 D2 D4 D5 06 EE " },
                { "FiscalPrinterGreece", "CASH", "DB DB 01 D2 D4 D5 06 " },
                // the first character of a Turkish payment description is the payment type
                { "FiscalPrinterTurkey", "0CASH", "DB 01 EA D2 D4 D5 06 EE " } };
    }

    public FiscalPrinterCountryServicesTest(String logicalName, String payment, String codes) {
        this.logicalName = logicalName;
        this.payment = payment;
        this.codes = codes;
    }

    @Before
    public void load() throws Exception {
        connection = JposServiceLoader.findService(logicalName);
        connection.connect();
        fp = (FiscalPrinterService113) connection.getService();
        fp.open(logicalName, new Callbacks(null));
    }

    @Test(timeout = 120000)
    public void fiscalReceiptIsPrintedByThePrinter() throws Exception {
        // Offset into the accumulated output, so only this receipt's lines are compared.
        int start = standIn.output("COM5").length();
        fp.claim(5000);
        fp.setDeviceEnabled(true);
        fp.beginFiscalReceipt(true);
        // Quantity 1000 is one unit, with the three implied decimals JavaPOS uses.
        fp.printRecItem("COFFEE", 150, 1000, 1, 150, "");
        // Pays 200 against a total of 150.
        fp.printRecTotal(150, 200, payment);
        fp.endFiscalReceipt(false);
        // Closed and disconnected before the journal is read, so all of the receipt's output is
        // in.
        fp.close();
        connection.disconnect();

        String journal = standIn.output("COM5").substring(start);
        StringBuilder found = new StringBuilder();
        for (String line : journal.split("\n")) {
            // A journal line shorter than two characters makes substring throw.
            found.append(line.substring(0, 2)).append(' ');
        }
        assertEquals(codes, found.toString());
        assertTrue(journal, journal.contains("COFFEE"));
    }

    @Test(timeout = 60000)
    public void claimAfterCloseIsRejected() throws Exception {
        // The @Before method opened the device, so this close is what makes the claim fail with
        // JPOS_E_CLOSED.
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
