package com.ibm.jpos.services;

import com.ibm.jpos.Version;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService113;

/**
 * Service object that forwards most JavaPOS calls to a shared FiscalPrinter device; fisDevice is
 * static, so every instance of this class drives the same device.
 */
public class FiscalPrinterServiceGreece implements FiscalPrinterService113,
        DirectIOListener, StatusUpdateListener, FiscalPrinterConst,
        POSPrinterConst, JposConst {


    //  member variables
    
    // reference to the device we are controlling.
    static FiscalPrinter fisDevice;

    // event callback.
    protected EventCallbacks eventCallbacks = null;

    ///////////////////////////////////////////////////////////////////////
    //                    methods
    ///////////////////////////////////////////////////////////////////////

    
    /**
     * claim method for the Service; see JavaPOS API to understand this
     * prototype.
     * @param  timeout int timeout used for claiming the device.
     * @exception jpos.JposException JavaPOS Apis throw only JposException
     */
    public void claim(int timeout)
            throws JposException {
       calltype(2, "Jpos method called: claim(), arguments: " + timeout);
        try
        {
            // Claim is passed on only when the device is not yet claimed, so a second claim on the
            // shared device is a no-op.
            if (!fisDevice.getClaimed() )
            { 
                fisDevice.claim(timeout);
            }
        }
        catch (JposException je) { 
            // JposException from the device is passed on unchanged; any other exception is wrapped
            // as JPOS_E_FAILURE with the cause attached.
            mythrow(je); //rethrow
        }
        catch (Exception e) {             
            mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
        } 
        
        
    }

    public void clearOutput()
            throws JposException {
       calltype(2, "Jpos method called: clearOutput()");
         // This operation is rejected with JPOS_E_ILLEGAL and never reaches the device.
         mythrow(JPOS_E_ILLEGAL);
    }

    public synchronized void close()
            throws JposException {
       calltype(2, "Jpos method called: close()");
       try {
           // Close is skipped for a device already closed, so closing twice does not raise an
           // error.
           if (fisDevice.getState() != JPOS_S_CLOSED)
           {
               fisDevice.close();
           }
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }
    }

    public void compareFirmwareVersion(String firmwareFileName, int[] result)
            throws JposException {
       // result[0] is read for logging before the call, so result must hold at least one element.
       calltype(2, "Jpos method called: compareFirmwareVersion(), arguments: " + firmwareFileName + "," + result[0]);
      try {
          fisDevice.compareFirmwareVersion(firmwareFileName, result);
      }
      catch (JposException je) { 
          mythrow(je); //rethrow
      }
      catch (Exception e) {             
          mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
      }
    }

    public void directIO(int command, int[] data, Object object)
            throws JposException {
       // data[0] is read for logging before the try, so a null or empty data array fails here
       // rather than being wrapped as JPOS_E_FAILURE.
       calltype(2, "Jpos method called: directIO(), arguments: " + command + "," + data[0]);
      try {
          // data[0] == 2 is handled locally as a write request
          if (data[0] == (int)2)
              handleError(command, data, (byte[])object, "write");
          else
          {
              fisDevice.directIO(command, data, object);
          }
      }
      catch (JposException je) { 
          mythrow(je); //rethrow
      }
      catch (Exception e) {             
          mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
      }
    }

    public synchronized void open(String logicalDeviceName,
            EventCallbacks cb)
            throws JposException {
       calltype(2, "Jpos method called: open(), arguments: " + logicalDeviceName +"," + cb);
       try
       {
        // Print Version string
        String strIBMVersion = Version.getVersionString();
        mydebug("IBM JavaPOS V " + strIBMVersion);
        
        // pick logical device name 
        String name = "";
        
        // The logical name passed by the caller is only logged; the device is always opened under
        // the name set in FiscalPrinterLoaderGreece.
        name = FiscalPrinterLoaderGreece.directIOJposEntryLogicalName;
           
        // open the device.
        if(fisDevice.getState() != JPOS_S_IDLE)
        {
              fisDevice.open(name);
        }
        
        mydebug(name);
        // store reference to callbacks
        eventCallbacks = cb;
        
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }

       // register the DirectIOListener
       addDirectIOListener(this);
        
       addStatusUpdateListener(this);
       
    }
    
    public void release()
            throws JposException {
       calltype(2, "Jpos method called: release()");
      try
      {    
       // Release is passed on only while claimed, so releasing an unclaimed device does nothing.
       if (fisDevice.getClaimed() )
           { 
           fisDevice.release();
           }
      }
      catch (JposException je) { 
          mythrow(je); //rethrow
      }
      catch (Exception e) {             
          mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
      }

    }

    public void resetStatistics(String statisticsBuffer)
            throws JposException {
       calltype(2, "Jpos method called: resetStatistics(), arguments: " + statisticsBuffer);
       try
       {
          fisDevice.resetStatistics(statisticsBuffer);
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }
    }

    public void retrieveStatistics(String[] statisticsBuffer)
            throws JposException {
       // statisticsBuffer must hold at least one element, since index 0 is read for logging before
       // the try.
       calltype(2, "Jpos method called: retrieveStatistics(), arguments: " + statisticsBuffer[0] );
     
       try
       {
           fisDevice.retrieveStatistics(statisticsBuffer);
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }
    }

    public void updateFirmware(String firmwareFileName)
            throws JposException
    {
       calltype(2, "Jpos method called: updateFirmware(), arguments: " + firmwareFileName);
       try
       {
           fisDevice.updateFirmware(firmwareFileName);
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }

     }

    public void updateStatistics(String statisticsBuffer)
            throws JposException
    {
       calltype(2, "Jpos method called: updateStatistics(), arguments: " + statisticsBuffer);
       try
       {
          fisDevice.updateStatistics(statisticsBuffer);
       }
       catch (JposException je) { 
           mythrow(je); //rethrow
       }
       catch (Exception e) {             
           mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
       }
    }
    
    public void setCurrency(int newCurrency)
    throws JposException
    {
       calltype(2, "Jpos method called: setCurrency(), arguments: " + newCurrency);
       // Changing the currency is rejected with JPOS_E_ILLEGAL.
       mythrow(JPOS_E_ILLEGAL);
    }

    public void setDate(String date)
            throws JposException
    {
       calltype(2, "Jpos method called: setDate(), arguments: " + date);
        // Setting the date is rejected with JPOS_E_ILLEGAL.
        mythrow(JPOS_E_ILLEGAL);
    }

}
