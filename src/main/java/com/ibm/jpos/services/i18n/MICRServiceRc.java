/*
 * Holds the base, locale-neutral MICR strings: a driver description, a device description and a
 * device name for each connection variant. ResourceBundle.getBundle uses it when no
 * locale-suffixed class matches. It also chains it as the parent of the _en and _fr bundles, so
 * keys they lack resolve here.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

/**
 * - Devices supported by the IBM MICR Service.
 *
 * @see ListResourceBundle
 */
public class MICRServiceRc extends ListResourceBundle
{
      /**
       * ListResourceBundle calls this lazily on first lookup and copies the pairs into its own
       * map.
       */
      public Object[][] getContents() { return contents; }

      /**
       * A null key or value makes that first lookup throw NullPointerException.
       */
      private static final Object[][] contents = {
        {   "MICR_DEVICE_SERVICE_DESCRIPTION_KEY",                  "IBM Generic MICR JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {   "MICR_PHYSICAL_DEVICE_DESCRIPTION_KEY",                 "IBM Generic MICR, English Version" },
        {   "MICR_PHYSICAL_DEVICE_NAME_KEY",                        "IBM Generic MICR" },
        {   "MICR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",            "IBM 4610 MICR - RS232 Connect JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {   "MICR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",           "IBM 4610 Printer/MICR - RS232 Connect, English Version" },
        {   "MICR_JCOMM_PHYSICAL_DEVICE_NAME_KEY",                  "IBM 4610 Printer/MICR - RS232 Connect" },
        {   "MICR_USB_DEVICE_SERVICE_DESCRIPTION_KEY",              "IBM 4610 MICR - USB Connect JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
        {   "MICR_USB_PHYSICAL_DEVICE_DESCRIPTION_KEY",             "IBM 4610 Printer/MICR - USB Connect, English Version" },
        {   "MICR_USB_PHYSICAL_DEVICE_NAME_KEY",                    "IBM 4610 Printer/MICR - USB Connect" },
      };
}
