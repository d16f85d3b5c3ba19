/*
 * Every callback is empty. A subclass registered with addHandleListener gets its events on the
 * thread that fires them and ignores those it does not override.
 */
package com.ibm.posj;

import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;

/**
 * A Handle.Listener that ignores every event, so that subclasses only override the events
 * they handle.
 */
public class DefaultHandleListener implements Handle.Listener
{
	/**
	 * In directIO mode AbstractHandle passes data to directIOEventOccurred instead of this method,
	 * so a subclass that overrides only this method receives nothing in that mode.
	 */
	public void dataEventOccurred( DataEvent event ) {}
	public void directIOEventOccurred( DirectIOEvent event ) {}
	public void statusEventOccurred( StatusEvent event ) {}
	public void errorEventOccurred( ErrorEvent event ) {}
	public void onlineEventOccurred( OnlineEvent event ) {}
	public void offlineEventOccurred( OfflineEvent event ) {}
	public void outputCompleteEventOccurred( OutputCompleteEvent event ) {}
}
