package com.ibm.jutil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A {@link Queue} kept in a synchronized list; subclasses reach the list through
 * {@link #getList()} and synchronize on it for compound operations.
 */
public class DefaultQueue implements Queue {

    public void enqueue(Object o) {
        list.add(o);
    }

    public Object dequeue() {
        // The empty check and the removal hold one lock, so no other thread can take the last
        // object between them and make remove fail.
        synchronized (list) {
            return (list.isEmpty() ? null : list.remove(0));
        }
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public int size() {
        return list.size();
    }

    /**
     * Returns the synchronized list holding the queue, first object at index 0.
     */
    protected List getList() {
        return list;
    }

    private List list = Collections.synchronizedList(new LinkedList());
}
