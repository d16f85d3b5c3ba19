/*
 * Motion-sensor constant interface that adds nothing to what DeviceServiceConst already provides.
 */
package com.ibm.jpos.services;

public interface MotionSensorServiceConst extends DeviceServiceConst 
{
}
