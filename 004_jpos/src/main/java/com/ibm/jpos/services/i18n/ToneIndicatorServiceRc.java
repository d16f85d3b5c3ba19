/*
 * Holds the base, locale-independent text for tone indicator lookups, which is the last bundle
 * getBundle falls back to when no locale-specific class matches. Its 9 rows give each of three
 * devices a service description, a physical device description and a physical device name.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class ToneIndicatorServiceRc extends ListResourceBundle {
	/**
	 * ListResourceBundle turns this array into its key map once, on first access, and then answers
	 * every later getString call from that map.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * The description values say English Version, so whenever lookup falls through to this base
	 * bundle, callers receive the English text.
	 */
	private static final Object[][] contents = {{ "IBMTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Tone Indicator JavaPOS Service Driver, (C) 1997-2003 IBM Corp." },
												{ "IBMTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Tone Indicator, English Version" },
												{ "IBMTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Tone Indicator" },

												{ "IBMSSTTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator JavaPOS Service Driver, (C) 1997-2003 IBM Corp." },
												{ "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator, English Version" },
												{ "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "IBM SST Printer Tone Indicator" },

												{ "IBMSSTTONEINDICATOR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator - RS232Connect, JavaPOS Service Driver, (C) 1997-2003 IBM Corp." },
												{ "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator - RS232Connect, English Version" },
												{ "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "IBM SST Printer Tone Indicator - RS232Connect" },
	};

}
