/*
 * Keeps a FIFO of jpos events, each stored either as a bare JposEvent or wrapped in a
 * JposEventContainer, on top of a plain Queue. Every public method except toString is synchronized
 * on this instance, so producers and consumers can share one object. The type-filtered removals
 * enumerate the current Queue, copy the survivors into a new Queue in their original order, and
 * swap it in through setQueue. Dropped error events are not just discarded: their response is
 * cleared and the container or event is signalled.
 */
package com.ibm.jpos.util;

import java.util.Enumeration;

import jpos.JposConst;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;

public
class JposEventQueue {

  //--------------------------------------------------------------------
  //  Constructors
  //--------------------------------------------------------------------

  public JposEventQueue() {}


  //--------------------------------------------------------------------
  //  Public methods
  //--------------------------------------------------------------------

  public synchronized
  void enqueue(com.ibm.jpos.util.JposEventContainer jposEvContainer) {
    getQueue().enqueue(jposEvContainer);
  }

  public synchronized
  void enqueue(JposEvent jpe) {
    getQueue().enqueue(jpe);
  }

  public synchronized
  void enqueueInFront(com.ibm.jpos.util.JposEventContainer jposEvContainer) {
     getQueue().enqueueInFront(jposEvContainer);
  }

  public synchronized
  void enqueueInFront(JposEvent jpe) {
    getQueue().enqueueInFront(jpe);
  }

  /**
   * Returns the head element exactly as it was enqueued (container or bare event), or null when
   * the queue is empty, because Queue.dequeue returns null then.
   */
  public synchronized
  Object dequeue() {
    return getQueue().dequeue();
  }

  public synchronized
  boolean isEmpty() {
    return getQueue().isEmpty();
  }

  public synchronized
  int size() {
    return getQueue().size();
  }

  /**
   * Each element is unwrapped to its JposEvent before the type test. Elements must be either a
   * JposEventContainer or a JposEvent, or the cast throws ClassCastException. The scan stops at
   * the first DataEvent found.
   */
  public synchronized
  boolean isEnqueuedDataEvent() {
    Enumeration elements = getQueue().elements();
    Object obj;
    JposEvent jpe;
    while (elements.hasMoreElements()) {
      obj = elements.nextElement();
      jpe = (obj instanceof JposEventContainer) ? ((JposEventContainer) obj).getJposEvent() : (JposEvent) obj;
      if (jpe instanceof DataEvent) return true;
    }
    return false;
  }

  /**
   * Rebuilds the queue without error events and keeps the relative order of the rest. Each dropped
   * error is settled so that any thread tied to it can proceed.
   */
  public synchronized
  void removeAllErrorEvent() {
    Queue newQ = new Queue();
    Enumeration elements = getQueue().elements();
    Object obj;
    JposEvent jpe;

    while (elements.hasMoreElements()) {
      obj = elements.nextElement();
      jpe = (obj instanceof JposEventContainer) ? ((JposEventContainer) obj).getJposEvent() : (JposEvent) obj;
      if (!(jpe instanceof ErrorEvent)) {
        newQ.enqueue(obj);
      }
      else {
        if (obj instanceof JposEventContainer) {
          JposEventContainer jec = (JposEventContainer) obj;
          synchronized(jec) {
            // Clear the error and release the container's firing wait
            ErrorEvent errEvent = (ErrorEvent) jpe;
            // The response is set to JPOS_ER_CLEAR before doneFiring, under the container's lock,
            // so whatever observes the finished firing sees the cleared response.
            errEvent.setErrorResponse(JposConst.JPOS_ER_CLEAR);
            jec.doneFiring();
          }
        }
        else {
          // Wake up any threads waiting on the bare event
          synchronized(jpe) {
            jpe.notifyAll();
          }
        }
      }
    }
    // The enumeration above ran over the old queue, which was never modified during the loop; the
    // whole contents are replaced here in one step.
    setQueue(newQ);
  }

  /**
   * Uses the same rebuild as removeAllErrorEvent, but dropped data events are discarded without
   * notifying anyone.
   */
  public synchronized
  void removeAllDataEvent() {
    Queue newQ = new Queue();
    Enumeration elements = getQueue().elements();
    Object obj;
    JposEvent jpe;

    while (elements.hasMoreElements()) {
      obj = elements.nextElement();
      jpe = (obj instanceof JposEventContainer) ? ((JposEventContainer) obj).getJposEvent() : (JposEvent) obj;
      if (!(jpe instanceof DataEvent)) {
        newQ.enqueue(obj);
      }
    }
    setQueue(newQ); 
  }

  public synchronized
  void removeAllOutputCompleteEvent() {
    Queue newQ = new Queue();
    Enumeration elements = getQueue().elements();
    Object obj;
    JposEvent jpe;

    while (elements.hasMoreElements()) {
      obj = elements.nextElement();
      jpe = (obj instanceof JposEventContainer) ? ((JposEventContainer) obj).getJposEvent() : (JposEvent) obj;
      if (!(jpe instanceof OutputCompleteEvent)) {
        newQ.enqueue(obj);
      }
    }
    setQueue(newQ);
  }

  public synchronized
  void removeAllEvents() {
    getQueue().removeAll();
  }

  /**
   * Makes three successive passes, each rebuilding the queue. An event that is not a data, error
   * or output-complete event survives all three in its original order, and error events still get
   * their response cleared and their waiters released.
   */
  public synchronized
  void removeAllEventsExceptStatusUpdateEvents() {
    removeAllDataEvent();
    removeAllErrorEvent();
    removeAllOutputCompleteEvent();
  }

  public
  String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
    sb.append("Queue size = "+getQueue().size()+"\n");

    int i=0;
    Enumeration elements = getQueue().elements();
    while (elements.hasMoreElements()) {
      // Entries are numbered from #0 starting at the head, each printed with the element's own
      // toString, between two separator lines.
      sb.append("#"+(i++)+" "+elements.nextElement().toString()+"\n");
    }

    sb.append("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
    return sb.toString();
  }


  //--------------------------------------------------------------------
  //  Protected methods
  //--------------------------------------------------------------------

  protected
  Queue getQueue() { return queue; }

  protected synchronized
  void setQueue(Queue q) { queue = q; }


  //--------------------------------------------------------------------
  //  Fields
  //--------------------------------------------------------------------

  private Queue queue = new Queue();

}
