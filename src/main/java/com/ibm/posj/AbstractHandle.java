package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DefaultDevCatV;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the Handles: it hands the commands to its HandleImp and gives the HandleImp an
 * EventHelper that reports the device's events to the listeners of the Handle. The
 * category Handles add the factories of their commands.
 */
public abstract class AbstractHandle implements Handle
{
	/**
	 * @param handleImp the bus implementation; it gets the event helper of this Handle
	 */
	protected AbstractHandle( HandleImp handleImp )
	{
		this.handleImp = handleImp;
		// From here on, events reported by the HandleImp reach the listeners of this Handle.
		handleImp.setEventHelper( getEventHelper() );
	}

	public HandleKey getHandleKey() { return handleImp.getHandleKey(); }

	public DevCat getDevCat() { return getHandleKey().getDevCat(); }

	public DevBus getDevBus() { return getHandleKey().getDevBus(); }

	/**
	 * @return the name of the key: its class, category, bus, number and address
	 */
	public String getName() { return getHandleKey().toString(); }

	public HandleImp getHandleImp() { return handleImp; }

	public void init() throws HandleException
	{
		handleImp.init();
		// Set only if the HandleImp init returned without throwing.
		init = true;
	}

	public boolean isInit() { return init; }

	public boolean isOnline() { return handleImp.isOnline(); }

