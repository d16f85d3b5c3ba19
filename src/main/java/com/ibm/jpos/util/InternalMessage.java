package com.ibm.jpos.util;

/**
 * A listener of the messages sent through an {@link InternalMessageImp}.
 */
public interface InternalMessage
{
	/**
	 * Called for each message sent by another listener.
	 *
	 * @param message the message sent
	 */
	public void messageSent(Object message);
}
