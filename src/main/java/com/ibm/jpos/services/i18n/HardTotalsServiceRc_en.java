/*
 * Holds English hard totals text for en locales. Its six pairs equal the base class's, and its
 * getContents override returns this class's own array, since the base field is private and would
 * otherwise be what lookups see.
 */
package com.ibm.jpos.services.i18n;

public class HardTotalsServiceRc_en extends HardTotalsServiceRc {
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
