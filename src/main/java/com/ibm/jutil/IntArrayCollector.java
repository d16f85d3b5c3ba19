/*
 * Hands out int arrays of a requested size from one shared collector and takes them back through
 * collect, which passes each array and its length to the inherited Collector; makeNew and Storage
 * supply the int-specific array type.
 */
package com.ibm.jutil;

public class IntArrayCollector extends Collector
{
	/**
	 * Lazily creates the shared instance; the null check is repeated inside the lock, and the
	 * lock object is kept for later calls.
	 */
	public static IntArrayCollector getCollector()
	{
		if(null == collector)
		{
			synchronized(syncher)
			{
				if(null == collector)
				{
					collector = new IntArrayCollector();
				}
			}
		}
		return collector;
	}
	public int [] getArray(int size)
	{
		// A negative size yields null, not an exception.
		if(0 > size) return null;
		// A zero size returns the one shared empty array held in dud.
		if(0 == size) return dud;
		if(isEmpty()) return new int[size];
		int [] b = (int [])getObject(size);
		return b;
	}
	public void collect(int [] b)
	{
		if(null != b) collect(b, b.length);
	}

	protected Object makeNew(int len)
	{
		return new int[len];
	}
	protected Collector.Storage newStorage(int len, Object b)
	{
		return new Storage(len,b);
	}
	private class Storage extends Collector.Storage
	{
		Storage(int i, Object iObject)
		{
			super(i,iObject);
		}
		public synchronized int [] getArray()
		{
			return (int [])getObject();
		}
		public Object makeNew(int len)
		{
			return new int[len];
		}
	}
	private static String syncher = "i";
	/**
	 * Volatile so the unlocked first check in getCollector sees a fully built instance.
	 */
	private static volatile IntArrayCollector collector;
	private int [] dud = new int[0];
}
