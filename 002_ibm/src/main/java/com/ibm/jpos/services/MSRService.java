/*
 * Implements MSRService17 by reading and writing an MSRServiceState and forwarding changes to an
 * MSRServiceImp. The constructor passes the implementation to DeviceService and installs a fresh
 * MSRServiceState. The two typed accessors near the end cast both back from the inherited getters.
 * Getters lock the state object and call isOpen before reading. Most setters lock the service
 * itself, call isOpen, pass the value to the implementation and only then record it in the state,
 * so a throwing implementation leaves the stored value unchanged. clearInput uses isOpenClaim,
 * empties the implementation's input and drops queued data and error events.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.MSRService17;

public abstract class MSRService
	extends DeviceService
	implements InputDeviceService, MSRService17
{
	public MSRService(MSRServiceImp iData)
	{
		super(iData);
		// Installed after the super constructor; the cast in getMSRServiceState holds as long as
		// no other state object replaces this one.
		setDeviceServiceState(new MSRServiceState());
	}

	public boolean getCapISO() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			// The getter locks the state object, so the open check and the read see the same
			// state. The return value of isOpen is discarded, so the getter relies on isOpen
			// itself to reject a closed device. Every getter below follows this pattern.
			msrServiceState.isOpen();
			return msrServiceState.getCapISO();
		}
	}

	public boolean getCapJISOne() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getCapJISOne();
		}
	}

	public boolean getCapJISTwo() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getCapJISTwo();
		}
	}

	public boolean getCapTransmitSentinels() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getCapTransmitSentinels();
		}
	}

	public String getAccountNumber() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getAccountNumber();
		}
	}

	public boolean getAutoDisable() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getAutoDisable();
		}
	}

	public synchronized void setAutoDisable(boolean autoDisable)
		throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		msrServiceState.isOpen();
		// This setter runs under the service's own lock rather than the state's. The
		// implementation receives the value first, so the state records it only after the
		// implementation has accepted it.
		getMSRServiceImp().setAutoDisable(autoDisable);
		msrServiceState.setAutoDisable(autoDisable);
	}

	public int getDataCount() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getDataCount();
		}
	}

	public boolean getDataEventEnabled() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getDataEventEnabled();
		}
	}

	public synchronized void setDataEventEnabled(boolean dataEventEnabled)
		throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		// Returns at once when the flag is unchanged, so the implementation and the event queue
		// manager hear only real changes. Unlike the other setters, this one makes no isOpen call.
		if (msrServiceState.getDataEventEnabled() == dataEventEnabled)
		{
			return;
		}
		// The implementation, then the event queue manager, then the state are updated, in that
		// order. If either earlier call throws, the state keeps the old flag, so a repeated call
		// is not cut short by the check above.
		this.getMSRServiceImp().setDataEventEnabled(dataEventEnabled);
		this.getEventQueueManager().setDataEventEnabled(dataEventEnabled);
		msrServiceState.setDataEventEnabled(dataEventEnabled);
	}

	public boolean getDecodeData() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getDecodeData();
		}
	}

	public synchronized void setDecodeData(boolean decodeData)
		throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		msrServiceState.isOpen();
		// In the state, setDecodeData(false) also clears parseDecodeData, but the implementation
		// is passed only decodeData.
		getMSRServiceImp().setDecodeData(decodeData);
		msrServiceState.setDecodeData(decodeData);
	}

	public int getErrorReportingType() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getErrorReportingType();
		}
	}

	public synchronized void setErrorReportingType(int errorReportingType)
		throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		msrServiceState.isOpen();
		// The implementation sees the value before MSRServiceState checks it against the two
		// accepted reporting types. If that check throws, the stored type stays as it was.
		getMSRServiceImp().setErrorReportingType(errorReportingType);
		msrServiceState.setErrorReportingType(errorReportingType);
	}

	public String getExpirationDate() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getExpirationDate();
		}
	}

	public String getFirstName() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getFirstName();
		}
	}

	public String getMiddleInitial() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getMiddleInitial();
		}
	}

	public boolean getParseDecodeData() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getParseDecodeData();
		}
	}

	public synchronized void setParseDecodeData(boolean parseDecodeData)
		throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		msrServiceState.isOpen();
		// In the state, passing true also turns decodeData on, while the implementation receives
		// only this flag.
		getMSRServiceImp().setParseDecodeData(parseDecodeData);
		msrServiceState.setParseDecodeData(parseDecodeData);
	}

	public String getServiceCode() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getServiceCode();
		}
	}

	public String getSuffix() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getSuffix();
		}
	}

	public String getSurname() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getSurname();
		}
	}

	public String getTitle() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getTitle();
		}
	}

	public byte[] getTrack1Data() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getTrack1Data();
		}
	}

	public byte[] getTrack1DiscretionaryData() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getTrack1DiscretionaryData();
		}
	}

	public byte[] getTrack2Data() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getTrack2Data();
		}
	}

	public byte[] getTrack2DiscretionaryData() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getTrack2DiscretionaryData();
		}
	}

	public byte[] getTrack3Data() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getTrack3Data();
		}
	}

	public byte[] getTrack4Data() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getTrack4Data();
		}
	}

	public int getTracksToRead() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getTracksToRead();
		}
	}

	public synchronized void setTracksToRead(int tracksToRead)
		throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		msrServiceState.isOpen();
		// As with the error reporting type, the state checks the track combination only after the
		// implementation call has returned.
		getMSRServiceImp().setTracksToRead(tracksToRead);
		msrServiceState.setTracksToRead(tracksToRead);
	}

	public boolean getTransmitSentinels() throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		synchronized (msrServiceState)
		{
			msrServiceState.isOpen();
			return msrServiceState.getTransmitSentinels();
		}
	}

	public synchronized void setTransmitSentinels(boolean transmitSentinels)
		throws JposException
	{
		MSRServiceState msrServiceState = getMSRServiceState();
		msrServiceState.isOpen();
		getMSRServiceImp().setTransmitSentinels(transmitSentinels);
		msrServiceState.setTransmitSentinels(transmitSentinels);
	}

	public synchronized void release() throws JposException
	{
		// Release of this service is the base class's releaseExclusive.
		super.releaseExclusive();
	}

	public synchronized void clearInput() throws JposException
	{
		// Requires isOpenClaim rather than isOpen. The device input is cleared before the queued
		// data and error events are dropped, dataCount is set to 0 and the state returns to
		// JPOS_S_IDLE. If the implementation throws, the queued events and the count are left as
		// they were.
		getMSRServiceState().isOpenClaim();
		getMSRServiceImp().clearInput();
		getEventQueueManager().removeAllDataEvent();
		getEventQueueManager().removeAllErrorEvent();
		getMSRServiceState().setDataCount(0);
		getMSRServiceState().setState(JposConst.JPOS_S_IDLE);
	}

	protected MSRServiceImp getMSRServiceImp()
	{
		// The cast relies on the object passed to the constructor, whose parameter type is
		// MSRServiceImp.
		return (MSRServiceImp) this.getDeviceServiceImp();
	}

	protected MSRServiceState getMSRServiceState()
	{
		return (MSRServiceState) this.getDeviceServiceState();
	}

	public final String getDeviceCategory()
	{
		// Final, so every subclass reports this same category string, which equals this class's
		// qualified name.
		return	MSR_DEVCAT;
	}

	public static final String MSR_DEVCAT = "com.ibm.jpos.services.MSRService";
}
