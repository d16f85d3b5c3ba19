/*
 * Supplies the en_US text for scanner device lookups. When ResourceBundle.getBundle is asked for
 * the ScannerServiceRc family with an en_US locale, it loads this class and reads getContents to
 * build its key map. Nine devices each get three keys: a service description, a physical device
 * description and a physical device name, so the table holds 27 rows. Keys missing here are looked
 * up in the parent bundles that getBundle attaches for less specific locales.
 */
package com.ibm.jpos.services.i18n;

/**
 * Extending the en class does not form the lookup chain, because getBundle sets each parent by
 * locale name. The extends clause only decides which methods this class inherits.
 */
public class ScannerServiceRc_en_US extends ScannerServiceRc_en {

    /**
     * Returns the shared static array itself rather than a copy. ListResourceBundle reads it once
     * on first lookup, so a null key or value in it raises NullPointerException at that point.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row is a String key and its String value, and a key listed twice keeps the later value.
     * For example, getString("SCANNER_4686_3_4_PHYSICAL_DEVICE_NAME_KEY") on this bundle returns
     * "4686-3/4", while a key that neither this table nor any parent holds ends in
     * MissingResourceException.
     */
    private static final Object[][] contents = {
        { "SCANNER_1520_A02_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp." },
        { "SCANNER_1520_A02_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 1520 Hand-Held Scanner Model A02 (1520-A02)" },
        { "SCANNER_1520_A02_PHYSICAL_DEVICE_NAME_KEY", "1520-A02" },
        { "SCANNER_4686_1_2_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp." },
        { "SCANNER_4686_1_2_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4686 Retail Point of Sale Scanner Model 001 or 002" },
        { "SCANNER_4686_1_2_PHYSICAL_DEVICE_NAME_KEY", "4686-1/2" },
        { "SCANNER_4686_3_4_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp." },
        { "SCANNER_4686_3_4_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4686 Retail Point of Sale Scanner Model 003 or 004" },
        { "SCANNER_4686_3_4_PHYSICAL_DEVICE_NAME_KEY", "4686-3/4" },
        { "SCANNER_4687_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp." },
        { "SCANNER_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4687 Point of Sale Scanner" },
        { "SCANNER_4687_PHYSICAL_DEVICE_NAME_KEY", "4687" },
        { "SCANNER_4696_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp." },
        { "SCANNER_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4696 Point of Sale Scanner" },
        { "SCANNER_4696_PHYSICAL_DEVICE_NAME_KEY", "4696" },
        { "SCANNER_4697_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp." },
        { "SCANNER_4697_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4697 Point of Sale Scanner" },
        { "SCANNER_4697_PHYSICAL_DEVICE_NAME_KEY", "4697" },
        { "SCANNER_4698_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp." },
        { "SCANNER_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4698 Point of Sale Scanner" },
        { "SCANNER_4698_PHYSICAL_DEVICE_NAME_KEY", "4698" },
        { "SCANNER_HHBCR_1_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp." },
        { "SCANNER_HHBCR_1_PHYSICAL_DEVICE_DESCRIPTION_KEY", "Hand-Held Bar Code Reader Model 1 (Feature code 4500)" },
        { "SCANNER_HHBCR_1_PHYSICAL_DEVICE_NAME_KEY", "HHBCR-1" },
        { "SCANNER_HHBCR_2_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp." },
        { "SCANNER_HHBCR_2_PHYSICAL_DEVICE_DESCRIPTION_KEY", "Hand-Held Bar Code Reader Model 2 (Feature code 4501)" },
        { "SCANNER_HHBCR_2_PHYSICAL_DEVICE_NAME_KEY", "HHBCR-2" },
    };
}
