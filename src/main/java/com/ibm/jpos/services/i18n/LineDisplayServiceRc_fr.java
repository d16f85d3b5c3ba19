/*
 * Supplies the French-locale line display strings. Each display model gets a driver description, a
 * physical device description and a physical device name, each under its own key.
 * ResourceBundle.getBundle picks this class by its _fr name suffix when the requested locale is
 * French. Lookups are then answered from the pairs returned by getContents. A key not listed here
 * is searched in the parent bundle that getBundle links to this one, not through the Java
 * superclass. The LCVFD and ANOP0 models appear under two prefix spellings, one with an extra
 * underscore, with identical text, so a lookup under either spelling returns the same string.
 */
package com.ibm.jpos.services.i18n;

/**
 * French devices supported by the IBM LineDisplay Service.
 *
 * @see ListResourceBundle
 */
public class LineDisplayServiceRc_fr extends LineDisplayServiceRc
{
      /**
       * Overrides the inherited getContents, so this bundle's lookups see only the table below and
       * not the superclass's own table. It hands back the same static array on every call.
       */
      public Object[][] getContents() { return contents; }
      
      private static final Object[][] contents = {
          { "IBMDISPLAY_ANOP20_DEVICE_SERVICE_DESCRIPTION_KEY",             "IBM Generic Line Display JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBMDISPLAY_ANOP20_PHYSICAL_DEVICE_DESCRIPTION_KEY",            "IBM VFD Display - 20 Descriptors, English-French Version" },
          { "IBMDISPLAY_ANOP20_PHYSICAL_DEVICE_NAME_KEY",                   "ANOP_DISPLAY_A/B" },
          { "IBMDISPLAY_LCVFD_DEVICE_SERVICE_DESCRIPTION_KEY",              "IBM Generic Line Display JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBMDISPLAY_LCVFD_PHYSICAL_DEVICE_DESCRIPTION_KEY",             "IBM VFD Display - 20 Descriptors (LCVFD), English Version" },
          { "IBMDISPLAY_LCVFD_PHYSICAL_DEVICE_NAME_KEY",                    "ANOP_DISPLAY_A/B" },
          { "IBM_DISPLAY_LCVFD_DEVICE_SERVICE_DESCRIPTION_KEY",             "IBM Generic Line Display JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBM_DISPLAY_LCVFD_PHYSICAL_DEVICE_DESCRIPTION_KEY",            "IBM VFD Display - 20 Descriptors (LCVFD), English Version" },
          { "IBM_DISPLAY_LCVFD_PHYSICAL_DEVICE_NAME_KEY",                   "ANOP_DISPLAY_A/B" },
          { "IBMDISPLAY_ANOP0_DEVICE_SERVICE_DESCRIPTION_KEY",              "IBM Generic Line Display JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBMDISPLAY_ANOP0_PHYSICAL_DEVICE_DESCRIPTION_KEY",             "IBM LCD Display and Operator Display - 0 Descriptors, English-French Version" },
          { "IBMDISPLAY_ANOP0_PHYSICAL_DEVICE_NAME_KEY",                    "ANOP_DISPLAY_A/B - OPERATOR_DISPLAY_A/B" },
          { "IBM_DISPLAY_ANOP0_DEVICE_SERVICE_DESCRIPTION_KEY",             "IBM Generic Line Display JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBM_DISPLAY_ANOP0_PHYSICAL_DEVICE_DESCRIPTION_KEY",            "IBM LCD Display and Operator Display - 0 Descriptors, English-French Version" },
          { "IBM_DISPLAY_ANOP0_PHYSICAL_DEVICE_NAME_KEY",                   "ANOP_DISPLAY_A/B - OPERATOR_DISPLAY_A/B" },
          { "IBMDISPLAY_APA_DEVICE_SERVICE_DESCRIPTION_KEY",                "IBM Generic Line Display JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBMDISPLAY_APA_PHYSICAL_DEVICE_DESCRIPTION_KEY",               "IBM Character/Graphics Display, English-French Version" },
          { "IBMDISPLAY_APA_PHYSICAL_DEVICE_NAME_KEY",                      "APA_DISPLAY_A/B/C/D" },
          { "IBMDISPLAY_APA_CHINA_SIMP_DEVICE_SERVICE_DESCRIPTION_KEY",     "IBM Generic Line Display JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBMDISPLAY_APA_CHINA_SIMP_PHYSICAL_DEVICE_DESCRIPTION_KEY",    "IBM Character/Graphics Display (China Simplified), English Version" },
          { "IBMDISPLAY_APA_CHINA_SIMP_PHYSICAL_DEVICE_NAME_KEY",           "APA_DISPLAY_A/B/C/D" },
          { "IBMDISPLAY_APA_CHINA_TRAD_DEVICE_SERVICE_DESCRIPTION_KEY",     "IBM Generic Line Display JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBMDISPLAY_APA_CHINA_TRAD_PHYSICAL_DEVICE_DESCRIPTION_KEY",    "IBM Character/Graphics Display (China Traditional), English Version" },
          { "IBMDISPLAY_APA_CHINA_TRAD_PHYSICAL_DEVICE_NAME_KEY",           "APA_DISPLAY_A/B/C/D" },
          { "IBMDISPLAY_APA_JAPAN_DEVICE_SERVICE_DESCRIPTION_KEY",          "IBM Generic Line Display JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBMDISPLAY_APA_JAPAN_PHYSICAL_DEVICE_DESCRIPTION_KEY",         "IBM Character/Graphics Display (Japan), English Version" },
          { "IBMDISPLAY_APA_JAPAN_PHYSICAL_DEVICE_NAME_KEY",                "APA_DISPLAY_A/B/C/D" },
          { "IBMDISPLAY_APA_KOREAN_DEVICE_SERVICE_DESCRIPTION_KEY",         "IBM Generic Line Display JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBMDISPLAY_APA_KOREAN_PHYSICAL_DEVICE_DESCRIPTION_KEY",        "IBM Character/Graphics Display (KOREAN), English Version" },
          { "IBMDISPLAY_APA_KOREAN_PHYSICAL_DEVICE_NAME_KEY",               "APA_DISPLAY_A/B/C/D" },
          { "IBMDISPLAY_SHOPPER_DEVICE_SERVICE_DESCRIPTION_KEY",            "IBM Generic Line Display JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBMDISPLAY_SHOPPER_PHYSICAL_DEVICE_DESCRIPTION_KEY",           "IBM Shopper Display, English-French Version" },
          { "IBMDISPLAY_SHOPPER_PHYSICAL_DEVICE_NAME_KEY",                  "SHOPPER_DISPLAY_A/B" },
          { "IBMDISPLAY_4840_VFD_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",     "IBM 4840 VFD (RS-232) JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBMDISPLAY_4840_VFD_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",    "IBM 4840 VFD (RS-232), Version Fran\u00e7aise" },
          { "IBMDISPLAY_4840_VFD_JCOMM_PHYSICAL_DEVICE_NAME_KEY",           "IBM 4840 VFD (RS-232)" },
          { "IBM_DISPLAY_4840_VFD_DEVICE_SERVICE_DESCRIPTION_KEY",          "IBM VFD (RS-232) JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBM_DISPLAY_4840_VFD_PHYSICAL_DEVICE_DESCRIPTION_KEY",         "IBM VFD (RS-232), Version Fran\u00e7aise" },
          { "IBM_DISPLAY_4840_VFD_PHYSICAL_DEVICE_NAME_KEY",                "IBM VFD (RS-232)" },
          { "IBMDISPLAY_4840_APA_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",     "IBM 4840 APA Display (RS-232) JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBMDISPLAY_4840_APA_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY",    "IBM 4840 APA Display (RS-232), Version Fran\u00e7aise" },
          { "IBMDISPLAY_4840_APA_JCOMM_PHYSICAL_DEVICE_NAME_KEY",           "IBM 4840 APA Display (RS-232)" },
          { "IBM_DISPLAY_4840_APA_DEVICE_SERVICE_DESCRIPTION_KEY",          "IBM 4840 APA Display (RS-232) JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBM_DISPLAY_4840_APA_PHYSICAL_DEVICE_DESCRIPTION_KEY",         "IBM 4840 APA Display (RS-232), Version Fran\u00e7aise" },
          { "IBM_DISPLAY_4840_APA_PHYSICAL_DEVICE_NAME_KEY",                "IBM 4840 APA Display (RS-232)" },
          { "IBM_DISPLAY_LED_DEVICE_SERVICE_DESCRIPTION_KEY",               "IBM LED Display (RS-232) JavaPOS Service Driver, (C) 1997-2009 IBM Corp." },
          { "IBM_DISPLAY_LED_PHYSICAL_DEVICE_DESCRIPTION_KEY",              "IBM LED Display (RS-232), Version Fran\u00e7aise" },
          { "IBM_DISPLAY_LED_PHYSICAL_DEVICE_NAME_KEY",                     "IBM LED DIsplay (RS-232)" },
      };
}
