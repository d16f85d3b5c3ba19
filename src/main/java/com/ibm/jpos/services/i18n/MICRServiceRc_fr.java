/*
 * Holds the French-locale MICR strings. getBundle selects this class by its _fr suffix and
 * resolves any key it lacks in the base MICRServiceRc bundle.
 */
package com.ibm.jpos.services.i18n;

/**
 * Devices supported by the IBM MICR Service.
 *
 * @see ListResourceBundle
 */
public class MICRServiceRc_fr extends MICRServiceRc
{
      /**
       * The override supplies this table alone, and ListResourceBundle reads it once, on the first
       * lookup.
       */
      public Object[][] getContents() { return contents; }

      /**
       * For example, with Locale.FRENCH, getString("MICR_USB_PHYSICAL_DEVICE_DESCRIPTION_KEY")
       * yields the "Francais Version" text from this table rather than the base one.
       */
      private static final Object[][] contents = {
           { "MICR_DEVICE_SERVICE_DESCRIPTION_KEY",         "IBM Generic MICR JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
           { "MICR_PHYSICAL_DEVICE_DESCRIPTION_KEY",        "IBM Generic MICR, Francaise Version" },
           { "MICR_PHYSICAL_DEVICE_NAME_KEY",               "IBM Generic MICR" },
           { "MICR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",   "IBM 4610 MICR - RS232 Connect JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
           { "MICR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",  "IBM 4610 Printer/MICR - RS232 Connect, Francais Version" },
           { "MICR_JCOMM_PHYSICAL_DEVICE_NAME_KEY",         "IBM 4610 Printer/MICR - RS232 Connect" },
           { "MICR_USB_DEVICE_SERVICE_DESCRIPTION_KEY",     "IBM 4610 MICR - USB Connect JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
           { "MICR_USB_PHYSICAL_DEVICE_DESCRIPTION_KEY",    "IBM 4610 Printer/MICR - USB Connect, Francais Version" },
           { "MICR_USB_PHYSICAL_DEVICE_NAME_KEY",           "IBM 4610 Printer/MICR - USB Connect" }
      };
}
