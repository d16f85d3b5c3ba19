/*
 * Keyboard events reach registered listeners through scheduled tasks: each fire method wraps its
 * event in a task and posts it to the scheduler built in the constructor. When a task executes, it
 * copies the listener list under the helper's own lock and then calls each listener outside that
 * lock. Registration methods share the same lock.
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

	private abstract class AbstractEventTask implements Task
	{
		AbstractEventTask(KeyboardEvent eve)
		{
			e = eve;
		}
		
		protected abstract void fireEvent(KeyboardEvent e, KeyboardListener l);
		
		public void execute()
		{
			List cl = null;
			// same lock as the synchronized listener methods
			synchronized (KeyboardListenerHelper.this)
			{
				 // Copying under the lock means a listener that adds or removes listeners during
				 // its callback changes only the live list, not the one being iterated. It also
				 // means no callback runs while the lock is held.
				 cl = new ArrayList(listeners);
			}
			
            for (Iterator it = cl.iterator(); it.hasNext(); )
            {
			    KeyboardListener l = (KeyboardListener)it.next();
			    fireEvent(e, l);
			}
		}
		public Exception getException() { return null; }
		public boolean isExecuted() { return false; }
		public boolean isInException() { return false; }
		public String getName() { return ""; }
		
		private KeyboardEvent e = null;
	}
	
	private class ScancodeEventTask extends AbstractEventTask
	{
		ScancodeEventTask(ScancodeEvent ev)
		{
			super(ev);
		}
		
		protected void fireEvent(KeyboardEvent e, KeyboardListener l)
		{
			// The cast holds because this task's constructor only accepts a ScancodeEvent.
			l.scancodeReceived((ScancodeEvent)e);
		}
	}
	
	private class KeyboardDisconnectedTask extends AbstractEventTask
	{
		KeyboardDisconnectedTask(KeyboardEvent e)
		{
			super(e);
		}
		
		protected void fireEvent(KeyboardEvent e, KeyboardListener l)
		{
			l.keyboardDisconnected(e);
		}
	}
	
	public KeyboardListenerHelper()
	{
		taskScheduler = new FifoScheduler();
	}
	
	public void fireScancodeReceived(ScancodeEvent sce)
	{
		// Listeners are called when the scheduler executes the task, using the listener list as it
		// stands at that moment.
		taskScheduler.post(new ScancodeEventTask(sce));
	}
	
	public void fireKeyboardDisconnected(KeyboardEvent ke)
	{
        taskScheduler.post(new KeyboardDisconnectedTask(ke));
	}
	
	public synchronized void addKeyboardListener(KeyboardListener kl)
	{
		// Null and already-registered listeners are ignored, so a listener is held only once.
		if (kl != null && !listeners.contains(kl))
		{
			listeners.add(kl);
		}
	}
	
	public synchronized void removeKeyboardListener(KeyboardListener kl)
	{
		if (kl != null)
		{
			listeners.remove(kl);
		}
	}
	
	public synchronized int getListenerCount()
	{
		return listeners.size();
	}
	
	private List listeners = new ArrayList();
	private TaskScheduler taskScheduler = null;
}
