/*
 * Gives all five Rs232Port.Listener methods empty bodies, so a subclass passed to
 * addRs232PortListener defines only the methods it needs.
 */
package com.ibm.rs232;

import com.ibm.rs232.event.Rs232ControlLineEvent;
import com.ibm.rs232.event.Rs232DataEvent;
import com.ibm.rs232.event.Rs232ErrorEvent;
import com.ibm.rs232.event.Rs232OfflineEvent;
import com.ibm.rs232.event.Rs232OnlineEvent;

/**
 * A listener that ignores every event; subclasses override the events they want.
 */
public class DefaultRs232PortListener implements Rs232Port.Listener
{
	public void controlLineEventOccurred( Rs232ControlLineEvent event ) {}

	/**
	 * Bytes sent by the device arrive here; override this to read them.
	 */
	public void dataEventOccurred( Rs232DataEvent event ) {}

	public void errorEventOccurred( Rs232ErrorEvent event ) {}

	public void offlineEventOccurred( Rs232OfflineEvent event ) {}

	public void onlineEventOccurred( Rs232OnlineEvent event ) {}
}
