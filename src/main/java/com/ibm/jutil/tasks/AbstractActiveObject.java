package com.ibm.jutil.tasks;

/**
 * An active object implementation.  Subclass must implement runActiveObject()
 * and need to call AbstractActiveObject ctor.  The Runnable interface
 * require that run method be public; run() here delegates to
 * runActiveObject().
 */
public abstract class 
  AbstractActiveObject 
  implements ActiveObject
{
    protected Thread thread = null;
    protected boolean started = false;
    protected Object startedLock = new Object();
    protected Object endedLock   = new Object();
    /**
     * Shared by all instances and not synchronized; it only numbers thread names, so concurrent
     * construction can repeat a number.
     */
    protected static int activeObjectCount = 0;

    public AbstractActiveObject()
      {
        activeObjectCount++;
        // The thread is created but not started; start() must be called to run runActiveObject.
        initThread();
      }
    
    /**
     * This is the subclass's thread method
     */
    protected abstract void runActiveObject();

    protected void initThread()
      {
        thread = new Thread(this);
        thread.setName("ActiveObject #" + activeObjectCount);
      }

    /**
     * Runnable interface implementation.  
     */
    public void run()
      {
        runActiveObject();
      }

    /**
     * Starts the thread if not already started and wakes up threads
     * waiting on the start lock.  A new thread is created if the previous
     * one was released by end().
     */
    public void start()
      {
        if (! started)
          {
            if (thread == null)
              {
                // After end() released the thread, a fresh one is made, since a Java Thread can be
                // started only once.
                initThread();
              }
            // started is set before starting the thread, and neither is synchronized, so two
            // concurrent callers could both pass the check.
            started = true;
            thread.start();
            synchronized (startedLock)
              {
                startedLock.notifyAll();
              }
          }
      }
    
    public boolean isStarted()
      {
        return started;
      }
    
    /**
     * Wakes up threads waiting on the end lock and releases the thread.
     * We set to null to allow GC of this Thread object.
     */
    public void end()
      {
        synchronized (endedLock)
          {
            endedLock.notifyAll();
          }
        if (started)
          {
            // end() only clears state and notifies; it does not stop a thread that is still
            // running.
            started = false;
            thread = null;
          }
      }
}
