package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jutil.BooleanMonitor;
import com.ibm.jutil.patterns.factory.AbstractPoolFactory;
import com.ibm.jutil.patterns.factory.AbstractRecyclableObject;
import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.jutil.patterns.factory.RecycleFactoryException;

import jpos.JposConst;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;

/*
 * Container for a POS printer Error Event: the properties pertaining to the
 * event, the event object itself, and the methods for firing and recycling it.
 */
public class POSPrinterErrorEventContainer extends AbstractRecyclableObject 
	implements JposEventContainer
{
	
	/**
	 * Pooled, recyclable container holding an error event's properties; instances come from the
	 * static pool via createContainer and are reset by clean.
	 */
	public void setEString(String s) { errorString = s; }
	public void setELevel(int level) { errorLevel = level; }
	public void setEState(SdiPOSPrinterServiceState s) { serviceState = s; }
	public void setEStation(int station) {errorStation =  station; }
	public void setErrorCode(int i) { eCode = i ; }
	public void setErrorCodeExtended(int i) { eCodeE = i ; }
	
	public String getEString() { return errorString; }
	public int getELevel() { return errorLevel; }
	public SdiPOSPrinterServiceState getEState() { return serviceState; }
	public int getEStation() { return errorStation; }
	public int getErrorCode() {return eCode;}
	public int getErrorCodeExtended() { return eCodeE; }


	/*
	 * Prepare the event to be fired - copy the error properties into the service state
	 * (non-Javadoc)
	 * @see com.ibm.jpos.util.JposEventContainer#prepareToFire()
	 */
	public void prepareToFire()
	{
		// Any exception while copying into the service state is swallowed, so the event can still
		// be fired.
		try {
			serviceState.setErrorLevel(errorLevel);
			serviceState.setErrorStation(errorStation);
			serviceState.setErrorString(errorString);
		} catch (Exception e) { }
	}

	/*
	 * Mark the Jpos Event as completely fired
	 */
	public void doneFiring()
	{
		doneFiringMonitor.set(true);		
	}

	/*
	 * Wait until the event has been completely fired
	 */
	public void waitUntilDoneFiring()
	{
		try {
		// A timeout of -1 is passed to wait for the done flag; any exception ends the wait
		// silently.
		doneFiringMonitor.waitForTrue(-1);
		} catch (Exception e) {
			
		}
	}

	/*
	 * This method returns the Error JposEvent itself 
	 */
	public JposEvent getJposEvent()
	{
		try {
			// The event is built once and cached; later calls return the same object until clean
			// resets it. Error level and response are fixed to output and retry.
			if(null == errorEvent) {
				errorEvent = new ErrorEvent(src,getErrorCode(),
					getErrorCodeExtended(),
					JposConst.JPOS_EL_OUTPUT,
					JposConst.JPOS_ER_RETRY);
		}
		} catch (Exception e) {
			
		}
		return errorEvent;
	}

	/*
	 * Clean out all the containers data so it can be re-used
	 */
	public void clean() 
	{
		// The done flag is reset first so a reused container makes waiters block again until the
		// next doneFiring.
		doneFiringMonitor.set(false);
		errorEvent = null;
		serviceState = null ;
		errorLevel = 0 ;
		errorStation = 0 ;
		errorString = null ;
		src = null ;
		eCode = 0 ;
		eCodeE = 0 ;
	}
			
	public static POSPrinterErrorEventContainer createContainer(
		Object src,
		SdiPOSPrinterServiceState serviceState,
		int errorStation)
	{
		// Only source, state and station are set here; code, extended code, level and string must
		// be set by the caller before firing.
		POSPrinterErrorEventContainer pec = factory.createErrorEvent();
		pec.serviceState = serviceState ;
		pec.errorStation = errorStation ;
		pec.src = src ;
		return pec;
	}
	
	/***********************************************************************
	 * Underlying recycleable implementation and factory boilerplate code...
	 **********************************************************************/
	protected POSPrinterErrorEventContainer(RecycleFactory rf)
	{
		super(rf);
	}
	/**
	 * Creates new containers for the pool
	 *
	 */
	private static class Creator implements RecycleFactory.CreateMethod
	{
		public RecyclableObject newRecyclableObject(RecycleFactory recycleFactory)
		{
			return new POSPrinterErrorEventContainer(recycleFactory);
		}

		public RecyclableObject newRecyclableObject(RecyclableObject.CtorArg[] ctorArgs, RecycleFactory recycleFactory)
			throws RecycleFactoryException
		{
			return new POSPrinterErrorEventContainer(recycleFactory);
		}
	}

	public static class Factory extends AbstractPoolFactory
	{
		public Factory()
		{
			super(new Creator());
		}
		public POSPrinterErrorEventContainer createErrorEvent() 
		{
			// Taken from the pool rather than built, so the object may be a recycled one.
			POSPrinterErrorEventContainer pee = (POSPrinterErrorEventContainer) super.takeFromPool();
			return pee;
		}
	}

	/**
	 * One shared pool serves all containers.
	 */
	private static Factory factory = new Factory();

	
	/**
	 * Our containers properties 
	 */
	private Object src = null ;
	private int eCode = 0 ;
	private int eCodeE = 0 ;
	private BooleanMonitor doneFiringMonitor = new BooleanMonitor(false);
	private JposEvent errorEvent;
	
	private String errorString ;
	private int errorLevel ;
	private int errorStation ;
	private SdiPOSPrinterServiceState serviceState ;
	
}
