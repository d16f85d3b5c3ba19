package com.ibm.jpos.services;

import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jpos.util.JposEventQueue;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.sysmgmt.UPOSManagementService;

/**
 * 
 *         (EventQueueManager.java) - Maintains a queue of POS events that need
 *         to be processed.
 * 
 * <P>
 * <B> Technical Notes </B>
 * 
 * <UL>
 * <LI>
 * The EventQueueManager maintains a queue of POS events that need to be
 * delivered to the POS application.
 * <LI>
 * Events may be "posted" to the event queue by various threads. The POS
 * application can decide if events need be delivered in real-time. The
 * application can also disable the delivery of events to be processed at a
 * later time.
 * <LI>
 * <B>IMPORTANT:</B>
 * <I>This class will treat DataEvents in a special manner. If the POS
 * application has called <CODE>setDataEventEnabled(false)</CODE>, the first
 * DataEvent to be dequeued will not be processed and the thread will be held
 * up. This is so that the DataEvents are not gobbled up by the
 * EventQueueManager.</I>
 * <LI>
 * Generally, do NOT use or modify this class directly.
 * 
 */

public class EventQueueManager implements Runnable 
{

	/**
	 * Constructor.
	 * 
	 * @param eC EventCallbacks implementation for this device.
	 * @param eP EventProcessing implementation for this device.
	 * @param instance Instance identifier used in the trace output.
	 * 
	 */
	public EventQueueManager( EventCallbacks eC, EventProcessing eP, String instance )
	{
		eventCallbacks = eC;
		eventProcessing = eP;
		instanceID = instance;
		// The worker thread starts before the constructor returns, so the fields assigned above
		// must be set before this call; any field set after it may not yet be seen by run().
		eventThread.start();
	}
	
	/**
	 * Leaves instanceID as the empty string, so trace lines from this instance carry an empty
	 * instance field.
	 */
	public EventQueueManager( EventCallbacks eC, EventProcessing eP )
	{
		eventCallbacks = eC;
		eventProcessing = eP;
		eventThread.start();
	}
	
	/**
	 * Sends POS events to event listeners. If there are more events in the
	 * queue and dataEventEnabled is false, it waits on the dataEventEnabled 
	 * flag. 
	 * 
	 */
	public void run()
	{
		// Runs until terminate() sets terminated and an event reaches the firing step; there is no
		// other exit from this loop.
		for (;;) 
		{
			// If the event queue is empty, then just wait...
			if ( jposEventQueue.isEmpty() )
			{
				// The queue is checked again under this lock, since postEvent enqueues before it
				// notifies, so a post landing after the check above is not missed.
				synchronized ( eventPosted )
				{
					try 
					{
                  if ( jposEventQueue.isEmpty() )
                     eventPosted.wait ();
               } catch ( InterruptedException ex ) {}
				}
				
				// Re-checks the queue after any wakeup, including interrupts, which are swallowed.
				continue;
			}

			while ( !jposEventQueue.isEmpty() )
			{
				// If freezeEvents is set, wait.
				while ( freezeEvents )
				{
					// Loops rather than waiting once, because a wakeup does not guarantee
					// freezeEvents has been cleared.
					synchronized ( eventUnfrozen )
					{
						try 
						{
                     eventUnfrozen.wait ();
                  } catch ( InterruptedException ex ) {}
					}
				}
				
				// A DataEvent at the head blocks the queue while data events are disabled;
				// DirectIO, OutputComplete and StatusUpdate events behind it are pulled out of
				// order and delivered so they are not held up by it.
				while ( jposEventQueue.isFirstElementDataEvent()  &&
                    !dataEventEnabled )
				{
					if ( jposEventQueue.isEnqueuedDirectIoOutputCompleteStatusUpdateEvent() )
					{
						// Can return null when no such event remains, so the result is checked
						// before firing.
						Object o = jposEventQueue.getFirstDirectIoOutputCompleteStatusUpdateEvent();
						
						if (o != null)
							fireJposEvent(o);							
												
				      // While data events stay disabled, keep delivering the other events
				      if (!dataEventEnabled)
				         continue;
					}							
					
					// Sleeps until setDataEventEnabled(true), terminate(), or postEvent of a
					// non-data, non-error event wakes it.
					synchronized ( dataEventEnabledLock )
					{
						try 
						{
                     if ( !dataEventEnabled )
                        dataEventEnabledLock.wait ();
                  } catch ( InterruptedException ex ) {}
					}
					// Leaves the inner loop after one wait so the outer loop re-checks freeze
					// state and the queue head.
					break;
				}
								
			   //if data event enabled flag has been set, we'll pass up to firing the event
				if (!jposEventQueue.isFirstElementDataEvent() || dataEventEnabled)
				{
					//The event queue is not empty, dataEventEnabled is true, 
					//so fire an event...
	   			if ( terminated ) 
   				{
						return;
					}
               
   				// terminated is checked before each dequeue, so queued events left after
   				// terminate() are never fired by this thread.
   				fireJposEvent ( jposEventQueue.dequeue() );
   			}
					
			} // while
			
		} // for...
		
	}// run()
	
