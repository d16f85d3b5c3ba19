/*
 * Delivers keyboard events to registered listeners by wrapping each event in a task and posting it
 * to the scheduler built in the constructor, so the fire methods do no delivery themselves. When a
 * task runs, it copies the listener list while holding this helper's monitor and then calls each
 * listener on that copy without the lock. Registration and the listener count use the same
 * monitor, so a listener may add or remove listeners during delivery without disturbing the pass
 * in progress.
 */
package com.ibm.poskbd.bus;

import com.ibm.jutil.tasks.FifoScheduler;
import com.ibm.jutil.tasks.Task;
import com.ibm.jutil.tasks.TaskScheduler;
import com.ibm.poskbd.event.KeyboardEvent;
import com.ibm.poskbd.event.KeyboardListener;
import com.ibm.poskbd.event.ScancodeEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyboardListenerHelper
{
	public KeyboardListenerHelper()
	{
		this.taskScheduler = new FifoScheduler();
	}

	public void fireScancodeReceived(ScancodeEvent event)
	{
		taskScheduler.post(new ScancodeEventTask(event));
	}
	
	public void fireKeyboardConnected(KeyboardEvent event)
	{
		taskScheduler.post(new KeyboardConnectedTask(event));
	}
	
	public void fireKeyboardDisconnected(KeyboardEvent event)
	{
		taskScheduler.post(new KeyboardDisconnectedTask(event));
	}

    /**
     * Null and already-registered listeners are ignored, so each listener is notified at most once
     * per event; contains uses equals, so two equal listeners count as one.
     */
    public synchronized void addKeyboardListener(KeyboardListener l)
    {
        if (null != l)
        {
            if (!listeners.contains(l))
            {
                listeners.add(l);
            }
        }
    }

    public synchronized void removeKeyboardListener(KeyboardListener l)
    {
        if (null != l)
        {
            listeners.remove(l);
        }
    }

    public synchronized int getListenerCount()
    {
        return listeners.size();
    }
    
    /**
     * Holds one event and delivers it to a snapshot of the listeners; each subclass chooses which
     * listener callback fireEvent invokes.
     */
    private abstract class AbstractEventTask
    	implements Task
    {
    	AbstractEventTask(KeyboardEvent event)
    	{
    		this.event = event;
    	}
    	
    	protected abstract void fireEvent(KeyboardEvent event, KeyboardListener listener);

        public void execute()
        {
            List listenersCopy = null;

            synchronized (KeyboardListenerHelper.this)
            {
                // The copy is taken under the same lock as add and remove, because iterating the
                // live list outside the lock could throw ConcurrentModificationException if a
                // listener changed registration meanwhile.
                listenersCopy = new ArrayList(listeners);
            }
            
            Iterator iter = listenersCopy.iterator();
            while (iter.hasNext())
            {
            	KeyboardListener listener = (KeyboardListener)iter.next();
            	fireEvent(event, listener);
            }
        }
        
		public Exception getException() {return null;}
		public boolean isExecuted() {return false;}
		public boolean isInException() {return false;}
		public String getName() {return "";}
		
		private KeyboardEvent event = null;
    }
    
    private class ScancodeEventTask
    	extends AbstractEventTask
    {
    	ScancodeEventTask(ScancodeEvent event)
    	{
    		super(event);
    	}
   
    	/**
    	 * The cast cannot fail because the only constructor of this task accepts a ScancodeEvent.
    	 */
    	protected void fireEvent(KeyboardEvent event, KeyboardListener listener) {listener.scancodeReceived((ScancodeEvent)event);}
    }
    
    private class KeyboardConnectedTask
    	extends AbstractEventTask
    {
    	KeyboardConnectedTask(KeyboardEvent event)
    	{
    		super(event);
    	}
    
    	protected void fireEvent(KeyboardEvent event, KeyboardListener listener) {listener.keyboardConnected(event);}
    }
    
    private class KeyboardDisconnectedTask
    	extends AbstractEventTask
    {
    	KeyboardDisconnectedTask(KeyboardEvent event)
    	{
    		super(event);
    	}
    
    	protected void fireEvent(KeyboardEvent event, KeyboardListener listener) {listener.keyboardDisconnected(event);}
    }
    
    private List listeners = new ArrayList();
	private TaskScheduler taskScheduler = null;
}
