/*
 * Keeps a Vector-backed list of listeners and runs submitted TimerTasks on one background Timer
 * thread; HelperTask is a TimerTask base that holds an EventObject for its run method to use.
 */
package com.ibm.pattern;

import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * <p>Title: EventListenerHelper</p>
 */
public class EventListenerHelper implements EventListener
{

    // --- [MEMBERS] ---
    private List listeners = new Vector();
    private Timer timer = new Timer();

    // --- [METHODS] ---

    // --- addEventListener ---
    public void addEventListener(EventListener eventListener)
    {
        listeners.add(eventListener);
    }

    // --- removeEventListener ---
    public void removeEventListener(EventListener eventListener)
    {
        listeners.remove(eventListener);
    }

    // --- getEventListeners ---
    public List getEventListeners()
    {
        // The view is read-only but backed by the Vector, so later adds and removes show through
        // it.
        return Collections.unmodifiableList(listeners);
    }

    // --- addTimerTask ---
    public void addTimerTask(TimerTask task)
    {
        // A zero delay runs the task as soon as the single timer thread is free, after any tasks
        // queued before it.
        timer.schedule(task,0);
    }

    // --- [ HelperTask ] ------------------------------------
    public abstract class HelperTask extends TimerTask
    {
        public HelperTask(EventObject eventObject)
        {
            this.eventObject = eventObject;
        }
        public EventObject eventObject = null;
    }

}
