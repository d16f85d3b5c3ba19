/*
 * Holds the keyboard's JavaPOS property values behind synchronized accessors, so the service's
 * getters and setters see consistent values. The setters for data count, event types and key event
 * type validate before storing, so a rejected value leaves the old one in place. initProperties
 * resets every property except capKeyUp to its default, after the base-class reset.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSKeyboardConst;

public class POSKeyboardServiceState extends DeviceServiceState implements InputDeviceServiceState
{
   POSKeyboardServiceState()
   {      
   }

   
   /* *************** GET Methods of jpos.properties **************/

   public synchronized boolean getCapKeyUp()
   {
      return capKeyUp;
   }
   
   
   public synchronized boolean getAutoDisable()
   {
      return autoDisable;
   }
   
   
   public synchronized int getDataCount()
   {
      return dataCount;
   }
   
   
   public synchronized boolean getDataEventEnabled()
   {
      return dataEventEnabled;
   }
   
   
   public synchronized int getEventTypes()
   {
      return eventTypes;
   }
   
   
   public synchronized int getPOSKeyData()
   {
      return posKeyData;
   }
   
   
   public synchronized int getPOSKeyEventType()
   {
      return posKeyEventType;
   }

   
   /* ************** SET Methods ***************/

   public synchronized void setAutoDisable(boolean autoDisable)
   {
      this.autoDisable = autoDisable;
   }

   
   public synchronized void setCapKeyUp(boolean capKeyUp)
   {
      this.capKeyUp = capKeyUp;
   }

   
   public synchronized void setDataCount(int dataCount) throws JposException
   {
      // The inherited checkNegativeValue runs before the assignment, so a rejected count never
      // replaces the stored one.
      checkNegativeValue (dataCount);
      this.dataCount = dataCount;
   }

   
   public synchronized void setDataEventEnabled(boolean dataEventEnabled)
   {
      this.dataEventEnabled = dataEventEnabled;
   }

   
   /**
    * Package-private, so classes outside this package cannot set event types directly. The check
    * repeats the one the service makes before calling its implementation.
    */
   synchronized void setEventTypes(int eventTypes) throws JposException
   {
      checkEventTypesValue(eventTypes);
      this.eventTypes = eventTypes;
   }
   

   public synchronized void setPOSKeyData(int posKeyData)
   {
      this.posKeyData = posKeyData;
   }

   
   public synchronized void setPOSKeyEventType(int posKeyEventType) throws JposException
   {
      chekPOSKeyEventTypeValue(posKeyEventType);
	  this.posKeyEventType = posKeyEventType;
   }
    
   /**
    * Not synchronized because it reads no fields. It accepts exactly KBD_ET_DOWN and
    * KBD_ET_DOWN_UP and throws JPOS_E_ILLEGAL for anything else.
    */
   public void checkEventTypesValue (int eventTypes) throws JposException
   {
      switch( eventTypes )
      {
         case POSKeyboardConst.KBD_ET_DOWN:
         case POSKeyboardConst.KBD_ET_DOWN_UP:
            break;
         default:
            throw new JposException( JposConst.JPOS_E_ILLEGAL );
      }
   }

   
   /**
    * Follows the same pattern for key event types: only KBD_KET_KEYDOWN and KBD_KET_KEYUP pass,
    * and anything else throws JPOS_E_ILLEGAL.
    */
   public void chekPOSKeyEventTypeValue (int posKeyEventType) throws JposException
   {
      switch (posKeyEventType )
      {
         case POSKeyboardConst.KBD_KET_KEYDOWN:
         case POSKeyboardConst.KBD_KET_KEYUP:
            break;
         default:
            throw new JposException( JposConst.JPOS_E_ILLEGAL );
      }
      
   }

 // *********************** set <?>Method() from SuperClass ***********************/
   synchronized void initProperties() throws JposException
   {
      super.initProperties();

      // Uses the version number shared with the other device states, taken from
      // DeviceServiceConst.
      setDeviceServiceVersion      ( POSKEYBOARD_SERVICE_VERSION                                       );

      // capKeyUp is not reset here; it keeps whatever setCapKeyUp last stored.
      setAutoDisable         (false);
      setDataCount                     (0);
      setDataEventEnabled           (false);
      setEventTypes                  (POSKeyboardConst.KBD_ET_DOWN);
      setPOSKeyData            (0);
      setPOSKeyEventType               (POSKeyboardConst.KBD_KET_KEYDOWN);
	
     
   }

   private boolean capKeyUp                       = false;
   private boolean autoDisable                    = false;
   private int     dataCount                      = 0;
   private boolean dataEventEnabled               = false;
   private int     eventTypes                     = POSKeyboardConst.KBD_ET_DOWN;
   private int     posKeyData               = 0;
   /**
    * Holds 0 until initProperties sets it to KBD_KET_KEYDOWN.
    */
   private int     posKeyEventType                  = 0;
 
   private static final int POSKEYBOARD_SERVICE_VERSION = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;   


}
