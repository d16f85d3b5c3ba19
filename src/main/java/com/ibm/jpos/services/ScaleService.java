/*
 * Exposes a scale's JavaPOS properties and methods by splitting each call between a
 * ScaleServiceImp, which talks to the device, and a ScaleServiceState, which holds the property
 * values. Getters lock the state object, run a gate call such as isOpen or isOpenClaimEnable (its
 * result is ignored), optionally trace, and return the stored value. Setters run their gate, pass
 * the new value to the implementation, and only then record it in the state. So an exception from
 * the implementation leaves the stored value unchanged. The constructor must install the state and
 * the tracer before any of these methods run.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.ScaleService112;

/**
 * Abstract class which provides capabilities specific to the Scale device
 * category and insulates the upper layers from device specific requirements of
 * the Scale device category. Upper layers of the JavaPOS CCO interact with the
 * objects of this abstract class by calling the methods and properties
 * available in the {@link ScaleService112} interface.
 * 
 */

public abstract class ScaleService extends DeviceService implements
		InputDeviceService, ScaleService112 {

	public ScaleService(ScaleServiceImp scaleServiceImp) {
		super(scaleServiceImp);
		// Replaces whatever state the superclass set, so the casts in getScaleServiceState hold
		// for this class.
		setDeviceServiceState(new com.ibm.jpos.services.ScaleServiceState());
		tracer = TracerFactory.getInstance().createTracer(
				"Scale",
				"ScaleService");
	}

	public boolean getCapDisplay() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		// Locking the state object uses the same monitor as ScaleServiceState's synchronized
		// accessors. The gate check, the trace and the returned value therefore see one consistent
		// state. The same pattern repeats in the getters below.
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapDisplay,"+
				state.getCapDisplay());
				}
			// ScaleServiceState hard-codes true here, while the text, price, tare and zero
			// capabilities are hard-coded false.
			return state.getCapDisplay();
			}
	}

	public boolean getCapDisplayText() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapDisplayText,"+
				state.getCapDisplayText());
				}
			return state.getCapDisplayText();
			}
	}
	
	public boolean getCapPriceCalculating() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapPriceCalculating,"+
				state.getCapPriceCalculating());
				}
			return state.getCapPriceCalculating();
			}
	}

	public boolean getCapTareWeight() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapTareWeight,"+
				state.getCapTareWeight());
				}
			return state.getCapTareWeight();
			}		
	}

	public boolean getCapZeroScale() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapZeroScale,"+
				state.getCapZeroScale());
				}
			return state.getCapZeroScale();
			}
	}


	public boolean getCapStatusUpdate() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapStatusUpdate,"+
				"false");
				}
			return state.getCapStatusUpdate();
			}
		
	}

	public int getScaleLiveWeight() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();	
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getScaleLiveWeight,"+
				"0");
				}
			return state.getScaleLiveWeight();
			}
	}

 	/**
 	 * Unlike the other getters, this makes no open check, so it can be read before the device is
 	 * opened.
 	 */
 	public int getStatusNotify() throws JposException {
		ScaleServiceState state = getScaleServiceState();
		synchronized(state){
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getScatusNotify,"+
				state.getStatusNotify());
				}
			return state.getStatusNotify();		
			}
	}

  	public void setStatusNotify(int statusNotify) throws JposException {
		ScaleServiceState state = getScaleServiceState();
		synchronized(state){
		// StatusNotify can change only while the device is disabled and the capability reports
		// true; the state's capStatusUpdate starts false.
		if(state.getDeviceEnabled() || !state.getCapStatusUpdate()){
				throw new JposException(JposConst.JPOS_E_ILLEGAL); 
			}
		// The implementation is told first. The stored value starts at 1 and changes only if that
		// call returns normally.
		getScaleServiceImp().setStatusNotify(statusNotify);  
		state.setStatusNotify(statusNotify);
	 }
	}

 
	/**
	 * Synchronizes on the service object, not on the state object that the getters lock.
	 */
	public synchronized void setAutoDisable(boolean autoDisable) throws JposException {
		if (tracer.isOn()){
			enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setAutoDisable,"+
			String.valueOf(autoDisable));
			}
		ScaleServiceState state = getScaleServiceState();
		// The early return comes before isOpen. With the default false, setAutoDisable(false)
		// returns without checking whether the device is open.
		if (state.getAutoDisable() == autoDisable) return;
		state.isOpen();
		getScaleServiceImp().setAutoDisable(autoDisable);
		state.setAutoDisable(autoDisable);
	}

	public synchronized void setDataEventEnabled(boolean dataEventEnabled)
			throws JposException {
		if (tracer.isOn()){
			enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setDataEventEnabled,"+
			String.valueOf(dataEventEnabled));
		}
		ScaleServiceState state = getScaleServiceState();
		// Same short-circuit as setAutoDisable: repeating the current value skips the open check
		// and the event queue manager.
		if (state.getDataEventEnabled() == dataEventEnabled) return;
		state.isOpen();
		state.setDataEventEnabled(dataEventEnabled);
		// Forwards the flag to the event queue manager, which holds the queued data events.
		getEventQueueManager().setDataEventEnabled(dataEventEnabled);
		state.setDataEventEnabled(dataEventEnabled);
	}


	/**
	 * No early return and no lock: every call reaches the implementation, even when the value is
	 * unchanged.
	 */
	public void setAsyncMode(boolean asyncMode) throws JposException {
		if (tracer.isOn()){
			enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setAsyncMode,"+
			String.valueOf(asyncMode));
		}
		ScaleServiceState state = getScaleServiceState();
		state.isOpen();
		getScaleServiceImp().setAsyncMode(asyncMode);
		state.setAsyncMode(asyncMode);
	}

	public void setTareWeight(int tareWeight) throws JposException{
		if (tracer.isOn()){
			enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setTareWeight,"+
			tareWeight);
		}
		ScaleServiceState state = getScaleServiceState();
		// Tare weight requires the device to be open, claimed and enabled, a stricter gate than
		// the plain getters.
		state.isOpenClaimEnable();
		getScaleServiceImp().setTareWeight(tareWeight);
		// ScaleServiceState.setTareWeight throws JPOS_E_ILLEGAL unconditionally. Once the
		// implementation call returns, this method ends in that exception.
		state.setTareWeight(tareWeight);
	}
	
	public void setUnitPrice(long unitPrice) throws JposException {
	    	if (tracer.isOn()){
			enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setUnitPrice,"+
			unitPrice);
		}
	    	ScaleServiceState state = getScaleServiceState();
		state.isOpenClaimEnable();
		getScaleServiceImp().setUnitPrice(unitPrice);
		// As with tare weight, ScaleServiceState.setUnitPrice throws JPOS_E_ILLEGAL
		// unconditionally after the implementation has accepted the price.
		state.setUnitPrice(unitPrice);
	}
	
   	public int getMaxDisplayTextChars() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getMaxDisplayTextChars,"+
				state.getMaxDisplayTextChars());
				}
			return state.getMaxDisplayTextChars();
			}
	}
   	
   /**
    * The state returns a constant 0 here. This matches getCapPriceCalculating reporting false.
    */
   public long getSalesPrice() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpenClaimEnable();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getSalesPrice,"+
				state.getSalesPrice());
			}
			return state.getSalesPrice();
			}
	} 
   	
   	public int getTareWeight() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpenClaimEnable();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTareWeight,"+
				state.getTareWeight());
				}
			return state.getTareWeight();
			}
	} 
   	
   	/**
   	 * The state's getUnitPrice returns an int 0, which is widened to long here.
   	 */
   	public long getUnitPrice() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpenClaimEnable();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getUnitPrice,"+
				state.getUnitPrice());
				}
			return state.getUnitPrice();
			}
	}

	public boolean getDataEventEnabled() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getDataEventEnabled,"+
				state.getDataEventEnabled());
				}
			return state.getDataEventEnabled();
			}
	}

	/**
	 * maximumWeight follows the weight unit. ScaleServiceState.setWeightUnit calls
	 * checkWeightUnitValue, so unit 2 gives 15000 and the default unit 4 gives 30000.
	 */
	public int getMaximumWeight() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();			
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getMaximumWeight,"+
				state.getMaximumWeight());
				}
			return state.getMaximumWeight();
			}
	}


	/**
	 * Only units 1 to 4 pass the state's validation; any other value is rejected with
	 * JPOS_E_ILLEGAL before it is stored.
	 */
	public int getWeightUnit() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getWeightUnit,"+
				state.getWeightUnit());
				}
			return state.getWeightUnit();
			}
	}


	public boolean getAutoDisable() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getAutoDisable,"+
				state.getAutoDisable());
				}
			return state.getAutoDisable();
			}
	}


	/**
	 * Counts queued data events. clearInput resets it to 0, and the state's setter rejects
	 * negative values through checkNegativeValue.
	 */
	public int getDataCount() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getDataCount,"+
				state.getDataCount());
				}
			return state.getDataCount();
			}
	}


	public boolean getAsyncMode() throws JposException {
		ScaleServiceState state = this.getScaleServiceState();
		synchronized(state){
			state.isOpen();
			if (tracer.isOn()){
				enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getAsyncMode,"+
				state.getAsyncMode());
				}
			return state.getAsyncMode();
			}
	}

	/**
	 * Release is handed entirely to the superclass's exclusive-release logic, with no
	 * scale-specific cleanup.
	 */
	public synchronized void release() throws JposException{
		super.releaseExclusive();
	}


	/**
	 * Requires open and claimed but not enabled. The device input is cleared first, then queued
	 * data and error events are dropped. Only after that are the count zeroed and the state
	 * returned to JPOS_S_IDLE, so the count matches an empty queue.
	 */
	public synchronized void clearInput() throws JposException {
		if (tracer.isOn()){
			enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"clearInput");
		}
		ScaleServiceState state = getScaleServiceState();
		state.isOpenClaim();
		getScaleServiceImp().clearInput();
		getEventQueueManager().removeAllDataEvent();
		getEventQueueManager().removeAllErrorEvent();
		getScaleServiceState().setDataCount(0);
		getScaleServiceState().setState(JposConst.JPOS_S_IDLE);
	}

	
	/**
	 * Always rejected with JPOS_E_ILLEGAL, consistent with getCapDisplayText reporting false.
	 */
	public synchronized void displayText(String data) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}


     /**
      * Always rejected with JPOS_E_ILLEGAL, consistent with getCapZeroScale reporting false.
      */
     public synchronized void zeroScale() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
 		
	}


	/**
	 * Checks run from cheapest to most state-dependent: array and timeout arguments, then
	 * open/claim/enable, then online status. An invalid argument is therefore reported even when
	 * the device is closed. Only after every check passes does the implementation fill weightData.
	 */
	public synchronized void readWeight(int[] weightData, int timeout)
			throws JposException {
		
		if (tracer.isOn()){
			enhTrace(getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),
			"readWeight,"+Util.toFormatedHexString(weightData)+","+timeout);
		}
		checkIntArrayArg(weightData);
		checkTimeoutArg(timeout);
		getScaleServiceState().isOpenClaimEnable();
		checkOnline();
		getScaleServiceImp().readWeight(weightData, timeout);
	}


	/**
	 * Final so that subclasses keep reporting the scale category constant.
	 */
	public final String getDeviceCategory() {
		return SCALE_DEVCAT;
	}

	/**
	 * The cast relies on the object passed to the constructor, which is declared as a
	 * ScaleServiceImp.
	 */
	protected ScaleServiceImp getScaleServiceImp() {
		return (ScaleServiceImp) getDeviceServiceImp();
	}

	/**
	 * A subclass that installs a state not derived from ScaleServiceState would make this cast
	 * fail in every getter and setter.
	 */
	protected ScaleServiceState getScaleServiceState() {
		return (ScaleServiceState) getDeviceServiceState();
	}

	/**
	 * Holds the scale category name
	 */
	public static final String SCALE_DEVCAT = "com.ibm.jpos.services.ScaleService" ;

}
