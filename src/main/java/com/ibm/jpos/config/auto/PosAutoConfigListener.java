package com.ibm.jpos.config.auto;

import java.util.EventListener;

/**
 * PosAutoConfigListener can be registered with PosAutoConfig for events such as
 * device configured, online, and offline.
 * 
 * 
 */
public interface PosAutoConfigListener extends EventListener
{

	/**
	 * Called by PosAutoConfig when a device is configured.
	 * 
	 * @param devConfigEvent
	 *            the event
	 */
	public void deviceConfigured(PosAutoConfigEvent devConfigEvent);

	/**
	 * Called by PosAutoConfig when a device goes online.
	 * 
	 * @param devOnlineEvent
	 *            the event
	 */
	public void deviceOnline(PosAutoConfigEvent devOnlineEvent);

	/**
	 * Called by PosAutoConfig when a device goes offline.
	 * 
	 * @param devOfflineEvent
	 *            the event
	 */
	public void deviceOffline(PosAutoConfigEvent devOfflineEvent);
}
