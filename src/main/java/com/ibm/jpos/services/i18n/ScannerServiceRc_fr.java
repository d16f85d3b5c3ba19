/*
 * Supplies key-to-text pairs for scanner device services under the French locale suffix. Each of
 * the twelve scanner models gets three entries: a short physical device name, a longer physical
 * description and a device-service description. getContents hands the static contents array to the
 * resource-bundle machinery, which looks text up by the first element of each pair. When the
 * bundle is obtained through ResourceBundle.getBundle, the base ScannerServiceRc bundle becomes
 * its parent, and keys absent here are looked up there.
 */
package com.ibm.jpos.services.i18n;

/**
 * getContents below overrides the inherited one, so this class's own array is what an instance
 * reports as its contents, not the superclass's.
 */
public class ScannerServiceRc_fr extends ScannerServiceRc{

   /**
    * Returns the static array itself, not a copy, so every instance of this class reports the same
    * rows.
    */
   public Object[][] getContents() {return contents;}

   /**
    * Each row is a {key, text} pair and lookup is by key, so the position markers and row order
    * carry no meaning. Rows 19 and 20 show this: they list the 4686-3/4 keys out of the usual
    * name, description, service order. As an example, SCANNER_4698_PHYSICAL_DEVICE_NAME_KEY yields
    * "4696/4698".
    */
   private static final Object[][] contents = 
   {
      /* 0 */ {"SCANNER_4696_PHYSICAL_DEVICE_NAME_KEY", "4696"},
      /* 1 */ {"SCANNER_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4696 Point of Sale Scanner"},
      /* 2 */ {"SCANNER_4696_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
      /* 3 */ {"SCANNER_1520_A02_PHYSICAL_DEVICE_NAME_KEY", "1520-A02"},
      /* 4 */ {"SCANNER_1520_A02_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 1520 Hand-Held Scanner Model A02 (1520-A02)"},
      /* 5 */ {"SCANNER_1520_A02_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
      /* 6 */ {"SCANNER_HHBCR_2_PHYSICAL_DEVICE_NAME_KEY", "HHBCR-2"},
      /* 7 */ {"SCANNER_HHBCR_2_PHYSICAL_DEVICE_DESCRIPTION_KEY", "Hand-Held Bar Code Reader Model 2 (Feature code 4501)"},
      /* 8 */ {"SCANNER_HHBCR_2_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
      /* 9 */ {"SCANNER_HHBCR_1_PHYSICAL_DEVICE_NAME_KEY", "HHBCR-1"},
      /* 10 */ {"SCANNER_HHBCR_1_PHYSICAL_DEVICE_DESCRIPTION_KEY", "Hand-Held Bar Code Reader Model 1 (Feature code 4500)"},
      /* 11 */ {"SCANNER_HHBCR_1_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
      /* 12 */ {"SCANNER_4687_PHYSICAL_DEVICE_NAME_KEY", "4687"},
      /* 13 */ {"SCANNER_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4687 Point of Sale Scanner"},
      /* 14 */ {"SCANNER_4687_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
      /* 15 */ {"SCANNER_4686_1_2_PHYSICAL_DEVICE_NAME_KEY", "4686-1/2"},
      /* 16 */ {"SCANNER_4686_1_2_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4686 Retail Point of Sale Scanner Model 001 or 002"},
      /* 17 */ {"SCANNER_4686_1_2_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
      /* 18 */ {"SCANNER_4686_3_4_PHYSICAL_DEVICE_NAME_KEY", "4686-3/4"},
      /* 19 */ {"SCANNER_4686_3_4_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."}, 
      /* 20 */ {"SCANNER_4686_3_4_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4686 Retail Point of Sale Scanner Model 003 or 004"},
      /* 21 */ {"SCANNER_4698_PHYSICAL_DEVICE_NAME_KEY", "4696/4698"},
      /* 22 */ {"SCANNER_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4696/4698 Point of Sale Scanner"},
      /* 23 */ {"SCANNER_4698_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
      /* 24 */ {"SCANNER_4697_PHYSICAL_DEVICE_NAME_KEY", "4697"},
      /* 25 */ {"SCANNER_4697_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4697 Point of Sale Scanner"},
      /* 26 */ {"SCANNER_4697_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
      /* 27 */ {"INTEGRATED_LINE_SCANNER_PHYSICAL_DEVICE_NAME_KEY", "Integrated Line Scanner"},
      /* 28 */ {"INTEGRATED_LINE_SCANNER_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Integrated Point of Sale Line Scanner"},
      /* 29 */ {"INTEGRATED_LINE_SCANNER_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
      /* 30 */ {"INTEGRATED_OMNI_SCANNER_PHYSICAL_DEVICE_NAME_KEY", "Integrated Omni Scanner"},
      /* 31 */ {"INTEGRATED_OMNI_SCANNER_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Integrated Point of Sale Scanner Omni"},
      /* 32 */ {"INTEGRATED_OMNI_SCANNER_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
      /* 33 */ {"SCANNER_USBOEM_PHYSICAL_DEVICE_NAME_KEY", "OEM Scanner"},
      /* 34 */ {"SCANNER_USBOEM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "USB OEM Point of Sale Scanner"},
      /* 35 */ {"SCANNER_USBOEM_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."}
   };
}
