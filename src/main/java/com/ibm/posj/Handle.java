package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

import java.util.EventListener;

/**
 * The access to one device of the POS system. The populator of its bus creates it and adds
 * it to the HandleRegistry under its HandleKey. A Handle hands each command submitted to it
 * to its bus HandleImp, and reports to its listeners what the device sends: data, status,
 * errors, completed output and the device coming online or going offline.
 */
public interface Handle
{
	/**
	 * The key under which the populator added this Handle to the HandleRegistry.
	 */
	public HandleKey getHandleKey();

	public DevCat getDevCat();

	public DevBus getDevBus();

	/**
	 * @return the name of the Handle, unique in the POS system
	 */
	public String getName();

	/**
	 * @return the bus implementation of the Handle
	 */
	public HandleImp getHandleImp();

	/**
	 * Prepares the device for use; a service calls it when it opens the device.
	 */
	public void init() throws HandleException;

	public boolean isInit();

	/**
	 * @return true while the device answers on its bus
	 */
	public boolean isOnline();

	/**
	 * @return true if the firmware of the device can be updated
	 */
	public boolean isFlashable();

	/**
	 * Hands a command to the bus HandleImp. Unless the Handle is in async mode or the
	 * command is asynchronous, submit returns once the command is completed.
	 * @throws HandleException if the device is not there (offline, or detached from the POS
	 * system) or the command fails
	 */
	public void submit( HandleCmd handleCmd ) throws HandleException;

	/**
	 * @return the factory of the system commands of the device
	 */
	public SystemCmd.Factory getSystemCmdFactory();

	public void addHandleListener( Listener listener );

	public void removeHandleListener( Listener listener );

	/**
	 * Calls the visit method of the visitor for the category of this Handle.
	 */
	public void accept( HandleVisitor visitor );

	/**
	 * In async mode submit returns as soon as the HandleImp took the command.
	 */
	public void setAsyncMode( boolean asyncMode );

	/**
	 * A setting of the whole Handle; HandleCmd.setAsyncCmd makes a single command asynchronous
	 * instead.
	 */
	public boolean isAsyncMode();

	/**
	 * In directIO mode the data the device sends reaches the listeners as DirectIOEvents
	 * instead of DataEvents.
	 */
	public void setDirectIOMode( boolean directIOMode );

	public boolean isDirectIOMode();

	/**
	 * The events of a Handle.
	 */
	public interface Listener extends EventListener
	{
		/**
		 * Each method matches the EventHelper fire method of the same event type. With directIO
		 * mode on, device data arrives at directIOEventOccurred instead of dataEventOccurred.
		 */
		public void dataEventOccurred( DataEvent event );
		public void directIOEventOccurred( DirectIOEvent event );
		public void statusEventOccurred( StatusEvent event );
		public void errorEventOccurred( ErrorEvent event );
		public void onlineEventOccurred( OnlineEvent event );
		public void offlineEventOccurred( OfflineEvent event );
		public void outputCompleteEventOccurred( OutputCompleteEvent event );
	}

	/**
	 * Reports the events of the device to the listeners of its Handle. The Handle gives it
	 * to its HandleImp (HandleImp.setEventHelper).
	 */
	public interface EventHelper
	{
		public void fireDataEvent( DataEvent event );
		public void fireDirectIOEvent( DirectIOEvent event );
		public void fireStatusEvent( StatusEvent event );
		public void fireErrorEvent( ErrorEvent event );
		public void fireOnlineEvent( OnlineEvent event );
		public void fireOfflineEvent( OfflineEvent event );
		public void fireOutputCompleteEvent( OutputCompleteEvent event );
	}

	/**
	 * The state a Handle keeps of its device between commands; each category that keeps
	 * one extends this interface with its own members.
	 */
	public interface State
	{
	}
}
