/*
 * Bridges a fiscal printer's device handle to the JavaPOS service interface. Applications reach it
 * through directIO sub-commands that write raw command bytes, read the last fiscal data reply,
 * query device information or toggle notification flags. Writes are serialized by the
 * write-enabled flag in the shared FiscalPrinterServiceState: a write clears the flag, and the
 * device's final-status reply, an IPL status event or a failed submit sets it again. Device
 * replies arrive in handleDataEventOccurred, which stores fiscal data, posts DirectIO and cover
 * StatusUpdate events to the event queue and updates the cover and paper flags. The device ID set
 * before initStateProperties runs decides the descriptions and the slip or journal capabilities
 * that are reported.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.FiscalInformation;
import com.ibm.jpos.services.FiscalPrinterBuffer;
import com.ibm.jpos.services.FiscalPrinterServiceMsg;
import com.ibm.jpos.services.FiscalPrinterServiceState;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.DefaultFiscalPrinterHandle;
import com.ibm.posj.FiscalPrinterCmd;
import com.ibm.posj.FiscalPrinterInfoHelper;
import com.ibm.posj.HandleException;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevCats;

import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DirectIOEvent;
import jpos.events.StatusUpdateEvent;

/** Fiscal printer device service implementation.
 */
public class FiscalPrinterServiceImp extends AbstractDeviceServiceImp implements com.ibm.jpos.services.FiscalPrinterServiceImp
{
	/**
	 * Package-private, so only code in this package creates the service; the abstraction is passed
	 * straight to the base class.
	 */
	FiscalPrinterServiceImp(DeviceServiceAbstraction jposService)
	{
		super(jposService);
	}

	/**
	 * The base class gets the first try at every command; after that, only command 19 is served
	 * here. data[0] picks the sub-command and object carries its argument, so data must hold at
	 * least one element. Sub-commands 5 and 13 set notification flags, 2 writes, 3 reads and 4
	 * fills device information. Any other value, or an argument of the wrong type, ends in
	 * JPOS_E_ILLEGAL (106).
	 */
	public void directIO(int command, int[] data, Object object) throws JposException
	{
		if (super.processDirectIO(command, data, object)) return;
		if(command != 19) throw new JposException(JposConst.JPOS_E_ILLEGAL);

		// The notification cases are handled before the state check below and return at once, so
		// they skip the preconditions of the write, read and information paths.
		switch(data[0]) {
		case 5:
			if(!(object instanceof Integer ))
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			doDirectIOFiscalNotify((Integer) object);
			return;
		case 13:
			if(!(object instanceof Integer ))
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			doDirectIORawFiscalNotify((Integer) object);
			return;
		}
		// Runs only for sub-commands 2, 3 and 4, because 5 and 13 have already returned.
		getFiscalPrinterServiceState().isOpenClaimEnable();
		FiscalPrinterBuffer writeBuffer = null;
		switch(data[0]) {
		case 2:
			if (!(object instanceof FiscalPrinterBuffer)
					&& !(object instanceof byte[]))
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			// A plain byte array is wrapped in a fresh buffer whose length is the whole array, so
			// a 12-byte array is sent as 12 bytes.
			if(object instanceof byte[]) {
				writeBuffer = new FiscalPrinterBuffer();
				writeBuffer.setData((byte[]) (byte[]) object);
				writeBuffer.setLength(((byte[]) (byte[]) object).length);
			
        } else {
            writeBuffer = (FiscalPrinterBuffer) object;
        }
        doDirectIOFiscalWrite(writeBuffer);
        break;
    case 3:
        if (!(object instanceof FiscalPrinterBuffer) && !(object instanceof byte[]))
            throw new JposException(106);
        // For a byte array, doDirectIOFiscalRead replaces the wrapper's data with the stored
        // fiscal reply, so the reply must be copied back into the caller's array afterwards. That
        // array must be at least as long as the stored reply, or arraycopy throws
        // IndexOutOfBoundsException.
        if (object instanceof byte[]) {
            FiscalPrinterBuffer readBuffer = new FiscalPrinterBuffer();
            readBuffer.setData((byte[]) (byte[]) object);
            readBuffer.setLength(((byte[]) (byte[]) object).length);
            doDirectIOFiscalRead(readBuffer);
            System.arraycopy(readBuffer.getData(), 0, (byte[]) (byte[]) object, 0, readBuffer.getLength());
        } else if (object instanceof FiscalPrinterBuffer) {
            // A FiscalPrinterBuffer argument receives the stored data and length directly, with no
            // copy step here.
            doDirectIOFiscalRead((FiscalPrinterBuffer) object);
        }
        break;
    case 4:
        if (!(object instanceof FiscalInformation)) {
            throw new JposException(106);
        }
        doDirectIOFiscalInformation((FiscalInformation) object);
        break;
    default:
        throw new JposException(106);
    }
    return;
				}

			
	/**
	 * Argument 7 turns fiscal notification on and 6 turns it off; any other value is accepted and
	 * traced but changes nothing. The flag gates the FISCAL_STATUS and raw status events posted
	 * from handleDataEventOccurred.
	 */
	private void doDirectIOFiscalNotify(Integer fiscalNotifySetting) {
		if (getTracer().isOn())
			getTracer().println(
					"--> doDirectIOFiscalNotify() DirectIO.FISCAL_NOTIFY accepted. <--");
		if (fiscalNotifySetting.intValue() == 7) {
			getFiscalPrinterServiceState().setFiscalNotify(true);
		} else if (fiscalNotifySetting.intValue() == 6) {
			getFiscalPrinterServiceState().setFiscalNotify(false);
		}
	}

