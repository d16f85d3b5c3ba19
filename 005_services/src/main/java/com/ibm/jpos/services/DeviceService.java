package com.ibm.jpos.services;

import com.ibm.jpos.util.Timer;
import com.ibm.jpos.util.Timerable;
import com.ibm.jutil.tracing.Tracer;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
 * The DeviceService class is an abstract class that provides an optional
 * convenience base implementation for JavaPOS device services. DeviceService
 * instances delegate the JavaPOS BaseService API requests to a
 * DeviceServiceImp, keep the common properties in a DeviceServiceState and
 * deliver data and error events through an EventQueueManager.
 *<p>
 * A typical usage scenario is as follows:
 *   1. A DeviceService object is contructed with its DeviceServiceImp.
 *   2. The open method is called. The service registers itself in the
 *      ServiceRegistry and opens the imp.
 *   3. After opening the DeviceService, the claim method is used to obtain
 *      control of the service.
 *   4. After obtaining the claim, the service may be enabled for input or 
 *      output as appropriate.
 *   5, ... Various type specific methods are used to perform input/output.
 *   6. The DeviceService is disabled with setDeviceEnabled called with
 *      <code>false</code>.
 *   7. The claim is released with the release method.
 *   8. The DeviceService is closed using the BaseService close method.
 */
