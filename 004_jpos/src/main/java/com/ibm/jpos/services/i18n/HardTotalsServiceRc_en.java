/*
 * Supplies the English hard totals bundle, found before the base bundle for English locales and
 * holding the same three keys and values.
 */
package com.ibm.jpos.services.i18n;

public class HardTotalsServiceRc_en extends HardTotalsServiceRc {
    /**
     * This override is required, because the inherited getContents returns the base class's
     * private array.
     */
    public Object[][] getContents () {
        return contents;
    }

    private static final Object[][] contents = {
    	{"HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM HardTotals JavaPOS Device Service, " + CommonMsg.COPYRIGHT_STRING},
    	{"HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM HardTotals"},
    	{"HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY", "HardTotals"}
			};
}
