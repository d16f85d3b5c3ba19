/*
 * Supplies the French-locale strings for the MSR device services. getBundle picks this class for
 * fr locales, with MSRServiceRc as its parent. The texts match the English ones word for word.
 */
package com.ibm.jpos.services.i18n;

public class MSRServiceRc_fr extends MSRServiceRc {

	/**
	 * Returns the shared static table unchanged. ListResourceBundle turns it into its lookup map
	 * on first use.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Unlike the en_US table, this one has no IBMMSR_JUCC_* rows. A French lookup of those keys is
	 * answered by a parent bundle, or ends in MissingResourceException if no parent holds them.
	 */
	private static final Object[][] contents = {
		// Device Descriptions (for all Devices)

		{"IBMMSR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
		{"IBMMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Magnetic Stripe Reader"},
		{"IBMMSR_PHYSICAL_DEVICE_NAME_KEY", "IBM MSR"},
		{"IBM4840ISOMSR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM RS-232 ISO MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
		{"IBM4840ISOMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM RS-232 ISO Magnetic Stripe Reader"},
		{"IBM4840ISOMSR_PHYSICAL_DEVICE_NAME_KEY", "IBM RS-232 ISO MSR"},
		{"IBM4840JUCCMSR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM RS-232 JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
		{"IBM4840JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM RS-232 JUCC Magnetic Stripe Reader"},
		{"IBM4840JUCCMSR_PHYSICAL_DEVICE_NAME_KEY", "IBM RS-232 JUCC MSR"},
		{"IBM4820ISOMSR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4820 ISO MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
		{"IBM4820ISOMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4820 ISO Magnetic Stripe Reader"},
		{"IBM4820ISOMSR_PHYSICAL_DEVICE_NAME_KEY", "IBM 4820 ISO MSR"},
		{"IBM4820JUCCMSR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4820 JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
		{"IBM4820JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4820 JUCC Magnetic Stripe Reader"},
		{"IBM4820JUCCMSR_PHYSICAL_DEVICE_NAME_KEY", "IBM 4820 JUCC MSR"},			
	};
}
