package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposException;
import jpos.Keylock;
import jpos.KeylockConst;
import jpos.MSR;
import jpos.POSKeyboard;
import jpos.POSKeyboardConst;
import jpos.ToneIndicator;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.services.KeylockService112;
import jpos.services.ToneIndicatorService112;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The POS keyboard devices of the shipped jpos.xml (POSKeyboardPosKbd, KeylockPosKbd, MSRPosKbd,
 * ToneIndicatorPosKbd) through JCL, the services and the PosKbd bus of posj to the PosKbd library
 * stand-in, whose input is the file of poskbd.stub.file.
 */
public class PosKbdDevicesTest {
    private File input;

    /** The control stand-ins have only the members the project calls: the others go to the service. */
    private static class KeylockControl extends Keylock {
        /**
         * Gives the test the connected service, so it can call members such as getKeyPosition and
         * waitForKeylockChange through it.
         */
        KeylockService112 keylock() throws JposException { return service(KeylockService112.class); }
    }

    private static class ToneControl extends ToneIndicator {
        ToneIndicatorService112 tone() throws JposException { return service(ToneIndicatorService112.class); }
    }

    @BeforeClass
    public static void useTheShippedJposXml() throws Exception {
        // These two properties make JCL build its registry with the simple XML populator, reading
        // the jpos.xml found on the test classpath.
        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile",
                new File(PosKbdDevicesTest.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
    }

    /** Each test gives the stand-in a file of its own. */
    @Before
    public void newInputFile() throws Exception {
        // Each test starts with an empty file of its own, so lines sent by an earlier test are not
        // in its input; deleteOnExit removes the files when the JVM ends.
        input = File.createTempFile("poskbd", ".txt");
        input.deleteOnExit();
        System.setProperty("poskbd.stub.file", input.getPath());
    }

    private void send(String line) throws Exception {
        // The second argument opens the file for appending, so earlier lines stay; closing after
        // each line writes it out before send returns.
        FileWriter out = new FileWriter(input, true);
        out.write(line + "\n");
        out.close();
    }

    @Test(timeout = 30000)
    public void aKeyPressedArrivesAsADataEventWithTheMappedKey() throws Exception {
        final BlockingQueue<DataEvent> events = new LinkedBlockingQueue<DataEvent>();
        POSKeyboard kbd = new POSKeyboard();
        kbd.open("POSKeyboardPosKbd");
        try {
            kbd.addDataListener(new DataListener() {
                public void dataOccurred(DataEvent e) { events.add(e); }
            });
            kbd.claim(1000);
            kbd.setDeviceEnabled(true);
            kbd.setDataEventEnabled(true);
            // In scancode set 1 a break code is the make code with the high bit set, so 0x1e is
            // pressed and 0x9e released; the test expects the press as a KEYDOWN.
            send("1e 9e");
            assertNotNull(events.poll(10, TimeUnit.SECONDS));
            // scancode set 1: the key code is the make code
            assertEquals(0x1e, kbd.getPOSKeyData());
            assertEquals(POSKeyboardConst.KBD_KET_KEYDOWN, kbd.getPOSKeyEventType());
        } finally {
            // Closing in finally releases the claim even when an assertion fails, so the next test
            // can open the same device.
            kbd.close();
        }
    }

    @Test(timeout = 30000)
    public void aStatusTurnsTheKeyAndFiresAStatusEvent() throws Exception {
        final BlockingQueue<Integer> positions = new LinkedBlockingQueue<Integer>();
        KeylockControl keylock = new KeylockControl();
        keylock.open("KeylockPosKbd");
        try {
            keylock.addStatusUpdateListener(new StatusUpdateListener() {
                public void statusUpdateOccurred(StatusUpdateEvent e) { positions.add(e.getStatus()); }
            });
            keylock.setDeviceEnabled(true);
            send("status: 02 00");
            assertEquals(Integer.valueOf(KeylockConst.LOCK_KP_NORM), positions.poll(10, TimeUnit.SECONDS));
            assertEquals(KeylockConst.LOCK_KP_NORM, keylock.keylock().getKeyPosition());
        } finally {
            keylock.close();
        }
    }

    @Test(timeout = 30000)
    public void aCardArrivesAsADataEventWithItsTracks() throws Exception {
        final BlockingQueue<DataEvent> events = new LinkedBlockingQueue<DataEvent>();
        MSR msr = new MSR();
        msr.open("MSRPosKbd");
        try {
            msr.addDataListener(new DataListener() {
                public void dataOccurred(DataEvent e) { events.add(e); }
            });
            msr.claim(1000);
            msr.setDeviceEnabled(true);
            msr.setDataEventEnabled(true);
            // The card text goes as hex bytes; the expected tracks below exclude the sentinels, so
            // %, ? and ; are stripped.
            send("msr: " + hex("%B4111111111111111^DOE/JOHN^2512?;4111111111111111=2512?"));
            assertNotNull(events.poll(10, TimeUnit.SECONDS));
            assertArrayEquals("B4111111111111111^DOE/JOHN^2512".getBytes("ISO-8859-1"), msr.getTrack1Data());
            assertArrayEquals("4111111111111111=2512".getBytes("ISO-8859-1"), msr.getTrack2Data());
        } finally {
            msr.close();
        }
    }

    @Test(timeout = 30000)
    public void aToneSoundsAndCompletes() throws Exception {
        ToneControl tone = new ToneControl();
        tone.open("ToneIndicatorPosKbd");
        try {
            tone.claim(1000);
            tone.setDeviceEnabled(true);
            tone.tone().setTone1Pitch(800);
            tone.tone().setTone1Duration(100);
            // The clock starts after the property setup, so the measured time covers only the
            // sound call.
            long start = System.currentTimeMillis();
            tone.tone().sound(1, 0);
            // a sync sound returns when the keyboard has sounded the tone
            assertTrue(System.currentTimeMillis() - start >= 100);
        } finally {
            tone.close();
        }
    }

    /**
     * Turns each character into two lower-case hex digits and a space, trimming the last space;
     * for example "%B" gives "25 42".
     */
    private static String hex(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(String.format("%02x ", (int) c));
        return b.toString().trim();
    }
}
