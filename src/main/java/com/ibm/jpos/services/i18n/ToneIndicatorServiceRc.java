/*
 * Supplies the default texts for a tone indicator service: nine key/text pairs giving a service
 * description, a physical device description and a device name for each of three device variants.
 * ResourceBundle.getBundle loads this class when no locale-specific class matches. It also makes
 * this class the parent of the locale bundles it finds, so a key missing from those is looked up
 * here.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

/**
 * The locale classes are found by appending _en, _en_US or _fr to this class's name, so renaming
 * it alone cuts them off from lookup.
 */
public class ToneIndicatorServiceRc extends ListResourceBundle {

    /**
     * Returns the key/text pairs of this bundle.
     */
    public Object[][] getContents() {
        // ListResourceBundle calls this once, on the first lookup, and indexes the pairs by key. A
        // key absent here and in all parents throws MissingResourceException.
        return contents;
    }

    /**
     * Key/text pairs for the default locale (English).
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
            { "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "Acme SST Printer Tone Indicator" }

    };
}
