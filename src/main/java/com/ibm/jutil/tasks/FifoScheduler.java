package com.ibm.jutil.tasks;

import com.ibm.jutil.DefaultQueue;
import com.ibm.jutil.Queue;

/**
 * A {@link TaskScheduler} that executes the posted tasks one at a time, in the
 * order they were posted, on a thread of its own. The thread starts with the
 * first post (or with {@link #start()}), so a scheduler needs no explicit start.
 * A task that fails does not stop the scheduler; its exception is kept as the
 * last task exception.
 */
public class FifoScheduler implements TaskScheduler {

    public FifoScheduler() {
    }

    /**
     * Places a task at the end of the queue and wakes up the scheduler thread.
     */
    public void post(Task task) {
        synchronized (postLock) {
            // Tasks are queued even while the scheduler is stopped or paused, and they run after
            // start or resume.
            getQueue().enqueue(task);
            postLock.notifyAll();
        }
        // A stopped scheduler keeps the posted task, but post does not restart it.
        if (!isStopped()) {
            start();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void pause() {
        // Takes effect before the next dequeue; a task that is already running is not interrupted.
        paused = true;
    }

    public void resume() {
        synchronized (postLock) {
            paused = false;
            postLock.notifyAll();
        }
    }

    /**
     * Starts the scheduler thread if it is not running.
     */
    public void start() {
        synchronized (postLock) {
            stopped = false;
            // There is only one thread at a time; runScheduler clears the field under the same
            // lock when it ends.
            if (thread == null) {
                thread = new Thread(new Runnable() {
                        public void run() {
                            runScheduler();
                        }
                    }, "FifoScheduler #" + (++schedulerCount));
                // A daemon thread, so a waiting scheduler does not keep the JVM alive.
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    /**
     * Ends the scheduler thread once the task it executes (if any) is done; pending
     * tasks stay in the queue.
     */
    public void stop() {
        synchronized (postLock) {
            stopped = true;
            postLock.notifyAll();
        }
    }

    /**
     * Returns the exception of the last task that failed, or null.
     */
    public Exception getLastTaskException() {
        return lastTaskException;
    }

    public String toString() {
        return "<FifoScheduler stopped = " + isStopped() + " paused = " + isPaused() + ">\n"
               + getOtherData() + "</FifoScheduler>";
    }

    /**
     * Extra lines for {@link #toString()}; none by default.
     */
    protected String getOtherData() {
        return "";
    }

    /**
     * Returns the queue of pending tasks, creating it on first use.
     */
    protected Queue getQueue() {
        if (null == queue) {
            queue = new DefaultQueue();
        }
        return queue;
    }

    /**
     * Executes one task on the scheduler thread and keeps its exception.
     */
    protected void executeTask(Task task) {
        try {
            task.execute();
            if (task.isInException()) {
                // A task can report failure without throwing. Only failures overwrite
                // lastTaskException, and a success never clears it.
                lastTaskException = task.getException();
            }
        }
        catch (RuntimeException e) {
            // Only a RuntimeException is kept here; any other throwable leaves executeTask.
            lastTaskException = e;
        }
    }

    private void runScheduler() {
        while (true) {
            Task task = null;
            synchronized (postLock) {
                // Waits while paused or while the queue is empty; stop wakes it even when tasks
                // are pending.
                while (!stopped && (paused || getQueue().isEmpty())) {
                    try {
                        postLock.wait();
                    }
                    catch (InterruptedException e) {
                    }
                }
                if (stopped) {
                    // Cleared so that a later start creates a new thread.
                    thread = null;
                    return;
                }
                task = (Task) getQueue().dequeue();
            }
            if (task != null) {
                // Runs outside the lock, so post, pause and stop do not block on a long task.
                executeTask(task);
            }
        }
    }

    protected Queue queue = null;
    protected Object postLock = new Object();
    private Exception lastTaskException = null;
    private boolean paused = false;
    private boolean stopped = false;
    private Thread thread = null;
    private static int schedulerCount = 0;
}
