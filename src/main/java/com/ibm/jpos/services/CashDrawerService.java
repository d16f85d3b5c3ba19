/*
 * Implements the JavaPOS cash drawer service as a front end over a CashDrawerServiceImp and a
 * CashDrawerServiceState. Most public operations trace when the tracer is on, run the open,
 * enable, claim and online checks they need, and then either read the state or delegate to the
 * implementation. waitForDrawerClose polls the state and beeps through the implementation once a
 * lazily built timer expires. The abort flag that setDeviceEnabled(false) raises lets that poll
 * end and give up the service monitor.
 */
package com.ibm.jpos.services;

import com.ibm.jpos.util.Timer;
import com.ibm.jpos.util.Timerable;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposException;
import jpos.services.CashDrawerService112;

/**
 * This class represents the CashDrawer device control.
 */
public abstract class CashDrawerService extends DeviceService implements CashDrawerService112 {

	/**
	 * Constructs a <code>CashDrawerService</code> object.
	 *
	 * @param imp the <code>CashDrawerServiceImp</code> that extends the
	 *		service functionality
	 */
	public CashDrawerService(CashDrawerServiceImp imp) {
		super(imp);
		// Installs the cash drawer state, which the casts in getCashDrawerServiceState and
		// commonWaitForDrawerClose depend on.
		setDeviceServiceState(new CashDrawerServiceState());
		// Built in the constructor because most public methods call tracer.isOn() before anything
		// else.
		tracer = TracerFactory.getInstance().createTracer(
		"CashDrawer", "CashDrawerService");
	}

