package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/** This defines the standard property keys and their values.  Each service is required to
 *  contain these same keys and values.  The values are loaded from the HardTotalsServiceRc resource bundle.<br>
 *  For the properties descriptions see the description in the concrete HardTotals Service.
 */
public interface HardTotalsServiceMsg extends DeviceServiceMsg{

   /**
    * The bundle is loaded once, with the default locale, when the interface is first initialized.
    * If it is missing, a missing-resource error at that point makes every constant here unusable.
    */
   static final ListResourceBundle lrb = (ListResourceBundle)
       ResourceBundle.getBundle ("com.ibm.jpos.services.i18n.HardTotalsServiceRc",
         Locale.getDefault());

   /**
    * Each constant holds a localized text looked up under its own key name, not the key itself.
    */
   static final String HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY =
      lrb.getString("HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY");
   static final String HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY =
      lrb.getString("HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   static final String HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY =
      lrb.getString("HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY");
   static final String IBM_SYSTEM_HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY =
      lrb.getString("IBM_SYSTEM_HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY");
   static final String IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY =
      lrb.getString("IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   static final String IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY =
      lrb.getString("IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY");

}// end interface HardTotalsServiceMsg
