package com.ibm.jpos.services.micr;

import jpos.events.ErrorEvent;

/**
 * Receives MICR error events.
 */
public interface MICRErrorHandler
{
	/**
	 * Passes a newly created error event to the handler.
	 * @param event
	 */
	public void setError(ErrorEvent event);
}
