package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;

/**
 * The Handle of a motion sensor.
 */
public class DefaultMotionSensorHandle extends AbstractHandle implements MotionSensorHandle
{
	/**
	 * Adds nothing to AbstractHandle: every call goes to its base class.
	 */
	public DefaultMotionSensorHandle( HandleImp handleImp )
	{
		super( handleImp );
	}
}
