package com.ibm.jpos.util;

/**
 * This subclass implements a WaitingQueue.
 * A WaitingQueue waits for a value to appear.
 */
public class WaitingQueue extends Queue
{

    /**
     * Place an Object on the queue.
     * @param obj Object to be enqueued
     */
    public void enqueue(Object obj)
    {
        getVector().addElement(obj);
        // notifyAll needs the caller to hold this queue's monitor; these methods are not
        // synchronized themselves, so without it they throw IllegalMonitorStateException.
        notifyAll ();
    }

    /**
     * Get the first object in the Queue.
     */
    public Object dequeue ()
    {
        // Loops because another consumer may have taken the element between the notify and this
        // thread waking up.
        while (isEmpty ())
        {
            try
            {
                wait ();
            }
            catch (InterruptedException ie) { }
        }

        Object obj = getVector ().firstElement ();
        getVector ().removeElementAt (0);

        return obj;
    }
}