	/**
	 * 
	 * Sets the freezeEvents flag.
	 * 
	 * @param    b   New flag value.	
	 * 
	 */
	public synchronized void setFreezeEvents( boolean b )
	{
		// Timestamps in trace output are relative to DeviceService.getFsttmStamp().
		if (tracer.isOn())
	    {
	      enhTrace( this.getClass().getName(), 
                    instanceID, 
                    System.currentTimeMillis()-DeviceService.getFsttmStamp(), 
                    "setFreezeEvents," + b );
	    }
		
      // The flag is written under this object's monitor, but run() reads it without locking,
      // because the field is not volatile.
      freezeEvents = b;
      
      // Only clearing the flag wakes waiters; freezing takes effect at the next check in run() or
      // fireJposEvent().
      if ( !freezeEvents )
      {
         synchronized ( eventUnfrozen )
         {
            eventUnfrozen.notifyAll();
         }
      
      }
		
	}
	
	/**
	 * 
	 * Returns the current freezeEvents flag.
	 * 
	 * @return    Returns true if events are frozen, false otherwise.
	 * 
	 */
	public boolean isFreezeEvents()
	{
		return freezeEvents;
	}
	
	/**
	 * 
	 * Sets the dataEventEnabled flag.
	 * 
	 * @param    b   New flag value.	
	 * 
	 */
	public synchronized void setDataEventEnabled( boolean b )
	{
		if (tracer.isOn())
      {
         enhTrace( this.getClass().getName(), 
            instanceID, 
            System.currentTimeMillis()-DeviceService.getFsttmStamp(), 
            "setDataEventEnabled," + b );
      }
   
      // Enabling wakes both run() and any fireJposEvent() call that pushed a data or error event
      // back and is waiting on dataEventEnabledLock.
      dataEventEnabled = b;
   
      if ( dataEventEnabled )
      {
         synchronized ( dataEventEnabledLock )
         {
            dataEventEnabledLock.notifyAll();
         }
      
      }
			
   } 
	
	/**
	 * 
	 * Sets UPOSManagementService for the POS devices. 
	 * 
	 * @param    serv   Management service object
	 * 
	 */
	public void setUPOSManagementServices(UPOSManagementService serv)
	{
   	uposManagementService = serv;
   }
	
	/**
	 * 
	 * Returns the current dataEventEnabled flag.
	 * 
	 * @return    Returns true if dataevents are enabled, false otherwise.
	 * 
	 */
	public boolean isDataEventEnabled()
	{
		return dataEventEnabled;
	}
		
	/**
	 * This method enqueues an event in the queue. This call is asynchronous, 
	 * that is it should return as fast as possible.
	 * 
	 * @param jposEvent	The POS event to be enqueued.
	 * 
	 */
	public synchronized void postEvent( JposEvent jposEvent )
	{
      if (tracer.isOn())
         tracer.println( "postEvent(JposEvent) :" + jposEvent );
      
		// Enqueues before notifying, so a woken thread always sees the new event.
		jposEventQueue.enqueue( jposEvent );   
      
		// DataEvent and ErrorEvent are reported to eventProcessing as soon as they are posted,
		// well before they are fired.
		if ( jposEvent instanceof DataEvent )
      {
         eventProcessing.newDataEventPosted();   
      }
      else if ( jposEvent instanceof ErrorEvent )
      {
         eventProcessing.newErrorEventPosted( (ErrorEvent) jposEvent );
      }
		else if ( !isDataEventEnabled() )
		{
	          // While data events are disabled, the thread may be parked on dataEventEnabledLock
	          // behind a DataEvent; waking it lets it deliver this other event ahead of that
	          // DataEvent.
	          synchronized ( dataEventEnabledLock )
	          {
	              dataEventEnabledLock.notifyAll();
	          }
		}

		synchronized ( eventPosted )
		{
			eventPosted.notifyAll();
		}
		
	}
	
