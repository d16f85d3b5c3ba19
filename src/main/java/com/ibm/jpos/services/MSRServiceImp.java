package com.ibm.jpos.services;

import jpos.JposException;

/**
 * MSRServiceImp - Contains implementation-specific methods for the MSR device service.
 */
public interface MSRServiceImp extends DeviceServiceImp {

	/**
	 * setDataEventEnabled() enables or disables the delivery of data events.
	 *
	 * @param dataEventEnabled <code>boolean</code> indicating whether or not data events should be generated.
	 */
	void setDataEventEnabled(boolean dataEventEnabled) throws JposException;

	/**
	 * setDecodeData() is set to true to get decoded track data.
	 *
	 * @param decodeData <code>boolean</code> indicating whether or not data should be passed back decoded or raw.
	 */
	void setDecodeData(boolean decodeData) throws JposException;

	/**
	 * setParseDecodeData() is set to true to get parsed and decoded track data.
	 *
	 * @param parseDecodeData <code>boolean</code> indicating whether or not data should be parsed.
	 */
	void setParseDecodeData(boolean parseDecodeData) throws JposException;

	/**
	 * setErrorReportingType() selects whether errors are reported per card or per track.
	 *
	 * @param errorReportingType <code>int</code> MSR_ERT_CARD or MSR_ERT_TRACK
	 */
	void setErrorReportingType(int errorReportingType) throws JposException;

	/**
	 * setTracksToRead() is used to set which tracks to read. This is a bit field
	 * representation to enumerate the tracks in the public interface.
	 *
	 * @param tracksToRead <code>int</code> indicating which tracks are of interest
	 */
	void setTracksToRead(int tracksToRead) throws JposException;

	/**
	 * setTracksToWrite() is used to set which tracks to write. This is a bit
	 * field representation to enumerate tracks in the public interface.
	 *
	 * @param writeTracks <code>int</code> indicating which tracks are to be written
	 */
	void setTracksToWrite(int writeTracks) throws JposException;
	
	/**
	 * setAutoDisable() is used to indicate if the device is disabled after a data event has been generated.
	 *
	 * @param autoDisable <code>boolean</code> indicating if subsequent dataEvents should be disabled.
	 */
	void setAutoDisable(boolean autoDisable) throws JposException;

	/**
	 * writeTracks() is used to write tracks on a MSR card.
	 *
	 * @param trackData <code>byte[][]</code> holding the data of each track
	 * @param count number of tracks to write
	 */
	void writeTracks(byte[][] trackData, int count) throws JposException;

	/**
	 * setTransmitSentinels() is set to true to pass the sentinels to the application program for all the tracks read.
	 *
	 * @param transmitSentinels <code>boolean</code> indicating whether or not tracks are transmitted with the sentinels.
	 */
	void setTransmitSentinels(boolean transmitSentinels) throws JposException;

	/**
	 * retrieveCardProperty() is used to retrieve a card property.
	 *
	 * @param property <code>String</code> naming the property to be fetched
	 * @param cardPropertyValues <code>String[]</code> receiving the property value
	 */
	void retrieveCardProperty(String property, String[] cardPropertyValues) throws JposException;

	/**
	 * setDataEncryptionAlgorithm() specifies the data encryption algorithm used when writing tracks.
	 *
	 * @param encryptionAlgorithm <code>int</code> identifying the algorithm
	 */
	void setDataEncryptionAlgorithm(int encryptionAlgorithm) throws JposException;

	/**
	 * Clears MSR input.
	 */
	void clearInput() throws JposException;
	
}
