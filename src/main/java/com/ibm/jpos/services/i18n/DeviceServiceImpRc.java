/*
 * Base message table for the errors raised while loading a device service implementation class.
 * The class can be missing, not compliant, or impossible to instantiate.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class DeviceServiceImpRc extends ListResourceBundle {
    /**
     * ListResourceBundle turns these key and text pairs into its lookup map, so each key must
     * match exactly what callers request.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Messages for errors while loading the implementation class.
     */
    static private final Object[][] contents = {
        {"IMPCLASS_NOT_FOUND_MSG_KEY",
            "Implementation class could not be loaded!"},
        {"IMPCLASS_NOT_COMPLIANT_MSG_KEY",
            "Implementation class is not compliant!"},
        {"IMPCLASS_INSTANTIATION_ERROR_MSG_KEY",
            "Could not instantiate implementation class!"},
    };
}
