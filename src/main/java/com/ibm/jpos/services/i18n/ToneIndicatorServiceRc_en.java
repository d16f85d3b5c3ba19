/*
 * Holds the English texts for the same nine keys as the default bundle. getBundle picks this class
 * for English locales without a closer class, such as en_GB, and sets it as parent of the en_US
 * bundle.
 */
package com.ibm.jpos.services.i18n;

/**
 * Inheriting from the default class only shares code. Lookup fallback comes from the parent bundle
 * set by getBundle, not from this extends clause.
 */
public class ToneIndicatorServiceRc_en extends ToneIndicatorServiceRc {

    /**
     * Returns the key/text pairs of this bundle.
     */
    public Object[][] getContents() {
        // Must return this class's own array, because the private static field of the superclass
        // is not visible here. The trailing comma in the array is legal and adds no entry.
        return contents;
    }

    /**
     * Key/text pairs for the English locale.
     */
    private static final Object[][] contents = {
            { "IBMTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY",
                    "Acme Generic Tone Indicator JavaPOS Service Driver, (C) 1997-2009 Acme Corp." },
            { "IBMTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                    "Acme Generic Tone Indicator, English Version" },
            { "IBMTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "Acme Generic Tone Indicator" },
            { "IBMSSTTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator JavaPOS Service Driver, (C) 1997-2009 Acme Corp." },
            { "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator, English Version" },
            { "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "Acme SST Printer Tone Indicator" },
            { "IBMSSTTONEINDICATOR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator JavaPOS Service Driver, (C) 1997-2009 Acme Corp." },
            { "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator English Version" },
            { "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "Acme SST Printer Tone Indicator" },

    };
}
