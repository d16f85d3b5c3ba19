package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposException;
import jpos.Keylock;
import jpos.KeylockConst;
import jpos.ToneIndicator;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceLoader;
import jpos.services.KeylockService112;
import jpos.services.ToneIndicatorService112;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.os.sockets.SioServicesImp;

import standin.rs485.Rs485Daemon;

/**
 * The keylock and the tone of the RS-485 POS keyboard of the shipped jpos.xml (Keylock485,
 * ToneIndicator485) through JCL, the services, posj and the JSIO client to the RS-485 daemon
 * stand-in: the key position the keyboard reports arrives, a sound reaches the keyboard.
 */
public class KeylockToneRs485Test {
    private static Rs485Daemon daemon;
    private static File output;

    /** The control stand-ins have only the members the project calls: the others go to the service. */
    private static class KeylockControl extends Keylock {
        KeylockService112 keylock() throws JposException { return service(KeylockService112.class); }
    }

    private static class ToneControl extends ToneIndicator {
        ToneIndicatorService112 tone() throws JposException { return service(ToneIndicatorService112.class); }
    }

    @BeforeClass
    public static void startTheDaemon() throws Exception {
        File dir = File.createTempFile("rs485", "");
        dir.delete();
        dir.mkdir();
        output = new File(dir, "keyboard.txt");
        Properties settings = new Properties();
        settings.setProperty("rs485.port", "0");
        settings.setProperty("rs485.devices", "keyboard");
        settings.setProperty("rs485.device.keyboard.kind", "keyboard");
        settings.setProperty("rs485.device.keyboard.number", "0x10");
        settings.setProperty("rs485.device.keyboard.output", output.getPath());
        daemon = new Rs485Daemon(settings, dir);
        daemon.start();
        SioHostManager.getSioServices();
        SioServicesImp.SERVER_PORT = daemon.getPort();

        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile",
                new File(KeylockToneRs485Test.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
        JposServiceLoader.getManager().reloadEntryRegistry();
    }

    @AfterClass
    public static void stopTheDaemon() {
        daemon.stop();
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
            daemon.getDevice("keyboard").input("keylock 2");
            assertEquals(Integer.valueOf(KeylockConst.LOCK_KP_NORM), positions.poll(10, TimeUnit.SECONDS));
            assertEquals(KeylockConst.LOCK_KP_NORM, keylock.keylock().getKeyPosition());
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
            for (int i = 0; i < 100 && !read(output).contains("[tone"); i++) {
                Thread.sleep(100);
            }
            assertTrue(read(output), read(output).contains("[tone 1000 Hz 100 ms volume 100]"));
        } finally {
            tone.close();
        }
    }

    private static String read(File f) throws Exception {
        FileInputStream in = new FileInputStream(f);
        byte[] b = new byte[(int) f.length()];
        int n = in.read(b);
        in.close();
        return new String(b, 0, Math.max(n, 0), "ISO-8859-1");
    }
}
