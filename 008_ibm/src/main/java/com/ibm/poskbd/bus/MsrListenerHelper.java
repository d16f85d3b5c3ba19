package com.ibm.poskbd.bus;

import com.ibm.pattern.EventListenerHelper;
import com.ibm.poskbd.event.MsrEvent;
import com.ibm.poskbd.event.MsrListener;

import java.util.List;

/**
 * This class is responsible for propagating MsrEvents.  Fired MsrEvents are delegated to each registered listener in a separate
 * thread.  The listener is executed in the <code>run()</code> method thread and therefore should not modify MsrEvent, rather
 * implement it's own thread procedure if necessary.
 * <P>
 * Using an EventListenerHelper makes firing MsrEvents from a Swing thread possible as the listeners are called from a proper thread.
 * <P>
 * See the comments in <code>EventListenerHelper</code> for more details.
 */
public class MsrListenerHelper extends EventListenerHelper implements MsrListener
{
    //-----------------------------------------------------------------------
    /**
     * EventListenerHelper implemetation for MsrListener events.
     */
    public void msrDataReceived(MsrEvent event)
    { addTimerTask(new MsrTask(event)); }
    //-----------------------------------------------------------------------
    /**
     * Event specific implementation for msrDataReceived events.
     */
    private class MsrTask extends HelperTask
    {
        //-------------------------------------------------------------------
        public MsrTask(MsrEvent event)  { super(event); }
        //-------------------------------------------------------------------
        public void run()
        {
            // Every registered listener receives the same event object, so one listener's changes
            // are seen by those after it.
            List list = getEventListeners();
            for(int i=0; i<list.size(); i++)
                ((MsrListener)list.get(i)).msrDataReceived((MsrEvent)eventObject);
        }
    }
}
