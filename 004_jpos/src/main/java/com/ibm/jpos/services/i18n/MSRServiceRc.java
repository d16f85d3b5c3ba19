/*
 * Supplies the base magnetic stripe reader bundle, the last fallback for any locale. It names
 * three readers, the generic MSR and the RS-232 ISO and JUCC readers. Each reader has its own key
 * prefix, followed by the suffixes for service description, physical description and physical
 * name.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class MSRServiceRc extends ListResourceBundle {
	/**
	 * Return an array of resources
	 * 
	 * @return an array of resources
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * A key that no bundle in the chain holds makes getString throw MissingResourceException.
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
