/*
 * Holds the US English texts, which differ from the _en bundle only in the three physical device
 * descriptions that say English-US. getBundle chooses it for the en_US locale, with _en and then
 * the default bundle as parents.
 */
package com.ibm.jpos.services.i18n;

/**
 * Extending the _en class shares code only. Since all nine keys are defined here, a lookup for
 * en_US never needs the parent bundles.
 */
public class ToneIndicatorServiceRc_en_US extends ToneIndicatorServiceRc_en {

    /**
     * Returns the key/text pairs of this bundle.
     */
    public Object[][] getContents() {
        // Returns this class's private array. Without this override the inherited method would
        // return the _en texts.
        return contents;
    }

    /**
     * Key/text pairs for the US English locale.
     */
    private static final Object[][] contents = {
            { "IBMTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY",
                    "Acme Generic Tone Indicator JavaPOS Service Driver, (C) 1997-2009 Acme Corp." },
            { "IBMTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                    "Acme Generic Tone Indicator, English-US Version" },
            { "IBMTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "Acme Generic Tone Indicator" },
            { "IBMSSTTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator JavaPOS Service Driver, (C) 1997-2009 Acme Corp." },
            { "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator, English-US Version" },
            { "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "Acme SST Printer Tone Indicator" },
            { "IBMSSTTONEINDICATOR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator JavaPOS Service Driver, (C) 1997-2009 Acme Corp." },
            { "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator English-US Version" },
            { "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "Acme SST Printer Tone Indicator" }

    };
}
