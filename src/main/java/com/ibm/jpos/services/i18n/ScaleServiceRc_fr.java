/*
 * Holds a nine-pair table of scale strings, three keys for each of the 4696, 4698 and 4687 models,
 * and hands it out through getContents. The values are English text, and all three models share
 * one service-description string.
 */
package com.ibm.jpos.services.i18n;


public class ScaleServiceRc_fr extends ScaleServiceRc {

    //Device Service properties
    private static final Object[][] contents = {

        // 4696 Service Attributes
        {"SCALE_4696_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scale JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCALE_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM Scale Model 4696"	},
        {"SCALE_4696_PHYSICAL_DEVICE_NAME_KEY",
        "IBM Scale Model 4696"	},

        // 4698 Service Attributes
        {"SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scale JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM Scale Model 4698"	},
        {"SCALE_4698_PHYSICAL_DEVICE_NAME_KEY",
        "IBM Scale Model 4698"	},


        // 4687 Service Attributes
        {"SCALE_4687_DEVICE_SERVICE_DESCRIPTION_KEY",
        "IBM Scale JavaPOS Device Service, (C) 1997-2009 IBM Corp."	},
        {"SCALE_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY",
        "IBM Scale Model 4687"	},
        {"SCALE_4687_PHYSICAL_DEVICE_NAME_KEY",
        "IBM Scale Model 4687"	}
    };

    /**
     * Returns the static array itself, not a copy, so anything that writes into it changes what
     * later lookups see.
     */
    public Object[][] getContents(){ return contents; }


}