	/**
	 * Follows the same 7/6 rule for the raw-notify flag; raw status events are posted only while
	 * both this flag and the fiscal-notify flag are on.
	 */
	private void doDirectIORawFiscalNotify(Integer fiscalRawNotifySetting) {
		if (getTracer().isOn())
			getTracer().println(
							"--> doDirectIORawFiscalNotify() DirectIO.FISCAL_RAWNOTIFY accepted. <--");
		if (fiscalRawNotifySetting.intValue() == 7) {
			getFiscalPrinterServiceState().setFiscalRawNotify(true);
		} else if (fiscalRawNotifySetting.intValue() == 6) {
			getFiscalPrinterServiceState().setFiscalRawNotify(false);
		}
	}

	
	/**
	 * Refreshes the shared helper from the handle, then fills country, version and
	 * power-interrupted from it. If the handle lookup fails, the error is logged and the
	 * previously held helper is used.
	 */
	private void doDirectIOFiscalInformation(FiscalInformation fiscalInformation)
	throws JposException
{
	try
	{
		helper = ((DefaultFiscalPrinterHandle)getHandle()).getInfoHelper();
	}
	catch(JposException e)
	{
		addLogEntry(1007, " Unable to get Handle ", "FiscalPrinter");
	}
	if(getTracer().isOn())
		getTracer().println("--> doDirectIOFiscalInformation() DirectIO.FISCAL_INFORMATION accepted. <--");
	// The device information request is submitted at most once per service instance. The flag is
	// cleared only after a successful submit, so a failed submit is tried again on the next call.
	if(firstFiscalInformation)
	{
		com.ibm.posj.SystemCmd sCmd = getHandle().getSystemCmdFactory().createDeviceInfoRequestCmd();
		try
		{
			byte devInfoCmd[] = {
				27, 102, -8, 1
			};
			sCmd.setCmdBytes(devInfoCmd);
			getHandle().submit(sCmd);
			firstFiscalInformation = false;
		}
		catch(HandleException he)
		{
			// Reopens the write gate before reporting the failure as JPOS_E_FAILURE (111), with
			// the handle's message and cause.
			getFiscalPrinterServiceState().setWriteEnabled(true);
			throw new JposException(111, he.getMessage(), he);
		}
	}
	fiscalInformation.setCountry(helper.getCountry());
	fiscalInformation.setVersion(helper.getVersion());
	fiscalInformation.setPowerInterrupted(helper.isPowerInterrupted());
}

/**
 * Gives the caller whatever the state's fiscal buffer last received in handleDataEventOccurred.
 */
private void doDirectIOFiscalRead( FiscalPrinterBuffer readBuffer)
{
	if(getTracer().isOn())
		getTracer().println("--> doDirectIOFiscalRead() DirectIO.FISCAL_READ accepted. <--");
	readBuffer.setData(getFiscalPrinterServiceState().getFiscalBuffer().getData());
	readBuffer.setLength(getFiscalPrinterServiceState().getFiscalBuffer().getLength());
}

/**
 * Only one write may be outstanding at a time. The gate flag is polled every 100 ms, and the poll
 * after retries has reached 101 throws JPOS_E_FAILURE, so a caller waits at most about 102 sleeps,
 * roughly 10.2 seconds. An interrupt during a sleep is swallowed and just counts as one more poll.
 */
private void doDirectIOFiscalWrite(FiscalPrinterBuffer writeBuffer)
throws JposException
{
	int retries = 0;
	while(!getFiscalPrinterServiceState().isWriteEnabled()) 
	{
		try
		{
			Thread.sleep(100L);
		}
		catch(InterruptedException e) { }
		if(retries++ > 100)
		{
			if(getTracer().isOn())
			{
				getTracer().println("--> doDirectIOFiscalWrite() DirectIO.FISCAL_WRITE rejected. JPOS_E_FAILURE thrown. <--");
			}
			throw new JposException(111, "Command Rejected");
		}
	}

	if(getTracer().isOn())
		getTracer().println("--> (test-2) doDirectIOFiscalWrite() DirectIO.FISCAL_WRITE accepted. <--");
	// The gate is closed before submitting and every failure path below reopens it. On success it
	// stays closed until handleDataEventOccurred sees a final status or handleStatusEventOccurred
	// sees status code 2.
	getFiscalPrinterServiceState().setWriteEnabled(false);
	try
	{
	// A first byte of 0 marks a system command whose second byte picks the request kind; for
	// example, {0, 32, ...} becomes a status request. Any other first byte is sent as a fiscal
	// write. An empty array, or a lone 0, fails with an index exception, which the
	// RuntimeException handler below answers by reopening the gate.
	if(isSystemCommand(writeBuffer.getData()))
	{
		com.ibm.posj.SystemCmd sCmd = null;
		if(isTestSystemCmd(writeBuffer.getData()))
			sCmd = getHandle().getSystemCmdFactory().createTestRequestCmd();
		else
		if(isStatusRequestCmd(writeBuffer.getData()))
			sCmd = getHandle().getSystemCmdFactory().createStatusRequestCmd();
		else
		if(isDeviceInfoCmd(writeBuffer.getData()))
			sCmd = getHandle().getSystemCmdFactory().createDeviceInfoRequestCmd();
		else
		if(isResetCmd(writeBuffer.getData()))
			sCmd = getHandle().getSystemCmdFactory().createResetCmd();
		else
		{
			// An unknown second byte after a leading 0 is rejected as JPOS_E_ILLEGAL (106) before
			// anything reaches the device.
			getFiscalPrinterServiceState().setWriteEnabled(true);
			throw new JposException(106);
		}
		try
		{
			// The whole caller buffer, including the leading 0 and the kind byte, becomes the
			// command bytes.
			sCmd.setCmdBytes(writeBuffer.getData());
			getHandle().submit(sCmd);
		}
		catch(HandleException he)
		{
			getFiscalPrinterServiceState().setWriteEnabled(true);
			throw new JposException(111, he.getMessage(), he);
		}
	} else
	{
		try
		{
			// Needs the handle to be a DefaultFiscalPrinterHandle; otherwise the
			// ClassCastException reaches the RuntimeException handler below, which reopens the
			// gate.
			FiscalPrinterCmd.Factory pf = ((DefaultFiscalPrinterHandle)getHandle()).getFiscalPrinterCmdFactory();
			FiscalPrinterCmd fiscalWriteCmd = pf.createFiscalWriteCmd(writeBuffer.getData());
			getHandle().submit(fiscalWriteCmd);
		}
		catch(HandleException he)
		{
			getFiscalPrinterServiceState().setWriteEnabled(true);
			throw new JposException(111, he.getMessage(), he);
		}
	}
	}
	catch(RuntimeException re)
	{
		getFiscalPrinterServiceState().setWriteEnabled(true);
		throw re;
	}
	catch(JposException je)
	{
		getFiscalPrinterServiceState().setWriteEnabled(true);
		throw je;
	}
	// Records the first byte, so system commands record 0. It is stored only after a successful
	// submit and is later reported, widened with & 0xff, in the FISCAL_STATUS event.
	getFiscalPrinterServiceState().setLastCommand((byte)(writeBuffer.getData()[0] & 0xff));
}

/**
 * Like the other kind checks below, this reads byte 1 and so needs at least two bytes; these
 * checks run only after isSystemCommand has found 0 in byte 0.
 */
private boolean isResetCmd(byte data[])
{
	return data[1] == 64;
}

private boolean isDeviceInfoCmd(byte data[])
{
	return data[1] == -128;
}

private boolean isStatusRequestCmd(byte data[])
{
	return data[1] == 32;
}

private boolean isTestSystemCmd(byte data[])
{
	return data[1] == 16;
}

/**
 * Byte 0 alone decides between system and fiscal commands; the array must not be empty.
 */
private boolean isSystemCommand(byte data[])
{
	return data[0] == 0;
}

		
	/**
	 * Always throws. A handle that reports itself offline maps to JPOS_E_OFFLINE; otherwise the
	 * failure becomes JPOS_E_FAILURE carrying the original message and cause.
	 */
	@Override
	protected void handleHandleException(HandleException e) throws JposException
	{
		if(!getHandle().isOnline())
			throw new JposException(JposConst.JPOS_E_OFFLINE);
		else
			throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
	}


	
	/**
	 * Handles each device reply in a fixed order: validate it, store fiscal data, settle the write
	 * gate and the command result, track covers and paper, then optionally forward the raw bytes.
	 * Invalid packets are dropped before any state changes. A failure to post an event is ignored,
	 * so one lost event does not stop the steps that follow.
	 */
	protected void handleDataEventOccurred(DataEvent event)
	{
	    if(getTracer().isOn())
	        getTracer().println("--> handleDataEventOccurred()");
	    if(getTracer().isOn())
	        getTracer().println("Data Event Occurred");
	    try
	    {
	        // If the handle lookup fails, the error is logged and the previously held helper is
	        // used for parsing.
	        helper = ((DefaultFiscalPrinterHandle)getHandle()).getInfoHelper();
	    }
	    catch(JposException e)
	    {
	        addLogEntry(1007, " Unable to get Handle ", "FiscalPrinter");
	    }
	    if(!helper.isValidPacket(event.getData()))
	        return;
	    // The packet is copied so that the events and the trace output work on their own array.
	    byte rawData[] = new byte[event.getData().length];
	    byte fiscalData[] = null;
	    System.arraycopy(event.getData(), 0, rawData, 0, event.getData().length);
	    if(getTracer().isOn())
	        getTracer().println((new StringBuilder()).append("Raw Data Received: ").append(Util.toFormatedHexString(rawData)).toString());
	    com.ibm.jpos.services.EventQueueManager qm = null;
	    try
	    {
	        qm = getEventQueueManager();
	    }
	    catch(Exception e)
	    {
	        addLogEntry(1007, " Unable to get EventQueueManager ", "FiscalPrinter");
	    }
	    // Fiscal data replaces the state buffer that directIO sub-command 3 reads. Event 10
	    // (traced as FISCAL_DATA_AVAIL) tells the application how many bytes are waiting; a
	    // 40-byte payload, for example, posts the Integer 40.
	    if(helper.hasFiscalData(rawData))
	    {
	        fiscalData = helper.getFiscalData(rawData);
	        getFiscalPrinterServiceState().getFiscalBuffer().setData(fiscalData);
	        getFiscalPrinterServiceState().getFiscalBuffer().setLength(fiscalData.length);
	        Integer length = new Integer(fiscalData.length);
	        try
	        {
	            qm.postEvent(new DirectIOEvent(getJposEventSource(), 10, 0, length));
	        }
	        catch(JposException je) { }
	        if(getTracer().isOn())
	            getTracer().println("Fired DirectIO.FISCAL_DATA_AVAIL Event.");
	    }
	    // A final status reopens the write gate whether the command succeeded or not.
	    if(helper.isFinalStatus(rawData))
	    {
	        getFiscalPrinterServiceState().setWriteEnabled(true);
	        // Success is reported as event 9 with the last command byte, and only when fiscal
	        // notify is on. Failure is always reported as event 8, with the return code as the
	        // event's number and the error code as its object.
	        if(helper.isSuccessfulCommand(rawData))
	        {
	            if(getFiscalPrinterServiceState().isFiscalNotify())
	            {
	                Integer lastCmdObj = new Integer(getFiscalPrinterServiceState().getLastCommand() & 0xff);
	                try
	                {
	                    qm.postEvent(new DirectIOEvent(getJposEventSource(), 9, 0, lastCmdObj));
	                    if(getTracer().isOn())
	                        getTracer().println("Fired DirectIO.FISCAL_STATUS Event.");
	                }
	                catch(JposException je) { }
	            }
	        } else
	        {
	            try
	            {
	                qm.postEvent(new DirectIOEvent(getJposEventSource(), 8, helper.getReturnCode(rawData), new Integer(helper.getErrorCode(rawData))));
	                if(getTracer().isOn())
	                    getTracer().println((new StringBuilder()).append("Fired DirectIO.FISCAL_ERROR Event. Return Code: ").append(helper.getReturnCode(rawData)).append(" Error Code: ").append(helper.getErrorCode(rawData)).toString());
	            }
	            catch(JposException je) { }
	        }
	    }
	    // Cover and paper tracking runs for every valid packet, final or not.
	    checkCovers(rawData, qm);
	    // Raw status needs both notify flags on; setting only raw notify produces no events.
	    if(getFiscalPrinterServiceState().isFiscalNotify() && getFiscalPrinterServiceState().isFiscalRawNotify())
	        try
	        {
	            qm.postEvent(new DirectIOEvent(getJposEventSource(), 11, 0, rawData));
	            if(getTracer().isOn())
	                getTracer().println((new StringBuilder()).append("Fired DirectIO.FISCAL_RAW_STATUS Event. RawData: ").append(Util.toFormatedHexString(rawData)).toString());
	        }
	        catch(JposException je) { }
	    if(getTracer().isOn())
	        getTracer().println("<-- handleDataEventOccurred()");

	}

