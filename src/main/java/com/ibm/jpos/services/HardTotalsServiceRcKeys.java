/*
 * String constants used as resource keys for hard-totals text: the device service description, the
 * physical device description and the physical device name, in a plain set and in a second set
 * with a longer prefix. Each value is identical to its constant's name, and the interface also
 * inherits the keys of DeviceServiceRcKeys.
 */
package com.ibm.jpos.services;

public interface HardTotalsServiceRcKeys extends DeviceServiceRcKeys {
	public static final String HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY                = "HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY";
	public static final String HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY               = "HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY";
	public static final String HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY                      = "HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY";

	public static final String IBM_SYSTEM_HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY     = "IBM_SYSTEM_HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY";
	public static final String IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY    = "IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY";
	public static final String IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY           = "IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY";
}
