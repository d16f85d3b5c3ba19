/*
 * Holds the English MSR strings, picked by getBundle for English locales, with MSRServiceRc as the
 * parent for any key not listed here.
 */
package com.ibm.jpos.services.i18n;

/**
 * English devices supported by the IBM MSR Service.
 *
 * @see ListResourceBundle
 */
public class MSRServiceRc_en extends MSRServiceRc
{
    /**
     * Returns only this class's array. Extending MSRServiceRc does not add the base rows, because
     * fallback goes through the bundle parent chain rather than the superclass's table.
     */
    public Object[][] getContents() { return contents; }

    /**
     * Carries all eighteen keys of the base table with identical text, so for an English locale
     * every one of them is answered here. A new reader needs its three rows in both tables, or
     * else English lookups for it fall through to the base bundle.
     */
    private static final Object[][] contents = {
        { "IBMMSR_DEVICE_SERVICE_DESCRIPTION_KEY",            "IBM MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp." },
        { "IBMMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY",           "IBM Magnetic Stripe Reader" },
        { "IBMMSR_PHYSICAL_DEVICE_NAME_KEY",                  "IBM MSR" },
        { "IBMMSR_JUCC_DEVICE_SERVICE_DESCRIPTION_KEY",       "IBM JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp." },
        { "IBMMSR_JUCC_PHYSICAL_DEVICE_DESCRIPTION_KEY",      "IBM JUCC Magnetic Stripe Reader" },
        { "IBMMSR_JUCC_PHYSICAL_DEVICE_NAME_KEY",             "IBM JUCC MSR" },
        { "IBM4840ISOMSR_DEVICE_SERVICE_DESCRIPTION_KEY",     "IBM RS-232 ISO MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp." },
        { "IBM4840ISOMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY",    "IBM RS-232 ISO Magnetic Stripe Reader" },
        { "IBM4840ISOMSR_PHYSICAL_DEVICE_NAME_KEY",           "IBM RS-232 ISO MSR" },
        { "IBM4840JUCCMSR_DEVICE_SERVICE_DESCRIPTION_KEY",    "IBM RS-232 JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp."  },
        { "IBM4840JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY",   "IBM RS-232 JUCC Magnetic Stripe Reader" },
        { "IBM4840JUCCMSR_PHYSICAL_DEVICE_NAME_KEY",          "IBM RS-232 JUCC MSR" },
        { "IBM4820ISOMSR_DEVICE_SERVICE_DESCRIPTION_KEY",     "IBM 4820 ISO MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp." },
        { "IBM4820ISOMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY",    "IBM 4820 ISO Magnetic Stripe Reader" },
        { "IBM4820ISOMSR_PHYSICAL_DEVICE_NAME_KEY",           "IBM 4820 ISO MSR" },
        { "IBM4820JUCCMSR_DEVICE_SERVICE_DESCRIPTION_KEY",    "IBM 4820 JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp."  },
        { "IBM4820JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY",   "IBM 4820 JUCC Magnetic Stripe Reader" },
        { "IBM4820JUCCMSR_PHYSICAL_DEVICE_NAME_KEY",          "IBM 4820 JUCC MSR" },
    };
}
