/*
 * Holds hard totals text for en_US, which getBundle tries ahead of _en and the base class. The six
 * values repeat the English ones, so a US-only wording change goes in this array.
 */
package com.ibm.jpos.services.i18n;

public class HardTotalsServiceRc_en_US extends HardTotalsServiceRc_en {
    public Object[][] getContents() {
        return contents;
    }

    private static final Object[][] contents = {
            { "HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM HardTotals JavaPOS Device Service, (C) 1997-2009 IBM Corp." },
            { "HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM HardTotals" },
            { "HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY", "HardTotals" },
            { "IBM_SYSTEM_HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM HardTotals JavaPOS Device Service, (C) 1997-2009 IBM Corp." },
            { "IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM HardTotals" },
            { "IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY", "HardTotals" }
};
}