	/**
	 * Acts only on status code 2 (traced as IPL end). It posts event 12 with no data and reopens
	 * the write gate, so a pending write does not wait out its full retry time.
	 */
	protected void handleStatusEventOccurred(StatusEvent statusEvent)
	{
		if(statusEvent.getStatusCode() != 2)
			return;
		com.ibm.jpos.services.EventQueueManager qm = null;
		try
		{
			qm = getEventQueueManager();
		}
		catch(Exception e)
		{
			addLogEntry(1007, " Unable to get EventQueueManager ", "FiscalPrinter");
		}
		try
		{
			qm.postEvent(new DirectIOEvent(getJposEventSource(), 12, 0, null));
		}
		catch(JposException je) { }
		getFiscalPrinterServiceState().setWriteEnabled(true);
		if(getTracer().isOn())
			getTracer().println("--> handleStatusEventOccurred() Fired DirectIO.FISCAL_IPL_END_STATUS Event <--");

	}

	/**
	 * An event is posted only when a cover flag differs from the stored one, so an unchanged state
	 * posts nothing. Example: with no cover open before, a packet showing the receipt cover open
	 * stores that flag and posts 62, then the combined 11. A following packet that still shows it
	 * open posts nothing.
	 */
	private void checkCovers(byte rawData[], com.ibm.jpos.services.EventQueueManager qm)
	{
		getTracer().println("Checking Covers");
		boolean recCoverOpen = helper.getRecCoverOpen(rawData);
		boolean slpCoverOpen = helper.getSlpCoverOpen(rawData);
		boolean jrnCoverOpen = helper.getJrnCoverOpen(rawData);
		boolean unkCoverOpen = helper.getUnknownCoverOpen(rawData);
		// Read before any per-cover setter runs, so the combined comparison below uses the state
		// as it was before this packet.
		boolean anyCoverWasOpen = getFiscalPrinterServiceState().isAnyCoverOpen();
		boolean anyCoverIsOpen = recCoverOpen || slpCoverOpen || jrnCoverOpen || unkCoverOpen;
		if(recCoverOpen != getFiscalPrinterServiceState().isRecCoverOpen())
		{
			getFiscalPrinterServiceState().setRecCoverOpen(recCoverOpen);
			if(recCoverOpen)
			{
				qm.postEvent(new StatusUpdateEvent(this, 62));
				if(getTracer().isOn())
					getTracer().println("Fired StatusUpdateEvent. Receipt Cover Open");
			} else
			{
				qm.postEvent(new StatusUpdateEvent(this, 63));
				if(getTracer().isOn())
					getTracer().println("Fired StatusUpdateEvent. Receipt Cover Closed");
			}
		}
		if(slpCoverOpen != getFiscalPrinterServiceState().isSlpCoverOpen())
		{
			getFiscalPrinterServiceState().setSlpCoverOpen(slpCoverOpen);
			if(slpCoverOpen)
			{
				qm.postEvent(new StatusUpdateEvent(this, 64));
				if(getTracer().isOn())
					getTracer().println("Fired StatusUpdateEvent. Slip Cover Open");
			} else
			{
				qm.postEvent(new StatusUpdateEvent(this, 65));
				if(getTracer().isOn())
					getTracer().println("Fired StatusUpdateEvent. Slip Cover Closed");
			}
		}
		if(jrnCoverOpen != getFiscalPrinterServiceState().isJrnCoverOpen())
		{
			getFiscalPrinterServiceState().setJrnCoverOpen(jrnCoverOpen);
			if(jrnCoverOpen)
			{
				qm.postEvent(new StatusUpdateEvent(this, 60));
				if(getTracer().isOn())
					getTracer().println("Fired StatusUpdateEvent. Journal Cover Open");
			} else
			{
				qm.postEvent(new StatusUpdateEvent(this, 61));
				if(getTracer().isOn())
					getTracer().println("Fired StatusUpdateEvent. Journal Cover Closed");
			}
		}
		// Only the unknown-cover flag is stored here; the receipt, slip and journal flags were
		// stored above.
		if(anyCoverIsOpen != anyCoverWasOpen)
		{
			getFiscalPrinterServiceState().setUnknownCoverOpen(unkCoverOpen);
			if(anyCoverIsOpen)
			{
				qm.postEvent(new StatusUpdateEvent(this, 11));
				if(getTracer().isOn())
					getTracer().println("Fired StatusUpdateEvent. Cover Open");
			} else
			{
				qm.postEvent(new StatusUpdateEvent(this, 12));
				if(getTracer().isOn())
					getTracer().println("Fired StatusUpdateEvent. Cover Closed");
			}
		}
		// Paper-empty flags are updated without posting any events.
		boolean recEmpty = helper.getRecEmpty(rawData);
		if(getFiscalPrinterServiceState().getRecEmpty() != recEmpty)
			getFiscalPrinterServiceState().setRecEmpty(recEmpty);
		boolean slpEmpty = helper.getSlpEmpty(rawData);
		if(getFiscalPrinterServiceState().getSlpEmpty() != slpEmpty)
			getFiscalPrinterServiceState().setSlpEmpty(slpEmpty);
		boolean jrnEmpty = helper.getJrnEmpty(rawData);
		if(getFiscalPrinterServiceState().getJrnEmpty() != jrnEmpty)
			getFiscalPrinterServiceState().setJrnEmpty(jrnEmpty);
	}

	
	