public abstract class DeviceService implements BaseService,
												 DeviceServiceAbstraction
{

/**
 *  Creates a DeviceService backed by the given imp.
 */
	public DeviceService(DeviceServiceImp imp)
	{
		deviceServiceImp = imp;
	}
	
	/**
	 * Returns the PowerReporting capability of the device.
	 * This indicates the ability of the device to report power conditions.
	 * @return the power reporting capability of the device
	 */
	public int getCapPowerReporting() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		synchronized(helper)
		{
			helper.isOpen();
			return helper.getCapPowerReporting();
		}
	}

    /**
     * Returns the notification mode of the device.
     * This property determines whether or not the application wishes 
     * to be notified of power state changes.
     * @return the notification mode of the device.
     */
	public int getPowerNotify() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		synchronized(helper)
		{
			helper.isOpen();
			return helper.getPowerNotify();
		}
	}

    /**
     * Changes the notification mode of the device.
     * This property determines whether or not the application wishes 
     * to be notified of power state changes.
     * @param powernotify the new notification mode of the device.
     */
	public void setPowerNotify(int powernotify) throws JposException
	{

		DeviceServiceState helper = getDeviceServiceState();

		// --------------------------------------------------------------------
		// Throw Illegal State Exception:
		// 1. If the device is not opened
        // 2. If device enable property is true
        // 3. If the device can't report power 
		// --------------------------------------------------------------------
		helper.isOpen();
		
		// PowerNotify can only be changed while the device is disabled
		if (helper.getDeviceEnabled() == true)
		{
			throw new JposException(JPOS_E_ILLEGAL);
		}
		
		// A device without power reporting rejects any PowerNotify change, including a change to
		// the same value.
		if (helper.getCapPowerReporting() == JPOS_PR_NONE) 
			throw new JposException(JPOS_E_ILLEGAL);

		getDeviceServiceImp().setPowerNotify(powernotify);		

		helper.setPowerNotify(powernotify);

		return;
	}

	/**
	 * Returns the power state of the device.
	 * @return the power state of the device.
	 */
	public int getPowerState() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		synchronized(helper)
		{
			helper.isOpen();
			return helper.getPowerState();
		}
	}

	/**
	 * Returns the results of the most recent CheckHealth call.
	 * @return the check health string provided by the JavaPOS Device
	 * Service.
	 */
	public String getCheckHealthText() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		synchronized(helper)
		{
			helper.isOpen();

			return helper.getCheckHealthText();
		}
	}
	
	public boolean getClaimed() throws JposException
	{ 
		DeviceServiceState helper = getDeviceServiceState();

		synchronized(helper)
		{
			helper.isOpen();
			return helper.getClaimed();
		}
	}
	
	public boolean getDeviceEnabled() throws JposException
	{
 		DeviceServiceState helper = getDeviceServiceState();

		synchronized(helper)
		{
			helper.isOpen();
			return helper.getDeviceEnabled();
		}
	}
	
	public synchronized void setDeviceEnabled(boolean deviceenabled) 
        throws JposException
	{
 		DeviceServiceState helper = getDeviceServiceState();

		// --------------------------------------------------------------------
		// Throw Illegal State Exception:
		// 1. If the device is not opened and claimed
		// --------------------------------------------------------------------
		helper.isOpenClaim();

        // The online check applies only while the device is disabled, so an enabled device can
        // still be disabled, or set to true again, while offline.
        DeviceServiceState state = getDeviceServiceState();
        if (!state.getDeviceEnabled())
        {
            checkOnline();
        }

		// The imp is changed before the state, so if the imp throws, DeviceEnabled keeps its old
		// value.
		getDeviceServiceImp().setDeviceEnabled(deviceenabled);
		
		helper = getDeviceServiceState();
		helper.setDeviceEnabled(deviceenabled);
	}

	/**
	 * Returns the device service description.
	 * @return description of the device service.
	 */
	public String getDeviceServiceDescription() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		synchronized(helper)
		{
			helper.isOpen();
			return helper.getDeviceServiceDescription();
		}
	}

	/**
	 * Returns the JavaPOS Device Service version number. 
	 * This version number can differ from the Device's actual firmware/hardware version 
	 * number.
	 * @return JavaPOS Device Service version number. (1009000) = Release 1.9, Update 000
	 */
	public int getDeviceServiceVersion() throws JposException
	{
		// The service version is returned without the open check, so it can be read before open.
		DeviceServiceState helper = getDeviceServiceState();
		synchronized(helper)
		{
			return helper.getDeviceServiceVersion();
		}
	}

	/**
	 * Returns the flag indicating whether events should be held back or
	 * delivered when they occur.
	 * @return true if events are being queued up instead of being delivered
	 */
	public boolean getFreezeEvents() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		synchronized(helper)
		{
			helper.isOpen();
			return helper.getFreezeEvents();
		}
	}

	/**
	 * Freezes or resumes the delivery of events.
	 * <p>
	 * If <code>FreezeEvents</code> is set to <code>true</code>, events are added to the device 
	 * queue, but are not delivered until <code>FreezeEvents</code> is set to <code>false</code>.
	 * <p>
	 * If <code>FreezeEvents</code> is set to <code>false</code>, queued events are delivered until 
	 * the queue is exhausted. Events received after the last event is delivered 
	 * are delivered as they occur (not queued).
	 * @param freezeevents true if events are to be held back for later delivery; 
	 * false if they should be delivered as they occur
	 */
	public synchronized void setFreezeEvents(boolean freezeevents)
        throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();
		
		// --------------------------------------------------------------------
		// Throw Illegal State Exception:
		// 1. If the device is not opened
		// --------------------------------------------------------------------
		helper.isOpen();

		// --------------------------------------------------------------------
		// Setting the same value: nothing to do
		// --------------------------------------------------------------------
		if (helper.getFreezeEvents() == freezeevents) return;

		// The imp, then the queue manager, then the state are updated in that order; an exception
		// from either of the first two leaves the state unchanged.
		getDeviceServiceImp().setFreezeEvents(freezeevents);

		getEventQueueManager().setFreezeEvents(freezeevents);
 	    helper.setFreezeEvents(freezeevents);
	}

	/**
	 * Returns the physical device description.
	 * @return physical device description.
	 */
	public String getPhysicalDeviceDescription() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		synchronized(helper)
		{
			helper.isOpen();
			return helper.getPhysicalDeviceDescription();
		}
	}

	/**
	 * Returns the name of the physical device.
	 * @return physical device name
	 */
	public String getPhysicalDeviceName() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		synchronized(helper)
		{
			helper.isOpen();
			return helper.getPhysicalDeviceName();
		}
	}

	/**
	 * Returns the current state of the device.
	 * @return current state
	 */
	public int getState() throws JposException
	{
		// Unlike the other getters, State is returned without the open check, so it can be read
		// before open and after close.
		DeviceServiceState helper = getDeviceServiceState();
		
		return helper.getState();
	}
	
	/**
	 * Claims the device for this service.
	 * If no other service holds the claim, the imp is claimed at once.
	 * Otherwise the claim is retried until it succeeds or the timeout
	 * expires.
	 * @param timeout the time in milliseconds in which the service must
	 * be claimed; 0 means no waiting, -1 means waiting forever.
	 * @exception JposException
	 * JPOS_E_TIMEOUT if the device could not be claimed in time,
	 * JPOS_E_OFFLINE if the device is offline.
	 */
	public synchronized void claim(int timeout) throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();
		
		// --------------------------------------------------------------------
		// Throw Illegal State Exception:
		// 1. If the device is not opened
		// Throw Illegal Argument if timeout is set to negative and not -1
		// --------------------------------------------------------------------
		helper.isOpen();
		checkTimeoutArg(timeout);
        checkOnline();
		
		// --------------------------------------------------------------------
		// If already claimed: do nothing
		// --------------------------------------------------------------------
		if (helper.getClaimed() == true) return;

		Exception ex = null;
		// Only a claim recorded in the ServiceRegistry for this service key skips the immediate
		// attempt; a null result means no service holds it, so the imp is tried once before any
		// waiting.
		DeviceService service = getClaimedService();
		if (service == null)
		{
			// ----------------------------------------------------------------
			// Default: OK, we can claim if no previous claim.
			// ----------------------------------------------------------------
			try
			{
				getDeviceServiceImp().claim(timeout);
				helper.setClaimed(true);
				return;
			}
			catch (JposException jE)
			{ 
			    // ---------------------------------------------------------
			    // Offline is rethrown at once; any other failure is
			    // retained as the cause of a later timeout.
			    // ---------------------------------------------------------
				if (jE.getErrorCode() == JPOS_E_OFFLINE) throw jE;

				ex = jE;
			}
			
			// fall through.
		}

		// A zero timeout means no waiting: the single attempt above, if any, was the only try, and
		// its exception (null when another service held the claim) becomes the cause of the
		// timeout.
		if (timeout == 0) throw new JposException(JPOS_E_TIMEOUT,
			                                            String.valueOf(JPOS_E_TIMEOUT),
			                                            ex);

		// With JPOS_FOREVER the loop ends only on a successful claim or an offline error; other
		// failures are kept in ex and retried after each polling wait.
		if (timeout == JPOS_FOREVER)
		{
			for (;;)
			{
				try
				{
					getDeviceServiceImp().claim(timeout);
					helper.setClaimed(true);
				}
				catch (JposException jE)
				{
					if (jE.getErrorCode() == JPOS_E_OFFLINE) throw jE;
					ex = jE;
				}
				catch (Exception e)
				{
					ex = e;
				}
				
				if (helper.getClaimed()) break;
				
				try
				{
					// An interrupt is swallowed and polling goes on, so interrupting the calling
					// thread does not end a forever claim.
					Thread.currentThread().sleep(getClaimPollingWait());
				}
				catch (InterruptedException e)
				{
				}
			}
			
			return;
		}
		
		// ------------------------------------------------------------
		// Positive timeout: poll until claimed or the timer expires
		// ------------------------------------------------------------
		// Each timed claim has its own flag, so an earlier timer cannot end it.
		final boolean[] timerExpired = new boolean[1];
		// The timer callback only sets the flag; the loop sees it at its next check, so the real
		// wait can exceed the timeout by up to one imp claim plus one polling wait.
		Timer timer = new Timer(
			new Timerable()
			{
				public void timerExpired()
				{
					timerExpired[0] = true;
				}
			}
		);
		
		// ------------------------------------------------------------
		// Start waiting claim for timeout
		// ------------------------------------------------------------
		timer.setTime(timeout);
		timer.start();
		while (timerExpired[0] != true)
		{
			try
			{
				// The full timeout is passed to the imp on every attempt, not the time that
				// remains.
				getDeviceServiceImp().claim(timeout);
				helper.setClaimed(true);
			}
			catch (JposException jE)
			{
				if (jE.getErrorCode() == JPOS_E_OFFLINE) throw jE;
				ex = jE; // retain the exception, overwrite the previous one
			}
			catch (Exception e)
			{
				ex = e;
			}
			
			// Success is judged by the state's Claimed flag, which is set only after the imp claim
			// returns without an exception.
			if (helper.getClaimed()) break;

			// ------------------------------------------------------
			// Sleep for the claim polling wait
			// ------------------------------------------------------
			try
			{
				Thread.currentThread().sleep(getClaimPollingWait());
			}
			catch (InterruptedException e)
			{
			}
		}		

		// ----------------------------------------------------------------
		// Check if claimed successfully, or timer expired and claim failed
		// ----------------------------------------------------------------
		if (timerExpired[0] && (helper.getClaimed() == false))
		{
			throw new JposException(JPOS_E_TIMEOUT,
			                        String.valueOf(JPOS_E_TIMEOUT),
			                        ex);
		}

	}
	
	/**
	 * Opens the service for the given logical device.
	 * Initializes the properties, creates the event queue manager, opens
	 * the imp and registers this service in the ServiceRegistry.
	 * @param logicalname name of the logical device to be assigned to this 
	 * control.
	 * @param eventcallbacks EventCallbacks object that will receive the
	 * data and error events of this service.
	 */
	public synchronized void open(String logicalname, EventCallbacks eventcallbacks)
        throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();
		
		// The state is tied to this service and its properties are initialized before anything
		// else, so a reopen starts from defaults.
		helper.setDeviceService(this);
		helper.initProperties();

		this.eventCallbacks = eventcallbacks;

		// A new queue manager is built on every open; close terminates it and clears the field,
		// after which getEventQueueManager throws JPOS_E_CLOSED.
		eventQueueManager = new EventQueueManager(eventcallbacks, 
												  newEventProcessing());

		// ---------------------------------------------------------------
		// Set DataEventEnabled at open: input services take the state's
		// value, output services always enable it.
		// ---------------------------------------------------------------
		if (this instanceof InputDeviceService)
		{
			eventQueueManager.setDataEventEnabled(
				((InputDeviceServiceState)getDeviceServiceState()).getDataEventEnabled()
		    );
		}
		else if (this instanceof OutputDeviceService)
		{
			eventQueueManager.setDataEventEnabled(true);
		}
		
		// The state becomes IDLE and the service is registered only after the imp opens; if the
		// imp throws, the state is left unchanged and nothing is registered.
		getDeviceServiceImp().open(logicalname, eventcallbacks);
		
		helper.setState(JPOS_S_IDLE);
		
		ServiceRegistry.getInstance().addDeviceService
		(
			helper.getServiceKey(),
			this
		);
	}

	/**
	 * Closes an established service interface between the service and the application program.
	 * Terminate the communications channels to the calling application.
	 */
	public synchronized void close() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		// --------------------------------------------------------------------
		// Throw Illegal State Exception:
		// 1. If the device is not opened
		// --------------------------------------------------------------------
		helper.isOpen();
	
		// --------------------------------------------------------------------
		// Release the device if claimed:
		//       DeviceEnabled must be set to false before the release
		// --------------------------------------------------------------------
		if (getClaimed())
		{
			// DeviceEnabled is cleared before release, which subclasses reach through
			// releaseExclusive or releaseSharable.
			if (getDeviceEnabled() == true) setDeviceEnabled(false);

			release();

		}
		
		getDeviceServiceImp().close();

		// Callbacks are cleared before the queue manager is stopped, so getEventSource throws
		// JPOS_E_CLOSED from here on.
		eventCallbacks = null;
		
		eventQueueManager.terminate();
		eventQueueManager = null;

		helper.setState(JPOS_S_CLOSED);
		
		ServiceRegistry.getInstance().removeDeviceService
		(
			helper.getServiceKey(),
			this
		);
	}

	/**
	 * Tests the state of device and internal service by defined level(s) of testing.
	 * Test the device and interface for its operational status, generating test
	 * results that can be queried through the CheckHealthText property.
	 * @param level the level of testing requested:
	 *  1 (JPOS_CH_INTERNAL), 2 (JPOS_CH_EXTERNAL) or 3 (JPOS_CH_INTERACTIVE).
	 */
	public synchronized void checkHealth(int level) throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		// --------------------------------------------------------------------
		// Throw Illegal State Exception:
		// 1. If the device is not opened, claimed and enabled
		// Throw Illegal Argument if level is not allowed 
		// (allowed are INTERNAL, EXTERNAL or INTERACTIVE).
		// --------------------------------------------------------------------
		helper.isOpenClaimEnable();
		// The level is checked only after the open, claim and enable checks, so a bad level on a
		// disabled device reports the state error first.
		checkCheckHealthArg(level);

		getDeviceServiceImp().checkHealth(level);
	}

	/**
	 * Passes a device specific command to the imp.
	 * @param command On input, a specified command number.
	 * @param data On input, a parameter which may be used by, or returned
	 * by some commands. This parameter is null if not used.
	 * @param object null or a Java object to be used in a Device Service-specific method.
	 */
	public synchronized void directIO(int command, int[] data, Object object)
        throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();
		
		// --------------------------------------------------------------------
		// Throw Illegal State Exception:
		// 1. If the device is not opened
		// --------------------------------------------------------------------
		helper.isOpen();

		getDeviceServiceImp().directIO(command, data, object);
	}

	public abstract void release() throws JposException;

    /**
     * This method checks whether the imp is online. When the imp is offline 
     * (imp is not connected to the device), setting DeviceEnabled(true) will 
     * cause JPOS_E_OFFLINE to be thrown. 
     * @return true if online.
     *         false otherwise.
     */
	protected boolean isOnline()
	{
        // A missing imp counts as offline, so checkOnline throws JPOS_E_OFFLINE rather than
        // failing on null.
        return getDeviceServiceImp() == null ? false : getDeviceServiceImp().isOnline();
	}
	
	protected void checkOnline() throws JposException
	{
        if (!isOnline())
        {
            throw new JposException(JPOS_E_OFFLINE);
        }
	}

	// derived class must decide what to do with FreezeEvents:
	// preferrably, ensure FreezeEvents is false, and call 
	// EventQueueManager.removeAllDataEvent() and set DataEventEnabled to false.
	protected synchronized void releaseSharable() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		// --------------------------------------------------------------------
		// If not opened and claimed, throw Illegal State Exception:
		// --------------------------------------------------------------------
		helper.isOpen();

		// Releasing when this service holds no claim is an illegal state, not a no-op.
		if (helper.getClaimed() == false) throw new JposException(JPOS_E_ILLEGAL);

		getDeviceServiceImp().release();
	
		helper.setClaimed(false);
    }

    // -------------------------------------------------------------------------
    // Restores the device status at release time: disables the device,
    // clears the event queues, leaves the error state and resets DataCount.
	// -------------------------------------------------------------------------
	protected synchronized void releaseExclusive() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		// --------------------------------------------------------------------
		// Throw Illegal State Exception:
		// 1. If the device is not opened and claimed
		// --------------------------------------------------------------------
		helper.isOpen();
		if (helper.getClaimed() == false) throw new JposException(JPOS_E_ILLEGAL);

		// ----------------------------------------------------
		// Disable the device first if it is still enabled
		// ----------------------------------------------------
		if (getDeviceEnabled()) setDeviceEnabled(false);

		getDeviceServiceImp().release();

		helper.setClaimed(false);

		// ---------------------------------------------------------------------------
		// Drop all errors and events still queued in the EventQueueManager.
		// The device is disabled at this point, so no new events are expected.
		// ---------------------------------------------------------------------------
		getEventQueueManager().removeAllEvents();

		// Only the ERROR state is reset; a BUSY state is left as it is.
		if (helper.getState() == JPOS_S_ERROR)
		{
				helper.setState(JPOS_S_IDLE);
		}
		
        if (this instanceof InputDeviceService)
        {
        	// --------------------------------------
        	// If the device is released
        	// DataCount must be set 0.
        	// --------------------------------------
			((InputDeviceServiceState)helper).setDataCount(0);
        }

	}
	    
	public String getDeviceCategory() { return DEFAULT_DEVICESERVICE_DEVCAT; }

	synchronized DeviceServiceImp getDeviceServiceImp()
		{ return deviceServiceImp; }
		
	protected synchronized void setDeviceServiceImp(DeviceServiceImp imp)
		{ deviceServiceImp = imp; }

	public DeviceServiceState getDeviceServiceState()
		{ return deviceServiceState; }

	protected synchronized void setDeviceServiceState(DeviceServiceState helper)
		{ deviceServiceState = helper; }
    

	// Forwards the EventQueueManager callbacks to this service's hooks
	protected class DefaultEventProcessing implements EventProcessing
	{
		public void preEventProcessing(ErrorEvent errorevent)
		{
			DeviceService.this.preEventProcessing(errorevent);
		}

		public void postEventProcessing(ErrorEvent errorevent)
		{
			DeviceService.this.postEventProcessing(errorevent);
		}

		public void preEventProcessing(DataEvent dataevent)
		{
			DeviceService.this.preEventProcessing(dataevent);
		}

		public void postEventProcessing(DataEvent dataevent)
		{
			DeviceService.this.postEventProcessing(dataevent);
		}

		public void newDataEventPosted()
		{
			DeviceService.this.newDataEventPosted();
		}

		public void newErrorEventPosted(ErrorEvent errorevent)
		{
			DeviceService.this.newErrorEventPosted(errorevent);
		}
	}        

	// ------------------------------------------------------------------
	// New default construction at open
	// ------------------------------------------------------------------
	protected EventProcessing newEventProcessing()
	{
		return new DefaultEventProcessing();
	}
	

	public EventQueueManager getEventQueueManager() throws JposException
	{
		if (eventQueueManager != null) return eventQueueManager;

		throw new JposException(JPOS_E_CLOSED);
	}
	
	public Object getEventSource() throws JposException
	{
		if (eventCallbacks != null) return eventCallbacks.getEventSource();

		throw new JposException(JPOS_E_CLOSED);
	}

	// ------------------------------------------------------------------
	// Custom Event Processing hooks
	// ------------------------------------------------------------------
	protected void preEventProcessing(ErrorEvent event) { ; }
	protected void postEventProcessing(ErrorEvent event)
	{
		try
		{
			DeviceServiceState helper = getDeviceServiceState();
		
			// ------------------------------------------------------------
			// An input error has been delivered: assume IDLE.
			// ------------------------------------------------------------
			if (event.getErrorLocus() == JPOS_EL_INPUT)
			{
				// just to be sure we're doing getState and setState atomically.
				synchronized(helper)
				{
					helper.setState(JPOS_S_IDLE);
				}
			}

			// On JPOS_ER_CLEAR all remaining error events are dropped and, for input services,
			// queued data too, so the state ends as IDLE.
			if (event.getErrorResponse() == JPOS_ER_CLEAR)
			{
				getEventQueueManager().removeAllErrorEvent();

				if (this instanceof InputDeviceService)
				{
					// ---------------------------------------------------
					// When ErrorResponse is Clear, any queued input data
					// must be discarded and DataCount must be set to 0.
					// ---------------------------------------------------
					getEventQueueManager().removeAllDataEvent();
					((InputDeviceServiceState)helper).setDataCount(0);
				}

				// --------------------------------------------------------
				// Since error event is dequeued, State must
				// be changed to IDLE.
				// ---------------------------------------------------------
				synchronized (helper)
				{
					helper.setState(JPOS_S_IDLE);
				}
			}
			else if (event.getErrorResponse() == JPOS_ER_CONTINUEINPUT)
			{
				// ---------------------------------------------------------
				// Change the state to ERROR
				// ---------------------------------------------------------
				synchronized (helper)
				{
					helper.setState(JPOS_S_ERROR);
				}
			}
		}
		catch (JposException e)
		{
			// Queue errors are printed and not thrown, since this hook runs inside event delivery
			// and has no caller to report to.
			e.printStackTrace();
		}
	}
	
	protected synchronized void preEventProcessing(DataEvent event)
	{
	
		// --------------------------------------
		// Disable further data events and count
		// down DataCount for an input service.
		// --------------------------------------
		if (this instanceof InputDeviceService) 
		{
			try
			{
				InputDeviceServiceState helper = (InputDeviceServiceState)getDeviceServiceState();
				((InputDeviceService)(DeviceService)this).setDataEventEnabled(false);

				// DataCount never goes below zero, even if deliveries outnumber counted postings.
				if (helper.getDataCount() > 0)
				{
					helper.setDataCount(helper.getDataCount() - 1);
				}
			}
			catch (JposException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	protected synchronized void postEventProcessing(DataEvent event)
	{
	}

	// -------------------------------------------------------------------
	// QueueManager communicates on certain device events happening
    // (1) New data event. 
	// (2) New error event.
    // -------------------------------------------------------------------
	protected void newDataEventPosted()
	{
        if (this instanceof InputDeviceService)
        {
			InputDeviceServiceState helper = (InputDeviceServiceState)getDeviceServiceState();
			
            synchronized(helper)
            {
                try
                {
                    // Each posted data event raises DataCount by one, and preEventProcessing
                    // lowers it by one on delivery; for example, three posted and one delivered
                    // leaves 2.
                    helper.setDataCount(helper.getDataCount() + 1); 
                }
                catch (JposException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

	protected void newErrorEventPosted(ErrorEvent errorevent)
	{
	    DeviceServiceState helper = null;
	    
		try
		{
			helper = getDeviceServiceState();

			synchronized(helper)
			{
				// Any posted error puts the service in ERROR, whether or not it is requeued below.
				helper.setState(JPOS_S_ERROR);
			}

			// ------------------------------------------------------------
			// For an input error while data events are still queued,
			// put an input-data error in front of the queue.
			// ------------------------------------------------------------
			if ((errorevent.getErrorLocus() == 2) && 
				(getEventQueueManager().isEnqueuedDataEvent()))
			{
				// repost
				errorevent = new ErrorEvent(
						errorevent.getSource(),
						errorevent.getErrorCode(),
						errorevent.getErrorCodeExtended(),
						JPOS_EL_INPUT_DATA,
						JPOS_ER_CONTINUEINPUT
					);
				getEventQueueManager().enqueueInFront(errorevent);
			}
		}
		catch (JposException e)
		{
			e.printStackTrace();
		}
	}

	public static final String DEFAULT_DEVICESERVICE_DEVCAT =
	                           "com.ibm.jpos.services.DeviceService";

	private DeviceServiceState 	deviceServiceState 	= null;
	private EventQueueManager	eventQueueManager 	= null;
	private EventCallbacks		eventCallbacks 		= null;

	// ---------------------------------------------------------------------
	// Uniform representation of DeviceService for
	// internal implementation.
	// ---------------------------------------------------------------------
	private DeviceServiceImp deviceServiceImp = null;

	protected Tracer tracer = null;

    // --------------------------------------------------------
    // Deletes the imp and marks the state as zombified
    // --------------------------------------------------------
	public synchronized void deleteInstance() throws JposException
	{
		// The imp is deleted before the state is marked zombified; if deleteImp throws, the state
		// is not marked.
		getDeviceServiceImp().deleteImp();
		getDeviceServiceState().setZombified(true);
	}

	// ------------------------------------------------------------------
	// Claim poll wait in milliseconds; subclasses may override
	// ------------------------------------------------------------------
	protected int getClaimPollingWait() { return CLAIM_POLLING_TIMEOUT; }	

////////////////////////////////////////////////////////////////////////////
// PARAMETER VALIDATION SUPPORT METHODS
////////////////////////////////////////////////////////////////////////////
	protected void checkZeroArg(int arg) throws JposException
	{
		if (arg == 0) throw new JposException(JPOS_E_ILLEGAL);
	}
	
	protected void checkNullArg(Object arg) throws JposException
	{
		if (arg == null) throw new JposException(JPOS_E_ILLEGAL);
	}
	
	protected void checkNegativeArg(int arg) throws JposException
	{
		if (arg < 0) throw new JposException(JPOS_E_ILLEGAL);
	}
	
	protected void checkTimeoutArg(int arg) throws JposException
	{
		// JPOS_FOREVER is the only negative value accepted; 0 and all positive values pass.
		if (arg < JPOS_FOREVER) throw new JposException(JPOS_E_ILLEGAL);
	}

	protected void checkIntArrayArg(int[] arg) throws JposException
	{
		// An empty array is rejected as well as null, so callers may read element 0 without
		// checking its length.
		if ((arg == null) || (arg.length < 1))
		{
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

    protected void checkCheckHealthArg(int arg) throws JposException
    {
        switch (arg)
        {
            case JPOS_CH_INTERNAL   : break;    // valid levels
            case JPOS_CH_EXTERNAL   : break;
            case JPOS_CH_INTERACTIVE: break;
            default                         :
                throw new JposException(JPOS_E_ILLEGAL); // else throw exception
        }
    }

	
	protected void checkClaimedService() throws JposException
	{
		DeviceServiceState helper = getDeviceServiceState();

		DeviceService service = 
			ServiceRegistry.getInstance().getClaimedService(helper.getServiceKey());

		// No registered claim passes, and so does a claim held by this same service; only another
		// service's claim raises JPOS_E_CLAIMED.
		if (service == null) return;

		if (service != this) throw new JposException(JPOS_E_CLAIMED);
	}
	
	protected DeviceService getClaimedService()
	{
		DeviceServiceState helper = getDeviceServiceState();

		return ServiceRegistry.getInstance().getClaimedService(helper.getServiceKey());
	}
	
	/**
	 * Default wait in milliseconds between claim attempts; a 1000 ms timeout gives about five
	 * attempts when each imp claim fails at once.
	 */
	public static final int CLAIM_POLLING_TIMEOUT = 200;
}
