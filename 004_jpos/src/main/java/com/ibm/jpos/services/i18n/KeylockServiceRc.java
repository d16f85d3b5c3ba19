/*
 * Supplies the base keylock bundle, consulted last after any locale bundle. Its array lists three
 * groups of entries, one each for the generic, DBCS and 6 position keylock, and every group reuses
 * the same three keys for the service description, physical description and physical name.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class KeylockServiceRc extends ListResourceBundle {
	/**
	 * Return an array of resources
	 * 
	 * @return an array of resources
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * A null key or value here makes the first lookup throw NullPointerException when
	 * ListResourceBundle builds its table.
	 */
	private static final Object[][] contents = {
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Keylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Keylock, English Version"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Keylock"},
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic DBCSKeylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic DBCSKeylock, English Version"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic DBCSKeylock"},											   
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic 6 Position Keylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic 6 Position Keylock, English Version"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic 6 Position Keylock"}											   
											   };
}
