/*
 * Implements a FIFO of arbitrary objects backed by a Vector: enqueue appends at the tail, dequeue
 * removes index 0, and enqueueInFront lets an item jump the line. It adds no locking beyond the
 * Vector's own, and JposEventQueue synchronizes around it.
 */
package com.ibm.jpos.util;

import java.util.Enumeration;
import java.util.Vector;

public
class Queue {

  //--------------------------------------------------------------------
  //  Constructors
  //--------------------------------------------------------------------

  public Queue() {}


  //--------------------------------------------------------------------
  //  Public methods
  //--------------------------------------------------------------------

  public void enqueue(Object obj) {
    getVector().addElement(obj);
  }

  public void enqueueInFront(Object obj) {
     // Inserting at index 0 shifts every element up one, so this item is dequeued next. Two front
     // insertions come out in reverse order, the last inserted first.
     getVector().insertElementAt(obj, 0);
  }

  /**
   * Returns null on an empty queue, so an enqueued null cannot be told apart from emptiness.
   */
  public Object dequeue() {
    Object obj = null;
    if (!isEmpty()) {
      obj = getVector().firstElement();
      getVector().removeElementAt(0);
    }
    return obj;
  }

  public boolean isEmpty() {
    return getVector().isEmpty();
  }

  public int size() {
    return getVector().size();
  }

  public Enumeration elements() {
    return getVector().elements();
  }

  public void remove(Object obj) {
    // Removes only the first element that is equal by equals, leaving later duplicates in place.
    getVector().removeElement(obj);
  }

  public void removeAll() {
    getVector().removeAllElements();
  }


  //--------------------------------------------------------------------
  //  Protected methods
  //--------------------------------------------------------------------

  protected
  Vector getVector() { return vector; }


  //--------------------------------------------------------------------
  //  Fields
  //--------------------------------------------------------------------

  private Vector vector = new Vector();

}
