package com.ibm.jpos.util;

import java.util.Vector;

/**
 *  This class is a simple implementation to allow internal messaging
 *  between two different classes.
 */


public class InternalMessageImp
{
	/**
	 * The Vector is used as the lock for sending, adding and removing listeners.
	 */
	Vector listeners = null;


	public InternalMessageImp()
	{
		if(listeners == null)
			listeners = new Vector(3);
	}

	public synchronized int getListenerSize()
	{
		return listeners.size();
	}

	/**
	 * Sends a message to all the listeners
	 *
	 * @param message the message to send to all the listeners
	 */
	public void sendMessage(Object message)
	{
		sendMessage(message, null);
	}

	/**
	 * Sends a message to all the listeners except the sender
	 *
	 * @param message the message to send to all the listeners
	 * @param sender the InternalMessage interface that is now the sender
	 */
	public void sendMessage(Object message, InternalMessage sender)
	{
		// A listener is called while the lock is held, so a callback that adds or removes a
		// listener on another thread will block until the send is done.
		synchronized(listeners)
		{
			for(int x = 0; x < listeners.size(); x++)
			{
				InternalMessage notify = null;

				notify = (InternalMessage)(listeners.elementAt(x));

				// Listeners are compared by reference, so only the exact sender object is skipped.
				// A null sender skips no one.
				if(notify != sender)
					notify.messageSent(message);
			}
		}
	}

	/**
	 * Adds a method to be notified when a message is sent.
	 *
	 * @param im the InternalMessage implementation to add
	 */
	public void addMessageListener(InternalMessage im)
	{
		synchronized(listeners)
		{
			listeners.addElement(im);
		}
	}

	/**
	 * Removes the specified method from being notified when a message is sent.
	 *
	 * @param im the InternalMessage implementation to remove
	 */
	public void removeMessageListener(InternalMessage im)
	{
		synchronized(listeners)
		{
			listeners.removeElement(im);
		}
	}
}
