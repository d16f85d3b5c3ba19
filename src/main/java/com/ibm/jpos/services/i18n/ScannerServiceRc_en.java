/*
 * English-language variant of the scanner bundle, holding the same 36 keys as the default table,
 * so an English lookup is answered without reading the parent. Its values match the default text
 * except for the integrated omni scanner description, which reads Scanner Omni where the default
 * reads Omni Scanner. getBundle uses this class for an en locale unless a country-specific class,
 * such as the en_US one, matches first. Keys removed from here would fall through to the default
 * bundle, which getBundle links in as the parent.
 */
package com.ibm.jpos.services.i18n;


/**
 * The superclass is extended only to reuse ListResourceBundle behaviour. Because getContents is
 * overridden and the superclass field is private, lookups on this bundle read only the table
 * below. Fallback to the default text comes from the parent link that getBundle sets when it loads
 * this class, not from inheritance.
 */
public class ScannerServiceRc_en extends ScannerServiceRc {

    //Device Service properties
    private static final Object[][] contents = {

        // 1520-A02 Service Attributes
        {"SCANNER_1520_A02_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCANNER_1520_A02_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM 1520 Hand-Held Scanner Model A02 (1520-A02)"	},
        {"SCANNER_1520_A02_PHYSICAL_DEVICE_NAME_KEY",
        "1520-A02"	},

        // 4686-1/2 Service Attributes
        {"SCANNER_4686_1_2_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCANNER_4686_1_2_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM 4686 Retail Point of Sale Scanner Model 001 or 002"	},
        {"SCANNER_4686_1_2_PHYSICAL_DEVICE_NAME_KEY",
        "4686-1/2"	},

        // 4686-3/4 Service Attributes
        {"SCANNER_4686_3_4_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCANNER_4686_3_4_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM 4686 Retail Point of Sale Scanner Model 003 or 004"	},
        {"SCANNER_4686_3_4_PHYSICAL_DEVICE_NAME_KEY",
        "4686-3/4"	},


         // 4687 Service Attributes
        {"SCANNER_4687_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCANNER_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM 4687 Point of Sale Scanner"	},
        {"SCANNER_4687_PHYSICAL_DEVICE_NAME_KEY",
        "4687"	},

         // 4696 Service Attributes
        {"SCANNER_4696_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCANNER_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM 4696 Point of Sale Scanner"	},
        {"SCANNER_4696_PHYSICAL_DEVICE_NAME_KEY",
        "4696"	},

        // 4697 Service Attributes
        {"SCANNER_4697_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCANNER_4697_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM 4697 Point of Sale Scanner"	},
        {"SCANNER_4697_PHYSICAL_DEVICE_NAME_KEY",
        "4697"	},

        // 4698 Service Attributes
        {"SCANNER_4698_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCANNER_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM 4696/4698 Point of Sale Scanner"	},
        {"SCANNER_4698_PHYSICAL_DEVICE_NAME_KEY",
        "4696/4698"	},

         // HHBCR-1 Service Attributes
        {"SCANNER_HHBCR_1_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCANNER_HHBCR_1_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "Hand-Held Bar Code Reader Model 1 (Feature code 4500)"	},
        {"SCANNER_HHBCR_1_PHYSICAL_DEVICE_NAME_KEY",
        "HHBCR-1"	},

        // HHBCR-2 Service Attributes
        {"SCANNER_HHBCR_2_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCANNER_HHBCR_2_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "Hand-Held Bar Code Reader Model 2 (Feature code 4501)"	},
        {"SCANNER_HHBCR_2_PHYSICAL_DEVICE_NAME_KEY",
        "HHBCR-2"	},

         // INTEGRATED LINE SCANNER Service Attributes
        {"INTEGRATED_LINE_SCANNER_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"INTEGRATED_LINE_SCANNER_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM Integrated Point of Sale Line Scanner"	},
        {"INTEGRATED_LINE_SCANNER_PHYSICAL_DEVICE_NAME_KEY",
        "Integrated Line Scanner"	},

         // SCANNER OEMUSB Service Attributes
        {"SCANNER_USBOEM_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCANNER_USBOEM_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "USB OEM Point of Sale Scanner"	},
        {"SCANNER_USBOEM_PHYSICAL_DEVICE_NAME_KEY",
        "OEM Scanner"	},

        // INTEGRATED OMNI SCANNER Service Attributes
        {"INTEGRATED_OMNI_SCANNER_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scanner JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"INTEGRATED_OMNI_SCANNER_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM Integrated Point of Sale Scanner Omni"	},
        {"INTEGRATED_OMNI_SCANNER_PHYSICAL_DEVICE_NAME_KEY",
        "Integrated Omni Scanner"	}
    };

    /**
     * Returns this class's own static array, which hides the superclass field of the same name.
     * Without this override, the bundle would serve the default table instead, losing the Scanner
     * Omni wording. The array is handed out without copying, so an edit to it would reach every
     * instance.
     */
    public Object[][] getContents(){ return contents; }


}
