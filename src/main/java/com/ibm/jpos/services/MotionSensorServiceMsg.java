/*
 * Loads the motion sensor's localized device service description, physical description and
 * physical name once, when the interface is first initialized, looking each up by the keys in
 * MotionSensorServiceRcKeys.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

public interface MotionSensorServiceMsg extends DeviceServiceMsg
{  
	/**
	 * The bundle is chosen by the JVM default locale. If the bundle or any key is missing,
	 * initializing these constants fails.
	 */
	static final ListResourceBundle lrb = (ListResourceBundle) ResourceBundle.getBundle("com.ibm.jpos.services.i18n.MotionSensorServiceRc", Locale.getDefault()); 

	  /*************************************
	   *              IBM 4840 Motion Sensor device 
	   **************************************/

	  
	  public static final String IBM4840_MOTION_SENSOR_DEVICE_SERVICE_DESCRIPTION  = lrb.getString(MotionSensorServiceRcKeys.IBM4840_MOTION_SENSOR_DEVICE_SERVICE_DESCRIPTION_KEY);
	  public static final String IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(MotionSensorServiceRcKeys.IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	  public static final String IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_NAME        =  lrb.getString(MotionSensorServiceRcKeys.IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_NAME_KEY);
	  
}
