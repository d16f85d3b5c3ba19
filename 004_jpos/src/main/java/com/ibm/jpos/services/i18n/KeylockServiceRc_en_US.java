/*
 * Supplies the US English keylock bundle, first in the en_US lookup chain ahead of the English and
 * base bundles. Only its first group says US English Version; the other two groups copy the
 * English bundle's generic keylock text.
 */
package com.ibm.jpos.services.i18n;

public class KeylockServiceRc_en_US extends KeylockServiceRc_en {
	/**
	 * Return an array of resources
	 * 
	 * @return an array of resources
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Each group keeps the order service description, physical description, physical name, under
	 * the same three keys.
	 */
	private static final Object[][] contents = {
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Keylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Keylock, US English Version"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY","IBM Generic Keylock"},										   
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Keylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Keylock, English Version"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Keylock"},
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Keylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Keylock, English Version"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Keylock"}											   
											   };
}
