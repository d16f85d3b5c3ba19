package com.ibm.jutil;

/**
 * The one way the device layer pauses a thread: the current thread sleeps for
 * the whole time asked, going back to sleep for the rest when interrupted.
 */
public final class SleepPolicy {

    /** The default constructor is private to guarantee against instantiation. */
    private SleepPolicy() {
    }

    /**
     * Sleeps the current thread for <code>millis</code> milliseconds.
     */
    public static void sleep(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The time left is taken from the clock each round, so an interrupted sleep resumes for
        // the rest only; zero or negative millis returns at once.
        for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
            try {
                Thread.sleep(left);
            }
            catch (InterruptedException e) {
                // keep sleeping for the time left
            }
        }
    }
}
