/*
 * Holds the base MSR strings. They are used when no locale-specific MSR bundle matches, and this
 * bundle is the parent that locale bundles such as MSRServiceRc_en fall back to for keys they
 * lack. Six reader variants each get three entries, keyed by a shared stem: a device service
 * description, a physical device description and a physical device name.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

/**
 * - Devices supported by the IBM MSR Service.
 *
 * @see ListResourceBundle
 */
public class MSRServiceRc extends ListResourceBundle
{

      /**
       * ListResourceBundle calls this lazily on the first getString or getObject and builds a map
       * from the returned pairs. Later lookups use that map, so the array is read once per bundle
       * instance.
       */
      public Object[][] getContents() { return contents; }

      /**
       * Keys are matched exactly and case-sensitively, so the stems here must equal the strings
       * callers pass. A key found nowhere in the chain makes getString throw
       * MissingResourceException. A repeated key would keep the later row's value when the map is
       * built, and a null in either column makes the first lookup throw NullPointerException.
       */
      private static final Object[][] contents = {
        { "IBMMSR_DEVICE_SERVICE_DESCRIPTION_KEY",                      "IBM MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp." },
        { "IBMMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY",                     "IBM Magnetic Stripe Reader" },
        { "IBMMSR_PHYSICAL_DEVICE_NAME_KEY",                            "IBM MSR" },
        { "IBMMSR_JUCC_DEVICE_SERVICE_DESCRIPTION_KEY",                 "IBM JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp." },
        { "IBMMSR_JUCC_PHYSICAL_DEVICE_DESCRIPTION_KEY",                "IBM JUCC Magnetic Stripe Reader" },
        { "IBMMSR_JUCC_PHYSICAL_DEVICE_NAME_KEY",                       "IBM JUCC MSR" },
        { "IBM4840ISOMSR_DEVICE_SERVICE_DESCRIPTION_KEY",               "IBM RS-232 ISO MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp." },
        { "IBM4840ISOMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY",              "IBM RS-232 ISO Magnetic Stripe Reader" },
        { "IBM4840ISOMSR_PHYSICAL_DEVICE_NAME_KEY",                     "IBM RS-232 ISO MSR" },
        { "IBM4840JUCCMSR_DEVICE_SERVICE_DESCRIPTION_KEY",              "IBM RS-232 JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp."  },
        { "IBM4840JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY",             "IBM RS-232 JUCC Magnetic Stripe Reader" },
        { "IBM4840JUCCMSR_PHYSICAL_DEVICE_NAME_KEY",                    "IBM RS-232 JUCC MSR" },
        { "IBM4820ISOMSR_DEVICE_SERVICE_DESCRIPTION_KEY",               "IBM 4820 ISO MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp." },
        { "IBM4820ISOMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY",              "IBM 4820 ISO Magnetic Stripe Reader" },
        { "IBM4820ISOMSR_PHYSICAL_DEVICE_NAME_KEY",                     "IBM 4820 ISO MSR" },
        { "IBM4820JUCCMSR_DEVICE_SERVICE_DESCRIPTION_KEY",              "IBM 4820 JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp."  },
        { "IBM4820JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY",             "IBM 4820 JUCC Magnetic Stripe Reader" },
        { "IBM4820JUCCMSR_PHYSICAL_DEVICE_NAME_KEY",                    "IBM 4820 JUCC MSR" },
      };
}
