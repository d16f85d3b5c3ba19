/*
 * Three daemon threads call waitForSet on a Semaphore built with false; after a 300 ms pause meant
 * to let them block, one set call must let each thread end within its two-second join.
 */
package com.ibm.jpos.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SemaphoreTest {
    @Test(timeout = 10000)
    public void oneSetWakesEveryThreadWaitingForIt() throws Exception {
        final Semaphore semaphore = new Semaphore(false);
        Thread[] waiters = new Thread[3];
        for (int i = 0; i < waiters.length; i++) {
            waiters[i] = new Thread() {
                public void run() { semaphore.waitForSet(); }
            };
            waiters[i].setDaemon(true);
            waiters[i].start();
        }
        Thread.sleep(300);
        semaphore.set();
        for (Thread t : waiters) {
            t.join(2000);
            assertFalse(t.isAlive());
        }
    }
}