	/* (non-Javadoc)
		 * @see jpos.services.CashDrawerService112#getCapStatus()
		 */
	public boolean getCapStatus() throws jpos.JposException {
		com.ibm.jpos.services.CashDrawerServiceState state = getCashDrawerServiceState();
		// Locks the state, not this service, so property reads are not held up by a synchronized
		// waitForDrawerClose that keeps the service monitor while the drawer stays open.
		synchronized(state){
			// Called for its open check; the result is unused.
			state.isOpen();
			if (tracer.isOn())
				enhTrace(getClass().getName(), getinstanceID(),
				gettimeStamp() - getFsttmStamp(),
				"getCapStatus" + state.getCapStatus());
			return state.getCapStatus();
		}
	}
	/* (non-Javadoc)
	 * @see jpos.services.CashDrawerService112#getCapStatusMultiDrawerDetect()
	 */
	public boolean getCapStatusMultiDrawerDetect() throws jpos.JposException {
		com.ibm.jpos.services.CashDrawerServiceState state = getCashDrawerServiceState();
		// Same state-level locking as getCapStatus.
		synchronized(state){
			state.isOpen();
			if (tracer.isOn())
				enhTrace(getClass().getName(), getinstanceID(),
				gettimeStamp() - getFsttmStamp(),
				"getCapStatusMultiDrawerDetect" + state.getCapStatusMultiDrawerDetect());
			return state.getCapStatusMultiDrawerDetect();
		}
	}
	/* (non-Javadoc)
	 * @see jpos.BaseControl#setDeviceEnabled(boolean)
	 */
	public void setDeviceEnabled(boolean deviceEnabled)
	throws jpos.JposException {
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(), "-->setDeviceEnabled," + deviceEnabled);
		// Raised before synchronized(this) because waitForDrawerClose holds that monitor while it
		// polls. The flag makes its loop break and free the lock; without it, disabling would wait
		// for the drawer to close.
		if (!deviceEnabled)
			setAbort(true);
		synchronized(this){
			getDeviceServiceState().
			isOpen();

			// The implementation goes first, so if it throws, the state's deviceEnabled value
			// stays unchanged.
			getDeviceServiceImp().setDeviceEnabled(deviceEnabled);
			getDeviceServiceState().setDeviceEnabled(deviceEnabled);
		}
		// Cleared in case no wait loop consumed it; a stale true would end the next wait on its
		// first pass.
		if (!deviceEnabled)
			setAbort(false);
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(), "<--setDeviceEnabled," + deviceEnabled);
	}
	/* (non-Javadoc)
	 * @see jpos.services.CashDrawerService112#getDrawerOpened()
	 */
	public boolean getDrawerOpened() throws jpos.JposException {
		com.ibm.jpos.services.CashDrawerServiceState state = getCashDrawerServiceState();
		synchronized(state){
			state.isOpen();

			if (tracer.isOn())
				enhTrace(getClass().getName(), getinstanceID(),
				gettimeStamp() - getFsttmStamp(),
				"getDrawerOpened" + state.getDrawerOpened());
			// CashDrawerServiceState returns false here whenever getCapStatus is false, whatever
			// drawer flag was stored.
			return state.getDrawerOpened();
		}
	}
	/* (non-Javadoc)
	 * @see jpos.BaseControl#release()
	 */
	 public synchronized void release() throws jpos.JposException {
		super.releaseSharable();
	}
	/* (non-Javadoc)
		 * @see jpos.BaseControl#checkHealth(int)
		 */
	public synchronized void checkHealth(int level) throws jpos.JposException {
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(), "-->checkHealth," + level);
		getDeviceServiceState().isOpenEnable();
		checkClaimedService();
		checkCheckHealthArg(level);
		getDeviceServiceImp().checkHealth(level);

		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(), "<--checkHealth," + level);
	}

	/* (non-Javadoc)
		 * @see jpos.services.CashDrawerService112#openDrawer()
		 */
	public synchronized void openDrawer() throws JposException {
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(), "->openDrawer");
		getCashDrawerServiceState().isOpenEnable();
		checkClaimedService();
		checkOnline();
		getCashDrawerServiceImp().openDrawer();
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(), "<-openDrawer");
	}
	/* (non-Javadoc)
	 * @see jpos.services.CashDrawerService112#waitForDrawerClose(int, int, int, int)
	 */
	public synchronized void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay) throws JposException {
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(),
			"->waitForDrawerClose," + beepTimeout + "," + beepFrequency + "," + beepDuration + "," + beepDelay );

		CashDrawerServiceState state = getCashDrawerServiceState();
		state.checkNegativeValue(beepTimeout);
		state.checkNegativeValue(beepFrequency);
		state.checkNegativeValue(beepDuration);
		state.checkNegativeValue(beepDelay);
		state.isOpenEnable();
		checkOnline();
		checkClaimedService();
		// If the drawer reads closed, including when status capability is absent, the method
		// returns at once without starting the timer or tracing its exit.
		boolean b = state.getDrawerOpened();
		if (!b) return;

		commonWaitForDrawerClose(beepTimeout, beepFrequency, beepDuration, beepDelay);
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(),
			"<-waitForDrawerClose()" );
	}

	/* (non-Javadoc)
	 * @see jpos.services.CashDrawerService112#compareFirmwareVersion(java.lang.String,
	 *		int[])
	 */
	public synchronized void compareFirmwareVersion(String firmwareFileName,
	int[] result) throws jpos.JposException {
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(),
			"-->compareFirmwareVersion" );

		getCashDrawerServiceState().isOpenClaimEnable();
		checkClaimedService();
		checkOnline();

		// An unsupported comparison raises JPOS_E_ILLEGAL, and only after the open, claim and
		// online checks have run.
		if( !getDeviceServiceState().getCapCompareFirmwareVersion()) {
			throw new jpos.JposException(jpos.JposConst.JPOS_E_ILLEGAL);
		}

		getDeviceServiceImp().compareFirmwareVersion(firmwareFileName,
		result);

		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(),
			"<--compareFirmwareVersion" );
	}
	/* (non-Javadoc)
	 * @see jpos.services.CashDrawerService112#updateFirmware(java.lang.String)
	 */
	public synchronized void updateFirmware(String firmwareFileName)
	throws jpos.JposException {
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(),
			"-->updateFirmware" );
		getCashDrawerServiceState().isOpenClaimEnable();
		checkClaimedService();
		checkOnline();
		if( !getDeviceServiceState().getCapUpdateFirmware()) {
			throw new jpos.JposException(jpos.JposConst.JPOS_E_ILLEGAL);
		}
		getDeviceServiceImp().updateFirmware(firmwareFileName);
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(),
			gettimeStamp() - getFsttmStamp(),
			"<--updateFirmware" );
	}

	// Service-Vendor Interface methods
	/**
	 * Sets whether interrupt input operation.
	 * @param abortFlag true / false
	 */
	public void setAbort(boolean abortFlag) {
		// Set true by setDeviceEnabled(false) and read on each pass of commonWaitForDrawerClose,
		// which clears it when it stops.
		abort = abortFlag;
	}
	/**
	 * Gets whether interrupt input operation.
	 * @return true / false
	 */
	public boolean isAbort() {
		return abort;
	}

	/**
	 * Gets the CashDrawer Device Category.
	 * @return CashDrawer Device Category.
	 */
	public final String getDeviceCategory()
	{
		return CASHDRAWER_DEVCAT;
	}
	// protected methods

	/**
	 * Gets the <code>CashDrawerServiceState</code> object.
	 * @return The <code>CashDrawerServiceState</code> object
	 */
	protected CashDrawerServiceState getCashDrawerServiceState() {
		return (CashDrawerServiceState)getDeviceServiceState();
	}
	/**
	 * Gets the <code>CashDrawerServiceImp</code> object.
	 * @return the <code>CashDrawerServiceImp</code> object
	 */
	protected CashDrawerServiceImp getCashDrawerServiceImp() {
		return (CashDrawerServiceImp)getDeviceServiceImp();
	}

	/**
	 * Gets the Timer.
	 * @return Timer object
	 */
	protected Timer getTimer() {
		// Created once and reused for every wait, so commonWaitForDrawerClose must reset it and
		// clear timerExpired before each run.
		if ( timer == null ) {
			timer =  new Timer(
			new Timerable() {
				public void timerExpired() {
					CashDrawerService.this.timerExpired = true;
				}
			});
		}
		return timer;
	}

	/**
	 * Waits The Drawer Close
	 */
	protected void commonWaitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay) throws JposException {

		// Cleared before the timer restarts; otherwise a flag left by an earlier wait would make
		// the first pass beep.
		timerExpired = false;

		Timer timer = getTimer();
		timer.reset();

		com.ibm.jpos.services.CashDrawerServiceState state = (com.ibm.jpos.services.CashDrawerServiceState)getDeviceServiceState();
		// beepTimeout sets how long the timer runs before its callback marks timerExpired. The
		// timer is reset, given this value and started before polling begins.
		timer.setTime(beepTimeout);
		timer.start();

		// Ends when getDrawerOpened turns false, on abort, or if checkOnline throws; the loop only
		// reads the drawer flag and never writes it.
		while (state.getDrawerOpened()) {
			boolean flag = isAbort();
			// Consumes the abort request so it cannot carry into the next wait.
			if (flag) {
				setAbort(false);
				break;
			}

			// After the timer fires, every pass beeps. With a wait time of 200, beep is called
			// about every 200 ms plus the time beep itself takes, until the drawer closes.
			if (this.timerExpired) {
				getCashDrawerServiceImp().beep(beepFrequency, beepDuration, beepDelay);
			}
			try {
				Thread.currentThread();
				// The sleep length is fetched from the implementation on each pass; an
				// InterruptedException only ends that sleep early, and polling goes on.
				Thread.sleep(getCashDrawerServiceImp().getWaitDrawerCloseWaitTime() );
			}
			catch (java.lang.InterruptedException e) {
			}
			checkOnline();
		}
	}

	/** Constant for Device Category. */
	public static final String CASHDRAWER_DEVCAT =
	"com.ibm.jpos.services.CashDrawerService";
	// private attributes
	/** Attribute for Timer. */
	private Timer timer = null;
	/** Attribute for Timer Expire. */
	private boolean timerExpired = false;
	/** Attribute for abort. */
	private boolean abort = false;

}
