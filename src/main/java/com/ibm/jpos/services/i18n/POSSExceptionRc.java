package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

/**
 * Base bundle for POSS exception messages. It is empty, so every lookup throws
 * MissingResourceException.
 */
public class POSSExceptionRc extends ListResourceBundle{
    /**
     * An empty table means no key resolves anywhere in this chain.
     */
    private static final Object[][] contents = {};

    /**
     * Returns the contents of this ResourceBundle
     *
     * @return The resource strings
     */
    public Object[][] getContents() {
        // Returns the empty array to ListResourceBundle.
        return contents;
    }

}
