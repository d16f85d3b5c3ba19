/*
 * Holds cash drawer text for the en_US locale, which getBundle tries before _en and the base
 * class. The nine pairs repeat the _en values. A change meant only for US English goes in this
 * array, since it wins over both parents.
 */
package com.ibm.jpos.services.i18n;

public class CashDrawerServiceRc_en_US extends CashDrawerServiceRc_en {
	/**
	 * Returns this class's array; the inherited _en method would return the _en array.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Values must be Strings for getString callers, because getString casts the stored Object and
	 * fails on any other type.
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
                "IBM Cash Drawer for SurePOS 500/600" } };}