	/**
	 * Forwards the device's data as a DirectIO event with 1000 as its value. The event number
	 * comes from a counter that starts at 1 and rises by one per event.
	 */
	protected void handleDirectIOEventOccurred(com.ibm.posj.event.DirectIOEvent event)   
	{
		com.ibm.jpos.services.EventQueueManager qm = null;
		try
		{
			qm = getEventQueueManager();
		}
		catch(Exception e)
		{
			addLogEntry(1007, " Unable to get EventQueueManager ", "FiscalPrinter");
		}
		try
		{
			qm.postEvent(new DirectIOEvent(getJposEventSource(), directIOEventNumber++, 1000, event.getData()));

			if(getTracer().isOn())
				getTracer().println("--> handleDirectIOEventOccurred() Fired DirectIO.DIRECTIO_CMD_MODE_EVENT Event <--");
		}
		catch(JposException je) { }

	}

	/**
	 * The cast relies on the base class holding a FiscalPrinterServiceState; every state access in
	 * this class goes through this method.
	 */
	protected FiscalPrinterServiceState getFiscalPrinterServiceState()
	{
		return (FiscalPrinterServiceState)getDeviceServiceState();
	}

	
	/**
	 * The base class handles the enabled property first. Enabling then starts the handle's
	 * protocol, while disabling stops it through getHandleInstance.
	 */
	public  void setDeviceEnabled(boolean deviceEnabled) throws JposException
	{
		super.setDeviceEnabled(deviceEnabled);
		if(deviceEnabled)
			((DefaultFiscalPrinterHandle)getHandle()).startProtocol();
		else
			((DefaultFiscalPrinterHandle)getHandleInstance()).stopProtocol();
	}

