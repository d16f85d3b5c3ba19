package com.ibm.jutil;

import java.util.LinkedList;

/**
 * Runs the runnables handed to it one after the other, in the order they were
 * added, on a thread of its own, so that callers (native callbacks for instance)
 * return at once. The thread starts with the first runnable.
 */
public class RunnableManager {

    /**
     * @param daemon true if the manager's thread must not keep the virtual machine alive
     */
    public RunnableManager(boolean daemon) {
        this.daemon = daemon;
    }

    /**
     * Queues a runnable; it runs after every runnable added before it. A runnable
     * that throws does not stop the manager.
     */
    public void add(Runnable runnable) {
        synchronized (runnables) {
            runnables.addLast(runnable);
            runnables.notifyAll();
            // The thread is created under the same lock as the queue, so only one worker ever
            // starts.
            if (thread == null) {
                thread = new Thread(new Runnable() {
                        public void run() {
                            runRunnables();
                        }
                    }, "RunnableManager");
                thread.setDaemon(daemon);
                thread.start();
            }
        }
    }

    private void runRunnables() {
        while (true) {
            Runnable runnable = null;
            synchronized (runnables) {
                // Waiting in a loop covers wakeups with nothing queued; an interrupt is ignored,
                // so the worker never ends.
                while (runnables.isEmpty()) {
                    try {
                        runnables.wait();
                    }
                    catch (InterruptedException e) {
                    }
                }
                runnable = (Runnable) runnables.removeFirst();
            }
            try {
                // The runnable runs outside the lock, so add never waits for it.
                runnable.run();
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean daemon = false;
    private Thread thread = null;
    private LinkedList runnables = new LinkedList();
}
