/*
 * Supplies the French hard totals bundle; its three entries match the base bundle's values, so
 * French lookups return the same text.
 */
package com.ibm.jpos.services.i18n;

public class HardTotalsServiceRc_fr extends HardTotalsServiceRc {
    /**
     * Overriding getContents makes lookups through this class read its own array.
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
