/*
 * Holds the motion sensor's timeout and motion values behind accessors synchronized on the state
 * object. initProperties first runs the base-class reset, then stamps the shared service version,
 * then returns timeout to 0 and motion to false.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class MotionSensorServiceState extends DeviceServiceState
{
   MotionSensorServiceState()
   {      
   }

   
   /* ************** GET Methods of jpos.properties***************/
   public synchronized int getTimeout()
   {
      return timeout;
   }
   
   
   public synchronized boolean getMotion()
   {
      return motion;
   }
   
   /* ************** SET Methods ***************/
   public synchronized void setTimeout(int timeout) throws JposException{
      // These setters declare JposException but store the value without checking it, so they never
      // throw.
      this.timeout = timeout;
   }
   
   public synchronized void setMotion(boolean motion) throws JposException{
      this.motion = motion;
   }

   
   
 // *********************** set <?Method() from SuperClass ***********************/
   synchronized void initProperties() throws JposException
   {
      super.initProperties();

      setDeviceServiceVersion      ( MOTIONSENSOR_SERVICE_VERSION                                       );

      setTimeout                     (0);
      setMotion                     (false);

   }

   private int timeout = 0;
   private boolean motion = false;
   
   /**
    * Every device state shown here takes this same version number from DeviceServiceConst.
    */
   private static final int MOTIONSENSOR_SERVICE_VERSION = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;   


}
