package com.ibm.jutil.logging;

import java.util.Vector;

/**
 *
 * This is a base implementation of a LogEntry factory.
 * The LogEntry class it creates is named by the property
 * com.ibm.jutil.logging.LogEntryName, falling back to
 * com.ibm.jutil.logging.default.LogEntryName.
 **/
public abstract class AbstractLogEntryFactory implements LogEntryFactory
{
/**
 * Constructor for the factory.
 * Preallocates a number of reusable LogEntries (10 unless configured),
 * to avoid repetitively allocating the memory in <code>newLogEntry</code>.<BR>
 */
  public AbstractLogEntryFactory()
  {
    queue = new Vector();
    // Must run before initializeFactoryStack, which calls newLogEntry and needs logEntryClass set.
    decideLogEntryClass();
    initializeFactoryStack();
  }

/**
 * Initialize allocated reusable LogEntries,
 * to force a minimum number of log entries created to
 * avoid repetitively allocating the memory, in <code>newLogEntry</code>.
 */
  private void initializeFactoryStack()
  {
    int nEntries = 0;

    try
    {
      nEntries = Integer.parseInt( LoggerProperties.getProperty(
         "com.ibm.jutil.logging.LogEntryFactory.initialStackSize",
         "com.ibm.jutil.logging.default.LogEntryFactory.initialStackSize"));
    }
    catch(Exception e)
    {
      nEntries = DEFAULT_STACK_SIZE;
    }

    // A configured size of zero or below preallocates nothing; a value that fails to parse falls
    // back to DEFAULT_STACK_SIZE (10).
    while(nEntries-- > 0)
    {
      // newLogEntry may return null, and a null would then be queued and later handed out by
      // createLogEntry.
      queue.addElement(newLogEntry());
    }
  }

/**
 * Decide which LogEntry implementation will be used. Tries the class named
 * by <code>com.ibm.jutil.logging.LogEntryName</code> and falls back to
 * <code>com.ibm.jutil.logging.default.LogEntryName</code> if it is missing
 * or is not a LogEntry.
 **/
       private void decideLogEntryClass()
       {
           try
           {
               //try to load the class named by the user
               logEntryClass = Class.forName(
                   LoggerProperties.getProperty("com.ibm.jutil.logging.LogEntryName"));
           }
           catch(ClassNotFoundException e)
           {
               try
               {
                 //missing class -- load default.
                 logEntryClass = Class.forName(
                 LoggerProperties.getProperty("com.ibm.jutil.logging.default.LogEntryName"));
               }
               catch(ClassNotFoundException f)
               {
                 // ignored
               }
           }

           // Instantiates once only to test the type; the instance is discarded. If both lookups
           // failed, logEntryClass is still null here.
           try
           {
               //could be of the wrong type.
               LogEntry x = (LogEntry)logEntryClass.newInstance();
           }
           catch(ClassCastException e)
           {
               try
               {
                 //not of LogEntry type -- load default.
                 logEntryClass = Class.forName(
                     LoggerProperties.getProperty("com.ibm.jutil.logging.default.LogEntryName"));
               }
               catch(ClassNotFoundException f)
               {
                 // ignored
               }
           }
           catch(InstantiationException e)
           {
               // ignored
           }
           catch(IllegalAccessException e)
           {
               // ignored
           }
       }

    /**
     * Creates a new instance of the chosen LogEntry class.
     * @return the new LogEntry, or null if it cannot be instantiated
     **/
       private LogEntry newLogEntry()
       {
           try
           {
               // Each call builds a fresh instance of the class chosen in decideLogEntryClass.
               return (LogEntry)logEntryClass.newInstance();   //returns base type.
           }
           catch(InstantiationException e)
           {
               return null;
           }
           catch(IllegalAccessException e)
           {
               return null;
           }
       }


/**
 * Returns the current log index of entries.
 */
  public int getLogIndex()  { return logIndex;}
  /**
   * Values of zero or below are stored as 1, so the index never starts below 1.
   */
  public void setLogIndex(int id) { if (id > 0) logIndex = id; else logIndex = 1; }

/**
 * Returns the current log code of entries.
 */

  public int getLogCode()  { return logIndex;}


/**
 * Allows the log code to be set into the system, so if a case of a multiple instance logger,
 * the index(code) of entries is still consistent across different applications/loggers.
 *
 */
  public void setLogCode(int id) { if (id > 0) logIndex = id; else logIndex = 1; }

/**
 * Returns a <code>LogEntry</code> taken from the stack of cached reusable
 * objects; if the stack is empty, a new one is created.
 * The entry gets the next index, the current date, category "test"
 * and priority 2.
 * @return LogEntry of the type defined by user or default
 */
    public LogEntry createLogEntry()
    {
       LogEntry entry;

       // if the queue is empty -- create a new one!!!
       if (queue.size() == 0)
           entry = newLogEntry();
       else  //otherwise -- reuse from the queue!
           entry = (LogEntry)queue.remove(0);

       /* call virtuals to configure by default */
       entry.setIndex(logIndex++);
       // Reused entries from the queue keep nothing but what these setters overwrite plus whatever
       // clear() reset.
       entry.setDateToNow();
       entry.setCategory("test");
       entry.setPriority(2);
       return entry;
    }


/**
 * Clears a <code>LogEntry</code> and places it onto the stack of cached
 * reusable objects, rather than having temporary objects
 * allocated/de-allocated.
 */
    public void reclaim( LogEntry entry )
    {
        // Cleared before queueing so a reused entry carries no old message or data.
        entry.clear();
        queue.addElement(entry);
    }

    protected int   getStackSize()      { return queue.size(); }
    protected Vector queue = new Vector();

    private int logIndex = 1;

/**
 * Default number of allocated <code>LogEntry</code> instances
 * for controlling minimum stack size.
 */
    public static final int DEFAULT_STACK_SIZE = 10;

    // knows how to create new LogEntry objects.
    private Class logEntryClass = null;


}
