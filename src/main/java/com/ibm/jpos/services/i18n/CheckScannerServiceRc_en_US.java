/*
 * Holds check scanner text for en_US, tried before _en and the base class. Its three pairs repeat
 * the English values, so US-only wording changes belong in this array.
 */
package com.ibm.jpos.services.i18n;

public class CheckScannerServiceRc_en_US extends CheckScannerServiceRc_en {
	public Object[][] getContents() {
		return contents;
	}

	private static final Object[][] contents = {
			{
					"CHECKSCANNER_DEVICE_SERVICE_DESCRIPTION_KEY",
					"IBM 4610-TI8/9 Printer/Check Scanner JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
			{ "CHECKSCANNER_PHYSICAL_DEVICE_DESCRIPTION_KEY",
					"IBM 4610-TI8/9 Printer/Check Scanner, English Version" },
			{ "CHECKSCANNER_PHYSICAL_DEVICE_NAME_KEY",
					"IBM 4610-TI8/9 Printer/Check Scanner" }

	};
}
