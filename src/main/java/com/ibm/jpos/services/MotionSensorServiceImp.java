/*
 * Device-level motion-sensor contract extending DeviceServiceImp with timeout setting and a
 * wait-for-motion entry point.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public interface MotionSensorServiceImp extends DeviceServiceImp {
public void setTimeout(int timeout) throws JposException;
public void waitForMotion( int timeout ) throws JposException;
}
