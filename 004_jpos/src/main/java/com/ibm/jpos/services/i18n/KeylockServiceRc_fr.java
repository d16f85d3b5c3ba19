/*
 * Supplies the French keylock bundle, consulted before the base bundle for French locales. It
 * mirrors the base bundle's three groups for the generic, DBCS and 6 position keylock, with
 * physical descriptions ending in Version Francaise and the other strings unchanged.
 */
package com.ibm.jpos.services.i18n;

public class KeylockServiceRc_fr extends KeylockServiceRc {
	/**
	 * Return an array of resources
	 * 
	 * @return an array of resources
	 */
	public Object[][] getContents() {
		return contents;
	}

	private static final Object[][] contents = {
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Keylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Keylock, Version Francaise"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Keylock"},
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic DBCSKeylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic DBCSKeylock, Version Francaise"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic DBCSKeylock"},
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic 6 Position Keylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic 6 Position Keylock, Version Francaise"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic 6 Position Keylock"}											   
											   };
}
