/*
 * Holds the English cash drawer text, which getBundle picks for en locales; its nine pairs use the
 * same keys and values as the base class, and the base bundle is its parent for any key absent
 * here.
 */
package com.ibm.jpos.services.i18n;

public class CashDrawerServiceRc_en extends CashDrawerServiceRc {
	/**
	 * Returns this class's own array. The base field is private and static, so without this
	 * override lookups would see the base class's array instead.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Keys must match the base spelling exactly: a misspelled key overrides nothing, and lookups
	 * of the correct key fall through to the base value.
	 */
	private static final Object[][] contents = {
			{
					"IBMCASHDRAWER_DEVICE_SERVICE_DESCRIPTION_KEY",
					"IBM Generic Cash Drawer JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
            { "IBMCASHDRAWER_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                    "IBM Generic Cash Drawer, English Version" },
            { "IBMCASHDRAWER_PHYSICAL_DEVICE_NAME_KEY",
                    "IBM Generic Cash Drawer" },
            {
                "IBMCASHDRAWER_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",
                "IBM 4610 Cash Drawer - RS232/USB Connect JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
            {
                "IBMCASHDRAWER_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                "IBM 4610 Cash Drawer - RS232/USB Connect, English Version" },
            {
                "IBMCASHDRAWER_JCOMM_PHYSICAL_DEVICE_NAME_KEY",
                "IBM 4610 Cash Drawer - RS232/USB Connect" },
            {
                "IBMCASHDRAWER_4840_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",
                "IBM Cash Drawer for SurePOS 500/600 - JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
            {
                "IBMCASHDRAWER_4840_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                "IBM Cash Drawer for SurePOS 500/600 - English Version" },
            {
                "IBMCASHDRAWER_4840_JCOMM_PHYSICAL_DEVICE_NAME_KEY",
                "IBM Cash Drawer for SurePOS 500/600" } };
}
