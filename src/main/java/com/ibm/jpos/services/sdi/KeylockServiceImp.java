/*
 * Keylock device service that tracks the key position from device status events and lets callers
 * block until it changes. When the device is enabled, initKeyStatus registers a one-shot listener,
 * submits a status request and waits on initLock for the reply or an error. After that,
 * handleStatusEventOccurred maps each status code through assignUPosConstans and the configured
 * mapping, stores the new position, posts a StatusUpdateEvent and wakes threads waiting in
 * waitForKeylockChange through posmKbdStatusChangeLock. postOpen sets the position count from the
 * device ID and type, and a configured count can override it.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.KeylockServiceMsg;
import com.ibm.jpos.services.KeylockServiceState;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.DefaultHandleListener;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.KeylockHandle;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevCats;

import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.StatusUpdateEvent;

public class KeylockServiceImp extends AbstractDeviceServiceImp implements com.ibm.jpos.services.KeylockServiceImp{


	/**
	 * Registered only for the length of initKeyStatus; it fills statusEventOccurred,
	 * errorEventOccurred, keylockStatusCode and errorEventCode.
	 */
	private Handle.Listener initStatusHandleListener = new KeylockServiceImp.InitStatusHandleListener();
	/**
	 * Both flags are cleared just before each status request and are read by waitForInitCompletion
	 * after each wake.
	 */
	private boolean statusEventOccurred = false;
	private boolean errorEventOccurred = false;
	private Object initLock = new Object();
	private int errorEventCode = -1;
	/**
	 * Mapped key position from the initial status reply; it stays -1 until a reply arrives.
	 */
	private int keylockStatusCode = -1;
	/**
	 * The event handler notifies waiters only while this is true and clears it after notifying, so
	 * waiters set it again before each wait.
	 */
	private boolean waitingForKeylockChange = false;
	private Object posmKbdStatusChangeLock = new Object();
	private boolean isInitializing = false;
	private Tracer tracer = null;
	/**
	 * Table applied to every reported position through KeylockConfigUtil.mapKeyLockPosition;
	 * postOpen replaces it with the table read from the JposEntry.
	 */
	private HashMap mapping = new HashMap();


    KeylockServiceImp(DeviceServiceAbstraction dsa){
    	super(dsa);
    }

	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		super.setDeviceEnabled(deviceEnabled);
		if (deviceEnabled){
			// The enabled listener is taken off while initKeyStatus runs, so the initial status
			// reply does not reach it, and it is added back afterwards.
			getHandle().removeHandleListener(getEnabledHandleListener());
			initKeyStatus();
			getHandle().addHandleListener(getEnabledHandleListener());
		}
	}

	/**
	 * A keyPosition of 0 means any change from the position at entry, as the two wait helpers test
	 * it.
	 */
	public void waitForKeylockChange(int keyPosition, int timeout) throws JposException {
	    waitingForKeylockChange = true;
		int initKeyPos = getState().getKeyPosition();

		// The requested position is already current, so the call returns at once whatever the
		// timeout.
		if (keyPosition == initKeyPos){return;}

		// A positive timeout is a bounded wait, 0 checks once without waiting, and -1 waits with
		// no limit; other negative values return without waiting.
		if (timeout>0){
			if (waitForKeylockChange_timeoutMoreZero(initKeyPos, keyPosition, timeout)){
				//comin here we know its a position change from initial position
				return;
			}else{
				throw new JposException(JposConst.JPOS_E_TIMEOUT);
			}
		}else if (timeout == 0){
			if (initKeyPos != keyPosition){
				throw new JposException(JposConst.JPOS_E_TIMEOUT);
			}
			return;
		}
		else if (timeout == -1){
				waitForKeylockChange_timeoutForever(initKeyPos, keyPosition);
			return;
		}
	}


/**
 * Build the HashMap holding stats plus get device specific
 */
