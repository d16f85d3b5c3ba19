/*
 * Drives a motion sensor device. When it is enabled, it submits a status request and blocks until
 * a status event answers. After that it keeps the service state's motion flag in step with later
 * status events and posts a StatusUpdateEvent of 1 or 2 whenever the flag changes. Status code 1
 * sets motion at once, while code 2 goes through the nested CheckTimer: no motion is reported
 * immediately for a timeout of 0, after a Timer runs out for a positive timeout, or, for
 * JPOS_FOREVER, the thread polls until motion returns or the device goes offline.
 * InitStatusHandleListener writes statusEventOccurred, motionSensorStatusCode and
 * initMotionSensorStatus, and the caller waiting on initLock reads them. CheckTimer's
 * currentlyProcessing and motionPresent flags are shared between the status handler and the timer
 * callback.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.MotionSensorService;
import com.ibm.jpos.services.MotionSensorServiceState;
import com.ibm.jpos.util.Timer;
import com.ibm.jpos.util.Timerable;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.DefaultHandleListener;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.MotionSensorHandle;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevCats;

import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

public class MotionSensorServiceImp extends AbstractDeviceServiceImp implements com.ibm.jpos.services.MotionSensorServiceImp
{
  MotionSensorServiceImp(DeviceServiceAbstraction dsa)
  {
    super(dsa);
  }

  @Override
  public void setTimeout(int timeout) throws JposException
  {
  }

  @Override
  public void setDeviceEnabled(boolean deviceEnabled) throws JposException
  {
    // The superclass enables the device first. The enabled listener is then taken off the handle
    // while initMotionStatus waits, so the reply to the status request reaches only the init
    // listener. The enabled listener is put back once the initial state is known.
    super.setDeviceEnabled(deviceEnabled);
    if (deviceEnabled)
    {
      getHandle().removeHandleListener(getEnabledHandleListener());
      initMotionStatus(); // query the initial motion status
      getHandle().addHandleListener(getEnabledHandleListener());
    }
  }

  @Override
  public void open(String logicalName, EventCallbacks cb) throws JposException
  {
    super.open(logicalName, cb);

    postOpen(logicalName);
  }

  @Override
  public void directIO(int command, int[] data, Object object) throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() is not supported by MotionSensor");
  }

  @Override
  public synchronized void waitForMotion(int timeout) throws JposException
  {

  }

  /**
   * Milliseconds slept between polls of the motion flag in the JPOS_FOREVER branch of CheckTimer.
   * It is a non-final protected field read through getWaitForMotionNotification, so a subclass can
   * change the polling interval.
   */
  protected int DEFAULT_WAITTIME_MOTION_NOTIFICATION = 200;
  public int getWaitForMotionNotification()
  {
    return DEFAULT_WAITTIME_MOTION_NOTIFICATION;
  }

  @Override
  protected Map getDevStatisticDefinitions() throws JposException
  {
    // The map is built on the first call and cached, so later calls return the same map. The
    // common MotionSensor statistics go in first and MotionEventCount is added on top of them.
    if (statisticDefinitions == null)
    {
      statisticDefinitions = new HashMap();

      // first add the common statistics
      statisticDefinitions.putAll(getCommonDevStatisticDefinitions("MotionSensor"));

      statisticDefinitions.put("MotionEventCount", new StatisticDefinition("MotionEventCount", "Parameter", 0.0F, false));
    }
    return statisticDefinitions;
  }

  private Tracer tracer = null;

  protected Tracer getTracer()
  {
    if (tracer == null)
    {
      // Strips the package prefix, so a.b.MotionSensorServiceImp becomes MotionSensorServiceImp.
      // If there is no dot, lastIndexOf returns -1 and the +1 keeps the whole name.
      String className = this.getClass().getName();
      className = className.substring(className.lastIndexOf('.') + 1);
      try // honor the user's devCat assignment if there is one
      {
        tracer = TracerFactory.getInstance().createTracer(getHandle().getName(), className);
      }
      catch (Exception e)
      {
        // Used when the handle's name cannot be obtained or tracer creation with it fails; the
        // tracer then falls back to the motion sensor device category.
        tracer = TracerFactory.getInstance().createTracer(DevCats.MOTIONSENSOR_DEVCAT.toString(), className);
      }
    }

    return tracer;
  }

  /**
   * startTime is stamped when a status event is traced and lastTime when the resulting event is
   * posted, so the traced difference is the handling delay in milliseconds. Both are updated only
   * while tracing is on.
   */
  private long startTime = 0;
  private long lastTime = 0;

  /**
   * Queues a StatusUpdateEvent carrying the given status; the callers here pass 1 for motion and 2
   * for no motion, and they update the service state's motion flag before calling.
   */
  protected void motionSensorSUEEvent(int status) throws JposException
  {
    if (getTracer().isOn())
    {
      lastTime = System.currentTimeMillis();
      getTracer().println("Time spent before to fire event " + status + " : " + (lastTime - startTime));
    }
    getEventQueueManager().postEvent(new StatusUpdateEvent(getJposEventSource(), status));
  }

  protected MotionSensorServiceState getMotionSensorServiceState() throws JposException
  {
    return (MotionSensorServiceState) this.getDeviceServiceState();
  }

  protected MotionSensorService getMotionSensorService() throws JposException
  {
    return (MotionSensorService) this.getDeviceServiceAbstraction();
  }

  protected MotionSensorHandle getMotionSensorHandle() throws JposException
  {
    return (MotionSensorHandle) this.getHandle();
  }

  protected static final String INVALID_DATA_RECEIVED_STRING = "MotionSensor received invalid StatusUpdateEvent value";
  /**
   * Each wait in waitForInitCompletion lasts up to 200 ms and at most MAX_RETRY waits are made, so
   * the initial status request gets about 5 × 200 = 1000 ms before it times out.
   */
  protected static final int DEFAULT_STATUS_REQUEST_SLEEP_TIME = 200;
  protected static final int MAX_RETRY = 5;
  protected CheckTimer checkTimer = new CheckTimer();

  // initialize motion status
  protected void initMotionStatus() throws JposException
  {
    // The init listener is registered and statusEventOccurred is cleared before the request is
    // submitted, so a fast reply is neither missed nor confused with an earlier one. The finally
    // block removes the listener however the request ends.
    try
    {
      // register init handle listener
      getHandle().addHandleListener(initStatusHandleListener);

      SystemCmd statusRequestCmd = getHandle().getSystemCmdFactory().createStatusRequestCmd();
      statusEventOccurred = false;
      getMotionSensorHandle().submit(statusRequestCmd);
      // The command is recycled as soon as it has been submitted; the answer arrives
      // asynchronously through the listener.
      statusRequestCmd.recycle();

      // wait until we get status back
      waitForInitCompletion(DEFAULT_STATUS_REQUEST_SLEEP_TIME);
      // waitForInitCompletion has already set the flag from the status code. This sets it again
      // from initMotionSensorStatus, which is true only for code 1, so an unknown code ends as no
      // motion.
      getMotionSensorServiceState().setMotion(initMotionSensorStatus);
    }
    catch (JposException je)
    {
      if (getTracer().isOn())
      {
        getTracer().println("initMotionStatus: unexpected JposException.message=" + je.getMessage());
      }
      throw je;
    }
    catch (HandleException he)
    {
      if (getTracer().isOn())
      {
        getTracer().println("initMotionStatus: unexpected HandleException message=" + he.getMessage());
      }
      handleHandleException(he);
    }
    finally
    {
      getHandle().removeHandleListener(initStatusHandleListener);
    }
  }

  protected void waitForInitCompletion(int timeout) throws JposException
  {
    // Each pass waits on initLock for up to timeout ms. The loop stops early once the listener
    // sets statusEventOccurred, and an interrupt or spurious wakeup simply counts as one more try.
    int retry = 0;
    while (retry < MAX_RETRY && !statusEventOccurred)
    {
      synchronized (initLock)
      {
        try
        {
          initLock.wait(timeout);
        }
        catch (InterruptedException ie)
        {
        }
        retry++;
      }
    }
    if (retry == MAX_RETRY)
    {
      throw new JposException(JposConst.JPOS_E_TIMEOUT, "Maximium retry limit has been reached waiting for MotionSensor to initialize");
    }
    if (statusEventOccurred)
    {
      // Code 1 means motion and code 2 means no motion. Any other code leaves the flag unchanged
      // here and is written to the log.
      switch (motionSensorStatusCode)
      {
        case 1:
          getMotionSensorServiceState().setMotion(true);
          break;
        case 2:
          getMotionSensorServiceState().setMotion(false);
          break;
        default:
          addLogEntry(12001, "MotionSensor returned INVALID MOTION state", "MotionSensor");
          break;
      }
    }
    else
    {
      if (getTracer().isOn())
      {
        getTracer().println("waitForInitCompletition: wrong event received= " + statusEventOccurred);
      }
    }
  }

  /**
   * Code 1 reports motion at once and cancels any pending no-motion wait. Code 2 starts a
   * no-motion cycle through checkTimer unless one is already running. An event is posted only when
   * the motion flag actually changes, so repeated 1s or repeated 2s post nothing more.
   */
  protected void handleStatusEventOccurred(StatusEvent statusEvent)
  {
    if (getTracer().isOn())
    {
      getTracer().println("handleStatusEventOccurred: statusEvent.status=" + statusEvent.getStatusCode());
      startTime = System.currentTimeMillis();
    }
    try
    {
      if (statusEvent.getStatusCode() == 1)
      {
        // Marking motion as present makes a pending timer callback skip its no-motion event, even
        // if it fires after this point. Motion ends the no-motion processing also when the timer
        // has already run out (offline at expiry), so the next no-motion status is handled.
        checkTimer.motionPresent = true;
        if (checkTimer.isTimerStarted())
        {
          checkTimer.stopCheckTimer();
        }
        checkTimer.currentlyProcessing = false;

        if (!getMotionSensorServiceState().getMotion())
        {
          getMotionSensorServiceState().setMotion(true);
          motionSensorSUEEvent(1);
        }
      }
      else if (statusEvent.getStatusCode() == 2)
      {
        // If we are currently processing, we are going to NOT query the timeout
        // which means we will use the existing timeout value.
        if (!checkTimer.currentlyProcessing)
        {

          int timeout = getMotionSensorServiceState().getTimeout();
          // currentlyProcessing is set before any event is posted, so another code 2 arriving
          // meanwhile does not start a second wait. motionPresent is cleared so that a code 1
          // after this point can suppress the pending no-motion event.
          checkTimer.currentlyProcessing = true;
          checkTimer.motionPresent = false;

          // if the timeout is zero then that means we are not going 
          // to wait for some timeout
          if (timeout == 0)
          {
            if (getMotionSensorServiceState().getMotion())
            {
              getMotionSensorServiceState().setMotion(false);
              motionSensorSUEEvent(2);
            }
            checkTimer.currentlyProcessing = false;
          }
          // else if the timout is greater than zero OR the timout is equal to
          // forever then we need to start the timer before firing event OR
          // wait for motion based on documented amount of time
          else if (timeout > 0 || timeout == JposConst.JPOS_FOREVER)
          {
            // For a positive timeout this starts the Timer and returns at once. For JPOS_FOREVER
            // it blocks this thread, polling until the motion flag is true or the device is found
            // offline.
            checkTimer.setTimeout(timeout);
            checkTimer.waitTimeoutExpiredOrMotionPresence();
          }
        }
      }
      else
      {
        addLogEntry(12001, "MotionSensor returned invalid status code", "MotionSensor");
      }
    }
    catch (JposException je)
    {
      // A JposException from state access or event posting is traced and logged rather than
      // rethrown, so the method always returns normally to its caller.
      getTracer().println("handleStatusEventOccurred: unexpected JposException.message=" + je.getMessage());
      addLogEntry(12001, INVALID_DATA_RECEIVED_STRING, "MotionSensor");
    }

  }

  protected void postOpen(String logicalName) throws JposException
  {
    initStateProperties();
  }

  protected void initStateProperties() throws JposException
  {
    // Open marks the device online. InitStatusHandleListener sets it offline if an offline event
    // arrives while the initial status is awaited.
    getSdiServiceInfo().setOnLine(true);
    MotionSensorServiceState state = (MotionSensorServiceState) this.getDeviceServiceState();
    state.setDeviceServiceDescription("IBM 4835/4840/4836 Motion Sensor JavaPOS Service Driver, (C) 1997-2009 IBM Corp.");
  }

  // listener registered while the initial motion status is requested
  private Handle.Listener initStatusHandleListener = new InitStatusHandleListener();
  /**
   * These fields are written by InitStatusHandleListener when a handle event is delivered and read
   * by the thread waiting in waitForInitCompletion, with initLock providing the wait and notify.
   * motionSensorStatusCode starts at -1, which matches neither 1 nor 2.
   */
  private boolean statusEventOccurred;
  private Object initLock = new Object();
  private int motionSensorStatusCode = -1;
  private boolean initMotionSensorStatus = false;

  /**
   * Receives the reply to the initial status request. Only status and offline events are acted on;
   * data, error, online and output-complete events are ignored.
   */
  class InitStatusHandleListener extends DefaultHandleListener
  {
    @Override
    public void statusEventOccurred(StatusEvent event)
    {
      // The result fields are filled in before notifyAll, so the woken thread finds the status
      // code already in place.
      statusEventOccurred = true;
      motionSensorStatusCode = event.getStatusCode();
      if (motionSensorStatusCode == 1)
      {
        initMotionSensorStatus = true;
      }
      else
      {
        initMotionSensorStatus = false;
      }
      synchronized (initLock)
      {
        initLock.notifyAll();
      }
    }

    @Override
    public void offlineEventOccurred(OfflineEvent event)
    {
      getSdiServiceInfo().setOnLine(false);
    }

    @Override
    public void dataEventOccurred(DataEvent event)
    {

    }

    @Override
    public void errorEventOccurred(ErrorEvent event)
    {

    }

    @Override
    public void onlineEventOccurred(OnlineEvent event)
    {
    }

    @Override
    public void outputCompleteEventOccurred(OutputCompleteEvent oce)
    {
    }
  }

  /**
   * Tracks one no-motion cycle. currentlyProcessing stays true from the first code 2 until motion
   * arrives or no motion has been reported. A code 1 sets motionPresent so a pending expiry skips
   * its event. The Timer is created on first use and reused in later cycles.
   */
  class CheckTimer
  {
    protected boolean timerExpired = false;
    protected int timeoutTimer = 0;
    protected boolean motionPresent = false;
    protected boolean currentlyProcessing = false;
    protected Timer timer;
    private long startTime2 = 0;
    private long lastTime2 = 0;

    public CheckTimer()
    {
    }

    public void setTimeout(int timeout)
    {
      timeoutTimer = timeout;
    }

    public int getTimeout()
    {
      return timeoutTimer;
    }

    public void stopCheckTimer()
    {
      if (timer != null)
      {
        timer.reset();
      }
    }

    // tell us if the Timer has been started
    public boolean isTimerStarted()
    {
      if (timer != null)
      {
        return timer.getStarted();
      }
      return false;
    }

    public void waitTimeoutExpiredOrMotionPresence()
    {
      timerExpired = false;
      if (timeoutTimer != JposConst.JPOS_FOREVER)
      {
        if (null == timer)
        {

          timer = new Timer(new Timerable()
          {
            @Override
            public void timerExpired()
            {

              if (getTracer().isOn())
              {
                lastTime2 = System.currentTimeMillis();
                getTracer().println("Time spent before to fire event : " + (lastTime2 - startTime2));
              }
              timerExpired = true;
              try
              {
                // The no-motion event fires only if no motion arrived during the wait and the
                // device is still online. Otherwise currentlyProcessing stays set until motion.
                if (!motionPresent && isOnline())
                {
                  if (getMotionSensorServiceState().getMotion())
                  {
                    getMotionSensorServiceState().setMotion(false);
                    motionSensorSUEEvent(2);
                  }
                  currentlyProcessing = false;
                }
              }
              catch (JposException je)
              {
                if (getTracer().isOn())
                {
                  getTracer().println("CheckTimer: JposException occurred = " + je.getMessage());
                }
              }
            }
          });
        }

        // The reused Timer is stopped and reset before the new time is set, so each cycle starts
        // its own countdown; for example, a state timeout of 3000 is passed unchanged to setTime.
        timer.stop();
        timer.reset();
        timer.setTime(timeoutTimer);

        if (getTracer().isOn())
        {
          getTracer().println("Starting timer with timeout : " + timeoutTimer);
          startTime2 = System.currentTimeMillis();
        }
        timer.start();
      }

      // wait forever  (or until motion presence event - whichever comes first)
      else
      {
        try
        {
          // Polls every getWaitForMotionNotification() ms, 200 by default, until a code 1 sets the
          // motion flag. An offline device ends the wait through the exception caught below.
          while (!getMotionSensorServiceState().getMotion())
          {
            try
            {
              Thread.currentThread().sleep(getWaitForMotionNotification());
            }
            catch (InterruptedException e)
            {
            }
            isOnline(); // checking online status throws a JposException if we are now offline
          }
        }
        catch (JposException je)
        {
          if (getTracer().isOn())
          {
            getTracer().println("CheckTimer: JposException occurred while waiting for presence event = " + je.getMessage());
          }
        }
      }
    }
  }
}
