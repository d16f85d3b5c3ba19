package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposException;
import jpos.MotionSensor;
import jpos.MotionSensorConst;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.services.MotionSensorService112;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.posj.Handle;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.AbstractHandleImp;
import com.ibm.posj.util.DevCats;
import com.ibm.testsupport.StandInFolder;

/**
 * MotionSensor of the shipped jpos.xml through JCL, the service and the embedded bus of posj to
 * the sensor's state file, which the posj property
 * com.ibm.posj.bus.embedded.EmbeddedMotionSensorHandleImp.file names: the sensor appends a line
 * "motion" or "no motion" at each change.
 */
public class MotionSensorEmbeddedTest {
    @ClassRule
    public static final StandInFolder sensor = new StandInFolder() {
        protected void start() {
            // Set when the rule starts, before any test, so the property already names the file
            // when a test opens the control.
            System.setProperty("com.ibm.posj.bus.embedded.EmbeddedMotionSensorHandleImp.file", input().getPath());
        }

        public void stop() {}
    };

    /** The control stand-in has only the members the project calls: the others go to its service. */
    private static class Sensor extends MotionSensor {
        /**
         * Reaches the service behind the control, typed as the 1.12 service, for setTimeout.
         */
        MotionSensorService112 sensor() throws JposException { return service(MotionSensorService112.class); }
    }

    private static File input() {
        return new File(sensor.dir, "motionsensor-input.txt");
    }

    private static void send(String line) throws Exception {
        // CREATE makes the file at the first send and APPEND keeps earlier lines, so each state
        // change is one more newline-ended line.
        Files.write(input().toPath(), (line + "\n").getBytes("ISO-8859-1"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    @Test(timeout = 30000)
    public void theStateAtEnableThenNoMotionAfterTheTimeoutAndMotionAtOnce() throws Exception {
        final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<Integer>();
        // Written before open, so the state found at enable is motion, as getMotion then asserts.
        send("motion");
        Sensor control = new Sensor();
        control.open("MotionSensor");
        try {
            control.addStatusUpdateListener(new StatusUpdateListener() {
                public void statusUpdateOccurred(StatusUpdateEvent e) { statuses.add(e.getStatus()); }
            });
            control.setDeviceEnabled(true);
            assertTrue(control.getMotion());

            control.sensor().setTimeout(1000);
            // Taken before "no motion" is written: the absent status must come at least 1000 ms
            // later, e.g. written at 0 ms, reported at 1000 ms or after.
            long start = System.currentTimeMillis();
            send("no motion");
            // poll returns null if no status comes within 10 s, which fails the comparison.
            assertEquals(Integer.valueOf(MotionSensorConst.MOTION_M_ABSENT), statuses.poll(10, TimeUnit.SECONDS));
            assertTrue(System.currentTimeMillis() - start >= 1000);
            assertFalse(control.getMotion());

            send("motion");
            assertEquals(Integer.valueOf(MotionSensorConst.MOTION_M_PRESENT), statuses.poll(10, TimeUnit.SECONDS));
            assertTrue(control.getMotion());
        } finally {
            control.close();
        }
    }

    @Test(timeout = 30000)
    public void noMotionIsReportedAgainAfterATimeoutThatRanOutWhileTheSensorWasOffline() throws Exception {
        final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<Integer>();
        send("motion");
        Sensor control = new Sensor();
        control.open("MotionSensor");
        // the bus side of the sensor, which tells the service when the sensor goes and comes back
        Handle handle = (Handle) PosSystemManager.getInstance().getHandleRegistry().getHandles(DevCats.MOTIONSENSOR_DEVCAT).next();
        AbstractHandleImp bus = (AbstractHandleImp) handle.getHandleImp();
        try {
            control.addStatusUpdateListener(new StatusUpdateListener() {
                public void statusUpdateOccurred(StatusUpdateEvent e) { statuses.add(e.getStatus()); }
            });
            control.setDeviceEnabled(true);
            control.sensor().setTimeout(1000);

            // the sensor goes offline after the no-motion wait has begun, and the wait runs out then
            send("no motion");
            // No motion at 0 ms, offline at about 400 ms: the 1000 ms wait runs out while offline,
            // and the 1500 ms poll up to about 1900 ms must see no status.
            Thread.sleep(400);
            bus.setOnline(false);
            assertEquals(null, statuses.poll(1500, TimeUnit.MILLISECONDS));
            bus.setOnline(true);

            send("motion");
            // Gives the service time to take the motion line before getMotion is asserted.
            Thread.sleep(500);
            assertTrue(control.getMotion());
            send("no motion");
            assertEquals(Integer.valueOf(MotionSensorConst.MOTION_M_ABSENT), statuses.poll(10, TimeUnit.SECONDS));
            assertFalse(control.getMotion());
        } finally {
            // Online again even when an assertion failed, before the control is closed.
            bus.setOnline(true);
            control.close();
        }
    }
}
