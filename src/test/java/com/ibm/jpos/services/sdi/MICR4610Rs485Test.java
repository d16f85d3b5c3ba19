package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jpos.MICR;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.MICRService112;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.testsupport.Callbacks;
import com.ibm.testsupport.Rs485StandIn;

/**
 * The MICR of the 4610 printer of the shipped jpos.xml (MICR4610) through JCL (the service it
 * connects, used as the control would use it), posj and the JSIO client to the RS-485 daemon
 * stand-in: a check given to the printer is inserted, read (a DataEvent with its E13B line as the
 * raw data) and ejected, and the MICR's statistics count it as a good read.
 */
public class MICR4610Rs485Test {
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("printer printer4610 0x35 micr=true");

    @Test(timeout = 60000)
    public void aCheckIsInsertedReadEjectedAndCounted() throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("MICR4610");
        connection.connect();
        MICRService112 micr = (MICRService112) connection.getService();
        Callbacks callbacks = new Callbacks(new MICR());
        micr.open("MICR4610", callbacks);
        micr.claim(5000);
        micr.setDeviceEnabled(true);
        micr.setDataEventEnabled(true);
        // This reads the count before the check, because statistics are kept across runs and only
        // the increase is asserted.
        int reads = goodReadCount(micr);

        // The MICR line is queued at the printer before beginInsertion waits up to 10 s for the
        // check.
        standIn.input("printer", "micr T123456780T 12345678O 0456");
        micr.beginInsertion(10000);
        micr.endInsertion();
        assertTrue("DataEvent", callbacks.waitForData() != null);
        // RawData is kept in lower case (MICRServiceState)
        assertEquals("t123456780t 12345678o 0456", micr.getRawData());

        micr.beginRemoval(10000);
        micr.endRemoval();
        // The printer output shows the line in its original upper case, unlike RawData.
        assertTrue(standIn.output("printer"), standIn.output("printer").contains("[check ejected: T123456780T 12345678O 0456]"));
        assertEquals(reads + 1, goodReadCount(micr));
        micr.close();
    }

    /** @return GoodReadCount of all the statistics of the MICR (UPOSStat XML) */
    private static int goodReadCount(MICRService112 micr) throws Exception {
        String[] statistics = { "" };
        micr.retrieveStatistics(statistics);
        // The count is taken from the first GoodReadCount entry in the UPOSStat XML, and the test
        // fails if there is none.
        Matcher m = Pattern.compile("<Name>GoodReadCount</Name>\\s*<Value>(\\d+)</Value>").matcher(statistics[0]);
        assertTrue(statistics[0], m.find());
        return Integer.parseInt(m.group(1));
    }
}
