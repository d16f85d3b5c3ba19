/*
 * Supplies the US English strings for the MSR device services as a ListResourceBundle table of key
 * and text pairs. ResourceBundle.getBundle tries this class first for Locale.US, ahead of its _en
 * parent and the MSRServiceRc base, and a key missing here is looked up in those parents. The
 * table covers the IBMMSR, IBMMSR_JUCC, IBM4840 and IBM4820 key groups.
 */
package com.ibm.jpos.services.i18n;

public class MSRServiceRc_en_US extends MSRServiceRc_en {
	
	/**
	 * Hands ListResourceBundle the static table itself, not a copy. The bundle reads it once, on
	 * first lookup, to build its lookup map.
	 */
	public Object[][] getContents() {
		return contents;
	}
	
	/**
	 * Each row is {key, text}. A null key or text makes ListResourceBundle throw
	 * NullPointerException while loading, and when a key is repeated the later row wins.
	 */
	private static final Object[][] contents = {
		// Device Descriptions (for all Devices)
		
		{"IBMMSR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
		{"IBMMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Magnetic Stripe Reader"},
		{"IBMMSR_PHYSICAL_DEVICE_NAME_KEY", "IBM MSR"},
		{"IBMMSR_JUCC_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp."},
		{"IBMMSR_JUCC_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM JUCC Magnetic Stripe Reader"},
		{"IBMMSR_JUCC_PHYSICAL_DEVICE_NAME_KEY", "IBM JUCC MSR"},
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
