package com.ibm.jpos.services;

import com.ibm.jpos.util.Timer;
import com.ibm.jpos.util.Timerable;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

public abstract class DeviceService implements BaseService, DeviceServiceAbstraction, JposServiceInstance {
	private DeviceServiceState deviceServiceState = null;

	private EventQueueManager eventQueueManager = null;
	private EventCallbacks eventCallbacks = null;

	// Encapsulate the device dependencies
	protected DeviceServiceImp deviceServiceImp = null;

	// Debugging
	protected Tracer tracer = null;

	public static final int MAXIMUM_TRACE_STRING = 250;

	public static final int CLAIM_POLLING_TIMEOUT = 200;

	public static final String DEFAULT_DEVICESERVICE_DEVCAT = "com.ibm.jpos.services.DeviceService";

	// Time of the first trace, used as the trace start time
	private static long timestmp = -1;

	/**
	 * <p>
	 * Creates the service with the imp that talks to the physical device.
	 * </p>
	 */
	public DeviceService(DeviceServiceImp deviceServiceImp) {
         super();
               
		// Setup imp, imps job is only
		// to talk to the physical device
		this.deviceServiceImp = deviceServiceImp;
	}

	/**
	 * <p>
	 * Indicates whether the Service allows the DeviceService to be managed. The DeviceService
	 * should be opened before calling this method.
	 * </p>
	 * 
	 * @return true if supported.
	 * @throws JposException
	 */
	public boolean getCapServiceAllowManagement() throws JposException {
		DeviceServiceState state = getDeviceServiceState();

		// The state object is the lock. The open check and the read happen together, so close
		// cannot slip in between them.
		synchronized (state) {
			// Check if device is installed
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getCapServiceAllowManagement,"
						+ state.getCapServiceAllowManagement());

			return state.getCapServiceAllowManagement();
		}
	}

	/**
	 * <p>
	 * Indicates whether the ability to update device statistics is supported. The device should be
	 * opened before calling this method.
	 * </p>
	 * 
	 * @return true if supported
	 * @throws JposException
	 */
	public boolean getCapUpdateStatistics() throws JposException {
		DeviceServiceState state = getDeviceServiceState();

		synchronized (state) {
			// Check if device is installed
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getCapUpdateStatistics,"
						+ state.getCapUpdateStatistics());

			return state.getCapUpdateStatistics();
		}
	}

	/**
	 * <p>
	 * Indicates whether the ability to update the firmware is supported.
	 * </p>
	 * The device should be opened before calling this method.
	 * </p>
	 * 
	 * @return true if ability supported
	 * @throws JposException
	 */
	public boolean getCapUpdateFirmware() throws JposException {
		DeviceServiceState state = getDeviceServiceState();

		synchronized (state) {
			// Check if device is opened
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getCapUpdateFirmware,"
						+ state.getCapUpdateFirmware());

			return state.getCapUpdateFirmware();
		}
	}

	/**
	 * <p>
	 * Indicates whether the device reports statistics.
	 * </p>
	 * 
	 * The device should be opened before calling this method.
	 * 
	 * @return true if statistic reporting is supported
	 * @throws JposException
	 */
	public boolean getCapStatisticsReporting() throws JposException {
		DeviceServiceState state = getDeviceServiceState();

		synchronized (state) {
			// check if device is available
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getCapStatisticsReporting,"
						+ state.getCapStatisticsReporting());

			return state.getCapStatisticsReporting();
		}
	}

	/**
	 * <p>
	 * Indicates whether the device can compare firmware.
	 * </p>
	 * 
	 * The device should be opened before calling this method.
	 * 
	 * @return true if firmware comparison is supported
	 * @throws JposException
	 */
	public boolean getCapCompareFirmwareVersion() throws JposException {
		DeviceServiceState state = getDeviceServiceState();

		synchronized (state) {
			// check device is initialized
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getCapCompareFirmwareVersion,"
						+ state.getCapCompareFirmwareVersion());

			return state.getCapCompareFirmwareVersion();
		}
	}

	/**
	 * <p>
	 * Indicates whether power reporting is supported.
	 * </p>
	 * 
	 * The device should be opened before calling this method.
	 * 
	 * @return PowerState (0=None|1=OnOff|2=Fast)
	 * @throws JposException
	 */
	public int getCapPowerReporting() throws JposException {
		// Get current state of device service
		DeviceServiceState state = getDeviceServiceState();

		synchronized (state) {
			// Check if in correct state
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getCapPowerReporting,"
						+ state.getCapPowerReporting());

			// return cap
			return state.getCapPowerReporting();
		}
	}

	/**
	 * <p>
	 * Indicates whether devices send status update notifications.
	 * </p>
	 * 
	 * The device should be opened before calling this method.
	 * 
	 * @return PowerNotify (0=Disabled |1=enabled)
	 * @throws JposException
	 */
	public int getPowerNotify() throws JposException {
		// Get current state of device service
		DeviceServiceState state = getDeviceServiceState();

		synchronized (state) {
			// Check if in correct state
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getPowerNotify,"
						+ state.getPowerNotify());

			// return powernotify state
			return state.getPowerNotify();
		}
	}

	/**
	 * <p>
	 * Indicates whether the device service instance will send status update notifications.
	 * </p>
	 * 
	 * The device should be opened and not enabled before calling this method.
	 * 
	 * @param powerNotify (0=Disabled|1=enabled)
	 * @throws JposException
	 */
	public void setPowerNotify(int powerNotify) throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "setPowerNotify,"
					+ powerNotify);

		// Get current state of device service
		DeviceServiceState state = getDeviceServiceState();

		// Check if in correct state
		state.isOpen();

		// Check enabled state
		if (state.getDeviceEnabled())
			throw new JposException(JposConst.JPOS_E_ILLEGAL);

		// Check power reporting
		if (state.getCapPowerReporting() == JposConst.JPOS_PR_NONE)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);

		// Pass to imp
		getDeviceServiceImp().setPowerNotify(powerNotify);

		// Save in state
		state.setPowerNotify(powerNotify);
	}

	/**
	 * <p>
	 * Returns the current power state of the device.
	 * </p>
	 * 
	 * The device should be opened before calling this method.
	 * 
	 * @return PowerState (0=Unknown 1=Online 2=off 3=offline 4=offOrOffline)
	 * @throws JposException
	 */
	public int getPowerState() throws JposException {
		// Get current state of device service
		DeviceServiceState state = getDeviceServiceState();

		synchronized (state) {
			// Check if in correct state
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getPowerState,"
						+ state.getPowerState());

			return state.getPowerState();
		}
	}

	/**
	 * <p>
	 * Returns a summary of the previous and/or current HealthCheck and Interactive HealthCheck
	 * results.
	 * </p>
	 * 
	 * The device should be opened before calling this method.
	 * 
	 * @return CheckHealthText
	 * @throws JposException
	 */
	public String getCheckHealthText() throws JposException {
		// Get current state of device service
		DeviceServiceState state = getDeviceServiceState();

		synchronized (state) {
			// Check if in correct state
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getCheckHealthText,"
						+ state.getCheckHealthText());

			return state.getCheckHealthText();
		}
	}

	/**
	 * <p>
	 * Indicates whether this device has been claimed by the claim method.
	 * <UL>
	 * <LI>True if device has been claimed.
	 * <LI>False if device has not been claimed.
	 * </UL>
	 * 
	 * The deviceService must be opened before calling this method.
	 * 
	 * @return true if claimed else false
	 * @throws JposException
	 */
	public boolean getClaimed() throws JposException {
		// Get current state of deviceService
		DeviceServiceState state = getDeviceServiceState();
		synchronized (state) {
			// Check state
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getClaimed,"
						+ state.getClaimed());

			// return claimed
			return state.getClaimed();
		}
	}

	/**
	 * <p>
	 * Indicates the current logical state of the device.
	 * </p>
	 * 
	 * The deviceService must be opened before calling this method.
	 * 
	 * @return DeviceEnabled
	 * @throws JposException
	 */
	public boolean getDeviceEnabled() throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->getDeviceEnabled");

		// Get current state of DeviceService
		DeviceServiceState state = getDeviceServiceState();
		synchronized (state) {
			// Check state
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--getDeviceEnabled,"
						+ state.getDeviceEnabled());

			// return deviceEnabled
			return state.getDeviceEnabled();
		}
	}

	/**
	 * <p>
	 * Sets the current logical state of the device.
	 * </p>
	 * 
	 * The deviceService must be opened and claimed, and must be online to be enabled.
	 * 
	 * @param deviceEnabled
	 * @throws JposException
	 */
	public synchronized void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->setDeviceEnabled,"
					+ deviceEnabled);

		// Get current state
		getDeviceServiceState().isOpenClaim();

		// Check if device is online
		if (deviceEnabled)
			checkOnline();

		// pass to the imp
		getDeviceServiceImp().setDeviceEnabled(deviceEnabled);

		// save state in instance
		getDeviceServiceState().setDeviceEnabled(deviceEnabled);

		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--setDeviceEnabled,"
					+ deviceEnabled);
	}

	/**
	 * <p>
	 * A textual description of the jpos.services.DeviceService interface.
	 * </p>
	 * 
	 * @return ServiceDescription
	 * @throws JposException
	 */
	public String getDeviceServiceDescription() throws JposException {
		// Get current state
		DeviceServiceState state = getDeviceServiceState();

		synchronized (state) {
			// Check if device is installed
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getDeviceServiceDescription,"
						+ state.getDeviceServiceDescription());

			// return DeviceService Description
			return state.getDeviceServiceDescription();
		}
	}

	/**
	 * <p>
	 * The major and minor version number of the DeviceService.
	 * </p>
	 * 
	 * @return DeviceServiceVersion
	 * @throws JposException
	 */
	public int getDeviceServiceVersion() throws JposException {
		// Get current state
		DeviceServiceState state = getDeviceServiceState();

		// No open check is made here, so the version can be read in any state, even before open.
		synchronized (state) {
			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getDeviceServiceVersion,"
						+ state.getDeviceServiceVersion());

			// Return DeviceServiceVersion
			return state.getDeviceServiceVersion();
		}
	}

	/**
	 * <p>
	 * Indicates whether event delivery is frozen.
	 * </p>
	 * 
	 * The device service should be opened before calling this method.
	 * 
	 * @return true if freezeEvents true else false
	 * @throws JposException
	 */
	public boolean getFreezeEvents() throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->getFreezeEvents");

		// Get state of devices
		DeviceServiceState state = getDeviceServiceState();
		synchronized (state) {
			// Check state of device
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--getFreezeEvents,"
						+ state.getFreezeEvents());

			return state.getFreezeEvents();
		}
	}

	/**
	 * <p>
	 * Freezes or unfreezes event delivery, passing the change to the imp and the event queue
	 * manager.
	 * </p>
	 * 
	 * The device service should be opened before calling this method.
	 * 
	 * @param freezeEvents
	 *            (true to freeze events else false)
	 * @throws JposException
	 */
	public synchronized void setFreezeEvents(boolean freezeEvents) throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->setFreezeEvents,"
					+ freezeEvents);

		// Get state of devices
		DeviceServiceState state = getDeviceServiceState();

		// Check state of device
		state.isOpen();

		// Return if already in correct state
		if (state.getFreezeEvents() == freezeEvents)
			return;

		// Pass to imp
		getDeviceServiceImp().setFreezeEvents(freezeEvents);

		// Notify manager
		getEventQueueManager().setFreezeEvents(freezeEvents);

		// Save in state
		state.setFreezeEvents(freezeEvents);

		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--setFreezeEvents," + freezeEvents);
	}

	/**
	 * <p>
	 * A textual description of the physical device that implements the device service.
	 * </p>
	 * 
	 * The device service should be opened before calling this method.
	 * 
	 * @return PhysicalDeviceDescription
	 * @throws JposException
	 */
	public String getPhysicalDeviceDescription() throws JposException {
		// Get the state
		DeviceServiceState state = getDeviceServiceState();

		synchronized (state) {
			// make sure device is opened
			state.isOpen();

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()),
						"getPhysicalDeviceDescription," + state.getPhysicalDeviceDescription());

			return state.getPhysicalDeviceDescription();
		}
	}

	/**
	 * <p>
	 * A vendor and model identification string for the physical device that implements the device
	 * service.
	 * </p>
	 * 
	 * The device service should be opened before calling this method.
	 * 
	 * @return PhysicalDeviceName
	 * @throws JposException
	 */
	public String getPhysicalDeviceName() throws JposException {
		// Get the state
		DeviceServiceState state = getDeviceServiceState();

		synchronized (state) {
			// make sure device is opened
			state.isOpen();

			// trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getPhysicalDeviceName,"
						+ state.getPhysicalDeviceName());

			return state.getPhysicalDeviceName();
		}
	}

	/**
	 * <p>
	 * Return the current state of the DeviceService instance.
	 * </p>
	 * 
	 * @return State
	 * @throws JposException
	 */
	public int getState() throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "getState,"
					+ getDeviceServiceState().getState());

		// No open check is made here, so the state can be read even when the service is closed.
		return getDeviceServiceState().getState();
	}

	/**
	 * <p>
	 * Claims exclusive use of a DeviceService.
	 * </p>
	 * 
	 * @param timeout
	 *            in m.s. -1 = forever, 0 return immediately
	 * @throws JposException
	 */
	public synchronized void claim(int timeout) throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->claim," + timeout);

		// Get current state
		DeviceServiceState state = getDeviceServiceState();

		// Check state
		state.isOpen();

		// Check timeout
		checkTimeoutArg(timeout);

		// Check if device is online
		checkOnline();

		// If claimed, return
		if (state.getClaimed()) {
			// Claiming an already claimed service is not an error. It returns after the open,
			// timeout-argument and online checks have all passed.
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--claim," + timeout);

			return;
		}

		// Look for service lock
		Exception exception = null;
		// The imp is tried straight away only when the registry shows no service holding this key.
		// Otherwise the code goes directly to the timeout handling below.
		if (getClaimedService() == null) {
			try {
				// Pass off to imp,
				getDeviceServiceImp().claim(timeout);

				// If no exception then save as claimed
				state.setClaimed(true);

				// Trace
				if (tracer.isOn())
					enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--claim,"
							+ timeout);

				return;
			} catch (JposException jE) {
				// Save for later if timeout
				if (jE.getErrorCode() == JposConst.JPOS_E_OFFLINE)
					throw jE;
				// This failure is kept as the cause of any later timeout exception. An offline
				// error is thrown at once instead, because waiting cannot cure it.
				exception = jE;
			}
		}

		// If immediate then return now
		if (timeout == 0)
			throw new JposException(JposConst.JPOS_E_TIMEOUT, String.valueOf(JposConst.JPOS_E_TIMEOUT), exception);

		// If unlimited time the just wait
		if (timeout == -1) {
			// With -1 this loop only ends on success or an offline error. Any other failure is
			// retried every getClaimPollingWait() ms, 200 by default.
			while (true) {
				try {
					// Pass off to imp
					getDeviceServiceImp().claim(timeout);

					// If successfull then save as claimed
					state.setClaimed(true);
				} catch (JposException jE) {
					// Save for possible later
					if (jE.getErrorCode() == JposConst.JPOS_E_OFFLINE)
						throw jE;
					exception = jE;
				} catch (Exception e) {
					// Save for possible later
					exception = e;
				}

				// return when claimed
				if (state.getClaimed()) {
					// Trace
					if (tracer.isOn())
						enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--claim,"
								+ timeout);

					return;
				}
				// Sleep before trying again
				try {
					// An interrupt here is ignored and polling simply continues, so an interrupt
					// cannot end a claim that is waiting forever.
					Thread.currentThread().sleep(getClaimPollingWait());
				} catch (InterruptedException e) {
				} // Ignore
			}
		}

		// Start timerer; each timed claim has its own flag, so an earlier timer cannot end it
		final boolean[] timerExpired = new boolean[1];
		// The timer only raises a flag. The loop checks the flag between attempts, so the real
		// wait can overrun the timeout by up to one imp.claim call plus one polling sleep.
		Timer timer = new Timer(new Timerable() {
			public void timerExpired() {
				timerExpired[0] = true;
			}
		});
		// Start timer
		timer.setTime(timeout);
		timer.start();

		// Loop until timer expires
		while (timerExpired[0] == false) {
			// Each attempt hands the full original timeout to the imp, so a single attempt can
			// itself block for that long.
			try {
				// Pass off to imp
				getDeviceServiceImp().claim(timeout);

				// If successfull then save as claimed
				state.setClaimed(true);
			} catch (JposException jE) {
				// Save for possible later
				if (jE.getErrorCode() == JposConst.JPOS_E_OFFLINE)
					throw jE;
				exception = jE;
			} catch (Exception e) {
				// Save for possible later
				exception = e;
			}

			// return when claimed
			if (state.getClaimed()) {
				// Trace
				if (tracer.isOn())
					enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--claim,"
							+ timeout);
				return;
			}

			// Sleep between polling
			try {
				Thread.currentThread().sleep(getClaimPollingWait());
			} catch (InterruptedException e) {
			} // Ignore

		}// End while

		// Check for timeout exception
		if ((timerExpired[0]) && (!state.getClaimed())) {
			// This is reached only after the timer has fired without a successful claim. The last
			// saved failure, if there was one, is attached as the cause.
			throw new JposException(JposConst.JPOS_E_TIMEOUT, String.valueOf(JposConst.JPOS_E_TIMEOUT), exception);
		}

		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--claim," + timeout);
	}

	/**
	 * <p>
	 * Enables the DeviceService to communicate with the hardware device via the device imp and
	 * allocate resources needed for the open state.
	 * </p>
	 * 
	 * @param logicalName
	 * @param cb
	 * @throws JposException
	 */
	public synchronized void open(String logicalName, EventCallbacks cb) throws JposException {
		// Trace
		if (tracer.isOn()) {
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->open,"
					+ logicalName);
			// At trace level 3 this dumps the configuration entry. It runs before setDeviceService
			// and initProperties, so the entry must already be set on the state.
			tracer.println(3, getDeviceServiceState().getJposEntryInfo().getJposEntry());
		}

		// Save link to the service
		getDeviceServiceState().setDeviceService(this);

		// Initialize the state of devices properties to their initial value
		getDeviceServiceState().initProperties();

		// Save callbacks and create queue manager
		eventCallbacks = cb;
		// The queue manager is created fresh on every open, with this service's event hooks and
		// instance id. close() terminates it and sets it to null, so event calls made while closed
		// raise JPOS_E_CLOSED.
		eventQueueManager = new EventQueueManager(cb, newEventProcessing(), getinstanceID());

		// Set datacount
		if (this instanceof InputDeviceService)
			eventQueueManager.setDataEventEnabled(((InputDeviceServiceState) getDeviceServiceState()).getDataEventEnabled());
		else if (this instanceof OutputDeviceService) {
			// Output services always have data events enabled. Input services instead copy the
			// DataEventEnabled value that initProperties has just set.
			eventQueueManager.setDataEventEnabled(true);
		}

		// Pass off to imp
		getDeviceServiceImp().open(logicalName, cb);

		// Set state to IDLE
		getDeviceServiceState().setState(JposConst.JPOS_S_IDLE);

		// update instance registry
		ServiceRegistry.getInstance().addDeviceService(getDeviceServiceState().getServiceKey(), this);

		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--open," + logicalName);
	}

	/**
	 * <p>
	 * Disables access to the device instance and releases resources used by the open state.
	 * </p>
	 * 
	 * @throws JposException
	 */
	public synchronized void close() throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->close");

		// Get current state
		DeviceServiceState state = getDeviceServiceState();

		// check if device is open
		state.isOpen();

		// If deviceService is claimed
		if (getClaimed()) {
			// Disable device if enabled
			if (getDeviceEnabled())
				setDeviceEnabled(false);

			// Release device
			release();
		}

		// pass off to imp
		getDeviceServiceImp().close();
		// removes all the event listeners to the callbacks interface
		eventCallbacks = null;

		// Empties the queue
		eventQueueManager.terminate();
		// This is cleared after terminate() so that getEventQueueManager reports JPOS_E_CLOSED
		// from now on.
		eventQueueManager = null;

		// Set state to closed
		state.setState(JposConst.JPOS_S_CLOSED);

		// deregister itself
		ServiceRegistry.getInstance().removeDeviceService(state.getServiceKey(), this);

		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--close");
	}

	/**
	 * <p>
	 * Compares the firmware version this device instance.
	 * </p>
	 * 
	 * Before calling this method the DeviceService should be claimed and enabled.
	 * 
	 * @param firmwareFileName
	 * @param result
	 * @throws JposException
	 */
	public synchronized void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->compareFirmwareVersion");

		// Check state of device
		getDeviceServiceState().isOpenClaimEnable();

		// check firmware comparison supporting
		if (!getDeviceServiceState().getCapCompareFirmwareVersion())
			throw new JposException(JposConst.JPOS_E_ILLEGAL);

		// Pass off to imp
		getDeviceServiceImp().compareFirmwareVersion(firmwareFileName, result);

		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--compareFirmwareVersion");
	}

	/**
	 * <p>
	 * Perform a diagnostic self-test on the DeviceService.
	 * </p>
	 * 
	 * @param level
	 *            (1=internal 2=external 3=interactive)
	 * @throws JposException
	 */
	public synchronized void checkHealth(int level) throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->checkHealth," + level);

		// Check state of device
		getDeviceServiceState().isOpenClaimEnable();

		// check level
		checkCheckHealthArg(level);

		// Pass off to imp
		getDeviceServiceImp().checkHealth(level);

		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--checkHealth," + level);
	}

	/**
	 * <p>
	 * Enable access to hardware functions not supported directly by the DeviceService
	 * </p>
	 * 
	 * @param command
	 * @param data
	 * @param object
	 * @throws JposException
	 */
	public synchronized void directIO(int command, int[] data, Object object) throws JposException {
		// Trace
		if (tracer.isOn()) {
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->directIO");
			// Dump data if any
			if (data != null)
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "directIO," + command + ","
						+ Util.toFormatedHexString(data) + "," + object);
			else
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "directIO," + command + ","
						+ data + "," + object);
		}

		// Check state of device
		getDeviceServiceState().isOpen();

		// Pass off to imp
		getDeviceServiceImp().directIO(command, data, object);

		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--directIO");
	}

	/**
	 * <p>
	 * Ends this claims of a DeviceService
	 * </p>
	 * 
	 * @throws JposException
	 */
	public abstract void release() throws JposException;

	/**
	 * <p>
	 * Resets a resettable subset of the device statistics reported by retrieveStatistics() to zero.
	 * </p>
	 * 
	 * Requires both statistics reporting and statistics updating to be supported.
	 * 
	 * @param statisticsBuffer
	 * @throws JposException
	 */
	public synchronized void resetStatistics(String statisticsBuffer) throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->resetStatistics");

		// Check if stats reporting and stats updating are allowed
		if ((getDeviceServiceState().getCapStatisticsReporting()) && (getDeviceServiceState().getCapUpdateStatistics())) {

			// Check state of device
			getDeviceServiceState().isOpenClaimEnable();

			// pass off to imp
			getDeviceServiceImp().resetStatistics(statisticsBuffer);

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--resetStatistics");

			return;
		}

		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * <p>
	 * Returns statistics reported by the device.
	 * </p>
	 * 
	 * @param statisticsBuffer
	 * @throws JposException
	 */
	public synchronized void retrieveStatistics(String[] statisticsBuffer) throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->retrieveStatistics,"
					+ Util.toString(statisticsBuffer));

		// Check arg
		checkStatisticArg(statisticsBuffer);

		// Check caps
		if (!getDeviceServiceState().getCapStatisticsReporting())
			throw new JposException(JposConst.JPOS_E_ILLEGAL);

		// Check state of device
		getDeviceServiceState().isOpenClaimEnable();

		// pass off to imp
		getDeviceServiceImp().retrieveStatistics(statisticsBuffer);

		// Trace
		if (tracer.isOn())
			enhTraceFull(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--retrieveStatistics,"
					+ Util.toString(statisticsBuffer));
	}

	/**
	 * <p>
	 * Updates the firmware in the device instance.
	 * </p>
	 * 
	 * @param firmwareFileName
	 * @throws JposException
	 */
	public synchronized void updateFirmware(String firmwareFileName) throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->updateFirmware");

		// Check state of device
		getDeviceServiceState().isOpenClaimEnable();

		// Check caps
		if (!getDeviceServiceState().getCapUpdateFirmware())
			throw new JposException(JposConst.JPOS_E_ILLEGAL);

		// Pass off to imp
		getDeviceServiceImp().updateFirmware(firmwareFileName);

		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--updateFirmware");
	}

	/**
	 * <p>
	 * Updates the device statistics given in the buffer.
	 * </p>
	 * 
	 * @param statisticsBuffer
	 * @throws JposException
	 */
	public synchronized void updateStatistics(String statisticsBuffer) throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->updateStatistics");

		// Check if stats reporting and stats updating are allowed
		if ((getDeviceServiceState().getCapStatisticsReporting()) && (getDeviceServiceState().getCapUpdateStatistics())) {
			// Check state of device
			getDeviceServiceState().isOpenClaimEnable();

			// Pass off to imp
			getDeviceServiceImp().updateStatistics(statisticsBuffer);

			// Trace
			if (tracer.isOn())
				enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--updateStatistics");

			return;
		}
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * <p>
	 * Indicates whether the device is online.
	 * </p>
	 * 
	 * @return true if online else false
	 */
	protected boolean isOnline() {
		// With no imp set, the device counts as offline. checkOnline then throws JPOS_E_OFFLINE
		// instead of failing with a null dereference.
		return (getDeviceServiceImp() == null) ? false : getDeviceServiceImp().isOnline();
	}

	/**
	 * <p>
	 * Checks to see if is device online
	 * </p>
	 * 
	 * @throws JposException
	 */
	protected void checkOnline() throws JposException {
		if (!isOnline())
			throw new JposException(JposConst.JPOS_E_OFFLINE);
	}

	/**
	 * <p>
	 * Releases the claim on a sharable DeviceService.
	 * </p>
	 * 
	 * @throws JposException
	 */
	protected synchronized void releaseSharable() throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->releaseSharable");

		// Get current state
		DeviceServiceState state = getDeviceServiceState();

		// Check state
		state.isOpen();
		// Check claimed
		if (!state.getClaimed())
			throw new JposException(JposConst.JPOS_E_ILLEGAL);

		// Pass off to imp
		getDeviceServiceImp().release();

		// Set claimed to false
		state.setClaimed(false);

		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--releaseSharable");
	}

	/**
	 * <p>
	 * Releases the exclusive use of the DeviceService.
	 * </p>
	 * 
	 * @throws JposException
	 */
	protected synchronized void releaseExclusive() throws JposException {
		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "-->releaseExclusive");

		// Get current state
		DeviceServiceState state = getDeviceServiceState();

		// Check state
		state.isOpen();

		// Check claimed
		if (!state.getClaimed())
			throw new JposException(JposConst.JPOS_E_ILLEGAL);

		// If enabled then disable
		if (getDeviceEnabled())
			setDeviceEnabled(false);

		// Pass off to imp
		getDeviceServiceImp().release();

		// Set claimed to false
		state.setClaimed(false);

		// Empty queue
		getEventQueueManager().removeAllEvents();

		// Reset state to IDLE
		if (state.getState() == JposConst.JPOS_S_ERROR)
			state.setState(JposConst.JPOS_S_IDLE);

		// Reset data count if device service supports data events
		if (this instanceof InputDeviceService)
			((InputDeviceServiceState) state).setDataCount(0);

		// Trace
		if (tracer.isOn())
			enhTrace(this.getClass().getName(), getinstanceID(), (gettimeStamp() - getFsttmStamp()), "<--releaseExclusive");
	}

	/**
	 * @return the device category of this service
	 */
	public String getDeviceCategory() {
		return DEFAULT_DEVICESERVICE_DEVCAT;
	}

	//
	// Encapsulated access
	//
	synchronized DeviceServiceImp getDeviceServiceImp() {
		return deviceServiceImp;
	}

	/**
	 * @param imp
	 *            The device imp to set.
	 */
	protected synchronized void setDeviceServiceImp(DeviceServiceImp imp) {
		deviceServiceImp = imp;
	}

	/**
	 * @return Returns the device service state.
	 */
	public DeviceServiceState getDeviceServiceState() {
		return deviceServiceState;
	}

	/**
	 * @param state
	 *            The device service state to set.
	 */
	protected synchronized void setDeviceServiceState(DeviceServiceState state) {
		this.deviceServiceState = state;
	}

	/**
	 * The default event processing against the device
	 * 
	 * @see EventProcessing
	 */
	protected class DefaultEventProcessing implements EventProcessing {

		/**
		 * @see EventProcessing#preEventProcessing(ErrorEvent)
		 */
		public void preEventProcessing(ErrorEvent event) {
			DeviceService.this.preEventProcessing(event);
		}

		/**
		 * @see EventProcessing#postEventProcessing(ErrorEvent)
		 */
		public void postEventProcessing(ErrorEvent event) {
			DeviceService.this.postEventProcessing(event);
		}

		/**
		 * @see EventProcessing#preEventProcessing(DataEvent)
		 */
		public void preEventProcessing(DataEvent event) {
			DeviceService.this.preEventProcessing(event);
		}

		/**
		 * @see EventProcessing#postEventProcessing(DataEvent)
		 */
		public void postEventProcessing(DataEvent event) {
			DeviceService.this.postEventProcessing(event);
		}

		/**
		 * @see EventProcessing#newDataEventPosted()
		 */
		public void newDataEventPosted() {
			DeviceService.this.newDataEventPosted();
		}

		/**
		 * @see EventProcessing#newErrorEventPosted(ErrorEvent)
		 */
		public void newErrorEventPosted(ErrorEvent event) {
			DeviceService.this.newErrorEventPosted(event);
		}
	}

	/**
	 * Create the event processing instance
	 * 
	 * @return EventProcessing
	 */
	protected EventProcessing newEventProcessing() {
		return new DefaultEventProcessing();
	}

	/**
	 * Get the current event queue manager.
	 * 
	 * @return EventQueueManager
	 * @throws JposException
	 */
	public EventQueueManager getEventQueueManager() throws JposException {
		// A null manager means the service is not open, so every caller gets JPOS_E_CLOSED rather
		// than a NullPointerException.
		if (eventQueueManager == null)
			throw new JposException(JposConst.JPOS_E_CLOSED);

		return eventQueueManager;
	}

	/**
	 * Return the current source of the enevt callback.
	 */
	public Object getEventSource() throws JposException {
		// The callbacks are null before open and after close. In both cases no event source is
		// available.
		if (eventCallbacks == null)
			throw new JposException(JposConst.JPOS_E_CLOSED);

		return eventCallbacks.getEventSource();
	}

	//
	// Argument checking
	//
	/**
	 * <p>
	 * Checks to see if parameter is zero
	 * </p>
	 * 
	 * @param size
	 * @throws JposException
	 */
	protected void checkZeroArg(int size) throws JposException {
		if (size == 0)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * <p>
	 * Checks to see if object is null
	 * </p>
	 * 
	 * @param parm
	 * @throws JposException
	 */
	protected void checkNullArg(Object parm) throws JposException {
		if (parm == null)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * <p>
	 * Checks to see if paramter is less then zero
	 * </p>
	 * 
	 * @param parm
	 * @throws JposException
	 */
	protected void checkNegativeArg(int parm) throws JposException {
		if (parm < 0)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * <p>
	 * Checks that the timeout is -1 or greater
	 * </p>
	 * 
	 * @param timeout
	 * @throws JposException
	 */
	protected void checkTimeoutArg(int timeout) throws JposException {
		// Values below -1 are rejected. -1 means wait forever and 0 means a single attempt.
		if (timeout < -1)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * <p>
	 * Checks that the array is not null and not empty
	 * </p>
	 * 
	 * @param parm
	 * @throws JposException
	 */
	protected void checkIntArrayArg(int[] parm) throws JposException {
		if ((parm == null) || (parm.length < 1))
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * <p>
	 * Checks that the statistics buffer holds exactly one non-null entry
	 * </p>
	 * 
	 * @param statisticsBuffer
	 * @throws JposException
	 */
	protected void checkStatisticArg(String[] statisticsBuffer) throws JposException {
		checkNullArg(statisticsBuffer);
		// The buffer is an in/out holder. Exactly one slot is accepted and the imp writes its
		// result into it.
		if (statisticsBuffer.length != 1)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		if (statisticsBuffer[0] == null)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * <p>
	 * Checks that the health check level is internal, external or interactive
	 * </p>
	 * 
	 * @param level
	 * @throws JposException
	 */
	protected void checkCheckHealthArg(int level) throws JposException {
		switch (level) {
		case JposConst.JPOS_CH_INTERNAL:
			break;
		case JposConst.JPOS_CH_EXTERNAL:
			break;
		case JposConst.JPOS_CH_INTERACTIVE:
			break;
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	//
	// Routines to ensure that only one service instance is claimed
	//
	protected void checkClaimedService() throws JposException {
		DeviceServiceState state = getDeviceServiceState();
		DeviceService claimedService = ServiceRegistry.getInstance().getClaimedService(state.getServiceKey());
		// A claim held by this same instance is allowed. Only another instance registered under
		// the same service key causes JPOS_E_CLAIMED.
		if ((claimedService != null) && (claimedService != this))
			throw new JposException(JposConst.JPOS_E_CLAIMED);
	}

	protected DeviceService getClaimedService() {
		DeviceServiceState state = getDeviceServiceState();
		return ServiceRegistry.getInstance().getClaimedService(state.getServiceKey());
	}

	/**
	 * Subclasses can override this to change the 200 ms pause between claim attempts.
	 */
	protected int getClaimPollingWait() {
		return CLAIM_POLLING_TIMEOUT;
	}

	/**
	 * The imp is deleted first and the state is marked zombified afterwards. If deleteImp throws,
	 * the state is not marked.
	 */
	public synchronized void deleteInstance() throws JposException {
		// Pass to imp first
		getDeviceServiceImp().deleteImp();

		// Mark the state as zombified
		getDeviceServiceState().setZombified(true);
	}

	/**
	 * Called before any <code>ErrorEvent</code> are posted to the callback. This routine is called
	 * by the manager, allowing the device service to do any pre processing on the event before
	 * posting it to the callback.
	 * 
	 * @param event
	 */
	protected void preEventProcessing(ErrorEvent event) {
	}

	/**
	 * Called after any <code>ErrorEvent</code> are posted to the callback. This routine is called by
	 * the manager, allowing the device service to do any post processing on the event after posting
	 * it to the callback.
	 * 
	 * @param event
	 */
	protected void postEventProcessing(ErrorEvent event) {
		// Set the minimum state properties
		try {
			DeviceServiceState state = getDeviceServiceState();
			// Input errors reset state to idle
			if (event.getErrorLocus() == JposConst.JPOS_EL_INPUT)
				synchronized (state) {
					// An input-locus error always returns the state to idle, before the response
					// is looked at below.
					state.setState(JposConst.JPOS_S_IDLE);
				}

			// Reset the queue
			if (event.getErrorResponse() == JposConst.JPOS_ER_CLEAR) {

				// Empty queue
				getEventQueueManager().removeAllErrorEvent();

				// If a data event device the also remove all data event
				if (this instanceof InputDeviceService) {
					// A clear response on an input device also discards queued data events.
					// DataCount is reset to 0 so it still matches the now empty queue.
					getEventQueueManager().removeAllDataEvent();
					((InputDeviceServiceState) state).setDataCount(0);
				}

				// Reset state to IDLE
				synchronized (state) {
					state.setState(JposConst.JPOS_S_IDLE);
				}
			}

			// Continue input, stay in error state
			else if (event.getErrorResponse() == JposConst.JPOS_ER_CONTINUEINPUT) {
				synchronized (state) {
					// Continue-input leaves the service in the error state, even if the
					// input-locus check above has just set it to idle.
					state.setState(JposConst.JPOS_S_ERROR);
				}
			}
		} catch (JposException e) {
			// This runs on the event manager's thread, so failures are only traced and never
			// passed on.
			if (tracer.isOn())
				tracer.print(e);
		}
	}

	/**
	 * Called before any <code>DataEvent</code> are posted to the callback. This routine is called by
	 * the manager, allowing the device service to do any pre processing on the event before posting
	 * it to the callback.
	 * 
	 * @param event
	 */
	protected synchronized void preEventProcessing(DataEvent event) {
		// Delivering a data event turns DataEventEnabled off, following the one-event-per-enable
		// rule. The application must enable it again to get the next event.
		if (this instanceof InputDeviceService) {
			try {
				// Set disable
				InputDeviceServiceState state = (InputDeviceServiceState) getDeviceServiceState();

				((InputDeviceService) this).setDataEventEnabled(false);

				// Decrement the datacount
				if (state.getDataCount() > 0)
					state.setDataCount(state.getDataCount() - 1);
			} catch (JposException e) {
				if (tracer.isOn())
					tracer.print(e);
			}
		}
	}

	/**
	 * Called after any <code>DataEvent</code> are posted to the callback. This routine is called by
	 * the manager, allowing the device service to do any post processing on the event after posting
	 * it to the callback.
	 * 
	 * @param event
	 */
	protected synchronized void postEventProcessing(DataEvent event) {
	}

	/**
	 * Called after any <code>DataEvent</code> are posted to the queue. This routine is called by the
	 * manager, allowing the device service to do any post processing after posting it to the queue.
	 */
	protected void newDataEventPosted() {
		// Only input services count queued data events. The count goes up here and down in
		// preEventProcessing(DataEvent).
		if (this instanceof InputDeviceService) {

			InputDeviceServiceState state = (InputDeviceServiceState) getDeviceServiceState();
			synchronized (state) {
				try {
					// Increment dataCount
					state.setDataCount(state.getDataCount() + 1);
				} catch (JposException e) {
					if (tracer.isOn())
						tracer.print(e);
				}
			}
		}
	}

	/**
	 * Called after any <code>ErrorEvent</code> are posted to the queue. This routine is called by
	 * the manager, allowing the device service to do any post processing after posting it to the
	 * queue.
	 * 
	 * @param event
	 */
	protected void newErrorEventPosted(ErrorEvent event) {
		DeviceServiceState deviceState = null;
		try {
			deviceState = getDeviceServiceState();

			// Set the error state of device
			synchronized (deviceState) {
				// Any queued error event moves the service into the error state straight away.
				deviceState.setState(JposConst.JPOS_S_ERROR);
			}

			// An input error with data still queued gets an input data error in front of the queue
			if ((event.getErrorLocus() == JposConst.JPOS_EL_INPUT) && (getEventQueueManager().isEnqueuedDataEvent())) {
				// For an input error while data events are still queued, a copy of the error with
				// locus INPUT_DATA and response CONTINUEINPUT goes to the front of the queue. The
				// application sees it before the remaining data.
				ErrorEvent colllidingEvent = new ErrorEvent(event.getSource(), event.getErrorCode(),
						event.getErrorCodeExtended(), JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CONTINUEINPUT);
				// enqueueInFront puts this event ahead of everything already queued.
				getEventQueueManager().enqueueInFront(colllidingEvent);
			}

		} catch (JposException e) {
			if (tracer.isOn())
				tracer.print(e);
		}
	}

	/**
	 * <p>
	 * Traces a method call and its arguments, truncated to MAXIMUM_TRACE_STRING characters.
	 * </p>
	 * 
	 * @param servicesClass
	 * @param instanceID
	 * @param timeStamp
	 *            not used in the output
	 * @param method_args
	 *            method name and arguments, separated by the first comma
	 */
	public void enhTrace(String servicesClass, String instanceID, long timeStamp, String method_args) {

		// This cuts the text to at most 250 characters before formatting, so a large argument dump
		// cannot flood the trace. enhTraceFull skips this limit.
		if (method_args.length() > MAXIMUM_TRACE_STRING)
			method_args = method_args.substring(0, MAXIMUM_TRACE_STRING);

		enhTraceFull(servicesClass, instanceID, timeStamp, method_args);

	}

	/**
	 * <p>
	 * Traces a method call and its arguments without truncation.
	 * </p>
	 * 
	 * @param servicesClass
	 * @param instanceID
	 * @param timeStamp
	 *            not used in the output
	 * @param method_args
	 *            method name and arguments, separated by the first comma
	 */
	public void enhTraceFull(String servicesClass, String instanceID, long timeStamp, String method_args) {

		String arg_meth = null;

		// Any failure while tracing is swallowed, so a tracing problem never turns into an
		// exception in the device call that requested it.
		try {
			// A string of length 0 or 1 is never traced. Without a comma the text is treated as a
			// bare method name and printed with empty parentheses.
			if (method_args.length() > 1 && method_args.indexOf(',') == -1)
				tracer.println(1, servicesClass + "," + instanceID + "," + method_args + "()");
			else if (method_args.length() > 1 && method_args.indexOf(',') > -1) {
				// The text after the first comma becomes the argument list. For example,
				// "claim,500" is traced as "<class>,<id>,claim(500)", and "open,a,b" as
				// "open(a,b)" because only the first comma splits the string.
				arg_meth = method_args.substring(method_args.indexOf(',') + 1, method_args.length());
				tracer.println(1, servicesClass + "," + instanceID + ","
						+ method_args.substring(0, method_args.indexOf(',')) + "(" + arg_meth + ")");
			}
		} catch (Exception e) {

		}

	}

	/**
	 * <p>
	 * Helper method to get the current time in milliseconds
	 * </p>
	 * 
	 */
	public long gettimeStamp() {
		return System.currentTimeMillis();
	}

	/**
	 * <p>
	 * Helper method to get the time of the first call, used as the trace start time.
	 * </p>
	 * 
	 */
	public static long getFsttmStamp() {
		// The first caller on any instance fixes the start time for the whole class. Later traces
		// report elapsed milliseconds from that single moment, shared by every service.
		if (timestmp == -1) {
			timestmp = System.currentTimeMillis();
		}
		return timestmp;
	}

	/**
	 * <p>
	 * Return the instance ID, the part of toString() starting at the '@'.
	 */
	public String getinstanceID() {
		// This keeps everything from the '@' onward in the default toString(). For example,
		// "x.Scanner@1a2b" gives "@1a2b". If toString() is overridden and has no '@', indexOf
		// returns -1 and substring throws.
		return this.toString().substring((this.toString().indexOf("@")), this.toString().length());
	}
}
