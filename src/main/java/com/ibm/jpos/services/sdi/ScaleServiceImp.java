/*
 * Reads weight from a scale by polling its device handle with a weight-request command until a
 * status event delivers a non-zero weight, a timer expires, or polling is stopped. readWeight
 * builds the command and hands it to the inner ScaleTimer, which runs on a new thread in async
 * mode and on the caller's thread in sync mode. Status and error events from the handle write the
 * shared fields weight and errorCode and stop the timer. A sync caller then turns errorCode into a
 * JposException, while an async read ends in a DataEvent or a queued ErrorEvent. postOpen copies
 * capabilities from the handle state, enables extended status and, if needed, sends a
 * configuration built from jpos.xml properties.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.ScaleServiceMsg;
import com.ibm.jpos.services.SdiScaleServiceImp;
import com.ibm.jpos.services.SdiScaleServiceState;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jpos.util.Timer;
import com.ibm.jpos.util.Timerable;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;
import com.ibm.posj.ScaleCmd;
import com.ibm.posj.ScaleConfig;
import com.ibm.posj.ScaleHandle;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.scale.ScaleHandleState;
import com.ibm.posj.util.DevCats;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;

/** 
 * Impl Scale Properties and Methods.
 */
public class ScaleServiceImp extends AbstractDeviceServiceImp implements SdiScaleServiceImp, JposConst {
	
	/**
	 * Created on first use by getTracer.
	 */
	private Tracer tracer = null;
	
	/**
	 * Holds the configuration last built by createConfig; each call replaces it.
	 */
	private ScaleConfig scaleConfig = null;
	
	/** stored errorCode to be used in the sync reaweight method */
	private int errorCode = 0;

	/** used as a check for ncr */
	private boolean centerZeroError = false;

	/** used to store timeout value for async readweight error retry */
	private int timeoutRetry = 0;

	/** boolean to check if the waitTimer for sync call has expired */
	private boolean waitTimerExpired = false;

	/** boolean to check if the pollingTimer has expired */
	private boolean poolTimerExpired = false;

	/** scaletimer class that is in charge of polling the weight request */
	private ScaleTimer scaleTimer = new ScaleTimer();

	/** boolean to check if an async call is in progress */
	private boolean isAsyncWeightPending = false;

	/** boolean to check if a sync call is in progress */
	private boolean isSyncWeightPending = false;

	/** used to store the returned weight */
	private int weight = 0;

	/**
	 * Read from the jpos entry in postOpen. When true, processErrorCode lets a sync timeout pass
	 * without an exception if the last centring error event was -1409.
	 */
	private boolean ncrCompatibilityMode = false;

	/**
	 * Message texts passed to addLogEntry when weight data, configuration or event posting fails.
	 */
	public final static String ERROR_PROCESSING_DATA = " Error when weight data was processed";

	public final static String ERROR_CONFIGURING_DEVICE = " Error when trying to configure the scale from jpos.xml";

	public final static String POST_ERROR = " Unable to post ErrorEvent ";

	/** 
	 * ScaleServiceImp constructor.
	 * 
	 * @param deviceServiceAbstraction
	 * @throws JposException
	 */
	ScaleServiceImp(DeviceServiceAbstraction deviceServiceAbstraction) throws JposException {
		super(deviceServiceAbstraction);
	}
	
	/**
	 * Accepted and ignored; no state is changed.
	 */
	public void setAutoDisable(boolean autoDisable) throws JposException {
		return;
	}
	
	/**
	 * Accepted and ignored; no state is changed.
	 */
	public void setDataEventEnabled(boolean enable) throws JposException {
		return;
	}

