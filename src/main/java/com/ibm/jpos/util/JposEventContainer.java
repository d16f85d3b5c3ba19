package com.ibm.jpos.util;

import jpos.events.JposEvent;

/**
 * Wraps a JposEvent queued by a service, so that the service can prepare its
 * state just before the event is delivered to the application and clean up
 * once it has been delivered (or discarded).
 */
public interface JposEventContainer
{
	/**
	 * Returns the wrapped event.
	 */
	public JposEvent getJposEvent();

	/**
	 * Called just before the event is delivered.
	 */
	public void prepareToFire();

	/**
	 * Called after the event was delivered or removed from the queue.
	 */
	public void doneFiring();
}
