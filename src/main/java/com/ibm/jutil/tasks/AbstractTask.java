package com.ibm.jutil.tasks;

/**
 * A partial implementation of a Task
 */
public abstract class AbstractTask implements Task {
    protected String name = "";
    protected Exception exception = null;
    private boolean executed = false;
    
    /**
     * Constructs a Task with a default name
     */
    public AbstractTask() {
        // Each task gets a distinct default name by appending a class-wide counter, e.g.
        // "MyTask0", "MyTask1".
        name = getClass().getName() + sequenceNumber++;
    }
    protected static int sequenceNumber = 0;

    /**
     * Derived class should implement this method
     */
    protected abstract void executeTask() throws Exception;
    
    
    /**
     * Implementation of Task interface.
     */
    public void execute() {
        // Clearing first means a rerun reports only its own failure, not one from an earlier run.
        exception = null;
        try {
            executeTask();
        } catch (Exception e) {
            // Exceptions are kept rather than thrown, so callers must check isInException after
            // execute.
            exception = e;
        }
        // executed is set whether or not the task failed.
        executed = true;
    }
    public Exception getException() {
        return exception;
    }
    protected void setException(Exception ex) {
        exception = ex;
    }
    public boolean isInException() {
        return (exception != null);
    }
    public String getName() {
        return name;
    }
    public boolean isExecuted() {
        return executed;
    }
}
