package com.ibm.rs232;

import com.ibm.rs232.event.Rs232ControlLineEvent;
import com.ibm.rs232.event.Rs232DataEvent;
import com.ibm.rs232.event.Rs232ErrorEvent;
import com.ibm.rs232.event.Rs232OfflineEvent;
import com.ibm.rs232.event.Rs232OnlineEvent;

import java.util.EventListener;

/**
 * An RS-232 port: the bytes submitted go to the device, what the device sends reaches the
 * listeners as Rs232DataEvents.
 */
public interface Rs232Port
{
	/**
	 * Opens the port for an application; does nothing if the port is open already.
	 * @param appName the name of the application using the port
	 * @throws Rs232Exception if the port cannot be opened (used by another program...)
	 */
	public void open( String appName ) throws Rs232Exception;

	/**
	 * Closes the port.
	 * @param appName the name of the application that opened it
	 */
	public void close( String appName );

	/**
	 * Check this before submit, which throws when the port is not open.
	 */
	public boolean isOpen();

	/**
	 * Sends bytes to the device.
	 * @throws Rs232Exception if the port is not open or cannot be written
	 */
	public void submit( byte[] data ) throws Rs232Exception;

	/**
	 * Each added listener receives all five kinds of port events.
	 */
	public void addRs232PortListener( Listener listener );

	public void removeRs232PortListener( Listener listener );

	/**
	 * @return the settings of the port
	 */
	public Rs232Config getRs232config();

	/**
	 * The events of a port.
	 */
	public interface Listener extends EventListener
	{
		public void controlLineEventOccurred( Rs232ControlLineEvent event );
		/**
		 * Carries the bytes the device sent to the port.
		 */
		public void dataEventOccurred( Rs232DataEvent event );
		public void errorEventOccurred( Rs232ErrorEvent event );
		public void offlineEventOccurred( Rs232OfflineEvent event );
		public void onlineEventOccurred( Rs232OnlineEvent event );
	}

	/**
	 * Reports events to the listeners of a port.
	 */
	public interface EventHelper
	{
		/**
		 * Implementations pass each event on to the listeners registered on the port.
		 */
		public void fireControlLineEvent( Rs232ControlLineEvent event );
		public void fireDataEvent( Rs232DataEvent event );
		public void fireErrorEvent( Rs232ErrorEvent event );
		public void fireOfflineEvent( Rs232OfflineEvent event );
		public void fireOnlineEvent( Rs232OnlineEvent event );
	}
}
