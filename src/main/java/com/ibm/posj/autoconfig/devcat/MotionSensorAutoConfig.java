package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.posj.Handle;

import jpos.config.JposEntry;

/**
 * MotionSensorAutoConfig is used to add jpos.xml entries for an
 * IBM MotionSensor device.
 */
public class MotionSensorAutoConfig extends DevCatAutoConfig {
	/**
	 * Every MotionSensor uses this one service class; the handle and entry are ignored.
	 */
	public static final String MOTION_SENSOR_DEFAULT_SERVICE_CLASS =
		"com.ibm.jpos.services.IBM4840MotionSensor";
	/**
	 * The same implementation class is used for every MotionSensor.
	 */
	public static final String MOTION_SENSOR_DEFAULT_IMP_CLASS =
		"com.ibm.jpos.services.sdi.MotionSensorServiceImp";

	/**
	 * Returns the JavaPOS service class that is used to load this device.
	 */
	protected String getServiceClass(JposEntry jE, Handle handle) {
		return MOTION_SENSOR_DEFAULT_SERVICE_CLASS;
	}

	/**
	 * Returns the device SDI implementation class that is used to load this device.
	 */
	protected String getImpClass(JposEntry jE, Handle handle) {
		return MOTION_SENSOR_DEFAULT_IMP_CLASS;
	}
}
