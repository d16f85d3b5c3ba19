/*
 * Base message table for failures while setting up a device service. The failures are: a missing
 * impClass or abstractionClass entry in the Business Card, an abstraction class that cannot be
 * loaded or instantiated, and a failing createImp call on the implementation class.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class DeviceServiceRc extends ListResourceBundle {
    /**
     * ListResourceBundle builds its map from these pairs, so callers must request exactly these
     * keys.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Messages for errors while loading the abstraction and implementation classes.
     */
    static private final Object[][] contents = {
        {"BC_IMPCLASS_ENTRY_NOT_FOUND_MSG_KEY",
            "xxx.impClass property not found in Business Card!"},
        {"BC_ABSTRACTIONCLASS_ENTRY_NOT_FOUND_MSG_KEY",
            "xxx.abstractionClass property not found in Business Card!"},
        {"ABSTRACTIONCLASS_NOT_FOUND_MSG_KEY",
            "Abstraction class could not be loaded!"},
        {"ABSTRACTIONCLASS_INSTANTIATION_ERROR_MSG_KEY",
            "Could not instantiate abstraction class!"},
        {"IMPCLASS_CREATEIMP_METHOD_ERROR_MSG_KEY",
            "Error calling createImp method in the implementation class!"},
    };
}
