/*
 * Abstract service front for a motion sensor. Each public operation traces its entry when tracing
 * is on, checks that the device is open (and usually enabled), validates arguments and capability
 * flags, hands the work to the MotionSensorServiceImp given at construction, and then records any
 * new value in a MotionSensorServiceState. claim and release are refused with JPOS_E_ILLEGAL.
 * waitForMotion returns at once if the state already reports motion. Otherwise it polls the
 * state's motion flag, which this class itself never sets, sleeping between checks until motion
 * appears, the device goes offline, or a Timer callback flags that the timeout has passed.
 */
package com.ibm.jpos.services;

import com.ibm.jpos.util.Timer;
import com.ibm.jpos.util.Timerable;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.MotionSensorService112;

abstract public class MotionSensorService extends DeviceService 
implements MotionSensorService112 {
												
//-------------------------------------------------------------------------
// jpos methods																					
//
public MotionSensorService(MotionSensorServiceImp imp) {
    // The base service keeps the implementation. Each instance then installs its own fresh
    // motion-sensor state and its own tracer.
    super(imp);
    setDeviceServiceState(new MotionSensorServiceState());
    tracer = TracerFactory.getInstance().createTracer("MotionSensor", "MotionSensorService");
}

public synchronized void claim(int timeout) throws JposException {
	// claim is not supported by this service
	throw new JposException(JposConst.JPOS_E_ILLEGAL);
}

public void release() throws JposException {
	// release is not supported by this service
	throw new JposException(JposConst.JPOS_E_ILLEGAL);
}

public synchronized void checkHealth(int level) throws JposException {
	String methodName = "checkHealth";

	if (tracer.isOn())
		enhTrace(getClass().getName(), getinstanceID(), 
			(gettimeStamp()-getFsttmStamp()),
			 "-->" + methodName + "," + level);
	// The state check comes before the argument check. The implementation is called only if both
	// pass.
	getDeviceServiceState().isOpenEnable();
	checkCheckHealthArg(level);
	getDeviceServiceImp().checkHealth(level);

	if (tracer.isOn())
		enhTrace(getClass().getName(), getinstanceID(), 
			 (gettimeStamp() - getFsttmStamp()),
			 "<--" + methodName + "," + level);
}

public synchronized void setDeviceEnabled(boolean deviceEnabled) throws JposException {
	String methodName = "setDeviceEnabled";

	if (tracer.isOn())
		enhTrace(getClass().getName(), getinstanceID(), 
			 (gettimeStamp() - getFsttmStamp()),
			  "-->" + methodName + "," + deviceEnabled);
	// Only open is required here, not enabled, since this call is what enables the device.
	getDeviceServiceState().isOpen();

	DeviceServiceState ds = getDeviceServiceState();
	// The device must be online only when the current state is disabled. Disabling an enabled
	// device skips the online check.
	if(!ds.getDeviceEnabled()) {
		checkOnline();
	}
	
	// The implementation is called before the state is updated. If it throws, the state keeps its
	// previous enabled value.
	getDeviceServiceImp().setDeviceEnabled(deviceEnabled);
	getDeviceServiceState().setDeviceEnabled(deviceEnabled);
	
	if (tracer.isOn())
		enhTrace(getClass().getName(), getinstanceID(), 
			 (gettimeStamp() - getFsttmStamp()),
			  "<--" + methodName + "," + deviceEnabled);
}


	synchronized public void compareFirmwareVersion(
		String firmwareFileName, int[] result) throws JposException{
	String methodName = "compareFirmwareVersion";
	if (tracer.isOn())
		enhTrace(getClass().getName(), getinstanceID(), 
			 (gettimeStamp() - getFsttmStamp()),
			  "-->" + methodName);
	getDeviceServiceState().isOpenEnable();
	// The capability check comes after the open/enabled check. Without the capability, the call is
	// rejected before the implementation sees it.
	if (!getDeviceServiceState().getCapCompareFirmwareVersion()) {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}
	getDeviceServiceImp().compareFirmwareVersion( firmwareFileName, result);	
	if (tracer.isOn())
		enhTrace(getClass().getName(), getinstanceID(), 
			 (gettimeStamp() - getFsttmStamp()),
			  "<--" + methodName);
}

synchronized public void retrieveStatistics(String[] statisticsBuffer) throws JposException {

	String methodName = "retrieveStatistics";

	if (tracer.isOn())
		enhTrace(getClass().getName(), getinstanceID(), 
			 (gettimeStamp() - getFsttmStamp()),
			  "-->" + methodName + "," + Util.toString(statisticsBuffer));
	// Here the capability is checked before open/enabled. A service lacking the capability reports
	// JPOS_E_ILLEGAL even when it is not open.
	if (!getDeviceServiceState().getCapStatisticsReporting()) {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}
	getDeviceServiceState().isOpenEnable();
	getDeviceServiceImp().retrieveStatistics(statisticsBuffer);
	// The exit trace uses the full trace call and logs the buffer after the implementation has
	// filled it.
	if (tracer.isOn())
		enhTraceFull(getClass().getName(), getinstanceID(), 
			     (gettimeStamp() - getFsttmStamp()),
			      "<--" + methodName + "," + Util.toString(statisticsBuffer));
}

synchronized public void updateFirmware(String firmwareFileName) throws JposException {

	String methodName = "updateFirmware";

	if (tracer.isOn())
		enhTrace(getClass().getName(), getinstanceID(), 
			 (gettimeStamp() - getFsttmStamp()),
			  "-->" + methodName);
	getDeviceServiceState().isOpenEnable();
	if (!getDeviceServiceState().getCapUpdateFirmware()) {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}
	getDeviceServiceImp().updateFirmware(firmwareFileName);
	if (tracer.isOn())
		enhTrace(getClass().getName(), getinstanceID(), 
			 (gettimeStamp() - getFsttmStamp()),
			  "<--" + methodName);
}

public int getTimeout() throws JposException {
	MotionSensorServiceState state = getMotionSensorServiceState();
	// This locks the state rather than the service. waitForMotion holds the service lock for its
	// whole poll, so this getter can still run during a wait.
	synchronized (state) {
		state.isOpenEnable();
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(), 
				 (gettimeStamp() - getFsttmStamp()),
				 "getTimeout," + state.getTimeout());
		return state.getTimeout();
	}
}

