/*
 * Implements the scale service methods by checking open, claim and enable status through a shared
 * SdiScaleServiceState, tracing the call, and then either returning a value held in that state or
 * forwarding to the scale implementation. Property getters read the state while holding its
 * monitor. Setters call the implementation first and store the new value in the state only after
 * that call returns, so a failed device call leaves the stored value unchanged. clearInput also
 * purges pending data and error events from the event queue manager, and readWeight checks its
 * arguments, the device status and the online status before the implementation reads.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.ScaleService112;

public abstract class SdiScaleService extends DeviceService implements InputDeviceService, ScaleService112
{
	/**
	 * Hands the implementation to the base class and installs a new scale state object;
	 * getScaleServiceImp and getScaleServiceState later cast both of these back to their Sdi
	 * types.
	 */
	public SdiScaleService(ScaleServiceImp serviceImp)
	{
		super(serviceImp);
		setDeviceServiceState(new SdiScaleServiceState());
		
		// Every traced method checks tracer.isOn() first, so its trace string is built only when
		// tracing is on.
		tracer = TracerFactory.getInstance().createTracer("Scale","SdiScaleService");
	}

	/**
	 * <p>
	 * Returns whether the scale supports displaying data directly
	 */		
	public boolean getCapDisplay() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		// Reads are done under the state object's monitor, so the open check and the returned
		// value are taken together; every property getter below uses the same pattern.
		synchronized(state)
		{
			// The return value is ignored; any JposException this check throws ends the getter
			// before tracing or returning.
			state.isOpen();
		    
			if (tracer.isOn())
			{
				// The trace entry is the method name and the value, separated by a comma, along
				// with the time elapsed since the first timestamp.
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getCapDisplay," + state.getCapDisplay());
			}			
			
			return state.getCapDisplay();
		}
	}

	/**
	 * <p>
	 * Returns whether the scale supports displaying text messages
	 */		
	public boolean getCapDisplayText() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
			
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getCapDisplayText," + state.getCapDisplayText());
			}				    
			
			return state.getCapDisplayText();
		}
	}
	
	/**
	 * <p>
	 * Returns whether the scale will calculate price.
	 */		
	public boolean getCapPriceCalculating() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
						
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getCapPriceCalculating," + state.getCapPriceCalculating());
			}				    
			
			return state.getCapPriceCalculating();
		}
	}

	/**
	 * <p>
	 * Returns whether the scale supports tare
	 */		
	public boolean getCapTareWeight() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
						
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getCapTareWeight," + state.getCapTareWeight());
			}				    
			
			return state.getCapTareWeight();
		}
	}
	
	/**
	 * <p>
	 * Returns whether the scale supports zeroing
	 */		
	public boolean getCapZeroScale() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
						
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getCapZeroScale," + state.getCapZeroScale());
			}				    
			
			return state.getCapZeroScale();
		}
	}

	/**
	 * <p>
	 * Returns whether the scale supports Status Update Events
	 */		
	public boolean getCapStatusUpdate() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
						
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getCapStatusUpdate," + false);
			}				    
			
			return state.getCapStatusUpdate();
		}
	}
	
	/**
	 * <p>
	 * Set State of AutoDisable.
	 */		
	public synchronized void setAutoDisable(boolean AutoDisable) throws JposException
	{
		if (tracer.isOn())
		{
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"setAutoDisable," + AutoDisable);
		}				    
							
		SdiScaleServiceState state = getScaleServiceState(); 
		
		// An unchanged value returns here before the open check, so repeating the current setting
		// neither throws nor reaches the device.
		if(state.getAutoDisable() == AutoDisable)
		{
			return;
		}

		state.isOpen();
		// The implementation is updated before the state; if it throws, the stored AutoDisable
		// keeps its old value.
		getScaleServiceImp().setAutoDisable(AutoDisable);
		
		state.setAutoDisable(AutoDisable);
	}	

	/**
	 * <p>
	 * Set State of DataEventEnabled.
	 */		
	public synchronized void setDataEventEnabled(boolean DataEventEnabled) throws JposException
	{
		if (tracer.isOn())
		{
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"setDataEventEnabled," + DataEventEnabled);
		}				    
							
		SdiScaleServiceState state = getScaleServiceState();
		
		// As with AutoDisable, an unchanged value returns early without the open check or any
		// device call.
		if(state.getDataEventEnabled() == DataEventEnabled)
		{
			return;
		}
		
		state.isOpen();
		// Both the implementation and the event queue manager are told about the new flag, and the
		// state is updated only after both calls succeed.
		getScaleServiceImp().setDataEventEnabled(DataEventEnabled);
		getEventQueueManager().setDataEventEnabled(DataEventEnabled);
		

		state.setDataEventEnabled(DataEventEnabled);
	}
	
	/**
	 * <p>
	 * Set State of AsyncMode.
	 */		
	public void setAsyncMode(boolean AsyncMode) throws JposException
	{
		if (tracer.isOn())
		{
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"setAsyncMode," + AsyncMode);
		}				    
		SdiScaleServiceState state = getScaleServiceState();

		state.isOpen();
		getScaleServiceImp().setAsyncMode(AsyncMode);
		
		state.setAsyncMode(AsyncMode);
	}	

 /**
	 * <p>
	 * Set State of TareWeight.
	 */		
	public void setTareWeight(int TareWeight) throws JposException
	{
		if (tracer.isOn())
		{
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"setTareWeight," + TareWeight);
		}				    
		SdiScaleServiceState state = getScaleServiceState();

		// Tare weight can be changed only while the device is open, claimed and enabled, the same
		// check that getTareWeight uses.
		state.isOpenClaimEnable();
		getScaleServiceImp().setTareWeight(TareWeight);
		
		state.setTareWeight(TareWeight);
	}	
	
 /**
	 * <p>
	 * Set State of UnitPrice.
	 */		
	public void setUnitPrice(long UnitPrice) throws JposException
	{
		if (tracer.isOn())
		{
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"setUnitPrice," + UnitPrice);
		}				    
		SdiScaleServiceState state = getScaleServiceState();

		// The unit price is stored only after the implementation accepts it.
		state.isOpenClaimEnable();
		getScaleServiceImp().setUnitPrice(UnitPrice);
		
		state.setUnitPrice(UnitPrice);
	}	

	/**
	 * <p>
	 * Maximum number of characters that can be displayed on scale terminal 
	 */		
	public int getMaxDisplayTextChars() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
				
		synchronized(state)
		{
			state.isOpen();
						
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getMaxDisplayTextChars," + state.getMaxDisplayTextChars());
			}				    
			
			return state.getMaxDisplayTextChars();
		}
	}
	
	/**
	 * <p>
	 * Sales Price 
	 * WorkStation must be claimed and enabled
	 */		
	public long getSalesPrice() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			// Sales price requires the device to be claimed and enabled as well as open, whereas
			// the capability getters require only open.
			state.isOpenClaimEnable();
						
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getSalesPrice," + state.getSalesPrice());
			}				    
			
			return state.getSalesPrice();
		}
	}
	
	/**
	 * <p>
	 * Returns the current tare weight.
	 * WorkStation must be claimed and enabled
	 */		
	public int getTareWeight() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpenClaimEnable();
						
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getTareWeight," + state.getTareWeight());
			}				    
			
			return state.getTareWeight();
		}
	}	
	
	/**
	 * <p>
	 * returns the current unit price. 
	 * WorkStation must be claimed and enabled
	 */		
	public long getUnitPrice() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpenClaimEnable();
			
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getUnitPrice," + state.getUnitPrice());
			}				    
				
			return state.getUnitPrice();
		}
	}	
	
	/**
	 * <p>
	 * Gets the state of DataEventEnabled  
	 */		
	public boolean getDataEventEnabled() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
			
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getDataEventEnabled," + state.getDataEventEnabled());
			}				    
					
			return state.getDataEventEnabled();
		}
	}	


	/**
	 * <p>
	 * Returns the maximum weight the scale can handle.
	 */		
	public int getMaximumWeight() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
			
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getMaximumWeight," + state.getMaximumWeight());
			}
				
			
			return state.getMaximumWeight();
		}
	}	
	
	/**
	 * <p>
	 * Returns the unit measurement for all weights.  
	 */		
	public int getWeightUnit() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
			
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getWeightUnit," + state.getWeightUnit());
			}
				
			
			return state.getWeightUnit();
		}
	}

	/**
	 * <p>
	 * Gets the state of AutoDisable.
	 */		
	public boolean getAutoDisable() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
			
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getAutoDisable," + state.getAutoDisable());
			}
				
			
			return state.getAutoDisable();
		}
	}
	
	/**
	 * <p>
	 * Returns the number of data items in the input buffer 
	 */		
	public int getDataCount() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
			
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getDataCount," + state.getDataCount());
			}
				
			
			return state.getDataCount();
		}
	}

	/**
	 * <p>
	 * Status to Indicate whether the service will return immediately from an I/O method or not.  
	 */		
	public boolean getAsyncMode() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
			
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getAsyncMode," + state.getAsyncMode());
			}
				
			
			return state.getAsyncMode();
		}		
	}


	/**
	 * <p>
	 * Returns Live Scale Weight.  
	 */			
	public int getScaleLiveWeight() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
			
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getScaleLiveWeight,0");
			}
				
			
			return state.getScaleLiveWeight();
		}
		
	}


	/**
	 * <p>
	 * Status to send Status events to the application 
	 */		
	public int getStatusNotify() throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		synchronized(state)
		{
			state.isOpen();
			
			if (tracer.isOn())
			{
				enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"getScatusNotify," + state.getStatusNotify());
			}
				
			
			return state.getStatusNotify();
		}
	}	



	/**
	 * <p>
	 * Releases exclusive access to the device.
	 */

	public synchronized void release() throws JposException
	{
		// Delegates entirely to the base class; no scale state is touched here.
		super.releaseExclusive();
	}
	

	/**
	 * <p>
	 * Clears the input of this Service.
	 */		
	public synchronized void clearInput() throws JposException
	{
		if (tracer.isOn())
		{
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"clearInput");
		}				    
		SdiScaleServiceState   state = getScaleServiceState();
		
		// Only open and claimed are required, so input can be cleared while the device is
		// disabled.
		state.isOpenClaim();
		
			getScaleServiceImp().clearInput();
			// Data and error events that are already queued are discarded after the device input
			// is cleared, so none of them is delivered afterwards.
			getEventQueueManager().removeAllDataEvent();
			getEventQueueManager().removeAllErrorEvent();	
	
			// The count is reset to 0 and the state to JPOS_S_IDLE to match the emptied queue.
			getScaleServiceState().setDataCount(0);
			getScaleServiceState().setState(JposConst.JPOS_S_IDLE);
	}
	
	/**
	 * <p>
	 * Displays the specified data.
	 */		
	public synchronized void displayText(String DisplayText) throws JposException
	{
		if (tracer.isOn())
		{
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"displayText," + DisplayText);
		}				    
		SdiScaleServiceState   state = getScaleServiceState();

		state.isOpenClaimEnable();
		

		// The text is handed to the implementation as given, and nothing is recorded in the state.
		getScaleServiceImp().displayText(DisplayText);
	}	
	
	
	/**
	 * <p>
	 * Zeros the scale.  
	 */		
	public synchronized void zeroScale() throws JposException
	{
		if (tracer.isOn())
		{
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"zeroScale");
		}				    
		SdiScaleServiceState   state = getScaleServiceState();

		state.isOpenClaimEnable();
		
		// Zeroing is left entirely to the implementation; no value in the state is reset here.
		getScaleServiceImp().zeroScale();
	}

	/**
	 * <p>
	 * Status to send Status events to the application  
	 */		
	public void setStatusNotify(int StatusNotify) throws JposException
	{
		SdiScaleServiceState state = getScaleServiceState();
		
		// Unlike the other setters, this one locks the state object, the same monitor the getters
		// use.
		synchronized(state)
		{
			state.isOpen();
			
			// The change is refused with JPOS_E_ILLEGAL while the device is enabled or when status
			// updates are not supported; for example, disabled with CapStatusUpdate true passes
			// through to the value check.
			if(state.getDeviceEnabled() || !state.getCapStatusUpdate())
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			else
			{
				// Only SCAL_SN_DISABLED and SCAL_SN_ENABLED reach the implementation and the
				// state; any other value returns with nothing changed and no exception.
				if((StatusNotify == jpos.ScaleConst.SCAL_SN_DISABLED) ||
				   (StatusNotify == jpos.ScaleConst.SCAL_SN_ENABLED))
				{
					getScaleServiceImp().setStatusNotify(StatusNotify);
					
					state.setStatusNotify(StatusNotify);
				}
			}
		}
	}

	/**
	 * <p>
	 * Reads the data after a weight event has been received. 
	 */		
	public synchronized void readWeight(int[] WeightData, int TimeOut) throws JposException
	{
		if (tracer.isOn())
		{
			// A null array is traced as an empty one, so building the trace line does not
			// dereference null before the argument checks below.
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp() - getFsttmStamp(),"readWeight," +
																	 Util.toFormatedHexString(WeightData != null ? WeightData : new int[]{})+ "," +
																	 TimeOut);
		}				    
		
		// The order is the arguments first, then the open, claim and enable status, then the
		// online status, and only then the read by the implementation.
		checkIntArrayArg(WeightData);
		checkTimeoutArg(TimeOut);
		
		getScaleServiceState().isOpenClaimEnable();
		
		checkOnline();
		
		getScaleServiceImp().readWeight(WeightData, TimeOut);
	}
	
	
	/**
	 * Casts the implementation held by the base class to the scale interface; an object of any
	 * other type makes this throw ClassCastException.
	 */
	protected SdiScaleServiceImp getScaleServiceImp() {
		return (SdiScaleServiceImp) getDeviceServiceImp();
	}
	
	/**
	 * Casts the state installed by the constructor back to its scale type.
	 */
	protected SdiScaleServiceState getScaleServiceState() {
		return (SdiScaleServiceState) getDeviceServiceState();
	}
	

	public final String getDeviceCategory() {
		return SCALE_DEVCAT;
	}
	
	/**
	 * The category string equals this class's fully qualified name.
	 */
	public static final String SCALE_DEVCAT = "com.ibm.jpos.services.SdiScaleService";	
}
