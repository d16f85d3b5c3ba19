package com.ibm.jpos.services;

/**
 * This interface defines the resource bundle keys that are
 * specific to the business check scanner service.
 */
public interface CheckScannerServiceRcKeys extends DeviceServiceRcKeys {

	/** resource bundle key for the general description */
	static final String CHECKSCANNER_DEVICE_SERVICE_DESCRIPTION_KEY = "CHECKSCANNER_DEVICE_SERVICE_DESCRIPTION_KEY";


	/** resource bundle key for physical device name */
	static final String CHECKSCANNER_PHYSICAL_DEVICE_NAME_KEY = "CHECKSCANNER_PHYSICAL_DEVICE_NAME_KEY";


	/** resource bundle key for physical device description */
	static final String CHECKSCANNER_PHYSICAL_DEVICE_DESCRIPTION_KEY = "CHECKSCANNER_PHYSICAL_DEVICE_DESCRIPTION_KEY";

}
