package com.ibm.jpos.config.auto;

import java.util.EventObject;

/**
 * PosAutoConfigEvent is for PosAutoConfig registered
 * PosAutoConfigListeners.
 * 
 * 
 */
public class PosAutoConfigEvent extends EventObject
{
	/**
	 * PosAutoConfigEvent
	 * 
	 * @param source
	 *            the Object that generated the event.
	 * @param devInfo
	 *            the DevInfo of the device causing the event.
	 */
	public PosAutoConfigEvent(Object source, DevInfo devInfo)
	{
		// EventObject throws IllegalArgumentException for a null source.
		super(source);
		// devInfo may be null. It is stored as given.
		this.devInfo = devInfo;
	}

	/**
	 * Get devInfo
	 * 
	 * @return DevInfo the DevInfo.
	 */
	public DevInfo getDevInfo()
	{
		return devInfo;
	}

	/**
	 * The DevInfo of the device which caused the PosAutoConfigEvent to be fired.
	 */
	private DevInfo devInfo = null;

}