	/**
	 * This method enqueues an JposEventContainer in the queue. This call is 
	 * asynchronous, that is it should return as fast as possible.
	 * 
	 * @param jEC	The container of the POS event to be enqueued.
	 * 
	 */
	public synchronized void postEvent( JposEventContainer jEC )
	{
      if (tracer.isOn())
         tracer.println( "postEvent(JposEventContainer) :" + jEC );
      
		jposEventQueue.enqueue( jEC );   
		
		// As in postEvent(JposEvent), other event types wake dataEventEnabledLock while data
		// events are disabled.
		if ( jEC.getJposEvent() instanceof DataEvent )
      {
         eventProcessing.newDataEventPosted();   
      }
      
		if ( jEC.getJposEvent() instanceof ErrorEvent )
      {
         eventProcessing.newErrorEventPosted( (ErrorEvent) jEC.getJposEvent() );
      }
		else if ( !(jEC.getJposEvent() instanceof DataEvent) && !isDataEventEnabled() )
		{
			synchronized ( dataEventEnabledLock )
			{
				dataEventEnabledLock.notifyAll();
			}
		}
		
		synchronized ( eventPosted )
		{
			eventPosted.notifyAll();
		}
		
	}
	
	/**
	 * Terminates the firing on the event queue. This queue cannot be used any
	 * more once this has been called.
	 * 
	 */
	synchronized void terminate()
	{
		terminated = true;
		
		// When events are frozen, the freeze is lifted first; the steps below then still run.
		if ( freezeEvents )
		{
			freezeEvents = false;
			synchronized ( eventUnfrozen )
			{
				eventUnfrozen.notifyAll();
			}
		}

		// Forces data events on so that a thread blocked on a pending DataEvent wakes and reaches
		// the terminated check.
		if ( !dataEventEnabled )
		{
			dataEventEnabled = true;
			synchronized ( dataEventEnabledLock )
			{
				dataEventEnabledLock.notifyAll();
			}
		}
		
		// A thread sleeping on an empty queue has nothing else to wake it; TerminateEvent is
		// dropped by fireJposEvent and only serves to get run() to its terminated check.
		if ( jposEventQueue.isEmpty() )
			postEvent( new TerminateEvent( this ) );
		
	}
	
	/**
	 * Removes all the outstanding error events.
	 */
	synchronized public void removeAllErrorEvent()
	{
   	jposEventQueue.removeAllErrorEvent();
   }
	
	/**
	 * Removes all the outstanding data events.
	 */
	synchronized void removeAllDataEvent()
   {
      jposEventQueue.removeAllDataEvent();
   }
	
	/**
	 * Removes all the outstanding output complete events.
	 */
	synchronized void removeAllOutputCompleteEvent()
	{
      jposEventQueue.removeAllOutputCompleteEvent();
   }
	
	/**
	 * Removes all the outstanding events.
	 * 
	 */
	synchronized public void removeAllEvents()
	{
		jposEventQueue.removeAllEvents();
	}
	
	/**
	 * Removes all the outstanding events except for the status update events.
	 * 
	 */
	synchronized public void removeAllEventsExceptStatusUpdateEvents()
   {
      jposEventQueue.removeAllEventsExceptStatusUpdateEvents();
   }
	
	/**
	 * Determines whether any data events are enqueued or not.
	 * 
	 * @return   True if one or more Data events are enqueued.
	 * 			 False, otherwise.	
	 * 
	 */
	synchronized public boolean isEnqueuedDataEvent()
	{
		return jposEventQueue.isEnqueuedDataEvent();
   }
	
	/**
	 * Enqueues event in front of the queue.
	 * 
	 * @param   e   Event to be enqueued.	
	 * 
	 */	
	synchronized public void enqueueInFront(JposEvent e)
	{
      jposEventQueue.enqueueInFront(e);
   }
	
