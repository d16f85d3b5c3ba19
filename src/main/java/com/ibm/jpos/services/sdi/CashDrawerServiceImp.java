/*
 * Runs a cash drawer device service over a device handle. It submits open-drawer, status-request
 * and open-timeout commands, and turns status replies into drawer-state changes and status update
 * events. A call that needs an answer registers a listener, clears the shared statusEventOccurr
 * and errorEventOccurr flags, submits the command, then waits on a lock object. The listener
 * notifies that lock when a status or error event arrives. Status events outside those waits go
 * through handleStatusEventOccurred, which also ends a pending beep delay early. Device ids 2305,
 * 2320 and 2321 select model-specific beeping, statistics and open-timeout behaviour.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.embedded.EmbeddedInitializer;
import com.ibm.jpos.services.CashDrawerServiceState;
import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.posj.CashDrawerCmd;
import com.ibm.posj.CashDrawerHandle;
import com.ibm.posj.DefaultHandleListener;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;

import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.StatusUpdateEvent;

public class CashDrawerServiceImp extends AbstractDeviceServiceImp implements
		com.ibm.jpos.services.CashDrawerServiceImp {

	CashDrawerServiceImp(DeviceServiceAbstraction dsa) {
		super(dsa);
	}

	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		super.setDeviceEnabled(deviceEnabled);
		if (deviceEnabled) {
			// The enabled listener is taken off while the initial status is read, so the status
			// request's reply reaches only the init listener. It is added back afterwards.
			getHandle().removeHandleListener(getEnabledHandleListener());
			initDrawerOpened();
			getHandle().addHandleListener(getEnabledHandleListener());
		} 
	}

	public void openDrawer() throws JposException {
		// When the stored state already says open, no command is sent and no event is posted.
		if (getState().getDrawerOpened()) {
			if (getTracer().isOn())
				getTracer().println(3, "CashDrawer already open, return.");
			return;
		}
		// Flags are cleared before the listener is added and the command submitted, so only
		// replies to this command count.
		statusEventOccurr = false;
		errorEventOccurr = false;
		CashDrawerHandle cashDrawerHandle = (CashDrawerHandle) getHandle();
		try {
			getHandle().addHandleListener(openDrawerListener);
			CashDrawerCmd.Factory cmdFactory = cashDrawerHandle
					.getCashDrawerCmdFactory();
			CashDrawerCmd openDrawerCmd = cmdFactory.createOpenDrawerCmd();
			cashDrawerHandle.submit(openDrawerCmd);
			// Waits at most 100 ms. If neither a status nor an error event arrives, the method
			// returns with the state unchanged.
			synchronized (openDrawerObject) {
				openDrawerObject.wait(100);
			}
			// A status reply counts as an opened drawer only when its code reports the drawer
			// open; the open event is posted only if the state was still closed.
			if (statusEventOccurr) {
				synchronized (getState()) {
					if (openDrawerStatus && !getState().getDrawerOpened()) {
						getState().setDrawerOpened(true);
						postOpenDrawerSUEEvent();
					}
				}
			} else if (errorEventOccurr) {
				throw new JposException(errorEventCode,
						"Error Occurred while obtaining CashDrawer Status");
			}
			openDrawerCmd.recycle();
		} catch (HandleException he) {
			this.addLogEntry(10000, INVALID_COMMAND_RECEIVED_STRING,"CashDrawer");
			handleHandleException(he);
		} catch (Exception e) {
			 // Any other exception, such as an InterruptedException from the wait, is rethrown as
			 // JPOS_E_FAILURE with the cause attached.
			 throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(),e);
		}finally {
			// Runs on every path, so the open listener never outlives this call.
			getHandle().removeHandleListener(openDrawerListener);	
		}
	}
	
	/**
	 * Waits up to MAX_RETRY times, timeout ms each; with the default 650 ms that is at most 5 ×
	 * 650 = 3250 ms. An interrupt is swallowed and counts as one retry.
	 */
	protected void waitForInitCompletion(int timeout) throws JposException {
		int retry = 0;
		while (!errorEventOccurr && !statusEventOccurr
				&& retry < MAX_RETRY) {
			synchronized (drawerLock) {
				try {
					drawerLock.wait(timeout);
				} catch (InterruptedException ie) {
				}
				retry++;
			}
		}
		// Reaching the retry limit ends with JPOS_E_TIMEOUT. Otherwise a status reply sets the
		// drawer state and an error reply is thrown with the device error code.
		if (retry == MAX_RETRY)
			throw new JposException(JposConst.JPOS_E_TIMEOUT,
					"Maximium retry limit has been reached waiting for CashDrawer to initialize");

		if (statusEventOccurr) {
			getState().setDrawerOpened(initDrawerOpenedStatus);
		} else if (errorEventOccurr) {
			throw new JposException(errorEventCode,
					"Error Occurred while obtaining CashDrawer status");
		}
	}

	public void waitForDrawerClose(int beepTimeout, int beepFrequency,
			int beepDuration, int beepDelay) throws JposException {
	}

	public void beep(int beepFrequency, int beepDuration, int beepDelay)
			throws JposException {
		getTracer().println(
				"beep: beepFrequency=" + beepFrequency + ", beepDuration="
						+ beepDuration + ", beepDelay=" + beepDelay);
		// On Windows, except device id 2305, the tone plays in pieces of at most 250 ms and stops
		// once the drawer is closed. For beepDuration 600 the pieces are 250, 250 and 100; a
		// duration of 0 or less plays nothing.
		if (isWindows() && !is4674) { //DO NOT NEED THIS FOR 4674
			int totalBeepedTime = 0;
			int beepTime = Math.min(beepDuration, 250);
			while (totalBeepedTime < beepDuration
					&& getState().getDrawerOpened()) {
				EmbeddedInitializer.beep(beepFrequency, beepTime);
				totalBeepedTime += beepTime;
				beepTime = Math.min(beepDuration - totalBeepedTime, 250);
			}
 		} else {
				// Elsewhere one system beep plays, whatever the frequency and duration.
				Toolkit.getDefaultToolkit().beep();
		} 
		// The delay is waited only while the drawer is open. handleStatusEventOccurred sees
		// beeping and notifies beepDelayObject, which ends the wait early.
		if (getState().getDrawerOpened())
			synchronized (beepDelayObject) {
				beeping = true;
				// Object.wait(0) would wait with no time limit, so a delay of 0 is raised to 1 ms.
				if (beepDelay == 0)
					beepDelay = 1;
				try {
					beepDelayObject.wait(beepDelay);
				} catch (InterruptedException ie) {
				}
			}
	}

	public int getWaitDrawerCloseWaitTime() throws JposException {
		return 250;
	}

	protected Map getDevStatisticDefinitions() throws JposException {
		// Built once and cached, so the device id is read only on the first call.
		if (statisticDefinitions == null) {
			statisticDefinitions = new HashMap();
			statisticDefinitions
					.putAll(getCommonDevStatisticDefinitions("CashDrawer"));

			int cdId = getDeviceInfoRequestCmd().getDeviceId();
			boolean isStatSupported = false;
			// For device ids 2320 and 2321 the last StatisticDefinition argument is true for the
			// failed-open and open/close cycle counts. DrawerGoodOpenCount always gets false.
			if (cdId == 2320
					|| cdId == 2321)
				isStatSupported = true;
			statisticDefinitions.put("DrawerGoodOpenCount",
					new StatisticDefinition("DrawerGoodOpenCount",
							"Parameter", 0f, false));
			statisticDefinitions.put("DrawerFailedOpenCount",
					new StatisticDefinition("DrawerFailedOpenCount",
							"Parameter", 0f, isStatSupported));			
			statisticDefinitions.put("IBM_DrawerOpenCloseCycleCount",
					new StatisticDefinition("IBM_DrawerOpenCloseCycleCount",
							"Parameter", 0f, isStatSupported));			
		}
		return statisticDefinitions;
	}

	protected Tracer getTracer() {
		// Created lazily, named after the handle's name and the class's simple name, e.g.
		// CashDrawerServiceImp. If reading the handle name throws, the cash drawer device category
		// is used instead.
		if (tracer == null) {
			String className = getClass().getName();
			className = className.substring(className.lastIndexOf('.') + 1);
			try {
				tracer = com.ibm.jutil.tracing.TracerFactory.getInstance()
						.createTracer(getHandle().getName(), className);
			} catch (Exception e) {
				tracer = com.ibm.jutil.tracing.TracerFactory.getInstance()
						.createTracer(
								com.ibm.posj.util.DevCats.CASHDRAWER_DEVCAT
										.toString(), className);
			}
		}
		return tracer;
	}

	protected CashDrawerServiceState getState() {
		return (CashDrawerServiceState) getDeviceServiceState();
	}

	protected static boolean isWindows() {
		// True when the os.name system property contains Windows.
		if (System.getProperty("os.name").indexOf("Windows") == -1)
			return false;
		return true;
	}

	protected void postOpen(String logicalName) throws JposException {
		// initHandle runs before any device id is read. The id then sets is4674 for 2305; for 2320
		// or 2321 it also sends the configured open timeout.
		this.initHandle();
		if (getDeviceInfoRequestCmd().getDeviceId() == 2305) {
		    is4674 = true;
		}

		getDeviceServiceState().setCapPowerReporting(
				JposConst.JPOS_PR_STANDARD);
		
		if (getDeviceInfoRequestCmd().getDeviceId() == 2320
				|| getDeviceInfoRequestCmd().getDeviceId() == 2321)
			initOpenDrawerTimeOut();
	}

	protected void handleStatusEventOccurred(StatusEvent statusEvent) {
		getTracer().println(
				"handleStatusEventOccurred: statusEvent.status="
						+ statusEvent.getStatusCode());
		try {
			// Code 1 means open and 0 closed. Each posts a StatusUpdateEvent only when it changes
			// the stored state, so repeated codes post nothing. Code 3 posts status 1000 without
			// touching the state, and other codes are ignored.
			if (statusEvent.getStatusCode() == 1) {
				if (!getState().getDrawerOpened()) {
					getState().setDrawerOpened(true);
					postOpenDrawerSUEEvent();
				}
			} else if (statusEvent.getStatusCode() == 0) {
				if (getState().getDrawerOpened()) {
					getState().setDrawerOpened(false);
					postCloseDrawerSUEEvent();
				}
			} else if (statusEvent.getStatusCode() == 3) {
				// Send the permenantly open message
				getEventQueueManager().postEvent(
						new StatusUpdateEvent(getJposEventSource(), 1000));
			}
		} catch (JposException je) {
			// A failure to post is traced and logged as entry 10001, not rethrown.
			getTracer().println(
					"handleStatusEventOccurred: unexpected JposException.message="
							+ je.getMessage());
			this.addLogEntry(10001,INVALID_DATA_SENT_STRING,"CashDrawer");
		}
		// Any status event, whatever its code, ends a pending beep delay.
		if (beeping) {
			synchronized (beepDelayObject) {
				beepDelayObject.notifyAll();
			}
			beeping = false;
		}
	}

	protected void initDrawerOpened() throws JposException {
		try {
		    // The listener is registered and the flags cleared before submit, so the reply is seen
		    // and starts from false flags.
		    getHandle().addHandleListener(initStatusHandleListener);
			SystemCmd statusRequestCmd = getHandle().getSystemCmdFactory()
					.createStatusRequestCmd();
			statusEventOccurr = false;
			errorEventOccurr = false;
			getHandle().submit(statusRequestCmd);
	  	try{
				waitForInitCompletion(DEFAULT_STATUS_REQUEST_SLEEP_TIME);			
			} catch (JposException je) {
				getTracer().println("initDrawerOpened: unexpected JposException.message="+je.getMessage());
				throw je;
			} finally {
							// Removed after the wait, whether it succeeded or threw.
							getHandle().removeHandleListener(initStatusHandleListener);	
			}
			getState().setDrawerOpened(initDrawerOpenedStatus);
			statusRequestCmd.recycle();
		} catch (HandleException he) {
			this.addLogEntry(10000,INVALID_COMMAND_RECEIVED_STRING,"CashDrawer");
			handleHandleException(he);
		}	finally {
			// Registers the init listener again on every path. It stays attached after return and
			// keeps tracking online and offline events.
			getHandle().addHandleListener(initStatusHandleListener);	
	  }		
	}

	protected void initOpenDrawerTimeOut() {
		try {
			// The configured value is narrowed to a byte, so only 0 to 127 pass unchanged; 300,
			// for example, becomes 44. Any failure is only traced, so opening continues without
			// the timeout.
			int timeOut = CashDrawerConfigUtil.getOpenTimeOut(getState()
					.getJposEntryInfo().getJposEntry());
			CashDrawerHandle cashDrawerHandle = (CashDrawerHandle) getHandle();
			CashDrawerCmd timeOutCmd = cashDrawerHandle
					.getCashDrawerCmdFactory().createOpenTimeOutCmd(
							(byte) timeOut);
			handle.submit(timeOutCmd);
			timeOutCmd.recycle();
		} catch (Exception e) {
			if (getTracer().isOn())
				getTracer().print(e);
		}
	}

	private void postOpenDrawerSUEEvent() throws JposException {
		getEventQueueManager().postEvent(
				new StatusUpdateEvent(getJposEventSource(), 1));
	}

	private void postCloseDrawerSUEEvent() throws JposException {
		getEventQueueManager().postEvent(
				new StatusUpdateEvent(getJposEventSource(), 0));
	}

	/**
	 * Records replies to the initial status request in the shared fields and wakes
	 * waitForInitCompletion through drawerLock. Only status codes 0 and 1 count as a reply. Any
	 * other code returns without setting statusEventOccurr or notifying, so it does not end the
	 * wait.
	 */
	protected class InitStatusHandleListener extends DefaultHandleListener {
		public void outputCompleteEventOccurred(OutputCompleteEvent oce) {
		}

		public void statusEventOccurred(StatusEvent event) {
			if (event.getStatusCode() == 1) {
				initDrawerOpenedStatus = true;
			} else if (event.getStatusCode() == 0) {
				initDrawerOpenedStatus = false;
			} else {
				return;
			}
			statusEventOccurr = true;
			if (event.getStatusCode() == 1) {
				initDrawerOpenedStatus = true;
			} else {
				initDrawerOpenedStatus = false;
			}
			synchronized (drawerLock) {
				drawerLock.notifyAll();
			}
		}

		public void offlineEventOccurred(OfflineEvent event) {
			getSdiServiceInfo().setOnLine(false);
		}

		public void dataEventOccurred(DataEvent event) {
		}

		public void errorEventOccurred(ErrorEvent event) {
			errorEventOccurr = true;
			errorEventCode = event.getErrorCode();		
			synchronized (drawerLock) {
				drawerLock.notifyAll();
			}
		}

		public void onlineEventOccurred(OnlineEvent event) {
			getSdiServiceInfo().setOnLine(true);
		}

	}

	/**
	 * Attached only during openDrawer. Unlike the init listener, it counts any status code as a
	 * reply, with openDrawerStatus true only for code 1, and it ignores online events.
	 */
	protected class OpenDrawerListener extends DefaultHandleListener {
		public void outputCompleteEventOccurred(OutputCompleteEvent oce) {
		}

		public void statusEventOccurred(StatusEvent event) {
			statusEventOccurr = true;
			if (event.getStatusCode() == 1) {
				openDrawerStatus = true;
			} else {
				openDrawerStatus = false;
			} 
			synchronized (openDrawerObject) {
				openDrawerObject.notifyAll();
			}
		}

		public void offlineEventOccurred(OfflineEvent event) {
			getSdiServiceInfo().setOnLine(false);
		}

		public void dataEventOccurred(DataEvent event) {
		}

		public void errorEventOccurred(ErrorEvent event) {
			errorEventOccurr = true;
			errorEventCode = event.getErrorCode();	
			synchronized(openDrawerObject){
				openDrawerObject.notifyAll();}
		}

		public void onlineEventOccurred(OnlineEvent event) {
		}

	}

	public static final int OPEN_CD_SLEEP = 125;
	/**
	 * Timeout in ms of each wait for the initial status reply.
	 */
	public static final int DEFAULT_STATUS_REQUEST_SLEEP_TIME = 650;
	public static final int DEFAULT_WAIT_DRAWER_CLOSE_WAIT_TIME = 250;
	public static final String INVALID_COMMAND_RECEIVED_STRING = "Cash Drawer received invalid command";
	public static final String INVALID_DATA_SENT_STRING = "Cash Drawer sent invalid data";
	/**
	 * Number of waits before waitForInitCompletion gives up with JPOS_E_TIMEOUT.
	 */
	public static final int MAX_RETRY = 5;
	private Object drawerLock = new Object();
	private Object openDrawerObject = new Object();
	private Object beepDelayObject = new Object();
	/**
	 * Code of the last error event, thrown by openDrawer and waitForInitCompletion.
	 */
	private int errorEventCode = -1;
	/**
	 * Set by both listeners and read by the waiting caller. Each request clears it before
	 * submitting.
	 */
	private boolean errorEventOccurr = false;
	private boolean statusEventOccurr = false;
	private boolean initDrawerOpenedStatus = false;
	private boolean openDrawerStatus = false;
	/**
	 * Set by beep before its delay wait, and cleared by handleStatusEventOccurred after it
	 * notifies.
	 */
	private boolean beeping = false;
	/**
	 * True when the device id is 2305. beep then uses the system beep instead of timed tones.
	 */
	private boolean is4674 = false;
    private Handle.Listener initStatusHandleListener = new InitStatusHandleListener();
	private Handle.Listener openDrawerListener = new OpenDrawerListener();
	private Tracer tracer = null;
}