	/** 
	 * Stop the scaleTimer.
	 * 
	 * @throws JposException
	 * 
	 */
	public void clearInput() throws JposException {
		// Stopping the timer ends the polling loop after its current sleep and clears whichever
		// pending flag is set. Any exception, including one from the tracer, is reported as
		// JPOS_E_FAILURE.
		try {
			getTracer().println("clearInput in ServiceImp");
			scaleTimer.stop();
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_FAILURE, "Could not complete clearInput");
		}
	}

	/**
	 * In async mode the method returns once the polling thread starts, and the result arrives
	 * later as an event. In sync mode scaleTimer.run() blocks until a status event, an error event
	 * or the timer ends the loop, and then the shared fields are checked here.
	 */
	public void readWeight(int[] data, int timeout) throws JposException {
		ScaleHandle scaleHandle = (ScaleHandle) getHandle();
		ScaleCmd.Factory scaleCmdFactory = scaleHandle.getScaleCmdFactory();
		SdiScaleServiceState serviceState = getState();
		int weightUnit = serviceState.getWeightUnit();
		byte weightRequest = 0;
		ScaleCmd scaleCmd = null;
		// Kept so that an ErrorEvent answered with retry can start a new async read with the same
		// timeout.
		timeoutRetry = timeout;
		// weight request mode 1 for weight units 1 and 2, otherwise mode 0
		if (weightUnit == 3 || weightUnit == 4)
			weightRequest = 0;
		else if (weightUnit == 1 || weightUnit == 2)
			weightRequest = 1;
		else
			weightRequest = 0;
		// Clearing weight matters because the timer expiry callback reports a timeout only while
		// weight is still 0. Clearing errorCode keeps a code from an earlier read out of this one.
		data[0] = 0;
		weight = 0;
		errorCode = 0;

		getTracer().println("createWeightReqCmd with params : mode - " + weightRequest + ", Asyncmode - " + serviceState.getAsyncMode() + "weightData - " + data.toString() + " timeout - " + timeout);
		scaleCmd = scaleCmdFactory.createWeightReqCmd(weightRequest);

		if (serviceState.getAsyncMode()) {
			// Only one async read may run at a time. The flag is cleared by ScaleTimer.stop, by
			// the timer expiry callback, or when a status event stops the timer.
			if (isAsyncWeightPending) {
				if (getTracer().isOn())
					getTracer().println("Only one async call can be in progress");
				addLogEntry(3018, "Only one asynchronous call to readWeight can be in progress at a time", "Scale");
				throw new JposException(JPOS_E_ILLEGAL, "Only one asynchronous call to readWeight can be in progress at a time");
			} else {
				isAsyncWeightPending = true;
				scaleTimer.setCmd(scaleCmd);
				scaleTimer.reset(timeout);
				Thread t = new Thread(scaleTimer);
				t.setName("ScaleServiceImp." + "ScaleTimer");
				// State becomes busy before the thread starts, so a quick status event that sets
				// it back to idle cannot be overwritten by this call.
				getState().setState(JPOS_S_BUSY);
				t.start();
			}
		} else {
			if (data == null) {
				throw new JposException(JPOS_E_ILLEGAL, "weightData[] is null ");
			} else if (isAsyncWeightPending) {
				// A sync call made during an async read first waits for that read. The time left
				// on the wait timer then becomes the poll timeout, so time spent waiting comes out
				// of the caller's limit.
				timeout = waitForAsyncReadWeight2Complete(timeout);
			}
			isSyncWeightPending = true;
			scaleTimer.setCmd(scaleCmd);
			scaleTimer.reset(timeout);
			// Runs the poll loop on the caller's thread and returns only when the loop ends.
			scaleTimer.run();
		}

		// Only sync calls check the outcome here. Async outcomes are delivered by the status and
		// error event handlers or by the timer callback.
		if (!serviceState.getAsyncMode()) {
			// A nonzero code set by an error event or by the timer expiry makes processErrorCode
			// throw, except in the one 112 case that it lets pass.
			if (errorCode != 0)
				processErrorCode(errorCode);
			data[0] = weight;
			// MaximumWeight was set by initOpenProperties as the handle's maximum times 1000, so
			// the check is made in the same scaled units that processWeight produces.
			if (data[0] > serviceState.getMaximumWeight()) {
				getTracer().println("maximum weight exceeded in sync mode");
				addLogEntry(13003, "The weight was over MaximumWeight", "Scale");
				throw new JposException(JPOS_E_EXTENDED, 201, "The weight was over MaximumWeight");
			} else if (data[0] < 0) {
				getTracer().println("weight under zero.  Calibration error");
				addLogEntry(13005, "The weight is under zero", "Scale");
				throw new JposException(JPOS_E_EXTENDED, 202, "The weight is under zero");
			} else
				getTracer().println("WeightReqCmd completed with async mode " + serviceState.getAsyncMode() + " and weight " + data[0]);
		}

	}
	
	/**
	 * Submits one zero command through the handle. Only a HandleException is mapped to
	 * JPOS_E_FAILURE, after it is logged.
	 */
	public void zeroScale() throws JposException {
		if (getState().getCapZeroScale()) {

			try {
				ScaleHandle scaleHandle = (ScaleHandle) getHandle();
				ScaleCmd.Factory scaleCmdFactory = scaleHandle.getScaleCmdFactory();
				ScaleCmd scaleCmd = null;

				scaleCmd = scaleCmdFactory.createZeroScaleCmd();
				scaleHandle.submit(scaleCmd);
				scaleCmd.recycle();

			} catch (HandleException he) {
				addLogEntry(3017, he.toString(), "Scale");
				getTracer().println("HandleException received - " + he.toString());
				throw new JposException(JPOS_E_FAILURE, "Could not zeroScale see log for details");
			}
		} else {
			addLogEntry(3017, "CapZeroScale is false. Method not supported", "Scale");
			throw new JposException(JPOS_E_ILLEGAL, "CapZeroScale is false. Method not supported");
		}
	}
	
	public void displayText(String data) throws JposException {
		// Both paths end in JPOS_E_ILLEGAL; the log entry is written only when the capability,
		// null or length check fails.
		if (getState().getCapDisplayText() && data != null && data.length() <= getState().getMaxDisplayTextChars()) {
			throw new JposException(JPOS_E_ILLEGAL, "CapDisplayText is false. Method not supported");
		}
		addLogEntry(3017, "CapDisplayText is false. Method not supported", "Scale");
		throw new JposException(JPOS_E_ILLEGAL, "CapDisplayText is false. Method not supported");
	}

	public void setAsyncMode(boolean asyncMode) throws JposException {
		// Stored in the state; readWeight reads it at the start of the next call.
		getState().setAsyncMode(asyncMode);
	}
	
	public void setTareWeight(int tareWeight) throws JposException {
		// The capability was copied from the handle state in initOpenProperties; the value is
		// stored only when it is true.
		if (getState().getCapTareWeight()) {
			getState().setTareWeight(tareWeight);
		} else {
			addLogEntry(3017, "CapTareWeight is false. Method not supported", "Scale");
			throw new JposException(JPOS_E_ILLEGAL, "CapTareWeight is false. Method not supported");
		}
	}

	public void setUnitPrice(long unitPrice) throws JposException {
		// The value is stored only when the capability copied from the handle state is true.
		if (getState().getCapPriceCalculating()) {
			getState().setUnitPrice(unitPrice);
		} else {
			addLogEntry(3017, "CapPriceCalculating is false. Method not supported", "Scale");
			throw new JposException(JPOS_E_ILLEGAL, "CapPriceCalculating is false. Method not supported");
		}
	}

	public void setStatusNotify(int statusNotify) throws JposException {
		// Every value is rejected with JPOS_E_ILLEGAL.
		throw new JposException(JPOS_E_ILLEGAL);
	}

	
	/**
	 * Order matters here. The compatibility flag and capabilities are read first, then extended
	 * status is enabled. Configuration is sent only when the handle state is not yet marked
	 * configured, and setConfiguration marks it on success, so reopening an already configured
	 * handle skips this step.
	 */
	protected void postOpen(String logicalName) throws JposException {
		if (getTracer().isOn())
			getTracer().println("-->postOpen Scale - getHandleState().isConfigured() - " + getHandleState().isConfigured());

		ncrCompatibilityMode = ScaleConfigUtil.isNcrCompatibilityMode(getJposEntry());
		initOpenProperties();
		setExtendedStatus();
		if (!getHandleState().isConfigured())
			setConfiguration();
		
		// Power reporting is set to standard only for these three bus names; other buses keep what
		// the base state holds.
		if(getHandleInstance().getDevBus().getName().equals("USB") || getHandleInstance().getDevBus().getName().equals("HID")
				|| getHandleInstance().getDevBus().getName().equals("RS485"))
			getDeviceServiceState().setCapPowerReporting(JPOS_PR_STANDARD);
		// initialize the device service description
		// and physical description
		int deviceId = getDeviceInfoRequestCmd().getDeviceId();
		// Only device id 4002 gets its own description keys; any other id leaves the descriptions
		// unchanged.
		switch (deviceId) {
			case 4002 :
				getState().setDeviceServiceDescription(ScaleServiceMsg.SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY);
				getState().setPhysicalDeviceDescription(ScaleServiceMsg.SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY);
				getState().setPhysicalDeviceName(ScaleServiceMsg.SCALE_4698_PHYSICAL_DEVICE_NAME_KEY);
				break;
			default :
				break;
		}

	}
	/** 
	 * 
	 * Stop the scaleTimer when the device is disabled.
	 * 
	 */
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		// The base class runs first. Disabling then stops any active poll, so no read continues
		// while the device is disabled.
		super.setDeviceEnabled(deviceEnabled);
		if (!deviceEnabled) {
			scaleTimer.stop();
		}
	}
	
	/** 
	 * Stop the scaleTimer.
	 * 
	 * @throws JposException
	 * 
	 */
	protected void preRelease() throws JposException {
		// Ends any active poll before the device is released.
		scaleTimer.stop();
	}

	/** 
	 * Stop the scaleTimer.
	 * 
	 * @throws JposException
	 * 
	 */
	protected void preClose() throws JposException {
		// Ends any active poll before the device is closed.
		scaleTimer.stop();
	}

	/**
	 * Empty body; this class does not store the value.
	 */
	public void setFreezeEvents(boolean freezeEvents) throws JposException {
	}

	/** 
	 * Perform health check for scale service 
	 * 
	 */
	public boolean preCheckHealthExternal() {
		// Sends one test request through the handle. Either exception type is logged and turns the
		// result to false rather than being thrown.
		boolean checkHealthResults = true;
		try {
			SystemCmd systemCmd = getHandle().getSystemCmdFactory().createTestRequestCmd();
			getHandle().submit(systemCmd);
			systemCmd.recycle();
		} catch (HandleException he) {
			checkHealthResults = false;
			addLogEntry(3017, "preCheckHealth could not complete succesfully :" + he.toString(), "Scale");
		} catch (JposException je) {
			addLogEntry(3017, "preCheckHealth could not complete succesfully :" + je.toString(), "Scale");
			checkHealthResults = false;
		}

		return checkHealthResults;
	}

	
	/**
	 * The status code of a status event is taken as the raw weight. Zero means no weight and is
	 * ignored, so polling goes on. A non-zero value is scaled by processWeight: a code of 5
	 * becomes 5000 with weight unit 1 and 80 with unit 3.
	 */
	protected void handleStatusEventOccurred(StatusEvent statusEvent) {
		// A possible weight was returned
		int[] weight = new int[1];
		weight[0] = statusEvent.getStatusCode();
		getTracer().println("Status event received with status code " + weight[0]);
		if (weight[0] == 0)
			return;
		processWeight(weight, getState().getWeightUnit());
		// The flag must be read before scaleTimer.stop clears it, or the DataEvent below would
		// never be posted.
		boolean weightRequestPending = isAsyncWeightPending;
		scaleTimer.stop();
		try {
			// Storing the weight in the shared field lets a sync readWeight pick it up after run
			// returns. It also keeps the expiry callback from reporting a timeout, since that
			// callback checks for weight 0.
			this.weight = weight[0];
			getState().setState(JPOS_S_IDLE);
			if (weightRequestPending) {
				DataEvent evt = new DataEvent(getJposEventSource(), weight[0]);
				getEventQueueManager().postEvent(evt);
				// With AutoDisable set, one data event disables the device.
				if (getState().getAutoDisable()) {
					getState().setDeviceEnabled(false);
				}
				getTracer().println("DataEvent posted with an status of " + weight[0]);
			}
		} catch (JposException e) {
			addLogEntry(1013, ERROR_PROCESSING_DATA, "Scale");
			try {
				// Break the chain and send errorEvent
				JposEvent evt = null;
				// When posting the data fails, a clear-response ErrorEvent is queued instead; its
				// container's doneFiring then sets the state to idle and stops input.
				evt = new ErrorEvent(getJposEventSource(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT_DATA, JPOS_ER_CLEAR);
				getEventQueueManager().postEvent(new ScaleErrorEventContainer(evt));
			} catch (JposException ex) {
				addLogEntry(1007, POST_ERROR, "Scale");
			}

		}
	}
	
	/**
	 * -100 returns at once. Other codes either only update the centring flag and let polling
	 * continue, or end the read.
	 */
	protected void handleErrorEventOccurred(com.ibm.posj.event.ErrorEvent errorEvent) {
		int hErrorCode = errorEvent.getErrorCode();
		getTracer().println("Error event occurred with an error code of " + hErrorCode + errorEvent.getErrorMessage());
		// Ignore NO ERROR now
		if (hErrorCode == -100)
			return;
		// Both flags are captured before the timer is stopped, because stop clears whichever one
		// is set.
		boolean weightRequestPending = isAsyncWeightPending;
		boolean weightRequestPendingSync = isSyncWeightPending;
		switch (hErrorCode) {
			case -1412 :
			case -1411 :
			case -1410 :
			case -1409 : // weight not at center of zero
			case -1407 :
			case -1406 :
			case -1405 :
			case -1404 :
			case -1403 :
			case -1402 :
			case -1401 :
			case -103 :
			case -102 :
				// Each code in this group overwrites the flag, so it is true only when the latest
				// of them was -1409.
				centerZeroError = (hErrorCode == -1409);
				break;
			case -1408 : // weight over capacity
				getTracer().println("scale over capacity error event");
				scaleTimer.stop();
				addLogEntry(13003, errorEvent.getErrorMessage(), "Scale");
				// The sync flag is tested first. A sync read gets the code through errorCode,
				// which readWeight passes to processErrorCode after run returns. An async read
				// gets an ErrorEvent with extended code 201 instead.
				if (weightRequestPendingSync) {
					errorCode = -1408;
				} else if (weightRequestPending) {
					try {
						JposEvent evt = new ErrorEvent(getJposEventSource(), JPOS_E_EXTENDED, 201, JPOS_EL_INPUT, JPOS_ER_CLEAR);
						getEventQueueManager().postEvent(new ScaleErrorEventContainer(evt));
						getTracer().println("ErrorEvent posted with an errorcode of -1408");
					} catch (JposException e) {
						addLogEntry(1007, POST_ERROR, "Scale");
					}
				}
				break;
			case -101 : // command rejected
				getTracer().println("cmd rejected error event");
				scaleTimer.stop();
				addLogEntry(1008, errorEvent.getErrorMessage(), "Scale");
				// -101 follows the same split: errorCode for a sync read, an ErrorEvent with
				// JPOS_E_FAILURE for an async one.
				if (weightRequestPendingSync) {
					errorCode = -101;
				} else if (weightRequestPending) {
					try {
						JposEvent evt = new ErrorEvent(getJposEventSource(), JPOS_E_FAILURE, 0, JPOS_EL_INPUT, JPOS_ER_CLEAR);
						getEventQueueManager().postEvent(new ScaleErrorEventContainer(evt));
						getTracer().println("ErrorEvent posted with an errorcode of -101");
					} catch (JposException e) {
						addLogEntry(1007, POST_ERROR, "Scale");
					}
				}
				break;
		}

	}

	
	/**
	 * Extended status is enabled again each time the device comes online. A failure is swallowed
	 * so that the base online handling still runs.
	 */
	protected void handleOnlineEventOccurred(OnlineEvent onlineEvent) {
		try {
			// Set extended status
			setExtendedStatus();
		} catch (JposException e) {
			/* empty */
		}
		super.handleOnlineEventOccurred(onlineEvent);
	}
	
	
	/**
	 * Built once and cached in the inherited field. Later calls return the same map: the common
	 * statistics plus the two scale entries.
	 */
	protected Map getDevStatisticDefinitions() throws JposException {
		if (statisticDefinitions == null) {
			statisticDefinitions = new HashMap();
			statisticDefinitions.putAll(getCommonDevStatisticDefinitions("Scale"));
			// device specific stats
			statisticDefinitions.put("GoodWeightReadCount", new StatisticDefinition("GoodWeightReadCount", "Parameter", 0.0f, false));
			statisticDefinitions.put("ManufacturerName", new StatisticDefinition("ManufacturerName", "Equipment", 0.0f, true, "OEM"));
		}
		return statisticDefinitions;
	}

	/** 
	 * Get the jpos.xml information about the scale configuration.  
	 * 
	 * @return JposEntry that contains the jpos.xml configuration information
	 * @throws JposException
	 * 
	 */
	protected JposEntry getJposEntry() throws JposException {
		return getState().getJposEntryInfo().getJposEntry();
	}
	
	/** 
	 * Send setConfiguration message to the scale.  
	 * 
	 * @throws JposException
	 * 
	 */
	protected void setConfiguration() throws JposException {
		// On success the handle state is marked configured. A HandleException is logged and passed
		// to handleHandleException; any other exception, including one thrown from createConfig,
		// becomes JPOS_E_FAILURE.
		ScaleHandle scaleHandle = (ScaleHandle) getHandle();
		try {
			ScaleCmd.Factory scaleCmdFactory = scaleHandle.getScaleCmdFactory();
			ScaleCmd scaleCmd = scaleCmdFactory.createConfigScaleCmd(createConfig());
			scaleHandle.submit(scaleCmd);
			scaleCmd.recycle();
			getHandleState().setConfigured(true);
		} catch (HandleException he) {
			addLogEntry(4001, he.toString(), "Scale");
			handleHandleException(he);
		} catch (Exception e) {
			throw new JposException(JPOS_E_FAILURE, e.getMessage(), e);
		}

	}
	/**
	 * Sets the scale to send extended information with the weight packet.  This will add Status information to the
	 * device handle state
	 * @throws JposException
	 * 
	 */
	protected void setExtendedStatus() throws JposException {
		// Errors are handled as in setConfiguration: HandleException goes to
		// handleHandleException, and anything else becomes JPOS_E_FAILURE.
		ScaleHandle scaleHandle = (ScaleHandle) getHandle();
		try {
			ScaleCmd.Factory scaleCmdFactory = scaleHandle.getScaleCmdFactory();
			ScaleCmd scaleCmd = scaleCmdFactory.createEnableExtendedStatusCmd(true);
			scaleHandle.submit(scaleCmd);
			scaleCmd.setCompleted(false);
			// Sleep a little to allow the scale to process
			scaleCmd.waitUntilCompleted(100L);
			scaleCmd.recycle();
		} catch (HandleException he) {
			addLogEntry(4001, he.toString(), "Scale");
			handleHandleException(he);
		} catch (Exception e) {
			throw new JposException(JPOS_E_FAILURE, e.getMessage(), e);
		}

	}
	/**
	 * Get the scale state
	 * 
	 * @return SdiScaleServiceState scale service state
	 * 
	 */
	protected SdiScaleServiceState getState() {
		// Casts the shared device state, so the base must hold an SdiScaleServiceState or a
		// ClassCastException is thrown.
		return (SdiScaleServiceState) getDeviceServiceState();
	}

	/** 
	 * Default scale configuration variables are set.  
	 * 
	 * @return created ScaleConfig with default values
	 * @throws JposException
	 * 
	 */
	protected ScaleConfig createDefaultConfig() throws JposException {
		// These defaults stay in force for every property that jpos.xml does not supply.
		ScaleConfig config = new ScaleConfig();
		config.setOperationMode((byte) 0); // us operation mode
		config.setDisplayRequired(false);
		config.setCenterOfZero(false);
		config.setWeighMode((byte) 0);
		config.setEnforceZeroReturn(false);
		config.setVibrationSensitivity((byte) 0);
		config.setFiveDigitWeight(false);
		return config;
	}
	/** 
	 * Processed scale configuration variables from the jpos.xml. 
	 * 
	 * @return modified ScaleConfig from the xml values
	 * @throws JposException
	 * 
	 */
	protected ScaleConfig createConfig() throws JposException {
		// Each recognised property overrides one default, and unknown names are skipped. "US" or
		// "UK" in any case selects operation mode 0 or 1; other strings keep 0. Byte settings are
		// parsed from strings, so "2" becomes 2. A JposException or NullPointerException ends the
		// loop, but the config built so far is still returned. Parse and cast exceptions are not
		// caught here and reach setConfiguration.
		scaleConfig = createDefaultConfig();
		try {
			Iterator properties = getJposEntry().getProps();
			JposEntry.Prop prop = null;
			while (properties.hasNext()) {
				prop = (JposEntry.Prop) properties.next();
				String propName = prop.getName();
				if (propName.equals("com.ibm.jpos.sdi.config.Scale.operationMode")) {
					String propValue = (String) prop.getValue();
					if (propValue.equalsIgnoreCase("US"))
						scaleConfig.setOperationMode((byte) 0);
					else if (propValue.equalsIgnoreCase("UK"))
						scaleConfig.setOperationMode((byte) 1);
				} else if (propName.equals("com.ibm.jpos.sdi.config.Scale.displayRequired")) {
					Boolean propBoolean = (Boolean) prop.getValue();
					scaleConfig.setDisplayRequired(propBoolean.booleanValue());
				} else if (propName.equals("com.ibm.jpos.sdi.config.Scale.centerOfZero")) {
					Boolean propBoolean = (Boolean) prop.getValue();
					scaleConfig.setCenterOfZero(propBoolean.booleanValue());
				} else if (propName.equals("com.ibm.jpos.sdi.config.Scale.weighMode")) {
					String propValue = (String) prop.getValue();
					byte weighMode = Byte.parseByte(propValue);
					scaleConfig.setWeighMode(weighMode);
				} else if (propName.equals("com.ibm.jpos.sdi.config.Scale.enforceZeroReturn")) {
					Boolean propBoolean = (Boolean) prop.getValue();
					scaleConfig.setEnforceZeroReturn(propBoolean.booleanValue());
				} else if (propName.equals("com.ibm.jpos.sdi.config.Scale.vibrationSensitivity")) {
					String propValue = (String) prop.getValue();
					byte vibration = Byte.parseByte(propValue);
					scaleConfig.setVibrationSensitivity(vibration);
				} else if (propName.equals("com.ibm.jpos.sdi.config.Scale.fiveDigitWeight")) {
					Boolean propBoolean = (Boolean) prop.getValue();
					scaleConfig.setFiveDigitWeight(propBoolean.booleanValue());
				}
			}
		} catch (JposException je) {
			addLogEntry(1003, ERROR_CONFIGURING_DEVICE, "Scale", 2);
		} catch (NullPointerException npe) {
			addLogEntry(1003, ERROR_CONFIGURING_DEVICE, "Scale", 2);
		}
		return scaleConfig;
	}
	
	/** 
	 * Class to save of the variables used in the service to send the timer 
	 * variables need to send readWeight and knowing if the timer is currently 
	 * running. 
	 * 
	 */
	protected class ScaleTimer implements Runnable {

		private int timeout = 0; //store the timeout parameter

		private boolean isRunning = false; //boolean storing if the polling is running

		private ScaleCmd scaleCmd = null; //cmd used to send the cmd

		/**
		 * Created on the first run by getTimer and reused afterwards.
		 */
		private Timer poolTimer = null; //raw timer

		ScaleTimer() {
			scaleCmd = null;
			timeout = 0;
			isRunning = false;
		}

		/**
		 * @param cmd
		 */
		public void setCmd(ScaleCmd cmd) {
			scaleCmd = cmd;
		}

		/**
		 * @param timeout_
		 */
		public void reset(int timeout_) {
			// Clears the outer poolTimerExpired so that an expiry from an earlier read does not
			// end the next loop at once.
			timeout = timeout_;
			isRunning = false;
			poolTimerExpired = false;
		}

		/**
		 * @return boolean isRunning
		 */
		public boolean isRunning() {
			return isRunning;
		}

		/**
		 * @return !isRunning
		 */
		public boolean isStopped() {
			return !isRunning;
		}

		/**
		 * Clears only one pending flag, async first. The loop in run sees isRunning false after
		 * its current sleep and exits.
		 */
		public void stop() {
			isRunning = false;
			if (isAsyncWeightPending) {
				isAsyncWeightPending = false;
			} else if (isSyncWeightPending) {
				isSyncWeightPending = false;
			}
		}

		/**
		 * Submits the command every getReadPollingWait milliseconds while the handle is online,
		 * until the expiry callback sets poolTimerExpired or stop clears isRunning. With a 1000 ms
		 * timeout and no weight arriving, the loop makes roughly four submissions at 300 ms
		 * spacing. Submit errors and interrupts are only traced, and polling continues.
		 */
		public void run() {

			poolTimerExpired = false;
			isRunning = true;
			getTimer();
			// a timeout of -1 waits without a time limit
			if (timeout != -1) {
				poolTimer.setTime(timeout);
				poolTimer.start();
			}

			while (!poolTimerExpired && isRunning) {
				try {

					if (handle.isOnline()) {
						handle.submit(scaleCmd);
					}
					Thread.sleep(getReadPollingWait());
				} catch (HandleException he) {
					getTracer().println("A Handle exception was received during sendweight");
				} catch (InterruptedException e) {
					getTracer().println("Interrupeted exception received during continues sendweigth");

				}
				// The command is recycled after every pass, whether or not it was submitted.
				scaleCmd.recycle();
			}
			isRunning = false;
			// Leaves the reused timer at zero time and reset, ready for the next read.
			poolTimer.setTime(0);
			poolTimer.reset();
			getTracer().println("readweight pooling finished isRunning - " + isRunning + "poolTimerExpired - " + poolTimerExpired);
		}
		/** 
		 * get the wait between weight requests
		 * 
		 * @return 300 ms.
		 * 
		 */
		protected int getReadPollingWait() {
			return 300;
		}

		/**
		 * The callback always marks the poll expired. It reports a timeout only while no weight
		 * has arrived and a read is still pending: an async read gets a JPOS_E_TIMEOUT ErrorEvent,
		 * and a sync read gets errorCode 112, which processErrorCode turns into JPOS_E_TIMEOUT.
		 */
		protected Timer getTimer() {

			if (getpoolTimer() == null) {
				setpoolTimer(new Timer(new Timerable() {
					public void timerExpired() {
						if (getTracer().isOn())
							getTracer().println("timerexpired executed isAsyncWeightPending - " + isAsyncWeightPending + "isSyncWeightPending - " + isSyncWeightPending);
						poolTimerExpired = true;
						if (weight == 0 && (isAsyncWeightPending || isSyncWeightPending)) {
							if (isAsyncWeightPending) {
								isAsyncWeightPending = false;
								try {
									JposEvent evt = new ErrorEvent(getJposEventSource(), JPOS_E_TIMEOUT, 0, JPOS_EL_INPUT, JPOS_ER_CLEAR);
									getEventQueueManager().postEvent(new ScaleErrorEventContainer(evt));
									getTracer().println("ErrorEvent posted with an errorcode of timeout");
									addLogEntry(1005, "A stable non-zero weight was not available before timeout milliseconds elapsed", "Scale");
								} catch (JposException e) {
									addLogEntry(1007, POST_ERROR, "Scale");
								}
							} else {
								isSyncWeightPending = false;
								errorCode = 112;
							}
						}
					}
				}));
			}
			return getpoolTimer();
		}

		protected void setpoolTimer(Timer timer) {
			poolTimer = timer;
		}

		protected Timer getpoolTimer() {
			return poolTimer;
		}

	} //end class ScaleTimer in ScaleServiceImp

	//private class for aysnc error events 
	private class ScaleErrorEventContainer implements JposEventContainer {
		private ErrorEvent errorEvent;

		public ScaleErrorEventContainer(JposEvent evt) throws JposException {
			// The cast means only an ErrorEvent may be passed; anything else throws
			// ClassCastException.
			errorEvent = (ErrorEvent) evt;
		}

		public JposEvent getJposEvent() {
			return errorEvent;
		}

		public void prepareToFire() {
			getTracer().println(" preparetotfire in scaleventcontainer ");
		}

		/**
		 * Retry reruns readWeight in async mode with the saved timeout and then restores the
		 * previous mode. Clear sets the state to idle and stops polling. Continue-input does the
		 * same only for the input locus, so events posted with the input-data locus are left as
		 * they are.
		 */
		public void doneFiring() {
			getTracer().println(" ScaleErrorEventContainer.doneFiring().. ");
			switch (errorEvent.getErrorResponse()) {
				case JPOS_ER_RETRY :
					try {
						getTracer().println(" JPOSRETRY in donefiring ");
						boolean prevMode = getState().getAsyncMode();
						int x[] = new int[1];
						getState().setAsyncMode(true);
						// The pending flag was cleared before the error was posted, so the new
						// async read is accepted. The array is discarded because the result
						// arrives as a DataEvent, and a failure is only traced.
						readWeight(x, timeoutRetry);
						getState().setAsyncMode(prevMode);
					} catch (jpos.JposException e1) {
						getTracer().println("JposException caught during readWeight retry ");
					}
					break;

				case JPOS_ER_CLEAR :
					getTracer().println("ScaleServiceImp doneFiring().. clear");
					try {
						getState().setState(JPOS_S_IDLE);
						clearInput();
					} catch (JposException e) {
						/* empty */
					}
					break;

				case JPOS_ER_CONTINUEINPUT :
					getTracer().println("ScaleServiceImp doneFiring().. continueInput");
					if (errorEvent.getErrorLocus() == JPOS_EL_INPUT) {
						try {
							clearInput();
							getState().setState(JPOS_S_IDLE);
						} catch (JposException e) {
							/* empty */
						}
					}
			}
		}

	}

	/**
	 * Lazily creates the tracer for this service.
	 */
	protected Tracer getTracer() {
		// The tracer is named after the simple class name, so
		// com.ibm.jpos.services.sdi.ScaleServiceImp gives ScaleServiceImp. If the handle name
		// cannot be obtained, the scale device category is used instead.
		if (tracer == null) {
			String traceName = getClass().getName();
			traceName = traceName.substring(traceName.lastIndexOf('.') + 1);
			try {
				tracer = TracerFactory.getInstance().createTracer(getHandle().getName(), traceName) ;
			} catch (Exception e) {
				 tracer = TracerFactory.getInstance().createTracer(DevCats.SCALE_DEVCAT.toString(), traceName);
			}
		}
		return tracer;
	}
	
	/**
	 * Blocks in 300 ms steps until the async read clears its flag or the wait timer expires. With
	 * a timeout of -1 no timer starts, so the wait has no limit and the -1 is returned unchanged.
	 */
	private int waitForAsyncReadWeight2Complete(int timeout) throws JposException {
		if (getTracer().isOn())
			getTracer().println("sync cmd waiting for Async cmd to complete");
		waitTimerExpired = false;
		Timer waitTimer = new Timer(new Timerable() {
			public void timerExpired() {
				waitTimerExpired = true;
			}
		});

		if (timeout != -1) {
			waitTimer.reset();
			waitTimer.setTime(timeout);
			waitTimer.start();
		}

		while (isAsyncWeightPending && !waitTimerExpired) {
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
				/* empty */
			}
		}
		if (timeout != -1) {
			waitTimer.stop();
			// The remaining time, cast from long to int, becomes the sync poll timeout.
			timeout = (int) waitTimer.getTimeLeft();
		}
		// Expiry throws even if the async read finished in the same step.
		if (waitTimerExpired) {
			throw new JposException(JPOS_E_TIMEOUT, "A stable non-zero weight was not available before timeout milliseconds elapsed");
		}
		return timeout;
		
	}

	/**
	 * Maps a code to an exception: -1408 to extended 201, 112 to timeout, -101 to failure, and any
	 * other nonzero code to timeout. Only 112 may return normally, when compatibility mode is on
	 * and the last centring error was -1409; readWeight then reports the weight field as it
	 * stands.
	 */
	private void processErrorCode(int errorCode) throws JposException {
		if (errorCode == -1408) {
			getTracer().println("Scale over capacity in syncmode");
			addLogEntry(3017, "The weight was over MaximumWeight", "Scale");
			throw new JposException(JPOS_E_EXTENDED, 201, "The weight was over MaximumWeight");

		} else if (errorCode == 112) {
			if (ncrCompatibilityMode && centerZeroError)
				return;

			getTracer().println("timeout in sync mode ");
			addLogEntry(3017, "A stable non-zero weight was not available before timeout milliseconds elapsed", "Scale");
			throw new JposException(JPOS_E_TIMEOUT, "A stable non-zero weight was not available before timeout milliseconds elapsed");

		} else if (errorCode == -101) {
			getTracer().println("CMD REJECTED ");
			addLogEntry(3017, "The device could not complete the operation, command was rejected. error code -  -101", "Scale");
			throw new JposException(JPOS_E_FAILURE, "The device could not complete the operation see log for details");

		} else {
			getTracer().println("undefined error code in sync mode. error code - " + errorCode);
			addLogEntry(3017, "undefined error code in sync mode. error code -" + errorCode, "Scale");
			throw new JposException(JPOS_E_TIMEOUT, "A stable non-zero weight was not available before timeout milliseconds elapsed");

		}
	}

	/**
	 * Copies the capabilities from the handle state into the service state. MaximumWeight and
	 * WeightUnit are converted by the helpers below; readWeight and processWeight rely on those
	 * converted values.
	 */
	private void initOpenProperties() throws JposException {
		getState().setCapDisplay(getHandleState().getCapDisplay());
		getState().setCapDisplayText(getHandleState().getCapDisplayText());
		getState().setCapPriceCalculating(getHandleState().getCapPriceCalculating());
		getState().setCapTareWeight(getHandleState().getCapTareWeight());
		getState().setCapZeroScale(getHandleState().getCapZeroScale());
		getState().setMaxDisplayTextChars(getHandleState().getMaxDisplayTextChars());
		getState().setMaximumWeight(getMaxWeight());
		getState().setWeightUnit(getWeightUnits());
	}

	private ScaleHandleState getHandleState() throws JposException {
		ScaleHandle scaleHandle = (ScaleHandle) getHandle();
		return scaleHandle.getHandleState();
	}

	private int getMaxWeight() throws JposException {
		// The device maximum is multiplied by 1000 and truncated, so 15.0 becomes 15000 and 0.0025
		// becomes 2.
		return (int) (getHandleState().getMaxWeight() * 1000.0);
	}

	// maps the device weight unit to the service weight unit
	private int getWeightUnits() throws JposException {
		int weightUnit = 4;
		// Device units 3, 1 and 2 become 1, 2 and 3; any other value becomes 4.
		int devUnits = getHandleState().getWeightUnit();
		if (devUnits == 3)
			weightUnit = 1;
		else if (devUnits == 1)
			weightUnit = 2;
		else if (devUnits == 2)
			weightUnit = 3;
		else
			weightUnit = 4;
		return weightUnit;
	}
	
	/**
	 * Scales data[0] in place. Unit 1 multiplies by 1000 and unit 3 by 16, so 2 becomes 2000 or
	 * 32. Units 2 and 4 leave the value unchanged.
	 */
	protected void processWeight(int[] data, int weightUnits) {
		if (weightUnits == 1) {
			data[0] *= 1000;
		} else if (weightUnits == 3) {
			data[0] *= 16;
		}
	}

}