	/**
	 * Enqueues event container in front of the queue.
	 * 
	 * @param   jEC   Event container to be enqueued.	
	 * 
	 */
	synchronized public void enqueueInFront( JposEventContainer jEC )
	{
      jposEventQueue.enqueueInFront(jEC);
   }
	
	/**
	 * 
	 * This method is used in trace mode. It prints out the content of the 
	 * event.
	 * 
	 * @param jEvent	The jpos event to be traced.
	 * 
	 */
	private void traceEvent( JposEvent jEvent )
	{
      try
      {
         if ( tracer.isOn() )
         {
            if ( jEvent instanceof DataEvent )
            {
               enhTrace( this.getClass().getName(), 
                         instanceID, 
                         System.currentTimeMillis()-DeviceService.getFsttmStamp(), 
                             "DataEvent," + jEvent + ((DataEvent)jEvent).getSource()+","
                                          + ((DataEvent)jEvent).getStatus() );
            }
            if ( jEvent instanceof DirectIOEvent )
            {
               enhTrace( this.getClass().getName(), 
                         instanceID, 
                         System.currentTimeMillis()-DeviceService.getFsttmStamp(), 
                             "DirectIOEvent," + jEvent + ((DirectIOEvent)jEvent).getSource()+","
                                                       + ((DirectIOEvent)jEvent).getData() );
            }
            if ( jEvent instanceof ErrorEvent )
            {
               enhTrace( this.getClass().getName(), 
                         instanceID, 
                         System.currentTimeMillis()-DeviceService.getFsttmStamp(), 
                             "ErrorEvent, Errorcode-Extended" + jEvent + ((ErrorEvent)jEvent).getSource()+","
                                                              + ((ErrorEvent)jEvent).getErrorCode() + "-"
                                                              + ((ErrorEvent)jEvent).getErrorCodeExtended());
            } 
            if ( jEvent instanceof OutputCompleteEvent )  
            {
               enhTrace( this.getClass().getName(), 
                         instanceID, 
                         System.currentTimeMillis()-DeviceService.getFsttmStamp(), 
                             "OutputCompleteEvent," + jEvent + ((OutputCompleteEvent)jEvent).getSource()
                                                            + ", ID " + ((OutputCompleteEvent)jEvent).getOutputID());
            }
            if ( jEvent instanceof StatusUpdateEvent )
            { 
               enhTrace( this.getClass().getName(), 
                         instanceID, 
                         System.currentTimeMillis()-DeviceService.getFsttmStamp(), 
                             "StatusUpdateEvent," + jEvent + ((StatusUpdateEvent)jEvent).getSource()+","
                                                           + ((StatusUpdateEvent)jEvent).getStatus() );
            }
         }
      }
      catch( Exception e ){ tracer.print( e ); }
	}
	
	public void enhTrace( String servicesClass, 
                  String instanceID, 
                  long timeStamp, 
                  String method_args )
   {
      try 
      {
         // method_args is split at its first comma into a method name and its argument text, e.g.
         // "setFreezeEvents,true" traces as "setFreezeEvents(true)"; strings of length 0 or 1
         // produce no output.
         if ( ( method_args.length() > 1 ) && ( method_args.indexOf(',') == -1 ) )
         {
            tracer.println(1,  servicesClass
               + "," + instanceID 
               + "," + method_args 
               + "()" );
         }
         else if ( ( method_args.length() > 1 ) && ( method_args.indexOf(',') > -1 ) )
         {
            tracer.println(1,  servicesClass
               + "," + instanceID 
               + "," + method_args.substring(0, method_args.indexOf(',') ) 
               + "(" + method_args.substring( method_args.indexOf(',')+1, method_args.length() ) 
               + ")" );                    
         }
      } 
      catch( Exception e )
      {
      }
   }	
	
