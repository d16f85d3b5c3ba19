/*
 * Defines the lookup keys for the motion sensor's localized strings. Each key's value is the same
 * text as its constant name, so the bundle entries must use exactly those names.
 */
package com.ibm.jpos.services;

public interface MotionSensorServiceRcKeys extends DeviceServiceRcKeys
{
	   /*************************************
	   *              MotionSensor              devices
	   **************************************/
	  

	  public static final String IBM4840_MOTION_SENSOR_DEVICE_SERVICE_DESCRIPTION_KEY  = "IBM4840_MOTION_SENSOR_DEVICE_SERVICE_DESCRIPTION_KEY";
	  public static final String IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_DESCRIPTION_KEY = "IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_DESCRIPTION_KEY";
	  public static final String IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_NAME_KEY        = "IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_NAME_KEY";
}
