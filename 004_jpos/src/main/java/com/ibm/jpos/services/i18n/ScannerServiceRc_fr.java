/*
 * Supplies the French-locale text for the same 27 scanner keys. getBundle resolves to this class
 * for a locale whose language is fr, such as fr_FR, when no more specific bundle matches. The
 * values here are the same English strings as in the en_US table. Nine devices each get a service
 * description, a physical device description and a physical device name.
 */
package com.ibm.jpos.services.i18n;

/**
 * Extends the base-named class directly, which matches how getBundle attaches the base bundle as
 * this one's parent. Any key absent from this table falls through to that parent.
 */
public class ScannerServiceRc_fr extends ScannerServiceRc {

    /**
     * Returns the static array that ListResourceBundle turns into its lookup map on first access.
     * Rows therefore cannot vary per instance, and a null entry fails only when that map is built.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Keys must match the strings the service asks for exactly, case included. For example,
     * getString("SCANNER_HHBCR_2_PHYSICAL_DEVICE_NAME_KEY") returns "HHBCR-2" here, and a
     * duplicated key would keep only its last value.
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
