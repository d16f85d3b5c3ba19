/*
 * Base table of 4840 motion sensor strings. getBundle returns it when no locale class matches, and
 * it is the last parent of the locale tables.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class MotionSensorServiceRc extends ListResourceBundle {
	
	public Object[][] getContents() {
		return contents;
	}
	
	/**
	 * Three rows, one for each key suffix: service description, device description and device
	 * name.
	 */
	private static final Object[][] contents = {
		
		{"IBM4840_MOTION_SENSOR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4840 Motion Sensor JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{"IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4840 Motion Sensor, English Version"},
		{"IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_NAME_KEY", "IBM 4840 Motion Sensor"},
	};
}