protected Map getDevStatisticDefinitions() throws JposException {

    // Only the listed device IDs mark the statistics as supported; other devices still get the
    // same entries, flagged unsupported.
    int kbdId = getDeviceInfoRequestCmd().getDeviceId();
	boolean isStatSupported = false;

	if (kbdId == 2955 ||
		kbdId == 2953 ||
		kbdId == 2954 ||
		kbdId == 2958 ||
		kbdId == 2956 ||
		kbdId == 2957 ||
		kbdId == 2961 ||
		kbdId == 2959 ||
		kbdId == 2960 ) {
		    isStatSupported = true;
		}

	// The map is built once and cached, so isStatSupported affects only the first call.
	if (statisticDefinitions == null) {
		statisticDefinitions = new HashMap();

		statisticDefinitions.putAll(getCommonDevStatisticDefinitions("Keylock"));
		statisticDefinitions.put("LockPositionChangeCount", new StatisticDefinition("LockPositionChangeCount","Parameter", 0.0F, isStatSupported));
		statisticDefinitions.put("IBM_PowerCycleCount", new StatisticDefinition("IBM_PowerCycleCount","Manufacturer", 0.0F, isStatSupported));
		statisticDefinitions.put("IBM_UnexpectedResetsCount", new StatisticDefinition("IBM_UnexpectedResetsCount","Manufacturer", 0.0F, isStatSupported));
		statisticDefinitions.put("ManufactureDate", new StatisticDefinition("ManufactureDate","Equipment", 0.0F, isStatSupported));
		statisticDefinitions.put("HoursPoweredCount", new StatisticDefinition("HoursPoweredCount","Parameter",0.0F,isStatSupported));
	}
	return statisticDefinitions;
}

/**
 * Set mapping
 *
 */
protected void setMapping(HashMap m) {
	mapping = m;
}

/**
 * Setup the number of positions of keylock
 *
 */
protected void postOpen(String logicalName) throws JposException {
	int devId = getDeviceInfoRequestCmd().getDeviceId();
	int devType = getDeviceInfoRequestCmd().getDeviceType();

	// Device IDs not listed leave the position count as it was; a configured count can still set
	// it below.
	switch (devId){

		case 2911 :
		case 2952 : {
			getState().setPositionCount(3);
			break;
		} // end case 2911, 2952

		case 2912 :
		case 2913 :
		case 2914 :
		case 2953 :
		case 2954 :
		case 2955 :
		case 2956 :
		case 2957 :
		case 2958 :
		case 2959 :
		case 2960 :
		case 2961 :
		case 2962 :
		case 2963 :
		case 2964 : {
			if (devType == 2902) {
				getState().setPositionCount(4);
			} else {
				getState().setPositionCount(2);
			}
			break;
		} // end case 2912, 2913, 2914, 2953, 2954, 2955, 2956, 2957, 2958, 2959, 2960, 2961, 2962, 2963, 2964

		case 2915 :
		case 2917 :
		case 2918 :
		case 2919 :
		case 2928 :
		case 2933 :
		case 2935 :
		case 2936 :
		case 2938 :
		case 2944 : {
			getState().setPositionCount(2);
			break;
		}// end case 2915, 2917, 2918, 2919, 2928, 2933, 2935, 2936, 2938, 2944

		case 2916 :
		case 2920 :
		case 2921 :
		case 2922 :
		case 2923 :
		case 2929 :
		case 2934 :
		case 2937 :
		case 2939 :
		case 2940 :
		case 2945 :
		case 2951 : {

			// A count already set to 6 is kept, and the descriptions and name are left unchanged
			// with it.
			if (getState().getPositionCount() != 6){
			getState().setPositionCount(4);
			getState().setDeviceServiceDescription(KeylockServiceMsg.IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION);
			getState().setPhysicalDeviceDescription(KeylockServiceMsg.IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION);
			getState().setPhysicalDeviceName(KeylockServiceMsg.IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME);}
			break;
		}// end case 2916, 2920, 2921, 2922, 2923, 2929, 2934, 2937, 2939, 2940, 2945, 2951

		case 2924 : {
			getState().setPositionCount(5);
			getState().setDeviceServiceDescription(KeylockServiceMsg.IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION);
			getState().setPhysicalDeviceDescription(KeylockServiceMsg.IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION);
			getState().setPhysicalDeviceName(KeylockServiceMsg.IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME);
			break;
		}// end case 2924


	}

	// The mapping read from the entry replaces any table given through setMapping.
	mapping = KeylockConfigUtil.createKeyLockMapping(getState().getJposEntryInfo().getJposEntry());
    int numOfPositions = KeylockConfigUtil.getPositionCountDefined(getState().getJposEntryInfo().getJposEntry());
	// Only a positive configured count overrides the count chosen from the device ID.
	if (numOfPositions > 0) {
		if (getTracer().isOn()) getTracer().println(2, "PostOpen(): found com.ibm.jpos.sdi.config.Keylock.PositionCount using user value.");
		getState().setPositionCount(numOfPositions);
	}

	if (getTracer().isOn()) getTracer().println(3, "-->PostOpen(): position count "+ getState().getPositionCount() + "<-");
	// Standard power reporting is advertised only for these three bus names; any other bus leaves
	// the capability as it was.
	if (getHandleInstance().getDevBus().getName().equals("USB") ||
		getHandleInstance().getDevBus().getName().equals("HID") ||
		getHandleInstance().getDevBus().getName().equals("RS485"))
	 		getDeviceServiceState().setCapPowerReporting(JposConst.JPOS_PR_STANDARD);
	}

	/**
	 * Wait on lock object until the keyPosition is returned
	 * @param initKeyPos
	 * @param keyPosition
	 */
	protected void waitForKeylockChange_timeoutForever(int initKeyPos, int keyPosition){
			do{
				synchronized(posmKbdStatusChangeLock){
					// Each round waits up to 200 * 50 = 10000 ms; the handler's notifyAll ends a
					// round early, and interrupts are ignored.
					try{posmKbdStatusChangeLock.wait(DEFAULT_WAITFORKEYLOCKCHANGE_POLLING_WAIT*50);}
					catch(InterruptedException ie){}
				}

			}while((keyPosition==0)?(getState().getKeyPosition() == initKeyPos):!(getState().getKeyPosition() == keyPosition));
	}
	/**
	 * Wait on lock object until the keyPosition is returned
	 * @param initKeyPos
	 * @param keyPosition
	 */
	protected boolean waitForKeylockChange_timeoutMoreZero(int initKeyPos, int keyPosition, int timeout){

		// The loop waits again after each wake until the position is reached or timeout ms in
		// total have passed.
		long deadline = System.currentTimeMillis() + timeout;
		// Example: with timeout 5000, a wake at 1200 ms by a move to some other position leaves
		// about 3800 ms, and the loop waits again for that long.
		long remaining = timeout;
		while(true){

			// Set again on every round because the handler clears it after each notify.
			waitingForKeylockChange = true;
			synchronized(posmKbdStatusChangeLock){
				try{posmKbdStatusChangeLock.wait(remaining);
				}catch(InterruptedException ie){}
			}

			// With keyPosition 0, any move away from initKeyPos counts; otherwise only the exact
			// requested position does.
			if (keyPosition==0){
				if (getState().getKeyPosition() != initKeyPos)
					return true;
			}else if (getState().getKeyPosition() == keyPosition)
					return true;
			remaining = deadline - System.currentTimeMillis();
			if (remaining <= 0)
				return false;
		}
	}


