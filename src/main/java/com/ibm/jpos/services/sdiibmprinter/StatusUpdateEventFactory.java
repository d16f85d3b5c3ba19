package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jpos.services.EventQueueManager;

import jpos.events.StatusUpdateEvent;

/**
 * This is a common interface for factories of StatusUpdateEvents.
 * <br>
 * 
 */
public interface StatusUpdateEventFactory
{
	// ----------------------------------------------------------
	// Methods
	// ----------------------------------------------------------

	/**
	 * Creates the status update event.
	 *
	 * @param source the Service
	 * @param status the status
	 * @return A StatusUpdateEvent from the service to the control
	 */
	public StatusUpdateEvent createStatusUpdateEvent(Object source, int status);

	/**
	 *	Enqueues the previously created status update event via the event queue manager.
	 *
	 * @param event is the status update event.
	 * @param queueManager is the event queue manager.
	 */
	public void publishStatusEvent(StatusUpdateEvent event, EventQueueManager queueManager);

}
