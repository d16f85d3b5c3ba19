package com.ibm.jsio.os.sockets;

import com.ibm.jutil.Timerable;

/**
 * A timer with a thread of its own that calls back a {@link Timerable} when the
 * set time has elapsed after {@link #start()}. {@link #stop()} cancels the
 * timing, {@link #start()} restarts it with the full time, and
 * {@link #pleaseEnd()} ends the thread.
 */
public class SioTimer implements Runnable {

    /**
     * Creates the timer and starts its thread, idle until {@link #start()}.
     * @param timerable the object called back on expiry
     */
    public SioTimer(Timerable timerable) {
        this.timerable = timerable;
        Thread thread = new Thread(this, "SioTimer");
        thread.setDaemon(true);
        // The thread is a daemon, so an idle timer does not keep the JVM running.
        thread.start();
    }

    /**
     * Sets the time in milliseconds; it applies from the next {@link #start()}.
     */
    public synchronized void setTime(int newTime) {
        if (newTime < 0) {
            throw new IllegalArgumentException();
        }
        time = newTime;
    }

    /**
     * Starts timing for the full time, restarting it if the timer was already timing.
     */
    public synchronized void start() {
        // The deadline is fixed here, so setTime after start does not change the running timing.
        deadline = System.currentTimeMillis() + time;
        timing = true;
        notifyAll();
    }

    /**
     * Cancels the timing; the timer will not expire until started again.
     */
    public synchronized void stop() {
        timing = false;
        notifyAll();
    }

    /**
     * Ends the timer's thread.
     */
    public synchronized void pleaseEnd() {
        ended = true;
        timing = false;
        notifyAll();
    }

    public void run() {
        while (true) {
            synchronized (this) {
                while (!ended && (!timing || System.currentTimeMillis() < deadline)) {
                    try {
                        // The wait is at least 1 ms, because wait(0) would block until notified
                        // even when the deadline has just been reached.
                        wait(timing ? Math.max(1, deadline - System.currentTimeMillis()) : 0);
                    }
                    catch (InterruptedException e) {
                    }
                }
                if (ended) {
                    return;
                }
                // This is cleared before the callback, so each start gives at most one expiry.
                timing = false;
            }
            // Called without the lock, so the callback may restart or stop this timer.
            timerable.timerExpired();
        }
    }

    private Timerable timerable = null;
    private int time = 0;
    private long deadline = 0;
    private boolean timing = false;
    private boolean ended = false;
}
