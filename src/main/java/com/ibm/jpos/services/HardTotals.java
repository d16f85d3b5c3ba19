/*
 * Provides a hard totals service with no physical device attached: the constructor passes null to
 * the superclass and installs a private State whose initialisation sets the service and device
 * descriptions and name.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class HardTotals extends HardTotalsService
{
  public HardTotals()
  {
    super(null); //no physical device connected
    setDeviceServiceState(new State());
  }
  
  private class State extends HardTotalsServiceState 
  {
    synchronized void initProperties () throws JposException
    {
      super.initProperties();
	   //Descriptions and IDs
	  setDeviceServiceDescription(HardTotalsServiceMsg.HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY);
	  setPhysicalDeviceDescription(HardTotalsServiceMsg.HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	  setPhysicalDeviceName(HardTotalsServiceMsg.HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY);
    }
  };//end State
}//end HardTotals
