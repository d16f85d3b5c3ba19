/*
 * Declares the device-side calls made by MSRService: seven property setters, each invoked before
 * the matching state update, and clearInput, invoked before queued events are dropped.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public interface MSRServiceImp extends DeviceServiceImp
{
	void setAutoDisable(boolean autoDisable) throws JposException;

	void setDataEventEnabled(boolean dataEventEnabled) throws JposException;

	void setDecodeData(boolean decodeData) throws JposException;

	void setErrorReportingType(int errorReport) throws JposException;

	void setParseDecodeData(boolean parseDecodeData) throws JposException;

	void setTracksToRead(int tracksToRead) throws JposException;

	void setTransmitSentinels(boolean transmitSentinels) throws JposException;

	void clearInput() throws JposException;

}
