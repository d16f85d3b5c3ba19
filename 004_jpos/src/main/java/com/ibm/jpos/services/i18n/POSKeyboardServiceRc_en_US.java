/*
 * Supplies the US English POS keyboard bundle, first in the en_US lookup chain ahead of the
 * English and base bundles. Its twelve entries repeat the English bundle's keys and values, so for
 * these keys the parents are never reached from en_US lookups.
 */
package com.ibm.jpos.services.i18n;

public class POSKeyboardServiceRc_en_US extends POSKeyboardServiceRc_en {
    public Object[][] getContents () {
        return contents;
    }

    private static final Object[][] contents = {
    	{"IBMPOSKEYBOARD_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic POS Keyboard JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
    	{"IBMPOSKEYBOARD_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic POS Keyboard, English Version"},
    	{"IBMPOSKEYBOARD_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic POS Keyboard"},
		{"IBMKEYBOARDV_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard V JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
		{"IBMKEYBOARDV_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard V, English Version"},
		{"IBMKEYBOARDV_PHYSICAL_DEVICE_NAME_KEY", "IBM DBCS POS Keyboard V"},
		{"IBMKEYBOARDVI_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard VI JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
		{"IBMKEYBOARDVI_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM DBCS POS Keyboard VI, English Version"},
		{"IBMKEYBOARDVI_PHYSICAL_DEVICE_NAME_KEY", "IBM DBCS POS Keyboard VI"},
		{"IBMKEYBOARDPLU_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM DBCS POS PLU Keyboard JavaPOS Service Driver, " + CommonMsg.COPYRIGHT_STRING},
		{"IBMKEYBOARDPLU_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM DBCS POS PLU Keyboard, English Version"},
		{"IBMKEYBOARDPLU_PHYSICAL_DEVICE_NAME_KEY", "IBM DBCS POS PLU Keyboard"}                           
    };
}
