/*
 * Stores the property values and the last card data for MSRService, with synchronized accessors
 * for most fields so they share the lock that the service's getters take on this object. The
 * public setters for card fields and track bytes store what they are given. Of the property
 * setters, two validate through checkErrorReportingTypeValue and checkTracksToReadValue, and two
 * keep decodeData and parseDecodeData consistent. initProperties runs the inherited reset and then
 * sets every property here to its starting value, including new empty track arrays.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;

public class MSRServiceState
	extends DeviceServiceState
	implements InputDeviceServiceState
{
	/**
	 * Package-private; MSRService creates the instance in its constructor.
	 */
	MSRServiceState()
	{
	}

	// MSRService capabilities
	public boolean getCapISO()
	{
		// The capability getters return false constants; no field or setter changes them.
		return false;
	}

	public boolean getCapJISOne()
	{
		return false;
	}

	public boolean getCapJISTwo()
	{
		return false;
	}

	public boolean getCapTransmitSentinels()
	{
		return false;
	}

	// MSRService attributes
	public synchronized String getAccountNumber()
	{
		return accountNumber;
	}

	public synchronized void setAutoDisable(boolean autoDisable)
	{
		this.autoDisable = autoDisable;
	}

	public synchronized boolean getAutoDisable()
	{
		return autoDisable;
	}

	public synchronized int getDataCount()
	{
		return dataCount;
	}

	public synchronized void setDataCount(int dataCount) throws JposException
	{
		// The inherited checkNegativeValue runs before the assignment, so if it throws, dataCount
		// keeps its previous value.
		checkNegativeValue(dataCount);
		this.dataCount = dataCount;
	}

	public synchronized void setDataEventEnabled(boolean dataEventEnabled)
	{
		this.dataEventEnabled = dataEventEnabled;
	}

	public synchronized boolean getDataEventEnabled()
	{
		return dataEventEnabled;
	}

	public synchronized boolean getDecodeData()
	{
		return decodeData;
	}

	synchronized void setDecodeData(boolean decodeData)
	{
		// Turning decoding off also turns parsing off, so these two setters never leave
		// parseDecodeData true while decodeData is false. For example, passing false when both
		// flags were true leaves both false.
		if (!decodeData)
		{
			parseDecodeData = false;
		}
		this.decodeData = decodeData;
	}

	public synchronized int getErrorReportingType()
	{
		return errorReportingType;
	}

	synchronized void setErrorReportingType(int errorReportingType)
		throws JposException
	{
		// The check throws before the assignment, so an illegal type leaves the previous value in
		// place.
		this.checkErrorReportingTypeValue(errorReportingType);
		this.errorReportingType = errorReportingType;
	}

	public synchronized String getExpirationDate()
	{
		return expirationDate;
	}

	public synchronized String getFirstName()
	{
		return firstName;
	}

	public synchronized String getMiddleInitial()
	{
		return middleInitial;
	}

	public synchronized boolean getParseDecodeData()
	{
		return parseDecodeData;
	}

	synchronized void setParseDecodeData(boolean parseDecodeData)
	{
		// Turning parsing on forces decodeData on, while turning it off leaves decodeData as it
		// is. So setDecodeData(false) followed by setParseDecodeData(true) ends with both flags
		// true.
		if (parseDecodeData)
		{
			decodeData = true;
		}
		this.parseDecodeData = parseDecodeData;
	}

	public synchronized String getServiceCode()
	{
		return serviceCode;
	}

	public synchronized String getSuffix()
	{
		return suffix;
	}

	public synchronized String getSurname()
	{
		return surname;
	}

	public synchronized String getTitle()
	{
		return title;
	}

	public synchronized byte[] getTrack1Data()
	{
		return track1Data;
	}

	public synchronized byte[] getTrack1DiscretionaryData()
	{
		return track1DiscretionaryData;
	}

	public synchronized byte[] getTrack2Data()
	{
		return track2Data;
	}

	public synchronized byte[] getTrack2DiscretionaryData()
	{
		return track2DiscretionaryData;
	}

	public synchronized byte[] getTrack3Data()
	{
		return track3Data;
	}

	public synchronized byte[] getTrack4Data()
	{
		return track4Data;
	}

	public synchronized int getTracksToRead()
	{
		return tracksToRead;
	}

	synchronized void setTracksToRead(int tracksToRead) throws JposException
	{
		// Validated before storing. A value outside the accepted combinations throws and leaves
		// tracksToRead unchanged.
		this.checkTracksToReadValue(tracksToRead);
		this.tracksToRead = tracksToRead;
	}

	public boolean getTransmitSentinels()
	{
		return transmitSentinels;
	}

	synchronized public void setAccountNumber(String accountNumber)
	{
		this.accountNumber = accountNumber;
	}

	synchronized public void setExpirationDate(String expirationdDate)
	{
		this.expirationDate = expirationdDate;
	}

	synchronized public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	synchronized public void setMiddleInitial(String middleInitial)
	{
		this.middleInitial = middleInitial;
	}

	synchronized public void setServiceCode(String serviceCode)
	{
		this.serviceCode = serviceCode;
	}

	synchronized public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	synchronized public void setSurname(String surname)
	{
		this.surname = surname;
	}

	synchronized public void setTitle(String title)
	{
		this.title = title;
	}

	synchronized public void setTrack1Data(byte[] tracks)
	{
		// The array reference is stored as given, and getTrack1Data returns that same reference.
		// The other track setters and getters behave the same way.
		this.track1Data = tracks;
	}

	synchronized public void setTrack1DiscretionaryData(byte[] tracks)
	{
		this.track1DiscretionaryData = tracks;
	}

	synchronized public void setTrack2Data(byte[] tracks)
	{
		this.track2Data = tracks;
	}

	synchronized public void setTrack2DiscretionaryData(byte[] tracks)
	{
		this.track2DiscretionaryData = tracks;
	}

	synchronized public void setTrack3Data(byte[] tracks)
	{
		this.track3Data = tracks;
	}

	synchronized public void setTrack4Data(byte[] tracks)
	{
		this.track4Data = tracks;
	}

	synchronized public void setTransmitSentinels(boolean transmit)
		throws JposException
	{
		this.transmitSentinels = transmit;
	}

	public void checkErrorReportingTypeValue(int value) throws JposException
	{
		switch (value)
		{
			// Only MSR_ERT_CARD and MSR_ERT_TRACK pass; any other value throws JPOS_E_ILLEGAL.
			case MSRConst.MSR_ERT_CARD :
			case MSRConst.MSR_ERT_TRACK :
				break;
			default :
				{
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				}
		}
	}

	public void checkTracksToReadValue(int value) throws JposException
	{
		switch (value)
		{
			// The fifteen track combinations listed here are the only values that pass; any other
			// value throws JPOS_E_ILLEGAL.
			case MSRConst.MSR_TR_1 :
			case MSRConst.MSR_TR_2 :
			case MSRConst.MSR_TR_3 :
			case MSRConst.MSR_TR_4 :
			case MSRConst.MSR_TR_1_2 :
			case MSRConst.MSR_TR_1_3 :
			case MSRConst.MSR_TR_1_4 :
			case MSRConst.MSR_TR_2_3 :
			case MSRConst.MSR_TR_2_4 :
			case MSRConst.MSR_TR_3_4 :
			case MSRConst.MSR_TR_1_2_3 :
			case MSRConst.MSR_TR_1_2_4 :
			case MSRConst.MSR_TR_1_3_4 :
			case MSRConst.MSR_TR_2_3_4 :
			case MSRConst.MSR_TR_1_2_3_4 :
				break;
			default :
				{
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
				}
		}
	}

	public synchronized void setDeviceEnabled(boolean deviceEnabled)
	{
		// Adds nothing but this object's lock around the base class call.
		super.setDeviceEnabled(deviceEnabled);
	}

	synchronized void initProperties() throws JposException
	{
		super.initProperties();
		this.setDeviceServiceVersion(MSR_SERVICE_VERSION);
		this.setAccountNumber("");
		this.setAutoDisable(false);
		this.setDataCount(0);
		this.setDataEventEnabled(false);
		// After this call and setParseDecodeData(true) below, both flags are true. The field
		// initializers, by contrast, leave parseDecodeData false until this reset runs.
		this.setDecodeData(true);
		this.setErrorReportingType(MSRConst.MSR_ERT_CARD);
		this.setExpirationDate("");
		this.setFirstName("");
		this.setMiddleInitial("");
		this.setParseDecodeData(true);
		this.setServiceCode("");
		this.setSuffix("");
		this.setSurname("");
		this.setTitle("");
		// Each track gets a new empty array, so bytes from a previous card are no longer reachable
		// through the getters.
		this.setTrack1Data(new byte[] { });
		this.setTrack1DiscretionaryData(new byte[] { });
		this.setTrack2Data(new byte[] { });
		this.setTrack2DiscretionaryData(new byte[] { });
		this.setTrack3Data(new byte[] { });
		this.setTrack4Data(new byte[] { });
		// Passes checkTracksToReadValue, so this reset does not throw here.
		this.setTracksToRead(MSRConst.MSR_TR_1_2_3);
		this.setTransmitSentinels(false);
	}

	private String accountNumber = "";
	private boolean autoDisable = false;
	private int dataCount = 0;
	private boolean dataEventEnabled = false;
	private boolean decodeData = true;
	private int errorReportingType = 0;
	private String expirationDate = "";
	private String firstName = "";
	private String middleInitial = "";
	/**
	 * Starts false here but becomes true once initProperties runs.
	 */
	private boolean parseDecodeData = false;
	private String serviceCode = "";
	private String suffix = "";
	private String surname = "";
	private String title = "";
	private byte[] track1Data = new byte[] { };
	private byte[] track1DiscretionaryData = new byte[] { };
	private byte[] track2Data = new byte[] { };
	private byte[] track2DiscretionaryData = new byte[] { };
	private byte[] track3Data = new byte[] { };
	private byte[] track4Data = new byte[] { };
	private int tracksToRead = MSRConst.MSR_TR_1_2_3;
	private boolean transmitSentinels = false;
	private static final int MSR_SERVICE_VERSION = 1007219;
}
