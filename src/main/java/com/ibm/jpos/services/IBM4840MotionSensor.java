/*
 * Installs a motion sensor service state that only sets device-specific description and name
 * strings after base initialisation. The constructor passes null to the superclass first.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBM4840MotionSensor extends MotionSensorService {
	public IBM4840MotionSensor() {
		super(null);
		setDeviceServiceState(new State());
	}
	private class State extends MotionSensorServiceState {
		synchronized void initProperties() throws JposException {
			super.initProperties();
			setDeviceServiceDescription(MotionSensorServiceMsg.IBM4840_MOTION_SENSOR_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(MotionSensorServiceMsg.IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(MotionSensorServiceMsg.IBM4840_MOTION_SENSOR_PHYSICAL_DEVICE_NAME);
		}
	}
}
