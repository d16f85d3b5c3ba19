/*
 * Supplies the US English magnetic stripe reader bundle, first in the en_US chain before the
 * English and base bundles, with the same nine keys and values as both.
 */
package com.ibm.jpos.services.i18n;

public class MSRServiceRc_en_US extends MSRServiceRc_en {
	/**
	 * Return an array of resources
	 * 
	 * @return an array of resources
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Keys added only here are found just for the en_US locale; other locales resolve through
	 * their own bundles and the base bundle.
	 */
	private static final Object[][] contents = {
											   {"IBMMSR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM MSR JavaPOS Device Service, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBMMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Magnetic Stripe Reader"},
											   {"IBMMSR_PHYSICAL_DEVICE_NAME_KEY", "IBM MSR"},
											   {"IBM4840ISOMSR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM RS-232 ISO MSR JavaPOS Device Service, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBM4840ISOMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM RS-232 ISO Magnetic Stripe Reader"},
											   {"IBM4840ISOMSR_PHYSICAL_DEVICE_NAME_KEY", "IBM RS-232 ISO MSR"},
											   {"IBM4840JUCCMSR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM RS-232 JUCC MSR JavaPOS Device Service, " + CommonMsg.COPYRIGHT_STRING},
											   {"IBM4840JUCCMSR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM RS-232 JUCC Magnetic Stripe Reader"},
											   {"IBM4840JUCCMSR_PHYSICAL_DEVICE_NAME_KEY", "IBM RS-232 JUCC MSR"}	
											   };
}
