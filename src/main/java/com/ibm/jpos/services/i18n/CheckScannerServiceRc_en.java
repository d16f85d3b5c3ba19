/*
 * Holds English check scanner text for en locales. Its three pairs equal the base ones, and its
 * getContents override returns this class's array rather than the base class's private one.
 */
package com.ibm.jpos.services.i18n;

public class CheckScannerServiceRc_en extends CheckScannerServiceRc {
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
					"IBM 4610-TI8/9 Printer/Check Scanner"  }
	};
}
