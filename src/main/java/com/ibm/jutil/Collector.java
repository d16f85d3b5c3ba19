package com.ibm.jutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps objects of a given length (arrays) that are no longer used, so that they
 * can be handed out again instead of being allocated. The objects are kept in one
 * {@link Storage} per length and are not cleared when reused.
 */
public abstract class Collector
{
	/**
	 * Creates a new object of the given length.
	 */
	protected abstract Object makeNew(int len);

	/**
	 * Creates the storage for objects of a length, holding its first object.
	 */
	protected abstract Collector.Storage newStorage(int len, Object object);

	/**
	 * Returns true if no object is kept.
	 */
	public synchronized boolean isEmpty()
	{
		return count == 0;
	}

	/**
	 * Returns a kept object of the given length, or a new one when none is kept.
	 */
	protected synchronized Object getObject(int len)
	{
		Storage storage = (Storage)storages.get(new Integer(len));
		// Checking the storage first keeps count in step: count drops only when a kept object is
		// taken, never when a new one is made.
		if (storage == null || storage.isEmpty())
		{
			return makeNew(len);
		}
		count--;
		return storage.getObject();
	}

	/**
	 * Keeps an object of the given length for reuse.
	 */
	public synchronized void collect(Object object, int len)
	{
		Storage storage = (Storage)storages.get(new Integer(len));
		if (storage == null)
		{
			// The storage constructor adds the first object itself, so no separate add follows
			// here.
			storages.put(new Integer(len), newStorage(len, object));
		}
		else
		{
			storage.add(object);
		}
		// count is the total of kept objects over every length, which is what isEmpty reports.
		count++;
	}

	private Map storages = new HashMap();
	private int count = 0;

	/**
	 * The kept objects of one length.
	 */
	public abstract static class Storage
	{
		protected Storage(int len, Object object)
		{
			this.len = len;
			add(object);
		}

		/**
		 * Creates a new object of the given length.
		 */
		public abstract Object makeNew(int len);

		/**
		 * Takes a kept object, or a new one when none is kept.
		 */
		protected synchronized Object getObject()
		{
			// Takes the last object added, so removing it from the list moves no other element.
			return (objects.isEmpty() ? makeNew(len) : objects.remove(objects.size() - 1));
		}

		synchronized void add(Object object)
		{
			objects.add(object);
		}

		synchronized boolean isEmpty()
		{
			return objects.isEmpty();
		}

		private int len;
		private List objects = new ArrayList();
	}
}
