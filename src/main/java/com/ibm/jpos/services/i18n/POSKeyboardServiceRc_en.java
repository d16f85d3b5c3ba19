/*
 * English table of keyboard service and device texts, with POSKeyboardServiceRc as its parent.
 */
package com.ibm.jpos.services.i18n;

public class POSKeyboardServiceRc_en extends POSKeyboardServiceRc {
	
	/**
	 * Gives ListResourceBundle the shared static array, which it loads into a map on first lookup.
	 */
	public Object[][] getContents() {
		return contents;
	}
	
	/**
	 * For example, getBundle("com.ibm.jpos.services.i18n.POSKeyboardServiceRc",
	 * Locale.ENGLISH).getString("IBMKEYBOARDVI_PHYSICAL_DEVICE_NAME_KEY") tries _en first and
	 * finds "IBM DBCS POS Keyboard VI" in this table.
	 */
	private static final Object[][] contents = {
		
		{"IBMPOSKEYBOARD_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic POS Keyboard JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{"IBMPOSKEYBOARD_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic POS Keyboard, English Version"},
		{"IBMPOSKEYBOARD_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic POS Keyboard"},
		{"IBMKEYBOARDV_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard V JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{"IBMKEYBOARDV_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard V"},
		{"IBMKEYBOARDV_PHYSICAL_DEVICE_NAME_KEY", "IBM DBCS POS Keyboard V"},
		{"IBMKEYBOARDVI_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard VI JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{"IBMKEYBOARDVI_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard VI"},
		{"IBMKEYBOARDVI_PHYSICAL_DEVICE_NAME_KEY", "IBM DBCS POS Keyboard VI"},
		{"IBMKEYBOARDPLU_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM DBCS POS PLU Keyboard JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},		
		{"IBMKEYBOARDPLU_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM DBCS POS PLU Keyboard"},
		{"IBMKEYBOARDPLU_PHYSICAL_DEVICE_NAME_KEY", "IBM DBCS POS PLU Keyboard"},		
	};
}
