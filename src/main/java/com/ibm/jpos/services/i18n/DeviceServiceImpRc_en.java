/*
 * English copy of the implementation-class error messages, identical to the base table. English
 * locales read these texts first, so edits here must be repeated in the base table.
 */
package com.ibm.jpos.services.i18n;

public class DeviceServiceImpRc_en extends DeviceServiceImpRc {
    /**
     * Returns the static table; the keys must stay in step with the base bundle.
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
