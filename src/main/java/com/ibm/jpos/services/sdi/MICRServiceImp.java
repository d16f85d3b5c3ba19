package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.Abortable;
import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.MICRService;
import com.ibm.jpos.services.MICRServiceState;
import com.ibm.jpos.services.micr.DefaultMICRParser;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.MICRCmd;
import com.ibm.posj.MICRHandle;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.MICRStatusEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevCats;

import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;

/**
 * Blocking calls here wait on four private locks that are woken by status events from the handle,
 * by an offline event, or by setAbort(true) through unlockAll().
 */
public class MICRServiceImp extends AbstractDeviceServiceImp implements com.ibm.jpos.services.MICRServiceImp, Abortable {

	// setAbort is called by app
	private boolean isAbort = false;

	// flags identifying the operation being currently performed
	// ie. insert mode or remove mode
	private boolean isInsertMode = false;
	private boolean isRemoveMode = false;

	private Object docInsertedLock = new Object();
	private Object docRemovedLock = new Object();
	private Object docRegistrationLock = new Object();
	private Object micrReadCompleteLock = new Object();

	private DefaultMICRParser micrParser = null;

	private Tracer tracer = null;

	MICRServiceImp(DeviceServiceAbstraction dsa) {
		super(dsa);
	}

	public void setAutoDisable(boolean autoDisable) throws JposException {
		// don't throw exception!
		// this should be handled by service layer
	}

	/**
	 * Setting true wakes every waiter; the woken beginInsertion or checkDocRemoved then sees the
	 * flag, resets it to false and returns without an exception.
	 */
	public void setAbort(boolean abortFlag) {
		isAbort = abortFlag;
		if (isAbort) {
			unlockAll();
		}
	}

	public boolean isAbort() {
		return isAbort;
	}

