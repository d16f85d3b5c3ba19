package com.ibm.jsio.event;

import com.ibm.jutil.tasks.FifoScheduler;
import com.ibm.jutil.tasks.Task;
import com.ibm.jutil.tasks.TaskScheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fans device events out to registered listeners; each fire call posts a task to its own
 * FifoScheduler, so listeners are called later on the scheduler's side, not on the caller's
 * thread.
 */
public class DefaultSioDeviceEventHelper implements SioDeviceEventHelper 
{
	public DefaultSioDeviceEventHelper()
	{
		// Each helper owns one scheduler, so events from one helper are posted in the order they
		// were fired.
		this.taskScheduler = new FifoScheduler();
	}
    
    /**
     Fires a data event when data transfer is completed.
     @param sioDeviceDataEvent     the data event.
     */
    public void fireDataEvent(SioDeviceDataEvent sioDeviceDataEvent) 
    {
        // Returns once the task is posted; listener callbacks run when the scheduler executes it.
        taskScheduler.post(new SioDeviceDataEventTask(sioDeviceDataEvent));
    }


    /**
     Fires a SSME data error event.
     @param sioDeviceErrorEvent     the data event.
     */
    public void fireErrorEvent(SioDeviceErrorEvent sioDeviceErrorEvent) 
    {
        taskScheduler.post(new SioDeviceErrorEventTask(sioDeviceErrorEvent));
    }


    /**
     Fires a status event when status on the device changes.
     @param sioDeviceStatusEvent     the data event.
     */
    public void fireStatusEvent(SioDeviceStatusEvent sioDeviceStatusEvent) 
    {
        taskScheduler.post(new SioDeviceStatusEventTask(sioDeviceStatusEvent));
    }           


    /************************************************************/
    /*   Public Methods                                         */
    /************************************************************/
    /**
     Adds a SioDeviceListener to this helper.
     @param listener      the listener to add.
     */
    public synchronized void addSioDeviceListener(SioDeviceListener listener) 
    {
        // Null is ignored, and a listener already present (by equals) is not added twice, so each
        // listener gets one callback per event.
        if ( null != listener ) {
            if ( listeners.contains(listener) ) {
                // Silently ignore.
            } else {
                // Add to event listener list.
                listeners.add(listener);
            }
        }
    }
    
    
    /**
     Removes the given SioDeviceListener from the helper.
     @param listener     the SioDeviceListener to remove
     */
    public synchronized void removeSioDeviceListener(SioDeviceListener listener) 
    {
        // Null is ignored; removing a listener that is not registered leaves the list unchanged.
        if ( null != listener ) {
            // Remove from the list.
            listeners.remove(listener);
        }
    }

    
    /**
     Gets the count of listeners.
     @return The count of listeners registered with this helper.
     */
    public synchronized int getListenerCount()  
    {
        return listeners.size();    
    }





    /************************************************************/
    /*  Private inner classes                                   */
    /************************************************************/
    private abstract class AbstractEventTask implements Task 
    {
        AbstractEventTask(SioDeviceEvent sioDeviceEvent)            {this.sioDeviceEvent = sioDeviceEvent;}

        protected abstract void fireEvent(SioDeviceEvent  sioDeviceEvent, SioDeviceListener listener);

        public void execute() 
        {
            // The copy is taken under the helper's lock so a concurrent add or remove cannot
            // disturb the iteration, and listeners are called without holding the lock so they may
            // add or remove listeners themselves.
            List listenersCopy = null;
            // Lock on the helper, as the add/remove methods do.
            synchronized( DefaultSioDeviceEventHelper.this ) {
                // Make a copy of the list.
                listenersCopy = new ArrayList(listeners);
            }
            //-------------------------------------
            // Send the events outside of the lock.
            //-------------------------------------
            // Notify the listeners of the event.
            final Iterator iterator = listenersCopy.iterator();
            // A listener removed after the copy was taken still receives this event; one added
            // afterwards does not. With no listeners the loop does nothing.
            while ( iterator.hasNext() ) {
                final SioDeviceListener listener = (SioDeviceListener)iterator.next();
                fireEvent(this.sioDeviceEvent, listener);
            }
        }
        
        
        /**
         * These Task status methods return fixed values; no outcome or exception of the listener
         * calls is recorded here.
         */
        public Exception getException() {return null;}
        public boolean isExecuted()     {return false;}
        public boolean isInException()  {return false;}
        public String getName()         {return "";}

            
        //------------------------------------
        // Private inner class data members
        //------------------------------------
        private SioDeviceEvent sioDeviceEvent = null;
    }

    private class SioDeviceDataEventTask extends AbstractEventTask 
    {
        SioDeviceDataEventTask(SioDeviceDataEvent sioDeviceDataEvent) {
            super(sioDeviceDataEvent);
        }

        protected void fireEvent(SioDeviceEvent sioDeviceEvent, SioDeviceListener listener) 
        {
            // The cast holds because only fireDataEvent creates this task, with a
            // SioDeviceDataEvent.
            listener.dataEventOccurred((SioDeviceDataEvent)sioDeviceEvent);
        }
    }

    private class SioDeviceErrorEventTask extends AbstractEventTask 
    {
        SioDeviceErrorEventTask(SioDeviceErrorEvent sioDeviceErrorEvent) { 
            super(sioDeviceErrorEvent);
        }

        protected void fireEvent(SioDeviceEvent sioDeviceEvent, SioDeviceListener listener) 
        {
            // The cast holds because only fireErrorEvent creates this task, with a
            // SioDeviceErrorEvent.
            listener.errorEventOccurred((SioDeviceErrorEvent)sioDeviceEvent);
        }
    }

    private class SioDeviceStatusEventTask extends AbstractEventTask 
    {
        SioDeviceStatusEventTask(SioDeviceStatusEvent sioDeviceStatusEvent) { 
            super(sioDeviceStatusEvent);
        }

        protected void fireEvent(SioDeviceEvent sioDeviceEvent, SioDeviceListener listener) 
        {
            // The cast holds because only fireStatusEvent creates this task, with a
            // SioDeviceStatusEvent.
            listener.statusEventOccurred((SioDeviceStatusEvent)sioDeviceEvent);
        }
    }

    //-------------------------------------
    // Private data members.
    //-------------------------------------
    private List listeners = new ArrayList();
    /**
     * Set in the constructor; the fire methods rely on it being non-null.
     */
    private TaskScheduler taskScheduler = null;

}
