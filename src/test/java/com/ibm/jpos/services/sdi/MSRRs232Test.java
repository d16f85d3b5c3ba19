package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.MSR;
import jpos.events.DataEvent;
import jpos.events.DataListener;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.posj.Handle;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.rs232.Rs232HandleKey;
import com.ibm.posj.util.DevCats;
import com.ibm.testsupport.Rs232StandIn;

/**
 * The 4840 MSR of the shipped jpos.xml (MSR4840 on COM2) through JCL, the service, posj and
 * javax.comm to the RS-232 stand-in: a card the stand-in reads arrives as a DataEvent with its
 * tracks; the MSR answers the statistic requests with the cards it counted.
 */
public class MSRRs232Test {
    @ClassRule
    public static final Rs232StandIn standIn = new Rs232StandIn();

    @Test(timeout = 60000)
    public void swipedCardArrivesWithItsTracks() throws Exception {
        final MSR msr = new MSR();
        final BlockingQueue<String> tracks = new LinkedBlockingQueue<String>();
        msr.addDataListener(new DataListener() {
            public void dataOccurred(DataEvent e) {
                try {
                    // ISO-8859-1 maps each track byte to one character. An exception is queued as
                    // text, so the assertion shows it instead of a timeout.
                    tracks.add(new String(msr.getTrack1Data(), "ISO-8859-1") + "|" + new String(msr.getTrack2Data(), "ISO-8859-1"));
                } catch (Exception ex) {
                    tracks.add(ex.toString());
                }
            }
        });
        msr.open("MSR4840");
        msr.claim(5000);
        msr.setDeviceEnabled(true);
        msr.setDataEventEnabled(true);
        // Input on /dev/ttyS1 reaches the MSR on COM2. The sentinels %, ; and ? are stripped, so
        // "%B4111...2512101?" arrives as track 1 "B4111...2512101".
        standIn.devices.input("/dev/ttyS1", "%B4111111111111111^DOE/JOHN^2512101?;4111111111111111=2512101?");
        String read = tracks.poll(10, TimeUnit.SECONDS);
        msr.close();
        assertNotNull("no DataEvent", read);
        assertEquals("B4111111111111111^DOE/JOHN^2512101|4111111111111111=2512101", read);
    }

    /**
     * The MSR's service asks for GoodReadCount only of the MSRs whose id says they keep it, so the
     * test asks the MSR's Handle as the service's statistic request does; the service's own
     * statistics come as the UPOSStat XML.
     */
    @Test(timeout = 60000)
    public void theMSRCountsTheCardsItRead() throws Exception {
        MSR msr = new MSR();
        msr.open("MSR4840");
        try {
            msr.claim(5000);
            msr.setDeviceEnabled(true);
            Handle handle = PosSystemManager.getInstance().getHandleRegistry()
                    .getHandle(new Rs232HandleKey(DevCats.MSR_DEVCAT, 0, "COM2"));
            // The count is read before the swipe and must rise by exactly one for this card.
            int reads = Rs232StandIn.counter(handle, "GoodReadCount");
            standIn.devices.input("/dev/ttyS1", "%B4111111111111111^DOE/JOHN^2512101?;4111111111111111=2512101?");
            assertEquals(reads + 1, Rs232StandIn.counter(handle, "GoodReadCount"));
            String[] statistics = { "" };
            msr.retrieveStatistics(statistics);
            // Only the device category is checked, because these statistics do not carry the MSR's
            // read count.
            assertTrue(statistics[0], statistics[0].contains("<DeviceCategory UPOS=\"MSR\"/>"));
        } finally {
            msr.close();
        }
    }
}
