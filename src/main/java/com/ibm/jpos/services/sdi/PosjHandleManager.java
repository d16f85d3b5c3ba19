package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceImp;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleKey;
import com.ibm.posj.HandleRegistry;
import com.ibm.posj.PosException;
import com.ibm.posj.PosSystem;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.PosJvmInstantiationException;

import java.util.HashMap;

import jpos.JposConst;
import jpos.JposException;

/**
 * Process-wide holder of the POS system, created through getInstance, that records which device
 * service obtained each handle.
 */
public class PosjHandleManager {

	protected PosjHandleManager() {
		
	}

	/**
	 * Singleton accessor
	 * 
	 * @return the instance of this singleton class
	 */
	public static synchronized PosjHandleManager getInstance() {
		// The accessor is synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new PosjHandleManager();
		}
		return instance;
	}
	
	/**
	 * 
	 * @return the handle registry of the POS system
	 * @throws JposException
	 */
	public HandleRegistry getHandleRegistry() throws JposException
	{
		return getPosSystem().getHandleRegistry();
	}
	
	
	/**
	 * Looks up the handle for the key and remembers the service that uses it.
	 * FIXME: this is open to concurrency issues. We may need a synchronized getHandle method.
	 * 
	 * @param handleKey
	 * @param deviceServiceImp
	 * @return the handle registered for the key
	 * @throws JposException if no handle is registered for the key
	 */
	public Handle getHandle(HandleKey handleKey, DeviceServiceImp deviceServiceImp)
		throws JposException
	{	
		Handle handle = null;

		// A missing key is reported as JPOS_E_OFFLINE, so the device is treated as unavailable
		// rather than as failing.
		if (!getHandleRegistry().containsHandle(handleKey))
		{	
			throw new JposException(JposConst.JPOS_E_OFFLINE, 
									"Could not initialize the POSj handle associated with this device");
		}
		
		handle = getHandleRegistry().getHandle(handleKey);
		// A later call for the same key replaces the recorded service, so only the most recent
		// caller is kept for each handle.
		handleServicePairMap.put(handleKey, new ServiceHandlePair(handle, deviceServiceImp));
		
		return handle;
	}	
	
	/**
	 * Starts the populator for the bus unless it is already running.
	 * 
	 * @param bus
	 * @throws JposException
	 */
	public void startPosSystem(DevBus bus)
		throws JposException
	{
	
		try
		{
			// The check keeps repeated opens on the same bus from starting a second populator.
			if (!getPosSystem().isPopulatorStarted(bus))
			{
				getPosSystem().startPopulator(bus);
			}
		}
		catch (PosJvmInstantiationException jvme)
		{
			throw new JposException(JposConst.JPOS_E_FAILURE, jvme.getMessage(), jvme);
		}		
		catch (PosException pe)
		{
			throw new JposException(JposConst.JPOS_E_FAILURE,
					"Could not start the IBM POSj system for DevBus " + bus, pe);
		}
	}
	
	/**
	 * Starts the POS system and waits for it to come up.
	 * 
	 * @throws JposException
	 */
	private void startPosSystem()
		throws JposException
	{
		try
		{	
			getPosSystem().start();
			try
			{
				// A fixed pause of DEFAULT_START_POS_SYSTEM_WAIT_TIME milliseconds gives the
				// system time to come up; an interrupt only shortens this wait.
				Thread.sleep(DEFAULT_START_POS_SYSTEM_WAIT_TIME);
			}
			catch (InterruptedException ie)
			{
				// do nothing
			}
		}	
		catch (PosException pe)
		{
			throw new JposException(JposConst.JPOS_E_FAILURE,
					"Could not start the IBM POSj system", pe);
		}
	}
	
	/**
	 * 
	 * @return the POS system, obtained lazily
	 */
	private PosSystem getPosSystem()
	{	
		if (posSystem == null)
		{
			// Fetched on first use, so building the manager does not touch the POS system.
			posSystem = PosSystemManager.getInstance();
		}
		return posSystem;
	}
	
	
	static class ServiceHandlePair {
		
		public ServiceHandlePair(Handle handle, DeviceServiceImp deviceServiceImp) {
			this.handle = handle;
			this.deviceServiceImp = deviceServiceImp;
		}
		
		
		public Handle getHandle() {
			return handle;
		}
		
		public DeviceServiceImp getDeviceServiceImp() {
			return deviceServiceImp;
		}
		
		private Handle handle = null;
		private DeviceServiceImp deviceServiceImp = null;
	}
	
	
	private PosSystem posSystem = null;
	private boolean initialized = false;	
	private HashMap handleServicePairMap = new HashMap();
	
	public static final int DEFAULT_START_POS_SYSTEM_WAIT_TIME = 550;

	
	
	private static PosjHandleManager instance = null;	
}
