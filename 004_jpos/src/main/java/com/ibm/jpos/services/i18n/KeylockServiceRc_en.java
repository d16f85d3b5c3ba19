/*
 * Supplies the English keylock bundle, found before the base bundle for English locales. Its nine
 * entries are three identical copies of the generic keylock's service description, physical
 * description and physical name.
 */
package com.ibm.jpos.services.i18n;

public class KeylockServiceRc_en extends KeylockServiceRc {
	/**
	 * Return an array of resources
	 * 
	 * @return an array of resources
	 */
	public Object[][] getContents() {
		// Returns this class's own array; without this override, the inherited method would return
		// the base class's entries instead.
		return contents;
	}

	private static final Object[][] contents = {
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Keylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Keylock, English Version"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Keylock"},
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Keylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Keylock, English Version"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Keylock"},
											   {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Keylock JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Keylock, English Version"},
											   {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Keylock"}											   
											   };
}
