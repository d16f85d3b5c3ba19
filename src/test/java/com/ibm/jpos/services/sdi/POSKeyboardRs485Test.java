package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jpos.POSKeyboard;
import jpos.POSKeyboardConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.loader.JposServiceLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.testsupport.Rs485StandIn;

/**
 * The POS keyboard of the shipped jpos.xml (POSKeyboard485) through JCL, the service, posj and
 * the JSIO client to the RS-485 daemon stand-in: a key the stand-in sends reaches the application
 * as a DataEvent with the key's data.
 */
public class POSKeyboardRs485Test {
    private static Rs485StandIn standIn;

    @BeforeClass
    public static void startTheDaemon() throws Exception {
        standIn = new Rs485StandIn("keyboard keyboard 0x10");
    }

    @AfterClass
    public static void stopTheDaemon() {
        standIn.daemon.stop();
    }

    @Test(timeout = 60000)
    public void aKeyArrivesAsADataEvent() throws Exception {
        final POSKeyboard keyboard = new POSKeyboard();
        final int[] key = { -1, -1 };
        keyboard.addDataListener(new DataListener() {
            public void dataOccurred(DataEvent e) {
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
}
