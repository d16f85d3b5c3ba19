package com.ibm.jpos.services.sdi;

import java.util.HashMap;
import java.util.Iterator;

import jpos.config.JposEntry;

/**
 * Reads keylock position settings from a JposEntry.
 */
public class KeylockConfigUtil {

	public static final String POSITION_COUNT_PROPERTY = "com.ibm.jpos.sdi.config.Keylock.PositionCount";
	public static final String MAP_POSITION_PROPERTY = "com.ibm.jpos.sdi.config.Keylock.MapPosition";
	
	/**
	 * Utility class for determining the keylock settings from the properties in the configuration entry.
	 */
	private KeylockConfigUtil() {
		// not called
	}

	/**
	 * Get the position count property
	 * 
	 * @return the value of the key lock position count property, or -1 if it is missing or not a number
	 */
	public static int getPositionCountDefined(JposEntry entry) {
		// Yields -1 when the property is absent or not numeric. Integer.decode also accepts hex or
		// octal forms, for example "0x4" gives 4.
		int posCount = -1;
		if ( entry.hasPropertyWithName(POSITION_COUNT_PROPERTY))
		{
			Object value = entry.getPropertyValue(POSITION_COUNT_PROPERTY);
			try
			{
				// A null property value would throw NullPointerException here, which is not
				// caught.
				posCount = Integer.decode(value.toString()).intValue();
			}
			catch (NumberFormatException nfe)
			{
			}
		}
		return posCount;
	}

	/**
	 * Search for properties in the jpos entry with the name that starts with MAP_POSITION_PROPERTY
	 * and place those values in a map for easier lookup by key
	 * 
	 * @return the constructed map
	 */
	public static HashMap createKeyLockMapping(JposEntry entry) {
		Iterator it = entry.getProps();
		HashMap map = new HashMap();
		while (it.hasNext())
		{
			JposEntry.Prop p = (JposEntry.Prop) it.next();
			// The suffix after the last dot is the position number. For example,
			// "...Keylock.MapPosition.2" with value "5" maps 2 to 5.
			int index = p.getName().lastIndexOf(".");
			if (index != -1)
			{
				String propertyName = p.getName().substring(0, index);
				if (propertyName.equals(MAP_POSITION_PROPERTY))
				{
					try
					{
						int n = Integer.parseInt(p.getName().substring(
								index + 1));
						// A non-String value would cause a ClassCastException, which is not
						// caught. Entries that are not numeric are skipped silently.
						int value = Integer.parseInt((String) p.getValue());
						// A later duplicate position overwrites an earlier one.
						map.put(new Integer(n), new Integer(value));
					}
					catch (NumberFormatException e)
					{
					}
				}
			}
		}
		return map;
	}
	/**
	 * Map the current position using the hashmap and return the mapped value.
	 * @param keyLockMapping previously established position mapping, if any
	 * @param currentPosition the current position number
	 * @return the mapped value, if it exists, otherwise the passed position number
	 */
	public static int mapKeyLockPosition(
		HashMap keyLockMapping,
		int currentPosition) {
		Integer value = (Integer) keyLockMapping.get(new Integer(currentPosition));
		// Unmapped positions pass through unchanged.
		return value != null ? value.intValue() : currentPosition;
	}
}
