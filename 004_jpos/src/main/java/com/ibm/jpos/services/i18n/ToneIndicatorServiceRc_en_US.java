/*
 * Gives US English text for the nine tone indicator keys. getBundle picks this class for en_US and
 * places the en bundle and then the base bundle behind it as parents.
 */
package com.ibm.jpos.services.i18n;

public class ToneIndicatorServiceRc_en_US extends ToneIndicatorServiceRc_en {
	/**
	 * Returns the static array from which ListResourceBundle builds its key map once, so the rows
	 * are the same for every instance.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Only the three physical device description values differ from the en table, each ending in
	 * English-US Version. The service descriptions and device names match the en table word for
	 * word.
	 */
	private static final Object[][] contents = {{ "IBMTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Generic Tone Indicator JavaPOS Service Driver, (C) 1997-2003 IBM Corp." },
												{ "IBMTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Tone Indicator, English-US Version" },
												{ "IBMTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Tone Indicator" },

												{ "IBMSSTTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator JavaPOS Service Driver, (C) 1997-2003 IBM Corp." },
												{ "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator, English-US Version" },
												{ "IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_NAME_KEY", "IBM SST Printer Tone Indicator" },

												{ "IBMSSTTONEINDICATOR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator - RS232Connect, JavaPOS Service Driver, (C) 1997-2003 IBM Corp." },
												{ "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM SST Printer Tone Indicator - RS232Connect, English-US Version" },
												{ "IBMSSTTONEINDICATOR_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "IBM SST Printer Tone Indicator - RS232Connect" },
	};

}
