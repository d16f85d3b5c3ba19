/*
 * Holds the US English keylock strings under the same nine keys. Only the first group's physical
 * device description differs from the English parent, reading US English Version; the other eight
 * entries repeat the parent.
 */
package com.ibm.jpos.services.i18n;

public class KeylockServiceRc_en_US extends KeylockServiceRc_en {
	/**
	 * Returns the static array itself rather than a copy, so every instance shares it and callers
	 * must not modify it.
	 */
	public Object[][] getContents() {
		return contents;
	}

	private static final Object[][] contents = new Object[][] {
			{ "IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY",
					"IBM Generic Keylock JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
			{ "IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY",
					"IBM Generic Keylock, US English Version" },
			{ "IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Keylock" },

			{ "IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY",
					"IBM Generic DBCSKeylock JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
			{ "IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY",
					"IBM Generic DBCSKeylock, English Version" },
			{ "IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic DBCSKeylock" },

			{ "IBM6POSITIONKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY",
					"IBM Generic 6 Position Keylock JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
			{ "IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY",
					"IBM Generic 6 Position Keylock, English Version" },
			{ "IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_NAME_KEY",
					"IBM Generic 6 Position Keylock" }, };
}
