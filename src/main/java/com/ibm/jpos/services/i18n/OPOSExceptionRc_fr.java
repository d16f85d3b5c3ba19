package com.ibm.jpos.services.i18n;

/**
 * French resources
 *
 */
public class OPOSExceptionRc_fr extends OPOSExceptionRc{
    /**
     * Empty, so any key asked for in French fails as it does in the base bundle.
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
