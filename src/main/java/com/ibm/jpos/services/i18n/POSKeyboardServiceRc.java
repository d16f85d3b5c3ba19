/*
 * Default table of service and device texts for four keyboard key groups: IBMPOSKEYBOARD,
 * IBMKEYBOARDV, IBMKEYBOARDVI and IBMKEYBOARDPLU. getBundle returns it when no locale class
 * matches, and it is the parent of the _en and _fr tables.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class POSKeyboardServiceRc extends ListResourceBundle {
	
	/**
	 * Returns the static table itself. ListResourceBundle reads it once, on first lookup.
	 */
	public Object[][] getContents() {
		return contents;
	}
	
	/**
	 * Each group has three rows, with the suffixes DEVICE_SERVICE_DESCRIPTION_KEY,
	 * PHYSICAL_DEVICE_DESCRIPTION_KEY and PHYSICAL_DEVICE_NAME_KEY. A new keyboard needs all three
	 * rows.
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
