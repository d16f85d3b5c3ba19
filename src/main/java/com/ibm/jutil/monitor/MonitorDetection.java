package com.ibm.jutil.monitor;

/**
 * This class provides an interface that defines a basic monitor detection
 * capability. It should be implemented by all monitor detection classes.
 */
public interface MonitorDetection
{

/**
 * Adds the following MonitorListener to this MonitorDetection.
 * @param l Adds the specified listener to this MonitorDetection.
 */
	public void addMonitorListener(MonitorListener l);

/**
 * Indicates whether the monitor is physically present or NOT present.
 * @return boolean Returns "true" if monitor is presently present and returns "false" if moinitor is presently absent.
 */
    public boolean isMonitorPresent();

/**
 * Remove the following MonitorListener to this MonitorDetection.
 * @param l Remove the specified listener from this MonitorDetection.
 */
	public void removeMonitorListener(MonitorListener l);

/**
 * Set the polling interval using the specified polling time.
 * @param poll_time_secs The polling time.
 */
	public void setPollTime(long poll_time_secs);

/**
 * Starts the monitor detection.
 */
    public void start();

/**
 * Stops the monitor detection.
 */
	public void stop();
}