public synchronized void setTimeout(int timeout) throws JposException {
	MotionSensorServiceState state = getMotionSensorServiceState();
	if (tracer.isOn())
		enhTrace(getClass().getName(), getinstanceID(), 
			 (gettimeStamp() - getFsttmStamp()),
			 "setTimeout," + timeout);
	
	// Checks state, then argument, then implementation, and stores the value in the state only
	// after the implementation accepts it.
	state.isOpenEnable();
	checkTimeoutArgument(timeout);
	getMotionSensorServiceImp().setTimeout(timeout);
	state.setTimeout(timeout);
}

public boolean getMotion() throws JposException {
	MotionSensorServiceState state = getMotionSensorServiceState();
	// This locks the state, not the service, like getTimeout, so the motion flag can be read while
	// waitForMotion holds the service lock.
	synchronized (state) {
		state.isOpenEnable();
		if (tracer.isOn())
			enhTrace(getClass().getName(), getinstanceID(), 
				 (gettimeStamp() - getFsttmStamp()),
				 "getMotion," + state.getMotion());
		return state.getMotion();
	}
}

public synchronized void waitForMotion(int timeout) throws JposException {
	MotionSensorServiceState state = getMotionSensorServiceState();
	if (tracer.isOn())
		enhTrace(getClass().getName(), getinstanceID(), 
			 (gettimeStamp() - getFsttmStamp()),
			 "waitForMotion," + timeout);

	// check arguments
	checkTimeoutArg(timeout);

	state.isOpenEnable();
	checkOnline();

	// Check MotionSensor status whether MotionSensor has already
	// detected motion or not. If the status already tells motion, it is
	// fired so it shall return success.

	if (state.getMotion()) { // already detected motion
		return;
	}
	
	// This runs with the service lock held, so other synchronized service methods wait until
	// motion, timeout or an offline exception ends the poll.
	commonWaitForMotion(timeout);
}

/**
 * Created once and reused. Its callback only raises timerExpired, which the poll loop reads.
 */
protected Timer getTimer() {
	if (timer == null) {
		timer = new Timer(new Timerable() {
			public void timerExpired() {
				timerExpired = true;
			}
		});
	}
	return timer;
}

/**
 * Example: with a timeout of 1000 and the default 200 ms interval, the loop checks motion about
 * five times before the expired flag causes JPOS_E_TIMEOUT. With JPOS_FOREVER no timer starts, and
 * only motion or a checkOnline exception ends the loop.
 */
protected void commonWaitForMotion(int timeout) throws JposException {
	MotionSensorServiceState state = 
		(MotionSensorServiceState)getDeviceServiceState();
	// Cleared before the timer starts, so an expiry left over from an earlier wait cannot end this
	// one at once.
	timerExpired = false;

	if (timeout != JposConst.JPOS_FOREVER) {
		Timer timer = getTimer();
		// The shared timer is reset before it is given the new time and started again.
		timer.reset();
		timer.setTime(timeout);
		timer.start();
	}
	
	// poll until motion is detected or the timer expires
	while (true) {
		if (state.getMotion())
			break;
		// The flag is only raised by a timer that was started, which happens only for a finite
		// timeout.
		if (timerExpired == true && timeout != JposConst.JPOS_FOREVER) { 
			throw new JposException(JposConst.JPOS_E_TIMEOUT); 
		}

		try {
			// sleep is static, so it always pauses the current thread. An interrupt is ignored and
			// polling continues.
			Thread.currentThread().sleep(getWaitForMotionNotification());
		}
		catch(InterruptedException e)  { /* do nothing */ }
		// Checked on every pass, so a device that goes offline ends the wait with checkOnline's
		// exception.
		checkOnline();
	}
}

/**
 * Returns the poll interval, in milliseconds, for commonWaitForMotion. Subclasses may override it
 * to poll at another rate.
 */
public int getWaitForMotionNotification() {
	// by default, wait 200ms
	return DEFAULT_WAITTIME_MOTION_NOTIFICATION;
}

protected MotionSensorServiceImp getMotionSensorServiceImp() {
	return (MotionSensorServiceImp)getDeviceServiceImp();
}

protected MotionSensorServiceState getMotionSensorServiceState() {
	return (MotionSensorServiceState)getDeviceServiceState();
}

//------------------------------------------------------------------------

public final String getDeviceCategory() {
	// Final, so every subclass reports the same category name.
	return MOTIONSENSOR_DEVCAT;
}

/**
 * Rejects only negative values, so 0 is accepted. setTimeout uses this method, while waitForMotion
 * uses the inherited checkTimeoutArg.
 */
protected void checkTimeoutArgument(int timeout) throws JposException {
	if (timeout < 0) {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}
}

// data members
private Timer timer = null;
/**
 * Written by the timer callback and read by the poll loop. It is reset at the start of each wait.
 */
private boolean timerExpired = false;

// public data members
final static public String MOTIONSENSOR_DEVCAT =
                                     "com.ibm.jpos.services.MotionSensorService";

/**
 * The sleep interval in milliseconds that getWaitForMotionNotification returns.
 */
public int DEFAULT_WAITTIME_MOTION_NOTIFICATION = 200;

}
