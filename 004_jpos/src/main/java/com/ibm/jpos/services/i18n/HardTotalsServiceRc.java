/*
 * Supplies the base hard totals bundle of three device strings, consulted last when no locale
 * bundle holds a requested key.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class HardTotalsServiceRc extends ListResourceBundle {
	/**
	 * Return an array of resources
	 * 
	 * @return an array of resources
	 */
	public Object[][] getContents() {
		return contents;
	}

	private static final Object[][] contents = {
											   {"HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM HardTotals JavaPOS Device Service, " + CommonMsg.COPYRIGHT_STRING},
											   {"HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM HardTotals"},
											   {"HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY", "HardTotals"}
											   };
}
