/*
 * Gives French-locale text for the nine tone indicator keys. getBundle picks this class for
 * language fr when no more specific bundle matches, and the base bundle serves as parent for any
 * key missing here.
 */
package com.ibm.jpos.services.i18n;

public class ToneIndicatorServiceRc_fr extends ToneIndicatorServiceRc {
	/**
	 * Returns the static array that ListResourceBundle reads once to build its lookup map, so a
	 * null entry fails on first access.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * The three physical device description values end in Francais Version, and the other six rows
	 * match the base table. Only the descriptions therefore change for this locale.
	 */
	private static final Object[][] contents = {{ "IBMTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Tone Indicator JavaPOS Service Driver, (C) 1997-2003 IBM Corp." },
												{ "IBMTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Tone Indicator, Francais Version" },
												{ "IBMTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Tone Indicator" },

												{ "IBMSSTTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator JavaPOS Service Driver, (C) 1997-2003 IBM Corp." },
												{ "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator, Francais Version" },
												{ "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "IBM SST Printer Tone Indicator" },

												{ "IBMSSTTONEINDICATOR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator - RS232Connect, JavaPOS Service Driver, (C) 1997-2003 IBM Corp." },
												{ "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator - RS232Connect, Francais Version" },
												{ "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "IBM SST Printer Tone Indicator - RS232Connect" },
	};

}
