package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

/**
 * The POSKeyboardServiceRc class defines an ordered set of key-value pairs that
 * compose a Resource Bundle (ie-a list of properties).
 * This class contains locale-independent resources, in other words,
 * resources that are shared by all locales.
 * It is the parent class from the resource bundle class hierarchy.
 */

public class POSKeyboardServiceRc extends ListResourceBundle {
	/**
	 * Return an array of resources
	 * 
	 * @return an array of resources
	 */
	public Object[][] getContents() {
		// Returns the shared static array itself, not a copy. Callers must not modify it.
		return contents;
	}

	/**
	 * Four keyboard prefixes (IBMPOSKEYBOARD, IBMKEYBOARDV, IBMKEYBOARDVI, IBMKEYBOARDPLU), each
	 * with three keys. IBMKEYBOARDV and IBMKEYBOARDVI are separate key prefixes, not one a prefix
	 * match of the other, because lookup matches the whole key exactly. A service that asks for a
	 * prefix not listed gets MissingResourceException, unless a locale bundle supplies the key.
	 */
	private static final Object[][] contents = {
											   {"IBMPOSKEYBOARD_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic POS Keyboard JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMPOSKEYBOARD_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic POS Keyboard, English Version"},
											   {"IBMPOSKEYBOARD_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic POS Keyboard"},											   
											   {"IBMKEYBOARDV_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard V JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYBOARDV_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard V, English Version"},
											   {"IBMKEYBOARDV_PHYSICAL_DEVICE_NAME_KEY", "IBM DBCS POS Keyboard V"},	
											   {"IBMKEYBOARDVI_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard VI JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMKEYBOARDVI_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard VI, English Version"},
											   {"IBMKEYBOARDVI_PHYSICAL_DEVICE_NAME_KEY","IBM DBCS POS Keyboard VI"},	
                                               {"IBMKEYBOARDPLU_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM DBCS POS PLU Keyboard JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
                                               {"IBMKEYBOARDPLU_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM DBCS POS PLU Keyboard, English Version"},
                                               {"IBMKEYBOARDPLU_PHYSICAL_DEVICE_NAME_KEY", "IBM DBCS POS PLU Keyboard"}
											   };
}
