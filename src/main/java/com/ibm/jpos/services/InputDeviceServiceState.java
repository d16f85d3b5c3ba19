package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;

/**
 * The state of an <code>InputDeviceService</code>: the data event properties that
 * <code>DeviceService</code> keeps up to date while events are queued and fired.
 */
public interface InputDeviceServiceState extends JposConst {

	/**
	 * @return the <i>dataEventEnabled</i> property
	 */
	boolean getDataEventEnabled();

	/**
	 * @return the number of data events in the queue
	 */
	int getDataCount();

	/**
	 * Sets the number of data events in the queue.
	 */
	void setDataCount(int dataCount) throws JposException;
}
