package com.ibm.jpos.services;

import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposException;
import jpos.services.MICRService112;

/**
 * DeviceService for MICR terminals.<BR>
 */
public abstract class MICRService extends DeviceService
	implements InputDeviceService,MICRService112
{

	//------------------------
	// Public definitions
	//------------------------
	public static final String MICR_DEVCAT = "com.ibm.jpos.services.MICRService";

   // ----------------------------------------------------------------------
   //
   //    Constructor
   //
   // ----------------------------------------------------------------------
   /**
    * Constructs a DeviceService.<BR>
    * @param  argDeviceServiceImp   the MICRService implementation
    */
   public MICRService(MICRServiceImp argDeviceServiceImp)
   {
      super(argDeviceServiceImp);  // pass the impl to the super class' constructor
		// The MICR-specific state replaces the default one before any property access, and
		// getMICRServiceState() relies on that cast.
		setDeviceServiceState(new MICRServiceState());
		tracer = TracerFactory.getInstance().createTracer("MICR", "MICRService");
	}
	
   /**
    * <b>Implementation of the following abstract methods in <code>DeviceService</code></b><br>
    */
   // ----------------------------------------------------------------------
   //
   // Method :setDeviceEnabled()
   //
   // @see DeviceService#setDeviceEnabled(boolean)
   //
   // ----------------------------------------------------------------------
   public void setDeviceEnabled(boolean argDeviceEnabled)
      throws JposException
   {
	   if (tracer.isOn())
	   {
		   enhTrace(getClass().getName(), getinstanceID(), 
				gettimeStamp() - getFsttmStamp(),
				"-->setDeviceEnabled," + argDeviceEnabled);
	   }
      // Abort is raised before the superclass disables the device, so an implementation blocked in
      // a wait can notice it and return instead of holding up the disable.
      if(!argDeviceEnabled && deviceServiceImp instanceof Abortable)
      {
         ((Abortable) deviceServiceImp).setAbort(true);
      }
      
      super.setDeviceEnabled(argDeviceEnabled);
      
      // Abort is cleared again after the disable so the next enable starts without a stale abort
      // request. If super.setDeviceEnabled throws, this line is skipped and the flag stays set.
      if(!argDeviceEnabled && deviceServiceImp instanceof Abortable)
      {
         ((Abortable) getDeviceServiceImp()).setAbort(false);
      }
      if (tracer.isOn())
	  {
		  enhTrace(getClass().getName(), getinstanceID(), 
				  gettimeStamp() - getFsttmStamp(),
				  "<--setDeviceEnabled,"+argDeviceEnabled); 
	  }
   }

		//------------------------
		// Public definitions
		//------------------------
		/**
  	 	* Props definitions
     	* <p>
     	* <table border>
     	* <tr bgcolor="#F4A460">
     	* <th>Privileges</th>
     	* <th>Name</th>
     	* <th>Type</th>
     	* <th>Remark</th></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get</td>
     	* <td>CapValidationDevice</td>
     	* <td>boolean</td>
     	* <td>r</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get/set</td>
     	* <td>AutoDisable</td>
     	* <td>boolean</td>
     	* <td>r/w</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get</td>
     	* <td>AccountNumber</td>
     	* <td>String</td>
     	* <td>r</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get</td>
     	* <td>Amount</td>
     	* <td>String</td>
     	* <td>r</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get</td>
     	* <td>BankNumber</td>
     	* <td>String</td>
     	* <td>r</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get</td>
     	* <td>CheckType</td>
     	* <td>int</td>
     	* <td>r</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get</td>
     	* <td>CountryCode</td>
     	* <td>int</td>
     	* <td>r</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get</td>
     	* <td>DataCount</td>
     	* <td>int</td>
     	* <td>r</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get/set</td>
     	* <td>DataEventEnabled</td>
     	* <td>boolean</td>
     	* <td>r/w</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get</td>
     	* <td>EPC</td>
     	* <td>String</td>
     	* <td>r</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get</td>
     	* <td>RawData</td>
     	* <td>String</td>
     	* <td>r</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get</td>
     	* <td>SerialNumber</td>
     	* <td>String</td>
     	* <td>r</td></tr>
     	* <tr bgcolor=#FFF8DC>
     	* <td align="center">get</td>
     	* <td>TransitNumber</td>
     	* <td>String</td>
     	* <td>r</td></tr>
     	* </table><br>
     	* <b>r:</b>Read
     	* <b>w:</b>Write
		 */

		/**
		* Indicates whether the device is a validation device.
		* @return validation device = <CODE>true</CODE><BR>
		*		not a validation device = <CODE>false</CODE>
		*/
		public boolean getCapValidationDevice()
			throws JposException
		{
			// Each getter holds the state's lock across the open check, the trace and the read, so
			// the traced value is the one returned.
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
		      enhTrace(getClass().getName(), getinstanceID(), 
						gettimeStamp() - getFsttmStamp(),
						"getCapValidationDevice,"+deviceServiceState.getCapValidationDevice());
		    	}
				return deviceServiceState.getCapValidationDevice();
		}
		}

		/**
		* Indicates whether AutoDisable is enabled or not.
		* @return enabled = <CODE>true</CODE><BR>
		*		not enabled = <CODE>false</CODE>
		*/

		public boolean getAutoDisable()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
					  enhTrace(getClass().getName(), getinstanceID(), 
						  gettimeStamp() - getFsttmStamp(),
						  "getAutoDisable,"+deviceServiceState.getAutoDisable()); 
		    	}
				return deviceServiceState.getAutoDisable();
			}
		}
  		
		/**
  		* Sets the AutoDisable property.
		* @param argAutoDisable enabled = <CODE>true</CODE><BR>
		*		not enabled = <CODE>false</CODE>
  		*/
  		public synchronized void setAutoDisable(boolean argAutoDisable)
			throws JposException
  		{
			if (tracer.isOn())
		   	{
				enhTrace(getClass().getName(), getinstanceID(), 
						gettimeStamp() - getFsttmStamp(),
						"setAutoDisable,"+argAutoDisable);
				  
		   	}
			MICRServiceState deviceServiceState = getMICRServiceState();
			// A request that matches the current value returns before isOpen(), so setting the
			// same value never fails on a closed device and never reaches the implementation.
			if(deviceServiceState.getAutoDisable()==argAutoDisable){
         	return;
			}
			deviceServiceState.isOpen();
			// The implementation is told first, and the state is stored only if that call
			// succeeds. An exception from the device leaves the old AutoDisable value in place.
			getMICRServiceImp().setAutoDisable(argAutoDisable);
			deviceServiceState.setAutoDisable(argAutoDisable);
  		}  		

  		/**
  		* Returns the value of the account number; the trace shows it masked.
		* @return the value of the account number.
  		*/
		public String getAccountNumber()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
					  	// The trace writes one X per character of the account number, so its
					  	// length shows in the log but not its digits. For "123456789" the log
					  	// reads "XXXXXXXXX".
					  	String substitute_secure_datastr=""; 
						for(int i=0;i<deviceServiceState.getAccountNumber().length();i++){
					 		substitute_secure_datastr+="X";
						}
						// An empty account number is traced as is. Masking it would give an empty
						// string anyway, so this branch only keeps the log format the same.
						if(deviceServiceState.getAccountNumber().length()>0){
			    		enhTrace(getClass().getName(), getinstanceID(), 
							gettimeStamp() - getFsttmStamp(),
							"getAccountNumber,"+substitute_secure_datastr); 
						}
						else{
							enhTrace(getClass().getName(), getinstanceID(), 
								gettimeStamp() - getFsttmStamp(),
								"getAccountNumber,"+deviceServiceState.getAccountNumber()); 
						}
		    	}
				return deviceServiceState.getAccountNumber();
			}
  		}

  		/**
  		* Returns the value of the Amount.
		* @return the value of the Amount.
  		*/
		public String getAmount()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
		    		enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"getAmount,"+deviceServiceState.getAmount()); 
		   	}
				return deviceServiceState.getAmount();
			}
  		}

  		/**
  		* Returns the value of the BankNumber.
		* @return the value of the BankNumber.
  		*/
		public String getBankNumber()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
		    		enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"getBankNumber,"+deviceServiceState.getBankNumber()); 
		   	}
				return deviceServiceState.getBankNumber();
			}
  		}

  		/**
  		* Returns the value of the CheckType.
		* @return the value of the CheckType.
  		*/
		public int getCheckType()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
		    		enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"getCheckType,"+deviceServiceState.getCheckType()); 
		   	}
				return deviceServiceState.getCheckType();
			}
  		}

  		/**
  		* Returns the value of the CountryCode.
		* @return the value of the CountryCode.
  		*/
		public int getCountryCode()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
		    		enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"getCountryCode,"+deviceServiceState.getCountryCode()); 
		   	}
				return deviceServiceState.getCountryCode();
			}
  		}

  		/**
  		* Returns the value of the DataCount.
		* @return the value of the DataCount.
  		*/
		public int getDataCount()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
		    		enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"getDataCount,"+deviceServiceState.getDataCount()); 
		   	}
				return deviceServiceState.getDataCount();
			}
  		}

  		/**
  		* Returns the value of the DataEventEnabled.
		* @return the value of the DataEventEnabled.
  		*/
		public boolean getDataEventEnabled()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
		    		enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"getDataEventEnabled,"+deviceServiceState.getDataEventEnabled()); 
		   	}
				return deviceServiceState.getDataEventEnabled();
			}
  		}
  		
  		/**
  		* Sets DataEventEnabled property.
		* @param argDataEventEnabled DataEventEnabled = <CODE>true</CODE><BR>
		*		not DataEventEnabled = <CODE>false</CODE>
  		*/
  		public synchronized void setDataEventEnabled(boolean argDataEventEnabled)
			throws JposException
  		{
			if (tracer.isOn())
			{
				enhTrace(getClass().getName(), getinstanceID(), 
						gettimeStamp() - getFsttmStamp(), 
						"setDataEventEnabled,"+argDataEventEnabled);
				}
				MICRServiceState deviceServiceState = getMICRServiceState();
				// As in setAutoDisable, a value equal to the current one returns before the open
				// check.
				if(deviceServiceState.getDataEventEnabled()==argDataEventEnabled){
         		return;
				}
				deviceServiceState.isOpen();
				// The state flag is written before the event queue is told, so queue code that
				// reads it sees the new value. It is written again after the queue call with the
				// same value.
				deviceServiceState.setDataEventEnabled(argDataEventEnabled);
				getEventQueueManager().setDataEventEnabled(argDataEventEnabled);
				deviceServiceState.setDataEventEnabled(argDataEventEnabled);
  		}

  		/**
  		* Returns the value of the EPC.
		* @return the value of the EPC.
  		*/
		public String getEPC()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
		    		enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"getEPC,"+deviceServiceState.getEPC()); 
		   	}
				return deviceServiceState.getEPC();
			}
  		}

  		/**
  		* Returns the value of the RawData; the trace shows it masked.
		* @return the value of the RawData.
  		*/
		public String getRawData()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
				// RawData is masked like the account number: its length appears in the trace, but
				// its content never does.
				String substitute_secure_datastr = "" ; 
				for(int i=0;i<deviceServiceState.getRawData().length();i++){
					substitute_secure_datastr+="X";
				}   
				if(deviceServiceState.getRawData().length() > 0){
		    			enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"getRawData,"+substitute_secure_datastr); 
				}
				else{
					enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"getRawData,"+deviceServiceState.getRawData()); 
				}
			}
				return deviceServiceState.getRawData();
			}
  		}

  		/**
  		* Returns the value of the SerialNumber.
		* @return the value of the SerialNumber.
  		*/
		public String getSerialNumber()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();
		   	if (tracer.isOn())
		   	{
		    		enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"getSerialNumber,"+deviceServiceState.getSerialNumber()); 
		   	}
				return deviceServiceState.getSerialNumber();
			}
  		}

  		/**
  		* Returns the value of the TransitNumber.
		* @return the value of the TransitNumber.
  		*/
		public String getTransitNumber()
			throws JposException
		{
			MICRServiceState deviceServiceState = getMICRServiceState();
			synchronized(deviceServiceState){
				deviceServiceState.isOpen();

		   	if (tracer.isOn())
		   	{
		    		enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"getTransitNumber,"+deviceServiceState.getTransitNumber()); 
		   	}
				return deviceServiceState.getTransitNumber();
			}
  		}

		/**
		 * <b>Methods definition</b><br>
		 */

		/**
		 * Release the device exclusive.<BR>
		 */
		public synchronized void release()
			throws  JposException
		{
			// release only gives up exclusive access through the superclass. It does no
			// MICR-specific clean-up.
			super.releaseExclusive();
		}

		/**
		 * Begins for inserting Check.<BR>
		 * @param timeout timeout
		 */
		public synchronized void beginInsertion(int timeout)
				throws JposException
		{
			if (tracer.isOn())
		   {
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(), 
					"->beginInsertion,"+timeout);
		   }
			MICRServiceState deviceServiceState = getMICRServiceState();
			// The timeout is validated before the open, claim and enable checks. A bad timeout is
			// therefore reported even when the device is in the wrong state.
			checkTimeoutArg(timeout);
			// Insertion needs the device open, claimed and enabled, and the device online, before
			// the implementation is called.
			deviceServiceState.isOpenClaimEnable();
			checkOnline();
			getMICRServiceImp().beginInsertion(timeout);
			if (tracer.isOn())
		   {
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(), 
					"<-beginInsertion,"+timeout);
		   }
		}

		/**
		 * Begins for removing Check.<BR>
		 * @param timeout timeout
		 */
		public synchronized void beginRemoval(int timeout)
			 throws JposException
		{
			if (tracer.isOn())
		   {
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"->beginRemoval,"+timeout);
		   }
			MICRServiceState deviceServiceState = getMICRServiceState();
			checkTimeoutArg(timeout);
			deviceServiceState.isOpenClaimEnable();
			checkOnline();
			getMICRServiceImp().beginRemoval(timeout);
			if (tracer.isOn())
		   {
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(),
					"<-beginRemoval,"+timeout);
		   }
		}

		/**
		 * Clears the input data for next input.<BR>
		 */
		public synchronized void clearInput()
			throws  JposException
		{
			if (tracer.isOn())
		   {
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(), "->clearInput");
		   }
			MICRServiceState deviceServiceState = getMICRServiceState();
			// clearInput requires only open and claimed, not enabled, so input can be dropped
			// after a disable.
			deviceServiceState.isOpenClaim();
			getMICRServiceImp().clearInput();
			// Queued data and error events are removed after the implementation clears its input.
			// DataCount drops to 0 and the state returns to idle, so no stale event is delivered
			// afterwards.
			getEventQueueManager().removeAllDataEvent();
			getEventQueueManager().removeAllErrorEvent();
			getMICRServiceState().setDataCount(0);
			getMICRServiceState().setState(jpos.JposConst.JPOS_S_IDLE);
			if (tracer.isOn())
		   {
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(), "<-clearInput");
		   }
		}

		/**
		 * Clear the input properties for next input.<BR>
		 */
		public synchronized void clearInputProperties()
			throws  JposException
		{
			if (tracer.isOn())
		   {
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(), "->clearInputProperties");
		   }
			MICRServiceState deviceServiceState = getMICRServiceState();
			deviceServiceState.isOpenClaim();
			// The properties are reset under the state's lock so a concurrent getter never sees a
			// mix of old and new values.
			synchronized(deviceServiceState){
				deviceServiceState.setAccountNumber("");
				deviceServiceState.setAmount("");
				deviceServiceState.setBankNumber("");
				// 99 is the "unknown" value that checkCheckTypeValue and checkCountryCodeValue
				// accept. Any other placeholder would be rejected with JPOS_E_ILLEGAL.
				deviceServiceState.setCheckType(99);
				deviceServiceState.setCountryCode(99);
				deviceServiceState.setEPC("");
				deviceServiceState.setRawData("");
				deviceServiceState.setSerialNumber("");
				deviceServiceState.setTransitNumber("");
			}

			if (tracer.isOn())
			{
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(), "<-clearInputProperties");
			}

		}

		/**
		 * Ends the inseriton of Check.<BR>
		 */
		public synchronized void endInsertion()
			throws  JposException
		{
			if (tracer.isOn())
		   {
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(), "->endInsertion");
		   }
			MICRServiceState deviceServiceState = getMICRServiceState();
			deviceServiceState.isOpenClaimEnable();
			checkOnline();
			getMICRServiceImp().endInsertion();
			if (tracer.isOn())
		   {
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(), "<-endInsertion");
		   }
		}

		/**
		 * Ends the removing of Check.<BR>
		 */
		public synchronized void endRemoval()
			throws  JposException
		{
			if (tracer.isOn())
		   {
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(), "->endRemoval");
		   }
			MICRServiceState deviceServiceState = getMICRServiceState();
			deviceServiceState.isOpenClaimEnable();
			checkOnline();
			getMICRServiceImp().endRemoval();
			if (tracer.isOn())
		   {
				enhTrace(getClass().getName(), getinstanceID(), 
					gettimeStamp() - getFsttmStamp(), "<-endRemoval");
		   }
		}

	//------------------------------------------------
	// Protected definitions
	//------------------------------------------------
	protected MICRServiceImp getMICRServiceImp()
	{
		// The casts hold because the constructor passes in a MICRServiceImp and installs a
		// MICRServiceState.
		return (MICRServiceImp)getDeviceServiceImp();
	}
	protected MICRServiceState getMICRServiceState()
	{
		return (MICRServiceState)getDeviceServiceState();
	}
	public final String getDeviceCategory()
	{
		return MICR_DEVCAT;
	}
	

}
