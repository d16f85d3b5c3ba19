package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

/**
 * Base bundle for exception messages. Its empty array means every key lookup here fails.
 */
public class OPOSExceptionRc extends ListResourceBundle{
    /**
     * An empty table holds no keys, so getString throws MissingResourceException for any key.
     */
    private static final Object[][] contents = {};

    /**
     * Returns the contents of this ResourceBundle
     *
     * @return The resource strings
     */
    public Object[][] getContents() {
        // Returns the empty array, so every lookup falls through or fails.
        return contents;
    }

}
