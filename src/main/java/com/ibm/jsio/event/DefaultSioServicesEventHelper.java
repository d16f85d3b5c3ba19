package com.ibm.jsio.event;

import com.ibm.jutil.tasks.FifoScheduler;
import com.ibm.jutil.tasks.Task;
import com.ibm.jutil.tasks.TaskScheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fans attach and detach events out to listeners through its own FifoScheduler, so callbacks run
 * when the scheduler executes the task, in posting order.
 */
public class DefaultSioServicesEventHelper implements SioServicesEventHelper 
{

	public DefaultSioServicesEventHelper()
	{
		this.taskScheduler = new FifoScheduler();
	}

    /**
     Fires a sio device attached event.
     @param sioServicesEvent     the sio services event.
     */
    public void fireSioDeviceAttachedEvent(SioServicesEvent sioServicesEvent) {
        taskScheduler.post(new SioDeviceAttachedEventTask(sioServicesEvent));
    }


    /**
     Fires a sio device detached event.
     @param sioServicesEvent     the sio services event.
     */
    public void fireSioDeviceDetachedEvent(SioServicesEvent sioServicesEvent) {
        taskScheduler.post(new SioDeviceDetachedEventTask(sioServicesEvent));
    }


    //////////////////////////////////////////////////////////////////////////////////
    //
    //  Public Methods
    //
    //////////////////////////////////////////////////////////////////////////////////
    /**
     Adds a SioServicesListener to this helper.
     @param listener      the listener to add.
     */
    public synchronized void addSioServicesListener(SioServicesListener listener) {
        // Null is ignored, and a listener already present (by equals) is not added twice.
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
     Removes the given SioServicesListener from the helper.
     @param listener     the SioServicesListener to remove
     */
    public synchronized void removeSioServicesListener(SioServicesListener listener) {
        // Null is ignored; an unregistered listener leaves the list unchanged.
        if ( null != listener ) {
            // Remove from the list.
            listeners.remove(listener);
        }
    }

    
    /**
     Gets the count of listeners.
     @return The count of listeners registered with this helper.
     */
    public synchronized int getListenerCount()  {
        return listeners.size();
    }





    //////////////////////////////////////////////////////////////////////////////////
    //
    //  Private inner classes.
    //
    //////////////////////////////////////////////////////////////////////////////////
    private abstract class AbstractEventTask implements Task {
        AbstractEventTask(SioServicesEvent sioServicesEvent)             {this.sioServicesEvent = sioServicesEvent;}

        protected abstract void fireEvent(SioServicesEvent  sioServicesEvent, SioServicesListener listener);

        public void execute() {
            // The list is copied under the helper's lock and listeners are called outside it, so a
            // listener may add or remove listeners without disturbing this loop.
            List listenersCopy = null;
            // Lock on the helper, as the add/remove methods do.
            synchronized( DefaultSioServicesEventHelper.this ) {
                // Make a copy of the list.
                listenersCopy = new ArrayList(listeners);
            }
            //-------------------------------------
            // Send the events outside of the lock.
            //-------------------------------------
            // Notify the listeners of the event.
            final Iterator iterator = listenersCopy.iterator();
            // Listeners removed after the snapshot still get this event; with no listeners nothing
            // is called.
            while ( iterator.hasNext() ) {
                final SioServicesListener listener = (SioServicesListener)iterator.next();
                fireEvent(this.sioServicesEvent, listener);
            }
        }
        
        
        /**
         * Fixed values; listener outcomes are not tracked by the task.
         */
        public Exception getException() {return null;}
        public boolean isExecuted()     {return false;}
        public boolean isInException()  {return false;}
        public String getName()         {return "";}
    
        
        //------------------------------------
        // Private inner class data members
        //------------------------------------
        private SioServicesEvent sioServicesEvent = null;
    }

    private class SioDeviceAttachedEventTask extends AbstractEventTask {
        SioDeviceAttachedEventTask(SioServicesEvent sioServicesEvent) { 
            super(sioServicesEvent);
        }

        protected void fireEvent(SioServicesEvent sioServicesEvent, SioServicesListener listener) {
            listener.sioDeviceAttached(sioServicesEvent);
        }
    }

    private class SioDeviceDetachedEventTask extends AbstractEventTask {
        SioDeviceDetachedEventTask(SioServicesEvent sioServicesEvent) { 
            super(sioServicesEvent);
        }

        protected void fireEvent(SioServicesEvent sioServicesEvent, SioServicesListener listener) {
            listener.sioDeviceDetached(sioServicesEvent);
        }
    }

    //-------------------------------------
    // Private data members.
    //-------------------------------------
    private List listeners = new ArrayList();
    private TaskScheduler taskScheduler = null;

	
}
