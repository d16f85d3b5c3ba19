package com.ibm.jpos.services;

import jpos.events.DataEvent;
import jpos.events.ErrorEvent;

/**
 * Hooks through which the <code>EventQueueManager</code> lets the device service take part in
 * queueing and firing its events.
 *
 * @see EventQueueManager
 */
public interface EventProcessing {

	/**
	 * Called before an <code>ErrorEvent</code> is fired to the callbacks.
	 */
	void preEventProcessing(ErrorEvent event);

	/**
	 * Called after an <code>ErrorEvent</code> was fired to the callbacks.
	 */
	void postEventProcessing(ErrorEvent event);

	/**
	 * Called before a <code>DataEvent</code> is fired to the callbacks.
	 */
	void preEventProcessing(DataEvent event);

	/**
	 * Called after a <code>DataEvent</code> was fired to the callbacks.
	 */
	void postEventProcessing(DataEvent event);

	/**
	 * Called after a <code>DataEvent</code> was put in the queue.
	 */
	void newDataEventPosted();

	/**
	 * Called after an <code>ErrorEvent</code> was put in the queue.
	 */
	void newErrorEventPosted(ErrorEvent event);
}
