package com.ibm.jutil.tasks;

/**
 * Classic Active Object pattern
 */
public interface ActiveObject extends Runnable
{
    /**
     * An Active Object is a Runnable in java.lang package.
     */
    public void run();

    /**
     * Starts the active object
     */
    public void start();

    /**
     * Whether the active object has been started
     */
    public boolean isStarted();

    /**
     * Explicit destroy
     */
    public void end();
}
