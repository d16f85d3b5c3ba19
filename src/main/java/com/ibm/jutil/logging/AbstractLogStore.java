package com.ibm.jutil.logging;

import java.util.Vector;

/**
 *
 * This is a base implementation of a log store.
 * Entries are kept in memory and flushed once the threshold
 * number of entries is reached.
 * <BR>
 * After a user completes and wishes to close, they must call <code>close()</code>
 * to safely clean up IO stream(s).
 */

public abstract class AbstractLogStore
    implements LogStore
{
    public AbstractLogStore()
    {
        // The threshold is read before init() so subclasses see it set during init().
        initThresholdFromProperties();
        init();
    }

    private void initThresholdFromProperties()
    {
        try
        {
            // A missing or non-numeric property leaves threshold at DEFAULT_THRESHOLD (10).
            threshold = Integer.parseInt(
                LoggerProperties.getProperty("com.ibm.jutil.logging.Logger.Threshold",
                       "com.ibm.jutil.logging.default.Logger.Threshold"));
        }
        catch(Exception e)
        {
            threshold = DEFAULT_THRESHOLD;
        }
    }

/**
 * Return the current threshold size before the <code>LogEntry</code>'s
 * in-memory are to be flushed into writer.
 * @return size
 */

  public int getThreshold() { return threshold; }

  protected int getQueueSize()    { return queue.size(); }

/**
 * Set the current threshold size before the <code>LogEntry</code>'s
 * in-memory are to be flushed into writer.
 */
  public void setThreshold(int value) { if( value > 0 ) threshold = value; }

/**
 * Whether <code>add()</code> has been called.
 * @return the add flag
 */
  protected boolean addCalled()  { return addFlag; }

/**
 * Whether a flush happened since the last <code>add()</code>.
 * @return the flush flag
 */
  protected boolean flushCalled() { return flushFlag; }

/**
 * Adds the <code>entry</code> to the <B>MEMORY</B>.
 * The entries are flushed when the threshold is reached.
 * @param <code>entry</code> a new <code>LogEntry</code> which
 * receives an event/description from the system, to be written
 */
  public void add( LogEntry entry )
    {
      queue.addElement(entry);
      // Flushes only on exact equality; if setThreshold lowers the threshold below the current
      // queue size, later adds pass it without flushing, leaving it to an explicit flush.
      if( ( queue.size() ) == threshold ) flush();
      else flushFlag = false;
      addFlag = true;
    }

/**
 * Flushes the <code>LogEntry</code>'s in-memory
 * entries into <B>WRITER</B>.
 */
  abstract public void flush();

/**
 * Removes all <code>LogEntry</code>'s held in memory.
 */
  protected void clear() { queue.clear(); }

/**
 * initialized all the appropriate streams to begin the cycle.
 */
  abstract public void init();

/**
 * notify stream/related objects this useful life cycle has completed
 * and call flush before this occurs, to ensure completion of stream work.
 * Cleans up and closes out all streams, communication channels &
 * un-commits the held resources which ensure exclusive access.
 */
  abstract public void close();

/**
 * Number of <code>LogEntry</code>'s kept in memory
 * before a flush to <B>WRITER</B>.
 */
  protected int threshold;

/**
 * The <code>LogEntry</code>'s currently held in memory.
 */
  protected Vector queue = new Vector();

  protected boolean   addFlag = false;
  protected boolean   flushFlag = false;
  protected static final int  DEFAULT_THRESHOLD = 10;
}
