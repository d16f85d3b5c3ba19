package com.ibm.jutil.monitor;

import java.util.EventListener;

/**
 * This class provides a baseline listener for monitor detection events where monitor is physically present or absent.
 */
public interface MonitorListener extends EventListener
{
/**
*Method called whenever there is a Monitor Status update.
*@param event - the MonitorEvent received
*/
	public void statusUpdateEventOccurred(MonitorEvent event);
};
