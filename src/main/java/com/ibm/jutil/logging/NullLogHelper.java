package com.ibm.jutil.logging;

/**
 * Implementation of the LogHelper interface. This implementation
 * ignores all log requests (ie. it is null).
 * 
 *  @see LogEntry
 *  @see LogHelper 
 *  @exclude
 */

public class NullLogHelper implements LogHelper
{
    ////////////////////////////////////////
    //      Method: LogHelper Interface
    // ////////////////////////////////////

    /**
     * No-behavior implementation.
     */
    public void addLogEntry(int index) { }
    
    /**
     * No-behavior implementation.
     */
    public void addLogEntry( int code,
                             String msg,
                             String className)  {}

    /**
     * No-behavior implementation.
     */
    public void addLogEntry( int index,
                             String msg)  {}

    /**
     * No-behavior implementation.
     */
    public void addLogEntry( int code,
                             String msg,
                             String className,
                             int priority)  {}

    /**
     * No-behavior implementation.
     */
    public void close() { }

}
