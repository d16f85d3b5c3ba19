/*
 * Holds the US English MICR strings for the en_US locale. getBundle chains it to MICRServiceRc_en
 * and then to the base bundle, so a lookup tries those three in that order.
 */
package com.ibm.jpos.services.i18n;

/**
 * English devices supported by the IBM MICR Service.
 *
 * @see ListResourceBundle
 */
public class MICRServiceRc_en_US extends MICRServiceRc_en
{
      /**
       * Returns only this class's table. The rows of MICRServiceRc_en are reached through the
       * bundle parent chain, not through inheritance.
       */
      public Object[][] getContents() { return contents; }

      /**
       * The values equal those of MICRServiceRc_en row for row, so for en_US a lookup gives the
       * same text either class would.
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
