/*
 * US English table of keyboard service and device texts. getBundle tries it before _en and the
 * base for Locale.US.
 */
package com.ibm.jpos.services.i18n;

public class POSKeyboardServiceRc_en_US extends POSKeyboardServiceRc_en {
	
	/**
	 * Returns the static table as is. ListResourceBundle builds its key map from it on first use.
	 */
	public Object[][] getContents() {
		return contents;
	}
	
	/**
	 * The rows equal those of the _en table. A key removed here would still resolve from the _en
	 * parent, so the removal would not show.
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
