/*
 * Supplies default-locale hard totals text as six pairs. Three use plain HARDTOTALS_ keys and
 * three use longer-prefixed keys with identical values, so either key family yields the same
 * strings. getBundle uses this class when no locale class matches, and as the parent for keys a
 * locale class lacks.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class HardTotalsServiceRc extends ListResourceBundle{
    // English version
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
