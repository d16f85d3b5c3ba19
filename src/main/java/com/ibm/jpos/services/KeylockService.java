/*
 * Implements the JavaPOS keylock service layer on top of DeviceService. Action methods check the
 * open and enabled state held in a KeylockServiceState, validate arguments and then hand the work
 * to the Imp, tracing entry and exit when the tracer is on. Property getters read straight from
 * the state while holding the state object's own lock, whereas action methods are synchronized on
 * the service. The keylock can never be claimed, and release goes through the sharable release
 * path. Subclasses replace the default state after this constructor has run.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.KeylockService112;

public abstract class KeylockService extends DeviceService
implements KeylockService112
{
    // Entry registry devcat
    public static final String KEYLOCK_DEVCAT = "com.ibm.jpos.services.KeylockService";

    //Java POS devcat required by DeviceService.
    public final String getDeviceCategory()
    {
                // Final, so every subclass reports the same devcat string.
                return KEYLOCK_DEVCAT;
    }

	/********************************************************************************************************/
	/*                              Constructors, State and Imp initialization                              */
	/********************************************************************************************************/

	public KeylockService(KeylockServiceImp aKeylockServiceImp)
	{
		// A null Imp is passed through as given; the no-argument subclasses take this path.
		super(aKeylockServiceImp);
	    // Default state only; subclasses install their own State right after this constructor
	    // returns.
	    setDeviceServiceState(new KeylockServiceState()); 
		// Every traced method reads this tracer, so it is created before any public call can
		// happen.
		tracer = TracerFactory.getInstance().createTracer("Keylock", "KeylockService");
	}

	/********************************************************************************************************/
	/*                                Other Methods and utility methods                                     */
	/********************************************************************************************************/

	protected KeylockServiceImp getKeylockServiceImp()
	{
		// Casts the generic Imp; a ClassCastException follows if the Imp in place is not a
		// KeylockServiceImp.
		return (KeylockServiceImp) getDeviceServiceImp();
	}

	protected KeylockServiceState getKeylockServiceState()
	{
		// Casts the shared state; subclass states must extend KeylockServiceState for this to
		// succeed.
		return (KeylockServiceState) getDeviceServiceState();
	}

	/********************************************************************************************************/
	/*                                JavaPOS KeylockService Methods                                        */
	/********************************************************************************************************/

	/**
	 * setDeviceEnabled - sets the DeviceEnabled property to true or false
	 */
    public synchronized void setDeviceEnabled(boolean deviceEnabled) throws JposException
	{
		// The trace text is built only when tracing is on, so no string work happens otherwise.
		if (tracer.isOn())
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"-->setDeviceEnabled,"+deviceEnabled);

		//Fails if it is not Opened yet.
		getDeviceServiceState().isOpen();
			
		// The Imp is told first; the state flag below changes only if this call returns without
		// throwing, so a failed enable leaves DeviceEnabled as it was.
		getDeviceServiceImp().setDeviceEnabled(deviceEnabled);

		getDeviceServiceState().setDeviceEnabled(deviceEnabled);
		
		if (tracer.isOn())
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"<--setDeviceEnabled,"+deviceEnabled);

	}  // end setDeviceEnabled(boolean)


	public int getCapKeylockType() throws JposException
	{
		KeylockServiceState kss = this.getKeylockServiceState();
		// Locking the state rather than the service means this getter does not contend with the
		// service lock held by synchronized action methods.
		synchronized(kss)
		{
		    if (tracer.isOn())
			    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapKeylockType: "+kss.getCapKeylockType());

			// Needs only an open device, so the capability can be read while disabled.
			kss.isOpen();
			return kss.getCapKeylockType();
		} 
	}  // end getCapKeylockType() 

	public byte[] getElectronicKeyValue() throws JposException
	{
		KeylockServiceState kss = this.getKeylockServiceState();
		synchronized(kss)
		{
		    if (tracer.isOn())
			    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getElectronicKeyValue:"+Util.toFormatedHexString(kss.getElectronicKeyValue()));

			// Requires open and enabled, so reading the key value while disabled throws.
			kss.isOpenEnable(); 
			return kss.getElectronicKeyValue();
		} 
	}  // end getElectronicKeyValue() 

	public int getKeyPosition() throws JposException
	{
		KeylockServiceState kss = this.getKeylockServiceState();
		synchronized(kss)
		{
			// The check comes before the trace here, so a call on a disabled device throws without
			// writing a trace line.
			kss.isOpenEnable(); 
		    if (tracer.isOn())
			    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getKeyPosition,"+kss.getKeyPosition());

			return kss.getKeyPosition();
		} 
	}  // end getKeyPosition() 

	public int getPositionCount() throws JposException
	{
		KeylockServiceState kss = this.getKeylockServiceState();
		synchronized(kss)
		{
			// Only an open device is required, the same as for the capability getter.
			kss.isOpen(); 
		    if (tracer.isOn())
			    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getPositionCount,"+kss.getPositionCount());

			return kss.getPositionCount();
		} 
	}  // end getPositionCount() 
	
	/*
	 * @see jpos.services.KeylockService112#compareFirmwareVersion(java.lang.String, int[])
	 */
	public synchronized void compareFirmwareVersion(String aFirmwareFileName, int[] oCompareFirmwareResult) throws JposException 
	{
		// The state check runs before the capability check, so a closed or disabled device reports
		// that error rather than JPOS_E_ILLEGAL.
		if (tracer.isOn())
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"-->compareFirmwareVersion" );

		//If it is not Enabled yet.
		getDeviceServiceState().isOpenEnable(); 
					
		//If it does not support comparing firmware version.
		if(!getDeviceServiceState().getCapCompareFirmwareVersion())
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
 
		//Compares firmware version.
		getDeviceServiceImp().compareFirmwareVersion(aFirmwareFileName, oCompareFirmwareResult);
		
		// The exit trace is written only when the Imp call returns normally.
		if (tracer.isOn())
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"<--compareFirmwareVersion" );
			
	} //compareFirmwareVersion(String aFirmwareFileName, int[] oCompareFirmwareResult)


	/*
	 * @see jpos.services.KeylockService112#updateFirmware(java.lang.String)
	 */
	public synchronized void updateFirmware(String aFirmwareFileName) throws JposException 
	{
		// Same order as compareFirmwareVersion: open and enabled first, then the capability, then
		// the Imp.
		if (tracer.isOn())
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"-->updateFirmware" );

		//If it is not Enabled yet.
		getDeviceServiceState().isOpenEnable(); 
					
		//If it does not support updating firmware then throws JPOS_E_ILLEGAL exception.
		if(!getDeviceServiceState().getCapUpdateFirmware())
			throw new JposException(JposConst.JPOS_E_ILLEGAL);

		//Updates firmware.
		getDeviceServiceImp().updateFirmware(aFirmwareFileName);

		if (tracer.isOn())
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"<--updateFirmware" );
	} // updateFirmware(String aFirmwareFileName)
	
	public synchronized void release() throws JposException
	{
		// Goes through the base sharable release, since this device is never claimed.
		super.releaseSharable();
	} // release()

	/**
	 * Throws JPOS_E_ILLEGAL for every call, whatever the timeout.
	 */
	public synchronized void claim(int timeout) throws JposException
	{
	    // the keylock is not claimable
	    throw new JposException(JposConst.JPOS_E_ILLEGAL);
	} // claim(int timeout)

	public synchronized void checkHealth(int level) throws JposException
	{
		if (tracer.isOn())
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"-->checkHealth,"+level);

		//check state
		getDeviceServiceState().isOpenEnable();
		// The level is checked only after the state, so a bad level on a disabled device reports
		// the state error.
		checkCheckHealthArg(level);
	
		getDeviceServiceImp().checkHealth(level);
		
		if (tracer.isOn())
			enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"<--checkHealth,"+level);
	} // checkHealth(int level)
	
    /*
     * waitForKeylockChange.
     */
    public synchronized void waitForKeylockChange(int pKeyPosition, int pTimeout) throws JposException
    {
        //Trace entering into this API
        if(tracer.isOn())//deferred tracing
        {
            enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),
                    "waitForKeylockChange,"+pKeyPosition+","+pTimeout);
        }//if(tracer.isOn())
        
        KeylockServiceState kss = getKeylockServiceState();
        // Arguments are checked before the state, the reverse of checkHealth, so a bad key
        // position or timeout is reported even on a closed device.
        kss.checkKeyPositionValue(pKeyPosition);
        checkTimeoutArg(pTimeout);
        kss.isOpenEnable();
        // The device must also be online before the Imp is asked to wait for the change.
        checkOnline();
        
        getKeylockServiceImp().waitForKeylockChange(pKeyPosition, pTimeout);
    }//waitForKeylockChange
    
    /*
     * retrieveStatistics.
     * @see jpos.services.KeylockService112#retrieveStatistics(java.lang.String[])
     */
    public synchronized void retrieveStatistics(String[] pStatistics) throws JposException
    {
 		// Unlike the firmware methods, the capability is checked before the state, so an
 		// unsupported device throws JPOS_E_ILLEGAL even when closed.
 		if (tracer.isOn()) //deferred tracing
			enhTrace(this.getClass().getName(),getinstanceID(),
			        gettimeStamp()-getFsttmStamp(),"-->retrieveStatistics,"
			        +Util.toString(pStatistics));
			
 		//throw JPOS_E_ILLEGAL if doesn't support statistics
 		if (!getDeviceServiceState().getCapStatisticsReporting())
 			throw new JposException(JposConst.JPOS_E_ILLEGAL);		

 		//check state
 		getDeviceServiceState().isOpenEnable();
 		
		getDeviceServiceImp().retrieveStatistics(pStatistics);
		
		// The array is printed after the Imp call, so the trace shows any entries the Imp wrote
		// into it.
		if (tracer.isOn()) //deferred tracing
			enhTraceFull(this.getClass().getName(),getinstanceID(),
			        gettimeStamp()-getFsttmStamp(),"<--retrieveStatistics,"
			        +Util.toString(pStatistics));
    }
	
} // end class KeylockService
