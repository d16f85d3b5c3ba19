package com.ibm.jutil.logging;

import java.util.Vector;

/**
 *
 * <P>
 * Modify instances of this class to change the behavior and content of entries
 * in logging file.
 */

public abstract class AbstractLogger
    implements Runnable
{
     /*
      * runnable so multi-threaded
      */
    protected AbstractLogger()
    {
      running = true;
      initFromProperties();
      // The thread starts before setName, and the subclass's initFromProperties runs first so
      // logStore is set before run() uses it.
      logStoreThread.start();
      logStoreThread.setName("AbstractLogger");
    }

abstract protected void initFromProperties();

/**
 * The setter for the terminal ID.
 * @param <code>String s</code> the buffered text string
 **/
public static void setTerminalID(String s)
{
    AbstractLogger.terminalID = s;
}

/**
 * The getter for the terminal ID.
 * @return <code>String</code> the buffered text
 */
static public String getTerminalID()
{
    return AbstractLogger.terminalID;
}

/**
 * Puts the <code>logEntry</code> into the repository
 * (in memory or not), that is ensured by their selection of a
 * <code>logStore</code>, that is to follow.
 */
    public synchronized void add(LogEntry entry)
    {
        // Entries are handed straight to logStore below under this lock, so the thread loop
        // usually finds the list empty.
        entries.addElement(entry);

                    //this doesn't mean that "notifyAll" is really called.
                    if (entries.size() == 1)
                    {
                        synchronized (wakeup)
                        {
                            // Wakes the thread only on the move from empty to one entry; later
                            // adds rely on it already being awake.
                            wakeup.notifyAll();
                        }
                    }

                  if (!entries.isEmpty())
                  {
                     for(int i = 0; i < entries.size(); i++)
                     {
                       logStore.add((LogEntry)entries.elementAt(i));
                     }
                     entries.removeAllElements();
                  }

        // Any new entry marks the log unsaved until the next successful save.
        logSaved = false;
    }

/**
 * The user interface method (a signal)
 * for wishing to force the <code>logStore</code>'s in-memory data
 * to be saved. The save is done in the logger's own thread.
 * </p>Use the <code>isLogSaved()</code> to see when the operator is done.
 */
public synchronized void save()
  {
      // The thread clears this flag after flushing and sets logSaved from whether the flush
      // succeeded.
      saveLog = true;  //mark for the thread when it hits it...

      synchronized (wakeup)
      {
          //this doesnt mean that "notifyAll" is really called.
          wakeup.notifyAll();
      }
   }

/**
 * Thread loop: moves pending entries into the <code>logStore</code>,
 * flushes it when a save was requested, and closes it when stopped.
 */
    public void run()
    {
        while(running)
        {
          // wait if there is nothing to do..
            synchronized(wakeup)
            {
                while( running &&  (entries.isEmpty() && !saveLog  ) )
                {
                    try
                    {
                        wakeup.wait();
                    }
                    catch(InterruptedException e)
                    {
                    	// ignored
                    }
                }
            }

            // initial check if we are supposed to go away...
            if (!running)
                break;

                synchronized (this)
                {
                  if (!entries.isEmpty())
                  {
                     for(int i = 0; i < entries.size(); i++)
                     {
                       logStore.add((LogEntry)entries.elementAt(i));
                     }
                     entries.removeAllElements();
                  }
                }

            // if selected -- force the save....
            if (saveLog)
            {
                try
                {
                    // A failed flush is recorded rather than thrown, so the thread keeps running;
                    // isErrorSaving and getErrorException report it.
                    logStore.flush();
                    errorSaving = false;
                    errorException = null;
                }
                catch (Exception e)
                {
                    errorSaving = true;
                    errorException = e;
                }
                saveLog = false;
                logSaved = !errorSaving;
            }
        }
        // Reached only after stop(), so the store is closed by the logger thread itself.
        logStore.close();         // cleanup, etc...
    }


/**
 *  Causes this thread to exit. Just sets "running" to false and
 *  signals the thread.
 */
  protected void stop()
  {
      // Set before notifying so the woken thread sees it and leaves its loop.
      running = false;
      synchronized(wakeup)
      {
          wakeup.notifyAll();
      }
  }


/**
 * Determines if the <code>logStore</code> has successfully saved
 * all supported <code>logEntry's</code>, prior to <B>MESSAGE</B>
 * display to the operator.
 */
  public boolean isLogSaved() { return logSaved; }

/**
 * Determines if the <code>logStore</code> encountered an error saving
 * or some general exception.
 */
  public boolean isErrorSaving() { return errorSaving; }

/**
 * Return the exception encountered by the last save, or null.
 */
  public Exception getErrorException() { return errorException; }


/**
 * Return whether the logger thread is running.
 */
public boolean isRunning()
{
    return running;
}

/**
 * Return the LogEntryFactory currently being used.
 */
  public LogEntryFactory getLogEntryFactory()
  {
    return logFactory;
  }

/**
 * Return the LogStore currently being used.
 */
  protected LogStore getLogStore()
  {
    return logStore;
  }

/**
 * Return the LogStore currently being used as an AbstractLogStore.
 */
  protected AbstractLogStore getAbstractLogStore()
  {
    return (AbstractLogStore)logStore;
  }

  protected int getQueueSize()   { return entries.size(); }

    protected LogStore logStore = null;
    protected LogEntryFactory logFactory = null;

    private Vector entries = new Vector();
    private Thread logStoreThread = new Thread(this);
    private Object wakeup = new Object();
    private boolean saveLog = false;
    private boolean logSaved = false;
    private boolean errorSaving = false;
    private Exception errorException = null;
    private boolean running = true;

    private static String terminalID = "Terminal X";
}
