/*
 * Scanner service whose state object, during property initialization, fills in the device
 * description, physical description and physical device name from ScannerServiceMsg.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class ScannerUSBOEM extends ScannerService
{
   private class State extends ScannerServiceState
   {
      synchronized void initProperties() throws JposException
      {
         // The inherited initialization runs first, so these three values are set on top of the
         // base values.
         super.initProperties();
         setDeviceServiceDescription(ScannerServiceMsg.SCANNER_HHBCR_1_DEVICE_SERVICE_DESCRIPTION);
         setPhysicalDeviceDescription(ScannerServiceMsg.SCANNER_HHBCR_1_PHYSICAL_DEVICE_DESCRIPTION);
         setPhysicalDeviceName(ScannerServiceMsg.SCANNER_HHBCR_1_PHYSICAL_DEVICE_NAME);
      }
   }

   public ScannerUSBOEM(ScannerServiceImp scannerServiceImp)
   {
      super(scannerServiceImp);
      // Replaces the plain state object built by the ScannerService constructor with the State
      // subclass.
      ScannerServiceState scannerServiceState = new State();
      setDeviceServiceState(scannerServiceState);
   }

   public ScannerUSBOEM()
   {
      // A null implementation is passed to the base constructor.
      super(null);
      ScannerServiceState scannerServiceState = new State();
      setDeviceServiceState(scannerServiceState);
   }

}
