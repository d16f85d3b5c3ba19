/*
 * Drives a POS keyboard found through PosKbdManager with input written to a temporary file. The
 * file path is set as poskbd.stub.file before the keyboards are listed, and every test shares the
 * first keyboard found. One test appends scancode text and waits for the listener to receive the
 * bytes in order; the other sets the LEDs and reads them back.
 */
package com.ibm.poskbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ListIterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.poskbd.event.KeyboardEvent;
import com.ibm.poskbd.event.KeyboardListener;
import com.ibm.poskbd.event.ScancodeEvent;

/**
 * The POS keyboard through PosKbdManager, with the PosKbd stand-in library (java.library.path)
 * playing the keyboard: it reads the scancodes from the file named by poskbd.stub.file.
 */
public class PosKbdManagerTest {
    private static File input;
    /**
     * Static, so it is set once in startKeyboard and shared by every test of the class.
     */
    private static Keyboard keyboard;

    @BeforeClass
    public static void startKeyboard() throws Exception {
        input = File.createTempFile("poskbd", ".txt");
        input.deleteOnExit();
        System.setProperty("poskbd.stub.file", input.getPath());
        ListIterator keyboards = PosKbdManager.getInstance().getKeyboards();
        assertTrue("no keyboard found (is the PosKbd stand-in on java.library.path?)", keyboards.hasNext());
        keyboard = (Keyboard) keyboards.next();
    }

    private static void append(String line) throws Exception {
        // Opened in append mode and closed after each line, so earlier input stays and the new
        // line is on disk when the reader looks.
        FileOutputStream out = new FileOutputStream(input, true);
        out.write((line + "\n").getBytes("US-ASCII"));
        out.close();
    }

    @Test
    public void scancodesReachTheKeyboardListener() throws Exception {
        // A blocking queue lets the test thread wait for bytes added by the listener, which may
        // run on another thread.
        final BlockingQueue received = new LinkedBlockingQueue();
        keyboard.addKeyboardListener(new KeyboardListener() {
            public void scancodeReceived(ScancodeEvent event) {
                received.add(new Byte(event.getScancode()));
            }
            public void keyboardConnected(KeyboardEvent event) {}
            public void keyboardDisconnected(KeyboardEvent event) {}
        });
        keyboard.setEnable(true);
        append("1e 9e");
        // poll returns null after 5 seconds with nothing received, so a missing scancode fails the
        // assertion instead of hanging the test.
        assertEquals(new Byte((byte) 0x1e), received.poll(5, TimeUnit.SECONDS));
        assertEquals(new Byte((byte) 0x9e), received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void ledsSetAreReadBack() {
        keyboard.setLeds(new Leds() {
            public boolean getCapsLock() { return true; }
            public boolean getNumLock() { return false; }
            public boolean getScrollLock() { return true; }
        });
        Leds leds = keyboard.getLeds();
        assertNotNull(leds);
        assertTrue(leds.getCapsLock());
        assertFalse(leds.getNumLock());
        assertTrue(leds.getScrollLock());
    }
}
