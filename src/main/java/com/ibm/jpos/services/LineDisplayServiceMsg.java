/*
 * Supplies the line display device service text as interface constants, each read from the
 * LineDisplayServiceRc list resource bundle for the JVM's default locale. The bundle is loaded
 * once, when the interface is initialized. Each constant is then looked up by its own field name
 * with "_KEY" appended, so field names and bundle keys must stay in step. These fields are not
 * compile-time constants, so the first read of any of them triggers that initialization, and every
 * value stays fixed even if the default locale changes later. A missing bundle or key makes
 * getBundle or getString throw MissingResourceException, which surfaces as an
 * ExceptionInInitializerError.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Inherits the members of DeviceServiceMsg. Every field declared here is implicitly public, static
 * and final, the bundle handle included, so callers read them without an instance. The class found
 * for the bundle's base name must extend ListResourceBundle, or the cast raises a
 * ClassCastException during initialization.
 */
public interface LineDisplayServiceMsg extends DeviceServiceMsg
{
   // This is the name of the resource bundle that contains the locale corrected messages.
   
   // Create a handle to the line display resource and the default locale
   ListResourceBundle lrb = (ListResourceBundle) ResourceBundle.getBundle("com.ibm.jpos.services.i18n.LineDisplayServiceRc", Locale.getDefault());
   
   // The following describes the constants being used, which have an _KEY associated with them.
   
   /* Device service descriptions */
   public static final String IBMDISPLAY_ANOP20_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_ANOP20_DEVICE_SERVICE_DESCRIPTION_KEY");
   /**
    * Completes the ANOP20 triple begun above. Each device variant gets a service description, a
    * physical device description and a physical device name, in that order.
    */
   public static final String IBMDISPLAY_ANOP20_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_ANOP20_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_ANOP20_PHYSICAL_DEVICE_NAME = lrb.getString("IBMDISPLAY_ANOP20_PHYSICAL_DEVICE_NAME_KEY");

   /**
    * The IBM_DISPLAY_ and IBMDISPLAY_ prefixes form distinct keys, so both ANOP0 triples need
    * their own bundle entries even where the texts match.
    */
   public static final String IBM_DISPLAY_ANOP0_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBM_DISPLAY_ANOP0_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBM_DISPLAY_ANOP0_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBM_DISPLAY_ANOP0_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBM_DISPLAY_ANOP0_PHYSICAL_DEVICE_NAME = lrb.getString("IBM_DISPLAY_ANOP0_PHYSICAL_DEVICE_NAME_KEY");
   public static final String IBMDISPLAY_ANOP0_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_ANOP0_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_ANOP0_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_ANOP0_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_ANOP0_PHYSICAL_DEVICE_NAME = lrb.getString("IBMDISPLAY_ANOP0_PHYSICAL_DEVICE_NAME_KEY");
   /**
    * The APA triple sets the pattern that the shopper and regional APA variants below repeat. For
    * example, the Japan physical device name is read with the key
    * IBMDISPLAY_APA_JAPAN_PHYSICAL_DEVICE_NAME_KEY.
    */
   public static final String IBMDISPLAY_APA_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_APA_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_APA_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_APA_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_APA_PHYSICAL_DEVICE_NAME = lrb.getString("IBMDISPLAY_APA_PHYSICAL_DEVICE_NAME_KEY");
   public static final String IBMDISPLAY_SHOPPER_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_SHOPPER_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_SHOPPER_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_SHOPPER_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_SHOPPER_PHYSICAL_DEVICE_NAME = lrb.getString("IBMDISPLAY_SHOPPER_PHYSICAL_DEVICE_NAME_KEY");
   public static final String IBMDISPLAY_APA_JAPAN_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_APA_JAPAN_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_APA_JAPAN_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_APA_JAPAN_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_APA_JAPAN_PHYSICAL_DEVICE_NAME = lrb.getString("IBMDISPLAY_APA_JAPAN_PHYSICAL_DEVICE_NAME_KEY");
   public static final String IBMDISPLAY_APA_KOREAN_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_APA_KOREAN_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_APA_KOREAN_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_APA_KOREAN_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_APA_KOREAN_PHYSICAL_DEVICE_NAME = lrb.getString("IBMDISPLAY_APA_KOREAN_PHYSICAL_DEVICE_NAME_KEY");
   /**
    * Simplified and traditional China variants are separate entries. getString matches keys
    * exactly, case and underscores included.
    */
   public static final String IBMDISPLAY_APA_CHINA_SIMP_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_APA_CHINA_SIMP_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_APA_CHINA_SIMP_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_APA_CHINA_SIMP_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_APA_CHINA_SIMP_PHYSICAL_DEVICE_NAME = lrb.getString("IBMDISPLAY_APA_CHINA_SIMP_PHYSICAL_DEVICE_NAME_KEY");
   public static final String IBMDISPLAY_APA_CHINA_TRAD_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_APA_CHINA_TRAD_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_APA_CHINA_TRAD_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_APA_CHINA_TRAD_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_APA_CHINA_TRAD_PHYSICAL_DEVICE_NAME = lrb.getString("IBMDISPLAY_APA_CHINA_TRAD_PHYSICAL_DEVICE_NAME_KEY");

