package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.MSR;
import jpos.events.DataEvent;
import jpos.events.DataListener;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.testsupport.Rs232StandIn;

/**
 * The 4840 MSR of the shipped jpos.xml (MSR4840 on COM2) through JCL, the service, posj and
 * javax.comm to the RS-232 stand-in: a card the stand-in reads arrives as a DataEvent with its
 * tracks.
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
        standIn.devices.input("/dev/ttyS1", "%B4111111111111111^DOE/JOHN^2512101?;4111111111111111=2512101?");
        String read = tracks.poll(10, TimeUnit.SECONDS);
        msr.close();
        assertNotNull("no DataEvent", read);
        assertEquals("B4111111111111111^DOE/JOHN^2512101|4111111111111111=2512101", read);
    }
}
