package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertTrue;

import jpos.ToneIndicator;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.ToneIndicatorService12;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.testsupport.Callbacks;
import com.ibm.testsupport.Rs485StandIn;

/**
 * The tone indicator of the 4610 printer of the shipped jpos.xml (ToneIndicator4610) through JCL
 * (the service it connects, used as the control would use it), posj and the JSIO client to the
 * RS-485 daemon stand-in: a sound sounds the printer's beeper.
 */
public class ToneIndicator4610Rs485Test {
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("printer printer4610 0x35");

    @Test(timeout = 60000)
    public void soundBeepsThePrinter() throws Exception {
        // The service is reached through JCL without a control, and its methods are called as the
        // control would call them.
        JposServiceConnection connection = JposServiceLoader.findService("ToneIndicator4610");
        connection.connect();
        ToneIndicatorService12 tone = (ToneIndicatorService12) connection.getService();
        // The service reports back through these callbacks on a plain ToneIndicator control.
        tone.open("ToneIndicator4610", new Callbacks(new ToneIndicator()));
        tone.claim(5000);
        tone.setDeviceEnabled(true);
        tone.setTone1Pitch(1000);
        tone.setTone1Duration(100);
        tone.sound(1, 0);
        String paper = standIn.output("printer", "[beep]");
        // Only the beep reaches the paper; pitch and duration are not checked.
        assertTrue(paper, paper.contains("[beep]"));
        tone.close();
    }
}
