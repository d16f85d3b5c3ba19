package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * raw data) and ejected.
 */
public class MICR4610Rs485Test {
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("printer printer4610 0x35 micr=true");

    @Test(timeout = 60000)
    public void aCheckIsInsertedReadAndEjected() throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("MICR4610");
        connection.connect();
        MICRService112 micr = (MICRService112) connection.getService();
        Callbacks callbacks = new Callbacks(new MICR());
        micr.open("MICR4610", callbacks);
        micr.claim(5000);
        micr.setDeviceEnabled(true);
        micr.setDataEventEnabled(true);

        standIn.input("printer", "micr T123456780T 12345678O 0456");
        micr.beginInsertion(10000);
        micr.endInsertion();
        assertTrue("DataEvent", callbacks.waitForData() != null);
        // RawData is kept in lower case (MICRServiceState)
        assertEquals("t123456780t 12345678o 0456", micr.getRawData());

        micr.beginRemoval(10000);
        micr.endRemoval();
        assertTrue(standIn.output("printer"), standIn.output("printer").contains("[check ejected: T123456780T 12345678O 0456]"));
        micr.close();
    }
}
