/*
 * Hands objects between threads in arrival order: write appends and wakes one waiting reader, and
 * read blocks while the queue is empty, then removes the oldest element.
 */
package com.ibm.poss;

import java.util.Vector;

/* Blocking FIFO queue */
class Queue {
    private Vector v = new Vector();

    public synchronized Object read() {
        // Interrupts are swallowed, so a reader leaves only once an element arrives.
        while (v.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException x) {
            }
        }

        Object o = null;

        o = v.elementAt(0);
        v.removeElementAt(0);
        return o;
    }

    public synchronized void write(Object o) {
        v.addElement(o);
        notify();
    }

    public final synchronized void clear() {
        v.removeAllElements();
    }

    public final int size() {
        return v.size();
    }
}
