/*
 * Event carrying the SioServices that raised it as its source, plus the device that was attached
 * or detached.
 */
package com.ibm.jsio.event;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioServices;

import java.util.EventObject;

public class SioServicesEvent extends EventObject
{
	public SioServicesEvent(SioServices source, SioDevice sioDevice) {
		super(source);
		this.SioDevice = sioDevice;
	}



	/**
	 * The cast holds because the constructor only accepts a SioServices as the source.
	 */
	public SioServices getSioServices() {return (SioServices) getSource();}
	public SioDevice getSioDevice() {return SioDevice;}



	private SioDevice SioDevice = null;
}
