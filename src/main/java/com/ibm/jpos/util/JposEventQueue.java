package com.ibm.jpos.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import jpos.JposConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;

/**
 * Each stored item is either a JposEvent or a JposEventContainer. Every filter looks at the
 * wrapped event, so the two forms are treated alike.
 */
public class JposEventQueue {

	// ////////////////////////////////////////////////////////////////////////
	// PUBLIC INTERFACE
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Appends a JPOS event.
	 */
	public synchronized void enqueue(JposEvent jposEvent) {
		getQueue().enqueue(jposEvent);
	}

	/**
	 * Appends a JPOS event container.
	 */
	public synchronized void enqueue(JposEventContainer jEC) {
		getQueue().enqueue(jEC);
	}

	/**
	 * Inserts a JPOS event at the front. Use this method sparingly.
	 */
	public synchronized void enqueueInFront(JposEvent jposEvent) {
		getQueue().enqueueInFront(jposEvent);
	}

	/**
	 * Inserts a JPOS event container at the front. Use this method sparingly.
	 */
	public synchronized void enqueueInFront(JposEventContainer jEC) {
		getQueue().enqueueInFront(jEC);
	}

	/**
	 * Removes a stored JPOS event or JPOS event container.
	 */
	public synchronized Object dequeue() {
		return getQueue().dequeue();
	}

	/**
	 * Indicates whether the event queue is empty or not.
	 */
	public synchronized boolean isEmpty() {
		return getQueue().isEmpty();
	}

	/**
	 * Gets the current JPOS Event queue size.
	 */
	public synchronized int size() {
		return getQueue().size();
	}

