package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;

/**
 * The service state that the PrintQueueManager updates while it works off the print queue:
 * the service state, the error properties, the output id and the FlagWhenIdle property.
 */
public interface PrintQueueManagerServiceState
{
	public int getState();

	public void setState(int state) throws JposException;

	public void setErrorLevel(int errorLevel) throws JposException;

	public void setErrorStation(int errorStation) throws JposException;

	/**
	 * Unlike the other setters here, this one declares no JposException, so a caller can set the
	 * error text without handling a failure.
	 */
	public void setErrorString(String errorString);

	public void setOutputID(int outputID) throws JposException;

	public boolean getFlagWhenIdle();

	public void setFlagWhenIdle(boolean flagWhenIdle);
}
