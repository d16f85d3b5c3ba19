/*
 * Maps each device key to the array of device infos built for it, using a Hashtable.
 */
package com.ibm.jpos.config.auto;

import java.util.Enumeration;
import java.util.Hashtable;

final class PosDeviceRegistry
{
	public PosDeviceRegistry()
	{
		// no-arg ctor
	}


	public Enumeration getEntries()
	{
		return devInfoTable.elements();
	}


	public Enumeration getKeys()
	{
		return devInfoTable.keys();
	}


	public boolean containsKey(String key)
	{
		return devInfoTable.containsKey(key);
	}


	/**
	 * A missing key yields an empty array rather than null, so callers can loop without a null
	 * check.
	 */
	public PosDevInfo[] get(String key)
	{
		return (devInfoTable.containsKey(key) ? 
				(PosDevInfo[])devInfoTable.get(key) :
					(PosDevInfo[])(new PosDevInfo[0]));
	}


	/**
	 * A duplicate key is ignored, so the first array stored for a key stays.
	 */
	public void add(String key, PosDevInfo[] devInfos)
	{
		if (!devInfoTable.containsKey(key))
			devInfoTable.put(key, devInfos);
	}


	/**
	 * Arrays compare by identity, so only the exact array object stored is found and removed.
	 */
	public void remove(PosDevInfo[] devInfos)
	{
		// entries are keyed by unique key, so remove by value
		if (devInfoTable.contains(devInfos))
			devInfoTable.values().remove(devInfos);
	}


	/**
	 * Entries follow the Hashtable's enumeration order, not the order in which they were added.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("PosDeviceRegistry\n");
		Enumeration keys = getKeys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			PosDevInfo[] devInfos = (PosDevInfo[])devInfoTable.get(key);
			for (int i=0; i < devInfos.length; i++)
			{
				sb.append(devInfos[i].toString() + "\n");
			}
		}
		return sb.toString();
	}


	private Hashtable devInfoTable = new Hashtable();
}