	/**
	 * 
	 * Fires the POS event.
	 * 
	 * @param	event		The POS event, or its container, to be fired.
	 */
	private void fireJposEvent( Object event )
	{
		JposEvent jposEvent = null;
		JposEventContainer jEC =  null;
		
		// Sentinel posted by terminate(); it is never delivered to listeners.
		if ( event instanceof TerminateEvent)
			return;
			
		if ( event instanceof JposEventContainer )
		{
			jEC = (JposEventContainer) event;
			jposEvent = jEC.getJposEvent();
		}
		else
		{
			jposEvent = (JposEvent) event;
		}
		
      if (tracer.isOn())
      {
      	tracer.println("fireJposEvent() :");
      	traceEvent(jposEvent);
      }
         
		if ( jposEvent instanceof DataEvent )
		{   
			while (true) 
			{
				// A DataEvent dequeued while delivery is disabled or frozen goes back to the head
				// of the queue so it is not lost, and this thread then blocks here instead of in
				// run().
				if ( !dataEventEnabled || freezeEvents )
				{
					// DataEvent delivery has been disabled. Push this back on 
					// the stack, and wait.
					if ( event instanceof JposEventContainer )
					{
						enqueueInFront( (JposEventContainer) event );
					}
					else
					{
						enqueueInFront( (JposEvent) event );
					}

					// Data events disabled: wait on the dataEventEnabled lock
					if ( !dataEventEnabled )
					{
						
						// This thread really now belongs to someone else, so 
						// wait till we are notified....
						synchronized ( dataEventEnabledLock )
						{
							try 
                     {
                        // After being woken, this recurses on the head of the queue, so repeated
                        // disable/enable cycles deepen the call stack.
                        dataEventEnabledLock.wait ();
   							// Notified; fire whatever is now at the head of the queue
   							if (!jposEventQueue.isEmpty())
   								fireJposEvent(jposEventQueue.dequeue());
                     } 
                     catch ( InterruptedException ex ) 
                     {
                        // An interrupt re-runs the check and pushes the same event to the front
                        // again, so it appears twice in the queue.
                        continue;
                     } 
						}
						
						return;
					}

					// This thread really now belongs to someone else, so 
					// wait till we are notified...
					synchronized ( eventUnfrozen )
					{
						try 
                  {
                     eventUnfrozen.wait();
      					// If we get here, freezeEvents is false
      					if (!jposEventQueue.isEmpty())
      						fireJposEvent(jposEventQueue.dequeue());
                  } 
                  catch ( InterruptedException ex ) 
                  {
                     continue;
                  } 
					}
						
					return;
				}
				else
				{
					// Once terminated, the event is released through doneFiring() without being
					// delivered.
					if ( terminated ) 
					{
						if ( jEC != null)
							jEC.doneFiring();
						return;
					}
         
					// The dataEventEnabled flag has been set, deliver 
					// event. Recast the event temporarily to DataEvent...
					DataEvent dataEvent = (DataEvent) jposEvent;
		
					// Do all the processing.
					if ( jEC != null)
						jEC.prepareToFire();
					// The order prepareToFire, preEventProcessing, fireDataEvent,
					// postEventProcessing, doneFiring must stay as it is; doneFiring comes last so
					// the container is released only after delivery.
					eventProcessing.preEventProcessing (dataEvent);

					eventCallbacks.fireDataEvent ( dataEvent );
					
					eventProcessing.postEventProcessing (dataEvent);
					if ( jEC != null)
						jEC.doneFiring();
						  
					return;
				}
				
			}
			
		}
      
		if ( terminated ) 
		{
			if ( jEC != null)
				jEC.doneFiring();
			return;
		}
		
		if ( jposEvent instanceof DirectIOEvent )
		{   
			if ( jEC != null)
				jEC.prepareToFire();
			eventCallbacks.fireDirectIOEvent ( (DirectIOEvent) jposEvent );
		}
		
		// ErrorEvents are held back by the same disabled and frozen rules as DataEvents.
		if ( jposEvent instanceof ErrorEvent )
		{   
			while (true) 
			{
				if ( !dataEventEnabled || freezeEvents ) 
				{
					// ErrorEvent, along with DataEvent delivery has been 
					// disabled. Push this back on the stack, and wait.
					if ( event instanceof JposEventContainer )
					{
						enqueueInFront( (JposEventContainer) event );
					}
					else
					{
						enqueueInFront( (JposEvent) event );
					}
					
					// Data events disabled: wait on the dataEventEnabled lock
					if ( !dataEventEnabled )
					{
						
						// This thread really now belongs to someone else, so 
						// wait till we are notified....
						synchronized ( dataEventEnabledLock )
						{
							try 
                     {
                        while ( !dataEventEnabled )
                           dataEventEnabledLock.wait ();
   							// Notified; fire whatever is now at the head of the queue
   							if (!jposEventQueue.isEmpty())
   								fireJposEvent(jposEventQueue.dequeue());
                     } 
                     catch ( InterruptedException ex ) 
                     {
                        continue;
                     } 
						}
						
						return;
					}

					// This thread really now belongs to someone else, so 
					// wait till we are notified...
					synchronized ( eventUnfrozen )
					{
						try 
                  {
                     eventUnfrozen.wait();
      					// If we get here, freezeEvents is false
      					if (!jposEventQueue.isEmpty())
      						fireJposEvent(jposEventQueue.dequeue());
                  } 
                  catch ( InterruptedException ex ) 
                  {
                     continue;
                  }
					}
						
					return;
				}
				else
				{
					if ( terminated ) 
					{
						if ( jEC != null)
							jEC.doneFiring();
						return;
					}
         
					// The dataEventEnabled flag has been set, deliver 
					// event. Recast the event temporarily to ErrorEvent...

					ErrorEvent errorEvent = (ErrorEvent) jposEvent;
	
					// Do all the processing.
					if ( jEC != null)
						jEC.prepareToFire();
					eventProcessing.preEventProcessing (errorEvent);

					eventCallbacks.fireErrorEvent ( errorEvent );
					
	            if ( tracer.isOn() )
	            {
	               tracer.println( "ErrorResponse " + errorEvent.getErrorResponse() );
	            }
	         
					eventProcessing.postEventProcessing (errorEvent);
					// Falls through to the final doneFiring() below rather than returning here.
					break;

				}

			}

		}
		
		// Checked again because terminate() may have run while listener callbacks were executing.
		if ( terminated ) 
		{
			if ( jEC != null)
				jEC.doneFiring();
			return;
		}
		
		if ( jposEvent instanceof OutputCompleteEvent )
		{  
			OutputCompleteEvent oce = (OutputCompleteEvent) jposEvent;
			
			eventCallbacks.fireOutputCompleteEvent ( oce );
		}
		
		if ( jposEvent instanceof StatusUpdateEvent )
		{   
			StatusUpdateEvent oce = (StatusUpdateEvent) jposEvent;
			
			eventCallbacks.fireStatusUpdateEvent ( (StatusUpdateEvent)jposEvent );
			// The management service only receives StatusUpdateEvents, and only after the
			// listeners have been called.
			if (uposManagementService != null)
				uposManagementService.notifyStatusUpdateEvent((StatusUpdateEvent)jposEvent);
		}

		// Every delivered container reaches doneFiring() exactly once on this path; DirectIO and
		// OutputComplete events get no prepareToFire() call.
		if ( jEC != null)
			jEC.doneFiring();
		
	}
	
