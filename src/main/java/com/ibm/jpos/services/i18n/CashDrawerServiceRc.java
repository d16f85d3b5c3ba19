/*
 * Supplies the default-locale cash drawer text as a ListResourceBundle of nine key/value pairs: a
 * service description, a device description and a device name for each of three key groups (plain,
 * JCOMM and 4840_JCOMM). ResourceBundle.getBundle returns this class when no locale-suffixed class
 * matches, and makes it the parent of those that do, so a key they lack resolves here.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class CashDrawerServiceRc extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Each row is {key, value}. ListResourceBundle rejects a null key or value with a
	 * NullPointerException when it builds its lookup table.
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
                "IBM Cash Drawer for SurePOS 500/600" }
			  };
}
