/*
 * Supplies the default-locale check scanner text as three key/value pairs (service description,
 * device description, device name), used when getBundle finds no closer locale class and as the
 * parent for keys such a class lacks.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class CheckScannerServiceRc extends ListResourceBundle {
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