	public boolean isFlashable() { return handleImp.isFlashable(); }

	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		// The null and online checks come before the HandleImp sees the command, so a rejected
		// command is never submitted.
		if( handleCmd == null )
			throw new HandleException( "Attempted to submit a null command to handle " + getName() );
		if( !isOnline() )
			throw new HandleException( "The device of handle " + getName() + " is not online, " +
									   handleCmd.getName() + " not submitted" );
		handleImp.submit( handleCmd );
		// The caller blocks only when neither the Handle nor the command is asynchronous. It waits
		// at most SYNC_SUBMIT_TIMEOUT, 60000 ms = 60 s.
		if( !isAsyncMode() && !handleCmd.isAsyncCmd() )
			handleCmd.waitUntilCompleted( SYNC_SUBMIT_TIMEOUT );
	}

	public SystemCmd.Factory getSystemCmdFactory() { return systemCmdFactory; }

	public void addHandleListener( Handle.Listener listener )
	{
		synchronized( listeners )
		{
			// Null and duplicate listeners are ignored, so each listener is called once per event.
			if( listener != null && !listeners.contains( listener ) )
				listeners.add( listener );
		}
	}

	public void removeHandleListener( Handle.Listener listener )
	{
		synchronized( listeners )
		{
			// Removing a listener that was never added does nothing.
			listeners.remove( listener );
		}
	}

	/**
	 * Calls the visit method of the category of the Handle. The 4610 MICR and cash drawer
	 * Handles override it with their own visit methods.
	 */
	public void accept( final HandleVisitor visitor )
	{
		// The visitor gets this Handle, not the DevCat. A category is visited by the visit method
		// of its own name.
		getDevCat().accept( new DefaultDevCatV() {
			public void visitCashDrawer( DevCat devCat ) { visitor.visitCashDrawer( AbstractHandle.this ); }
			public void visitCheckScanner( DevCat devCat ) { visitor.visitCheckScanner( AbstractHandle.this ); }
			public void visitFiscalPrinter( DevCat devCat ) { visitor.visitFiscalPrinter( AbstractHandle.this ); }
			public void visitHardTotals( DevCat devCat ) { visitor.visitHardTotals( AbstractHandle.this ); }
			public void visitKeylock( DevCat devCat ) { visitor.visitKeylock( AbstractHandle.this ); }
			public void visitLineDisplay( DevCat devCat ) { visitor.visitLineDisplay( AbstractHandle.this ); }
			public void visitMICR( DevCat devCat ) { visitor.visitMICR( AbstractHandle.this ); }
			public void visitMotionSensor( DevCat devCat ) { visitor.visitMotionSensor( AbstractHandle.this ); }
			public void visitMSR( DevCat devCat ) { visitor.visitMSR( AbstractHandle.this ); }
			public void visitPOSKeyboard( DevCat devCat ) { visitor.visitPOSKeyboard( AbstractHandle.this ); }
			public void visitPOSPrinter( DevCat devCat ) { visitor.visitPOSPrinter( AbstractHandle.this ); }
			public void visitScale( DevCat devCat ) { visitor.visitScale( AbstractHandle.this ); }
			public void visitScanner( DevCat devCat ) { visitor.visitScanner( AbstractHandle.this ); }
			public void visitToneIndicator( DevCat devCat ) { visitor.visitToneIndicator( AbstractHandle.this ); }
		} );
	}

	public void setAsyncMode( boolean asyncMode ) { this.asyncMode = asyncMode; }

	public boolean isAsyncMode() { return asyncMode; }

	public void setDirectIOMode( boolean directIOMode ) { this.directIOMode = directIOMode; }

	public boolean isDirectIOMode() { return directIOMode; }

	/**
	 * @return the helper reporting the events of the device to the listeners
	 */
	public Handle.EventHelper getEventHelper()
	{
		// Created once and reused, so the HandleImp and later callers share one helper.
		if( eventHelper == null )
			eventHelper = new DefaultEventHelper();
		return eventHelper;
	}

	public String toString()
	{
		return getClass().getName() + "[" + getHandleKey() + "]";
	}

	/**
	 * @return a copy of the listeners, so that a listener may add or remove listeners
	 */
	protected List getListeners()
	{
		synchronized( listeners )
		{
			// The copy is taken under the lock, and the listeners are called outside it. A
			// listener added or removed during a fire counts only from the next event.
			return new ArrayList( listeners );
		}
	}

	/**
	 * Calls the listeners on the thread that fires the event, in the order they were added.
	 * The events keep the source the HandleImp (or the bus object behind it) gave them.
	 */
	protected class DefaultEventHelper implements Handle.EventHelper
	{
		public void fireDataEvent( DataEvent event )
		{
			// In directIO mode the raw data go to the listeners as DirectIOEvents.
			if( isDirectIOMode() )
			{
				// The new event's source is this Handle, and the listeners get
				// directIOEventOccurred in place of dataEventOccurred.
				fireDirectIOEvent( new DirectIOEvent( AbstractHandle.this, event.getData() ) );
				return;
			}
			// The event is passed on unchanged, with its own source.
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Handle.Listener)i.next() ).dataEventOccurred( event );
		}

		public void fireDirectIOEvent( DirectIOEvent event )
		{
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Handle.Listener)i.next() ).directIOEventOccurred( event );
		}

		public void fireStatusEvent( StatusEvent event )
		{
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Handle.Listener)i.next() ).statusEventOccurred( event );
		}

		public void fireErrorEvent( ErrorEvent event )
		{
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Handle.Listener)i.next() ).errorEventOccurred( event );
		}

		public void fireOnlineEvent( OnlineEvent event )
		{
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Handle.Listener)i.next() ).onlineEventOccurred( event );
		}

		public void fireOfflineEvent( OfflineEvent event )
		{
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Handle.Listener)i.next() ).offlineEventOccurred( event );
		}

		public void fireOutputCompleteEvent( OutputCompleteEvent event )
		{
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Handle.Listener)i.next() ).outputCompleteEventOccurred( event );
		}
	}

	private HandleImp handleImp = null;
	private Handle.EventHelper eventHelper = null;
	private boolean init = false;
	private boolean asyncMode = false;
	private boolean directIOMode = false;
	private List listeners = new ArrayList();
	/**
	 * The longest wait of a synchronous submit, in milliseconds.
	 */
	public static final long SYNC_SUBMIT_TIMEOUT = 60000L;
	/**
	 * Subclasses whose bus needs its own system commands (the printers) replace it.
	 */
	protected SystemCmd.Factory systemCmdFactory = new DefaultSystemCmd.DefaultFactory();
}
