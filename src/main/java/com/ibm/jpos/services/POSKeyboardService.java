/*
 * Implements the JavaPOS keyboard properties and methods by reading and writing a shared
 * POSKeyboardServiceState and passing changes to the POSKeyboardServiceImp given to the
 * constructor. Getters lock the state object, run its open check, optionally trace the value and
 * return it. Setters are synchronized on the service: they trace, pass the value to the
 * implementation and only then record it in the state, so a value the implementation rejects
 * leaves the state unchanged. Enabling data events and clearInput also drive the event queue
 * manager, which keeps queued events in step with the recorded count.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.POSKeyboardService112;

public abstract class POSKeyboardService extends DeviceService 
                                  implements InputDeviceService, POSKeyboardService112
{
    /**
     * Returned by getDeviceCategory. That method is final, so subclasses cannot report another
     * category.
     */
    public static final String POSKEYBOARD_DEVCAT = "com.ibm.jpos.services.POSKeyboardService";


    public POSKeyboardService(POSKeyboardServiceImp imp)
    {   
      super(imp);
      // The typed accessors at the end cast to this state class, so installing a state of any
      // other type would make them throw ClassCastException.
      setDeviceServiceState(new POSKeyboardServiceState());
      // One tracer is created per service. Every trace below is guarded by tracer.isOn, so the
      // message strings are built only while tracing is on.
      tracer = TracerFactory.getInstance().createTracer("POSKeyboard", "POSKeyboardService");
    }

    /* *************** GET Methods of jpos.properties **************/

    public boolean getCapKeyUp() throws JposException
    {
      boolean status = false;
      POSKeyboardServiceState state = getPOSKeyboardServiceState();
      // Locking the state object keeps the open check and the read together, because the state's
      // setters synchronize on this same object.
      synchronized(state) {
          // The return value is not used; only the check's side effects matter.
          state.isOpen();

           if(tracer.isOn()){ // make sure we want trace 	   
               // The logged time is the current timestamp minus the first timestamp, so each trace
               // entry is relative to that first stamp.
               enhTrace(this.getClass().getName(),getinstanceID(), 
			gettimeStamp()-getFsttmStamp(),"getCapKeyUp"+","+state.getCapKeyUp());
           }
        
           status = state.getCapKeyUp();

           return status;
      }
    }


    public boolean getAutoDisable() throws JposException
    {
      boolean status = false;
      POSKeyboardServiceState state = getPOSKeyboardServiceState();
      synchronized(state) {
        state.isOpen();

        if(tracer.isOn()){ // make sure we want trace 	   
            enhTrace(this.getClass().getName(),getinstanceID(), 
			gettimeStamp()-getFsttmStamp(),"getAutoDisable"+","+state.getAutoDisable());
        }

        status = state.getAutoDisable();
        return status;
      }
    }
    
    
    /**
     * This method locks the service, not the state. The open check comes before the implementation
     * call, and the state changes only after the implementation accepts the value.
     */
    public synchronized void setAutoDisable(boolean autoDisable) throws JposException
    {
		if(tracer.isOn()){ // make sure we want trace 	   
			enhTrace(this.getClass().getName(),getinstanceID(), 
			   gettimeStamp()-getFsttmStamp(),"setAutoDisable"+","+autoDisable);
		 }
		 
        POSKeyboardServiceState state = getPOSKeyboardServiceState();
        state.isOpen();
	getPOSKeyboardServiceImp().setAutoDisable(autoDisable);
        state.setAutoDisable(autoDisable);
    }


    public int getDataCount() throws JposException
    {
      int status = 0;
      POSKeyboardServiceState state = getPOSKeyboardServiceState();
      synchronized(state) {
        state.isOpen();

        if(tracer.isOn()){ // make sure we want trace 	   
            enhTrace(this.getClass().getName(),getinstanceID(), 
			gettimeStamp()-getFsttmStamp(),"getDataCount"+","+state.getDataCount());
        }

        status = state.getDataCount();
        return status;
      }
    }


    public boolean getDataEventEnabled() throws JposException
    {
      boolean status = false;
      POSKeyboardServiceState state = getPOSKeyboardServiceState();
      synchronized(state) {
        state.isOpen();

        if(tracer.isOn()){ // make sure we want trace 	   
            enhTrace(this.getClass().getName(),getinstanceID(), 
			gettimeStamp()-getFsttmStamp(),"getDataEventEnabled"+","+state.getDataEventEnabled());
        }

        status = state.getDataEventEnabled();
        return status;
      }
    }


    public synchronized void setDataEventEnabled(boolean dataEventEnabled) throws JposException
    {   
         if(tracer.isOn()){ // make sure we want trace 	   
            enhTrace(this.getClass().getName(),getinstanceID(), 
			gettimeStamp()-getFsttmStamp(),"setDataEventEnabled"+","+dataEventEnabled);
        }
	   
       POSKeyboardServiceState state = getPOSKeyboardServiceState();
       // If the value is unchanged, nothing is passed on. For example, setting true while it is
       // already true produces only the trace.
       if ( state.getDataEventEnabled() == dataEventEnabled)
       {
       	
       }
       else
       {
		 // The order is implementation, then event queue, then state. If either of the first two
		 // calls throws, the recorded value stays as it was.
		 getPOSKeyboardServiceImp().setDataEventEnabled(dataEventEnabled);
		 getEventQueueManager().setDataEventEnabled(dataEventEnabled);

          state.setDataEventEnabled(dataEventEnabled);
       }
    }

    
    public int getEventTypes() throws JposException
    {
      int status = 0;
      POSKeyboardServiceState state = getPOSKeyboardServiceState();
      synchronized(state) {
        state.isOpen();
  	    
          if(tracer.isOn()){ // make sure we want trace 	   
	            enhTrace(this.getClass().getName(),getinstanceID(), 
			gettimeStamp()-getFsttmStamp(),"getEventTypes"+","+state.getEventTypes());
            }

        status = state.getEventTypes();
        return status;
      }
    }


    public synchronized void setEventTypes(int eventTypes) throws JposException
    {     
          if(tracer.isOn()){ // make sure we want trace 	   
	            enhTrace(this.getClass().getName(),getinstanceID(), 
			gettimeStamp()-getFsttmStamp(),"setEventTypes"+","+eventTypes);
          }
	    
          POSKeyboardServiceState state = getPOSKeyboardServiceState();
          
          
          state.isOpen();
          
          // Only KBD_ET_DOWN and KBD_ET_DOWN_UP pass. Any other value throws JPOS_E_ILLEGAL before
          // the implementation sees it, and state.setEventTypes checks it again.
          state.checkEventTypesValue(eventTypes);
	  getPOSKeyboardServiceImp().setEventTypes(eventTypes);
          state.setEventTypes(eventTypes);
    }


    public int getPOSKeyData() throws JposException
    {

      int status = 0;
      POSKeyboardServiceState state = getPOSKeyboardServiceState();
      synchronized(state) {
        state.isOpen();

        if(tracer.isOn()){ // make sure we want trace 	   
            enhTrace(this.getClass().getName(),getinstanceID(), 
			gettimeStamp()-getFsttmStamp(),"getPOSKeyData"+","+state.getPOSKeyData());
        }

        status = state.getPOSKeyData();
        return status;
      }
    }


    public int getPOSKeyEventType() throws JposException
    {
      int status = 0;
      POSKeyboardServiceState state = getPOSKeyboardServiceState();
      synchronized(state) {
        state.isOpen();

         if(tracer.isOn()){ // make sure we want trace 	   
            enhTrace(this.getClass().getName(),getinstanceID(), 
			gettimeStamp()-getFsttmStamp(),"getPOSKeyEventType"+","+state.getPOSKeyEventType());
         }

        status = state.getPOSKeyEventType();
        return status;
      }
    }
    /* *************** Public Methods ******************************/
        
    public synchronized void release() throws JposException    {
       // Passes straight to the base releaseExclusive, with no trace and no state check here.
       super.releaseExclusive();
    }


    public synchronized void clearInput() throws JposException
    {      
       if(tracer.isOn()){ // make sure we want trace 	   
            enhTrace(this.getClass().getName(),getinstanceID(), 
			gettimeStamp()-getFsttmStamp(),"clearInput");   
       }
      
      // After isOpenClaim, the implementation clears its input, pending data and error events are
      // dropped, the count goes to 0 and the state to JPOS_S_IDLE. If the implementation throws,
      // the queued events and the count are kept.
      getPOSKeyboardServiceState().isOpenClaim();
      getPOSKeyboardServiceImp().clearInput();
       getEventQueueManager().removeAllDataEvent();
       getEventQueueManager().removeAllErrorEvent();
      getPOSKeyboardServiceState().setDataCount(0);
      getPOSKeyboardServiceState().setState(JposConst.JPOS_S_IDLE);
    }
    
    protected POSKeyboardServiceImp getPOSKeyboardServiceImp() {
		// Casts whatever getDeviceServiceImp returns. The constructor hands a
		// POSKeyboardServiceImp to the base class.
		return (POSKeyboardServiceImp)getDeviceServiceImp();
	}

	protected POSKeyboardServiceState getPOSKeyboardServiceState() {
		return (POSKeyboardServiceState)getDeviceServiceState();
	}

	public final String getDeviceCategory() {
        return POSKEYBOARD_DEVCAT;
    }
}
