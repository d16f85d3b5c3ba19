package com.ibm.jpos.services;

import jpos.JposException;

/**
 * Interface for ScaleService category implementation classes which insulate the
 * upper layers from device category specific functionality.
 * 
 */


public interface ScaleServiceImp extends DeviceServiceImp {


	/**
	 * weightData is checked by ScaleService.checkIntArrayArg before this is called.
	 */
	public void readWeight(int[] weightData, int timeout) throws JposException;

	/**
	 * ScaleService calls this before it empties the event queues.
	 */
	public void clearInput() throws JposException;
	
	
	public void zeroScale() throws JposException;
	
	
	public void setAsyncMode(boolean asyncMode) throws JposException;
	
	public void setAutoDisable(boolean autoDisable) throws JposException;
	
	public void setTareWeight(int tareWeight) throws JposException;
	
	public void setUnitPrice(long unitPrice)throws JposException;
	
   	public void setStatusNotify(int statusNotify) throws JposException; 
	
}
