/*
 * Supplies the US English hard totals bundle, the first one consulted for the en_US locale, ahead
 * of the English and base bundles.
 */
package com.ibm.jpos.services.i18n;

public class HardTotalsServiceRc_en_US extends HardTotalsServiceRc_en {
	/**
	 * Return an array of resources
	 * 
	 * @return an array of resources
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * The entries are listed in full because the parent's private array is not merged in.
	 */
	private static final Object[][] contents = {
											   {"HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM HardTotals JavaPOS Device Service, " + CommonMsg.COPYRIGHT_STRING},
											   {"HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM HardTotals"},
											   {"HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY", "HardTotals"}
											   };
}