	/**
	 * When the device is online, only a placeholder text is stored; when it is offline, the base
	 * class's check runs.
	 */
	protected void checkHealthExternal() throws JposException {
		if (getHandleInstance().isOnline()) { 
			String helText = formatCheckHealthText("External HCheck", "Not Implemented yet");
			getDeviceServiceState().setCheckHealthText(helText); 
		}
		else 
			super.checkHealthExternal();
	}

	/**
	 * Splits on online and offline the same way as the external check, with its own placeholder
	 * label.
	 */
	protected void checkHealthInternal() throws JposException {
		if (getHandleInstance().isOnline()) { 
			String helText = formatCheckHealthText("Internal HCheck", "Not Implemented yet");
			getDeviceServiceState().setCheckHealthText(helText); 
		}
               else
			super.checkHealthInternal();
	}

	/**
	 * Nothing extra is done after open.
	 */
	protected void postOpen(String logicalName)
	throws JposException
	{
	}

	/**
	 * Sets the descriptions and name by device ID, in groups of three IDs six apart plus one pair,
	 * and marks slip or journal presence per group. Example: 2733 picks the KX4 texts and slip
	 * presence. A group that sets no capability leaves those properties as they are, and an ID in
	 * no group, including the default -1, leaves the state untouched.
	 */
	protected void initStateProperties()
	{
		FiscalPrinterServiceState state = (FiscalPrinterServiceState)getDeviceServiceState();
		switch(getDevID())
		{
		case 2726: 
		case 2732: 
		case 2738: 
			state.setDeviceServiceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX3_DEVICE_SERVICE_DESCRIPTION);
			state.setPhysicalDeviceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX3_PHYSICAL_DEVICE_DESCRIPTION);
			state.setPhysicalDeviceName(FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX3_PHYSICAL_DEVICE_NAME);
			state.setCapSlpPresent(true);
			break;

