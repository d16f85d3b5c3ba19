/*
 * Gives English text for the nine tone indicator keys. getBundle picks this class for locales with
 * language en that have no more specific match, and attaches the base bundle as its parent.
 */
package com.ibm.jpos.services.i18n;

public class ToneIndicatorServiceRc_en extends ToneIndicatorServiceRc {
	/**
	 * Overrides the base table so that this class serves its own array. Both tables hold the same
	 * rows, so lookups return identical strings through either class.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Each row pairs a key with its display string. For example, the JCOMM physical device name
	 * key maps to the RS232Connect printer tone indicator name, and the other two devices follow
	 * the same three-key pattern.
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