//-----------------------------------------------------------------------------------------------
//Event Handling
//-----------------------------------------------------------------------------------------------

protected void handleStatusEventOccurred(StatusEvent statusEvent) {
	int handlePosition = statusEvent.getStatusCode();
	// Codes outside 1 to 6 come back as -1 before the mapping is applied.
	int statusPosition = this.assignUPosConstans(handlePosition);
	if (getTracer().isOn()) getTracer().println(3, "-->handleDataEventOccurred()");

	statusPosition = KeylockConfigUtil.mapKeyLockPosition(mapping, statusPosition);
	// A result of -1 or a position equal to the current one posts no event and wakes no waiter.
	if (statusPosition == getState().getKeyPosition() || statusPosition == -1){
		return;
	}else{
		// The position is stored before the event is posted, so code reading the state on that
		// event sees the new value.
		try{getState().setKeyPosition(statusPosition);
			postEvent(new StatusUpdateEvent(getJposEventSource(), statusPosition));
			if (getTracer().isOn()) getTracer().println(3, "-->postEvent: statusPosition "+statusPosition);
			}catch(JposException je){};
		if(waitingForKeylockChange){
			waitingForKeylockChange = false;
			synchronized(posmKbdStatusChangeLock){
				posmKbdStatusChangeLock.notifyAll();
			}
		}
	}
	if (getTracer().isOn()) getTracer().println(3, "<--handleDataEventOccurred()");
}


//-----------------------------------------------------------------------------------------------
//Start Helper Methods
//-----------------------------------------------------------------------------------------------
protected int assignUPosConstans(int handlePosition){
	// Codes 1 to 6 pass through unchanged; for example 7 writes log entry 8000 and returns -1.
	int statusCode = -1;
	switch (handlePosition){
		case 1 : {
			statusCode = 1;
			break;
		}
		case 2 : {
			statusCode = 2;
			break;
		}
		case 3 : {
			statusCode = 3;
			break;
		}
		case 4 : {
			statusCode = 4;
			break;
		}
		case 5 : {
			statusCode = 5;
			break;
		}
		case 6 : {
			statusCode = 6;
			break;
		}
		default:{
			addLogEntry(8000, "Keylock returned INVALID KEY POSITION", "Keylock");
			break;
		}
	}
	 return statusCode;
}
//-----------------------------------------------------------------------------------------------
//Start Helper Methods
//-----------------------------------------------------------------------------------------------
protected Tracer getTracer(){
	// Created on first use and reused afterwards.
	if (tracer == null){
	String className = getClass().getName();
	// Keeps only the simple class name as the tracer label.
	className = className.substring(className.lastIndexOf('.')+1);
	try{
		tracer = TracerFactory.getInstance().createTracer(getHandle().getName(), className);
	}catch(Exception e){
		// If the handle name cannot be read, the keylock device category name is used as the
		// tracer category.
		tracer = TracerFactory.getInstance().createTracer(DevCats.KEYLOCK_DEVCAT.toString(), className);
	}
	}
	return tracer;

}

