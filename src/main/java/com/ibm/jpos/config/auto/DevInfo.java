package com.ibm.jpos.config.auto;

import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

/**
 * An interface to hold device information.  Once unique instances of this interface are
 *  created for each complete configured device, an instance of this class can be used
 *  to retrieve device information to be used elsewhere.
 *  
 * A device that is not online may still support a DevConfig and LogicalName, but VID and PID 
 *  values may be undefined.
 */
public interface DevInfo {

   //------------------------------
   // Messages
   //------------------------------

   /**
   * Return the DevConfig describing the physical device
   */
   public DevConfig getDevConfig();
   /**
   * Return the unique key identifying the physical device
   */
   public String getUniqueKey();
   /**
    * Return the DevBus type of the physical device
    */
   public DevBus getDevBus();
   /**
    * Return the DevCat subsystem type of the physical device
    */
   public DevCat getDevCat();
   /**
    * Return the descriptive logical name of the physical device
    */
   public String getLogicalName();
   /**
    * Return if this DevInfo is currently representative of an online device
    *  Certain attributes within a DevInfo object are not guaranteed to be valid unless this
    *   is true, such as deviceBus property lines
    */
   public boolean isOnline();
   /**
    * Pass in a visitor and implement its visit() method
    */
   public void accept(DevInfoVisitor visitor);
}
