/*
 * Supplies the English POS keyboard bundle, looked up before the base POSKeyboardServiceRc bundle
 * for English locales. It names four keyboards: the generic POS keyboard and the DBCS V, VI and
 * PLU keyboards. Each keyboard has its own key prefix with suffixes for service description,
 * physical description and physical name, and the physical descriptions end in English Version.
 */
package com.ibm.jpos.services.i18n;

public class POSKeyboardServiceRc_en extends POSKeyboardServiceRc {
    /**
     * Overriding keeps lookups on this class's twelve entries rather than the base class's private
     * array.
     */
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
