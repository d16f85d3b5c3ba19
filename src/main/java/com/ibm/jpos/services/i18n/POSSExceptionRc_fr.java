package com.ibm.jpos.services.i18n;

/**
 * French resources
 *
 */
public class POSSExceptionRc_fr extends POSSExceptionRc{
    /**
     * Empty, so French lookups fail as they do in the base bundle.
     */
    private static final Object[][] contents = {};

    /**
     * Returns the contents of this ResourceBundle
     *
     * @return The resource strings
     */
    public Object[][] getContents() {
        // Returns an empty table, so nothing is added to the base bundle.
        return contents;
    }

}
