package com.ibm.posj;

import com.ibm.posj.event.PosSystemEvent;
import com.ibm.posj.event.PosSystemListener;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Handles of the devices of the POS system, by HandleKey. The populators add and remove
 * them; each change is told to the PosSystemListeners (posDeviceAttached/Detached, with the
 * Handle as source).
 */
public class HandleRegistry
{
	/**
	 * Adds the Handle of a device found, replacing the Handle the key had, and tells the
	 * listeners.
	 */
	public void addHandle( Handle handle )
	{
		// Only the map update is locked; the listeners run after the lock is released, so a slow
		// listener does not hold up other callers of the registry.
		synchronized( this )
		{
			// A key already present keeps its place in the insertion order; only its Handle is
			// replaced, and no detached event goes out for the old one.
			handles.put( handle.getHandleKey(), handle );
		}
		PosSystemEvent event = new PosSystemEvent( handle );
		// Iterates a copy, so a listener may add or remove listeners while it is being told.
		for( Iterator i = getListeners().iterator(); i.hasNext(); )
			( (PosSystemListener)i.next() ).posDeviceAttached( event );
	}

	/**
	 * Removes the Handle of a device that went away, and tells the listeners. Does nothing
	 * if the registry does not hold that Handle.
	 */
	public void removeHandle( Handle handle )
	{
		synchronized( this )
		{
			// Compares by identity: a stale Handle whose key now holds a newer Handle removes
			// nothing and sends no event.
			if( handles.get( handle.getHandleKey() ) != handle ) return;
			handles.remove( handle.getHandleKey() );
		}
		PosSystemEvent event = new PosSystemEvent( handle );
		for( Iterator i = getListeners().iterator(); i.hasNext(); )
			( (PosSystemListener)i.next() ).posDeviceDetached( event );
	}

	public synchronized boolean containsHandle( HandleKey handleKey )
	{
		return handles.containsKey( handleKey );
	}

	/**
	 * @return the Handle of the key, or null if no device has the key
	 */
	public synchronized Handle getHandle( HandleKey handleKey )
	{
		return (Handle)handles.get( handleKey );
	}

	/**
	 * @return the Handles, in the order they were added; the iterator fails with a
	 * ConcurrentModificationException if a Handle is added or removed while it is used
	 */
	public synchronized Iterator getHandles()
	{
		return handles.values().iterator();
	}

	/**
	 * @return the Handles of a category
	 */
	public synchronized Iterator getHandles( DevCat devCat )
	{
		return getHandlesList( devCat, null ).iterator();
	}

	/**
	 * @return the Handles of a category on a bus
	 */
	public synchronized Iterator getHandles( DevCat devCat, DevBus devBus )
	{
		return getHandlesList( devCat, devBus ).iterator();
	}

	/**
	 * @return the categories that have Handles, each once
	 */
	public synchronized Iterator getHandlesDevCats()
	{
		// LinkedHashSet keeps each category once, in the order of its first Handle.
		Set devCats = new LinkedHashSet();
		for( Iterator i = handles.values().iterator(); i.hasNext(); )
			devCats.add( ( (Handle)i.next() ).getDevCat() );
		return devCats.iterator();
	}

	public synchronized int getNumberOfHandles()
	{
		return handles.size();
	}

	public synchronized int getNumberOfHandles( DevCat devCat )
	{
		return getHandlesList( devCat, null ).size();
	}

	public synchronized int getNumberOfHandles( DevCat devCat, DevBus devBus )
	{
		return getHandlesList( devCat, devBus ).size();
	}

	public synchronized boolean isEmpty()
	{
		return handles.isEmpty();
	}

	public void addPosSystemListener( PosSystemListener listener )
	{
		synchronized( listeners )
		{
			// Null and duplicate listeners are ignored, so each listener hears each change once.
			if( listener != null && !listeners.contains( listener ) )
				listeners.add( listener );
		}
	}

	public void removePosSystemListener( PosSystemListener listener )
	{
		synchronized( listeners )
		{
			listeners.remove( listener );
		}
	}

	/**
	 * @param devBus the bus, or null for all buses
	 */
	private List getHandlesList( DevCat devCat, DevBus devBus )
	{
		// Reads the map without locking; every caller here is synchronized on the registry, and a
		// new caller must be too.
		List list = new ArrayList();
		for( Iterator i = handles.values().iterator(); i.hasNext(); )
		{
			Handle handle = (Handle)i.next();
			if( handle.getDevCat().equals( devCat ) &&
				( devBus == null || handle.getDevBus().equals( devBus ) ) )
				list.add( handle );
		}
		return list;
	}

	private List getListeners()
	{
		synchronized( listeners )
		{
			// The copy is taken under the listeners' own lock, which is separate from the registry
			// lock.
			return new ArrayList( listeners );
		}
	}

	/**
	 * Guarded by this; LinkedHashMap keeps the order in which keys were first added.
	 */
	private Map handles = new LinkedHashMap();
	/**
	 * Guarded by its own monitor, not by this.
	 */
	private List listeners = new ArrayList();
}
