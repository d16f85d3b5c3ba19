package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.Keylock;
import jpos.KeylockConst;
import jpos.POSKeyboard;
import jpos.POSKeyboardConst;
import jpos.ToneIndicator;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.services.KeylockService112;
import jpos.services.ToneIndicatorService112;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.posj.Handle;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.util.DevCats;
import com.ibm.testsupport.Rs485StandIn;

/**
 * The RS-485 POS keyboard of the shipped jpos.xml with its keylock and tone (POSKeyboard485,
 * Keylock485, ToneIndicator485) through JCL, the services, posj and the JSIO client to the RS-485
 * daemon stand-in: a key the keyboard sends arrives as a DataEvent with the key's data, the key
 * position it reports arrives, a sound reaches the keyboard, the keyboard answers the statistic
 * requests with the keys it counted.
 */
public class POSKeyboardRs485Test {
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("keyboard keyboard 0x10");

    /** The control stand-ins have only the members the project calls: the others go to the service. */
    private static class KeylockControl extends Keylock {
        /**
         * Typed access to the service, on which the tests call getKeyPosition and
         * waitForKeylockChange.
         */
        KeylockService112 keylock() throws JposException { return service(KeylockService112.class); }
    }

    private static class ToneControl extends ToneIndicator {
        ToneIndicatorService112 tone() throws JposException { return service(ToneIndicatorService112.class); }
    }

    @Test(timeout = 60000)
    public void aKeyArrivesAsADataEvent() throws Exception {
        final POSKeyboard keyboard = new POSKeyboard();
        // key[0] is -1 until a DataEvent arrives and -2 if reading the data threw; key[1] holds
        // the event type.
        final int[] key = { -1, -1 };
        keyboard.addDataListener(new DataListener() {
            public void dataOccurred(DataEvent e) {
                // Held under the same lock as the wait below, so the writes are seen by the
                // waiting thread.
                synchronized (key) {
                    try {
                        key[0] = keyboard.getPOSKeyData();
                        key[1] = keyboard.getPOSKeyEventType();
                    } catch (jpos.JposException je) {
                        key[0] = -2;
                    }
                    key.notifyAll();
                }
            }
        });
        keyboard.open("POSKeyboard485");
        keyboard.claim(5000);
        keyboard.setDeviceEnabled(true);
        keyboard.setDataEventEnabled(true);
        standIn.input("keyboard", "hex 1e");
        synchronized (key) {
            long end = System.currentTimeMillis() + 10000;
            while (key[0] == -1 && System.currentTimeMillis() < end)
                key.wait(500);
        }
        assertTrue("no DataEvent", key[0] != -1);
        assertEquals(0x1E, key[0]);
        assertEquals(POSKeyboardConst.KBD_KET_KEYDOWN, key[1]);
        keyboard.close();
    }

    /**
     * The keyboard's service asks for KeyPressedCount only of the keyboards whose id says they keep
     * it, so the test asks the keyboard's Handle as the service's statistic request does.
     */
    @Test(timeout = 60000)
    public void theKeyboardCountsTheKeysItSent() throws Exception {
        POSKeyboard keyboard = new POSKeyboard();
        keyboard.open("POSKeyboard485");
        try {
            keyboard.claim(5000);
            keyboard.setDeviceEnabled(true);
            // The key must match the keyboard's address in the rule's spec (0x10), or the registry
            // gives another handle.
            Handle handle = PosSystemManager.getInstance().getHandleRegistry()
                    .getHandle(new Rs485HandleKey(DevCats.POSKEYBOARD_DEVCAT, 0, (byte) 1, (byte) 1, (byte) 0x10));
            // Read first and compared as keys + 1, so keys sent by other tests on the same
            // class-wide daemon do not matter.
            int keys = Rs485StandIn.counter(handle, "KeyPressedCount");
            standIn.input("keyboard", "hex 1e");
            assertEquals(keys + 1, Rs485StandIn.counter(handle, "KeyPressedCount"));
        } finally {
            keyboard.close();
        }
    }

    @Test(timeout = 60000)
    public void theKeyPositionArrivesAsAStatusUpdateEvent() throws Exception {
        final BlockingQueue<Integer> positions = new LinkedBlockingQueue<Integer>();
        KeylockControl keylock = new KeylockControl();
        keylock.open("Keylock485");
        try {
            keylock.addStatusUpdateListener(new StatusUpdateListener() {
                public void statusUpdateOccurred(StatusUpdateEvent e) { positions.add(e.getStatus()); }
            });
            keylock.setDeviceEnabled(true);
            // the keyboard answered the status request with its position
            assertEquals(KeylockConst.LOCK_KP_LOCK, keylock.keylock().getKeyPosition());
            // Position 2 from the keyboard is reported as LOCK_KP_NORM, both as an event and as
            // the position property.
            standIn.input("keyboard", "keylock 2");
            assertEquals(Integer.valueOf(KeylockConst.LOCK_KP_NORM), positions.poll(10, TimeUnit.SECONDS));
            assertEquals(KeylockConst.LOCK_KP_NORM, keylock.keylock().getKeyPosition());
        } finally {
            keylock.close();
        }
    }

    @Test(timeout = 60000)
    public void waitingForAKeyChangeThatDoesNotComeTimesOut() throws Exception {
        KeylockControl keylock = new KeylockControl();
        keylock.open("Keylock485");
        try {
            keylock.setDeviceEnabled(true);
            try {
                // Nothing is sent, so any position change would be wrong; the 500 ms wait must end
                // in JPOS_E_TIMEOUT.
                keylock.keylock().waitForKeylockChange(KeylockConst.LOCK_KP_ANY, 500);
                fail("the key did not move");
            } catch (JposException e) {
                assertEquals(JposConst.JPOS_E_TIMEOUT, e.getErrorCode());
            }
        } finally {
            keylock.close();
        }
    }

    @Test(timeout = 60000)
    public void aSoundReachesTheKeyboard() throws Exception {
        ToneControl tone = new ToneControl();
        tone.open("ToneIndicator485");
        try {
            tone.claim(5000);
            tone.setDeviceEnabled(true);
            tone.tone().setTone1Pitch(1000);
            tone.tone().setTone1Duration(100);
            tone.tone().sound(1, 0);
            String output = standIn.output("keyboard", "[tone");
            // The test sets no volume, so the 100 on the keyboard is the volume the service sends
            // unless told otherwise.
            assertTrue(output, output.contains("[tone 1000 Hz 100 ms volume 100]"));
        } finally {
            tone.close();
        }
    }
}
