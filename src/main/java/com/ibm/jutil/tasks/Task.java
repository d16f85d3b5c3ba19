package com.ibm.jutil.tasks;

/**
 * Base Interface from which all Tasks must implement or subclass (See
 * AbstractTask)
 */
public interface Task {

    /** Must complete the action */
    public void execute();

    /** The last encountered exception in this task */
    public Exception getException();

    /** Return true if the task has been completed. */
    public boolean isExecuted();

    /**
     * Some tasks might get in an exception state during execution, this method
     * will tell you so. The exception ( if any ) will be returned by getException
     */
    public boolean isInException();

    /**
     * Return the name of this task if we have one
     */
    public String getName();
}