   /**
    * The LCVFD strings again come in both prefix spellings, each read with its own key.
    */
   public static final String IBMDISPLAY_LCVFD_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_LCVFD_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_LCVFD_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_LCVFD_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_LCVFD_PHYSICAL_DEVICE_NAME = lrb.getString("IBMDISPLAY_LCVFD_PHYSICAL_DEVICE_NAME_KEY");
   public static final String IBM_DISPLAY_LCVFD_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBM_DISPLAY_LCVFD_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBM_DISPLAY_LCVFD_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBM_DISPLAY_LCVFD_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBM_DISPLAY_LCVFD_PHYSICAL_DEVICE_NAME = lrb.getString("IBM_DISPLAY_LCVFD_PHYSICAL_DEVICE_NAME_KEY");

   /**
    * The 4840 VFD strings split into a JCOMM set under the IBMDISPLAY_ prefix and a plain set
    * under IBM_DISPLAY_, looked up independently of each other.
    */
   public static final String IBMDISPLAY_4840_VFD_JCOMM_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_4840_VFD_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_4840_VFD_JCOMM_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_4840_VFD_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_4840_VFD_JCOMM_PHYSICAL_DEVICE_NAME = lrb.getString("IBMDISPLAY_4840_VFD_JCOMM_PHYSICAL_DEVICE_NAME_KEY");
   public static final String IBM_DISPLAY_4840_VFD_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBM_DISPLAY_4840_VFD_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBM_DISPLAY_4840_VFD_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBM_DISPLAY_4840_VFD_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBM_DISPLAY_4840_VFD_PHYSICAL_DEVICE_NAME = lrb.getString("IBM_DISPLAY_4840_VFD_PHYSICAL_DEVICE_NAME_KEY");

   /**
    * The 4840 APA strings follow the same JCOMM and plain split as the 4840 VFD set above.
    */
   public static final String IBMDISPLAY_4840_APA_JCOMM_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_4840_APA_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_4840_APA_JCOMM_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBMDISPLAY_4840_APA_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBMDISPLAY_4840_APA_JCOMM_PHYSICAL_DEVICE_NAME = lrb.getString("IBMDISPLAY_4840_APA_JCOMM_PHYSICAL_DEVICE_NAME_KEY");
   public static final String IBM_DISPLAY_4840_APA_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBM_DISPLAY_4840_APA_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBM_DISPLAY_4840_APA_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBM_DISPLAY_4840_APA_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBM_DISPLAY_4840_APA_PHYSICAL_DEVICE_NAME = lrb.getString("IBM_DISPLAY_4840_APA_PHYSICAL_DEVICE_NAME_KEY");

   /**
    * LED has only the IBM_DISPLAY_ triple. A constant added here needs a matching _KEY entry at
    * least in the base bundle, since getString falls back through the locale's parent bundles
    * before throwing.
    */
   public static final String IBM_DISPLAY_LED_DEVICE_SERVICE_DESCRIPTION = lrb.getString("IBM_DISPLAY_LED_DEVICE_SERVICE_DESCRIPTION_KEY");
   public static final String IBM_DISPLAY_LED_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString("IBM_DISPLAY_LED_PHYSICAL_DEVICE_DESCRIPTION_KEY");
   public static final String IBM_DISPLAY_LED_PHYSICAL_DEVICE_NAME = lrb.getString("IBM_DISPLAY_LED_PHYSICAL_DEVICE_NAME_KEY");

}
