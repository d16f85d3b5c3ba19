/*
 * Lists the operations the scale service forwards to device-specific code. Each setter receives
 * the new value before the service stores it, readWeight receives the caller's array and timeout,
 * and every method may throw JposException back to the service.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public interface SdiScaleServiceImp extends DeviceServiceImp
{
	public void setDataEventEnabled(boolean dataEventEnabled) throws JposException;

	public void readWeight(int[] weightData, int timeout) throws JposException;

	public void clearInput() throws JposException;

	public void zeroScale() throws JposException;

	public void displayText(String dispData) throws JposException;

	public void setAsyncMode(boolean asyncMode) throws JposException;		

	public void setAutoDisable(boolean autoDisable) throws JposException;
	
	public void setTareWeight(int TareWeight) throws JposException;
	
	public void setUnitPrice(long UnitPrice) throws JposException;
	
	public void setStatusNotify(int StatusNotify) throws JposException;
}
