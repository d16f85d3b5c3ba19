/*
 * Holds French cash drawer text, chosen by getBundle for fr locales, with the base bundle as
 * parent for any missing key. Only the three plain keys are fully translated. The JCOMM and
 * 4840_JCOMM values keep their English names, and only their device descriptions take a French
 * version suffix.
 */
package com.ibm.jpos.services.i18n;

public class CashDrawerServiceRc_fr extends CashDrawerServiceRc {
	/**
	 * Returns this class's array rather than the base class's private one.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Accented letters are written as Unicode escapes, which Java turns into characters before
	 * parsing, so the text compiles the same under any source encoding.
	 */
	private static final Object[][] contents = {
	        {
		        "IBMCASHDRAWER_DEVICE_SERVICE_DESCRIPTION_KEY",
		        "Service JavaPOS pour caisse g\u00e9n\u00e9rique de IBM, (C) 1997-2009 IBM Corp." },
            { "IBMCASHDRAWER_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                    "Service g\u00e9n\u00e9rique pour caisse de IBM, Version Fran\u00e7aise" },
            { "IBMCASHDRAWER_PHYSICAL_DEVICE_NAME_KEY",
                    "Caisse g\u00e9n\u00e9rique de IBM" },
            {
                "IBMCASHDRAWER_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",
                "IBM 4610 Cash Drawer - RS232/USB Connect JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
            {
                "IBMCASHDRAWER_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                "IBM 4610 Cash Drawer - RS232/USB Connect, Version Fran\u00e7aise" },
            {
                "IBMCASHDRAWER_JCOMM_PHYSICAL_DEVICE_NAME_KEY",
                "IBM 4610 Cash Drawer - RS232/USB Connect" },
           {
                "IBMCASHDRAWER_4840_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",
                "IBM Cash Drawer for SurePOS 500/600 - JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
           {
                "IBMCASHDRAWER_4840_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                "IBM Cash Drawer for SurePOS 500/600 - Version Fran\u00e7aise" },
            {
                "IBMCASHDRAWER_4840_JCOMM_PHYSICAL_DEVICE_NAME_KEY",
                "IBM Cash Drawer for SurePOS 500/600" } };
}