		case 2727: 
		case 2733: 
		case 2739: 
			state.setDeviceServiceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX4_DEVICE_SERVICE_DESCRIPTION);
			state.setPhysicalDeviceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX4_PHYSICAL_DEVICE_DESCRIPTION);
			state.setPhysicalDeviceName(FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX4_PHYSICAL_DEVICE_NAME);
			state.setCapSlpPresent(true);
			break;

		case 2728: 
		case 2734: 
		case 2740: 
			state.setDeviceServiceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX5_DEVICE_SERVICE_DESCRIPTION);
			state.setPhysicalDeviceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX5_PHYSICAL_DEVICE_DESCRIPTION);
			state.setPhysicalDeviceName(FiscalPrinterServiceMsg.IBMFISCALPRINTER_KX5_PHYSICAL_DEVICE_NAME);
			break;

		case 2729: 
		case 2735: 
		case 2741: 
			state.setDeviceServiceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX3_DEVICE_SERVICE_DESCRIPTION);
			state.setPhysicalDeviceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX3_PHYSICAL_DEVICE_DESCRIPTION);
			state.setPhysicalDeviceName(FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX3_PHYSICAL_DEVICE_NAME);
			state.setCapSlpPresent(true);
			state.setCapJrnPresent(true);
			break;

		case 2730: 
		case 2736: 
		case 2742: 
			state.setDeviceServiceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX4_DEVICE_SERVICE_DESCRIPTION);
			state.setPhysicalDeviceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX4_PHYSICAL_DEVICE_DESCRIPTION);
			state.setPhysicalDeviceName(FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX4_PHYSICAL_DEVICE_NAME);
			state.setCapSlpPresent(true);
			state.setCapJrnPresent(true);
			break;

		case 2731: 
		case 2737: 
		case 2743: 
			state.setDeviceServiceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX5_DEVICE_SERVICE_DESCRIPTION);
			state.setPhysicalDeviceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX5_PHYSICAL_DEVICE_DESCRIPTION);
			state.setPhysicalDeviceName(FiscalPrinterServiceMsg.IBMFISCALPRINTER_GX5_PHYSICAL_DEVICE_NAME);
			state.setCapJrnPresent(true);
			break;

		case 2745: 
		case 2746: 
			state.setDeviceServiceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_SX6_DEVICE_SERVICE_DESCRIPTION);
			state.setPhysicalDeviceDescription(FiscalPrinterServiceMsg.IBMFISCALPRINTER_SX6_PHYSICAL_DEVICE_DESCRIPTION);
			state.setPhysicalDeviceName(FiscalPrinterServiceMsg.IBMFISCALPRINTER_SX6_PHYSICAL_DEVICE_NAME);
			break;
		}

	}

		
	public int getDevID()
	{
		return devID;
	}

	/**
	 * Must be called before initStateProperties for the chosen ID to take effect.
	 */
	public void setDevID(int deviceID)
	{
		devID = deviceID;
	}

	/**
	 * Built on the first call and cached in statisticDefinitions, so later calls return the same
	 * map and any changes callers make to it persist. The common definitions go in first, so a
	 * device-specific entry with the same name would replace the common one.
	 */
	protected Map getDevStatisticDefinitions() throws JposException
	{
		if(statisticDefinitions != null)
			return statisticDefinitions;
			statisticDefinitions = new HashMap();
			statisticDefinitions.putAll(getCommonDevStatisticDefinitions("FiscalPrinter"));
			statisticDefinitions.put("ReceiptLinePrintedCount", new StatisticDefinition("ReceiptLinePrintedCount", "Parameter", 0.0F, false, new int[0]));
			statisticDefinitions.put("JournalLinePrintedCount", new StatisticDefinition("JournalLinePrintedCount", "Parameter", 0.0F, false, new int[0]));
			statisticDefinitions.put("PaperCutCount", new StatisticDefinition("PaperCutCount", "Parameter", 0.0F, false, new int[0]));
			statisticDefinitions.put("BarcodePrintedCount", new StatisticDefinition("BarcodePrintedCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("FormInsertionCount", new StatisticDefinition("FormInsertionCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("HomeErrorCount", new StatisticDefinition("HomeErrorCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("JournalCharacterPrintedCount", new StatisticDefinition("JournalCharacterPrintedCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("MaximumTempReachedCount", new StatisticDefinition("MaximumTempReachedCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("NVRAMWriteCount", new StatisticDefinition("NVRAMWriteCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("FailedPaperCutCount", new StatisticDefinition("FailedPaperCutCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("PrinterFaultCount", new StatisticDefinition("PrinterFaultCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("PrintSideChangeCount", new StatisticDefinition("PrintSideChangeCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("FailedPrintSideChangeCount", new StatisticDefinition("FailedPrintSideChangeCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("ReceiptCharacterPrintedCount", new StatisticDefinition("ReceiptCharacterPrintedCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("ReceiptCoverOpenCount", new StatisticDefinition("ReceiptCoverOpenCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("ReceiptLineFeedCount", new StatisticDefinition("ReceiptLineFeedCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("SlipCharacterPrintedCount", new StatisticDefinition("SlipCharacterPrintedCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("SlipCoverOpenCount", new StatisticDefinition("SlipCoverOpenCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("SlipLineFeedCount", new StatisticDefinition("SlipLineFeedCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("SlipLinePrintedCount", new StatisticDefinition("SlipLinePrintedCount", "Parameter", 100F, false, new int[0]));
			statisticDefinitions.put("StampFiredCount", new StatisticDefinition("StampFiredCount", "Parameter", 100F, false, new int[0]));

			return statisticDefinitions;
	}

	/**
	 * Refreshes the helper before reading the country. Unlike the other refresh sites, which only
	 * log, this one lets a failed handle lookup throw.
	 */
	public int getCountryCode() throws JposException{
		helper = ((DefaultFiscalPrinterHandle)getHandle()).getInfoHelper();
		return helper.getCountry();
	}

	         
	/**
	 * Created lazily once, named after the handle when the handle is available and otherwise after
	 * the fiscal printer device category. The class name loses its package prefix, so
	 * com.ibm.jpos.services.sdi.FiscalPrinterServiceImp becomes FiscalPrinterServiceImp.
	 */
	protected Tracer getTracer()
	{
		if(tracer == null)
		{
			String className = getClass().getName();
			className = className.substring(className.lastIndexOf('.') + 1);
			
			try
			{
				tracer = TracerFactory.getInstance().createTracer(getHandle().getName(), className);
			}
			catch(Exception e)
			{
				tracer = TracerFactory.getInstance().createTracer(DevCats.FISCALPRINTER_DEVCAT.toString(), className);
			}
		}
		return tracer;
	}

	
	

	/**
	 * Shared parser of device replies, refreshed from the handle at the start of several methods
	 * and then read by checkCovers.
	 */
	private FiscalPrinterInfoHelper helper = null;
	private Tracer tracer = null;

	/** Device ID for defining the fiscal printer device*/
	protected int devID = -1;

	/**
	 * Cleared after the first successful device information request.
	 */
	protected boolean firstFiscalInformation = true;
	/**
	 * Same texts as the literals passed to addLogEntry.
	 */
	public static final String QM_ERROR = " Unable to get EventQueueManager ";
	public static final String HANDLE_ERROR = " Unable to get Handle ";
	/**
	 * These values match those that the kind checks compare against byte 1 (16 test, 32 status, 64
	 * reset, -128 device info), and CMD_BYTE matches the leading 0 tested by isSystemCommand.
	 */
	private static final byte TEST_SYSTEM_CMD = 16;
	private static final byte STATUS_REQUEST_SYSTEM_CMD = 32;
	private static final byte RESET_SYSTEM_CMD = 64;
	private static final byte DEVICE_INFO_SYSTEM_CMD = -128;
	private static final byte CMD_BYTE = 0;
	private static final byte FILTER_BYTE = -1;

	/** Event Number counter.
	 */
	protected int directIOEventNumber = 1;

}
// end FiscalPrinterServiceImp
