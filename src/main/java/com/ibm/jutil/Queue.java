package com.ibm.jutil;

/**
 * A first-in first-out queue of objects.
 */
public interface Queue {

    /** Adds an object at the end of the queue. */
    public void enqueue(Object o);

    /** Removes and returns the first object, or null when the queue is empty. */
    public Object dequeue();

    /** Returns true if the queue holds no object. */
    public boolean isEmpty();

    /** Returns the number of objects in the queue. */
    public int size();
}
