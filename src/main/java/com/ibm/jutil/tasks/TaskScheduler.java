package com.ibm.jutil.tasks;

/**
 * 
 * Base interface that all schedulers that can accept tasks must implement.
 *
 */
public interface TaskScheduler {

    /** Call from calling thread to place a task into the queue */
    public void post(Task task);
    /** Determine if the scheduler is paused ( never null ). */
    public boolean isPaused();
    /** Determine if the scheduler is stopped ( normally means it's dead ). */
    public boolean isStopped();
    /** Pause scheduler, the currently scheduled thread will finish processing the task
     * it is currently working on, but then it will no longer be available to execute
     * any other pending tasks */
    public void pause();
    /** Resume a paused scheduler so that it executes pending tasks again */
    public void resume();
    /** This is a non-blocking call. Signal scheduler to start processing tasks */
    public void start();
    /** 
     * Signal scheduler to stop, again, the currently executing tasks will be completed
     * and the scheduler will shut down after doing it's current task
     */
    public void stop();
}
