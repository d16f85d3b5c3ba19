/*
 * Holds check scanner text for fr locales. Only the device description differs from the base,
 * gaining a French version suffix, while the other two values match the English ones.
 */
package com.ibm.jpos.services.i18n;

public class CheckScannerServiceRc_fr extends CheckScannerServiceRc {
	public Object[][] getContents() {
		return contents;
	}

	private static final Object[][] contents = {
			{
					"CHECKSCANNER_DEVICE_SERVICE_DESCRIPTION_KEY",
					"IBM 4610-TI8/9 Printer/Check Scanner JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
			{ "CHECKSCANNER_PHYSICAL_DEVICE_DESCRIPTION_KEY",
					"IBM 4610-TI8/9 Printer/Check Scanner, Francais Version" },
			{ "CHECKSCANNER_PHYSICAL_DEVICE_NAME_KEY",
					"IBM 4610-TI8/9 Printer/Check Scanner" }

	};
}
