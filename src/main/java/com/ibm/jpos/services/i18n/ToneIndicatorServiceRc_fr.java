/*
 * Holds the French-locale texts, which differ from the default bundle only in the three physical
 * device descriptions that say Francais. getBundle uses it for fr and for French locales such as
 * fr_FR or fr_CA that have no closer class, with the default bundle as parent.
 */
package com.ibm.jpos.services.i18n;

/**
 * Inheritance here shares code only. The parent used for missing keys is set by getBundle.
 */
public class ToneIndicatorServiceRc_fr extends ToneIndicatorServiceRc {

    /**
     * Returns the key/text pairs of this bundle.
     */
    public Object[][] getContents() {
        // Returns this class's own array, since each bundle class keeps its pairs in a private
        // static field that no subclass or parent sees.
        return contents;
    }

    /**
     * Key/text pairs for the French locale.
     */
    private static final Object[][] contents = {
            { "IBMTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY",
                    "Acme Generic Tone Indicator JavaPOS Service Driver, (C) 1997-2009 Acme Corp." },
            { "IBMTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                    "Acme Generic Tone Indicator, Francais Version" },
            { "IBMTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "Acme Generic Tone Indicator" },
            { "IBMSSTTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator JavaPOS Service Driver, (C) 1997-2009 Acme Corp." },
            { "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator, Francais Version" },
            { "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "Acme SST Printer Tone Indicator" },
            { "IBMSSTTONEINDICATOR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator JavaPOS Service Driver, (C) 1997-2009 Acme Corp." },
            { "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",
                    "Acme SST Printer Tone Indicator Francais Version" },
            { "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "Acme SST Printer Tone Indicator" }

    };
}
