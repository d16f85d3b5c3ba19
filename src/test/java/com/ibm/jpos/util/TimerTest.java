/*
 * Checks Timer with a Timerable callback: stop holds the time left and a later start resumes from
 * it, reset while stopped restores the full time, a zero-time timer expires on every restart, and
 * a program that only creates a Timer still ends. JUnit builds a new instance for each test, so
 * each test gets its own one-second timer and latch.
 */
package com.ibm.jpos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TimerTest {
    private final CountDownLatch expired = new CountDownLatch(1);
    private final Timer timer = new Timer(new Timerable() {
        public void timerExpired() { expired.countDown(); }
    }, 1000);

    @Test(timeout = 10000)
    public void stopWhileTimingHoldsTheTimerAndStartGoesOnWithTheTimeLeft() throws Exception {
        timer.start();
        Thread.sleep(100);
        timer.stop();
        assertFalse(timer.getStarted());
        assertFalse(expired.await(800, TimeUnit.MILLISECONDS));
        long left = timer.getTimeLeft();
        // About 100 ms of running must leave strictly between 0 and 1000 ms; the restart below
        // must then expire within five seconds.
        assertTrue(String.valueOf(left), left > 0 && left < 1000);

        timer.start();
        assertTrue(expired.await(5, TimeUnit.SECONDS));
    }

    @Test(timeout = 10000)
    public void resetWhileStoppedRestoresTheTimeAndALaterStopKeepsTheTimeLeft() throws Exception {
        timer.start();
        Thread.sleep(100);
        timer.stop();
        Thread.sleep(100);
        timer.reset();
        assertEquals(1000, timer.getTimeLeft());

        timer.start();
        Thread.sleep(100);
        timer.stop();
        Thread.sleep(100);
        long left = timer.getTimeLeft();
        assertTrue(String.valueOf(left), left > 0 && left < 1000);
    }

    @Test(timeout = 30000)
    public void aTimerOfNoTimeStoppedAndStartedAgainExpiresEachTime() throws Exception {
        final java.util.concurrent.Semaphore expiries = new java.util.concurrent.Semaphore(0);
        Timer zero = new Timer(new Timerable() {
            public void timerExpired() { expiries.release(); }
        }, 0);
        // Each of the 1000 cycles sets zero time, starts, stops and starts again, and must yield
        // an expiry permit within two seconds.
        for (int i = 0; i < 1000; i++) {
            zero.setTime(0);
            zero.start();
            zero.stop();
            zero.start();
            assertTrue("cycle " + i, expiries.tryAcquire(2, TimeUnit.SECONDS));
        }
    }

    @Test(timeout = 30000)
    public void aProgramThatMadeATimerEnds() throws Exception {
        // A child JVM with the same java.home and class path runs main; if it has not ended in 20
        // seconds it is killed and the test fails.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                                       "-cp", System.getProperty("java.class.path"), TimerTest.class.getName())
            .redirectErrorStream(true).start();
        boolean ended = p.waitFor(20, TimeUnit.SECONDS);
        p.destroyForcibly();
        assertTrue(ended);
    }

    /** Makes a Timer and returns; the program should then end. */
    public static void main(String[] args) {
        new Timer(new Timerable() {
            public void timerExpired() {}
        }, 100);
    }
}
