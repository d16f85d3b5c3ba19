package com.ibm.jpos.services.i18n;

/**
 * English resources
 *
 */
public class POSSExceptionRc_en_US extends POSSExceptionRc_en{
    /**
     * Empty, so a lookup walks to _en, then to the base, and fails there.
     */
    private static final Object[][] contents = {};

    /**
     * Returns the contents of this ResourceBundle
     *
     * @return The resource strings
     */
    public Object[][] getContents() {
        // Returns an empty table, so nothing is added to the parents.
        return contents;
    }

}
