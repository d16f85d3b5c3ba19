package com.ibm.jpos.config.auto;

import java.util.HashMap;

/**
 * Base of the auto-configuration registries: a map of the registered objects by their key.
 */
public abstract class AbstractRegistry
{
	/**
	 * @return the number of objects in this registry.
	 */
	public int getSize()
	{
		// Counts distinct keys, so putting an existing key again replaces its object without
		// growing the size.
		return hashMap.size();
	}

	/**
	 * The registered objects, by key.
	 */
	protected HashMap hashMap = new HashMap();
}
