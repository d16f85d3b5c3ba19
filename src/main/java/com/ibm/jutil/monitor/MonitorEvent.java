package com.ibm.jutil.monitor;

import java.util.EventObject;

/**
 * This class creates MonitorEvent objects. within MonitorDetection events are notified.
 */
public class MonitorEvent extends EventObject
{
/**
*By default, the status for the MonitorEvent object is set to ZERO
*/
private int status = 0;

/**
*Constant for monitor present
*/
public static final int PRESENT = 1;

/**
*Constant for monitor absent
*/
public static final int ABSENT = 2;

/**
*Constructor MonitorEvent sets the source and the status of the newly created MonitorEvent object
*@param arg0 - Source
*@param s - Status
*/
	public MonitorEvent(Object arg0,int s)
	{
		// The status is expected to be PRESENT or ABSENT; it stays 0 only if the caller passes 0.
		super(arg0);
		status = s;
	}
/**
*Method to get the status of the monitor event
* @return the status
*/
	public int getStatus()
	{
		return status;
	}
};
