package com.ibm.poskbd.bus;

import com.ibm.pattern.EventListenerHelper;
import com.ibm.poskbd.event.StatusEvent;
import com.ibm.poskbd.event.StatusListener;

import java.util.List;

/**
 * This class is responsible for propagating StatusEvents.  Fired StatusEvents are delegated to each registered listener in a separate
 * thread.  The listener is executed in the <code>run()</code> method thread and therefore should not modify StatusEvent, rather
 * implement it's own thread procedure if necessary.
 * <P>
 * Using an EventListenerHelper makes firing StatusEvents from a Swing thread possible as the listeners are called from a proper thread.
 * <P>
 * See the comments in <code>EventListenerHelper</code> for more details.
 */
public class StatusListenerHelper extends EventListenerHelper implements StatusListener
{
    //-----------------------------------------------------------------------
    /**
     * EventListenerHelper implemetation for StatusListener events.
     */
    public void statusReceived(StatusEvent event)
    { addTimerTask(new StatusTask(event)); }
    //-----------------------------------------------------------------------
    /**
     * Event specific implementation for statusReceived events.
     */
    private class StatusTask extends HelperTask
    {
        //-------------------------------------------------------------------
        public StatusTask(StatusEvent event)  { super(event); }
        //-------------------------------------------------------------------
        public void run()
        {
            // Every registered listener receives the same event object, so one listener's changes
            // are seen by those after it.
            List list = getEventListeners();
            for(int i=0; i<list.size(); i++)
                ((StatusListener)list.get(i)).statusReceived((StatusEvent)eventObject);
        }
    }
}
