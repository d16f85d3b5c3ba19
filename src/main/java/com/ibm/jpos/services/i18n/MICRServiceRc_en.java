/*
 * Holds the English MICR strings, chosen by getBundle for an English locale. Any key missing here
 * resolves through the base MICRServiceRc bundle, which getBundle sets as its parent.
 */
package com.ibm.jpos.services.i18n;

/**
 * English devices supported by the IBM MICR Service.
 *
 * @see ListResourceBundle
 */
public class MICRServiceRc_en extends MICRServiceRc
{
      /**
       * Because getContents is overridden, this bundle's map is built from its own table only.
       * Extending MICRServiceRc does not merge the base rows in.
       */
      public Object[][] getContents() { return contents; }

      /**
       * Lists the same nine keys as the base table, so lookups for them are answered here and
       * never reach the parent.
       */
      private static final Object[][] contents = {
           { "MICR_DEVICE_SERVICE_DESCRIPTION_KEY",         "IBM Generic MICR JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
           { "MICR_PHYSICAL_DEVICE_DESCRIPTION_KEY",        "IBM Generic MICR, US English Version" },
           { "MICR_PHYSICAL_DEVICE_NAME_KEY",               "IBM Generic MICR" },
           { "MICR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",   "IBM 4610 MICR - RS232 Connect JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
           { "MICR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",  "IBM 4610 Printer/MICR - RS232 Connect, English Version" },
           { "MICR_JCOMM_PHYSICAL_DEVICE_NAME_KEY",         "IBM 4610 Printer/MICR - RS232 Connect" },
           { "MICR_USB_DEVICE_SERVICE_DESCRIPTION_KEY",     "IBM 4610 MICR - USB Connect JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
           { "MICR_USB_PHYSICAL_DEVICE_DESCRIPTION_KEY",    "IBM 4610 Printer/MICR - USB Connect, English Version" },
           { "MICR_USB_PHYSICAL_DEVICE_NAME_KEY",           "IBM 4610 Printer/MICR - USB Connect" }
      };
}
