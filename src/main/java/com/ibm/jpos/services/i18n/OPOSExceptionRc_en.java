package com.ibm.jpos.services.i18n;

/**
 * English resources
 *
 */
public class OPOSExceptionRc_en extends OPOSExceptionRc{
    /**
     * Left empty; any key asked for here is looked up in the parent.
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
