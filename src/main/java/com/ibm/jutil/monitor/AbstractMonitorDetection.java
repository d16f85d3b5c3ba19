package com.ibm.jutil.monitor;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is the abstract base class for all Monitor detection classes
 * implementations. A listener attached to the monitor detection object gets
 * notified of status change for a monitor (present or absent).
 */
public abstract class AbstractMonitorDetection implements MonitorDetection {

	/**
	 * This is the protected constructor for an AbstractMonitorDetection. No
	 * public no-arg constructor is allowed.
	 */
	protected AbstractMonitorDetection() {
		monitorListenerList = new ArrayList();

		// Each state has a single event object, reused for every notification.
		monitorEventPresent = new MonitorEvent(this, MonitorEvent.PRESENT);
		monitorEventAbsent = new MonitorEvent(this, MonitorEvent.ABSENT);
	}

	/**
	 * Checks the status of the monitor for the device.
	 * 
	 * @return boolean
	 */
	public abstract boolean detectMonitor();

	/**
	 * Updates the monitor state and notifies the listeners when it changes.
	 * 
	 * @param monitorPresent
	 */
	public void changeMonitorState(boolean monitorPresent) {
		// Listeners are notified only when the state actually changes; repeating the same state
		// does nothing.
		if (monitorPresent != this.monitorPresent) {
			this.monitorPresent = monitorPresent;
			fireStatusUpdateEvent(monitorPresent);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.jutil.monitor.MonitorDetection#addMonitorListener(com.ibm.jutil
	 * .monitor.MonitorListener)
	 */
	/**
	 * Adds a monitor listener to this monitor detection object.
	 * 
	 * @param listener
	 *          Adds the specified listener to this monitor detection object.
	 */
	public synchronized void addMonitorListener(MonitorListener listener) {
		// Null listeners are ignored, so the fire loop never meets a null. Duplicates are allowed
		// and get notified once per add.
		if (listener != null) {

			monitorListenerList.add(listener);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.jutil.monitor.MonitorDetection#isMonitorPresent()
	 */
	/**
	 * Indicate whether the monitor is physically present or NOT present.
	 * 
	 * @return boolean Returns "true" if monitor is presently present and returns
	 *         "false" if monitor is presently absent.
	 */
	public boolean isMonitorPresent() {
		return monitorPresent;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.jutil.monitor.MonitorDetection#removeMonitorListener(com.ibm.
	 * jutil.monitor.MonitorListener)
	 */
	/**
	 * Remove the following MonitorListener from this MonitorDetection.
	 * 
	 * @param listener
	 *          Remove the specified listener from this MonitorDetection.
	 */
	public synchronized void removeMonitorListener(MonitorListener listener) {

		// Removes only one occurrence of a listener that was added twice.
		monitorListenerList.remove(listener);
	}

	/**
	 * This method is not currently used.
	 */
	public void start() {

	}

	/**
	 * This method is not currently used.
	 */
	public void stop() {

	}

	/**
	 * Set the polling interval using the specified polling time.
	 * Does nothing in this implementation.
	 * 
	 * @param poll_time_secs
	 */
	public void setPollTime(long poll_time_secs) {
	}

	protected Tracer getTracer() {
		// Built lazily from the simple class name, for example "UsbMonitorDetection" from a fully
		// qualified name.
		if (tracer == null) {
			String classname = this.getClass().getName();
			classname = classname.substring(classname.lastIndexOf('.') + 1);
			tracer = TracerFactory.getInstance().createTracer("MonitorDetection",
					classname);
		}
		return tracer;
	}

	/**
	 * Indicates whether the monitor is physically present or NOT present.
	 */
	protected boolean monitorPresent = false;

	/**
	 * The MonitorEvent for the Monitor present state.
	 */
	private MonitorEvent monitorEventPresent = null;

	/**
	 * The MonitorEvent for the Monitor absent state.
	 */
	private MonitorEvent monitorEventAbsent = null;

	/**
	 * A list of MonitorListener listening for notifications from a
	 * MonitorDetecion.
	 */
	private ArrayList monitorListenerList;

	/** The tracer for this class */
	private Tracer tracer = null;

	/**
	 * Returns the number of registered monitor listeners.
	 * 
	 * @return number of listeners.
	 */
	int getListenerCounter() {
		return monitorListenerList.size();
	}

	/**
	 * Fires a notification to all MonitorListeners when a monitor present or
	 * monitor absent event occurs.
	 * 
	 * @param monitorPresent
	 *          This boolean value is "true" is monitor is presently present and
	 *          "false" if monitor is presently absent.
	 */
	protected synchronized void fireStatusUpdateEvent(boolean monitorPresent) {
		// Listeners run inside the lock on this object, so a listener that adds or removes
		// listeners from another thread waits until the loop ends.
		MonitorEvent monitorEvent = null;

		if (monitorPresent) {
			monitorEvent = monitorEventPresent;
		} else {
			monitorEvent = monitorEventAbsent;
		}

		// Notify all registered listeners.
		Iterator iterator = new ArrayList(monitorListenerList).iterator();
		while (iterator.hasNext()) {
			((MonitorListener) iterator.next()).statusUpdateEventOccurred(monitorEvent);
		}
	}
}
