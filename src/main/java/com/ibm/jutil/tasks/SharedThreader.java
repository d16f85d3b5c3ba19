package com.ibm.jutil.tasks;

import com.ibm.jutil.BooleanMonitor;
import com.ibm.jutil.tracing.Tracer;

/**
 * A generic shared threader.  We use the subclass of active
 * object to create a singleton instance whose thread stays around
 * waiting for work.  If work arrives while the shared thread is busy,
 * a one-shot threader is spawned to handle it.
 */
public class 
  SharedThreader
  extends AbstractActiveObject
{
  public SharedThreader()
  {
  }

  /**
   * Singleton
   */
  public static SharedThreader getInstance()
  {
    // Lazy creation is not synchronized, so concurrent first calls can create two instances.
    if (null == sharedThreader)
    {
      sharedThreader = new SharedThreader();
    }
    
    return sharedThreader;
  }

  /**
   * SharedThreader's only job is to allow this function to be called by
   * any of its client thus sharing and accessing the same thread.  To facilitate
   * abstraction, we'll consider this as the sole functionality and method by
   * which shared threader works.
   */
  public void setActionObject(ActionObject ao)
    throws IllegalArgumentException
  {
    if (null == ao)
    {
      throw new IllegalArgumentException(NULL_ARG);
    }
    synchronized (submitLock)
    {
      if (inProgress)
      {
        // A busy shared thread hands the work to a new one-shot threader instead of queueing it.
        spawn(ao);
      }
      else
      {
        inProgress = true;
        if (null == action)
        {
          action = ao;
          // The thread is started only for the first action; later actions reuse the waiting thread
          // and are signalled through actionAvail.
          start();
        }
        else
        {
          action = ao;
        }
        actionAvail.set(true);
      }
    }
  }

  /**
   * Creates a threader whose thread runs a single pass and then ends
   */
  protected SharedThreader(boolean quick)
  {
    this();
    // A one-shot threader runs its loop once; its thread then ends.
    threadForever = false;
  }

  /**
   * Runs the action on a newly spawned one-shot threader
   */
  protected void spawn(ActionObject ao)
  {
    (new SharedThreader(false)).setActionObject(ao);
  }
  
  /**
   * Wait for shared thread service requests
   */
  protected void runActiveObject()
  {
    boolean forever = true;
    while (forever)
    {
      // The flag is read at the top of the loop, so a one-shot threader still completes this pass.
      forever = threadForever;
      try
      {
        // Wakes up at least every 30 seconds (30000 ms); a timeout with no action just loops
        // again.
        actionAvail.waitForTrue(ACTION_TIMEOUT);
        if (null == action)
        {
          continue;
        }
      }
      catch (Exception e)
      {
        // exception is okay, just re-execute
        continue;
      }
      try
      {
        action.execute();
      }
      catch (Exception e)
      {
        // Action failures are only traced, so the thread survives and state is still reset below.
        Tracer.getInstance().print(e);
      }
      action = null;
      actionAvail.set(false);
      // Cleared last, so new requests are spawned elsewhere until the action has finished and been
      // released.
      inProgress = false;
    }
  }

  /**
   * An action object must implement this interface for
   * its work to be threaded.
   */
  public interface ActionObject
  {
    public void execute();
    
  };
  
  private ActionObject action = null;
  private BooleanMonitor actionAvail = new BooleanMonitor(false);
  private volatile boolean inProgress = false;
  private final Object submitLock = new Object();
  private boolean threadForever = true;
  private static SharedThreader sharedThreader = null;

  private static final String NULL_ARG = "Null argument not allowed.";
  private static final int ACTION_TIMEOUT = 30000;
}
