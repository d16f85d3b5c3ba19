package com.ibm.jutil;

/**
 * An object called back by a timer when the timer's time elapses.
 */
public interface Timerable {

    /**
     * Called on the timer's thread when the time has elapsed.
     */
    public void timerExpired();
}
