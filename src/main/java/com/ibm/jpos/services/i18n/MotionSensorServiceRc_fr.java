/*
 * French table for the 4840 motion sensor, parented by the base class.
 */
package com.ibm.jpos.services.i18n;

public class MotionSensorServiceRc_fr extends MotionSensorServiceRc {
	
	public Object[][] getContents() {
		return contents;
	}
	
	private static final Object[][] contents = {
		
		{"IBM4840_MOTION_SENSOR_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4840 Motion Sensor JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{"IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4840 Motion Sensor, Version Fran\u00e7aise"},
		{"IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_NAME_KEY", "IBM 4840 Motion Sensor"},
	};
}