protected KeylockServiceState getState(){
	return (KeylockServiceState)getDeviceServiceState();
}

/**
 * Send a status request to the keylock and wait for its initial key position.
 *
 * @exception JposException
 */
protected void initKeyStatus() throws JposException {
	// The flag is cleared on every exit path, including both catch branches.
	isInitializing = true;
	KeylockHandle keylockHandle = (KeylockHandle) getHandle();
	try {
		// The listener is added before the request is submitted so that a quick reply is not
		// missed.
		getHandle().addHandleListener(initStatusHandleListener);
		SystemCmd statusRequestCmd = getHandle().getSystemCmdFactory().createStatusRequestCmd();
		statusEventOccurred = false;
		errorEventOccurred = false;
		keylockHandle.submit(statusRequestCmd);
		try {
			// The reply may already have arrived while submit ran; in that case the position is
			// stored without waiting.
			if (!statusEventOccurred) {
				waitForInitCompletion(DEFAULT_STATUS_REQUEST_SLEEP_TIME);
			} else {
		    	getState().setKeyPosition(keylockStatusCode);
		}} finally {
			// The one-shot listener is removed whether the wait succeeds or throws.
			getHandle().removeHandleListener(initStatusHandleListener);
		}
		} catch (HandleException he) {
			isInitializing = false;
			// Handle failures go to handleHandleException rather than being wrapped here.
			handleHandleException(he);
		} catch (Exception e) {
			isInitializing = false;
		throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
	}
	isInitializing = false;
}


/**
 * Waits for the status request answer, retrying the timed wait up to MAX_RETRY times.
 *
 * @exception JposException
 */
protected void waitForInitCompletion(int timeout) throws JposException {
	// With the defaults each wait is 200 ms, so up to 20 rounds give about 4 s before giving up.
	int retry = 0;
	while (retry < MAX_RETRY){
		synchronized (initLock) {
			try {
				initLock.wait(timeout);
			} catch (InterruptedException ie) {
				//do nothing
			}

			if (statusEventOccurred){
				// Setting retry to MAX_RETRY ends the loop after the position is stored.
				retry = MAX_RETRY;
		    	getState().setKeyPosition(keylockStatusCode);
				}
			else if (errorEventOccurred){
				// The device's error code becomes the JposException error code.
				throw new JposException(errorEventCode, "Error Occured getting initial Keylock status");
			}else{
				retry++;
			// With neither reply nor error, the method returns after 20 empty rounds and the key
			// position is left unchanged.
			if (retry == 20)
				return;
			}
		}}
}


private class InitStatusHandleListener extends DefaultHandleListener {

	public void outputCompleteEventOccurred(OutputCompleteEvent oce) {
	}
	public void statusEventOccurred(StatusEvent event) {
		statusEventOccurred = true;
		int handlePosition = event.getStatusCode();
		// The code is mapped the same way as in handleStatusEventOccurred, and it is stored before
		// the waiter is notified.
		keylockStatusCode = KeylockConfigUtil.mapKeyLockPosition(mapping, assignUPosConstans(handlePosition));
		synchronized (initLock) {
			initLock.notifyAll();
		}
	}

	public void offlineEventOccurred(OfflineEvent event) {
		// An offline event during initialization marks the service info offline.
		getSdiServiceInfo().setOnLine(false);
	}
	public void dataEventOccurred(DataEvent event) {
	}
	public void errorEventOccurred(ErrorEvent event) {
			errorEventOccurred = true;
			errorEventCode = event.getErrorCode();
		synchronized (initLock) {
			initLock.notifyAll();
			}
	}
	public void onlineEventOccurred(OnlineEvent event) {
	}
}
//-----------------------------------------------------------------------------------------------
//Constants
//-----------------------------------------------------------------------------------------------
  public static final int DEFAULT_STATUS_REQUEST_SLEEP_TIME 	= 200;  // ms
  public static final int MAX_RETRY						= 20;
  public static final int DEFAULT_WAITFORKEYLOCKCHANGE_POLLING_WAIT 	= 200;  // ms

/**
 * Hand the StatusUpdateEvent to the event queue manager.
 * <P>
 */
protected void postEvent(StatusUpdateEvent event) throws JposException{
	// Status updates are delivered through the event queue manager rather than directly to
	// listeners.
	getEventQueueManager().postEvent(event);
}


}