	/**
	 * Indicates whether a data event is stored in the queue or not.
	 */
	public synchronized boolean isEnqueuedDataEvent() {

		Enumeration elements = getQueue().elements();
		JposEvent jE = null;
		Object obj = null;

		while (elements.hasMoreElements()) {
			obj = elements.nextElement();
			jE = (obj instanceof JposEventContainer) ? ((JposEventContainer) obj)
					.getJposEvent()
					: (JposEvent) obj;

			if (jE instanceof DataEvent) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Indicates whether a DirectIOEvent, OutputCompleteEvent, StatusUpdateEvent
	 * is stored in the queue or not.
	 */
	public synchronized boolean isEnqueuedDirectIoOutputCompleteStatusUpdateEvent() {
		Enumeration elements = getQueue().elements();
		JposEvent jE = null;
		Object obj = null;

		while (elements.hasMoreElements()) {
			obj = elements.nextElement();
			jE = (obj instanceof JposEventContainer) ? ((JposEventContainer) obj)
					.getJposEvent()
					: (JposEvent) obj;

			if ((jE instanceof DirectIOEvent)
					|| (jE instanceof OutputCompleteEvent)
					|| (jE instanceof StatusUpdateEvent)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes and returns the first DirectIOEvent, OutputCompleteEvent or
	 * StatusUpdateEvent.
	 */
	public synchronized Object getFirstDirectIoOutputCompleteStatusUpdateEvent() {

		Enumeration elements = getQueue().elements();
		JposEvent jE = null;
		Object obj = null;
		int queueIndex = 0;

		while (elements.hasMoreElements()) {
			obj = elements.nextElement();
			jE = (obj instanceof JposEventContainer) ? ((JposEventContainer) obj)
					.getJposEvent()
					: (JposEvent) obj;

			if ((jE instanceof DirectIOEvent)
					|| (jE instanceof OutputCompleteEvent)
					|| (jE instanceof StatusUpdateEvent)) {
				// queueIndex counts the elements seen so far, so it always points at the current
				// match; the first match is removed and returned.
				if (queueIndex <= getQueue().getVector().size()) {
					// The method returns straight after this removal, so the enumeration is not
					// used after the Vector has changed.
					return getQueue().getVector().remove(queueIndex);
				}
			}
			queueIndex++;
		}
		return null;
	}

	/**
	 * Removes all stored error events.
	 */
	public synchronized void removeAllErrorEvent() {

		Queue nonErrorEvents = new Queue();
		Enumeration elements = getQueue().elements();
		JposEvent jE = null;
		Object obj = null;

		while (elements.hasMoreElements()) {
			obj = elements.nextElement();
			jE = (obj instanceof JposEventContainer) ? ((JposEventContainer) obj)
					.getJposEvent()
					: (JposEvent) obj;

			// Items that are kept go into a new queue in their original order.
			if (!(jE instanceof ErrorEvent)) {
				nonErrorEvents.enqueue(obj);// add back items we keep
			} else {
				// we have one, un-stick the thread
				if (obj instanceof JposEventContainer) {
					JposEventContainer jec = (JposEventContainer) obj;
					synchronized (jec) {
						ErrorEvent ee = (ErrorEvent) jE;
						// An error event that is dropped gets the clear response, and its
						// container is marked done, so a thread waiting on it does not wait
						// forever.
						ee.setErrorResponse(JposConst.JPOS_ER_CLEAR);
						jec.doneFiring();
					}
				} else {
					synchronized (jE) {
						// A bare event is notified under its own monitor, to release any thread
						// waiting on it.
						jE.notifyAll();
					}
				}
			}
		}// while

		// make the non-error events into the new queue
		setQueue(nonErrorEvents);
	}

	/**
	 * Removes all stored data events.
	 */
	public synchronized void removeAllDataEvent() {

		Queue nonDataEvents = new Queue();
		Enumeration elements = getQueue().elements();
		JposEvent jE = null;
		Object obj = null;

		while (elements.hasMoreElements()) {
			obj = elements.nextElement();
			jE = (obj instanceof JposEventContainer) ? ((JposEventContainer) obj)
					.getJposEvent()
					: (JposEvent) obj;

			if (!(jE instanceof DataEvent)) {
				nonDataEvents.enqueue(obj);// add back items we keep
			}
		}
		// make the non-data events into the new queue
		setQueue(nonDataEvents);
	}

	/**
	 * Removes all stored output complete events.
	 */
	public synchronized void removeAllOutputCompleteEvent() {

		Queue nonOutputCompleteEvents = new Queue();
		Enumeration elements = getQueue().elements();
		JposEvent jE = null;
		Object obj = null;

		while (elements.hasMoreElements()) {
			obj = elements.nextElement();
			jE = (obj instanceof JposEventContainer) ? ((JposEventContainer) obj)
					.getJposEvent()
					: (JposEvent) obj;

			if (!(jE instanceof OutputCompleteEvent)) {
				nonOutputCompleteEvents.enqueue(obj);// add back items we keep
			}
		}

		// make the non-output-complete events into the new queue
		setQueue(nonOutputCompleteEvents);
	}

	/**
	 * Removes all stored events.
	 */
	public synchronized void removeAllEvents() {

		getQueue().removeAll();
	}

	/**
	 * Removes all stored data error and output complete events. Leaves
	 * unprocessed status update events in the queue.
	 */
	public synchronized void removeAllEventsExceptStatusUpdateEvents() {
		// Each of these steps rebuilds the queue, so the order of the calls does not change the
		// result.
		removeAllDataEvent();
		removeAllErrorEvent();
		removeAllOutputCompleteEvent();
	}

	/**
	 * Indicates whether the first element in the queue is a data or not.
	 * Returns true if the next element in the queue is a data event. Returns
	 * false if the next element in the queue is NOT a data event.
	 */
	public synchronized boolean isFirstElementDataEvent() {
		Object obj = null;
		try {
			// An empty queue shows up here as NoSuchElementException, which is reported as "not a
			// data event".
			obj = getQueue().getFirstElement();
		} catch (NoSuchElementException nsee) {
			return false;
		}

		JposEvent jE = (obj instanceof JposEventContainer) ? ((JposEventContainer) obj)
				.getJposEvent()
				: (JposEvent) obj;

		if (jE instanceof DataEvent) {
			return true;
		} else {
			return false;
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// OVERRIDES
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a String representation of the events in the queue
	 */
	public String toString() {
		// This method is not synchronized, so the queue may change while it is being listed.
		StringBuffer sb = new StringBuffer();

		sb
				.append("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
		sb.append("Queue size = " + getQueue().size() + "\n");

		Enumeration elements = getQueue().elements();
		int i = 0;
		while (elements.hasMoreElements()) {
			sb.append("#" + i++ + " " + elements.nextElement().toString() + "\n");
		}

		sb
				.append("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");

		return sb.toString();
	}

	// ////////////////////////////////////////////////////////////////////////
	// PRIVATE & PROTECTED STUFF
	// ////////////////////////////////////////////////////////////////////////

	protected Queue getQueue() {
		return queue;
	}

	protected synchronized void setQueue(Queue q) {
		// Every filter replaces the whole queue, so a reference to the old Queue obtained through
		// getQueue() becomes out of date.
		queue = q;
	}

	private Queue queue = new Queue();

}