	public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
		// do nothing for this prop
	}

	/**
	 * A timeout of 0 throws JPOS_E_TIMEOUT at once unless a document is already inserted; a
	 * negative timeout waits until an insert event, abort or offline event arrives.
	 */
	public void beginInsertion(int timeout) throws JposException {
		// document insertion
		isInsertMode = true;
		checkCoverOpen();

		checkDocInserted(timeout);
		// waiting for the document was aborted
		if (isAbort) {
			setAbort(false);
			return;
		}

		// request insertion
		submitCmd(getMICRCmdFactory().createBeginInsertionCmd());

		// need to wait for this response here
		synchronized (docRegistrationLock) {
			try {
				// wait for a 1000 millis just in case, no other solution here
				docRegistrationLock.wait(1000);
			} catch (InterruptedException ie) {
				// should tell app this exception
			}
		}
		// we are going to assume that we always get a reply,
		// if we do not then something is wrong!
		if (!getHandleState().isDocRegistered()) {
			isInsertMode = false;
			throw new JposException(JposConst.JPOS_E_TIMEOUT);
		}
	}

	public void beginRemoval(int timeout) throws JposException {
		isInsertMode = false;
		isRemoveMode = true;
		// document removal
		checkCoverOpen();

		// Nothing inserted and nothing registered means there is nothing to remove, so removal
		// succeeds without sending a command.
		if (!getHandleState().isDocInserted() && !getHandleState().isDocRegistered()) {
			// if there is no document inserted, then it just returns
			return;
		} else if (!getHandleState().isDocRegistered()) {
			// we may have to perform a beginInsertion to cause
			// getHandleState().isDocRegistered() to be true
			beginInsertion(0);
		}

		// request removal
		submitCmd(getMICRCmdFactory().createBeginRemovalCmd());

		// wait for notification of doc being removed
		// use the timeout provided to block for a period of time...
		checkDocRemoved(timeout);
	}

	public void clearInput() throws JposException {
		// could be used to clear lastRead, or various other things to cause
		// automatic parsing of any given data
	}

	public void endInsertion() throws JposException {
		// not in in insert mode
		if (!isInsertMode) {
			isInsertMode = false;
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		isInsertMode = false;
		checkCoverOpen();

		if (!getHandleState().isDocRegistered()) {
			// extended code 201: no check present
			throw new JposException(JposConst.JPOS_E_EXTENDED, 201);
		}

		// end insert 
		submitCmd(getMICRCmdFactory().createEndInsertionCmd());

		// wait for notification of doc being scanned
		synchronized (micrReadCompleteLock) {
			try {
				// make a huge timeout here
				micrReadCompleteLock.wait(10000);
			} catch (InterruptedException ie) {
				//trouble!!!
			}
		}
	}

	public void endRemoval() throws JposException {
		// Only valid after beginRemoval; the flag is cleared before the cover and removal checks
		// run.
		if (!isRemoveMode) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		isRemoveMode = false;
		checkCoverOpen();

		// check we removed the doc
		if (!getHandleState().isDocRemoved()) {
			// extended code 202: check still present
			throw new JposException(JposConst.JPOS_E_EXTENDED, 202);
		}
	}

	public void addLoggingEntry(int index, String msg) {
		// add an entry to the hardware logs of the device
		addLogEntry(index, msg, "MICR");
	}

	public MICRServiceState getState() {
		return (MICRServiceState) getDeviceServiceState();
	}

	public MICRService getService() {
		return (MICRService) getDeviceServiceAbstraction();
	}

	public void directIO(int command, int[] data, Object object) throws JposException {
		getState().isOpen();
		// should check for byte array size and data[0] for validity
		if (data == null || data.length < 1) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		// Only command 0 is accepted: data[0] of 1 or 2 selects parser level 0 or 1 respectively;
		// anything else is JPOS_E_ILLEGAL.
		switch (command) {
			case 0 :
				switch (data[0]) {
					// set parser level one or two
					case 1: 
					case 2 : 
						getMICRParser().setParserLevel( data[0] - 1);
						break;
					default :
							throw new JposException( JposConst.JPOS_E_ILLEGAL );
				}
				break;
			default :
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	protected void postOpen(String logicalName) throws JposException {
		// send device info request... just to query its presence
		getDeviceInfoRequestCmd();
		getDeviceServiceState().setCapPowerReporting(JposConst.JPOS_PR_STANDARD);
	}

	public boolean preCheckHealthExternal() {
		// send a test message to service
		boolean healthOK = true;
		try {
			SystemCmd testRequestCmd = getHandle().getSystemCmdFactory().createTestRequestCmd();
			getHandle().submit(testRequestCmd);
			testRequestCmd.recycle();
		} catch (HandleException he) {
			// device not present
			healthOK = false;
		} catch (JposException je) {
			// maybe no logical name associated with device name
			healthOK = false;
		}
		return healthOK;
	}

	//////////////////////////////////////////////////////////

	protected void checkDocInserted(int timeout) throws JposException {
		if (getHandleState().isDocInserted()) {
			return;
		}
		if (!getHandleState().isDocInserted() && timeout == 0) {
			throw new JposException(JposConst.JPOS_E_TIMEOUT);
		} else if (timeout > 0) {
			synchronized (docInsertedLock) {
				try {
					docInsertedLock.wait(timeout);
				} catch (InterruptedException ie) {
					// should tell app this exception
				}
			}
			checkOnline();
			// aborted, beginInsertion resets the flag and returns
			if (isAbort()) {
				return;
			}
			if (!getHandleState().isDocInserted()) {
				throw new JposException(JposConst.JPOS_E_TIMEOUT);
			}
		} else {
			synchronized (docInsertedLock) {
				while (!getHandleState().isDocInserted() && !isAbort()) {
					checkOnline();
					try {
						docInsertedLock.wait();
					} catch (InterruptedException ie) {
						// should tell app this exception
					}
				}
			}
			checkOnline();
		}
	}

	protected void checkDocRemoved(int timeout) throws JposException {
		// Keyed on the registered flag, not the inserted flag: an unregistered document counts as
		// already removed.
		if (!getHandleState().isDocRegistered()) {
			return;
		}
		if (getHandleState().isDocRegistered() && timeout == 0) {
			throw new JposException(JposConst.JPOS_E_TIMEOUT);
		} else if (timeout > 0) {
			synchronized (docRemovedLock) {
				try {
					docRemovedLock.wait(timeout);
				} catch (InterruptedException ie) {
					// should tell app this exception
				}
			}
			checkOnline();
			// aborted
			if (isAbort()) {
				// An abort ends the wait as a normal return rather than a timeout.
				setAbort(false); // instead of throwing exception
				return;
			}
			if (!getHandleState().isDocRemoved()) {
				throw new JposException(JposConst.JPOS_E_TIMEOUT);
			}
		} else {
			synchronized (docRemovedLock) {
				while (!getHandleState().isDocRemoved() && !isAbort()) {
					checkOnline();
					try {
						docRemovedLock.wait();
					} catch (InterruptedException ie) {
						// should tell app this exception
					}
				}
			}
			checkOnline();
		}
	}

	protected void checkCoverOpen() throws JposException {
		// check the state of the cover
		if (getHandleState().isCoverOpen()) {
			throw new JposException(JposConst.JPOS_E_FAILURE, "The cover is open");
		}
	}

	protected MICRHandle.State getHandleState() throws JposException {
		return ((MICRHandle) getHandle()).getMICRState();
	}
	protected MICRCmd.Factory getMICRCmdFactory() throws JposException {
		return getMICRHandle().getMICRCmdFactory();
	}

	protected MICRHandle getMICRHandle() throws JposException {
		return (MICRHandle) getHandle();
	}

	/**
	 * Called if a statusEvent occurs from underlying SDI layer 
	 * @param event
	 */
	protected void handleStatusEventOccurred(StatusEvent event) {
		// Status codes: 1 inserted, 2 registered, 3 removed; only a true value wakes the matching
		// waiter.
		MICRStatusEvent micrEvent = (MICRStatusEvent) event;

		if (micrEvent.getStatusCode() == 1 && micrEvent.getValue()) {
			// we have a notification that doc had been inserted
			// call from Handle
			synchronized (docInsertedLock) {
				docInsertedLock.notifyAll();
			}
		} else if (micrEvent.getStatusCode() == 2) {
			// we have a notification that doc had been registered
			// call from Handle
			if (micrEvent.getValue()) {
				//registered = true
				synchronized (docRegistrationLock) {
					docRegistrationLock.notifyAll();
				}
			} 
		} else if (micrEvent.getStatusCode() == 3 && micrEvent.getValue()) {
			// we have a notification that doc had been removed
			// call from Handle
			synchronized (docRemovedLock) {
				docRemovedLock.notifyAll();
			}
		}

	}

	/**
	 * Called if a data event occurs from the underlying SDI layer
	 * @param event
	 */
	// asyn call from Handle
	protected void handleDataEventOccurred(DataEvent event) {
		if (getTracer().isOn()) {
			getTracer().println("->handleDataEventOccurred()");
		}
		byte[] micrData = event.getData();

		// Raw bytes are dumped only when the trace level equals exactly this value, not at higher
		// levels.
		if( getTracer().getTraceLevel() == 859 ) {
			getTracer().println( 2, "RawData:" + Util.toFormatedHexString( micrData ));
		}

		getMICRParser().setData(micrData );
		try {
			DefaultMICRParser.SdiMICRDataEvent micrEvent = getMICRParser().getMICRDataEvent();

			// auto disabling feature
			synchronized (getState()) {
				if (getState().getAutoDisable()) {
					setDeviceEnabled(false);
					getState().setDeviceEnabled(false);
				}
			}
			// notify endInsertion
			synchronized (micrReadCompleteLock) {
				micrReadCompleteLock.notifyAll();
			}
			// if not good read fire errors, if good read fire good read
			if (!getMICRParser().errorOccurred()) {
				// this event is not fired but actually is a method invocation on
				// the eventSource
				// which causes the event to be fired
				getEventQueueManager().postEvent(micrEvent);
			} else {
				// A failure while posting the error event is dropped so the exit trace still runs.
				try {
					// fire error event
					getEventQueueManager().postEvent(getMICRParser().getMICRErrorEvent());
				} catch (Exception e) {
				}
			}
		} catch (Exception je) {
			if (getTracer().isOn()) {
				getTracer().print(je);
			}
		}
		if (getTracer().isOn()) {
			getTracer().println("<-handleDataEventOccurred()");
		}
	}

	protected void fireData(DefaultMICRParser.SdiMICRDataEvent micrEvent) throws JposException {
	}

	/**
	 * Helper method to return the MICR parser
	 * @return DefaultMICRParser
	 */
	protected DefaultMICRParser getMICRParser() {
		if (null == micrParser) {
			try {
				micrParser = new DefaultMICRParser(getJposEventSource(), this);
			} catch (JposException je) {
				if (Tracer.getInstance().isOn()) {
					Tracer.getInstance().print(je);
				}
			}
		}
		return micrParser;
	}

	/**
	 * Handle the various handle exceptions and throw corresponding JavaPOS exceptions
	 * @param errorCode
	 * @exception JposException
	 */
	protected void handleError(int errorCode) throws JposException {
		// Codes 0 and 1 become JPOS_E_FAILURE; any other code returns without throwing.
		switch (errorCode) {
			case 0 :
				throw new JposException(JposConst.JPOS_E_FAILURE);
			case 1 :
				// channel has been lost
				throw new JposException(JposConst.JPOS_E_FAILURE);
			default :
				break;
		}
	}

	/**
	 * Process offline event from handle channel
	 *  
	 * @param offlineEvent
	 */
	protected void handleOfflineEventOccurred(OfflineEvent offlineEvent) {
		super.handleOfflineEventOccurred(offlineEvent);
		unlockAll();
	}

	/**
	 * Wake up all threads waiting on the lock objects
	 */
	protected void unlockAll() {
		synchronized (docInsertedLock) {
			docInsertedLock.notifyAll();
		}
		synchronized (docRemovedLock) {
			docRemovedLock.notifyAll();
		}
		synchronized (micrReadCompleteLock) {
			micrReadCompleteLock.notifyAll();
		}
		synchronized (docRegistrationLock) {
			docRegistrationLock.notifyAll();
		}
	}

	/**
	 * Method for submitting any command and processing any error events
	 * @param cmd
	 * @throws JposException
	 */
	protected void submitCmd(HandleCmd cmd) throws JposException {
		
		// An error result is held until after recycle() so the command is returned before the
		// exception is thrown.
		JposException je = null;

		// submit command
		try {
			handle.submit(cmd);
			// Waits at most 10000 ms for completion before the result is read.
			cmd.waitUntilCompleted(10000);
			// check for result
			if (cmd.getResult().isInError()) {

				if (getTracer().isOn()) {
					getTracer().println("--> submitCmd() : cmd.getResult().getErrorCode() :" + cmd.getResult().getErrorCode() + "<--");
				}
				je = new JposException(JposConst.JPOS_E_FAILURE, "Error when sending command :" + cmd.getResult().getErrorCode());
			}
			cmd.recycle();

		} catch (HandleException he) {
			handleHandleException(he); // throws other types of JPOSExceptions
		} catch (Exception e) {
			if (getTracer().isOn()) {
				getTracer().print(e);
			}
			throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
		}
		if (je != null) {
			throw je;
		}
	}
	
	/**
	 * Built once; later calls return the same map, including the device-specific entries added
	 * after the common ones.
	 */
	protected Map getDevStatisticDefinitions() throws JposException {
		// check lazy init
		if (statisticDefinitions == null) {
			statisticDefinitions = new HashMap();
			statisticDefinitions.putAll(getCommonDevStatisticDefinitions("MICR"));
			statisticDefinitions.put("ManufactureDate", new StatisticDefinition("ManufactureDate", "Equipment", 0.0f, true));
			// Add device specific statistics here.
			statisticDefinitions.put("GoodReadCount", new StatisticDefinition("GoodReadCount", "Parameter", 16.0f, true, true));
			statisticDefinitions.put("FailedReadCount", new StatisticDefinition("FailedReadCount", "Parameter", 8.0f, true, true));
			statisticDefinitions.put(
				"IBM_CurrentMICRNoiseValue",
				new StatisticDefinition("IBM_CurrentMICRNoiseValue", "Manufacturer", 0.0f, true, false));
			statisticDefinitions.put("FailedDataParseCount", new StatisticDefinition("FailedDataParseCount", "Parameter", 0.0f, false, false));
			}

		return statisticDefinitions;
	}
	
    /**
     * Named after the handle when one is available; if getHandle() throws, the MICR device
     * category name is used instead.
     */
    protected Tracer getTracer() {
        if( tracer == null ) {
            String className = getClass().getName();
            className = className.substring( className.lastIndexOf('.') + 1);
            try {
                // if available use the handle name for the tracer, in case no handle, use deviceCategory name
                tracer = TracerFactory.getInstance().createTracer( getHandle().getName(),  className);
            }
            catch( Exception e ) {
                tracer = TracerFactory.getInstance().createTracer( DevCats.MICR_DEVCAT.toString(),  className);
            }
        }
        return tracer;
    }
}