   /**
    * This class is used to indicate to the Event Queue Manager that it needs
    * to terminate.
    * 
    */
   private class TerminateEvent extends JposEvent
   {
      public TerminateEvent( Object source )
      {
         super( source );
      }
   }

   /**
    * Thread name for the EventQueueManager.eventThread
    * 
    */
   public static final String EVENTQUEUEMANAGER_THREAD_NAME =
      "EventQueueManager.eventThread";

   ///////////////////////////// Private data... //////////////////////////////
   private EventCallbacks eventCallbacks = null;
   private EventProcessing eventProcessing = null;
   /**
    * Mutated under this object's monitor by the post and remove methods, but read by run() without
    * that lock.
    */
   private JposEventQueue jposEventQueue = new JposEventQueue();
   private boolean freezeEvents = false;
   private boolean dataEventEnabled =false;

   private boolean terminated = false;

   private Thread eventThread = new Thread
      ( this, EVENTQUEUEMANAGER_THREAD_NAME );
   /**
    * Three separate monitors so that a post, an unfreeze and a data-enable each wake only the
    * waiters that care about them.
    */
   private Object eventPosted = new Object();
   private Object eventUnfrozen = new Object();
   private Object dataEventEnabledLock = new Object();
   
   private Tracer tracer 
      = TracerFactory.getInstance().createTracer("SystemExt", "EventQueueManager");
   private String instanceID = ""; 
   private UPOSManagementService uposManagementService = null;
	
}
