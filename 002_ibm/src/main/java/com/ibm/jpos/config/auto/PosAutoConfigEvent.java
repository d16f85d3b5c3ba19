/*
 * Event that carries the device info concerned, alongside the EventObject source that fired it.
 */
package com.ibm.jpos.config.auto;

import java.util.EventObject;

public class PosAutoConfigEvent extends EventObject
{
	public PosAutoConfigEvent(Object source, DevInfo dInfo)
	{
		super(source);
		devInfo = dInfo;
	}


	public DevInfo getDevInfo()
	{
		return devInfo;
	}


	private DevInfo devInfo = null;
}
