/*
 * US English table for the 4840 motion sensor, tried first for Locale.US. Its three rows match the
 * _en and base tables word for word.
 */
package com.ibm.jpos.services.i18n;

public class MotionSensorServiceRc_en_US extends MotionSensorServiceRc_en {
	
	public Object[][] getContents() {
		return contents;
	}
	
	private static final Object[][] contents = {
		
		{"IBM4840_MOTION_SENSOR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4840 Motion Sensor JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{"IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4840 Motion Sensor, English Version"},
		{"IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_NAME_KEY", "IBM 4840 Motion Sensor"},
	};
}
